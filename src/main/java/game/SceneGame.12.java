package game;

import com.ea.sdk.SDKString;

import constants.FlowConstants;
import generic.AnimationManager;
import generic.FlowManager;
import generic.MathExt;

import javax.microedition.lcdui.Graphics;

/**
 * Runs the race scene: pursuit display, loading reset, race end, and the tutorial state machine.
 * Tutorial code applies only when m_eventType is 7.
 */
final class SceneGame extends Scene implements FlowConstants {

	private int[] m_slopeArrayDistanceF;

	private int[] m_slopeArraySlopeF;

	private int[] m_slopeSourceHeights;

	private int[] m_slopeDestYs;

	private int[] m_trackBendOffsets;

	private int m_tutorialState;

	private boolean m_tutorialBoostUsed;

	private TrackObject m_tutorialCop;

	private TrackObject m_tutorialCriminal;

	private TrackObject m_lastBlockade;

	private int m_tutorialFinishPos;

	private int m_tutorialBoostToGain;

	private int m_tutorialStage;

	private boolean m_eventTutorialShown;

	private int m_eventType;

	private TrackObject m_playerCar;

	private TrackObject[] m_trackObjects;

	private TrackObject m_racerBehind;

	private int m_boostGaugeLevelF;

	private int m_boostFlashTime;

	private boolean m_cleanRace;

	private NonUniformSpline m_trackRailSpline;

	private SDKString[] m_loadingStatValues;

	private short m_copCrashCounter;

	private int m_pursuitLevel;

	private int m_pursuitLevelFlashTimer;

	private int m_pursuitLevelDelayTimer;

	private SDKString m_stringBufferCostToState;

	private int m_updateLoadingTime;

	private int m_loadedAnimImages;

	private int m_loadingState;

	private int m_civilianCount;

	private int m_stopPursuitTimer;

	private int m_nextRespawnTimer;

	private int m_patrolTimeLeft;

	private int m_patrolCriminalsCaught;

	private boolean m_tutorialKeyPressed;

	private int m_tutorialStateTimer;


	private void renderPursuitLevelDisplay(Graphics gc, int x, int y) {
		// The bar shows only in flow state 50, and only while there is a pursuit, a pending delay,
		// or a flagged cop player.
		if( ( (m_engine.isPlayerCop() && m_playerCar.getFlags(2097152)) || (getPursuersCount() > 0) || (m_pursuitLevelDelayTimer > 0) ) && m_flowManager.getCurrentState() == 50 )
			renderPursuitBarPartLowBase(gc, m_pursuitLevel, x, y);
	}

	private void renderPursuitBarPart(Graphics gc, int base, int safe, int x, int y) {
		final int frames = AnimationManager.getAnimFrameCount(base);
		int f = calcPursuitLevelFrame(m_pursuitLevel, 3, frames);

		AnimationManager.drawAnimFrame(gc, base, f, x, y);
	}

	private void renderPursuitBarPartLowBase(Graphics gc, int pursuitLevel, int x, int y) {
		// The bar is 20 squares at a 4 pixel pitch (80 pixels), so shifting left by 40 centres it
		// on x.
		x -= 40;

		// With 21 frames the result runs from 0 to 20 and matches the 20 squares drawn below.
		// Negative levels fill 0 to 3 squares, and level 0 already fills 4.
		int fillLevel = calcPursuitLevelFrame(m_pursuitLevel, 3, 21);
		int i = 0;
		while( i < fillLevel ) {
			gc.setColor(0xFF0000);
			gc.fillRect(x + i*4,y,3,3);
			i++;
		}
		while( i < 20 ) {
			gc.setColor(0x444444);
			gc.fillRect(x + i*4,y,3,3);
			i++;
		}
	}

