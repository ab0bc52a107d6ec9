package game;

import com.ea.sdk.SDKString;

import constants.FlowConstants;

import generic.AnimPlayer;
import generic.BoundingRectangle;
import generic.MathExt;
import generic.generic2d.Transform;
import javax.microedition.lcdui.Image;

/**
 * In-game scene state. Values built as n<<16 or (int)(x * 65536) are 16.16 fixed point, where
 * 65536 is 1.0. Casting float products to int truncates, so 0.8f * 65536 gives 52428, not 52429.
 */
final class SceneGame extends Scene implements FlowConstants
{
	/**
	 * These scratch buffers are static and shared by every instance. A caller must not keep data
	 * in one across a call that might use the same buffer.
	 */
	private static final int[]	s_tempInt4_1 = new int[4];
	private static final int[]	s_tempInt4_2 = new int[4];
	private static final int[]	s_tempInt4_3 = new int[4];
	private static final int[]	s_tempInt4_4 = new int[4];
	private static final int[]	s_tempInt2_1 = new int[2];
	/**
	 * This transform is public and static, so code outside this class can overwrite it between any
	 * two uses.
	 */
	public static final Transform s_tempTransform = new Transform();
	
	private static final int CAMERASHAKE_MAX_RANGE = 1966;

	// Boost	
	private static final int	BOOST_GAUGE_MAX = 100<<16;
	private static final int	BOOST_DEPLETE_RATE = 1091829;
	private static final int	BOOST_RESTORE_RATE = 36044;
	/**
	 * This is one fifth of the gauge: 100<<16 / 5 = 20<<16 = 1310720.
	 */
	private static final int	BOOST_MIN_USABLE_AMOUNT = BOOST_GAUGE_MAX/5;
	public  static final int	BOOST_MAX_TIME 		 = 3<<16;
	private static final int	BOOST_FLASH_TIME 	 = 1000;
	/**
	 * Five flash periods fit in one BOOST_FLASH_TIME: 1000 / 200 = 5.
	 */
	private static final int	BOOST_FLASH_PERIOD 	 = 200;
	
	private static final int DEFAULT_LATERAL_STEER_MAX = 2<<16;
 	
	// Highway
	private final static int HWY_BATTLE_DISTANCE  = 3276800;
	
	private static final int HUD_ROLLON_SPEED 			= 70<<16;
	private static final int HUD_ROLLON_FAST_SPEED 		= 230<<16;
	private static final int MINIMAP_ROLLON_SPEED 		= 30<<16;
	private static final int MINIMAP_ROLLON_FAST_SPEED 	= 120<<16;
	
	/**
	 * This evaluates to 36. It is not final, like the HUD fields below it.
	 */
	private static int  HUD_STARTLIGHTS_POSITION_Y		= 45 - 9; 	
	
	/**
	 * These layout fields are not final, so code may reassign them. Fields with no initializer
	 * start at 0 until they are set.
	 */
	private static int  HUD_NEEDLE_POSITION_X 			= 0 ;
		    
	private static int  HUD_NEEDLE_POSITION_Y 			= 0; 
	private static int  HUD_NEEDLE_LENGTH_F 			= 14<<16;  
	private static int  HUD_NEEDLE_MIN_ANGLE_F 			= 77208; 
	private static int  HUD_NEEDLE_TOTAL_ANGLE_F 		= 257359;
	
	// Needle Speed
	private static int  HUD_NEEDLESPEED_POSITION_X 		= 0 ; 
	private static int  HUD_NEEDLESPEED_POSITION_Y 		= 0; 
	private static int  HUD_NEEDLESPEED_LENGTH_F 		= 20<<16; 
	private static int  HUD_NEEDLESPEED_MIN_ANGLE_F 	= 154416; 
	private static int  HUD_NEEDLESPEED_TOTAL_ANGLE_F 	= 360303;
	
	private static int	HUD_SPEED_POSITION_X			= 0 ;
	private static int	HUD_SPEED_POSITION_Y			= 0 ;
	
	private static int  TRACK_VIEWPORT_HEIGHT			; 
	private static int	HUD_LAPTIME_POSITION_Y			= 50;
	
	private static int	HUD_UPPER_HORIZ_LINE_POSITION_Y	;
	private static int	HUD_MAP_LINE_POSITION_Y			= 0 ;
	private static int	HUD_MAP_LINE_LEFT_POSITION_X	;
	private static int	HUD_MAP_LINE_RIGHT_POSITION_X	;
	
