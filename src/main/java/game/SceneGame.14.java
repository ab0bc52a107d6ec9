package game;

import constants.FlowConstants;

import generic.AnimPlayer;
import generic.AnimationManager;
import generic.MathExt;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Race scene drawing: the road is built line by line with offroad colour runs, then cars and
 * static track objects are merged and drawn furthest first.
 */
final class SceneGame extends Scene implements FlowConstants {


	private static int TRACK_VIEWPORT_HEIGHT;
	
	private static short TRACK1_WIDTHS[];
	private static short TRACK1_OFFSETS[];

	
	private static short TRACK2_WIDTHS[];
	private static short TRACK2_OFFSETS[];	
			
	
	
	
    private final static int OPP_CAR_DISTANCE_FRAME1 = 394723;
    private final static int OPP_CAR_DISTANCE_FRAME2 = 274006;        
	private final static int OPP_CAR_DISTANCE_FRAME3 = 202309;
	private final static int OPP_CAR_DISTANCE_FRAME4 = 153288;
	private final static int OPP_CAR_DISTANCE_FRAME5 = 116523;
	private final static int OPP_CAR_DISTANCE_FRAME6 = 86966;	
	private final static int OPP_CAR_DISTANCE_FRAME7 = 61800;	
    

	private final static short CAR_SPEEDLINES_ANIM_IDS[] = {221,220, 219, 218,216, 222, 223, 224,225};
    private final static short CAR_NITRO_ANIM_IDS[]      = {165,158,151,144,200,172, 179, 186, 193 };
    private final static short CAR_NITRO_KOENIGSEGG_ANIM_IDS[]      = {168,161,154,147,203,175, 182, 189, 196 };
    private final static short CAR_NITRO_PORSCHE_ANIM_IDS[]      = {170,163,156,149,205,177, 184, 191, 198 };
    private final static short CAR_NITRO_GALLARDO_ANIM_IDS[]      = {167,160,153,146,202,174, 181, 188, 195 };

	private final static short CAR_SMOKE_ANIM_IDS[] 		= {137,136,135,134,142, 138, 139, 140,141};
	private final static short CAR_DUST_ANIM_IDS[] 		= {210,209,208,207,215, 211, 212, 213,214};
			
	private final static short COP_LIGHT_ANIM_IDS[] = {77, 76, 75, 74, 73, 72, 71, 70};   
	
    
    
    // Offroad colour blocks, three ints each: colour, screen Y, height
    private int m_primitiveOffroadBlocks[];
    private int m_primitiveOffroadBlocksCount;
    private int m_primitiveOffroadBlockHeight;
    private int m_grassColourDark;
    private int m_grassColourLight;
    private int m_grassColourLast;

    private int[] m_trackNodeSlope;

    private int m_firstCarRenderIndex = 0;
    private int m_currCarRenderIndex = 0;
    private int m_currStaticObjRenderIndex = 0; 
    private int m_firstStaticObjRenderIndex = 0;

    private int[] m_perspectiveRangesF = null;


    private AnimPlayer m_playerCarAnimPlayer;
    private short m_carAnimIDs[];
    private short m_carBrakeLightsAnimIDs[];
    private int m_playerCarAnimId;

	private int m_carAngleLimit01F;
	private int m_carAngleLimit02F;
	private int m_carAngleLimit03F;
	private int m_carAngleLimit04F;
	
	



	private int m_viewPosF = 0;            
	

    
    
    private boolean m_playerBumpedFront = false;
    
    private int m_playerImpactSparkX = 0;
    private int m_playerImpactSparkY = 0;

    
    
    
    private AnimPlayer m_playerImpactSparkAnimPlayer;
    
    private AnimPlayer m_smokeAnimPlayer;
    private AnimPlayer m_dustAnimPlayer;
    
    private AnimPlayer m_speedLinesAnimPlayer;
    private AnimPlayer m_nitroAirburstAnimPlayer;
    private AnimPlayer m_slipstreamAnimPlayer;
    private AnimPlayer m_brakeLightsAnimPlayer;
    private AnimPlayer m_boostAnimPlayer;
    