	// Maps the pursuit level onto a frame index: negative levels count down from safeFrame,
	// positive levels count up from the frame after it.
	int calcPursuitLevelFrame(int level, int safeFrame, int frameCount) {
		AppEngine.ASSERT(safeFrame < frameCount, "Not enought frames to display pursuit level.");
		// Frames 0..safeFrame show negative levels and safeFrame+1..frameCount-1 show positive
		// ones. The top index is therefore safeFrame+1+safeRange = frameCount-1. With safeFrame 3
		// and 21 frames, safeRange is 16.
		final int safeRange = frameCount-safeFrame-2;
		AppEngine.ASSERT(safeRange>0, "Not enought frames to display pursuit level.");

		int ratioF;
		if( level < 0 ) {
			// Dividing a negative level by a negative divisor gives a positive ratio, so both
			// branches below scale by a value in 0..65536 (1.0 in 16.16).
			ratioF = MathExt.divF(level, -6553600);
		} else {
			ratioF = MathExt.divF(level, 6553600);
		}
		ratioF = Math.min(ratioF, 65536);

		int frame;
		if( level < 0 ) {
			frame = safeFrame - (ratioF * safeFrame >> 16);
			AppEngine.ASSERT(frame >= 0, "Frame index below allowed range.");
		} else {
			// Level 0 takes this branch and yields safeFrame+1, not safeFrame. Example: level
			// 50<<16 gives ratio 32768, so frame = 3+1+8 = 12 of 21. Level 100<<16 or more is
			// clamped and gives 20.
			frame = safeFrame + 1 + (ratioF * safeRange >> 16);
			AppEngine.ASSERT(frame < frameCount, "Frame index above allowed range.");
		}

		// The flash bump is applied only strictly inside 0..frameCount-1, so the returned frame
		// never leaves the valid range.
		if( frame > 0 && frame < frameCount - 1 && m_pursuitLevelFlashTimer > 0 ) {
			frame++;
		}
		return frame;
	}

	public TrackObject getPlayerCar() {
		return m_playerCar;
	}

	public TrackObject[] getAllCars() {
		return m_trackObjects;
	}

	public NonUniformSpline getTrackSpline() {
		return m_trackRailSpline;
	}

	public final void signalCopDied(TrackObject pursuer) {
		m_copCrashCounter++;

		processTrackEvent(5);
	}

	public void signalCriminalDied(TrackObject criminal) {
		processTrackEvent(7);

		if( m_eventType == 6 ) {
				// Only event type 6 keeps playing after a catch. The pursuit stops after 1500 ms
				// and the next criminal appears after 1 to 5 s.
				m_stopPursuitTimer = 1500;
				m_nextRespawnTimer = m_engine.rand(1000, 5000);
				m_patrolCriminalsCaught++;
		} else if( m_eventType == 7 )
			tutorialGoalReached();
		else
			m_flowManager.transitionSwapTop(51);

	}

	private final void DEBUG_STATES(String debugText) {
	}

	/**
	 * References are dropped before requesting a collection so that the arrays and strings from
	 * the last race can be reclaimed before loading.
	 */
	private final void preLoadSetup() {
		m_loadingState = -1;
		m_loadingProgress = 0;
		m_loadedAnimImages = 0;
		m_updateLoadingTime = 0;

		m_trackBendOffsets = null;
		m_slopeArrayDistanceF = m_slopeArraySlopeF = m_slopeDestYs = m_slopeSourceHeights = null;

		if( m_stringBufferCostToState != null ) {
			m_stringBufferCostToState = null;
		}

		if( m_loadingStatValues != null ) {
			for( int i = 0; i < m_loadingStatValues.length; i++ ) {
				m_loadingStatValues[i] = null;
			}
		}

		m_engine.requestGC(true);
	}

	public void returnToMenu() {
		// Calls made while a transition is running are ignored, so the music stops and the scene
		// changes only once.
		if( m_flowManager.isIdle() ) {
			m_engine.stopMusic();
			m_flowManager.transitionScene(0, 6);
		}
	}

	public void proceedToCopTutorial() {
		m_engine.stopMusic();
		m_engine.setIsPlayerCop(true);
		m_engine.startRace(24);
	}

