package game;

import com.ea.sdk.SDKString;

import constants.FlowConstants;

import generic.AnimPlayer;
import generic.MathExt;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

final class SceneGame extends Scene implements FlowConstants {

	private TrackObject m_playerCar;
	private int m_playerCarSteeringOffsetF;
	private int m_playerCarSteeringPowerF;
	private boolean m_driftBoosting;

	private static short[] TRACK1_WIDTHS;
	private static short[] TRACK1_OFFSETS;
	private static short[] TRACK2_WIDTHS;
	private static short[] TRACK2_OFFSETS;

	private int m_eventType;
	private byte m_trackFlags;

	private int m_steeringFlags;
	private int m_pursuerCount;

	/**
	 * 6553 is 0.1 in 16.16 fixed point. Values shifted by 14 are counted in quarters, e.g. 16 <<
	 * 14 equals 4 << 16.
	 */
	private static final int PURSUIT_CRIMINAL_CONTACT_DECREASE_SPEED	= 6553; // 0.1
	private static final int PURSUIT_CRIMINAL_FAR_DECREASE_SPEED		= 16 << 14;  // 4

	private static final int PATROL_CRIMINAL_CONTACT_DECREASE_SPEED	= 0; // 0
	private static final int PATROL_CRIMINAL_FAR_DECREASE_SPEED			= 15 << 16;  // 15

	public static final int PURSUIT_PLAYER_CONTACT_DISTANCE	= 8 << 16;  // 8
	public static final int PURSUIT_PLAYER_FAR_DISTANCE		= 12 << 16; // 12
	public static final int PURSUIT_PLAYER_AWAY_DISTANCE		= 18 << 16;  // 18

	private static final int PURSUIT_PLAYER_CONTACT_DECREASE_SPEED	= 0;
	private static final int PURSUIT_PLAYER_FAR_DECREASE_SPEED			= 16 << 16; // 16

	private static final int PURSUIT_LEVEL_FLASH_DELAY			= 300;
	private static final int PURSUIT_LEVEL_DISPLAY_DELAY		= 3000;

	private int m_pursuitLevel;
	private int m_pursuitLevelFlashTimer;
	private int m_pursuitLevelDelayTimer;

	/** Cop Level */
	private short m_copHeatLevel;
	private static final short HEAT_LEVEL_0 = 0;
	private static final short HEAT_LEVEL_1 = 1;
	private static final short HEAT_LEVEL_2 = 2;
	private static final short HEAT_LEVEL_3 = 3;

	private short m_costToState;
	private SDKString m_stringBufferCostToState;

	private int m_numObjectsDestroyed;

	private static int LOADING_BAR_OFFSET;


	/***************************************************** RANDOMIZATION ******************************************************/
	private TrackObject[] m_pursuers;

	private int musicID;

	private static final int MAX_UPDATE_LOADING_TIME = 64;

	private long m_loadMask;
	private int m_updateLoadingTime;
	private int m_loadedAnimImages;
	private int m_loadingState;
		
	final static private int 
	LOADING_INIT		= 0,
	LOADING_INIT_3D		= 1,
	LOADING_TRACK		= 2,
	LOADING_POST_TRACK	= 3,
	LOADING_ANIMS		= 4,
	LOADING_IMAGES 		= 5,
	LOADING_CARS 		= 6,
	LOADING_CHASSIS_FX	= 7,
	LOADING_WHEEL_FX 	= 8,
	LOADING_SKYDOME		= 9,
	LOADING_SETUP		= 10,
	LOADING_SOUND		= 11,
	LOADING_PRE_FINISHED = 12,
	LOADING_FINISHED	= 13;

	private int m_nitroLevel;

	private boolean m_interrupted;
	private boolean m_refreshViewport;

	private boolean m_raceOutroFinished;


	private static final byte STARTLIGHTS_STATE_NONE		= -1;
	private static final byte STARTLIGHTS_STATE_SLIDEIN		= 0;
	private static final byte STARTLIGHTS_STATE_IN			= 1;
	private static final byte STARTLIGHTS_STATE_SLIDEOUT	= 2;

	private static final int STARTLIGHTS_SLIDE_TIME			= 1250;


	private byte m_startLightsState;

	private AnimPlayer m_startLightsAnimPlayer;
	private AnimPlayer m_policeMarkAnimPlayer;
	private AnimPlayer m_minimapBlinking;