    private short m_crashLeftAnimID;
    private short m_crashRightAnimID;

    
    
    private static int VIEWPORT_LEFT;
    private static int VIEWPORT_TOP;
    private static int VIEWPORT_WIDTH;    
	
	
	private boolean m_eventTutorialShown;
	
    
	private int m_eventType;
	
	private int m_playerCarMovementDirF;
	private int m_playerCarFacingDirF;
	


    
    private int[][] m_staticTrackObjects;
    private TrackObject[] m_carsTrackOrder;  
    
    private TrackObject m_playerCar;
    
	private NonUniformSpline m_trackRailSpline;
	
	
    

    private int[] m_tempFirepoint;
	
	
	
	/**
	 * Draws one road line from a track image row and records offroad colour runs for
	 * renderPrimitiveOffroad.
	 */
	private void renderTrackSliver( Graphics g, Image image, int blockY, int lineScreenY, int lineZ, int lineX, int mapWidth, int camX, int[] aspectAdjust ) 
	{
		// lineX2 wraps only once, so camX + lineZ must stay below twice mapWidth. Bit 16, the low
		// bit of the integer part in 16.16, flips once per whole unit.
		int lineX2 = camX + lineZ;
		
		if( lineX2 > mapWidth )
			lineX2 = lineX2 - mapWidth;
		
		lineX += aspectAdjust[ blockY ];
		
		int roadImgX      = 0;
		int roadRenderImgX = lineX;
		int roadRenderImgY = lineScreenY;
		int roadImgY      = blockY;
		int roadImgWidth   = 0;
	
		// The height counter is bumped before the colour test, so a closed block's stored height
		// includes the line at which the colour changed.
		m_primitiveOffroadBlockHeight++;
		
		int offroadColour = m_grassColourLast;
		
		// Alternate stripes take the second track image row and the dark grass colour
		if( ( ( lineX2 >> 16 ) & 1 ) != 0 )
		{
			offroadColour = m_grassColourDark;
			roadRenderImgX = roadRenderImgX - TRACK2_OFFSETS[roadImgY];
			roadImgWidth = TRACK2_WIDTHS[roadImgY];
			// The other stripe reads the mirrored row 63 - blockY, starting just past that row's
			// TRACK1 strip, so blockY must lie in 0..63 for both tables.
			roadImgX = TRACK1_WIDTHS[ 63 - roadImgY ];
			roadImgY = 63 - roadImgY;
		}
		else
		{
			offroadColour = m_grassColourLight;
			roadRenderImgX = roadRenderImgX - TRACK1_OFFSETS[roadImgY];			
			roadImgWidth = TRACK1_WIDTHS[ roadImgY ];
		}
		
			if( roadImgWidth > 0 )
			{
			    
				g.drawRegion( image, roadImgX, roadImgY , roadImgWidth, 1, 
						0, roadRenderImgX, roadRenderImgY, Graphics.TOP | Graphics.LEFT );
			}
		
		// Index 1 holding -1 means no block is open yet; the first sliver after a reset only
		// records where block 0 starts.
		if( m_primitiveOffroadBlocks[1] == -1 )
		{
			m_primitiveOffroadBlocks[1] = lineScreenY;
		}
		else
		{
			final int p = m_primitiveOffroadBlocksCount * (3);
			
			// Close the current block and start the next one at this line
	    	if( offroadColour != m_grassColourLast )		    		    	
	        {
		    		m_primitiveOffroadBlocks[0 + p] = m_grassColourLast;
		    			    		
		    		m_primitiveOffroadBlocks[2 + p] = m_primitiveOffroadBlockHeight;
		    		// Index 2+2 is the Y slot of the next three-int record, so the array needs
		    		// room for one record beyond the last closed one.
		    		m_primitiveOffroadBlocks[(2+2) + p] = lineScreenY;
		    		
		    		m_primitiveOffroadBlockHeight = 0;
		    		m_primitiveOffroadBlocksCount++;
	        }		    		
		}
		
    	m_grassColourLast  = offroadColour;
	}

