package game;

import com.ea.nfs10.MonkeyApp;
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
import generic.ResourceManager;
import generic.TextManager;
import java.util.Random;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Main game canvas and engine.
public final class AppEngine extends Canvas implements AnimConstants, ColourConstants, FontConstants, IStringConstants, ResourceConstants, SoundEventConstants,
		FlowConstants, InputConstants, Layout2Constants, GlobalConstants, CarConstants, ObjectConstants, TrackConstants, TrackSectionConstants, SplineConstants, EventConstants {

	/************************** Variables **************************/
	MonkeyApp m_midlet;
	boolean m_gameRunning;
	private Scene m_currentScene;
	boolean m_paused;
	private boolean m_gameDataLoaded;

/* Game Loader */

	private MoreGames m_moreGames = null;
	private boolean m_moreGamesActive = false;

	private ResourceManager m_resourceManager = null;

/* Sound */

	private int m_musicID;

	// Whether the platform can play sounds simultaneously.
	private final boolean isSimultaneousSounds;

	private SDKSoundManager m_soundManager;

/* Utility */

	private Random m_randomInstance;

	private TextManager m_textManager;

	private FlowManager m_flowManager;

	private LayoutManager2 m_layoutManager2;

	private static int[] s_tempInt16 = new int[16];

	private boolean m_runGarbageCollect;

	// Singleton instance.
	private static AppEngine s_singletonAppEngine = null;

	private static int s_debugMemoryCount = 0;

	public int selectedEvent = 0;

/* Game Loop */

	public Thread m_gameThread = null;

	private static Timer s_gameTimer = null;

	// Sleep time per frame (ms).
	private static final long SLEEP_TIME = 15;

	static boolean s_paintScheduled = false;

	long timeStartFrame;

/* Screen Buffer */
	// Off-screen buffer.
	private static Image s_screenBuffer = null;
	private static Graphics s_screenBufferG = null;

/* Input */
	private final int KEY_BUFFER_LENGTH;

	// Keys and commands pressed since the last update.
	private int m_keysPressedDown, m_commandPressedDown;

	// Last KEY_BUFFER_LENGTH keys and commands pressed (scancodes)
	private int[] m_keyBuffer;

	// Key arguments buffer
	private int[] m_keyArgs;

	/**
	 * Shared across instances because it is static, and it indexes m_keyBuffer; the index has to
	 * be kept below KEY_BUFFER_LENGTH.
	 */
	private static int m_keyBufferIndex;

	// List of key codes.
	public static final int KEYCODE_LSOFTKEY  =    -6;
	/**
	 * Soft-key codes are negative and vary by handset, so one action may map to several codes
	 * here.
	 */
	public static final int KEYCODE_RSOFTKEY  =    -7;
	public static final int KEYCODE_BACKKEY   =    -8;
	public static final int KEYCODE_BACKKEY_SE=   -11;
	public static final int KEYCODE_LSOFTKEY_MOTO = -21;
	public static final int KEYCODE_RSOFTKEY_MOTO = -22;
	public static final int KEYCODE_MSOFTKEY_MOTO = -23;

	// keyboard input
	public static final int KEYCODE_QKEY_RIM = 113;
	public static final int KEYCODE_PKEY_RIM = 112;

	// Trackball key code
	public static final int KEYCODE_TRACKBALLKEY_RIM = -8;
	// ESC key code
	public static final int KEYCODE_ESCAPE_RIM = 27;

/* Time Formatting */
	private static final int MILLISECONDS_IN_SECOND = 1000;
	/**
	 * Time formatting breaks milliseconds into minutes, seconds and fractions. For example 83456
	 * ms gives 1 minute, 23 seconds and 456 thousandths, and MAX_TIME_DECIMALS limits the fraction
	 * to 3 digits.
	 */
	private static final int SECONDS_IN_MINUTE = 60;
	private static final int MINUTES_IN_HOUR = 60;
	private static final int MAX_TIME_DECIMALS = 3;

	private static final SDKString GLYPH_STAR_RANK_FALSE = new SDKString("+");
	private static final SDKString GLYPH_STAR_RANK_TRUE   = new SDKString("*");

	private static final SDKString GLYPH_STAR_STYLE_FALSE = new SDKString("^");
	private static final SDKString GLYPH_STAR_STYLE_TRUE = new SDKString("_");

	private static final SDKString GLYPH_MEDAL_GOLD     = new SDKString("[");
	private static final SDKString GLYPH_MEDAL_SILVER   = new SDKString("\\");
	private static final SDKString GLYPH_MEDAL_BRONZE   = new SDKString("]");
	private static final SDKString GLYPH_MEDAL_NONE     = new SDKString("~");

	private final SDKString GLYPH_PROGRESS_FALSE;
	private final SDKString GLYPH_PROGRESS_TRUE;
	private final SDKString GLYPH_PROGRESS_HIGHLIGHT;

/* Text Scrolling */
	// Support for 2 text scrolling items
	private static final int MAX_SCROLLERS = 2;

	/**
	 * Parallel arrays indexed by scroller slot 0..MAX_SCROLLERS-1; one slot's id, width, time,
	 * offset and string all belong together.
	 */
	private static int[] s_scrollerStringId = new int[MAX_SCROLLERS];
	private static int[] s_scrollerStringWidth = new int[MAX_SCROLLERS];
	private static long[] s_scrollerTime = new long[MAX_SCROLLERS];
	private static int[] s_scrollerOffset = new int[MAX_SCROLLERS];
	private static SDKString[] s_scrollerStringArray = new SDKString[MAX_SCROLLERS];

	// How long string should be at starting, ending position
	public static final int SCROLLER_INITIAL_PAUSE = 1500;
	// How fast it moves during scrolling (pixels per second)
	public static final int SCROLLER_PIXELS_PER_SECOND = 20;
	// margin outside screen before scroll is reset to start
	public static final int SCROLLER_PIXEL_MARGIN = 20;

/* PostEffects */

	private static PostEffects s_postEffects = new PostEffects();
	private PostEffects m_postEffectsTexture;
	private boolean m_renderBloomNextFrame;

	// Next scene/state we are changing to
	private static int s_nextScene;
	private static int s_nextSceneState;
/* Vibration */

		// Vibration length constants (all in ms)
	public static final int VIBRATION_SHORT  = 250;
	public static final int VIBRATION_MEDIUM = 400;
	public static final int VIBRATION_LONG   = 600;

/* Cheats */

	public static final byte CHEATS_NUM 			  = 6;

	public static final byte CHEAT_MENU_UNLOCK_EVENTS = 0;
	public static final byte CHEAT_MENU_MONEY = 1;
	public static final byte CHEAT_MENU_CARS = 2;
	public static final byte CHEAT_MENU_EVENT_COMPLETE = 3;
	public static final byte CHEAT_RACE_WIN = 4;
	public static final byte CHEAT_RACE_LOSE = 5;

	public static final int CHEAT_MONEY_AMOUNT = 1000000;

	private boolean[] m_cheatUsed;

	// Cheat codes. 42 = '*' char, 35 = '#' char.
	// Format: index of the next char to match, followed by the chars to match.
	private static final int[][] CHEAT_CODES =
	{
		{ 0, 42, 42, 51, 56, 51, 54, 56, 55, 35, 35 },
		{ 0, 42, 42, 50, 54, 56, 54, 56, 57, 35, 35 },
		{ 0, 42, 42, 50, 50, 55, 55, 35, 35 },
		{ 0, 42, 42, 48, 48, 42, 48, 48, 35, 35 },
		{ 0, 42, 42, 57, 52, 54 },
		{ 0, 42, 42, 53, 54, 55, 51 },
	};

/* Softkey Bar */

	// Height of bar pixels
	public static final int SOFTKEYBAR_HEIGHT = 40;

	// Max width of soft key (pixels)
	public static final int SOFTKEYBAR_WIDTH = 50;

/* Sound */

	private boolean isSFX;
	// Sound states
	private final int SOUND_STATE_OFF;
	private final int SOUND_STATE_MUSIC;
	private final int SOUND_STATE_SFX;
	// Current sound state
	private int soundState;
	// Sound volume, -1 if not set
	private static int soundVolume = -1;

	private int m_timeSinceLastSoundStart;

	private boolean isMusicPlaying;
/* Loading */
	public static final int LOAD_APPENGINE      = (1 << 0);
	public static final int LOAD_SCENEMENU      = (1 << 1);
	public static final int LOAD_SCENEGAME      = (1 << 2);
	public static final int LOAD_SCENEMENU_INTRO= (1 << 3);
	public static final int LOAD_MOREGAMES  	= (1 << 4);
	public static final int LOAD_SCENEMENU_PROMPT= (1 << 5);

	/**
	 * As a 64-bit value -4L has every bit set except bits 0 and 1, so ANDing a load mask with it
	 * clears LOAD_APPENGINE and LOAD_SCENEMENU and keeps the rest.
	 */
	public static final long UNLOAD_SCENEGAME = -4L;

	public static final short BIT_SKYLINE   =   (1 << 5);
	public static final short BIT_SKYPARALLAX = (1 << 6);
	public static final short BIT_GRASS_DARK  = (1 << 7);
	public static final short BIT_GRASS_LIGHT = (1 << 8);

	/**
	 * These environment flags share bit positions with the LOAD_* flags above
	 * (LOAD_SCENEMENU_PROMPT and BIT_SKYLINE are both bit 5), so the two groups belong to separate
	 * masks and should not be combined in one value.
	 */
	public static final short LOAD_FOREST      = (1 << 9);
	public static final short LOAD_DESERT      = (1 << 11);
	public static final short LOAD_COASTAL     = (1 << 12);


	/**
	 * A car's load mask is shifted left by this many bits before it is merged with the other load
	 * flags, leaving bits 0..13 free for them.
	 */
	public static final byte CAR_MASK_SHIFT = 14;

/********************* Menu Layout ********************/
	// Layout to image ID mapping, terminated by -1
	public static final short[] LAYOUT_IMAGE_IDS = {
		3, 34,
		60, 4,
		45, 8,
		62, 34,
		63, 34,
		61, 2,
		77, 2,
		38, 6,
		-1
	};

	public final short IMAGE_COUNT;

/*******************************************************/

	// Pairs of image ID and load mask, terminated by -1
	public static final long[] IMAGE_IDS =
	{
		54L, 1L,
		80L, 4L,
		75L, 544L,
		73L, 4128L,
		74L, 2080L,
		7L, 3221225472L,
		8L, 3221225472L,
		29L, 8589934592L,
		30L, 8589934592L,
		27L, 4294967296L,
		28L, 4294967296L,
		22L, 50331648L,
		23L, 33554432L,
		17L, 786432L,
		18L, 524288L,
		12L, 3145728L,
		13L, 2097152L,
		14L, 1048576L,
		15L, 1048576L,
		9L, 1073741824L,
		10L, 1073741824L,
		19L, 262144L,
		20L, 262144L,
		24L, 16777216L,
		25L, 16777216L,
		64L, 4L,
		72L, 4L,
		55L, 4L,
		44L, 4L,
		66L, 4L,
		11L, 4L,
		57L, 4L,
		5L, 4L,
		82L, 4L,
		37L, 2147483648L,

		-1L
	};

/* Storage (Settings)  */

	private static final String RMS_SETTINGS = "nfs10set";
	private static final String RMS_DATA     = "nfs10dat";
	/**
	 * Version byte kept with the saved settings; changing it makes settings written under an older
	 * layout distinguishable from the current one.
	 */
	private static final int    SETTINGS_VERSION  = 0xAD;

	private static boolean s_rmsSoundEnabled;
	private static boolean s_rmsVibrationEnabled;
	private static boolean s_rmsCarMarkersEnabled;
	private static boolean s_rmsSpeedunitsMPH;

	private static boolean s_rmsTutorialCompleted;

	private int m_rmsGSLangIndex;

/* Quick Race */
	public static final byte QUICKRACE_NUM_LAPS = 3;

/* Career */
	// Starting money for career mode
	public static final int CAREER_INITIAL_WALLET = 5000;

	// Tuner shop accessories
	public static final byte ACC_ENGINE       = 0;
	public static final byte ACC_TRANSMISSION = 1;
	public static final byte ACC_TYRES        = 2;
	public static final byte ACC_NITRO        = 3;
	public static final byte ACC_KIT          = 4;

	/**
	 * This is 4, so shop menus cover ACC_ENGINE to ACC_NITRO only; ACC_KIT (4) falls outside that
	 * count.
	 */
	public static final byte TUNERSHOP_NUM_ACC = 4;

	public static final byte MAX_CARS = 30;
	public static final short MAX_TRACKSIDE_OBJECTS_2D = 100;

	// Car types used per race
	public static final int NUM_OPPONENT_CAR_TYPES_PER_RACE = 1;
	public static final int NUM_CIVILIAN_CAR_TYPES_PER_RACE = 1;

	private static int[] s_allowedCivAppearances = new int[NUM_CIVILIAN_CAR_TYPES_PER_RACE];
	private static int[] s_allowedOppAppearances = new int[NUM_OPPONENT_CAR_TYPES_PER_RACE];

	private int m_civAppearanceCounter;
	private int m_oppAppearanceCounter;

	// number of times the call to action has been shown
	private static byte s_rmsNumTimesCallToActionShown;

	// array of stringIDs
	private static short[] s_careerTunerMenuStringIDs;

	// prices, boosts for each item per level
	private static int[][] s_careerTunerAccessoryPrices;
	private static int[][] s_careerTunerAccessoryBoostsF;

	// whether a saved game exists
	private static boolean s_rmsGameExists;

	// the active career car
	private static byte s_rmsCareerActiveCar;

	private static int  s_rmsCareerMoney;
	private static byte s_rmsSectorUnlockedQuickRace;
	private static byte[] s_rmsCarsOwned;
	private static byte s_careerNumCarsOwned;
	private static byte[] s_carsNotOwned; // cars in shop - not owned yet
	private static byte[][] s_rmsAccessoryLevel;
	private static int[] s_rmsTrackBestLapTimes;
	private static int[] s_rmsTrackBestRaceTimes;
	private static byte[] s_rmsTrackRanks;
	private static int[] s_rmsTrackSpeedcameraTotal;
	private static int[] s_rmsTrackPatrolTickets;

	/**
	 * Awards are bit masks that build on each other: 1st place (7) holds the bits of 2nd (3) and
	 * 3rd (1), so a higher place can be checked with a single AND against a lower award's value.
	 */
	public static final byte AWARD_PLACE_3RD   = 1;  // 3rd place in an event
	public static final byte AWARD_PLACE_2ND   = 3;  // 2nd place (includes 3rd)
	public static final byte AWARD_PLACE_1ST   = 7;  // 1st place (includes 2nd and 3rd)
	/**
	 * Special awards use bits 3 and 4, apart from the place bits; AWARD_SPECIAL_2 (24) holds
	 * AWARD_SPECIAL_1 (8) as well.
	 */
	public static final byte AWARD_SPECIAL_1   = 8;  // special
	public static final byte AWARD_SPECIAL_2   = 24; // special (includes special 1)

	private int m_raceTime;
	private byte m_raceRank;

	private static byte[] s_rmsEventAwards;

/* Driver Profile */
	public static final int DRIVER_PERSONALITY_HISTORY_LENGTH   = 5;
	// Aggression - upper 16 bits
	private static final int DRIVER_PERSONALITY_AGGRESSION_MASK = 0xFFFF0000;
	// Precision - lower 16 bits
	private static final int DRIVER_PERSONALITY_PRECISION_MASK  = 0x0000FFFF;
	private static final int DRIVER_PERSONALITY_AGGRESSION_SHIFT = 16;
	private static final int DRIVER_PERSONALITY_PRECISION_SHIFT  = 0;

	private static int[] s_rmsPersonalityHistory;

	public static final byte PROFILE_RANK_1ST  				 = 3;
	public static final byte PROFILE_RANK_2ND  		  		 = 2;
	public static final byte PROFILE_RANK_3RD 		 		 = 1;
	/**
	 * Stored as a byte, so this reads back as -1 when compared as a signed byte; compare against
	 * this constant rather than against 255.
	 */
	public static final byte PROFILE_RANK_NONE  			 = (byte) 0xFF;

	private static byte[] s_rmsRankHistory;

	private static int s_rmsProfileTotal ;

/* Application Loading - Welcome Message*/
	private static byte s_rmsWelcomeDisplayed;
	public static final int WELCOME_TIER_1					 = 0;
	public static final int WELCOME_TIER_2                   = 1;
	public static final int WELCOME_TIER_3                   = 2;
	public static final int WELCOME_CAREER                   = 3;
	public static final int WELCOME_TIERS                    = 4;
	public static final int WELCOME_MYCARS                   = 5;
	public static final int WELCOME_PROFILE                  = 6;

/* Savegame */
	public int prevBestRaceTime;
	public int prevRank;

	private byte[] lastCarsUnlocked;
	private int lastCarsUnlockedAmount;

	private byte m_nextRaceNumLaps;

	/**
	 * Upper bound for stored cash: eight decimal digits, so the value fits in an int with room to
	 * spare and stays within a fixed-width display.
	 */
	public static final int MAX_CASH = 99999999;

/* Tracks */

	private int m_currentTrack;
	private byte m_numTracks;
	private byte[] m_trackEnvironments;
	private int[] m_trackGrassColours;
	private short[] m_trackDataResIDs;

	private byte[] m_trackFlags;

	private int[] m_trackDistances;

	private int m_lastTrackLength;

/* Races */

	private int m_currentRaceType;

	private byte m_currentRaceEventIndex;

/* Car Physics */

	// Parameters of the car currently racing.
	private int m_carNowRacingParamTyres;
	private int m_carNowRacingParamSteeringInc;
	private int m_carNowRacingParamSteeringRecentreInc;
	private int m_carNowRacingParamSteeringMax;

	private int[] m_carNowRacingGearAccels;
	private int[] m_carNowRacingGearMaxSpeeds;
	private int[] m_carNowRacingGearMinSpeeds;
	private int m_carNowRacingNitroExtra;

/************************** Game Loader **************************/
    private static final SDKString GLYPH_LOAD_FALSE = new SDKString("{");
    private static final SDKString GLYPH_LOAD_TRUE  = new SDKString("|");

/************************** Game Data **************************/
/****************************  Spline *********************************/
	private int[][] m_splineBoundingBoxes;
	private int[][][] m_splineNodes;

/* Cars */
	private byte[] m_carsAll;
	private short[] m_carMakes;
	private short[] m_carDescriptions;

	private int[] m_playerCarLoadMasks;
	private int[] m_oppCarLoadMasks;

	private short[] m_cpuCarAnimIDs;

	private short[] m_cpuCarOncomingAnimIDs;

	private short[] m_carSelectAnimIDs;
	private short[] m_carSelectImageIDs;

	private short[][] m_carAngleAnimIDs;
	private short[][] m_carBrakelightAngleAnimIDs;

	private short[] m_carSpinoutLeftAnimIDs;
	private short[] m_carSpinoutRightAnimIDs;

	private int[] m_carPrices;
	private int[] m_carUpgradeScales;

	private int[] m_carFlags;

	private int[][] m_carBoundingRects;
	// Car widths
	private int[] m_carWidths;
	// Car lengths
	private int[] m_carLengths;

	private int[]  m_carParamTyres;
	private int[] m_carParamSteeringInc;
	private int[] m_carParamSteeringRecentreInc;
	private int[] m_carParamSteeringMax;

	// bounty required for unlocking
	private int[] m_carBountyUnlockValue;

	// event that unlocks each car
	private short[] m_carUnlockingEvent;

	// gear physics
	private byte[] m_carNumGears;
	private int[][] m_carGearAccels;
	private int[][] m_carGearMaxSpeeds;
	private int[][] m_carGearMinSpeeds;

/************************** Objects **************************/
	private short[]  m_objectCarTypes;
	private short[]  m_objectFlags;
	private short[]  m_objectCosts;
	private int[] m_objectWeights;

/************************** Cars **************************/
	// index of the player's car in the car data
	private int m_playerCarIndex;

	public boolean m_isPlayerCop;

/************************** Events **************************/
	private byte m_numEvents;

	private byte[] d_eventTier;
	private byte[] d_eventStage;
	private byte[] d_eventStarsNeeded;
	private byte[] d_eventTypes;

	private byte[] d_eventTrackIDs;
	private short[] d_eventEnvironments;
	private byte[] d_eventTrackMirrored;
	private byte[] d_eventTrackReversed;

	private byte[] d_eventNightMode;
	private byte[] d_eventLaps;
	private int[] d_eventLenght;

	private int[] d_eventRewards1;
	private int[] d_eventRewards2;
	private int[] d_eventRewards3;

	private int[] d_eventPrice;

	// difficulty
	private int[] d_eventDiffMinF;
	private int[] d_eventDiffMaxF;
	private int[] d_eventTrafficScaleF;
	private byte[] d_eventTrafficMax;
	private byte[] d_eventTrafficFlags;

	private byte[] d_eventCopPatrols;
	private byte[] d_eventCopTraps;
	private byte[] d_eventRoadblocksAvailable;
	private byte[] d_eventSpikesAvailable;

	private int[][] d_eventParamsF;

	private int[] d_eventPursiutHitRaise;
	private int[] d_eventPursiutRaiseSpeed;

	private int[] d_eventPatrolTime;

	// map
	private int[] d_eventNextLeft;
	private int[] d_eventNextRight;
	private int[] d_eventNextUp;
	private int[] d_eventNextDown;

	private int[] d_eventMapPosX;
	private int[] d_eventMapPosY;

	private int[] d_eventPlayerCar;
	private int[][] d_eventOpponents;
	private int[] d_allowedEventOpponents;

	// unlocking events
	private int[] d_eventUnlockingEventID1;
	private int[] d_eventUnlockingEventID2;
	private int[] d_eventBountyRequired; // required bounty to open event

	private static final int EVENT_PARAMS_SIZE = 3;
	public static final int EVENT_PARAM_THIRD_PLACE  = 0;
	public static final int EVENT_PARAM_SECOND_PLACE = 1;
	public static final int EVENT_PARAM_FIRST_PLACE  = 2;

/************************** Cutscenes **************************/
	private static final int CUTSCENE_TYPE_COUNT = 5;

	// Cutscene step element indices
	public static final int STEP_ELEM_ANIM      = 0;
	public static final int STEP_ELEM_STRING    = 1;
	public static final int STEP_ELEM_COUNT     = 2;

	private short[][][][] m_cutsceneSteps;

/************************** Races **************************/

    public static final int MPH_TO_KPH_MULTIPLIER = 105447;

	public static final int RACE_TYPE_TUTORIAL = 1;
	public static final int RACE_TYPE_QUICK    = 2;
	public static final int RACE_TYPE_CAREER   = 3;

/************************** Data Save/Load **************************/

	// State for first time use after the tutorial.
	private byte m_postTutorialState;

	// Bounty buffer
	private int m_rmsBounty;

	public static int dummyBounty;

	// Bonus coins buffer
	int total_bonusDeductions;

	// Events buffers
	private int m_rmsEventsCompleted;
	private int m_rmsEventsUnlocked;

/* Trophies */

	public static final int TROPHY_GOLDEN_NACHO				 = (1 << 0);
	public static final int TROPHY_MEDALLIST    			 = (1 << 1);
	public static final int TROPHY_CLOSE_ENCOUNTERS  		 = (1 << 2);
	public static final int TROPHY_SPEED_FREAK  			 = (1 << 3);
	public static final int TROPHY_SPEED_RACER  			 = (1 << 4);
	public static final int TROPHY_MY_SWEET_16  		 	 = (1 << 5);
	public static final int TROPHY_THRIFT_NINJA  		 	 = (1 << 6);
	public static final int TROPHY_CROSS_COUNTRY 			 = (1 << 7);
	public static final int TROPHY_CAR_COLLECTOR    	 	 = (1 << 8);
	public static final int TROPHY_CRUSHER    			 	 = (1 << 9);
	public static final int TROPHY_CALL_OF_DUTY  			 = (1 << 10);
	public static final int TROPHY_THE_PRIZE  			  	 = (1 << 11);
	public static final int TROPHY_STREET_RACER  			 = (1 << 12);
	public static final int TROPHY_BIG_FIRST_CRASH  		 = (1 << 13);
	public static final int TROPHY_SAFE_DRIVER  		 	 = (1 << 14);
	public static final int TROPHY_NEED_FOR_SPEED  		  	 = (1 << 15);
	public static final int TROPHY_TRAINING_IS_THE_KEY  	 = (1 << 16);
	public static final int TROPHY_NITRO_MANIAC     	 	 = (1 << 17);
	public static final int TROPHY_KAMIKAZE    			 	 = (1 << 18);
	public static final int TROPHY_CADET    			 	 = (1 << 19);
	public static final int TROPHY_TEST_DRIVER 			  	 = (1 << 20);
	public static final int TROPHY_PRISONER    			 	 = (1 << 21);
	public static final int TROPHY_TOP_COP      			 = (1 << 22);
	public static final int TROPHY_THRASHER    			 	 = (1 << 23);
	public static final int TROPHY_DODGER    			 	 = (1 << 24);
	public static final int TROPHY_IRON_WHEELS   			 = (1 << 25);

	/**
	 * Mask of the trophies grouped as cop trophies; a trophy field can be tested against it with a
	 * single AND.
	 */
	public static final int TROPHY_COP_TROPHIES        = TROPHY_CRUSHER | TROPHY_CALL_OF_DUTY | TROPHY_CADET | TROPHY_TOP_COP;
	/**
	 * Count of trophies in play. The bit list runs to 26 entries (bits 0..25), and TROPHY_NAMES
	 * and TROPHY_DESCRIPTIONS hold 26 ids each, indexed by bit position.
	 */
	public static final int TROPHY_TROPHIES_NUM        = 23;

	/**
	 * Mask of trophies grouped as not available; 26 defined bits minus these 3 gives the 23 of
	 * TROPHY_TROPHIES_NUM.
	 */
	public static final int TROPHY_NOT_AVIALABLE_TROPHIES = TROPHY_IRON_WHEELS | TROPHY_DODGER | TROPHY_THRASHER;

	private static final int TROPHY_DATA_TRAFFIC_CRUSH_NUM   = 0;



/*******************************************************************/

	// string ids for trophy names and descriptions
	private static final int TROPHY_NAMES[] = {190, 137, 139, 141, 143, 145, 147, 149, 152, 154, 156, 158, 160, 162, 164, 166, 169, 171, 173,
																176, 178, 180, 182, 184, 186, 188};
	private static final int TROPHY_DESCRIPTIONS[] = {191, 138, 140, 142, 144, 146, 148, 150, 153, 155, 157, 159, 161, 163, 165, 167, 170,
																					172, 174, 177, 179, 181, 183, 185, 187, 189};

}