	private static int	HUD_PURSUIT_BAR_ANIM_FRAMES     = 11;
	private static int HUD_PURSUIT_LEVEL_ICON_WIDTH     = 14;
    private static int HUD_PURSUIT_LEVEL_ICON_MARGIN   = 2; 
		
	private static final int SOFTKEY_BAR_HEIGHT = 16 ;
	
	private static final int MAX_DRIFT_ROTATION 		 = 51472;
  	private static final int MAX_DRIFT_ROTATION_SPEED 	 = 200;
 	private static final int DRIFT_RECENTRE_ROTATION_SPEED = 80;  	
  	
    public static final int LATERAL_DRIFT_FADE_RATE      = 14745;
    public static final int LATERAL_DRIFT_ACCUMULATE_RATE= 49152;
    /**
     * The float product truncates to 52428.
     */
    public static final int LATERAL_DRIFT_STEER_MULT     = (int)(0.8f * 65536);
    public static final int SPEED_DOWNSHIFT              = 12;
  	
  
	/**
	 * Both minimum ranges truncate to 58982. NOCOLLISION_BEHIND_DIST below is 3<<16 = 196608.
	 */
	private final static int COLLISION_MINRANGE_X = (int)(0.9f * 65536);
	private final static int COLLISION_MINRANGE_Z = (int)(0.9f * 65536);
	public final static int NOCOLLISION_BEHIND_DIST = (int)(3.0f*65536);
	
	/**
	 * This truncates to 45875.
	 */
	private static final int COLLISION_STEER_FACTOR = (int)(0.7f*65536);
	
	private static final int FIRST_EVENT_ID_WITH_SPIKES = 7;
	
	/**
	 * Every mask except the two single-bit ones sets two bits. A test of (keys & mask) != 0 fires
	 * on either bit, while == mask would need both.
	 */
	static final int KEY_SPEEDBREAKER    = (1<<5)  | (1<<12);
	static final int KEY_BRAKE           = (1<<8)  | (1<<14);
	static final int KEY_BOOST           = (1<<2)  | (1<<13);
	static final int KEY_STEER_LEFT      = (1<<4)  | (1<<15);
	static final int KEY_STEER_RIGHT     = (1<<6)  | (1<<16);
	static final int KEY_USE_ROADBLOCK	 = (1<<1);
	static final int KEY_USE_SPIKES		 = (1<<3);
	
	private int		m_timeCumulated;
	
	private int		m_timeSinceLastCollision;
	private boolean	m_driftBoosting;
	private int   	m_prevSpeed;
		
	public static final int PLAYER_COP_CAR_2D	= 0;
	
	public static final int VIEW_DISTANCE_F  				  = (int)(10.0f * 65536);
	/**
	 * Computed once at class load, after VIEW_DISTANCE_F, which is a compile-time constant.
	 */
	private static final int VIEW_DISTANCE_INVF = MathExt.divF(1<<16, VIEW_DISTANCE_F);

	public  static final int TRACK_WIDTH_MULTIPLIER_F = (int)(0.80f * 65536);
	
	private static short[]  TRACK1_WIDTHS;
	
	private static short[] 	TRACK1_OFFSETS;
	
	private static short[]  TRACK2_WIDTHS;
	
	private static short[] 	TRACK2_OFFSETS;
	
	private final static int VIEW_OPPONENT_CAR_LOD1 = 394723;
	private final static int VIEW_OPPONENT_CAR_LOD2 = 274006;
	private final static int VIEW_OPPONENT_CAR_LOD3 = 202309;
	private final static int VIEW_OPPONENT_CAR_LOD4 = 153288;
	private final static int VIEW_OPPONENT_CAR_LOD5 = 116523;
	private final static int VIEW_OPPONENT_CAR_LOD6 = 86966;
	/**
	 * The thresholds fall from LOD1 to LOD7, from 394723 down to 61800. All of them are below
	 * VIEW_DISTANCE_F, which is 655360.
	 */
	private final static int VIEW_OPPONENT_CAR_LOD7 = (int)(0.943f * 65536);
	
