package game;

import constants.FlowConstants;
import generic.MathExt;

/**
 * Scene that, each frame, updates track objects, tracks the nearest cops and racers, drives the
 * pursuit level, counts laps and spawns traffic, cops and racers.
 */
final class SceneGame extends Scene implements FlowConstants
{
    private int		m_timeSinceLastCollision;
    
	private int		m_tutorialState;
	
	// last blockade object; cleared when it is destroyed
    private TrackObject		m_lastBlockade;
	
	private int		m_eventType;
	private byte	m_trackFlags;
	private int		m_trackFinishLineDistF;			// m_trackFinishLineDist in fixed point format
    
	// array containing speed camera indexes and speeds
	private int[]	m_speedCameraIndexes;			// length of array = number of cameras on track
	private int[]	m_speedCameraSpeeds;
	private int		m_speedCameraFlashTimer;
	
	private TrackObject			m_playerCar;
	private TrackObject[]		m_trackObjects;
	private TrackObject			m_copAhead;			// nearest cop ahead of / behind the player
	private TrackObject			m_copBehind;
    private TrackObject			m_racerAhead;		// nearest racer ahead of / behind the player
	private TrackObject			m_racerBehind;
	private int					m_playerLeadDistance;
	
	// laps
	private byte			m_raceMaxLaps;

	// position of zones in terms of distance along track
	private int[]	m_objectRefZs;

    // the player is pursued by a cop?
    private int		m_pursuitLevel;					// -100 to 100 in 16.16 fixed point: counter indicating the level of current pursuit by cops.
	private int		m_pursuitLevelDelayTimer;		// timer giving the user a cool wording box for finish pursuit
	
	private int		m_trafficFlagsCurr;
	private int 	m_aheadLeftTrafficTimer;
    private int 	m_aheadRightTrafficTimer;
	private int 	m_aheadLeftTrafficDistance;
    private int 	m_aheadRightTrafficDistance;
	private boolean	m_proxToAheadSpawn;
	private boolean	m_proxToBehindSpawn;
    private int 	m_aheadCopSpawnDistance;
	private int 	m_aheadCopDistanceMin;		// minimum distance between cops spawning
	private int 	m_aheadCopDistanceMax;		// maximum distance between cops spawning

	// number of cars currently spawned
	private int	m_copTrapPatrolsRatioF;			// ratio of traps to patrols
	private int	m_copTrapsSpawned;
	private int	m_copPatrolsSpawned;
	private int	m_civilianCount;
	private int	m_latCivilianCount;
	private int	m_racerCount;

	// racer appearance id (taken from the event opponents) that was last spawned
	private int	m_lasSpawnedRaceAppearane;		// -1 means not set
		
    // time left to exit a pursuit ('-1' when not running)
	private int		m_stopPursuitTimer;
	
	// next time to spawn a racer when they are all destroyed
	private int 	m_nextRespawnTimer;
		
	// time until end of Cop Patrol event
	private int		m_patrolTimeLeft;
	
	private int		m_coolWordingBoxTime;
	
