package game;

import com.ea.sdk.SDKString;

import constants.FlowConstants;
import generic.AnimationManager;
import generic.Cache;
import generic.MathExt;

import javax.microedition.lcdui.Graphics;

final class SceneGame extends Scene implements FlowConstants {
	private static short[] TRACK1_WIDTHS;
	private static int		SCALE_HORIZON_F, SCALE_INV_ROAD_F;		// fixed point

	private short[] 		m_trackSectionScenery;	// keeps a record of what static objects (scenery)
													// can appear on each track section 
	private int				m_currentStaticObjIndex;// keeps a record of the total number of active static scenery objects, 
													// *not* the next one to be allocated.
	private int				m_prevStartSection = -1, m_prevEndSection = -1;	// these are to record what section of 
													// track is being rendered
	private int				m_currStaticObjRenderIndex = 0; // index used for looping over all static objects in 
													// renderStaticObjs()
	private int[]			m_perspectiveRangesF = null; // used to lookup when object rendering should terminate
	private int				m_viewPosF = 0; 		// where is the camera along the spline
	
	private int 			m_eventType;
	private byte 			m_numTrackSections; 
	private byte 			m_trackFlags; 
	private int				m_trackStartLineDistF;	// positioning of starline and finshline
	private int				m_trackStartLineSection;
	private int				m_trackFinishLineDistF;
	private int				m_trackFinishLineSection;
	private TrackObject		m_playerCar; 			// reference in to m_trackObjects[] of the car controlled 
													// by the player
	
	private TrackObject[] 	m_trackObjects; 		// base storage for all dynamic track objects
	private int[][]			m_staticTrackObjects; 	// base storage for all static track objects. The second array 
													// is for a collection of variables about the object.
	
	private TrackObject[]	m_carsTrackOrder;		// mirrored arrays storing trackObject references, 
	//used for race positioning calculations.
	private TrackObject[]	m_carsRaceOrder; 		// *ONLY* for racing cars
	private int 			m_bestLapTime;
	private byte 			m_raceMaxLaps;
	
	private NonUniformSpline m_trackRailSpline;		// actual track data
	
	// these are being used to keep info about active objects.
	// this is needed because an object can change it's state (E.g. cop type), 
	// and so we need to know the spawning data at statup.
	private int[] 			m_objectRefXs;
	private int[] 			m_objectRefZs;
	private short[] 		m_objectRefSections;
	private byte[] 			m_objectRefTypes;
	private boolean[] 		m_objectRefSpawned;		// keeps track of what dynamic objects have been spawned.
	private int				m_copTrapsSpawned;
	private int 			m_copPatrolsSpawned;
	
	private int 			m_racerCount;
	private int				m_endRaceLeadDistance;
	
	private int				m_hudText;
	private int				m_scoreState;
	
	private TrackObject setupCopPatrol(int trackSection) {
	    int side = m_engine.rand(0, 52428);	// produces numbers in range 0 -> 0.8.
				
		m_copPatrolsSpawned++; // Keep track of how many there are.
		return createObject(4, -1, trackSection, side);
	}
	
	TrackObject setupCopTrap(int trackSection) {
		// A roll of 1 puts the trap on the left, at +1.1. A roll of 0 puts it at -1.1.
		boolean leftSide = m_engine.rand(0,1) == 1 ? true : false;
		
		int side;
		if( leftSide ) {		// 1.1 or -1.1, either side of the road
			side = 72089;
		} else {
			side = -72089;
		}
		
		TrackObject trapObj = createObject(5, -1, trackSection, side);
		AppEngine.ASSERT(trapObj != null, "Not enough memory to create new cop object");
		// The trap starts in state 1, set straight after creation.
		trapObj.stateTransition((short) 1);
		m_copTrapsSpawned++;  // Keep track of how many there are.
		
		return trapObj;
	}
	