	private final static int VIEW_OBJECT_LOD1  = 537591;
	private final static int VIEW_OBJECT_LOD2  = (int)(7.0f * 65536);
	private final static int VIEW_OBJECT_LOD3  = (int)(6.0f * 65536);
	private final static int VIEW_OBJECT_LOD4  = (int)(5.0f * 65536);
	private final static int VIEW_OBJECT_LOD5  = (int)(4.0f * 65536);
	private final static int VIEW_OBJECT_LOD6  = (int)(3.0f * 65536);
	/**
	 * The object thresholds fall from 537591 to 1<<16.
	 */
	private final static int VIEW_OBJECT_LOD7  = (int)(1.0f * 65536);
	
	private final static int MAX_VISIBLE_CAR_DISTANCE = (int)(VIEW_DISTANCE_F);
 	
	private final static int CAMERA_DIST 		= 52428;
	/**
	 * This is a plain integer, not 16.16: 256 / 1.95 truncates to 131.
	 */
	private final static int ROAD_FACTOR 		= (int)(256.0f/1.95f);	// factor to determine focal length from the FOV of the camera
	/**
	 * 4194304 is 64<<16. This constant and SCALE_ROAD_HEIGHT_F are computed at class load.
	 */
	private static final int CAMERA_PERSP_INVF	= MathExt.divF(1<<16, MathExt.mulF(ROAD_FACTOR, 4194304));
		
	private static final int	SCALE_ROAD_HEIGHT_F		= MathExt.divF(4194304, VIEW_DISTANCE_F);
	/**
	 * These have no initializer, so they stay 0 until assigned.
	 */
	private static int 			SCALE_HORIZON_F;
	private static int 			SCALE_INV_ROAD_F;
	
	private final static int ROAD_BEND_SHIFT_DOWN	 	= 4;					// Scale curve down so not so curvy
	
	// Height's of road
	private final static int SLOPE_ARRAY_ENTRIES_MAX    = 16;
	private final static int INTERP_LENGTH 	  			= (int)(5*65536); 			    // Size of sections to equally divide road into to get pseudo spline curve
	
	public static final int CAR_COLLISION_SPARK_OFFSET_FRONT_Y 	= -12;
	public static final int CAR_COLLISION_SPARK_OFFSET_BACK_Y 	= -12;

    public static final int INDICATOR_OFFSET = 3;
    
	// World sprites culling distance
	public static final int MAX_VISIBLE_HEALTH_DISTANCE = 602932;
	
	public static final int MAX_VISIBLE_MARKER_DISTANCE_A = 602932;
	/**
	 * Half of distance A, which gives 301466.
	 */
	public static final int MAX_VISIBLE_MARKER_DISTANCE_B = MAX_VISIBLE_MARKER_DISTANCE_A/2;
	
	
	/**
	 * Each of these animation tables holds nine IDs. Keep the counts equal wherever the tables are
	 * indexed by the same value.
	 */
	private static final short[] CAR_SPEEDLINES_ANIM_IDS  = { 221,220,219,218,216,222,223,224,225};
	private static final short[] CAR_NITRO_ANIM_IDS       = { 165,158,151,144,200,172,179,186,193};
	private static final short[] CAR_NITRO_ZONDA_ANIM_IDS = { 171,164,157,150,206,178,185,192,199};
	private static final short[] CAR_NITRO_KOENIGSEGG_ANIM_IDS  = { 168,161,154,147,203,175,182,189,196};
	private static final short[] CAR_NITRO_PORSCHE_ANIM_IDS  = { 170,163,156,149,205,177,184,191,198};
	private static final short[] CAR_NITRO_AUDI_R8_ANIM_IDS  = { 166,159,152,145,201,173,180,187,194};
	private static final short[] CAR_NITRO_GALLARDO_ANIM_IDS  = { 167,160,153,146,202,174,181,188,195};
	private static final short[] CAR_NITRO_MERCEDES_ANIM_IDS  = { 169,162,155,148,204,176,183,190,197};
	
	private static final short[] CAR_SMOKE_ANIM_IDS       = { 137,136,135,134,142,138,139,140,141};
	private static final short[] CAR_DUST_ANIM_IDS        = { 210,209,208,207,215,211,212,213,214};

	/**
	 * Every value from 70 to 77 fits in a byte, so the (byte) casts leave the IDs unchanged.
	 */
	private static final short[] COP_LIGHT_ANIM_IDS       = { (byte)77,(byte)76,(byte)75,(byte)74,(byte)73,(byte)72,(byte)71,(byte)70};

