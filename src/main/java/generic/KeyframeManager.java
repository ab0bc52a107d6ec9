package generic;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

//----------------------------------------------------------------------------------------------------
//                                       KEYFRAME MANAGER
//----------------------------------------------------------------------------------------------------
public class KeyframeManager {
    // Animation data layout:
    private static byte ANIMATION_PLAYBACK_TYPE = 0;                 // Integer
    private static byte ANIMATION_PAUSED = 1;                        // Integer
    private static byte ANIMATION_CURRENT_TIME = 2;                  // Integer
    private static byte ANIMATION_DURATION = 3;                      // Integer
    private static byte ANIMATION_MAX = 4;

    // Keychain data layout:
    private static byte KEYCHAIN_NAME = 0;                           // Integer type
    private static byte KEYCHAIN_BLEND_TYPE = 1;                     // Integer type
    private static byte KEYCHAIN_CURRENT_TIME = 2;                   // Integer type
    private static byte KEYCHAIN_CURRENT_FRAME = 3;                  // Integer type
    private static byte KEYCHAIN_CURRENT_VALUE = 4;                  // Integer scaled stored
    private static byte KEYCHAIN_DURATION = 5;                       // Time of last frame
    private static byte KEYCHAIN_FRAME_COUNT = 6;                    // Number of frames
    private static byte KEYCHAIN_FRAME0 = 7;                         // Offset, data is in pairs

    private int[][] m_animationData = null;
    private int[][][] m_keychainData = null;

    public KeyframeManager( InputStream in )
    {
        // load keychain data
        DataInputStream data = new DataInputStream( in );

        try
        {
            // get number of animations
            byte animation_count = data.readByte();
            // Counts are read as signed bytes, so one stream can describe at most 127 animations,
            // and each animation at most 127 keychains.
            m_animationData = new int[animation_count][];
            m_keychainData = new int[animation_count][][];

            // parse animations
            for( int a = 0; a < animation_count; a++ )
            {
                // animation data
                int playback  = data.readInt();
                byte keychain_count = data.readByte();

                // store
                m_animationData[a] = new int[ANIMATION_MAX];
                m_animationData[a][ANIMATION_PLAYBACK_TYPE] = playback;

                // control parameters
                m_animationData[a][ANIMATION_PAUSED] = 1;
                m_animationData[a][ANIMATION_CURRENT_TIME] = 0;
                m_animationData[a][ANIMATION_DURATION] = 0;

                // allocate keychain storage
                m_keychainData[a] = new int[keychain_count][];

                // loop keychains
                for( int k = 0; k < keychain_count; k++ )
                {
                    // read data, storing directly in memory
                    int name  = data.readInt();
                    byte blendType = data.readByte();
                    byte frame_count = data.readByte();

                    // store keychain
                    m_keychainData[a][k] = new int[KEYCHAIN_FRAME0 + frame_count * 2];

                    // store data
                    m_keychainData[a][k][KEYCHAIN_NAME] = name;
                    m_keychainData[a][k][KEYCHAIN_BLEND_TYPE] = blendType;

                    // Current value and cursor
                    m_keychainData[a][k][KEYCHAIN_CURRENT_TIME] = 0;
                    m_keychainData[a][k][KEYCHAIN_CURRENT_FRAME] = 0;

                    // auxilliary
                    m_keychainData[a][k][KEYCHAIN_DURATION] = 0;
                    m_keychainData[a][k][KEYCHAIN_FRAME_COUNT] = frame_count;

                    // loop frames in keychain
                    for( int f = KEYCHAIN_FRAME0; f < KEYCHAIN_FRAME0 + frame_count * 2; f += 2 )
                    {
                        // store frame time and value
                        m_keychainData[a][k][f] = data.readInt();
                        m_keychainData[a][k][f+1] = data.readInt();

                        // keychain duration is the last frame's time
                        m_keychainData[a][k][KEYCHAIN_DURATION] = m_keychainData[a][k][f];
                    }

                    // update animation duration
                    if( m_keychainData[a][k][KEYCHAIN_DURATION] > m_animationData[a][ANIMATION_DURATION] )
                    {
                        // An animation's duration is that of its longest keychain, so shorter
                        // keychains reach their ends earlier.
                        m_animationData[a][ANIMATION_DURATION] = m_keychainData[a][k][KEYCHAIN_DURATION];
                    }

                    // start with 1st frame's value
                    if( frame_count > 0 )
                    {
                        // Until the first update, the current value is the value of the first
                        // frame.
                        m_keychainData[a][k][KEYCHAIN_CURRENT_VALUE] = m_keychainData[a][k][KEYCHAIN_FRAME0 + 1];
                    }
                    else
                    {
                        m_keychainData[a][k][KEYCHAIN_CURRENT_VALUE] = 0;
                    }
                }
            }

            // close stream
            data.close();
        }
        catch( IOException e )
        {
            // something went wrong loading
            m_animationData = null;
            // After a failed load both tables are null, so every other method needs a successful
            // load first.
            m_keychainData = null;
        }
    }

