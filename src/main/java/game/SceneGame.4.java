package game;

import constants.FlowConstants;
import constants.TrackSectionConstants;

import generic.AnimPlayer;
import generic.BoundingRectangle;
import generic.MathExt;
import generic.ResourceManager;
import generic.generic2d.Transform;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

final class SceneGame extends Scene
implements FlowConstants
{
	private static final int[] s_tempInt4_1     = new int[4];

	public static final Transform s_tempTransform = new Transform();
	
	private int m_timeCumulated;
	private int m_timeSinceLastCollision;
	private int m_playerCarSlopeCurr;
	private int m_currBendFactor;
	private int[] m_trackSectionSlope;		
	private short[] m_trackSectionScenery;
	private int[] m_splineSectionIndex;
	private int[] m_trackNodeSlope;
	private int m_carAngleLimit01F;
	private int m_carAngleLimit02F;
	private int m_carAngleLimit03F;
	private int m_carAngleLimit04F;
	private AnimPlayer m_smokeAnimPlayer;
	private AnimPlayer m_dustAnimPlayer;
	private AnimPlayer m_speedLinesAnimPlayer;
	private AnimPlayer m_nitroAirburstAnimPlayer;
	private AnimPlayer m_slipstreamAnimPlayer;
	private AnimPlayer m_boostAnimPlayer;
	private int m_tutorialState;
	private int m_eventType;
	private byte m_numTrackSections;
	private byte m_trackFlags;
	private int m_trackStartLineDistF;
	private int m_trackFinishLineDistF;
	private int[] m_speedCameraIndexes;
	private int[] m_speedCameraSpeeds;
	private int[] m_speedCameraSpeedsTrackOrder;
	private int m_playerCarMovementDirF;
	private int m_playerCarFacingDirF;
	private int[] m_cameraShakeOffset;
	private TrackObject m_playerCar;
	private byte m_raceMaxLaps;
	private int m_lapDisplayTime;
	private int m_playerTimeInLead;

	private NonUniformSpline m_trackRailSpline;
	private BoundingRectangle[] m_trackBoundingBoxes;
	private int[] m_objectRefXs;
	private int[] m_objectRefZs;
	private short[] m_objectRefSections;
	private byte[] m_objectRefTypes;
	private boolean[] m_objectRefSpawned;		
	private int m_playerCarSteeringOffsetF;
	private int m_playerCarDriftingAngleCurrentF;
	private int m_playerCarTyresF;
	private int m_playerCarTyresInvF;
	private int m_playerCarSteeringIncF;
	private int m_playerCarSteeringMaxF;
	private int m_playerCarSteeringRecentreIncF;
	private int[] m_playerCarLowRevSpeedsF;
	private int[] m_playerCarRevDivsF;
	private int m_steeringFlags;
	
	private static int[][] s_tempInt4x4 =  new int[4][4];

	private int m_pursuitLevel;
	private int m_pursuitLevelFlashTimer;
	private int m_pursuitLevelDelayTimer;
	private int musicID;
	private int m_loadingState;
	private boolean m_interrupted;
	private boolean m_refreshViewport;
	private byte m_startLightsState;
	private int m_collisionShakeTime;
	private int m_copCount;
	private int m_nearMissTimer;
	private boolean m_hudPauseStopMusic;
	private boolean m_wasPaused;
	private int m_coolWordingBoxTime;
	private int m_notifyBoxTime;
	private int m_scoreState;
	private boolean m_speedBreakActivated;
	private int m_speedBreakDisplayTime;

	
	private final void DEBUG_LOADTRACK(String string)
	{
	}


	private void loadTrack(short i_track) throws IOException
	{
		final AppEngine engine = m_engine;		
		final ResourceManager resMgr = engine.getResourceManager();
		
		m_trackRailSpline.clear();
		
		InputStream is = resMgr.loadBinaryFile(i_track);
		DataInputStream dis = new DataInputStream(is);

		// Shared static scratch arrays, so this method is not reentrant. s_tempInt4_1 is also
		// reused below as tempInt4_1.
		final int[] tempInt4 = s_tempInt4_1;
		final int[][] tempInt4x4 = s_tempInt4x4;
		
		// The section count is a signed byte, so at most 127 sections. The reads below must match
		// the file layout exactly, including slope and scenery being read after the transform is
		// built.
		m_numTrackSections = dis.readByte();
		m_trackSectionSlope = new int[m_numTrackSections];
		m_trackSectionScenery = new short[m_numTrackSections];
		m_splineSectionIndex = new int[m_numTrackSections];
				
		final boolean reversed = engine.getEventTrackReversed(engine.getCurrentRaceEventIndex()) == 1;
		final boolean mirrored = engine.getEventTrackMirrored(engine.getCurrentRaceEventIndex()) == 1;
		
		m_trackBoundingBoxes = new BoundingRectangle[m_numTrackSections];
		
		Transform t = s_tempTransform;		
		
		for (int i=0; i < m_numTrackSections; i++)
		{
			int posx = dis.readInt();
			int posy = dis.readInt();
			short fwd = dis.readShort();
			byte flags = dis.readByte();
			boolean flipped = (flags & 0x01) != 0;
			int node = dis.readShort();
			short splineIndex = TrackSectionConstants.TRACK_SECTION_LOOKUPS[node];
			m_splineSectionIndex[i] = splineIndex;
			
			// section placement: translate, optionally flip, then rotate
			t.setIdentity();
			engine.postTranslatex(t, posx, 0, posy);
		
			if (flipped)
			{				
				// -65536 is -1.0 in 16.16 fixed point, so this mirrors local X.
				engine.postScalex(t, -65536, 65536, 65536);
			}
			
			// Converts the stored angle to 16.16 fixed point and rotates about the Y axis.
			engine.postRotatex(t, -(fwd << 16), 0, 65536, 0);
			
			m_trackSectionSlope[i] = dis.readInt();
			m_trackSectionScenery[i] = dis.readShort();

			int[][] nodes = engine.getSplineNodes(splineIndex);
		
			for (int j=0; j < nodes.length; j++)
			{					
				System.arraycopy(nodes[j], 0, tempInt4, 0, 3);
				// w = 1.0 so the translation part of t applies to the point.
				tempInt4[3] = 65536;	
				
				engine.transformx(t, tempInt4);
					
				int slope = nodes[j][3];
				
				// Flipped, mirrored and reversed each flip the slope's sign, so any two of them
				// cancel.
				if (flipped)
				{
					slope = -slope;			
				}
				
				if (mirrored)
				{
					slope = -slope;
					// Mirroring is applied in world X after the section transform, not through t.
					tempInt4[0] = -tempInt4[0];
				}				
				
				if (reversed)
				{
					slope = -slope;
				}
				
				m_trackRailSpline.addNode(tempInt4[0], tempInt4[1], tempInt4[2], slope, flags, i);
			}
			
			int[] boundingBox = engine.getSplineBoundingBox(splineIndex);
	
			// four corners of the section's bounding box
			tempInt4x4[0][0] = boundingBox[0];
			// Corners of the local box at y = 0 with w = 1.0, taking X from indexes 0 and 2 and Z
			// from indexes 1 and 3.
			tempInt4x4[0][1] = 0;
			tempInt4x4[0][2] = boundingBox[1];
			tempInt4x4[0][3] = 65536;
			
			tempInt4x4[1][0] = boundingBox[0];
			tempInt4x4[1][1] = 0;
			tempInt4x4[1][2] = boundingBox[3];
			tempInt4x4[1][3] = 65536;
			
			tempInt4x4[2][0] = boundingBox[2];
			tempInt4x4[2][1] = 0;
			tempInt4x4[2][2] = boundingBox[1];
			tempInt4x4[2][3] = 65536;
		
			tempInt4x4[3][0] = boundingBox[2];
			tempInt4x4[3][1] = 0;
			tempInt4x4[3][2] = boundingBox[3];
			tempInt4x4[3][3] = 65536;					
			
			engine.transformx(t, tempInt4x4[0]);
			engine.transformx(t, tempInt4x4[1]);
			engine.transformx(t, tempInt4x4[2]);
			engine.transformx(t, tempInt4x4[3]);		
			
			if (mirrored)
			{
				tempInt4x4[0][0] = -tempInt4x4[0][0];
				tempInt4x4[1][0] = -tempInt4x4[1][0];
				tempInt4x4[2][0] = -tempInt4x4[2][0];
				tempInt4x4[3][0] = -tempInt4x4[3][0];				
			}
			
			m_trackBoundingBoxes[i] = new BoundingRectangle();
			// x and y take the minimum X and Z, and w and h take the maximum X and Z, after
			// mirroring, so the rectangle stays ordered even when mirroring swaps corners.
			int x = Math.min(Math.min(tempInt4x4[0][0], tempInt4x4[1][0]), Math.min(tempInt4x4[2][0], tempInt4x4[3][0]));
			int y = Math.min(Math.min(tempInt4x4[0][2], tempInt4x4[1][2]), Math.min(tempInt4x4[2][2], tempInt4x4[3][2]));
			int w = Math.max(Math.max(tempInt4x4[0][0], tempInt4x4[1][0]), Math.max(tempInt4x4[2][0], tempInt4x4[3][0]));
			int h = Math.max(Math.max(tempInt4x4[0][2], tempInt4x4[1][2]), Math.max(tempInt4x4[2][2], tempInt4x4[3][2]));
			m_trackBoundingBoxes[i].set(x,y,w,h);
		}
		
		yield();
			
		m_trackRailSpline.buildSpline((m_trackFlags & 2) == 0, reversed); //don't connect start/end if point-to-point trackFlags
		
		// interpolate the slope per node between this section and the next
		int nodeCount = m_trackRailSpline.getNodeCount();
		m_trackNodeSlope = new int[nodeCount];
		
		int tempS1 = -1;
		int tempS2 = -1;
		
		int nodesInSection = 0;
		int nodeCount2 = 0;
		
		for (int i=0; i < nodeCount; i++)
		{		
			if (tempS1 != m_trackRailSpline.getSectionAtNode(i))
			{
				tempS1 = m_trackRailSpline.getSectionAtNode(i);
				// Wraps to section 0, so the last section blends toward the first.
				tempS2 = (tempS1 + 1) % m_numTrackSections;
				
				nodeCount2 = 0;
				nodesInSection = 0;
				
				// Counts the run of consecutive nodes that share this section, starting at i, so
				// it is always at least 1. A section whose nodes are not contiguous restarts the
				// count at each run.
				for (int j=i; (j < nodeCount) && (tempS1 == m_trackRailSpline.getSectionAtNode(j)); j++)
				{			
					nodeCount2++;
				}				
			}
			
			// Linear blend from this section's slope toward the next one's. With slopes 0 and
			// 65536 over 4 nodes, step is 16384 and the nodes get 0, 16384, 32768 and 49152; the
			// next section's first node then takes the full 65536.
			int step = MathExt.divF(m_trackSectionSlope[tempS2] - m_trackSectionSlope[tempS1], nodeCount2 << 16);
			m_trackNodeSlope[i] = m_trackSectionSlope[tempS1] + (step * nodesInSection);
			nodesInSection++;
		}
		
		int numObjects = dis.readShort();		
		int[] tempInt4_1 = s_tempInt4_1;

		int i=0;
				
		int[] objectRefXs = new int[numObjects];
		int[] objectRefZs = new int[numObjects];
		byte[] objectRefTypes = new byte[numObjects];
		short[] objectRefSections = new short[numObjects];
		boolean[] objectRefSpawned = new boolean[numObjects];
		
		for (i = 0; i < numObjects; i++)
		{
			int posx = dis.readInt();
			int posy = dis.readInt();
			int node = dis.readShort();
			int objectType = TrackSectionConstants.TRACK_SECTION_LOOKUPS[node];
			
			objectRefTypes[i] = (byte)objectType;
			
			// mirroring swaps the left/right variants of types 11/12 and 13/14
			if (mirrored)
			{
				// posx is negated before the section lookup, so it matches the mirrored bounding
				// boxes.
				posx = -posx;

				if (objectRefTypes[i] == 11)
				{
					objectRefTypes[i] = 12;
				}
				else if (objectRefTypes[i] == 12)
				{
					objectRefTypes[i] = 11;
				}
				
				if (objectRefTypes[i] == 13)
				{
					objectRefTypes[i] = 14;
				}
				else if (objectRefTypes[i] == 14)
				{
					objectRefTypes[i] = 13;
				}					
			}
						
			// Reversing swaps only 13 and 14. With both mirrored and reversed, 13 and 14 end up
			// unchanged.
			if (reversed)
			{
				if (objectRefTypes[i] == 13)
				{
					objectRefTypes[i] = 14;
				}
				else if (objectRefTypes[i] == 14)
				{
					objectRefTypes[i] = 13;
				}	
			}
			
			byte sectionIndex = determineObjectTrackSection(posx, posy);
			
			// Objects outside every section keep section 0, spline X and Z 0, and spawned false
			// from the array defaults.
			if (sectionIndex != -1)
			{				
				objectRefSections[i] = (short)sectionIndex;
				m_trackRailSpline.coordWorldToSpline(tempInt4_1, posx, posy, sectionIndex, reversed);			
				objectRefXs[i] = tempInt4_1[0];
				objectRefZs[i] = tempInt4_1[1];
							
				if (mirrored)
				{
					if ((objectRefTypes[i] == 11) ||
						(objectRefTypes[i] == 12))
					{
						// Types 11 and 12 also negate their spline-space X after conversion.
						objectRefXs[i] = -objectRefXs[i];
					}
				}
															
				objectRefSpawned[i] = false;
			}						
		}
		
		m_objectRefXs = objectRefXs;
		m_objectRefZs = objectRefZs;
		m_objectRefSections = objectRefSections;
		m_objectRefTypes = objectRefTypes;
		m_objectRefSpawned = objectRefSpawned;

		int startLineDist = 0;
		int finishLineDist = m_trackRailSpline.getMaxDistance();

		// point-to-point track
		if ((m_trackFlags & 2) != 0)
		{
			int index = AppEngine.indexOf(18, m_objectRefTypes);
			AppEngine.ASSERT(index != -1, "no start line in point-to-point track");
			// Start and finish become spline distances taken from the Z of the type 18 and type 19
			// objects.
			startLineDist = m_objectRefZs[index];

			index = AppEngine.indexOf(19, m_objectRefTypes);
			AppEngine.ASSERT(index != -1, "no finish line in point-to-point track");
			finishLineDist = m_objectRefZs[index];	
			
			// point-to-point tracks only have one "lap"
			AppEngine.ASSERT(m_raceMaxLaps == 1, "only one lap for point to points!");
			// Forced to one lap whatever the assertion does.
			m_raceMaxLaps = 1;
		}

		m_trackStartLineDistF = startLineDist;
		m_trackFinishLineDistF = finishLineDist;				
		
		// collect the speed cameras
		if (m_eventType == 3)
		{
			int numCameras = AppEngine.countOf(21, m_objectRefTypes);
			AppEngine.ASSERT(numCameras > 0, "argh! No cameras!");
			
			if (numCameras > 0)
			{
				m_speedCameraIndexes = new int[numCameras];
				
				// idx starts at -1 so the first search begins at 0. Each later search resumes past
				// the previous hit, which keeps the indexes in ascending object order.
				for (int idx=-1, i1=0; i1 < numCameras; i1++)
				{
					idx = AppEngine.indexOf(21, m_objectRefTypes, idx + 1);
					AppEngine.ASSERT(idx != -1, "argh! No cameras!");
					m_speedCameraIndexes[i1] = idx;					
				}	
				
				m_speedCameraSpeeds = new int[numCameras];
				m_speedCameraSpeedsTrackOrder = new int[numCameras];
			}
		}		
		
		m_copCount = 0;
		for (int i2=0; i2 < m_objectRefTypes.length; i2++)
		{
			if ((m_objectRefTypes[i2] == 4) ||
				(m_objectRefTypes[i2] == 5))
			{
				m_copCount++;
			}
		}
		
		// Placed types 4 and 5 plus the event's patrols, traps, spikes and roadblocks.
		m_copCount += m_engine.getCurrentEventCopPatrols();
		m_copCount += m_engine.getCurrentEventCopTraps();
		m_copCount += m_engine.getCurrentEventSpikesAvailable();
		m_copCount += m_engine.getCurrentEventRoadblocksAvailable();
	}


	public BoundingRectangle getTrackSectionBoundingRect(int i_sectionIndex)
	{
		return m_trackBoundingBoxes[i_sectionIndex];
	}
	
	
	public void resetEffects()
	{
		m_speedBreakActivated = false;
		m_speedBreakDisplayTime = -1;
		m_scoreState = 0;
		
		AppEngine.fillArray(m_cameraShakeOffset, 0);
		m_collisionShakeTime = 0;

		m_playerCarSteeringOffsetF = 0;

		m_playerCarDriftingAngleCurrentF = 0;
		// Facing is realigned to movement before the rotation and position are rebuilt.
		m_playerCarFacingDirF = m_playerCarMovementDirF;				
		m_steeringFlags = 0;

		updatePlayerCarRotationAndPosition(0);

		m_playerCar.setBoosting(false);
		m_boostAnimPlayer.setAnimating(false);
		m_smokeAnimPlayer.setAnimating(false);
		m_dustAnimPlayer.setAnimating(false);
		m_slipstreamAnimPlayer.setAnimating(false);
		m_speedLinesAnimPlayer.setAnimating(false);
		m_nitroAirburstAnimPlayer.setAnimating(false);
	}

	// -----------------------------------------------------------------
	
	
	private final void setCarParameters()
	{
		final AppEngine engine = m_engine;		
		final TrackObject player = m_playerCar;

		m_playerCarTyresF = engine.getCarNowRacingParamTyres();
		// 16.16 reciprocal. The tyre value must be nonzero.
		m_playerCarTyresInvF = MathExt.divF(65536, m_playerCarTyresF);

		m_playerCarSteeringIncF = engine.getCarNowRacingParamSteeringInc();
		m_playerCarSteeringMaxF = engine.getCarNowRacingParamSteeringMax();
		m_playerCarSteeringRecentreIncF = engine.getCarNowRacingParamSteeringRecentreInc();
		
		// reduce steering
		m_playerCarSteeringIncF = MathExt.mulF(m_playerCarSteeringIncF, 45875); //70%

		// car angle limits derived from the maximum steering
		final int SEGS = m_playerCarSteeringMaxF >> 5;
		m_carAngleLimit01F = SEGS;
		m_carAngleLimit02F = m_carAngleLimit01F + (SEGS << 1);
		m_carAngleLimit03F = m_carAngleLimit02F + (SEGS << 2);
		m_carAngleLimit04F = m_carAngleLimit03F + (SEGS << 2);

		// generate lookups for low REV speeds (first two gears are 0)
		int[] array = new int[engine.getCarNumGears()];
		array[0] = 0;
		array[1] = 0;
		for (int i=2; i < array.length; i++)
		{
			array[i] = player.getGearMaxSpeed(i-2);
		}
		m_playerCarLowRevSpeedsF = array;

		// divs for interpolating between low/max speeds of each gear
		array = new int[engine.getCarNumGears()];
		for (int i=0; i < array.length; i++)
		{
			// 16.16 reciprocal of each gear's speed span. Each gear's max speed must differ from
			// its low-rev speed.
			array[i] = MathExt.divF(65536, player.getGearMaxSpeed(i) - m_playerCarLowRevSpeedsF[i]);
		}
		m_playerCarRevDivsF = array;
	}

	
	public void pause()
	{		
		// Guards against pushing state 60 twice. Music is stopped only when not already
		// interrupted.
		if (m_interrupted)
		{
			return;
		}		
		
		m_engine.stopMusic(true);
		
		switch (m_flowManager.getCurrentState())
		{
			case 47:
			case 48:
			case 50: 	
			case 51:
			case 52:
			case 53: 	
			case 58:
								
				m_interrupted = true;
				m_flowManager.transitionPush(60);
				break;
		}		
	}

	
	public void resume()
	{		
		m_refreshViewport = true;
		
		switch (m_flowManager.getCurrentState())
		{
			case 45:		
			{					
				// Steps loading back one stage, or restarts it from 0 in the early stages, so the
				// interrupted stage runs again.
				if (m_loadingState <= 3)
				{
					m_loadingState = 0;	
				}
				else
				{
					m_loadingState--;
				}
			}
			break;
			
			case 57:
			{
				m_engine.startMusic(musicID);
			}
			break;
		}	
	}
	
	
	public void end()
	{
		final AppEngine engine = m_engine;
		
		engine.getSoundManager().stopSounds();
		
		engine.unloadImages(-4L, 0);		
		
		unloadSounds();
		
		engine.requestGC(false);
	}

	
	public void update(int i_deltaTime)
	{
		final AppEngine engine = m_engine;	
		
		m_flowManager.update(i_deltaTime);

		if (m_flowManager.getCurrentState() == 50 ||
			m_flowManager.getCurrentState() == 58)
		{			
			if (engine.cheatUsed(4))
			{
				m_flowManager.transitionSwapTop(51);
			}
			else if (engine.cheatUsed(5))
			{
				m_flowManager.transitionSwapTop((m_eventType == 4) ? 53 : 52);	
			}	
		}
		
		// Restarts event music once a racing state is reached again, and clears the interrupted
		// flag.
		if (m_hudPauseStopMusic)
		{
			switch (m_flowManager.getCurrentState())
			{
				case 47:
				case 50:
				case 51:
				case 52:
				case 53:
				case 58:
				{
					m_engine.startMusic(getEventMusic());
					
					m_hudPauseStopMusic = false;
					m_interrupted = false;					
				}	
				break;	
			}			
		}
		
		switch (m_flowManager.getCurrentState())
		{
			case 45:	
			{
				if (m_loadingProgress < 100)
				{
					updateLoading(i_deltaTime);
				}				
				
				m_layoutManager.updateScrollOffset(i_deltaTime);		
			}
			break;
			
			case 46:
			{				
				// State 46 passes straight on to 47 within the same frame.
				m_flowManager.transitionSwapTop(47);
			}
			break;
			
			case 47:
			{
				updateRaceIntro(i_deltaTime);							
				updateTrackVisibility();
			}
			break;
			
			case 48:
			{
				updateMain(i_deltaTime);
			}
			break;
			
			case 50:
			case 58:
			{					
				if (m_eventType == 7)
				{
					if (m_tutorialState != 0)
					{
						updateMain(i_deltaTime);
					}

					updateTutorial(i_deltaTime);
				}
				else
				{
					updateMain(i_deltaTime);
				}
			}
			break;

			case 51:
			case 52:
			case 53:
			{
				updateRaceOutro(i_deltaTime);
			}
			break;					

			case 59:
			{
				engine.stopMusic();				
				m_flowManager.transitionScene(0, 6);				
			}
			break;
		}
		
		updateHUD(i_deltaTime);
		
		// Timers, the medal, boxes and the pursuit timers advance only while unpaused. onResume
		// runs once, on the first unpaused frame after a pause.
		if (!isPaused())
		{
			if (m_wasPaused)
			{
				onResume();				
				m_wasPaused = false;
			}
			
			m_timeCumulated += i_deltaTime;
			m_timeSinceLastCollision += i_deltaTime;		
			
			updateHUDMedal(i_deltaTime);
			
			if (m_notifyBoxTime > 0)
			{
				updateNotifyBox(i_deltaTime);
			}
			
			if (m_coolWordingBoxTime > 0)
			{
				updateCoolWordingBox(i_deltaTime);
			}
			
			if (m_lapDisplayTime > 0)
			{
				m_lapDisplayTime -= i_deltaTime;
			}
			
			updatePursuitLevelTimers(i_deltaTime);
		}
		else if (!m_wasPaused)
		{
			m_wasPaused = true;
		}
	}


	public void setPursuitLevel(int i_level)
	{
		// Clamped to plus or minus 100.0 in 16.16 fixed point.
		m_pursuitLevel = Math.min(i_level, 6553600);
		m_pursuitLevel = Math.max(m_pursuitLevel, -6553600);
		m_pursuitLevelDelayTimer = 3000;
	}


	private void updatePursuitLevelTimers(int i_deltaTime)
	{
		// flash timer cycles through a 600ms period
		if (m_pursuitLevelFlashTimer > 300)
		{
			m_pursuitLevelFlashTimer -= 600;
		}
		else
		{
			m_pursuitLevelFlashTimer += i_deltaTime;
		}

		if (m_pursuitLevelDelayTimer > 0)
		{
			m_pursuitLevelDelayTimer -= i_deltaTime;
		}
	}

	
	private void updateMain(int i_deltaTime)
	{
		int deltaTime = i_deltaTime;		

		final int eventType = m_eventType;		
					
		// -1 means no start lights. Otherwise the race logic waits until the lights reach state 2.
		if (m_startLightsState != -1)
		{
			updateStartLights(deltaTime);
		
			if (m_startLightsState != 2)
			{
				return;
			}
		}		
		
		if (m_nearMissTimer > 0)
		{
			m_nearMissTimer -= i_deltaTime;	
		}		

		final TrackObject player = m_playerCar;
		final boolean isWinning = player.getRacePos() == 0;
		
		// Positive values count time in the lead and negative values count time behind. The count
		// resets to 0 when the position changes.
		if (isWinning)
		{
			if (m_playerTimeInLead < 0)						
			{
				m_playerTimeInLead = 0;
			}		
			
			m_playerTimeInLead += i_deltaTime;
		}
		else
		{
			if (m_playerTimeInLead > 0)
			{
				m_playerTimeInLead = 0;
			}
			
			m_playerTimeInLead -= i_deltaTime;
		}		

		int state = m_flowManager.getCurrentState();
		
		if ((state == 50) ||
			(state == 58))
		{
			if (eventType == 6)
			{
				updatePatrolModeRacerSpawners(i_deltaTime);
			}

			if (eventType != 7)
			{			
				updateCopSpawners(i_deltaTime);
				updateTrafficSpawners(i_deltaTime);
			}
			
			// Movement runs first so the bend factor, bend offsets and slope use this frame's
			// position.
			updateCarMovement(i_deltaTime);
			updateCityScroll(i_deltaTime);			
			m_currBendFactor = calcBendFactor();
			calcTrackBendOffsets();
			m_playerCarSlopeCurr = getCarSlope();
			
			updateAnims(deltaTime);	
			
			updateCollisionShake(i_deltaTime);
			
			updateTrackVisibility();		
			
			updateAggressionMultiplier(i_deltaTime);
		}		
	}	
}