    /**
     * Three rows of six 24-bit RGB colours each.
     */
    private static final int[][] SKYGRADIENTS = {
        {0x759FF4, 0x6B9CF1, 0x5D97EE, 0x5994EC, 0x578FE3, 0x5388D7},
        {0x6D9CE8, 0x6695E0, 0x6590E0, 0x5986DA, 0x497AD5, 0x3A6CC9},
        {0xEFA789, 0xE59E87, 0xD69587, 0xC48B87, 0xAE8288, 0xA07E86}
    };
 
	private int m_introDurationF;
	
	private static final int BOOST_SHAKE_SCALING_2D = 13;    
	private static final int COLLISION_SHAKE_SCALING_2D = 13; 	
	     		   			
	private int m_playerImpactSparkX = 0;
	private int m_playerImpactSparkY = 0;
		
	private Image m_imgTrackPacked;
	
	/**
	 * Field offsets within one off-road block record. PRIM_OFFROAD_RECORD_COUNT is the stride, so
	 * block i uses indices i*3 to i*3+2. Up to PRIM_OFFROAD_MAX_BLOCKS blocks need 48 ints.
	 */
	private static final int PRIM_OFFROAD_COLOUR		= 0;
	private static final int PRIM_OFFROAD_STARTY		= 1;
	private static final int PRIM_OFFROAD_HEIGHT		= 2;
	private static final int PRIM_OFFROAD_RECORD_COUNT	= 3;
	private static final int PRIM_OFFROAD_MAX_BLOCKS	= 16;
	private int[] m_primitiveOffroadBlocks;
	private int m_primitiveOffroadBlocksCount;
	private int m_primitiveOffroadBlockHeight;
	private int m_grassColourDark;
	private int m_grassColourLight;
	private int m_grassColourLast;
	
	// Height's of road
	private int[] m_slopeArrayDistanceF;		// Position of start of array entry
	private int[] m_slopeArraySlopeF;
	
	private int[] m_slopeSourceHeights;
	private int[] m_slopeDestYs;
	
	private int m_numSlopeSections;
	private int m_playerCarSlopeCurr;
	
	//Spline bending left or right and different sizes of track
	private int[] m_trackBendOffsets;
	private int   m_currBendFactor;
	 	
	private int[] m_trackSectionSlope;
	private short[] m_trackSectionScenery;
	private int[] m_splineSectionIndex;
	private int   m_currentStaticObjIndex;
	private int[] m_trackNodeSlope;
	
	/**
	 * -1 matches no array index, so the first comparison against a real section always differs.
	 */
	private int m_prevStartSection = -1;
	private int m_prevEndSection = -1;
	
	private Image m_imgSkyline;
	private int m_renderCityOffsetXF = 0;
	
	// Drawing Cars Furthest->Nearest
	private int m_firstCarRenderIndex = 0;
	private int m_currCarRenderIndex = 0;
	private int m_currStaticObjRenderIndex = 0;
	private int m_firstStaticObjRenderIndex = 0;
	
	private int[] m_perspectiveRangesF = null;
	
	private AnimPlayer 	m_playerCarAnimPlayer;	// Current player car	
	  	
  	private short[] 	m_carAnimIDs;
  	private short[] 	m_carBrakeLightsAnimIDs;
  	
  	private int m_playerCarAnimId;
	private int m_carAngleLimit01F;
	private int m_carAngleLimit02F;
	private int m_carAngleLimit03F;
	private int m_carAngleLimit04F;
	
	private int m_raceIntroTotalTime;
	private int m_raceOutroTotalTime;
	
	private int m_raceIntroCameraOffsetF;
	
	//Collision updates
	private int m_viewPosF = 0;
	private int m_viewNode = 0;
	
	private boolean m_playerBumpedFront = false;
	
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
		
	//2D rendering viewport info
	private static int	VIEWPORT_LEFT ;	
	private static int	VIEWPORT_TOP ;
	private static int	VIEWPORT_WIDTH ;
	private static int	VIEWPORT_HEIGHT ;
	
	private static int	VIEWPORT_CENTRE_X ;
	
	private static final short WRAPWIDTH_CONFIRM			= 145;
	private static final short WRAPWIDTH_EVENT_DESCRIPTION	= 145;
	