	// this is called upon a situation where state *may* change.
	private void trackObjectFinishedLap(TrackObject to) {
		to.incNumLapsCompleted();
		to.setInLap(false);

		final int		raceType = m_eventType;
		// Read after the increment, so a count of 0 or less means the first crossing, and no lap
		// time is added.
		final int		lapsCompleted = to.getNumLapsCompleted();
		final boolean	isPlayer = to == m_playerCar;

		// display a warning and force the race to end if the player is first, and everyone has finished
		boolean raceFinished = false;

		// With 4 racers and 1 lap completed, this checks the car at race position 2 against
		// m_carsRaceOrder[0]. If that car is the player the race ends, otherwise it is destroyed.
		if( raceType == 2 && lapsCompleted > 0 ) {
			// calculate position that player would have to tie on track
			int finishedPos = ( m_carsRaceOrder.length - lapsCompleted );
			
			// is the player (examined one) 1st?
			if( to.getRacePos() == (finishedPos-1) ) { 
				// find the person ahead
				final TrackObject winner = m_carsRaceOrder[lapsCompleted - 1];
				raceFinished = winner.isPlayerCar();
				
				if( raceFinished ) {
					endRace(); // player wins immediately
				} else {
					// disqualify the car currently 1st
					winner.destroy();

					// so player wins if all other cars have been eliminated
					
					if( m_racerCount > 1 ) { // display warning if necessary
						SDKString s = m_textManager.clearStringBuffer();
						int[] args = Cache.getInstance().acquireIntArray(1);
						args[0] = m_racerCount;
						SDKString racerWarning = m_textManager.getString(261);
						m_textManager.replace(s, racerWarning, args);
						Cache.getInstance().releaseIntArray(args);
						
						setNotifyText(s);
					}
				}
			}
		}
		
		
		// increase the lap count.
		int lapCount = lapsCompleted + 1;

		if( lapCount == 0 ) {
			lapCount = 1;		///starting lap
		} else if( lapCount > m_raceMaxLaps ) {
			lapCount = m_raceMaxLaps;
		}
		
		// at this point the lap time must still be there, even though it's past the gantry.
		int lastTime = to.getCurrentLapTime();
		
		// If this is not the very first time over the finish line, count the lap time
		if( lapsCompleted > 0 ) {
			to.setCumulativeLapTimes(to.getCumulativeLapTimes() + lastTime);
			to.setCurrentLapTime(0); // reset for new lap
		}
		
		// set finished flag on TO (for race positioning etc)
		if (raceType != 6 && lapsCompleted >= m_raceMaxLaps) {
			to.setFinishedRace(true);
		}
		
		//if this is the player, then check for some text to display
		if (isPlayer && lapsCompleted != 0 && raceType != 5) {
			// keep the player's best lap time
			if (m_bestLapTime <= 0 || lastTime < m_bestLapTime) {
				m_bestLapTime = lastTime; 
			}
			
			// has the player just passed the finish?
			if (to.hasFinishedRace()) {
				DEBUG_STATES("player finished");
				m_scoreState = 0; 
				resetEffects();
				m_endRaceLeadDistance = getPlayerLeadDistance();
				endRace();
			}
			
			// what should we display?
			if (raceType == 1) {
				SDKString s = m_textManager.clearStringBuffer();
				// The final-lap text goes into the buffer that s already points at.
				if (lapsCompleted == m_raceMaxLaps - 1) { // final lap notification
					m_textManager.appendStringIdToBuffer(206);
				} else {
					s = getLapString(); // normal lap notification
				}		
				// don't show text if they just finished the race. In this case, the next screen will
				// let them know (else they just get flashes of white numbers)
				if (!to.hasFinishedRace()) {
					setNotifyText(s);
				}
			} else if (raceType == 3) {
				// show the appropriate result screen
				if (getProfileRank() == -1) {
					m_flowManager.transitionSwapTop(52);
				} else {
					m_flowManager.transitionSwapTop(51);
				}
			} else if (raceType == 4) {
				
				if (getProfileRank() == -1) {
					setCustomMessageText(254, true);
				} else {
					setCustomMessageText(257, true);
				}
			}
		}
				
		// another car finishing ends this event
		if (!isPlayer && raceType == 5) {
			// -0x640000 is -100.0 in fixed point.
			setPursuitLevel(-0x640000);
			m_flowManager.transitionSwapTop(52);
		}
	}
	