	private final void updateTrackObjects(int deltaTime)
    {
		TrackObject	copAhead = null;
		TrackObject	copBehind = null;
        TrackObject	racerAhead = null;
        TrackObject	racerBehind = null;
        int			copAheadDistance = Integer.MAX_VALUE;
		int			copBehindDistance = Integer.MIN_VALUE;
        int			racerAheadDistance = Integer.MAX_VALUE;
        int			racerBehindDistance = Integer.MIN_VALUE;
		
		m_proxToAheadSpawn = false;
        m_proxToBehindSpawn = false;
		
		// Loop through and update the track objects.
		for (int i = 0 ; i < m_trackObjects.length ; i++)
		{
			TrackObject m = m_trackObjects[i];
			if (m.isInitialised())
			{
				// This is captured before update() moves the object. Each trigger test below fires
				// only on the frame where the previous position is before the mark and the current
				// one is at or past it, so it fires once per pass.
				int prevEndPosF = m. getPrevEndPosF();
				
				// Once the player has finished the race, skip objects that are well behind the player
				if (!m_playerCar.hasFinishedRace() || (m == m_playerCar) || (m.getDistanceFromPlayerF() >= -52428))
				{
					m.update(deltaTime);
					
					// update() may de-initialise the object, so the check is repeated before using
					// its position.
					if (m.isInitialised())
					{
						// Handle when (if) a lap is finished
						// If this is the player car, and there are track cameras check for passing one, and if so, flash the camera.
			            int	curPos = m.getSplineDistance();
						if (m_flowManager.getCurrentState() == 50)
						{
							updateLaps(m, prevEndPosF, curPos);
						}
						
			            if (m.isPlayerCar())
			            {
				            if (m_speedCameraIndexes != null)
				            {
								// Flash speed camera icon
								m_speedCameraFlashTimer += deltaTime;
								// The timer climbs from -200 and wraps back to -200 once it passes
								// 200. It cycles roughly every 400 units of deltaTime.
								if (m_speedCameraFlashTimer > 200)
								{
									m_speedCameraFlashTimer = -200;
				            	}
								
				            	int[] speeds = m_speedCameraSpeeds;
            					
								// Step through any cameras
					            for (int cam = 0 ; cam < m_speedCameraIndexes.length ; cam++)
					            {
									// Check for speed below threshold
					            	if (speeds[cam] <= 0)
					            	{
										// Check for passing approach notice position and do flash
						                int camZApproach = m_objectRefZs[m_speedCameraIndexes[cam]] - 1310720;
									
										if ((prevEndPosF < camZApproach) && (curPos >= camZApproach))
						               	{
					                   		setCustomMessageText(272, true);
						               	}
									
										// Check for trigger position and display wording
						            	int camZ = m_objectRefZs[m_speedCameraIndexes[cam]] - 131072;
									
										if ((prevEndPosF < camZ) && (curPos >= camZ))
						            	{
					                   		triggerSpeedCamera(cam, m.getSpeedF());
						            	}
					            	}
					            }
				            }
		            		
							// update player rotation and velocity
							updatePlayerCarRotationAndPosition(deltaTime);
							// update mini map
		            		m.updateMiniMapNodes();
			            }
			            else
			            {
				            // Look for the closest cops and racers ahead of and behind the player.
							int distFromCam = m.getDistanceFromPlayerF();

							int mapDist = Math.abs(distFromCam);
							
							int dFC = Math.abs(m.getDistanceFromCameraF());
							
							// show the vehicle only when near the camera, unless it is flashing
							if (!m.isFlashing())
							{
								if (dFC < 655360)
								{
									m.setVisible(true);
								}
								else
								{
									m.setVisible(false);
								}
							}

                			// is it a cop?
                			if (m.getFlags(4))
                			{
                				// is it infront?
                                if ((distFromCam >= 0) && ((distFromCam < copAheadDistance) || (copAhead == null)))
                                {
                               		copAhead = m;
                               		copAheadDistance = distFromCam;
                                }
                				else if ((distFromCam < 0) && ((distFromCam > copBehindDistance) || (copBehind == null)))
                                {
                               		copBehind = m;
                               		copBehindDistance = distFromCam;
                                }
                			}

                			// is it a racer?
                			if (m.isRacer())
                			{
                				// is it inFront?
                                if ((distFromCam >= 0) && ((distFromCam < racerAheadDistance) || (racerAhead == null)))
                                {
                                    racerAhead = m;
                                    racerAheadDistance = distFromCam;
                                }
                                else if ((distFromCam < 0) && ((distFromCam > racerBehindDistance) || (racerBehind == null)))
                                {
                                    racerBehind = m;
                                    racerBehindDistance = distFromCam;
                                }
                    		}

							// is it a slow car
							if (m.getFlags(1))
							{
								// is it close to a spawn point
								if (distFromCam > 0)
								{
									// The offsets 655360 and -458752 match the ahead and behind
									// spawn points in updateTrafficSpawners and updateCopSpawners.
									// A slow car within 131072 of either blocks spawning there.
									if (Math.abs(distFromCam - 655360) < 131072)
									{
										// the spawn point ahead of the player is occupied
										m_proxToAheadSpawn = true;
									}						
								}
								else
								{
									if (Math.abs(distFromCam + 458752) < 131072)
									{
										// the spawn point behind the player is occupied
										m_proxToBehindSpawn = true;
									}						
								}								
							}
							
				            // Destroy lifetime objects and crashed racers that are well behind the player
                			if ((m.getFlags(Integer.MIN_VALUE)) || (m.getObjectType() == 4 && m.getState() == 1))
                			{
	                			if (distFromCam < -1310720)
	                			{
	                				// The reference must be dropped before destroy() so that
	                				// m_lastBlockade never points at a destroyed object.
	                				if (m_lastBlockade == m)
	                				{
	                					// forget the blockade that is being destroyed
	                					m_lastBlockade = null;
	                				}
	                				m.destroy();
								}
			            	}

							if ((m_playerCar.isCrashing() == false) && (m_engine.isPlayerCop() == false))
			            	{
			            		// does this car have a collision flag set?
			            		if (m.getFlags(Integer.MIN_VALUE) && (distFromCam < 0) && m.getNotFlags(536870912))
			            		{			            			
			            			// award a trophy depending on the type of the passed car
								    if (m_timeSinceLastCollision > 250)
									{
										if (m.getObjectType() == 24)
										{
											m_engine.updateTrophyData(33554432, 1);
										}
										else if (m.getObjectType() == 23)
										{
											m_engine.updateTrophyData(16777216, 1);
										}
									}
				
								  	// Setting this flag after the first pass means a passed car is
								  	// considered for a trophy only once. A trophy is awarded only
								  	// if more than 250 has passed since the last collision.
								  	m.setFlags(536870912);
								}								
			            	}
	            		}
	            		
	            		// Colliding is reset after every update, so it only reflects collisions
	            		// detected since this point.
	            		m.setColliding(false);
					}	
				}	
			}
		}
		
		if (m_flowManager.getCurrentState() == 50)
		{
			// does the player want to be caught by the cops?
			if (m_engine.isPlayerCop() == false)
			{
        		// update pursuit level based on CURRENT car situation
        		updatePlayerApprehension(deltaTime, copBehind, copAhead, copBehindDistance, copAheadDistance);
			}
			else
			{
				// Update pursuit system for cops, cops get their points slightly differently
				if (m_eventType == 5)
				{
            		if (m_playerCar.getNotFlags(2097152))
            		{
            			// only start a pursuit if there is not already one going on.
            			if ((racerAhead != null) && (m_racerAhead == null))
            			{
	            			startPlayerPursuit(racerAhead);
		            	}
            		}
	            	
		            updateCriminalApprehension(deltaTime, racerBehind, racerAhead, racerBehindDistance, racerAheadDistance);
				}
				else if ((m_eventType == 6) || (m_eventType == 7))
				{
            		if (m_playerCar.getNotFlags(2097152))
            		{           			
		               	if ((racerAhead != null) && racerAhead.getNotFlags(32) && (Math.abs(racerAhead.getDistanceFromPlayerF()) < 262144))
        		        {
	        				// racer nearby to chase
	    	                startPlayerPursuit(racerAhead);
		            	}
            		}
            		else
            		{
						if (m_stopPursuitTimer >= 0)
						{
	            			m_stopPursuitTimer -= deltaTime;
    	        			if (m_stopPursuitTimer < 0)
	            			{
	            				m_stopPursuitTimer = -1;
								// pursuit has finished
								m_playerCar.unsetFlags(2097152);
							
								// disable the cop lights
								m_playerCar.disableCopLights();
							
								if (m_coolWordingBoxTime > 0)
								{
									m_pursuitLevelDelayTimer = m_coolWordingBoxTime;
            					}
            				}
            			}
					}
	            	
	            	updatePatrolModeCriminalApprehension(deltaTime, racerBehind, racerAhead, racerBehindDistance, racerAheadDistance);
				}
			}
		}
		
		m_copAhead = copAhead;
		m_copBehind = copBehind;
        m_racerAhead = racerAhead;
		m_racerBehind = racerBehind;
        // If no racer is behind, this stays Integer.MIN_VALUE. Otherwise it is the negative
        // distance of the nearest racer behind.
        m_playerLeadDistance = racerBehindDistance;
	}
	