	// Tutorial 
	private static final byte TUTORIAL_STATE_NONE 				= 0;
	private static final byte TUTORIAL_STATE_ACCELERATION 		= 1;
	private static final byte TUTORIAL_STATE_ACCELERATION_POST 	= 2;
	private static final byte TUTORIAL_STATE_BRAKE 				= 3;
	private static final byte TUTORIAL_STATE_BRAKE_POST 		= 4;
	private static final byte TUTORIAL_STATE_STEERING 			= 5;
	private static final byte TUTORIAL_STATE_STEERING_POST 		= 6;
	private static final byte TUTORIAL_STATE_TRAFFIC 			= 7;
	private static final byte TUTORIAL_STATE_TRAFFIC_POST		= 8;	
	private static final byte TUTORIAL_STATE_SPEEDBREAKER 		= 9;
	private static final byte TUTORIAL_STATE_SPEEDBREAKER_POST	= 10;
	private static final byte TUTORIAL_STATE_NITRO 				= 11;	
	private static final byte TUTORIAL_STATE_NITRO_POST			= 12;
	private static final byte TUTORIAL_STATE_NITRO_GAIN 		= 13;	
	private static final byte TUTORIAL_STATE_NITRO_GAIN_POST	= 14;
	
	private static final byte TUTORIAL_STATE_PURSUIT			 = 15;
	private static final byte TUTORIAL_STATE_PURSUIT_POST		 = 16;
	private static final byte TUTORIAL_STATE_PURSUIT2			 = 17;
	private static final byte TUTORIAL_STATE_PURSUIT2_POST		 = 18;
	private static final byte TUTORIAL_STATE_PURSUIT_LOSE		 = 19;
	private static final byte TUTORIAL_STATE_PURSUIT_LOSE_POST	 = 20;
	private static final byte TUTORIAL_STATE_ROADBLOCKS			 = 21;
	private static final byte TUTORIAL_STATE_ROADBLOCKS_POST	 = 22;
	
	private static final byte TUTORIAL_STATE_COP_TIME			 = 23;	
	private static final byte TUTORIAL_STATE_COP_INTRO 		  	 = 24;
	private static final byte TUTORIAL_STATE_COP_INTRO_POST	 	 = 25;
	private static final byte TUTORIAL_STATE_COP_SAFETY		 	 = 26;
	private static final byte TUTORIAL_STATE_COP_SAFETY_POST	 = 27;
	private static final byte TUTORIAL_STATE_COP_PURSUIT		 = 28;
	private static final byte TUTORIAL_STATE_COP_PURSUIT_POST	 = 29;
	private static final byte TUTORIAL_STATE_COP_RAM			 = 30;
	private static final byte TUTORIAL_STATE_COP_RAM_POST		 = 31;	
	private static final byte TUTORIAL_STATE_COP_ROADBLOCK		 = 32;
	private static final byte TUTORIAL_STATE_COP_ROADBLOCK_POST	 = 33;
	private static final byte TUTORIAL_STATE_COP_SPIKES		     = 34;
	private static final byte TUTORIAL_STATE_COP_SPIKES_POST	 = 35;
	private static final byte TUTORIAL_STATE_COP_BUST		     = 36;
	private static final byte TUTORIAL_STATE_COP_BUST_POST		 = 37;
	private static final byte TUTORIAL_STATE_COP_END		     = 38;	

	private int			m_tutorialState;
	private boolean		m_tutorialBoostUsed;
	private static final int TUTORIAL_COP_DIST_FOR_NOTIFICATION = (int)(9.0f * 65536);
	private TrackObject m_tutorialCop;				// Current cop to control for the tutorial
	private TrackObject m_tutorialCriminal;			// The current criminal we are pursuing
	
	private TrackObject m_lastBlockade;				// Last carBlockade object created or null
	
	/**
	 * Equal to 10<<16. The accuracy below is 5<<16.
	 */
	private static final int TUTORIAL_FINISH_OVERSHOOT = 655360;
	private static final int TUTORIAL_FINISH_ACCURACY   = 327680; 
	private int			m_tutorialFinishPos;

	private static final int TUTORIAL_BOOST_GAIN_REQUIRED= (int)(12.0f*65536);
	private int			m_tutorialBoostToGain;

	private static final int TUTORIAL_RAMMING_PURSUIT_REQUIRED= (int)(20.0f*65536);
	
	private int			m_tutorialStage;								// Some tutorials take several attempts
	/**
	 * These blank finals must be assigned exactly once in every constructor.
	 */
	private final int  TUTORIAL_RACER_STAGE_COUNT;						// Number of tries for each tutorial	
	private final int  TUTORIAL_COP_STAGE_COUNT;
	