	private int m_startLightsTimer;

	/* bounding boxes for the props */
	private static final int BB_CONSTRUCTION_BARRIER[]  = new int[]{
		-29491,	// min X
		-22937, // min Z
		29491,	// max X
		42598	// max Z
	};

	/**
	 * X within ±0.35 and Z within ±0.25, centred on the prop.
	 */
	private static final int BB_DUMPSTER[]  = new int[]{ 
		-22937,	// min X 
		-16384, // min Z 
		22937,	// max X 
		16384	// max Z 
	}; 


	// CAMERA SHAKE
	private int m_collisionShakeTime;
	private int m_collisionShakeRange;
	/**
	 * 0x8000 is 0.5 and 0xCCC is about 0.05 in 16.16.
	 */
	private static final int COLLISION_SHAKE_TIME           	= 0x08000;	// Time for which the shake occurs
	private static final int COLLISION_SHAKE_MAXRANGE       	= 0xCCC;  	// Range at max speed
	public static final int COLLISION_SHAKE_TOPSPEED		= 0x78000;	// What speed is considered max
	/**
	 * 65536 / 7.5 = 8738.13. A fixed-point multiply by this stands in for dividing by
	 * COLLISION_SHAKE_TOPSPEED (0x78000 = 7.5), so the two must change together.
	 */
	public static final int COLLISION_SHAKE_TOPSPEED_INV 	= 8738;		// fixed-point inverse of COLLISION_SHAKE_TOPSPEED

	/// CAMERA SHAKE /////////////////////////////////////////

	/// STATE AND STATS /////////////////////////////////////////
	private final int PERSONALITY_SPEED_THRESHOLD_F;
	private final int PERSONALITY_SPEED_THRESHOLD_OFF_F;
	private boolean m_playerPersonalitySpeeding;

	private boolean isHardTurnSoundPlayed;
	private int lastCarDriftAngleF;

	/**
	 * 0x1E000 = 1.875 in 16.16.
	 */
	public static final int LOW_STEERING_THRESH = 0x0001E000;
	private boolean m_beingBlocked;

	/// STATE AND STATS /////////////////////////////////////////

	private static final int	COLLISION_STEER_AMOUNT		= 0x18000 ;
	private static final int	COLLISION_COPBASH_AMOUNT	= 0x1CCCC ;
	private static final int	COLLISION_STEER_RECENTER = 0x9999;

	private static final int CORNER_SMOKE_SPEED = 368640;	// 5.625
	private static final int CORNER_CALIB_SPEED = (int)((1<<16) * 6.75f);
	/**
	 * 65536 / 6.75 = 9709.03. This must change together with CORNER_CALIB_SPEED.
	 */
	private static final int CORNER_CALIB_SPEED_INV = 9709;	// fixed-point inverse of CORNER_CALIB_SPEED

	private static final int CORNER_VALUES[] = new int[] {
		0,		// 0.0f
		0x10000,	// 1.0f
		0x13333,  // 1.2f
		0x16666,  // 1.4f
	};

	/**
	 * The float-to-int cast truncates: 0.4 gives 26214, 0.8 gives 52428 and 1.2 gives 78643.
	 */
	private static final int RACEGRID_LATPOS_START			= (int)(((1<<16) * 0.4f));
	private static final int RACEGRID_LATPOS_SPACING		= (int)(((1<<16) * 0.8f));
	private static final int RACEGRID_ROWPOS_SPACING		= (int)(((1<<16) * 1.2));

	private static final int TRAFFIC_SPAWN_MIN_DISTANCE		= (int)(((1<<16) * 12.0f));
	private static final int TRAFFIC_SPAWN_MAX_DISTANCE		=(int)( (1<<16) * 81.25f);
	private static final int TRAFFIC_SPAWN_MIN_DELAY			= 4000;
	private static final int TRAFFIC_SPAWN_MAX_DELAY			= 15000;
	public static final int TRAFFIC_AHEAD_DIST			= (int)((1<<16) * 10.0f);
	public static final int TRAFFIC_BEHIND_DIST			= (int)((1<<16) * 7.0f);
	private static final int TRAFFIC_SPAWN_CLEAR			=(int)( (1<<16) * 2.0f);