	// will only update valid particle systems with physics
	private void updateParticleSystem(int deltaTime)
	{
		for (int i = 0; i < m_trackObjects.length; i++)
		{
			TrackObject m = m_trackObjects[i];
			// Only initialised objects with flag 4194304 are updated. This pass does not skip
			// objects behind a player who has finished.
			if (m.isInitialised() && m.getFlags(4194304))
	        {
				m.update(deltaTime);
            }
		}
	}

	// Handle updating pursuit level based on a players situation.
	private void updatePlayerApprehension(int deltaTime, TrackObject copBehind, TrackObject copAhead, int copBehindDistance, int copAheadDistance)
	{
		// only proceed if there are cop(s) pursuing
		if (getPursuersCount() < 1) return;
 		
		int cameraIndex = m_engine.getCurrentRaceEventIndex();
 		
		int speedToUse = m_engine.getEventPursuitRiseSpeedF(cameraIndex);
		if (speedToUse == 0)
		{
			speedToUse = 393216;
 		}
		
		TrackObject copToUse = null;
		
		// see who to use
		if (copBehind != null && copAhead != null)
		{
			if (   Math.abs(copBehind.getDistanceFromPlayerF()) 
				 < Math.abs(copAhead. getDistanceFromPlayerF()))
			{
				copToUse = copBehind;
			}
			else
			{
				copToUse = copAhead;
			}
		}
		else if (copBehind != null)
		{
			copToUse = copBehind;
		}
		else
		{
			copToUse = copAhead;
		}
		
		// copToUse is non-null past this point, which the distance check at 447 relies on.
		if (copToUse == null) return;
		
		// based on cop and player positions, update pursuit level
		if ((copToUse != null) && checkPlayerApprehension(m_playerCar, copToUse))
		{
			// deltaTime is divided by 1000, so speedToUse is a rate per 1000 time units. For
			// example, deltaTime 16 at the default 393216 gives 16*393216/1000 = 6291. The product
			// must fit an int, so deltaTime must stay below about 5400 here, and below about 930
			// with the 2293760 default in patrol mode.
			increasePursuitLevel(deltaTime * speedToUse / 1000);
		}
		else if (m_eventType != 4)
		{
			// perhaps we slow down because... 
			// ...player is getting further ahead?
			
			// find largest of copAhead and copBehind distance
			int maxDistance = Math.max
							  (
							  	copAhead  != null ? copAheadDistance : 0,
							  	copBehind != null ? -copBehindDistance : 0
							  );
			 
			if (maxDistance < 524288)
			{
				// nowt happens
			 	decreasePursuitLevel(Math.min(deltaTime * 0 / 1000, m_pursuitLevel));
			}
			else
			{
				maxDistance -= 524288;
				// Increase factor of the bonus as double the distance from the initial distance goes by (max 1)
				int mul = Math.min(65536, MathExt.divF(maxDistance, 262144));
				
			 	// mul ramps from 0 to 65536 as the farthest cop goes from 524288 to 786432 away.
			 	// At 655360 the excess is 131072, mul is 32768, the rate is 524288, and deltaTime
			 	// 16 lowers the level by 8388.
			 	decreasePursuitLevel(deltaTime * (0 + (MathExt.mulF(mul, 1048576))) / 1000);
			}
			
			// top previous slow down if you start to get too far ahead.  if speed at zero at this point it will never recover
			if (m_pursuitLevel < -5898240)
			{
				// Once the level is below -90 (-5898240), it is held at -90 while a cop is within
				// 1179648. Only a player that stays far ahead reaches -100 and leaves the pursuit.
				if (maxDistance < 1179648)
				{
					// bring pursuit level up level with the RH side of the meter, so when catch up again can super charge a few before exit start
					increasePursuitLevel(-5898240 - m_pursuitLevel);
				}
			}
		}
		
		// The ±90 clamp runs before the slow-player increase and the ±100 checks. In event 7, only
		// that increase can push the level past 90 in the same frame.
		if (m_eventType == 7)
		{		
			// do a bounds check on the level - 90% fill at either end of the ring
			setPursuitLevel(Math.min(m_pursuitLevel,  5898240));
			setPursuitLevel(Math.max(m_pursuitLevel, -5898240));
		}
		
		// slow player close to a cop
		if ((m_playerCar.getSpeedF() < 163840) && (Math.abs(copToUse.getDistanceFromPlayerF()) < 524288))
		{
			increasePursuitLevel(deltaTime * speedToUse / 500);
		}
				
		// check if we've reached maximum or minimum.
		if (m_pursuitLevel >= 6553600)
		{
	 		// caught by the cops
		    m_flowManager.transitionSwapTop(53);
		}
		else if (m_pursuitLevel <= -6553600)
		{			
			// fall out of pursuit
			stopPursuit();
		}
		
		// drop pursuers that have fallen far behind the player
		
		// only interested when 2 more cops are pursuing
		if (getPursuersCount() < 2) return;
         
		// loop over all cops
		for (int i = 0 ; i < m_trackObjects.length ; i += 1)
		{
			TrackObject m = m_trackObjects[i];
			if (m.isInitialised() == false) continue;
			
			if (m.getFlags(4))
			{
				// if cop is far enough behind the player
				if ((m.getDistanceFromPlayerF() < -1179648) && (m != copBehind || copAhead != null))
				{
					if (m_eventType != 4)
					{
						stopPursuit(m);
						m.destroy();
					}
				}
			}
		}
	}
	
