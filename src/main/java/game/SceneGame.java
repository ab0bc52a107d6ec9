package game;

import com.ea.sdk.SDKString;

import constants.FlowConstants;
import constants.ResourceConstants;
import constants.TrackSectionConstants;

import generic.AnimPlayer;
import generic.AnimationManager;
import generic.BoundingRectangle;
import generic.Cache;
import generic.FlowManager;
import generic.LayoutManager2;
import generic.MathExt;
import generic.ResourceManager;
import generic.TextManager;
import generic.generic2d.Transform;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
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
	
	/**
	 * Compared against 500 for trophies and pursuit rises. It resets only when a non-cop player
	 * hits a cop car.
	 */
	private int		m_timeSinceLastCollision;
	// When the player is in Drift Mode, this will be true if he
	// is in a drift "boost".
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
		
	/**
	 * 64 screen rows for the 10 units of track that calcBendFactor and fillSlopeArray look ahead,
	 * about 6.4 rows per unit.
	 */
	private static final int	SCALE_ROAD_HEIGHT_F		= MathExt.divF(4194304, VIEW_DISTANCE_F);
	/**
	 * These have no initializer, so they stay 0 until assigned.
	 */
	// fixed point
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
    // Sky gradient colours per track environment, from the horizon upwards
    private static final int[][] SKYGRADIENTS = {
        {0x759FF4, 0x6B9CF1, 0x5D97EE, 0x5994EC, 0x578FE3, 0x5388D7},
        {0x6D9CE8, 0x6695E0, 0x6590E0, 0x5986DA, 0x497AD5, 0x3A6CC9},
        {0xEFA789, 0xE59E87, 0xD69587, 0xC48B87, 0xAE8288, 0xA07E86}
    };
 
	// Duration of the race intro
	private int m_introDurationF;
	
	private static final int BOOST_SHAKE_SCALING_2D = 13;    
	private static final int COLLISION_SHAKE_SCALING_2D = 13; 	
	     		   			
	// player front/rear crash spark
	private int m_playerImpactSparkX = 0;
	private int m_playerImpactSparkY = 0;
		
	// The packed track image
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
	//primitive blocks used to draw off-road route
	// Offroad colour blocks, three ints each: colour, screen Y, height
	private int[] m_primitiveOffroadBlocks;
	private int m_primitiveOffroadBlocksCount;
	private int m_primitiveOffroadBlockHeight;
	private int m_grassColourDark;
	private int m_grassColourLight;
	private int m_grassColourLast;
	
	// Height's of road
	private int[] m_slopeArrayDistanceF;		// Position of start of array entry
	private int[] m_slopeArraySlopeF;
	
	// The heights of the vertical slices of the sections that make up the track
	private int[] m_slopeSourceHeights;
	// The starting y position relative to the bottom of the screen for each slope section
	private int[] m_slopeDestYs;
	
	// The number of sections making up the slope
	private int m_numSlopeSections;
	// Current player car slope
	private int m_playerCarSlopeCurr;
	
	//Spline bending left or right and different sizes of track
	// Offset of the edge of the track per vertical slice
	private int[] m_trackBendOffsets;
	private int   m_currBendFactor;
	 	
	private int[] m_trackSectionSlope;
	// keeps a record of what static objects (scenery)
	// can appear on each track section
	private short[] m_trackSectionScenery;
	private int[] m_splineSectionIndex;
	// keeps a record of the total number of active static scenery objects,
	// *not* the next one to be allocated.
	private int   m_currentStaticObjIndex;
	private int[] m_trackNodeSlope;
	
	/**
	 * -1 matches no array index, so the first comparison against a real section always differs.
	 */
	// these are to record what section of
	// track is being rendered
	private int m_prevStartSection = -1;
	private int m_prevEndSection = -1;
	
	private Image m_imgSkyline;
	private int m_renderCityOffsetXF = 0;
	
	// Drawing Cars Furthest->Nearest
	private int m_firstCarRenderIndex = 0;
	private int m_currCarRenderIndex = 0;
	// index used for looping over all static objects in
	// renderStaticObjs()
	private int m_currStaticObjRenderIndex = 0;
	private int m_firstStaticObjRenderIndex = 0;
	
	// used to lookup when object rendering should terminate
	private int[] m_perspectiveRangesF = null;
	
	private AnimPlayer 	m_playerCarAnimPlayer;	// Current player car	
	  	
  	private short[] 	m_carAnimIDs;
  	private short[] 	m_carBrakeLightsAnimIDs;
  	
  	private int m_playerCarAnimId;
	private int m_carAngleLimit01F;
	private int m_carAngleLimit02F;
	private int m_carAngleLimit03F;
	private int m_carAngleLimit04F;
	
	// Time spent in the race intro so far
	private int m_raceIntroTotalTime;
	private int m_raceOutroTotalTime;
	
	private int m_raceIntroCameraOffsetF;
	
	//Collision updates
	// where is the camera along the spline
	// Camera position along the track
	private int m_viewPosF = 0;
	private int m_viewNode = 0;
	
	// collision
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
	// Viewport coords of the screen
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

	// Tutorial stuff
	private int			m_tutorialState;
	private boolean		m_tutorialBoostUsed;
	private static final int TUTORIAL_COP_DIST_FOR_NOTIFICATION = (int)(9.0f * 65536);
	private TrackObject m_tutorialCop;				// Current cop to control for the tutorial
	private TrackObject m_tutorialCriminal;			// The current criminal we are pursuing
	
	// last blockade object; cleared when it is destroyed
	private TrackObject m_lastBlockade;				// Last carBlockade object created or null
	
	/**
	 * Equal to 10<<16. The accuracy below is 5<<16.
	 */
	private static final int TUTORIAL_FINISH_OVERSHOOT = 655360;
	private static final int TUTORIAL_FINISH_ACCURACY   = 327680; 
	private int			m_tutorialFinishPos;

	private static final int TUTORIAL_BOOST_GAIN_REQUIRED= (int)(12.0f*65536);
	// For tutorial(s): the amount of boost expected from the next event
	private int			m_tutorialBoostToGain;

	private static final int TUTORIAL_RAMMING_PURSUIT_REQUIRED= (int)(20.0f*65536);
	
	private int			m_tutorialStage;								// Some tutorials take several attempts
	private final int  TUTORIAL_RACER_STAGE_COUNT = 8;						// Number of tries for each tutorial	
	private final int  TUTORIAL_COP_STAGE_COUNT = 5;
	
	//Has the tutorial for this event been played
	private boolean m_eventTutorialShown;
	
	public static final int	DAYTIME_DAY		= 0;
	public static final int	DAYTIME_NIGHT	= 1;		

	private int m_event;
	private int	m_eventType;			// Event type enum	
	
	private byte   m_numTrackSections;			// Number of sections in the current track
	private byte   m_trackFlags;
	
	// positioning of starline and finshline
	private int		m_trackStartLineDistF;		// Curve position where start line occurs  
	private int		m_trackStartLineSection;	// Track section index of the start line	
	
	// m_trackFinishLineDist in fixed point format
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
	// array containing speed camera indexes and speeds
	// length of array = number of cameras on track
	private int[]			m_speedCameraIndexes;
	private int[]			m_speedCameraSpeeds;
	private int[]			m_speedCameraSpeedsTrackOrder;
	private int				m_speedCamerasPassed;
	private int				m_speedCameraFlashTimer = 0;
	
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
    	
	private int[] m_carCollisionBB1 = new int[4];
	private int[] m_carCollisionBB2 = new int[4];
		
	//Shaking variables.
	private int[] m_cameraShakeOffset = new int[]{0, 0, 0};
		
	private TrackObject m_cameraTraceObject;
	// reference in to m_trackObjects[] of the car controlled
	// by the player
	private TrackObject	m_playerCar;
	
	// base storage for all dynamic track objects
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
		
	// base storage for all static track objects. The second array
	// is for a collection of variables about the object.
	private int[][] m_staticTrackObjects;
														
	// mirrored arrays storing trackObject references,
	//used for race positioning calculations.
	private TrackObject[] m_carsTrackOrder;
	// *ONLY* for racing cars
	private TrackObject[] m_carsRaceOrder;
	
	// nearest cop ahead of / behind the player
	private TrackObject m_copAhead;
	private TrackObject m_copBehind;	
	// nearest racer ahead of / behind the player
	private TrackObject m_racerAhead;
	private TrackObject m_racerBehind;
	
	private int			m_playerLeadDistance;
	
	private int		m_boostGaugeLevelF;
	private boolean	m_playerIsBoosting;

	private int		m_posBeforeBoost;
	private int		m_boostFlashTime;

	private int		m_bestLapTime;

	// laps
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
	// Increased when the aggression opponent changes in quick succession
	private int m_profileAggressionMultiplier;
	// Time left before the multiplier resets
	private int m_profileAggressionMultiplierTime;
	// Last opponent that counted towards the multiplier
	private TrackObject m_profileAggressionOpponent;
	
	private final static int PROFILE_AGGRESSION_MULTIPLIER_TIMEOUT = 5000;
		
	// Track definition	
	// actual track data
	private NonUniformSpline m_trackRailSpline;
	private BoundingRectangle[] m_trackBoundingBoxes;
	// these are being used to keep info about active objects.
	// this is needed because an object can change it's state (E.g. cop type),
	// and so we need to know the spawning data at statup.
	private int[] m_objectRefXs;
	// position of zones in terms of distance along track
	private int[] m_objectRefZs;
	private short[] m_objectRefSections;
	private byte[]  m_objectRefTypes;								
	// keeps track of what dynamic objects have been spawned.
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
	
	// Steering flags: 1 = left, 2 = right.
	private int m_steeringFlags;
	/**
	 * These are distinct bits, so m_steeringFlags can hold left and right at the same time.
	 */
	public static final int STEERING_LEFT  = 1;
	public static final int STEERING_RIGHT = 2;		
	
	private int[] m_tempFirepoint = new int[2];
						 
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

	// the player is pursued by a cop?
	// -100 to 100 in 16.16 fixed point: counter indicating the level of current pursuit by cops.
	private int m_pursuitLevel = 0;
	private int m_pursuitLevelFlashTimer = 0;
	// timer giving the user a cool wording box for finish pursuit
	private int m_pursuitLevelDelayTimer = 0;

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
	private TrackObject[] m_pursuers = new TrackObject[4];

	// chosen race music, -1 until picked
	private int musicID = -1;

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
	// Set to true at the start of a new game mode to force a render
	// of the 2d layer, no matter what state we're in.
	private boolean m_refreshViewport;

	private boolean m_raceOutroFinished = false;


	private static final byte STARTLIGHTS_STATE_NONE		= -1;
	private static final byte STARTLIGHTS_STATE_SLIDEIN		= 0;
	private static final byte STARTLIGHTS_STATE_IN			= 1;
	private static final byte STARTLIGHTS_STATE_SLIDEOUT	= 2;

	private static final int STARTLIGHTS_SLIDE_TIME			= 1250;


	private byte m_startLightsState = -1;

	private AnimPlayer m_startLightsAnimPlayer;
	private AnimPlayer m_policeMarkAnimPlayer;
	private AnimPlayer m_minimapBlinking;


	private int m_startLightsTimer;

	/* bounding boxes for the props */
	/**
	 * Bounds in 16.16 as lateral min, distance min, lateral max, distance max, relative to the
	 * object's position.
	 */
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
	/**
	 * These thresholds are 16.16 fixed point: 9.0 and 1.0.
	 */
	private final int PERSONALITY_SPEED_THRESHOLD_F = 9 << 16;
	private final int PERSONALITY_SPEED_THRESHOLD_OFF_F = 1 << 16;
	private boolean m_playerPersonalitySpeeding;

	private boolean isHardTurnSoundPlayed = false;
	private int lastCarDriftAngleF = 0;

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

	/**
	 * Indexed by the absolute spline curvature, so curvature must stay within -3..3. The entries
	 * are 0, 1.0, 1.2 and 1.4 in 16.16 fixed point.
	 */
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
	// traffic directions enabled for event by profile
	private int m_trafficFlagsEvent;	// traffic flags set based on event only
	// traffic directions available given current traffic count and max
	private int m_trafficFlagsCurr;		// traffic flags set based on current car count
	private int m_aheadLeftTrafficTimer;
	private int m_aheadRightTrafficTimer;
	private int m_aheadLeftTrafficDistance;
	private int m_aheadRightTrafficDistance;
	private boolean m_proxToAheadSpawn;
	private boolean m_proxToBehindSpawn;

	private int m_aheadCopSpawnDistance;
	// minimum distance between cops spawning
	private int m_aheadCopDistanceMin;
	// maximum distance between cops spawning
	private int m_aheadCopDistanceMax;

	private int m_copCount;				// number of cops that are spawned
	// ratio of traps to patrols
	private int m_copTrapPatrolsRatioF;
	// number of cars currently spawned
	private int m_copTrapsSpawned;
	private int m_copPatrolsSpawned;

	private static final int MAX_LAT_TRAFFIC      			= 1;
	private int m_civilianCount;			// count generic traffic
	private int m_latCivilianCount; 
	private int m_racerCount;				// opponent count

	private TrackObject m_pursuedCar;
	// racer appearance id (taken from the event opponents) that was last spawned
	// -1 means not set
	private int m_lasSpawnedRaceAppearane = -1;		// last spawned opponent appearance

	// time left to exit a pursuit ('-1' when not running)
	private int m_stopPursuitTimer = -1;
	// next time to spawn a racer when they are all destroyed
	private int m_nextRespawnTimer;

	/// TRAFFIC (end)/////////////////////////////////////////


	/// PATROL and ROLE-PLAYING
	// time until end of Cop Patrol event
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

	private final int SCREEN_WIDTH = 176;
	private final int SCREEN_HEIGHT = 208;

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
	// Cooldown before another near miss or bump can be registered.
	private int m_nearMissTimer;

	private static final int SMALLEST_FLIP_SPEED		= (int) ( 7.5f * (1<<16) );
	private static final int TINY_BUMP_F = 0x10000;//1.0f;
	private static final int SMALL_BUMP_F = 0x20000;//2.0f;
	private static final int MED_BUMP_F  = 0x4E147; //4.88f; 

	/**
	 * Set to plus or minus 98304, or plus or minus 117964, by player side hits on cop cars.
	 */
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

	private int[] m_hudNitroIconDim = new int[4];
	private int[] m_hudSpeedoDim = new int[4];
	private static final int HUD_LAP_TIME = 4000;	// how long to display "New Lap"
	/**
	 * Milliseconds.
	 */
	private int m_hudLapTimer = 4 * 1000;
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
	private boolean m_wasPaused = false;
	private final SDKString m_stringBufferCoolWordingText = new SDKString(32, 0);
	private int m_coolWordingBoxTime;
	private static final int COOLWORDING_BOX_TIME = 3000;// 3 seconds
	private final SDKString m_stringBufferNotifyText = new SDKString(32, 0);
	private int m_notifyBoxTime;
	private static final int NOTIFY_BOX_TIME = 3000;// 3 seconds
	private SDKString m_copRewardMessage = new SDKString(32, 0);

	private final int HUD_CARPOS_Y_STEP = 10;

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
	private int m_speedBreakDisplayTime = -1;
	/**
	 * 100.0 in 16.16 fixed point.
	 */
	private int m_speedBreakLevelF = 100 << 16;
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


	// Status text built from a '\0' placeholder
	private SDKString m_personalityMessage;
	/// Personalities and Ranges


	private int m_racingLineCurvature;	// alignment with racing line (defined over all turns)
	// 0 = just started again, -1 = failed
	private int m_racingLineState;		// Keep the state (OK/FAIL) to remember when distance is dropped badly
	private int m_racingLineTimeInside;
	private int m_racingLineTimeOutside;
	private final int RACING_LINE_STATE_FAIL = -1;
	private final int RACING_LINE_STATE_OK = 0;

	private int m_resultStringID;
	private int[][] m_resultStats;

	// Is player busted.
	private boolean isBusted;

	private static final SDKString SDK_BAD_TEXT = new SDKString("XXX");
	private static final SDKString SDK_SPACE = new SDKString(" ");
	private static final SDKString SDK_SLASH = new SDKString("/");

	// Menuhightlight flashing variables
	// menu highlight press flash effect
	private int m_menuHighlightFlashTimeout;
	private boolean m_menuHighlightActivatingSelection;
	private static final int MENU_HIGHLIGHT_FLASH_PERIOD 		= 100;
	private static final int MENU_HIGHLIGHT_FLASH_DURATION	 	= 600;		// Total flash time

    private final static int OPP_CAR_DISTANCE_FRAME1 = 394723;
    private final static int OPP_CAR_DISTANCE_FRAME2 = 274006;        
	private final static int OPP_CAR_DISTANCE_FRAME3 = 202309;
	private final static int OPP_CAR_DISTANCE_FRAME4 = 153288;
	private final static int OPP_CAR_DISTANCE_FRAME5 = 116523;
	private final static int OPP_CAR_DISTANCE_FRAME6 = 86966;	
	private final static int OPP_CAR_DISTANCE_FRAME7 = 61800;	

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
		m_playerCar.setFlags(TrackObject.FLAGS_INPURSUIT);
		p_pursuer.setFlags(TrackObject.FLAGS_CRIMINAL);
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

    /**
     * Creates the game scene.
     *
     * @param engine <p>
     *               the instance of <code>AppEngine.java</code>.
     *               </p>
     */
    public SceneGame(AppEngine engine, TextManager textManager, FlowManager flowManager, LayoutManager2 layoutManager) {
        super(engine, textManager, flowManager, layoutManager);

        m_eventType = m_engine.getCurrentEventType();
        m_event = m_engine.getCurrentRaceEventIndex();

        m_raceMaxLaps = m_engine.getNextRaceNumLaps();

        m_trackFlags = engine.getTrackFlags(engine.getCurrentTrack());

        // This is 1/100 in 16.16 fixed point, which is 655.
        m_speedBrakeDivF = MathExt.divF((1 << 16), (100 << 16));
        m_trackRailSpline = new NonUniformSpline();

        if (m_trackObjects == null) {
            // Track objects are the same for all tracks.
            TrackObject[] to = new TrackObject[30];
            for (int i = 0; i < 30; i++) {
                to[i] = new TrackObject(this);
                to[i].setID(i);
            }
            m_trackObjects = to;
            m_carsTrackOrder = new TrackObject[30];
        }

        setPursuitLevel(0);
        initDisplayDimensionsAndOffsets();
    }

    public void start(int transitionData) {
        m_flowManager.transition(STATE_SG_LOADING);
    }

    private final int getEventMusic() {
        // The first pick is cached so that loadSounds, unloadSounds and startMusic all use the
        // same track.
        if (musicID != -1) {
            return musicID;
        }

        // Cases 0 to 2 are all handled, so any other result falls back to track 0.
        switch (m_engine.rand(0, 2)) {
            case 0:
                musicID = 0;
                break;
            case 1:
                musicID = 3;
                break;
            case 2:
                musicID = 2;
                break;
            default:
                musicID = 0; // error handling
                break;
        }

        return musicID;
    }

    private final void loadSounds() {
        m_engine.loadSound(getEventMusic());
        m_engine.loadSound(7);
        m_engine.loadSound(8);
        m_engine.loadSound(9);
        m_engine.loadSound(10);
        m_engine.loadSound(11);
    }

    public final void unloadSounds() {

        m_engine.unloadSound(getEventMusic());

        m_engine.unloadSound(7);
        m_engine.unloadSound(8);
        m_engine.unloadSound(9);
        m_engine.unloadSound(10);
        m_engine.unloadSound(11);
    }

    private void DEBUG_SCENEGAMELOADING(String method) {

    }

    private void updateLoading(int delta) {
        if (m_flowManager.isInTransition()) {
            return;
        }

        // Any failure is only logged. A state that throws before its m_loadingState++ is run again
        // on the next update.
        try {
            updateLoadingState(delta);
        } catch (Throwable t) {
            AppEngine.debug("EXL: " + t.toString());
            t.printStackTrace();
        }
    }

    private void yield() {
        System.gc();

        try {
            Thread.sleep(100L);
        } catch (InterruptedException e) {
        }
    }

    public void updateLoadingState(int delta) {
        AppEngine.timerBegin();
        AppEngine m_engine = this.m_engine;
        m_engine.getResourceManager();
        // Every loading step forces a garbage collection and sleeps 100 ms, which spreads the
        // allocation work across frames.
        yield();

        switch (m_loadingState) {

            case 0:
                m_stringBufferCostToState = m_textManager.clearStringBuffer();

                m_loadingProgress = 3;
                m_loadingState++;
                break;

            case 1:
                m_loadingProgress = 10;
                m_loadingState++;
                break;

            case 2:
                try {
                    loadTrack(m_engine.getTrackDataResID());
                } catch (IOException ex) {
                    ex.printStackTrace();
                    // The checked exception is rethrown unchecked so it reaches the catch in
                    // updateLoading.
                    throw new RuntimeException("IOException loading track data.");
                }

                loadTrackWidthsAndOffsets();
                // Width of slice 0 over slice 63 in 16.16 fixed point. Widths 20 and 160 give
                // 0.125, which is 8192. This needs TRACK1_WIDTHS loaded by the line above.
                SCALE_HORIZON_F = MathExt.divF(TRACK1_WIDTHS[0] << 16, TRACK1_WIDTHS[63] << 16);
                // Per-slice scale step from the horizon scale up to 1.0 over 63 steps. With a
                // horizon of 8192, (65536 - 8192) / 63 is about 910.
                SCALE_INV_ROAD_F = MathExt.divF((1 << 16) - SCALE_HORIZON_F, 63 << 16);
                m_trackBendOffsets = new int[64];

                m_slopeArrayDistanceF = new int[16];
                m_slopeArraySlopeF = new int[16];
                m_slopeDestYs = new int[16];
                m_slopeSourceHeights = new int[16];

                initPerspectiveRanges();

                initLoading2DAssets();

                m_loadingProgress = 35;
                m_loadingState++;
                break;

            case 3:
                m_loadingProgress = 40;
                m_loadingState++;
                break;

            case 4:
                if (updateLoading2DAssets(delta)) {
                    // Setting the wait to its maximum stops any further image chunks if this
                    // method is called again.
                    m_updateLoadingTime = Integer.MAX_VALUE;
                    m_loadingState++;
                }
                break;

            case 5:
                this.m_engine.loadLayoutImages(4);
                m_loadingProgress = 60;
                m_loadingState++;
                // falls through
            case 6:
                m_nitroLevel = 1;
                m_loadingProgress = 75;
                m_loadingState++;
                break;

            case 7:
                m_loadingProgress = 80;
                m_loadingState++;
                break;

            case 8:
                m_loadingProgress = 85;
                m_loadingState++;
                break;

            case 9:
                m_loadingProgress = 88;
                m_loadingState++;
                break;

            case 10:
                // The car animation IDs must be set before the players below start animations from
                // them.
                initCar();

                m_playerImpactSparkAnimPlayer = new AnimPlayer();
                m_playerImpactSparkAnimPlayer.startAnim(143, 16);
                m_playerImpactSparkAnimPlayer.setAnimating(false);

                m_playerCarAnimPlayer = new AnimPlayer();
                m_playerCarAnimPlayer.startAnim(m_carAnimIDs[4], 20);

                m_brakeLightsAnimPlayer = new AnimPlayer();
                m_brakeLightsAnimPlayer.startAnim(m_carBrakeLightsAnimIDs[4], 20);

                if (m_engine.getCarNowRacingNitroLevel() > 0) {
                    m_boostAnimPlayer = new AnimPlayer();
                    m_boostAnimPlayer.startAnim(200, 20);
                    m_boostAnimPlayer.setAnimating(false);
                } else {
                    m_boostAnimPlayer = new AnimPlayer();
                }

                m_smokeAnimPlayer = new AnimPlayer();
                m_smokeAnimPlayer.startAnim(142, 4);
                m_smokeAnimPlayer.setAnimating(false);

                m_dustAnimPlayer = new AnimPlayer();
                m_dustAnimPlayer.startAnim(215, 4);
                m_dustAnimPlayer.setAnimating(false);

                m_slipstreamAnimPlayer = new AnimPlayer();
                m_slipstreamAnimPlayer.startAnim(216, 4);
                m_slipstreamAnimPlayer.setAnimating(false);

                m_speedLinesAnimPlayer = new AnimPlayer();

                m_nitroAirburstAnimPlayer = new AnimPlayer();
                m_nitroAirburstAnimPlayer.startAnim(217, 4);
                m_nitroAirburstAnimPlayer.setAnimating(false);

                m_startLightsAnimPlayer = new AnimPlayer();
                m_policeMarkAnimPlayer = new AnimPlayer();

                m_minimapBlinking = new AnimPlayer();

                m_loadingProgress = 90;
                m_loadingState++;
                break;

            case 11:
                loadSounds();
                m_loadingProgress = 93;
                m_loadingState++;
                break;

            case 12:
                m_loadingProgress = 99;
                m_loadingState++;
                break;

            case 13:
                m_loadingProgress = 100;
                endState();
                break;

            default:
                // An unknown state restarts loading from the beginning.
                m_loadingState = 0;
                m_loadingProgress = 0;
                break;
        }
        AppEngine.timerEnd("updateLoadingState: (" + m_loadingState + ")");
    }

    private void initLoading2DAssets() {
        m_loadMask = 4L;

        // This must run before getCurrentEventOpponents below reads the list.
        this.m_engine.setCurrentEventOpponents();
        AppEngine m_engine = this.m_engine;

        byte trackEnvironment = m_engine.getTrackEnvironment();

        m_primitiveOffroadBlocks = new int[48];

        switch (trackEnvironment) {

            // Each environment adds its own image bits and sets the two grass colours as 0xRRGGBB
            // values.
            case 0:
                m_loadMask |= 0x800L;

                m_grassColourDark = 14922121;
                m_grassColourLight = 13804414;
                break;

            case 1:
                m_loadMask |= 0x200L;

                m_grassColourDark = 6850074;
                m_grassColourLight = 6389271;
                break;

            case 2:
                m_loadMask |= 0x1000L;

                m_grassColourDark = 11633507;
                m_grassColourLight = 9990486;
                break;

            default:
                AppEngine.ASSERT(false, "invalid environment in SceneGame.initLoading2DAssets");
                break;
        }

        // A cop player always uses car index 3. initCar must pick the same car so that the images
        // loaded here match its animations.
        final int playerCarID = (m_engine.isPlayerCop() ? 3 : m_engine.getPlayerCarIndex());
        m_loadMask |= m_engine.getPlayerCarLoadMask(playerCarID);

        // Cop car images are loaded only when cops can appear on this track.
        if (m_copCount > 0) {
            m_loadMask |= m_engine.getOppCarLoadMask(3);
        }

        // This must run before getAllowedCivilianAppearances below reads the list.
        m_engine.setAllowedCivilianAppearances();

        //opponent cars
        int[] arrOpps = m_engine.getCurrentEventOpponents();
        int[] allowedTrafficCarModels = m_engine.getAllowedCivilianAppearances();

        for (int i = 0; i < arrOpps.length; i++) {
            m_loadMask |= m_engine.getOppCarLoadMask(arrOpps[i]);
        }

        //Traffic cars
        for (int i = 0; i < allowedTrafficCarModels.length; i++) {
            m_loadMask |= m_engine.getOppCarLoadMask(allowedTrafficCarModels[i]);
        }

        // Event type 7 also needs the images of opponent car 0.
        if (m_eventType == EVENT_TYPE_TUTORIAL) {
            m_loadMask |= m_engine.getOppCarLoadMask(0);
        }
    }

    private boolean updateLoading2DAssets(int _delta) {

        ResourceManager rm = m_engine.getResourceManager();
        final byte CHUNK_SIZE = 1;
        boolean chunkLoadOK = false;

        /*--- Load images in image table ---*/
        if (m_updateLoadingTime <= 0) {
            int i;

            // i counts only images actually loaded; images outside the mask are skipped
            for (i = 0; (i < CHUNK_SIZE) && (m_loadedAnimImages < m_engine.IMAGE_COUNT); /*Note: Don't increment*/) {
                // A skipped image counts as handled, so it advances the index. A failed load
                // clears this flag and leaves the index unchanged, so the same entry is tried
                // again.
                chunkLoadOK = true;
                // IMAGE_IDS holds pairs of file ID and mask bits, so entry n starts at 2n.
                int idx = m_loadedAnimImages << 1;
                int fileID = (int) AppEngine.IMAGE_IDS[idx + 0];
                long id = AppEngine.IMAGE_IDS[idx + 1];

                // Only images whose mask bits meet the mask built in initLoading2DAssets are
                // loaded; all others are skipped.
                if ((id & m_loadMask) != 0) {
                    if (fileID == 80) {
                        m_imgTrackPacked = rm.loadImage(fileID);

                        if (m_imgTrackPacked == null) {
                            chunkLoadOK = false;
                            DEBUG_LOAD_2D_ASSETS("Failed track load.");
                        } else {
                            i++;
                            DEBUG_LOAD_2D_ASSETS("Track loaded.");
                        }
                    } else if ((id & 0x20L) != 0) {
                        m_imgSkyline = rm.loadImage(fileID);

                        if (m_imgSkyline == null) {
                            chunkLoadOK = false;
                            DEBUG_LOAD_2D_ASSETS("Failed skyline load.");
                        } else {
                            i++;
                            DEBUG_LOAD_2D_ASSETS("Skyline loaded.");
                        }
                    } else {
                        if (AnimationManager.loadImage(rm, fileID)) {
                            i++;
                            DEBUG_LOAD_2D_ASSETS("Normal image loaded.");
                        } else {
                            chunkLoadOK = false;
                            DEBUG_LOAD_2D_ASSETS("Failed normal image load.");
                        }
                    }
                }

                /*--- Advance to next image ---*/
                if (chunkLoadOK) {
                    m_loadedAnimImages++;
                } else {
                    AppEngine.debug(ResourceConstants.RESOURCE_FILENAMES_LIST[fileID]);
                }

                // Progress runs from 40 to 50 during this step and reaches 50 only when every
                // entry is handled. For example, with IMAGE_COUNT 20 and 10 images handled, 40 +
                // 100 / 20 = 45.
                m_loadingProgress = 40 + 10 * m_loadedAnimImages / m_engine.IMAGE_COUNT;
            }
            // Each chunk is followed by a wait of 64 time units, counted down by the frame delta
            // in the else branch, before the next chunk.
            m_updateLoadingTime = 64;
        } else {
            // Done everything in this state, decrease timer before next update
            m_updateLoadingTime -= _delta;
        }

        // The caller moves to the next loading state only on true, which is once the whole image
        // table has been walked.
        return m_loadingProgress == 50;
    }

    final private void DEBUG_LOAD_2D_ASSETS(String method) {
    }

    private void initCar() {
        AppEngine m_engine = this.m_engine;
        int playerCarID = (m_engine.isPlayerCop() ? 3 : m_engine.getPlayerCarIndex());

        m_carAnimIDs = m_engine.getCarAngleAnimIDs(playerCarID);
        m_carBrakeLightsAnimIDs = m_engine.getCarBrakelightAngleAnimIDs(playerCarID);
        m_crashLeftAnimID = m_engine.getCarSpinoutLeftAnimID(playerCarID);
        m_crashRightAnimID = m_engine.getCarSpinoutRightAnimID(playerCarID);
    }

    private void initPerspectiveRanges() {
        MathExt.divF(3 << 16, MathExt.divF(MathExt.sinF(17157), MathExt.cosF(17157)));
        int angleRange = MathExt.atan2F(13 << 16, 1 << 16) - 17157;
        // tangent of the view angle of each of the 64 slices, stored in reverse order
        int[] ranges = new int[64];
        for (int i = 0; i < 64; i++) {
            // Multiplying before dividing keeps the fraction of angleRange for each slice from
            // being truncated to zero.
            int angle = 17157 + i * angleRange / 64;
            ranges[63 - i] = MathExt.divF(MathExt.sinF(angle), MathExt.cosF(angle));
        }
        m_perspectiveRangesF = ranges;
    }

    private void restartRace() {
        m_flowManager.transition(STATE_SG_VIEWPORT);
    }