    public int getKeychainValue( int animationID, int keychainID )
    {
        // return keychain's current value
        if( keychainID < 0 )
            return 0;
        else
            return m_keychainData[animationID][keychainID][KEYCHAIN_CURRENT_VALUE];
    }

    public int getKeychainIndex( int animationID, int keychainName )
    {
        // search for keychain with matching name and return its id
        for( int k = 0; k < m_keychainData[animationID].length; k++ )
            if( m_keychainData[animationID][k][KEYCHAIN_NAME] == keychainName )
                return k;

        // there is no keychain with the given name
        return -1;
    }

    public void pause( int animationID )
    {
        // In the paused slot, 1 means paused and 0 means running. Every animation starts paused
        // after loading.
        m_animationData[animationID][ANIMATION_PAUSED] = 1;
    }

    public void resume( int animationID )
    {
        m_animationData[animationID][ANIMATION_PAUSED] = 0;
    }

    public void resetAnimation( int animationID, boolean play )
    {
        // reset time and cursors
        m_animationData[animationID][ANIMATION_CURRENT_TIME] = 0;
        // Only the time and the frame cursors are reset. The current value stays as it was until
        // the next update recomputes it.
        m_animationData[animationID][ANIMATION_PAUSED] = ( play ? 0 : 1 );
        for( int k = 0; k < m_keychainData[animationID].length; k++ )
        {
            m_keychainData[animationID][k][KEYCHAIN_CURRENT_TIME] = 0;
            m_keychainData[animationID][k][KEYCHAIN_CURRENT_FRAME] = 0;
        }
    }

    public void update( float frameTime )
    {
        for( int a = 0; a < m_animationData.length; a++ )
        {
            // avoid paused animations
            if( m_animationData[a][ANIMATION_PAUSED] == 1 ) continue;

            // update animation variables
            int playbackType = m_animationData[a][ANIMATION_PLAYBACK_TYPE];
            int currentTime = m_animationData[a][ANIMATION_CURRENT_TIME];
            int duration = m_animationData[a][ANIMATION_DURATION];
            int newTime = currentTime;

            // Bit 1 plays forward and bit 2 plays backwards; if both are set, forward wins. With
            // neither bit set, the time does not move, although keychains are still updated with a
            // zero step.
            if( ( playbackType & 1 ) > 0 )
            {
                // move forward
                newTime += frameTime;

                // test for mode overflow
                if( newTime > duration )
                {
                    // With duration 100 and newTime 110, the overflow is 10. Looping gives time
                    // 10, and a reverse cycle gives time 90. Without bit 8 or 16, time keeps
                    // growing past the duration.
                    int overflow = newTime - duration;

                    if( ( playbackType & 8 ) > 0 )
                    {
                        // loop
                        newTime = overflow;
                    }
                    else if( ( playbackType & 16 ) > 0 )
                    {
                        // reverse cycle
                        newTime = duration - overflow;
                        // The mode is replaced outright by backwards plus reverse cycle. This
                        // drops bit 8 and the pause-on-end bit 4.
                        m_animationData[a][ANIMATION_PLAYBACK_TYPE] = 2 + 16;
                    }
                }
            }
            else if( ( playbackType & 2 ) > 0 )
            {
                // move backwards
                newTime -= frameTime;

                // test for mode underflow
                if( newTime < 0 )
                {
                    // With duration 100 and newTime -10, looping wraps to 90. A reverse cycle
                    // gives -10.
                    int overflow = -newTime;

                    if( ( playbackType & 8 ) > 0 )
                    {
                        // loop
                        newTime = duration - overflow;
                    }
                    else if( ( playbackType & 16 ) > 0 )
                    {
                        // reverse cycle
                        newTime = -overflow;
                        // The mode is replaced outright by forward plus reverse cycle, which also
                        // drops bits 8 and 4.
                        m_animationData[a][ANIMATION_PLAYBACK_TYPE] = 1 + 16;
                    }
                }
            }

            // update animation time
            m_animationData[a][ANIMATION_CURRENT_TIME] = newTime;

            // update keychains
            for( int k = 0; k < m_keychainData[a].length; k++ )
            {
                // Keychains receive the signed change in time, not frameTime. A loop wrap from 95
                // to 10 passes -85, which moves their cursors back.
                updateKeychain( m_keychainData[a][k], newTime - currentTime );
            }

            // animation finished check
            if( m_animationData[a][ANIMATION_CURRENT_TIME] >= m_animationData[a][ANIMATION_DURATION] )
            {
                // check if we should pause on end
                if( ( m_animationData[a][ANIMATION_PLAYBACK_TYPE] & 4 ) > 0 )
                {
                    m_animationData[a][ANIMATION_PAUSED] = 1;
                }
            }
        }
    }