	private void endRace() {
		if (getEventSuccess()) {
			m_flowManager.transitionSwapTop(51);
		} else {
			m_flowManager.transitionSwapTop(52);
		} /* END IF ELSE */

		// The tutorial (event 7) earns no trophies and shows no finish text.
		if( m_eventType != 7 ) {
			if( m_cleanRace ) {
				m_engine.updateTrophyData(16384);
			} /* END IF */
			if( m_racerBehind != null && !m_engine.isTrophyReached(64) && getProfileRank() == 3 ) {
				// The ratio of the gap to the follower's speed is shifted down by 6. Only a
				// positive result is reported.
				int trophyValue = MathExt.divF(Math.abs(m_racerBehind.getDistanceFromPlayerF()), m_racerBehind.getSpeedF()) >> 6;
				if( trophyValue > 0 ) {
					m_engine.updateTrophyData(64, trophyValue);
				}
			}

			setRaceFinishedText();
		} /* END IF */
	}

	private final void endState() {
		switch( m_flowManager.getCurrentState() ) {
		case 45:
			m_flowManager.transition( 49 );
			m_eventTutorialShown = false;
			break;
		case 47:
			// Event types 4 to 7 skip state 48 and go straight to state 50.
			if( m_eventType != 7 && m_eventType != 5 && m_eventType != 4 && m_eventType != 6 ) {
				m_flowManager.transitionSwapTop(48);
			} else {
				if( m_eventType == 6 ) {
					// The event gives seconds and the timer is kept in milliseconds. A zero
					// setting falls back to 4 minutes, which is 240000 ms.
					m_patrolTimeLeft = m_engine.getEventPatrolTime(m_engine.getCurrentRaceEventIndex())*1000;
					if( m_patrolTimeLeft == 0 )
						m_patrolTimeLeft = 4*60*1000;
				}

				m_flowManager.transitionSwapTop(50);
			} /* END IF ELSE */
			break;
		case 48:
			m_flowManager.transitionSwapTop(50);
			break;
		case 51:
		case 52:
		case 53:
			if( m_eventType == 7 ) {
				// The criminal part of the tutorial leads into the cop part, and only the cop part
				// returns to the menu.
				if( m_engine.isPlayerCop() ) {
					returnToMenu();
				} else {
					proceedToCopTutorial();
				}
			} else if( m_engine.isCurrentRaceCareer() ) {
				m_flowManager.transitionSwapTop(56);
			} else {
				m_flowManager.transitionSwapTop(55);
			} /* END IF ELSE */
			break;
		default:
			break;
		} /* END SWITCH */
	}

	private final void DEBUG_TUTORIAL(String debugText) {
	} /* END METHOD DEBUG_TUTORIAL */

	public final void playerStoppedBoost() {
		if( m_eventType == 7 && m_tutorialState == 11 ) {
			// The nitro goal counts only if the boost was used after entering state 11, which
			// resets m_tutorialBoostUsed.
			if( m_tutorialBoostUsed ) {
				tutorialGoalReached();
			}
		} /* END IF */
	} /* END METHOD playerStoppedBoost */

	public final boolean isCriminalCheating() {
		return ( m_eventType == 7 && m_tutorialState >= 31
				&& m_tutorialState < 35 );
	}

	public final int getBlockadeLatPos() {
		// Integer.MIN_VALUE means there is no blockade. Callers must test for it before using the
		// value as a position.
		return ( (m_lastBlockade != null) ? (m_lastBlockade.getLateralPosF()) : (Integer.MIN_VALUE) );
	}

	public final boolean isTutorialRoadblockState() {
		return ( m_eventType == 7 && m_tutorialState == 32 );
	}

	public final boolean isTutorialSpikesState() {
		return ( m_eventType == 7 && m_tutorialState == 34 );
	}