	private static final int LAT_TRAFFIC_AHEAD_DIST		=(int)( (1<<16) * 10.0f);
	private static final int TRAFFIC_SLOW_PLAYER			= (int)((1<<16) * 2.5f);	// subtract this much from players speed to check if traffic slower

	private int m_trafficDensityScaleF;
	private int m_trafficMax;
	private int m_trafficDensityScaleInvF;
	private int m_trafficFlagsEvent;	// traffic flags set based on event only
	private int m_trafficFlagsCurr;		// traffic flags set based on current car count
	private int m_aheadLeftTrafficTimer;
	private int m_aheadRightTrafficTimer;
	private int m_aheadLeftTrafficDistance;
	private int m_aheadRightTrafficDistance;
	private boolean m_proxToAheadSpawn;
	private boolean m_proxToBehindSpawn;

	private int m_aheadCopSpawnDistance;
	private int m_aheadCopDistanceMin;
	private int m_aheadCopDistanceMax;

	private int m_copCount;				// number of cops that are spawned
	private int m_copTrapPatrolsRatioF;
	private int m_copTrapsSpawned;
	private int m_copPatrolsSpawned;

	private static final int MAX_LAT_TRAFFIC      			= 1;
	private int m_civilianCount;			// count generic traffic
	private int m_latCivilianCount; 
	private int m_racerCount;				// opponent count

	private TrackObject m_pursuedCar;
	private int m_lasSpawnedRaceAppearane;		// last spawned opponent appearance

	private int m_stopPursuitTimer;
	private int m_nextRespawnTimer;

	/// TRAFFIC (end)/////////////////////////////////////////


	/// PATROL and ROLE-PLAYING
	private int m_patrolTimeLeft;			// time left in the patrol
	private int m_patrolCriminalsCaught;	// number of criminals caught

	private static final int PATROL_TIME_TO_STOP_PURSUIT	= 1500;
	private static final int PATROL_TIME_TO_SPAWN_MIN		= 1000;
	private static final int PATROL_TIME_TO_SPAWN_MAX		= 5000;
	private static final int PATROL_DISTANCE_TO_SPAWN_MIN	= 10 << 16;
	private static final int PATROL_DISTANCE_TO_SPAWN_MAX	= 40 << 16;

	public static final int PATROL_DEFAULT_TIME	= 240000;

	/// PATROL and ROLE-PLAYING /////////////////////////////////


	private int m_endRaceLeadDistance;

	private final int SCREEN_WIDTH;
	private final int SCREEN_HEIGHT;

	private static final int COLLISION_CHECK_AHEAD_N	= 3;
	private static final int PROXIMITY_CHECK_AHEAD_N	= 3;
	private static final int PROXIMITY_RANGE			= (int)(((1<<16) * 6.4f));
	/**
	 * The cast truncates toward zero, so -0.9 gives -58982.
	 */
	private static final int PROXIMITY_RANGE_BEHIND		= (int)(((1<<16) * -0.9f));
	private static final int PROXIMITY_LAT			= (int)(((1<<16) * 0.8f));


	// player responses
	private static final int CLOSE_CALL_MIN_SPEED_F		= 6 << 16;
	/**
	 * 0xB333 is about 0.7 and 0x4CCC about 0.3.
	 */
	private static final int CLOSE_CALL_MINDIST_X_F		= 0x0B333;
	private static final int CLOSE_CALL_MINDIST_Z_F		= 0x04CCC;

	private static final int NEAR_MISS_MIN_SPEED_F = 6 << 16;
	private static final int NEAR_MISS_COOLDOWN_TIME = 500;//ms between near miss checks

	private static final int COLLISION_COOLDOWN_TIME = 250;//ms between collisions reg w/ traffic
	private int m_nearMissTimer;

	private static final int SMALLEST_FLIP_SPEED		= (int) ( 7.5f * (1<<16) );
	private static final int TINY_BUMP_F = 0x10000;//1.0f;
	private static final int SMALL_BUMP_F = 0x20000;//2.0f;
	private static final int MED_BUMP_F  = 0x4E147; //4.88f; 

	private int m_collisionSteer;		// cumulative collision counter that steers player

	/***************************************************** RANDOMIZATION (end) //////////////////////////////////////*/