	/**
	 * Fills each recorded colour run across the viewport, then resets the run state for the next
	 * frame.
	 */
	private void renderPrimitiveOffroad( Graphics g )
	{
		final int count = m_primitiveOffroadBlocksCount;
		final int[] tb = m_primitiveOffroadBlocks;  
		
		
		
		for( int i = 0; i < count; ++i )
		{
			final int p  = i * ( 3 );
			final int p1 = ( p + 1 );
			final int p2 = ( p + 2 );
			
			final int c  = tb[p];
			final int sY = tb[p1];
			// The record at count - 2 is stretched to the bottom of the track viewport instead of
			// using its stored height.
			final int iK = ( i != count - 2 ) ? tb[p2] : TRACK_VIEWPORT_HEIGHT - sY - VIEWPORT_TOP;
			
			g.setColor( c );
			g.fillRect( VIEWPORT_LEFT, sY, VIEWPORT_WIDTH, iK ); 
	    }
		
		m_primitiveOffroadBlocksCount = 0;
		m_primitiveOffroadBlockHeight = 0;
		// Putting -1 back in index 1 makes the next frame's first sliver open a fresh block.
		tb[1] = -1;		
	}	
	
    /**
     * Places the cars that fall within this road line's depth band at the line's screen position
     * and clip height.
     */
    private void renderCars( int lineIndex, int screenY, int screenX, int nearClipBlockDist, int farClipBlockDist, int borderHeight, int distance, int[] aspectAdjust )
    {
    	final int localCarRenderIndex = m_currCarRenderIndex;
        int renderIndex = localCarRenderIndex;
        
        final TrackObject[] carsTrackOrder = m_carsTrackOrder;
        
        

        
        final int farHorizonDistance = m_perspectiveRangesF[0];
        final int width = TRACK1_WIDTHS[ lineIndex ]<<15;
        final int lineOffset = aspectAdjust[ lineIndex ];
        

        int distToCamera = calcDistance( distance, carsTrackOrder[renderIndex].getSplineDistance() );		

        
        if( distToCamera < farHorizonDistance )
        {    	
			// Walks down the index while each car stays in (near, far]. The stop index is kept in
			// m_currCarRenderIndex so the next sliver resumes there, and a full lap of the ring
			// ends the walk.
			while( ( distToCamera > nearClipBlockDist ) && ( distToCamera <= farClipBlockDist ) )
			{
				
				final TrackObject to = carsTrackOrder[renderIndex];
				
			    if( to.isInitialised() )
	            {				
				    // TRACK1 width << 15 is half the road width in 16.16, and 0xcccc scales it by
				    // about 0.8. Example: width 100 and lateral 1.0 give 50.0 * 0.8, which
				    // truncates to 39 pixels right of screenX, before lineOffset.
				    to.setRenderPosX( screenX + ( ( MathExt.mulF( MathExt.mulF( to.getLateralPosF(), width ), 0xcccc ) >> 16 ) + lineOffset ) );
				    to.setRenderPosY( screenY );
				    to.setRenderDistF( distToCamera );
					to.setRenderClipY( borderHeight );
	            }					
	            
			    
				if( --renderIndex < 0 )
					renderIndex += carsTrackOrder.length;
				
				if( localCarRenderIndex == renderIndex )
					break;
				
				distToCamera = calcDistance( distance, carsTrackOrder[renderIndex].getSplineDistance() );
			}
        }
		
		m_currCarRenderIndex = renderIndex;
    }

    
    private void renderPlayerCar( Graphics g, TrackObject to )
    {

        final int x = to.getRenderPosX();
        final int y = to.getRenderPosY();
        
        if( m_playerCar.isCrashing() )
        {
 
		    final int playerCurrAnim = m_playerCarAnimPlayer.getAnimID();
		    
		    // Anims 90 and 91 are the tumbles that follow the crash anims
		    final boolean skipTumble = ( playerCurrAnim == 90 ) || ( playerCurrAnim == 91 );
		    
        	if( !skipTumble )
        	{
	        	// The crash direction is chosen from the sign of movement minus facing angle, and
	        	// a negative sign picks the left crash anim. Once that anim ends, the matching
	        	// tumble 90 or 91 starts and is then left running.
	        	if( ( playerCurrAnim != m_crashLeftAnimID ) && ( playerCurrAnim != m_crashRightAnimID ) )        	
	        	{
			    	final int carFacingAngle = m_playerCarFacingDirF;
			        
			    	int angleTo = MathExt.normaliseAngleRadiansF( m_playerCarMovementDirF - carFacingAngle );
		
			        m_playerCarAnimPlayer.startAnim( angleTo < 0 ? m_crashLeftAnimID : m_crashRightAnimID, 16 );        		
	        	}
	        	else
	        	{
					final boolean notFinished = m_playerCarAnimPlayer.isAnimating();
			    	
	        		if( !notFinished )
	        			m_playerCarAnimPlayer.startAnim( playerCurrAnim == m_crashLeftAnimID ? 90 : 91, 16 );        			
	        	}
        	}		        
    	    m_playerCarAnimPlayer.drawAnim( g, x, y );    	    
        }
        else
        {               	    	
		    final int playerCurrAnim = m_playerCarAnimId;
		    
			// On a front bump the spark's first three frames are drawn before the car so the car
			// covers them. Later frames, and non-front bumps, are drawn after the car further
			// down.
			if( m_playerImpactSparkAnimPlayer.isAnimating() )
		    if( m_playerBumpedFront )
		        if( m_playerImpactSparkAnimPlayer.getCurrAnimFrame() < 3 )
		    		m_playerImpactSparkAnimPlayer.drawAnim( g, m_playerImpactSparkX, m_playerImpactSparkY );
		      	
            m_playerCarAnimPlayer.startAnim( m_carAnimIDs[playerCurrAnim], 4 ); 
		    m_playerCarAnimPlayer.drawAnim( g, x, y );
		    
	        // Anim indices 0 and 8 never get brake lights.
	        if( ( playerCurrAnim != 0 ) && 
	        	( playerCurrAnim != 8 ) )
	        {
		        m_brakeLightsAnimPlayer.startAnim( m_carBrakeLightsAnimIDs[playerCurrAnim], 4 );
		        
			    if( m_playerCar.isBraking() )

		        	m_brakeLightsAnimPlayer.drawAnim( g, x, y );
	        }		        
		      	
			if( m_speedLinesAnimPlayer.isAnimating() )
			{			
				short speedLineAnimID = CAR_SPEEDLINES_ANIM_IDS[playerCurrAnim];
			
          		if( speedLineAnimID == -1 )
        		{
        			m_speedLinesAnimPlayer.setAnimating( false );
        		}	
        		else
	        	{
		            m_speedLinesAnimPlayer.startAnim( speedLineAnimID, 4 );
		    	    m_speedLinesAnimPlayer.drawAnim( g, x, y );
	        	}	
			}
		      	
			if( m_nitroAirburstAnimPlayer.isAnimating() )
			{
				m_nitroAirburstAnimPlayer.drawAnim( g, x, y );
			}	
		      	
			if( m_slipstreamAnimPlayer.isAnimating() )
			{
				// Slipstream reuses the speed-line anim IDs for the same angle index.
				short slipStreamAnimID = CAR_SPEEDLINES_ANIM_IDS[ playerCurrAnim ];			
			
				m_slipstreamAnimPlayer.startAnim( slipStreamAnimID, 4 );
			
	    	    m_slipstreamAnimPlayer.drawAnim( g, x, y );
			}
			
			if( m_boostAnimPlayer != null )
			if( m_boostAnimPlayer.isAnimating() )
			{
				short boostAnimID[] = CAR_NITRO_ANIM_IDS;
				
				// A cop player maps to 3, which no case matches, so it keeps CAR_NITRO_ANIM_IDS.
				int selectedCar = m_engine.isPlayerCop() ? 3 : m_engine.getPlayerCarIndex();
			
				switch( selectedCar )
				{
				case 2:	boostAnimID = CAR_NITRO_KOENIGSEGG_ANIM_IDS;	break;
				case 0:	boostAnimID = CAR_NITRO_PORSCHE_ANIM_IDS;		break;
				case 1:	boostAnimID = CAR_NITRO_GALLARDO_ANIM_IDS;		break;
				}
			
		        m_boostAnimPlayer.startAnim( boostAnimID[playerCurrAnim], 4 );
			    m_boostAnimPlayer.drawAnim( g, x, y );
			}
			
			if( m_smokeAnimPlayer.isAnimating() )
			{
				short smokeAnimID = CAR_SMOKE_ANIM_IDS[playerCurrAnim];
				
         		if( smokeAnimID > -1 )
           		{			          
		            m_smokeAnimPlayer.startAnim( smokeAnimID, 4 );
				    m_smokeAnimPlayer.drawAnim( g, x, y );
           		}				
			}

			if( m_dustAnimPlayer.isAnimating() )
			{
				short dustAnimID = CAR_DUST_ANIM_IDS[playerCurrAnim];
				
         		if( dustAnimID > -1 )
           		{			          
	            	m_dustAnimPlayer.startAnim( dustAnimID, 4 );
					m_dustAnimPlayer.drawAnim( g, x, y );
         		}				           		
			}

			if( ( m_playerImpactSparkAnimPlayer.isAnimating() && ( !m_playerBumpedFront ) ) ||
				( ( m_playerImpactSparkAnimPlayer.getCurrAnimFrame() >= 3 ) && m_playerImpactSparkAnimPlayer.isAnimating() ) )
			{
				m_playerImpactSparkAnimPlayer.drawAnim( g, m_playerImpactSparkX, m_playerImpactSparkY );				
			}
			
			AnimPlayer playerCarFireAnim = m_playerCar.getAnimPlayer();    	
			   
	    	// The fire anim is drawn only when the player's current frame defines fire point 0.
	    	// Its offset is added to the car's render position.
	    	if( ( playerCarFireAnim != null) && 
	    	    playerCarFireAnim.isAnimating() && 
	    		( AnimationManager.getAnimFrameFirePoint( 
	    				m_tempFirepoint, 
	    				m_playerCarAnimPlayer.getAnimID(), 
	    				m_playerCarAnimPlayer.getCurrAnimFrame(), 
	    				0 ) ) )
	    	{
	    		playerCarFireAnim.drawAnim( g, m_playerCar.getRenderPosX() + m_tempFirepoint[0], m_playerCar.getRenderPosY() + m_tempFirepoint[1] );	    		
	    	}
        }
    }    

