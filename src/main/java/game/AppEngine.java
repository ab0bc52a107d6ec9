package game;

import com.ea.nfs10.MonkeyApp;
import com.ea.sdk.SDKSoundManager;
import com.ea.sdk.SDKString;
import com.ea.sdk.SDKUtils;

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
import generic.AnimationManager;
import generic.Cache;
import generic.FlowManager;
import generic.LayoutManager2;
import generic.MathExt;
import generic.PostEffects;
import generic.ResourceManager;
import generic.TextManager;
import generic.generic2d.Transform;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

// Main game canvas and engine.
public final class AppEngine extends Canvas implements AnimConstants, ColourConstants, FontConstants, IStringConstants, ResourceConstants, SoundEventConstants,
		FlowConstants, InputConstants, Layout2Constants, GlobalConstants, CarConstants, ObjectConstants, TrackConstants, TrackSectionConstants, SplineConstants, EventConstants {

	/************************** Variables **************************/
	MonkeyApp m_midlet;
	/**
	 * True while the engine should run; startSingleThread and startThread set it, end and endGame
	 * clear it, and paint draws the current scene only while it is set.
	 */
	boolean m_gameRunning;
	// The currently active scene
	private Scene m_currentScene;
	// Flag to pause the game
	boolean m_paused;
	/**
	 * Set only at the very end of start(); until then paint fills the screen with colour 234
	 * instead of drawing a scene, and isEngineLoaded reports false.
	 */
	private boolean m_gameDataLoaded;

/* Game Loader */

	private MoreGames m_moreGames = null;
	/**
	 * While true, update and paint hand the frame to m_moreGames and keyPressed routes keys to it;
	 * setMoreGamesActive keeps it false when the screen reports itself unavailable.
	 */
	private boolean m_moreGamesActive = false;

	// The engine's resource manager
	private ResourceManager m_resourceManager = null;

/* Sound */

	// Identifier for the current music track
	private int m_musicID;

	// Whether the platform can play sounds simultaneously.
	private final boolean isSimultaneousSounds;

	/**
	 * Obtained once in the constructor with sound disabled; every play, stop, volume and vibration
	 * call in this class goes through it.
	 */
	private SDKSoundManager m_soundManager;

/* Utility */

	private Random m_randomInstance;

	/**
	 * Created in the constructor as a DummyTextManager; every string id and font lookup in this
	 * class goes through it.
	 */
	private TextManager m_textManager;

	/**
	 * Built from binary resource 47 at the end of the constructor; its current state decides
	 * whether updateKeyBuffer and keyPressed accept input.
	 */
	private FlowManager m_flowManager;

	/**
	 * Built from binary resource 59; it loads and unloads the layout images listed in
	 * LAYOUT_IMAGE_IDS and draws the dim background and trophy popup layouts.
	 */
	private LayoutManager2 m_layoutManager2;

	/**
	 * Scratch array handed out by getTempIntArray; it is static and shared, so a caller must
	 * finish with it before anything else can use it.
	 */
	private static int[] s_tempInt16 = new int[16];

	/**
	 * Set by requestGC(false); runLoop then runs doGC after the next update and clears it, so
	 * collection happens between frames rather than inside a scene call.
	 */
	private boolean m_runGarbageCollect;

	// Singleton instance.
	// Static reference to the one application engine allowed; loads first to be used elsewhere during load
	private static AppEngine s_singletonAppEngine = null;

	/**
	 * Running number printed in front of each DEBUG_MEMORY message.
	 */
	private static int s_debugMemoryCount = 0;

	/**
	 * Event chosen in the menu; performChangeScene copies it into m_currentRaceEventIndex whenever
	 * a menu scene is built, and resetRMSGameData sets it back to 0.
	 */
	public int selectedEvent = 0;

/* Game Loop */

	// The game engine thread
	public Thread m_gameThread = null;

	private static Timer s_gameTimer = null;

	// Sleep time per frame (ms).
	private static final long SLEEP_TIME = 15;

	/**
	 * Cleared at the end of every paint and whenever renderMoreGames draws a frame.
	 */
	static boolean s_paintScheduled = false;

	/**
	 * Clock reading taken when startSingleThread launches the game thread.
	 */
	long timeStartFrame;

/* Screen Buffer */
	// Off-screen buffer.
	private static Image s_screenBuffer = null;
	/**
	 * Graphics of s_screenBuffer; paint recreates both together whenever the canvas size no longer
	 * matches the image.
	 */
	private static Graphics s_screenBufferG = null;

/* Input */
	private final int KEY_BUFFER_LENGTH = 8;

	// Keys and commands pressed since the last update.
	private int m_keysPressedDown, m_commandPressedDown;

	// Last KEY_BUFFER_LENGTH keys and commands pressed (scancodes)
	private int[] m_keyBuffer;

	// Key arguments buffer
	private int[] m_keyArgs = new int[2];

	/**
	 * Number of entries held in m_keyBuffer; the key callbacks append at this index, and
	 * updateKeyBuffer and resumeGame reset it to 0.
	 */
	private static int m_keyBufferIndex;

	// List of key codes.
	public static final int KEYCODE_LSOFTKEY  =    -6;
	/**
	 * translateKeyCode maps -6 and -7 to key bits 131072 and 262144, and moreGamesKeyPressed
	 * consumes -8 and -11 without forwarding them.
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
	private static final int SECONDS_IN_MINUTE = 60;
	private static final int MINUTES_IN_HOUR = 60;
	/**
	 * Same limit that timeToSDKString applies to its precision argument.
	 */
	private static final int MAX_TIME_DECIMALS = 3;

	// special characters used for stars, medals and progression in text
	private static final SDKString GLYPH_STAR_RANK_FALSE = new SDKString("+");
	/**
	 * Paired glyphs written one per award bit by starsRankToSDKString and starsStyleToSDKString,
	 * the TRUE glyph where the bit is set and the FALSE glyph where it is clear.
	 */
	private static final SDKString GLYPH_STAR_RANK_TRUE   = new SDKString("*");

	private static final SDKString GLYPH_STAR_STYLE_FALSE = new SDKString("^");
	private static final SDKString GLYPH_STAR_STYLE_TRUE = new SDKString("_");

	/**
	 * Returned by getMedalString; only the highest of the three low award bits picks the glyph.
	 */
	private static final SDKString GLYPH_MEDAL_GOLD     = new SDKString("[");
	private static final SDKString GLYPH_MEDAL_SILVER   = new SDKString("\\");
	private static final SDKString GLYPH_MEDAL_BRONZE   = new SDKString("]");
	private static final SDKString GLYPH_MEDAL_NONE     = new SDKString("~");

	/**
	 * Used by upgradeProgressToSDKString: HIGHLIGHT for bought steps, TRUE for the next step of a
	 * part, FALSE for the remaining ones.
	 */
	private final SDKString GLYPH_PROGRESS_FALSE = new SDKString("{");
	private final SDKString GLYPH_PROGRESS_TRUE = new SDKString("|");
	private final SDKString GLYPH_PROGRESS_HIGHLIGHT = new SDKString("}");

/* Text Scrolling */
	// Support for 2 text scrolling items
	private static final int MAX_SCROLLERS = 2;

	/**
	 * String id being scrolled in each slot; -1 means the slot does not scroll an id.
	 */
	private static int[] s_scrollerStringId = new int[MAX_SCROLLERS];
	/**
	 * Pixel width of each slot's string, measured when setupScroller assigns the slot.
	 */
	private static int[] s_scrollerStringWidth = new int[MAX_SCROLLERS];
	/**
	 * Milliseconds since the slot was set up; updateScrollers rewinds it by one whole cycle each
	 * time the text wraps.
	 */
	private static long[] s_scrollerTime = new long[MAX_SCROLLERS];
	/**
	 * Current leftward shift in pixels, derived from the slot's time.
	 */
	private static int[] s_scrollerOffset = new int[MAX_SCROLLERS];
	/**
	 * Text buffer scrolled instead of an id; null when the slot uses an id or is idle.
	 */
	private static SDKString[] s_scrollerStringArray = new SDKString[MAX_SCROLLERS];

	// How long string should be at starting, ending position
	public static final int SCROLLER_INITIAL_PAUSE = 1500;
	// How fast it moves during scrolling (pixels per second)
	public static final int SCROLLER_PIXELS_PER_SECOND = 20;
	// margin outside screen before scroll is reset to start
	public static final int SCROLLER_PIXEL_MARGIN = 20;

/* PostEffects */

	private static PostEffects s_postEffects = new PostEffects();
	/**
	 * Dropped whenever performChangeScene leaves the old scene.
	 */
	private PostEffects m_postEffectsTexture;
	/**
	 * Set by renderBloomNextFrame; paint consumes it by drawing the dim background layout once
	 * before the scene.
	 */
	private boolean m_renderBloomNextFrame;

	// Next scene/state we are changing to
	// Scene requested for the next update (-1 when none)
	private static int s_nextScene;
	//state to change to within the scene
	private static int s_nextSceneState;
/* Vibration */

		// Vibration length constants (all in ms)
	public static final int VIBRATION_SHORT  = 250;
	/**
	 * The cheat handler and setVibrationEnabled pass 250, the short length, as a literal.
	 */
	public static final int VIBRATION_MEDIUM = 400;
	public static final int VIBRATION_LONG   = 600;

/* Cheats */

	public static final byte CHEATS_NUM 			  = 6;

	/**
	 * Cheat indices, each naming a row of CHEAT_CODES and a slot of m_cheatUsed.
	 */
	public static final byte CHEAT_MENU_UNLOCK_EVENTS = 0;
	public static final byte CHEAT_MENU_MONEY = 1;
	public static final byte CHEAT_MENU_CARS = 2;
	public static final byte CHEAT_MENU_EVENT_COMPLETE = 3;
	public static final byte CHEAT_RACE_WIN = 4;
	public static final byte CHEAT_RACE_LOSE = 5;

	/**
	 * processKeysCheats adds this same amount, written as a literal, to both the bounty and the
	 * career money.
	 */
	public static final int CHEAT_MONEY_AMOUNT = 1000000;

	/**
	 * Allocated with six slots by resetRMSGameData; processKeysCheats sets a slot when its cheat
	 * fires and cheatUsed reads it.
	 */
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

	private boolean isSFX = false;
	// Sound states
	private final int SOUND_STATE_OFF = 0;
	/**
	 * Values held by soundState; getLayoutString shows a different string for each.
	 */
	private final int SOUND_STATE_MUSIC = 1;
	private final int SOUND_STATE_SFX = 2;
	// Current sound state
	// 0) NO SOUND; 1) MUSIC-ON, SFX-OFF; 2) BOTH ON
	private int soundState = 0;
	// Sound volume, -1 if not set
	private static int soundVolume = -1;

	/**
	 * Milliseconds since playSound last started a sound; update adds each frame's full step before
	 * any cap, and playSound resets it to 0.
	 */
	private int m_timeSinceLastSoundStart;

	/**
	 * True after startMusic has actually started playback; stopMusic returns early while it is
	 * false unless told to kill.
	 */
	private boolean isMusicPlaying = false;
/* Loading */
	public static final int LOAD_APPENGINE      = (1 << 0);
	/**
	 * Load flags, one bit each.
	 */
	public static final int LOAD_SCENEMENU      = (1 << 1);
	public static final int LOAD_SCENEGAME      = (1 << 2);
	public static final int LOAD_SCENEMENU_INTRO= (1 << 3);
	public static final int LOAD_MOREGAMES  	= (1 << 4);
	public static final int LOAD_SCENEMENU_PROMPT= (1 << 5);

	/**
	 * As a mask, -4 has every bit set except the lowest two.
	 */
	public static final long UNLOAD_SCENEGAME = -4L;

	public static final short BIT_SKYLINE   =   (1 << 5);
	public static final short BIT_SKYPARALLAX = (1 << 6);
	public static final short BIT_GRASS_DARK  = (1 << 7);
	public static final short BIT_GRASS_LIGHT = (1 << 8);

	public static final short LOAD_FOREST      = (1 << 9);
	public static final short LOAD_DESERT      = (1 << 11);
	public static final short LOAD_COASTAL     = (1 << 12);


	/**
	 * getPlayerCarLoadMask and getOppCarLoadMask shift per-car masks left by this amount, written
	 * there as the literal 14, so car bits start at 16384 in the IMAGE_IDS masks.
	 */
	public static final byte CAR_MASK_SHIFT = 14;

/********************* Menu Layout ********************/
	// Layout to image ID mapping, terminated by -1
	/** Pairs of layout image id and flag mask, terminated by -1. */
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

	// Number of entries in IMAGE_IDS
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
	/**
	 * Record store holding career progress; loadRMSGameData and saveRMSGameData open it through
	 * RMS_GAME_RS_NAME, which has the same value.
	 */
	private static final String RMS_DATA     = "nfs10dat";
	/**
	 * 0xAD is 173, the same as RMS_RS_VERSION, which saveRMSAppSettings writes and
	 * loadRMSAppSettings checks.
	 */
	private static final int    SETTINGS_VERSION  = 0xAD;

	/**
	 * Settings flags, saved in the settings record in the order sound, vibration, car markers,
	 * speed units.
	 */
	private static boolean s_rmsSoundEnabled;
	private static boolean s_rmsVibrationEnabled;
	private static boolean s_rmsCarMarkersEnabled;
	private static boolean s_rmsSpeedunitsMPH;

	/**
	 * Kept in the game record, not in the settings record.
	 */
	private static boolean s_rmsTutorialCompleted;

	/**
	 * Stored language index, -1 when none is stored; start() passes it to SDKUtils.chooseLanguage
	 * to decide the first menu state.
	 */
	private int m_rmsGSLangIndex;

/* Quick Race */
	public static final byte QUICKRACE_NUM_LAPS = 3;

/* Career */
	// Starting money for career mode
	public static final int CAREER_INITIAL_WALLET = 5000;

	// Tuner shop accessories
	public static final byte ACC_ENGINE       = 0;
	/**
	 * Accessory columns of s_rmsAccessoryLevel and rows of the tuner tables;
	 * setCarNowRacingParameters uses 0 for top speed, 1 for acceleration, 2 for tyres and steering
	 * and 3 for nitro.
	 */
	public static final byte ACC_TRANSMISSION = 1;
	public static final byte ACC_TYRES        = 2;
	public static final byte ACC_NITRO        = 3;
	public static final byte ACC_KIT          = 4;

	/**
	 * Same count as NUM_CAREER_UPGRADES, the number of accessory levels saved per car.
	 */
	public static final byte TUNERSHOP_NUM_ACC = 4;

	public static final byte MAX_CARS = 30;
	public static final short MAX_TRACKSIDE_OBJECTS_2D = 100;

	// Car types used per race
	public static final int NUM_OPPONENT_CAR_TYPES_PER_RACE = 1;
	/**
	 * These sizes fix the appearance arrays at one entry each, so each setAllowed call keeps only
	 * the first entry of its shuffled list.
	 */
	public static final int NUM_CIVILIAN_CAR_TYPES_PER_RACE = 1;

	// which car appearances to use for civilian traffic
	private static int[] s_allowedCivAppearances = new int[NUM_CIVILIAN_CAR_TYPES_PER_RACE];
	// which car appearances to use for opponent cars
	private static int[] s_allowedOppAppearances = new int[NUM_OPPONENT_CAR_TYPES_PER_RACE];

	/**
	 * Round-robin cursors into the appearance arrays, wrapped with a modulo on each read.
	 */
	private int m_civAppearanceCounter = 0;
	private int m_oppAppearanceCounter = 0;

	// number of times the call to action has been shown
	private static byte s_rmsNumTimesCallToActionShown;

	// array of stringIDs
	private static short[] s_careerTunerMenuStringIDs;

	// prices, boosts for each item per level
	private static int[][] s_careerTunerAccessoryPrices;
	/**
	 * Boost factor per accessory and level, read by getCareerAccessoryAdjustment; level n uses
	 * entry n-1.
	 */
	private static int[][] s_careerTunerAccessoryBoostsF;

	// whether a saved game exists
	private static boolean s_rmsGameExists;

	// the active career car
	private static byte s_rmsCareerActiveCar;

	// stores how much money the player currently has
	private static int  s_rmsCareerMoney;
	// sector unlocked in quick race (0 if none)
	private static byte s_rmsSectorUnlockedQuickRace;
	// list of ID's of cars owned (-1 at end of list)
	private static byte[] s_rmsCarsOwned;
	/** Number of cars owned in career. */
	private static byte s_careerNumCarsOwned;
	// list of ID's of cars not owned (-1 at end of list)
	private static byte[] s_carsNotOwned; // cars in shop - not owned yet
	/** Upgrade level per car, four upgrades each. */
	private static byte[][] s_rmsAccessoryLevel;
	/**
	 * Both arrays are indexed by event and sized by m_numEvents; 0 means no time has been
	 * recorded.
	 */
	private static int[] s_rmsTrackBestLapTimes;
	private static int[] s_rmsTrackBestRaceTimes;
	// ranks of tracks, 0 = not raced yet, 1 = 4th place, 2 = 3rd place, 3 = win, -1 = won, but from back
	private static byte[] s_rmsTrackRanks;
	/**
	 * Highest speed-camera total and highest patrol ticket per event; the submit methods only ever
	 * raise them.
	 */
	private static int[] s_rmsTrackSpeedcameraTotal;
	private static int[] s_rmsTrackPatrolTickets;

	/**
	 * The award masks are cumulative, so rmsGetEventStarCount turns 1st place (7) into three
	 * stars, 2nd (3) into two and 3rd (1) into one; the specials add bits 3 and 4.
	 */
	public static final byte AWARD_PLACE_3RD   = 1;  // 3rd place in an event
	public static final byte AWARD_PLACE_2ND   = 3;  // 2nd place (includes 3rd)
	public static final byte AWARD_PLACE_1ST   = 7;  // 1st place (includes 2nd and 3rd)
	public static final byte AWARD_SPECIAL_1   = 8;  // special
	public static final byte AWARD_SPECIAL_2   = 24; // special (includes special 1)

	/**
	 * Last race time, shown through layout string 88.
	 */
	private int m_raceTime;
	// -1 = back, 0 = racing, 1 = 4th place, 2 = 3rd place, 3 = 1st place
	private byte m_raceRank;

	/**
	 * Award bits per event; rmsSetEventAwards only ORs bits in, so an award once given is never
	 * lost.
	 */
	private static byte[] s_rmsEventAwards;

/* Driver Profile */
	public static final int DRIVER_PERSONALITY_HISTORY_LENGTH   = 5;
	// Aggression - upper 16 bits
	private static final int DRIVER_PERSONALITY_AGGRESSION_MASK = 0xFFFF0000;
	// Precision - lower 16 bits
	private static final int DRIVER_PERSONALITY_PRECISION_MASK  = 0x0000FFFF;
	/**
	 * rmsAddDriverProfile and updateDriverProfile use these shifts and masks as literals.
	 */
	private static final int DRIVER_PERSONALITY_AGGRESSION_SHIFT = 16;
	private static final int DRIVER_PERSONALITY_PRECISION_SHIFT  = 0;

	/**
	 * Five packed results, newest at index 0; the high half holds the first score and the low half
	 * the second.
	 */
	private static int[] s_rmsPersonalityHistory;

	/**
	 * PROFILE_RANK_NONE casts 0xFF to the byte -1, which updateDriverProfile counts as a loss.
	 */
	public static final byte PROFILE_RANK_1ST  				 = 3;
	public static final byte PROFILE_RANK_2ND  		  		 = 2;
	public static final byte PROFILE_RANK_3RD 		 		 = 1;
	public static final byte PROFILE_RANK_NONE  			 = (byte) 0xFF;

	/**
	 * Ranks matching s_rmsPersonalityHistory entry by entry.
	 */
	private static byte[] s_rmsRankHistory;

	/**
	 * Running sum of both packed values over every recorded profile, never trimmed to the last
	 * five.
	 */
	private static int s_rmsProfileTotal ;

/* Application Loading - Welcome Message*/
	private static byte s_rmsWelcomeDisplayed;
	/**
	 * WELCOME values are bit positions in s_rmsWelcomeDisplayed, tested and set as 1 << index.
	 */
	public static final int WELCOME_TIER_1					 = 0;
	public static final int WELCOME_TIER_2                   = 1;
	public static final int WELCOME_TIER_3                   = 2;
	public static final int WELCOME_CAREER                   = 3;
	public static final int WELCOME_TIERS                    = 4;
	public static final int WELCOME_MYCARS                   = 5;
	public static final int WELCOME_PROFILE                  = 6;

/* Savegame */
	public int prevBestRaceTime;
	/**
	 * Best rank stored before the latest submitEventRank call, kept for result screens.
	 */
	public int prevRank;

	/**
	 * Stack of car indices unlocked since the notifications were last read;
	 * getNextUnlockNotification pops from the top.
	 */
	private byte[] lastCarsUnlocked = new byte[4];
	private int lastCarsUnlockedAmount = 0;

	/**
	 * Laps for the race started by startRace, narrowed to a byte.
	 */
	private byte m_nextRaceNumLaps;

	/**
	 * awardCareerPrizeMoney caps career money at this value, written there as a literal.
	 */
	public static final int MAX_CASH = 99999999;

/* Tracks */

	private int m_currentTrack;
	// how many tracks do we have
	private byte m_numTracks;
	// environment IDs for each track
	private byte[] m_trackEnvironments;
	private int[] m_trackGrassColours;
	// IDs for each track data resource
	private short[] m_trackDataResIDs;

	// bytes indicating track properties and parameters
	private byte[] m_trackFlags;

	// track distances
	private int[] m_trackDistances;

	// the track length of the most recent race
	private int m_lastTrackLength;

/* Races */

	private int m_currentRaceType;

	// Currently selected event
	private byte m_currentRaceEventIndex;

/* Car Physics */

	// Parameters of the car currently racing.
	private int m_carNowRacingParamTyres;
	/**
	 * Copies made by setCarNowRacingParameters for the race in progress, so career boosts never
	 * alter the per-car tables.
	 */
	private int m_carNowRacingParamSteeringInc;
	private int m_carNowRacingParamSteeringRecentreInc;
	private int m_carNowRacingParamSteeringMax;

	private int[] m_carNowRacingGearAccels;
	private int[] m_carNowRacingGearMaxSpeeds;
	private int[] m_carNowRacingGearMinSpeeds;
	/**
	 * Nitro factor for the race; 0x10000 before adjustments.
	 */
	private int m_carNowRacingNitroExtra;

/************************** Game Loader **************************/
    // glyph for indicating loading progress
    private static final SDKString GLYPH_LOAD_FALSE = new SDKString("{");
    // glyph for indicating loading progress
    private static final SDKString GLYPH_LOAD_TRUE  = new SDKString("|");

/************************** Game Data **************************/
/****************************  Spline *********************************/
	private int[][] m_splineBoundingBoxes;
	/**
	 * Per spline, per node, four ints: three read as ints and a fourth read as a byte.
	 */
	private int[][][] m_splineNodes;

/* Cars */
	// IDs of all cars
	private byte[] m_carsAll;
	// string ID of make of car. Note not the index (as each make can have multiple models)
	private short[] m_carMakes;
	/**
	 * Its length is the car count that getNumCars reports.
	 */
	private short[] m_carDescriptions;

	// for loading player animations
	private int[] m_playerCarLoadMasks;
	// for loading cpu/civ animations
	private int[] m_oppCarLoadMasks;

	// IDs of cpu car animations
	private short[] m_cpuCarAnimIDs;

	// IDs of oncoming cpu car animations
	private short[] m_cpuCarOncomingAnimIDs;

	// IDs of frontend animations (for car select flow)
	private short[] m_carSelectAnimIDs;
	// IDs of frontend images (for car select flow)
	private short[] m_carSelectImageIDs;

	// IDs of various angle animations
	private short[][] m_carAngleAnimIDs;
	// IDs of various brakelight angle animations
	private short[][] m_carBrakelightAngleAnimIDs;

	// IDs of spinout left sequences
	private short[] m_carSpinoutLeftAnimIDs;
	// IDs of spinout right sequences
	private short[] m_carSpinoutRightAnimIDs;

	// money to buy car/upgrade car with
	private int[] m_carPrices;
	// scale factor for upgrade costs for car
	private int[] m_carUpgradeScales;

	// flags indicating various car properties such as allowed appearance, player, civilian, opponent etc ..
	private int[] m_carFlags;

	// bounding rects for cars
	private int[][] m_carBoundingRects;
	// Car widths
	// estimations of width/length (affects AI)
	private int[] m_carWidths;
	// Car lengths
	private int[] m_carLengths;

	// brake efficiency constant
	private int[]  m_carParamTyres;
	// turning speed constants
	private int[] m_carParamSteeringInc;
	// turning speed constants
	private int[] m_carParamSteeringRecentreInc;
	// max turning constants
	private int[] m_carParamSteeringMax;

	// bounty required for unlocking
	private int[] m_carBountyUnlockValue;

	// event that unlocks each car
	private short[] m_carUnlockingEvent;

	// gear physics
	// number of gears in each car
	private byte[] m_carNumGears;
	// acceleration per gear
	private int[][] m_carGearAccels;
	// maximum speed for each gear at 12 bit precision
	private int[][] m_carGearMaxSpeeds;
	// minimum speed for each gear
	private int[][] m_carGearMinSpeeds;

/************************** Objects **************************/
	private short[]  m_objectCarTypes;
	/**
	 * Per-object flags, costs and weights from resource 65, indexed by object.
	 */
	private short[]  m_objectFlags;
	private short[]  m_objectCosts;
	private int[] m_objectWeights;

/************************** Cars **************************/
	// index of the player's car in the car data
	private int m_playerCarIndex;

	/**
	 * Switches quick race picks, opponent lists, cop patrol counts and trophy routing between cop
	 * and racer modes.
	 */
	public boolean m_isPlayerCop;

/************************** Events **************************/
	private byte m_numEvents;

	/**
	 * Event table: parallel arrays indexed by event, filled by loadEventData.
	 */
	private byte[] d_eventTier;
	private byte[] d_eventStage;
	private byte[] d_eventStarsNeeded;
	private byte[] d_eventTypes;

	/**
	 * startRace loads the track named here.
	 */
	private byte[] d_eventTrackIDs;
	private short[] d_eventEnvironments;
	private byte[] d_eventTrackMirrored;
	private byte[] d_eventTrackReversed;

	private byte[] d_eventNightMode;
	private byte[] d_eventLaps;
	private int[] d_eventLenght;

	/**
	 * Rewards 1, 2 and 3 pay ranks 3, 2 and 1 through getEventReward.
	 */
	private int[] d_eventRewards1;
	private int[] d_eventRewards2;
	private int[] d_eventRewards3;

	/**
	 * unlockEvent subtracts this price from the bounty.
	 */
	private int[] d_eventPrice;

	// difficulty
	private int[] d_eventDiffMinF;
	private int[] d_eventDiffMaxF;
	private int[] d_eventTrafficScaleF;
	private byte[] d_eventTrafficMax;
	private byte[] d_eventTrafficFlags;

	/**
	 * Both counts read as zero while the player is a cop.
	 */
	private byte[] d_eventCopPatrols;
	private byte[] d_eventCopTraps;
	private byte[] d_eventRoadblocksAvailable;
	private byte[] d_eventSpikesAvailable;

	/**
	 * Three thresholds per event, indexed by EVENT_PARAM_THIRD_PLACE, SECOND_PLACE and
	 * FIRST_PLACE; the legend strings use their upper 16 bits.
	 */
	private int[][] d_eventParamsF;

	private int[] d_eventPursiutHitRaise;
	private int[] d_eventPursiutRaiseSpeed;

	private int[] d_eventPatrolTime;

	// map
	private int[] d_eventNextLeft;
	/**
	 * Map neighbours are stored one-based; the getters subtract 1, so a stored 0 becomes -1.
	 */
	private int[] d_eventNextRight;
	private int[] d_eventNextUp;
	private int[] d_eventNextDown;

	private int[] d_eventMapPosX;
	private int[] d_eventMapPosY;

	private int[] d_eventPlayerCar;
	/**
	 * Opponent car indices per event; d_allowedEventOpponents holds the cop-mode copy built by
	 * setCurrentEventOpponents.
	 */
	private int[][] d_eventOpponents;
	private int[] d_allowedEventOpponents;

	// unlocking events
	private int[] d_eventUnlockingEventID1;
	private int[] d_eventUnlockingEventID2;
	private int[] d_eventBountyRequired; // required bounty to open event

	/**
	 * Matches the inner length of d_eventParamsF.
	 */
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

	// race event cutscene step list array
	private short[][][][] m_cutsceneSteps;

/************************** Races **************************/

    public static final int MPH_TO_KPH_MULTIPLIER = 105447;

	/**
	 * isCurrentRaceTutorial and isCurrentRaceCareer compare m_currentRaceType with 1 and 3 as
	 * literals.
	 */
	public static final int RACE_TYPE_TUTORIAL = 1;
	public static final int RACE_TYPE_QUICK    = 2;
	public static final int RACE_TYPE_CAREER   = 3;

/************************** Data Save/Load **************************/

	// State for first time use after the tutorial.
	private byte m_postTutorialState;

	// Bounty buffer
	private int m_rmsBounty;

	/**
	 * Static, so it is shared by everything that touches it, and it is not part of the saved game
	 * record.
	 */
	public static int	dummyBounty=0;

	// Bonus coins buffer
	int total_bonusDeductions = 0;

	// Events buffers
	private int m_rmsEventsCompleted;
	/**
	 * The completed and unlocked sets are bitmasks with one bit per event index; Java uses only
	 * the low five bits of an int shift distance, so only indices 0 to 31 get distinct bits.
	 */
	private int m_rmsEventsUnlocked;

/* Trophies */

	public static final int TROPHY_GOLDEN_NACHO				 = (1 << 0);
	/**
	 * Trophy flags; a flag's bit position indexes TROPHY_NAMES and TROPHY_DESCRIPTIONS.
	 */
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

	public static final int TROPHY_COP_TROPHIES        = TROPHY_CRUSHER | TROPHY_CALL_OF_DUTY | TROPHY_CADET | TROPHY_TOP_COP;
	public static final int TROPHY_TROPHIES_NUM        = 23;

	/**
	 * These three flags together equal 0x3800000, the mask that isTrophyAvailable rejects.
	 */
	public static final int TROPHY_NOT_AVIALABLE_TROPHIES = TROPHY_IRON_WHEELS | TROPHY_DODGER | TROPHY_THRASHER;

	/**
	 * Index 0 of m_rmsTrophyData, used by trophy 4 through getTrophyDataIdx.
	 */
	private static final int TROPHY_DATA_TRAFFIC_CRUSH_NUM   = 0;



/*******************************************************************/

	// string ids for trophy names and descriptions
	private static final int TROPHY_NAMES[] = {190, 137, 139, 141, 143, 145, 147, 149, 152, 154, 156, 158, 160, 162, 164, 166, 169, 171, 173,
																176, 178, 180, 182, 184, 186, 188};
	/**
	 * Both tables hold 26 ids, one per trophy bit 0 to 25, and are indexed by bit position rather
	 * than by flag value.
	 */
	private static final int TROPHY_DESCRIPTIONS[] = {191, 138, 140, 142, 144, 146, 148, 150, 153, 155, 157, 159, 161, 163, 165, 167, 170,
																					172, 174, 177, 179, 181, 183, 185, 187, 189};
    
    public boolean isEngineLoaded()
    {
    	return m_gameDataLoaded;
    }
    
    /**
     * Takes a bit position, not a flag: 12 gives TROPHY_NAMES[12], string 160.
     */
    public SDKString getTrophyName(int trophy)
    {
    	return m_textManager.getString(TROPHY_NAMES[trophy]);
    }
    
    public SDKString getTrophyDescription(int trophy)
    {
    	return m_textManager.getString(TROPHY_DESCRIPTIONS[trophy]);
    }

    
    /**
     * Reads the MIDlet-Version property from the application descriptor.
     */
    public String getVersion()
    {
    	return m_midlet.getAppProperty("MIDlet-Version");
    }
    
    public MoreGames getMoreGames()
    {
    	return m_moreGames;
    }
    
    /**
     * Returns false rather than failing when the field is null, as before initMoreGames or after
     * unloadMoreGames.
     */
    public boolean isMoreGamesAvailable()
    {
    	return m_moreGames != null && m_moreGames.isAvailable();
    }
    
    /**
     * Returns at once when the screen already exists, so the calls from start and
     * performChangeScene build it only once.
     */
    private void initMoreGames()
    {
    	if (m_moreGames != null)
    		return;
    	
    	m_moreGames = new MoreGames(getScreenWidth(), getScreenHeight());
    	m_textManager.getFonts();
    	
    	// All five font slots get the same font.
    	Object fonts[] = new Object[5];
    	for (int i = 0; i<5; i++)
    		fonts[i] = DummyTextManager.moreGamesFont;
    	m_moreGames.setFonts(fonts);
    	// Product data comes from the "/moregames" resource through loadBlock, which hands over
    	// null when it cannot be read.
    	m_moreGames.setProductData(loadBlock("/moregames"));
    	m_moreGames.setFonts(fonts);
    	
    	doGC();

    }
    
    /**
     * Reads a jar resource with a single read into a 10000-byte buffer and returns exactly the
     * bytes that call delivered; null when the resource is missing, the read returns -1 or an
     * IOException occurs.
     */
    private byte[] loadBlock(String fileName)
    {
    	SDKString   stringIO = new SDKString("");
    	InputStream mStream  = null;
    	
    	byte[] bytes = null;
    	byte[] bytesBuffer = new byte[10000];
    	
    	try
    	{
    		// An absolute path is resolved from the jar root, whichever class's
    		// getResourceAsStream is used.
    		mStream  = stringIO.getClass().getResourceAsStream(fileName);
    		
    		if (mStream != null)
    		{
    			int amount = mStream.read(bytesBuffer);
    			
    			if (amount != -1)
    			{
    				bytes = new byte[amount];
    				System.arraycopy(bytesBuffer, 0, bytes, 0, amount);
    			}
    		}
    	}
    	catch (IOException e)
    	{
    		
    	}
    	return bytes;
    }
    
    /**
     * Drops the more-games screen; the next initMoreGames builds a new one.
     */
    private void unloadMoreGames()
    {
    	m_moreGamesActive = false;
    	m_moreGames = null;
    	doGC();
    }
    
    /**
     * Swaps memory between the menu and the more-games screen: entering frees the layout images
     * flagged 2 and loads image set 16, leaving does the reverse.
     */
    public void setMoreGamesActive(boolean active)
    {
    	// The screen becomes active only when it reports itself available, but the image swap
    	// below follows the requested value.
    	m_moreGamesActive = active && m_moreGames.isAvailable();
    	
    	if (active)
    	{
    		// Flag 2 selects layout ids 3, 62, 63, 61, 77 and 38; they are freed and collected
    		// before the new images load.
    		unloadLayoutImages(2);
    		doGC();
    		loadImages(16L);
    		
    		m_moreGames.setScreenSize(getScreenWidth(), getScreenHeight());
    		m_moreGames.reset("mnu");
    	}
    	else
    	{
    		unloadImages(16L, 0);
    		doGC();
    		// The same six layout images are loaded back after image set 16 has been freed.
    		loadLayoutImages(2);
    	}
    }
    
    /**
     * Returns true while the more-games screen used the frame, so update skips the game.
     */
    private boolean updateMoreGames()
    {
    	if (m_moreGamesActive)
    	{
    		m_moreGames.update();
    		
    		// When the screen closes itself the menu images are restored and false is returned, so
    		// the same frame continues into the normal update.
    		if (!m_moreGames.isActive())
    		{
    			setMoreGamesActive(false);
    		}
    		else
    		{
    			return true;
    		}
    	}
    	return false;
    }
    
    /**
     * Draws straight onto the canvas Graphics, bypassing the off-screen buffer, and reports
     * whether it did.
     */
    private boolean renderMoreGames(Graphics g)
    {
    	if (m_moreGamesActive)
    	{
    		m_moreGames.paint(g);
    		s_paintScheduled = false;
    		
    		return true;
    	}
    	
    	return false;
    }
    
    private boolean moreGamesKeyPressed(int keyCode)
    {
    	if (m_moreGamesActive)
    	{
    		// -11 and -8 are consumed here without reaching the more-games screen.
    		if (keyCode == -11)
    			return true;
    	    
    		if (keyCode == -8)
    			return true;
    		
    		m_moreGames.processKey(keyCode);
    		
    		return true;
    	}
    	
    	return false;
    }
	
	public ResourceManager getResourceManager()
	{
		return m_resourceManager;
	}
	
	public SDKSoundManager getSoundManager()
	{
		return m_soundManager;
	}

    /**
	 * @return the s_tempInt16
	 */
	public static int[] getTempIntArray() 
	{
		return s_tempInt16;
	}
	
	public int getHalfWidth()
	{
		return (getWidth() >> 1);
	}
	
	
	public int getHalfHeight( )
	{
		return (getHeight() >> 1);
	}

	/**
	 * Creates the application engine with reference to calling app
	 * 
	 * @param midlet reference to the MIDlet that is creating the engine instance
	 */
	public static void createAppEngine(MonkeyApp midlet) 
	{
		// Must run before getCanvas returns anything; the private constructor does all data and
		// record store loading.
		s_singletonAppEngine = new AppEngine(midlet);
	}
	
	/**
	 * 	Gets the canvas that the application is drawing on
	 * @return the application engine's primary canvas
	 */

	public static AppEngine getCanvas() 
	{
		return s_singletonAppEngine;
	}
	
	/**
	 * Prints the message to standard output prefixed by a running count.
	 */
	public static final void DEBUG_MEMORY( String msg )
	{
		s_debugMemoryCount++;
		System.out.println( s_debugMemoryCount + ". " + msg );
	}
    
    // Trophy statistics indices
    private static final int TROPHY_DATA_DESTROYED_OBJECTS_NUM = 1;
    /**
     * Slots of m_rmsTrophyData; getTrophyDataIdx maps each counting trophy flag to one of these.
     */
    private static final int TROPHY_DATA_MILES_DRIVEN = 2;
    private static final int TROPHY_DATA_VEHICLE_RAM_NUM = 3;
    private static final int TROPHY_DATA_TICKETS_ISSUED_NUM = 4;
    private static final int TROPHY_DATA_ROADBLOCKS_AVOIDED_NUM = 5;
    private static final int TROPHY_DATA_SPIKES_AVOIDED_NUM = 6;
    private static final int TROPHY_DATA_NOS_USED_NUM = 7;
    private static final int TROPHY_DATA_MILES_UPSTREAM = 8;
    private static final int TROPHY_DATA_VEHICLE_RACE_COMPLETED = 9;
    private static final int TROPHY_DATA_BUSTED_NUM = 10;
    private static final int TROPHY_DATA_NUM = 11;
    /**
     * Eleven counters, saved in the game record in slot order.
     */
    private int[] m_rmsTrophyData = new int[TROPHY_DATA_NUM];
    /**
     * Bitmask of trophies already reached, saved in the game record.
     */
    private int m_rmsTrophiesReached;
    
    // Trophy thresholds
    private static final int TROPHY_DATA_TRAFFIC_CRUSH_MIN = 100;
    private static final int TROPHY_DATA_DESTROYED_OBJECTS_MIN = 500;
    /**
     * 13107200 is 200 << 16 and 6553600 below is 100 << 16; checkTrophyReached compares the
     * accumulated counters against them.
     */
    private static final int TROPHY_DATA_MILES_DRIVEN_MIN = 13107200;
    private static final int TROPHY_DATA_VEHICLE_RAM_MIN = 50;
    private static final int TROPHY_DATA_TICKETS_ISSUED_MIN = 30;
    private static final int TROPHY_DATA_ROADBLOCKS_AVOIDED_MIN = 10;
    private static final int TROPHY_DATA_SPIKES_AVOIDED_MIN = 10;
    private static final int TROPHY_DATA_NOS_USED_MIN = 100;
    private static final int TROPHY_DATA_MILES_UPSTREAM_MIN = 6553600;
    private static final int TROPHY_DATA_BUSTED_MIN = 10;
    /**
     * checkTrophyReached uses 250 for both of these: trophy 64 needs data below it, trophy 32768
     * data above it.
     */
    private static final int TROPHY_DATA_WIN_BY_LESS_THAN = 250;
    private static final int TROPHY_DATA_TOP_SPEED_MIN = 250;
    
    // Trophy notifications
    private static final int TROPHY_NOTIFICATION_PERIOD = 3000;
    /**
     * Capacity of the circular notification queue.
     */
    private static final int TROPHY_NOTIFICATION_QUEUE_SIZE = 5;
    /**
     * Circular queue of trophy flags waiting to be shown.
     */
    private int[] m_trophyNotificationQueue = new int[TROPHY_NOTIFICATION_QUEUE_SIZE];
    /**
     * Slot of the next flag to show.
     */
    private int m_trophyQueueFront;
    /**
     * Slot of the newest flag, or -1 when the queue is empty.
     */
    private int m_trophyQueueBack;
    /**
     * Milliseconds left on the current popup; a negative value lets updateTrophies show the next
     * one.
     */
    private int m_trophyTimer;
    /**
     * While false, updateTrophies keeps queued notifications waiting.
     */
    private boolean m_updateTrophies;
    
    /**
     * Snapshot of which events were unlocked, used by updateUnlocks to spot new unlocks.
     */
    private boolean[] d_unlockedEvents;
    /**
     * Events unlocked by the last updateUnlocks call that found any; null after
     * clearUnlockAnimationNodes.
     */
    private int[] d_lastUnlockedEvents = null;
    /**
     * Pending notification flags, each consumed by one getNextUnlockNotification call.
     */
    private boolean wasEventsUnlocked = false;
    private boolean wasLastEventUnlocked = false;
    /**
     * Count of uncompleted events taken by completeEvent just before it marks the event done.
     */
    private int unCompliteEvents = 0;
    /**
     * Shared text buffer returned by getNextUnlockNotification and reused on every call.
     */
    private final SDKString m_unlockNotifyBuffer = new SDKString(256, 0);
    
    /**
     * Counts derived by updateDriverProfile and drawn by renderDriverProfileDiamond.
     */
    int m_driverProfileCountPrecision;
    int m_driverProfileCountAggression;
    int m_driverProfileCountRank;
    int m_driverProfileCountLosses;
    
    /**
     * Milliseconds since the current trophy popup appeared, passed to renderTrophyPopup.
     */
    private int m_trophyTimeStep;
    private boolean m_drawTrophyPopup;
    /**
     * String id of the trophy being shown, read through layout string 164.
     */
    private int m_trophyPopupName;
    // Whether the introduction flow still has to be shown
    private boolean m_showIntroductionFlow = true;
    private int m_raceMenuState;
    
    /**
     * Loading order matters here: the data tables are read before resetRMSGameData, which sizes
     * its arrays from the car and event counts and prices the first car's upgrade, and the reset
     * runs before loadRMSGameData so every array it reads into already exists.
     */
    private AppEngine(MonkeyApp midlet)
    {
    	// SDKUtils gets the midlet before anything else so SDK helpers can use it while loading.
    	SDKUtils.setMidlet(midlet);
    	m_midlet = midlet;
    	m_gameRunning = false;
    	m_keyBuffer = new int[KEY_BUFFER_LENGTH];
    	m_keyBufferIndex = 0;
    	m_runGarbageCollect = false;
    	
    	// The resource manager comes first because the sound manager, the animation files and
    	// every data loader read through it.
    	m_resourceManager = new ResourceManager();
    	m_textManager = new DummyTextManager();
    	
    	// Sound starts disabled
    	SDKSoundManager manager = SDKSoundManager.getManager();
    	m_soundManager = manager;
    	// Sound starts disabled with playback type 0; setSoundEnabled or setSoundStateMusic turns
    	// it on later.
    	manager.setSoundEnabled(false);
    	m_soundManager.setPlaybackType(0);
    	manager.setLoader(m_resourceManager);
    	
    	m_musicID = -1;
    	m_rmsGSLangIndex = -1;
    	// Fixed to false, so playSound and startMusic rely on isSFX alone to decide what may play.
    	isSimultaneousSounds = false;
    	m_randomInstance = new Random();
    	m_gameDataLoaded = false;
    	// Sets up the empty notification queue before the record store overwrites the reached mask
    	// and the counters.
    	resetTrophies();
    	
    	// IMAGE_IDS holds pairs, terminated by -1
    	short imageCount;
    	// Counts IMAGE_IDS pairs up to the -1 terminator; with the table above this gives 35.
    	for (imageCount = 0; IMAGE_IDS[imageCount << 1] != -1L; imageCount++)
    	{
    	}
    	IMAGE_COUNT = imageCount;
    	
    	// Results of the colour, subimage and animation loads are not acted on.
    	AnimationManager.loadColorsFile(m_resourceManager);
    	loadAllSounds();
    	if (!AnimationManager.loadSubimageFile(m_resourceManager))
    	{
    		// failure is ignored
    	}
    	if (!AnimationManager.loadAnimFile(m_resourceManager))
    	{
    		// failure is ignored
    	}
    	
    	// Each loader parses into local arrays and publishes them at the end, except
    	// loadObjectData and loadEventData, which assign their fields before reading.
    	loadTrackData();
    	loadSplineData();
    	loadCarData();
    	loadObjectData();
    	loadTunershopData();
    	loadEventData();
    	
    	// Settings load first; the game data is then reset to defaults so its arrays exist before
    	// loadRMSGameData overwrites them from the record.
    	loadRMSAppSettings();
    	resetRMSGameData();
    	loadRMSGameData();
    	
    	// Only image 54 carries bit 1 in IMAGE_IDS.
    	loadImages(1L);
    	m_textManager.initWraps();
    	DEBUG_MEMORY("init wraps");
    	
    	// The layout manager must exist before loadLayoutImages and before the flow manager, which
    	// takes it as an argument.
    	m_layoutManager2 = new LayoutManager2(new DataInputStream(m_resourceManager.loadBinaryFile(59)), m_textManager, m_resourceManager);
    	// 41 is 32 | 8 | 1; in LAYOUT_IMAGE_IDS that selects ids 3, 45, 62 and 63.
    	loadLayoutImages(41);
    	m_flowManager = new FlowManager(new DataInputStream(m_resourceManager.loadBinaryFile(47)), m_layoutManager2, m_textManager, (short) -1);
    }
    
	// Thread access/start
    public void startSingleThread() 
    {
    	// Stamps the start time and runs the engine on a new AppEngineClosure thread.
    	timeStartFrame = System.currentTimeMillis();
    	m_gameRunning = true;
        m_gameThread = new AppEngineClosure(this);
        m_gameThread.start();
    }
   
    
    /**
     * Called after construction: loads strings and fonts, queues the first menu scene and builds
     * the more-games screen, then marks the engine loaded.
     */
    public synchronized void start() 
    {
    	// Load translated game strings
    	m_textManager.loadStringsAndFonts();
    	DEBUG_MEMORY("loaded strings" );

    	// Create first scene
    	int state = 1;
		//check for language
		if (SDKUtils.chooseLanguage(rmsGetLanguage()) == -1)
		{
			// When SDKUtils.chooseLanguage gives -1 for the stored index, the menu opens in state
			// 0 instead of state 1.
			state = 0;
		}
		
    	// Only queues the change; performChangeScene runs at the start of the next update.
    	changeScene( 0, state );
    	
    	initMoreGames();
    	m_moreGames.setScreenSize(getScreenWidth(), getScreenHeight());
    	
    	// The SceneGame built here is not kept; only its constructor's work takes effect.
    	new SceneGame( this, m_textManager, m_flowManager, m_layoutManager2 );
    	
		doGC();
		
		m_paused = false;
		// Set last, so paint keeps drawing the plain fill until everything above has finished.
		m_gameDataLoaded = true;
	}

    
    /**
     * Shutdown: ends the scene, writes both record stores, collects garbage and stops sound.
     */
    public void end()
    {
    	m_gameRunning = false;
    	if (m_currentScene != null)
    	{
    		// The scene ends before either record is written.
    		m_currentScene.end();
    	}
    	
    	saveRMSAppSettings();
    	saveRMSGameData();
    	
    	requestGC(true);
    	// Free sound resources
    	m_soundManager.stopSounds();
    }
    
    /**
     * Canvas callback when the screen is shown again; only a paused game is resumed and its thread
     * ensured.
     */
    public void showNotify()
    {
    	if (m_paused)
    	{
    		resumeGame();
    		startThread();
    	}
    	
    	doGC();
    }
    
    public void hideNotify()
    {
    	pauseGame();
    }
    
    /**
     * Sets the running flag and starts a thread only when none exists, so resuming reuses the
     * existing thread.
     */
    public void startThread() 
    {
    	m_gameRunning = true;
        if (m_gameThread == null)
        {
        	startSingleThread();
        }
	}
    
    /**
     * One engine tick: gather keys, update, then clear released keys and run any deferred
     * collection.
     */
    public void runLoop(int deltaTime) 
    {
    	int keycode = updateKeyBuffer();
    	// A zero or negative step skips update but still clears the released key bits.
    	if (deltaTime > 0)
    	{
    		update(deltaTime);
    	}
    	// Released bits are cleared only after update, so a key pressed and released within one
    	// frame is still seen as held for that one update.
    	clearKeyBit(keycode);
    	if (m_runGarbageCollect)
		{
			doGC();
			m_runGarbageCollect = false;
		}
    }
    
	/**
	 * Folds buffered key events into m_keysPressedDown and m_commandPressedDown and returns the
	 * bits of keys released in this batch.
	 */
	private int updateKeyBuffer()
	{
		
		// Entries are key bits: positive for a press, negated for a release.
		int[] keyBuff = m_keyBuffer;
		// Released keys (stored negated)
		for (int key = m_keyBufferIndex-1  ; key >= 0; key--)
		{
			if (keyBuff[key] < 0)
			{
				// Releases are applied before presses, so a press that follows its release in the
				// same batch leaves the bit set.
				m_keysPressedDown &= ~(-keyBuff[key]);
				
				// Releasing either soft key, or the key with bit 524288, clears both command bits.
				if(-keyBuff[key] == 131072 || -keyBuff[key] == 262144 || -keyBuff[key] == 524288)
				{
					m_commandPressedDown = 0;
				}
				
			}
		}
		
		// Pressed keys
		int commandPos1 = 1, commandPos2 = 2;
		// Presses set their key bits; the right soft key also sets command bit 2 and the left soft
		// key command bit 1, except while the flow is in one of the two loading states.
		for (int key = m_keyBufferIndex-1  ; key >= 0; key--)
		{
			if (keyBuff[key] > 0)
			{
				m_keysPressedDown |= keyBuff[key];
				
				if (keyBuff[key] == 262144)
				{
					if ((m_flowManager.getCurrentState() != STATE_SG_LOADING) && (m_flowManager.getCurrentState() != STATE_MENU_LOADING))
						m_commandPressedDown |= commandPos2;
				}
				else if (keyBuff[key] == 131072)
				{
					if ((m_flowManager.getCurrentState() != STATE_SG_LOADING) && (m_flowManager.getCurrentState() != STATE_MENU_LOADING))
						m_commandPressedDown |= commandPos1;
				}
			}
			
		}
		
		// Only the first pass (i == 1) sees data, since it zeroes every slot it reads. The result
		// ORs in every released bit, and a later pressed bit is cleared from it when the result so
		// far equals exactly 1 << 1: the batch [-2, 2] gives 0, while [-4, 4] gives 4.
		int keycodes = 0;
		for (int i=1; i<=18; i++)
		{
			for (int key = 0; key<m_keyBufferIndex; key++)
			{
		    	if ( keyBuff[key] < 0 )
		    	{
		    		keycodes |= -keyBuff[key];
		    	}
		    	else if ( keycodes == (1<<i) && keyBuff[key] > 0 )
		    	{
		    		keycodes &= ~keyBuff[key];
		    	}
		    	
		    	m_keyBuffer[key] = 0;
			}
		}
		
		// The buffer is now empty for the next key callbacks.
		m_keyBufferIndex = 0;
		return keycodes;
	}
	
	/**
	 * Stops all sound and lets the game loop stop; unlike end, it saves nothing.
	 */
	public void endGame()
	{
		// Stop sound and music playback
    	m_soundManager.stopSounds();
		
		m_gameRunning = false;
	}
	
	/**
	 * Does nothing when already paused, so repeated hide callbacks pause the scene only once.
	 */
	public void pauseGame()
	{
		if ( m_paused != true )
		{
			// Held keys and commands are dropped so nothing stays pressed across the pause.
			clearCommandKeys();
			clearKeysPressedDown();
			
			// Stop sound and music playback
			if (m_currentScene != null)
			{
				m_currentScene.pause();
			}
			m_soundManager.stopSounds();
			m_paused = true;
		}
	}
	
	/**
	 * Key events buffered while hidden are discarded along with the held bits.
	 */
	public void resumeGame()
	{
    	if (m_currentScene != null)
    	{
    		m_currentScene.resume();
    	}

		clearCommandKeys();
		clearKeysPressedDown();
		
		m_keyBufferIndex = 0;
		
		m_paused = false;
	}
	
	public boolean isPaused()
	{
		return m_paused;
	}
	
    /**
     * Runs one game step: the more-games screen first, then any queued scene change, then input
     * and the scene update, then trophy notifications.
     */
    private final void update(int deltaTime) 
    {
    	// Accumulate time since the last sound start
    	m_timeSinceLastSoundStart += deltaTime;
    	
    	// The more-games screen owns the frame while it stays active.
    	if (updateMoreGames())
    	{
    		return;
    	}
    	
    	// Cap the frame time step
    	if(deltaTime > 200)
    	{
    		// Steps longer than 200 ms are cut to 200 ms for the scene and the trophy timer; the
    		// sound timer above already took the full value.
    		deltaTime = 200;
    	}

    	// The queued change is applied before input, so the new scene receives this frame's keys.
    	if (s_nextScene != -1)
        {
            performChangeScene(s_nextScene, s_nextSceneState);
            s_nextScene = -1;
            s_nextSceneState = -1;
        }

    	if (m_currentScene != null)
    	{
    		// Update curent scene
            m_keyArgs[1] = m_keysPressedDown;
            // processInput receives command bits in slot 0 and held key bits in slot 1, through
            // one array reused every frame.
            m_keyArgs[0] = m_commandPressedDown;
            m_currentScene.processInput(0, m_keyArgs);
            // A Throwable from the scene's update is caught and printed so the loop keeps running
            // and trophies still update below.
            try {
            	m_currentScene.update(deltaTime);
            } catch (Throwable ex ) {
            	AppEngine.debug( "EXU: "+ex.toString());
            	ex.printStackTrace();
            }
    	}
    	
    	// Trophy popups advance on the capped step even when no scene is set.
    	updateTrophies(deltaTime);
    }
     
    
    public int getScreenWidth()
    {
        return getWidth();
    }
     
    
    public int getScreenHeight()
    {
        return getHeight();
    }
    
    
	// SDK callback to paint current engine state to screen. 
	public final synchronized void paint( Graphics g) 
	{
		// The more-games screen draws instead of the scene and bypasses the buffer.
		if(renderMoreGames(g))
		{
			return;
		}
		
		// The buffer is recreated whenever the canvas size differs from it.
		if ( s_screenBuffer == null || s_screenBuffer.getWidth() != getScreenWidth() || 
				s_screenBuffer.getHeight() != getScreenHeight() )
    	{
    		s_screenBuffer = Image.createImage(getScreenWidth(), getScreenHeight());
    		s_screenBufferG = s_screenBuffer.getGraphics();
    	}
    	Graphics realGraphics = s_screenBufferG;
    	// SDK drawing calls are pointed at the buffer before anything draws.
    	SDKUtils.setGraphics(s_screenBufferG);
		
		// If splash screen is being displayed
    	if (!m_gameDataLoaded)
    	{
    		// Until start() finishes, colour 234 covers the whole screen.
    		AnimationManager.setColor(realGraphics, 234);
    		realGraphics.fillRect(0, 0, getScreenWidth(), getScreenHeight());
    	}
	
    	// If the game engine is initialised and the game is running
    	if  ( m_currentScene != null && m_gameRunning ) 
    	{
	    	try
	    	{
		    	// The bloom request is honoured once and then cleared.
		    	if (m_renderBloomNextFrame)
		    	{
		    		renderBackgroundDim(realGraphics, true);
		    		m_renderBloomNextFrame = false;
		    	}
	   	    	// Render current scene
		    	m_currentScene.render( realGraphics );
		    	
		    	if (m_drawTrophyPopup)
		    	{
		    		// The trophy popup is drawn over the scene using the time since it appeared.
		    		renderTrophyPopup(realGraphics, m_trophyTimeStep);
		    	}
	    	} catch (Throwable ex ) {
		    	// Exceptions while drawing are caught, so the buffer is still copied to the
		    	// screen.
		    	AppEngine.debug( "EXR: "+ex.toString());
		    	ex.printStackTrace();
            }
    	}
    	// Anchor 0 places the buffer's top-left corner at the origin.
    	g.drawImage(s_screenBuffer, 0, 0, 0);
    	s_paintScheduled = false;
	}

    public void drawCrossLine(Graphics g, int x, int y, int endX, int endY, int borderThickness)
    {
    	g.setColor(255, 0, 0);
    	for(int i = borderThickness; i < borderThickness * -1; i++)
    	{
    		g.drawLine(x + i, y - i, endX + i, endY - i);
    		g.drawLine(x + i, endY + i, endX + i, y + i);
    	}
    }
    
    /**
     * Both ASSERT forms are empty, so the checks written with them have no effect at run time.
     */
    public static final void ASSERT(boolean validParamater, String message)
    {
    }
    
    public static final void ASSERT(boolean validParamater)
    {    
    }

    /**
     * Key and input event handlers
     */
    public void keyPressed(int keyCode)
    {
        int appCode;
        
        // Key code -10 is ignored entirely.
        if (keyCode == -10)
        {
         
            return;
        }
        
        // During the intro and menu-loading states, presses are dropped before reaching any
        // handler.
        if (noKeyPressStateKeyPressed())
            return;
                
        if (moreGamesKeyPressed(keyCode)) return;
        
        // Presses during a flow transition are dropped; releases are still buffered by
        // keyReleased.
        if (m_flowManager.isInTransition()) return;
        
        appCode = translateKeyCode(keyCode);
        if ( appCode != 0 )
        {
            // Beyond eight buffered events per tick, further presses are lost.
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
        // Lists the flow states in which keyPressed drops every press.
        switch (m_flowManager.getCurrentState())
        { 
        case STATE_INTRO_EA_LOGO:
        case STATE_INTRO_CALLTOACTION:
        case STATE_INTRO_LOADING:
        case STATE_INTRO_SPLASH:
        case STATE_MENU_LOADING:
            return true;
        default:
            return false;
        }
    }
    
    // Maps a device key code to the game's key bit, or 0 when the key is not used
    private int translateKeyCode(int keyCode)
    {
    	// Digit, star, pound and soft-key codes return before getGameAction is consulted, so they
    	// never yield direction or fire bits.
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

        // 0 marks a key the game does not use; keyPressed and keyReleased drop it.
        return 0;
    }

    /**
     * Buffers the negated key bit; it is not filtered by flow state, so a release is recorded even
     * when its press was dropped.
     */
    public void keyReleased(int keyCode)
    {
        int appCode = translateKeyCode(keyCode);
        if ( appCode != 0 )
        {
    	    if (m_keyBufferIndex < m_keyBuffer.length)
    	    {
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

    /**
     * Clears both command bits and the held key with bit 524288.
     */
    public void clearCommandKeys()
    {
        m_commandPressedDown = 0;

        clearKeyBit( 524288 );
    }

    /**
     * Text and general string methods
     */
    public final void intToSDKString(int value, boolean useTableSeperator, SDKString appendBuffer)
    {
        // Writes the decimal digits of value from index 0 of appendBuffer, overwriting what is
        // there, then trims the length; with useTableSeperator, string 3 follows the billions,
        // millions and thousands digits, so 1234567 becomes 1, separator, 234, separator, 567.
        int d;
        boolean print;
        int writeIndex = 0;
        boolean neg = false;
        SDKString tableSeperator = m_textManager.getString(3);


        // The sign is kept apart and written just before the first digit.
        if (value < 0)
        {
            value = -value;
            neg = true;
        }

        // Zero is written as a single '0' because the loop below would skip every leading zero.
        if (value == 0)
        {
            appendBuffer.setCharAt(writeIndex++,'0');

        }
        else
        {
            print = false;
            d = 1000000000;
            while (d > 0)
            {
                int n = value / d;
                // Leading zeros are skipped until the first nonzero digit sets print.
                if (n != 0 || print)
                {
                    if (!print && neg )
                    {
                        appendBuffer.setCharAt(writeIndex++,'-');
                    }
                    print = true;
                    appendBuffer.setCharAt(writeIndex++,(char)(n + 48));	//ascii offset to numerals
                    // The separator follows the digit at each of these place values, and
                    // writeIndex jumps past it since it may be longer than one character.
                    if ( useTableSeperator && (d == 1000000000 || d == 1000000 || d == 1000) )
                    {
                        appendBuffer.setLength(writeIndex);
                        appendBuffer.append(tableSeperator);
                        writeIndex = appendBuffer.length();
                    }
                }
                value -= n * d;
                d /= 10;
            }
        }

        // Trimming to writeIndex drops any leftover characters from the earlier contents.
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
        // Formats ms as optional hours, minutes, separator, seconds and an optional fraction,
        // clearing appendBuffer first.
        boolean isNegative = false;
        
        if (ms < 0)
        {
            ms = -ms;
            isNegative = true;
        }
        
        SDKString tmp;

        // For 83456 ms: 83 seconds in total, 1 minute in total, 0 hours, a remainder of 456 ms, 23
        // seconds and 1 minute.
        int secondsTotal = ms/1000;
        int minutesTotal = secondsTotal/60;
        int hours = minutesTotal/60;
        ms = ms%1000;
        int seconds = secondsTotal%60;
        int minutes = minutesTotal%60;

        // Precision above 3 is cut to 3; tens is 1000 divided by ten once per digit, so precision
        // 1 gives 100 and 456 ms shows as 4.
        if ( precision > 3 ) precision = 3;
        int tens = 1000;
        for (int i=0; i<precision; ++i)
        {
            tens/=10;
        }
        int ms_display = ms/tens;

        // tmp is the TextManager's shared scratch buffer, reused for each field.
        tmp = m_textManager.clearStringBuffer();
        appendBuffer.setLength(0);
        

        //add a negative sign, for 'early' times
        if (isNegative)
        {
            appendBuffer.setCharAt(0,'-');
            appendBuffer.setLength(1);
        }
        
        // Hours appear only when nonzero, padded to two digits and followed by ':'.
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
        // Single-digit minutes and seconds get a leading '0', so 1 minute 23 seconds reads 01 and
        // 23 with string 2 between them.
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
            // String 4 precedes the fraction.
            appendBuffer.append(m_textManager.getString(4));
            int len = tmp.length();
	        // Zeros pad the fraction to the requested width: 45 ms at precision 2 gives ms_display
	        // 4, written as 04.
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

    /**
     * -1 means no time: string 6 goes through the TextManager's own appendStringIdToBuffer, which
     * is not given appendBuffer; any other value is written at tenth-of-a-second precision.
     */
    public void appendTimeToBuffer( int ms, SDKString appendBuffer )
    {
    	if ( ms == -1 )
	    {
    	    m_textManager.appendStringIdToBuffer(6);
        }
	    else
    	{
            timeToSDKString( ms, 1, appendBuffer );
    	}
    }
    
    
    /**
     * Takes the upper 16 bits as whole seconds: 0x2D0000 gives 45 and so 45000 ms.
     */
    public final int eventParamTimeToMilliseconds(int param)
    {
         return (param >> 16) * 1000;
    }
    
    /**
     * Formats money through template string 5 with the sign moved in front: for -1500 the
     * separated digits fill the template and '-' is put ahead of the result.
     */
    public final void moneyToSDKString(int money, SDKString appendBuffer)
    {
        intToSDKString(money,true,appendBuffer);
        boolean neg = false;
        if (money < 0)
        {
            // pull the negative sign and put it on the front of the money string
            neg = true;
            // intToSDKString put the '-' at index 0; this shifts everything left by one to remove
            // it before the template is filled.
            int len = appendBuffer.length();
            for (int i = 0; i < len - 1; i++)
            {
                appendBuffer.setCharAt(i, appendBuffer.charAt(i + 1));
            }
            appendBuffer.setLength(len - 1);
        }
        SDKString money_s = m_textManager.getString(5).replaceFirst(appendBuffer);
        appendBuffer.setLength(0);

        if (neg)
        {
            // The sign is written ahead of the filled template.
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
    	// Appends three rank glyphs and then two style glyphs; for nStars 11 (bits 1, 2 and 8)
    	// that is TRUE, TRUE, FALSE, then TRUE, FALSE.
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
        // Rank uses bits 1, 2 and 4, one glyph each.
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
        // Style uses bits 8 and 16, one glyph each.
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
     * Only the low three bits count, and the highest set bit wins: 6 gives gold, 3 silver, 0 none.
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
        // The ASSERT is empty; a count above nDenom simply prints that many highlighted glyphs and
        // no others.
        ASSERT(nProgress >= 0 && nProgress <= nDenom, "Invalid progress count");

        // For nProgress 2, nDenom 5 and isPart true the result is two HIGHLIGHT, one TRUE and two
        // FALSE glyphs.
        stringBuffer.setLength(0);
        for (int i = 0; i < nProgress; i++)
        {
            stringBuffer.append(GLYPH_PROGRESS_HIGHLIGHT);
        }
        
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
        // Marks both slots idle; renderScroller sets a slot up again when it next draws in it.
        for (int i = 0; i < s_scrollerStringId.length; i++)
        {
            s_scrollerStringId[i] = -1;
            s_scrollerStringArray[i] = null;
        }
    }

    /**
     * Points a slot at a string id and restarts its clock; width and offset are reset only for a
     * real id, not for -1.
     */
    private void setupScroller( int scroller, int stringFont, int stringId )
    {
        if ( scroller < s_scrollerStringId.length )
        {
            s_scrollerTime[scroller] = 0;
            s_scrollerStringId[scroller] = stringId;
            s_scrollerStringArray[scroller] = null;
        	if (s_scrollerStringId[scroller] != -1)
        	{
                s_scrollerStringWidth[scroller] = m_textManager.getStringWidth(stringId, stringFont);
                s_scrollerOffset[scroller] = 0;
            }
        }
    }
    
    /**
     * Points a slot at a text buffer instead of an id, clearing the id to -1 and restarting the
     * clock.
     */
    private void setupScroller( int scroller, int stringFont, SDKString stringBuffer )
    {
        if ( scroller < s_scrollerStringId.length )
        {
            s_scrollerTime[scroller] = 0;
            s_scrollerStringId[scroller] = -1;
            s_scrollerStringArray[scroller] = stringBuffer;
        	if (s_scrollerStringId[scroller] != -1)
        	{
                s_scrollerStringWidth[scroller] = m_textManager.getStringWidth(stringBuffer, stringFont);
                s_scrollerOffset[scroller] = 0;
            }
        }
    }
    
    /**
     * Advances each active slot: after 1500 ms at rest the text moves 20 pixels per 1024 ms and
     * wraps after its width plus a 20-pixel gap.
     */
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
                // For 3072 ms past the pause the offset is 3072 * 20 >> 10 = 60 pixels.
                s_scrollerOffset[i] = (int) ((( time) * 20 ) >> 10);
                int cycleWidth = s_scrollerStringWidth[i] + 20;
                if ( s_scrollerOffset[i] >= cycleWidth )
                {
                    s_scrollerOffset[i] = s_scrollerOffset[i] - cycleWidth;
                    // On a wrap both offset and time go back by one cycle: a 100-pixel string has
                    // a 120-pixel cycle, rewound as 120 * 1024 / 20 = 6144 ms.
                    s_scrollerTime[i] = s_scrollerTime[i] - ((( cycleWidth ) << 10 ) / 20 );
                }
            }
          }
        }  
    }

    /**
     * Draws a string id in a window of the given width, scrolling it only when it is wider than
     * that window.
     */
    public void renderScroller( int scroller, Graphics g, int stringId, int font, int x, int y, int width, int alignment )
    {
        if ( scroller >= s_scrollerStringId.length )
            return;

        TextManager textMan = m_textManager;

        // A different id resets the slot, so the scroll restarts whenever another string is drawn
        // in it.
        if ( s_scrollerStringId[scroller] != stringId )
        {
            setupScroller( scroller, font, stringId );
        }

        // Text that fits is drawn normally, without clipping.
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

            // The clip's left edge follows the alignment: x 120 with width 100 gives 70 when
            // centred and 20 when right-aligned.
            if ( (alignment & Graphics.HCENTER) != 0 )
            {
                clipX = x - (width >> 1);
            }
            else if ( (alignment & Graphics.RIGHT) != 0 )
            {
                clipX = x - width;
            }

            // Only the horizontal clip is narrowed; the vertical clip is kept.
            g.setClip( clipX, oldClipY, width, oldClipHeight );

            // Two copies one cycle apart keep the window filled while the first slides out.
            textMan.drawString(s_scrollerStringId[scroller],font,x - s_scrollerOffset[scroller],y,alignment);
            textMan.drawString(s_scrollerStringId[scroller],font,x - s_scrollerOffset[scroller] + s_scrollerStringWidth[scroller] + 20,y,alignment);

            // The caller's clip is restored.
            g.setClip( oldClipX, oldClipY, oldClipWidth, oldClipHeight );
        }
    }

    
    /**
     * Draws the dimmed background layout
     * Leaves room for the soft keys unless includeSoftKeys is set
     */
    public void renderBackgroundDim( Graphics g, boolean includeSoftKeys )
    {
        // Leaves out a 40-pixel strip at the bottom, the soft-key bar height, unless asked to
        // include it.
        int height = getHeight();
        if ( !includeSoftKeys )
            height-=40;
                
        // Menu scenes use layout 41 and all others layout 43.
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
        // Collects, yields and sleeps 15 ms so the collector and other threads get time; an
        // interrupt only cuts the sleep short.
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
            // Either collects at once or leaves it to runLoop after the next update.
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
        // A later call before the next update replaces this request; only the last one is applied.
        s_nextScene = scene;
        s_nextSceneState = state;
    }
    
    /**
     * Tears down the current scene, collects garbage, builds the new one and wires it into the
     * layout and flow managers.
     */
    private void performChangeScene( int scene, int state )
    {
        // Clean up old scene
        try{
        if ( m_currentScene != null )
        {
            // Mask 14 covers every entry of LAYOUT_IMAGE_IDS, so all eight layout images are
            // released before the old scene ends.
            unloadLayoutImages(14);
            unloadMoreGames();
            // The post-effects texture and the old scene are released only after its layout images
            // and the more-games screen.
            m_postEffectsTexture = null;
            m_currentScene.end();
            m_currentScene = null;
            m_layoutManager2.setScene(null);
            m_flowManager.clearScene();
        }
        
        // Collection runs between the old scene's teardown and the new scene's construction, so
        // the new one can use the freed memory.
        requestGC( true );
 
        switch( scene )
        {
            case 0:
            {
                // A new menu picks up the event last chosen there.
                m_currentRaceEventIndex = (byte) selectedEvent;
                m_currentScene = new SceneMenu(this,m_textManager,m_flowManager,m_layoutManager2);
                // Compositing is turned on for the menu and off for the game scene.
                m_flowManager.setCompositingEnabled(true);
                // The more-games screen was dropped above and is rebuilt for the menu.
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
        
        // Both managers are pointed at the new scene before it starts, and the flow manager gets
        // the requested state.
        m_layoutManager2.setScene(m_currentScene);
        m_flowManager.setScene(m_currentScene, state);
        m_currentScene.start(state);
        

        }
	    catch (Throwable e)
        {
            // Any failure during the change is caught and printed, and the steps below still run.
            debug("EXES: " + e.toString());
            e.printStackTrace();
        }
       
        // Ensure held keys are cleared
        clearKeysPressedDown();
        // Keys held during the old scene are cleared so they do not carry into the new one.
        clearCommandKeys();
        
        repaint();
    }
  
    /**
     * Both limits are inclusive: rand(3, 5) is 3 plus nextInt(3), so 3, 4 or 5; upperLimit must
     * not be below lowerLimit.
     */
    public int rand( final int lowerLimit, final int upperLimit )
    {
        return lowerLimit + m_randomInstance.nextInt( upperLimit + 1 - lowerLimit );
    }
    
    public int randPercent()
    {
        // 0 to 99 inclusive, so randPercent() < n holds n times in a hundred on average.
        return rand( 0, 99 );
    }
    
    public void vibrate( int length )
    {
        // Vibration happens only while the setting is on.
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
            // Switching vibration on gives a 250 ms vibration before the setting is saved.
            vibrate(250);
        }
        saveRMSAppSettings();
    }

        public final void setVibrationEnabledWithoutConfirmation(boolean enabled)
        {
            // Same as setVibrationEnabled without the vibration.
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

    /**
     * Steps every cheat sequence with one key code; slot 0 of each CHEAT_CODES row holds how many
     * codes have matched so far, so progress survives across calls.
     */
    private void processKeysCheats(int keyCode)
    {
        int[] p;
        int found_match;

        for(byte i=0; i<CHEAT_CODES.length; i++)
        {
            p = CHEAT_CODES[i];
            int plen = p.length-1;
            found_match = p[0];

            // Matching the expected code advances the row; any other code sends it back to 0
            // without trying that code as a new start.
            if (p[found_match+1] == keyCode)
            {
                // Matches current position
                found_match += 1;

                // Check for end of string
                if (found_match == plen)
                {
                    // A full match resets the row so the sequence can be entered again.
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
                            // Cheats 0 to 2 take effect only while a menu scene is current.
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
                                    // Cheat 1 adds the amount to both the bounty and the career
                                    // money.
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
                            // Cheat 3 works in any scene: it completes the first uncompleted event
                            // and gives it award bits 7, but it is never marked as used.
                            int currentEvent = getFirstUncompletedEvent();
                            if ( currentEvent != -1)
                            {
                                completeEvent( currentEvent );
                                rmsSetEventAwards( currentEvent, (byte) 0x7 );
                            }
                            break;
                        }
                        
                        case 4:     // Auto-finish race win
                        case 5:     // Auto-finish race lose
                            // Cheats 4 and 5 are marked used only during a race scene.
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
                        // A fired cheat is remembered and confirmed with a 250 ms vibration.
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
     * Set the sound volume; negative values are ignored
     *
     * @param volume  the new volume
     */
    public void setSoundVolume( int volume )
    {
    	// Negative volumes are ignored; other values are stored and passed to the sound manager.
    	debug("setSoundVolume " + volume);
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

	/******************************************************************************************************************/
	// Methods
	/******************************************************************************************************************/

	public void switchSoundState(boolean forward) {
		// Steps the state by one and wraps it into 0 and 1: from 0 backwards gives -1, then 1
		// after adding 2 and 1 after the modulo, so each call alternates between off and music.
		soundState += (forward ? 1 : -1);
		if(soundState < 0)
			soundState += 2;
		soundState %= 2;
		
		switch(soundState) {
		case 0: // NO SFX
			setSoundStateOff();
			break;
		case 1: // MUSIC
			setSoundStateMusic();
			break;
		case 2: // SFX
			setSoundStateSFX();
			break;
		}
	}
	
	/**
	 * Turns all sound off, marks music as not playing and saves the settings.
	 */
	private void setSoundStateOff() {
		s_rmsSoundEnabled = false;
		m_soundManager.setSoundEnabled(s_rmsSoundEnabled);
		
		isSFX = false;
		isMusicPlaying = false;
		
		soundState = 0;
		
		saveRMSAppSettings();
	}
	
	/**
	 * Enables sound; with no music chosen it plays sound event 4 once, otherwise it restarts the
	 * chosen music.
	 */
	private void setSoundStateMusic() {
		s_rmsSoundEnabled = true;
		m_soundManager.setSoundEnabled(s_rmsSoundEnabled);
		if (m_musicID == -1) {
			// isSFX is raised only around this call because playSound plays only while it is true.
			isSFX = true;
			playSound(4, true);
			isSFX = false;
		} else {
			// isMusicPlaying is cleared first so startMusic's guard lets the same music id start
			// again.
			isMusicPlaying = false;
			isSFX = false;
			startMusic(m_musicID);
		}
		
		soundState = 1;
		
		saveRMSAppSettings();
	}
	
	private void setSoundStateSFX() {
	}
	
	/**
	 * Enables or disables sound, starts the chosen music or plays sound event 4 when enabling,
	 * records the new playing state and saves the settings.
	 */
	public void setSoundEnabled(boolean soundEnabled)
	{
		s_rmsSoundEnabled = soundEnabled;
		m_soundManager.setSoundEnabled(s_rmsSoundEnabled);

		if (s_rmsSoundEnabled) {
			if (m_musicID != -1) {
				startMusic(m_musicID);
			} else {
				// The previous isSFX value is put back after the one-off sound.
				boolean temp = isSFX;
				isSFX = true;
				playSound(4, true);
				isSFX = temp;
			}
		}
		// isMusicPlaying follows the setting even when no music id is chosen.
		isMusicPlaying = s_rmsSoundEnabled;

		saveRMSAppSettings();
	}
	
	public final void loadAllSounds()
	{
	}
	
	/**
	 * A SOUND_DATA_SETS entry of -1 means the event has no data, so nothing is loaded or unloaded.
	 */
	public final void loadSound(int sndEvent)
	{
		if(SOUND_DATA_SETS[sndEvent] != -1)
			m_soundManager.loadSound(sndEvent);
	}
	
	public final void unloadSound(int sndEvent)
	{
		if(SOUND_DATA_SETS[sndEvent] != -1)
			m_soundManager.unloadSound(sndEvent);
	}

	/**
	 * Plays only events inside the table with data; since isSimultaneousSounds is false, isSFX
	 * alone decides whether anything plays.
	 */
	public final void playSound(int soundEvent, boolean stop) {
		if(SOUND_DATA_SETS.length > soundEvent &&
		   SOUND_DATA_SETS[soundEvent] >= 0 &&
		   ((!isSimultaneousSounds && isSFX) || (isSimultaneousSounds && s_rmsSoundEnabled))) {
			// Run the garbage collector before playing the sound.
			doGC();
			
			// One loop per play; stop selects playback type 0 and otherwise type 1.
			m_soundManager.setCurrentLoop(1);
			if (!isSimultaneousSounds)
				m_soundManager.setPlaybackType(stop ? 0 : 1);
			m_soundManager.playSound(soundEvent);
			// Restarts the count of time since the last sound.
			m_timeSinceLastSoundStart = 0;
		}
	}
	
	public final void playSound(int soundEvent) {
		playSound(soundEvent, false);
	}

	/**
	 * Always records the id as the current music, even when playback does not start, so
	 * setSoundEnabled can start it later.
	 */
	public void startMusic(int sound) {
		int previous = m_musicID;
		m_musicID = sound;

		// Acts only for a new id or when nothing is playing, and only while isSFX is false.
		if ((!isMusicPlaying || sound != previous) && (isSimultaneousSounds || !isSFX)) {
			if (previous != sound) {
				if (previous != -1) {
					// The previous music is stopped when a different id takes over.
					m_soundManager.stopSound(previous);
				}
			}
			
			// -1 only resets the loop count to 1.
			if(sound == -1) {
				m_soundManager.setCurrentLoop(1);
			} else if (SOUND_DATA_SETS.length <= sound || (SOUND_DATA_SETS[sound] >= 0 && s_rmsSoundEnabled)) {
				// Run the garbage collector before starting the music.
				doGC();
				
				// Set the playback type prior to starting the music.
				m_soundManager.setCurrentLoop(-1);
				// Music loops without end (-1) using playback type 0; an id past the end of
				// SOUND_DATA_SETS also reaches this branch.
				m_soundManager.setPlaybackType(0);
				
				m_soundManager.playSound(sound);
			
				isMusicPlaying = true;
			}
		}
	}

	public final void stopMusic() {
		stopMusic(false);
	}

	private void DEBUG_SOUND(String s)
	{
	}

	/**
	 * Without kill it returns when no music is recorded as playing; otherwise it stops and forgets
	 * the current music id.
	 */
	public final void stopMusic(boolean kill)
	{
		if (!(kill || isMusicPlaying))
			return;

		isMusicPlaying = false;
		DEBUG_SOUND("stopMusic()");

		if (m_musicID != -1) {
			m_soundManager.stopSound(m_musicID);
			m_musicID = -1;
			doGC();
		}
	}

	/**
	 * Loads every IMAGE_IDS entry whose mask shares a bit with flags; a failed load is retried
	 * every 16 ms after a collection until it succeeds, so the call blocks until memory allows it.
	 */
	private void loadImages(long flags) {
		ResourceManager resourceManager = getResourceManager();
		for(int i = 0; IMAGE_IDS[(i << 1)] != -1; ++i) {
			if((IMAGE_IDS[(i << 1) + 1] & flags) != 0) {
				int id = (int)IMAGE_IDS[(i << 1)];
				boolean loaded = AnimationManager.loadImage(resourceManager, id);
				while(loaded == false) {
					try {
						Thread.sleep(16);
						System.gc();
					} catch(InterruptedException ex) {
					}
					loaded = AnimationManager.loadImage(resourceManager, id);
				}
			}
		}
	}

	/**
	 * Unloads every IMAGE_IDS entry whose mask shares a bit with flags, passing id through to
	 * AnimationManager.unloadImage.
	 */
	public void unloadImages(long flags, int id) {
		int count = 0;
		for(int i = 0; IMAGE_IDS[(i << 1)] != -1; ++i) {
			if((IMAGE_IDS[(i << 1) + 1] & flags) != 0) {
				count += AnimationManager.unloadImage((int)IMAGE_IDS[(i << 1)], id) ? 1 : 0;
			}
		}
	}

	/**
	 * Loads each LAYOUT_IMAGE_IDS entry whose flags share a bit with flags, collecting garbage
	 * before each load.
	 */
	public void loadLayoutImages(int flags)
	{
		doGC();
		for(int i = 0; LAYOUT_IMAGE_IDS[i] != -1; i += 2) {
			if((LAYOUT_IMAGE_IDS[i + 1] & flags) != 0) {
				doGC();
				m_layoutManager2.loadImage(LAYOUT_IMAGE_IDS[i]);
			}
		}
	}

	/**
	 * Releases the matching layout images, then collects once.
	 */
	public void unloadLayoutImages(int flags)
	{
		for(int i = 0; LAYOUT_IMAGE_IDS[i] != -1; i += 2) {
			if((LAYOUT_IMAGE_IDS[i + 1] & flags) != 0) {
				m_layoutManager2.unloadImage(LAYOUT_IMAGE_IDS[i]);
			}
		}
		doGC();
	}

	public static final void fillArray(boolean[] array, boolean filler) {
		for(int i = 0; i < array.length; ++i)
			array[i] = filler;
	}

	public static final void fillArray(char[] array, char filler) {
		for(int i = 0; i < array.length; ++i)
			array[i] = filler;
	}

	public static final void fillArray(byte[] array, int filler)
	{
		for (int i = 0; i < array.length; i++)
			array[i] = (byte) filler;
	}

	public static final void fillArray(short[] array, int filler)
	{
		for (int i = 0; i < array.length; i++)
			array[i] = (short) filler;
	}

	public static final void fillArray(int[] array, int filler)
	{
		for (int i = 0; i < array.length; i++)
			array[i] = (int) filler;
	}

	/**
	 * The nested forms fill every row through the one-dimensional helper.
	 */
	public static final void fillArray(int[][] array, int filler)
	{
		for (int i = 0; i < array.length; i++)
			fillArray(array[i], (int)filler);
	}

	public static final void fillArray(short[][] array, int filler)
	{
		for (int i = 0; i < array.length; i++)
			fillArray(array[i], (short)filler);
	}

	public static final int indexOf(int value, int[] array) {
		return indexOf(value, array, 0);
	}

	public static final int indexOf(int value, short[] array) {
		return indexOf(value, array, 0);
	}

	public static final int indexOf(int value, byte[] array) {
		return indexOf(value, array, 0);
	}

	/**
	 * Linear search from startingIndex; -1 when the value is absent or the start is past the end.
	 */
	public static final int indexOf(int value, int[] array, int startingIndex) {
		int i = startingIndex;
		while(i < array.length) {
			if(array[i] == value)
				return i;
			else
				i++;
		}
		return -1;
	}

	public static final int indexOf(int value, short[] array, int startingIndex) {
		int i = startingIndex;
		while(i < array.length) {
			if(array[i] == value)
				return i;
			else
				i++;
		}
		return -1;
	}

	public static final int indexOf(int value, byte[] array, int startingIndex) {
		int i = startingIndex;
		while(i < array.length) {
			if(array[i] == value)
				return i;
			else
				i++;
		}
		return -1;
	}

	public static final int countOf(int value, int[] array) {
		int count = 0;
		for(int i = 0; i < array.length; i++) {
			if(array[i] == value)
				count++;
		}
		return count;
	}

	public static final int countOf(int value, short[] array) {
		int count = 0;
		for(int i = 0; i < array.length; i++) {
			if(array[i] == value)
				count++;
		}
		return count;
	}

	public static final int countOf(int value, byte[] array) {
		int count = 0;
		for(int i = 0; i < array.length; i++) {
			if(array[i] == value)
				count++;
		}
		return count;
	}

	/**
	 * Returns a separate array, so later edits to the copy leave src untouched; null stays null.
	 */
	public static final int[] copyArray(int[] src) {
		if(src == null)
			return null;

		int[] dest = new int[src.length];
		System.arraycopy(src, 0, dest, 0, src.length);
		return dest;
	}

	public void setTutorialCompleted(boolean isTutorialCompleted) {		
		s_rmsTutorialCompleted = isTutorialCompleted;
	}

	public boolean getTutorialCompleted() {
		return s_rmsTutorialCompleted;
	}

	/**
	 * Defaults for a missing or outdated settings record: sound off, vibration, car markers and
	 * MPH on, no language, call-to-action count 0.
	 */
	private void resetRMSAppSettings()
	{
		s_rmsSoundEnabled = false;
		s_rmsVibrationEnabled = true;
		s_rmsCarMarkersEnabled = true;
		s_rmsSpeedunitsMPH = true;
		m_rmsGSLangIndex = -1;

		// CALL TO ACTION
		s_rmsNumTimesCallToActionShown = 0;
	}

	/**
	 * Resets all progress but keeps the owned and unowned car lists and the owned count: the lists
	 * are hidden as null so the reset fills new ones, then the old references are put back.
	 * Accessory levels and the active car are still reset.
	 */
	public void resetRMSGameDataExceptCars()
	{
		byte[] temp = s_rmsCarsOwned;
		byte[] tempNotOwned = s_carsNotOwned;
		byte tempNotOwnedTotal = s_careerNumCarsOwned;
		s_rmsCarsOwned = null;
		s_carsNotOwned = null;
		resetRMSGameData();
		s_rmsCarsOwned = temp;
		s_carsNotOwned = tempNotOwned;
		s_careerNumCarsOwned = tempNotOwnedTotal;
	}

	/**
	 * Puts all career progress back to the new-game state, allocating arrays on first use and
	 * refilling them afterwards, then gives the player car 0.
	 */
	public void resetRMSGameData()
	{
		int numCars = getNumCars();
		
		// Six cheat slots, all cleared.
		if(m_cheatUsed == null)
			m_cheatUsed = new boolean[6];
		for(byte i = 0; i < 6; ++i)
			m_cheatUsed[i] = false;

		s_rmsGameExists = false;
		s_rmsWelcomeDisplayed = 0;
		s_rmsCareerActiveCar = 0;
		// Starting money covers car 0, its first level of accessory 3 and the
		// CAREER_INITIAL_WALLET amount.
		s_rmsCareerMoney = getCarPrice(0) + getUpgradePrice(0, 3, 1) + 5000;

		// Each per-event array is allocated only once and then zeroed, so references handed out
		// earlier stay valid.
		if (s_rmsTrackBestLapTimes == null) s_rmsTrackBestLapTimes        = new int[m_numEvents];
		fillArray(s_rmsTrackBestLapTimes       , 0);

		if (s_rmsTrackBestRaceTimes == null) s_rmsTrackBestRaceTimes       = new int[m_numEvents];
		fillArray(s_rmsTrackBestRaceTimes      , 0);

		if (s_rmsTrackRanks == null) s_rmsTrackRanks                = new byte[m_numEvents];
		fillArray(s_rmsTrackRanks              , 0);

		if (s_rmsTrackSpeedcameraTotal == null) s_rmsTrackSpeedcameraTotal     = new int[m_numEvents];
		fillArray(s_rmsTrackSpeedcameraTotal   , 0);

		if (s_rmsTrackPatrolTickets == null) s_rmsTrackPatrolTickets         = new int[m_numEvents];
		fillArray(s_rmsTrackPatrolTickets      , 0);

		m_rmsEventsCompleted                 = 0;
		// Only event 0 starts unlocked, with a bounty of 45000.
		m_rmsEventsUnlocked                 = 1;
		m_rmsBounty                 = 45000;

		if (s_rmsEventAwards == null) s_rmsEventAwards                     = new byte[getEventCount()];
		fillArray(s_rmsEventAwards             , 0);

		if (s_rmsPersonalityHistory == null) s_rmsPersonalityHistory             = new int[5];
		fillArray(s_rmsPersonalityHistory      , 0);
		
		if (s_rmsRankHistory == null) s_rmsRankHistory                    = new byte[5];
		fillArray(s_rmsRankHistory             , 0);
		
		s_rmsProfileTotal                  = 0;

		if (s_rmsCarsOwned == null) s_rmsCarsOwned                      = new byte[numCars];
		if (s_carsNotOwned == null) s_carsNotOwned                      = new byte[numCars];
		// The owned list is all -1; the unowned list holds every car index in order.
		for(byte i = 0; i < numCars; ++i) {
			s_rmsCarsOwned[i] = (byte)-1;
			s_carsNotOwned[i] = i;
		}
		s_careerNumCarsOwned = 0;
		
		// Four accessory levels per car, all 0.
		if(s_rmsAccessoryLevel == null) s_rmsAccessoryLevel = new byte[numCars][4];
		for(int i = 0; i < numCars; ++i)
			fillArray(s_rmsAccessoryLevel[i], 0);

		s_rmsTutorialCompleted = false;

		// Derived profile counts and the unlock snapshot are rebuilt from the cleared state.
		updateDriverProfile();
		initUnlockNotification();

		//Reset trophies
		resetTrophies();
		//Unlock default car
		unlockCareerCar((byte) 0);
		// Unlocking car 0 pushed it onto the unlock stack; clearing the count keeps it from being
		// announced.
		lastCarsUnlockedAmount = 0;

		selectedEvent = 0;

	}

	/**
	 * Reads the settings record: a version int, four booleans and two bytes, in the order
	 * saveRMSAppSettings writes them.
	 */
	private void loadRMSAppSettings()
	{
		DEBUG_RMS("loadGameData");

		// open the record store
		RecordStore rs = null;
		ByteArrayInputStream bais = null;
		DataInputStream dis = null;

		try
		{
			//open the settings record store
			rs = RecordStore.openRecordStore("nfs10set", false);

			//load the first record from the recordstore
			byte[] data = rs.getRecord(1);
			bais = new ByteArrayInputStream(data);
			dis = new DataInputStream(bais);

			//check the first int - the record check
			if (dis.readInt() == 0xAD)
			{
				//read the rest of the data
				s_rmsSoundEnabled = dis.readBoolean();
				// The stored sound flag is read to move past it, then sound is forced off at every
				// start.
				s_rmsSoundEnabled = false;

				s_rmsVibrationEnabled = dis.readBoolean();
				s_rmsCarMarkersEnabled = dis.readBoolean();
				s_rmsSpeedunitsMPH = dis.readBoolean();
				s_rmsNumTimesCallToActionShown = dis.readByte();
				m_rmsGSLangIndex = dis.readByte();
			}
			else
			{
				// A record with another version is replaced by defaults at once.
				resetRMSAppSettings();
				saveRMSAppSettings();
			}
		}
		catch(RecordStoreNotFoundException rsnfe)
		{
			DEBUG_RMS("game settings recordstore not found");
			// Without a store the defaults are used, and nothing is written until the next save.
			resetRMSAppSettings();
		}
		catch(Exception e)
		{
		}

		try
		{
			// Each close has its own try, so a stream left null by an earlier failure only raises
			// an ignored exception and the record store is still closed.
			dis.close();
		}
		catch(Exception e) { }
		try
		{
			bais.close();
		}
		catch(Exception e) { }

		//make sure to close the recordstore
		try
		{
			if(rs != null)
				rs.closeRecordStore();
		}
		catch(Exception e) { }
	}

    /**
     * Same names as RMS_SETTINGS and RMS_DATA above.
     */
    private static final String RMS_SETTINGS_RS_NAME = "nfs10set";
    private static final String RMS_GAME_RS_NAME = "nfs10dat";
    private static final int RMS_GAME_RS_ID_INIT = 1;
    /**
     * Version written first in both records; 173 is 0xAD.
     */
    private static final int RMS_RS_VERSION = 173;
    
    /**
     * Accessory levels saved per car.
     */
    private static final int NUM_CAREER_UPGRADES = 4;

    /**
     * Restores career progress from record 1 of the game store, reading fields in the order
     * saveRMSGameData writes them; a wrong version, event count or signature leaves the defaults.
     */
    public void loadRMSGameData()
    {
        DEBUG_RMS("loadGameData");
        RecordStore rs = null;
        ByteArrayInputStream baos = null;
        DataInputStream dos = null;
        try {
            rs = RecordStore.openRecordStore(RMS_GAME_RS_NAME, false);
            byte[] buffer = rs.getRecord(RMS_GAME_RS_ID_INIT);

            // A buffer rejected by SceneMenu.checkRMS is set to null, and building the stream from
            // it throws; the final catch absorbs that, so the defaults from resetRMSGameData stay.
            if (!SceneMenu.checkRMS(buffer)) {
                buffer = null;
            }

            baos = new ByteArrayInputStream(buffer);
            dos = new DataInputStream(baos);

            int version = dos.readInt();
            byte numEvents = dos.readByte();
            // Data is accepted only with the expected version and the same event count as the
            // loaded event table.
            if (version == RMS_RS_VERSION && numEvents == m_numEvents) {
                s_rmsGameExists = dos.readBoolean();
                s_rmsWelcomeDisplayed = dos.readByte();
                s_rmsTutorialCompleted = dos.readBoolean();

                s_rmsCareerActiveCar = dos.readByte();
                
                int numCars = getNumCars();
                
                // Assume no cars are owned until below reading
                s_careerNumCarsOwned = 0;
                // The owned count and the unowned list are rebuilt from the stored owned list;
                // each owned car is removed from the full list that resetRMSGameData left.
                for (byte i = 0; i < numCars; i++) {
                    s_rmsCarsOwned[i] = dos.readByte();
                    if (s_rmsCarsOwned[i] != -1) {
                        s_careerNumCarsOwned++;
                        
                        // Remove this car from the array of cars not owned
                        removeCarFromList(s_carsNotOwned, s_rmsCarsOwned[i]);
                    }
                }

                s_rmsCareerMoney = dos.readInt();

                for (int i = 0; i < numCars; i++) {
                    for (int j = 0; j < NUM_CAREER_UPGRADES; j++) {
                        s_rmsAccessoryLevel[i][j] = dos.readByte();
                    }
                }

                // Completed and unlocked event masks, then one award byte per event.
                m_rmsEventsCompleted = dos.readInt();
                m_rmsEventsUnlocked = dos.readInt();
                for (int i = 0; i < m_numEvents; i++) {
                    s_rmsEventAwards[i] = dos.readByte();
                }
                for (int i = 0; i < 5; i++) {
                    s_rmsPersonalityHistory[i] = dos.readInt();
                }
                for (int i = 0; i < 5; i++) {
                    s_rmsRankHistory[i] = dos.readByte();
                }
                s_rmsProfileTotal = dos.readInt();

                // Seventeen bytes per event: lap time, race time, rank byte, speed-camera total
                // and patrol tickets.
                for (int i = 0; i < m_numEvents; i++) {
                    s_rmsTrackBestLapTimes[i] = dos.readInt();
                    s_rmsTrackBestRaceTimes[i] = dos.readInt();
                    s_rmsTrackRanks[i] = dos.readByte();
                    s_rmsTrackSpeedcameraTotal[i] = dos.readInt();
                    s_rmsTrackPatrolTickets[i] = dos.readInt();
                }
                m_rmsBounty = dos.readInt();
                m_rmsTrophiesReached = dos.readInt();
                // Eleven trophy counters, one per m_rmsTrophyData slot.
                for (int i = 0; i < 11; i++) {
                    m_rmsTrophyData[i] = dos.readInt();
                }

                // Derived state is recomputed from what was read.
                updateDriverProfile();
                initUnlockNotification();
            }
            else {
                // A stale or foreign record is reset and overwritten.
                resetRMSGameData();
                saveRMSGameData();
            }
        } catch (RecordStoreNotFoundException ex) {
            DEBUG_RMS("game settings recordstore not found");
            // Without a game store the defaults stay in memory until the next save.
            resetRMSGameData();
        } catch (Exception ex) {
        }

        try {
            dos.close();
        } catch (Exception ex) {
        }

        try {
            baos.close();
        } catch (Exception ex) {
        }

        if (rs != null) {
            try {
                rs.closeRecordStore();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Writes the settings record and reports whether every step succeeded.
     */
    public boolean saveRMSAppSettings()
    {
        DEBUG_RMS("saveGameData");
        boolean error = false;

        RecordStore rs = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);

        try {
            // The same 173 that loadRMSAppSettings checks as 0xAD.
            dos.writeInt(RMS_RS_VERSION);

            dos.writeBoolean(s_rmsSoundEnabled);
            dos.writeBoolean(s_rmsVibrationEnabled);
            dos.writeBoolean(s_rmsCarMarkersEnabled);
            dos.writeBoolean(s_rmsSpeedunitsMPH);
            dos.writeByte(s_rmsNumTimesCallToActionShown);
            dos.writeByte(m_rmsGSLangIndex);

            byte[] buffer = baos.toByteArray();
            rs = RecordStore.openRecordStore(RMS_SETTINGS_RS_NAME, true);
            // An empty store gets a new record, which MIDP numbers 1; later saves overwrite record
            // 1.
            if (rs.getNumRecords() == 0) {
                rs.addRecord(buffer, 0, buffer.length);
            }
            else {
                rs.setRecord(RMS_GAME_RS_ID_INIT, buffer, 0, buffer.length);
            }

        } catch (Exception ex) {
            error = true;
        }

        try {
            dos.close();
        } catch (Exception ex) {
            error = true;
        }

        try {
            baos.close();
        } catch (Exception ex) {
            error = true;
        }

        if (rs != null) {
            try {
                rs.closeRecordStore();
            } catch (Exception ex) {
                error = true;
            }
        }

        return !error;
    }

    /**
     * Writes the game record in the fixed order that loadRMSGameData mirrors; for C cars and E
     * events the body comes to 102 + 5C + 18E bytes before signing.
     */
    public boolean saveRMSGameData()
    {
        DEBUG_RMS("saveGameData");
        boolean error = false;

        RecordStore rs = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);

        try {
            int numCars = getNumCars();
            
            dos.writeInt(RMS_RS_VERSION);
            dos.writeByte(m_numEvents);
            
            dos.writeBoolean(s_rmsGameExists);
            dos.writeByte(s_rmsWelcomeDisplayed);
            dos.writeBoolean(s_rmsTutorialCompleted);

            dos.writeByte(s_rmsCareerActiveCar);
            for (int i = 0; i < numCars; i++) {
                dos.writeByte(s_rmsCarsOwned[i]);
            }
            
            dos.writeInt(s_rmsCareerMoney);

            for (int i = 0; i < numCars; i++) {
                for (int j = 0; j < NUM_CAREER_UPGRADES; j++) {
                    dos.writeByte(s_rmsAccessoryLevel[i][j]);
                }
            }

            dos.writeInt(m_rmsEventsCompleted);
            dos.writeInt(m_rmsEventsUnlocked);
            for (int i = 0; i < m_numEvents; i++) {
                dos.writeByte(s_rmsEventAwards[i]);
            }
            for (int i = 0; i < 5; i++) {
                dos.writeInt(s_rmsPersonalityHistory[i]);
            }
            for (int i = 0; i < 5; i++) {
                dos.writeByte(s_rmsRankHistory[i]);
            }
            dos.writeInt(s_rmsProfileTotal);

            for (int i = 0; i < m_numEvents; i++) {
                dos.writeInt(s_rmsTrackBestLapTimes[i]);
                dos.writeInt(s_rmsTrackBestRaceTimes[i]);
                dos.writeByte(s_rmsTrackRanks[i]);
                dos.writeInt(s_rmsTrackSpeedcameraTotal[i]);
                dos.writeInt(s_rmsTrackPatrolTickets[i]);
            }
            dos.writeInt(m_rmsBounty);
            dos.writeInt(m_rmsTrophiesReached);
            for (int i = 0; i < 11; i++) {
                dos.writeInt(m_rmsTrophyData[i]);
            }

            // The body goes through SceneMenu.getSignedData before storage, and loadRMSGameData
            // checks it with SceneMenu.checkRMS.
            byte[] buffer = SceneMenu.getSignedData(baos);
            rs = RecordStore.openRecordStore(RMS_GAME_RS_NAME, true);
            if (rs.getNumRecords() == 0) {
                rs.addRecord(buffer, 0, buffer.length);
            }
            else {
                rs.setRecord(RMS_GAME_RS_ID_INIT, buffer, 0, buffer.length);
            }

        } catch (Exception ex) {
            error = true;
        }

        try {
            dos.close();
        } catch (Exception ex) {
            error = true;
        }

        try {
            baos.close();
        } catch (Exception ex) {
            error = true;
        }

        if (rs != null) {
            try {
                rs.closeRecordStore();
            } catch (Exception ex) {
                error = true;
            }
        }

        return !error;
    }

    public int rmsGetLanguage()
    {
        return m_rmsGSLangIndex;
    }

    /**
     * Stores the language index and saves the settings.
     */
    public void rmsSetLanguage(int language)
    {
        m_rmsGSLangIndex = language;
        saveRMSAppSettings();
    }

    /**
     * Returns string 10 for an enabled option and 9 for a disabled one; option 11 asks the sound
     * manager, 12 the vibration setting, and others give -1.
     */
    public int getRMSOptionString(int option)
    {
        switch (option) {
            case 11:
                {
                    return m_soundManager.isSoundEnabled() ? 10 : 9;
                }

            case 12:
                {
                    return s_rmsVibrationEnabled ? 10 : 9;
                }

            default:
                {
                    return -1;
                }
        }
    }

    /**
     * Width of the wider of strings 10 and 9 in the given font, so the option field fits either.
     */
    public int getRMSOptionMaxStringLength(int option, int fntID)
    {
        switch (option) {
            case 11:
            case 12:
                {
                    int yes = m_textManager.getStringWidth(10, fntID);
                    int no = m_textManager.getStringWidth(9, fntID);
                    return yes > no ? yes : no;
                }

            default:
                {
                    return 0;
                }
        }
    }

    public int rmsGetNumTimesCallToActionShown()
    {
        return s_rmsNumTimesCallToActionShown;
    }

    /**
     * Narrowed to a byte before saving, so counts above 127 wrap.
     */
    public void rmsSetNumTimesCallToActionShown(int newTimes)
    {
        s_rmsNumTimesCallToActionShown = (byte) newTimes;
        saveRMSAppSettings();
    }

    /**
     * Reads resource 81 twice: once for the menu count, then again to fill arrays sized by it. The
     * layout is a menu count byte, then per menu a string id short, an accessory count byte, and a
     * price int and a boost int per accessory.
     */
    private void loadTunershopData()
    {
        try {
            InputStream file = m_resourceManager.loadBinaryFile(81);
            DataInputStream din = new DataInputStream(file);
            int tunerMenus = din.readByte();
            din.close();

            // Free up memory for the next import
            file = null;
            din = null;
            // The first stream is dropped and collected before the second read.
            System.gc();

            // Setup both the accessory prices and the boosts
            short[] tempTunerMenuStringIDs = new short[tunerMenus];
            int[][] tempPrices = new int[tunerMenus][];
            int[][] tempBoosts = new int[tunerMenus][];

            file = m_resourceManager.loadBinaryFile(81);
            din = new DataInputStream(file);
            tunerMenus = din.readByte();
            for (int i = 0; i < tunerMenus; i++) {
                tempTunerMenuStringIDs[i] = lookupTunerShopData(din);
                int accessories = din.readByte();

                tempPrices[i] = new int[accessories];
                tempBoosts[i] = new int[accessories];

                for (int c = 0; c < accessories; c++) {
                    tempPrices[i][c] = din.readInt();
                    tempBoosts[i][c] = din.readInt();
                }
            }

            // Store the loaded data
            s_careerTunerMenuStringIDs = tempTunerMenuStringIDs;
            // Results are published only after a full parse, so a failed read keeps the earlier
            // tables.
            s_careerTunerAccessoryPrices = tempPrices;
            s_careerTunerAccessoryBoostsF = tempBoosts;

        } catch (Exception e) {
        }
    }

    private short lookupTunerShopData(DataInputStream din) throws IOException
    {
        return din.readShort();
    }

    public short[] getCareerTunerMenuStringIDs()
    {
        return s_careerTunerMenuStringIDs;
    }

    public int[][] getCareerTunerAccessoryPrices()
    {
        return s_careerTunerAccessoryPrices;
    }

    public int[][] getCareerTunerAccessoryBoostsF()
    {
        return s_careerTunerAccessoryBoostsF;
    }

    /**
     * a is a car index and c an accessory index.
     */
    public byte getCarAccessoryLevel(int a, int c)
    {
        return s_rmsAccessoryLevel[a][c];
    }

    /**
     * Raises car a's accessory c by one level and charges the scaled price, then saves even when
     * the level was already at its maximum.
     */
    public void purchaseCareerTunerAccessory(int a, int c)
    {
        byte newLevel = (byte) (getCarAccessoryLevel(a, c) + 1);
        // The level may rise up to the number of prices for that accessory: with three prices,
        // level 2 goes to 3 and a further purchase is refused.
        if (newLevel <= getCareerTunerAccessoryPrices()[c].length) {
            s_rmsCareerMoney -= getUpgradePrice(a, c, newLevel);
            s_rmsAccessoryLevel[a][c] = newLevel;
        }
        saveRMSGameData();
    }

    /**
     * newLevel is 1-based: level 1 uses price entry 0, scaled by the car's upgrade scale through
     * MathExt.mulF.
     */
    public int getUpgradePrice(int carId, int accessoryId, int newLevel)
    {
        return MathExt.mulF(s_careerTunerAccessoryPrices[accessoryId][newLevel - 1], m_carUpgradeScales[carId]);
    }

    public boolean areCarMarkersEnabled()
    {
        return s_rmsCarMarkersEnabled;
    }

    public boolean areSpeedunitsMPH()
    {
        return s_rmsSpeedunitsMPH;
    }

    public void setCarMarkersEnabled(boolean enabled)
    {
        s_rmsCarMarkersEnabled = enabled;
        saveRMSAppSettings();
    }

    public void setSpeedunitsMPH(boolean mph)
    {
        s_rmsSpeedunitsMPH = mph;
        saveRMSAppSettings();
    }

    public boolean rmsGameExists()
    {
        return s_rmsGameExists;
    }

    /**
     * Saves the game record at once.
     */
    public void rmsSetGameExists(boolean exists)
    {
        s_rmsGameExists = exists;
        saveRMSGameData();
    }

    /**
     * tierIndex 2 tests bit 4 of the stored byte.
     */
    public boolean rmsGetTierWelcomeDisplayed(int tierIndex)
    {
        return (s_rmsWelcomeDisplayed & (1 << tierIndex)) != 0;
    }

    public void rmsSetTierWelcomeDisplayed(int tierIndex)
    {
        s_rmsWelcomeDisplayed |= (1 << tierIndex);
        saveRMSGameData();
    }

    public byte rmsGetCareerActiveCar()
    {
        return s_rmsCareerActiveCar;
    }

    /**
     * Not saved here; it is written with the next game save.
     */
    public void rmsSetCareerActiveCar(byte activeCar)
    {
        s_rmsCareerActiveCar = activeCar;
    }
    
    public int rmsGetCareerMoney()
    {
        return s_rmsCareerMoney;
    }

    public int rmsGetTrackBestLapTime(int eventIndex)
    {
        return s_rmsTrackBestLapTimes[eventIndex];
    }

    public int rmsGetTrackBestRaceTime(int eventIndex)
    {
        return s_rmsTrackBestRaceTimes[eventIndex];
    }

    public int rmsGetTrackSpeedcameraTotal(int eventIndex)
    {
        // Converted to the current speed units on read.
        return getValueInDistanceUnits(s_rmsTrackSpeedcameraTotal[eventIndex]);
    }

    public int rmsGetTrackPatrolTickets(int eventIndex)
    {
        return s_rmsTrackPatrolTickets[eventIndex];
    }

    /**
     * True when any event of that type has a best race time recorded.
     */
    public boolean isEventTypeKnown(int eventType)
    {
        for (int i = m_numEvents; --i >= 0; ) {
            if (getEventType(i) == eventType) {
                if (s_rmsTrackBestRaceTimes[i] != 0) {
                    return true;
                }
            }
        }
        return false;
    }

    public byte rmsGetEventRank(int eventIndex)
    {
        return s_rmsTrackRanks[eventIndex];
    }

    /**
     * Returns the highest rank stored for any event, 0 when none is positive.
     */
    public int rmsGetBiggestDriftScore()
    {
        byte rank = 0;
        for (int i = s_rmsTrackRanks.length - 1; i >= 0; i--) {
            if (s_rmsTrackRanks[i] > rank) {
                rank = s_rmsTrackRanks[i];
            }
        }
        return rank;
    }

    /**
     * Pushes a new entry onto the five-entry profile history and adds both values to the running
     * total.
     */
    public void rmsAddDriverProfile(int driftScore, int cashTotal, byte rankNum)
    {
        // Shifts entries 0 to 3 up one place, dropping the oldest; arraycopy handles the overlap
        // correctly.
        System.arraycopy(s_rmsPersonalityHistory, 0, s_rmsPersonalityHistory, 1, 4);
        System.arraycopy(s_rmsRankHistory, 0, s_rmsRankHistory, 1, 4);
        // driftScore fills the high half and cashTotal the low half: 3 and 5 pack to 0x00030005,
        // and values wider than 16 bits lose their upper bits.
        s_rmsPersonalityHistory[0] = ((driftScore << 16) & 0xffff0000) | ((cashTotal << 0) & 0x0000ffff);
        s_rmsRankHistory[0] = rankNum;
        s_rmsProfileTotal += driftScore + cashTotal;
        updateDriverProfile();
    }

    public int rmsGetProfileTotal()
    {
        return s_rmsProfileTotal;
    }

    /**
     * ORs in award bits and saves at once.
     */
    public void rmsSetEventAwards(int eventIndex, byte awards)
    {
        s_rmsEventAwards[eventIndex] |= awards;
        
        saveRMSGameData();
    }

    public byte rmsGetEventAwards(int eventIndex)
    {
        return s_rmsEventAwards[eventIndex];
    }

    /**
     * Counts the set bits in the award byte: 7 gives 3 and 0x1F gives 5.
     */
    public int rmsGetEventStarCount(int eventIndex)
    {
        int num = 0;
        byte awards = rmsGetEventAwards(eventIndex);
        for (int i = 1; i < 256; i <<= 1) {
            if ((i & awards) != 0) {
                num++;
            }
        }
        return num;
    }

    /**
     * Sums the star counts of every event in the tier.
     */
    public int rmsGetTierStarCount(int tierIndex)
    {
        int num = 0;
        for (byte i = 0; i < m_numEvents; i++) {
            if (d_eventTier[i] == tierIndex) {
                num += rmsGetEventStarCount(i);
            }
        }
        return num;
    }
    
    
    public int rmsGetStarCount()
    {
        int num = 0;
        for (byte i = 0; i < m_numEvents; i++) {
            num += rmsGetEventStarCount(i);
        }
        return num;
    }

    

    /**
     * A stored time of 0 or less counts as none, so the first lap always sets it.
     */
    public void submitBestLapTime(int time)
    {
        int previousBestLapTime = s_rmsTrackBestLapTimes[m_currentRaceEventIndex];
        if ((previousBestLapTime <= 0) || (time < previousBestLapTime)) {
            s_rmsTrackBestLapTimes[m_currentRaceEventIndex] = time;
        }
    }
    
    /**
     * Records the previous best in prevBestRaceTime before replacing it with a faster or first
     * time.
     */
    public void submitBestRaceTime(int time)
    {
        int previousBestRaceTime = s_rmsTrackBestRaceTimes[m_currentRaceEventIndex];
        prevBestRaceTime = s_rmsTrackBestRaceTimes[m_currentRaceEventIndex];
        if (previousBestRaceTime == 0 || time < previousBestRaceTime) {
            s_rmsTrackBestRaceTimes[m_currentRaceEventIndex] = time;
            
            // Beating an existing best feeds trophy 65536, except in knockout events.
            if(time < previousBestRaceTime && previousBestRaceTime != 0 &&
                    getEventType(m_currentRaceEventIndex) != EVENT_TYPE_KNOCKOUT ) {
                updateTrophyData(65536);
            }
        }
    }
    
    
    /**
     * Keeps the larger value.
     */
    public void submitTrackSpeedcameraTotal(int total)
    {
        if (s_rmsTrackSpeedcameraTotal[m_currentRaceEventIndex] < total) {
            s_rmsTrackSpeedcameraTotal[m_currentRaceEventIndex] = total;
        }
    }

    public void submitTrackPatrolTicket(int fine)
    {
        if (s_rmsTrackPatrolTickets[m_currentRaceEventIndex] < fine) {
            s_rmsTrackPatrolTickets[m_currentRaceEventIndex] = fine;
        }
    }

    public void setRaceTime(int time)
    {
        m_raceTime = time;
    }

	
	
	//--------------------------------------------------------------------------
	// Member Functions
	//--------------------------------------------------------------------------
	
	public void submitEventRank( byte in_rank )
	{
        // Stores a better rank (3 for a win, 2, 1, or -1) and feeds trophies; a rank that is not
        // better changes nothing.
        byte prevRank = s_rmsTrackRanks[m_currentRaceEventIndex];
        this.prevRank = s_rmsTrackRanks[m_currentRaceEventIndex];

        // Ranks compare by value, so -1 never replaces a stored 1 to 3.
        if(prevRank == 0 || in_rank > prevRank)
        {
			// store the rank if it is an improvement on current
            s_rmsTrackRanks[m_currentRaceEventIndex] = in_rank;

            // trophies for a win
            if (in_rank == 3){

                // A stored win feeds trophy 1 and then, for a cop, trophies 4194304 and 524288,
                // otherwise 4096 and 2048.
                updateTrophyData(1);

                if (isPlayerCop()) {
                    updateTrophyData(4194304);
                    updateTrophyData(524288);
                }else{
                    updateTrophyData(4096);
                    updateTrophyData(2048);
                }
            }

            // trophies awarded on completion of the race (regardless of win or not)
            if( in_rank != -1 )
            {
                // Any rank except -1 feeds trophy 2; a knockout event that already had a rank also
                // feeds 65536.
                updateTrophyData(2);

                if (getEventType(m_currentRaceEventIndex) == EVENT_TYPE_KNOCKOUT && prevRank != 0) {
                    updateTrophyData(65536);
                }
            }
        }
    }

	public void setRaceRank( byte in_rank )
	{
		m_raceRank = in_rank;
	}

	
	
	
	
	//car stuff
	public void unlockCareerCar(byte in_carIndex)
	{
		// Car 0 is free; any other car's price comes out of the bounty, not the career money.
		if (in_carIndex != 0) {
			m_rmsBounty -= getCarPrice(in_carIndex);
		}

		// add it to the list
		addCarToList( s_rmsCarsOwned, in_carIndex );
		// remove it from the other list
		removeCarFromList(s_carsNotOwned, in_carIndex);

		// The owned count, active car, unlock stack and the two car trophies are updated together.
		s_careerNumCarsOwned++;
		
		// make it the active car
		rmsSetCareerActiveCar( in_carIndex );

		// The car is pushed for getNextUnlockNotification; the stack has four slots.
		lastCarsUnlocked[lastCarsUnlockedAmount] = in_carIndex;
		lastCarsUnlockedAmount++;
		
		updateTrophyData( 256 );
		updateTrophyData( 32 );
	}
	
	/**
	 * Trade value is half of the car price plus the scaled prices of its fitted accessory levels:
	 * 20000 plus 4000 of upgrades gives 12000.
	 */
	public int getCarTradeValue(byte in_carIndex)
	{
		int[][] accessoryPrices = getCareerTunerAccessoryPrices();
		int upgradeScale = getCarUpgradeScale(in_carIndex);

		// 50% of money spent on car..
		int carValue = getCarPrice(in_carIndex);
	
		for (int i=0; i<4; i++)
		{
			byte accessoryLevel = getCarAccessoryLevel(in_carIndex, i);
			if (accessoryLevel > 0)
			{
				carValue += MathExt.mulF(accessoryPrices[i][accessoryLevel - 1], upgradeScale);
			}
		}
        carValue >>=1;
		return carValue;
	}
	
	/**
	 * First car whose unlocking event matches, or -1.
	 */
	public byte getEventUnlockedCar(int in_eventIndex)
	{
		for (int i=0; i<m_carsAll.length; i++)
		{
			if( getCarUnlockingEvent((short)m_carsAll[i]) == in_eventIndex )
			{
				return m_carsAll[i];
			}
		}
		
		return -1;
	}
	
	public boolean careerCarOwned( byte in_carIndex )
	{
		// this is true for all cars if the cheat is used
		if (cheatUsed(2)) {
			return true;
        }

        // Scans the whole owned list, including its -1 tail.
        for( int i = 0; i < s_rmsCarsOwned.length; i++ ) {
			if( s_rmsCarsOwned[i] == in_carIndex ) {
				return true; 
            }
		}
		
		return false;
	}
	
	/**
	 * Returns the live arrays, so callers see later changes.
	 */
	public byte[] getOwnedCars()
	{
		return s_rmsCarsOwned;
	}
	
	public byte getOwnedCarsCount()
	{
		return s_careerNumCarsOwned;
	}
	
	public byte getNthOwnedCar( byte in_whichCar )
	{
		return s_rmsCarsOwned[in_whichCar];
	}

	public byte[] getUnownedCars()
	{
		return s_carsNotOwned;
	}
	
	/**
	 * Derived from the total and owned counts rather than counted.
	 */
	public byte getUnownedCarsCount()
	{
		return (byte) (getNumCars() - getOwnedCarsCount());
	}
	
	public byte getNthNonOwnedCar( byte in_whichCar )
	{
		return s_carsNotOwned[in_whichCar];
	}
	
	public byte[] getAllCars()
	{
		return m_carsAll;
	}

	/**
	 * Writes the car into the first -1 slot.
	 */
	private void addCarToList( byte[] in_list, byte in_carToAdd )
	{
		int insertAt;
		for( insertAt = 0; (in_list[insertAt] != -1) && (insertAt < in_list.length); insertAt++ );
		in_list[insertAt] = in_carToAdd;
	}

	/**
	 * Removes the car and closes the gap, keeping the list packed with a -1 tail: [0, 3, 5, -1]
	 * without 3 becomes [0, 5, -1, -1].
	 */
	private void removeCarFromList( byte[] in_list, byte in_carToRemove )
	{
		int endPos = getNumCars();
		int carPos = -1;
		for (int i=0; i<endPos; i++)
		{
			if (in_list[i] == in_carToRemove)
			{
				carPos = i;
				break;
			}
		}
		if (carPos >= 0)
		{
			for (int i=carPos; i<s_rmsCarsOwned.length-1; i++)
			{
				in_list[i] = in_list[i+1];
			}
			in_list[endPos-1] = -1;
		}
	}
	
	// events
	public byte getEventSectorQuickRaceUnlockLevel()
	{
		return s_rmsSectorUnlockedQuickRace;
	}
	
	public byte getEventTier(int in_event)
	{
		return d_eventTier[in_event];
	}
	
	public void setNextRaceNumLaps(int in_num)
	{
		m_nextRaceNumLaps = (byte)in_num;
	}
	
	public byte getNextRaceNumLaps()
	{
		return m_nextRaceNumLaps;
	}
	
	//----------------------------------------------------------------------------
	// Career Manager
	//----------------------------------------------------------------------------
	public void awardCareerPrizeMoney( int in_prize )
	{
		// Career money never exceeds 99999999.
		s_rmsCareerMoney += in_prize;
		
		if( s_rmsCareerMoney > 99999999 )
			s_rmsCareerMoney = 99999999;
	}
	
	
	//----------------------------------------------------------------------------
	// Tracks
	//----------------------------------------------------------------------------	
	
	public void loadTrackData()
	{
		// Reads resource 79 twice: once for the track count, then to fill arrays sized by it. Each
		// track has an environment byte, a resource id short, a flags byte and a distance int, and
		// the arrays are published only after the full parse.
		try
		{		
			InputStream instream = m_resourceManager.loadBinaryFile(79);			
			DataInputStream file = new DataInputStream(instream);

			m_numTracks = file.readByte();
			
			file.close();
	
			instream = null;
			file = null;
			System.gc();
			
			byte	newEnvironments[] = new byte[m_numTracks];
			short	newResIDs[] = new short[m_numTracks];
			byte	newFlags[] = new byte[m_numTracks];
			int		newDistances[] = new int[m_numTracks];
	
			instream = m_resourceManager.loadBinaryFile(79);
			file = new DataInputStream(instream);

			// Skips the count byte already read.
			file.readByte(); // already read this
			
			for (int i=0; i<(int)m_numTracks; i++)
			{
				newEnvironments[i] = file.readByte();
				newResIDs[i] = lookupTrackData(file);
				newFlags[i] = file.readByte();
				newDistances[i] = file.readInt();
			}
			
			m_trackEnvironments = newEnvironments;
			m_trackDataResIDs = newResIDs;
			m_trackFlags = newFlags;
			m_trackDistances = newDistances;

		}
		catch( IOException e )
		{
		}
	}
		
	private short lookupTrackData(DataInputStream in)
	throws IOException
	{
		return in.readShort();
	}
	
	/**
	 * Only selects the track; the getters below read the tables at this index.
	 */
	public void loadTrack(int in_index)
	{
		m_currentTrack = in_index;
	}
	
	public int getCurrentTrack()
	{
		return m_currentTrack;
	}

	public byte getTrackEnvironment() { return m_trackEnvironments[m_currentTrack]; } 
	public short getTrackDataResID() { return m_trackDataResIDs[m_currentTrack]; } 
	public byte getTrackFlags( int in_trackIndex ) { return m_trackFlags[in_trackIndex]; } 
	public int getTrackDistance( int in_trackIndex ) { return m_trackDistances[in_trackIndex]; }
	public void setLastTrackLength( int in_length ) { m_lastTrackLength = in_length; }
	public int getLastTrackLength() { return m_lastTrackLength; }

	
	//----------------------------------------------------------------------------
	// General Progress String Thingy (Loading/Unlock Progress etc...)
	//----------------------------------------------------------------------------
	public SDKString getLoadingProgressString(int in_percent, SDKString io_result) {
		// get number of good chars
		int good = (in_percent*17)/100;

		//put the chars in the string...
		for (int i=0;i<good;i++) {
			// The filled count is percent * 17 / 100 rounded down: 50 gives 8 filled and 9 empty
			// glyphs, appended to io_result without clearing it.
			io_result.append(GLYPH_LOAD_TRUE);
        }
		for (int i=good;i<17;i++) {
			io_result.append(GLYPH_LOAD_FALSE);
        }

		return io_result;
	}
	
	
	
	

	
	
	//----------------------------------------------------------------------------
	// Splines
	//----------------------------------------------------------------------------	
	public void loadSplineData()
	{
		// Reads resource 76 in one pass: a spline count, then per spline four bounding-box ints, a
		// node count, and per node three ints and a byte.
		try
		{
			InputStream instream = m_resourceManager.loadBinaryFile(76);
			DataInputStream file = new DataInputStream(instream);
	
			byte	numSplines = file.readByte();
			int		newBoxes[][] = new int[numSplines][4];
			int		newSplines[][][] = new int[numSplines][][];

			for( byte splineIndex = 0; splineIndex < numSplines; splineIndex++ )
			{
				newBoxes[splineIndex][0] = file.readInt();
				newBoxes[splineIndex][1] = file.readInt();
				newBoxes[splineIndex][2] = file.readInt();
				newBoxes[splineIndex][3] = file.readInt();
				
				byte numNodes = file.readByte();
				
				newSplines[splineIndex] = new int[numNodes][4];   
				
				for( byte nodeIndex = 0; nodeIndex < numNodes; nodeIndex++ )
				{ 
					newSplines[splineIndex][nodeIndex][0] = file.readInt();
					newSplines[splineIndex][nodeIndex][1] = file.readInt();
					newSplines[splineIndex][nodeIndex][2]	 = file.readInt();
					newSplines[splineIndex][nodeIndex][3]			= file.readByte();
				}
			}
			// Published only after the whole file has been read.
			m_splineBoundingBoxes = newBoxes;
			m_splineNodes = newSplines;
		} catch( IOException e ) {}
	}
	
	public int[] getSplineBoundingBox( int in_index ) 
	{ 
		return m_splineBoundingBoxes[in_index]; 
	}
	
	public int[][] getSplineNodes( int in_index ) 
	{ 
		return m_splineNodes[in_index];
	}



	
	//--------------------------------------------------------------------------
	// Cars
	//--------------------------------------------------------------------------
	public void loadCarData()
	{
		// Reads car resource 6: a count byte, then one record per car in the order of the reads
		// below; everything is published only after the full parse.
		try
		{
			InputStream instream;
			
			instream = m_resourceManager.loadBinaryFile(6);
			DataInputStream file = new DataInputStream( instream );
			
			// Read unsigned, but indices are stored as bytes, so counts above 127 wrap there.
			int	numCars	= file.readUnsignedByte();
	
			System.gc();

			byte[]		newCarsAll							= new byte[numCars];
			short[]		newCarMakes							= new short[numCars];
			short[]		newCarDescriptions					= new short[numCars];
			int[]		newPlayerCarLoadMasks				= new int[numCars];
			int[]		newOppCarLoadMasks					= new int[numCars];
			short[]		newCPUCarAnimIDs					= new short[numCars]; 			
			short[]		newCPUCarOncomingAnimIDs			= new short[numCars];
			short[]		newCarSelectAnimIDs					= new short[numCars]; 			
			short[]		newCarSelectImageIDs				= new short[numCars];
			short[][]	newCarAngleAnimIDs					= new short[numCars][];
			short[][]	newCarBrakelightAngleAnimIDs		= new short[numCars][];
			short[]		newCarSpinoutLeftAnimIDs			= new short[numCars];
			short[]		newCarSpinoutRightAnimIDs			= new short[numCars];
			int[]		newCarPrices						= new int[numCars];
			int[]		newCarUpgradeScales					= new int[numCars];

			int[]		newFlags							= new int[numCars];
			int[][]		newBoundingRects					= new int[numCars][];
			int[]		newLengths, newWidths;
			newLengths = new int[numCars];
			newWidths = new int[numCars];
			
			int[]		newParamTyres						= new int[numCars];
			int[]		newParamSteeringInc					= new int[numCars];
			int[]		newParamSteeringRecentreInc			= new int[numCars];
			int[]		newParamSteeringMax					= new int[numCars];
			
			int[]		newBountyUnlockValue				= new int[numCars];
			
			short[]		newCarUnlockingEvent				= new short[numCars];
			byte[]		newCarNumGears						= new byte[numCars];
			int[][]		newCarGearAccels					= new int[numCars][];
			int[][]		newCarGearMinSpeeds					= new int[numCars][];
			int[][]		newCarGearMaxSpeeds					= new int[numCars][];

			for( int carIndex = 0; carIndex < numCars; carIndex++ ) 
			{
				// car lists
				newCarsAll[carIndex] = (byte)carIndex; 

				newCarMakes[carIndex] = lookupCarData(file);
				newCarDescriptions[carIndex]				= lookupCarData( file ); 				
				
				newPlayerCarLoadMasks[carIndex]				= file.readInt();
				newOppCarLoadMasks[carIndex]				= file.readInt();
				
				newCPUCarAnimIDs[carIndex]					= lookupCarData( file );
				newCPUCarOncomingAnimIDs[carIndex]			= lookupCarData( file );

				newCarSelectAnimIDs[carIndex]				= lookupCarData(file);
				newCarSelectImageIDs[carIndex]				= lookupCarData(file);

				{
					// Nine angle animations per car, followed by nine brake-light ones.
					short[] angleAnims = new short[9];
					for (int i=0; i<9; i++)
					{
						angleAnims[i] = lookupCarData( file );
					}
					newCarAngleAnimIDs[carIndex]				= angleAnims;
				}

				{
					short[] brakeAnims = new short[9];
					for (int i=0; i<9; i++)
					{
						brakeAnims[i] = lookupCarData( file );
					}
					newCarBrakelightAngleAnimIDs[carIndex]		= brakeAnims;
				}

				newCarSpinoutLeftAnimIDs[carIndex]			= lookupCarData(file);
				newCarSpinoutRightAnimIDs[carIndex]			= lookupCarData(file); 			
				// Price and upgrade scale feed getUpgradePrice and getCarTradeValue.
				newCarPrices[carIndex]						= file.readInt();
				newCarUpgradeScales[carIndex]				= file.readInt();				
				
				// Flag bits tested by getCarFlags: 1 counts as buyable, 2 as opponent, 8 as
				// civilian.
				newFlags[carIndex]							= file.readInt();
				
				// bounding rect
				{
					int[] boundingRect = new int[4];
					for( int i = 0; i < 4; i++ ) 
					{
						// Each bounding-box value is passed through MathExt.mulF with 78643 before
						// storage.
						boundingRect[i] = MathExt.mulF( file.readInt(), 78643);
					}
					newBoundingRects[carIndex] = boundingRect;
					
					// Entries 1 and 3 give the length and entries 0 and 2 the width.
					newLengths[carIndex]						= boundingRect[3] - boundingRect[1];
					newWidths[carIndex]							= boundingRect[2] - boundingRect[0];
				}
				newParamTyres[carIndex]							= file.readInt();				
				newParamSteeringInc[carIndex]					= file.readInt();
				// The recentre step is stored at twice the file value.
				newParamSteeringRecentreInc[carIndex]			= 2*file.readInt();
				newParamSteeringMax[carIndex]					= file.readInt();

				newBountyUnlockValue[carIndex]					= file.readInt();
				newCarUnlockingEvent[carIndex]					= lookupCarData(file);

				byte numGears = file.readByte();
				newCarNumGears[carIndex]						= numGears;

				{
					// allocate
					newCarGearAccels[carIndex] = new int[numGears];
					newCarGearMinSpeeds[carIndex] = new int[numGears];
					newCarGearMaxSpeeds[carIndex] = new int[numGears];				
					// initialise
					for( int i = 0; i < numGears; i++ )
					{
						newCarGearAccels[carIndex][i]			= file.readInt();
						// Max speeds are shifted left by 12 bits on load.
						newCarGearMaxSpeeds[carIndex][i]		= file.readInt() << 12;
						
						// First gear starts from 0; each later gear's minimum is derived from the
						// previous gear's maximum.
						if (i == 0) {
							newCarGearMinSpeeds[carIndex][i] = 0;
						} else {
							// five sixths of the previous gear's maximum speed
							newCarGearMinSpeeds[carIndex][i] = MathExt.mulF( newCarGearMaxSpeeds[carIndex][i-1] , 54613 );
                        }
					}
				}
			}
 			
			m_carsAll							= newCarsAll;
			m_carMakes							= newCarMakes;
			m_carDescriptions					= newCarDescriptions;
			m_playerCarLoadMasks 				= newPlayerCarLoadMasks;
			m_oppCarLoadMasks 					= newOppCarLoadMasks;
			m_cpuCarAnimIDs						= newCPUCarAnimIDs;
			m_cpuCarOncomingAnimIDs				= newCPUCarOncomingAnimIDs;
			m_carSelectAnimIDs					= newCarSelectAnimIDs;			
			m_carSelectImageIDs					= newCarSelectImageIDs;			
			m_carAngleAnimIDs					= newCarAngleAnimIDs;
			m_carBrakelightAngleAnimIDs			= newCarBrakelightAngleAnimIDs;				
			m_carSpinoutLeftAnimIDs				= newCarSpinoutLeftAnimIDs;
			m_carSpinoutRightAnimIDs			= newCarSpinoutRightAnimIDs;
			m_carPrices							= newCarPrices;
			m_carUpgradeScales					= newCarUpgradeScales;
			m_carFlags							= newFlags;
			m_carBoundingRects					= newBoundingRects;
			m_carLengths						= newLengths;
			m_carWidths							= newWidths;

			m_carParamTyres						= newParamTyres;
			m_carParamSteeringInc				= newParamSteeringInc;
			m_carParamSteeringRecentreInc		= newParamSteeringRecentreInc;
			m_carParamSteeringMax				= newParamSteeringMax;
			m_carBountyUnlockValue				= newBountyUnlockValue;
			m_carUnlockingEvent					= newCarUnlockingEvent;
			m_carNumGears						= newCarNumGears;
			m_carGearAccels						= newCarGearAccels;
			m_carGearMinSpeeds					= newCarGearMinSpeeds;
			m_carGearMaxSpeeds					= newCarGearMaxSpeeds;
	
		} catch( Exception e ) {}
	}

	private short lookupCarData(DataInputStream in)
	throws IOException
	{
		return in.readShort();
	}
	
	
	/**
	 * Depends on loadCarData having run; before that m_carDescriptions is null.
	 */
	public int getNumCars()
	{
        return m_carDescriptions.length;
    }
	public short getCarDescriptionStringID( int in_carId ) { return m_carDescriptions[in_carId]; }

	/**
	 * Picks a random event for quick race: random runs from 0 to the event count inclusive, and
	 * the scan steps from index 1 onward, wrapping to 0, counting only non-tutorial events whose
	 * cop mode matches the player, returning the one reached when random drops below 0.
	 */
	public int getQuickrace() {

		int random = rand( 0, getEventCount() );
		int startIndex = 0;
		int events = startIndex + getEventCount();
		int event = 0;
		int eventN = startIndex;
		
		while(random >= 0 ) {
			eventN++;
			
			if(eventN >= events) {
				eventN = 0;
			}
			
			// For a racer, random 2 returns the third matching event counted from index 1.
			if(getEventType(eventN) != EVENT_TYPE_TUTORIAL) {
				if((isPlayerCop() && isCopModeEvent(eventN)) || !isPlayerCop() && !isCopModeEvent(eventN)) {
                    event = eventN;
                    random--;
                }
			}
		}
		
		return event;
	}
	
	
	/**
	 * Linear search; -1 when no car has that description.
	 */
	public byte getCarFromDescriptionStringID( short in_carStringID )
	{
		int numCars = getNumCars();
		for( byte carIndex = 0; carIndex != numCars; carIndex++ ) {
			if( m_carDescriptions[carIndex] == in_carStringID ) {
				return carIndex;
            }
		}
		
		return -1;
	}
	
	public short getCarMakeStringID( short in_carIndex ) { return m_carMakes[in_carIndex]; }

	public int getCarPrice( int in_carIndex ) { return m_carPrices[in_carIndex]; }

	public int getCarUpgradeScale( int in_carIndex ) { return m_carUpgradeScales[in_carIndex]; }

		
	/**
	 * Counts cars with flag 1.
	 */
	public int getNumCarsBuyable()
	{
		int count = 0;
		
		for( int i = 0; i < m_carFlags.length; i++ )
		{
			if( getCarFlags( i, 1 ) == true )
			{
				count++;
			}
		}
		
		return count;
	}
	
	/**
	 * True when any of in_flags is set for the car.
	 */
	public boolean getCarFlags( int in_carIndex, int in_flags )
	{
		return (m_carFlags[in_carIndex] & in_flags) != 0;
	}

	/**
	 * Cycles through the allowed appearances, one per call.
	 */
	public int getAllowedCivilianAppearance( )
	{
		m_civAppearanceCounter %= s_allowedCivAppearances.length;
		int resultAppearance = s_allowedCivAppearances[m_civAppearanceCounter];
		m_civAppearanceCounter++;
		return resultAppearance;
	}

	public int getAllowedOpponentAppearance( )
	{
		m_oppAppearanceCounter %= s_allowedOppAppearances.length;
		int resultAppearance = s_allowedOppAppearances[m_oppAppearanceCounter];
		m_oppAppearanceCounter++;
		return resultAppearance;
	}
	
	public int[] getAllowedCivilianAppearances()
	{
		return s_allowedCivAppearances;		
	}
	
	/**
	 * Collects every car with flag 8, shuffles them and keeps the first
	 * NUM_CIVILIAN_CAR_TYPES_PER_RACE.
	 */
	public void setAllowedCivilianAppearances()
	{
		// count how many allowed civilian car types are available
		int numCarsAll = getNumCars();
		int numCivCars = 0;

		for( int carIndex = 0; carIndex < numCarsAll; carIndex++ )
		{
			if( getCarFlags( carIndex, 8 ) == true )
			{
				numCivCars++;
			}
		}
		
		ASSERT( numCivCars >= 1, "The requested number of civilian car types exceeds the total number." );

		int[] allCivCars = new int[numCivCars];

		int index = 0;
		
		for( int carIndex = 0; carIndex < numCarsAll; carIndex++ )
		{
			if( getCarFlags( carIndex, 8 ) == true )
			{
				allCivCars[index] = carIndex;
				index++;
			}
		}

		shuffleIntArray( allCivCars ); 

		for( int carIndex = 0; carIndex < s_allowedCivAppearances.length; carIndex++ )
		{
			s_allowedCivAppearances[carIndex] = allCivCars[carIndex];
		}
	}

	public int[] getAllowedOpponentAppearances()
	{
		return s_allowedOppAppearances;		
	}

	/**
	 * Like the civilian version but with flag 2 and the player's car left out.
	 */
	public void setAllowedOpponentAppearances()
	{
		int playerCarIndex = getPlayerCarIndex();
		
		// count how many allowed opponent car types are available
		int numCarsAll = getNumCars();
		int numOppCars = 0;

		for( int carIndex = 0; carIndex < numCarsAll; carIndex++ )
		{
			if( getCarFlags( carIndex, 2 ) == true )
			{
				if( carIndex != playerCarIndex )
				{
					numOppCars++;
				}
			}
		}
		
		ASSERT( numOppCars >= 1, "The requested number of opponent car types exceeds the total number of allowed types." );

		int[] allOppCars = new int[numOppCars];

		int index = 0;
		
		for( int carIndex = 0; carIndex < numCarsAll; carIndex++ )
		{
			if( getCarFlags( carIndex, 2 ) == true )
			{
				if( carIndex != playerCarIndex )
				{
					allOppCars[index] = carIndex;
					index++;
				}
			}
		}

		shuffleIntArray( allOppCars ); 

		for( int carIndex = 0; carIndex < s_allowedOppAppearances.length; carIndex++ )
		{
			s_allowedOppAppearances[carIndex] = allOppCars[carIndex];
		}
	}

	/**
	 * Makes 128 random swaps of two positions; picks that land on the same position are skipped.
	 */
	private void shuffleIntArray( int[] array ) {
		for( int i = 0; i < 128; i++ ) {
			int rand0 = rand( 0, array.length-1 );
			int rand1 = rand( 0, array.length-1 );
			
			if( rand0 != rand1 ) {
				int tmp = array[rand0];
				array[rand0] = array[rand1];
				array[rand1] = tmp;
			}
		}
	}

    
    public short getCpuCarAnimID(int eCar)					{ return m_cpuCarAnimIDs[eCar]; }
    
    public short getCpuCarOncomingAnimID(int eCar)			{ return m_cpuCarOncomingAnimIDs[eCar]; }

    /**
     * Every object id gives -1.
     */
    public short getObjectAnimID(int eObject, boolean bBroken)				{
    	switch(eObject)
    	{
    	default: 
    		 return -1;
    	}
    }
    
    public short getCarSelectAnimID(int eCarType)			{ return m_carSelectAnimIDs[eCarType]; }
    	
    public short getCarSelectImageID(int eCarType)			{ return m_carSelectImageIDs[eCarType]; }
    
    public short[] getCarAngleAnimIDs(int eCar)			{ return m_carAngleAnimIDs[eCar]; }
   
    /**
     * A per-car mask of 0x10 shifts to 262144, which selects IMAGE_IDS entries 17, 19 and 20.
     */
    public long getPlayerCarLoadMask(int carIndex)	{ return (long)m_playerCarLoadMasks[carIndex] << 14; }

    
    public long getOppCarLoadMask(int carIndex)	{ return (long)m_oppCarLoadMasks[carIndex] << 14; }
   
    
    public short[] getCarBrakelightAngleAnimIDs(int eCar)	{ return m_carBrakelightAngleAnimIDs[eCar]; }
    
    public short getCarSpinoutLeftAnimID(int eCar)			{ return m_carSpinoutLeftAnimIDs[eCar]; }
    
    public short getCarSpinoutRightAnimID(int eCar)			{ return m_carSpinoutRightAnimIDs[eCar]; }
    
    public int[] getCarBoundingRect(int eCar)				{ return m_carBoundingRects[eCar]; }
    public int getCarWidth(int eCar)						{ return m_carWidths[eCar]; }
    public int getCarLength(int eCar)						{ return m_carLengths[eCar]; }
    
    /**
     * The no-argument forms read the current player car.
     */
    public int getCarParamTyres()							{ return getCarParamTyres(m_playerCarIndex); }
    public int getCarParamTyres(int carIndex)				{ return m_carParamTyres[carIndex]; }
    public int getCarParamSteeringInc()						{ return getCarParamSteeringInc(m_playerCarIndex); }
    public int getCarParamSteeringInc(int eCar)				{ return m_carParamSteeringInc[eCar]; }
    public int getCarParamSteeringRecentreInc()				{ return getCarParamSteeringRecentreInc(m_playerCarIndex); }
    public int getCarParamSteeringRecentreInc(int eCar)		{ return m_carParamSteeringRecentreInc[eCar]; }
    public int getCarParamSteeringMax()						{ return getCarParamSteeringMax(m_playerCarIndex); }
    public int getCarParamSteeringMax(int eCar)				{ return m_carParamSteeringMax[eCar]; }
    public int getCarBountyUnlockValue(int eCar)			{ return m_carBountyUnlockValue[eCar]; }
    public short getCarUnlockingEvent(short car)				{ return m_carUnlockingEvent[car]; }
    public byte getCarNumGears()								{ return getCarNumGears(m_playerCarIndex); }
    public byte getCarNumGears(int carIndex)					{ return m_carNumGears[carIndex]; }
    public int getCarGearAccel(byte gear)						{ return getCarGearAccel(m_playerCarIndex, gear); }
    public int getCarGearAccel(int carIndex, byte gear)					
    { 
    	int ret = m_carGearAccels[carIndex][gear];
    	return m_carGearAccels[carIndex][gear];
    }
   
    public int[] getCarGearAccelData()						{ return getCarGearAccelData(m_playerCarIndex); }
    
    public int[] getCarGearAccelData(int carIndex)			{ return m_carGearAccels[carIndex]; }
    
    public int[] getCarGearMinSpeedData()					{ return getCarGearMinSpeedData(m_playerCarIndex); }
   
    public int[] getCarGearMinSpeedData(int carIndex)		{ return m_carGearMinSpeeds[carIndex]; }
   
    public int[] getCarGearMaxSpeedData()					{ return getCarGearMaxSpeedData(m_playerCarIndex); }
    
    public int[] getCarGearMaxSpeedData(int carIndex)		{ return m_carGearMaxSpeeds[carIndex]; }
    
    public int getCarGearMinSpeed(byte gear)					{ return getCarGearMinSpeed(m_playerCarIndex, gear); }
    
    public int getCarGearMinSpeed(int carIndex, byte gear)	{ return m_carGearMinSpeeds[carIndex][gear]; }
    
    public int getCarGearMaxSpeed(byte gear)					{ return getCarGearMaxSpeed(m_playerCarIndex, gear); }
    public int getCarGearMaxSpeed(int carIndex, byte gear)	{ return m_carGearMaxSpeeds[carIndex][gear]; }
    
    /**
     * Reads resource 65 twice: once for the object count, then per object a car type short, a
     * flags byte, a cost short and a weight int. The arrays are assigned before the second read.
     */
    private void loadObjectData()
    {
        DataInputStream inputStream;
        try
        {
            //first, read the amount of objects in object table
            inputStream = new DataInputStream(m_resourceManager.loadBinaryFile(65));
            byte numObjects = inputStream.readByte();
            inputStream.close();
            inputStream = null;
            System.gc();
            
            //set atributes by the amount of objects in file
            m_objectCarTypes = new short[numObjects];
     		m_objectFlags = new short[numObjects];
     		m_objectCosts = new short[numObjects];
     		m_objectWeights = new int[numObjects];
     		
     		//read the data
            inputStream = new DataInputStream(m_resourceManager.loadBinaryFile(65));
            numObjects = inputStream.readByte();
            
			for(short i = 0; i < numObjects; i++)
            {
				m_objectCarTypes[i] = lookupObjectData(inputStream);
				// The flag byte is sign-extended into the short.
				m_objectFlags[i] = inputStream.readByte();
				m_objectCosts[i] = inputStream.readShort();
				m_objectWeights[i] = inputStream.readInt();
        	}
        }
		catch(Exception ex){}
    }
    
    private short lookupObjectData(DataInputStream inputStream) throws IOException
	{
		short value = inputStream.readShort();
		
		return value;	
	}
    
    public int getObjectFlags(int eObject) 							{ return m_objectFlags[eObject]; }
    
    public int getObjectCost(int eObject) 								{ return m_objectCosts[eObject]; }
    
    public int getObjectWeight(int eObject)							{ return m_objectWeights[eObject]; }
    
    public int getPlayerCarIndex()				{ return m_playerCarIndex; }
    
    public void setPlayerCarIndex(int carIndex) 	{ m_playerCarIndex = carIndex; }
    
    public boolean isPlayerCop()				{ return m_isPlayerCop; }
    
    public void setIsPlayerCop(boolean playerCop)	{ m_isPlayerCop = playerCop; }

    /**
     * Reads resource 46 twice, first for the event count, then one record per event in the order
     * of the reads below; the arrays are assigned before the second read, so a failed read leaves
     * zeros after the failure point.
     */
    private void loadEventData()
    {
    	DataInputStream inputStream;
        try
        {
            //first, read the amount of events in event table
            inputStream = new DataInputStream(m_resourceManager.loadBinaryFile(46));
            byte numEvents = inputStream.readByte();
            // The count is kept in m_numEvents, which sizes every per-event array here and in
            // resetRMSGameData.
            m_numEvents = numEvents;
            inputStream.close();
            inputStream = null;
            System.gc();
            
            //set atributes by the amount of events in file
            d_eventTier =  new byte[numEvents];
            d_eventStage =  new byte[numEvents];
            d_eventStarsNeeded = new byte[numEvents];
            d_eventTypes =  new byte[numEvents];
            d_eventTrackIDs =  new byte[numEvents];
            d_eventTrackMirrored =  new byte[numEvents];
            d_eventTrackReversed =  new byte[numEvents];
            d_eventNightMode =  new byte[numEvents];
            d_eventEnvironments =  new short[numEvents];
            d_eventLaps =  new byte[numEvents];
            d_eventLenght =  new int[numEvents];
            d_eventRewards1 =  new int[numEvents];
            d_eventRewards2 =  new int[numEvents];
            d_eventRewards3 =  new int[numEvents];     
            d_eventPrice = new int[numEvents];
            d_eventDiffMinF =  new int[numEvents];
            d_eventDiffMaxF =  new int[numEvents];
            d_eventTrafficScaleF = new int[numEvents];
            d_eventTrafficMax = new byte[numEvents];
            d_eventTrafficFlags = new byte[numEvents];
            d_eventCopPatrols = new byte[numEvents];
            d_eventCopTraps = new byte[numEvents];
            d_eventRoadblocksAvailable = new byte[numEvents];
            d_eventSpikesAvailable = new byte[numEvents];
            
            d_eventOpponents =  new int[numEvents][]; 
            d_eventParamsF =  new int[numEvents][3];   
            d_eventPursiutHitRaise =  new int[numEvents];
            d_eventPursiutRaiseSpeed =  new int[numEvents];
            d_eventPatrolTime =  new int[numEvents];
                        
            d_eventNextLeft =  new int[numEvents];
        	d_eventNextRight =  new int[numEvents];
        	d_eventNextUp =  new int[numEvents];
        	d_eventNextDown =  new int[numEvents];
        	d_eventMapPosX =  new int[numEvents];
        	d_eventMapPosY =  new int[numEvents];
        	d_eventPlayerCar =  new int[numEvents];
        	
        	d_eventUnlockingEventID1 = new int[numEvents];
        	d_eventUnlockingEventID2 = new int[numEvents];
        	d_eventBountyRequired = new int [numEvents];

        	m_cutsceneSteps = new short[numEvents][][][];
        	
            //read the data
            inputStream = new DataInputStream(m_resourceManager.loadBinaryFile(46));
            // Skips the count byte.
            inputStream.readByte();
             
            for(short i = 0; i < numEvents; i++)
            { 
            	d_eventTier[i] = inputStream.readByte();
	            d_eventStage[i] = inputStream.readByte();
	            d_eventStarsNeeded[i] = inputStream.readByte();
	            d_eventTypes[i] = inputStream.readByte();
	            d_eventTrackIDs[i] = (byte)lookupEventData(inputStream);
	            d_eventEnvironments[i] = (short)lookupEventData(inputStream);
	            d_eventTrackMirrored[i] = inputStream.readByte();
	            d_eventTrackReversed[i] = inputStream.readByte();
	            d_eventNightMode[i] = inputStream.readByte();
	            d_eventLaps[i] = inputStream.readByte();
	            d_eventLenght[i] = inputStream.readInt();
	            d_eventRewards1[i] = inputStream.readInt();
	            d_eventRewards2[i] = inputStream.readInt();
	            d_eventRewards3[i] = inputStream.readInt();     
	            d_eventPrice[i] = inputStream.readInt();
	            d_eventDiffMinF[i] = inputStream.readInt();
	            d_eventDiffMaxF[i] = inputStream.readInt();
	            d_eventTrafficScaleF[i] = inputStream.readInt();
	            d_eventTrafficMax[i] = inputStream.readByte();
	            d_eventTrafficFlags[i] = inputStream.readByte();
	            // Traps are read before patrols in the file, the reverse of the field order above.
	            d_eventCopTraps[i] = inputStream.readByte(); 
	            d_eventCopPatrols[i] = inputStream.readByte();
	            d_eventRoadblocksAvailable[i] = inputStream.readByte();
	            d_eventSpikesAvailable[i] = inputStream.readByte();
	            for(int j = 0; j < 3; j++)  
	            	d_eventParamsF[i][j] = inputStream.readInt();
	            
	            d_eventPursiutHitRaise[i] = inputStream.readInt();
	            d_eventPursiutRaiseSpeed[i] = inputStream.readInt();
	            d_eventPatrolTime[i] = inputStream.readInt();
	              
	            d_eventMapPosX[i] = inputStream.readInt();
	            d_eventMapPosY[i] = inputStream.readInt();
	            
	            d_eventNextLeft[i] = inputStream.readInt();
	            d_eventNextRight[i] = inputStream.readInt();
	            d_eventNextUp[i] = inputStream.readInt();
	            d_eventNextDown[i] = inputStream.readInt();
	            // The player car and both unlocking events are read as shorts and widened.
	            d_eventPlayerCar[i] = (int)lookupEventOpponentData(inputStream);
	            
	            d_eventUnlockingEventID1[i] = (int)lookupEventData(inputStream);
	            d_eventUnlockingEventID2[i] = (int)lookupEventData(inputStream);
	            d_eventBountyRequired[i] = inputStream.readInt();
	            
	            // Five empty cutscene step slots per event.
	            m_cutsceneSteps[i] = new short[5][][];
	            
	            // the byte before the opponent count is skipped
	            inputStream.readByte();
	            // One byte before the opponent count is skipped; the count then sizes the opponent
	            // list.
	            byte numOpp = inputStream.readByte();
	            d_eventOpponents[i] = new int[numOpp];
	            for(int j = 0; j < numOpp; j++)  
	            	d_eventOpponents[i][j] = (int)lookupEventOpponentData(inputStream);
	            	           
            }
        } 
		catch(Exception ex){}
    }
    
    private short lookupEventData(DataInputStream inputStream) throws IOException
    {
		short value = inputStream.readShort();
		
		return value;	
    }
    
    private short lookupCutsceneAnims(DataInputStream inputStream) throws IOException
    {
		short value = inputStream.readShort();
		
		return value;	
    }
    
    private short lookupCutsceneStrings(DataInputStream inputStream) throws IOException
    {
		short value = inputStream.readShort();
		
		return value;	
    }
    
    private short lookupEventOpponentData(DataInputStream inputStream) throws IOException
    {
		short value = inputStream.readShort();
		
		return value;	
    }

    public byte getEventCount()
    {
    	return m_numEvents;
   	}
    
    /**
     * Counts events whose tier equals the argument.
     */
    public byte getEventCount(int tier)
    {
    	byte count = 0;
    	byte maxEvents = m_numEvents;
    	byte[] tier_ = d_eventTier;
    	for(int i = maxEvents - 1; i >= 0; i --)
    	{
    		if(tier_[i]==tier)
    			count ++;
    	}
    	return count;
    }
    
    /**
     * Offset from the first event of the tier: if tier 2 starts at event 8, eventId 3 gives 11;
     * the result stays in the tier only when its events are contiguous, and is -1 when the tier
     * has none.
     */
    public int getEventId(int level, int eventId)
    {
    	byte maxEvents = m_numEvents;
    	byte[] tier = d_eventTier;
    	
    	for(int i = 0; i < maxEvents; i++)
    		if (tier[i] == level)
    			return i + eventId;
    	
    	return -1;
    }

    public short getEventEnvironment(int iEvent)	   		{ return d_eventEnvironments[iEvent]; }
    
    public byte getEventType(int iEvent)	   			{ return d_eventTypes[iEvent]; }
    /**
     * Maps event types 0 to 6 to string ids; any other type gives string 24.
     */
    public final short getEventTypeNameId(int eType)
    {
        switch(eType)
        {
            case 0: 		return 125;
            case 1:			return 126;
            case 2:			return 127;
            case 3:			return 128;
            case 4:		return 129;
            case 5:		return 130;
            case 6: return 131;
        }
        
        ASSERT(false, "invalid event type");
        return 24;
    } 

    public final short getEventTypeDescriptionId(int eType)
    {
        switch(eType)
        {
            case 0: 		return 125;
            case 1:			return 126;
            case 2:			return 127;
            case 3:			return 128;
            case 4:		return 129;
            case 5:		return 130;
            case 6: return 131;
        }

        ASSERT(false, "invalid event type");
        return 24;
    }
    
    public byte getEventTrackID(int iEvent)	   			{ return d_eventTrackIDs[iEvent]; }
    public byte getEventTrackMirrored(int iEvent)	   			{ return d_eventTrackMirrored[iEvent]; }
    public byte getEventTrackReversed(int iEvent)	   			{ return d_eventTrackReversed[iEvent]; }
    public byte getEventNightMode(int iEvent)	   			{ return d_eventNightMode[iEvent]; }
    public byte getEventLaps(int iEvent)	   			{ return d_eventLaps[iEvent]; }
    /**
     * Values come back as stored for MPH and otherwise pass through MathExt.mulF with
     * MPH_TO_KPH_MULTIPLIER.
     */
    public int getValueInDistanceUnits(int value)	
    { 
    	return areSpeedunitsMPH() ? value : MathExt.mulF(value, 105447); 
    }
    public int getEventLenghtF(int iEvent)           { return getValueInDistanceUnits(d_eventLenght[iEvent]); }
    /**
     * mode is the rank: 3 pays rewards1, 2 rewards2, 1 rewards3; 0 and -1 pay nothing.
     */
    public int getEventReward(int iEvent, int mode)
    {
        switch(mode)
        {
            case 3:  return d_eventRewards1[iEvent];
            case 2:  return d_eventRewards2[iEvent];
            case 1:  return d_eventRewards3[iEvent];
            default: return 0;
        }
    }
    
    public int[] getEventParamsF(int iEvent)            { return d_eventParamsF[iEvent]; }

    public int getEventPursuitHitRiseF(int iEvent)      { return d_eventPursiutHitRaise[iEvent]; }
    
    public int getEventPursuitRiseSpeedF(int iEvent)    { return d_eventPursiutRaiseSpeed[iEvent]; }
    
    public int getEventPatrolTime(int iEvent)           { return d_eventPatrolTime[iEvent]; }
        
    /**
     * A stored 0 means no neighbour and comes back as -1.
     */
    public int getEventNextLeft(int iEvent)            { return d_eventNextLeft[iEvent] - 1; }
    
    public int getEventNextRight(int iEvent)           { return d_eventNextRight[iEvent] - 1; }
    
    public int getEventNextUp(int iEvent)              { return d_eventNextUp[iEvent] - 1; }
    
    public int getEventNextDown(int iEvent)            { return d_eventNextDown[iEvent] - 1; }

    public int getEventMapPosX(int iEvent)            { return d_eventMapPosX[iEvent]; }
    public int getEventMapPosY(int iEvent)            { return d_eventMapPosY[iEvent]; }
    public int getEventPlayerCarIndex(int iEvent)    { return d_eventPlayerCar[iEvent]; }
        
    public int getEventUnlockingEventID1(int iEvent)    { return d_eventUnlockingEventID1[iEvent]; }
    public int getEventUnlockingEventID2(int iEvent)    { return d_eventUnlockingEventID2[iEvent]; }    
    public int getEventBountyRequired(int iEvent)    { return d_eventBountyRequired[iEvent]; }
    
    public byte getCurrentEventType()   		{ return getEventType(getCurrentRaceEventIndex()); }
    
    /**
     * Environments 0 to 2 map to string ids; others give -1.
     */
    public int getEnvironmentName(int environment)
    {
    	switch(environment)
    	{
    	case 0:
    		return 224;
    		case 1:
    			return 223;
    		case 2:
    			return 225;
    		default:
    			return -1;
    	}
    }
    
    /**
     * Event types 5 and 6 are the cop-mode events.
     */
    public boolean isCopModeEvent(int ei)
    {
    	byte typ = getEventType(ei);
    	return (typ == 5 || typ == 6);
    }
    
    public int getCurrentEventDiffMin()      { return isPlayerCop() ? MathExt.mulF(d_eventDiffMinF[getCurrentRaceEventIndex()], 0) : d_eventDiffMinF[getCurrentRaceEventIndex()];}
    public int getCurrentEventDiffMax()     { return isPlayerCop() ? MathExt.mulF(d_eventDiffMaxF[getCurrentRaceEventIndex()], 0) : d_eventDiffMaxF[getCurrentRaceEventIndex()]; }
    public int getCurrentEventTrafficScale()  { return d_eventTrafficScaleF[getCurrentRaceEventIndex()]; }
    public int getCurrentEventTrafficMax() { return d_eventTrafficMax[getCurrentRaceEventIndex()]; }
    public int getCurrentEventTrafficFlags()  { return d_eventTrafficFlags[getCurrentRaceEventIndex()]; }

/**
 * A cop never faces patrols or traps.
 */
public int	getCurrentEventCopPatrols(){
		
		return (isPlayerCop()) ? 0 : d_eventCopPatrols[getCurrentRaceEventIndex()];	
	}
public int	getCurrentEventCopTraps(){

	return (isPlayerCop()) ? 0 : d_eventCopTraps[getCurrentRaceEventIndex()];

}
public int	getCurrentEventRoadblocksAvailable(){

	return d_eventRoadblocksAvailable[getCurrentRaceEventIndex()];
}
public int	getCurrentEventSpikesAvailable(){

	return d_eventSpikesAvailable[getCurrentRaceEventIndex()];
}
/**
 * In cop mode returns the list built by setCurrentEventOpponents, so that must run first for the
 * current event.
 */
public int[] getCurrentEventOpponents()
{
	
	return isPlayerCop() ? d_allowedEventOpponents : d_eventOpponents[getCurrentRaceEventIndex()];
}



/**
 * Copies the event's opponents; in cop mode each entry equal to the player's car is replaced by a
 * random other opponent: [4, 7, 4, 9] with player car 4 gets 7 or 9 in each slot that held 4.
 */
public void setCurrentEventOpponents()
{
	d_allowedEventOpponents = copyArray(d_eventOpponents[getCurrentRaceEventIndex()]);
	
	if (!isPlayerCop())
		return;

	//remove player car from list
	int newArrayLength = d_allowedEventOpponents.length;
	for (int i = 0; i < d_allowedEventOpponents.length; i++)
		if (d_allowedEventOpponents[i] == getPlayerCarIndex())
			--newArrayLength;

		// The other opponents fill the new list from its end backwards.
		int[] newOpponentsList = new int[newArrayLength];		
		for (int i = 0; i < d_allowedEventOpponents.length; i++)
	if (d_allowedEventOpponents[i] != getPlayerCarIndex())
		newOpponentsList[--newArrayLength] = d_allowedEventOpponents[i];

	//replace player car by randomly chosen one from list
	for (int i = 0; i < d_allowedEventOpponents.length; i++)
		if (d_allowedEventOpponents[i] == getPlayerCarIndex())
	d_allowedEventOpponents[i] = newOpponentsList[rand(0, newOpponentsList.length - 1)];	
}





// intro cutscene start
public short[][][]	getCurrentEventCutscenes()
{
	return m_cutsceneSteps[getCurrentRaceEventIndex()];
}


/**
 * Stores the race type and event index of the next race and sets up the racing car parameters.
 *@param raceType race type
 *@param raceEvent race event index
 */
public void setRaceParameters(int raceType, int raceEvent)
{
	// Sets race type and event, then snapshots the player car's handling for this race.
	m_currentRaceType = raceType;
	m_currentRaceEventIndex = (byte) raceEvent;
	
	setCarNowRacingParameters();
}



//##################################################################################################################


public void setCarNowRacingParameters()
{
	// Copies of the player car's base values; the gear arrays are copied so career scaling does
	// not touch the car tables.
	m_carNowRacingParamTyres = getCarParamTyres();
	m_carNowRacingParamSteeringInc = getCarParamSteeringInc();
	m_carNowRacingParamSteeringRecentreInc = getCarParamSteeringRecentreInc();
	m_carNowRacingParamSteeringMax = getCarParamSteeringMax();
	m_carNowRacingGearAccels = copyArray(getCarGearAccelData());
	m_carNowRacingGearMinSpeeds = copyArray(getCarGearMinSpeedData());
	m_carNowRacingGearMaxSpeeds = copyArray(getCarGearMaxSpeedData());
	m_carNowRacingNitroExtra = 0x10000;
	
	// Career races apply the fitted accessories: tyres (2) scale grip and steering, transmission
	// (1) acceleration, engine (0) max speed and nitro (3) the nitro factor; minimum speeds are
	// kept.
	if (isCurrentRaceCareer())
	{
		m_carNowRacingParamTyres = MathExt.mulF(m_carNowRacingParamTyres, getCareerAccessoryAdjustment(2));
		m_carNowRacingParamSteeringInc = MathExt.mulF(m_carNowRacingParamSteeringInc, getCareerAccessoryAdjustment(2));
		
		final int accelMod = getCareerAccessoryAdjustment(1);
		final int speedMod = getCareerAccessoryAdjustment(0);
		
		byte numCarGears = getCarNumGears();
		for (int i = 0; i < numCarGears; i++)
		{
			m_carNowRacingGearAccels[i] = MathExt.mulF(m_carNowRacingGearAccels[i], accelMod);
			m_carNowRacingGearMaxSpeeds[i] = MathExt.mulF(m_carNowRacingGearMaxSpeeds[i], speedMod);
		}
		
			
		m_carNowRacingNitroExtra = getCareerAccessoryAdjustment(3);
	}
	else
	{
		// Outside career the nitro factor is the level-1 boost, whatever is fitted.
		m_carNowRacingNitroExtra = getCareerAccessoryAdjustment(3, m_playerCarIndex, 1);
	}
}

public int getCarNowRacingParamTyres()
{
	return m_carNowRacingParamTyres;
}

public int getCarNowRacingParamSteeringInc()
{
	return m_carNowRacingParamSteeringInc;
}

public int getCarNowRacingParamSteeringRecentreInc()
{
	return m_carNowRacingParamSteeringRecentreInc;
}

public int getCarNowRacingParamSteeringMax()
{
	return m_carNowRacingParamSteeringMax;
}

/**
 * Reads the nitro accessory level of the player's car.
 */
public int getCarNowRacingNitroLevel()
{
	return getCarAccessoryLevel(m_playerCarIndex, 3);
}

public int getCarNowRacingNitroExtra()
{
	return m_carNowRacingNitroExtra;
}

public int[] getCarNowRacingGearAccelData()
{
	return m_carNowRacingGearAccels;
}

public int[] getCarNowRacingGearMinSpeedData()
{
	return m_carNowRacingGearMinSpeeds;
}

public int[] getCarNowRacingGearMaxSpeedData()
{
	return m_carNowRacingGearMaxSpeeds;
}

public int getCareerAccessoryAdjustment(int accessoryType)
{
	return getCareerAccessoryAdjustment(accessoryType, m_playerCarIndex);
}

/**
 * Uses the saved level of that car.
 */
public int getCareerAccessoryAdjustment(int accessoryType, int carIndex)
{
	return getCareerAccessoryAdjustment(accessoryType, carIndex, (int)s_rmsAccessoryLevel[carIndex][accessoryType]);
}

// fixed point factor for the accessory level, 1.0 when no level is fitted
public int getCareerAccessoryAdjustment(int accessoryType, int carIndex, int level)	
{	
	// Level 0 means nothing fitted and gives 0x10000; level n reads boost entry n-1.
	if (level> 0)
		return (s_careerTunerAccessoryBoostsF[accessoryType][level-1]);
	
	return 0x10000;
}

//##################################################################################################################

public boolean isCurrentRaceCareer()
{
	return (m_currentRaceType == 3);
}

//##################################################################################################################

public boolean isCurrentRaceTutorial()
{
	return (m_currentRaceType == 1);
}

public void setPostTutorialState(byte state)
{
	m_postTutorialState = state;
}

public byte getPostTutorialState()
{
	return m_postTutorialState;
}



//##################################################################################################################

public byte getCurrentRaceEventIndex()
{
	return m_currentRaceEventIndex;
}




//##################################################################################################################

public void startRace(int index)
{
	// Selects the event's track and laps, stops music and asks the flow manager to move to scene
	// 1, state 45.
	int race_laps = getEventLaps(index);
	loadTrack(getEventTrackID(index) );
	setNextRaceNumLaps(race_laps);
		
	stopMusic();
	m_flowManager.transitionScene(1, 45);
}



/**
 * Static wrappers that forward to the Transform methods.
 */
public static void postRotatex( Transform T, int angle, int x, int y, int z )
{
	T.postRotatex( angle, x, y, z );
}
public static void postTranslatex( Transform T, int x, int y, int z )
{
	T.postTranslatex( x, y, z );
}
public static void postScalex( Transform T, int x, int y, int z )
{
	T.postScalex( x, y, z );
}
public static void transformx( Transform T, int[] p_f32 )
{
	T.transformx( p_f32 );
}
//##################################################################################################################

public int getBounty()
{
	return m_rmsBounty;

}

/**
 * Negative changes lower the bounty; nothing bounds it.
 */
public void increaseBounty(int change)
{
	m_rmsBounty += change;

}

/**
 * dummyBounty and total_bonusDeductions move in opposite directions by the same amount, so their
 * sum stays fixed.
 */
public void increasedummyBounty(int change)
{
	dummyBounty += change;
	total_bonusDeductions -= change;

}


/**
 * Also resets total_bonusDeductions to 0.
 */
public void reduceBounty(int change)
{
	m_rmsBounty -= change;
	total_bonusDeductions = 0;
}


public int getdummyBounty()
{
	return dummyBounty;
}


public void reducedummyBounty(int change)
{
	dummyBounty -= change;
	total_bonusDeductions += change;
}






//**********************************************************************************************************
//**********************************************************************************************************


public void completeEvent(int eventIndex) 
{
	// Marks an event complete and refreshes unlock tracking; negative indices are ignored.
	if(eventIndex >= 0)
	{	
	    // The uncompleted count is taken before marking, so updateUnlocks can tell when only one
	    // event is left.
	    unCompliteEvents = unCompliteEvenetsNum();
		
		m_rmsEventsCompleted |= (1 << eventIndex);
		
		updateUnlocks();
	}
}



public void unlockEvent(int eventIndex) 
{
	// Charges the event price, sets its unlocked bit and refreshes unlock tracking.
	m_rmsBounty       -= getEventPrice(eventIndex);
	
	if(eventIndex >= 0)
	{	
		m_rmsEventsUnlocked |= (1 << eventIndex);		
		
		updateUnlocks();
	}	
}

//**********************************************************************************************************
//**********************************************************************************************************


public boolean isEventComplete(int index)
{
	return ((m_rmsEventsCompleted & (1<<index)) != 0);
}

//**********************************************************************************************************
//**********************************************************************************************************

public int getFirstUncompletedEvent() 
{
	// First event without its completed bit, or -1.
	for (int i = 0; i < m_numEvents; ++i)
		if ( !isEventComplete(i))
			return i;

	return -1;
}

//**********************************************************************************************************
//**********************************************************************************************************

public int getFirstLockedEvent() 
{
	// Only indices 0 to 23 are checked.
	for (int i = 0; i <= 23; ++i)	
		if ( !isEventUnlocked(i))
			return i;

		return -1;
}

//**********************************************************************************************************
//**********************************************************************************************************


public int getEventStarsRequired(int index)
{
	return d_eventStarsNeeded[index];
}

//**********************************************************************************************************
//**********************************************************************************************************

public boolean updateTrophyData(int trophy)
{
	// The one-argument form passes data -1.
	return updateTrophyData(trophy, -1);
}

//-------------------------------------------------------------------
public boolean updateTrophyData(int trophy, int data)
{
	// Unavailable and already reached trophies are ignored.
	if (!isTrophyAvailable(trophy))
		return false;
	
	if (isTrophyReached(trophy))
		return false;
	
	if (isTrophyDataDefined(trophy))
	{
		int trophyData = getTrophyData(trophy);
		// Trophy 1048576 keeps a bitset of cars: bit data, moved up by the buyable count for a
		// cop, so with 5 buyable cars car 2 sets bit 2 as a racer and bit 7 as a cop.
		if (trophy == 1048576)
		{
			final int carsToUnlock = getNumCarsBuyable();
			ASSERT(data >= 0 && data < carsToUnlock);
			
			trophyData |= (1 << (data + (m_isPlayerCop ? carsToUnlock : 0)));		
		}
		else
		{
			// Other counting trophies add data to their counter.
			trophyData += data;
		}
		
		setTrophyData(trophy, trophyData);
	}
	// Once reached, the trophy is recorded and queued for a popup; a full queue loses the popup
	// but the trophy stays reached.
	if (checkTrophyReached(trophy, data))
	{
		reachTrophy(trophy);
		if (!trophyNotificationEnqueue(trophy))
		{
			ASSERT(false, "Trophy notiffication queue is full!");
		}
		
		return true;
	}
	
	
	return false;
}

//-------------------------------------------------------------------
public boolean isTrophyReached(final int trophy)
{
	if (!isTrophyAvailable(trophy))
		return false;
	
	return ((m_rmsTrophiesReached & trophy) != 0);
}

//-------------------------------------------------------------------
private boolean reachTrophy(final int trophy)
{
	if (!isTrophyAvailable(trophy))
		return false;	
	if (isTrophyReached(trophy))
		return false;
	
	m_rmsTrophiesReached |= trophy;
	return true;
}

//-------------------------------------------------------------------
public void resetTrophies()
{
	// Clears reached trophies and counters and empties the notification queue.
	m_rmsTrophiesReached = 0;
	for (int i = 0; i < m_rmsTrophyData.length; ++i)
	{
		m_rmsTrophyData[i] = 0;
	}
	
	m_trophyQueueFront = 0;
	// back -1 marks the queue empty.
	m_trophyQueueBack = -1;
	m_trophyTimer = 0;
	m_updateTrophies = true;
}

//-------------------------------------------------------------------
private void updateTrophies(int dt)
{
	// The popup clock always advances; the display timer counts down only while it is not
	// negative.
	m_trophyTimeStep += dt;
	if (m_trophyTimer >= 0)
		m_trophyTimer -= dt;
	
	// With notifications enabled, a queued trophy is shown once the previous popup's 3000 ms have
	// run out.
	if (m_updateTrophies && !trophyNotificationIsQueueEmpty() && m_trophyTimer < 0)
	{
		notiffyTrophyReached( trophyNotificationDequeue());
		m_trophyTimer = 3000;	// notification display time in ms
	}
}

//-------------------------------------------------------------------
private boolean checkTrophyReached(final int trophy, int data)
{
	// Decides from saved progress, the counters or the data whether a trophy is reached at this
	// moment.
	boolean trophyReachedNow = false;
	
	if (!isTrophyAvailable(trophy))
		return false;
	
	switch (trophy)
	{
		// Trophy 1 needs every event except the last completed with rank 3; trophy 2 below needs
		// them completed without rank -1.
		case 1:
			trophyReachedNow = true;
			for (int i = 0; i < m_numEvents - 1; ++i)
				if ( !isEventComplete(i) || rmsGetEventRank(i) != 3)
				{
					trophyReachedNow = false;
					break;
				}
			break;
		
		case 2:	
			trophyReachedNow = true;
			for (int i = 0; i < m_numEvents - 1; ++i)
				if ( !isEventComplete(i) || rmsGetEventRank(i) == -1)
				{
					trophyReachedNow = false;
					break;
				}
			break;
		
		case 4:
			if (isTrophyDataDefined(trophy))
				trophyReachedNow = getTrophyData(trophy) >= 100;
			break;

		case 8:
			trophyReachedNow = true;
			break;

		case 16:
			trophyReachedNow = true;
			break;
			
		// Trophy 32 is reached exactly when two cars are owned.
		case 32:
			trophyReachedNow = (getOwnedCarsCount() == 2);
			break;
			
		case 64:
			trophyReachedNow = data < 250;
			break;
		
		case 128:
			if (isTrophyDataDefined(trophy))
				trophyReachedNow = getTrophyData(trophy) >= 13107200;
			break;
		
		case 256:
			// With 10 unowned slots and 8 buyable cars this tests slot 2, so it holds once fewer
			// than three cars remain unowned.
			trophyReachedNow = s_carsNotOwned[s_carsNotOwned.length - getNumCarsBuyable()] == -1;
			break;
		
		case 512:
			if (isTrophyDataDefined(trophy))
				trophyReachedNow = getTrophyData(trophy) >= 50;
			break;
		
		case 1024:
			if (isTrophyDataDefined(trophy))
				trophyReachedNow = getTrophyData(trophy) >= 30;
			break;

		// Trophy 2048 needs every non-cop event except the last won; trophy 4194304 further below
		// needs every cop event won.
		case 2048:
			trophyReachedNow = true;
			for (int i = 0; i < m_numEvents -1; ++i)
			{
				if (!isCopModeEvent(i))
					if ( !isEventComplete(i) || rmsGetEventRank(i) != 3)
					{
						trophyReachedNow = false;
						break;
					}
			}
			break;

		case 4096:
			{	
				int achievedPursuitTrophyCount = 0;
				// Counts non-cop wins up to two and is reached only at exactly one, that is on the
				// first such win.
				for (int i = 0; i < m_numEvents && achievedPursuitTrophyCount < 2; i++)
				{
					if (!isCopModeEvent(i) && isEventComplete(i) && rmsGetEventRank(i) == 3)
						achievedPursuitTrophyCount++;
				}
				trophyReachedNow = achievedPursuitTrophyCount == 1;
			}
			break;

		// These flags are reached as soon as they are reported.
		case 8192:
			trophyReachedNow = true;
			break;

		case 16384:
			trophyReachedNow = true;
			break;

		case 32768:
			trophyReachedNow = data > 250;
			break;

		case 65536:
			trophyReachedNow = true;
			break;

		case 131072:
			if (isTrophyDataDefined(trophy))
				trophyReachedNow = getTrophyData(trophy) >= 100;
			break;

		case 262144:
			if (isTrophyDataDefined(trophy))
				trophyReachedNow = getTrophyData(trophy) >= 6553600;
			break;

		case 524288:
			trophyReachedNow = true;
			break;

		case 1048576:
			{
				// Reached when bits 0 to buyable-1 are all set; the cop bits above them are not
				// checked.
				final int allCarsIdx = getNumCarsBuyable();
				int carsUnlocked = getTrophyData(trophy);

				trophyReachedNow = true;
				for (int i = 0; i < allCarsIdx && trophyReachedNow; ++i)
				{
					if ((carsUnlocked & (1 << i)) == 0)
					{
						trophyReachedNow = false;
					}
				}
			}
			break;

		case 2097152:
			if (isTrophyDataDefined(trophy))
				trophyReachedNow = getTrophyData(trophy) >= 10;
			break;

		case 4194304:
			trophyReachedNow = true;
			for (int i = 0; i < m_numEvents; ++i)
			{
				if (isCopModeEvent(i))
					if ( !isEventComplete(i) || rmsGetEventRank(i) != 3)
					{
						trophyReachedNow = false;
						break;
					}
			}
			break;			

		case 8388608:
			if (isTrophyDataDefined(trophy))
				trophyReachedNow = getTrophyData(trophy) >= 500;
			break;

		case 16777216:
			if (isTrophyDataDefined(trophy))
				trophyReachedNow = getTrophyData(trophy) >= 10;
			break;

		case 33554432:
			if (isTrophyDataDefined(trophy))
				trophyReachedNow = getTrophyData(trophy) >= 10;
			break;

		default:
			break;
	}
	
	return trophyReachedNow;
}



// index of the stored progress value of a trophy, -1 if it keeps none
private int getTrophyDataIdx(int trophy)
{
	// Maps each counting trophy to its TROPHY_DATA slot, -1 for the rest.
	switch (trophy)
	{
		case 4:
			return 0;
		case 128:
			return 2;
		case 512:
			return 3;
		case 1024:
			return 4;
		case 131072:
			return 7;
		case 262144:
			return 8;
		case 1048576:
			return 9;
		case 2097152:
			return 10;
		case 8388608:
			return 1;
		case 16777216:
			return 5;
		case 33554432:
			return 6;
	}
	
	return -1;
}

//-------------------------------------------------------------------
private boolean isTrophyDataDefined(final int trophy)
{
	// True only for available trophies that have a slot.
	if (!isTrophyAvailable(trophy))
		return false;
	
	final int idx = getTrophyDataIdx(trophy);
	return (idx >= 0 && idx < m_rmsTrophyData.length);
}

//-------------------------------------------------------------------
private int getTrophyData(int trophy)
{
	if (isTrophyAvailable(trophy) && isTrophyDataDefined(trophy))
	{
		final int idx = getTrophyDataIdx(trophy);
		return m_rmsTrophyData[idx];
	}
	
	return -1;
}

//-------------------------------------------------------------------
private boolean setTrophyData(int trophy, int data)
{
	// Writes the counter without checking availability.
	final int idx = getTrophyDataIdx(trophy);
	if (idx >= 0 && idx < m_rmsTrophyData.length)
		m_rmsTrophyData[idx] = data;
	else
		return false;
	
	return true;
}

//-------------------------------------------------------------------
// trophies in the three highest bits are not available
public boolean isTrophyAvailable(int trophy)
{
	// Flags 8388608, 16777216 and 33554432 are refused, so their counters never change.
	if ((trophy & 0x3800000) != 0)
		return false;
	
	return true;
}


/**
 * Adds a flag to the circular queue; false when all five slots are in use.
 */
private boolean trophyNotificationEnqueue(int trophy)
{
	if (!trophyNotificationIsQueueFull())
	{
		if (trophyNotificationIsQueueEmpty())
		{
			// An empty queue restarts at front, and a negative timer is raised to 0 so the next
			// update shows the popup.
			m_trophyNotificationQueue[m_trophyQueueFront] = trophy;
			m_trophyQueueBack = m_trophyQueueFront;
			
			if (m_trophyTimer < 0)
				m_trophyTimer = 0;
		}
		else
		{
			m_trophyQueueBack = (m_trophyQueueBack + 1) % m_trophyNotificationQueue.length;
			m_trophyNotificationQueue[m_trophyQueueBack] = trophy;
		}
		
		return true;
	}
	
	return false;
}

//-------------------------------------------------------------------
private int trophyNotificationDequeue()
{
	// Removes and returns the oldest flag, -1 when empty; taking the last one marks the queue
	// empty.
	int ret = -1;
	
	if ( !trophyNotificationIsQueueEmpty())
	{
		ret = m_trophyNotificationQueue[m_trophyQueueFront];
		if (m_trophyQueueBack == m_trophyQueueFront)
			m_trophyQueueBack = -1;
		
		m_trophyQueueFront = (m_trophyQueueFront + 1) % m_trophyNotificationQueue.length;
	}
	
	return ret;
}

//-------------------------------------------------------------------
private boolean trophyNotificationIsQueueEmpty()
{
	return (m_trophyQueueBack == -1);
}

//-------------------------------------------------------------------
private boolean trophyNotificationIsQueueFull()
{
	if (trophyNotificationIsQueueEmpty())
		return false;
	
	// Full when the slot after back is front.
	return ((m_trophyQueueBack + 1) % m_trophyNotificationQueue.length == m_trophyQueueFront);	
}

//-------------------------------------------------------------------
private void notiffyTrophyReached(int trophy)
{
	// Starts the popup and finds the flag's bit position for its name: 4096 shifts 12 times,
	// giving TROPHY_NAMES[12].
	if (!isTrophyAvailable(trophy))
		return;
	
	m_drawTrophyPopup = true;
	m_trophyTimeStep = 0;
	
	// position of the trophy bit
	int trophyBitIdx = 0;
	while (trophy != 1 && trophy > 0)
	{
		trophy >>= 1;	
		trophyBitIdx++;
	}

	m_trophyPopupName = TROPHY_NAMES[trophyBitIdx];
}

//-------------------------------------------------------------------
public void setTrophyNottificationEnabled(boolean enabled)
{
	// Re-enabling sets the timer to 0 so a waiting trophy shows on the next update.
	if (m_updateTrophies == enabled)
		return;
	
	if (!m_updateTrophies)
	{
		m_trophyTimer = 0;
	}
	
	m_updateTrophies = enabled;
}

//**********************************************************************************************************
//**********************************************************************************************************


public boolean isEventUnlocked(int index)
{
	//cheat unlocks every event
	if (cheatUsed(0))
		return true;
	
	// Cheat 0 makes every event unlocked.
	return (m_rmsEventsUnlocked & (1 << index)) != 0;
}

    // ================================================================================================================
    // ================================================================================================================
    // HELPER INTERFACE
    // ================================================================================================================
    // ================================================================================================================

    // Remembers which events are already unlocked, so later unlocks can be detected
    private void initUnlockNotification() {
        // Records which events are unlocked now, so later unlocks can be detected.
        d_unlockedEvents = new boolean[m_numEvents];
        for (int i = 0; i < m_numEvents; i++) {
            d_unlockedEvents[i] = isEventUnlocked(i);
        }
    }

    /**
     * Unlocks every event and updates the snapshot too, so none of them is announced.
     */
    public void unlockAllEvent() {
        for (int i = 0; i < m_numEvents; i++) {
            d_unlockedEvents[i] = true;
            m_rmsEventsUnlocked |= (1 << i);
        }
    }

    /**
     * Finds events unlocked since the snapshot, records them for the unlock animation and
     * notification, and checks whether the last uncompleted event has just become the only one.
     */
    private void updateUnlocks() {
        // Unlock array updating
        wasEventsUnlocked = false;
        int newUnlocksAcount = 0;

        for (int i = 0; i < m_numEvents; i++) {
            if (!d_unlockedEvents[i] && isEventUnlocked(i)) {
                newUnlocksAcount++;
            }
        }

        // The second pass adds each new unlock to the snapshot and the unlocked mask and lists it.
        if (newUnlocksAcount > 0) {
            d_lastUnlockedEvents = new int[newUnlocksAcount];
            int uInd = 0;
            for (int i = 0; i < m_numEvents; i++) {
                if (!d_unlockedEvents[i] && isEventUnlocked(i)) {
                    d_unlockedEvents[i] = true;
                    m_rmsEventsUnlocked |= (1 << i);
                    d_lastUnlockedEvents[uInd++] = i;
                }
            }
            wasEventsUnlocked = true;
        }

        // Only the last event remains uncompleted
        wasLastEventUnlocked = false;

        int nowComplitedEvents = unCompliteEvenetsNum();

        // Flags the moment the uncompleted count falls from two to one.
        if ((nowComplitedEvents == 1) && (unCompliteEvents == nowComplitedEvents + 1)) {
            wasLastEventUnlocked = true;
        }

    }

    /**
     * Counts events without their completed bit.
     */
    public int unCompliteEvenetsNum() {
        int nowComplitedEvents = 0;
        for (int i = 0; i < m_numEvents; i++) {
            if (!isEventComplete(i)) {
                nowComplitedEvents++;
            }
        }
        return nowComplitedEvents;
    }

    // returns null, if no tracks unlocked from last update
    public int[] getUnlockAnimationNodes() {
        return d_lastUnlockedEvents;
    }

    // clears links to unlock nodes of last update
    public void clearUnlockAnimationNodes() {
        d_lastUnlockedEvents = null;
    }

    // returns null, if not pending unlocked stuff in updating queue
    public SDKString getNextUnlockNotification() {

        // Gives one pending notification per call, highest priority first: last event, then each
        // unlocked car newest first, then new tracks; null when nothing is pending.
        TextManager tManager = m_textManager;

        // Last event unlocked
        if (wasLastEventUnlocked) {
            // Each flag is cleared as it is reported.
            wasLastEventUnlocked = false;

            m_unlockNotifyBuffer.setLength(0);
            m_unlockNotifyBuffer.append(tManager.getString(228));

            return m_unlockNotifyBuffer;
        }

        // Car unlock
        if (lastCarsUnlockedAmount > 0) {
            // Cars come off the top of the stack, newest first.
            lastCarsUnlockedAmount--;
            int carId = lastCarsUnlocked[lastCarsUnlockedAmount];
            int carNameID = getCarDescriptionStringID(carId);

            // form the resulting phrase
            SDKString tString = tManager.getString(227);
            // Template 227 gets the car's description string.
            tString = tString.replaceFirst(m_textManager.getString(carNameID));
            m_unlockNotifyBuffer.setLength(0);
            m_unlockNotifyBuffer.append(tString);

            return m_unlockNotifyBuffer;
        }

        // Tracks unlock
        if (wasEventsUnlocked) {
            // One track message covers every event unlocked since the flag was set.
            wasEventsUnlocked = false;
            m_unlockNotifyBuffer.setLength(0);
            m_unlockNotifyBuffer.append(tManager.getString(226));
            return m_unlockNotifyBuffer;
        }

        return null;
    }

    // ================================================================================================================
    // ================================================================================================================
    // DRIVER PROFILE
    // ================================================================================================================
    // ================================================================================================================

    // Driver Profile calculations
    private void updateDriverProfile() {
        // Derives the profile counts from the five most recent entries.
        int precisionCount = 0;
        int aggressionCount = 0;
        int rankCount = 0;
        int lossCount = 0;

        // Work out driver profile (as opposed to RMS profile)
        for (int i = 0; i < 5; i++) {
            int personality = s_rmsPersonalityHistory[i];
            // The high half is taken with sign extension.
            int playerBehaviour = (personality & ~0xffff) >> 16;
            int raceLine = (personality & 0xffff) >> 0;
            int rank = s_rmsRankHistory[i];

            // Ties add to neither count.
            if (playerBehaviour > raceLine) {
                aggressionCount++;
            }
            if (raceLine > playerBehaviour) {
                precisionCount++;
            }
            // A rank below zero, such as PROFILE_RANK_NONE, counts as a loss and also lowers the
            // rank sum.
            if (rank < 0) {
                lossCount++;
            }
            rankCount += rank;
        }

        m_driverProfileCountPrecision = precisionCount;
        m_driverProfileCountAggression = aggressionCount;
        m_driverProfileCountRank = rankCount;
        m_driverProfileCountLosses = lossCount;
    }

    // ================================================================================================================
    // ================================================================================================================
    // ACHIEVEMENT POPUPS
    // ================================================================================================================
    // ================================================================================================================

    private void renderTrophyPopup(Graphics graphics, int y) {
        // The trophy popup layout covers the lower half of the screen, with the popup clock as its
        // last argument.
        m_layoutManager2.drawLayout(
                graphics,
                89,
                0,
                getScreenHeight() >> 1,
                getScreenWidth(),
                getScreenHeight(),
                y);

        return;
    }

    /**
     * Draws two triangles around a centre point, stretched left by precision, right by aggression,
     * up by rank and down by losses; W and H are treated as right and bottom edges.
     */
    public void renderDriverProfileDiamond(Graphics graphics, int X, int Y, int W, int H) {
        // For X 0, W 100, Y 0, H 60 and counts 2, 3, 9 and 1: centre 51, 31, half sizes 50 and 30,
        // x0 31, x1 81, y0 31 - 18 = 13, y1 37.
        int cX = (X + W) / 2 + 1;
        int cY = (Y + H) / 2 + 1;
        int a = (W - X) / 2;
        int b = (H - Y) / 2;
        int x0 = cX - (a * m_driverProfileCountPrecision) / 5;
        int x1 = cX + (a * m_driverProfileCountAggression) / 5;
        int y0 = cY - Math.max(0, (b * m_driverProfileCountRank) / 5 / 3);
        int y1 = cY + (b * m_driverProfileCountLosses) / 5;

        // A zero count still leaves a 5-pixel arm so the shape stays visible.
        if (x0 == cX) {
            x0 -= 5;
        }
        if (x1 == cX) {
            x1 += 5;
        }
        if (y0 == cY) {
            y0 -= 5;
        }
        if (y1 == cY) {
            y1 += 5;
        }

        AnimationManager.setColor(graphics, 235);

        graphics.fillTriangle(x0, cY, cX, y0, x1, cY);
        graphics.fillTriangle(x0, cY, cX, y1, x1, cY);
    }

    public int getDriverProfileDriverLevel() {
        return rmsGetProfileTotal();
    }

    // ================================================================================================================
    // ================================================================================================================
    // LAYOUT STRING RETRIEVAL
    // ================================================================================================================
    // ================================================================================================================

    public SDKString getConfirmationText(int funcID) {
        // Maps confirmation function ids to strings; unknown ids give a new "XXX" string.
        TextManager tManager = m_textManager;
        switch (funcID) {
            case 15:
                return tManager.getString(59);
            case 16:
                return tManager.getString(58);
            case 17:
                // 17 leaves the switch and gets string 63 on both paths below.
                break;
            case 18:
                return tManager.getString(63);
            case 25:
            case 26:
            case 29:
                return tManager.getString(52);
            case 27:
            case 28:
                return tManager.getString(124);
            case 30:
                return tManager.getString(51);
            case 31:
                return tManager.getString(54);
            default:
                return new SDKString("XXX");
        }

        if (SceneMenu.purchaseIdx != 0) {
            return tManager.getString(63);
        }

        return tManager.getString(63);
    }

    public SDKString getPreraceRankLegendString(byte rank, SDKString dest) {
        // Builds the threshold text for rank 3, 2 or 1 of the current event; race types give
        // shared strings, the others write into dest.
        byte eventType = getEventType(m_currentRaceEventIndex);

        TextManager m = m_textManager;

        int medalEventParams[] = getEventParamsF(m_currentRaceEventIndex);
        switch (eventType) {
            case EVENT_TYPE_SPRINT:
            case EVENT_TYPE_CIRCUIT:
            case EVENT_TYPE_KNOCKOUT:
                // Sprint, circuit and knockout show strings 194, 195 and 196.
                if (rank == 3) {
                    dest = m.getString(194);
                } else if (rank == 2) {
                    dest = m.getString(195);
                } else if (rank == 1) {
                    dest = m.getString(196);
                }
                break;

            case EVENT_TYPE_SPEEDTRAP:
                int value = 0;

                if (rank == 3) {
                    value = getValueInDistanceUnits(medalEventParams[2]);				// Gold
                } else if (rank == 2) {
                    value = getValueInDistanceUnits(medalEventParams[1]);				// silver
                } else if (rank == 1) {
                    value = getValueInDistanceUnits(medalEventParams[0]);				// bronze
                }

                // The threshold's integer part is written from index 0 of dest, then the speed
                // unit is appended.
                intToSDKString(value >> 16, false, dest);
                dest.append(" ");
                dest.append(getLayoutString(134, dest));

                return dest;

            case EVENT_TYPE_HIGHWAY_ESCAPE:
            case EVENT_TYPE_HIGHWAY_CHASE:

                if (rank == 3) {
                    // Time thresholds are shown with two decimals.
                    timeToSDKString(eventParamTimeToMilliseconds(medalEventParams[2]), 2, dest);
                } else if (rank == 2) {
                    timeToSDKString(eventParamTimeToMilliseconds(medalEventParams[1]), 2, dest);
                } else if (rank == 1) {
                    timeToSDKString(eventParamTimeToMilliseconds(medalEventParams[0]), 2, dest);
                }
                break;

            case EVENT_TYPE_PATROL_MODE:
                int eventParams[] = getEventParamsF(getCurrentRaceEventIndex());
                int intParams[] = Cache.getInstance().acquireIntArray(1);

                if (rank == 3) {
                    intParams[0] = eventParams[2] >> 16;
                } else if (rank == 2) {
                    intParams[0] = eventParams[1] >> 16;
                } else if (rank == 1) {
                    intParams[0] = eventParams[0] >> 16;
                }

                TextManager tManager = m_textManager;
                SDKString str = tManager.getString(197);
                tManager.replace(dest, str, intParams);

                Cache.getInstance().releaseIntArray(intParams);

                break;

            default:
                dest = m.getString(24);
                break;
        }

        return dest;
    }

    public SDKString getLayoutString(int id, SDKString out) {
        TextManager tManager = m_textManager;

        switch (id) {
            // Settings - sound
            case 1:
                switch (soundState) {
                    case 0:
                        return tManager.getString(9);
                    case 1:
                        if (isSimultaneousSounds) {
                            return tManager.getString(10);
                        } else {
                            return tManager.getString(14);
                        }
                    case 2:
                        return tManager.getString(15);
                    default:
                        return tManager.getString(9);
                }
            // Settings - vibration
            case 2:
                if (isVibrationEnabled()) {
                    return tManager.getString(10);
                } else {
                    return tManager.getString(9);
                }
            // Settings - car markers
            case 3:
                if (areCarMarkersEnabled()) {
                    return tManager.getString(10);
                } else {
                    return tManager.getString(9);
                }
            case 69:
                return tManager.getString(getEventTypeDescriptionId(getEventType(m_currentRaceEventIndex)));
            case 71:
                return tManager.getString(getEnvironmentName(getTrackEnvironment()));
            case 72:
                return tManager.getString(getEventTypeNameId(getEventType(m_currentRaceEventIndex)));
            case 73:
                if (isCurrentRaceCareer()) {
                    starsToSDKString(rmsGetEventAwards(m_currentRaceEventIndex), out);
                }

                return out;
            case 75:
                return getPreraceRankLegendString((byte) 3, out);
            case 76:
                return getPreraceRankLegendString((byte) 2, out);
            case 77:
                return getPreraceRankLegendString((byte) 1, out);
            // Race time
            case 88:
                appendTimeToBuffer(m_raceTime, out);
                return out;
            // Reward for the achieved rank
            case 95:
                moneyToSDKString(getEventReward(m_currentRaceEventIndex, m_raceRank), out);
                return out;
            case 124:
                return out;
            case 132:
                return tManager.getString(getEventEnvironment(m_currentRaceEventIndex));
            case 133:
                return new SDKString("");
            case 134:  // MPH, KM/H
                if (areSpeedunitsMPH()) {
                    return tManager.getString(235);
                } else {
                    return tManager.getString(236);
                }
            // Best rank
            case 135:
                if (isEventUnlocked(m_currentRaceEventIndex)) {
                    if (rmsGetEventRank(m_currentRaceEventIndex) == 3) {
                        return tManager.getString(136);
                    }

                    if (rmsGetEventRank(m_currentRaceEventIndex) == 2) {
                        return tManager.getString(135);
                    }

                    if (rmsGetEventRank(m_currentRaceEventIndex) == 1) {
                        return tManager.getString(134);
                    }

                    return tManager.getString(6);
                }

                return out.append("");
            // Best time
            case 136:
                if (isEventUnlocked(m_currentRaceEventIndex)) {
                    appendTimeToBuffer(rmsGetTrackBestRaceTime(m_currentRaceEventIndex), out);
                } else {
                    out.append("");
                }
                return out;
            // Laps
            case 137:
                return out.append(getEventLaps(m_currentRaceEventIndex));
            // Event length
            case 138:
                out.append(MathExt.fixedToString2DP(getEventLenghtF(m_currentRaceEventIndex)));
                out.append(" ");
                if (areSpeedunitsMPH()) {
                    out.append(tManager.getString(233));
                } else {
                    out.append(tManager.getString(234));
                }
                return out;
            // Rewards per rank
            case 139:
                moneyToSDKString(getEventReward(m_currentRaceEventIndex, 1), out);
                return out;
            case 140:
                moneyToSDKString(getEventReward(m_currentRaceEventIndex, 2), out);
                return out;
            case 141:
                moneyToSDKString(getEventReward(m_currentRaceEventIndex, 3), out);
                return out;
            // Locked notice
            case 158:
                if (isEventUnlocked(m_currentRaceEventIndex)) {
                    return out.append("");
                }

                return tManager.getString(132);
            case 164:
                return tManager.getString(m_trophyPopupName);
            case 173:
                if (isEventUnlocked(m_currentRaceEventIndex)) {
                    return out.append(tManager.getString(209));
                } else {
                    return out.append("");
                }
            case 174:
                switch (getEventType(m_currentRaceEventIndex)) {
                    case EVENT_TYPE_SPRINT:
                    case EVENT_TYPE_HIGHWAY_ESCAPE:
                        if (isEventUnlocked(m_currentRaceEventIndex)) {
                            return out.append(tManager.getString(193));
                        }
                        return out.append("");
                    case EVENT_TYPE_CIRCUIT:
                    case EVENT_TYPE_KNOCKOUT:
                        return out.append(tManager.getString(38));
                    case EVENT_TYPE_SPEEDTRAP:
                    case EVENT_TYPE_HIGHWAY_CHASE:
                        if (isEventUnlocked(m_currentRaceEventIndex)) {
                            return out.append(tManager.getString(209));
                        }
                        return out.append("");
                    case EVENT_TYPE_PATROL_MODE:
                        if (isEventUnlocked(m_currentRaceEventIndex)) {
                            return out.append(tManager.getString(44));
                        }
                        return out.append("");
                }

                break;
            case 175:
                switch (getEventType(m_currentRaceEventIndex)) {
                    case EVENT_TYPE_SPRINT:
                    case EVENT_TYPE_KNOCKOUT:
                    case EVENT_TYPE_HIGHWAY_ESCAPE:
                    case EVENT_TYPE_PATROL_MODE:
                        if (isEventUnlocked(m_currentRaceEventIndex)) {
                            return out.append(tManager.getString(209));
                        }
                        return out.append("");
                    case EVENT_TYPE_CIRCUIT:
                        if (isEventUnlocked(m_currentRaceEventIndex)) {
                            return out.append(tManager.getString(193));
                        }
                        return out.append("");
                    case EVENT_TYPE_SPEEDTRAP:
                    case EVENT_TYPE_HIGHWAY_CHASE:
                        return out.append("");
                }
                break;
            case 176:
                switch (getEventType(m_currentRaceEventIndex)) {
                    case EVENT_TYPE_SPRINT:
                    case EVENT_TYPE_KNOCKOUT:
                    case EVENT_TYPE_SPEEDTRAP:
                    case EVENT_TYPE_HIGHWAY_ESCAPE:
                    case EVENT_TYPE_HIGHWAY_CHASE:
                    case EVENT_TYPE_PATROL_MODE:
                        return out.append("");
                    case EVENT_TYPE_CIRCUIT:
                        if (isEventUnlocked(m_currentRaceEventIndex)) {
                            return out.append(tManager.getString(209));
                        }
                        return out.append("");
                }
                break;
            // Best rank
            case 178:
                if (isEventUnlocked(m_currentRaceEventIndex)) {
                    if (rmsGetEventRank(m_currentRaceEventIndex) == 3) {
                        return tManager.getString(136);
                    }

                    if (rmsGetEventRank(m_currentRaceEventIndex) == 2) {
                        return tManager.getString(135);
                    }

                    if (rmsGetEventRank(m_currentRaceEventIndex) == 1) {
                        return tManager.getString(134);
                    }

                    return tManager.getString(6);
                } else {
                    return out.append("");
                }
            case 179:
                switch (getEventType(m_currentRaceEventIndex)) {
                    case EVENT_TYPE_SPRINT:
                    case EVENT_TYPE_HIGHWAY_ESCAPE:
                        if (isEventUnlocked(m_currentRaceEventIndex)) {
                            appendTimeToBuffer(rmsGetTrackBestRaceTime(m_currentRaceEventIndex), out);
                            return out;
                        }
                        return out.append("");
                    case EVENT_TYPE_CIRCUIT:
                    case EVENT_TYPE_KNOCKOUT:
                        return out.append(getEventLaps(m_currentRaceEventIndex));
                    case EVENT_TYPE_SPEEDTRAP:
                    case EVENT_TYPE_HIGHWAY_CHASE:
                        if (isEventUnlocked(m_currentRaceEventIndex)) {
                            if (rmsGetEventRank(m_currentRaceEventIndex) == 3) {
                                return tManager.getString(136);
                            }

                            if (rmsGetEventRank(m_currentRaceEventIndex) == 2) {
                                return tManager.getString(135);
                            }

                            if (rmsGetEventRank(m_currentRaceEventIndex) == 1) {
                                return tManager.getString(134);
                            }

                            return tManager.getString(6);
                        }
                        return out.append("");
                    case EVENT_TYPE_PATROL_MODE:
                        if (isEventUnlocked(m_currentRaceEventIndex)) {
                            return out.append(rmsGetTrackPatrolTickets(m_currentRaceEventIndex));
                        }
                        return out.append("");
                }
                break;
            case 180:
                switch (getEventType(m_currentRaceEventIndex)) {
                    case EVENT_TYPE_SPRINT:
                    case EVENT_TYPE_KNOCKOUT:
                    case EVENT_TYPE_HIGHWAY_ESCAPE:
                    case EVENT_TYPE_PATROL_MODE:
                        if (isEventUnlocked(m_currentRaceEventIndex)) {
                            if (rmsGetEventRank(m_currentRaceEventIndex) == 3) {
                                return tManager.getString(136);
                            }

                            if (rmsGetEventRank(m_currentRaceEventIndex) == 2) {
                                return tManager.getString(135);
                            }

                            if (rmsGetEventRank(m_currentRaceEventIndex) == 1) {
                                return tManager.getString(134);
                            }

                            return tManager.getString(6);
                        }
                        return out.append("");
                    case EVENT_TYPE_CIRCUIT:
                        if (isEventUnlocked(m_currentRaceEventIndex)) {
                            appendTimeToBuffer(rmsGetTrackBestRaceTime(m_currentRaceEventIndex), out);
                            return out;
                        }
                        return out.append("");
                    case EVENT_TYPE_SPEEDTRAP:
                    case EVENT_TYPE_HIGHWAY_CHASE:
                        return out.append("");
                }
                break;
            case 181:
                switch (getEventType(m_currentRaceEventIndex)) {
                    case EVENT_TYPE_SPRINT:
                    case EVENT_TYPE_KNOCKOUT:
                    case EVENT_TYPE_SPEEDTRAP:
                    case EVENT_TYPE_HIGHWAY_ESCAPE:
                    case EVENT_TYPE_HIGHWAY_CHASE:
                    case EVENT_TYPE_PATROL_MODE:
                        return out.append("");
                    case EVENT_TYPE_CIRCUIT:
                        if (isEventUnlocked(m_currentRaceEventIndex)) {
                            if (rmsGetEventRank(m_currentRaceEventIndex) == 3) {
                                return tManager.getString(136);
                            }

                            if (rmsGetEventRank(m_currentRaceEventIndex) == 2) {
                                return tManager.getString(135);
                            }

                            if (rmsGetEventRank(m_currentRaceEventIndex) == 1) {
                                return tManager.getString(134);
                            }

                            return tManager.getString(6);
                        }
                        return out.append("");
                }
                break;
            case 186:
                out.append("");
                return out;
            case 187:
                out.append("");
                return out;
            case 194:
                if (!SceneMenu.bonus_speed_freak) {
                    return tManager.getString(279);
                }
                return tManager.getString(280);
            case 195:
                if (!SceneMenu.bonus_mp) {
                    return tManager.getString(279);
                }
                return tManager.getString(280);
            default:
                break;
        }

        // Unhandled layout string ID
        return new SDKString("XXX");
    }

    // Returns true only once, on the first call after the flag was set
    public boolean getShowIntroductionFlow() {
        if (m_showIntroductionFlow) {
            m_showIntroductionFlow = false;
            return true;
        }

        return false;
    }

    public int getRaceMenuState() {
        return m_raceMenuState;
    }

    public void setRaceMenuState(int i) {
        m_raceMenuState = i;
    }

    // RMS debug logging hook; does nothing in this build
    private void DEBUG_RMS(String text) {
    }

    public int getEventPrice(int i) {
        return d_eventPrice[i];
    }

}