	/***************************************************** HUD ******************************************************/
	private static final int HUD_SMALL_VIEWPORT_HEIGHT = 10;
	private int m_hudRightEdgeOffsetF;	// offset from right edge of screen
	private int m_hudLeftEdgeOffsetF;

	// indices into the HUD dimension arrays
	private static final int HUD_DIMENSIONS_X = 0;
	private static final int HUD_DIMENSIONS_Y = 1;
	private static final int HUD_DIMENSIONS_W = 2;
	private static final int HUD_DIMENSIONS_H = 3;
	private static final int HUD_DIMENSIONS_C = 4;

	private static final int MINIMAP_W = 45;

	private int[] m_hudNitroIconDim;
	private int[] m_hudSpeedoDim;
	private static final int HUD_LAP_TIME = 4000;	// how long to display "New Lap"
	private int m_hudLapTimer;
	private static int HUD_LAPS_X;
	private static int HUD_LAPS_Y;
	private static int HUD_LAPS_KO_W;

	/// HUD REDRAW FLAG ///////////////////////////////
	private static final int HE_MAP					= 1 << 0;	// MINIMAP
	private static final int HE_NITRUS_FLASH		= 1 << 1;	// NOS icon flash and nos object count
	private static final int HE_BRAKE_ICON			= 1 << 2;	// BRAKE icon (pulse)
	private static final int HE_NOS_ICON			= 1 << 3;	// NOS icon (flash - but not recharge)
	private static final int HE_TACHO				= 1 << 4;	// TACHO 
	private static final int HE_TACHO_NEEDLE		= 1 << 5;	// NEEDLE
	private static final int HE_TACHO_NEEDLE_COVER	= 1 << 6;	// NEEDLE Cover
	private static final int HE_SPEED				= 1 << 7;	// SPEED (odo + box)
	private static final int HE_EVENT_PROGRESS 		= 1 << 9;
	private static final int HE_NOS_LEVEL			= 1 << 10;
	private static final int HE_DRIFT_BAR  			= 1 << 11;
	private static final int HE_BUSTESCAPE_MSG		= 1 << 13;
	private static final int HE_NOTIFY_BOX			= 1 << 15;
	private static final int HE_SOFTKEYBAR			= 1 << 17;	// soft key bar
	private static final int HE_SOFTKEYS			= 1 << 18;
	private static final int HE_TUT_COUNT			= 1 << 19;	// Tutorial enemies left
	private static final int HE_COP_TIMER			= 1 << 20;

	private static final int HE_EMPTYHUD			= 1 << 21;

	// MISC
	private static final int HE_ALL			= 0xFFFFFFFF;	// entire hud
	private int m_hudRedrawFlags;	// Mostly free of logic - merely a bitset. For determining IF the redraw occurs for each HC element
	/// HUD REDRAW FLAG (end) /////////////////////////////

	/// HUD IMAGES ////////////////////////////////////////////////

	// player
	private int m_hudText;
	private int m_hudInd;

	private boolean m_hudPauseStopMusic;
	private boolean m_wasPaused;
	private final SDKString m_stringBufferCoolWordingText;
	private int m_coolWordingBoxTime;
	private static final int COOLWORDING_BOX_TIME = 3000;// 3 seconds
	private final SDKString m_stringBufferNotifyText;
	private int m_notifyBoxTime;
	private static final int NOTIFY_BOX_TIME = 3000;// 3 seconds
	private SDKString m_copRewardMessage;

	private final int HUD_CARPOS_Y_STEP;

	private int m_lastRank;

	private static final int SPEED_BOX_EDGE = 9;

	//For Style Points
	private static final int SPEEDBOX_FILLTYPE_NONE  		= 0;
	private static final int SPEEDBOX_FILLTYPE_CLEAR 		= 1;
	private static final int SPEEDBOX_FILLTYPE_FLASH 		= 2;


	private static final int STYLEPOINTS_TYPE_DRIFT  		= 1;
	private static final int STYLEPOINTS_TYPE_HISPEED  		= 2;	
	//////////////////////////////////////////////

	private static final int SCORE_STATE_NONE                 = 0;
	private static final int SCORE_STATE_PAUSED               = 1;
	private static final int SCORE_STATE_PLAYING              = 2;
	private static final int SCORE_STATE_FAIL			   	   = 3;


