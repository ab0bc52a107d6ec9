package game;

import constants.FlowConstants;

import generic.AnimPlayer;
import generic.AnimationManager;
import generic.MathExt;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class SceneGame extends Scene implements FlowConstants
{
	/**
	 * Bounds in 16.16 as lateral min, distance min, lateral max, distance max, relative to the
	 * object's position.
	 */
	private static final int[] BB_CONSTRUCTION_BARRIER = { -29491, -22937, 29491, 42598 };
	private static final int[] BB_DUMPSTER = { -22937, -16384, 22937, 16384 };

	private static short[] TRACK1_WIDTHS;

	private static final int CAMERA_PERSP_INVF = MathExt.divF(1 << 16, MathExt.mulF(131, 64 << 16));

	/**
	 * 64 screen rows for the 10 units of track that calcBendFactor and fillSlopeArray look ahead,
	 * about 6.4 rows per unit.
	 */
	private static final int SCALE_ROAD_HEIGHT_F = MathExt.divF(64 << 16, 10 << 16);

	private int	m_introDurationF;

	private NonUniformSpline m_trackRailSpline;

	private int[] m_slopeArrayDistanceF;
	private int[] m_slopeArraySlopeF;
	private int[] m_slopeSourceHeights;
	private int[] m_slopeDestYs;
	private int m_numSlopeSections;
	private int m_playerCarSlopeCurr;
	private int m_trackBendOffsets[];

	private int m_currBendFactor;
	private int[] m_trackNodeSlope;

	private int m_renderCityOffsetXF = 0;

	private Image m_imgSkyline;

	private AnimPlayer m_playerCarAnimPlayer;
	private int m_playerCarAnimId;

	private int m_raceIntroTotalTime;
	private int m_raceOutroTotalTime;
	
	private int m_raceIntroCameraOffsetF;

	private int m_viewPosF = 0;
	private int m_viewNode = 0;

	private AnimPlayer m_playerImpactSparkAnimPlayer;

	private AnimPlayer m_speedLinesAnimPlayer;

	private AnimPlayer m_nitroAirburstAnimPlayer;

	private AnimPlayer m_brakeLightsAnimPlayer;

	private AnimPlayer m_boostAnimPlayer;

	private static int VIEWPORT_CENTRE_X;

	private int m_eventType;

	private int		m_playerCarMovementDirF;
	private int[] m_cameraShakeOffset;
	private int		m_playerCarFacingDirF;

	private TrackObject m_playerCar;

	private TrackObject[] m_carsRaceOrder;

	private int m_boostGaugeLevelF;
	private boolean m_playerIsBoosting;
	private int m_posBeforeBoost;

	private int m_boostFlashTime;

	private boolean m_cleanOvertake;

	private int m_playerCarSteeringOffsetF;
	private int m_playerCarDriftingAngleCurrentF;

	private int m_nitroLevel;

	private boolean m_raceOutroFinished;
	
	private byte m_startLightsState;
	private AnimPlayer m_startLightsAnimPlayer;
	
	private AnimPlayer m_policeMarkAnimPlayer;

	private AnimPlayer m_minimapBlinking;
	
	private boolean m_driftBoosting;

	private int m_startLightsTimer;
	
	private int m_collisionShakeTime;
	private int m_collisionShakeRange;

	private boolean m_playerPersonalitySpeeding;
	private boolean isHardTurnSoundPlayed;


	private void updateBoost(int time)
	{
		int carDeltaRacePos;
		// time << 6 turns milliseconds into 16.16 seconds at 1/1024 s per ms, so 1000 ms gives
		// 64000, just under 1.0.
		int timeF = time << 6;

		if(m_boostFlashTime > 0)
		{
			m_boostFlashTime -= time;
			if(m_boostFlashTime < 0)
			{
				m_boostFlashTime = 0;
			}
		}

		// boosting only starts while there is nitro left
		if(m_playerCar.isBoosting() && !m_playerIsBoosting && m_nitroLevel > 0)	// accelerate with nitro
		{
			m_playerIsBoosting = true;
			m_engine.playSound(9, true);
			
			m_posBeforeBoost = m_playerCar.getRacePos();
			
			m_engine.updateTrophyData(131072, 1);
		}
		else if(!m_playerCar.isBoosting())	// turn off boost
		{
			m_driftBoosting = false;
			
			if(m_playerIsBoosting)
			{
				m_playerIsBoosting = false;

				for(int i = 0; i < 3; i++)
				{
					m_cameraShakeOffset[i] = 0;
				}
			}
			
			if(isBoostAvailable())
			{
				// The gauge is 16.16 with a cap of 100 << 16; it fills at about 0.55 per second of
				// timeF but drains at about 16.7, so a full gauge lasts about six seconds.
				if(m_boostGaugeLevelF < 6553600)
				{
					int dt = timeF;
					m_boostGaugeLevelF += MathExt.mulF(36044, dt);
		
					if(m_boostGaugeLevelF > 6553600)
					{
						m_boostGaugeLevelF = 6553600;
					}
				}
			}
		}
		else if(!m_driftBoosting)
		{
			m_boostGaugeLevelF -= MathExt.mulF(1091829, timeF);

			if(m_boostGaugeLevelF < 0)
			{
				m_boostGaugeLevelF = 0;
				m_playerCar.setBoosting(false);
			}
			
			carDeltaRacePos = m_playerCar.getRacePos();
			
			// Race positions count down as the car moves ahead, so this holds once two or more
			// places were gained since the boost began; it is checked on every boosting frame.
			if(m_posBeforeBoost - carDeltaRacePos > 1)
			{
				m_engine.updateTrophyData(16, 1);
			}
		}		

		// update anims
		int speedFactor = m_playerCar.getSpeedFactor();
		boolean boostAnims = m_playerCar.isBoosting() && !m_driftBoosting;
		// && binds before ||, so drift boosting shows speed lines at any speed; otherwise boosting
		// needs a speed factor above 0.6 (39321).
		boolean speedLinesAnims = boostAnims && speedFactor > 39321 || m_driftBoosting;
		boolean airburstAnims = speedLinesAnims && speedFactor > 58982 && !m_driftBoosting;
		if(boostAnims)
		{
			if(!m_boostAnimPlayer.isAnimating())
			{
				m_boostAnimPlayer.setAnimating(true);
			}
			else
			{
				m_boostAnimPlayer.updateAnim(time);
			}
		}
		else if(!boostAnims && m_boostAnimPlayer.isAnimating())
		{
			m_boostAnimPlayer.setAnimating(false);
		}
		
		if(speedLinesAnims)
		{
			if(!m_speedLinesAnimPlayer.isAnimating())
			{
				m_speedLinesAnimPlayer.setAnimating(true);
			}
			else
			{
				m_speedLinesAnimPlayer.updateAnim(time);
			}
		}
		else if(!speedLinesAnims && m_speedLinesAnimPlayer.isAnimating())
		{
			m_speedLinesAnimPlayer.setAnimating(false);
		}
		
		if(boostAnims)
		{
			final int maxTimeBoost = 192 << 16;
			
			int timeBoostRem = MathExt.smoothstepF(0, maxTimeBoost, m_playerCar.getBoostTimeRemaining() << 6);
			int shakeAmount = MathExt.mulF(timeBoostRem, 1966);
			for(int i = 0; i < 3; i++)
			{
				// A fuller remaining boost gives a stronger shake, at most 8 pixels either way.
				m_cameraShakeOffset[i] = m_engine.rand(-(timeBoostRem >> 13), timeBoostRem >> 13);
			}
		}
	}
	


	private void adjustViewpoint()
	{
		NonUniformSpline splineTrack = m_trackRailSpline;
		// The view sits 0.8 units behind the car, wrapped to the track length when it falls before
		// the start.
		m_viewPosF  = m_playerCar.getSplineDistance() - 52428;

		// If we need to wrap the m_viewPosF to the appropriate track length
		if(m_viewPosF < 0)
		{
			m_viewPosF += splineTrack.getMaxDistance();
		}

		m_viewNode = m_playerCar.getSplineNode();
	}

	private void updateCityScroll(int time)
	{
		int timeF = time << 16;
		final int dt = MathExt.mulF(timeF, 65);

		if(m_currBendFactor != 0 && m_playerCar.getSpeedF() > 0)
		{
			moveSkyLine(MathExt.mulF(MathExt.mulF(m_currBendFactor << 12, m_playerCar.getSpeedFactor()), dt));
		}
	}	
	
	private void moveSkyLine(int dxF)
	{
		m_renderCityOffsetXF += dxF;

		final int skylineWidth = m_imgSkyline.getWidth() << 16;
		// Loops rather than one step so any size of dx ends in [0, skyline width).
		while(m_renderCityOffsetXF < 0)
		{
			m_renderCityOffsetXF += skylineWidth;
		}
		while(m_renderCityOffsetXF >= skylineWidth)
		{
			m_renderCityOffsetXF -= skylineWidth;
		}
	}

	private void updateRaceIntro(int time)
	{
		// Reset on every call, so the intro always lasts 3000 ms; the camera offset eases from 0
		// to 52 << 16.
		m_introDurationF = 3000;
		m_playerCarSlopeCurr = getCarSlope();
		
		m_raceIntroTotalTime += time;
		
		if(m_raceIntroTotalTime < m_introDurationF)
		{
			m_raceIntroCameraOffsetF = MathExt.mulF(MathExt.smoothstepF(0, m_introDurationF, m_raceIntroTotalTime), 3407872);		
		}
		else
		{
			endState();
		}
	}
	
	private void updateRaceOutro(int time)
	{
		final int raceOutroTime = 4000;
		m_raceOutroTotalTime += time;
		
		if(m_raceOutroTotalTime < raceOutroTime)
		{
			m_playerCarAnimId = getAnimIDIndexFromAngle(m_raceOutroTotalTime << 6);
			if(m_eventType == 4 && m_flowManager.getCurrentState() == 51)
			{
				m_playerCar.unsetFlags(1024);
			}
			else
			{
				m_playerCar.setFlags(1024);
			}
			updateCarMovement(time);
			updateAnims(time);
			m_raceOutroFinished = false;
		}
		else if (!m_raceOutroFinished)
		{
			// The flag makes endState run once after the outro, not on every later frame.
			m_raceOutroFinished = true;
			// When the animation is complete transition state.
			endState();
		}
	}
	
	private void calcIntroSlopeHeights()
	{	
		m_slopeSourceHeights[0] = 64;
		// + binds before >>, so adding 32768 rounds the 16.16 offset to the nearest row; 12 rows
		// sit under that.
		m_slopeDestYs[0] = (m_raceIntroCameraOffsetF + 32768 >> 16) + 12;

		m_numSlopeSections = 1;
	}
	
	private void calcTrackBendOffsets()
	{
		int currBendFactor = m_currBendFactor;		
		
		// Half the track width in 16.16, read from the middle entry.
		int currWidth = TRACK1_WIDTHS[32] << 15;
		
		int posX = MathExt.mulF(MathExt.mulF(m_playerCar.getLateralPosF(), currWidth) + 32768, 52428);
		int trackOffi = posX >> 16;
		posX = (VIEWPORT_CENTRE_X + m_cameraShakeOffset[0] - trackOffi);
		int dx = VIEWPORT_CENTRE_X * trackOffi;
		
		for(int k = 0; k < (1 << 6); k++)
		{
			int xPos = 0;
			if(trackOffi != 0)
			{
				// Rows nearer the viewer (small k) get the largest share of the car's lateral
				// offset.
				xPos = (MathExt.mulF((64 - k) * dx, CAMERA_PERSP_INVF)) >> 16;
			}

			m_trackBendOffsets[k] = (currBendFactor >> 4) + xPos;
			
			// each row further away takes 7/8 of the previous bend
			currBendFactor = (currBendFactor >> 1) + (currBendFactor >> 2) + (currBendFactor >> 3);
		}
	}
	
	private final void DEBUG_BENDFACTOR(String str)
	{		
	}

	private final void DEBUG_RENDER2D(String str)
	{
	}
	
	private int calcBendFactor()
	{
		// Total curve of this section
		int diff = 0;
		
		// It will get a bend for a distance of 10
		int distanceLeft = (10 << 16);
		
		int pos = m_viewPosF;
		int road = m_viewNode;

		int trackPoints = m_trackRailSpline.getNodeCount();

		int offset = m_trackRailSpline.getDistanceAtNode(road + 1) - pos;
		if(offset < 0)
		{
			offset += m_trackRailSpline.getMaxDistance();
		}

		while(offset < distanceLeft)
		{
			int nextRoad = m_trackRailSpline.getDistanceAtNode(road + 1) - pos;
			if(nextRoad < 0)
			{
				nextRoad += m_trackRailSpline.getMaxDistance();
			}
			
			int currBend = m_trackRailSpline.getNodeCornerRating(road);
	
			distanceLeft -= nextRoad;
			// distance >> 11 weights each corner rating in 1/32 units, so the full 10-unit
			// lookahead weighs 320.
			diff += (currBend * (nextRoad >> 11));
			
			pos += nextRoad;
			road++;
			
			if(road > trackPoints)
			{
				road -= trackPoints;
				pos -= m_trackRailSpline.getMaxDistance();
			}
	
			offset = m_trackRailSpline.getDistanceAtNode(road + 1) - pos;
			if(offset < 0)
			{
				offset += m_trackRailSpline.getMaxDistance();
			}
		}
		
		int currBend = m_trackRailSpline.getNodeCornerRating(road);
		diff += (currBend * (distanceLeft >> 11));


		return diff;
	}
		
	private void fillSlopeArray()
	{		
		NonUniformSpline trackRail = m_trackRailSpline;
 		int trackLenF = trackRail.getMaxDistance();
		int trackPoints = trackRail.getNodeCount();
		
		int pos = m_viewPosF;
		int road = trackRail.getNodeAtDistance(m_playerCar.getSplineDistance());
		
		int disLeft = (10 << 16);
		int slopeCurr = 65536;
		// Slopes are stored relative to the car's own, so the section under the car is always flat
		// (1.0).
		int car0Slope = m_playerCarSlopeCurr - 65536;
		
		int numSections = 0;

		int offset;
		// The last node has no next node, so its section ends at the track length.
		if((road + 1) == trackPoints)
		{
			offset = trackLenF - pos;
		}
		else
		{
			offset = trackRail.getDistanceAtNode(road + 1) - pos;
			if(offset < 0)
			{
				offset += trackLenF;
			}
		}

		int[] slopeArrayDistanceF = m_slopeArrayDistanceF;
		int[] slopeArraySlopeF = m_slopeArraySlopeF;
		int[] trackNodeSlope = m_trackNodeSlope;

		// Each node boundary within 10 units ahead starts a section; the slope arrays need room
		// for those sections plus the remainder added after the loop.
		while(offset <= disLeft)
		{
			slopeArrayDistanceF[numSections] = offset;
			slopeArraySlopeF[numSections] = slopeCurr;
			
			numSections++;
			disLeft -= offset;
			pos += offset;
			
			road++;
			if(road >= trackPoints)
			{
				road -= trackPoints;
				pos -= trackLenF;
			}
					
			if((road + 1) == trackPoints)
			{
				offset = trackLenF - pos;
			}
			else
			{
				offset = trackRail.getDistanceAtNode(road + 1) - pos;
				if(offset < 0)
				{
					offset += trackLenF;
				}
			}
			
			slopeCurr = trackNodeSlope[road] - car0Slope;
		}
		
		slopeArrayDistanceF[numSections] = disLeft;
		slopeArraySlopeF[numSections] = slopeCurr;
		
		numSections++;
		
		m_numSlopeSections = numSections;
	}

	private void calcSlopeHeights()
	{
		int lastHeight = 0;
		int nextY = 0;

		int edgeCount = m_numSlopeSections;
		int[] lngSlopeArray = m_slopeArraySlopeF;
		int[] lngLengthArray = m_slopeArrayDistanceF;

		int[] initRoadWinHeightArray = m_slopeSourceHeights;
		int[] roadWinCurvHeightArray = m_slopeDestYs;

		for(int i = 0; i < edgeCount; i++)
		{
			int height = lngSlopeArray[i];
			
			lastHeight += lngLengthArray[i];
			
			// Example: a 2.5-unit section gives 16 rows, and at slope 1.0 the destination Y also
			// grows by 16.
			int tempHeight = MathExt.mulF(lngLengthArray[i], SCALE_ROAD_HEIGHT_F);
			initRoadWinHeightArray[i] = ((32768 + tempHeight ) >> 16);
	
			nextY += MathExt.mulF(tempHeight, height);
			roadWinCurvHeightArray[i] = (32768 + nextY) >> 16;
		}
	}

	private void updateAnims(int time)
	{
		// the car only animates while it is moving or spinning from a collision
		if((!m_playerCar.hasFinishedRace() || m_playerCar.getSpeedF() != 0)
			&& (m_playerCar.isAnimatingCollision() || m_playerCar.getSpeedF() > 0))
		{
			m_playerCarAnimPlayer.updateAnim(time);
			m_brakeLightsAnimPlayer.updateAnim(time);
		}

		if(m_playerImpactSparkAnimPlayer.isAnimating())
		{
			m_playerImpactSparkAnimPlayer.updateAnim(time);
		}

		if(m_nitroAirburstAnimPlayer.isAnimating())
		{
			m_nitroAirburstAnimPlayer.updateAnim(time);
		}
	}
	
	private final void updateStartLights(int time)
	{
		switch(m_startLightsState)
		{
		// Lights slide in for 1250 ms, play their animation, hand over to state 50, slide out, and
		// stop at state -1.
		case 0:
			m_startLightsTimer += time;
			if(m_startLightsTimer > 1250)
			{
				m_startLightsTimer = 1250;
				m_startLightsState = 1;
			}
			break;
		case 1:
			if(!m_startLightsAnimPlayer.isAnimating())
			{
				m_startLightsState = 2;
				m_flowManager.transitionSwapTop(50);
			}
			else
			{
				m_startLightsAnimPlayer.updateAnim(time);
			}
			break;
		case 2: // get them out of the way
			m_startLightsTimer -= time;
			if(m_startLightsTimer < 0)
			{
				m_startLightsTimer = 0;
				m_startLightsState = -1;
			}
			break;
		}
	}
	
	private void updatePoliceMark(int time)
	{
		if(m_policeMarkAnimPlayer.isAnimating())
		{
			m_policeMarkAnimPlayer.updateAnim(time);
		}
	}
	
	private void updateMinimapBlinking(int time)
	{
		if(m_minimapBlinking.isAnimating())
		{
			m_minimapBlinking.updateAnim(time);
		}
	}
	
	private void renderStartLights(Graphics g)
	{
		// Places the lights fully above the screen: frame top plus one and a half frame heights,
		// negated, in 16.16.
		final int startlightsPos = -((AnimationManager.getAnimFrameY(226, 0) + (AnimationManager.getAnimFrameHeight(226, 0) >> 1) + AnimationManager.getAnimFrameHeight(226, 0)) << 16);
		int startLightsY = MathExt.linearstepF(0, 1250, m_startLightsTimer);

		// + binds before >> 16, so the sum is converted to whole pixels once; the lights slide
		// from hidden (timer 0) to y 0 (timer 1250).
		int startlightsPosCurr = startlightsPos + MathExt.mulF(startLightsY, 0 - startlightsPos) >> 16;
		m_startLightsAnimPlayer.drawAnim(g, VIEWPORT_CENTRE_X, startlightsPosCurr);
	}
	
	private int[] getObstacleBoundingRect(int id)
	{
		// A new array per call, so callers may write into it.
		int[] boundingRect = new int[4];
		
		switch(id)
		{
		case 23:
		case 24:
			boundingRect[0] = BB_CONSTRUCTION_BARRIER[0];
			boundingRect[1] = BB_CONSTRUCTION_BARRIER[1];
			boundingRect[2] = BB_CONSTRUCTION_BARRIER[2];
			boundingRect[3] = BB_CONSTRUCTION_BARRIER[3];
			break;
		default:
			boundingRect[0] = BB_DUMPSTER[0];
			boundingRect[1] = BB_DUMPSTER[1];
			boundingRect[2] = BB_DUMPSTER[2];
			boundingRect[3] = BB_DUMPSTER[3];
			break;
		}
		
		return boundingRect;
	}
	
	int[] getObjectLocalBB(TrackObject object)
	{
		int[] boundingRect = new int[4];
		
		if(object.getFlags(1))	// if it's a car
		{
			boundingRect = m_engine.getCarBoundingRect(object.getAppearance());
		}
		else
		{						   
			boundingRect = getObstacleBoundingRect(object.getObjectType());
		}
		
		return boundingRect;
	}	

	private void calculateObjectCollisonBB(TrackObject object, int[] bbBorders)
	{
		int distanceFromStart = m_trackRailSpline.getTrackingDistance(object.getID());
		int lateralOffset = object.getLateralPosF();
		
		int[] objectLocalBB = getObjectLocalBB(object);
		bbBorders[1] = distanceFromStart + objectLocalBB[1];
		bbBorders[3] = distanceFromStart + objectLocalBB[3];
		
		bbBorders[2] = lateralOffset + objectLocalBB[2];
		bbBorders[0] = lateralOffset + objectLocalBB[0];
	}
	
	public final void startCollisionShake(int magnitude)
	{
		// A shake already running is neither restarted nor strengthened.
		if(m_collisionShakeTime > 0)
		{
			return;
		}
		
		// Clamped to 0..1.0 in 16.16.
		magnitude = Math.min(65536, Math.max(0, magnitude));
		// 32768 lasts half a second of timeF (512 ms), and the range is 0.05 of the clamped
		// magnitude.
		m_collisionShakeTime = 32768;
		m_collisionShakeRange = MathExt.mulF(3276, magnitude);
	}
	
	private final void updateCollisionShake(int time)
	{
		int timeF = time << 6;
		if(m_collisionShakeTime > 0)
		{
			m_collisionShakeTime -= timeF; 
			m_collisionShakeTime = Math.max(0, m_collisionShakeTime);
			int minCollisionShake = MathExt.smoothstepF(0, 32768, m_collisionShakeTime);
			int shakeAmount 	  = MathExt.mulF(minCollisionShake, m_collisionShakeRange);
			for(int i = 0; i < 3; i++)
			{
				// Unary minus binds before >>, so the 0..1.0 smoothstep result gives offsets of at
				// most 8 pixels either way, shrinking to 0.
				m_cameraShakeOffset[i] = m_engine.rand(-minCollisionShake >> 13, minCollisionShake >> 13);
			}
		}
	}	

	private void updateCarMovement(int time)
	{
		updateCarMovement(time, true);
	}

	private void updateCarMovement(int time, boolean playerMoves)
	{
		int lastPos = m_playerCar.getRacePos();

		if(playerMoves) 
		{
			updatePlayerCar(time);
		}

		// Track order is sorted before race order, and collisions use both orderings, so these
		// steps keep this order.
		updateTrackObjects(time);
		
		sortCarsTrackOrder();

		if (m_carsRaceOrder != null)
		{
			sortCarsRaceOrder();
		}

		updateCollisionsAndProximity();

		// A lower position number means the player moved ahead during this update.
		if(m_playerCar.getRacePos() < lastPos)
		{
			m_cleanOvertake = true; 
		}
	}

	private void updatePlayerCar(int time)
	{
		TrackObject car = m_playerCar;
		
		updatePlayerCarSteering(time);
		
		updatePlayerCarLateralPos(time);
		
		updateBoost(time);
		
		updatePlayerCarSkidEffects(time);
		
		updateSteeringPower(time);
		
		int playerCarSpeed = car.getSpeedF();
		int bestSpeedF = car.getBestSpeedF();
		
		if(playerCarSpeed > bestSpeedF)
		{
			car.setBestSpeedF(playerCarSpeed);
			// >> 12 records the speed as a whole number in sixteenths.
			m_engine.updateTrophyData(32768, playerCarSpeed >> 12);
		}
		
		if(m_flowManager.getCurrentState() == 50 && playerCarSpeed == 0 && !car.getFlags(1024))
		{
			m_engine.playSound(7, true);
		}
		
		// update state of personality to speeding if car speeds fast
		if(playerCarSpeed > 589824 && !m_playerPersonalitySpeeding && !m_playerIsBoosting)
		{
			m_playerPersonalitySpeeding = true;
		}
		else if(m_playerPersonalitySpeeding && playerCarSpeed < 65536)
		{
			m_playerPersonalitySpeeding = false;
		}
	}

	private void updatePlayerCarRotationAndPosition(int time)
	{
		final int timeF = time << 6;
		TrackObject car = m_playerCar;

		// get the car's position in the ground
		int[] trackForward = m_trackRailSpline.getTrackingTangent(car.getID());

		int midSlopeX = trackForward[0];
		int midSlopeY = 0;
		int midSlopeZ = trackForward[2];

		// calculate it's current yaw angle
		m_playerCarMovementDirF = MathExt.normaliseAngleRadiansF(MathExt.getVectorYawRadF(midSlopeX, midSlopeY, midSlopeZ));

		// calculate the car's driving angle (the direction angle the car is driving at)
		int drivingAngleOffset = m_playerCarSteeringOffsetF - m_playerCarDriftingAngleCurrentF;
		int driftingAngle = 0;
		// 200 raw per ms is about 3 radians per second; while drifting the turn slows to 80, about
		// 1.2.
		int divisor = 200;
		
		if(m_playerCarDriftingAngleCurrentF != 0)
		{
			divisor = 80;
		}
		
		driftingAngle = drivingAngleOffset < 0 ? -divisor : divisor;
		int div = MathExt.mulF(driftingAngle, (time << 16));
		
		// never turn past the wanted offset
		if((driftingAngle > 0 && div > drivingAngleOffset) || (driftingAngle < 0 && div < drivingAngleOffset))
		{
			// Snap to the wanted offset so the angle never oscillates around it.
			driftingAngle = drivingAngleOffset;
		}
		else
		{
			driftingAngle = div;
		}
		m_playerCarDriftingAngleCurrentF += driftingAngle;

		// add the spin turn caused by a collision
		int totalTurn = m_playerCarDriftingAngleCurrentF + car.getCollisionYawF();

		// make the forward direction respective of all turns added up
		m_playerCarFacingDirF =  MathExt.normaliseAngleRadiansF(m_playerCarMovementDirF + totalTurn);

		// The sprite is picked from how far the car faces away from the track direction.
		int desiredAngleF = MathExt.normaliseAngleRadiansF(m_playerCarMovementDirF-m_playerCarFacingDirF);
		m_playerCarAnimId = getAnimIDIndexFromAngle(desiredAngleF);
		
		if(isSteering(1))
		{
			if(!isHardTurnSoundPlayed)
			{
				m_engine.playSound(7);
			}
			isHardTurnSoundPlayed = true;
		}
		else if(isSteering(2))
		{
			if(!isHardTurnSoundPlayed)
			{
				m_engine.playSound(7);
			}
			isHardTurnSoundPlayed = true;
		}
	}
}