	// updates criminal apprehension level
	private void updateCriminalApprehension(int deltaTime, TrackObject racerBehind, TrackObject racerAhead, int racerBehindDistance, int racerAheadDistance)
	{	 
		// based on cop and player positions, update pursuit level
		// check car to see whos in the closest range

		int cameraIndex = m_engine.getCurrentRaceEventIndex();
		
		// Increase pursuit more quickly in this mode
		int speedToUse = m_engine.getEventPursuitRiseSpeedF(cameraIndex);
		if (speedToUse == 0)
		{
			speedToUse = 1310720;
		}

		if (racerBehind != null && checkCriminalApprehension(m_playerCar, racerBehind))
		{
			// if player is within a certain range
			increasePursuitLevel(deltaTime * speedToUse / 1000);
		}
		else if (racerAhead != null && checkCriminalApprehension(m_playerCar, racerAhead))
		{
			// if player is within a certain range
			increasePursuitLevel(deltaTime * speedToUse / 1000);
		}
		else
		{			
    		// perhaps we slow down because... find crim and co-proc
   			int maxDistance = Math.max
        					  (
        	                	racerAhead  != null ? racerAheadDistance : 0,
        	                	racerBehind != null ? -racerBehindDistance : 0
        					  );
			
			// Outside a capture, the level always decays by at least 6553 per 1000 time units.
			// Past 262144, up to 255591 more is added, reaching full rate at 655360.
			if (maxDistance < 262144)
			{
				// nothing happens
				decreasePursuitLevel(deltaTime * 6553 / 1000);
			}
			else
			{
				maxDistance -= 262144;
				// Increase factor of the bonus as double the distance from the initial distance goes by (max 1)
				int mul = Math.min(65536, MathExt.divF(maxDistance, 393216));
				
				decreasePursuitLevel(deltaTime * (6553 + (MathExt.mulF(mul, 255591))) / 1000);		
			}
		}

		// check if we've reached maximum or minimum.
        if (m_pursuitLevel >= 6553600)
        {
        	// decide what should be destroyed
        	TrackObject targetCar = null;
        	
        	// A racer ahead is preferred over one behind. If neither exists, targetCar is null.
        	if (racerAhead != null)
        	{
        		targetCar = racerAhead;
        	}
        	else
        	{
        		targetCar = racerBehind;
        	}

        	signalCriminalDied(targetCar);
		}
        else if (m_pursuitLevel <= -6553600)
        {			
			setCustomMessageText(258, true);
            m_flowManager.transitionSwapTop(52);
        }
	}