	private static final int SCORE_TYPE_NONE                  = 0;
	private static final int SCORE_TYPE_MONEY                 = 1;
	private static final int SCORE_TYPE_POINTS   			   = 2;
	private static final int SCORE_TYPE_PRECISION			   = 3;
	private static final int SCORE_TYPE_AGGRESSION			   = 4;

	private int m_scoreState;
	private int m_scoreTime;
	private int m_scoreTotal;
	private int m_scoreType;
	private static final int SPEEDBREAKER_DISPLAY_TIME		 = 1000;		// How long we display speedbreaker before grey out 
	private static final int SPEEDBREAKER_MIN_SPEED			 = 10 << 14;	// 2.5
	private static final int SPEEDBREAKER_GAUGE_MAX			 = 100 << 16;	// Gauge maximum value

	/**
	 * Truncated to 1835 and 3276.
	 */
	private static final int SPEEDBREAKER_DEPLETE_RATE		 = (int) (0.028f * (1<<16));
	private static final int SPEEDBREAKER_RESTORE_RATE		 = (int) (0.05f * (1<<16));

	private static final int SPEEDBREAKER_MIN_USABLE_AMOUNT  = 25<<16;	// a quarter of SPEEDBREAKER_GAUGE_MAX


	private boolean m_speedBreakActivated;
	private int m_speedBreakDisplayTime;
	private int m_speedBreakLevelF;
	private int m_speedBrakeDivF;
	///////////////////////////////////////////////////


	/***************************************************** TUTORIAL ******************************************************/
	private static final int TUTORIAL_ACC_SUCCESS_SPEED  = 25 << 14;	// minimum speed to succeed throttle tutorial part
	private static final int TUTORIAL_BRAKE_SUCCESS_SPEED = 15 << 14;
	private static final int TUTORIAL_STATECHANGE_DELAY  = 2000;	// delay for state change
	private static final int TUTORIAL_INFO_DELAY         = 2000;	// delay until possibly showing icon
	private static final int TUTORIAL_STATE_DELAY        = 5000;	// delay until force transition to next state
	private static final int TUTORIAL_ENEMY_SPAWN_DIST    = 5 << 16;
	private static final int TUTORIAL_CIVILIANS_SPAWN_DIST = 2 << 16;

	private static final int TUTORIAL_OPPONENT_APP        = 0;

	private boolean m_tutorialKeyPressed;
	private int m_tutorialStateTimer;
	private TrackObject m_tutorialEnemy;
	private int m_tutorialMessage;
	private int m_tutorialMessageYF;
	private int m_tutorialMessageState;
	private int m_tutorialMessageNext;

	private static int HUD_STYLE_STARS_DURATION = 1000;
	private static int HUD_STYLE_STARS_PERIOD = 200;
	private int m_hudMedalFlashTime;

	private int m_careerBountyReward;
	private int m_careerExtraBounty;

	/// Personalities and Ranges for reaction to player actions
	private static final int PERSONALITY_ACTION_DRIFT			= 1;
	private static final int PERSONALITY_ACTION_BUMP				= 2;
	private static final int PERSONALITY_ACTION_CLEAN_LAP			= 3;
	private static final int PERSONALITY_ACTION_CLEAN_OVERTAKE	= 4;
	private static final int PERSONALITY_ACTION_RACING_LINE		= 5;
	private static final int PERSONALITY_ACTION_CLOSE_CALL		= 6;
	private static final int PERSONALITY_ACTION_SPEED    			= 7;
	private static final int PERSONALITY_ACTION_BOOST    			= 8;

	public static final int TRACK_EVENT_NEAR_MISS					= 1;
	public static final int TRACK_EVENT_DESTROY_OBSTACLE			= 2;
	public static final int TRACK_EVENT_DESTROY_BARRICADE			= 3;
	public static final int TRACK_EVENT_TRAFFIC_HIT					= 4;
	public static final int TRACK_EVENT_CRUISER_TOTALED				= 5;
	public static final int TRACK_EVENT_OPPONENT_HIT				= 6;
	public static final int TRACK_EVENT_CRIMINAL_BUSTED				= 7;