	// procedure which initialises the static object array.
	// can just be called once, unlike the addStaticObject()
	private void initStaticObjects() {
		// initialise array
		if( m_staticTrackObjects == null ) {
			// Allocated once and reused afterwards. Each slot holds type, scaled flag, position,
			// across-track position, track row, frame, view distance, screen x, screen y and
			// section.
			m_staticTrackObjects = new int[100][9+1];
		}

		// wipe every slot
		for( int i = 0; i < 100; i++ ) {
			m_staticTrackObjects[i][0] = -1;		// invalid type
			m_staticTrackObjects[i][9] = -1;		// invalid track section
		}

		m_currentStaticObjIndex = 0;
	}

	// routine which removes all static objects which were generated by a particular track section.
	private void removeStaticObjectsForTrackSection(int sectionIndex) {
		// m_prevStartSection starts at -1, so the first section change in updateTrackVisibility
		// hides nothing.
		if( sectionIndex < 0 ) {
			return;
		}
		int[][] staticObjectCollection = m_staticTrackObjects;
		int currIndex = m_currentStaticObjIndex;

		for(int object = 0; object < 100; object++ ) {
			// only delete objects which came from this track section
			int[] thisObject = staticObjectCollection[object];
			if( thisObject[9] == sectionIndex ) {
				// wipe the object's slot
				thisObject[0] = -1;		// invalid type
				// A wiped slot gets position 0, so the position sort moves it towards the front.
				thisObject[2] = 0;							
				thisObject[9] = -1; 	// invalid track section
				
				// Slots are wiped in place and never compacted. Only the count drops, so live and
				// empty slots stay mixed until the next sort.
				currIndex--;	// another object has been removed. Nobody care *which* one.
			} 
		}
		m_currentStaticObjIndex = currIndex;
	}