	//Has the tutorial for this event been played
	private boolean m_eventTutorialShown;
	
	public static final int	DAYTIME_DAY		= 0;
	public static final int	DAYTIME_NIGHT	= 1;		

	private int m_event;
	private int	m_eventType;			// Event type enum	
	
	private byte   m_numTrackSections;			// Number of sections in the current track
	private byte   m_trackFlags;
	
	private int		m_trackStartLineDistF;		// Curve position where start line occurs  
	private int		m_trackStartLineSection;	// Track section index of the start line	
	
	private int		m_trackFinishLineDistF;		// Curve position where finish line occurs  
	private int		m_trackFinishLineSection;	// Track section index of the finish line	
	
	
	//Speed camera values	
	private static final int SPEED_CAMERA_TIMER_NUMERATOR		=	200;
	/**
	 * Equal to 2<<16 = 131072. The notify distance is 10<<16, and the cool-wording distance is
	 * twice that, 1310720.
	 */
	private static final int SPEED_CAMERA_TRIGER_DIST	      	= 	655360/5;
	private static final int SPEED_CAMERA_NOTIFY_DIST			= 655360;
	private static final int SPEED_CAMERA_COOL_WORDING_DIST	   = SPEED_CAMERA_NOTIFY_DIST*2;
	private int[]			m_speedCameraIndexes;
	private int[]			m_speedCameraSpeeds;
	private int[]			m_speedCameraSpeedsTrackOrder;
	private int				m_speedCamerasPassed;
	private int				m_speedCameraFlashTimer;
	
	//Directions 
	private int	m_playerCarMovementDirF; 
	private int	m_playerCarFacingDirF;
	private int	m_cameraTraceObjectMovementDirF;
	
	/**
	 * Indices into four-int bounding-box arrays such as m_carCollisionBB1 and m_carCollisionBB2.
	 */
	private final static byte BBOX_LEFT					  =  0;
	private final static byte BBOX_BACK					  =  1;
	private final static byte BBOX_RIGHT				  =  2;
	private final static byte BBOX_FRONT				  =  3;
    	
	private int[] m_carCollisionBB1;
	private int[] m_carCollisionBB2;
		
	//Shaking variables.
	private int[] m_cameraShakeOffset;
		
	private TrackObject m_cameraTraceObject;
	private TrackObject	m_playerCar;
	
	private TrackObject[] m_trackObjects;
	
	/**
	 * Column indices within one row of m_staticTrackObjects. TRACK_OBJ_NUMVARS, which is 10, is
	 * the row length, so a new column must go before it and raise it by one.
	 */
	private static final byte TRACK_OBJ_ANIMID			 = 0;
	private static final byte TRACK_OBJ_ONLYPRIMITIVES	 = 1;
	private static final byte TRACK_OBJ_SPLINEPOS		 = 2;
	private static final byte TRACK_OBJ_LATERALPOS		 = 3;
	private static final byte TRACK_OBJ_RENDERSRCY		 = 4;
	private static final byte TRACK_OBJ_RENDERCLIPY		 = 5;
	private static final byte TRACK_OBJ_RENDERDISTF		 = 6;
	private static final byte TRACK_OBJ_RENDERPOSX		 = 7;
	private static final byte TRACK_OBJ_RENDERPOSY		 = 8;
	private static final byte TRACK_OBJ_TRACKSECTION	 = 9;	
	private static final byte TRACK_OBJ_NUMVARS		     = 10;
		
	private int[][] m_staticTrackObjects;
														
	private TrackObject[] m_carsTrackOrder;
	private TrackObject[] m_carsRaceOrder;
	
	private TrackObject m_copAhead;
	private TrackObject m_copBehind;	
	private TrackObject m_racerAhead;
	private TrackObject m_racerBehind;
	
	private int			m_playerLeadDistance;
	
	private int		m_boostGaugeLevelF;
	private boolean	m_playerIsBoosting;

	private int		m_posBeforeBoost;
	private int		m_boostFlashTime;

	private int		m_bestLapTime;

	private byte	m_raceMaxLaps;				
	
	private int		m_biggestDriftScore;
	
	private static final int LAP_DISPLAY_TIME			= 2500;
	private static final int LAP_DISPLAY_TIME_FIN			=2000;

	private int 		m_lapDisplayTime;			// Time to show lap counter
	private int			m_lastLapTime;
	