//<editor-fold defaultstate="collapsed" desc="Race State">
    /**
     * Resets the race state and the game objects to their default values
     * right before the race starts.
     */
    private void startRace() {
        stopPursuit();
        setPursuitLevel(0);

        m_pursuitLevelFlashTimer = 0;
        m_pursuitLevelDelayTimer = 0;
        m_stopPursuitTimer = -1;

        m_nextRespawnTimer = 0;
        m_patrolCriminalsCaught = 0;

        m_copTrapsSpawned = 0;
        m_copPatrolsSpawned = 0;

        m_nearMissTimer = 0;

        m_careerExtraBounty = 0;
        m_bestLapTime = 0;

        // Objects must exist before visibility and the order arrays are computed from them.
        createTrackObjects();
        initStaticObjects();
        updateTrackVisibility();

        m_timeCumulated = 0;
        m_lastBlockade = null;
        m_tutorialState = 0;
        m_tutorialMessage = -1;

        // Speed camera flash intervals
        if (m_speedCameraSpeeds != null) {
            AppEngine.fillArray(m_speedCameraSpeeds, 0);
            AppEngine.fillArray(m_speedCameraSpeedsTrackOrder, 0);
        }
        m_speedCamerasPassed = 0;

        m_pursuedCar = null;

        m_startLightsState = -1;

        m_boostGaugeLevelF = 100 << 16;
        m_playerIsBoosting = false;
        m_boostFlashTime = 0;
        m_cleanRace = true;

        m_playerPersonalitySpeeding = false;
        m_playerTimeInLead = 0;

        m_profileAggressionMultiplier = 1;

        AppEngine.fillArray(m_objectRefSpawned, false);

        m_playerCarSteeringAngleF = 0;
        m_playerCarSteeringOffsetF = 0;

        m_playerCarDriftingAngleCurrentF = 0;

        m_playerCarFacingDirF = 0;
        m_playerCarLateralDriftF = 0;

        m_driftScoreThisRace = 0;
        m_numObjectsDestroyed = 0;
        m_costToState = 0;
        m_engine.moneyToSDKString(0, m_stringBufferCostToState);

        m_playerImpactSparkAnimPlayer.setAnimating(false);

        m_brakeLightsAnimPlayer.startAnim(m_carBrakeLightsAnimIDs[4], 20);
        m_boostAnimPlayer.setAnimating(false);

        m_smokeAnimPlayer.setAnimating(false);
        m_dustAnimPlayer.setAnimating(false);
        m_slipstreamAnimPlayer.setAnimating(false);

        endSpeedBreaker();

        // Car parameters must be set before the first object update and the sorts that use their
        // positions.
        setCarParameters();

        updateTrackObjects(0);
        initTrackObjectOrderArrays();
        sortCarsTrackOrder();
        // The race-order array may not exist for every event, so it is sorted only when present.
        if (m_carsRaceOrder != null) {
            sortCarsRaceOrder();
        }

        for (int k = 0; k < m_trackObjects.length; k++) {
            TrackObject tr = m_trackObjects[k];
            // Only initialised objects in the pool have their render position reset.
            if (tr.isInitialised()) {
                tr.setRenderPosY(0);
            }
        }

        TrackObject crs = null;

        // This copies the movement direction after updateTrackObjects(0) has run.
        m_playerCarFacingDirF = m_playerCarMovementDirF;

        m_beingBlocked = false;

        m_collisionSteer = 0;

        m_notifyBoxTime = 0;
        m_coolWordingBoxTime = 0;

        //Set up HUD Placements
        initHUD();

        m_hudText = 0;

        hudRedraw(-1);

        updateHUD(0);
        resetEffects();

        m_playerCar.reset();
        adjustViewpoint();

        // The bend factor must be known before the bend offsets are computed from it.
        m_currBendFactor = calcBendFactor();
        calcTrackBendOffsets();
        m_raceOutroTotalTime = 0;

        // Music starts only once loading has fully finished and the race was not interrupted.
        if (m_loadingProgress == 100 && !m_interrupted) {
            m_engine.startMusic(getEventMusic());
        }

        m_engine.cheatUnset(5);
        m_engine.cheatUnset(4);

        m_lastRank = getProfileRank();
    }//</editor-fold>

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
		if (m_eventType == EVENT_TYPE_SPEEDTRAP)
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
			case STATE_SG_INTROCAM:
			case STATE_SG_STARTLIGHTS:
			case STATE_SG_MAIN: 	
			case STATE_SG_SUCCESS:
			case STATE_SG_FAIL:
			case STATE_SG_BUSTED: 	
			case STATE_SG_TUTORIAL_INFO:
								
				m_interrupted = true;
				m_flowManager.transitionPush(STATE_SG_PAUSE_MAIN);
				break;
		}		
	}

	
	public void resume()
	{		
		m_refreshViewport = true;
		
		switch (m_flowManager.getCurrentState())
		{
			case STATE_SG_LOADING:		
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
			
			case STATE_SG_TUTORIAL_PAUSE:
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

		if (m_flowManager.getCurrentState() == STATE_SG_MAIN ||
			m_flowManager.getCurrentState() == STATE_SG_TUTORIAL_INFO)
		{			
			if (engine.cheatUsed(4))
			{
				m_flowManager.transitionSwapTop(STATE_SG_SUCCESS);
			}
			else if (engine.cheatUsed(5))
			{
				m_flowManager.transitionSwapTop((m_eventType == EVENT_TYPE_HIGHWAY_ESCAPE) ? STATE_SG_BUSTED : STATE_SG_FAIL);	
			}	
		}
		
		// Restarts event music once a racing state is reached again, and clears the interrupted
		// flag.
		if (m_hudPauseStopMusic)
		{
			switch (m_flowManager.getCurrentState())
			{
				case STATE_SG_INTROCAM:
				case STATE_SG_MAIN:
				case STATE_SG_SUCCESS:
				case STATE_SG_FAIL:
				case STATE_SG_BUSTED:
				case STATE_SG_TUTORIAL_INFO:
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
			case STATE_SG_LOADING:	
			{
				if (m_loadingProgress < 100)
				{
					updateLoading(i_deltaTime);
				}				
				
				m_layoutManager.updateScrollOffset(i_deltaTime);		
			}
			break;
			
			case STATE_SG_START_RACE:
			{				
				// State 46 passes straight on to 47 within the same frame.
				m_flowManager.transitionSwapTop(STATE_SG_INTROCAM);
			}
			break;
			
			case STATE_SG_INTROCAM:
			{
				updateRaceIntro(i_deltaTime);							
				updateTrackVisibility();
			}
			break;
			
			case STATE_SG_STARTLIGHTS:
			{
				updateMain(i_deltaTime);
			}
			break;
			
			case STATE_SG_MAIN:
			case STATE_SG_TUTORIAL_INFO:
			{					
				if (m_eventType == EVENT_TYPE_TUTORIAL)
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

			case STATE_SG_SUCCESS:
			case STATE_SG_FAIL:
			case STATE_SG_BUSTED:
			{
				updateRaceOutro(i_deltaTime);
			}
			break;					

			case STATE_SG_CHANGESCENE:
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
		
		if ((state == STATE_SG_MAIN) ||
			(state == STATE_SG_TUTORIAL_INFO))
		{
			if (eventType == EVENT_TYPE_PATROL_MODE)
			{
				updatePatrolModeRacerSpawners(i_deltaTime);
			}

			if (eventType != EVENT_TYPE_TUTORIAL)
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
			if(m_eventType == EVENT_TYPE_HIGHWAY_ESCAPE && m_flowManager.getCurrentState() == STATE_SG_SUCCESS)
			{
				m_playerCar.unsetFlags(TrackObject.FLAGS_BRAKING);
			}
			else
			{
				m_playerCar.setFlags(TrackObject.FLAGS_BRAKING);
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
				m_flowManager.transitionSwapTop(STATE_SG_MAIN);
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
		
		if(object.getFlags(TrackObject.FLAGS_CAR))	// if it's a car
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
		
		if(m_flowManager.getCurrentState() == STATE_SG_MAIN && playerCarSpeed == 0 && !car.getFlags(TrackObject.FLAGS_BRAKING))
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

    private void updatePlayerCarSteering(int deltaTime) {
        // Shifting by six treats 1024 time units as 1.0 in 16.16. A deltaTime of 16 gives 1024, or
        // 1/64.
        int elapsedF = deltaTime << (16 - 10);

        int vel = m_playerCar.getSpeedFactor();

        int pcsInc = m_playerCarSteeringIncF;

        int pcsRecentre = m_playerCarSteeringRecentreIncF;

        int pcsAngle = m_playerCarSteeringMaxF << 3;

        int pcsAngleCurr = m_playerCarSteeringAngleF;
        // Allowed steering shrinks as speed rises but never exceeds eight times the base maximum.
        // A zero speed factor skips the division. At speed factor 32768 (0.5) the limit is twice
        // the base maximum.
        int pcsMax = vel == 0 ? pcsAngle : Math.min(MathExt.divF(m_playerCarSteeringMaxF, vel), pcsAngle);

        // Steering only changes while flag 1024 is clear or the car is moving forward. Otherwise
        // the previous angle is kept, and wall damping below still applies.
        if (!m_playerCar.getFlags(TrackObject.FLAGS_BRAKING) || m_playerCar.getSpeedF() > 0) {
            if (isSteering(1)) {
                pcsAngleCurr -= MathExt.mulF(pcsInc, elapsedF);

                if (pcsAngleCurr < -pcsMax) {
                    pcsAngleCurr = -pcsMax;
                    if (isHardTurnSoundPlayed == false) {
                        m_engine.playSound(7);
                    }

                    isHardTurnSoundPlayed = true;
                }
            } else if (isSteering(2)) {
                pcsAngleCurr += MathExt.mulF(pcsInc, elapsedF);

                if (pcsAngleCurr > pcsMax) {
                    pcsAngleCurr = pcsMax;
                    if (isHardTurnSoundPlayed == false) {
                        m_engine.playSound(7);
                    }

                    isHardTurnSoundPlayed = true;
                }
            } else if (pcsAngleCurr != 0) {
                if (pcsAngleCurr > 0) {
                    pcsAngleCurr -= MathExt.mulF(pcsRecentre, elapsedF);
                    if (pcsAngleCurr < 0) {
                        pcsAngleCurr = 0;
                    }
                } else {
                    pcsAngleCurr += MathExt.mulF(pcsRecentre, elapsedF);
                    if (pcsAngleCurr > 0) {
                        pcsAngleCurr = 0;
                    }
                }
            }

            // The hard-turn sound is re-armed only when the drift angle changes sign or reaches
            // zero. This stops it repeating while the car is held at the steering limit.
            if (((m_playerCarDriftingAngleCurrentF > 0) && (lastCarDriftAngleF < 0))
                    || ((m_playerCarDriftingAngleCurrentF < 0) && (lastCarDriftAngleF > 0))
                    || m_playerCarDriftingAngleCurrentF == 0
                    ) {
                isHardTurnSoundPlayed = false;
            }

            lastCarDriftAngleF = m_playerCarDriftingAngleCurrentF;

        }


        // steering towards a wall the car is touching is damped
        TrackObject car = m_playerCar;
        final int lateralForce = car.getLateralPosF();
        final int leftWall = car.getLeftWallF();
        final int rightWall = car.getRightWallF();

        if (((pcsAngleCurr > 0) && (lateralForce >= rightWall)) ||
                ((pcsAngleCurr < 0) && (lateralForce <= leftWall))) {
            // 45875 is about 0.7, so each frame spent pressing into a touched wall cuts the angle
            // by roughly 30%.
            pcsAngleCurr = MathExt.mulF(pcsAngleCurr, 45875);
        }

        m_playerCarSteeringAngleF = pcsAngleCurr;
        m_playerCarSteeringOffsetF = -(pcsAngleCurr >> 3);

        // Wall contact is cleared after it has been read, so the next frame only damps against
        // walls reported again.
        car.resetWalls();

    }


    public final void stoppedBlocking() {
        m_beingBlocked = false;

    }


    // updates position across track from steering, curve drift and lateral forces, and flags when offroad
    private void updatePlayerCarLateralPos(int deltaTime) {
        TrackObject car = m_playerCar;
        boolean kerb;
        boolean offroad;
        boolean roadEdge;

        int elapsedF = deltaTime << (16 - 10);

        int vel = car.getSpeedFactor();
        // This is (angle / max) * speed factor * 2.0 * elapsed, the lateral step caused by
        // steering this frame.
        int absMax = MathExt.mulF(MathExt.mulF(MathExt.mulF(MathExt.divF(m_playerCarSteeringAngleF, m_playerCarSteeringMaxF), vel), 131072), elapsedF);
        int drift = 0;

        int curv = car.getSplineCurvature();

        drift = MathExt.mulF(getPlayerCarLateralDrift(), elapsedF);

        // steering into the curve reduces the drift
        if (((curv < 0) && isSteering(1)) || ((curv > 0) && isSteering(2))) {
            // Both the tyre factor and 52428 (about 0.8) scale the drift down.
            drift = MathExt.mulF(MathExt.mulF(drift, m_playerCarTyresInvF), 52428);
        }
        int driftInc;

        // The drift eases toward its target at 14745 (about 0.225) per unit time on straights and
        // 49152 (0.75) in curves.
        if (curv == 0) {
            driftInc = 14745;
        } else {
            driftInc = 49152;
        }

        // On a direction reversal the accumulated drift restarts from zero instead of unwinding
        // through the old sign.
        if ((drift < 0 && m_playerCarLateralDriftF > 0) ||
                (drift > 0 && m_playerCarLateralDriftF < 0)) {
            m_playerCarLateralDriftF = 0;
        }


        // The drift steps toward the target and is clamped so it never overshoots it.
        if (m_playerCarLateralDriftF < drift) {
            m_playerCarLateralDriftF += MathExt.mulF(driftInc, elapsedF);
            m_playerCarLateralDriftF = Math.min(drift, m_playerCarLateralDriftF);
        } else if (m_playerCarLateralDriftF > drift) {
            m_playerCarLateralDriftF -= MathExt.mulF(driftInc, elapsedF);
            m_playerCarLateralDriftF = Math.max(drift, m_playerCarLateralDriftF);
        }

        int lateralPosF = car.getLateralPosF();

        int steerLateralF = absMax;
        int forceF = car.getLateralForceF();
        // During a collision animation only half of the steering input moves the car.
        if (car.isAnimatingCollision()) {
            lateralPosF += (steerLateralF >> 1);
        } else {
            lateralPosF += steerLateralF;
        }

        lateralPosF += +m_playerCarLateralDriftF + MathExt.mulF(forceF, elapsedF);

        // Collision push decays toward zero at 39321 (about 0.6) per unit time and is clamped so
        // it never crosses zero.
        if (m_collisionSteer != 0) {
            forceF = MathExt.mulF(m_collisionSteer, elapsedF);
            lateralPosF += forceF;

            if (m_collisionSteer > 0) {
                m_collisionSteer -= MathExt.mulF(39321, elapsedF);
                if (m_collisionSteer < 0) {
                    m_collisionSteer = 0;
                }
            } else {
                m_collisionSteer += MathExt.mulF(39321, elapsedF);
                if (m_collisionSteer > 0) {
                    m_collisionSteer = 0;
                }
            }
        }


        // Lateral speed is worked out from the new position minus the stored one, so it must run
        // before setLateralPosF below overwrites the stored position.
        car.setLateralSpeedF(MathExt.divF(lateralPosF - car.getLateralPosF(), elapsedF));

        // update skyline
        moveSkyLine(car.getLateralSpeedF());

        car.setLateralPosF(lateralPosF);
        // Beyond ±72089 (about 1.1) the car is offroad. Kerb and road-edge tests depend on the
        // sign of the curvature, with the kerb starting beyond ±0.5.
        offroad = lateralPosF < -72089 || lateralPosF > 72089;
        kerb = ((curv < 0) && (lateralPosF < -32768))
                || ((curv > 0) && (lateralPosF > 32768));
        roadEdge = ((curv < 0) && (lateralPosF > 0)) || ((curv > 0) && (lateralPosF < 0));
        updatePlayerRaceLineCheck(curv, kerb, roadEdge, offroad);
        if (offroad) {
            car.setFlags(TrackObject.FLAGS_OFFTRACK);
            // an offroad player gets blocked by the first pursuer far enough away
            if (m_pursuerCount > 0) {
                if (m_beingBlocked == false) {

                    // Exactly four pursuer slots are scanned, and 6553 is about 0.1. Only one
                    // pursuer blocks until stoppedBlocking clears the flag.
                    for (int i = 0; i < 4; i++) {
                        if (m_pursuers[i] != null && m_pursuers[i].getDistanceFromPlayerF() > 6553) {
                            m_pursuers[i].blockPlayer();
                            m_beingBlocked = true;
                            break;
                        }
                    }
                }
            }
        } else {
            car.unsetFlags(TrackObject.FLAGS_OFFTRACK);
        }

    }


    private void updatePlayerCarSkidEffects(int deltaTime) {
        TrackObject car = m_playerCar;
        int sa = car.getSplineCurvature();
        int lat;
        boolean smokeRight = false;
        boolean smokeLeft = false;
        boolean dustRight = false;
        boolean dustLeft = false;

        lat = car.getLateralPosF();

        if (car.isCrashing() || car.hasPuncturedTyres()) {
            if (car.hasPuncturedTyres()) {
                smokeLeft = true;
                smokeRight = true;
            }
        } else if (lat < -72089 || lat > 72089) {
            // particles
            int dustDiffF;
            // Dust needs speed above 122880 (1.875). Going more than 19660 (about 0.3) past the
            // edge throws dust from both sides.
            if (car.getSpeedF() > 122880) { // started dust
                if (lat < -72089) {
                    dustDiffF = -72089 - lat;
                    dustLeft = true;
                    if (dustDiffF > 19660) {
                        dustRight = true;
                    }
                } else {
                    dustDiffF = lat - 72089;
                    dustRight = true;
                    if (dustDiffF > 19660) {
                        dustLeft = true;
                    }
                }
            }
        } else if (car.isAccelerating() && !car.isBraking() && car.getSpeedFactor() < 13107) {
            smokeRight = true;
            smokeLeft = true;
        } else if (sa != 0 && car.getSpeedF() > 368640) {
            // Corner smoke needs curvature of magnitude 2 or 3, steering into the turn, and speed
            // above 368640 (5.625).
            if (sa < -1 && isSteering(1)) {
                smokeRight = true;
            } else if (sa > 1 && isSteering(2)) {
                smokeLeft = true;
            }
        }

        boolean dust = dustRight || dustLeft;

        boolean skid = smokeRight || smokeLeft;

        if (dust && !m_dustAnimPlayer.isAnimating()) {
            m_dustAnimPlayer.setAnimating(true);
        }
        // Dust takes precedence: smoke never runs while dust is showing.
        if (skid && !dust && !m_smokeAnimPlayer.isAnimating()) {
            m_smokeAnimPlayer.setAnimating(true);
        }

        if (!dust && m_dustAnimPlayer.isAnimating()) {
            m_dustAnimPlayer.setAnimating(false);
        }
        if ((!skid || dust) && m_smokeAnimPlayer.isAnimating()) {
            m_smokeAnimPlayer.setAnimating(false);
        }

        m_smokeAnimPlayer.updateAnim(deltaTime);
        m_dustAnimPlayer.updateAnim(deltaTime);
    }

    // getd current player skid without steering drift component added ( as it can be applied weither skidding or not, so we separate )
    private int getPlayerCarLateralDrift() {
        TrackObject car = m_playerCar;

        int splineCurvature = car.getSplineCurvature();
        if (splineCurvature == 0) {
            return 0;
        }

        // 9709 is about 0.148 of the current speed.
        int curveSpeed = MathExt.mulF(car.getSpeedF(), 9709);

        // because curvature has direction, convert value to index for angle array, angle are equal for both directions


        int drift = MathExt.mulF(CORNER_VALUES[Math.abs(splineCurvature)], curveSpeed);

        // Drift pushes opposite to the curvature sign.
        return splineCurvature > 0 ? -drift : drift;
    }


    private final void DEBUG_CREATION(String sz) {
    }

    // Creates an object in a free pooled track object slot and sets its properties
    // input:	x - distance along the track
    //			y - lateral position
    // returns null when no slot is free or the object rejects initialisation
    public TrackObject createObject(int objType, int apperance, int x, int y) {
        TrackObject obj = null;
        int iNew = getFreeObjectIDX();

        // Slot 0 is reserved for the player (type 0), so the player must be created while the pool
        // is empty.
        AppEngine.ASSERT((((objType == 0) && (iNew == 0)) || ((objType != 0) && (iNew != 0))),
                "player must be created first!");

        // The -1 check short-circuits before the pool is indexed. init can also refuse the slot,
        // in which case null is returned.
        if (iNew != -1 && m_trackObjects[iNew].init(objType)) {
            obj = m_trackObjects[iNew];
            if (apperance != -1) {
                obj.setAppearance(apperance);
            }

            // load common settings for any vehicle

            loadTrackObjectAssets(obj);

            obj.setLocation(x, y);

            postObjectCreation(objType, obj);

            // Racers placed at or after distance zero count as having crossed the line already.
            if (obj.isRacer() && x >= 0) {
                obj.crossedLine();

            }
        }

        return obj;
    }

    private final void postObjectCreation(int objType, TrackObject obj) {
        switch (objType) {
            case 5:
                obj.stateTransition((short) 1);
                break;
            default:
                break;
        }
    }


    private final int getFreeObjectIDX() {
        for (int index = 0; index < m_trackObjects.length; index++) {
            if (!m_trackObjects[index].isInitialised()) {
                return index;
            }
        }
        return -1;
    }

    private void loadTrackObjectAssets(TrackObject obj) {

        if (obj.isPlayerCar()) {
            loadPlayerCarAssets(obj);
        } else if (obj.getFlags(TrackObject.FLAGS_CAR)) {
            loadCarAssets(obj);
        }


    }

    private void loadPlayerCarAssets(TrackObject car) {
        AppEngine engine = m_engine;

        car.setNumGears(engine.getCarNumGears());
        car.setGearAccelData(engine.getCarNowRacingGearAccelData());
        car.setGearMinSpeedData(engine.getCarNowRacingGearMinSpeedData());
        car.setGearMaxSpeedData(engine.getCarNowRacingGearMaxSpeedData());
    }

    private void loadCarAssets(TrackObject car) {
        AppEngine engine = m_engine;
        final int carID = car.getAppearance();

        car.setNumGears(engine.getCarNumGears(carID));
        car.setGearAccelData(engine.getCarGearAccelData(carID));
        car.setGearMinSpeedData(engine.getCarGearMinSpeedData(carID));
        car.setGearMaxSpeedData(engine.getCarGearMaxSpeedData(carID));

        if (car.getFlags(TrackObject.FLAGS_COP)) {

        }
    }


    private void createTrackObjects() {
        AppEngine engine = m_engine;

        TrackObject obj;
        TrackObject[] objects = m_trackObjects;

        // Assumes the pool holds at least 30 objects.
        for (int slot = 0; slot < 30; slot++) {
            if (objects[slot].isInitialised()) {
                objects[slot].destroy();
            }
        }

        int eventType = m_eventType;


        m_trafficDensityScaleF = engine.getCurrentEventTrafficScale();
        m_trafficMax = engine.getCurrentEventTrafficMax();

        m_trafficFlagsEvent = m_trafficFlagsCurr = engine.getCurrentEventTrafficFlags();

        int[] carfiles = engine.getCurrentEventOpponents();
        int cars = carfiles.length;
        /*
         * Positioning
         *
         * offsets from the start line paired with lateral positions, two slots on the line and two behind it
         */

        int xOff = m_trackStartLineDistF;
        // Lateral slots sit at ±26214 (0.4). The second row is 78643 (1.2) behind the start line.
        int[] latPosF = {26214, -26214, 26214, -26214};
        int[] posXF = {xOff, xOff, xOff - 78643, xOff - 78643};

        // A cop player takes slot 0, otherwise slot 1. Opponents fill the remaining slots, so the
        // four-entry tables hold at most three opponents.
        int posIndex = m_engine.isPlayerCop() ? 0 : 1;

        int posXp = posXF[posIndex];
        int posLatp = latPosF[posIndex];
        int playerPosXp = posXp;

        switch (eventType) {
            // Event 5 puts the player 1.0 ahead with a single opponent. Events 6 and 7 have no
            // opponents.
            case EVENT_TYPE_HIGHWAY_CHASE:
                posXp += 65536;
                cars = 1;
                break;
            case EVENT_TYPE_PATROL_MODE:
            case EVENT_TYPE_TUTORIAL:
                cars = 0;
                break;
            default:
                break;
        }

        m_playerCar = (TrackObject) createObject(0, -1, posXp, posLatp);


        engine.setCarNowRacingParameters();

        if ((m_trackFlags & 2) != 0) {
            m_playerCar.incNumLapsCompleted();
        }

        if (cars > 0) {
            int[] arrPriority = new int[cars];
            int[] arrCarClass = new int[cars];

            if (cars > 1) {
                for (int i = 0; i < cars; i++) {
                    arrPriority[i] = -1;
                }

                // based on racer count, lets work out priority gap
                int min = engine.getCurrentEventDiffMin();
                int max = engine.getCurrentEventDiffMax();
                // Subtraction binds tighter than the shift, so this divides by (cars - 1) << 16,
                // spreading the gap from min to max over cars - 1 steps.
                int diff = MathExt.divF(max - min, cars - 1 << 16);
                int prio = min;

                for (int i = 0; i < cars; i++) {
                    // generate random index
                    // now copy over, and cycle to the right place if filled, start at random position so priorities spread out
                    int r = m_engine.rand(0, cars - 1);
                    // Linear probing with wraparound always finds a free entry, because fewer than
                    // cars entries are filled while this loop runs.
                    while (arrPriority[r] != -1) {
                        if (++r == cars) {
                            r = 0;
                        }
                    }

                    // each car gets the next priority step
                    arrPriority[r] = prio;
                    prio += diff;
                    arrCarClass[r] = carfiles[i];
                }
            } else {
                arrPriority[0] = engine.getCurrentEventDiffMax();
                arrCarClass[0] = carfiles[0];
            }

            int j = 0;
            for (int i = 0; i < cars; i++, j++) {
                if (j == posIndex) {
                    j++;
                }

                obj = (TrackObject) createObject(3, arrCarClass[i], posXF[j], latPosF[j]);
                if (obj != null) {
                    obj.setDifficulty(arrPriority[i]);
                    if (m_eventType == EVENT_TYPE_HIGHWAY_CHASE) {
                        obj.setSpeedF(409600);
                        obj.setGearForSpeed(409600);
                    }
                }
                if ((m_trackFlags & 2) != 0) {
                    obj.incNumLapsCompleted();
                }
            }

            // Sized once for the opponents plus the player, and reused when already allocated.
            if (m_carsRaceOrder == null) {
                m_carsRaceOrder = new TrackObject[cars + 1];
            }
        }

        if (m_eventType == EVENT_TYPE_HIGHWAY_ESCAPE) {
            // Event 4 adds a cop 2.0 behind the player at lateral 0.8, already moving at 10.0.
            obj = (TrackObject) createObject(4, -1, playerPosXp - 131072, 52428);
            m_copPatrolsSpawned++;
            obj.stateTransition((short) 3);
            obj.setSpeedF(655360);
            obj.setGearForSpeed(655360);
        }

        NonUniformSpline rail = m_trackRailSpline;
        int nodeA = rail.getNodeAtDistance(m_trackStartLineDistF);
        m_trackStartLineSection = rail.getSectionAtNode(nodeA);

        nodeA = rail.getNodeAtDistance(m_trackFinishLineDistF);
        m_trackFinishLineSection = rail.getSectionAtNode(nodeA);


        // With zero density no traffic timers are set and both flag sets become 3. The guard also
        // keeps the inverse from dividing by zero.
        if (m_trafficDensityScaleF > 0) {
            // Lower density lengthens timers and distances. A scale of 0.5 gives an inverse of
            // 2.0, doubling them.
            m_trafficDensityScaleInvF = MathExt.divF(65536, m_trafficDensityScaleF);
            m_aheadLeftTrafficTimer = setTrafficTimer(4000, 15000);
            m_aheadLeftTrafficDistance = setTrafficDistance(786432, 5324800);
            m_aheadRightTrafficTimer = setTrafficTimer(4000, 15000);
            m_aheadRightTrafficDistance = setTrafficDistance(786432, 5324800);
        } else {
            m_trafficFlagsCurr = 3;
            m_trafficFlagsEvent = 3;
        }

        int raceLength = m_trackFinishLineDistF - m_trackStartLineDistF;

        int totalPatrols = engine.getCurrentEventCopPatrols() + engine.getCurrentEventCopTraps();

        // Spawns are spaced over totalPatrols + 2 equal parts, ±25%. For a race length of 100 with
        // 3 spawns: div 5, min 20, range 15..25.
        if (totalPatrols > 0) {
            int div = totalPatrols + 2;
            int minDist = raceLength / div;
            int quarter = minDist >> 2;
            m_aheadCopDistanceMin = minDist - quarter;
            m_aheadCopDistanceMax = minDist + quarter;
            m_aheadCopSpawnDistance = setCopSpawnDistance(m_aheadCopDistanceMin, m_aheadCopDistanceMax);

            // share of cop traps among all cop spawns
            if (totalPatrols > 0) {
                // 16.16 share of traps. One trap among four spawns gives 16384 (0.25).
                m_copTrapPatrolsRatioF = (engine.getCurrentEventCopTraps() * 65536) / totalPatrols;
            } else {
                m_copTrapPatrolsRatioF = 0;
            }

        }
    }

    private final int setTrafficTimer(int min, int max) {
        int value = m_engine.rand(min, max);
        return MathExt.mulF(value, m_trafficDensityScaleInvF);
    }

    private final int setTrafficDistance(int min, int max) {
        int value = m_engine.rand(min, max);
        return MathExt.mulF(value, m_trafficDensityScaleInvF);
    }

    private int setCopSpawnDistance(int min, int max) {
        return m_engine.rand(min, max);
    }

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
						if (m_flowManager.getCurrentState() == STATE_SG_MAIN)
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
                			if (m.getFlags(TrackObject.FLAGS_COP))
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
							if (m.getFlags(TrackObject.FLAGS_CAR))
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
                			if ((m.getFlags(TrackObject.FLAGS_ROADBLOCK)) || (m.getObjectType() == 4 && m.getState() == 1))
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
			            		if (m.getFlags(TrackObject.FLAGS_ROADBLOCK) && (distFromCam < 0) && m.getNotFlags(TrackObject.FLAGS_DIED))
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
								  	m.setFlags(TrackObject.FLAGS_DIED);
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
		
		if (m_flowManager.getCurrentState() == STATE_SG_MAIN)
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
				if (m_eventType == EVENT_TYPE_HIGHWAY_CHASE)
				{
            		if (m_playerCar.getNotFlags(TrackObject.FLAGS_INPURSUIT))
            		{
            			// only start a pursuit if there is not already one going on.
            			if ((racerAhead != null) && (m_racerAhead == null))
            			{
	            			startPlayerPursuit(racerAhead);
		            	}
            		}
	            	
		            updateCriminalApprehension(deltaTime, racerBehind, racerAhead, racerBehindDistance, racerAheadDistance);
				}
				else if ((m_eventType == EVENT_TYPE_PATROL_MODE) || (m_eventType == EVENT_TYPE_TUTORIAL))
				{
            		if (m_playerCar.getNotFlags(TrackObject.FLAGS_INPURSUIT))
            		{           			
		               	if ((racerAhead != null) && racerAhead.getNotFlags(TrackObject.FLAGS_CRIMINAL) && (Math.abs(racerAhead.getDistanceFromPlayerF()) < 262144))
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
								m_playerCar.unsetFlags(TrackObject.FLAGS_INPURSUIT);
							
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
			if (m.isInitialised() && m.getFlags(TrackObject.FLAGS_PARTICLE_SYSTEM))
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
		else if (m_eventType != EVENT_TYPE_HIGHWAY_ESCAPE)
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
		if (m_eventType == EVENT_TYPE_TUTORIAL)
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
		    m_flowManager.transitionSwapTop(STATE_SG_BUSTED);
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
			
			if (m.getFlags(TrackObject.FLAGS_COP))
			{
				// if cop is far enough behind the player
				if ((m.getDistanceFromPlayerF() < -1179648) && (m != copBehind || copAhead != null))
				{
					if (m_eventType != EVENT_TYPE_HIGHWAY_ESCAPE)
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
            m_flowManager.transitionSwapTop(STATE_SG_FAIL);
        }
	}

	// updates criminal apprehension level for a patrol mode
	private void updatePatrolModeCriminalApprehension(int deltaTime, TrackObject racerBehind, TrackObject racerAhead, int racerBehindDistance, int racerAheadDistance)
	{	 
		if (m_playerCar.getFlags(TrackObject.FLAGS_INPURSUIT))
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

			if (m_eventType == EVENT_TYPE_TUTORIAL)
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
	    	        targetCar.unsetFlags(TrackObject.FLAGS_CRIMINAL);
				
					setCustomMessageText(257, true);				
			        targetCar.destroy();
				
    	            // respawn
        	    	m_nextRespawnTimer = m_engine.rand(1000, 5000);
				}
	        }
		}

		// check for the patrol time running out
   		if ((m_flowManager.getCurrentState() == STATE_SG_MAIN) && (m_eventType != EVENT_TYPE_TUTORIAL))
        {
			// time out?
			m_patrolTimeLeft -= deltaTime;
			if (m_patrolTimeLeft <= 0)
			{
				System.out.println("time up");
				m_patrolTimeLeft = 0;

				m_playerCar.unsetFlags(TrackObject.FLAGS_INPURSUIT);
			
				m_playerCar.disableCopLights();
				// event is successful
      			m_flowManager.transitionSwapTop(STATE_SG_SUCCESS);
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
					m_flowManager.transitionSwapTop(STATE_SG_FAIL);
				} else {
					m_flowManager.transitionSwapTop(STATE_SG_SUCCESS);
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
			m_flowManager.transitionSwapTop(STATE_SG_FAIL);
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
		if (m_eventType != EVENT_TYPE_PATROL_MODE) {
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
			if( to.isInitialised() && to.getFlags(TrackObject.FLAGS_OBSTACLE) && objectRefId >= 0 ) {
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

    private void renderViewport(final Graphics g) {

        final int currentState = m_flowManager.getCurrentState();

        // True whenever state 50 is not on the flow stack.
        final boolean gamePlayState = !m_flowManager.isStateInStack((short) STATE_SG_MAIN);

        // Redraw the 2D viewport layer unless one of the menu states is showing.
        if (m_flowManager.isInTransition() || m_refreshViewport || (currentState != 60 && currentState != 62
                && currentState != 61)) {
            render2D(g);
            // Cleared after drawing, so the forced refresh happens only once.
            m_refreshViewport = false;
        }

        if (currentState == 48) {
            renderStartLights(g);
        }

        if (gamePlayState) {
            final int totalAnimTime = m_layoutManager.getAnimationStopTime(25, 0);
            m_layoutManager.drawLayout(g, 25, 0x00, 0, 176, 208, totalAnimTime);
        }

        renderScore(g);

        renderNotifyBox(g);
        renderCoolWordingBox(g);
    }

    @Override
    public void processInput(final int keyStatus, final int[] previousKeys) {
        m_flowManager.processInput(keyStatus, previousKeys);

        switch (keyStatus) {
            case 0: {
                // The flow manager has already taken the input, even when a transition blocks
                // driving keys here.
                if (m_flowManager.isInTransition()) {
                    return;
                }

                // Index 1 goes in as the held mask and index 0 as the second mask.
                final int keyCodes = previousKeys[1];
                final int prevKeyCodes = previousKeys[0];

                switch (m_flowManager.getCurrentState()) {
                    case STATE_SG_MAIN:
                    case STATE_SG_TUTORIAL_INFO:
                        processKeysDriving(keyCodes, prevKeyCodes);
                        if (m_eventType == EVENT_TYPE_TUTORIAL) {
                            processKeysTutorial(keyCodes, prevKeyCodes);
                        }
                        return;
                    case STATE_SG_RACESTATS:
                        if (checkKeys(keyCodes, prevKeyCodes, 4128, 1)) {
                            endState();
                        }
                        return;
                }

            }
            default:
                break;
        }
    }

    private final boolean isRaceEvent() {
        // Event types 3 to 6 are not races. Every other value, including unknown ones, counts as a
        // race.
        switch (m_eventType) {
            case EVENT_TYPE_SPEEDTRAP:
            case EVENT_TYPE_HIGHWAY_ESCAPE:
            case EVENT_TYPE_HIGHWAY_CHASE:
            case EVENT_TYPE_PATROL_MODE:
                return false;
            default:
                return true;
        }
    }

    private static boolean keyPressed(final int flags, final int keyCodes) {
        return (flags & keyCodes) != 0;
    }

    private boolean isBoostAvailable() {
        // Outside the tutorial (event 7) boost is always allowed. Inside it, only in tutorial
        // states 11 to 23.
        return m_eventType != EVENT_TYPE_TUTORIAL || (m_tutorialState >= 11 && m_tutorialState < 24);
    }

    /**
     * Every call restarts as accelerating and not braking with no steering. Holding nothing
     * therefore accelerates. Left and right may both be set, giving 3.
     */
    private void processKeysDriving(final int keysHeld, final int keysPressed) {
        final TrackObject playerCar = m_playerCar;
        // While crashing, the flags from the last call stay unchanged.
        if (playerCar.isCrashing()) {
            return;
        }

        playerCar.setAccelerating(true);
        playerCar.setBraking(false);

        m_steeringFlags = 0;

        if (keyPressed(32784, keysHeld)) {
            m_steeringFlags |= 1;
        }

        if (keyPressed(65600, keysHeld)) {
            m_steeringFlags |= 2;
        }

        // NITRO
        if (checkKeys(keysHeld, keysPressed, 8196, 0)
                && m_boostGaugeLevelF > 1310720 && m_nitroLevel > 0 && (m_flowManager.getCurrentState() == STATE_SG_MAIN
                || m_flowManager.getCurrentState() == STATE_SG_TUTORIAL_INFO)
                && !playerCar.isBoosting() && isBoostAvailable()) {
            playerCar.setBoosting(true);
            m_driftBoosting = false;

            if (m_eventType == EVENT_TYPE_TUTORIAL) {
                if (m_tutorialState == 11) {
                    m_tutorialBoostUsed = true;
                }
            }
        }

        // BRAKE
        if (keyPressed(16640, keysHeld)) {
            // The brake sound plays only while the speed is at least 4096.
            if (playerCar.getSpeedF() >> 12 > 0) {
                m_engine.playSound(7);
            }
            playerCar.setBraking(true);
        }
    }

    private final void DEBUG_COLLISIONS(final String aString) {

    }

    public final void DEBUG_CRASHES(final String aString) {

    }

    private void updateCollisionsAndProximity() {
        final AppEngine engine = m_engine;
        final TrackObject[] carsTrackOrder = m_carsTrackOrder;
        final int numCarsOnTrack = carsTrackOrder.length;

        for (int i = 0; i < numCarsOnTrack; ++i) {

            final TrackObject car1 = carsTrackOrder[i];

            if (!car1.isInitialised()) {
                continue;
            }

            // Collision and proximity should only be checked for ai cars.
            if (car1.getFlags(TrackObject.FLAGS_OBSTACLE)) {
                car1.updateMiniMapNodes();
                continue;
            }

            // Check the next three initialised cars for possible collisions
            for (int j = 0, k = 0; k < 3; ++j) {

                int carIdx = i + j + 1;

                // Wrap around if we hit the end
                if (carIdx >= numCarsOnTrack) {
                    carIdx -= numCarsOnTrack;
                }

                if (carIdx == i) {
                    break;
                }

                final TrackObject car2 = carsTrackOrder[carIdx];
                if (!car2.isInitialised()) {
                    continue;
                }
                ++k;

                // This starts true so that car-to-car hits also reach the onCollision calls below.
                boolean collidedWithWorldObject = true;

                if (collisionCheck(car1, car2)) {

                    /* Apply vibration effect if the player car is involved. */
                    if (car1.isPlayerCar() || car2.isPlayerCar()) {
                        engine.vibrate(250);
                        m_nearMissTimer = 500;
                    }

                    if (car2.getFlags(TrackObject.FLAGS_OBSTACLE)) {

                        final int car2ObjectType = car2.getObjectType();

                        // Obstacles stop the player, any car when the player is a cop, and flag-1
                        // AI cars except on object types 23 and 24. All other cars pass through
                        // without a response or onCollision.
                        if (car1.isPlayerCar() || engine.isPlayerCop() || (car1.getFlags(TrackObject.FLAGS_CAR)
                                && !car1.isPlayerCar() && (car2ObjectType != 24)
                                && (car2ObjectType != 23))) {
                            collidedWithWorldObject = true;
                        } else {
                            collidedWithWorldObject = false;
                        }

                        if (collidedWithWorldObject) {
                            if (car2.getObjectType() == 24) {
                                m_engine.playSound(11);
                            } else {
                                m_engine.playSound(10);
                            }

                            collisionResponseCar2Obstacle(car1, car2);
                        }
                    } else {

                        // Cars.
                        collisionResponseCar2Car(car1, car2);
                        m_engine.playSound(8);
                    }

                    if (collidedWithWorldObject) {
                        car1.onCollision(car2);
                        car2.onCollision(car1);
                    }
                }

                else // No collision, we can check for near miss
                {
                    if (m_nearMissTimer <= 0 && nearMissCheck(car1, car2)) {
                        processTrackEvent(1);
                        m_nearMissTimer = 500;
                    }
                }
            }

            int closestRacer = 0;
            int closestCiv = 0;

            if (car1.getFlags(TrackObject.FLAGS_CAR)
                    && car1.distanceToPlayer() < 196608
                    && (car1.getRacerProximity() == null || car1.getCivilianProximity() == null)
                    && car1.getFlags(14)) {

                if (car1.getDirection() == 0) {

                    // Look forwards until the order wraps around
                    for (int j = 0; ; ++j) {
                        if (car1.getFlags(TrackObject.FLAGS_CIVILIAN) && car1.getRacerProximity() != null) {
                            break;
                        }

                        int carIdx = i + j + 1;
                        if (carIdx >= numCarsOnTrack) {
                            carIdx -= numCarsOnTrack;
                        }

                        if (carIdx == i) {
                            break;
                        }

                        final TrackObject car2 = carsTrackOrder[carIdx];
                        if (!car2.getFlags(TrackObject.FLAGS_CAR)) {
                            continue;
                        }

                        final int dist = car1.getSplineDistanceTo(car2);
                        final int absRelLatDist = Math.abs(car2.latDistanceToOther(car1));
                        // The window runs from just behind car1 (-58982) to well ahead of it
                        // (419430), within 52428 laterally.
                        if (dist > -58982 && dist < 419430
                                && absRelLatDist < 52428) {
                            if (car1.getFlags(12)) {
                                if (car2.getFlags(12) || car2.isPlayerCar()) {
                                    // closestRacer and closestCiv restart at 0 for every car1. A
                                    // proximity already set before this scan is therefore never
                                    // replaced, because no distance is below 0.
                                    if (car1.getRacerProximity() == null) {
                                        car1.setRacerProximity(car2);
                                        closestRacer = absRelLatDist;
                                    } else if (absRelLatDist < closestRacer) {
                                        car1.setRacerProximity(car2);
                                        closestRacer = absRelLatDist;
                                    }
                                }
                                else if (car2.getFlags(TrackObject.FLAGS_CIVILIAN)) {
                                    final int newDist = Math.abs(car1.latDistanceToOther(car2));
                                    if (car1.getCivilianProximity() == null) {
                                        car1.setCivilainProximity(car2);
                                        closestCiv = newDist;
                                    } else if (newDist < closestCiv) {
                                        car1.setCivilainProximity(car2);
                                        closestCiv = newDist;
                                    }
                                }
                            } else if (car1.getFlags(TrackObject.FLAGS_CIVILIAN)) {
                                car1.setRacerProximity(car2);
                            }
                        }
                    }
                } else {

                    // Look backwards
                    for (int j = 0, k = 0; k < 3; ++j) {
                        int carIdx = i - (j + 1);
                        if (carIdx < 0) {
                            carIdx += numCarsOnTrack;
                        }

                        if (carIdx == i) {
                            break;
                        }

                        final TrackObject car2 = carsTrackOrder[carIdx];
                        if (!car2.getFlags(TrackObject.FLAGS_CAR)) {
                            continue;
                        }
                        ++k;

                        final int dist = car2.getSplineDistanceTo(car1);
                        final int absRelLatDist = Math.abs(car2.latDistanceToOther(car1));
                        if (dist > 0 && dist < 419430 && absRelLatDist < 52428) {
                            car1.setRacerProximity(car2);
                            break;
                        }
                    }
                }
            }

            car1.updateMiniMapNodes();
        }

        if (m_eventType == EVENT_TYPE_TUTORIAL
                && (m_tutorialState == 32
                        || m_tutorialState == 34)) {
            if (!m_tutorialKeyPressed) {
                if (m_lastBlockade != null) {
                    // In tutorial states 32 and 34, before the key press, a criminal that has
                    // passed the last blockade is forced into an obstacle collision with it.
                    if (m_tutorialCriminal.getSplineDistanceTo(m_lastBlockade) < 0) {
                        collisionResponseCar2Obstacle(m_tutorialCriminal, m_lastBlockade);
                        m_tutorialCriminal.onCollision(m_lastBlockade);
                        m_lastBlockade.onCollision(m_tutorialCriminal);
                    }
                }
            }
        }
    }

    private boolean nearMissCheck(final TrackObject car1, final TrackObject car2) {
        if (!car1.isPlayerCar()) {
            return false;
        }

        // Only cars with flag 1 that are not already hot after a player hit can give a near miss.
        if (car2.getNotFlags(TrackObject.FLAGS_CAR) || car2.isHotAfterPlayerHit()) {
            return false;
        }

        // not fast enough
        if (car1.getSpeedF() < 393216) {
            return false;
        }

        if (closeCallCheck(car1, car2)) {
            int netSpeed = 0;

            // Net speed is the closing speed: the sum for opposite directions, otherwise the
            // difference. A player at 458752 passing a same-direction car at 32768 nets 425984,
            // above 393216, so it counts.
            if (TrackObject.isOppositeDirection(car1, car2)) {
                netSpeed = car1.getSpeedF() + car2.getSpeedF();
            } else {
                netSpeed = Math.abs(car1.getSpeedF() - car2.getSpeedF());
            }

            if (netSpeed > 393216) {
                return true;
            }
        }

        return false;
    }

    private boolean collisionCheck(final TrackObject car1, final TrackObject car2) {
        if (!car1.canCollide() || !car2.canCollide()) {
            return false;
        }

        // These checks reject pairs cheaply before the bounding boxes are built. Both cars must be
        // within 196608 of the player. car2 must be 0 to 58982 ahead along the spline and within
        // 58982 laterally.
        if (car1.distanceToPlayer() > 196608
                || car2.distanceToPlayer() > 196608) {
            return false;
        }

        final int dist = car1.getSplineDistanceTo(car2);
        if (dist > 58982 || dist < 0) { // collision behind car
            return false;
        }

        final int latDistance = car1.latDistanceToOther(car2);
        if (Math.abs(latDistance) > 58982) {
            return false;
        }

        // The two arrays are shared scratch buffers and are overwritten on every check.
        calculateObjectCollisonBB(car1, m_carCollisionBB1);
        calculateObjectCollisonBB(car2, m_carCollisionBB2);

        return testIntersection(m_carCollisionBB1, m_carCollisionBB2);
    }

    private boolean testIntersection(final int aBB1[], final int aBB2[]) {
        // Index 0 and 1 must hold the low corner and index 2 and 3 the high corner. Touching edges
        // count as an intersection.
        return aBB1[1] <= aBB2[3] && aBB2[1] <= aBB1[3] && aBB1[0] <= aBB2[2] && aBB2[0] <= aBB1[2];
    }

    private final void collisionResponseCar2Car(final TrackObject car1, final TrackObject car2) {
        DEBUG_COLLISIONS("Detected car collision");

        // Set up some important variables.
        final TrackObject player = m_playerCar;

        // The "other" width and length belong to car1 and the plain ones to car2.
        // resolveSideCollision receives them in that order.
        int otherCarWidth = car1.getRotatedWidth();
        int otherCarLength = car1.getRotatedLength();

        int carWidth = car2.getRotatedWidth();
        int carLength = car2.getRotatedLength();

        // We need to work out if they mashed into eachother from the front, the back or
        // the side.
        // First off we see if they are side by side.
        final int trackLength = m_trackRailSpline.getMaxDistance();
        int deltaPrevLatPos = car2.getPrevLateralPosF() - car1.getPrevLateralPosF(); // lat dist
        int deltaPrevPos = car2.getPrevPosF() - car1.getPrevPosF(); // fwd dist

        // Wrap the forward distance across the track start/end.
        if (Math.abs(deltaPrevPos) > trackLength >> 1) {
            if (deltaPrevPos > 0) {
                deltaPrevPos -= trackLength;
            } else {
                deltaPrevPos += trackLength;
            }
        }

        // True if the player is involved.
        final boolean vibro = (car1 == player || car2 == player);

        // Disable AI during the crash.
        car1.setColliding(true);
        car2.setColliding(true);

        // Set crash sparks
        if ((car1.isPlayerCar() || car2.isPlayerCar()) && !m_playerImpactSparkAnimPlayer.isAnimating()) {
            m_playerImpactSparkX = (car1.getRenderPosX() + car2.getRenderPosX()) >> 1;

            if (car1.isPlayerCar()) {
                m_playerBumpedFront = true;
                m_playerImpactSparkY = car2.getRenderPosY() - 12;
            } else if (car2.isPlayerCar()) {
                m_playerBumpedFront = false; // back
                m_playerImpactSparkY = car2.getRenderPosY() - 12;
            }

            m_playerImpactSparkAnimPlayer.startAnim(143, 16);
            m_playerImpactSparkAnimPlayer.setAnimating(true);

        }

        int howHard = 0;
        // Addition binds before >>, so each side compares against half the summed widths or
        // lengths. Previous-frame positions are used, so the test reflects how the cars
        // approached. Head-on means lateral overlap with a forward gap; anything else counts as a
        // side hit.
        if (Math.abs(deltaPrevLatPos) < (otherCarWidth + carWidth >> 1) && Math.abs(deltaPrevPos) > (otherCarLength + carLength) >> 1) {
            // It was a head on collision.
            DEBUG_COLLISIONS("*** Head collision ***");

            // Work out how hard they cracked into eachother.
            howHard = determineHeadonVisuals(car1, car2);
            // Work out the new speeds of the colliding cars.
            resolveHeadonCollision(car1, car2);
        } else {
            DEBUG_COLLISIONS("*** Side collision ***");

            // Work out how hard they kicked into eachother.
            howHard = determineSideVisuals(car1, car2);
            // Work out the new positions of the colliding cars.
            resolveSideCollision(car1, otherCarWidth, car2, carWidth);
        }

        if (vibro) {
            // Do stuff based on player hitting the car.
            TrackObject hitCar = (car1 == player) ? car2 : car1;
            setAggressionOpponent(hitCar);

            // Cars still hot after a player hit raise no track event, but clean race and clean
            // overtake are lost all the same.
            if (!hitCar.isHotAfterPlayerHit()) {
                if (hitCar.isCivilian()) {
                    processTrackEvent(4, howHard);
                } else {
                    processTrackEvent(6, howHard);
                }
            }
            m_cleanRace = false;
            m_cleanOvertake = false;
        }

        if (vibro) {
            TrackObject copCar = null;

            boolean isCriminal = false;
            boolean isCop = false;
            if (m_engine.isPlayerCop()) {
                if (car1.isCriminal() || car2.isCriminal()) {
                    isCriminal = true;

                    if (m_timeSinceLastCollision >= 500) {
                        m_engine.updateTrophyData(512, 1);
                    }
                }
            } else {
                // The pursuit level only rises if a cop car was hit.
                if (car1.isCopCar()) {
                    copCar = car1;
                } else if (car2.isCopCar()) {
                    copCar = car2;
                }

                if (copCar != null) {
                    isCop = true;
                    isCriminal = copCar.getFlags(TrackObject.FLAGS_ATTACKING);
                }
            }

            // The pursuit rise needs a criminal hit, at least 500 since the last cop collision,
            // and howHard other than 7. The event's own rise is used when nonzero, otherwise a
            // fallback by event type.
            if (isCriminal && m_timeSinceLastCollision >= 500 && howHard != 7) {
                final int pursHitRise = m_engine.getEventPursuitHitRiseF(m_engine.getCurrentRaceEventIndex());

                if (pursHitRise != 0) {
                    increasePursuitLevel(pursHitRise);
                } else {
                    if (m_eventType == EVENT_TYPE_PATROL_MODE) {
                        increasePursuitLevel(2621440);
                    } else {
                        increasePursuitLevel(1179648);
                    }
                }
            }

            // The timer resets only when a non-cop player hits a cop car.
            if (isCop) {
                m_timeSinceLastCollision = 0;
            }
        }
    }

    private final boolean causesFlip(final TrackObject car) {
        if (car.getState() == 8 || car.getState() == 9) {
            return false;
        }

        // A flip needs the player above 491520 speed, and the other car in direction 1 and not in
        // state 8 or 9.
        if (car.getDirection() == 1 && m_playerCar.getSpeedF() > 491520) {
            return true;
        }

        return false;
    }

    private final boolean causesFlip(final TrackObject aCar, final TrackObject aObject) {
        if (aObject.getState() == 8 || aObject.getState() == 9) {
            return false;
        }

        if (aObject.getDirection() == 1 && aCar.getSpeedF() > 491520) {
            return true;
        }

        return false;
    }

    /**
     * car1 is the pusher: it gets a wall at its own lateral position, and car2 is walled off
     * beyond it. The widths passed in are half widths. leftCol pushes car2 toward higher lateral
     * positions.
     */
    private final void postCollision(final TrackObject car1, final int car1LatPos, final int car1Width, final TrackObject car2,
            final int car2Width, final boolean leftCol) {
        int movement = 0;
        int forceF = 0;
        final int forceToApply = 655360;
        final int dampingF = 13429;

        if (leftCol) {
            // car2 ends up to the right of car1.
            movement = car1LatPos + car1Width + car2Width;
            // Force is 655360 times the lateral-speed difference scaled by 13429, with the factor
            // capped at 65536. For example, a difference of 131072 gives about 26858 and a force
            // near 268582. The cap is reached at a difference of about 319800.
            forceF = MathExt.mulF(forceToApply,
                    Math.min(65536, MathExt.mulF(Math.abs(car1.getLateralSpeedF() - car2.getLateralSpeedF()), dampingF)));
        } else {
            // car2 ends up to the left of car1.
            movement = car1LatPos - car1Width - car2Width;
            forceF = -MathExt.mulF(forceToApply,
                    Math.min(65536, MathExt.mulF(Math.abs(car1.getLateralSpeedF() - car2.getLateralSpeedF()), dampingF)));
        }

        if (leftCol) {
            car1.setRightWall(car1LatPos);
            car2.setLeftWall(movement);
            car2.setLateralForceF(forceF);
        } else {
            car1.setLeftWall(car1LatPos);
            car2.setRightWall(movement);
            car2.setLateralForceF(forceF);
        }

        // The case where we're travelling to fast in a sideswipe and end up colliding again.
        if (car1.getSplineDistanceTo(car2) < car1.getRotatedLength() + car2.getRotatedLength() >> 2) {
            final int car1LatPos2 = car1.getLateralPosF();
            final int car2LatPos2 = car2.getPrevLateralPosF();

            final int car1I = MathExt.mulF(car1Width, 98304);
            final int car2I = MathExt.mulF(car2Width, 98304);

            // Push car2 clear of car1 if they still overlap.
            if (leftCol && car1LatPos2 + car1I > car2LatPos2 - car2I) {
                car2.setLateralPosF(car1LatPos2 + car1I + car2I);
            } else if (!leftCol && car1LatPos2 - car1I < car2LatPos2 + car2I) {
                car2.setLateralPosF(car1LatPos2 - car1I - car2I);
            }
        }
    }

    private final void resolveHeadonCollision(final TrackObject car1, final TrackObject car2) {
        final int car1Speed = car1.getSpeedF();
        final int car2Speed = car2.getSpeedF();

        // Shake or crash the player's car.
        final TrackObject player = m_playerCar;
        if (car1 == player) {
            if (causesFlip(car2)) {
                startDramaticCrash();
            } else {
                int impulse;
                if (TrackObject.isOppositeDirection(car1, car2)) {
                    impulse = car1Speed + car2Speed;
                } else {
                    impulse = car1Speed - car2Speed;
                }
                // Shake scales the impulse by 8738 and is capped at 65536. For example, an impulse
                // of 393216 gives about 52428.
                startCollisionShake(Math.min(MathExt.mulF(impulse, 8738), 65536));
            }
        }

        int newCar1Speed;
        int newCar2Speed;

        if (!car1.getFlags(TrackObject.FLAGS_RAGDOLL) && !car2.getFlags(TrackObject.FLAGS_RAGDOLL)) {
            if (TrackObject.isOppositeDirection(car1, car2)) {
                // A head-on with the player as car2 in the opposite direction returns here. No
                // speeds change and car2 is not repositioned.
                if (car2 == m_playerCar) {
                    return;
                }
                newCar1Speed = MathExt.mulF(car1Speed, 19660);
                newCar2Speed = -MathExt.mulF(car1Speed, 65536);
            } else {
                if (car1 == player) {
                    startCollisionShake(Math.min(65536, MathExt.mulF(car1Speed - car2Speed, 8738)));
                }

                // Same direction: car1 drops to 0.9 of car2's speed, never below 0, and car2 gains
                // 0.05 of car1's speed. For example, 524288 and 327680 become 294912 and about
                // 353894.
                newCar1Speed = Math.max(0, MathExt.mulF(car2Speed, 58982));
                newCar2Speed = car2Speed + Math.max(0, MathExt.mulF(car1Speed, 3276));

                if (car2 != player) {
                    final int car1LatPos = car1.getLateralPosF();
                    final int car2LatPos = car2.getLateralPosF();

                    // scale lateral force by the lateral distance
                    final int difference = Math.min(MathExt.divF(Math.abs(car1LatPos - car2LatPos), 19660), 65536);

                    if (car1LatPos > car2LatPos) {
                        car2.setLateralForceF(-MathExt.mulF(216268, difference));
                    } else {
                        car2.setLateralForceF(MathExt.mulF(216268, difference));
                    }
                }
            }
        } else {
            // If both cars carry flag 8388608, car1 is the recipient.
            final boolean car1IsRecipient = car1.getFlags(TrackObject.FLAGS_RAGDOLL);

            final TrackObject recipient = car1IsRecipient ? car1 : car2;
            final TrackObject dealer = car1IsRecipient ? car2 : car1;

            final int aispeed = car1IsRecipient ? car2Speed : car1Speed;
            // Taking s as the dealer's speed, the recipient gets 0.8·s plus 0.3 of 0.55·s (about
            // 0.965·s) when heading the same way, or -0.8·s when heading the opposite way. The
            // dealer keeps 0.55·s.
            final int imparts = MathExt.mulF(aispeed, 52428);
            final int imparts2 = MathExt.mulF(aispeed, 36044);

            int recipientSpeed;
            if (TrackObject.isOppositeDirection(recipient, dealer)) {
                recipientSpeed = -imparts;
            } else {
                recipientSpeed = imparts + MathExt.mulF(imparts2, 19660);
            }

            final int recipientLatPos = recipient.getLateralPosF();
            final int dealerLatPos = dealer.getLateralPosF();

            // get constant hit force
            int realForce = MathExt.mulF(144179, MathExt.mulF(aispeed, 10485));

            if (recipientLatPos > dealerLatPos) // send the the other way
            {
                recipient.setLateralForceF(realForce);
            } else {
                recipient.setLateralForceF(-realForce);
            }

            newCar1Speed = car1IsRecipient ? recipientSpeed : imparts2;
            newCar2Speed = car1IsRecipient ? imparts2 : recipientSpeed;

        }

        // Apply speed changes.
        car1.setSpeedF(newCar1Speed);
        car2.setSpeedF(newCar2Speed);

        // Place car2 just ahead of car1.
        car2.setSplineDistance(car1.getSplineDistance() + car1.getLength() + 6553);
        car2.updateWorldPos();
    }

    private final void resolveSideCollision(final TrackObject car1, final int car1Width, final TrackObject car2, final int car2Width) {
        final int car1LatPos = car1.getLateralPosF();
        final int car2LatPos = car2.getLateralPosF();

        final TrackObject player = m_playerCar;

        final TrackObject otherCar = (car1 == m_playerCar) ? car2 : car1;
        final boolean playerIsInvolvedInThisCollision = (car1 == m_playerCar || car2 == m_playerCar);

        final boolean somoneElseIsACop = car1.isCopCar() || car2.isCopCar();

        final boolean otherCarIsSuspect = otherCar.isCopCar() && otherCar.getFlags(TrackObject.FLAGS_ATTACKING);

        // apply steer if speed is high and if the player hit a cop
        if (playerIsInvolvedInThisCollision && somoneElseIsACop) {
            final int playerspeed = player.getSpeedF();

            final int imparts2 = 98304;
            final int jaimparts2 = 117964;

            int overForceInContext = imparts2;

            if (otherCarIsSuspect) {
                overForceInContext = jaimparts2;
            }

            final int playerlat = car1 == m_playerCar ? car1LatPos : car2LatPos;
            final int otherlat = car1 == m_playerCar ? car2LatPos : car1LatPos;

            // Only player hits against a cop car above 122880 speed steer the player away from the
            // other car. Flag 16777216 on the cop gives the stronger steer.
            if (playerspeed > 122880) {
                if (playerlat > otherlat) {
                    m_collisionSteer = overForceInContext;
                } else {
                    m_collisionSteer = -overForceInContext;
                }
            }
        }

        final int halfCar1Width = car1Width >> 1;
        final int halfCar2Width = car2Width >> 1;

        if (car1LatPos < car2LatPos) {
            if (car1 == m_playerCar) {
                // The player pushes unless the other car is a cop with flag 16777216. In that case
                // that car pushes the player.
                final boolean pushingSide = !somoneElseIsACop ? true : !otherCarIsSuspect ? true : false;

                if (pushingSide) {
                    postCollision(car1, car1LatPos, halfCar1Width, car2, halfCar2Width, true);
                } else {
                    postCollision(car2, car2LatPos, halfCar2Width, car1, halfCar1Width, false);
                }

            } else if (car2 == m_playerCar) {
                final boolean pushingSide = !somoneElseIsACop ? true : !otherCarIsSuspect ? true : false;

                if (pushingSide) {
                    postCollision(car2, car2LatPos, halfCar2Width, car1, halfCar1Width, false);
                } else {
                    postCollision(car1, car1LatPos, halfCar1Width, car2, halfCar2Width, true);
                }

            } else {
                // no player is involved
                final int playerLatPos = m_playerCar.getLateralPosF();
                final int playerCar1Diff = Math.abs(playerLatPos - car1LatPos);
                final int playerCar2Diff = Math.abs(playerLatPos - car2LatPos);

                // The car closer to the player pushes the other one.
                if (playerCar1Diff < playerCar2Diff) {
                    postCollision(car1, car1LatPos, halfCar1Width, car2, halfCar2Width, true);
                } else {
                    postCollision(car2, car2LatPos, halfCar2Width, car1, halfCar1Width, false);
                }
            }
        } else
        {
            if (car1 == m_playerCar) {
                final boolean pushingSide = !somoneElseIsACop ? true : !otherCarIsSuspect ? true : false;

                if (pushingSide) {
                    postCollision(car1, car1LatPos, halfCar1Width, car2, halfCar2Width, false);
                } else {
                    postCollision(car2, car2LatPos, halfCar2Width, car1, halfCar1Width, true);
                }

            } else if (car2 == m_playerCar) {
                final boolean pushingSide = !somoneElseIsACop ? true : !otherCarIsSuspect ? true : false;

                if (pushingSide) {
                    postCollision(car2, car2LatPos, halfCar2Width, car1, halfCar1Width, true);
                } else {
                    postCollision(car1, car1LatPos, halfCar1Width, car2, halfCar2Width, false);
                }

            } else {
                // no player is involved
                final int playerLatPos = m_playerCar.getLateralPosF();
                final int playerCar1Diff = Math.abs(playerLatPos - car1LatPos);
                final int playerCar2Diff = Math.abs(playerLatPos - car2LatPos);

                // The car closer to the player pushes the other one.
                if (playerCar1Diff < playerCar2Diff) {
                    postCollision(car1, car1LatPos, halfCar1Width, car2, halfCar2Width, false);
                } else {
                    postCollision(car2, car2LatPos, halfCar2Width, car1, halfCar1Width, true);
                }
            }
        }

        // Both lateral speeds are cleared only after postCollision, because postCollision reads
        // their difference to size the push force. Clearing them first would always give a zero
        // force.
        car1.setLateralSpeedF(0);
        car2.setLateralSpeedF(0);
    }

	/**
	 * Both cars must be collidable and within 19660 (0.3 in 16.16) along the spline and 45875
	 * (0.7) laterally.
	 */
	private final boolean closeCallCheck(TrackObject t1, TrackObject t2) {
		if (!t1.canCollide() || !t2.canCollide())
			return false;
		if (Math.abs(t1.getSplineDistanceTo(t2)) > 19660)
			return false;
		if (Math.abs(t1.latDistanceToOther(t2)) > 45875)
			return false;
		return true;
	}

	private boolean checkPlayerApprehension(TrackObject t1, TrackObject t2) {
		if (!t1.isPlayerCar() && !t2.isPlayerCar())
			return false;
		TrackObject car = t1.isPlayerCar() ? t1 : t2;
		if (Math.abs(t1.getSplineDistanceTo(t2)) > 98304)
			return false;
		// Flag 2048 on the player car waives the lateral check, leaving only the 98304 (1.5)
		// spline window.
		if (car.getFlags(TrackObject.FLAGS_OFFTRACK))
			return true;
		if (Math.abs(t1.latDistanceToOther(t2)) > 65536)
			return false;
		return true;
	}

	private boolean checkCriminalApprehension(TrackObject t1, TrackObject t2) {
		if (!t1.isPlayerCar() && !t2.isPlayerCar())
			return false;
		if (Math.abs(t1.getSplineDistanceTo(t2)) > 78643)
			return false;
		if (Math.abs(t1.latDistanceToOther(t2)) > 45875)
			return false;
		return true;
	}

	/**
	 * Unlike the other checks this tolerates null cars and uses a wider window: 3.0 along the
	 * spline and 2.0 laterally.
	 */
	private boolean checkMapBlink(TrackObject t1, TrackObject t2) {
		if (t1 == null || t2 == null)
			return false;
		if (!t1.isPlayerCar() && !t2.isPlayerCar())
			return false;
		if (Math.abs(t1.getSplineDistanceTo(t2)) > 196608)
			return false;
		if (Math.abs(t1.latDistanceToOther(t2)) > 131072)
			return false;
		return true;
	}

	private final int determineHeadonVisuals(TrackObject priCar, TrackObject secCar) {
		int priLatPos = priCar.getLateralPosF();
		int secLatPos = secCar.getLateralPosF();
		int priVisual = -1;
		int secVisual = -1;
		int priAnimDir;
		int secAnimDir;
		// Opposite-direction hits animate both cars the same way; same-direction hits use opposite
		// directions.
		if (TrackObject.isOppositeDirection(priCar, secCar)) {

			priVisual = 6;

			if (m_engine.randPercent() < 40) {
				secVisual = 5;
			} else {
				secVisual = 6;
			}
			if (secLatPos > priLatPos) {
				priAnimDir = 1;
			} else {
				priAnimDir = 0;
			}

			secAnimDir = priAnimDir;

			if (priCar.getFlags(TrackObject.FLAGS_COP) && causesFlip(priCar, secCar)) {
				priVisual = 11;
			}
		} else {

			priVisual = 6;
			secVisual = 7;

			if (secLatPos < priLatPos) {
				priAnimDir = 1;
			} else {
				priAnimDir = 0;
			}

			secAnimDir = priAnimDir == 0 ? 1 : 0;
		}

		// Ragdolling cars get their own visuals instead of the bump animation
		if (priCar.getFlags(0x00800000) || secCar.getFlags(0x00800000)) {
			if (priCar.getFlags(0x00800000)) {
				doRagdollVisuals(priCar, secCar);
				priVisual = -1;
			}
			if (secCar.getFlags(0x00800000)) {
				doRagdollVisuals(secCar, priCar);
				secVisual = -1;
			}
		}

		if (priVisual != -1) {
			priCar.playBumpAnim(priVisual, priAnimDir);
		}

		if (secVisual != -1) {
			secCar.playBumpAnim(secVisual, secAnimDir);
		}

		if (priCar == m_playerCar) {
			return priVisual;
		} else {
			return secVisual;
		}
	}

	private final int determineSideVisuals(TrackObject priCar, TrackObject secCar) {
		int priOrient = priCar.getSplineCurvature();
		int priLatPos = priCar.getLateralPosF();
		int secLatPos = secCar.getLateralPosF();
		int priLatSpeed = priCar.getLateralSpeedF();
		int secLatSpeed = secCar.getLateralSpeedF();
		int priAbsLatSpeed = Math.abs(priLatSpeed);
		int secAbsLatSpeed = Math.abs(secLatSpeed);
		int relSpeed = Math.abs(priLatSpeed - secLatSpeed);
		int priVisual = -1;
		int secVisual = -1;

		TrackObject rightCar;
		TrackObject leftCar;

		if (priLatPos > secLatPos) {
			leftCar = secCar;
			rightCar = priCar;
		} else {
			leftCar = priCar;
			rightCar = secCar;
		}

		TrackObject flipCar = null;
		// Positive curvature risks the left car, negative the right; zero curvature picks neither.
		if (priOrient > 0) {
			flipCar = leftCar;
		} else if (priOrient < 0) {
			flipCar = rightCar;
		}

		int visualIntensity;

		// Lateral closing speed below 1.0 gives 0 and below 2.0 gives 1; anything faster gives 2.
		if (relSpeed < (1 << 16)) {
			visualIntensity = 0;
		} else if (relSpeed < (2 << 16)) {
			visualIntensity = 1;
		} else if (relSpeed < 319815) {

			visualIntensity = 2;
		} else {
			visualIntensity = 2;
		}

		priVisual = visualIntensity;
		secVisual = visualIntensity;

		// The faster sideways car gets one step less, so at intensity 0 it reaches -1 and plays
		// nothing.
		if (priAbsLatSpeed > secAbsLatSpeed) {
			priVisual--;
		} else if (secAbsLatSpeed > priAbsLatSpeed) {
			secVisual--;
		}

		int attainThreshold = 40;

		if (flipCar != null && m_engine.randPercent() < attainThreshold) {
			// 320 << 10 is 327680 (5.0 in 16.16). The upgrade to 2 needs the 40% roll, this speed
			// and a lower intensity.
			if (flipCar.getSpeedF() > 320 << 10) {
				if (visualIntensity < 2) {
					if (priCar == flipCar) {
						priVisual = 2;
					} else {
						secVisual = 2;
					}
				}
			}
		}

		// Only one car ragdolls here, primary first, and the bump animations below are skipped.
		if (priCar.getFlags(0x00800000)) {
			doRagdollVisuals(priCar, secCar);
			return visualIntensity;
		} else if (secCar.getFlags(0x00800000)) {
			doRagdollVisuals(secCar, priCar);
			return visualIntensity;
		}

		int priAnimDir;
		int secAnimDir;
		if (priCar == leftCar) {
			priAnimDir = 1;
			secAnimDir = 0;
		} else {
			priAnimDir = 0;
			secAnimDir = 1;
		}

		if (priVisual != -1) {
			priCar.playBumpAnim(priVisual, priAnimDir);
		}

		if (secVisual != -1) {
			secCar.playBumpAnim(secVisual, secAnimDir);
		}
		return visualIntensity;
	}

	private final void doRagdollVisuals(TrackObject priCar, TrackObject secCar) {
		int priLatPos = priCar.getLateralPosF();
		int secLatPos = secCar.getLateralPosF();
		int maxSevTowards = 614400;
		int severity = secCar.getSpeedF();
		// Reduce severity for same direction collision
		if (!TrackObject.isOppositeDirection(priCar, secCar)) {
			severity -= priCar.getSpeedF();
		}
		severity = Math.min(severity, maxSevTowards);
		// After clamping, divF gives a fraction up to 1.0 and mulF scales it to at most 229376
		// (3.5). For example, 307200 gives 0.5 and then 114688. Same-direction hits where the
		// primary car is faster give a negative severity, which flips the yaw sign.
		severity = MathExt.mulF(229376, MathExt.divF(severity, maxSevTowards));

		if (priLatPos > secLatPos) {
			priCar.setYawTarget(-severity);
		} else if (priLatPos < secLatPos) {
			priCar.setYawTarget(severity);
		}

		if (MathExt.normaliseAngleRadiansF(priCar.getCollisionYawF()) < 0) {
			priCar.playBumpAnim(0, 0);
		} else {
			priCar.playBumpAnim(0, 0);
		}
	}

	private void collisionResponseCar2Obstacle(TrackObject car, TrackObject obstacle) {
		DEBUG_COLLISIONS("Detected obstacle collision");

		car.setColliding(true);
		obstacle.setColliding(true);

		// Perform the collision response
		int obstacleWeight = m_engine.getObjectWeight(obstacle.getObjectType());

		// Define a coefficient of resitution
		int cor = 0x10000 - obstacleWeight;
		// Any weighted obstacle is launched at 110% of the car's speed. A car at 10.0 hitting
		// weight 0.25 drops to 7.5 and the obstacle gets 8.25; weight 0 leaves the obstacle at 0.
		int obstacleRes = obstacleWeight > 0 ? (int) (1.1 * 65536) : 0;

		if (car == m_playerCar) {
			startCollisionShake(obstacleWeight);
			m_cleanRace = false;
		}

		// Set the speed of the car
		int carSpeed = car.getSpeedF();
		int obstacleSpeed;

		// The player car keeps its speed when the obstacle lacks the top flag
		if (car != m_playerCar || !obstacle.getNotFlags(0x80000000)) {
			carSpeed = Math.max(0, MathExt.mulF(carSpeed, cor));
			// This uses carSpeed after the reduction, so the obstacle is pushed by the slowed car.
			obstacleSpeed = Math.max(0, MathExt.mulF(carSpeed, obstacleRes));
		} else {
			obstacleSpeed = Math.max(0, MathExt.mulF(carSpeed, obstacleRes));
		}

		car.setSpeedF(carSpeed);
		obstacle.setSpeedF(obstacleSpeed);

		if (obstacleWeight > 32768) { // Hard hit
			car.playBumpAnim(6, 1);
		}

		if (obstacleWeight > 0) {
			obstacle.hitObstacle(1);
		}

		// Trigger sparks along the side
		int latPos = (car.getLateralPosF() + obstacle.getLateralPosF()) >> 1;
		// Reads the speed after setSpeedF, so the sparks reflect the post-impact speed.
		triggerSparks(car.getSpeedF(), (car.getSplineDistance() + obstacle.getSplineDistance()) >> 1, latPos);
	}

	public final void addBountyScore(final int bounty) {
		// Zero is ignored; negative bounties are still added to the score and to the career total.
		if (bounty != 0) {
			addScore(bounty, 4);
			m_careerExtraBounty += bounty;
		}
	}

	private void triggerSparks(int carSpeed, int splineDist, int index) {
	}

	public void initDisplayDimensionsAndOffsets() {
		VIEWPORT_LEFT = 0;
		VIEWPORT_TOP = 0;
		VIEWPORT_WIDTH = 176;
		VIEWPORT_HEIGHT = 208;

		// initHUD reads VIEWPORT_WIDTH and VIEWPORT_HEIGHT, so it must run after they are set. It
		// gives a map line at y 203, an upper line at 198 and a right x of 86.
		VIEWPORT_CENTRE_X = VIEWPORT_LEFT + (VIEWPORT_WIDTH >> 1);

		initHUD();

		TRACK_VIEWPORT_HEIGHT = VIEWPORT_HEIGHT;
	}

	private final void DEBUG_HUD(String msg) {
	}

	private final void initHUD() {

		AppEngine app = m_engine;

		// Needs m_hudSpeedoDim to be allocated with at least four entries before this runs.
		int[] dim = m_hudSpeedoDim;

		// The max pixel width of the speedo
		dim[2] = 176;

		dim[3] = 0;

		dim[0] = 176;

		dim[1] = 208 - dim[3];
		if (m_eventType != EVENT_TYPE_TUTORIAL) {
			// With dim[2] at 176 this starts the right edge 352 pixels off screen and the left
			// edge 45 pixels off, ready for the roll-in.
			m_hudRightEdgeOffsetF = (dim[2] + m_hudSpeedoDim[2]) << 16;
			m_hudLeftEdgeOffsetF = -45 << 16;
		}

		HUD_LAPS_X = 6;
		HUD_LAPS_Y = 208 - m_textManager.getLineHeight(3) - 2;

		HUD_MAP_LINE_POSITION_Y = VIEWPORT_HEIGHT - 5;
		HUD_UPPER_HORIZ_LINE_POSITION_Y = HUD_MAP_LINE_POSITION_Y - 5;

		HUD_MAP_LINE_LEFT_POSITION_X = 17;
		HUD_MAP_LINE_RIGHT_POSITION_X = VIEWPORT_WIDTH - 85 - 5;
	}

	private final void hudRedraw(int arg) {
		if (arg == -1) // Draw all text
		{
			// For -1 this sets every bit except 0x00200000 and 0x00000200, unless m_hudText holds
			// them.
			arg &= 0xFFDFFDFF | m_hudText;
		}
		m_hudRedrawFlags |= arg;
	}

	private final void hudNoDraw(int arg) {
		m_hudRedrawFlags &= ~arg;
	}

	private final boolean hudNeedsDraw(int arg) {
		return (m_hudRedrawFlags & arg) != 0;
	}

	private final void updateHUD(int dt) {
		int state = m_flowManager.getCurrentState();
		switch (state) {
		case STATE_SG_LOADING:
			m_hudRedrawFlags = 0;
			hudRedraw(262144);
			return;
		// State 48 adds its flag and then continues with the normal update; the other listed
		// states reset the flags and stop here.
		case STATE_SG_INTROCAM:
			m_hudRedrawFlags = 0;
			hudRedraw(262144 | 131072);
			return;
		case STATE_SG_STARTLIGHTS:
			hudRedraw(131072);
			break;
		case STATE_SG_SUCCESS:
			m_hudRedrawFlags = 0;
			hudRedraw(131072);
			return;
		case STATE_SG_CHANGESCENE:
			m_hudRedrawFlags = 0;
			return;
		default:
			break;
		}

		hudRedraw(16);
		hudRedraw(1);

		if (!isPaused()) {
			m_hudLapTimer -= dt;
			if (m_hudLapTimer < 0) {
				m_hudLapTimer += 4000;
			}

			if (m_scoreState != 0)
				updateScore(dt);
		}

		switch (m_eventType) {
		case EVENT_TYPE_TUTORIAL:
			m_hudText = 0;
			if (m_tutorialState > 0) { // the roll-in has been done so draw the bars
				hudRedraw(524288);
			} else {
				hudNoDraw(524288);
			}

			if (m_eventType == EVENT_TYPE_TUTORIAL) {
				hudNoDraw(1048576);
			}
			break;
		default:
			m_hudText = 512;
			hudRedraw(m_hudText);
			break;
		}

		hudNoDraw(2);

		// Change text based on player car
		if (m_playerCar != null) {
			hudRedraw(4);
		}
	}

	private final void updateHUDRollin(final int dt) {
		if (isRaceEvent()) {
			if (m_startLightsState == 0 || m_startLightsState == 1) {

				if (m_hudRightEdgeOffsetF > 0) {
					int diffRightOffset = 70 << 16;
					// mulF(70 << 16, dt << 6) moves 70/1024 pixels per unit of dt, so a dt of 1024
					// moves 70 pixels. The offset is clamped at 0.
					m_hudRightEdgeOffsetF -= MathExt.mulF(diffRightOffset, (dt << 6));
					if (m_hudRightEdgeOffsetF < 0) {
						m_hudRightEdgeOffsetF = 0;
					}
				}
			}

			if (m_startLightsState == -1) {
				if (m_hudLeftEdgeOffsetF < 0) {
					int diffLeftOffset = 30 << 16;
					m_hudLeftEdgeOffsetF += MathExt.mulF(diffLeftOffset, (dt << 6));
					if (m_hudLeftEdgeOffsetF > 0) {
						m_hudLeftEdgeOffsetF = 0;
					}
				}
			}
		} else if (m_flowManager.getCurrentState() == STATE_SG_MAIN) {
			if (m_hudRightEdgeOffsetF > 0) {
				int diffRightOffset = 230 << 16;
				m_hudRightEdgeOffsetF -= MathExt.mulF(diffRightOffset, (dt << 6));
				if (m_hudRightEdgeOffsetF < 0) {
					m_hudRightEdgeOffsetF = 0;
				}
				hudRedraw(131072);
			}

			if (m_hudLeftEdgeOffsetF < 0) {
				int diffLeftOffset = 120 << 16;
				m_hudLeftEdgeOffsetF += MathExt.mulF(diffLeftOffset, (dt << 6));
				if (m_hudLeftEdgeOffsetF > 0) {
					m_hudLeftEdgeOffsetF = 0;
				}
			}
		}
	}

	private final void preRenderHUD() {

		if (hudNeedsDraw(16)) {
			hudRedraw(262304);

			boolean useNos = (m_nitroLevel > 0);

			if (useNos) {
				hudRedraw(1024);

				if (m_boostGaugeLevelF > 1310720) {
					hudRedraw(8);
				}
			}

			hudRedraw(m_hudText);
		}

		if (hudNeedsDraw(32)) {
			hudRedraw(64);
		}

		hudRedraw(262144);

		if (hudNeedsDraw(m_hudText) || hudNeedsDraw(m_hudInd) || hudNeedsDraw(524288)) {
			hudRedraw(131072);
		}

		if (hudNeedsDraw(131072) && m_flowManager.getCurrentState() != STATE_SG_INTROCAM) {
			hudRedraw(m_hudText);
			hudRedraw(m_hudInd);
		}

		// Clears 0x8000, 0x2000 and 0x800 after the additions above. The 0x8000 bit comes back
		// only while a notify box is active and the lap display has ended.
		hudNoDraw(43008);

		if (m_notifyBoxTime > 0 && m_lapDisplayTime <= 0) {
			hudRedraw(32768);
		}

	}

	private final void renderLapDisplay(Graphics g) {
		int text_h, text_x1, text_x2, text_w, rect_w, rect_x1, text_y1, base_y2, rect_h, rect_y1;

		AppEngine app = m_engine;
		TrackObject playerCar = m_playerCar;

		{
			SDKString lapTimeString = m_textManager.clearStringBuffer();
			app.timeToSDKString(m_lastLapTime, 1, lapTimeString);

			SDKString lastLapString = m_textManager.clearStringBuffer();
			{
				m_textManager.appendStringIdToBuffer(205);
				m_textManager.appendSDKStringToBuffer(lapTimeString);
			}

			SDKString lapString = m_textManager.clearStringBuffer();
			int currLap = playerCar.getNumLapsCompleted() + 1;

			// The final lap uses its own label; past the lap count, string 216 replaces the
			// number.
			if (currLap == m_raceMaxLaps) {
				m_textManager.appendStringIdToBuffer(206);
			} else {
				m_textManager.appendStringIdToBuffer(217);
				m_textManager.appendSDKStringToBuffer(SDK_SPACE);

				if (currLap < m_raceMaxLaps) {
					m_textManager.appendIntToBuffer(currLap);
				} else {
					m_textManager.appendStringIdToBuffer(216);
				}
			}

			base_y2 = HUD_LAPTIME_POSITION_Y;
			text_h = m_textManager.getBaselinePosition(2);
			int text_w1 = m_textManager.getStringWidth(lapString, 2);
			int text_w2 = m_textManager.getStringWidth(lastLapString, 2);
			text_w = Math.max(text_w1, text_w2) + 12;
			// Two text rows, each with 1 pixel of padding above and below, separated by a 1-pixel
			// divider.
			rect_h = (text_h + 2) + 1 + (text_h + 2);

			// Make it at least 80 pixels wide
			text_w = (80 > text_w) ? 80 : text_w;
			rect_w = text_w;

			rect_y1 = base_y2 - (rect_h >> 1);
			// Subtraction binds before the shift, so this centres the box: a width of 80 gives x
			// 48.
			rect_x1 = 176 - rect_w >> 1;

			text_x1 = rect_x1 + (rect_w - text_w1 >> 1);
			text_x2 = rect_x1 + (rect_w - text_w2 >> 1);
			text_y1 = rect_y1 + 1;

			AnimationManager.setColor(g, 0);
			g.fillRect(rect_x1, rect_y1, rect_w, text_h + 2);
			g.fillRect(rect_x1, rect_y1 + text_h + 2 + 1, rect_w, text_h + 2);

			AnimationManager.setColor(g, 0);
			g.fillRect(rect_x1, rect_y1 - 1, rect_w, 1);
			g.fillRect(rect_x1, rect_y1 + text_h + 2, rect_w, 1);
			g.fillRect(rect_x1, rect_y1 + rect_h, rect_w, 1);

			m_textManager.drawString(lapString, 2, text_x1, text_y1, Graphics.LEFT | Graphics.TOP);
			// Moves to the baseline of the second row, since that row is drawn with BASELINE
			// anchoring.
			text_y1 += rect_h - 2;
			m_textManager.drawString(lastLapString, 2, text_x2, text_y1, Graphics.LEFT | Graphics.BASELINE);
		}
	}

	// Fills the softkey bar area below the viewport
	private final void renderHUDSoftkeyBar(Graphics g) {

		int xpos, ypos, xwid;

		xpos = 0;
		ypos = VIEWPORT_TOP + VIEWPORT_HEIGHT;
		xwid = 176;

		AnimationManager.setColor(g, 0);
		g.fillRect(xpos, ypos, xwid, 16);

	}

	// Fills the HUD area between the upper horizontal line and the softkey bar
	private final void renderHUDEmpty(Graphics g) {

		int xpos, ypos, xwid, ywid;

		xpos = 0;
		ypos = HUD_UPPER_HORIZ_LINE_POSITION_Y;
		xwid = 176;
		ywid = 208 - ypos - 16;

		AnimationManager.setColor(g, 0);
		g.fillRect(xpos, ypos, xwid, ywid);

	}

	private SDKString getRacePosString() {
		// This is the current position in race of the player
		TextManager manager = m_textManager;
		SDKString sdkString = manager.clearStringBuffer();

		int lap = m_playerCar.getRacePos() + 1;
		// Clamped to 1..m_racerCount. The min is applied last, so a count of 0 yields 0.
		lap = Math.max(lap, 1);
		lap = Math.min(lap, m_racerCount);

		final int[] obj = Cache.getInstance().acquireIntArray(2);
		obj[0] = lap;
		obj[1] = m_racerCount;

		manager.replace(sdkString, manager.getString(219), obj);
		// The pooled array is released only after replace has read it.
		Cache.getInstance().releaseIntArray(obj);

		return sdkString;
	}

	private SDKString getLapString() {
		// This is the current lap string of the player
		TextManager manager = m_textManager;
		SDKString sdkString = manager.clearStringBuffer();

		int lap = m_playerCar.getNumLapsCompleted() + 1;
		lap = Math.max(lap, 1);
		lap = Math.min(lap, m_raceMaxLaps);

		final int[] obj = Cache.getInstance().acquireIntArray(2);
		obj[0] = lap;
		obj[1] = m_raceMaxLaps;

		manager.replace(sdkString, manager.getString(218), obj);
		Cache.getInstance().releaseIntArray(obj);

		return sdkString;
	}

	private SDKString getHUDStatsString(SDKString text) {
		int[] evdat = m_engine.getEventParamsF(m_engine.getCurrentRaceEventIndex());

		switch (m_eventType) {
		case EVENT_TYPE_SPRINT: {
			// Update the scoreboard string here, append time
			SDKString time = m_textManager.clearStringBuffer();
			SDKString retval = m_textManager.clearStringBuffer();

			retval.append(m_textManager.getString(210));
			retval.append(" ");

			m_engine.timeToSDKString(getRaceDuration(), 0, time);
			retval.append(time);
			retval.append(" ");
			retval.append(getRacePosString());
			retval.append(" ");

			retval.append(m_textManager.getString(241));

			return retval;
		}
		case EVENT_TYPE_CIRCUIT:
		case EVENT_TYPE_KNOCKOUT: {
			SDKString retval;
			SDKString time;

			time = m_textManager.clearStringBuffer();
			retval = m_textManager.clearStringBuffer();

			retval.append(m_textManager.getString(210));
			retval.append(" ");

			m_engine.timeToSDKString(getRaceDuration(), 0, time);
			retval.append(time);
			retval.append(" ");
			retval.append(getRacePosString());
			retval.append(" ");

			retval.append(getLapString());
			return retval;
		}
		case EVENT_TYPE_SPEEDTRAP: {
			SDKString retval;
			SDKString speed;

			retval = m_textManager.clearStringBuffer();

			retval.append(m_textManager.getString(211));
			retval.append(" ");
			// The shift drops the 16.16 fraction, leaving whole distance units.
			retval.append(m_engine.getValueInDistanceUnits(evdat[2]) >> 16);
			retval.append(" ");
			retval.append(m_textManager.getString(29));
			retval.append(" ");

			speed = m_textManager.clearStringBuffer();

			int camSpeed = getTotalCameraSpeed();
			int val = m_engine.getValueInDistanceUnits(camSpeed);

			m_engine.intToSDKString(val, false, speed);
			retval.append(speed);
			return retval;
		}
		case EVENT_TYPE_HIGHWAY_ESCAPE:
		case EVENT_TYPE_HIGHWAY_CHASE: {
			SDKString retval;
			SDKString time;

			time = m_textManager.clearStringBuffer();
			retval = m_textManager.clearStringBuffer();

			retval.append(m_textManager.getString(210));
			retval.append(" ");

			m_engine.timeToSDKString(getRaceDuration(), 0, time);
			retval.append(time);
			return retval;
		}
		case EVENT_TYPE_PATROL_MODE: {
			SDKString retval;
			SDKString time;

			time = m_textManager.clearStringBuffer();
			retval = m_textManager.clearStringBuffer();

			retval.append(m_textManager.getString(210));
			retval.append(" ");
			m_engine.timeToSDKString(m_patrolTimeLeft, 0, time);
			retval.append(time);
			retval.append(" ");
			retval.append(m_textManager.getString(198));
			retval.append(" ");
			retval.append(m_patrolCriminalsCaught);
			retval.append(" ");
			return retval;
		}
		case EVENT_TYPE_TUTORIAL: {
			if (m_tutorialStage > 0) {
				// Tutorial stage x/y, where y is 5 past tutorial state 23 and 8 before
				final int midLimit = 8;
				final int[] obj = Cache.getInstance().acquireIntArray(2);
				obj[0] = m_tutorialStage;
				obj[1] = (m_tutorialState > 23) ? 5 : midLimit;

				m_textManager.replace(text, m_textManager.getString(243), obj);
				Cache.getInstance().releaseIntArray(obj);
			} else {
				text.append("");
			}
			return text;
		}
		default: {
			return text;
		}

		}
	}

	private int getPlayerLeadDistance() {
		// Throws if m_racerCount is 0, because it indexes m_racerCount - 1. A lead is reported
		// only when the player is last in race order and the lead is not the -2147483647 marker.
		// Negating then shifting by 14 turns a 16.16 value into quarter units, so -65536 gives 4.
		if ((m_carsRaceOrder != null) && (m_carsRaceOrder[m_racerCount - 1] == m_playerCar)
				&& m_playerLeadDistance != -2147483647) {
			return (-m_playerLeadDistance >> 14);
		} else {
			return 0;
		}
	}

    /**
     * Forward distance from i to i2 along a looping track. A negative gap wraps by one lap: with a
     * track length of 1000, i = 900 and i2 = 100 gives 200.
     */
    private int getDistanceBetweenF(int i, int i2) {
        int i3;
        int i4 = i2 - i;
        if (i4 < 0) {
            i3 = this.m_trackRailSpline.getMaxDistance() + i4;
        } else {
            i3 = i4;
        }
        return i3;
    }

    private final void renderHUDCopTimer(Graphics graphics) {
    }

    private boolean isPaused() {
        // Every listed state counts as paused. All but 57 also stop the music, and the flag limits
        // that to one stopMusic call while it stays set.
        switch(this.m_flowManager.getCurrentState()) {
            case STATE_SG_RACESTATS_DRIVERDUEL:
            case STATE_SG_RACESTATS_QUICKRACE:
            case STATE_SG_RACESTATS:
            case STATE_SG_PAUSE_MAIN:
            case STATE_SG_PAUSE_HELP:
            case STATE_SG_PAUSE_OPTIONS:
            case STATE_SG_RETRY_CONF:
            case STATE_SG_RETURN_CONF:
                if (!this.m_hudPauseStopMusic) {
                    this.m_engine.stopMusic();
                    this.m_hudPauseStopMusic = true;
                }
                return true;
            case STATE_SG_TUTORIAL_PAUSE:
                return true;
            default:
                return false;
        }
    }

    private void onResume() {
    }

    private final void renderSpeedometer(Graphics graphics, int i, int i2)
    {
    }

    private final void renderNitroIcon(Graphics graphics, int i, int i2)
    {
    }

    private final void renderNitroGauge(Graphics graphics, int i, int i2) {
        // While the flash timer runs, the gauge is drawn only when the timer divided by 200 is
        // odd, so it blinks.
        if (this.m_boostFlashTime <= 0 || (this.m_boostFlashTime / 200) % 2 != 0) {
            // 655360 is 10 and 6553600 is 100 in 16.16, so a 0..100 boost level becomes 0..10
            // notches. A level of 45 gives 4.5, truncated to 4 lit notches.
            if (this.m_nitroLevel > 0) {
                // Number of lit notches out of ten
                int i3 = MathExt.mulF(655360, MathExt.divF(this.m_boostGaugeLevelF, 6553600)) >> 16;
                if (i3 >= 0) {
                    for (int i4 = 0; i4 < i3; i4++) {
                        graphics.setColor(16746564);
                        // Ten notches 5 px wide on a 6 px pitch cover 60 px. The lit ones come
                        // first, then the dark rest.
                        graphics.fillRect(i + i4 * 6, i2, 5, 3);
                    }
                    for (int i4 = i3; i4 < 10; i4++) {
                        graphics.setColor(4473924);
                        graphics.fillRect(i + i4 * 6, i2, 5, 3);
                    }
                }
            }
        }
    }

    private final void renderHUDSpeedo(Graphics graphics)
    {
    }

    private void setNotifyText(SDKString sdkstring)
    {
        setNotifyText(sdkstring, false);
    }

    private void setNotifyText(SDKString displayText, boolean flag)
    {
        // A notify message is dropped, not queued, while a cool-wording box is showing.
        if(m_coolWordingBoxTime <= 0)
        {
            m_stringBufferNotifyText.setLength(0);
            m_stringBufferNotifyText.append(displayText);
            // The flag picks the short display time of 750 instead of 3000.
            m_notifyBoxTime = flag ? 750 : 3000;
        }
    }

    private void setCoolWordingText(SDKString sdkstring)
    {
        setCoolWordingText(sdkstring, false);
    }

    private void setCoolWordingText(SDKString sdkstring, boolean flag)
    {
        m_stringBufferCoolWordingText.setLength(0);
        m_stringBufferCoolWordingText.append(sdkstring);
        m_coolWordingBoxTime = flag ? 750 : 3000;
        // Cool wording takes over the slot and cancels any notify box that is showing.
        m_notifyBoxTime = 0;
    }

    private void clearCoolWording()
    {
        m_coolWordingBoxTime = 0;
    }

    public void setCopRewardText()
    {
        // The shared text buffer is filled here. setNotifyText then copies it into its own buffer,
        // so later reuse of the shared one does not change the message.
        SDKString sdkstring = m_textManager.clearStringBuffer();
        m_textManager.appendStringIdToBuffer(255);
        setNotifyText(sdkstring);
    }

    private void setCriminalRewardText()
    {
        SDKString sdkstring = m_textManager.clearStringBuffer();
        m_textManager.appendStringIdToBuffer(246);
        setNotifyText(sdkstring);
    }

    public void setCustomMessageText(int i)
    {
        setCustomMessageText(i, false);
    }

    public void setCustomMessageText(int i, boolean flag)
    {
        setCustomMessageText(i, flag, false);
    }

    public void setCustomMessageText(int i, boolean flag, boolean flag1)
    {
        SDKString sdkstring = m_textManager.clearStringBuffer();
        m_textManager.appendStringIdToBuffer(i);

        if(flag)
            setCoolWordingText(sdkstring, flag1);
        else
            setNotifyText(sdkstring, flag1);
    }

    private void setRaceFinishedText()
    {
        // Ranks 1 to 3 each have their own finish message. Every other rank, including 0, gets
        // 254.
        switch(getProfileRank())
        {
        case 1:
            setCustomMessageText(264, true);
            break;

        case 2:
            setCustomMessageText(263, true);
            break;

        case 3:
            setCustomMessageText(262, true);
            break;

        default:
            setCustomMessageText(254, true);
            break;
        }
    }

    private final int getTotalCameraSpeed() {
        int totalSpeed = 0;
        for (int i = 0; i < m_speedCameraSpeeds.length; i++) {
            // Cameras not yet triggered hold 0 and are skipped. Triggered ones always hold at
            // least 1.
            totalSpeed += (m_speedCameraSpeeds[i] > 0 ? m_speedCameraSpeeds[i] : 0);
        }
        return totalSpeed;
    }

    private final void renderHUDSpeedCamera(Graphics graphics, int i, int i3) {
        int camerasPassed = this.m_speedCamerasPassed;
        if (camerasPassed < this.m_speedCameraSpeeds.length) {
            if (this.m_speedCameraFlashTimer > 0) {
                int cameraDistance = getClosestSpeedCameraDistance();
                // 131072 and 655360 are 2 and 10 in 16.16. Inside that window the flashing camera
                // already counts toward the frame shown.
                if (cameraDistance > 131072 && cameraDistance < 655360) {
                    // Show the camera being passed while it flashes
                    camerasPassed++;
                }
            }
        }
        AnimationManager.drawAnimFrame(graphics, 254, camerasPassed, i, i3);
    }

    private final void renderHUDCarPos(Graphics graphics, int i, int i2)
    {
    }

    private final void renderMedal(Graphics graphics, int i, int i2) {
        // The medal blinks like the nitro gauge. A rank change is only noticed on frames where it
        // is drawn.
        if (this.m_hudMedalFlashTime <= 0 || (this.m_hudMedalFlashTime / 200) % 2 != 0) {
            byte rank = getProfileRank();
            // Rank 1 draws frame 2 and rank 3 draws frame 0. Rank 0 or any other value draws
            // nothing.
            switch (rank) {
            default:
            case 0:
                break;

            case 1:
                AnimationManager.drawAnimFrame(graphics, 252, 2, i, i2);
                break;

            case 2:
                AnimationManager.drawAnimFrame(graphics, 252, 1, i, i2);
                break;

            case 3:
                AnimationManager.drawAnimFrame(graphics, 252, 0, i, i2);
                break;
            }
            if (this.m_lastRank != rank) {
                flashHUDMedal();
                this.m_lastRank = rank;
            }
        }
    }

    private final void renderSpeedBox(Graphics graphics, int i, int j, int k)
    {
        AnimationManager.setColor(graphics, 126);
        graphics.fillRect(i, j, 9, 9);
        AnimationManager.setColor(graphics, 127);
        graphics.fillRect(i + 1, j + 1, 7, 7);
        // Only k of 0, 1 or 2 fills the inner square. Any other value leaves just the two-tone
        // frame.
        switch(k)
        {
        case 0:
            AnimationManager.setColor(graphics, 128);
            graphics.fillRect(i + 2, j + 2, 5, 5);
            AnimationManager.setColor(graphics, 129);
            graphics.fillRect(i + 3, j + 3, 3, 3);
            break;

        case 1:
            AnimationManager.setColor(graphics, 130);
            graphics.fillRect(i + 2, j + 2, 5, 5);
            break;

        case 2:
            AnimationManager.setColor(graphics, 131);
            graphics.fillRect(i + 2, j + 2, 5, 5);
            break;
        }
    }

    private final int getClosestSpeedCameraDistance()
    {
        // Stays at Integer.MAX_VALUE when no initialised camera (type 21) exists. The result is
        // signed, the negation of distanceToPlayer.
        int i = 0x7fffffff;
        TrackObject trackObjects[] = m_trackObjects;
        for(int j = 0; j < trackObjects.length; j++)
        {
            TrackObject trackobject = trackObjects[j];
            if(trackobject.isInitialised() && trackobject.getObjectType() == 21)
            {
                int k = -trackobject.distanceToPlayer();
                // The j == 0 test makes a camera in slot 0 win outright, whatever the current
                // best.
                if(j == 0 || Math.abs(k) < Math.abs(i))
                    i = k;
            }
        }

        return i;
    }

    private void triggerSpeedCamera(int i, int j)
    {
        // Scaled speed is forced to at least 1, so a recorded camera never reads as untriggered in
        // getTotalCameraSpeed.
        int k = j >> 12;
        k = k > 0 ? k : 1;
        m_speedCameraSpeeds[i] = k;
        // m_speedCamerasPassed must stay below the array length. Each call records one camera and
        // advances it.
        m_speedCameraSpeedsTrackOrder[m_speedCamerasPassed] = k;
        m_speedCamerasPassed++;
        SDKString sdkstring = m_textManager.clearStringBuffer();
        m_textManager.appendIntToBuffer(m_engine.getValueInDistanceUnits(k));
        m_textManager.appendSDKStringToBuffer(new SDKString(" "));
        if(m_engine.areSpeedunitsMPH())
            m_textManager.appendSDKStringToBuffer(m_textManager.getString(235));
        else
            m_textManager.appendSDKStringToBuffer(m_textManager.getString(236));
        // Cool wording is cleared first, because setNotifyText ignores text while that box is
        // showing.
        clearCoolWording();
        setNotifyText(sdkstring);
        // The trophy is granted only at rank 3 and only for a camera before the last index.
        if(!m_engine.isTrophyReached(8) && i < m_speedCameraIndexes.length - 1 && getProfileRank() == 3)
            m_engine.updateTrophyData(8);
    }

    private void updateNotifyBox(int i)
    {
        m_notifyBoxTime -= i;
        if(m_notifyBoxTime < 0)
            m_notifyBoxTime = 0;
    }

    private void updateCoolWordingBox(int i)
    {
        m_coolWordingBoxTime -= i;
        if(m_coolWordingBoxTime < 0)
            m_coolWordingBoxTime = 0;
    }

    private void renderNotifyBox(Graphics graphics)
    {
        if(m_notifyBoxTime > 0)
            m_layoutManager.drawLayout(graphics, 38, 0, 0, 176, 208, 0);
    }

    private void renderCoolWordingBox(Graphics graphics)
    {
        if(m_coolWordingBoxTime > 0)
            m_layoutManager.drawLayout(graphics, 90, 0, 0, 176, 208, 0);
    }

    private final void addScore(int i, int j)
    {
        // Points add to the running total only while the same score type is still active.
        // Otherwise the total restarts at i.
        if(j == m_scoreType && m_scoreState != 0)
            setScore(m_scoreTotal + i, j);
        else
            setScore(i, j);
    }

    private final void setScore(int i, int j)
    {
        m_scoreTotal = i;
        m_scoreType = j;
        // State 2 plays layout 39 from time 0. State 0 is idle, and state 3 stops it from being
        // drawn.
        m_scoreState = 2;
        m_scoreTime = 0;
    }

    private final void scoreSignalFailed()
    {
        if(m_scoreState != 0)
            m_scoreState = 3;
    }

    private final void updateScore(int i)
    {
        if(m_scoreState == 2)
        {
            int i1 = m_scoreTime;
            int j = m_layoutManager.getAnimationStopTime(39, i1);
            // Time is clamped to the animation's stop time, and reaching it returns the score to
            // idle.
            if(j <= i1 + i)
            {
                i1 = j;
                m_scoreState = 0;
            } else
            {
                i1 += i;
            }
            m_scoreTime = i1;
        }
    }

    private final void renderScore(Graphics graphics)
    {
        AppEngine appengine = m_engine;
        switch(m_scoreState)
        {
        case 1:
        case 2:
            m_layoutManager.drawLayout(graphics, 39, 0, 0, 176, 208, m_scoreTime);
            break;
        }
    }

    private SDKString getScoreNumberString(SDKString sdkstring)
    {
        return m_textManager.getString(222).replaceFirst(m_scoreTotal);
    }

    private SDKString getScoreDescriptionString(SDKString sdkstring)
    {
        switch(m_scoreType)
        {
        case 3:
        case 4:
            // Types 3 and 4 show the personality message instead of the given text.
            return m_personalityMessage;
        }
        return sdkstring;
    }

    private void renderLineMiniMap(Graphics graphics)
    {
        AppEngine appengine = m_engine;
        byte maxLaps = m_raceMaxLaps;
        int i = HUD_MAP_LINE_RIGHT_POSITION_X - HUD_MAP_LINE_LEFT_POSITION_X;
        AnimationManager.setColor(graphics, 157);
        graphics.drawLine(HUD_MAP_LINE_LEFT_POSITION_X, HUD_MAP_LINE_POSITION_Y, HUD_MAP_LINE_LEFT_POSITION_X + i, HUD_MAP_LINE_POSITION_Y);
        graphics.drawLine(HUD_MAP_LINE_LEFT_POSITION_X, HUD_MAP_LINE_POSITION_Y - 2, HUD_MAP_LINE_LEFT_POSITION_X, HUD_MAP_LINE_POSITION_Y + 2);
        graphics.drawLine(HUD_MAP_LINE_LEFT_POSITION_X + i, HUD_MAP_LINE_POSITION_Y - 2, HUD_MAP_LINE_LEFT_POSITION_X + i, HUD_MAP_LINE_POSITION_Y + 2);
        int j = 0;
        // A one-lap race maps up to the finish line. Multi-lap races map the full spline length
        // per lap.
        int k = maxLaps != 1 ? m_trackRailSpline.getMaxDistance() : m_trackFinishLineDistF;
        int l = k;
        if(maxLaps > 1)
        {
            // Lap ticks split the line evenly: a 100 px line with 3 laps gives 101 / 3 = 33, so
            // ticks fall at +33 and +66.
            int i1 = (i + 1) / maxLaps;
            int j1 = HUD_MAP_LINE_LEFT_POSITION_X + i1;
            for(int k2 = 0; k2 < maxLaps - 1; k2++)
            {
                graphics.fillRect(j1, HUD_MAP_LINE_POSITION_Y, 1, 2);
                j1 += i1;
            }

            // l becomes the whole race length, so positions below fall in 0..1.
            l *= maxLaps;
        }
        TrackObject cars[] = m_carsTrackOrder;
        int k1 = cars.length;
        for(int l1 = 0; l1 < k1; l1++)
        {
            TrackObject trackobject = cars[l1];
            if(trackobject.isInitialised() && !trackobject.hasFinishedRace() && (trackobject.getFlags(TrackObject.FLAGS_ENEMY) || trackobject.isPlayerCar()))
            {
                int i2 = trackobject.getSplineDistance();
                if(maxLaps > 1)
                    i2 += MathExt.mulF(trackobject.getNumLapsCompleted() << 16, k);
                int l2 = MathExt.divF(i2, l);
                // Cars without flag 0x8000000 are pinned to the left end.
                int k3 = HUD_MAP_LINE_LEFT_POSITION_X + (trackobject.getFlags(0x8000000) ? MathExt.mulF(i << 16, l2) >> 16 : 0);
                if(trackobject.isPlayerCar())
                    j = k3;
                else
                {
                    AnimationManager.setColor(graphics, 92);
                    graphics.fillRect(k3, HUD_MAP_LINE_POSITION_Y - 2, 1, 2);
                }
            }
        }

        // j stays 0 if the player car was not drawn above, and a finished player gets no arrow.
        if(m_playerCar.hasFinishedRace())
            return;
        AnimationManager.setColor(graphics, 107);
        graphics.drawLine(j, HUD_MAP_LINE_POSITION_Y - 5 - 1, j, HUD_MAP_LINE_POSITION_Y - 1);
        // The arrow is a 5 px stem with a triangle that widens by one pixel per row over 4 rows.
        for(int j2 = 0; j2 < 4; j2++)
            graphics.drawLine(j - j2, (HUD_MAP_LINE_POSITION_Y - 5 - 1) - j2, j + j2, (HUD_MAP_LINE_POSITION_Y - 5 - 1) - j2);
    }

    private void renderRaceIndicators(Graphics graphics)
    {
        if(!m_engine.areCarMarkersEnabled())
            return;
        // 602932 and 301466 are about 9.2 and 4.6 in 16.16, so the racer ahead is marked at twice
        // the range of the others. A cop player sees speed instead of race position.
        if(m_racerAhead != null && Math.abs(m_racerAhead.getDistanceFromCameraF()) < 602932)
            if(!m_engine.isPlayerCop())
                renderPosIndicator(graphics, m_racerAhead);
            else
                renderSpeedIndicator(graphics, m_racerAhead);

        if(m_racerBehind != null && Math.abs(m_racerBehind.getDistanceFromCameraF()) < 301466)
            if(!m_engine.isPlayerCop())
                renderPosIndicator(graphics, m_racerBehind);
            else
                renderSpeedIndicator(graphics, m_racerBehind);

        if(m_copAhead != null && Math.abs(m_copAhead.getDistanceFromCameraF()) < 301466 && !m_engine.isPlayerCop())
            renderHealthMeter(graphics, m_copAhead);

        if(m_copBehind != null && Math.abs(m_copBehind.getDistanceFromCameraF()) < 301466 && !m_engine.isPlayerCop())
            renderHealthMeter(graphics, m_copBehind);
    }

    private final void getMarkerPosition(int pos[], TrackObject trackobject)
    {
        int k = trackobject.getRenderPosX();
        int appearance = trackobject.getAppearance();
        int j = AnimationManager.getAnimFrameHeight(m_engine.getCpuCarAnimID(appearance), getOpponentCarFrameFromDistance(trackobject.getRenderDistF()));
        int i = trackobject.getRenderPosY() - (j + 3);
        pos[0] = k;
        pos[1] = i;
    }

    private final void renderPosIndicator(Graphics graphics, TrackObject trackobject)
    {
        // This is a shared static scratch array. Read the result before the next marker-position
        // call overwrites it.
        int pos[] = s_tempInt4_1;
        if(trackobject == m_racerBehind)
            getMarkerPositionRear(pos, trackobject);
        else
            getMarkerPosition(pos, trackobject);
        int k = pos[0];
        int k1 = pos[1];
        AnimationManager.drawAnimFrame(graphics, 227, 0, k, k1);
        if(m_eventType != EVENT_TYPE_TUTORIAL)
        {
            // Race position is 0-based, so it is shown plus one.
            int i = trackobject.getRacePos() + 1;
            SDKString sdkstring = m_textManager.clearStringBuffer();
            m_engine.intToSDKString(i, false, sdkstring);
            m_textManager.drawString(sdkstring, 2, k, k1 - 2, 33);
        }
    }

    private void getMarkerPositionRear(int pos[], TrackObject trackobject)
    {
        // The default rear marker sits at the bottom of the 208-pixel-high screen.
        int i1 = 208 - AnimationManager.getAnimFrameHeight(227, 0);
        int k1 = trackobject.getLateralPosF() - m_playerCar.getLateralPosF();
        // Shifting by 15 uses half the track width. Adding 0x8000 rounds before the final shift.
        int j2 = MathExt.mulF(TRACK1_WIDTHS[63] << 15, k1) + 0x8000 >> 16;
        int l2 = (VIEWPORT_WIDTH >> 1) + j2;
        // The x position is clamped so the marker stays inside the viewport.
        if(l2 < VIEWPORT_LEFT)
            l2 = VIEWPORT_LEFT;
        else
        if(l2 >= VIEWPORT_LEFT + VIEWPORT_WIDTH)
            l2 = (VIEWPORT_LEFT + VIEWPORT_WIDTH) - 1;
        int i = l2;
        int j = i1;
        int k = i;
        int l = j;
        int i2 = m_playerCar.getSplineDistance() - trackobject.getSplineDistance();
        // A car less than 0xcccc (about 0.8 in 16.16) behind is still on screen, so its marker
        // goes above its sprite instead.
        if(i2 < 0xcccc)
        {
            getMarkerPosition(pos, trackobject);
            return;
        } else
        {
            pos[0] = k;
            pos[1] = l;
            return;
        }
    }

    private void renderSpeedIndicator(Graphics graphics, TrackObject trackobject)
    {
        int pos[] = s_tempInt4_1;
        if(trackobject == m_racerBehind)
            getMarkerPositionRear(pos, trackobject);
        else
            getMarkerPosition(pos, trackobject);
        int k = pos[0];
        int i1 = pos[1];
        AnimationManager.drawAnimFrame(graphics, 227, 0, k, i1);
        int j = trackobject.getSpeedInSpeedUnitsF() >> 12;
        SDKString sdkstring = m_textManager.clearStringBuffer();
        m_engine.intToSDKString(j, false, sdkstring);
        sdkstring.append(" ");
        sdkstring.append(getLayoutString(134));
        m_textManager.drawString(sdkstring, 2, k, i1 - 2, 33);
    }

    private void renderHealthMeter(Graphics graphics, TrackObject trackobject)
    {
        int pos[] = s_tempInt2_1;
        if(trackobject == m_racerBehind || trackobject == m_copBehind)
            getMarkerPositionRear(pos, trackobject);
        else
            getMarkerPosition(pos, trackobject);
        int j = pos[0];
        int k = pos[1];
        // The first call only starts the animation, so nothing is drawn that frame.
        if(m_policeMarkAnimPlayer.isAnimating())
            m_policeMarkAnimPlayer.drawAnim(graphics, j, k);
        else
            m_policeMarkAnimPlayer.startAnim(247, 4);
    }

    private byte determineObjectTrackSection(int i, int j)
    {
        return determineObjectTrackSection(i, j, -1);
    }

    private byte determineObjectTrackSection(int i, int j, int k)
    {
        // The hinted section k is tested first. The result is -1 when no section contains the
        // point.
        if(k != -1 && getTrackSectionBoundingRect(k).isPointWithin(i, j))
            return (byte)k;
        for(byte section = 0; section < m_numTrackSections; section++)
            if(getTrackSectionBoundingRect(section).isPointWithin(i, j))
                return section;

        return -1;
    }

    private final int getSprintCompletionValue()
    {
        // Completion runs 0 to 0x10000 (1.0). A finished race reads as complete, and no player car
        // reads as 0.
        return m_playerCar != null ? (m_playerCar.hasFinishedRace() ? 0x10000 : MathExt.divF(m_playerCar.getSplineDistance(), m_playerCar.getSpline().getMaxDistance())) : 0;
    }

    private void toggleSpeedBraker()
    {
        if(!m_speedBreakActivated)
        {
            // Activation needs speed above 2.5 and a gauge above 25, both in 16.16.
            if(m_playerCar.getSpeedF() > 163840 && m_speedBreakLevelF > 1638400)
                startSpeedBreaker();
        } else
        {
            endSpeedBreaker();
        }
        hudRedraw(m_hudInd);
    }

    private void startSpeedBreaker()
    {
        m_speedBreakActivated = true;
        m_speedBreakDisplayTime = 0;
    }

    private void endSpeedBreaker()
    {
        m_speedBreakActivated = false;
        m_speedBreakDisplayTime = 0;
        // Ending the effect in event type 7 during tutorial state 9 counts as a tutorial goal.
        if(m_eventType == EVENT_TYPE_TUTORIAL)
            if(m_tutorialState == 9)
                tutorialGoalReached();
    }

    private void updateSpeedBreaker(int timeDeltaInMillis)
    {
        if(m_speedBreakActivated)
        {
            // Draining is 1835 units per millisecond, so a full gauge of 6553600 lasts about 3.6
            // seconds before it ends the effect.
            m_speedBreakLevelF -= MathExt.mulF(1835, timeDeltaInMillis << 16);
            if(m_speedBreakLevelF <= 0)
            {
                m_speedBreakLevelF = 0;
                endSpeedBreaker();
            }
        } else if(m_speedBreakDisplayTime >= 0) {
           // After the effect ends, the gauge holds for 1000 ms before refilling. -1 marks the
           // hold as over.
           m_speedBreakDisplayTime += timeDeltaInMillis;
            if(m_speedBreakDisplayTime >= 1000)
                m_speedBreakDisplayTime = -1;
        } else
        {
            // Refill is 3276 units per millisecond, so an empty gauge is full again after about 2
            // seconds, capped at 100.
            m_speedBreakLevelF += MathExt.mulF(3276, timeDeltaInMillis << 16);
            if(m_speedBreakLevelF >= 6553600)
                m_speedBreakLevelF = 6553600;
        }
    }

    private void renderSpeedBrakeDisplay(Graphics graphics, int i, int j)
    {
    }

	private void renderPursuitLevelDisplay(Graphics gc, int x, int y) {
		// The bar shows only in flow state 50, and only while there is a pursuit, a pending delay,
		// or a flagged cop player.
		if( ( (m_engine.isPlayerCop() && m_playerCar.getFlags(TrackObject.FLAGS_INPURSUIT)) || (getPursuersCount() > 0) || (m_pursuitLevelDelayTimer > 0) ) && m_flowManager.getCurrentState() == STATE_SG_MAIN )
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

		if( m_eventType == EVENT_TYPE_PATROL_MODE ) {
				// Only event type 6 keeps playing after a catch. The pursuit stops after 1500 ms
				// and the next criminal appears after 1 to 5 s.
				m_stopPursuitTimer = 1500;
				m_nextRespawnTimer = m_engine.rand(1000, 5000);
				m_patrolCriminalsCaught++;
		} else if( m_eventType == EVENT_TYPE_TUTORIAL )
			tutorialGoalReached();
		else
			m_flowManager.transitionSwapTop(STATE_SG_SUCCESS);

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
			m_flowManager.transitionSwapTop(STATE_SG_SUCCESS);
		} else {
			m_flowManager.transitionSwapTop(STATE_SG_FAIL);
		} /* END IF ELSE */

		// The tutorial (event 7) earns no trophies and shows no finish text.
		if( m_eventType != EVENT_TYPE_TUTORIAL ) {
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
		case STATE_SG_LOADING:
			m_flowManager.transition( STATE_SG_VIEWPORT );
			m_eventTutorialShown = false;
			break;
		case STATE_SG_INTROCAM:
			// Event types 4 to 7 skip state 48 and go straight to state 50.
			if( m_eventType != EVENT_TYPE_TUTORIAL && m_eventType != EVENT_TYPE_HIGHWAY_CHASE && m_eventType != EVENT_TYPE_HIGHWAY_ESCAPE && m_eventType != EVENT_TYPE_PATROL_MODE ) {
				m_flowManager.transitionSwapTop(STATE_SG_STARTLIGHTS);
			} else {
				if( m_eventType == EVENT_TYPE_PATROL_MODE ) {
					// The event gives seconds and the timer is kept in milliseconds. A zero
					// setting falls back to 4 minutes, which is 240000 ms.
					m_patrolTimeLeft = m_engine.getEventPatrolTime(m_engine.getCurrentRaceEventIndex())*1000;
					if( m_patrolTimeLeft == 0 )
						m_patrolTimeLeft = 4*60*1000;
				}

				m_flowManager.transitionSwapTop(STATE_SG_MAIN);
			} /* END IF ELSE */
			break;
		case STATE_SG_STARTLIGHTS:
			m_flowManager.transitionSwapTop(STATE_SG_MAIN);
			break;
		case STATE_SG_SUCCESS:
		case STATE_SG_FAIL:
		case STATE_SG_BUSTED:
			if( m_eventType == EVENT_TYPE_TUTORIAL ) {
				// The criminal part of the tutorial leads into the cop part, and only the cop part
				// returns to the menu.
				if( m_engine.isPlayerCop() ) {
					returnToMenu();
				} else {
					proceedToCopTutorial();
				}
			} else if( m_engine.isCurrentRaceCareer() ) {
				m_flowManager.transitionSwapTop(STATE_SG_RACESTATS);
			} else {
				m_flowManager.transitionSwapTop(STATE_SG_RACESTATS_QUICKRACE);
			} /* END IF ELSE */
			break;
		default:
			break;
		} /* END SWITCH */
	}

	private final void DEBUG_TUTORIAL(String debugText) {
	} /* END METHOD DEBUG_TUTORIAL */

	public final void playerStoppedBoost() {
		if( m_eventType == EVENT_TYPE_TUTORIAL && m_tutorialState == 11 ) {
			// The nitro goal counts only if the boost was used after entering state 11, which
			// resets m_tutorialBoostUsed.
			if( m_tutorialBoostUsed ) {
				tutorialGoalReached();
			}
		} /* END IF */
	} /* END METHOD playerStoppedBoost */

	public final boolean isCriminalCheating() {
		return ( m_eventType == EVENT_TYPE_TUTORIAL && m_tutorialState >= 31
				&& m_tutorialState < 35 );
	}

	public final int getBlockadeLatPos() {
		// Integer.MIN_VALUE means there is no blockade. Callers must test for it before using the
		// value as a position.
		return ( (m_lastBlockade != null) ? (m_lastBlockade.getLateralPosF()) : (Integer.MIN_VALUE) );
	}

	public final boolean isTutorialRoadblockState() {
		return ( m_eventType == EVENT_TYPE_TUTORIAL && m_tutorialState == 32 );
	}

	public final boolean isTutorialSpikesState() {
		return ( m_eventType == EVENT_TYPE_TUTORIAL && m_tutorialState == 34 );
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
		if( m_eventType == EVENT_TYPE_TUTORIAL && m_tutorialState == 0 ) {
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
			if( flowManager.getCurrentState() == STATE_SG_MAIN || flowManager.getCurrentState() == STATE_SG_TUTORIAL_INFO ) {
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
			if( flowManager.getCurrentState() == STATE_SG_MAIN || flowManager.getCurrentState() == STATE_SG_TUTORIAL_INFO ) {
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
		if( m_eventType == EVENT_TYPE_TUTORIAL ) {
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
			case EVENT_TYPE_SPRINT:
				return 117;
			case EVENT_TYPE_CIRCUIT:
				return 118;
			case EVENT_TYPE_KNOCKOUT:
				return 122;
			case EVENT_TYPE_SPEEDTRAP:
				return 123;
			case EVENT_TYPE_HIGHWAY_ESCAPE:
				return 120;
			case EVENT_TYPE_HIGHWAY_CHASE:
				return 119;
			case EVENT_TYPE_PATROL_MODE:
				return 121;
			} /* END SWITCH */
		} /* END IF ELSE */

		return -1;
	}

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
				case EVENT_TYPE_SPEEDTRAP:
					m_engine.submitTrackSpeedcameraTotal( getTotalCameraSpeed() );
					break;
				case EVENT_TYPE_PATROL_MODE:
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
		if( (isPursuitEvent && ( m_pursuitLevel > -6553600 || eventType == EVENT_TYPE_PATROL_MODE ))
				|| (!isPursuitEvent && m_pursuitLevel < 6553600) )
		{
			switch( eventType )
			{
			case EVENT_TYPE_SPRINT:
			case EVENT_TYPE_CIRCUIT:
			case EVENT_TYPE_KNOCKOUT:
				// racePos 0 is first place, which gives rank 3. Fourth place or lower gives -1.
				eventRank = ( racePos == 0 ? 3 : ( racePos == 1 ? 2 : ( racePos == 2 ? 1 : -1 ) ) );
				break;
			case EVENT_TYPE_SPEEDTRAP:
				{
					int totalSpeed = getTotalCameraSpeed();
					int[] eventParamsF = m_engine.getEventParamsF(m_engine.getCurrentRaceEventIndex());
					// Thresholds are tested from params[2] down and are 16.16 values cut to whole
					// numbers. Reaching params[2] gives rank 3.
					eventRank = ( totalSpeed >= ( eventParamsF[2] >> 16 ) ? 3 : ( totalSpeed >= ( eventParamsF[1] >> 16 ) ? 2 : ( totalSpeed >= ( eventParamsF[0] >> 16 ) ? 1 : -1 ) ) );
				}
				break;
			case EVENT_TYPE_HIGHWAY_ESCAPE:
			case EVENT_TYPE_HIGHWAY_CHASE:
				{
					// 61999 ms becomes 61000. Thresholds are whole seconds times 1000, so
					// finishing inside the limit's last second still counts.
					int tLapCumulative = getRaceDuration() / 1000 * 1000;	// granularity - 1s
					int[] eventParamsF = m_engine.getEventParamsF(m_engine.getCurrentRaceEventIndex());

					eventRank = ( tLapCumulative <= ( eventParamsF[2] >> 16 ) * 1000 ? 3 : ( tLapCumulative <= ( eventParamsF[1] >> 16 ) * 1000 ? 2 : ( tLapCumulative <= ( eventParamsF[0] >> 16 ) * 1000 ? 1 : -1 ) ) );
				}
				break;
			case EVENT_TYPE_PATROL_MODE:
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
		case EVENT_TYPE_KNOCKOUT:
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
		if( m_flowManager.getCurrentState() == STATE_SG_MAIN
				|| m_flowManager.getCurrentState() == STATE_SG_TUTORIAL_INFO )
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

	/**
	 * Draws one road line from a track image row and records offroad colour runs for
	 * renderPrimitiveOffroad.
	 */
	private void renderTrackSliver( Graphics g, Image image, int blockY, int lineScreenY, int lineZ, int lineX, int mapWidth, int camX, int[] aspectAdjust ) 
	{
		// lineX2 wraps only once, so camX + lineZ must stay below twice mapWidth. Bit 16, the low
		// bit of the integer part in 16.16, flips once per whole unit.
		int lineX2 = camX + lineZ;
		
		if( lineX2 > mapWidth )
			lineX2 = lineX2 - mapWidth;
		
		lineX += aspectAdjust[ blockY ];
		
		int roadImgX      = 0;
		int roadRenderImgX = lineX;
		int roadRenderImgY = lineScreenY;
		int roadImgY      = blockY;
		int roadImgWidth   = 0;
	
		// The height counter is bumped before the colour test, so a closed block's stored height
		// includes the line at which the colour changed.
		m_primitiveOffroadBlockHeight++;
		
		int offroadColour = m_grassColourLast;
		
		// Alternate stripes take the second track image row and the dark grass colour
		if( ( ( lineX2 >> 16 ) & 1 ) != 0 )
		{
			offroadColour = m_grassColourDark;
			roadRenderImgX = roadRenderImgX - TRACK2_OFFSETS[roadImgY];
			roadImgWidth = TRACK2_WIDTHS[roadImgY];
			// The other stripe reads the mirrored row 63 - blockY, starting just past that row's
			// TRACK1 strip, so blockY must lie in 0..63 for both tables.
			roadImgX = TRACK1_WIDTHS[ 63 - roadImgY ];
			roadImgY = 63 - roadImgY;
		}
		else
		{
			offroadColour = m_grassColourLight;
			roadRenderImgX = roadRenderImgX - TRACK1_OFFSETS[roadImgY];			
			roadImgWidth = TRACK1_WIDTHS[ roadImgY ];
		}
		
			if( roadImgWidth > 0 )
			{
			    
				g.drawRegion( image, roadImgX, roadImgY , roadImgWidth, 1, 
						0, roadRenderImgX, roadRenderImgY, Graphics.TOP | Graphics.LEFT );
			}
		
		// Index 1 holding -1 means no block is open yet; the first sliver after a reset only
		// records where block 0 starts.
		if( m_primitiveOffroadBlocks[1] == -1 )
		{
			m_primitiveOffroadBlocks[1] = lineScreenY;
		}
		else
		{
			final int p = m_primitiveOffroadBlocksCount * (3);
			
			// Close the current block and start the next one at this line
	    	if( offroadColour != m_grassColourLast )		    		    	
	        {
		    		m_primitiveOffroadBlocks[0 + p] = m_grassColourLast;
		    			    		
		    		m_primitiveOffroadBlocks[2 + p] = m_primitiveOffroadBlockHeight;
		    		// Index 2+2 is the Y slot of the next three-int record, so the array needs
		    		// room for one record beyond the last closed one.
		    		m_primitiveOffroadBlocks[(2+2) + p] = lineScreenY;
		    		
		    		m_primitiveOffroadBlockHeight = 0;
		    		m_primitiveOffroadBlocksCount++;
	        }		    		
		}
		
    	m_grassColourLast  = offroadColour;
	}

	/**
	 * Fills each recorded colour run across the viewport, then resets the run state for the next
	 * frame.
	 */
	private void renderPrimitiveOffroad( Graphics g )
	{
		final int count = m_primitiveOffroadBlocksCount;
		final int[] tb = m_primitiveOffroadBlocks;  
		
		
		
		for( int i = 0; i < count; ++i )
		{
			final int p  = i * ( 3 );
			final int p1 = ( p + 1 );
			final int p2 = ( p + 2 );
			
			final int c  = tb[p];
			final int sY = tb[p1];
			// The record at count - 2 is stretched to the bottom of the track viewport instead of
			// using its stored height.
			final int iK = ( i != count - 2 ) ? tb[p2] : TRACK_VIEWPORT_HEIGHT - sY - VIEWPORT_TOP;
			
			g.setColor( c );
			g.fillRect( VIEWPORT_LEFT, sY, VIEWPORT_WIDTH, iK ); 
	    }
		
		m_primitiveOffroadBlocksCount = 0;
		m_primitiveOffroadBlockHeight = 0;
		// Putting -1 back in index 1 makes the next frame's first sliver open a fresh block.
		tb[1] = -1;		
	}	
	
    /**
     * Places the cars that fall within this road line's depth band at the line's screen position
     * and clip height.
     */
    private void renderCars( int lineIndex, int screenY, int screenX, int nearClipBlockDist, int farClipBlockDist, int borderHeight, int distance, int[] aspectAdjust )
    {
    	final int localCarRenderIndex = m_currCarRenderIndex;
        int renderIndex = localCarRenderIndex;
        
        final TrackObject[] carsTrackOrder = m_carsTrackOrder;
        
        

        
        final int farHorizonDistance = m_perspectiveRangesF[0];
        final int width = TRACK1_WIDTHS[ lineIndex ]<<15;
        final int lineOffset = aspectAdjust[ lineIndex ];
        

        int distToCamera = calcDistance( distance, carsTrackOrder[renderIndex].getSplineDistance() );		

        
        if( distToCamera < farHorizonDistance )
        {    	
			// Walks down the index while each car stays in (near, far]. The stop index is kept in
			// m_currCarRenderIndex so the next sliver resumes there, and a full lap of the ring
			// ends the walk.
			while( ( distToCamera > nearClipBlockDist ) && ( distToCamera <= farClipBlockDist ) )
			{
				
				final TrackObject to = carsTrackOrder[renderIndex];
				
			    if( to.isInitialised() )
	            {				
				    // TRACK1 width << 15 is half the road width in 16.16, and 0xcccc scales it by
				    // about 0.8. Example: width 100 and lateral 1.0 give 50.0 * 0.8, which
				    // truncates to 39 pixels right of screenX, before lineOffset.
				    to.setRenderPosX( screenX + ( ( MathExt.mulF( MathExt.mulF( to.getLateralPosF(), width ), 0xcccc ) >> 16 ) + lineOffset ) );
				    to.setRenderPosY( screenY );
				    to.setRenderDistF( distToCamera );
					to.setRenderClipY( borderHeight );
	            }					
	            
			    
				if( --renderIndex < 0 )
					renderIndex += carsTrackOrder.length;
				
				if( localCarRenderIndex == renderIndex )
					break;
				
				distToCamera = calcDistance( distance, carsTrackOrder[renderIndex].getSplineDistance() );
			}
        }
		
		m_currCarRenderIndex = renderIndex;
    }

    
    private void renderPlayerCar( Graphics g, TrackObject to )
    {

        final int x = to.getRenderPosX();
        final int y = to.getRenderPosY();
        
        if( m_playerCar.isCrashing() )
        {
 
		    final int playerCurrAnim = m_playerCarAnimPlayer.getAnimID();
		    
		    // Anims 90 and 91 are the tumbles that follow the crash anims
		    final boolean skipTumble = ( playerCurrAnim == 90 ) || ( playerCurrAnim == 91 );
		    
        	if( !skipTumble )
        	{
	        	// The crash direction is chosen from the sign of movement minus facing angle, and
	        	// a negative sign picks the left crash anim. Once that anim ends, the matching
	        	// tumble 90 or 91 starts and is then left running.
	        	if( ( playerCurrAnim != m_crashLeftAnimID ) && ( playerCurrAnim != m_crashRightAnimID ) )        	
	        	{
			    	final int carFacingAngle = m_playerCarFacingDirF;
			        
			    	int angleTo = MathExt.normaliseAngleRadiansF( m_playerCarMovementDirF - carFacingAngle );
		
			        m_playerCarAnimPlayer.startAnim( angleTo < 0 ? m_crashLeftAnimID : m_crashRightAnimID, 16 );        		
	        	}
	        	else
	        	{
					final boolean notFinished = m_playerCarAnimPlayer.isAnimating();
			    	
	        		if( !notFinished )
	        			m_playerCarAnimPlayer.startAnim( playerCurrAnim == m_crashLeftAnimID ? 90 : 91, 16 );        			
	        	}
        	}		        
    	    m_playerCarAnimPlayer.drawAnim( g, x, y );    	    
        }
        else
        {               	    	
		    final int playerCurrAnim = m_playerCarAnimId;
		    
			// On a front bump the spark's first three frames are drawn before the car so the car
			// covers them. Later frames, and non-front bumps, are drawn after the car further
			// down.
			if( m_playerImpactSparkAnimPlayer.isAnimating() )
		    if( m_playerBumpedFront )
		        if( m_playerImpactSparkAnimPlayer.getCurrAnimFrame() < 3 )
		    		m_playerImpactSparkAnimPlayer.drawAnim( g, m_playerImpactSparkX, m_playerImpactSparkY );
		      	
            m_playerCarAnimPlayer.startAnim( m_carAnimIDs[playerCurrAnim], 4 ); 
		    m_playerCarAnimPlayer.drawAnim( g, x, y );
		    
	        // Anim indices 0 and 8 never get brake lights.
	        if( ( playerCurrAnim != 0 ) && 
	        	( playerCurrAnim != 8 ) )
	        {
		        m_brakeLightsAnimPlayer.startAnim( m_carBrakeLightsAnimIDs[playerCurrAnim], 4 );
		        
			    if( m_playerCar.isBraking() )

		        	m_brakeLightsAnimPlayer.drawAnim( g, x, y );
	        }		        
		      	
			if( m_speedLinesAnimPlayer.isAnimating() )
			{			
				short speedLineAnimID = CAR_SPEEDLINES_ANIM_IDS[playerCurrAnim];
			
          		if( speedLineAnimID == -1 )
        		{
        			m_speedLinesAnimPlayer.setAnimating( false );
        		}	
        		else
	        	{
		            m_speedLinesAnimPlayer.startAnim( speedLineAnimID, 4 );
		    	    m_speedLinesAnimPlayer.drawAnim( g, x, y );
	        	}	
			}
		      	
			if( m_nitroAirburstAnimPlayer.isAnimating() )
			{
				m_nitroAirburstAnimPlayer.drawAnim( g, x, y );
			}	
		      	
			if( m_slipstreamAnimPlayer.isAnimating() )
			{
				// Slipstream reuses the speed-line anim IDs for the same angle index.
				short slipStreamAnimID = CAR_SPEEDLINES_ANIM_IDS[ playerCurrAnim ];			
			
				m_slipstreamAnimPlayer.startAnim( slipStreamAnimID, 4 );
			
	    	    m_slipstreamAnimPlayer.drawAnim( g, x, y );
			}
			
			if( m_boostAnimPlayer != null )
			if( m_boostAnimPlayer.isAnimating() )
			{
				short boostAnimID[] = CAR_NITRO_ANIM_IDS;
				
				// A cop player maps to 3, which no case matches, so it keeps CAR_NITRO_ANIM_IDS.
				int selectedCar = m_engine.isPlayerCop() ? 3 : m_engine.getPlayerCarIndex();
			
				switch( selectedCar )
				{
				case 2:	boostAnimID = CAR_NITRO_KOENIGSEGG_ANIM_IDS;	break;
				case 0:	boostAnimID = CAR_NITRO_PORSCHE_ANIM_IDS;		break;
				case 1:	boostAnimID = CAR_NITRO_GALLARDO_ANIM_IDS;		break;
				}
			
		        m_boostAnimPlayer.startAnim( boostAnimID[playerCurrAnim], 4 );
			    m_boostAnimPlayer.drawAnim( g, x, y );
			}
			
			if( m_smokeAnimPlayer.isAnimating() )
			{
				short smokeAnimID = CAR_SMOKE_ANIM_IDS[playerCurrAnim];
				
         		if( smokeAnimID > -1 )
           		{			          
		            m_smokeAnimPlayer.startAnim( smokeAnimID, 4 );
				    m_smokeAnimPlayer.drawAnim( g, x, y );
           		}				
			}

			if( m_dustAnimPlayer.isAnimating() )
			{
				short dustAnimID = CAR_DUST_ANIM_IDS[playerCurrAnim];
				
         		if( dustAnimID > -1 )
           		{			          
	            	m_dustAnimPlayer.startAnim( dustAnimID, 4 );
					m_dustAnimPlayer.drawAnim( g, x, y );
         		}				           		
			}

			if( ( m_playerImpactSparkAnimPlayer.isAnimating() && ( !m_playerBumpedFront ) ) ||
				( ( m_playerImpactSparkAnimPlayer.getCurrAnimFrame() >= 3 ) && m_playerImpactSparkAnimPlayer.isAnimating() ) )
			{
				m_playerImpactSparkAnimPlayer.drawAnim( g, m_playerImpactSparkX, m_playerImpactSparkY );				
			}
			
			AnimPlayer playerCarFireAnim = m_playerCar.getAnimPlayer();    	
			   
	    	// The fire anim is drawn only when the player's current frame defines fire point 0.
	    	// Its offset is added to the car's render position.
	    	if( ( playerCarFireAnim != null) && 
	    	    playerCarFireAnim.isAnimating() && 
	    		( AnimationManager.getAnimFrameFirePoint( 
	    				m_tempFirepoint, 
	    				m_playerCarAnimPlayer.getAnimID(), 
	    				m_playerCarAnimPlayer.getCurrAnimFrame(), 
	    				0 ) ) )
	    	{
	    		playerCarFireAnim.drawAnim( g, m_playerCar.getRenderPosX() + m_tempFirepoint[0], m_playerCar.getRenderPosY() + m_tempFirepoint[1] );	    		
	    	}
        }
    }    

    private void renderCar( Graphics g, TrackObject to )
    {
    	final AppEngine engine = m_engine;
    	
    	if( to.getFlags( 1 ) )
        {
		    final int appearanceID  = to.getAppearance();
		    final int carZ          = to.getRenderDistF();
					            	
            // frameID is 0..7, matching the eight entries of COP_LIGHT_ANIM_IDS.
            final int frameID = getOpponentCarFrameFromDistance( carZ );

            // Oncoming cars and roadblocks face the camera
            final short drawAnimID = ( to.getObjectType() == 7 ) || 
            						 ( to.getObjectType() == 9 )
            							      ? engine.getCpuCarOncomingAnimID( appearanceID )
            							      : engine.getCpuCarAnimID( appearanceID );
        	
            AnimationManager.drawAnimFrame( g, drawAnimID, 
                                    frameID, 
                                    to.getRenderPosX(), 
                                    to.getRenderPosY() );

            
			final AnimPlayer copCarlights = to.getAnimPlayer();
			

			if( copCarlights != null ) 
	    	{
				// Only appearance 3 carries cop lights
				if( appearanceID != 3 )
					return;
				
				final short copLightAnimID = COP_LIGHT_ANIM_IDS[frameID];
				 
				final int carState = to.getState();
				
				// Lights are not drawn while the car is in state 1 or 2.
				if( carState != 1 &&
					carState != 2 )				
				{
		   			copCarlights.startAnim( copLightAnimID, 4 );
		   			
		   			AnimationManager.getAnimFrameFirePoint( m_tempFirepoint, drawAnimID, frameID, 0 );
		   			
		   			copCarlights.drawAnim( g, to.getRenderPosX() + m_tempFirepoint[0], to.getRenderPosY() + m_tempFirepoint[1] );
				}
	    	}
			
			
        }
        else
        {
			final boolean colliding = to.isAnimatingCollision();
		    
		    
			final short animID = engine.getObjectAnimID( to.getObjectType(), colliding );
			
            AnimationManager.drawAnimFrame( g, animID,
                                    getOpponentCarFrameFromDistance( to.getRenderDistF() ),
                                    to.getRenderPosX(), 
                                    to.getRenderPosY() );
        }
    }

    /**
     * Draws cars and static objects between the first and current render indices of both rings.
     */
    private void renderDrawList( Graphics g )
    {       
        int lastClipHeight = 0;
        
        int remainingCarsCount = 0;
        int renderIndex        = m_firstCarRenderIndex;
        int staticObjCount     = 0;
        int staticObjIndex     = m_firstStaticObjRenderIndex;  
        
        
        final TrackObject[] carsTrackOrder = m_carsTrackOrder;

        g.setClip( VIEWPORT_LEFT, VIEWPORT_TOP, VIEWPORT_WIDTH, TRACK_VIEWPORT_HEIGHT );
        
        if( m_firstCarRenderIndex >= 0 )
        {
        	// Equal first and current indices give the whole ring rather than zero, so every car
        	// is merged.
        	remainingCarsCount = m_firstCarRenderIndex - m_currCarRenderIndex;
        	
  		
        	if( remainingCarsCount <= 0 ) 
    			remainingCarsCount = remainingCarsCount + carsTrackOrder.length; 
        }
        
        if( m_firstStaticObjRenderIndex >= 0 )
        {
        	staticObjCount = m_firstStaticObjRenderIndex - m_currStaticObjRenderIndex; 
        	
        	if( staticObjCount <= 0 )
        		staticObjCount += 100;
        }


        // Merge cars and static objects, drawing the furthest first
        while( ( remainingCarsCount > 0 ) || ( staticObjCount > 0 ) )
        {
        	TrackObject to = null;
        	int staticObjType = -1;
        	
        	boolean renderCar = true;
        	
        	if( ( remainingCarsCount > 0 ) && ( staticObjCount > 0 ) )
        	{
        		final int[] staticObj = m_staticTrackObjects[staticObjIndex];
        		
        		final int staticObjViewDist = staticObj[ 6 ];
        		
				final int carRenderDistF = carsTrackOrder[ renderIndex ].getRenderDistF();
        		
        		
        		// Ties go to the static object, so a car is drawn first only when it is strictly
        		// further away.
        		if( carRenderDistF <= staticObjViewDist )
        		{
        			renderCar = false;
        		}            		
        	}
        	else
        	if( staticObjCount > 0 )
        	{
        		renderCar = false;
        	}

    		if( renderCar )
    		{    			
        		to = carsTrackOrder[renderIndex];       			        			
        		
        		--remainingCarsCount;
            	
        		if( --renderIndex < 0 )
            		renderIndex += carsTrackOrder.length;
    		}
    		else
    		{
        		staticObjType = staticObjIndex;
        		
        		--staticObjCount;                		
        		
        		if( --staticObjIndex < 0 )
            		staticObjIndex += 100;
    		}

    		if( to != null )
    		{
	        	final int carBorderHeight = to.getRenderClipY();
	        	
				// The clip changes only when a car's clip height differs. Static objects are drawn
				// with whatever clip the last car left.
				if( lastClipHeight != carBorderHeight ) 
		        {

		    	    lastClipHeight = carBorderHeight;
		    	    g.setClip( VIEWPORT_LEFT, VIEWPORT_TOP, VIEWPORT_WIDTH, TRACK_VIEWPORT_HEIGHT - lastClipHeight );
		        }        		
	            
			    if( renderCar && to.isInitialised() && ( to.isVisible() ) )
	            {
	            	if( to.getObjectType() == 0 )
	            	{
	            		renderPlayerCar( g, to );
	            	}	
	            	else
	            	{
	            		renderCar( g, to );
	            	}
	            }        		
    		}
    		else
    		if( staticObjType != -1 )
    		{
            	renderStaticObj( g, staticObjType );
    		}
        }
    }


    /**
     * Maps an angle to one of nine anim indices, so the limits must ascend from 01 to 04. Negative
     * bounds are exclusive and positive ones inclusive: exactly -limit04 gives 1, exactly limit04
     * gives 7, and index 4 covers -limit01..limit01.
     */
    private int getAnimIDIndexFromAngle( int angle )
    {
        if( angle < -m_carAngleLimit04F )
        	return 0;
        	
        
        if( angle < -m_carAngleLimit03F )
        	return 1; 
        
        if( angle < -m_carAngleLimit02F )        	
        	return 2;
            
        if( angle < -m_carAngleLimit01F )
            return 3;
            
        if( angle <= m_carAngleLimit01F )
            return 4;
            
        if( angle <= m_carAngleLimit02F )        
        	return 5;

        if( angle <= m_carAngleLimit03F )
        	return 6;
            
        if( angle <= m_carAngleLimit04F )
        	return 7;
        
        return 8;
    }
    
    private final void DEBUG_OPP_DIST_FRAME( int dist, int distF, int frameIndex )
	{
	}	
	
	private int getOpponentCarFrameFromDistance( int oppCarDistFromCam )
	{
		int frameIndex;
		
		// Thresholds descend, so the frame grows as the car nears: 0 beyond FRAME1, 7 at or within
		// FRAME7. A distance equal to a threshold takes the nearer frame.
		if( oppCarDistFromCam > OPP_CAR_DISTANCE_FRAME1 )
		{
			DEBUG_OPP_DIST_FRAME( oppCarDistFromCam, OPP_CAR_DISTANCE_FRAME1, 0 ); 
			
			frameIndex = 0;
		}
		else
        if( oppCarDistFromCam > OPP_CAR_DISTANCE_FRAME2 )
        {
        	DEBUG_OPP_DIST_FRAME( oppCarDistFromCam, OPP_CAR_DISTANCE_FRAME2, 1 );
        	
        	frameIndex = 1;
        }
        else
        if( oppCarDistFromCam > OPP_CAR_DISTANCE_FRAME3 )
        {
        	DEBUG_OPP_DIST_FRAME( oppCarDistFromCam, OPP_CAR_DISTANCE_FRAME3, 2 );        	
            frameIndex = 2;
        }
        else
        if( oppCarDistFromCam > OPP_CAR_DISTANCE_FRAME4 )
        {            	
        	DEBUG_OPP_DIST_FRAME( oppCarDistFromCam, OPP_CAR_DISTANCE_FRAME4, 3 );        	
            frameIndex = 3;
        }
        else
        if( oppCarDistFromCam > OPP_CAR_DISTANCE_FRAME5 )
        {
        	DEBUG_OPP_DIST_FRAME( oppCarDistFromCam, OPP_CAR_DISTANCE_FRAME5, 4 );        	
            frameIndex = 4;
        }
        else
        if( oppCarDistFromCam > OPP_CAR_DISTANCE_FRAME6 )
        {
        	DEBUG_OPP_DIST_FRAME( oppCarDistFromCam, OPP_CAR_DISTANCE_FRAME6, 5 );        	
            frameIndex = 5;
        }
        else
        if( oppCarDistFromCam > OPP_CAR_DISTANCE_FRAME7 )
        {
            DEBUG_OPP_DIST_FRAME( oppCarDistFromCam, OPP_CAR_DISTANCE_FRAME7, 6 );        	
        	frameIndex = 6;
        }
        else
        {
        	DEBUG_OPP_DIST_FRAME( oppCarDistFromCam, -1, 7 );        	
        	frameIndex = 7;
        }
		
        return frameIndex;    
	}
	
	/**
	 * Returns the slope under the player, blended towards the next node's slope near it.
	 */
	private int getCarSlope()
    {
	    final NonUniformSpline trackRail = m_trackRailSpline;
        
    	final int playerDist = m_playerCar.getSplineDistance();
    	
    	final int railPlayerIndex = trackRail.getNodeAtDistance( playerDist );
    	final int[] trackNodeSlopes = m_trackNodeSlope;
    	
    	// On the last node the next boundary is the lap end, and the next slope wraps to node 0.
    	final int line2Dist = ( railPlayerIndex + 1 == trackRail.getNodeCount() ) ? trackRail.getMaxDistance() : trackRail.getDistanceAtNode( railPlayerIndex + 1 );

    	// Blend towards the next node's slope over the last stretch before it
    	final int slopeInterpolation = 0x50000;  
    	final int carFutureDist = line2Dist - playerDist;
    	
    	int retSlope;
    	
    	if( carFutureDist <= slopeInterpolation )
    	{
	    	final int currLineSlope = trackNodeSlopes[railPlayerIndex];
	    	final int nextLineSlope = ( railPlayerIndex == trackRail.getNodeCount() - 1 ) ? trackNodeSlopes[0] : trackNodeSlopes[ railPlayerIndex + 1 ];
	    	
	    	final int twaek = slopeInterpolation - carFutureDist;
	
	    	// Linear blend over the final 0x50000. Example: 0x28000 before the next node gives
	    	// twaek 0x28000 and weight 0.5, the midpoint of the two slopes. At 0x50000 the weight
	    	// is 0.
	    	retSlope = currLineSlope + MathExt.mulF( nextLineSlope - currLineSlope, MathExt.divF( twaek, slopeInterpolation ) );
    	}
    	else
    	{
    		retSlope = trackNodeSlopes[railPlayerIndex];
    	}
    		
    	return retSlope;
    }

    private int calcDistance( int cameraDistAlongSpline, int objDistAlongSpline )
	{
    	
		// Distances wrap at the lap end. Example: with max 1000, camera 900 and object 100, the
		// object is 200 ahead, never behind.
		int distToCamera = objDistAlongSpline - cameraDistAlongSpline;
		
		if( distToCamera < 0 )
		{
			distToCamera = distToCamera + m_trackRailSpline.getMaxDistance();
		}
		
		return distToCamera;
	}
    
    
	private int getFurthestVisibileCarTrackOrder()
	{
		final int cameraDistAlongSpline = m_viewPosF;
		
    	final int RANGE_DISTANCE = m_perspectiveRangesF[0];
    	

    	int distClosest = -1;
	    
	    int idxClosest = -1;
	    
	    final TrackObject[] carsTrackOrder = m_carsTrackOrder;
	    
	    
	    // Assumes at least 30 entries in m_carsTrackOrder. Keeps the largest in-range distance,
	    // later index on ties, and returns -1 when no car is in range.
	    for( int i = 0; i < 30; i++ )
	    {
	    	final int	distToCamera = calcDistance( cameraDistAlongSpline, carsTrackOrder[i].getSplineDistance() );

	    	
	    	if( ( distToCamera <= RANGE_DISTANCE ) &&  
	        	( distToCamera >= distClosest ) )
	    	{
	    		distClosest = distToCamera; 
	    		idxClosest  = i;  
	    	}
	    }
		
		return idxClosest;
	}
	 
	private void showEventTutorial()
	{
		// Pushes flow state 57 at most once per scene instance, and only for an event type other
		// than 7 that the engine does not yet know.
		if ( m_eventType != EVENT_TYPE_TUTORIAL )
			if ( !m_engine.isEventTypeKnown( m_eventType ) )
				if ( !m_eventTutorialShown )
				{
					m_eventTutorialShown = true;
					m_flowManager.transitionPush( STATE_SG_TUTORIAL_PAUSE );	
				}		
	}

	@Override
	public void stateInit( int state ) {

		final AppEngine m_engine = this.m_engine;

		// reset paged text
		m_textManager.pagedReset();

		// do state specific init
		switch (state) {
		case STATE_SG_LOADING: {
			preLoadSetup();

			m_engine.renderBloomNextFrame();
		}
			break;
		case STATE_SG_STARTLIGHTS: {
			// Boosting is stopped on every track object, not just the player car.
			for (int carI = m_trackObjects.length - 1; carI >= 0; --carI) {
				// stop all nitro effects
				m_trackObjects[carI].setBoosting( false );
			}

			// hide lights
			m_startLightsState = 0;
			m_startLightsTimer = 0;
			m_startLightsAnimPlayer.startAnim( 226, 16 );

			showEventTutorial();
		}
			break;
		case STATE_SG_VIEWPORT: {
			// reset bounty
			this.m_engine.reduceBounty( this.m_engine.total_bonusDeductions );

			m_flowManager.transitionPush( STATE_SG_START_RACE );

			// ready game
			startRace();

			if( SceneMenu.bonus_speed_freak ) {
				System.out.println( "-------------------------------------------------->1" );
				getPlayerCar().setSpeedFreak(); 
			}
		}
			break;
		case STATE_SG_MAIN: {
			hudRedraw( 131072 );

			showEventTutorial();
		}
			break;
		case STATE_SG_SUCCESS: {
			isBusted = false;

			onRaceOver();

			resetEffects();

			if (m_eventType == EVENT_TYPE_PATROL_MODE) {
				setCustomMessageText( 259, true );
			}
		}
			break;
		case STATE_SG_FAIL: {
			isBusted = false;

			onRaceOver();

			resetEffects();

			if (m_eventType == EVENT_TYPE_HIGHWAY_CHASE) {
				setCustomMessageText( 258, true );
			}
			else if (m_eventType == EVENT_TYPE_KNOCKOUT) {
				setCustomMessageText( 251, true );
			}
		}
			break;
		case STATE_SG_BUSTED: {
			// This is set before onRaceOver so that layout 148 reads the busted outcome for this
			// race.
			isBusted = true;

			onRaceOver();

			resetEffects();

			setCustomMessageText( 246, true );

			this.m_engine.updateTrophyData( 2097152, 1 );
		}
			break;
		case STATE_SG_RACESTATS_DRIVERDUEL:
		case STATE_SG_RACESTATS_QUICKRACE:
		case STATE_SG_RACESTATS:
			eventOver();
			break;
		}
	}

	@Override
	public void stateCleanup( int state ) {
		// The highlight is flagged as activating only when at most one state remains on the stack.
		flashMenuHighlight( m_flowManager.getStateStackSize() <= 1 );
	}

	@Override
	public void stateExpose( int state ) {
		final int layout = m_flowManager.getStateLayout(state);

		switch (layout) {
		case 20:
		case 25:
		case 37:
			// Only layouts 20, 25 and 37 disable compositing. Every other layout turns it back on,
			// so each expose sets it afresh.
			m_flowManager.setCompositingEnabled(false);
			break;
		default:
			m_flowManager.setCompositingEnabled(true);
			break;
		}
	}

	@Override
	public void stateTransitionInFinished( int state ) {
		// flash any selected menu items
		if (m_flowManager.getStateMenu( state ) != -1) {
			flashMenuHighlight( false );
		}

		// layout refreshed after transitioning in
		if( state == STATE_SG_PAUSE_MAIN ) {
			m_refreshViewport = true;
		}
	}

	@Override
	public void stateTransitionOutFinished( int state ) {
		// nop
	}

	@Override
	public void stateAnimationFinished( int state ) {
		// nop
	}

	@Override
	public int stateGetTransitionInAnimation( int state ) {
		switch (state) {
		case STATE_SG_LOADING:
			return -4;
		case STATE_SG_START_RACE:
		case STATE_SG_STARTLIGHTS:
		case STATE_SG_MAIN:
			return -1;
		case STATE_SG_PAUSE_MAIN:
			// State 60 uses animation -1 only when resuming after an interruption. Otherwise it
			// falls through to -2.
			if (m_interrupted) {
				// resume after being interrupted
				return -1;
			}
			break;
		}
		return -2;
	}

	@Override
	public int stateGetTransitionOutAnimation( int state ) {
		// While the scene is changing, -5 overrides every per-state out animation.
		if (m_flowManager.isChangingScene()) {
			return -5;
		}

		switch (state) {
		case STATE_SG_START_RACE:
		case STATE_SG_STARTLIGHTS:
		case STATE_SG_MAIN:
		case STATE_SG_RETRY_CONF:
		case STATE_SG_RETRY_MAIN:
			return -1;
		}
		return -3;
	}

	@Override
	public boolean stateGetTransitionTriggered( int state ) {
		return false;
	}

	@Override
	public void stateEventTriggered( int state ) {
		// nop
	}

	@Override
	public void stateMenuItemEventTriggered( int state ) {
		flashMenuHighlight( true );
	}

	@Override
	public boolean isMenuItemEnabled( int itemNo ) {
		// all menu items are enabled
		return true;
	}

	@Override
	public void processAction( int action, short extraData ) {
		// handle custom/menu actions
		final AppEngine m_engine = this.m_engine;

		switch (action) {
		case 7:
			m_textManager.pagedMovedPage(1);
			break;
		case 8:
			m_textManager.pagedMovedPage(-1);
			break;
		case 14:
			m_engine.switchSoundState(true);
			flashMenuHighlight(false);
			break;
		case 15:
			m_engine.switchSoundState(false);
			flashMenuHighlight(false);
			break;
		case 16:
			m_engine.setVibrationEnabled( !m_engine.isVibrationEnabled() );
			flashMenuHighlight(false);
			break;
		case 17:
			m_engine.setCarMarkersEnabled( !m_engine.areCarMarkersEnabled() );
			flashMenuHighlight(false);
			break;
		case 45:
			restartRace();
			break;
		case 46:
			returnToMenu();
			break;
		case 47:
			// Game data is saved before leaving, unlike action 46.
			this.m_engine.saveRMSGameData();

			returnToMenu();
			break;
		}
	}

	@Override
	public void drawLayoutRect( Graphics graphics, int layout, int x, int y, int width, int height ) {
		switch (layout) {
		case 2:
			renderLineMiniMap( graphics );
			break;
		case 6:
			m_textManager.pagedDraw( x, y, width, height, 26 );
			break;
		}
	}

	@Override
	public void drawLayoutPoint( Graphics graphics, int layout, int x, int y ) {
		switch (layout) {
		case 1:
			renderViewport( graphics );
			break;
		case 3:
			m_engine.renderBackgroundDim(graphics, true);
			break;
		case 4:
			renderSpeedometer( graphics, x, y );
			break;
		case 7:
			renderNitroGauge( graphics, x, y );
			break;
		case 8:
			renderNitroIcon( graphics, x, y );
			break;
		case 16:
			if (m_eventType == EVENT_TYPE_SPEEDTRAP) {
				renderHUDSpeedCamera( graphics, x, y );
			}
			break;
		case 17:
			switch (m_eventType) {
			case EVENT_TYPE_KNOCKOUT:
				renderHUDCarPos(graphics, x, y);
				break;
			}
			break;
		case 18:
			renderMedal( graphics, x, y );
			break;
		case 23:
			switch (m_eventType) {
			case EVENT_TYPE_SPRINT:
				AnimationManager.drawAnimFrame( graphics, 256, 0, x, y );
				break;
			}
			break;
		case 31:
			renderPursuitLevelDisplay(graphics, x ,y);
			break;
		case 32:
			renderSpeedBrakeDisplay(graphics, x, y);
			break;
		}
	}

	@Override
	public int getSubLayoutTime( int layout ) {
		final int state = m_flowManager.getCurrentState();

		switch (layout) {
		case 3:
			// isMenuItemEnabled returns true for every item, so this branch always hides layout 3.
			if( isMenuItemEnabled( 24 ) ) {
				// prevent render
				return -1;
			}
			break;
		case 18:
			if (!m_textManager.pagedCanMove( -1 )) {
				// prevent render
				return -1;
			}
			break;
		case 19:
			if( !m_textManager.pagedCanMove( 1 ) ) {
				// prevent render
				return -1;
			}
			break;
		case 21:
			// Layout 21 is shown only in states 48, 50 and 58.
			if (state != STATE_SG_MAIN && state != STATE_SG_STARTLIGHTS && state != STATE_SG_TUTORIAL_INFO) {
				return -1;
			}
			break;
		case 22:
			// This stays hidden while a selection is being activated, which happens when
			// flashMenuHighlight is called with true.
			if (m_menuHighlightActivatingSelection) {
				return -1;
			}
			break;
		case 25:
			return -1;
		case 26:
			// Layout 26 is hidden for event type 7 and for any race that is not a career race.
			if (m_eventType == EVENT_TYPE_TUTORIAL || !m_engine.isCurrentRaceCareer()) {
				return -1;
			}
			break;
		}
		// 0 lets the layout render; every -1 above suppresses it.
		return 0;
	}

	@Override
	public SDKString getLayoutString( int layout ) {
		final TextManager m_textManager = this.m_textManager;
		SDKString result = m_textManager.clearStringBuffer();

		switch (layout) {
		case 102:
			// The speed has 12 fractional bits, and the shift truncates it to whole units. For
			// example, 409600 >> 12 is 100.
			m_textManager.appendIntToBuffer(m_playerCar.getSpeedInSpeedUnitsF() >> 12);
			result.append(" ");
			if ( m_engine.areSpeedunitsMPH() ) {
				m_textManager.appendSDKStringToBuffer( m_textManager.getString( 235 ) );
			} else {
				m_textManager.appendSDKStringToBuffer( m_textManager.getString( 236 ) );
			}
			break;
		case 104:
			return getHUDStatsString( result );
		case 170:
			switch (m_eventType) {
			case EVENT_TYPE_SPRINT:
				// completion as a percentage
				result.append(MathExt.mulF(getSprintCompletionValue(), 6553600) >> 16);
				result.append("%");
				return result;
			default:
				return result.append("");
			}
		case 155:
			// A rank of -1 leaves the string empty instead of looking up a legend.
			return getProfileRank() == -1 ? result : m_engine.getPreraceRankLegendString(getProfileRank(), result);
		case 105:
			// The displayed value is the sum of aggression and precision.
			m_textManager.appendIntToBuffer(m_profileAggression + m_profilePrecision);
			break;
		case 107:
			return getScoreDescriptionString(result);
		case 106:
			return result;
		case 108:
			return m_stringBufferNotifyText;
		case 171:
			return m_stringBufferCoolWordingText;
		case 159:
		case 160:
			result.append("");
			return result;
		case 142:
			return result.append( m_textManager.getString(210));
		case 149:
			m_engine.timeToSDKString(getRaceDuration(), 0, result);
			return result;
		case 143:
			return result.append( m_textManager.getString(209));
		case 150: {
			byte rank = getProfileRank();
			// Ranks 3, 2 and 1 each have their own string. Any other rank, including -1, uses
			// string 6.
			if (rank == 3){
				return m_textManager.getString(136);
			}
			if (rank == 2){
				return m_textManager.getString(135);
			}
			if (rank == 1){
				return m_textManager.getString(134);
			}
			return m_textManager.getString(6);
		}
		case 144:
			switch (m_eventType) {
			case EVENT_TYPE_SPRINT:
			case EVENT_TYPE_CIRCUIT:
			case EVENT_TYPE_KNOCKOUT:
			case EVENT_TYPE_HIGHWAY_ESCAPE:
			case EVENT_TYPE_HIGHWAY_CHASE:
			case EVENT_TYPE_PATROL_MODE:
				result.append(m_textManager.getString(203));
				break;
			case EVENT_TYPE_SPEEDTRAP:
				result.append(m_textManager.getString(204));
				break;
			}
			break;
		case 151:
			switch (m_eventType) {
			case EVENT_TYPE_SPRINT:
			case EVENT_TYPE_CIRCUIT:
			case EVENT_TYPE_KNOCKOUT:
			case EVENT_TYPE_HIGHWAY_ESCAPE:
			case EVENT_TYPE_HIGHWAY_CHASE:
			case EVENT_TYPE_PATROL_MODE: {
				// The best speed is truncated to whole units (>> 12) before it is converted to the
				// player's distance units.
				m_textManager.appendIntToBuffer( m_engine.getValueInDistanceUnits( m_playerCar.getBestSpeedF() >> 12 ) );
				m_textManager.appendStringToBuffer( " " );
				if ( m_engine.areSpeedunitsMPH() ) {
					result.append( m_textManager.getString( 235 ) );
				} else {
					result.append( m_textManager.getString( 236 ) );
				}
				break;
			}
			case EVENT_TYPE_SPEEDTRAP: {
				SDKString tempResult = m_textManager.clearStringBuffer();
				final int[] speedLimits = m_speedCameraSpeedsTrackOrder;
				int playerSpeed = getTotalCameraSpeed();
				int intToApp = m_engine.getValueInDistanceUnits( playerSpeed );
				m_engine.intToSDKString(intToApp, false, tempResult);
				result.append(tempResult).append(" ");
				if ( m_engine.areSpeedunitsMPH() ) {
					result.append( m_textManager.getString( 235 ) );
				} else {
					result.append( m_textManager.getString( 236 ) );
				}
				break;
			}
			}
			break;
		case 145:
			switch (m_eventType) {
			case EVENT_TYPE_CIRCUIT:
			case EVENT_TYPE_KNOCKOUT:
				result.append(m_textManager.getString(192));
				break;
			default:
				result.append("");
				break;
			}
			break;
		case 152:
			switch (m_eventType) {
			case EVENT_TYPE_CIRCUIT:
			case EVENT_TYPE_KNOCKOUT:
				m_engine.timeToSDKString(m_bestLapTime, 0, result);
				break;
			default:
				result.append("");
				break;
			}
			break;
		case 146:
			switch (m_eventType) {
			case EVENT_TYPE_SPRINT:
			case EVENT_TYPE_CIRCUIT:
			case EVENT_TYPE_KNOCKOUT:
			case EVENT_TYPE_SPEEDTRAP:
			case EVENT_TYPE_HIGHWAY_ESCAPE:
				result.append(m_textManager.getString(201));
				break;
			case EVENT_TYPE_HIGHWAY_CHASE:
			case EVENT_TYPE_PATROL_MODE:
				result.append(m_textManager.getString(202));
				break;
			}
			break;
		case 153:
			switch (m_eventType) {
			case EVENT_TYPE_SPRINT:
			case EVENT_TYPE_CIRCUIT:
			case EVENT_TYPE_KNOCKOUT:
			case EVENT_TYPE_SPEEDTRAP:
			case EVENT_TYPE_HIGHWAY_ESCAPE:
			case EVENT_TYPE_HIGHWAY_CHASE:
			case EVENT_TYPE_PATROL_MODE:
				m_engine.moneyToSDKString(m_careerExtraBounty, result);
				break;
			}
			break;
		case 147:
			switch (m_eventType) {
			case EVENT_TYPE_SPRINT:
			case EVENT_TYPE_CIRCUIT:
			case EVENT_TYPE_KNOCKOUT:
			case EVENT_TYPE_SPEEDTRAP:
			case EVENT_TYPE_HIGHWAY_ESCAPE:
			case EVENT_TYPE_HIGHWAY_CHASE:
			case EVENT_TYPE_PATROL_MODE:
				result.append( m_textManager.getString( 200 ) );
				break;
			}
			break;
		case 154:
			switch (m_eventType) {
			case EVENT_TYPE_SPRINT:
			case EVENT_TYPE_CIRCUIT:
			case EVENT_TYPE_KNOCKOUT:
			case EVENT_TYPE_SPEEDTRAP:
			case EVENT_TYPE_HIGHWAY_ESCAPE:
			case EVENT_TYPE_HIGHWAY_CHASE:
			case EVENT_TYPE_PATROL_MODE:
				m_engine.moneyToSDKString(m_careerBountyReward, result);
				break;
			}
			break;
		case 148:
			// A busted race never shows this text. isBusted is set in states 51 to 53 before this
			// can be drawn.
			if (isBusted) {
				return result.append("");
			}
			switch (m_eventType) {
			case EVENT_TYPE_SPRINT:
			case EVENT_TYPE_CIRCUIT:
			case EVENT_TYPE_KNOCKOUT:
			case EVENT_TYPE_SPEEDTRAP:
			case EVENT_TYPE_HIGHWAY_CHASE:
				// The text appears if the stored event rank is now above the pre-race rank, or if
				// the stored best time is now below the pre-race best.
				if (m_engine.rmsGetEventRank(m_engine.getCurrentRaceEventIndex()) > m_engine.prevRank) {
					return result.append(m_textManager.getString(199));
				}
				if (m_engine.rmsGetTrackBestRaceTime(m_engine.getCurrentRaceEventIndex()) < m_engine.prevBestRaceTime) {
					return result.append(m_textManager.getString(199));
				}
				break;
			case EVENT_TYPE_HIGHWAY_ESCAPE:
			case EVENT_TYPE_PATROL_MODE:
				// Event types 4 and 6 compare rank only, not best race time.
				if (m_engine.rmsGetEventRank(m_engine.getCurrentRaceEventIndex()) > m_engine.prevRank) {
					return result.append( m_textManager.getString( 199 ) );
				}
				break;
			}
			return result.append("");
		case 161:
			if (getProfileRank() == -1) {
				result.append(m_textManager.getString(207));
			} else {
				result.append(m_textManager.getString(208));
			}
			break;
		default:
			return getLayoutStringUncommon(layout, result);
		}
		return result;
	}

	private SDKString getLayoutStringUncommon( int layout, SDKString result ) {
		final TextManager m_textManager = this.m_textManager;

		switch (layout) {
		case 67:
			return m_textManager.pagedGetPositionString(result);
		case 68:
			return m_engine.getLoadingProgressString(m_loadingProgress, result);
		case 87: {
			int position = m_playerCar.getRacePos();
			switch (position) {
			case 0:
				m_textManager.appendStringIdToBuffer( 194 );
				break;
			case 1:
				m_textManager.appendStringIdToBuffer( 195 );
				break;
			case 2:
				m_textManager.appendStringIdToBuffer( 196 );
				break;
			default:
				// Positions are 0-based. 0 to 2 use their own strings, and any other position
				// shows position + 1, so 3 shows "4".
				m_textManager.appendIntToBuffer( position + 1 );
				break;
			}
		}
			break;
		case 89:
			return m_textManager.getString(210);
		case 90:
			// Non-career races leave this string empty.
			if( m_engine.isCurrentRaceCareer() ) {
				m_engine.moneyToSDKString( m_careerBountyReward, result );
			}
			break;
		case 93:
			m_textManager.appendIntToBuffer( m_biggestDriftScore );
			break;
		case 94:
			m_engine.appendTimeToBuffer( m_bestLapTime, result );
			break;
		case 97:
		case 111:
			if (m_tutorialState != 0) {
				m_textManager.appendStringIdToBuffer(getTutorialMessage());
			}
			break;
		case 98:
		case 110:
			if (m_tutorialState != 0) {
				m_textManager.appendStringIdToBuffer(93);
			}
			break;
		case 101:
			AppEngine.starsRankToSDKString(getEventStars(), result);
			break;
		case 109:
			return m_eventType == EVENT_TYPE_TUTORIAL ?
					m_textManager.getString(229) :
						m_textManager.getString(49);
		case 113:
			if (m_flowManager.getCurrentState() == STATE_SG_TUTORIAL_PAUSE) {
				m_textManager.appendStringIdToBuffer(getTutorialMessage());
				break;
			}
			// Outside states 63 to 65, this case returns the buffer with nothing appended.
			if (m_flowManager.getCurrentState() != STATE_SG_RETRY_CONF && m_flowManager.getCurrentState() != STATE_SG_RETRY_MAIN
					&& m_flowManager.getCurrentState() != STATE_SG_RETURN_CONF) {
				break;
			}
			return getConfirmationText(result);
		case 114:
			if (m_flowManager.getCurrentState() == STATE_SG_TUTORIAL_PAUSE) {
				m_textManager.appendStringIdToBuffer(93);
				break;
			}
			return getConfirmationTitle(result);
		default:
			return m_engine.getLayoutString(layout, result);
		}
		return result;
	}

	private void onRaceOver() {
		if (m_engine.isCurrentRaceCareer()) {
			// Career races pass the player's car index to this trophy update.
			m_engine.updateTrophyData(1048576, m_engine.getPlayerCarIndex());
		}

		// Tutorial races never count toward the miles-driven trophies.
		if (!m_engine.isCurrentRaceTutorial()) {
			// trophy - miles driven
			m_engine.updateTrophyData(128, m_playerCar.getMilesDrivenF());

			// trophy - miles driven upstream
			m_engine.updateTrophyData(262144, m_playerCar.getMilesDrivenUpstreamF());
		}
	}

	private void flashMenuHighlight( boolean activatingSelection ) {
		// This restarts the flash timeout on every call. The flag decides whether layout 22 is
		// hidden during the flash.
		m_menuHighlightFlashTimeout = 600;
		m_menuHighlightActivatingSelection = activatingSelection;
	}

	private SDKString getConfirmationText( SDKString result ) {
		final TextManager m_textManager = this.m_textManager;
		// Only layout 113 calls this, and only in states 63 to 65, so the -1 default is not
		// reached from there. The result argument is not used.
		int textID = -1;
	
		switch (m_flowManager.getCurrentState()) {
			case STATE_SG_RETRY_CONF:
				textID = 48;
				break;
			case STATE_SG_RETRY_MAIN:
				textID = 213;
				break;
			case STATE_SG_RETURN_CONF:
				textID = 53;
				break;
			default:
				break;
		}
		return m_textManager.getString( textID );
	}
	
	private SDKString getConfirmationTitle( SDKString result ) {
		final TextManager m_textManager = this.m_textManager;

		switch (m_flowManager.getCurrentState()) {
		case STATE_SG_RETRY_CONF:
		case STATE_SG_RETRY_MAIN:
			return m_textManager.getString( 220 );
		case STATE_SG_RETURN_CONF:
			return m_textManager.getString( 49 );
		}
		// Any state other than 63 to 65, reached from layout 114 outside state 57, gets the
		// placeholder text.
		return SDK_BAD_TEXT;
	}
}