	// places the scenery flagged for a track section at its start, quarter, middle and three-quarter points.
	private void addStaticObjectsForTrackSection(int sectionIndex) {
		final NonUniformSpline track = m_trackRailSpline;
		final byte numSections = m_numTrackSections;
		final short[] sectionScenery = m_trackSectionScenery;
		
		// the distance to section edge
		final int W2 = MathExt.mulF(91749, 91750);	// showing where side objects should be put. "Width of trackside" really.
		final int W1 = -W2;
		final int E1 = MathExt.mulF(91749, 131072); //centre of the banner objects etc.

		
		// define how long trackSection really is, as it twists and turns
		final int prevTrackDistF = track.getDistanceAtSection(sectionIndex);
		// On a reversed track the previous section bounds this one.
		final int nextTrackDistF = ( m_engine.getEventTrackReversed(m_engine.getCurrentRaceEventIndex()) == 1 ) ? 
			track.getDistanceAtSection( (sectionIndex + numSections - 1) % numSections ) : track.getDistanceAtSection( (sectionIndex + 1) % numSections ); 
		int sectionLengthF = nextTrackDistF - prevTrackDistF;
		// A negative length means the next section wrapped to the track start. The section then
		// runs to the spline's maximum distance: start 30.0 gives max - 30.0.
		if( sectionLengthF < 0 ) {
			sectionLengthF = track.getMaxDistance() - prevTrackDistF;
		}
		
		// Shifts split the length: 8.0 gives quarter 2.0, middle 4.0 and three-quarter 6.0.
		final int midTrackPosF = prevTrackDistF + (sectionLengthF >> 1);
		final int quarterPosF  = prevTrackDistF + (sectionLengthF >> 2);
		final int threeQPosF   = midTrackPosF   + (sectionLengthF >> 2);
		final boolean SOLID = true;

		int flags = (int)sectionScenery[sectionIndex];
		
		if( ( flags & 0x01 ) != 0 ) {
			switch(m_engine.getTrackEnvironment()) {
			case 1: 	
				addStaticObject(230, SOLID, quarterPosF, -E1, sectionIndex);
				addStaticObject(230, SOLID, threeQPosF, E1, sectionIndex);
				break;
			case 2: 
				addStaticObject(230, SOLID, prevTrackDistF, E1, sectionIndex);
				addStaticObject(231, SOLID, quarterPosF, -E1, sectionIndex);
				
				// Odd and even sections swap sides, so neighbouring sections do not repeat the
				// same layout.
				if( (sectionIndex & 0x01) != 0 ) {
					addStaticObject(232, SOLID, midTrackPosF, E1, sectionIndex);
					addStaticObject(230, SOLID, threeQPosF, -E1, sectionIndex);
				} else {
					addStaticObject(230, SOLID, midTrackPosF, E1, sectionIndex);
					addStaticObject(231, SOLID, threeQPosF, -E1, sectionIndex);
				}
				break;
			default:
				break;
			}
		}
		
		if( ( flags & 0x02 ) != 0 ) {
			switch(m_engine.getTrackEnvironment()) {
			case 0: {
				// a single row, on alternate sides from section to section
				final int side = ((sectionIndex & 0x01) == 0) ? W2 : W1;
				addStaticObject(243, SOLID, prevTrackDistF, side, sectionIndex);
				addStaticObject(243, SOLID, quarterPosF, side, sectionIndex);
				addStaticObject(243, SOLID, midTrackPosF, side, sectionIndex);
				addStaticObject(243, SOLID, threeQPosF, side, sectionIndex);
				break;
			}
			case 1:
				// 78643 is about 1.2 in fixed point and moves each point back by that much.
				addManyObjects(243, SOLID, 243, SOLID, 
						quarterPosF - 78643, midTrackPosF - 78643, threeQPosF - 78643, W1, W2, sectionIndex);
				break;
			case 2:
				addManyObjects(233, SOLID, 233, SOLID, 
						quarterPosF - 78643, midTrackPosF - 78643, threeQPosF - 78643, W1, W2, sectionIndex);
				break;
			default:
				break;
			}
		}
		
		if( ( flags & 0x04 ) != 0 ) {
			final byte environment = m_engine.getTrackEnvironment();
			if( environment == 2 || environment == 1 ) {
				int posF = prevTrackDistF;
				// Six objects, 1.0 apart, starting 1.0 after the section start.
				for(int i = 0; i < 6; i++ ) {
					posF += 65536;
					addStaticObject(240, SOLID, posF, W1, sectionIndex);
				}
			}
		}
		
		if( ( flags & 0x08 ) != 0 ) {
			int objectType = 229;
			switch(m_engine.getTrackEnvironment()) {
			case 0:
				objectType = 235;
				break;
			case 1:
				objectType = 244;
				break;
			case 2:
				objectType = 234;
				break;
			default:
				break;
			}
			addStaticObject(objectType, SOLID, prevTrackDistF, W1, sectionIndex);
			addStaticObject(objectType, SOLID, midTrackPosF, W2, sectionIndex);
			addStaticObject(objectType, SOLID, quarterPosF, W1, sectionIndex);
			addStaticObject(objectType, SOLID, threeQPosF, W2, sectionIndex);
		}
		
		if( ( flags & 0x10 ) != 0 ) {
			if( m_engine.getTrackEnvironment() == 0 ) {
				if( (sectionIndex & 0x01) == 0 ) {
					addStaticObject(237, SOLID, quarterPosF, W1, sectionIndex);
					addStaticObject(238, SOLID, threeQPosF, W2, sectionIndex); 
				} else {
					addStaticObject(237, SOLID, quarterPosF, W2, sectionIndex);
					addStaticObject(238, SOLID, threeQPosF, W1, sectionIndex); 
				}
			} else if( (sectionIndex & 0x01) == 0 ) {
				addStaticObject(241, SOLID, quarterPosF, W1, sectionIndex);
				addStaticObject(242, SOLID, threeQPosF, W2, sectionIndex); 
			} else {
				addStaticObject(241, SOLID, quarterPosF, W2, sectionIndex);
				addStaticObject(242, SOLID, threeQPosF, W1, sectionIndex); 
			}
		}
		
		if( ( flags & 0x20 ) != 0 ) {
			if ((sectionIndex & 0x01) == 0) {
				addStaticObject(236, SOLID, quarterPosF, W1, sectionIndex);
				addStaticObject(236, SOLID, threeQPosF, W2, sectionIndex); 
			} else {
				addStaticObject(236, SOLID, quarterPosF, W2, sectionIndex);
				addStaticObject(236, SOLID, threeQPosF, W1, sectionIndex); 
			}
		}
		
		if( ( flags & 0x40 ) != 0 ) {
			addManyObjects(246, SOLID, 246, SOLID,
					quarterPosF - 78643, midTrackPosF - 78643, threeQPosF - 78643, W1, W2, sectionIndex);
		}
	}
	