	private boolean 	m_cleanRace;
	private boolean 	m_cleanOvertake;
	private int			m_playerTimeInLead;
	
	//Profiles
	private int m_profileAggression;
	private int m_profilePrecision;
	private int m_profileAggressionMultiplier;
	private int m_profileAggressionMultiplierTime;
	private TrackObject m_profileAggressionOpponent;
	
	private final static int PROFILE_AGGRESSION_MULTIPLIER_TIMEOUT = 5000;
		
	// Track definition	
	private NonUniformSpline m_trackRailSpline;
	private BoundingRectangle[] m_trackBoundingBoxes;
	private int[] m_objectRefXs;
	private int[] m_objectRefZs;
	private short[] m_objectRefSections;
	private byte[]  m_objectRefTypes;								
	private boolean[]   m_objectRefSpawned;
		
	//Boost and hi-speed
	private static final int HISPEED_STYLEPOINTS = 20;
	
	private int		m_takeoutTimer;
		
	/**
	 * Equal to 35<<16 = 2293760.
	 */
	private static final int MIN_AVG_SPEED_BONUS = 70<<13;
	
	private int m_playerCarSteeringAngleF;	
	private int m_playerCarSteeringOffsetF;
	private int m_playerCarDriftingAngleCurrentF;
	
	private int m_playerCarTyresF;
	private int m_playerCarTyresInvF;	
	
	// Steering	
	private int m_playerCarSteeringIncF;
	private int m_playerCarSteeringMaxF;
	private int m_playerCarSteeringRecentreIncF;
	private int m_playerCarSteeringPowerF;
	private final static int STEERING_POWER_INC = (int)(1.0f * 65536);
	private int[]   m_playerCarLowRevSpeedsF;
	private int[]   m_playerCarRevDivsF;
	
	private int m_playerCarLateralDriftF;
	
	private int m_steeringFlags;
	/**
	 * These are distinct bits, so m_steeringFlags can hold left and right at the same time.
	 */
	public static final int STEERING_LEFT  = 1;
	public static final int STEERING_RIGHT = 2;		
	
	private int[] m_tempFirepoint;
						 
	private short[] 	m_loadingStatLabels;
	private SDKString[]	m_loadingStatValues;
	
	private int	  m_driftScoreThisRace;
	
	private static int[][] s_tempInt4x4 = new int[4][4];

	private static final int MAX_PURSUERS = 4;
	private int m_pursuerCount;	
	
	private short m_copCrashCounter;
	
	public static final int PURSUIT_BUSTED_LEVEL		= 100<<16;
	public static final int PURSUIT_MAX_TUTORIAL_LEVEL	= 90<<16;
	public static final int PURSUIT_ALARM_LEVEL	 		= 75<<16;
	/**
	 * Unary minus binds before the shift, so this is (-100)<<16 = -6553600, the negative of
	 * PURSUIT_BUSTED_LEVEL. PURSUIT_MINIMUM_LEVEL below lies above it at -90<<16.
	 */
	public static final int PURSUIT_GO_AWAY_LEVEL		= -100<<16;
	
	private static final int PURSUIT_MINIMUM_LEVEL		= -90<<16;
	private static final int PURSUIT_PLAYER_RISE_SPEED	= 6<<16;
	private static final int PURSUIT_CRIMINAL_RISE_SPEED = 20<<16;
	private static final int PATROL_CRIMINAL_RISE_SPEED  = 35<<16;
	public static final int PATROL_HIT_RISE	= 40<<16;
	public static final int PURSUIT_HIT_RISE = 18<<16;
	private static final int PURSUIT_SIDE_HIT_RISE = 35<<16;
	private static final int PURSUIT_HIT_COOLDOWN_TIME = 500;
	public static final int PURSUIT_CRIMINAL_CONTACT_DISTANCE = 4<<16;
	public static final int PURSUIT_CRIMINAL_FAR_DISTANCE	  = 10<<16;
	
	/**
	 * Patrol contact reuses the pursuit far distance, 10<<16. Patrol far is twice that, 20<<16.
	 */
	public static final int PATROL_CRIMINAL_CONTACT_DISTANCE = PURSUIT_CRIMINAL_FAR_DISTANCE;
	public static final int PATROL_CRIMINAL_FAR_DISTANCE 	 = PURSUIT_CRIMINAL_FAR_DISTANCE*2;	
}