	// updates criminal apprehension level for a patrol mode
	private void updatePatrolModeCriminalApprehension(int deltaTime, TrackObject racerBehind, TrackObject racerAhead, int racerBehindDistance, int racerAheadDistance)
	{	 
		if (m_playerCar.getFlags(2097152))
		{			
			int cameraIndex = m_engine.getCurrentRaceEventIndex();

			int speedToUse = m_engine.getEventPursuitRiseSpeedF(cameraIndex);
			if (speedToUse == 0)
				speedToUse = 2293760;

			boolean apprehensionMade = false;
		
			if (racerBehind != null && checkCriminalApprehension(m_playerCar, racerBehind))
			{
				// if player is within a certain range
				increasePursuitLevel(deltaTime * speedToUse / 1000);
				apprehensionMade = true;
			}
			else if (racerAhead != null && checkCriminalApprehension(m_playerCar, racerAhead))
			{
				// if player is within a certain range
				increasePursuitLevel(deltaTime * speedToUse / 1000);
				apprehensionMade = true;
			}
			else
			{			
    			// perhaps we slow down because... find crim and co-proc
    			int maxDistance = Math.max
	            			  (
                	            	racerAhead  != null ? racerAheadDistance : 0,
                	            	racerBehind != null ? -racerBehindDistance : 0
                				  );
			
				if (maxDistance < 655360)
				{
					// nothing happens
					decreasePursuitLevel(deltaTime * 0 / 1000);
				}
				else
				{
					maxDistance -= 655360;

					// Increase factor of the bonus as double the distance from the initial distance goes by (max 1)
					int mul = Math.min(65536, MathExt.divF(maxDistance, 655360));

					decreasePursuitLevel(deltaTime * (0 + (MathExt.mulF(mul, 983040))) / 1000);
				}
			}

			if (m_eventType == 7)
			{		
				// tutorial check
				if (m_tutorialState < 36)
				{
					// do a bounds check on the level
					setPursuitLevel(Math.min(m_pursuitLevel,  5898240));
				}
			
				// the above check stops the level rising to quickly but does not allow critical RH of meter to have an effect so much
				setPursuitLevel(Math.max(m_pursuitLevel, -5898240));
			}

 			// check if we've reached maximum or minimum.
	 		if (m_pursuitLevel >= 6553600)
        	{
        		TrackObject car = racerAhead != null ? racerAhead : racerBehind;
        		if (car != null)
        		{
        			// This test keeps the crash from restarting on each frame that the level stays
        			// at or above 100.
        			if (car.isCrashing() == false)
        			{
		            	// dramatic crash
		            	car.startDramaticCrash((m_engine.randPercent() < 50) ? 13 : 14);        		        			
        			}
        		}
			}
 	        else if (m_pursuitLevel <= -6553600)
	        {			
        		// decide what should be destroyed
        		m_stopPursuitTimer = 1;
            	TrackObject targetCar = null;
        	
            	if (racerAhead != null)
	            {
        	        targetCar = racerAhead;
        		}
        		else
        		{
        			targetCar = racerBehind;	
				}
		
				// failed
			    if (targetCar != null)
			    {
	    	        // Flag 32 is cleared before destroying. The chase start at 303 only accepts
	    	        // racers without flag 32.
	    	        targetCar.unsetFlags(32);
				
					setCustomMessageText(257, true);				
			        targetCar.destroy();
				
    	            // respawn
        	    	m_nextRespawnTimer = m_engine.rand(1000, 5000);
				}
	        }
		}

		// check for the patrol time running out
   		if ((m_flowManager.getCurrentState() == 50) && (m_eventType != 7))
        {
			// time out?
			m_patrolTimeLeft -= deltaTime;
			if (m_patrolTimeLeft <= 0)
			{
				System.out.println("time up");
				m_patrolTimeLeft = 0;

				m_playerCar.unsetFlags(2097152);
			
				m_playerCar.disableCopLights();
				// event is successful
      			m_flowManager.transitionSwapTop(51);
			}
        }
        
	}	
	