    private void renderCar( Graphics g, TrackObject to )
    {
    	final AppEngine engine = m_engine;
    	
    	if( to.getFlags( 1 ) )
        {
		    final int appearanceID  = to.getAppearance();
		    final int carZ          = to.getRenderDistF();
					            	
            // frameID is 0..7, matching the eight entries of COP_LIGHT_ANIM_IDS.
            final int frameID = getOpponentCarFrameFromDistance( carZ );

            // Oncoming cars and roadblocks face the camera
            final short drawAnimID = ( to.getObjectType() == 7 ) || 
            						 ( to.getObjectType() == 9 )
            							      ? engine.getCpuCarOncomingAnimID( appearanceID )
            							      : engine.getCpuCarAnimID( appearanceID );
        	
            AnimationManager.drawAnimFrame( g, drawAnimID, 
                                    frameID, 
                                    to.getRenderPosX(), 
                                    to.getRenderPosY() );

            
			final AnimPlayer copCarlights = to.getAnimPlayer();
			

			if( copCarlights != null ) 
	    	{
				// Only appearance 3 carries cop lights
				if( appearanceID != 3 )
					return;
				
				final short copLightAnimID = COP_LIGHT_ANIM_IDS[frameID];
				 
				final int carState = to.getState();
				
				// Lights are not drawn while the car is in state 1 or 2.
				if( carState != 1 &&
					carState != 2 )				
				{
		   			copCarlights.startAnim( copLightAnimID, 4 );
		   			
		   			AnimationManager.getAnimFrameFirePoint( m_tempFirepoint, drawAnimID, frameID, 0 );
		   			
		   			copCarlights.drawAnim( g, to.getRenderPosX() + m_tempFirepoint[0], to.getRenderPosY() + m_tempFirepoint[1] );
				}
	    	}
			
			
        }
        else
        {
			final boolean colliding = to.isAnimatingCollision();
		    
		    
			final short animID = engine.getObjectAnimID( to.getObjectType(), colliding );
			
            AnimationManager.drawAnimFrame( g, animID,
                                    getOpponentCarFrameFromDistance( to.getRenderDistF() ),
                                    to.getRenderPosX(), 
                                    to.getRenderPosY() );
        }
    }