	private static final int NOS_INCREASE_OBSTACLE_DESTROYED			= 5 << 16;
	private static final int NOS_INCREASE_CRUISER_TOTALED				= 50 << 16;
	private static final int NOS_INCREASE_BARRICADE_DESTROYED			= 20 << 16;
	private static final int NOS_INCREASE_NEAR_MISS					= 10 << 16;
	private static final int NOS_INCREASE_CRIMINAL_BUSTED				= 100 << 16;


	private static final int SCORE_INCREASE_NEAR_MISS					= 10;
	/**
	 * These evaluate to 500 and 50 points.
	 */
	private static final int SCORE_INCREASE_CRUISER_TOTALED			= 5 * (10*10);
	private static final int SCORE_INCREASE_BARRICADE_DESTROYED		= 5 * (10);
	private static final int SCORE_INCREASE_OPPONENT_HIT				= 20;


	private SDKString m_personalityMessage;
	/// Personalities and Ranges


	private int m_racingLineCurvature;	// alignment with racing line (defined over all turns)
	private int m_racingLineState;		// Keep the state (OK/FAIL) to remember when distance is dropped badly
	private int m_racingLineTimeInside;
	private int m_racingLineTimeOutside;
	private final int RACING_LINE_STATE_FAIL;
	private final int RACING_LINE_STATE_OK;

	private int m_resultStringID;
	private int[][] m_resultStats;

	// Is player busted.
	private boolean isBusted;

	private static final SDKString SDK_BAD_TEXT = new SDKString("XXX");
	private static final SDKString SDK_SPACE = new SDKString(" ");
	private static final SDKString SDK_SLASH = new SDKString("/");

	// Menuhightlight flashing variables
	private int m_menuHighlightFlashTimeout;
	private boolean m_menuHighlightActivatingSelection;
	private static final int MENU_HIGHLIGHT_FLASH_PERIOD 		= 100;
	private static final int MENU_HIGHLIGHT_FLASH_DURATION	 	= 600;		// Total flash time

	/**
	 * Reads resource 78 into the four static track tables. They are static, so every instance
	 * shares them and a later load replaces them.
	 */
	private final void loadTrackWidthsAndOffsets() {
		try {

			InputStream iSteam = m_engine.getResourceManager().loadBinaryFile(78);
			DataInputStream disSteam = new DataInputStream(iSteam);

			// The first byte is the number of 64-entry records. It is a signed byte, so a count
			// above 127 reads as negative and no record is read.
			byte trackCount = disSteam.readByte();

			// Records come in this order: first track widths, first track offsets, second track
			// widths, second track offsets. Any record past the fourth is still read, so the
			// stream position stays right, but it is kept nowhere.
			for(int i = 0; i < trackCount; i++) {
				final int multiplier = 64;
				short[] width = new short[multiplier];
				for(int j = 0; j < multiplier; j++) {
					width[j] = disSteam.readShort(); 
				}
				switch(i) {
				case 0:
					TRACK1_WIDTHS = width;
					break;
				case 1:
					TRACK1_OFFSETS = width;
					break;
				case 2:
					TRACK2_WIDTHS = width;
					break;
				case 3:
					TRACK2_OFFSETS = width;
					break;
				}
			}


		} catch (IOException e) {
			AppEngine.debug("Failed loadTrackWidthsAndOffsets()");
		}
	}
	/**
	 * Returns 1 only when the event's night-mode value is exactly 1; every other value gives 0.
	 */
	public int getDayTime() {
		return (1 == m_engine.getEventNightMode(m_engine.getCurrentRaceEventIndex())) ? 1 : 0;
	}

	public final int getEventType() { return m_eventType; }

	public final byte getTrackFlags()	{ return m_trackFlags; }

	public final int getPlayerCarSteeringOffset() {	return m_playerCarSteeringOffsetF; }

	/**
	 * Key 1 drives the power negative and key 2 positive, by a step derived from p_dt each call.
	 * Pressing the opposite key snaps the power to zero before the step, so a reversal never has
	 * to unwind the old value. No key, or both keys at once, resets it to zero.
	 */
	private final void updateSteeringPower(int p_dt) {
		// power grows with elapsed time and resets when the direction changes
		final int factor = (1 << 16);
		// Scales the frame time by 64, e.g. a 16 step becomes 1024 before the multiply.
		final int dt = p_dt << 6;
		int newPower = m_playerCarSteeringPowerF;

		if( isSteering( 1 ) ) {
			if(newPower > 0) {
				newPower = 0;
			}
			newPower -= MathExt.mulF(factor, dt);
		} else if( isSteering( 2 ) ) {
			if(newPower < 0) {
				newPower = 0;
			}
			newPower += MathExt.mulF(factor, dt);
		} else {
			newPower = 0;
		}

		m_playerCarSteeringPowerF = newPower;
	}