	// update lap count for supplied car
	private final void updateLaps(TrackObject m, int oldDistance, int curPos)
	{
		// Laps are counted only for racers that have not finished. The line and section handling
		// below apply to every object.
		if ((m_raceMaxLaps > 0) && m.isRacer())
		{
			if (m.hasFinishedRace() == false)
			{
				boolean finishedLap= false;
				
				// check to see if the car has passed the finish line
				// if the track has laps on it, finish line = start line
				if ((m_trackFlags & 1) != 0)
				{
					// On lap tracks, the spline distance drops when the car wraps past the line.
					// This counts only after setInLap at 724, meaning once the car has reached
					// spline section 3.
					finishedLap = (m.isInLap() && (oldDistance > curPos));
				}
				if (!finishedLap && (m_trackFlags & 2) != 0)
				{
					finishedLap = (curPos >= m_trackFinishLineDistF);
				}
				
				if (finishedLap)
				{
					trackObjectFinishedLap(m);
				}
			}
		}
		
		// A large drop, for example from 95 to 3 since 95 > 6, is taken as wrapping the line. On
		// tracks with flag 2, crossedLine() is called every frame.
		if ((oldDistance > (curPos << 1)) || (m_trackFlags & 2) != 0)
        {
	    	// just crossed the finishing line?
			m.crossedLine();
		}

		if (m.isInLap() == false && m.isInRace() == true)
		{
			if (m.getSplineSection() > 2)
			{
				m.setInLap(true);
			}
		}
	}
	
	public final void incCivCount()
	{
		m_civilianCount++;
	}
	
	public final void decCivCount()
	{
		m_civilianCount--;
	}
	
	public final void incLatCivCount()
	{
		m_latCivilianCount++;
	}
	
	public final void decLatCivCount()
	{
		m_latCivilianCount--;
	}
	
	public final void incRacerCount()
	{
		m_racerCount++;
	}
		