    /**
     * Draws cars and static objects between the first and current render indices of both rings.
     */
    private void renderDrawList( Graphics g )
    {       
        int lastClipHeight = 0;
        
        int remainingCarsCount = 0;
        int renderIndex        = m_firstCarRenderIndex;
        int staticObjCount     = 0;
        int staticObjIndex     = m_firstStaticObjRenderIndex;  
        
        
        final TrackObject[] carsTrackOrder = m_carsTrackOrder;

        g.setClip( VIEWPORT_LEFT, VIEWPORT_TOP, VIEWPORT_WIDTH, TRACK_VIEWPORT_HEIGHT );
        
        if( m_firstCarRenderIndex >= 0 )
        {
        	// Equal first and current indices give the whole ring rather than zero, so every car
        	// is merged.
        	remainingCarsCount = m_firstCarRenderIndex - m_currCarRenderIndex;
        	
  		
        	if( remainingCarsCount <= 0 ) 
    			remainingCarsCount = remainingCarsCount + carsTrackOrder.length; 
        }
        
        if( m_firstStaticObjRenderIndex >= 0 )
        {
        	staticObjCount = m_firstStaticObjRenderIndex - m_currStaticObjRenderIndex; 
        	
        	if( staticObjCount <= 0 )
        		staticObjCount += 100;
        }


        // Merge cars and static objects, drawing the furthest first
        while( ( remainingCarsCount > 0 ) || ( staticObjCount > 0 ) )
        {
        	TrackObject to = null;
        	int staticObjType = -1;
        	
        	boolean renderCar = true;
        	
        	if( ( remainingCarsCount > 0 ) && ( staticObjCount > 0 ) )
        	{
        		final int[] staticObj = m_staticTrackObjects[staticObjIndex];
        		
        		final int staticObjViewDist = staticObj[ 6 ];
        		
				final int carRenderDistF = carsTrackOrder[ renderIndex ].getRenderDistF();
        		
        		
        		// Ties go to the static object, so a car is drawn first only when it is strictly
        		// further away.
        		if( carRenderDistF <= staticObjViewDist )
        		{
        			renderCar = false;
        		}            		
        	}
        	else
        	if( staticObjCount > 0 )
        	{
        		renderCar = false;
        	}

    		if( renderCar )
    		{    			
        		to = carsTrackOrder[renderIndex];       			        			
        		
        		--remainingCarsCount;
            	
        		if( --renderIndex < 0 )
            		renderIndex += carsTrackOrder.length;
    		}
    		else
    		{
        		staticObjType = staticObjIndex;
        		
        		--staticObjCount;                		
        		
        		if( --staticObjIndex < 0 )
            		staticObjIndex += 100;
    		}

    		if( to != null )
    		{
	        	final int carBorderHeight = to.getRenderClipY();
	        	
				// The clip changes only when a car's clip height differs. Static objects are drawn
				// with whatever clip the last car left.
				if( lastClipHeight != carBorderHeight ) 
		        {

		    	    lastClipHeight = carBorderHeight;
		    	    g.setClip( VIEWPORT_LEFT, VIEWPORT_TOP, VIEWPORT_WIDTH, TRACK_VIEWPORT_HEIGHT - lastClipHeight );
		        }        		
	            
			    if( renderCar && to.isInitialised() && ( to.isVisible() ) )
	            {
	            	if( to.getObjectType() == 0 )
	            	{
	            		renderPlayerCar( g, to );
	            	}	
	            	else
	            	{
	            		renderCar( g, to );
	            	}
	            }        		
    		}
    		else
    		if( staticObjType != -1 )
    		{
            	renderStaticObj( g, staticObjType );
    		}
        }
    }