	// bubble sort of the static objects by their position along the track (index 2).
	private void sortStaticTrackObjects() {
		int[][] staticObjects = m_staticTrackObjects;

		boolean sorted = false;
		// Repeats full passes over all 100 slots, empty ones included, until a pass makes no swap.
		// The result runs in ascending order of position (index 2).
		while( !sorted ) {

			boolean done = true;
			
			for( int i = 0; i < 100 - 1; i++ ) {
				int[] objectValues1 = staticObjects[i]; 
				int[] objectValues2 = staticObjects[i+1]; 
				
				if( objectValues1[2] > objectValues2[2] ) {
					// swap elements
					int[] temp = objectValues1;
					staticObjects[i] = objectValues2;
					staticObjects[i + 1] = temp;

					done = false;
				}
			}
			sorted = done;
		}
	}
		
	private final void DEBUG_PRINT_STATIC_OBJECT_2D(int i) {
	}
	
	private void addManyObjects(final int obj1, final boolean scalable1, final int obj2, final boolean scalable2, final int posXQuarterDist, final int posXMidDist, final int posXThreeQuartersDist, final int W1, final int W2, final int sectorIndex) {
		// obj1 goes left at the first point, obj2 right at the first point, obj2 left at the third
		// point and obj1 right at the third point.
		addStaticObject(obj1, scalable1, posXQuarterDist, W1, sectorIndex);
		addStaticObject(obj2, scalable2, posXQuarterDist, W2, sectorIndex);
		addStaticObject(obj2, scalable2, posXThreeQuartersDist, W1, sectorIndex);
		addStaticObject(obj1, scalable1, posXThreeQuartersDist, W2, sectorIndex);
	}

	
	private void addStaticObject(int objectID, boolean scaled, int posX, int trackW, int sectionIndex) {
		// only object 245 (the start/finish line) is stored
		if (objectID != 245) {
			return;
		}		
		// prevent over-allocation
		if( m_currentStaticObjIndex >= 100 ) {
			return;
		}
		
		// max objects to location of newly added object. Buffer-like behaviour.
		final int loc = 100 - 1 - m_currentStaticObjIndex;
		int[] s = m_staticTrackObjects[loc];
		
		s[0] = objectID;
		s[1] = scaled ? 1 : 0;
		s[2] = posX;
		s[3] = trackW;
		s[4] = 0;
		s[5] = 0; //frameIndex
		s[6] = 0;
		s[7] = 0;
		s[8] = 0;
		s[9] = sectionIndex;
		
		m_currentStaticObjIndex++;
	}
		
	private void renderStaticObjs(int trackX, int worldRenderY, int worldRenderX, int viewX2, int maxDispX, int frameIndex, int viewX1, int[] boxObjsOffsets) {
		// Walks backwards from the index left by the previous call, wrapping from 0 to 99, and
		// stops on reaching its start again or on the first object outside (viewX2, maxDispX].
		int renderIndex = m_currStaticObjRenderIndex;
		final int end = renderIndex;
		
		// render objects one by one until:
		// 1) reach end
		// 2) render off end of screen
		int[][] staticObjects = m_staticTrackObjects;
  		int[] obj = staticObjects[renderIndex];
				
		// get the object's track width from the stored track width. Faster than doing the stupid lerp per-object
  		// NB: W1,W2 and "TRACK 1" W2 are all different things!!!!
		int trackW2 = TRACK1_WIDTHS[trackX] << 15;
		
		// NB: any x offset caused by difference of W1 and W2 is pre-calculated
		final int xOffset = boxObjsOffsets[trackX];

		int viewDist = calcDistance(viewX1, obj[2]);
		// Nothing is laid out unless the first object is nearer than m_perspectiveRangesF[0].
		if(viewDist < m_perspectiveRangesF[0]) {
			// renderDist <= maxDispX : don't render past end of viewing range
			while( (viewDist > viewX2) && (viewDist <= maxDispX) ) {
				// set distance value. We WILL need this for animation frame determination
				obj[6] = viewDist;
				
				obj[5] = frameIndex;
				obj[4] = trackX;

				int objWPos = obj[3]; // get the object's track width.				
				// set start position. Add to current camera position
				objWPos = MathExt.mulF(objWPos,trackW2);
				// Scales the across-track offset by 52428, about 0.8 in fixed point, then drops
				// the fraction.
				objWPos = MathExt.mulF(objWPos,52428) >> 16;
				objWPos += worldRenderX + xOffset;
				
				obj[7] = objWPos;
				obj[8] = worldRenderY;
				
				// go to next object. Allow buffer-like behaviour
				renderIndex--;
				if( renderIndex < 0 ) {
					renderIndex += 100; //wrap round back to end of array.
				}
				// break if rendered all objects.
				if( end == renderIndex ) {
					break;
				}
				obj = staticObjects[renderIndex];
				viewDist = calcDistance(viewX1, obj[2]);
			}
		}
		m_currStaticObjRenderIndex = renderIndex;
	}
	