	public final void decRacerCount()
	{
		m_racerCount--;
	}
  
    
    // Spawns civilian traffic ahead of the player
    private final void updateTrafficSpawners(int deltaTime)
    {
		// speedMetres = mulF(speed, deltaTime << 6) is the distance the spawn countdowns are
		// reduced by this frame.
		int interval = deltaTime << 6;		// scaled frame time for the distance travelled
		
		AppEngine engine = m_engine;
		boolean  leftBlocked  = (m_trafficFlagsCurr & 1) != 0;
		boolean  rightBlocked = (m_trafficFlagsCurr & 2) != 0;
		
		TrackObject	m = m_playerCar;
		
		// distance travelled by the player this frame
		int playerPos   = m.getSplineDistance();
		int playerSpeed = m.getSpeedF();
		int speedMetres = MathExt.mulF(playerSpeed, interval);
		
		NonUniformSpline spline = m.getSpline();
		
		int aheadLeft	= spline.normaliseDistance(playerPos + 655360);
		int	aheadRight	= spline.normaliseDistance(playerPos + 655360);
		int behindLeft	= spline.normaliseDistance(playerPos - 458752);
		
		int node;
		int nodeAhead;

		// can we spawn traffic ahead?
		boolean spawnRightAhead;
		node = spline.getNodeAtDistance(aheadRight);
		nodeAhead = spline.getNodeFlags(node);
		// Node flag 2 at the spawn distance forbids forward and behind spawns but is required for
		// lateral ones.
		spawnRightAhead = !m_proxToAheadSpawn  && (nodeAhead & 2) == 0;

		// can we always spawn traffic behind?
		boolean	 spawnBehind;
		node = spline.getNodeAtDistance(behindLeft);
		nodeAhead = spline.getNodeFlags(node);
		spawnBehind = !m_proxToBehindSpawn && (nodeAhead & 2) == 0;
		
		// can we always spawn lateral traffic on the far side of the oncoming
		boolean spawnSide;
		node = spline.getNodeAtDistance(aheadLeft);
		nodeAhead = spline.getNodeFlags(node);
		spawnSide = (m_latCivilianCount < 1) && (nodeAhead & 2) != 0;		
		
		if (leftBlocked == false && spawnRightAhead)
		{
			// count down by time when slow, by distance otherwise
			if (playerSpeed < 163840)
			{
				m_aheadLeftTrafficTimer -= deltaTime;	
			}
			else
			{
				m_aheadLeftTrafficDistance -= speedMetres;
			}

			// is it time to warp ahead a traffic car?
			if ((m_aheadLeftTrafficTimer <= 0) || (m_aheadLeftTrafficDistance <= 0))
			{
				// create new traffic
				createObject(7, -1, aheadLeft, -72089 + engine.rand(0, 52428));
				
				// reset timer
				m_aheadLeftTrafficTimer = setTrafficTimer(0x0fa0, 0x3a98);
				m_aheadLeftTrafficDistance = setTrafficDistance(786432, 5324800);
			}
			
			if (playerSpeed > 409600)
			{
				if (playerSpeed < 163840)
				{
					m_aheadRightTrafficTimer -= deltaTime;	
				}
				else
				{
					m_aheadRightTrafficDistance -= speedMetres;
				}
				
				// is it time to warp ahead a traffic car? 
				if ((m_aheadRightTrafficTimer <= 0) || (m_aheadRightTrafficDistance <= 0))
				{
					// create new traffic
					createObject(6, -1, aheadRight, 72089 - engine.rand(0, 52428));
					
					// reset timer
					m_aheadRightTrafficTimer = setTrafficTimer(0x0fa0, 0x3a98);
					m_aheadRightTrafficDistance = setTrafficDistance(786432, 5324800);
				}
			}				
		
			// re-sort cars into total order
			sortCarsTrackOrder();
		}
	}