    //----------------------------------------------------------------------------------------------------
    //                                        PRIVATE FUNCTIONS
    //----------------------------------------------------------------------------------------------------
    private int linear_interpolation( int _a, int _b, int _t )
    {
        // parametric value _t is in fixed point
        return MathExt.mulF( _b - _a, _t ) + _a;
    }

    private void updateKeychain( int[] keychain, int frameTime )
    {
        // a keychain without frames has nothing to update
        if( keychain[KEYCHAIN_FRAME_COUNT] == 0 ) return;
        // The stored cursor is a frame index. It is converted here to the array offset of that
        // frame's time slot.
        int frame = KEYCHAIN_FRAME0 + 2 * keychain[KEYCHAIN_CURRENT_FRAME];
        int time = keychain[KEYCHAIN_CURRENT_TIME] + frameTime;

        // find consecutive keys that flank current time
        boolean cursorMoved = false;
        // The cursor is stepped one frame per pass until the time lies between this key and the
        // next. The cost grows with the number of frames skipped since the last update.
        do
        {
            // get frame flags
            boolean isFirstFrame = ( frame == KEYCHAIN_FRAME0 );
            // Frame times are compared directly against the running keychain time.
            boolean isLastFrame = ( frame == ( KEYCHAIN_FRAME0 + 2 * ( keychain[KEYCHAIN_FRAME_COUNT] - 1 ) ) );

            // all conditions are mutually exclusive
            // move frame cursor towards the current time
            if( !isFirstFrame && time < keychain[frame] )
            {
                cursorMoved = true;
                frame -= 2;
            }
            else if( !isLastFrame && time > keychain[frame + 2] )
            {
                cursorMoved = true;
                frame += 2;
            }
            else
            {
                cursorMoved = false;
            }

        }while( cursorMoved );

        // get frame flags
        boolean isFirstFrame = ( frame == KEYCHAIN_FRAME0 );
        boolean isLastFrame = ( frame == ( KEYCHAIN_FRAME0 + 2 * ( keychain[KEYCHAIN_FRAME_COUNT] - 1 ) ) );

        // get current value
        int value = 0;

        // Only blend type 0 computes a value. Any other type leaves value at 0, so the stored
        // current value becomes 0.
        switch( keychain[KEYCHAIN_BLEND_TYPE] )
        {
            case 0: // LINEAR
            if( isFirstFrame )
            {
                if( time < keychain[frame] || isLastFrame )
                {
                    // use only 1st frame value
                    value = keychain[frame + 1];
                }
                else
                {
                    // The parameter is (time - t0) / (t1 - t0) in fixed point. For example, time
                    // 15 between keys at 10 and 20 gives one half.
                    int param = MathExt.divF( time - keychain[frame], keychain[frame + 2] - keychain[frame] );
                    value = linear_interpolation( keychain[frame + 1], keychain[frame + 3], param );
                }
            }
            else if( isLastFrame )
            {
                // Past the last key, the value holds at the last frame's value.
                if( time > keychain[frame] )
                {
                    // use only last frame value
                    value = keychain[frame + 1];
                }
                else
                {
                    // Before the last key, the value is blended from the previous frame toward
                    // this one.
                    int param = MathExt.divF( time - keychain[frame - 2], keychain[frame] - keychain[frame - 2] );
                    value = linear_interpolation( keychain[frame - 1], keychain[frame + 1], param );
                }
            }
            else
            {
                // parameter goes from 0 to 1 in fixed point
                int param = MathExt.divF( time - keychain[frame], keychain[frame + 2] - keychain[frame] );
                value = linear_interpolation( keychain[frame + 1], keychain[frame + 3], param );
            }

            break;
        }

        // store frame cursor
        keychain[KEYCHAIN_CURRENT_FRAME] = ( frame - KEYCHAIN_FRAME0 ) / 2;
        keychain[KEYCHAIN_CURRENT_TIME] = time;
        keychain[KEYCHAIN_CURRENT_VALUE] = value;
    }
}