	private void renderStaticObj(Graphics g, int staticObjectIndex) {
		final int[] obj = m_staticTrackObjects[staticObjectIndex];
		final int objID		= obj[0];
		final int scaled	= obj[1];
		final int Xpos		= obj[6];  	// distance
		final int type		= obj[4];	// track row
		final int objX		= obj[7];	// plotted position			
		final int objY		= obj[8];
	  	final int Xdist2	= obj[3];	// position across the track		
				
		// A negative id marks a slot that is empty or was wiped.
		if( objID < 0 ) {
			return;
		}
		if( scaled == 1 ) {
			// Track row t gives SCALE_HORIZON_F + t * SCALE_INV_ROAD_F. The final argument mirrors
			// the sprite for objects with a positive across-track position.
			int posScale = SCALE_HORIZON_F + MathExt.mulF(type<<16,SCALE_INV_ROAD_F);	// x1 + t*(x2-x1)
			AnimationManager.drawScaledPrimitives(g, objID, 0, objX, objY, posScale, posScale, Xdist2 > 0);
		} else {
			AnimationManager.drawAnimFrame(g, objID, getObjectFrameFromDistance(Xpos), objX, objY);
		}
	}
	
	private int getFurthestVisibileStaticObjTrackOrder() {
		final int viewPos = m_viewPosF;
		int found = -1;
		int largestRenderDistFound = -1;
		
		final int[][] staticObjects = m_staticTrackObjects;
		final int max = m_perspectiveRangesF[0];

		// check all 
		for( int i = 0; i < 100; i++ ) {
			final int objectThree = staticObjects[i][2];
			final int renderDist = calcDistance(viewPos, objectThree);
			
			// With >= a tie goes to the later slot. The result is -1 when no object lies within
			// m_perspectiveRangesF[0].
			if( renderDist >= largestRenderDistFound && renderDist <= max ) {
				largestRenderDistFound = renderDist;
				found = i;
			}
		}
		return found;
	}
	
	// maps a view distance to an animation frame, 0 being the furthest.
	private int getObjectFrameFromDistance(int value) {
		int frameIx = 0;
		// Thresholds are 16.16 distances: 537591 is about 8.2, and the rest are 7.0 down to 1.0. A
		// distance of 294912 (4.5) gives frame 4.
		if( value > 537591 ) {
			frameIx = 0;
		} else if( value>458752 ) {
			frameIx = 1;
		} else if( value>393216 ) {
			frameIx = 2;
		} else if( value>327680 ) {
			frameIx = 3;
		} else if( value>262144 ) {
			frameIx = 4;
		} else if( value>196608 ) {
			frameIx = 5;
		} else if( value>65536 ) {
			frameIx = 6;
		} else {
			frameIx = 7;
		}
		
		return frameIx;
	}
		
	private void initTrackObjectOrderArrays() {
		// initialise the car position arrays
		// copy the object references into the two ordering arrays backwards.

		int raceOrderCounter = 0;
		for(int i = 0; i < m_trackObjects.length; i++ ) {
			// Fills both arrays in reverse. m_carsRaceOrder must have room for every racer in
			// m_trackObjects.
			final TrackObject to = m_trackObjects[m_trackObjects.length - i - 1];
			m_carsTrackOrder[i] = to;

			if ((m_carsRaceOrder != null) && to.isRacer()) {
				m_carsRaceOrder[raceOrderCounter] = to;
				raceOrderCounter++;
			}
		}
	}
	
