package game;

import com.ea.sdk.SDKString;

import constants.FlowConstants;
import generic.MathExt;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class SceneGame extends Scene implements FlowConstants {
	// Sky gradient colours per track environment, from the horizon upwards
	private static final int[][] SKYGRADIENTS = {
		{7708660, 7052529, 6133742, 5870828, 5738467, 5474519},
		{7183592, 6723040, 6656224, 5867226, 4815573, 3828937},
		{15705993, 15048327, 14062983, 12880775, 11436680, 10518150},
	};

	// Duration of the race intro
	private int m_introDurationF;
	// The packed track image
	private Image m_imgTrackPacked;
	// The heights of the vertical slices of the sections that make up the track
	private int[] m_slopeSourceHeights;
	// The starting y position relative to the bottom of the screen for each slope section
	private int[] m_slopeDestYs;
	// The number of sections making up the slope
	private int m_numSlopeSections;
	// Current player car slope
	private int m_playerCarSlopeCurr;
	// Offset of the edge of the track per vertical slice
	private int[] m_trackBendOffsets;

	private Image m_imgSkyline;

	private int m_renderCityOffsetXF;

	private int m_firstCarRenderIndex;
	private int m_currCarRenderIndex;
	private int m_currStaticObjRenderIndex;
	private int m_firstStaticObjRenderIndex;
	
	private int[] m_perspectiveRangesF;
	
	// Time spent in the race intro so far
	private int m_raceIntroTotalTime;	

	// Camera position along the track
	private int m_viewPosF;
	
	// Viewport coords of the screen
	private static int VIEWPORT_LEFT;
	private static int VIEWPORT_TOP;
	private static int VIEWPORT_WIDTH;
	private static int VIEWPORT_CENTRE_X;
	
	// For tutorial(s): the amount of boost expected from the next event
	private int m_tutorialBoostToGain;
	
	private int m_eventType;
	private int[] m_cameraShakeOffset;
	
	private TrackObject m_playerCar;
	private int m_boostGaugeLevelF;
	private int m_boostFlashTime;
	private static int TRACK_VIEWPORT_HEIGHT;
	private static short[] TRACK1_WIDTHS;
	private static short[] TRACK1_OFFSETS;
	private int m_bestLapTime;
	private int m_profileAggression;
	private int m_profilePrecision;
	private int m_profileAggressionMultiplier;			// Increased when the aggression opponent changes in quick succession
	private int m_profileAggressionMultiplierTime;		// Time left before the multiplier resets
	private TrackObject m_profileAggressionOpponent;			// Last opponent that counted towards the multiplier
	private NonUniformSpline m_trackRailSpline;
	private int m_pursuitLevel;
	private int m_numObjectsDestroyed;
	private int m_patrolCriminalsCaught;
	private int m_scoreState;
	private static int HUD_STYLE_STARS_DURATION = 1000;
	private int m_hudMedalFlashTime;
	

	private int m_careerBountyReward;
	private int m_careerExtraBounty;
	private SDKString m_personalityMessage;								// Status text built from a '\0' placeholder
	private int m_racingLineCurvature;
	private int m_racingLineState;	// 0 = just started again, -1 = failed
	private int m_racingLineTimeInside;
	private int m_racingLineTimeOutside;
	private boolean isBusted;


	private byte getEventStars()
	{
		int stars = 0;
		// Convert the rank into flat stars : 0,1,3,7
		switch( getProfileRank() )
		{
					// 1, 3 and 7 are 1, 2 and 3 low bits set, so each medal's stars include the
					// lower ones'.
					case 1: 	// Bronze
						stars = 1;
						break;
					case 2: 	// Silver
						stars = 3;
						break;
					case 3: // Gold
						stars = 7;
						break;
					default:	// Fail
						stars = 0;
						break;
		}
		return (byte) stars;
	}

	private void flashHUDMedal()
	{
		m_hudMedalFlashTime = HUD_STYLE_STARS_DURATION;
	}

	private void updateHUDMedal(int timeDelta)
	{
		// Counts down only while non-negative, so the timer ends just below 0.
		if( m_hudMedalFlashTime >= 0 )
		{
			m_hudMedalFlashTime -= timeDelta;
		}
	}

	private void eventOver()
	{
		System.out.println("HERE EVENT IS OVERS.....................&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&");
		AppEngine m_engine = this.m_engine;

		this.m_engine.setTrophyNottificationEnabled( false );

		if( m_engine.isCurrentRaceCareer() )
		{
			byte eventIndex = m_engine.getCurrentRaceEventIndex();
			m_engine.getEventReward( eventIndex, m_engine.rmsGetEventRank( eventIndex ) );

			byte eventRank = getProfileRank();
			// update bounty
			m_careerBountyReward = Math.max( 0, m_engine.getEventReward( eventIndex, eventRank ) + m_careerExtraBounty );	// additional reward/fine

			if( SceneMenu.bonus_mp )
				m_careerBountyReward *=2;

			m_engine.increaseBounty( m_careerBountyReward );

			if( getEventSuccess() )
			{
				m_engine.completeEvent( this.m_engine.getCurrentRaceEventIndex() );
			}

			m_engine.rmsAddDriverProfile( m_profileAggression, m_profilePrecision, eventRank );
			m_engine.rmsSetEventAwards( eventIndex, getEventStars() );	// medal awarded by this event

			m_engine.submitEventRank( eventRank );
			m_engine.setRaceRank( eventRank );

			// Busted races submit no best race or lap time.
			if( ! isBusted )
			{
				m_engine.submitBestRaceTime( getRaceDuration() );
				m_engine.submitBestLapTime( m_bestLapTime );
			}

			m_engine.setRaceTime( getRaceDuration() );

			// Additional trophy submissions
			switch( m_eventType )
			{
				case 3:
					m_engine.submitTrackSpeedcameraTotal( getTotalCameraSpeed() );
					break;
				case 6:
					m_engine.submitTrackPatrolTicket( m_patrolCriminalsCaught );
					break;
				default:
					break;
			}
		}

		m_engine.saveRMSGameData();
	}

	private boolean getEventSuccess()
	{
		// Cheat 5 forces failure, and it wins over cheat 4.
		if( m_engine.cheatUsed( 5 ) )
			return false;
		if( m_engine.cheatUsed( 4 ) )
			return true;
		return (getProfileRank() != -1 );
	}

	private byte getProfileRank()
	{
		int eventRank = -1;
		int eventType = m_eventType;
		int racePos = m_playerCar.getRacePos();

		byte eventIndex = m_engine.getCurrentRaceEventIndex();
	
		boolean isPursuitEvent = m_engine.isCopModeEvent(eventIndex);
		// A rank is given only while the pursuit level stays in range: above -6553600 (-100.0) in
		// pursuit events, with type 6 exempt, or below 6553600 (100.0) otherwise. Out of range,
		// the rank stays -1, which is a fail.
		if( (isPursuitEvent && ( m_pursuitLevel > -6553600 || eventType == 6 ))
				|| (!isPursuitEvent && m_pursuitLevel < 6553600) )
		{
			switch( eventType )
			{
			case 0:
			case 1:
			case 2:
				// racePos 0 is first place, which gives rank 3. Fourth place or lower gives -1.
				eventRank = ( racePos == 0 ? 3 : ( racePos == 1 ? 2 : ( racePos == 2 ? 1 : -1 ) ) );
				break;
			case 3:
				{
					int totalSpeed = getTotalCameraSpeed();
					int[] eventParamsF = m_engine.getEventParamsF(m_engine.getCurrentRaceEventIndex());
					// Thresholds are tested from params[2] down and are 16.16 values cut to whole
					// numbers. Reaching params[2] gives rank 3.
					eventRank = ( totalSpeed >= ( eventParamsF[2] >> 16 ) ? 3 : ( totalSpeed >= ( eventParamsF[1] >> 16 ) ? 2 : ( totalSpeed >= ( eventParamsF[0] >> 16 ) ? 1 : -1 ) ) );
				}
				break;
			case 4:
			case 5:
				{
					// 61999 ms becomes 61000. Thresholds are whole seconds times 1000, so
					// finishing inside the limit's last second still counts.
					int tLapCumulative = getRaceDuration() / 1000 * 1000;	// granularity - 1s
					int[] eventParamsF = m_engine.getEventParamsF(m_engine.getCurrentRaceEventIndex());

					eventRank = ( tLapCumulative <= ( eventParamsF[2] >> 16 ) * 1000 ? 3 : ( tLapCumulative <= ( eventParamsF[1] >> 16 ) * 1000 ? 2 : ( tLapCumulative <= ( eventParamsF[0] >> 16 ) * 1000 ? 1 : -1 ) ) );
				}
				break;
			case 6:
				{
					int[] eventParamsF = m_engine.getEventParamsF(m_engine.getCurrentRaceEventIndex());

					eventRank = ( m_patrolCriminalsCaught >= (eventParamsF[2] >> 16) ? 3 : ( m_patrolCriminalsCaught >= ( eventParamsF[1] >> 16) ? 2 : ( m_patrolCriminalsCaught >= (eventParamsF[0] >> 16) ? 1 : -1 ) ) );
				}
				break;
			default:
				break;
			}
		}
		return (byte)eventRank;
	}


	// Process generic event ids from scoring track milestones, crashes etc
	public void processTrackEvent( int evt )
	{
		processTrackEvent( evt, 0 );
	}

	public void processTrackEvent( int evt, int data )
	{
		int bountyAdded = 0;
		int boostAdded = 0;
		int eventMessageId = 0;
		boolean oncePerRace = false;
		
		switch( evt )
		{
		case 1:
			if( m_engine.isPlayerCop() )
			{
				boostAdded = 0;
				bountyAdded -= 10;
				eventMessageId = 249;
			}
			else
			{
				boostAdded = 655360;
				bountyAdded += 10;
				eventMessageId = 249;
			}
			break;
		case 2:
			{
				int micCost = m_engine.getObjectCost( data );
				if( m_engine.isPlayerCop() )
				{
					boostAdded = 0;
					bountyAdded -= micCost;
					eventMessageId = 268;
				}
				else
				{
					boostAdded = 327680;
					bountyAdded += micCost;
					eventMessageId = 269;
				}
				m_numObjectsDestroyed++;
				m_engine.updateTrophyData( 8388608, 1 );
			}
			break;
		case 3:
			if( !m_engine.isPlayerCop() )
			{
				boostAdded = 1310720;
				bountyAdded += 50;
				eventMessageId = 253;
			}
			else
			{
				boostAdded = 0;
				bountyAdded -= 50;
				eventMessageId = 271;
			}
			break;
		case 4:
			// While crashing, this event gives no bounty, message or trophy count.
			if( m_playerCar.isCrashing() )
			{
				break;
			}

			if( m_engine.isPlayerCop() )
			{
				bountyAdded -= 20;
				boostAdded = 0;
				eventMessageId = 271;
			}
			// The trophy counts for cops too. The cop's -20 is then kept, because the case 6 block
			// below is for non-cops only.
			m_engine.updateTrophyData( 4, 1 );
			// falls through
		case 6:
			if( !m_engine.isPlayerCop() )
			{
				switch( data )
				{
					case 0:
					case 1:
					case 2:
					case 6:
						bountyAdded += 20;
						break;
					case 7:
						// Data 7 gives no bounty. Values not listed keep what case 4 left.
						bountyAdded = 0;
						break;
					default:
						break;
				}
				eventMessageId = 267;
				oncePerRace = true;
			}
			break;
		case 5:
			if( !m_engine.isPlayerCop() )
			{
				boostAdded = 3276800;
				bountyAdded += 500;
				eventMessageId = 255;
			}
			else
			{
				boostAdded = 0;
				bountyAdded -= 500;
				eventMessageId = 271;
			}
			break;
		case 7:
			if( m_engine.isPlayerCop() )
			{
				bountyAdded = 0;
				boostAdded += 6553600;
				eventMessageId = 246;
			}
			m_engine.updateTrophyData( 1024, 1 );
			break;
		default:
			break;
		}

		if( boostAdded != 0 )
		{
			if( !isBoostAvailable() )
			{
				boostAdded = 0;	// no boost yet
			}

			int boostGaugeLevelF_new = m_boostGaugeLevelF + boostAdded;

			// The tutorial counter drops by the boost before the cap, and by 0 when boost is not
			// yet available.
			m_tutorialBoostToGain -= boostAdded;

			// Max out gauge:
			if( boostGaugeLevelF_new > 6553600 )
			{
				// Boost and gauge are 16.16 values. The gauge caps at 6553600 (100.0), so a +10.0
				// at 95.0 only reaches 100.0.
				boostGaugeLevelF_new = 6553600;
			}

			// If changed, flash
			if( boostGaugeLevelF_new != m_boostGaugeLevelF )
			{
				// It flashes only when the level really moved, so a full gauge does not flash.
				m_boostFlashTime = 1000;
				m_boostGaugeLevelF = boostGaugeLevelF_new;
			}
			
			// Only show boost message if we didn't get bounty
			if( bountyAdded == 0 )
			{
				setCustomMessageText( eventMessageId, true );
			}
		}

		if( bountyAdded != 0 )
		{
			// In score state 2, once-per-race events add bounty but leave the personality message
			// as it is.
			if( m_scoreState == 2 && oncePerRace )
				addBountyScore( bountyAdded );
			else
			{
				addBountyScore( bountyAdded );
				if( eventMessageId != 0 )
				{
					m_personalityMessage = new SDKString( "\\0" );
					m_personalityMessage = m_personalityMessage.replaceFirst( m_textManager.getString( eventMessageId ) );
				}
			}
		}	
	}

	private void setAggressionOpponent( TrackObject trackObject )
	{
		// A new opponent raises the multiplier 1→3→5 if there was a previous opponent. After 5 it
		// drops back to 1. Every change restarts the 5000 ms window.
		if( trackObject != m_profileAggressionOpponent )
		{
			if( (m_profileAggressionOpponent != null) && (m_profileAggressionMultiplier < 5) )
				m_profileAggressionMultiplier += 2;
			else if( m_profileAggressionMultiplier == 5 )
				m_profileAggressionMultiplier = 1;

			m_profileAggressionMultiplierTime = 5000;
			m_profileAggressionOpponent = trackObject;
		}
	}

	private void updateAggressionMultiplier( int timeDelta )
	{
		if( m_profileAggressionMultiplierTime > 0 )
		{
			m_profileAggressionMultiplierTime -= timeDelta;
			// On timeout the chain resets and the timer parks at 0, so this runs once.
			if( m_profileAggressionMultiplierTime < 0 )
			{
				m_profileAggressionOpponent = null;
				m_profileAggressionMultiplierTime = 0;
				m_profileAggressionMultiplier = 1;
			}
		}
	}

	private void updatePlayerRaceLineCheck( int curvature, boolean isInside, boolean isOffRoad, boolean wasCrashed )
	{
		// Any change of curvature restarts the counts. The -1 state stays until the curvature
		// changes.
		if( curvature != m_racingLineCurvature )
		{
			m_racingLineCurvature = curvature;
			m_racingLineState = 0;
			m_racingLineTimeInside = 0;
			m_racingLineTimeOutside = 0;
		}

		// Straight track, curvature 0, is not tracked.
		if( curvature == 0 )
		{
			return;
		}


		if( wasCrashed || isOffRoad )
		{
			m_racingLineState = -1;
		}

		if( isInside )
		{
			m_racingLineTimeInside++;
		}
		else 
		{
			m_racingLineTimeOutside++;
		}
	}

	private final int getRaceDuration()
	{
		int ret;
		switch( m_eventType )
		{
		case 2:
			{
				// In type 2 events the time is only the current lap until one lap is done.
				if( m_playerCar.getNumLapsCompleted() == 0 )
				{
					ret = m_playerCar.getCurrentLapTime();
				}
				else if( ! m_playerCar.hasFinishedRace() )
				{
					ret = m_playerCar.getCumulativeLapTimes() + m_playerCar.getCurrentLapTime();
				}
				else
				{
					// Once finished, the running lap timer is not added.
					ret = m_playerCar.getCumulativeLapTimes();
				}
			}
			break;
		default:
			{
				ret = m_playerCar.getCumulativeLapTimes() + m_playerCar.getCurrentLapTime();
			}
			break;
		}

		return ret;
	}
		
	private void DEBUG_POSTRACE( String debug )
	{
	}

	private void render2D( Graphics g )
	{
		// Everything below is clipped to the track viewport, and the clip is reset to the full
		// 176x208 screen at the end.
		g.setClip( VIEWPORT_LEFT, VIEWPORT_TOP, VIEWPORT_WIDTH, TRACK_VIEWPORT_HEIGHT );

		adjustViewpoint();

		renderSky(g);
		
		AppEngine.timerBegin();
		renderTrack( g );
		AppEngine.timerEnd( "renderTrack" );

		AppEngine.timerBegin();
		renderDrawList( g );
		AppEngine.timerEnd( "renderDrawList" );

		// Render race position indicator
		if( m_flowManager.getCurrentState() == 50
				|| m_flowManager.getCurrentState() == 58 )
		{
			// Position indicators are drawn only in flow states 50 and 58.
			renderRaceIndicators( g );
		}

		// Unclip for any Menu stuff
		g.setClip( 0, 0, 176, 208 );	
	}

	// Draws bands of doubling height upwards from the bottom of the box, one per colour
	private void renderCurvedGradientBox( Graphics g, int colours[], int x, int y, int width, int height )
	{
		// Band heights are 3, 6, 12, 24, 48 and 96, 189 rows for six colours. The last colour then
		// fills a further 192 rows. Rows outside the clip are dropped.
		int N = colours.length;
		int halfY = 3;
		int currY = height - halfY;

		for( int i=0; i<N; i++ )
		{
			// Splits 0xRRGGBB into its components.
			g.setColor( ( colours[i] & 0xff0000 ) >> 16, ( colours[i] & 0xff00 ) >> 8, colours[i] & 0xff );
			g.fillRect( x, currY, width, halfY );

			halfY <<= 1;
			currY -= halfY;
		}

		// Final strip in the last colour
		g.fillRect( x, currY, width, halfY );
	}

	private void renderSky( Graphics g )
	{
			final Image imgSkyline = m_imgSkyline;

			// The skyline bottom moves 32 px (2097152 is 32.0) per 1.0 of slope away from 65536,
			// rounded by +32768. A slope of 98304 (1.5) puts it 16 px lower.
			final int	skylineWidthPX = imgSkyline.getWidth();
			final int	skylineHeightPX = imgSkyline.getHeight();
			// Bottom of the skyline, drifting with the player's slope
			int skylineWorldShiftedYPX = VIEWPORT_TOP + TRACK_VIEWPORT_HEIGHT - 64
						+ ( MathExt.mulF( m_playerCarSlopeCurr - 65536, 2097152 ) + 32768 >> 16 );

			int maxSlopeY = 0;
			int[] slopeDestYs = this.m_slopeDestYs;

			for( int i=0; i<m_numSlopeSections; i++ )
			{
				if( slopeDestYs[i] > maxSlopeY )
					maxSlopeY = slopeDestYs[i];
			}

			// Stops the skyline from rising above TRACK_VIEWPORT_HEIGHT - maxSlopeY, the top of
			// the highest track section.
			if( skylineWorldShiftedYPX < ( TRACK_VIEWPORT_HEIGHT - maxSlopeY))
			{
				skylineWorldShiftedYPX = TRACK_VIEWPORT_HEIGHT - maxSlopeY;
			}

			// Fill the sky above the skyline image
			int skylineTopPX = skylineWorldShiftedYPX - skylineHeightPX;
			if( skylineTopPX > VIEWPORT_TOP )
			{
				int colorCategory = m_engine.getTrackEnvironment();
				renderCurvedGradientBox( g, SKYGRADIENTS[ colorCategory ], 0, VIEWPORT_TOP, VIEWPORT_WIDTH, ( skylineTopPX-VIEWPORT_TOP )	);
			}

			// Auto-scroll synchronised with road, allowing for camera shake; wrap into the image width
			int xend = ( m_renderCityOffsetXF >> 16 ) -m_cameraShakeOffset[0];
			while( xend < 0 ) xend += skylineWidthPX;
			while( xend >= skylineWidthPX ) xend -= skylineWidthPX;

			// Tile the skyline across the viewport
			int offset = 0;
			// xend is wrapped into [0, width). The first piece runs from xend to the image edge,
			// then whole images follow. With width 128, xend 100 and a 176 px viewport, the pieces
			// start at x 0, 28 and 156.
			do
			{
				g.drawRegion( imgSkyline, xend, 0, skylineWidthPX-xend, skylineHeightPX, 0, offset, skylineWorldShiftedYPX, Graphics.LEFT|Graphics.BOTTOM );
				offset += ( skylineWidthPX - xend );
				xend = 0;
			}
			while( offset < VIEWPORT_WIDTH );
	}

	private void renderTrack( Graphics g )
	{
	    if(m_raceIntroTotalTime < m_introDurationF )
	    	calcIntroSlopeHeights();	   
	    else 
	    {
	    	// Absolute heights for the current track sections
	    	fillSlopeArray();
	    	
	    	// Calculate the destination y values of each of the sections
	    	calcSlopeHeights();
	    }
		
		renderPrimitiveOffroad(g);

		m_firstCarRenderIndex = getFurthestVisibileCarTrackOrder();
		m_currCarRenderIndex = m_firstCarRenderIndex;
		m_firstStaticObjRenderIndex = getFurthestVisibileStaticObjTrackOrder();
		m_currStaticObjRenderIndex = m_firstStaticObjRenderIndex;

		// Player car offset to the track centre-line, scaled to screen pixels
		int posX = MathExt.mulF( MathExt.mulF( m_playerCar.getLateralPosF(), TRACK1_WIDTHS[ 32 ] << 15 ) + 32768, 52428 ) >> 16;

		// Starting x line to draw to..
		posX = m_cameraShakeOffset[0] -posX +VIEWPORT_CENTRE_X;
		
		// sectionStart is the running sum of the section heights already drawn. Sections are
		// walked from the last index down to 0, while slice indices start at 0 and count up.
		int sectionStart = 0;		// first vertical slice of the current section
		int trackOrderBase = sectionStart;
		
		final int[] perspectiveF = this.m_perspectiveRangesF;
		final int[] trackDestYs = this.m_slopeDestYs;
		final int[] trackHeights = this.m_slopeSourceHeights;
		final int trackDistanceLimit = m_trackRailSpline.getMaxDistance();
		final Image trackImage = m_imgTrackPacked;
		final int posYF = m_viewPosF;
		// 78643/65536 is about 1.2 times the camera position.
		final int trackProjectionVal = MathExt.mulF( posYF, 78643 );
		final int[] trackBendOffsets = this.m_trackBendOffsets;
		
		// start from the bottom of the array and work back up
		for( int spanId = m_numSlopeSections -1; spanId >= 0; spanId-- )
		{
			final int tHeight = trackHeights[ spanId ];
			// Sections with zero or negative height are skipped and do not advance sectionStart.
			if( tHeight <= 0 )
				continue;

			int nextPercF_Previous = perspectiveF[ trackOrderBase ];
			// Ensure we stay within the array bounds
			int nextPercF = 0;
			if( trackOrderBase < 63 )
				nextPercF = perspectiveF[ trackOrderBase +1 ];

			int otY = trackDestYs[ spanId ];
			
			// Occluder: the lowest-indexed earlier section that is higher than this one
			int occluder = 0;
			if( spanId > 0 )
			{
				for( int currNeb = spanId-1; currNeb >= 0; currNeb-- )
				{
					if( trackDestYs[currNeb] > trackDestYs[spanId] )
						occluder = trackDestYs[currNeb];
				}
			}

			// Every section restarts at its own first slice, whatever the previous section's loop
			// stopped at.
			trackOrderBase = sectionStart;
			int trackcolNext = 0;
			if( spanId > 0 )
				trackcolNext = trackDestYs[ spanId-1 ];

			// Diff in screen y from start to end of this section
			int delta = otY - trackcolNext;
			// This steps slices against screen lines with integer error terms, like line drawing.
			// vi starts at tHeight, each step adds 2*tHeight or 2*delta, and the other amount is
			// subtracted when it overflows. With 4 slices over 8 lines, vi goes 4, 12, 20→4…, so
			// one slice is used every 2 lines.
			int vi = tHeight;
			int derror = tHeight <<1;
			int oerror = delta << 1;
			int y0 = VIEWPORT_TOP + TRACK_VIEWPORT_HEIGHT - otY;
			int yEnd = y0 + delta;

			if( delta > 0 )
			{
				if( tHeight < delta )
				{
					// More screen lines than slices: stretch the slices
					for( ; y0 < yEnd; y0++ )
					{
						renderTrackSliver(g, trackImage, trackOrderBase, y0, nextPercF, posX, trackDistanceLimit, trackProjectionVal, trackBendOffsets);

						vi += derror;
						if( vi >= oerror )
						{
							if( m_currCarRenderIndex >= 0 )
							{
								renderCars(trackOrderBase, y0, posX, nextPercF, nextPercF_Previous, occluder, posYF, trackBendOffsets);
							}
							if( m_currStaticObjRenderIndex >= 0 )
							{
								renderStaticObjs( trackOrderBase, y0, posX, nextPercF, nextPercF_Previous, occluder, posYF, trackBendOffsets);
							}

							vi -= oerror;
							trackOrderBase++;

							// Pre-emptively get the vals for the next slice
							nextPercF_Previous = nextPercF;
							if( trackOrderBase < 63 )
								nextPercF = perspectiveF[ trackOrderBase +1 ];
							else
								nextPercF = 0;
						}
					}
				}
				else
				{
					// More slices than screen lines: skip slices
					while( y0 < yEnd )
					{
						// Clamp to the last slice for each remaining y
						if( trackOrderBase >= TRACK1_OFFSETS.length )
						{
							// Past the last slice, the remaining lines reuse the last slice and do
							// not run off TRACK1_OFFSETS.
							trackOrderBase = TRACK1_OFFSETS.length-1;
						}
						// Here vi grows by 2*delta per slice, and a line is drawn only when it
						// passes 2*tHeight. Objects are still offered every slice, so none are
						// skipped with the slice.
						vi += oerror;
						if( vi > derror )
						{
							renderTrackSliver(g, trackImage, trackOrderBase, y0, nextPercF, posX, trackDistanceLimit, trackProjectionVal, trackBendOffsets);
							y0++;
							vi -= derror;
						}

						if( m_currCarRenderIndex >= 0 )
						{
							renderCars(trackOrderBase, y0, posX, nextPercF, nextPercF_Previous, occluder, posYF, trackBendOffsets);
						}
						if( m_currStaticObjRenderIndex >= 0 )
						{
							renderStaticObjs( trackOrderBase, y0, posX, nextPercF, nextPercF_Previous, occluder, posYF, trackBendOffsets);
						}

						trackOrderBase++;

						nextPercF_Previous = nextPercF;
						if( trackOrderBase < 63 )
						{
							nextPercF = perspectiveF[ trackOrderBase +1 ];
							continue;
						}
						nextPercF = 0;
					}
				}
			}
			else if( delta < 0 )	// hidden behind the previous section: only objects are rendered
			{
				// Lines are walked upwards, from y0 down to yEnd. No sliver is drawn, because the
				// earlier section covers these rows.
				int negDelta = -delta;
				int negError = negDelta << 1;
				if( tHeight < negDelta )
				{
					for( ; y0 > yEnd; y0-- )
					{
						vi += derror;
						if( vi >= negError )
						{
							if( m_currCarRenderIndex >= 0 )
							{
								renderCars(trackOrderBase, y0, posX, nextPercF, nextPercF_Previous, occluder, posYF, trackBendOffsets);
							}
							if( m_currStaticObjRenderIndex >= 0 )
							{
								renderStaticObjs( trackOrderBase, y0, posX, nextPercF, nextPercF_Previous, occluder, posYF, trackBendOffsets);
							}

							vi -= negError;
							trackOrderBase++;

							nextPercF_Previous = nextPercF;
							if( trackOrderBase < 63 )
								nextPercF = perspectiveF[ trackOrderBase +1 ];
							else
								nextPercF = 0;
						}
					}
				}
				else
				{
					while( y0 > yEnd )
					{
						vi += negError;
						if( vi > derror )
						{
							if( m_currCarRenderIndex >= 0 )
							{
								renderCars(trackOrderBase, y0, posX, nextPercF, nextPercF_Previous, occluder, posYF, trackBendOffsets);
							}
							if( m_currStaticObjRenderIndex >= 0 )
							{
								renderStaticObjs( trackOrderBase, y0, posX, nextPercF, nextPercF_Previous, occluder, posYF, trackBendOffsets);
							}
							y0--;
							vi -= derror;
						}

						trackOrderBase++;

						nextPercF_Previous = nextPercF;
						if( trackOrderBase < 63 )
						{
							nextPercF = perspectiveF[ trackOrderBase +1 ];
							continue;
						}
						nextPercF = 0;
					}
				}
			}
			else
			{
				// Flat on screen: step over the section's slices
				int sectionEnd = trackOrderBase + tHeight;
				// A section with zero screen height only advances the slice index. Its objects are
				// offered once, at the section's last slice.
				for( ; trackOrderBase < sectionEnd; trackOrderBase++ )
				{
					nextPercF = 0;
					if( trackOrderBase < 63 )
						nextPercF = perspectiveF[ trackOrderBase +1 ];
				}

				if( m_currCarRenderIndex >= 0 )
				{
					renderCars(trackOrderBase, y0, posX, nextPercF, nextPercF_Previous, occluder, posYF, trackBendOffsets);
				}
				if( m_currStaticObjRenderIndex >= 0 )
				{
					renderStaticObjs( trackOrderBase, y0, posX, nextPercF, nextPercF_Previous, occluder, posYF, trackBendOffsets);
				}
			}

			sectionStart += tHeight;
		}
	}

}