    /**
     * Maps an angle to one of nine anim indices, so the limits must ascend from 01 to 04. Negative
     * bounds are exclusive and positive ones inclusive: exactly -limit04 gives 1, exactly limit04
     * gives 7, and index 4 covers -limit01..limit01.
     */
    private int getAnimIDIndexFromAngle( int angle )
    {
        if( angle < -m_carAngleLimit04F )
        	return 0;
        	
        
        if( angle < -m_carAngleLimit03F )
        	return 1; 
        
        if( angle < -m_carAngleLimit02F )        	
        	return 2;
            
        if( angle < -m_carAngleLimit01F )
            return 3;
            
        if( angle <= m_carAngleLimit01F )
            return 4;
            
        if( angle <= m_carAngleLimit02F )        
        	return 5;

        if( angle <= m_carAngleLimit03F )
        	return 6;
            
        if( angle <= m_carAngleLimit04F )
        	return 7;
        
        return 8;
    }
    
    private final void DEBUG_OPP_DIST_FRAME( int dist, int distF, int frameIndex )
	{
	}	
	
	private int getOpponentCarFrameFromDistance( int oppCarDistFromCam )
	{
		int frameIndex;
		
		// Thresholds descend, so the frame grows as the car nears: 0 beyond FRAME1, 7 at or within
		// FRAME7. A distance equal to a threshold takes the nearer frame.
		if( oppCarDistFromCam > OPP_CAR_DISTANCE_FRAME1 )
		{
			DEBUG_OPP_DIST_FRAME( oppCarDistFromCam, OPP_CAR_DISTANCE_FRAME1, 0 ); 
			
			frameIndex = 0;
		}
		else
        if( oppCarDistFromCam > OPP_CAR_DISTANCE_FRAME2 )
        {
        	DEBUG_OPP_DIST_FRAME( oppCarDistFromCam, OPP_CAR_DISTANCE_FRAME2, 1 );
        	
        	frameIndex = 1;
        }
        else
        if( oppCarDistFromCam > OPP_CAR_DISTANCE_FRAME3 )
        {
        	DEBUG_OPP_DIST_FRAME( oppCarDistFromCam, OPP_CAR_DISTANCE_FRAME3, 2 );        	
            frameIndex = 2;
        }
        else
        if( oppCarDistFromCam > OPP_CAR_DISTANCE_FRAME4 )
        {            	
        	DEBUG_OPP_DIST_FRAME( oppCarDistFromCam, OPP_CAR_DISTANCE_FRAME4, 3 );        	
            frameIndex = 3;
        }
        else
        if( oppCarDistFromCam > OPP_CAR_DISTANCE_FRAME5 )
        {
        	DEBUG_OPP_DIST_FRAME( oppCarDistFromCam, OPP_CAR_DISTANCE_FRAME5, 4 );        	
            frameIndex = 4;
        }
        else
        if( oppCarDistFromCam > OPP_CAR_DISTANCE_FRAME6 )
        {
        	DEBUG_OPP_DIST_FRAME( oppCarDistFromCam, OPP_CAR_DISTANCE_FRAME6, 5 );        	
            frameIndex = 5;
        }
        else
        if( oppCarDistFromCam > OPP_CAR_DISTANCE_FRAME7 )
        {
            DEBUG_OPP_DIST_FRAME( oppCarDistFromCam, OPP_CAR_DISTANCE_FRAME7, 6 );        	
        	frameIndex = 6;
        }
        else
        {
        	DEBUG_OPP_DIST_FRAME( oppCarDistFromCam, -1, 7 );        	
        	frameIndex = 7;
        }
		
        return frameIndex;    
	}
	