	public final int getPlayerCarSteeringPower() { return m_playerCarSteeringPowerF; }

	public final boolean isDriftBoosting() { return m_driftBoosting; }

	/**
	 * True only when this key's bit is set and the other key's bit is clear, so holding both keys
	 * counts as steering neither way. Any p_key other than 1 uses bit 1 as its opposite.
	 */
	public final boolean isSteering(int p_key)
	{
		final int opposite = ( p_key == 1 ) ? 2 : 1;
		return (m_steeringFlags & p_key) != 0 && (m_steeringFlags & opposite) == 0;
	}

	/**
	 * Adds to the stored level and passes the total to setPursuitLevel. No bound is applied here,
	 * so a negative p_value can take the level below zero.
	 */
	public void increasePursuitLevel(int p_value)
	{
		m_pursuitLevel += p_value;
		setPursuitLevel(m_pursuitLevel);
	}

	public void decreasePursuitLevel(int p_value)
	{
		increasePursuitLevel(-p_value);
	}

	public int getPursuitLevel() { return m_pursuitLevel; }

	private void startDramaticCrash()
	{
		m_playerCar.startDramaticCrash(11);
		m_engine.updateTrophyData(8192);
	}

	/**
	 * Sets flags on both cars, stores p_pursuer as the pursued car, and restarts the pursuit level
	 * and its flash timer at zero.
	 */
	void startPlayerPursuit(TrackObject p_pursuer)
	{
		m_playerCar.initCopLights();
		m_playerCar.setFlags(2097152);
		p_pursuer.setFlags(32);
		m_pursuedCar = p_pursuer;

		setPursuitLevel(0);
		m_pursuitLevelFlashTimer = 0;
	}

	// cop car methods
	public final void startPursuit(final TrackObject p_copCar)
	{
		boolean validPursuer = false;

		if(m_pursuerCount < 4 )
		{
			for (int i=0; i<4; ++i)
			{
				if( m_pursuers[i] == null)
				{
					m_pursuers[i] = p_copCar;
					++m_pursuerCount;
					validPursuer = true;
					break;
				}
			}
		}

		if(!validPursuer)
			return;


		// The level restarts at zero for the first pursuer, or when it had gone below zero. A cop
		// joining an active chase keeps the current level.
		if (m_pursuitLevel < 0 || m_pursuerCount == 1)
		{			
			setPursuitLevel(0);
			m_pursuitLevelFlashTimer = 0;
		}
	}


	/**
	 * Clears only the first slot holding this car. A car not in the list leaves the count
	 * unchanged. The car itself is not destroyed here.
	 */
	public final void stopPursuit(final TrackObject p_copCar)
	{
		for (int i=0; i<4; ++i)
		{
			if (m_pursuers[i] == p_copCar)
			{
				m_pursuers[i] = null;
				--m_pursuerCount;
				break;
			}
		}
	}

	/**
	 * Ends the whole chase: every pursuer is destroyed and its slot cleared, the spawn counters
	 * restart, the traffic flags return to the event's base set, and message 257 is shown.
	 */
	void stopPursuit()
	{		
		for (int i=0; i<4; ++i)
		{
			if(m_pursuers[i] != null)
			{
				m_pursuers[i].destroy();
				m_pursuers[i] = null;
			}
		}

		m_pursuerCount = 0;
		m_copTrapsSpawned = 0;
		m_copPatrolsSpawned = 0;

		m_trafficFlagsCurr = m_trafficFlagsEvent;

		setCustomMessageText(257, true);
	}

	/**
	 * Returns the live slot array, not a copy; free slots hold null.
	 */
	public final TrackObject[] getPursuers()
	{
		return m_pursuers;
	}

	public final int getPursuersCount()
	{
		return m_pursuerCount;
	}

	public final void dumpPursuers()
	{
	}

	// retrieve the heat level of the pursuit
	// based on the number of cops chasing the player
	public final short getCopHeatLevel() { return (short) getPursuersCount(); }
}