    // Handling placement of cops
    private void updateCopSpawners(int deltaTime)
    {
		AppEngine engine = m_engine;
     	
		int interval = deltaTime << 6;		// scaled frame time for the distance travelled

		TrackObject m = m_playerCar;
		
		// distance travelled by the player this frame
		int playerPos   = m.getSplineDistance();
		int playerSpeed = m.getSpeedF();
		int speedMetres = MathExt.mulF(playerSpeed, interval);
		
		NonUniformSpline spline = m.getSpline();
		
		int aheadLeft	= spline.normaliseDistance(playerPos + 655360);
		int	aheadRight	= spline.normaliseDistance(playerPos + 655360);
		int behindLeft	= spline.normaliseDistance(playerPos - 458752);
		
		int node;
		int nodeAhead;

		// can we spawn ahead?
		boolean spawnRightAhead;
		node = spline.getNodeAtDistance(aheadRight);
		nodeAhead = spline.getNodeFlags(node);
		spawnRightAhead = !m_proxToAheadSpawn  && (nodeAhead & 2) == 0;

		// can we always spawn traffic behind?
		boolean	 spawnBehind;
		node = spline.getNodeAtDistance(behindLeft);
		nodeAhead = spline.getNodeFlags(node);
		spawnBehind = !m_proxToBehindSpawn && (nodeAhead & 2) == 0;

		// can we always spawn lateral traffic on the far side of the oncoming
		boolean spawnSide;
		node = spline.getNodeAtDistance(aheadLeft);
		nodeAhead = spline.getNodeFlags(node);
		spawnSide = (m_latCivilianCount < 1) && (nodeAhead & 2) != 0;

		// count down the distance until the next cop may spawn
		m_aheadCopSpawnDistance -= speedMetres;

		if (spawnRightAhead == true && playerSpeed > 409600 && !engine.isPlayerCop())
		{
			// spawn flag
			boolean spawned = false;

			int totalMax = m_engine.getCurrentEventCopPatrols() + m_engine.getCurrentEventCopTraps();
			int total = m_copPatrolsSpawned + m_copTrapsSpawned;
			int patrolRatio = 0;
			
			// share of patrols among the spawned cops
			if (total > 0)
			{
				// This is the share of patrols in 16.16. For example, 1 patrol out of 4 cops gives
				// 16384 (0.25).
				patrolRatio = (m_copPatrolsSpawned << 16) / total;
			}
	  
			if (m_aheadCopSpawnDistance <= 0)
			{
				if (	   (total < totalMax)
					 && getCopHeatLevel() > 0
				   )
				{
					// With room left and heat above zero, 60% of attempts place a trap.
					if (engine.randPercent() < 60)
					{
						setupCopTrap(aheadRight);
						spawned = true;
					}
					else if (			m_copTrapsSpawned < m_engine.getCurrentEventCopTraps())
					{
						setupCopTrap(aheadRight);
						spawned = true;
					}
					else 
					if (       m_copPatrolsSpawned < m_engine.getCurrentEventCopPatrols())
					{
						setupCopPatrol(aheadRight);
						spawned = true;
					}
				}
				else
				{
					if (m_copPatrolsSpawned < m_engine.getCurrentEventCopPatrols())
					{
						if (patrolRatio <= (65536 - m_copTrapPatrolsRatioF))
						{
							// A patrol is placed only when the right-lane traffic countdown is
							// nearly due. The reset at 971 then keeps traffic from spawning on top
							// of it.
							if (       m_aheadRightTrafficTimer < 2000
								|| m_aheadRightTrafficDistance < 393216
								)
							{
								setupCopPatrol(aheadRight);
								spawned = true;
							}
						}
						else
						{
							// spawn a trap
							if (m_copTrapsSpawned < m_engine.getCurrentEventCopTraps())
							{
								setupCopTrap(aheadRight);
								spawned = true;
							}
						}
					}
					else if (m_copTrapsSpawned < m_engine.getCurrentEventCopTraps())
					{
						setupCopTrap(aheadRight);
						spawned = true;
					}
				}
			}

			if (spawned)
			{	
				// reset timer
				m_aheadRightTrafficTimer = setTrafficTimer(0x0fa0, 0x3a98);
				m_aheadRightTrafficDistance = setTrafficDistance(786432, 5324800);

				// The next cop gap is drawn between m_aheadCopDistanceMin and
				// m_aheadCopDistanceMax.
				m_aheadCopSpawnDistance = setCopSpawnDistance(m_aheadCopDistanceMin, m_aheadCopDistanceMax);
			
				// re-sort cars into total order
				sortCarsTrackOrder();
			}
		}
    }
	
    // Only spawns a racer if there is only one left.
    private void updatePatrolModeRacerSpawners(int deltaTime)
    {
		if (m_racerCount == 1)			// does the player have a target?
		{
			// wait before respawning
			if (m_nextRespawnTimer > 0) 
		    {
	   			m_nextRespawnTimer -= deltaTime;
			}
			else
			{
				AppEngine engine = m_engine;

				int interval = deltaTime << 6;		// scaled frame time for the distance travelled
				
				TrackObject m = m_playerCar;

				// distance travelled by the player this frame
				int playerPos   = m.getSplineDistance();
				int speedMetres = MathExt.mulF(m.getSpeedF(), interval);

				NonUniformSpline spline = m.getSpline();

				// A new racer appears between 655360 and 2621440 ahead of the player.
				int ahead	= spline.normaliseDistance(playerPos + engine.rand(655360, 2621440));

				setupRacer(ahead);
			}
		}
	}
	
	
	// create a racer from the event opponents at the given spline distance
	private TrackObject setupRacer(int ahead)
	{
		int[] opponents = m_engine.getCurrentEventOpponents();
		int length = opponents.length;
		int id = 0;
		int oppID = 0;

		if (length > 0)
		{
			oppID = opponents[id];

			if (length > 1)
			{
				// avoid spawning the same appearance twice in a row
				do
				{
					id = m_engine.rand(0, length - 1);
					oppID = opponents[id];

					if (oppID != m_lasSpawnedRaceAppearane)
					{
						break;
					}
				}
				while (m_lasSpawnedRaceAppearane != -1);
			}

			TrackObject m = null;
			m = createObject(3, oppID, ahead, m_engine.rand(0x0000, 0x0cccc));
			
			if (m != null)
			{
				m.setDifficulty(m_engine.rand(m_engine.getCurrentEventDiffMin(), m_engine.getCurrentEventDiffMax()));
				m.incNumLapsCompleted();
				
				// This is only recorded when creation succeeds. The method returns null when there
				// are no opponents or createObject fails.
				m_lasSpawnedRaceAppearane = oppID;

				return m;
			}

		}

		return null;
	}
	
}