	/**
	 * Returns the slope under the player, blended towards the next node's slope near it.
	 */
	private int getCarSlope()
    {
	    final NonUniformSpline trackRail = m_trackRailSpline;
        
    	final int playerDist = m_playerCar.getSplineDistance();
    	
    	final int railPlayerIndex = trackRail.getNodeAtDistance( playerDist );
    	final int[] trackNodeSlopes = m_trackNodeSlope;
    	
    	// On the last node the next boundary is the lap end, and the next slope wraps to node 0.
    	final int line2Dist = ( railPlayerIndex + 1 == trackRail.getNodeCount() ) ? trackRail.getMaxDistance() : trackRail.getDistanceAtNode( railPlayerIndex + 1 );

    	// Blend towards the next node's slope over the last stretch before it
    	final int slopeInterpolation = 0x50000;  
    	final int carFutureDist = line2Dist - playerDist;
    	
    	int retSlope;
    	
    	if( carFutureDist <= slopeInterpolation )
    	{
	    	final int currLineSlope = trackNodeSlopes[railPlayerIndex];
	    	final int nextLineSlope = ( railPlayerIndex == trackRail.getNodeCount() - 1 ) ? trackNodeSlopes[0] : trackNodeSlopes[ railPlayerIndex + 1 ];
	    	
	    	final int twaek = slopeInterpolation - carFutureDist;
	
	    	// Linear blend over the final 0x50000. Example: 0x28000 before the next node gives
	    	// twaek 0x28000 and weight 0.5, the midpoint of the two slopes. At 0x50000 the weight
	    	// is 0.
	    	retSlope = currLineSlope + MathExt.mulF( nextLineSlope - currLineSlope, MathExt.divF( twaek, slopeInterpolation ) );
    	}
    	else
    	{
    		retSlope = trackNodeSlopes[railPlayerIndex];
    	}
    		
    	return retSlope;
    }