	private final void updateTutorial(int deltaTime) {
		TrackObject playerCar = m_playerCar;
		TrackObject cop;
		FlowManager flowManager = m_flowManager;

		// The timer stops counting once it is negative, so it rests below zero. States that test
		// "< 0" need a timer that has been set and has fully run out. A timer at exactly 0 still
		// counts one more frame.
		if( m_tutorialStateTimer >= 0 ) {
			m_tutorialStateTimer -= deltaTime;
		} /* END IF */

		// first update: start with the cop or the criminal part of the tutorial
		if( m_eventType == 7 && m_tutorialState == 0 ) {
			tutorialStateTransition((m_engine.isPlayerCop()) ? (24) : (1));
		} /* END IF */

		switch( m_tutorialState ) {

		case 1: // acceleration
			if( playerCar.getSpeedF() >= 409600 ) {
				tutorialStateTransition(3);
			} /* END IF */
			break;
		case 2:
			if( m_tutorialStateTimer <= 0 ) {
				tutorialStateTransition(3);
			} /* END IF */
			break;
		case 3: // brake
			if( playerCar.isBraking() && playerCar.getSpeedF() < 245760 ) {
				tutorialStateTransition(4);
			} /* END IF */
			break;
		case 4:
			if( m_tutorialStateTimer <= 0 ) {
				tutorialStateTransition(5);
			} /* END IF */
			break;
		case 5: // steering
			if( m_tutorialKeyPressed && m_tutorialStateTimer < 0 ) {
				tutorialStateTransition(6);
			} /* END IF */
			break;
		case 6:
			if( m_tutorialStateTimer <= 0 ) {
				tutorialStateTransition(7);
			} /* END IF */
			break;
		case 7: // traffic
			if( m_civilianCount == 0 ) {
				tutorialStateTransition(8);
			} /* END IF */
			break;
		case 8:
			if( m_tutorialStateTimer <= 0 ) {
				tutorialStateTransition(11);
			} /* END IF */
			break;
		case 9: // speedbreaker
			if( m_tutorialKeyPressed && m_tutorialStateTimer < 0 ) {
				tutorialStateTransition(10);
			} /* END IF */
			break;
		case 10:
			if( m_tutorialStateTimer <= 0 ) {
				tutorialStateTransition(11);
			} /* END IF */
			break;
		case 11: // nitro
			// tutorialGoalReached sets a 2000 ms timer here. The key flag alone is not enough, so
			// the goal message stays up until that time runs out.
			if( m_tutorialKeyPressed && m_tutorialStateTimer < 0 ) {
				tutorialStateTransition(12);
			} /* END IF */
			break;
		case 12:
			if( m_tutorialStateTimer <= 0 ) {
				tutorialStateTransition(14);
			} /* END IF */
			break;
		case 13: // nitro gain
			if( m_tutorialBoostToGain <= 0 || m_boostGaugeLevelF == 6553600 ) {
				tutorialStateTransition(14);
			} /* END IF */
			break;
		case 14:
			cop = m_tutorialCop;
			// No Math.abs here, so a cop anywhere behind the player also meets this test.
			if( cop.getDistanceFromPlayerF() < (9 << 16) ) {
				tutorialStateTransition(15);
			} /* END IF */
			break;
		case 15: // pursuit
			if( getPursuersCount() > 0 ) {
				tutorialStateTransition(16);
			} /* END IF */
			break;
		case 16:
			if( m_tutorialStateTimer <= 0 ) {
				tutorialStateTransition(17);
			} /* END IF */
			break;
		case 17:
			if( m_tutorialStateTimer < 0 ) {
				tutorialStateTransition(18);
			} /* END IF */
			break;
		case 18:
			if( m_tutorialStateTimer <= 0 ) {
				tutorialStateTransition(19);
			} /* END IF */
			break;
		case 19:
			if( m_tutorialStateTimer < 0 ) {
				tutorialStateTransition(20);
			} /* END IF */
			break;
		case 20:
			if( m_tutorialStateTimer <= 0 ) {
				tutorialStateTransition(23);
			} /* END IF */
			break;
		case 21:
			if( Math.abs(m_tutorialFinishPos - playerCar.getSplineDistance()) <= (5 << 16) ) {
				tutorialStateTransition(22);
			} /* END IF */
			break;
		case 22:
			if( m_tutorialStateTimer <= 0 ) {
				tutorialStateTransition(23);
			} /* END IF */
			break;
		case 23: // end of the criminal part
			// The race ends only once the flow is back in state 50 or 58, not while another state
			// such as the pushed message is current.
			if( flowManager.getCurrentState() == 50 || flowManager.getCurrentState() == 58 ) {
				endRace();
			} /* END IF */
			break;
		case 24: // cop intro
			if( m_tutorialStateTimer < 0 ) {
				tutorialStateTransition(25);
			} /* END IF */
			break;
		case 25:
			if( m_tutorialStateTimer <= 0 ) {
				tutorialStateTransition(26);
			} /* END IF */
			break;
		case 26: // cop safety
			if( Math.abs(m_tutorialCriminal.getDistanceFromPlayerF()) < 8 << 16 ) {
				tutorialStateTransition(28);
			} /* END IF */
			break;
		case 28: // cop pursuit
			if( Math.abs(m_tutorialCriminal.getDistanceFromPlayerF()) < 87381 ) {
				tutorialStateTransition(30);
			} /* END IF */
			break;
		case 30: // cop ram
			// 20<<16 is a fifth of the 100<<16 level at which calcPursuitLevelFrame reaches its
			// top frame.
			if( m_pursuitLevel > (20 << 16) ) {
				tutorialStateTransition(31);
			} /* END IF */
			break;
		case 31:
			if( m_tutorialCriminal.getDistanceFromPlayerF() >= (2 << 16) ) {
				tutorialStateTransition(36);
			} /* END IF */
			break;
		case 32: // roadblock
			if( m_tutorialKeyPressed && m_tutorialStateTimer < 0 ) {
				tutorialStateTransition(33);
			} /* END IF */
			break;
		case 33:
			if( m_tutorialStateTimer <= 0 ) {
				tutorialStateTransition(34);
			} /* END IF */
			break;
		case 34: // spikes
			if( m_tutorialKeyPressed && m_tutorialStateTimer < 0 ) {
				tutorialStateTransition(35);
			} /* END IF */
			break;
		case 35:
			if( m_tutorialStateTimer <= 0 ) {
				tutorialStateTransition(36);
			} /* END IF */
			break;
		case 36: // bust
			if( m_tutorialKeyPressed && m_tutorialStateTimer < 0 ) {
				tutorialStateTransition(37);
			} /* END IF */
			break;
		case 37:
			if( m_tutorialStateTimer <= 0 ) {
				tutorialStateTransition(38);
			} /* END IF */
			break;
		case 38: // end of the cop part
			if( flowManager.getCurrentState() == 50 || flowManager.getCurrentState() == 58 ) {
				endRace();
				// The completed flag is set only after the cop part, never after the criminal part
				// alone.
				m_engine.setTutorialCompleted(true);
			} /* END IF */
			break;
		default:
			break;
		} /* END SWITCH */
	}

