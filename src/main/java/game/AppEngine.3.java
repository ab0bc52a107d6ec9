package game;
import com.ea.sdk.SDKSoundManager;
import com.ea.sdk.SDKString;

import constants.AnimConstants;
import constants.CarConstants;
import constants.ColourConstants;
import constants.EventConstants;
import constants.FlowConstants;
import constants.FontConstants;
import constants.IStringConstants;
import constants.InputConstants;
import constants.Layout2Constants;
import constants.ObjectConstants;
import constants.ResourceConstants;
import constants.SoundEventConstants;
import constants.SplineConstants;
import constants.TrackConstants;
import constants.TrackSectionConstants;
import generic.FlowManager;
import generic.LayoutManager2;
import generic.PostEffects;
import generic.TextManager;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class AppEngine extends Canvas
    implements AnimConstants, ColourConstants, FontConstants, IStringConstants,
                           ResourceConstants, SoundEventConstants, FlowConstants, InputConstants,
                           Layout2Constants, GlobalConstants, CarConstants, ObjectConstants,
                           TrackConstants, TrackSectionConstants, SplineConstants,
                           EventConstants
{
/**
     * Managers
     */
    private Scene					m_currentScene;
    private SDKSoundManager				m_soundManager;
    private Random					m_randomInstance;
    private TextManager				m_textManager;
    private FlowManager				m_flowManager;
    private LayoutManager2				m_layoutManager2;
    private boolean					m_runGarbageCollect;
    
    public int selectedEvent = 0;

    /**
     * Input
     */
    private int 					m_keysPressedDown;
    private int 					m_commandPressedDown;
    private int[] 					m_keyBuffer;
    private static int				m_keyBufferIndex;

    // special characters used for stars, medals and progression in text  
    private static final SDKString GLYPH_STAR_RANK_FALSE		= new SDKString("+");
    private static final SDKString GLYPH_STAR_RANK_TRUE			= new SDKString("*");
    private static final SDKString GLYPH_STAR_STYLE_FALSE		= new SDKString("^");
    private static final SDKString GLYPH_STAR_STYLE_TRUE		= new SDKString("_");
    private static final SDKString GLYPH_MEDAL_GOLD			= new SDKString("[");
    private static final SDKString GLYPH_MEDAL_SILVER			= new SDKString("\\");
    private static final SDKString GLYPH_MEDAL_BRONZE			= new SDKString("]");
    private static final SDKString GLYPH_MEDAL_NONE			= new SDKString("~");
    private final SDKString GLYPH_PROGRESS_FALSE;
    private final SDKString GLYPH_PROGRESS_TRUE;
    private final SDKString GLYPH_PROGRESS_HIGHLIGHT;

    /**
     * Scrollers
     */
    private static  int s_scrollerStringId[] = new int[2];
    private static  int s_scrollerStringWidth[] = new int[2];
    private static long s_scrollerTime[] = new long[2];
    private static  int s_scrollerOffset[] = new int[2];
    private static  SDKString s_scrollerStringArray[] = new SDKString[2];
     
    private PostEffects m_postEffectsTexture;
    private boolean m_renderBloomNextFrame;
    
    private static int s_nextScene;		//scene to change to
    private static int s_nextSceneState;	//state to change to within the scene

    private boolean[] m_cheatUsed;

    private static boolean s_rmsSoundEnabled;
    private static boolean s_rmsVibrationEnabled;
    private byte m_currentRaceEventIndex;

    /**
     * Key and input event handlers
     */
    public void keyPressed(int keyCode)
    {
        int appCode;
        
        // Key code -10 is dropped before any other check.
        if (keyCode == -10)
        {
         
            return;
        }
        
        // While the flow is in states 2 to 6, key presses are taken no further and are not
        // buffered.
        if (noKeyPressStateKeyPressed())
            return;
                
        if (moreGamesKeyPressed(keyCode)) return;
        
        // Keys pressed during a flow transition are dropped, so they cannot act on the scene that
        // comes next.
        if (m_flowManager.isInTransition()) return;
        
        appCode = translateKeyCode(keyCode);
        if ( appCode != 0 )
        {
            // Key events are queued until processed. Once the buffer is full, further events are
            // dropped.
            if (m_keyBufferIndex < m_keyBuffer.length)
            {
                m_keyBuffer[m_keyBufferIndex++] = appCode;
            }
            return;
        }
    }    
        
    //Returns true if currentState is one that needs to catch keyPresses when it's in this state
    public boolean noKeyPressStateKeyPressed()
    {
        switch (m_flowManager.getCurrentState())
        { 
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
            return true;
        default:
            return false;
        }
    }
    
    // Maps a device key code to the game's key bit, or 0 when the key is not used
    private int translateKeyCode(int keyCode)
    {
    	// Each key maps to one bit, so keys can be held together in one mask. -6 and -7 are taken
    	// as the two soft keys by their codes.
    	switch (keyCode)
        {
        case Canvas.KEY_POUND:
            return 1024;
        case Canvas.KEY_STAR:
            return 2048;
        case -7:
            return 262144;
        case -6:
            return 131072;
        case Canvas.KEY_NUM0:
            return 1;
        case Canvas.KEY_NUM1:
            return 2;
        case Canvas.KEY_NUM2:
            return 4;
        case Canvas.KEY_NUM3:
            return 8;
        case Canvas.KEY_NUM4:
            return 16;
        case Canvas.KEY_NUM5:
            return 32;
        case Canvas.KEY_NUM6:
            return 64;
        case Canvas.KEY_NUM7:
            return 128;
        case Canvas.KEY_NUM8:
            return 256;
        case Canvas.KEY_NUM9:
            return 512;
        }

        // Only keys without a direct mapping are tried as game actions, so number keys never
        // become directions.
        int gameAction = getGameAction(keyCode);

        switch ( gameAction )
        {
        case Canvas.UP:
            return 8192;
        case Canvas.DOWN:
            return 16384;
        case Canvas.LEFT:
            return 32768;
        case Canvas.RIGHT:
            return 65536;
        case Canvas.FIRE:
            return 4096;
        }

        return 0;
    }

    public void keyReleased(int keyCode)
    {
        int appCode = translateKeyCode(keyCode);
        if ( appCode != 0 )
        {
    	    if (m_keyBufferIndex < m_keyBuffer.length)
    	    {
    		    // A release is queued as the negative of the key bit, so one buffer holds both
    		    // presses and releases.
    		    m_keyBuffer[m_keyBufferIndex++] = -appCode;
	        }
            return;
        }
    }

    public void clearKeyBit( int keyBit )
    {
        m_keysPressedDown &= ~keyBit;
    }

    public void clearKeysPressedDown()
    {
        m_keysPressedDown = 0;
    }

    public void clearCommandKeys()
    {
        m_commandPressedDown = 0;

        // Bit 524288 is cleared as well, along with the command state.
        clearKeyBit( 524288 );
    }

    /**
     * Text and general string methods
     */
    public final void intToSDKString(int value, boolean useTableSeperator, SDKString appendBuffer)
    {
        int d;
        boolean print;
        int writeIndex = 0;
        boolean neg = false;
        SDKString tableSeperator = m_textManager.getString(3);


        if (value < 0)
        {
            // The sign is dropped here and written again just before the first printed digit.
            // Integer.MIN_VALUE stays negative after negation.
            value = -value;
            neg = true;
        }

        if (value == 0)
        {
            // Zero would print nothing in the digit loop, since every n is 0 and print never turns
            // on.
            appendBuffer.setCharAt(writeIndex++,'0');

        }
        else
        {
            print = false;
            d = 1000000000;
            while (d > 0)
            {
                int n = value / d;
                if (n != 0 || print)
                {
                    if (!print && neg )
                    {
                        appendBuffer.setCharAt(writeIndex++,'-');
                    }
                    print = true;
                    // Emits one decimal digit per power of ten from 1,000,000,000 down; the print
                    // flag skips leading zeros, so 4005 gives "4005", never "0000004005".
                    appendBuffer.setCharAt(writeIndex++,(char)(n + 48));	//ascii offset to numerals
                    // With the separator on, it follows the billions, millions and thousands
                    // digits, e.g. 1234567 with "," as the separator gives "1,234,567". It is
                    // never appended after the units digit.
                    if ( useTableSeperator && (d == 1000000000 || d == 1000000 || d == 1000) )
                    {
                        // Digits are written with setCharAt at writeIndex and the length is only
                        // fixed later, so the length is set here first to make append land after
                        // the last digit.
                        appendBuffer.setLength(writeIndex);
                        appendBuffer.append(tableSeperator);
                        writeIndex = appendBuffer.length();
                    }
                }
                value -= n * d;
                d /= 10;
            }
        }

        // Cuts the buffer to the digits just written. Any longer old content is dropped because
        // writing always starts at index 0.
        appendBuffer.setLength(writeIndex);
    }

    /**
     * Convert milliseconds to human readable time
     * @param ms Time in milliseconds
     * @param precision How many digits to use in millisecond (0-3)
     * @param appendBuffer Buffer to write to (cleared at start)
     * 
     * Accepts negative values, i.e. takes the abs() of ms and prefixes the result with a '-'
     */
    public final void timeToSDKString( int ms, int precision, SDKString appendBuffer )
    {
        boolean isNegative = false;
        
        if (ms < 0)
        {
            ms = -ms;
            isNegative = true;
        }
        
        SDKString tmp;

        int secondsTotal = ms/1000;
        int minutesTotal = secondsTotal/60;
        int hours = minutesTotal/60;
        ms = ms%1000;
        int seconds = secondsTotal%60;
        int minutes = minutesTotal%60;

        if ( precision > 3 ) precision = 3;
        int tens = 1000;
        for (int i=0; i<precision; ++i)
        {
            tens/=10;
        }
        // Keeps the leading precision digits of the millisecond part: precision 1 divides by 100,
        // so 1234 ms gives 2. A precision of 0 or below gives a divisor of 1000, and no fraction
        // is shown.
        int ms_display = ms/tens;

        // The scratch buffer tmp comes from the text manager for the digit groups, so appendBuffer
        // must be a different buffer.
        tmp = m_textManager.clearStringBuffer();
        appendBuffer.setLength(0);
        

        //add a negative sign, for 'early' times
        if (isNegative)
        {
            appendBuffer.setCharAt(0,'-');
            appendBuffer.setLength(1);
        }
        
        // Hours are shown only when non-zero, so the usual form is mm<sep>ss. Minutes are then the
        // remainder after whole hours.
        if ( hours > 0 )
        {
            intToSDKString(hours,false,tmp);
            if ( tmp.length() == 1 )
            {
                appendBuffer.setCharAt(appendBuffer.length(),'0');
                appendBuffer.setLength(appendBuffer.length()+1);
            }
            appendBuffer.append(tmp);
            appendBuffer.setCharAt(appendBuffer.length(),':');
        	appendBuffer.setLength(appendBuffer.length()+1);
        }

        intToSDKString(minutes,false,tmp);
        // Zero-pads one-digit fields to two characters, e.g. 5 seconds shows as "05".
        if ( tmp.length() == 1 )
        {
            appendBuffer.setCharAt(appendBuffer.length(),'0');
        	appendBuffer.setLength(appendBuffer.length()+1);
        }
        appendBuffer.append(tmp);
        appendBuffer.append(m_textManager.getString(2));

	    intToSDKString(seconds,false,tmp);
	    if ( tmp.length() == 1 )
	    {
            appendBuffer.setCharAt(appendBuffer.length(),'0');
	 	    appendBuffer.setLength(appendBuffer.length()+1);
	    }

        appendBuffer.append(tmp);

        if ( precision > 0 )
        {
    	    intToSDKString(ms_display,false,tmp);
            appendBuffer.append(m_textManager.getString(4));
            int len = tmp.length();
	        // Pads the fraction on the left with zeros up to precision digits, e.g. 45 ms at
	        // precision 3 gives ms_display 45, shown as "045". The zeros are written past the
	        // current length first, and the length is then extended over them.
	        if ( len < precision )
    	    {
    	        int i;
     	        for ( i=0; len+i < precision; ++i )
    		    {
		            appendBuffer.setCharAt(appendBuffer.length()+i,'0');
                }
	    	    appendBuffer.setLength(appendBuffer.length()+i);
	        }

            appendBuffer.append(tmp);
        }
    }

    public void appendTimeToBuffer( int ms, SDKString appendBuffer )
    {
    	// -1 marks a missing time. That path adds the text to the text manager's own buffer, not
    	// to appendBuffer.
    	if ( ms == -1 )
	    {
    	    m_textManager.appendStringIdToBuffer(6);
        }
	    else
    	{
            timeToSDKString( ms, 1, appendBuffer );
    	}
    }
    
    
    public final int eventParamTimeToMilliseconds(int param)
    {
         // The time in seconds sits in the upper 16 bits of the parameter; the low 16 bits are
         // ignored. An arithmetic shift keeps the sign.
         return (param >> 16) * 1000;
    }
    
    public final void moneyToSDKString(int money, SDKString appendBuffer)
    {
        // intToSDKString puts the '-' first, so for a negative amount the loop below shifts every
        // character left by one to drop it. It is added back in front of the formatted money text.
        intToSDKString(money,true,appendBuffer);
        boolean neg = false;
        if (money < 0)
        {
            // pull the negative sign and put it on the front of the money string
            neg = true;
            int len = appendBuffer.length();
            for (int i = 0; i < len - 1; i++)
            {
                appendBuffer.setCharAt(i, appendBuffer.charAt(i + 1));
            }
            appendBuffer.setLength(len - 1);
        }
        // String 5 is a money template, and the grouped digits replace its first placeholder.
        SDKString money_s = m_textManager.getString(5).replaceFirst(appendBuffer);
        appendBuffer.setLength(0);

        if (neg)
        {
            appendBuffer.setCharAt(0, '-');
            appendBuffer.setLength(1);
        }
        appendBuffer.append(money_s);
    }
  
    /**
     * get the Star Rank and Star Style sign for a levels stars
     * @param nStars Rank and Style stars
     * @param stringBuffer StringBuffer to append the signs to
     */
    public static void starsToSDKString( byte nStars, SDKString stringBuffer )
    {
    	starsRankToSDKString( nStars, stringBuffer );
    	starsStyleToSDKString( nStars, stringBuffer );
    }
    
    /**
     * get the Star Rank sign for a levels stars
     * @param nStars Rank stars
     * @param appendBuffer StringBuffer to append the sign to
     */
    public static void starsRankToSDKString(byte nStars, SDKString appendBuffer)
    {
        // Bits 0 to 2 (values 1, 2 and 4) are the three rank stars. Each bit gives a filled glyph
        // when set and an empty one when clear, so three glyphs are always appended.
        for (int i = 1; i < 8; i <<= 1)
        {
            if ((i & nStars) != 0)
            {
                appendBuffer.append(GLYPH_STAR_RANK_TRUE);
            }
            else
            {
                appendBuffer.append(GLYPH_STAR_RANK_FALSE);
            }
        }
    }
    
    /**
     * get the Star Style sign for a levels stars
     * @param nStars Style stars
     * @param appendBuffer StringBuffer to append the sign to
     */
    public static void starsStyleToSDKString(byte nStars, SDKString appendBuffer)
    {
        // Bits 3 and 4 (values 8 and 16) are the two style stars. Two glyphs are always appended.
        for (int i = 8; i < 32; i <<= 1)
        {
            if ((i & nStars) != 0)
            {
                appendBuffer.append(GLYPH_STAR_STYLE_TRUE);
            }
            else
            {
                appendBuffer.append(GLYPH_STAR_STYLE_FALSE);
            }
        }
    }
    
    /**
     * Only the highest set bit of the low three counts, so a value holding both gold and bronze
     * shows gold.
     */
    public static SDKString getMedalString(byte nMedal)
    {
        // medals: gold = 3bit, silver = 2bit, bronze = 1bit
        nMedal &= 7;
        // gold before silver and bronze
        if ((nMedal & 4) != 0)
        {
            return GLYPH_MEDAL_GOLD;
        }
        else if ((nMedal & 2) != 0)
        {
            return GLYPH_MEDAL_SILVER;
        }
        else if ((nMedal & 1) != 0)
        {
            return GLYPH_MEDAL_BRONZE;
        }
        else
        {
            return GLYPH_MEDAL_NONE;
        }
    }
  
    /**
     * Print a group of # to denote an n of m progress when purchasing a part
     * @param nProgress the numerator portion
     * @param nDenom the denominator portion
     * @param isPart when true, use different string constants for the last element in the sequence
     * @param stringBuffer the string used to build the string
     */
    public final void upgradeProgressToSDKString(int nProgress, int nDenom, boolean isPart, SDKString stringBuffer)
    {
        // A progress value over the denominator would break the count of empty glyphs below.
        ASSERT(nProgress >= 0 && nProgress <= nDenom, "Invalid progress count");

        stringBuffer.setLength(0);
        for (int i = 0; i < nProgress; i++)
        {
            stringBuffer.append(GLYPH_PROGRESS_HIGHLIGHT);
        }
        
        // For parts, the next item to buy gets its own glyph. nProgress moves forward so that it
        // is not counted again as empty.
        if (isPart && nProgress < nDenom)
        {
            // insert next part to buy as highlighted true
            stringBuffer.append(GLYPH_PROGRESS_TRUE);
            ++nProgress;
        }
        
        for (int i = nProgress; i < nDenom; i++)
        {
            stringBuffer.append(GLYPH_PROGRESS_FALSE);
        }
    }
    
    /**
     * Scroller methods
     */
    public void resetScrollers()
    {
        for (int i = 0; i < s_scrollerStringId.length; i++)
        {
            s_scrollerStringId[i] = -1;
            s_scrollerStringArray[i] = null;
        }
    }

    private void setupScroller( int scroller, int stringFont, int stringId )
    {
        if ( scroller < s_scrollerStringId.length )
        {
            s_scrollerTime[scroller] = 0;
            s_scrollerStringId[scroller] = stringId;
            s_scrollerStringArray[scroller] = null;
        	// Always true unless stringId is -1. A -1 id leaves the width and offset as they were.
        	if (s_scrollerStringId[scroller] != -1)
        	{
                s_scrollerStringWidth[scroller] = m_textManager.getStringWidth(stringId, stringFont);
                s_scrollerOffset[scroller] = 0;
            }
        }
    }
    
    private void setupScroller( int scroller, int stringFont, SDKString stringBuffer )
    {
        if ( scroller < s_scrollerStringId.length )
        {
            s_scrollerTime[scroller] = 0;
            s_scrollerStringId[scroller] = -1;
            s_scrollerStringArray[scroller] = stringBuffer;
        	// The id was just set to -1, so this branch never runs; a buffer scroller keeps its
        	// old width and offset.
        	if (s_scrollerStringId[scroller] != -1)
        	{
                s_scrollerStringWidth[scroller] = m_textManager.getStringWidth(stringBuffer, stringFont);
                s_scrollerOffset[scroller] = 0;
            }
        }
    }
    
    public void updateScrollers( long timeStep )
    {
        for ( int i = 0 ; i < s_scrollerStringId.length; i++ )
        {
          if ( s_scrollerStringId[i] != -1 || s_scrollerStringArray[i] != null )
          {
            s_scrollerTime[i] = s_scrollerTime[i] + timeStep;
            // scrolling starts after 1500 ms, at 20 pixels per 1024 ms, with a 20 pixel gap between repeats
            if ( s_scrollerTime[i] > 1500 )
            {
                long time = (s_scrollerTime[i] - 1500);
                // The offset grows by 20 pixels per 1024 ms after the pause, e.g. 2048 ms past the
                // pause gives 40 pixels.
                s_scrollerOffset[i] = (int) ((( time) * 20 ) >> 10);
                int cycleWidth = s_scrollerStringWidth[i] + 20;
                // When a full string plus gap has scrolled by, the offset and the time both wind
                // back by one cycle. The scroll then repeats without a jump and the time value
                // stays small.
                if ( s_scrollerOffset[i] >= cycleWidth )
                {
                    s_scrollerOffset[i] = s_scrollerOffset[i] - cycleWidth;
                    s_scrollerTime[i] = s_scrollerTime[i] - ((( cycleWidth ) << 10 ) / 20 );
                }
            }
          }
        }  
    }

    public void renderScroller( int scroller, Graphics g, int stringId, int font, int x, int y, int width, int alignment )
    {
        if ( scroller >= s_scrollerStringId.length )
            return;

        TextManager textMan = m_textManager;

        // A different string id in this slot restarts its scroll from the start.
        if ( s_scrollerStringId[scroller] != stringId )
        {
            setupScroller( scroller, font, stringId );
        }

        // Text that fits is drawn still. Only wider text is clipped and scrolled.
        if ( s_scrollerStringWidth[scroller] <= width )
        {
        	textMan.drawString(stringId,font,x,y,alignment);
        }
        else
        {
            int oldClipX      = g.getClipX();
            int oldClipY      = g.getClipY();
            int oldClipWidth  = g.getClipWidth();
            int oldClipHeight = g.getClipHeight();

            int clipX = x;

            // The clip box is placed from the anchor alignment, so it covers the same width the
            // text is laid out in.
            if ( (alignment & Graphics.HCENTER) != 0 )
            {
                clipX = x - (width >> 1);
            }
            else if ( (alignment & Graphics.RIGHT) != 0 )
            {
                clipX = x - width;
            }

            g.setClip( clipX, oldClipY, width, oldClipHeight );

            // Two copies are drawn, the second one string width plus the 20 pixel gap behind, so
            // the tail is followed by the head as the offset wraps.
            textMan.drawString(s_scrollerStringId[scroller],font,x - s_scrollerOffset[scroller],y,alignment);
            textMan.drawString(s_scrollerStringId[scroller],font,x - s_scrollerOffset[scroller] + s_scrollerStringWidth[scroller] + 20,y,alignment);

            // Restores the caller's clip so later drawing is not cut to the scroller box.
            g.setClip( oldClipX, oldClipY, oldClipWidth, oldClipHeight );
        }
    }

    
    /**
     * Draws the dimmed background layout
     * Leaves room for the soft keys unless includeSoftKeys is set
     */
    public void renderBackgroundDim( Graphics g, boolean includeSoftKeys )
    {
        int height = getHeight();
        // 40 pixels at the bottom are left for the soft key bar.
        if ( !includeSoftKeys )
            height-=40;
                
        if ( m_currentScene instanceof SceneMenu )
        {
        	m_layoutManager2.drawLayout(g, 41, 0, 0, getWidth(), height, 0);
        }
        else
        {
        	m_layoutManager2.drawLayout(g, 43, 0, 0, getWidth(), height, 0);
        }
    }
                
    public void renderFade( Graphics g, int fadeAmount )
    {             
        // Spreads the grey level into the red, green and blue bytes, e.g. 0x80 gives 0x808080. The
        // result is not used.
        int color = fadeAmount | ( fadeAmount << 8 ) | ( fadeAmount << 16 );
    }
    
    public void renderFade( Graphics g, int fadeAmount, int r, int gr, int b, int a, int cs )
    {              
    }
    
    public void renderBloomNextFrame()
    {
        m_renderBloomNextFrame = true;
    }
    
    /**
     * Runs the GC immediately, then yields and sleeps briefly
     */
    public final static void doGC()
    {
        System.gc(); 
        Thread.yield();
        try
        {
          Thread.sleep(15);
        }
        catch (InterruptedException e)
        { }
    }
    
    /**
     * doNow runs the GC immediately, otherwise it is flagged to run later
     */
    public void requestGC( boolean doNow )
    {
            if (doNow)
            {
                doGC();
                m_runGarbageCollect = false;
            }
            else
            {
                m_runGarbageCollect = true;
            }
    }
    
    public Scene getScene()
    {
        return m_currentScene;
    }
    
    public SceneGame getSceneGame()
    {
        if (m_currentScene instanceof SceneGame)
        {
            return (SceneGame)m_currentScene;
        }
        return null;
    }
  
    public SceneMenu getSceneMenu()
    {
        if (m_currentScene instanceof SceneMenu)
        {
            return (SceneMenu)m_currentScene;
        }
        return null;
    }
    
    /**
     * Request a change of the current scene
     *
     * @param   scene  Scene to change to
     *          state  State within scene to change to
     *
     */
    public void changeScene(int scene, int state)
    {
        // Only records the request; performChangeScene does the actual switch later.
        s_nextScene = scene;
        s_nextSceneState = state;
    }
    
    private void performChangeScene( int scene, int state )
    {
        // Clean up old scene
        try{
        // The old scene's resources are let go and the scene is ended before the GC, so the new
        // scene is built with that memory free.
        if ( m_currentScene != null )
        {
            unloadLayoutImages(14);
            unloadMoreGames();
            m_postEffectsTexture = null;
            m_currentScene.end();
            m_currentScene = null;
            m_layoutManager2.setScene(null);
            m_flowManager.clearScene();
        }
        
        // Runs now, not deferred, so the new scene starts with the memory freed.
        requestGC( true );
 
        // Only 0 (menu) and 1 (game) build a scene. Any other value leaves m_currentScene null,
        // and the start call below then throws into the catch.
        switch( scene )
        {
            case 0:
            {
                // The selected event is recorded only when going back to the menu.
                m_currentRaceEventIndex = (byte) selectedEvent;
                m_currentScene = new SceneMenu(this,m_textManager,m_flowManager,m_layoutManager2);
                m_flowManager.setCompositingEnabled(true);
                initMoreGames();
                break;
            }
            case 1:
            {
                m_currentScene = new SceneGame(this,m_textManager,m_flowManager,m_layoutManager2);
                m_flowManager.setCompositingEnabled(false);
                break;
            }
            default:
                break;
        }
        
        m_layoutManager2.setScene(m_currentScene);
        m_flowManager.setScene(m_currentScene, state);
        m_currentScene.start(state);
        

        }
	    catch (Throwable e)
        {
            debug("EXES: " + e.toString());
            e.printStackTrace();
        }
       
        // Ensure held keys are cleared
        clearKeysPressedDown();
        clearCommandKeys();
        
        repaint();
    }
  
    public int rand( final int lowerLimit, final int upperLimit )
    {
        // Both limits are inclusive, e.g. rand(0, 99) gives 0 to 99. upperLimit must be at least
        // lowerLimit, or nextInt gets a bound of zero or less.
        return lowerLimit + m_randomInstance.nextInt( upperLimit + 1 - lowerLimit );
    }
    
    public int randPercent()
    {
        return rand( 0, 99 );
    }
    
    public void vibrate( int length )
    {
        // Vibration happens only when the saved setting allows it.
        if ( s_rmsVibrationEnabled )
        {
            m_soundManager.vibrate(length);
        }
    }

    public boolean isVibrationEnabled()
    {
        return s_rmsVibrationEnabled;
    }
    

    public void setVibrationEnabled(boolean enabled)
    {
        s_rmsVibrationEnabled = enabled;
        if (enabled)
        {
            // A short vibration confirms the setting as it is turned on. The setting is saved
            // every time.
            vibrate(250);
        }
        saveRMSAppSettings();
    }

        public final void setVibrationEnabledWithoutConfirmation(boolean enabled)
        {
            s_rmsVibrationEnabled = enabled;
            saveRMSAppSettings();
        }

    /* ************************************************************************************************
     *
     * DEBUG METHODS                     
     *
     */

     public static void debug( String str )
     {
     }

    public static void timerBegin()
    {
    }

    public static void timerEnd( String str )
    {
    }

    public static void timerEnd( String str, int id )
    {
    }

    /* ************************************************************************************************
     *
     * DEBUG CHEAT CODES                     
     *
     */

    private final void DEBUG_CHEATS( String cheatstr )
    {
    }

    public boolean cheatUsed(int index)
    {
        return m_cheatUsed[index];
    }

    public void cheatUnset(int index)
    {
        m_cheatUsed[index] = false;
    }

    private void processKeysCheats(int keyCode)
    {
        int[] p;
        int found_match;

        // Each cheat row keeps its match position in element 0 and its key sequence after it, and
        // the last element is never compared. A wrong key sets the position back to 0. A completed
        // sequence also resets to 0, so it can be entered again.
        for(byte i=0; i<CHEAT_CODES.length; i++)
        {
            p = CHEAT_CODES[i];
            int plen = p.length-1;
            found_match = p[0];

            if (p[found_match+1] == keyCode)
            {
                // Matches current position
                found_match += 1;

                // Check for end of string
                if (found_match == plen)
                {
                    found_match = 0;
                    p[0] = found_match;

                    // fire event
                    boolean used;
                    used = false;
                    switch(i)
                    {
                        case 0:     // Unlock all
                        case 1:     // Extra Ca$h for career
                        case 2:     // Unlock all cars for career
                            // The first three cheats work only in the menu, and the race cheats
                            // only in a game. Elsewhere the input is used up and nothing is
                            // recorded.
                            if (m_currentScene instanceof SceneMenu)
                            {
                                if (i == 0)
                                {
                                    used = true;
                                    DEBUG_CHEATS("cheat activated - unlock all events");
                                }
                                else  if (i == 1)
                                {
                                    used = true;
                                    DEBUG_CHEATS("cheat activated - extra career ca$h");
                                    int bounty = 1000000;
                                    increaseBounty( bounty );
                                    awardCareerPrizeMoney( bounty );
                                }
                                else  if (i == 2)
                                {
                                    used = true;
                                    DEBUG_CHEATS("cheat activated - all career cars");
                                }
                            }
                            break;

                        case 3:     // Finish current event
                        {
                            int currentEvent = getFirstUncompletedEvent();
                            if ( currentEvent != -1)
                            {
                                completeEvent( currentEvent );
                                // 0x7 sets all three medal bits, so the event reads as gold.
                                rmsSetEventAwards( currentEvent, (byte) 0x7 );
                            }
                            break;
                        }
                        
                        case 4:     // Auto-finish race win
                        case 5:     // Auto-finish race lose
                            if (m_currentScene instanceof SceneGame )
                            {
                                if (i == 4)
                                {
                                    used = true;
                                    DEBUG_CHEATS("cheat activated - instant win race");
                                }
                                else  if (i == 5)
                                {
                                    used = true;
                                    DEBUG_CHEATS("cheat activated - instant lose race");
                                }
                            }
                            break;
                      default:
                        break;
                    }
                    if (used)
                    {
                        m_cheatUsed[i] = true;
                        vibrate( 250 );
                    }
                }
                else
                {
                    p[0] = found_match;
                }
            }
            else
            {
                p[0] = 0;
            }
        }
    }
    
    public boolean isSoundEnabled()
    {
        return s_rmsSoundEnabled;
    }
    
	/**
	 * -1 means no volume has been set since start.
	 */
	private static int soundVolume = -1;

    /**
     * Set the sound volume; negative values are ignored
     *
     * @param volume  the new volume
     */
    public void setSoundVolume( int volume )
    {
    	debug("setSoundVolume " + volume);
    	// A negative volume is ignored, and the last volume set stays.
    	if( volume < 0 )
    	{
    		return;
    	}
    	soundVolume = volume;
    	m_soundManager.setSoundVolume( soundVolume );
    }
    

    /**
     * Get the current sound volume
     */
    public int getSoundVolume()
    {
        return soundVolume;
    }
}