	// IMP:	need to sort the array m_carsTrackOrder[] often, to ensure that the contents are in the correct order.
	// this helps for calculating positioning, and also helps with rendering order. 
	private void sortCarsTrackOrder() {	
		final TrackObject[] array = m_carsTrackOrder;
		final int length = array.length;
		boolean done = false;

		// Bubble sort that stops after the first pass with no swap. Lengths 0 and 1 end at once.
		for( int i = length - 1; !done; i-- ) {
			
			done = true;
			
			for( int j = 0; j < i; j++ ) {

				final int obj1Position = array[j].getSplineDistance();
				final int obj2Position = array[j+1].getSplineDistance();
				
				if( obj2Position < obj1Position ) {	// ascending order (smallest distance first)
					final TrackObject temp = array[j];
					array[j] = array[j+1];
					array[j+1] = temp;
					done = false;
				}
			}
		}
	}
	
	private void sortCarsRaceOrder() {
		final TrackObject[] array = m_carsRaceOrder;
		final int length = array.length;
		boolean done = false;

		for( int i = length - 1; !done; i-- ) {
			
			done = true;
			
			for( int j = 0; j < i; j++ ) {

				final int splineObj1 = array[j].getSplineDistance();
				final int splineObj2 = array[j+1].getSplineDistance();
				final int lapsObj1 = array[j].getNumLapsCompleted();
				final int lapsObj2 = array[j + 1].getNumLapsCompleted();

				// A swap moves the car that is ahead towards the end. The leader ends up last and
				// gets race position 0: with 4 cars, index 3 gets 0 and index 0 gets 3.
				if (carIsAhead(array[j].isInRace(), lapsObj1, splineObj1, array[j + 1].isInRace(), lapsObj2, splineObj2)) {
					final TrackObject temp = array[j];
					array[j] = array[j+1];
					array[j+1] = temp;
					done = false;
				}
			}
		}
		
		final int previousPlayerRacePos = m_playerCar.getRacePos();
		for( int j = 0; j < length; j++ ) {
			array[j].setRacePos((length - j - 1)); 
		}

		// The HUD is redrawn only when the player's own position changes.
		if( previousPlayerRacePos != m_playerCar.getRacePos() ) {
			hudRedraw(m_hudText);
		}					
	}
	
	private final boolean carIsAhead(boolean obj1inRace, int splineObj1laps, int splineObj1, boolean obj2inRace, int splineObj2laps, int splineObj2) {
		// 1. check if both in race or if only one is in a race
		if (obj1inRace && !obj2inRace) {
			return true;
		} else if (!obj1inRace && obj2inRace) {
			return false;
		}

		// 2. (Assumes they are both in a race) Determine if they are on same lap, if not only have to check lap
		if ((m_trackFlags & 1) != 0) {
			if (splineObj2laps < splineObj1laps) {
				return true;
			} else if (splineObj1laps == splineObj2laps && splineObj2 < splineObj1) {
				return true;
			}
		} else if (splineObj2 < splineObj1) {
			return true;
		}
		return false;
	}

	private void updateTrackVisibility() {
		final NonUniformSpline s = m_trackRailSpline;

		// track section visibility
		final int playerPosF = m_playerCar.getSplineDistance();
		// The visible window runs from 0.8 behind the player to 9.2 ahead, normalised so that it
		// wraps past the track end.
		final int worldStartX = s.normaliseDistance(playerPosF - 52428);
		final int worldendX = s.normaliseDistance(playerPosF - 52428 + 655360);
		
		// NON-WRAP around coding
		final int startNode = s.getNodeAtDistance(worldStartX);
		final int endNode = s.getNodeAtDistance(worldendX);
		final int startSection = s.getSectionAtNode(startNode);
		final int endSection = s.getSectionAtNode(endNode);
		
		boolean dirtyStaticObjs = false;

		if (startSection != m_prevStartSection) {
			// The section that was previously at the start is hidden, not the new one. Only the
			// newly reached end section is shown, so sections in between are not touched here.
			hideTrackSection(m_prevStartSection);
			dirtyStaticObjs = true;
		}
		m_prevStartSection = startSection;
		
		if (endSection != m_prevEndSection) {
			showTrackSection(endSection);
			dirtyStaticObjs = true;
		}
		m_prevEndSection = endSection;
		
		// re-sort only when the visible sections changed.
		if( dirtyStaticObjs ) {
			sortStaticTrackObjects();
		}
	}
	