	public final void tutorialGoalReached() {
		// Repeated goal signals in one step are ignored until a later state clears
		// m_tutorialKeyPressed.
		if( m_tutorialKeyPressed ) {
			return;
		}
		
		switch( m_tutorialState ) {
		case 5:
		case 11:
			m_tutorialStateTimer = 2000;
			break;
		default:
			break;
		} /* END SWITCH */

		m_tutorialKeyPressed = true;

			DEBUG_TUTORIAL("Reached goal!");
	} /* END METHOD tutorialGoalReached */

	private final void processKeysTutorial(int keyCode, int state) {
		switch( m_tutorialState ) {
		case 5:
			if( keyPressed(98640, keyCode) ) {
				tutorialGoalReached();
			}
			break;
		default:
			break;
		} /* END SWITCH */
	}

	private final void tutorialStateTransition(int nextState) {
		TrackObject playerCar = m_playerCar;
		FlowManager flowManager = m_flowManager;

		switch( nextState ) {
		case 1:
			DEBUG_TUTORIAL("TUTORIAL_STATE_ACCELERATION");
			m_tutorialStage = 1;
			flowManager.transitionPush(57);
			m_boostGaugeLevelF = 6553600;
			break;
		case 2:
			m_tutorialStateTimer = 2000;
			break;
		case 3:
			DEBUG_TUTORIAL("TUTORIAL_STATE_BRAKE");
			flowManager.transitionPush(57);
			m_tutorialStage++;
			break;
		case 4:
			m_tutorialStateTimer = 2000;
			break;
		case 5:

			DEBUG_TUTORIAL("TUTORIAL_STATE_STEERING");
			flowManager.transitionPush(57);
			m_tutorialStage++;
			m_tutorialKeyPressed = false;

			break;
		case 6:
			m_tutorialStateTimer = 2000;
			break;
		case 7:
			DEBUG_TUTORIAL("TUTORIAL_STATE_TRAFFIC");
			flowManager.transitionPush(57);
			m_tutorialStage++;
			m_tutorialKeyPressed = false;

			// three civilian cars ahead of the player
			{
				playerCar = m_playerCar;
				int checkDistance = playerCar.getSplineDistance();
				checkDistance = playerCar.getSpline().normaliseDistance(checkDistance + ( 10 << 16 ) );
				int lateralPos = -0xCCCC;
				// Three civilians at 10, 8 and 6 units ahead of the player, all at lateral -0.8 in
				// 16.16. State 7 then waits until m_civilianCount drops to 0.
				for( int i = 3; --i >= 0; ) {
					createObject(7, -1, checkDistance, lateralPos);
					checkDistance -= ( 2 << 16 );
				} /* END FOR i */
			}

			// The new objects must be sorted into track order before the next update.
			sortCarsTrackOrder();
			break;
		case 8:
			m_tutorialStateTimer = 2000;
			break;
		case 9:
			DEBUG_TUTORIAL("TUTORIAL_STATE_SPEEDBREAKER");
			flowManager.transitionPush(57);
			m_tutorialStage++;
			m_tutorialKeyPressed = false;

			break;
		case 10:
			m_tutorialStateTimer = 2000;
			break;
		case 11:
			DEBUG_TUTORIAL("TUTORIAL_STATE_NITRO");
			flowManager.transitionPush(57);
			m_tutorialStage++;
			m_tutorialKeyPressed = false;

			m_tutorialBoostUsed = false;
			m_boostGaugeLevelF = 6553600;
			m_boostFlashTime = 1000;
			break;
		case 12:
			m_tutorialStateTimer = 2000;
			break;

		case 13:
			DEBUG_TUTORIAL("TUTORIAL_STATE_NITRO_GAIN");
			flowManager.transitionPush(57);
			m_tutorialStage++;

			m_tutorialBoostToGain = 12 << 16;
			break;
		case 14:
		{
			m_tutorialStateTimer = 2000;
			playerCar = m_playerCar;
			int checkDistance = playerCar.getSplineDistance();
			checkDistance = playerCar.getSpline().normaliseDistance(checkDistance + ( 10 << 16 ) );
			m_tutorialCop = setupCopTrap(checkDistance);
		}
		break;
		case 15:
			DEBUG_TUTORIAL("TUTORIAL_STATE_PURSUIT");
			flowManager.transitionPush(57);
			m_tutorialStage++;
			break;
		case 16:
			m_tutorialStateTimer = 4000;
			break;
		case 17:
			DEBUG_TUTORIAL("TUTORIAL_STATE_PURSUIT_LOSE");
			flowManager.transitionPush(57);
			m_tutorialStage++;
			m_tutorialStateTimer = 5000;
			break;
		case 18:
			m_tutorialStateTimer = 2000;
			break;
		case 19:
			DEBUG_TUTORIAL("TUTORIAL_STATE_PURSUIT_LOSE");
			flowManager.transitionPush(57);
			m_tutorialStage++;

			m_tutorialStateTimer = 5000;
			break;
		case 20:
			m_tutorialStateTimer = 2000;
			break;
		case 23:
			DEBUG_TUTORIAL("TUTORIAL_STATE_COP_TIME");
			flowManager.transitionPush(57);
			break;
		case 24:
			DEBUG_TUTORIAL("TUTORIAL_STATE_COP_INTRO");
			flowManager.transitionPush(57);
			m_tutorialStage = 1;

			m_tutorialStateTimer = 5000;

			m_boostGaugeLevelF = 0; //no boosting for you

			//set up criminal
			{
				playerCar = m_playerCar;
				int checkDistance = playerCar.getSplineDistance();
				// The criminal starts 40 units ahead. The boost gauge is emptied and the blockade
				// cleared, so getBlockadeLatPos returns its sentinel until a new blockade exists.
				checkDistance = playerCar.getSpline().normaliseDistance(checkDistance + (40 << 16));
				m_tutorialCriminal = setupRacer(checkDistance);
			}
			
			m_lastBlockade = null;
			break;
		case 25:
			m_tutorialStateTimer = 2000;
			break;
		case 26:
			DEBUG_TUTORIAL("TUTORIAL_STATE_COP_SAFETY");
			flowManager.transitionPush(57);
			m_tutorialStage++;
			break;

		case 27:
			m_tutorialStateTimer = 2000;
			break;
		case 28:
			DEBUG_TUTORIAL("TUTORIAL_STATE_COP_PURSUIT");
			flowManager.transitionPush(57);
			m_tutorialStage++;

			break;
		case 29:
			m_tutorialStateTimer = 2000;
			break;
		case 30:
			DEBUG_TUTORIAL("TUTORIAL_STATE_COP_RAM");
			flowManager.transitionPush(57);
			m_tutorialStage++;
			break;
		case 31:
			m_tutorialStateTimer = 2000;
			break;
		case 32:
			DEBUG_TUTORIAL("TUTORIAL_STATE_COP_ROADBLOCK");
			flowManager.transitionPush(57);
			m_tutorialStage++;

			m_tutorialKeyPressed = false;
			break;
		case 33:
			m_tutorialStateTimer = 2000;
			m_lastBlockade = null;
			break;
		case 34:
			DEBUG_TUTORIAL("TUTORIAL_STATE_COP_SPIKES");
			flowManager.transitionPush(57);
			m_tutorialStage++;

			m_tutorialKeyPressed = false;
			break;
		case 35:
			m_tutorialStateTimer = 2000;
			m_lastBlockade = null;
			break;
		case 36:
			DEBUG_TUTORIAL("TUTORIAL_STATE_COP_BUST");
			flowManager.transitionPush(57);
			m_tutorialStage++;
			m_tutorialKeyPressed = false;

			break;
		case 37:
			m_tutorialStateTimer = 2000;
			break;
		case 38:
			DEBUG_TUTORIAL("TUTORIAL_STATE_COP_END");
			flowManager.transitionPush(57);

			m_tutorialStateTimer = 5000;
			break;
		default:
			break;
		} /* END SWITCH */

		// The new state is stored only after the switch, so code inside the switch still sees the
		// previous m_tutorialState.
		m_tutorialState = nextState;
	} /* END METHOD tutorialStateTransition */

	
	final private int getTutorialMessage() {
		if( m_eventType == 7 ) {
			// Each message state and the timed state after it share one text, so the message stays
			// up while the timer runs. -1 means no message.
			switch( m_tutorialState ) {
			case 1:
			case 2:
				return 95;
			case 3:
			case 4:
				return 96;
			case 5:
			case 6:
				return 97;
			case 7:
			case 8:
				return 98;
			case 9:
			case 10:
				return 99;
			case 11:
			case 12:
				return 100;
			case 13:
			case 14:
				return 101;
			case 15:
			case 16:
				return 102;
			case 17:
			case 18:
				return 103;
			case 19:
			case 20:
				return 104;
			case 21:
			case 22:
				return 105;
			case 23:
				return 106;
			case 24:
			case 25:
				return 107;
			case 26:
			case 27:
				return 108;
			case 28:
			case 29:
				return 109;
			case 30:
			case 31:
				return 110;
			case 32:
			case 33:
				return 111;
			case 34:
			case 35:
				return 112;
			case 36:
			case 37:
				return 113;
			case 38:
				return 114;
			default:
				return -1;
			} /* END SWITCH */
		} else {
			switch( m_eventType ) {
			case 0:
				return 117;
			case 1:
				return 118;
			case 2:
				return 122;
			case 3:
				return 123;
			case 4:
				return 120;
			case 5:
				return 119;
			case 6:
				return 121;
			} /* END SWITCH */
		} /* END IF ELSE */

		return -1;
	}

}