    private int calcDistance( int cameraDistAlongSpline, int objDistAlongSpline )
	{
    	
		// Distances wrap at the lap end. Example: with max 1000, camera 900 and object 100, the
		// object is 200 ahead, never behind.
		int distToCamera = objDistAlongSpline - cameraDistAlongSpline;
		
		if( distToCamera < 0 )
		{
			distToCamera = distToCamera + m_trackRailSpline.getMaxDistance();
		}
		
		return distToCamera;
	}
    
    
	private int getFurthestVisibileCarTrackOrder()
	{
		final int cameraDistAlongSpline = m_viewPosF;
		
    	final int RANGE_DISTANCE = m_perspectiveRangesF[0];
    	

    	int distClosest = -1;
	    
	    int idxClosest = -1;
	    
	    final TrackObject[] carsTrackOrder = m_carsTrackOrder;
	    
	    
	    // Assumes at least 30 entries in m_carsTrackOrder. Keeps the largest in-range distance,
	    // later index on ties, and returns -1 when no car is in range.
	    for( int i = 0; i < 30; i++ )
	    {
	    	final int	distToCamera = calcDistance( cameraDistAlongSpline, carsTrackOrder[i].getSplineDistance() );

	    	
	    	if( ( distToCamera <= RANGE_DISTANCE ) &&  
	        	( distToCamera >= distClosest ) )
	    	{
	    		distClosest = distToCamera; 
	    		idxClosest  = i;  
	    	}
	    }
		
		return idxClosest;
	}
	 
	private void showEventTutorial()
	{
		// Pushes flow state 57 at most once per scene instance, and only for an event type other
		// than 7 that the engine does not yet know.
		if ( m_eventType != 7 )
			if ( !m_engine.isEventTypeKnown( m_eventType ) )
				if ( !m_eventTutorialShown )
				{
					m_eventTutorialShown = true;
					m_flowManager.transitionPush( 57 );	
				}		
	}


}