	private void showTrackSection(int sectionIndex) {
		AppEngine engine = m_engine;
		final int dynamicObjArrayLength = m_objectRefXs.length;
		
		for( int i = 0; i < dynamicObjArrayLength; i++ ) {
			// don't spawn objects that belong to static track sections, or types 11 to 14
			if( (m_objectRefSections[i] == sectionIndex) 
					&& ((engine.getObjectFlags(m_objectRefTypes[i]) & 0x10) == 0) ) {
				
				// Types 4 and 5 spawn once per reference. Other types spawn again each time their
				// section is shown.
				if( (m_objectRefTypes[i] != 4 && m_objectRefTypes[i] != 5)
						|| !m_objectRefSpawned[i] ) {
					
					if (m_objectRefTypes[i] != 11
							&& m_objectRefTypes[i] != 12
							&& m_objectRefTypes[i] != 13
							&& m_objectRefTypes[i] != 14) {
						
						TrackObject to = createObject(m_objectRefTypes[i], -1, m_objectRefZs[i], m_objectRefXs[i]);
						// The reference is marked spawned only when creation succeeded, so a
						// failed one is tried again next time.
						if (to != null) {
							to.setObjectRefId((short)i);
							m_objectRefSpawned[i] = true;
						}
					}
				}
			}
		}
		
		// need to re-sort, as now some objects are active, and some are not, and are set as track pos zero too. 
		if ((m_carsTrackOrder != null) && (m_carsTrackOrder[0] != null)) {
			sortCarsTrackOrder();
		}
		
		/// check to see if anything needs to be added as for static track objects
		addStaticObjectsForTrackSection(sectionIndex);
		
		/// add the *dynamic* finish line to the end of the track at gantry point
		if (m_eventType != 6) {
			int finishLinePos = -1;
			
			// The start line is added only while bit 2 of m_trackFlags is clear and the player is
			// in a lap.
			if (m_trackStartLineSection == sectionIndex && (m_trackFlags & 2) == 0 && m_playerCar.isInLap()) {
				finishLinePos = m_trackStartLineDistF;
			} else if (m_trackFinishLineSection == sectionIndex && m_trackFinishLineDistF != m_trackRailSpline.getMaxDistance()) {
				/// make sure that the finish line is not plotted at the max range that appears at starting position
				
				finishLinePos = m_trackFinishLineDistF;
			}
			
			if (finishLinePos != -1) {
				addStaticObject(245, true, finishLinePos, 0, sectionIndex);
			}
		}
	}
	
	private void hideTrackSection(int sectionIndex) {
		
		TrackObject[] objs = m_trackObjects;
				
		for( int i = 0; i < objs.length; i++ ) {
			final TrackObject to = objs[i];
			final short objectRefId = to.getObjectRefId();
	
			// Only initialised objects with flag 16 and a valid reference are destroyed.
			// Uninitialised ones are never looked up.
			if( to.isInitialised() && to.getFlags(16) && objectRefId >= 0 ) {
				if( m_objectRefSections[objectRefId] == sectionIndex ) {
					objs[i].destroy();
				}
			} 
		}
		
		removeStaticObjectsForTrackSection(sectionIndex);
		
	}
	
	public void render(Graphics g) {
		int currState = m_flowManager.getCurrentState();
		
		// nothing is drawn here in states 49 and 46
		if (currState == 49 || currState == 46) {
			return;
		}
		
		renderFlowLayout(g);
		
		// The loading layout is drawn over the flow screen until progress reaches 100.
		if (m_loadingProgress < 100) {
			m_layoutManager.drawLayout(g, 69, 0, 0, 176, 208, 0);
		}
	}
	
	private void renderFlowLayout(Graphics g) {
		m_flowManager.render(g, 0, 0, 176, 208);
	}	
}
