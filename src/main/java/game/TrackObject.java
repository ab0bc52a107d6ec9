/*
 * Simulates one object on the track spline: the player car, AI racers and criminals, cops,
 * civilians, stationary cars and obstacles, each advanced once per frame by update(dt). init(type)
 * resets most fields and applies setup for that type, and destroy() marks the slot invalid so a
 * later init can reuse it. Each update measures distances through the shared NonUniformSpline and
 * moves the tracker. It then runs the AI for the object's type, which sets the target speed,
 * lateral target and braking flags, and after that the motion, collision-animation and
 * proximity-clearing steps, in that order. The m_flags bit set carries most state between these
 * steps and to the scene. Values suffixed F are 16.16 fixed point, and dt is treated as
 * milliseconds; per-frame maths shifts it left by six to get roughly seconds in that format.
 */
package game;

import constants.AnimConstants;
import constants.CarConstants;
import constants.ColourConstants;
import constants.EventConstants;
import constants.IStringConstants;
import constants.ObjectConstants;
import constants.ResourceConstants;
import constants.SoundEventConstants;
import constants.SplineConstants;
import constants.TrackConstants;
import constants.TrackSectionConstants;

import generic.AnimPlayer;
import generic.AnimationManager;
import generic.MathExt;

import javax.microedition.lcdui.Graphics;

/**
 * Implements the constant interfaces so that event, track and resource constants such as
 * EVENT_TYPE_SPEEDTRAP and EVENT_TYPE_PATROL_MODE can be used without qualification.
 */
public final class TrackObject implements AnimConstants, ColourConstants,
		IStringConstants, ResourceConstants, SoundEventConstants,
		GlobalConstants, CarConstants, ObjectConstants, TrackConstants,
		TrackSectionConstants, SplineConstants, EventConstants {


	/**
	 * Stored in m_objectType while the slot is free. isInitialised compares against it, destroy
	 * writes it, and update returns early when a type update has set it.
	 */
	public static final int OBJECT_INVALID = -1;


	// states
	public static final short STATE_NONE = 0;
	/**
	 * AI states held in m_state. Outside init and destroy they change only through
	 * stateTransition, which also resets m_stateTime. The COP states are driven by updateTypeCop,
	 * and STATE_DYING is also used by enemies, tutorial enemies and civilians.
	 */
	public static final short STATE_COP_IDLE = 1;
	public static final short STATE_COP_CRUISING = 2;
	public static final short STATE_COP_BEGIN_PURSUIT = 3;
	public static final short STATE_COP_GETINFRONT = 4;
	public static final short STATE_COP_RAM = 5;
	public static final short STATE_COP_BRAKING = 6;
	public static final short STATE_COP_STOP = 7;
	public static final short STATE_DYING = 8;
	/**
	 * Entering STATE_DEAD zeroes speed and clears every flag, so a dead object stops moving
	 * through updateMotion and no longer reports itself visible.
	 */
	public static final short STATE_DEAD = 9;

	// local int buffers
	private static final int[] s_tempInt4_1 = new int[4];
	private static final int[] s_tempInt4_2 = new int[4];


	// indexes into 3 element arrays
	public static final int IDX_X_AXIS = 0;
	/**
	 * Indexes for three-element axis arrays, with NUM_AXES as their length.
	 */
	public static final int IDX_Y_AXIS = 1;
	public static final int IDX_Z_AXIS = 2;
	public static final int NUM_AXES = 3;

	// flags
	public static final int FLAGS_CAR = 1;
	/**
	 * Bits of m_flags. getFlags is true when any bit of its mask is set, so
	 * getFlags(FLAGS_FAR_OFFTRACK | FLAGS_OFFTRACK) holds when either bit is set. getNotFlags is
	 * true only when none are set.
	 */
	public static final int FLAGS_CIVILIAN = 2;
	public static final int FLAGS_COP = 4;
	public static final int FLAGS_ENEMY = 8;
	public static final int FLAGS_OBSTACLE = 16;
	public static final int FLAGS_CRIMINAL = 32;
	public static final int FLAGS_VISIBLE = 64;
	public static final int FLAGS_AI_DRIVER = 128;
	public static final int FLAGS_AI_BOOST = 256;
	public static final int FLAGS_ACCELERATING = 512;
	public static final int FLAGS_BRAKING = 1024;
	public static final int FLAGS_OFFTRACK = 2048;
	public static final int FLAGS_FAR_OFFTRACK = 4096;
	public static final int FLAGS_BOOSTING = 8192;
	public static final int FLAGS_FINISHED = 16384;
	public static final int FLAGS_PROXIMITY = 32768;

	/**
	 * FLAGS_ANIMATING and FLAGS_RECENTERING mark collision playback. isAIActive checks both to
	 * pause the AI timers and AI steering.
	 */
	public static final int FLAGS_COLLIDING = 65536;
	public static final int FLAGS_CRASHING = 131072;
	public static final int FLAGS_ANIMATING = 262144;
	public static final int FLAGS_RECENTERING = 524288;
	public static final int FLAGS_INPURSUIT = 2097152;
	public static final int FLAGS_PARTICLE_SYSTEM = 4194304;
	public static final int FLAGS_RAGDOLL = 8388608;
	public static final int FLAGS_ATTACKING = 16777216;
	public static final int FLAGS_PICKEDLANE = 33554432;
	public static final int FLAGS_ANIMRIGANIM = 67108864;

	public static final int FLAGS_IN_RACE = 1 << 27; // has started race
	public static final int FLAGS_IN_LAP = 1 << 28;
	public static final int FLAGS_DIED = 1 << 29;
	public static final int FLAGS_TYRES_PUNCTURED = 1 << 30;
	/**
	 * 1 << 31 is the sign bit, so any object carrying this flag has a negative m_flags. Tests must
	 * go through the mask helpers and not through sign checks.
	 */
	public static final int FLAGS_ROADBLOCK = 1 << 31;

	// movement directions
	public static final byte DIRECTION_FORWARD = 0;
	/**
	 * DIRECTION_BACKWARD negates spline movement, collision lateral force and recentering drift.
	 * LEFT and RIGHT swap length and width in setDimensions, and CUSTOM takes m_objectYawF in
	 * facingRotation.
	 */
	public static final byte DIRECTION_BACKWARD = 1;
	public static final byte DIRECTION_LEFT = 2;
	public static final byte DIRECTION_RIGHT = 3;
	public static final byte DIRECTION_CUSTOM = 4;

	// Generic boost settings
	private static final int DEFAULT_BOOST_SPEED_MULTIPLIER_F = 78643; // 1.2
	/**
	 * In updateSpeed these multiply the player's acceleration and gear speed cap during a drift
	 * boost. For a normal boost both are first scaled by the car's nitro factor. setSpeedFreak
	 * reuses the speed multiplier for every gear.
	 */
	private static final int DEFAULT_BOOST_ACCEL_MULTIPLIER_F = 196608; // 3.0

	private static final int DEFAULT_SSTREAM_SPEED_MULTIPLIER_F = DEFAULT_BOOST_SPEED_MULTIPLIER_F;
	private static final int DEFAULT_SSTREAM_ACCEL_MULTIPLIER_F = DEFAULT_BOOST_ACCEL_MULTIPLIER_F;

	/**
	 * Deceleration per second applied in updateSpeed while the player's speed is above the current
	 * gear's maximum, for example after a boost ends.
	 */
	private static final int DEFAULT_POST_BOOST_SLOWING_F = 65536;

	/**
	 * Player braking starts at DEFAULT_BRAKING_F (6.0 per second) and grows by
	 * DEFAULT_BRAKING_INC_F each second the brake is held. Cops, enemies and civilians replace
	 * these in init or during play.
	 */
	private static final int DEFAULT_BRAKING_F = 393216;
	private static final int DEFAULT_BRAKING_INC_F = 65536;

	/**
	 * Off-track deceleration per second. Only AI cars check FLAGS_FAR_OFFTRACK, and they brake
	 * twice as hard when it is set.
	 */
	private static final int DEFAULT_OFFTRACK_BRAKING_F = 131072;
	private static final int DEFAULT_FAR_OFFTRACK_BRAKING_F = DEFAULT_OFFTRACK_BRAKING_F * 2;

	/**
	 * Seconds, in F, that a car must sit at its gear's top speed before updateSpeed shifts up:
	 * 16384 is 0.25 s, and 3276 is about 0.05 s while boosting.
	 */
	private static final int GEARCHANGE_DELAY_TIME_F = 16384;
	private static final int GEARCHANGE_BOOSTING_DELAY_TIME_F = 3276;

	/**
	 * Off-track braking never takes a car below this floor. AI cars use half of it, 163840.
	 */
	private static final int OFFTRACK_MIN_SPEED_F = 327680;
	private static final int OFFTRACK_MIN_SPEED_AI_F = OFFTRACK_MIN_SPEED_F / 2;
	/**
	 * updateAILateralPosition returns at once below this speed, so an AI car that has nearly
	 * stopped keeps its lateral position and off-track flags.
	 */
	private static final int SLOWEST_SPEED_LATCHANGE = 16384;

	// Health Meter
	public static final int HEALTH_FLASH_COUNT = 4;
	/**
	 * The newest damage bar flashes HEALTH_FLASH_COUNT times. Each flash lasts HEALTH_FLASH_CYCLE
	 * ms and is counted down by updateHealthMeter and drawn by renderHealthMeter.
	 */
	public static final int HEALTH_FLASH_CYCLE = 300;

	// Lateral movement
	public static final int COLLISION_SIDE_LEFT = 0;
	/**
	 * Side of a canned collision. LEFT mirrors yaw, roll and lateral force while the key frames
	 * play.
	 */
	public static final int COLLISION_SIDE_RIGHT = 1;

	/**
	 * LAT_FORCE_KILL_F decays a collision impulse in m_lateralForceF at 8.0 per second.
	 * LAT_FORCE_KILL_CRASH_F trims AI lateral speed while the car is crashing.
	 */
	private static final int LAT_FORCE_KILL_F = 524288;
	private static final int LAT_FORCE_KILL_CRASH_F = 1966;

	// proximity vars
	private static final int BASH_COOLDOWN = 1000;

	private static final int SLOWEST_ANIM_SPEED_F = 0;

	/**
	 * Rate per second at which updateRollCorrect returns the collision roll to zero once no
	 * animation is playing.
	 */
	private static final int ROLL_RETURN_SPEED_F = 65536;

	/**
	 * Top speed with punctured tyres. setPuncturedTyres drops every gear above it and caps the new
	 * last gear at this value.
	 */
	private static final int PUNCTURED_TYRE_MAX_SPEED_F = 184320;

	/**
	 * VISIBILITY_FLASH_TIME is the flashing time in ms after a spin-out or crash, doubled for
	 * flips and fatal spins. RESPAWN_FLASH_CYCLE is the player's blink half-period in update;
	 * other objects use half of it.
	 */
	private static final int VISIBILITY_FLASH_TIME = 1080;
	private static final int RESPAWN_FLASH_CYCLE = 180;

	// ai timings
	private static final int AI_START_BOOST_TIME = 2000;
	/**
	 * Milliseconds. Enemies start with AI_START_BOOST_TIME of FLAGS_AI_BOOST and a random 2 to 3 s
	 * AI delay. Lane picks on straights hold for a random 1 to 4 s.
	 */
	private static final int AI_DELAY_MIN = 2000;
	private static final int AI_DELAY_MAX = 3000;
	private static final int AI_PICK_LATPOS_DELAY_MIN = 1000;
	private static final int AI_PICK_LATPOS_DELAY_MAX = 4000;

	// ai difficulty ranges (easy)
	private static final int CORNER_SPEED_EASY = 26214;
	/**
	 * EASY and HARD tuning pairs. initEnemyVars blends each EASY value toward its HARD partner by
	 * m_aiDifficulty, so difficulty 0 yields the EASY set and 65536 the HARD set. setDifficulty
	 * clamps the difficulty only from below.
	 */
	private static final int SWERVE_SPEED_EASY = 78643;
	private static final int RELAX_DIST_MIN_EASY = 65536;
	private static final int RELAX_DIST_MAX_EASY = 1310720;
	private static final int RELAX_SPEED_MIN_EASY = 58982;
	private static final int RELAX_SPEED_MAX_EASY = 55705;
	private static final int PANIC_DIST_MIN_EASY = 393216;
	private static final int PANIC_DIST_MAX_EASY = 1966080;
	private static final int PANIC_SPEED_MIN_EASY = 66191;
	private static final int PANIC_SPEED_MAX_EASY = 77987;
	private static final int BOOST_FACTOR_EASY = 104857;
	private static final int PASS_FACTOR_EASY = 65536;
	private static final int TRACKSIDE_MARGIN_GOOD_EASY = 52428;
	private static final int TRACKSIDE_MARGIN_SLOPPY_EASY = 91750;

	// ai difficulty ranges (hard)
	private static final int CORNER_SPEED_HARD = 65536;
	private static final int SWERVE_SPEED_HARD = 131072;
	private static final int RELAX_DIST_MIN_HARD = 294912;
	private static final int RELAX_DIST_MAX_HARD = 1900544;
	private static final int RELAX_SPEED_MIN_HARD = 63569;
	private static final int RELAX_SPEED_MAX_HARD = 57671;
	private static final int PANIC_DIST_MIN_HARD = 498073;
	private static final int PANIC_DIST_MAX_HARD = 655360;
	private static final int PANIC_SPEED_MIN_HARD = 66191;
	private static final int PANIC_SPEED_MAX_HARD = 77987;
	private static final int BOOST_FACTOR_HARD = 99614;
	private static final int PASS_FACTOR_HARD = 68812;
	private static final int TRACKSIDE_MARGIN_GOOD_HARD = 6553;
	private static final int TRACKSIDE_MARGIN_SLOPPY_HARD = 26214;

	/**
	 * Passing logic applies only when the lateral gap to the player exceeds PASS_DISTANCE (0.5)
	 * and the difficulty is at least MIN_PASS_DIFFICULTY (about 0.1).
	 */
	private static final int PASS_DISTANCE = 32768;
	private static final int MIN_PASS_DIFFICULTY = 6553;

	/**
	 * Used while the scene reports the criminal as cheating. updateTypeEnemy then snaps the
	 * criminal to the player's speed plus the overspeed, or to exactly the player's speed when
	 * -dist is beyond the cheat distance.
	 */
	public static final int TUTORIAL_CRIMINAL_CHEAT_DISTANCE = 131072;
	public static final int TUTORIAL_CRIMINAL_CHEAT_OVERSPEED = 122880;
	public static final int AI_CRIMINAL_DIFF_MULTIPLIER_F = 0;

	/**
	 * AI top speed at easy and hard difficulty, blended by initEnemyVars. A punctured enemy has it
	 * replaced by the punctured-tyre speed.
	 */
	private static final int AI_TOPSPEED_EASY = 516096;
	private static final int AI_TOPSPEED_HARD = 786432;

	/**
	 * The tutorial enemy starts this much faster than the player so that the two cars are not
	 * level at spawn.
	 */
	private static final int TUTORIAL_ENEMY_SPEED_DIFF_F = 8192;

	// cop
	private static final int COP_SWERVESIDE_NONE = 0;
	/**
	 * Side an avoiding car passes its proximity target on. NONE makes updateAvoidance choose
	 * again. COP_SWERVE_DIST_F is the clearance added beyond the target's full width in
	 * getLatPosForSwerve.
	 */
	private static final int COP_SWERVESIDE_LEFT = 1;
	private static final int COP_SWERVESIDE_RIGHT = 2;
	private static final int COP_SWERVE_DIST_F = 26214;
	/**
	 * Cop timers in ms: COP_DELAY_TIME is the decision time before pursuit is re-picked,
	 * COP_ATTACK_DELAY the wait after a hit or a switch to braking, and COP_STOP_TIME the length
	 * of a block.
	 */
	private static final int COP_DELAY_TIME = 3500;
	private static final int COP_BRAKE_TIME = 2000;
	private static final int COP_ATTACK_DELAY = 5000;
	private static final int COP_LAT_SPEED = 91750;
	private static final int COP_ATTACK_SPEED = 52428;
	private static final int COP_STOP_TIME = 2000;
	/**
	 * In the pursuit states, while distanceToPlayer is negative, the cop's speed is capped at the
	 * player's speed plus this amount.
	 */
	private static final int COP_MAX_OVERSPEED = 204800;
	/**
	 * A dying cop becomes dead only once its animation has ended and m_distanceFromPlayerF is
	 * below this small negative value.
	 */
	private static final int COP_MAX_DISTBEHIND = -4;
	private static final int COP_DEFAULT_MOVE_TIME = 131072;
	/**
	 * Stopping force and its growth for STATE_COP_BRAKING, blended in init by COP_CRUISER_DIFF.
	 * That factor is 0 here, so the EASY values are taken.
	 */
	private static final int COP_STOPPING_EASY_F = 19660;
	private static final int COP_STOPPING_HARD_F = 327680;
	private static final int COP_STOP_INC_EASY_F = 0;
	private static final int COP_STOP_INC_HARD_F = 32767;
	private static final int COP_CRUISER_DIFF = 0;
	private static final int COP_DEAD_TIME = 2000;
	/**
	 * Damage is counted only on cops and criminals whose distanceToPlayer is below this value.
	 */
	private static final int COP_MAX_DAMAGE_RANGE = 65536;
	private static final int COP_MAX_HEALTH = 4;
	/**
	 * activateCop starts a chase only while distanceToPlayer is strictly between 0 and this range.
	 */
	public static final int COP_CHECK_RANGE_F = 92842;
	/**
	 * In updateToOffset, a player closing fast within this range with negative distanceToPlayer
	 * makes the cop move out to one side.
	 */
	public static final int COP_TRAP_FOCUS_RANGE_F = 557056;
	public static final int COP_HIT_FOCUS_RANGE_F = 65536;
	/**
	 * Normal cop braking force. stateTransition restores it, and the default growth, whenever the
	 * cop leaves STATE_COP_BRAKING.
	 */
	private static final int COP_DEFAULT_BRAKING_F = 425984;
	private static final int COP_WANTED_DIST = 19660;
	/**
	 * Offset a cop keeps from the player, blended from MIN to MAX as the player's speed rises to
	 * 368640. The ATTACK pair is used while ramming.
	 */
	private static final int COP_MIN_FRONT_DIST_F = 45875;
	private static final int COP_MAX_FRONT_DIST_F = 98304;
	public static final int COP_MIN_ATTACK_FRONT_DIST_F = 6553;
	public static final int COP_MAX_ATTACK_FRONT_DIST_F = 19660;
	/**
	 * Chance out of 65536 that entering pursuit picks ramming: 26214 is 40% at the lowest event
	 * difficulty and 58982 is 90% at the highest.
	 */
	private static final int COP_MIN_ATTACK_WILLINGNESS_F = 26214;
	private static final int COP_MAX_ATTACK_WILLINGNESS_F = 58982;

	/**
	 * Public lateral and along-track distance pairs for other code; within each pair the first
	 * value is lateral and the second along the track.
	 */
	public static final int PLAYER_APPREHENSION_LAT_DIST_F = 65536;
	public static final int PLAYER_APPREHENSION_TRACK_DIST_F = 98304;
	public static final int CRIMINAL_APPREHENSION_LAT_DIST_F = 45875;
	public static final int CRIMINAL_APPREHENSION_TRACK_DIST_F = 78643;
	public static final int MAP_BLINK_LAT_DIST_F = 131072;
	public static final int MAP_BLINK_TRACK_DIST_F = 196608;

	// specific criminal car
	private static final int CRIMINAL_SPEED_DIFF_F = 81920;
	/**
	 * A criminal in patrol mode starts CRIMINAL_SPEED_DIFF_F faster than the player. When the
	 * player is a cop, CRIMINAL_MAX_HEALTH is the criminal's bump limit.
	 */
	private static final int CRIMINAL_MAX_HEALTH = 6;

	// civilians
	private static final int CIV_MAX_SPEED_LEFT_F = 20480;
	/**
	 * Civilian cruise speeds: type 6 targets the RIGHT value and type 7 the much lower LEFT value.
	 * Both switch to the RIGHT value whenever the player is below 163840.
	 */
	public static final int CIV_MAX_SPEED_RIGHT_F = 409600;
	private static final int CIV_ACCELERATION_F = 40960;
	private static final int CIV_POS_CHANGE_DELAY = 3000;
	private static final int CIV_LAT_SPEED = 13107;
	private static final int CIV_SWERVE_SPEED = 98304;
	/**
	 * Civilian braking start force and growth per second. The REV pairs apply to type 7 cars at
	 * flagged spline nodes, the FAST pair when such a car is at the higher target speed.
	 */
	private static final int CIV_DEFAULT_BRAKING_INIT_F = 327680;
	private static final int CIV_DEFAULT_BRAKING_INC_F = 524288;
	private static final int CIV_INT_BRAKE_INIT = 327680;
	private static final int CIV_INT_BRAKE_INC = 524288;
	private static final int CIV_REV_FAST_INT_BRAKE_INIT = 196608;
	private static final int CIV_REV_FAST_INT_BRAKE_INC = 131072;
	private static final int CIV_REV_INT_BRAKE_INIT = 0;
	private static final int CIV_REV_INT_BRAKE_INC = 131;
	/**
	 * Civilians are removed once m_distanceFromPlayerF drops below this value. Moving type 6 cars
	 * use 7/4 of it instead: -262144 * 7 / 4 = -458752.
	 */
	private static final int CIV_MAX_PASSED_DIST_F = -262144;

	// ai boost
	private static final int AI_BOOST_TIME = 4000;
	/**
	 * An AI boost lasts AI_BOOST_TIME ms and is followed by BOOST_COOLDOWN ms before another try.
	 * A failed 10% roll waits BOOST_ATTEMPT_COOLDOWN. Enemies below LOWEST_AIDIFF_BOOST (about
	 * 0.4) boost only in career races or when the player is a cop.
	 */
	private static final int BOOST_COOLDOWN = 10000;
	private static final int BOOST_ATTEMPT_COOLDOWN = 3000;
	private static final int LOWEST_AIDIFF_BOOST = 26214;
	private static final int AI_BOOST_CHANCE = 10;
	/**
	 * While an AI boost is on, updateSpeed multiplies the target speed by 1.1 and the acceleration
	 * by 2.0, unless FLAGS_AI_BOOST takes precedence.
	 */
	private static final int AI_BOOST_FACTOR = 72089;
	private static final int AI_BOOST_FACTOR_ACCEL = 131072;

	/**
	 * After a hit from the player, isHotAfterPlayerHit stays true for this many ms.
	 */
	private static final int COLLISION_COOLDOWN_TIME = 1500;

	private int m_id = 0;
	private SceneGame m_scene;

	/**
	 * Cached in init from the scene, or set to this object for the player. The distance, lateral
	 * and speed checks in the AI code are all made against it.
	 */
	private TrackObject m_playerCar;

	// object type, used for setting up object
	private int m_objectType;

	/**
	 * Bit set of FLAGS_* values. init sets it to 0, and entering STATE_DEAD clears it again.
	 */
	private int m_flags;
	private short m_state;
	/**
	 * Milliseconds since the last stateTransition; m_lifeTime counts milliseconds since init.
	 */
	private int m_stateTime;
	private int m_lifeTime;
	/**
	 * Screen position, distance and clip values. The renderer writes them through the setters, and
	 * this class only stores them.
	 */
	private int m_renderPosX;
	private int m_renderPosY;
	private int m_renderDistF;
	private int m_renderClipY;
	private int m_renderSrcY;

	/**
	 * Cop light animation player. It exists only for cops, and for the player car when the player
	 * is a cop; it is null otherwise, so callers must check for null.
	 */
	private AnimPlayer m_animPlayer;

	/**
	 * Car appearance index into the engine's size tables, or -1 when there is none. setDimensions
	 * does nothing while it is -1.
	 */
	private int m_appearance;

	/**
	 * Width and length read from the engine for m_appearance, swapped for objects facing sideways.
	 * Both stay 0 until setDimensions finds an appearance.
	 */
	private int m_appearanceWidthF;

	private int m_appearanceLengthF;

	/**
	 * Milliseconds of blinking still to run. update toggles FLAGS_VISIBLE while this is positive
	 * and forces visibility on when it ends.
	 */
	private int m_visibilityCounter;

	// movement data

	private NonUniformSpline m_spline;
	/**
	 * Handle from startTracking on the scene's shared spline. Every position query and move passes
	 * this handle.
	 */
	private int m_splineTrackingID;

	/**
	 * Current speed. AI cars steer it toward m_targetSpeedF, while the player changes it through
	 * the accelerating and braking flags.
	 */
	private int m_speedF;
	private int m_bestSpeedF;
	private int m_targetSpeedF;
	private int m_accelerationF;
	/**
	 * Braking force while FLAGS_BRAKING is set. m_brakingForce is -1 when no braking is in
	 * progress, is loaded from m_brakingForceInit on the first braking frame, and grows by
	 * m_brakingForceInc per second.
	 */
	private int m_brakingForceInit;
	private int m_brakingForceInc;
	private int m_brakingForce;

	/**
	 * Cop-specific braking values, swapped into the braking fields while the cop is in
	 * STATE_COP_BRAKING.
	 */
	private int m_copStopForce;
	private int m_copStopInc;

	/**
	 * Player deceleration per second during a dramatic crash. It is chosen so that speed runs down
	 * to zero over the first key frame of the crash animation.
	 */
	private int m_crashBrakeForceF;
	/**
	 * Boost time left. For the player it is in F seconds (196608 is 3.0) and drained by
	 * updateBoost. AI boosts store AI_BOOST_TIME in milliseconds and subtract raw dt.
	 */
	private int m_boostTime;
	/**
	 * 1.0 divided by the top gear's max speed, so getSpeedFactor maps top speed to 65536. It stays
	 * 0 until setGearMaxSpeedData is called.
	 */
	private int m_maxSpeedRangeMultiplierF;

	private int m_direction;

	/**
	 * m_prevPosF is the spline distance at the start of the last updateSpline. m_prevEndPosF is
	 * the distance at the end of the last update, and it is also synced by setLocation and
	 * setSplineDistance.
	 */
	private int m_prevPosF;
	private int m_prevEndPosF;

	/**
	 * Lateral position across the road. AI code treats ±72089 as the track edge and ±91749 as the
	 * wall limit.
	 */
	private int m_lateralPosF;
	private int m_lateralPosTargetF;
	private int m_lateralPosSpeedF;
	/**
	 * Cap on AI lateral speed. The AI and cop states change it to swerve faster or slower.
	 */
	private int m_lateralSpeedMaxF;
	/**
	 * Collision impulse that moves the car sideways and decays toward zero. While it is non-zero,
	 * AI lateral steering is skipped.
	 */
	private int m_lateralForceF;
	/**
	 * Wall limits set by the scene and reset to ±91749. Non-player cars are clamped to them, and
	 * the walls reset after a clamp.
	 */
	private int m_latEdgeLF;
	private int m_latEdgeRF;
	private int m_prevLatPosF;

	/**
	 * Random lane an enemy holds on straights, picked again when the decision timer expires or
	 * after a corner.
	 */
	private int m_cruiseLane;

	private int m_milesDrivenF;
	private int m_milesDrivenUpstreamF;

	// gearing
	private int m_lastGear;
	/**
	 * m_lastGear copies m_currentGear at the start of update, so gearWasChanged reports a shift
	 * made during that frame.
	 */
	private int m_currentGear;
	private int m_numGears;
	/**
	 * Per-gear arrays indexed by gear. setCurrentGear reads all three, so each must have an entry
	 * for every gear below m_numGears. The m_curGear* fields mirror the current gear's entries.
	 */
	private int[] m_gearAccels;
	private int[] m_gearMinSpeeds;
	private int[] m_gearMaxSpeeds;
	private int m_curGearMinSpeedF;
	private int m_curGearMaxSpeedF;
	/**
	 * Time held at the gear's top speed, in F seconds; it resets on each upshift.
	 */
	private int m_gearChangeDelayTimerSecsF;

	// race stats
	private int m_currentLapTime;
	/**
	 * Lap statistics kept for the scene. Only updateTypePlayer changes the current lap time here.
	 */
	private int m_cumulativeLapTimes;
	private int m_numLapsCompleted;
	private int m_racePosition;

	private byte m_currentTrackSection;

	// camera vars
	private int m_distanceFromPlayerF;
	/**
	 * Both distances are refreshed at the top of update from the player's spline tracker. The
	 * camera distance uses the scene's player car at call time rather than the cached m_playerCar.
	 */
	private int m_distanceFromCameraF;

	// ai vars
	private int m_aiTime;
	/**
	 * m_aiTime is a per-type timer: civilian lane changes, the cop attack delay and the cop stop
	 * timer. m_aiDecisionTime counts down only while the AI is active and is -1 when unset.
	 */
	private int m_aiDecisionTime;
	private int m_aiDifficulty;
	/**
	 * m_aiBoostTime is the milliseconds of FLAGS_AI_BOOST left. m_aiDelay is the milliseconds
	 * before an enemy acts, and collisions set it to 500.
	 */
	private int m_aiBoostTime;
	private int m_aiDelay;

	/**
	 * Pursuit level at the last boost triggered by pursuit. The next such boost needs the level to
	 * have risen by more than a quarter of halfPursuitRange, that is 1638400.
	 */
	private int m_lastBoostPursuitLevel;

	/**
	 * Avoidance side kept between frames. It is reset to NONE when the closest proximity target
	 * changes.
	 */
	private int m_swerveSide;

	private int m_healthFlashCount;
	private int m_healthFlashTime;

	// proximity car (as well as prox flag)
	private TrackObject m_proxRacer;

	/**
	 * Nearby civilian and racer, set by the scene through the proximity setters and cleared at the
	 * end of every update. m_lastProxTarget lets updateAvoidance detect a change of target.
	 * m_overtaking is the car a civilian is currently passing.
	 */
	private TrackObject m_proxCivilian;
	private TrackObject m_lastProxTarget;
	private TrackObject m_overtaking;

	/**
	 * m_bumpCount counts damaging hits against the m_maxBumps limit. m_bashCooldown is the time in
	 * ms during which further bumps add no damage.
	 */
	private int m_bumpCount;
	private int m_maxBumps;
	private int m_bashCooldown;

	/**
	 * Index into CANIMS of the collision animation playing, or -1 when none is.
	 */
	private int m_collisionAnim;

	/**
	 * Pose from the collision animation, read by the renderer through the getters.
	 */
	private int m_collisionYawF;
	private int m_collisionPitchF;
	private int m_collisionRollF;
	private int m_collisionYTransF;
	/**
	 * F seconds since the canned animation or recentering began.
	 */
	private int m_collisionTimeF;
	private int m_collisionBrakeForce;
	/**
	 * When, in F seconds, collision braking starts, and when speed must have reached zero; -1
	 * means there is no stop time.
	 */
	private int m_collisionStartBraking;
	private int m_collisionStopTime;
	private int m_collisionSide;
	/**
	 * Extra yaw for ragdoll objects. getCollisionYawF adds it, and updateYawTarget feeds it from
	 * m_yawOffset.
	 */
	private int m_ragdollYawF;
	private int m_yawOffset;
	/**
	 * Milliseconds left in the hot period after a player hit.
	 */
	private int m_playerHitTimer;

	/**
	 * Visual steering yaw, slewed toward a target derived from lateral velocity in updateSteering.
	 */
	private int m_steerYawTargetF;
	private int m_steerYawF;

	// cop offset Y val
	private int m_offsetTargetF;

	/**
	 * Reference id and yaw stored for other code. The yaw is returned by facingRotation for
	 * DIRECTION_CUSTOM.
	 */
	private short m_objectRefId;
	private int m_objectYawF;

	/**
	 * AI tuning computed by initEnemyVars from m_aiDifficulty and recomputed on every
	 * setDifficulty call.
	 */
	private int m_cornerSpeedF;
	private int m_swerveSpeedF;
	private int m_minRelaxDistF;
	private int m_maxRelaxDistF;
	private int m_minRelaxSpeedF;
	private int m_maxRelaxSpeedF;
	private int m_minPanicDistF;
	private int m_maxPanicDistF;
	private int m_minPanicSpeedF;
	private int m_maxPanicSpeedF;
	private int m_boostFactorF;
	private int m_passFactorF;
	private int m_goodCornerF;
	private int m_sloppyCornerF;
	private int m_topSpeedF;
	/**
	 * Millisecond cooldowns for AI boosting: one after a boost ends and one after a failed
	 * attempt.
	 */
	private int m_boostCooldown;
	private int m_attemptCooldown;

	// civilian car appearances
	private static final int CIVILIAN_CARS[] = new int[] { 4 };

	// corner speed factor for each curvature rating
	private static final int CORNER_SPEED_FACTORS[] = new int[] { 2621,
			5242, 7864, 9830 };

	// ----------------------------------------------
	// BUMPANIM VARS
	// ----------------------------------------------

	// car collision types
	public static final int BUMPANIM_GRIND = 0;
	/**
	 * Indexes into CANIMS passed to playBumpAnim. The FLIP and FATAL values also signal a death,
	 * and a fatal spin-out plays as FLIP_01.
	 */
	public static final int BUMPANIM_BUMP = 1;
	public static final int BUMPANIM_SLIDE = 2;
	public static final int BUMPANIM_SPINOUT_LEFT = 3;
	public static final int BUMPANIM_SPINOUT_RIGHT = 4;
	public static final int BUMPANIM_HEADON = 5;
	public static final int BUMPANIM_FRONT = 6;
	public static final int BUMPANIM_REAR = 7;
	public static final int BUMPANIM_REARBUMP = 8;
	public static final int BUMPANIM_REARBANG = 9;
	public static final int BUMPANIM_HITOBSTACLE = 10;

	public static final int BUMPANIM_FLIP_01 = 11;
	public static final int BUMPANIM_FLIP_02 = 12;

	public static final int BUMPANIM_FATAL_SPINOUT_LEFT = 13;
	public static final int BUMPANIM_FATAL_SPINOUT_RIGHT = 14;

	/**
	 * Collision braking per second for bumps, slides and spin-outs. STARTBRAKE and STOPTIME set
	 * when updateCannedCollision starts proportional braking and when speed must reach zero, on
	 * the F-second animation clock.
	 */
	private static final int BUMPANIM_BUMP_BRAKE = 32768;
	private static final int BUMPANIM_SLIDE_BRAKE = 98304;
	private static final int BUMPANIM_SPINOUT_BRAKE = 98304;
	private static final int BUMPANIM_SPIN_STARTBRAKE = 0;
	private static final int BUMPANIM_FLIP_STARTBRAKE = 131072; // 2.0
	private static final int BUMPANIM_SPINOUT_STOPTIME = 98304;
	private static final int BUMPANIM_FLIP_STOPTIME = 1800;
	private static final int BUMPANIM_FATAL_SPINOUT_STOPTIME = 49152;
	/**
	 * Speed multiplier applied when a spin-out starts, about 1.3.
	 */
	private static final int BUMPANIM_SPINOUT_BOOST = 85196;

	// column indexes in each canim row
	private static final int CANIM_IDX_DURATION = 0;
	/**
	 * Each CANIMS row is a flat run of key frames of CANIM_NUM_COLUMNS values. Durations are in F
	 * seconds, and every other column is the value reached at the end of that frame.
	 */
	private static final int CANIM_IDX_ROTPITCH = 1;
	private static final int CANIM_IDX_ROTYAW = 2;
	private static final int CANIM_IDX_ROTROLL = 3;
	private static final int CANIM_IDX_LATFORCE = 4;
	private static final int CANIM_IDX_YTRANS = 5;
	private static final int CANIM_NUM_COLUMNS = 6;

	// ***** COLLISION ANIMATIONS *****
	// each row: duration, pitch, yaw, roll, lateral force, y translation
	private static final int[][] CANIMS = new int[][] {
			{ 9096, 0, -8000, -8000, -10000, 0, 4096, 0, -8000, -8000, -10000,
					0, 9000, 0, -4000, 0, 0, 0, 9000, 0, 0, 4000, 0, 0, 10000,
					0, 0, 0, 0, 0 },
			{ 9096, 0, -28000, -12000, -100000, 0, 4096, 0, -28000, -12000,
					-50000, 0, 9000, 0, -14000, 0, 0, 0, 9000, 0, 0, 8000, 0,
					0, 10000, 0, 0, 0, 0, 0 },
			{ 10096, 0, -38000, -10000, -100000, 0, 10096, 0, -38000, 0,
					-100000, 0, 15192, 0, -2000, 0, 0, 0, 13768, 0, 40000,
					10000, -50000, 0, 15768, 0, 48000, 10000, 0, 0, 12096, 0,
					40000, 10000, 0, 0, 28000, 0, 0, -10000, 0, 0, 10000, 0,
					0, 0, 0, 0 },
			{ 65536, 0, 0, 0, 0, 0 },
			{ 65536, 0, 0, 0, 0, 0 },
			{ 4096, 9000, -28000, 0, 0, 0, 9096, 9000, -56000, 0, -90000, 0,
					5000, 0, -70000, 0, -70000, 0, 14096, 0, -100000, 0,
					-40000, 0, 5000, 0, -100000, 0, -30000, 0, 50000, 0,
					-100000, 0, -20000, 0 },
			{ 5096, 5000, 0, 0, 0, 0, 5096, 5000, 0, 0, 0, 0, 10000, 0, 0, 0,
					0, 0 },
			{ 4096, 4000, 0, 0, 0, 0, 9096, 4000, 0, 0, 0, 0, 5000, 0, 0, 0, 0,
					0, 14096, 0, 0, 0, 0, 0, 5000, 0, 0, 0, 0, 0, 20000, 0, 0,
					0, 0, 0 },
			{ 4096, 4000, -28000, 0, 0, 0, 9096, 4000, -30000, 0, -10000, 0,
					5000, 0, -30000, 0, -10000, 0, 14096, 0, -30000, 0, -10000,
					0, 5000, 0, -30000, 0, -10000, 0, 20000, 0, 0, 0, 0, 0 },
			{ 4096, 4000, -28000, 0, 0, 0, 9096, 4000, -56000, 0, -10000, 0,
					5000, 0, -60000, 0, -10000, 0, 14096, 0, -60000, 0, -10000,
					0, 5000, 0, -30000, 0, -10000, 0, 100000, 0, 0, 0, 0, 0 },
			{ 20000, 100000, -50000, 0, 0, 25000, 1000, 100000, -50000, 0,
					-20000, 25000, 20000, 100000, -50000, 0, -20000, 0 },
			{ 131072, 0, 0, 0, 0, 0 },
			{ 131072, 0, 0, 0, 0, 0 },
			{ 65536, 0, 0, 0, 0, 0 },
			{ 65536, 0, 0, 0, 0, 0 } };

	/**
	 * Colours and period for a cop's map dot. getCopDotTime exposes the countdown, which
	 * updateTypeCop runs from DOTCOLOR_COP_CYCLE ms while the cop is neither idle nor cruising.
	 */
	public static final int DOTCOLOR_COP_RED = 0xFF0000;
	public static final int DOTCOLOR_COP_BLUE = 0x06AED2;
	public static final int DOTCOLOR_COP_CYCLE = 300;
	private int m_dotcolorCopTime;

	// ****************************************************************************************************
	//
	// Flags
	//
	// ****************************************************************************************************

	public final boolean getFlags(int flags) {
		// True when any bit of the mask is set, so a mask of several flags acts as an OR test.
		return (m_flags & flags) != 0;
	}

	public final boolean getNotFlags(int flags) {
		// Same as !getFlags(flags): true only when no bit of the mask is set.
		return (m_flags & flags) == 0;
	}

	public final void setFlags(int flags) {
		m_flags |= flags;
	}

	public final void unsetFlags(int flags) {
		m_flags &= ~flags;
	}

	public final AnimPlayer getAnimPlayer() {
		return m_animPlayer;
	}

	// ****************************************************************************************************
	//
	// Rendering
	//
	// ****************************************************************************************************
	public final int getRenderPosX() {
		return m_renderPosX;
	}

	public final int getRenderPosY() {
		return m_renderPosY;
	}

	public final int getRenderDistF() {
		return m_renderDistF;
	}

	public final int getRenderClipY() {
		return m_renderClipY;
	}

	public final int getRenderSrcY() {
		return m_renderSrcY;
	}

	public final void setRenderPosX(int x) {
		m_renderPosX = x;
	}

	public final void setRenderPosY(int y) {
		m_renderPosY = y;
	}

	public final void setRenderDistF(int distF) {
		m_renderDistF = distF;
	}

	public final void setRenderClipY(int clipY) {
		m_renderClipY = clipY;
	}

	public final void setRenderSrcY(int srcY) {
		m_renderSrcY = srcY;
	}

	public final void setVisible(boolean visible) {
		// update's flashing also writes FLAGS_VISIBLE, so a value set here can be overwritten
		// while m_visibilityCounter is positive.
		if (visible) {
			setFlags(FLAGS_VISIBLE);
		} else {
			unsetFlags(FLAGS_VISIBLE);
		}
	}

	public final boolean isFlashing() {
		return m_visibilityCounter > 0;
	}

	public final boolean isVisible() {
		return getFlags(FLAGS_VISIBLE);
	}

	public final int getPrevPosF() {
		return m_prevPosF;
	}

	public final int getPrevEndPosF() {
		return m_prevEndPosF;
	}

	public final int getPrevLateralPosF() {
		return m_prevLatPosF;
	}

	public final void setAccelerating(boolean enabled) {
		if (enabled) {
			setFlags(FLAGS_ACCELERATING);
		} else {
			unsetFlags(FLAGS_ACCELERATING);
		}
	}

	public final boolean isAccelerating() {
		return getFlags(FLAGS_ACCELERATING);
	}

	public final void setBraking(boolean enabled) {
		if (enabled) {
			setFlags(FLAGS_BRAKING);
		} else {
			unsetFlags(FLAGS_BRAKING);
		}
	}

	public final boolean isBraking() {
		return getFlags(FLAGS_BRAKING);
	}

	// ****************************************************************************************************
	//
	// Movement
	//
	// ****************************************************************************************************

	public final void setLateralSpeedF(int speedF) {
		m_lateralPosSpeedF = speedF;
	}

	public final int getLateralSpeedF() {
		return m_lateralPosSpeedF;
	}

	public final void setLateralPosF(int latPosF) {
		// Changes only the current position. The AI target stays as it was, unlike setLocation, so
		// an AI car will steer back toward that target.
		m_lateralPosF = latPosF;
	}

	public final int getLateralPosF() {
		return m_lateralPosF;
	}

	public final int getLeftWallF() {
		// Current wall limits. They reset to ±91749 whenever a non-player car is clamped to them.
		return m_latEdgeLF;
	}

	public final int getRightWallF() {
		return m_latEdgeRF;
	}

	public final int getLateralForceF() {
		return m_lateralForceF;
	}

	public final void setLateralForceF(int latForceF) {
		m_lateralForceF = latForceF;
	}

	// ****************************************************************************************************
	//
	// Race
	//
	// ****************************************************************************************************

	public final void setCurrentLapTime(int timeF) {
		// Lap time in ms. updateTypePlayer adds dt to it while the flow is in state 50 and the
		// race is unfinished.
		m_currentLapTime = timeF;
	}

	public final int getCurrentLapTime() {
		return m_currentLapTime;
	}

	public final void setCumulativeLapTimes(int timeF) {
		m_cumulativeLapTimes = timeF;
	}

	public final int getCumulativeLapTimes() {
		return m_cumulativeLapTimes;
	}

	public final void incNumLapsCompleted() {
		++m_numLapsCompleted;
	}

	public final int getNumLapsCompleted() {
		return m_numLapsCompleted;
	}

	public final void crossedLine() {
		// Sets the in-race bit. Nothing in this class clears it except init and the flag wipe on
		// entering STATE_DEAD.
		m_flags |= FLAGS_IN_RACE;
	}

	public final boolean isInRace() {
		return (m_flags & FLAGS_IN_RACE) != 0;
	}

	public final boolean isInLap() {
		return getFlags(FLAGS_IN_LAP);
	}

	public final void setInLap(boolean i) {
		if (i) {
			m_flags |= FLAGS_IN_LAP;
		} else {
			m_flags &= ~FLAGS_IN_LAP;
		}
	}

	public final void setFinishedRace(boolean i) {
		// Finishing also ends any boost through setBoosting, which for the player refills the
		// boost and notifies the scene.
		if (i) {
			setFlags(FLAGS_FINISHED);
			setBoosting(false);
		} else {
			unsetFlags(FLAGS_FINISHED);
		}
	}

	public final boolean hasFinishedRace() {
		return getFlags(FLAGS_FINISHED);
	}

	// ****************************************************************************************************
	//
	// Camera / Distances
	//
	// ****************************************************************************************************

	public final void setCurrentTrackSection(byte index) {
		m_currentTrackSection = index;
	}

	public final byte getCurrentTrackSection() {
		return m_currentTrackSection;
	}

	public final int getDistanceFromPlayerF() {
		return m_distanceFromPlayerF;
	}

	public final int getDistanceFromCameraF() {
		return m_distanceFromCameraF;
	}

	public final int distanceToPlayer() {
		// Negation of m_distanceFromPlayerF, which update refreshes each frame. The enemy, cop and
		// tutorial AI compare their ranges against this value.
		return -m_distanceFromPlayerF;
	}

	public final int latDistanceToPlayer() {
		return latDistanceToOther(m_playerCar);
	}

	public final int latDistanceToOther(TrackObject otherObject) {
		// The other object's lateral position minus ours, so the result is positive when the other
		// is further toward positive lateral values.
		return otherObject.m_lateralPosF - m_lateralPosF;
	}

	public final int getSpeedF() {
		return m_speedF;
	}

	public final int getBestSpeedF() {
		return m_bestSpeedF;
	}

	public final int getMilesDrivenF() {
		return m_milesDrivenF;
	}

	public final int getMilesDrivenUpstreamF() {
		return m_milesDrivenUpstreamF;
	}

	public final int getSpeedInSpeedUnitsF() {
		return AppEngine.getCanvas().getValueInDistanceUnits(getSpeedF());
	}

	public final boolean isCrashing() {
		return getFlags(FLAGS_CRASHING);
	}

	public final boolean isBoosting() {
		return getFlags(FLAGS_BOOSTING);
	}

	public final boolean hasPuncturedTyres() {
		return getFlags(FLAGS_TYRES_PUNCTURED);
	}

	// ****************************************************************************************************
	//
	// Misc get/sets
	//
	// ****************************************************************************************************

	void setPuncturedTyres() {
		// A second call returns at once because the flag is already set, so the gears are cut only
		// once.
		if (getFlags(FLAGS_TYRES_PUNCTURED)) {
			return;
		}

		// chop off gears above the punctured top speed
		int gear = 0;
		// Counts the gears whose max speed is within the punctured limit. gear ends as the index
		// of the first faster gear. For example, max speeds {100000, 180000, 250000, 400000} give
		// gear 2 and a new gear count of 3.
		for (; gear < getNumGears()
				&& getGearMaxSpeed(gear) <= PUNCTURED_TYRE_MAX_SPEED_F; ++gear)
			;

		// Copies gears 0 through gear. The last copied entry, the first faster gear, becomes the
		// capped top gear and keeps its minimum speed.
		int[] maxSpeedsF  = new int[gear + 1];
		System.arraycopy(m_gearMaxSpeeds, 0, maxSpeedsF, 0, gear + 1);

		int[] minSpeedsF = new int[gear + 1];
		System.arraycopy(m_gearMinSpeeds, 0, minSpeedsF, 0, gear + 1);

		// add in a max speed gear
		maxSpeedsF[gear] = PUNCTURED_TYRE_MAX_SPEED_F;
		setNumGears((byte) (gear + 1));

		// ensure we are within confines of new limited gears
		if (gear < getCurrentGear()) {
			// setCurrentGear still reads the old arrays here, which hold this index. The two data
			// setters below then refresh the current gear's limits from the new arrays, so the cap
			// takes effect.
			setCurrentGear(gear);
		}

		setGearMaxSpeedData(maxSpeedsF);
		setGearMinSpeedData(minSpeedsF);

		AppEngine.ASSERT(getNumGears() > getCurrentGear(),
				"Invalid gear setup");
		setFlags(FLAGS_TYRES_PUNCTURED);

		// A punctured enemy (type 3) also caps its AI top speed, which updateTypeEnemy then uses
		// directly as its target.
		if (m_objectType == 3) {
			m_topSpeedF = PUNCTURED_TYRE_MAX_SPEED_F;
		}
	}

	// ****************************************************************************************************
	//
	// Options things
	//
	// ****************************************************************************************************

	public void setSpeedFreak() {
		// Scales every gear's min and max speed in place by the boost speed multiplier, about 1.2.
		// Calling it twice compounds to about 1.44. The cached current-gear limits and
		// m_maxSpeedRangeMultiplierF are left as they were until the next gear change or gear-data
		// call.
		for (int gear = 0; gear < getNumGears(); ++gear) {
			int speedMultiplier = DEFAULT_BOOST_SPEED_MULTIPLIER_F;

			// player can get faster
			m_gearMaxSpeeds[gear] = MathExt
					.mulF(m_gearMaxSpeeds[gear], speedMultiplier);

			// player starts faster
			m_gearMinSpeeds[gear] = MathExt
					.mulF(m_gearMinSpeeds[gear], speedMultiplier);
		}

	}

	// ****************************************************************************************************
	//
	// Boost
	//
	// ****************************************************************************************************

	public final void setBoosting(boolean isBoosting) {
		// Boost can turn on only while boost time remains. Every other call, including
		// setBoosting(true) with no time left, goes through turnBoostOff, which refills
		// m_boostTime to 196608 and for the player informs the scene.
		if (isBoosting && m_boostTime > 0) {
			turnBoostOn();
		} else {
			turnBoostOff();
		}
	}

	public final int getBoostTimeRemaining() {
		return m_boostTime;
	}

	public final int getBoostTime() {
		// Elapsed boost in F seconds: the full 3.0 minus what remains. This holds only on the
		// player's time scale.
		return 196608 - m_boostTime;
	}

	public final void setBoostTime(int boostTime) {
		m_boostTime = boostTime;
	}

	public final void setColliding(boolean enabled) {
		if (enabled) {
			setFlags(FLAGS_COLLIDING);
		} else {
			unsetFlags(FLAGS_COLLIDING);
		}
	}

	public final boolean isColliding() {
		return getFlags(FLAGS_COLLIDING);
	}

	// ****************************************************************************************************
	//
	// Misc interface methods
	//
	// ****************************************************************************************************

	public final int getBumpCount() {
		return m_bumpCount;
	}

	public final int getMaxBumpCount() {
		return m_maxBumps;
	}

	public final int getHealthFlashTime() {
		return m_healthFlashTime;
	}

	public final boolean isHotAfterPlayerHit() {
		return m_playerHitTimer > 0;
	}

	public final void setDifficulty(int diffF) {
		// Negative difficulties clamp to 0. There is no upper clamp, and the AI tuning is
		// recomputed immediately.
		m_aiDifficulty = diffF;
		m_aiDifficulty = Math.max(0, m_aiDifficulty);

		initEnemyVars();
	}

	public final int getDifficulty() {
		return m_aiDifficulty;
	}

	public final void setAppearance(int appearance) {
		// Re-reads the dimensions using the current direction, so a sideways object needs its
		// direction set before its appearance.
		m_appearance = appearance;
		setDimensions();
	}

	public final void setID(int no) {
		m_id = no;
	}

	public final int getID() {
		return m_id;
	}

	public final void setObjectRefId(short objectRef) {
		m_objectRefId = objectRef;
	}

	public final short getObjectRefId() {
		return m_objectRefId;
	}

	public final void setObjectYaw(int yaw) {
		m_objectYawF = yaw;
	}

	public final int getObjectYaw() {
		return m_objectYawF;
	}

	public final int getState() {
		return m_state;
	}

	public final int getStateTime() {
		return m_stateTime;
	}

	public final int getLifeTime() {
		return m_lifeTime;
	}

	public final int getAppearance() {
		return m_appearance;
	}

	public final void setYawTarget(int targetF) {
		// Queues a yaw offset that updateYawTarget feeds into m_ragdollYawF over later frames, for
		// objects with FLAGS_RAGDOLL.
		m_yawOffset = targetF;
	}

	public final int getSteeringYawF() {
		return m_steerYawF;
	}

	public final int getObjectType() {
		return m_objectType;
	}

	public final boolean isPlayerCar() {
		// init stores type 0 for the player car.
		return m_objectType == 0;
	}

	public final boolean isRacer() {
		// Racers are the player and anything flagged FLAGS_ENEMY. init and destroy both use this
		// test to keep the scene's racer count balanced.
		return isPlayerCar() || isEnemy();
	}

	public final boolean isEnemy() {
		return getFlags(FLAGS_ENEMY);
	}

	public final boolean isCopCar() {
		// True for type 4 or when the cop flag is set; init turns type 5 into type 4.
		return m_objectType == 4 || getFlags(FLAGS_COP);
	}

	public final boolean isCriminal() {
		return getFlags(FLAGS_CRIMINAL);
	}

	public final boolean isCivilian() {
		// Only the moving civilian types 6 and 7 match. The stationary types 8 and 9 carry
		// FLAGS_CIVILIAN but are not counted here or in the scene's civilian count.
		return m_objectType == 6 || m_objectType == 7;
	}

	// ****************************************************************************************************
	//
	// Misc getters
	//
	// ****************************************************************************************************

	public final void setSpeedF(int speedF) {
		m_speedF = speedF;
	}

	public final void setBestSpeedF(int speedF) {
		m_bestSpeedF = speedF;
	}

	public final boolean gearWasChanged() {
		// Meaningful after update: m_lastGear is copied before the type and motion steps, which is
		// where gear shifts happen.
		return m_lastGear != m_currentGear;
	}

	public final int getDirection() {
		return m_direction;
	}

	public final void setDirection(int direction) {
		m_direction = direction;
	}

	// speed is factored according to the best speed achievable by the car
	public final int getSpeedFactor() {
		// Speed as a fraction of the top gear's max. For example, a top speed of 655360 gives a
		// multiplier of 6553, and a speed of 327680 then maps to about 32765, roughly 0.5.
		return MathExt.mulF(m_speedF, m_maxSpeedRangeMultiplierF);
	}

	public final int getSpeedFactor(int speedF) {
		return MathExt.mulF(speedF, m_maxSpeedRangeMultiplierF);
	}

	public final int getCurrentGear() {
		return m_currentGear;
	}

	public final int getRacePos() {
		return m_racePosition;
	}

	public final void setRacePos(int pos) {
		m_racePosition = pos;
	}

	public final boolean isAnimatingCollision() {
		return getFlags(FLAGS_ANIMATING);
	}

	public final int getCollisionAnim() {
		return m_collisionAnim;
	}

	// ****************************************************************************************************
	//
	// Constructor
	//
	// ****************************************************************************************************

	public TrackObject(SceneGame scene) {
		m_scene = scene;
		m_objectType = OBJECT_INVALID;
		m_state = STATE_NONE;
		m_stateTime = 0;
		m_lifeTime = 0;
		m_animPlayer = null;

		// setup spline
		m_spline = m_scene.getTrackSpline();
		// Each object claims its own tracking handle on the shared spline once, at construction.
		// init claims no new one, so a reused object keeps the same handle.
		m_splineTrackingID = m_spline.startTracking();
	}

	// ****************************************************************************************************
	//
	// Init
	//
	// ****************************************************************************************************
	private final void DEBUG_INIT(String info) {
	}

	public final void DEBUG_CRASHES(String info) {
	}

	public final boolean init(int objectType) {
		// type 21 objects are only used by event type 3
		if (m_scene.getEventType() != EVENT_TYPE_SPEEDTRAP && objectType == 21) {
			// Returning here leaves every field, including m_objectType, as it was before the
			// call.
			return false;
		}

		AppEngine canvas = AppEngine.getCanvas();

		// defaults
		m_objectType = objectType;
		m_state = STATE_NONE;
		m_stateTime = 0;
		m_lifeTime = 0;
		m_appearance = -1;

		m_appearanceWidthF = 0;
		m_appearanceLengthF = 0;

		m_speedF = 0;
		m_bestSpeedF = 0;
		m_targetSpeedF = 0;
		m_accelerationF = 0;
		m_brakingForceInit = DEFAULT_BRAKING_F;
		// -1 means no braking is in progress; updateSpeed loads m_brakingForceInit on the first
		// braking frame.
		m_brakingForce = -1;
		m_brakingForceInc = DEFAULT_BRAKING_INC_F;
		// A full player boost of 3.0 F seconds.
		m_boostTime = 196608;
		// Remains 0 until gear max speeds are supplied, so getSpeedFactor returns 0 for objects
		// without gear data.
		m_maxSpeedRangeMultiplierF = 0;

		m_direction = DIRECTION_FORWARD;
		m_prevPosF = 0;

		m_lateralPosF = 0;
		m_lateralPosTargetF = 0;
		m_lateralPosSpeedF = 0;
		// Default lateral speed cap of 1.0 per second.
		m_lateralSpeedMaxF = 65536;
		m_lateralForceF = 0;
		m_latEdgeLF = 0;
		m_latEdgeRF = 0;
		m_prevLatPosF = 0;

		m_lastGear = 0;
		m_currentGear = 0;
		// Gear data is cleared and one gear is assumed. Code that indexes the gear arrays, such as
		// updateTypeEnemy, updateTypeTutorialEnemy and setCurrentGear, needs the setGear*Data
		// calls after init.
		m_numGears = 1;
		m_gearAccels = null;
		m_gearMinSpeeds = null;
		m_gearMaxSpeeds = null;
		m_curGearMinSpeedF = 0;
		m_curGearMaxSpeedF = 0;

		m_gearChangeDelayTimerSecsF = 0;

		m_currentLapTime = 0;
		m_cumulativeLapTimes = 0;
		m_numLapsCompleted = 0;
		m_racePosition = 0;

		m_currentTrackSection = 0;

		m_distanceFromPlayerF = 0;
		m_distanceFromCameraF = 0;

		m_flags = 0;

		// ai vars
		m_aiTime = 0;
		// -1 means no decision is pending; update counts the timer down only while it is above -1.
		m_aiDecisionTime = -1;
		m_aiDifficulty = 0; // all ai cars must be inited with correct ai level
		m_swerveSide = COP_SWERVESIDE_NONE;

		// proximity cars
		m_proxRacer = null;
		// m_proxCivilian and m_lastProxTarget are not reset here. The former is cleared at the end
		// of every update anyway.
		m_overtaking = null;

		m_bumpCount = 0;
		m_maxBumps = 0;

		m_playerHitTimer = 0;
		m_bashCooldown = 0;

		// -1 means no collision animation is playing.
		m_collisionAnim = -1;
		m_collisionYawF = 0;
		m_collisionPitchF = 0;
		m_collisionRollF = 0;
		m_collisionYTransF = 0;
		m_collisionTimeF = 0;
		m_collisionStartBraking = 0;
		m_collisionStopTime = 0;
		m_collisionSide = 0;
		m_ragdollYawF = 0;
		m_yawOffset = 0;

		m_steerYawTargetF = 0;
		m_steerYawF = 0;
		m_offsetTargetF = 0;
		m_objectRefId = -1;
		m_objectYawF = 0;

		m_aiBoostTime = 0;
		m_lastBoostPursuitLevel = 0;

		// Walls return to the full ±91749.
		resetWalls();

		// other car var
		m_playerCar = m_scene.getPlayerCar();

		// object type specific setup
		switch (m_objectType) {
		// m_playerCar has just been read from the scene. The player case replaces it with this
		// object, so other types must be initialised after the player. The player car is visible
		// with appearance 0 and gets cop lights only when the player is a cop.
		case 0: {
			DEBUG_INIT("Player car");
			setFlags(FLAGS_CAR | FLAGS_VISIBLE);
			m_appearance = 0;

			if (canvas.isPlayerCop()) {
				m_animPlayer = new AnimPlayer();
			}

			m_playerCar = this;
			break;
		}
		// The tutorial enemy copies the player's speed plus TUTORIAL_ENEMY_SPEED_DIFF_F, so the
		// player must already be set up. It is not given FLAGS_VISIBLE here.
		case 1: {
			final TrackObject playerCar = m_playerCar;

			// ensure tutorial enemy has a valid appearance
			m_appearance = 0;

			setFlags(FLAGS_ENEMY | FLAGS_CAR | FLAGS_AI_DRIVER);
			// must initially have a slight speed difference
			m_targetSpeedF = playerCar.getSpeedF()
					+ TUTORIAL_ENEMY_SPEED_DIFF_F;
			m_speedF = playerCar.getSpeedF() + TUTORIAL_ENEMY_SPEED_DIFF_F;
			break;
		}
		// Type 2 keeps only the defaults, with no flags.
		case 2:
			break;
		// Enemy racer or criminal: it starts at lateral -45875 with a random 2 to 3 s AI delay.
		// When the player is a cop it gets a fixed 2.5 s delay, a 4 s start boost and a health
		// limit.
		case 3: {
			DEBUG_INIT("Enemy car");
			m_aiDelay = canvas.rand(AI_DELAY_MIN, AI_DELAY_MAX);

			setFlags(FLAGS_ENEMY | FLAGS_CAR | FLAGS_AI_DRIVER
					| FLAGS_AI_BOOST);
			m_lateralPosF = -45875;
			m_lateralSpeedMaxF = 72089;
			m_aiBoostTime = AI_START_BOOST_TIME;
			m_brakingForceInit = m_brakingForce<<1;
			if (canvas.isPlayerCop()) {
				m_aiDelay = 2500;
				m_aiBoostTime = 4000;
				m_maxBumps = CRIMINAL_MAX_HEALTH;
				// In patrol mode the criminal starts already CRIMINAL_SPEED_DIFF_F faster than the
				// player.
				if (m_scene.getEventType() == EVENT_TYPE_PATROL_MODE) {
					m_targetSpeedF = m_playerCar.getSpeedF()
							+ CRIMINAL_SPEED_DIFF_F;
					m_speedF = m_playerCar.getSpeedF() + CRIMINAL_SPEED_DIFF_F;
				}
			}
			break;
		}
		// Type 5 becomes a cop that is already in the race, then falls through into the cop setup
		// below.
		case 5: {
			m_objectType = 4;
			crossedLine();
		}
		// Cop setup: lateral 45875 with light animation and the cop health limit. The transition
		// to cruising sets the 409600 target speed and lane.
		case 4: {
			DEBUG_INIT("Cop car");

			m_appearance = 3;
			setFlags(FLAGS_COP | FLAGS_CAR | FLAGS_VISIBLE | FLAGS_AI_DRIVER);

			m_animPlayer = new AnimPlayer();

			m_lateralPosF = 45875;
			m_lateralPosTargetF = 45875;
			m_lateralSpeedMaxF = COP_LAT_SPEED;
			m_maxBumps = COP_MAX_HEALTH;
			m_brakingForceInit = COP_DEFAULT_BRAKING_F;
			// Stopping values kept for later use in STATE_COP_BRAKING.
			m_copStopForce = MathExt.minMaxFactorF(COP_STOPPING_EASY_F,
					COP_STOPPING_HARD_F, COP_CRUISER_DIFF);
			m_copStopInc = MathExt.minMaxFactorF(COP_STOP_INC_EASY_F,
					COP_STOP_INC_HARD_F, COP_CRUISER_DIFF);

			stateTransition(STATE_COP_CRUISING);
			break;
		}
		// Moving civilian: it starts at cruise speed in lane 45875, with its first lane change
		// CIV_POS_CHANGE_DELAY ms away. m_curGearMaxSpeedF is set directly because civilians skip
		// the gear logic.
		case 6: {
			DEBUG_INIT("Civilian car");
			m_appearance = canvas.getAllowedCivilianAppearance();
			setFlags(FLAGS_CAR | FLAGS_CIVILIAN | FLAGS_AI_DRIVER
					| FLAGS_RAGDOLL);

			m_targetSpeedF = CIV_MAX_SPEED_RIGHT_F;
			m_speedF = CIV_MAX_SPEED_RIGHT_F;
			m_curGearMaxSpeedF = CIV_MAX_SPEED_RIGHT_F;
			m_accelerationF = CIV_ACCELERATION_F;
			m_lateralPosF = 45875;
			m_lateralPosTargetF = m_lateralPosF;
			m_lateralSpeedMaxF = CIV_LAT_SPEED;
			m_aiTime = CIV_POS_CHANGE_DELAY;

			m_brakingForceInit = CIV_DEFAULT_BRAKING_INIT_F;
			m_brakingForceInc = CIV_DEFAULT_BRAKING_INC_F;
			break;
		}
		// Reverse civilian: DIRECTION_BACKWARD makes updateSpline move it the other way. Unlike
		// type 6 it sets the current lateral speed rather than the lateral cap, and keeps the
		// default braking values.
		case 7: // reverse civ cars
		{
			DEBUG_INIT("Reverse civilian car");
			m_appearance = canvas.getAllowedCivilianAppearance();
			AppEngine.ASSERT((m_appearance != -1),
					"civilian car appearance == -1 !");
			setFlags(FLAGS_CAR | FLAGS_CIVILIAN | FLAGS_AI_DRIVER
					| FLAGS_RAGDOLL);

			m_targetSpeedF = CIV_MAX_SPEED_LEFT_F;
			m_speedF = CIV_MAX_SPEED_LEFT_F;
			m_curGearMaxSpeedF = CIV_MAX_SPEED_RIGHT_F;
			m_accelerationF = CIV_ACCELERATION_F;
			m_direction = DIRECTION_BACKWARD;
			m_lateralPosF = -45875;
			m_lateralPosTargetF = m_lateralPosF;
			m_lateralPosSpeedF = CIV_LAT_SPEED;
			m_aiTime = CIV_POS_CHANGE_DELAY;
			break;
		}

		// Stationary civilians lack FLAGS_AI_DRIVER, so they skip AI steering. With zero target
		// speed and acceleration they stay at rest unless something else changes their speed.
		case 8: { // stopped cars
			DEBUG_INIT("Civilian stationary car");
			m_appearance = canvas.getAllowedCivilianAppearance();
			setFlags(FLAGS_CAR | FLAGS_CIVILIAN | FLAGS_RAGDOLL);

			m_targetSpeedF = 0;
			m_speedF = 0;
			m_curGearMaxSpeedF = 0;
			m_accelerationF = 0;

			m_brakingForceInit = CIV_DEFAULT_BRAKING_INIT_F;
			m_brakingForceInc = CIV_DEFAULT_BRAKING_INC_F;
			break;
		}
		case 9: { // reverse stationary civ cars
			DEBUG_INIT("Reverse stationary civilian car");
			m_appearance = canvas.getAllowedCivilianAppearance();
			AppEngine.ASSERT((m_appearance != -1),
					"civilian car appearance == -1 !");
			setFlags(FLAGS_CAR | FLAGS_CIVILIAN | FLAGS_RAGDOLL);

			m_targetSpeedF = 0;
			m_speedF = 0;
			m_curGearMaxSpeedF = 0;
			m_accelerationF = 0;
			m_direction = DIRECTION_BACKWARD;

			m_brakingForceInit = CIV_DEFAULT_BRAKING_INIT_F;
			m_brakingForceInc = CIV_DEFAULT_BRAKING_INC_F;
			break;
		}
		// obstacle cases
		case 11:
		// Obstacles carry neither FLAGS_CAR nor a type update, so updateMotion leaves them still.
		// Finishing a collision animation destroys them.
		case 12:
		case 13:
		case 14:
		case 21: {
			DEBUG_INIT("Obstacle");
			m_speedF = 0;
			setFlags(FLAGS_OBSTACLE);

			break;
		}
		// Unknown type: destroy changes no counts here, because the flags were just cleared and
		// the type is neither civilian nor player, but it does mark the object invalid.
		default: {
			destroy();
			return false;
		}
		}

		// Runs after the switch so that the appearance and direction chosen above give the right
		// dimensions.
		setDimensions();

		// increment critical counts
		if (m_objectType == 6 || m_objectType == 7) {
			// destroy makes the same type and isRacer tests to decrement, so these must not change
			// between init and destroy for the counts to balance.
			m_scene.incCivCount();
		} else {
			if (isRacer()) {
				m_scene.incRacerCount();
			}
		}

		return true;
	}

	public boolean initCopLights() {
		if (m_animPlayer != null) {
			AppEngine canvas = AppEngine.getCanvas();
			// Starts the light animation (70, 4) at a random frame so that cops started together
			// do not blink in step.
			m_animPlayer.startAnim(70, 4);
			m_animPlayer.setFrame(canvas.rand(0,
					m_animPlayer.getNumAnimFrames() - 1));
			return true;
		}

		return false;
	}

	public boolean disableCopLights() {
		if (getAnimPlayer() != null) {
			AppEngine.getCanvas();

			// Stops the lights on frame 0. The method returns false when the object has no anim
			// player.
			m_animPlayer.setAnimating(false);
			m_animPlayer.setFrame(0);
			return true;
		}

		return false;
	}

	private final void setDimensions() {
		AppEngine engine = m_scene.m_engine;
		if (m_appearance != -1) {
			if (m_direction == DIRECTION_FORWARD
					|| m_direction == DIRECTION_BACKWARD) {
				// Forward and backward objects use the table length and width as they are.
				m_appearanceLengthF = engine.getCarLength(m_appearance);
				m_appearanceWidthF = engine.getCarWidth(m_appearance);
			} else {
				// sideways facing objects swap their dimensions
				m_appearanceLengthF = engine.getCarWidth(m_appearance);
				m_appearanceWidthF = engine.getCarLength(m_appearance);
			}
		}
	}

	private final void updateYawTarget(int dt) {
		// Moves a share of m_yawOffset into the ragdoll yaw each frame. 823550 is twice 411775, so
		// the step is 2 x offset x seconds. For example, an offset of 65536 over 16 ms gives a
		// step of about 2047, and the offset decays toward zero.
		int extraYawF = MathExt.mulF(MathExt.mulF(823550, MathExt
				.divF(m_yawOffset, 411775)), (dt << 6));
		m_ragdollYawF += extraYawF;

		// Clamps at zero from either sign so the offset never overshoots.
		if (m_yawOffset > 0) {
			m_yawOffset -= extraYawF;
			if (m_yawOffset < 0) {
				m_yawOffset = 0;
			}
		} else {
			m_yawOffset -= extraYawF;
			if (m_yawOffset > 0) {
				m_yawOffset = 0;
			}
		}
	}

	public static final int getRandomCivilianAppearance() {
		AppEngine canvas = AppEngine.getCanvas();
		// Picks uniformly from CIVILIAN_CARS; with its single entry the result is always 4.
		final int idx = canvas.rand(0, CIVILIAN_CARS.length - 1);
		return CIVILIAN_CARS[idx];
	}

	private final void updateSteering(int dt) {
		// Steering target is -12868 times the total lateral velocity (AI speed plus collision
		// force) over the lateral cap. The yaw slews toward it at 0.5 per second, about 512 per 16
		// ms frame.
		dt <<= 6;

		// get the amount of force that corresponds to max turn
		m_steerYawTargetF = -MathExt.mulF(12868, MathExt
				.divF(m_lateralPosSpeedF + m_lateralForceF, m_lateralSpeedMaxF));

		int inc = MathExt.mulF(32768, dt);
		// Slew is clamped at the target from either direction so the yaw does not oscillate.
		if (m_steerYawTargetF < m_steerYawF) {
			m_steerYawF -= inc;
			if (m_steerYawF < m_steerYawTargetF) {
				m_steerYawF = m_steerYawTargetF;
			}
		} else {
			m_steerYawF += inc;
			if (m_steerYawF > m_steerYawTargetF) {
				m_steerYawF = m_steerYawTargetF;
			}
		}
	}

	public final int facingRotation() {
		// Headings on the scale where 411775 is a full turn: 205887 is half a turn, 102944 a
		// quarter and 308831 three quarters.
		switch (m_direction) {
		case DIRECTION_FORWARD:
			return 0;
		case DIRECTION_BACKWARD:
			return 205887;
		case DIRECTION_LEFT:
			return 102944;
		case DIRECTION_RIGHT:
			return 308831;
		case DIRECTION_CUSTOM:
			return m_objectYawF;
		default:
			return 0;
		}
	}

	public final void setLocation(int posF, int lateralPosF) {
		// Moves the tracker and sets both the lateral position and its target so the AI does not
		// steer away. m_prevEndPosF is synced to the new distance.
		m_spline.setTrackingDistance(m_splineTrackingID, posF);
		m_lateralPosF = lateralPosF;
		m_lateralPosTargetF = lateralPosF;

		m_prevEndPosF = getSplineDistance();
	}

	public final int getWidth() {
		// required by spinning vehicles: between 45-90 and 225-270 degrees
		// the car is sideways on
		int absAngle = Math.abs(m_collisionYawF);
		// Uses the raw collision yaw without ragdoll yaw. Outside the listed bands, including the
		// other quarter turns, the width is reported.
		if ((absAngle > 51472 && absAngle < 102944)
				|| (absAngle > 257359 && absAngle < 308831)) {
			return m_appearanceLengthF;
		} else {
			return m_appearanceWidthF;
		}
	}

	public final int getRotatedWidth() {
		// Width of the rotated footprint across the road: 2 x |halfWidth x cos + halfLength x sin|
		// of the absolute yaw. At yaw 0 with halfWidth 32768 this gives 65536, the full width.
		int halfWidth = m_appearanceWidthF >> 1;
		int halfLength = m_appearanceLengthF >> 1;
		int finalYaw = getCollisionYawF();

		if (isPlayerCar()) {
			finalYaw += (m_scene.getPlayerCarSteeringOffset()); // Note: += not =!
		}

		int absAngle = Math.abs(finalYaw);

		int scaler = 65536;
		// Beyond a yaw of 6553 (about 0.1 rad) the projected width is shrunk to about 0.85.
		if (absAngle > 6553) {
			scaler = 55705;
		}

		int sinYaw = MathExt.sinF(absAngle);
		int cosYaw = MathExt.cosF(absAngle);
		int ret = Math.abs(MathExt.mulF(MathExt.mulF(halfWidth, cosYaw)
				+ MathExt.mulF(halfLength, sinYaw), scaler)) << 1;
		return ret;
	}

	public final int getLength() {
		// required by spinning vehicles: between 45-90 and 225-270 degrees
		// the car is sideways on
		int absAngle = Math.abs(m_collisionYawF);
		if ((absAngle > 51472 && absAngle < 102944)
				|| (absAngle > 257359 && absAngle < 308831)) {
			return m_appearanceWidthF;
		} else {
			return m_appearanceLengthF;
		}
	}

	public final int getRotatedLength() {
		// Along-track length of the rotated footprint: 2 x |halfLength x cos - halfWidth x sin|,
		// with no shrink. At a quarter turn it approaches the width.
		int halfWidth = m_appearanceWidthF >> 1;
		int halfLength = m_appearanceLengthF >> 1;
		int finalYaw = getCollisionYawF();

		if (isPlayerCar()) {
			finalYaw += (m_scene.getPlayerCarSteeringOffset()); // Note: += not =!
		}

		int absAngle = Math.abs(finalYaw);
		int sinYaw = MathExt.sinF(absAngle);
		int cosYaw = MathExt.cosF(absAngle);
		int ret = Math.abs(-MathExt.mulF(halfWidth, sinYaw)
				+ MathExt.mulF(halfLength, cosYaw)) << 1;
		return ret;
	}

	// ****************************************************************************************************
	//
	// Generic handling and updates
	//
	// ****************************************************************************************************

	public void destroy() {
		// Undoes init's count increments with the same tests, reading the type before it is
		// cleared below.
		if (m_objectType == 6 || m_objectType == 7) {
			m_scene.decCivCount();
		} else {
			if (isRacer()) {
				m_scene.decRacerCount();
			}
		}

		// Marks the slot free; isInitialised and update's early return rely on this. The spline
		// tracking handle is kept for reuse.
		m_objectType = OBJECT_INVALID;
		m_state = STATE_NONE;
		unsetFlags(FLAGS_VISIBLE);

		// update the map
		updateMiniMapNodes();

		// A reused object gets an anim player again only from init.
		m_animPlayer = null;
	}

	public final boolean isInitialised() {
		return m_objectType != OBJECT_INVALID;
	}

	public final void reset() {
		// Cancels any blinking and forces the object visible.
		m_visibilityCounter = 0;
		setVisible(true);
	}

	public void update(int dt) {
		// calculate distance from player car using spline
		if (m_objectType == 0) {
			// The player is the reference point, so its distance is 0.
			m_distanceFromPlayerF = 0;
		} else {
			// Relative spline distance from the cached player car to this object. distanceToPlayer
			// and the civilian removal checks read it.
			m_distanceFromPlayerF = m_playerCar.getSplineDistanceTo(this);
		}

		// Measured from m_scene.getPlayerCar() at call time rather than from the cached
		// m_playerCar.
		m_distanceFromCameraF = m_scene.getPlayerCar()
				.getSplineDistanceTo(this);

		// Spline movement uses the speed and lateral position from the previous frame; the speed
		// and lateral updates below take effect on the next frame.
		updateSpline(dt);

		// update generic values
		m_lifeTime += dt;
		// Both timers run in ms. stateTransition and init reset them.
		m_stateTime += dt;

		// flash while becoming visible
		if (m_visibilityCounter > 0) {
			// Blinks: visible when the counter modulo twice the period exceeds the period. For
			// example, the player with a counter of 1000 has 1000 % 360 = 280, above 180, so it is
			// shown.
			int update = isPlayerCar() ? RESPAWN_FLASH_CYCLE
					: RESPAWN_FLASH_CYCLE >> 1;

			setVisible((m_visibilityCounter % (update << 1)) > update);
			m_visibilityCounter -= dt;

			// stop flashing
			if (m_visibilityCounter <= 0) {
				m_visibilityCounter = 0;
				setVisible(true);
			}
		}

		if (m_animPlayer != null) {
			m_animPlayer.updateAnim(dt);
		}

		// Snapshot taken before the type updates so gearWasChanged sees shifts made in this frame.
		m_lastGear = m_currentGear;

		// update object specific data
		final AppEngine canvas = AppEngine.getCanvas();

		// Types with no case here (2, 8, 9 and obstacles) get no AI and only run the generic steps
		// below.
		switch (m_objectType) {
		case 0: {
			updateTypePlayer(dt);
			break;
		}
		case 1: {
			updateTypeTutorialEnemy(dt);
			updateSteering(dt);
			break;
		}
		case 3: {
			updateTypeEnemy(dt);
			updateSteering(dt);

			// Enemies below the boost difficulty still boost in career races or when the player is
			// a cop.
			if (m_aiDifficulty >= LOWEST_AIDIFF_BOOST || canvas.isCurrentRaceCareer() || canvas.isPlayerCop()) {
				updateAIBoost(dt);
			}
			break;
		}
		case 4: {
			// A flipping cop skips its AI and steering until the flip ends.
			if (m_collisionAnim != BUMPANIM_FLIP_01
					&& m_collisionAnim != BUMPANIM_FLIP_02) {
				updateTypeCop(dt);
				updateSteering(dt);
			}
			break;
		}
		case 6:
		case 7: {
			updateTypeCivilian(dt);
			break;
		}
		}

		// the type update may have destroyed us
		if (!isInitialised()) {
			return;
		}

		// update ai time if we can
		if (getFlags(FLAGS_AI_DRIVER)) {
			// The decision timer pauses during collision animations, recentering and flow state
			// 47, so AI timeouts do not expire mid-crash.
			if (isAIActive()) {
				if (m_aiDecisionTime > -1) {
					m_aiDecisionTime -= dt;
				}
			}
		}

		// update motion / collision animations
		updateMotion(dt);
		// Order matters: speed and lateral motion first, then distance driven from the new speed,
		// then the collision animation, which can push the car sideways and brake it.
		updateDistanceDriven(dt);
		updateCollision(dt);

		// update the health meter
		if (m_healthFlashTime > 0) {
			updateHealthMeter(dt);
		}

		// smoothly interpolate ragdoll yaw offsets
		if ((getFlags(FLAGS_RAGDOLL) && m_yawOffset != 0)) {
			// Only ragdoll objects with a pending offset ease it into their yaw.
			updateYawTarget(dt);
		}

		// remove civilians once out of range of the player
		if (getFlags(FLAGS_CIVILIAN)) {
			// Removal is based on the distance to the player. Stationary civilians go only below
			// minDistBehind; moving ones also go above 655360. Type 6 uses the wider -458752
			// threshold.
			int dist = m_distanceFromPlayerF;

			int minDistBehind = m_objectType == 6 ? CIV_MAX_PASSED_DIST_F * 7 / 4
					: CIV_MAX_PASSED_DIST_F;

			if (m_objectType == 8 || m_objectType == 9) {
				if (dist < minDistBehind) {
					destroy();
					return;
				}
			} else if (dist > 655360 || dist < minDistBehind) {
				destroy();
				return;
			}
		}

		// Proximity holds for one update only, so the scene must set it again before the next
		// update for avoidance to run.
		clearAllProximity();

		// Recorded last so the next frame's m_prevEndPosF covers all movement made during this
		// frame.
		m_prevEndPosF = getSplineDistance();
	}

	// ****************************************************************************************************
	//
	// Enemy Race functions
	//
	// ****************************************************************************************************
	private final void initEnemyVars() {
		// Blends each tuning value from EASY to HARD by the difficulty. For example, at 32768
		// (0.5) the corner speed lies midway between 26214 and 65536, about 45875.
		final int diff = m_aiDifficulty;

		m_cornerSpeedF = MathExt.minMaxFactorF(CORNER_SPEED_EASY,
				CORNER_SPEED_HARD, diff);
		m_swerveSpeedF = MathExt.minMaxFactorF(SWERVE_SPEED_EASY,
				SWERVE_SPEED_HARD, diff);
		m_minRelaxDistF = MathExt.minMaxFactorF(RELAX_DIST_MIN_EASY,
				RELAX_DIST_MIN_HARD, diff);
		m_maxRelaxDistF = MathExt.minMaxFactorF(RELAX_DIST_MAX_EASY,
				RELAX_DIST_MAX_HARD, diff);
		m_minRelaxSpeedF = MathExt.minMaxFactorF(RELAX_SPEED_MIN_EASY,
				RELAX_SPEED_MIN_HARD, diff);
		m_maxRelaxSpeedF = MathExt.minMaxFactorF(RELAX_SPEED_MAX_EASY,
				RELAX_SPEED_MAX_HARD, diff);
		m_minPanicDistF = MathExt.minMaxFactorF(PANIC_DIST_MIN_EASY,
				PANIC_DIST_MIN_HARD, diff);
		m_maxPanicDistF = MathExt.minMaxFactorF(PANIC_DIST_MAX_EASY,
				PANIC_DIST_MAX_HARD, diff);
		m_minPanicSpeedF = MathExt.minMaxFactorF(PANIC_SPEED_MIN_EASY,
				PANIC_SPEED_MIN_HARD, diff);
		m_maxPanicSpeedF = MathExt.minMaxFactorF(PANIC_SPEED_MAX_EASY,
				PANIC_SPEED_MAX_HARD, diff);
		m_boostFactorF = MathExt.minMaxFactorF(BOOST_FACTOR_EASY,
				BOOST_FACTOR_HARD, diff);
		m_passFactorF = MathExt.minMaxFactorF(PASS_FACTOR_EASY,
				PASS_FACTOR_HARD, diff);
		m_goodCornerF = MathExt.minMaxFactorF(TRACKSIDE_MARGIN_GOOD_EASY,
				TRACKSIDE_MARGIN_GOOD_HARD, diff);
		m_sloppyCornerF = MathExt.minMaxFactorF(TRACKSIDE_MARGIN_SLOPPY_EASY,
				TRACKSIDE_MARGIN_SLOPPY_HARD, diff);
		m_topSpeedF = MathExt.minMaxFactorF(AI_TOPSPEED_EASY,
				AI_TOPSPEED_HARD, diff);
	}

	private final void updateTypeEnemy(int dt) {
		AppEngine canvas = AppEngine.getCanvas();

		// In cop mode the whole AI waits out m_aiDelay, so speed targets keep their init values
		// until the delay ends.
		if (canvas.isPlayerCop() && m_aiDelay > 0) {
			m_aiDelay -= dt;
			return;
		}

		final int dist = distanceToPlayer(); // +ve means we are ahead
		final int distAbs = Math.abs(dist);

		// inDanger: positive dist within the minimum panic distance, or negative dist within the
		// minimum relax distance.
		final boolean inDanger = dist > 0 && distAbs < m_minPanicDistF
				|| dist < 0 && distAbs < m_minRelaxDistF;

		// weight is 0 when in danger. Otherwise it is where |dist| lies within the panic range
		// (positive dist) or the relax range (negative dist), as computed by linearstepF.
		final int weight = inDanger ? 0 : dist > 0 ? MathExt.linearstepF(
				m_minPanicDistF, m_maxPanicDistF, distAbs) : MathExt
				.linearstepF(m_minRelaxDistF, m_maxRelaxDistF, distAbs);

		if (isCriminal()) {
			// A dying criminal is removed as soon as its collision animation has finished.
			if (m_state == STATE_DYING && getNotFlags(FLAGS_ANIMATING)) {
				destroy();
				return;
			}

			// In flow state 51 the criminal only brakes and halves its speed each frame (409600,
			// 204800, 102400 and so on) and skips all other logic.
			if (m_scene.m_flowManager.getCurrentState() == 51) {
				m_targetSpeedF = 0;
				setFlags(FLAGS_BRAKING);

				// Slow down over time here. We don't want them completely
				// stopping!
				m_speedF >>= 1;
				return;
			} else {
				int pursuitLevel = m_scene.getPursuitLevel();
				// halfPursuitRange is 13107200 x 0.5 = 6553600, so pursuitRatio is the pursuit
				// level over 6553600. A level of 3276800 gives 0.5, and the ratio is not capped.
				int halfPursuitRange = MathExt.mulF(13107200, 32768);
				int pursuitRatio = MathExt.divF(pursuitLevel, halfPursuitRange);

				// boost countdown
				if (m_aiBoostTime > 0) {
					// FLAGS_AI_BOOST, which raises acceleration in updateSpeed, is dropped once
					// this countdown runs out.
					m_aiBoostTime -= dt;
					if (m_aiBoostTime <= 0) {
						unsetFlags(FLAGS_AI_BOOST);
					}
				}

				// A punctured criminal simply targets the capped top speed set by
				// setPuncturedTyres.
				if (getFlags(FLAGS_TYRES_PUNCTURED)) // Punctured tyres
				{
					m_targetSpeedF = m_topSpeedF;
				} else if (dist > 0 && (!m_scene.getPlayerCar().isBoosting())) { // ahead of player
					if (m_scene.isCriminalCheating()) {
						m_targetSpeedF = m_scene.getPlayerCar().getSpeedF()
								+ TUTORIAL_CRIMINAL_CHEAT_OVERSPEED;
						m_speedF = m_targetSpeedF;
					} else {
						// Target lies between 1.125 and 1.5 times the player's speed, weighted by
						// dist over the minimum panic distance and capped at 1.0, then floored at
						// 409600. For example, a player at 400000 with dist at half the panic
						// distance gives 525000.
						final int speed = m_scene.getPlayerCar().getSpeedF();
						m_targetSpeedF = MathExt.minMaxFactorF(speed + (speed >> 3),
								speed + (speed >> 1), Math.min(65536,
										MathExt.divF(dist, m_minPanicDistF)));

						m_targetSpeedF = Math.max(m_targetSpeedF, 409600);

						// need to have high acceleration to help them keep
						// ahead of the player
						if (m_accelerationF == m_gearAccels[m_currentGear]) {
							// Raised to four times first-gear acceleration only while it still
							// equals the current gear's value, so it is not multiplied again on
							// later frames.
							m_accelerationF = (m_gearAccels[0] << 2);
						}
					}
				} else {
					// A cheating criminal's speed is set directly rather than approached: the
					// player's speed plus the overspeed within the cheat distance, otherwise
					// exactly the player's speed.
					if (m_scene.isCriminalCheating()) {
						if (-dist < TUTORIAL_CRIMINAL_CHEAT_DISTANCE) {
							m_targetSpeedF = m_scene.getPlayerCar()
									.getSpeedF() + TUTORIAL_CRIMINAL_CHEAT_OVERSPEED;
							m_speedF = m_targetSpeedF;
						} else {
							m_targetSpeedF = m_scene.getPlayerCar()
									.getSpeedF();
							m_speedF = m_targetSpeedF;
						}
					} else {
						// updateSpeed slows by m_accelerationF when above the target, so
						// first-gear acceleration is used here as the slowing rate.
						if (m_speedF > m_targetSpeedF) {
							// decelerate slowly
							m_accelerationF = m_gearAccels[0];
						} else if (m_accelerationF != m_gearAccels[m_currentGear]) {
							// ensure enemy is at correct gear for speeds
							m_accelerationF = m_gearAccels[m_currentGear];
						}

						// boost each time the pursuit level rises far enough
						if ((!isBoosting())
								&& pursuitLevel > 3276800
								&& pursuitLevel
										- m_lastBoostPursuitLevel > (halfPursuitRange >> 2))
						{
							// For example, the first level above 3276800, say 3300000, boosts
							// because 3300000 - 0 exceeds 1638400. The next boost needs a level
							// above 4938400.
							startAIBoost();
							m_lastBoostPursuitLevel = pursuitLevel;
						}

						// use pursuit level to dictate new speed factor
						int SpeedFactor = 0;
						// A positive pursuit level scales top speed through the panic range, a
						// negative one through the relax range with its ends swapped, and zero
						// leaves top speed as it is.
						if (pursuitLevel > 0) {
							SpeedFactor = MathExt.minMaxFactorF(
									m_minPanicSpeedF, m_maxPanicSpeedF,
									pursuitRatio);
						} else if (pursuitLevel < 0) {
							SpeedFactor = MathExt.minMaxFactorF(
									m_maxRelaxSpeedF, m_minRelaxSpeedF,
									-pursuitRatio);
						} else {
							SpeedFactor = 65536;
						}

						m_targetSpeedF = MathExt.mulF(m_topSpeedF,
								SpeedFactor);
					}
				}
			}
		} else {
			// Ordinary enemy racer. It starts from its top speed, and crimDist is its lateral gap
			// to the player.
			final int crimDist = Math.abs(latDistanceToPlayer());

			m_targetSpeedF = m_topSpeedF;

			// boost countdown
			if (m_aiBoostTime > 0) {
				m_aiBoostTime -= dt;

				if (m_aiBoostTime <= 0) {
					unsetFlags(FLAGS_AI_BOOST);
				}
			}

			// Out of danger, speed is scaled by the panic range for positive dist or the relax
			// range for negative dist, weighted by position.
			if (!inDanger) {
				final int sf = dist > 0 ? MathExt.minMaxFactorF(
						m_minPanicSpeedF, m_maxPanicSpeedF, weight)
						: MathExt.minMaxFactorF(m_minRelaxSpeedF,
								m_maxRelaxSpeedF, weight);

				m_targetSpeedF = MathExt.mulF(m_targetSpeedF, sf);
			} else if (dist > 0 && !m_playerCar.isBoosting()) {
				// In danger on the positive side with the player not boosting, a capable enemy
				// with no proximity car and enough lateral gap pushes by the pass factor, 1.0 at
				// easy and 1.05 at hard.
				if (m_aiDifficulty >= MIN_PASS_DIFFICULTY
						&& getNotFlags(FLAGS_PROXIMITY)
						&& crimDist > PASS_DISTANCE) {
					m_targetSpeedF = MathExt.mulF(m_targetSpeedF,
							m_passFactorF);
				}
			}
		}

		// handle lateral position
		if (!canvas.isPlayerCop() && m_aiDelay > 0) {
			// Outside cop mode this delay gates only the steering below; the speed logic above has
			// already run.
			m_aiDelay -= dt;
			return;
		}

		// select lane based on corner speed of track
		int trackside = 0;
		// Corner rating of the current spline node. Its sign gives the turn direction, and
		// getCornerSpeedF indexes CORNER_SPEED_FACTORS with its magnitude, so |rating| must be at
		// most 3.
		int curvature = getSplineCurvature();
		if (curvature != 0) {
			// center is midway between the good and sloppy edge margins. Negative dist drifts
			// toward the sloppy margin and positive dist toward the good margin, by weight.
			final int center = m_goodCornerF
					+ ((m_sloppyCornerF - m_goodCornerF) >> 1);

			if (dist < 0) {
				trackside = MathExt.minMaxFactorF(center, m_sloppyCornerF,
						weight);
			} else {
				trackside = MathExt.minMaxFactorF(center, m_goodCornerF,
						weight);
			}
		}

		// Positive curvature aims at 72089 minus the margin and negative curvature at -72089 plus
		// it. For example, the hard good margin of 6553 puts the car at 65536.
		if (curvature > 0) {
			unsetFlags(FLAGS_PICKEDLANE);
			m_lateralPosTargetF = 72089 - trackside;
		} else if (curvature < 0) {
			unsetFlags(FLAGS_PICKEDLANE);
			m_lateralPosTargetF = -72089 + trackside;
		} else {
			// straight, pick a random cruising lane now and again
			if (!getFlags(FLAGS_PICKEDLANE) || m_aiDecisionTime < 0) {
				// A new lane in ±39321 is drawn after a corner clears the flag or when the
				// decision timer expires.
				m_cruiseLane = canvas.rand(-39321, 39321);
				setFlags(FLAGS_PICKEDLANE);
				m_aiDecisionTime = canvas.rand(AI_PICK_LATPOS_DELAY_MIN,
						AI_PICK_LATPOS_DELAY_MAX);
			}

			m_lateralPosTargetF = m_cruiseLane;
		}

		// The lateral cap is the difficulty's corner speed unless a swerve below raises it.
		m_lateralSpeedMaxF = m_cornerSpeedF;

		// handle avoidance
		unsetFlags(FLAGS_BRAKING);
		// Avoidance runs only when the scene flagged a nearby car this frame and dist is below
		// 196608.
		if (getFlags(FLAGS_PROXIMITY)) {
			// only start getting into overtaking trim if reasonably close
			if (dist < 196608) {
				// ensure we are trimming correct way
				final int swerve = updateAvoidance(dt);

				// Clamps the target to the far side of the swerve position: no higher than it for
				// LEFT, no lower for RIGHT. The swerve also uses the faster swerve speed.
				if ((m_swerveSide == COP_SWERVESIDE_LEFT && m_lateralPosTargetF > swerve)
						|| (m_swerveSide == COP_SWERVESIDE_RIGHT && m_lateralPosTargetF < swerve)) {
					// set to correct swerving pos & set speed to correct
					// swerving speed
					m_lateralPosTargetF = swerve;
					m_lateralSpeedMaxF = m_swerveSpeedF;
				}
			}
		}

		// follow the blockade position when cheating
		if (m_scene.isCriminalCheating()) {
			// Integer.MIN_VALUE means the scene has no blockade position. Any other value
			// overrides every lateral choice made above.
			int blockLat = m_scene.getBlockadeLatPos();

			if (blockLat != Integer.MIN_VALUE) {
				m_lateralPosTargetF = blockLat;
			}
		}

	}

	private final void DEBUG_AI_BOOST(String info) {
	}

	private final void updateAIBoost(int dt) {
		// Three phases: while boosting, m_boostTime counts down in ms; then BOOST_COOLDOWN runs
		// down; then a roll is made every BOOST_ATTEMPT_COOLDOWN while the player is in range.
		if (getFlags(FLAGS_BOOSTING)) {
			// reduce boost time
			m_boostTime -= dt;
			if (m_boostTime <= 0) {
				DEBUG_AI_BOOST("Turning boost off");
				stopAIBoost();
			}
		} else if (m_boostCooldown <= 0) {
			final int dist = -m_distanceFromPlayerF;

			// Rolls happen only when dist is positive or within 262144 on the negative side.
			if ((dist < 0 && dist > -262144 || dist > 0)) {
				if (m_attemptCooldown <= 0) {
					// rand(0, 99) below 10 gives a 10% chance per attempt.
					int chance = AppEngine.getCanvas().rand(0, 99);
					if (chance < AI_BOOST_CHANCE) {
						DEBUG_AI_BOOST("Successful boost attempt");
						startAIBoost();
					} else {
						DEBUG_AI_BOOST("Failed boost attempt");

						// wait a little before trying to boost again if we
						// failed
						m_attemptCooldown = BOOST_ATTEMPT_COOLDOWN;
					}
				} else {
					// The attempt cooldown runs down only while the player is in range.
					m_attemptCooldown -= dt;
				}
			}
		} else {
			// update boost cooldown
			m_boostCooldown -= dt;
		}
	}

	/**
	 * Sets a millisecond boost time. updateSpeed then applies AI_BOOST_FACTOR and
	 * AI_BOOST_FACTOR_ACCEL unless FLAGS_AI_BOOST is also set.
	 */
	private final void startAIBoost() {
		setFlags(FLAGS_BOOSTING);
		m_boostTime = AI_BOOST_TIME;
	}

	/**
	 * Ends the boost and starts the cooldown. m_boostTime is left as it is until the next
	 * startAIBoost sets it.
	 */
	private final void stopAIBoost() {
		unsetFlags(FLAGS_BOOSTING);

		m_boostCooldown = BOOST_COOLDOWN;
	}

	// ****************************************************************************************************
	//
	// Player Race functions
	//
	// ****************************************************************************************************
	public final void DEBUG_RACER(String info) {
	}

	private final void updateTypeTutorialEnemy(int dt) {
		final int playerSpeedF = m_playerCar.getSpeedF();
		if (m_state != STATE_DYING) {
			int gear;

			// select lowest gear that can exceed current speed
			for (gear = 0; gear < m_numGears; ++gear) {
				// Lowest gear whose max exceeds the current speed. For example, max speeds
				// {200000, 400000} at speed 250000 select gear 1.
				if (getGearMaxSpeed(gear) > getSpeedF()) {
					setCurrentGear(gear);
					break;
				}
			}

			// safety if something went wrong!
			if (gear == m_numGears) {
				// Because the loop breaks on a match, gear equals m_numGears only when no gear was
				// fast enough.
				setCurrentGear(m_numGears - 1);
			}

			// position racer appropriate to the player
			int distF = distanceToPlayer() + 19660;

			// distF is distanceToPlayer plus 19660. When it is positive the target rises from the
			// player's speed toward +40960 linearly over 131072 (distF 65536 adds 20480);
			// otherwise the target is 40960 below the player's speed. The car settles where
			// distanceToPlayer is about -19660.
			if (distF > 0) {
				m_targetSpeedF = MathExt
						.minMaxFactorF(playerSpeedF, playerSpeedF + 40960,
								MathExt.divF(Math.min(distF, 131072), 131072));
			} else {
				m_targetSpeedF = playerSpeedF - 40960;
			}
		} else {
			// A dying tutorial enemy runs 163840 below the player's speed and is destroyed once
			// distanceToPlayer exceeds 196608.
			m_targetSpeedF = playerSpeedF - 163840;

			// remove once far enough ahead
			if (distanceToPlayer() > 196608) {
				destroy();
				return;
			}
		}

		// handle lateral position
		m_lateralPosTargetF = 19661;

		// handle avoidance
		unsetFlags(FLAGS_BRAKING);
		// Same swerve clamp as the enemy. Without proximity the swerve side is forgotten, so the
		// next encounter chooses afresh.
		if (getFlags(FLAGS_PROXIMITY)) {
			final int swerve = updateAvoidance(dt);

			if ((m_swerveSide == COP_SWERVESIDE_LEFT && m_lateralPosTargetF > swerve)
					|| (m_swerveSide == COP_SWERVESIDE_RIGHT && m_lateralPosTargetF < swerve)) {
				m_lateralPosTargetF = swerve;
			}
		} else {
			m_swerveSide = COP_SWERVESIDE_NONE;
		}
	}

	// ****************************************************************************************************
	//
	// Misc car properties
	//
	// ****************************************************************************************************

	public final void startDying() {
		stateTransition(STATE_DYING);
	}

	private final void updateHealthMeter(int dt) {
		// A hit sets 300 ms with count 0. Each time the timer runs out the count rises and another
		// 300 ms is added, until four flashes have run. The timer then stays at or below zero and
		// update stops calling this.
		m_healthFlashTime -= dt;

		// next flash?
		if (m_healthFlashTime <= 0) {
			// have we done all flashes?
			m_healthFlashCount++;
			if (m_healthFlashCount < HEALTH_FLASH_COUNT) {
				m_healthFlashTime += HEALTH_FLASH_CYCLE;
			}
		}
	}

	private final boolean isAIActive() {
		// AI timers and steering pause while a collision animation or recentering runs, or while
		// the flow is in state 47.
		return getNotFlags(FLAGS_ANIMATING | FLAGS_RECENTERING)
				&& m_scene.m_flowManager.getCurrentState() != 47;
	}

	private void updateMotion(int dt) {
		// Only cars move. Obstacles and type 2 objects keep their speed and lateral position here.
		if (getFlags(FLAGS_CAR)) {
			updateSpeed(dt);
			updateLateralPosition(dt);
		}
	}

	private void updateSpeed(int dt) {
		// dt in ms becomes about dt/1024 seconds in 16.16; for example, 16 ms becomes 1024, or
		// 0.015625.
		dt <<= 6; // shifted by 6 to optimise routine

		// handle custom player car ops
		if (isPlayerCar()) {
			// Player acceleration and speed cap start from the current gear, and a boost below may
			// raise them.
			int accelF = m_accelerationF;
			int speedLimitF = m_curGearMaxSpeedF;

			// check if crashing
			if (isCrashing()) {
				// Crashing forces the braking flag on, on top of the crash deceleration.
				setFlags(FLAGS_BRAKING);

				m_speedF -= MathExt.mulF(m_crashBrakeForceF, dt);
				if (m_speedF < 0) {
					m_speedF = 0;
				}
			}

			if (getFlags(FLAGS_BOOSTING)) {
				// A drift boost uses the plain 3.0 and 1.2 multipliers. A normal boost scales both
				// by the car's nitro factor, so a factor of 1.0 gives the same values.
				if (m_scene.isDriftBoosting()) {
					accelF = MathExt.mulF(m_accelerationF,
							DEFAULT_BOOST_ACCEL_MULTIPLIER_F);
					speedLimitF = MathExt.mulF(speedLimitF,
							DEFAULT_BOOST_SPEED_MULTIPLIER_F);
				} else {
					// scale the boost using current car's config
					int accelFactor = AppEngine.getCanvas()
							.getCarNowRacingNitroExtra();
					int accelBooster = MathExt.mulF(
							DEFAULT_BOOST_ACCEL_MULTIPLIER_F, accelFactor);
					accelF = MathExt.mulF(m_accelerationF, accelBooster);

					int speedBooster = MathExt.mulF(
							DEFAULT_BOOST_SPEED_MULTIPLIER_F, accelFactor);
					speedLimitF = MathExt.mulF(speedLimitF, speedBooster);
				}
			}

			// decelerate ?
			if (getFlags(FLAGS_BRAKING)) {
				// The braking force ramps from its initial value, so a longer press slows harder.
				// For example, a start of 393216 with growth 65536 reaches about 458752 per second
				// after one second.
				if (m_brakingForce == -1) {
					m_brakingForce = m_brakingForceInit;
				}

				m_brakingForce += MathExt.mulF(m_brakingForceInc, dt);
				m_speedF -= MathExt.mulF(m_brakingForce, dt);

				if (m_speedF < 0) {
					m_speedF = 0;
				}
			} else if (getFlags(FLAGS_ACCELERATING)
					&& !getFlags(FLAGS_CRASHING) && m_speedF < speedLimitF) {
				// Acceleration applies only below the cap and clamps to it. A boost raises the cap
				// only while it lasts.
				m_speedF += MathExt.mulF(accelF, dt);

				if (m_speedF > speedLimitF) {
					m_speedF = speedLimitF;
				}
			}

			if (!getFlags(FLAGS_BRAKING)) {
				// Any frame without braking resets the ramp to its initial value for the next
				// press.
				m_brakingForce = -1;
			}

			// slow down when off track
			if (getFlags(FLAGS_OFFTRACK)
					&& getSpeedF() > OFFTRACK_MIN_SPEED_F) {
				// Off-track drag never takes the player below OFFTRACK_MIN_SPEED_F, and a car
				// already slower is left alone.
				m_speedF -= MathExt.mulF(DEFAULT_OFFTRACK_BRAKING_F, dt);

				if (m_speedF < OFFTRACK_MIN_SPEED_F) {
					m_speedF = OFFTRACK_MIN_SPEED_F;
				}
			}

			// brake during collision animations
			if (getFlags(FLAGS_ANIMATING)) {
				// During a collision animation the bump's brake force applies, clamped at zero.
				m_speedF -= MathExt.mulF(m_collisionBrakeForce, dt);
				if (m_speedF < 0) {
					m_speedF = 0;
				}
			}

			final int MAX_DEC = DEFAULT_POST_BOOST_SLOWING_F;
			// Speed above the gear's max, for example after a boost, bleeds off at 1.0 per second
			// without a clamp, so it can take several frames.
			if (m_speedF > m_curGearMaxSpeedF) {
				m_speedF -= MathExt.mulF(MAX_DEC, dt);
			}

		} else // generic object speed updates
		{
			if (isCrashing()) {
				setFlags(FLAGS_BRAKING);
			}

			int accelF = m_accelerationF;
			int topSpeedF = m_targetSpeedF;

			// FLAGS_AI_BOOST raises only acceleration, by m_boostFactorF. Otherwise a normal boost
			// raises the target speed by 1.1 and acceleration by 2.0.
			if (getFlags(FLAGS_AI_BOOST)) {
				accelF = MathExt.mulF(m_accelerationF, m_boostFactorF);
			} else if (getFlags(FLAGS_BOOSTING)) {
				topSpeedF = MathExt.mulF(m_targetSpeedF, AI_BOOST_FACTOR);
				accelF = MathExt.mulF(m_accelerationF, AI_BOOST_FACTOR_ACCEL);
			}

			// update braking force increase
			if (getFlags(FLAGS_BRAKING)) {
				if (m_brakingForce == -1) {
					m_brakingForce = m_brakingForceInit;
				}

				m_brakingForce += MathExt.mulF(m_brakingForceInc, dt);

				// brake towards zero from either direction
				if (m_speedF > 0) {
					// AI cars can have negative speed, so braking pulls speed toward zero from
					// either sign.
					m_speedF -= MathExt.mulF(m_brakingForce, dt);
					if (m_speedF < 0) {
						m_speedF = 0;
					}
				} else {
					m_speedF += MathExt.mulF(m_brakingForce, dt);
					if (m_speedF > 0) {
						m_speedF = 0;
					}
				}
			} else {
				// Without braking, speed moves toward the target: down at the unboosted rate and
				// up at the boosted rate, clamping at the target either way.
				if (m_speedF > topSpeedF) {
					// decelerate
					m_speedF -= MathExt.mulF(m_accelerationF, dt);
					if (m_speedF < topSpeedF) {
						m_speedF = topSpeedF;
					}
				} else {
					// accelerate
					m_speedF += MathExt.mulF(accelF, dt);
					if (m_speedF > topSpeedF) {
						m_speedF = topSpeedF;
					}
				}
			}

			if (!getFlags(FLAGS_BRAKING)) {
				m_brakingForce = -1;
			}

			// slow down when off track
			if ((getFlags(FLAGS_FAR_OFFTRACK | FLAGS_OFFTRACK))
					&& m_speedF > OFFTRACK_MIN_SPEED_AI_F) {
				// Far off track brakes twice as hard. Both cases stop at the AI floor of 163840.
				int DecF = getFlags(FLAGS_FAR_OFFTRACK) ? DEFAULT_FAR_OFFTRACK_BRAKING_F
						: DEFAULT_OFFTRACK_BRAKING_F;

				m_speedF -= MathExt.mulF(DecF, dt);

				if (m_speedF < OFFTRACK_MIN_SPEED_AI_F) {
					m_speedF = OFFTRACK_MIN_SPEED_AI_F;
				}
			}

			// brake during collision animations
			if (getFlags(FLAGS_ANIMATING)) {
				// Collision braking also pulls toward zero from either sign.
				if (m_speedF > 0) {
					m_speedF -= MathExt.mulF(m_collisionBrakeForce, dt);
					if (m_speedF < 0) {
						m_speedF = 0;
					}
				} else {
					m_speedF += MathExt.mulF(m_collisionBrakeForce, dt);
					if (m_speedF > 0) {
						m_speedF = 0;
					}
				}
			}
		}

		// Gear logic, skipped for dying objects and civilians. At or above the gear's max in a
		// non-top gear, speed is held at the max until the delay passes, then the car shifts up.
		// Below the gear's min it drops a gear at once. At 1024 per frame the 0.25 s delay
		// upshifts on the 17th frame.
		if (!(m_state == STATE_DYING) && !getFlags(FLAGS_CIVILIAN)) {
			if (m_speedF >= m_curGearMaxSpeedF
					&& m_currentGear < m_numGears - 1) {
				int delayTime = isBoosting() ? GEARCHANGE_BOOSTING_DELAY_TIME_F
						: GEARCHANGE_DELAY_TIME_F;

				// need to hold top speed for a while before changing up
				if (m_gearChangeDelayTimerSecsF >= delayTime) {
					incrementGear();

					m_gearChangeDelayTimerSecsF = 0;
				} else {
					m_speedF = m_curGearMaxSpeedF;
					m_gearChangeDelayTimerSecsF += dt;
				}
			} else if (m_speedF < m_curGearMinSpeedF && m_currentGear > 0) {
				decrementGear();
			}
		}
	}

	private void updateDistanceDriven(final int dt) {
		if (isPlayerCar()) {
			// Distance is speed x 16 / 3600 times seconds, with dt converted by (dt << 16) / 1000.
			// For example, speed 409600 for 1000 ms adds 1820.
			int accF = MathExt.mulF((m_speedF << 4) / 3600, (dt << 16) / 1000);
			m_milesDrivenF += accF;

			// Distance driven at negative lateral positions is also counted separately.
			if (m_lateralPosF < 0) {
				m_milesDrivenUpstreamF += accF;
			}
		}
	}

	private void updateBoost(int dt) {
		// Player boost drains in F seconds. When empty it refills to the full 196608 and turns
		// off, which notifies the scene.
		dt <<= 6; // shifted by 6 to optimise routine

		if (getFlags(FLAGS_BOOSTING)) {
			m_boostTime -= dt;

			if (m_boostTime <= 0) {
				m_boostTime = 196608;
				turnBoostOff();
			}
		}
	}

	private void updateLateralPosition(int dt) {
		final int dtF = dt << 6;

		// keep within walls
		if (!isPlayerCar()) {
			// Non-player cars snap back inside the walls, and the walls then return to ±91749, so
			// walls set by the scene hold for one clamp only.
			if (m_lateralPosF < m_latEdgeLF) {
				m_lateralPosF = m_latEdgeLF;
				resetWalls();
			} else if (m_lateralPosF > m_latEdgeRF) {
				m_lateralPosF = m_latEdgeRF;
				resetWalls();
			}
		}

		// do AI lateral position calc
		if (getFlags(FLAGS_AI_DRIVER) && isAIActive() && m_lateralForceF == 0) {
			// AI steering is skipped while any collision impulse remains.
			updateAILateralPosition(dt);
		}

		// The impulse moves the car and then decays at 8.0 per second toward zero, so an impulse
		// of 65536 is gone in about 0.125 s.
		m_lateralPosF += MathExt.mulF(m_lateralForceF, dtF);

		if (m_lateralForceF != 0) {
			// reduce impulse to kill speed
			if (m_lateralForceF > 0) {
				m_lateralForceF -= MathExt.mulF(LAT_FORCE_KILL_F, dtF);
				if (m_lateralForceF < 0) {
					m_lateralForceF = 0;
				}
			} else {
				m_lateralForceF += MathExt.mulF(LAT_FORCE_KILL_F, dtF);
				if (m_lateralForceF > 0) {
					m_lateralForceF = 0;
				}
			}
		}

		// Unless crashing, every car, the player included, is clamped to ±91749.
		if (getNotFlags(FLAGS_CRASHING)) {
			// clamp lateral pos
			int edgeF = isPlayerCar() ? 91749 : 91749;

			if (m_lateralPosF < -edgeF) {
				m_lateralPosF = -edgeF;
			} else if (m_lateralPosF > edgeF) {
				m_lateralPosF = edgeF;
			}
		}
	}

	private void updateTypePlayer(int dt) {
		SceneGame scene = m_scene;

		if (getNotFlags(FLAGS_FINISHED)) {
			// Lap time runs only in flow state 50 and only until the race is finished.
			if (m_scene.m_flowManager.getCurrentState() == 50) {
				m_currentLapTime += dt;
			}
		}

		updateBoost(dt);
	}

	// ****************************************************************************************************
	//
	// Cop functions
	//
	// ****************************************************************************************************
	private final void DEBUG_COP(String info) {
	}

	public final void blockPlayer() {
		stateTransition(STATE_COP_STOP);
	}

	private final boolean activateCop() {
		// A cop engages when the player is above 409600, or in the tutorial and highway-escape
		// events at any speed, with distanceToPlayer between 0 and COP_CHECK_RANGE_F, and only
		// when the player is not a cop.
		boolean isHeliTime = m_scene.getEventType() == EVENT_TYPE_TUTORIAL;
		boolean isPassiveTime = m_scene.getEventType() == EVENT_TYPE_HIGHWAY_ESCAPE;
		final int dist = distanceToPlayer();

		return (m_playerCar.getSpeedF() > 409600
				|| isHeliTime || isPassiveTime)
				&& dist > 0
				&& dist < COP_CHECK_RANGE_F
				&& !AppEngine.getCanvas().isPlayerCop();
	}

	private final void updateTypeCop(int dt) {
		final TrackObject player = m_playerCar;
		// The attack flag is worked out again every frame by the state code below.
		unsetFlags(FLAGS_ATTACKING);

		// set swerve amount to default
		m_lateralSpeedMaxF = COP_LAT_SPEED;

		switch (m_state) {
		case STATE_COP_IDLE:
			// An idle cop is pinned at rest until activateCop fires.
			m_speedF = 0;
			m_accelerationF = 0;

			if (activateCop()) {
				stateTransition(STATE_COP_BEGIN_PURSUIT);
			}
			break;
		case STATE_COP_CRUISING:
			// Cruising holds about 409600: it brakes above that speed or when something is near,
			// and accelerates below it when clear. At exactly 409600 with nothing near, the flags
			// are left as they were.
			if (m_speedF > 409600 || getFlags(FLAGS_PROXIMITY)) {
				unsetFlags(FLAGS_ACCELERATING);
				setFlags(FLAGS_BRAKING);
			} else if (m_speedF < 409600
					&& getNotFlags(FLAGS_PROXIMITY)) {
				setFlags(FLAGS_ACCELERATING);
				unsetFlags(FLAGS_BRAKING);
			}

			if (activateCop()) {
				stateTransition(STATE_COP_BEGIN_PURSUIT);
			}

			break;
		// Both pursuit states share this logic. stateTransition never leaves a cop in
		// STATE_COP_BEGIN_PURSUIT, because it immediately moves on to RAM or GETINFRONT.
		case STATE_COP_BEGIN_PURSUIT:
		case STATE_COP_GETINFRONT:
			updateTypeCopForward();

			// The offset grows from 45875 to 98304 as the player's speed rises to 368640. For
			// example, a player at 184320 gives about 72089.
			m_offsetTargetF = MathExt.minMaxFactorF(COP_MIN_FRONT_DIST_F,
					COP_MAX_FRONT_DIST_F, Math.min(
							MathExt.divF(player.getSpeedF(), 368640),
							65536));

			updateToOffset(dt, COP_DEFAULT_MOVE_TIME);

			if (getFlags(FLAGS_PROXIMITY)) {
				final int swerve = updateAvoidance(dt);

				if ((m_swerveSide == COP_SWERVESIDE_LEFT && m_lateralPosTargetF > swerve)
						|| (m_swerveSide == COP_SWERVESIDE_RIGHT && m_lateralPosTargetF < swerve)) {
					m_lateralPosTargetF = swerve;
				}
			}

			// With negative distanceToPlayer the cop caps its overspeed and re-picks pursuit once
			// its decision time runs out. Otherwise it keeps refreshing the 3.5 s decision time
			// and stays within half the walls while the player is off track.
			if (distanceToPlayer() < 0) {
				if (m_speedF > player.getSpeedF() + COP_MAX_OVERSPEED) {
					m_speedF = player.getSpeedF() + COP_MAX_OVERSPEED;
				}

				if (m_aiDecisionTime < 0) {
					stateTransition(STATE_COP_BEGIN_PURSUIT);
				}
			} else {
				m_aiDecisionTime = COP_DELAY_TIME;

				if (player.getFlags(FLAGS_OFFTRACK)) {
					final int left = getLeftWallF() >> 1;
					final int right = getRightWallF() >> 1;
					m_lateralPosTargetF = Math.min(Math.max(
							m_lateralPosTargetF, left), right);
				}
			}
			break;
		case STATE_COP_RAM:
			// Ramming aims at the player's lateral position with a faster lateral cap of 104856.
			// It clamps to half the walls only when the player is off track and distanceToPlayer
			// exceeds the minimum attack distance.
			m_lateralPosTargetF = player.getLateralPosF();

			if (player.getFlags(FLAGS_OFFTRACK) && distanceToPlayer() > COP_MIN_ATTACK_FRONT_DIST_F) {
				final int left = getLeftWallF() >> 1;
				final int right = getRightWallF() >> 1;
				m_lateralPosTargetF = Math.min(Math.max(m_lateralPosTargetF,
						left), right);
			}

			m_lateralSpeedMaxF = 104856;
			setFlags(FLAGS_ATTACKING);

			if (getFlags(FLAGS_PROXIMITY)) {
				final int swerve = updateAvoidance(dt);

				if ((m_swerveSide == COP_SWERVESIDE_LEFT && m_lateralPosTargetF > swerve)
						|| (m_swerveSide == COP_SWERVESIDE_RIGHT && m_lateralPosTargetF < swerve)) {
					// Swerves only when the nearest target is not the player or distanceToPlayer
					// is positive. Otherwise it keeps aiming at the player and stays attacking.
					if (getClosestProxTarget() != m_playerCar
							|| distanceToPlayer() > 0) {
						m_lateralPosTargetF = swerve;
						unsetFlags(FLAGS_ATTACKING);
					} else {
						m_lateralPosTargetF = player.getLateralPosF();
					}
				}
			}

			// Attack offset, blended by player speed like the pursuit offset but over the smaller
			// ATTACK range.
			m_offsetTargetF = MathExt.minMaxFactorF(COP_MIN_ATTACK_FRONT_DIST_F,
					COP_MAX_ATTACK_FRONT_DIST_F, Math.min(MathExt.divF(player
							.getSpeedF(), 368640), 65536));
			updateToOffset(dt, COP_DEFAULT_MOVE_TIME);
			break;
		case STATE_COP_BRAKING:
			// Applies the cop stop force only while m_distanceFromPlayerF is positive.
			if (m_distanceFromPlayerF > 0) {
				m_brakingForceInit = m_copStopForce;
				m_brakingForceInc = m_copStopInc;
				setFlags(FLAGS_BRAKING);
			}

			if (getFlags(FLAGS_PROXIMITY)) {
				final int swerve = updateAvoidance(dt);

				if ((m_swerveSide == COP_SWERVESIDE_LEFT && m_lateralPosTargetF > swerve)
						|| (m_swerveSide == COP_SWERVESIDE_RIGHT && m_lateralPosTargetF < swerve)) {
					m_lateralPosTargetF = swerve;
				}
			}

			// attack once the braking time is up
			m_aiTime -= dt;
			// After COP_ATTACK_DELAY (5000 ms) the cop attacks the player's lane at
			// COP_ATTACK_SPEED. The 4000 ms decision timer normally re-enters pursuit first,
			// unless collisions have paused it.
			if (m_aiTime < 0) {
				setFlags(FLAGS_ATTACKING);
				m_lateralPosTargetF = player.getLateralPosF();
				m_lateralSpeedMaxF = COP_ATTACK_SPEED;
			}

			if (m_aiDecisionTime < 0) {
				stateTransition(STATE_COP_BEGIN_PURSUIT);
			}
			break;
		case STATE_COP_STOP:
			m_lateralPosTargetF = player.getLateralPosF();
			updateTypeCopForward();

			// While blocking, the offset target falls linearly from 98304 to 0 over 2000 ms of
			// state time; it is 49152 at 1000 ms.
			m_offsetTargetF = MathExt.minMaxFactorF(COP_MAX_FRONT_DIST_F, 0, Math.min(MathExt
					.divF(m_stateTime, COP_STOP_TIME), 65536));

			updateToOffset(dt, COP_DEFAULT_MOVE_TIME);

			if (getFlags(FLAGS_PROXIMITY)) {
				final int swerve = updateAvoidance(dt);

				if ((m_swerveSide == COP_SWERVESIDE_LEFT && m_lateralPosTargetF > swerve)
						|| (m_swerveSide == COP_SWERVESIDE_RIGHT && m_lateralPosTargetF < swerve)) {
					// A blocking cop never swerves away from the player.
					if (getClosestProxTarget() != m_playerCar) {
						m_lateralPosTargetF = swerve;
					}
				}
			}

			// stopping timer
			if (m_aiTime < 0 && m_playerCar.getFlags(FLAGS_OFFTRACK)
					&& distanceToPlayer() < 0) {
				// The stop timer restarts while it has expired, the player is off track and
				// distanceToPlayer is negative. Otherwise it counts down, and the block ends on
				// expiry or positive distance, which is reported to the scene.
				m_aiTime = COP_STOP_TIME;
			} else {
				m_aiTime -= dt;

				if (m_aiTime < 0 || distanceToPlayer() > 0) {
					stateTransition(STATE_COP_BEGIN_PURSUIT);
					m_scene.stoppedBlocking();
				}
			}
			break;
		case STATE_DYING:
			// A dying cop targets zero speed and becomes dead once its animation has ended and it
			// is beyond COP_MAX_DISTBEHIND.
			m_targetSpeedF = 0;

			if (getNotFlags(FLAGS_ANIMATING)
					&& m_distanceFromPlayerF < COP_MAX_DISTBEHIND) {
				stateTransition(STATE_DEAD);
			}

			break;
		case STATE_DEAD:
			// A dead cop is removed after COP_DEAD_TIME ms in that state.
			if (m_stateTime >= COP_DEAD_TIME) {
				DEBUG_COP("removing");
				destroy();
			}
			break;
		default:
			DEBUG_COP("Unknown state");
			// Unknown states return before the light timer runs.
			return;
		}

		// red blue timer
		if (m_state != STATE_COP_IDLE && m_state != STATE_COP_CRUISING) {
			// The light timer counts down in ms and wraps to DOTCOLOR_COP_CYCLE, giving a 300 ms
			// cycle in every state other than idle and cruising.
			m_dotcolorCopTime -= dt;
			if (m_dotcolorCopTime < 0) {
				m_dotcolorCopTime = DOTCOLOR_COP_CYCLE;
			}
		}
	}

	private final void updateToOffset(int dt, int linearStep) {
		// Sets m_targetSpeedF so the cop closes the gap dist + m_offsetTargetF over linearStep
		// (2.0 F seconds from the callers). It also rederives braking and may move the lateral
		// target.
		final TrackObject player = m_playerCar;

		final int dist = distanceToPlayer();
		final int speed = player.getSpeedF();
		final int deltaSpeed = speed - m_speedF;
		final int deltaDistance = dist + m_offsetTargetF;
		// Gap over closing speed when the player is faster; otherwise Integer.MAX_VALUE stands for
		// never.
		final int timeTo = deltaSpeed > 0 ? MathExt.divF(deltaDistance,
				deltaSpeed) : Integer.MAX_VALUE;

		final int currentDistanceY = deltaDistance;
		int targetSpeedY = 0;
		int targetStartPos = m_lateralPosTargetF;

		// Braking is worked out again on every call.
		unsetFlags(FLAGS_BRAKING);

		// when the player brakes while we are behind, brake as well
		if (player.getFlags(FLAGS_BRAKING) && dist < 0) {
			targetSpeedY = 0;
			setFlags(FLAGS_BRAKING);
			DEBUG_COP("Braking because player is");
		} else {
			// work out speed to take up space to achieve correct offset
			if (Math.abs(currentDistanceY) < 13107) {
				// Within 13107 (0.2) of the offset, the cop matches the player's speed.
				targetSpeedY = speed;
			} else if (currentDistanceY > 0) {
				if (timeTo > linearStep) {
					// Positive gap: the player's speed plus gap over linearStep. For example, a
					// gap of 65536 over 131072 adds 32768.
					targetSpeedY = speed + MathExt.divF(currentDistanceY, linearStep);
				} else {
					targetSpeedY = speed + MathExt.divF(currentDistanceY, linearStep);
				}

			} else {
				// Negative gap lowers the target below the player's speed in the same way, and the
				// cop brakes when timeTo exceeds 1.5.
				targetSpeedY = MathExt.divF(currentDistanceY, linearStep) + speed;

				if (timeTo > 98304) {
					setFlags(FLAGS_BRAKING);
					DEBUG_COP("Braking because target is far behind");
				}
			}

			// Outside the braking state, a player closing by more than 81920 within
			// COP_TRAP_FOCUS_RANGE_F with negative dist makes the cop pick ±72089 on its own side
			// when the player is on the positive side, or else hold its current position.
			if (m_state != STATE_COP_BRAKING) {
				// closing in fast from behind: move out to the side
				if (dist < 0 && -dist < COP_TRAP_FOCUS_RANGE_F
						&& deltaSpeed > 81920) {
					final int playerSide = player.getLateralPosF();
					if (playerSide > 0) {
						if (m_lateralPosF > 0) {
							targetStartPos = 72089;
						} else {
							targetStartPos = -72089;
						}
					} else {
						targetStartPos = m_lateralPosF;
					}
				}

				// player boosting: don't chase as hard
				if (player.isBoosting()) {
					// The chase target drops by 122880 while the player boosts.
					targetSpeedY -= 122880;
				}
			}
		}

		// The target is clamped between 0 and the top gear's max, and the lateral target is always
		// written back.
		m_targetSpeedF = Math.max(Math.min(targetSpeedY,
				getGearMaxSpeed(m_numGears - 1)), 0);
		m_lateralPosTargetF = targetStartPos;

	}

	public final int worldDistTo(TrackObject obj) {
		// Same relative-distance query as getSplineDistanceTo.
		return m_spline.getTrackingRelativeDistance(m_splineTrackingID, obj.m_splineTrackingID);
	}

	private final TrackObject getClosestProxTarget() {
		// with both targets set, return the closer one
		if (m_proxRacer != null && m_proxCivilian != null) {
			// Compares the two signed relative distances. The smaller wins and ties go to the
			// racer; the result is null when neither is set.
			if (worldDistTo(m_proxRacer) > worldDistTo(m_proxCivilian)) {
				return m_proxCivilian;
			} else {
				return m_proxRacer;
			}
		}

		if (m_proxRacer != null) {
			return m_proxRacer;
		}

		return m_proxCivilian;
	}

	private final void DEBUG_AVOIDANCE(String info) {
	}

	private final int updateAvoidance(int dt) {
		// Needs at least one proximity target, because it dereferences the closest one. The result
		// is a lateral position clearing that target, which callers use to clamp their own target.
		// It may also set braking or lower m_targetSpeedF.
		TrackObject target = getClosestProxTarget();
		// otherTarget is whichever proximity object was not chosen and may be null.
		TrackObject otherTarget = (target == m_proxRacer) ? m_proxCivilian
				: m_proxRacer;

		// have we just changed proximity vehicle?
		if (target != m_lastProxTarget) {
			// cancel avoidance
			m_swerveSide = COP_SWERVESIDE_NONE;
		}

		// Remembered so that a new closest target next frame resets the side choice.
		m_lastProxTarget = target;

		final int dist = getSplineDistanceTo(target);
		final int latDist = latDistanceToOther(target);
		final int latAbsDist = Math.abs(latDist);
		final int targetLatDist = (otherTarget != null) ? latDistanceToOther(otherTarget)
				: 0;

		final int relSpeed = target.getSpeedF() - getSpeedF();
		final int avgWidth = (m_appearanceWidthF + target.getWidth()) >> 1;
		int swerveSide = m_swerveSide;
		int swerveLatPos = m_lateralPosTargetF;

		// no swerve needed for a car ahead going our way, not slower, and far
		boolean changedSide = false;
		boolean tooFar = target.getDirection() == DIRECTION_FORWARD
				&& relSpeed >= 0 && dist > 196608;

		if (swerveSide == COP_SWERVESIDE_NONE && !tooFar) {
			// A side is chosen only when none is held and the target is not too far. Within 19660
			// laterally it is a coin flip; otherwise the car swerves on the side it already
			// occupies.
			if (latAbsDist < 19660) {
				// we are too close, pick randomly
				if (AppEngine.getCanvas().randPercent() < 50) {
					swerveSide = COP_SWERVESIDE_LEFT;
					DEBUG_AVOIDANCE("Random pick left");
				} else {
					swerveSide = COP_SWERVESIDE_RIGHT;
					DEBUG_AVOIDANCE("Random pick right");
				}
			} else {
				// pick based on current lateral pos
				if (latDist < 0) {
					swerveSide = COP_SWERVESIDE_RIGHT;
					DEBUG_AVOIDANCE("Already on right. pick");
				} else {
					swerveSide = COP_SWERVESIDE_LEFT;
					DEBUG_AVOIDANCE("Already on left. pick");
				}
			}

			// swerve away from the other nearby car too
			if (otherTarget != null) {
				// If the second nearby car lies on the chosen side, switch sides and mark the
				// change, so that an impossible swerve brakes rather than swapping back.
				if ((targetLatDist < 0 && swerveSide == COP_SWERVESIDE_LEFT)
						|| (targetLatDist > 0 && swerveSide == COP_SWERVESIDE_RIGHT)) {
					swerveSide = swapSwerveSides(swerveSide);
					changedSide = true;
				}
			}
		}

		// calculate where we would need to go to avoid this vehicle
		swerveLatPos = getLatPosForSwerve(target, swerveSide);
		// Swerve positions beyond ±52428 (0.8) count as leaving the road.
		if (swerveLatPos < -52428 || swerveLatPos > 52428) {
			// not possible to swerve
			if (changedSide) {
				// After a side change the car follows at the target's speed and brakes.
				m_targetSpeedF = target.getSpeedF();
				setFlags(FLAGS_BRAKING);
			} else {
				// try to swap sides
				if (dist > 131072) {
					// Beyond 131072 the car may swap to the other side if that side stays on the
					// road. Closer targets are followed at 0.7 of their speed.
					int swerveSide2 = swapSwerveSides(swerveSide);
					int swerveLatPos2 = getLatPosForSwerve(target, swerveSide2);

					if (swerveLatPos2 <= -52428
							|| swerveLatPos2 >= 52428) {
						DEBUG_AVOIDANCE("Tried to swap to offtrack");
					} else {
						DEBUG_AVOIDANCE("Safe to swap");
						swerveSide = swerveSide2;
					}
				} else {
					// just ride behind
					m_targetSpeedF = MathExt.mulF(target.getSpeedF(), 45875);

				}
			}
		}

		// brake if we are closing fast on the target
		final int mySpeed = getSpeedF();
		// Above 204800 and overlapping within the average width, the closing speed is computed,
		// with opposite directions adding. The car brakes when impact is under 0.5 s away; dist
		// 32768 at 131072 closing gives 0.25 s.
		if (mySpeed > 204800
				&& Math.abs(latDist) < avgWidth) {
			final int deltaSpeed = mySpeed - (isOppositeDirection(this, target) ? -target.getSpeedF()
					: target.getSpeedF());

			if (deltaSpeed > 0) {
				// time until we hit them
				final int eta = MathExt.divF(dist, deltaSpeed);

				if (eta < 32768) {
					DEBUG_AVOIDANCE("Panic!! Braking...");
					setFlags(FLAGS_BRAKING);
				}
			}
		}

		// recalculate this and set
		swerveLatPos = getLatPosForSwerve(target, swerveSide);

		// set state
		m_swerveSide = swerveSide;

		// Recomputed for the final side, which is also stored for the next frame.
		return swerveLatPos;
	}

	private final int swapSwerveSides(int swerveSide) {
		// NONE maps to RIGHT.
		return swerveSide == COP_SWERVESIDE_RIGHT ? COP_SWERVESIDE_LEFT
				: COP_SWERVESIDE_RIGHT;
	}

	private final int getLatPosForSwerve(TrackObject target, int swerveSide) {
		// LEFT sits one full target width plus COP_SWERVE_DIST_F below the target's lateral
		// position and RIGHT the same distance above. For example, a target at 0 with width 32768
		// gives ±58982. NONE keeps our own position.
		int otherLatPos = target.getLateralPosF();
		int width = target.getWidth();

		int swerveLatPos = 0;

		switch (swerveSide) {
		case COP_SWERVESIDE_LEFT:
			swerveLatPos = otherLatPos - width - COP_SWERVE_DIST_F;
			break;
		case COP_SWERVESIDE_RIGHT:
			swerveLatPos = otherLatPos + width + COP_SWERVE_DIST_F;
			break;
		default:
			swerveLatPos = m_lateralPosF;
			break;
		}

		return swerveLatPos;
	}

	private final void updateTypeCopForward() {
		// get our current distance to player
		final int latDistToPlayer = latDistanceToOther(m_playerCar);
		// For each other pursuer with negative distanceToPlayer within 32768 laterally, the loop
		// adds 32768 minus the gap, signed away from that pursuer.
		int basePosF = 0;

		// add up repeller amounts from other pursuers behind the player
		final TrackObject[] pursuit = m_scene.getPursuers();
		for (int i = 0; i < pursuit.length; ++i) {
			TrackObject other = pursuit[i];
			if (other != null && other != this && other.distanceToPlayer() < 0) {
				final int latDistToOther = latDistanceToOther(other);
				final int latDistABS = Math.abs(latDistToOther);

				if (latDistABS < 32768) {
					// the closer the cars the more the reaction
					int scaleF = 32768 - latDistABS;
					if (scaleF < 0) {
						scaleF = 0;
					}

					if (latDistToOther < 0) {
						basePosF += scaleF;
					} else {
						basePosF -= scaleF;
					}
				}
			}
		}

		// the weighted repel offset is not applied to the target
		basePosF = MathExt.mulF(basePosF, 262144);

		// Our position plus the lateral distance to the player equals the player's lateral
		// position.
		m_lateralPosTargetF = m_lateralPosF + latDistToPlayer;
	}

	// ****************************************************************************************************
	//
	// Pursuit Functions
	//
	// ****************************************************************************************************
	public void startPursuit() {
		// Registration, the direction reset and the lights happen once per pursuit, and an idle
		// cop also drops to first gear.
		if (getNotFlags(FLAGS_INPURSUIT)) {
			if (m_state == STATE_COP_IDLE) {
				setCurrentGear(0);
			}

			// register with scene
			m_scene.startPursuit(this);

			setDirection(DIRECTION_FORWARD);

			// switch on the lights
			initCopLights();
		}

		// The flag is set on every call, so repeated calls are harmless.
		setFlags(FLAGS_INPURSUIT);
	}

	public void stopPursuit() {
		// stopping pursuit, deregister
		if (getFlags(FLAGS_INPURSUIT)) {
			// Deregisters only if registered, then always returns the cop to cruising.
			m_scene.stopPursuit(this);
		}

		unsetFlags(FLAGS_INPURSUIT);
		stateTransition(STATE_COP_CRUISING);
	}

	// ****************************************************************************************************
	//
	// Civilian functions
	//
	// ****************************************************************************************************
	private void updateTypeCivilian(int dt) {
		// A dying civilian just brakes; no other logic runs.
		if (m_state == STATE_DYING) {
			setFlags(FLAGS_BRAKING);
			return;
		}

		// Type 6 cruises at 409600 and type 7 at 20480; both use 409600 while the player is below
		// 163840.
		m_targetSpeedF = (m_objectType == 6) ? CIV_MAX_SPEED_RIGHT_F : CIV_MAX_SPEED_LEFT_F;

		if (m_playerCar.getSpeedF() < 163840) {
			m_targetSpeedF = CIV_MAX_SPEED_RIGHT_F;
		}

		unsetFlags(FLAGS_BRAKING);

		// handle flagged spline nodes
		final int nodeFlags = getSplineNodeFlags();
		// At nodes with flag value 2 the civilian brakes and skips the lane logic. Type 6 uses its
		// default force; type 7 starts at 3.0 and grows by 2.0 when fast, and starts at 0 and
		// grows by 131 per second when slow.
		if ((nodeFlags & 2) != 0) {
			if (m_objectType == 6) {
				m_brakingForceInit = CIV_DEFAULT_BRAKING_INIT_F;
				m_brakingForceInc = CIV_DEFAULT_BRAKING_INC_F;
			} else if (m_targetSpeedF == CIV_MAX_SPEED_RIGHT_F) {
				m_brakingForceInit = CIV_REV_FAST_INT_BRAKE_INIT;
				m_brakingForceInc = CIV_REV_FAST_INT_BRAKE_INC;
			} else {
				m_brakingForceInit = CIV_REV_INT_BRAKE_INIT;
				m_brakingForceInc = CIV_REV_INT_BRAKE_INC;
			}

			setFlags(FLAGS_BRAKING);
			return;
		} else {
			// normal braking values
			m_brakingForceInit = CIV_INT_BRAKE_INIT;
			m_brakingForceInc = CIV_INT_BRAKE_INC;
		}

		// update lateral pos
		m_aiTime -= dt;
		// Only type 6 reacts to proximity. racer is the closer of the two proximity objects, so it
		// can be another civilian.
		if (m_objectType == 6 && getFlags(FLAGS_PROXIMITY)) {
			TrackObject racer = getClosestProxTarget();

			// attempt to overtake the player car if they are slower
			if (racer.getObjectType() == 0
					&& (racer.getSpeedF() < m_speedF || racer.getSpeedF() == 0)) {
				// Passing a slower or stopped player: the civilian moves to lane 19661 if the gap
				// below the player's rotated footprint exceeds its width, else to 72089 if the gap
				// above does, else it brakes.
				final int lat = racer.getLateralPosF();
				final int latLeftEdge = lat
						- (racer.getRotatedWidth() >> 1);
				final int latRightEdge = lat
						+ (racer.getRotatedWidth() >> 1);

				if (m_objectType == 6
						&& racer.getDirection() == DIRECTION_FORWARD) {
					final int leftLane = 19661;
					final int rightLane = 72089;

					if (latLeftEdge - leftLane > getWidth()) {
						m_lateralPosTargetF = leftLane;
						m_overtaking = racer;
						m_lateralSpeedMaxF = CIV_SWERVE_SPEED;
					} else if (rightLane - latRightEdge > getWidth()) {
						m_lateralPosTargetF = rightLane;
						m_overtaking = racer;
						m_lateralSpeedMaxF = CIV_SWERVE_SPEED;
					} else {
						setFlags(FLAGS_BRAKING);
					}
				}
			} else {
				// Any other nearby object on the positive side makes it brake.
				if (racer.getLateralPosF() > 0) {
					setFlags(FLAGS_BRAKING);
				}
			}

			if (getFlags(FLAGS_BRAKING)) {
				// The brake grows much faster (64.0 per second) when the target is below a quarter
				// of our speed.
				if (racer.getSpeedF() < (m_speedF >> 2)) {
					m_brakingForceInc = 4194304;
				} else {
					m_brakingForceInc = CIV_INT_BRAKE_INC;
				}
			}
		}

		// Random lane change every CIV_POS_CHANGE_DELAY unless overtaking: type 6 picks 19661 to
		// 72089 and type 7 picks -72089 to -19661.
		if (m_aiTime <= 0 && m_overtaking == null) {
			// time to change positions
			int position = 72089;
			final int offset = AppEngine.getCanvas().rand(0, 52428);

			if (m_objectType == 6) {
				position = 72089 - offset;
			} else if (m_objectType == 7) {
				position = -72089 + offset;
			}

			m_lateralPosTargetF = position;
			m_aiTime = CIV_POS_CHANGE_DELAY;
		}

		// stop overtaking once passed or they speed up
		if (m_overtaking != null) {
			// The overtake ends once the passed car falls behind or speeds up, and the normal
			// lateral cap is restored.
			if (getSplineDistanceTo(m_overtaking) < 0
					|| m_overtaking.getSpeedF() > m_speedF) {
				m_overtaking = null;
				m_lateralSpeedMaxF = CIV_LAT_SPEED;
			}
		}
	}

	// ****************************************************************************************************
	//
	// Proximity functions
	//
	// ****************************************************************************************************
	public void setRacerProximity(TrackObject racer) {
		// Called by the scene between updates. The end of update clears it through
		// clearAllProximity.
		setFlags(FLAGS_PROXIMITY);
		m_proxRacer = racer;
	}

	public void setCivilainProximity(TrackObject civ) {
		setFlags(FLAGS_PROXIMITY);
		m_proxCivilian = civ;
	}

	private void clearAllProximity() {
		// Runs at the end of every update.
		unsetFlags(FLAGS_PROXIMITY);
		m_proxRacer = null;
		m_proxCivilian = null;
	}

	public final TrackObject getRacerProximity() {
		return m_proxRacer;
	}

	public final TrackObject getCivilianProximity() {
		return m_proxCivilian;
	}

	private void updateAILateralPosition(int dt) {
		// Proportional controller: lateral speed is the cap times min(1, gap x 187250 / 65536), so
		// gaps of about 0.35 or more move at the full cap. For example, a gap of 16384 gives
		// 46812, about 0.71 of the cap.
		dt <<= 6;
		int latDist = Math.abs(m_lateralPosTargetF - m_lateralPosF);

		if (getSpeedF() < SLOWEST_SPEED_LATCHANGE) {
			// Below SLOWEST_SPEED_LATCHANGE nothing changes, including the off-track flags.
			return;
		}

		if (m_lateralPosF < m_lateralPosTargetF) {
			// A lateral speed still pointing the wrong way is zeroed first, so a reversal spends
			// one frame at rest.
			if (m_lateralPosSpeedF < 0) {
				m_lateralPosSpeedF = 0;
			} else {
				int speedRatio = MathExt.mulF(latDist, 187250);
				if (speedRatio > 65536) {
					speedRatio = 65536;
				}

				m_lateralPosSpeedF = MathExt.mulF(m_lateralSpeedMaxF,
						speedRatio);

				// While crashing, the lateral speed is trimmed by LAT_FORCE_KILL_CRASH_F times the
				// frame time.
				if (getFlags(FLAGS_CRASHING)) {
					m_lateralPosSpeedF -= MathExt.mulF(
							LAT_FORCE_KILL_CRASH_F, dt);
				}
			}

			// Position moves only when not colliding and never overshoots the target.
			if (getNotFlags(FLAGS_COLLIDING)) {
				m_lateralPosF += MathExt.mulF(m_lateralPosSpeedF, dt);

				if (m_lateralPosF > m_lateralPosTargetF) {
					m_lateralPosF = m_lateralPosTargetF;
				}
			}
		} else if (m_lateralPosF > m_lateralPosTargetF) {
			if (m_lateralPosSpeedF > 0) {
				m_lateralPosSpeedF = 0;
			} else {
				int speedRatio = MathExt.mulF(latDist, 187250);
				if (speedRatio > 65536) {
					speedRatio = 65536;
				}

				m_lateralPosSpeedF = -MathExt.mulF(m_lateralSpeedMaxF,
						speedRatio);

				if (getFlags(FLAGS_CRASHING)) {
					m_lateralPosSpeedF += MathExt.mulF(
							LAT_FORCE_KILL_CRASH_F, dt);
				}
			}

			if (getNotFlags(FLAGS_COLLIDING)) {
				m_lateralPosF += MathExt.mulF(m_lateralPosSpeedF, dt);

				if (m_lateralPosF < m_lateralPosTargetF) {
					m_lateralPosF = m_lateralPosTargetF;
				}
			}
		}

		// update on / off track
		if (m_lateralPosF >= -72089
				&& m_lateralPosF <= 72089) {
			// Track flags from the final position: within ±72089 on track, up to ±91749 off track,
			// beyond that far off track. Each branch sets only its own flag, so both can stay set
			// until the car is back on track.
			unsetFlags(FLAGS_OFFTRACK | FLAGS_FAR_OFFTRACK);
		} else if (m_lateralPosF >= -91749
				&& m_lateralPosF <= 91749) {
			setFlags(FLAGS_OFFTRACK);
		} else {
			setFlags(FLAGS_FAR_OFFTRACK);
		}
	}

	public final int getCornerSpeedF() {
		// Along-track speed adjusted in corners by speed x CORNER_SPEED_FACTORS[|rating|] x
		// 0.714|lat|. For example, speed 409600, rating 2 and lat 65536 give an adjustment of
		// about 35106.
		final int speedF = getSpeedF();
		final int curve = getSplineCurvature();
		int redSpeedF = speedF;

		if (curve != 0) {
			final int lat = m_lateralPosF;
			final int latAdj = MathExt.mulF(Math.abs(lat), 46812); // 46812 = ~0.714F
			redSpeedF = MathExt.mulF(speedF, MathExt.mulF(
					CORNER_SPEED_FACTORS[Math.abs(curve)], latAdj));

			// Added when the lateral sign matches the curvature sign, subtracted otherwise; on a
			// straight the speed is unchanged.
			if ((curve > 0 && lat > 0) || (curve < 0 && lat < 0)) {
				// good side, speed up
				redSpeedF = (speedF + redSpeedF);
			} else {
				// bad side, slow down
				redSpeedF = (speedF - redSpeedF);
			}
		}

		return redSpeedF;
	}

	// ****************************************************************************************************
	//
	// Boost functions
	//
	// ****************************************************************************************************
	private void turnBoostOn() {
		// no boosting while crashing
		if (!getFlags(FLAGS_CRASHING)) {
			setFlags(FLAGS_BOOSTING);
		}
	}

	private void turnBoostOff() {
		// Refills the full 3.0 for the next player boost and, for the player, notifies the scene.
		m_boostTime = 196608;

		unsetFlags(FLAGS_BOOSTING);

		if (isPlayerCar()) {
			m_scene.playerStoppedBoost();
		}
	}

	// ****************************************************************************************************
	//
	// Gear functions
	//
	// ****************************************************************************************************
	public int getGearMaxSpeed(int gear) {
		// No bounds check: gear must be below the array length.
		return m_gearMaxSpeeds[gear];
	}

	public int getTopGearMaxSpeed() {
		// Top gear is m_numGears - 1, which setPuncturedTyres can lower.
		return m_gearMaxSpeeds[m_numGears - 1];
	}

	public void setNumGears(byte gears) {
		// Sets the count only; the arrays must already hold this many gears.
		m_numGears = gears;
	}

	public int getNumGears() {
		return m_numGears;
	}

	public void setGearAccelData(int[] data) {
		m_gearAccels = data;
		// Loads the current gear's acceleration at once, so the gear must exist in the new array.
		m_accelerationF = m_gearAccels[m_currentGear];
	}

	public void setGearMinSpeedData(int[] data) {
		m_gearMinSpeeds = data;
		m_curGearMinSpeedF = m_gearMinSpeeds[m_currentGear];
	}

	public void setGearMaxSpeedData(int[] data) {
		m_gearMaxSpeeds = data;
		m_curGearMaxSpeedF = m_gearMaxSpeeds[m_currentGear];
		// Also recomputes the speed-factor multiplier from the new top gear; a top of 786432 gives
		// 5461.
		m_maxSpeedRangeMultiplierF = MathExt.divF(65536, getTopGearMaxSpeed());
	}

	public void incrementGear() {
		if (m_currentGear < m_numGears - 1) {
			setCurrentGear(m_currentGear + 1);
		}
	}

	public void decrementGear() {
		if (m_currentGear > 0) {
			setCurrentGear(m_currentGear - 1);
		}
	}

	public void setGearForSpeed(int speedF) {
		int newGear = 0;
		// Lowest gear whose max reaches speedF, otherwise the top gear. For example, max speeds
		// {200000, 400000, 600000} with 450000 give gear 2.
		while (newGear < m_numGears - 1 && m_gearMaxSpeeds[newGear] < speedF) {
			newGear++;
		}
		setCurrentGear(newGear);
	}

	private void setCurrentGear(int gear) {
		// All three arrays are read, so each needs an entry for this gear.
		m_curGearMinSpeedF = m_gearMinSpeeds[gear];
		m_curGearMaxSpeedF = m_gearMaxSpeeds[gear];
		m_accelerationF = m_gearAccels[gear];
		m_currentGear = gear;
	}

	// ****************************************************************************************************
	//
	// Misc state transition code
	//
	// ****************************************************************************************************
	private final void DEBUG_TRANSITION(String info) {
	}

	public final void stateTransition(short state) {
		// State time resets even when the same state is entered again.
		m_stateTime = 0;

		// existing state cleanup
		switch (m_state) {
		// Leaving the braking state restores the cop's normal brake values.
		case STATE_COP_BRAKING: {
			// reset braking values
			m_brakingForceInit = COP_DEFAULT_BRAKING_F;
			m_brakingForceInc = DEFAULT_BRAKING_INC_F;
			break;
		}
		}

		// new state prep
		switch (state) {
		case STATE_COP_IDLE:
			m_dotcolorCopTime = 0;
			break;
		case STATE_COP_CRUISING:
			// Cruising targets 409600 in lane 45875.
			m_targetSpeedF = 409600;
			m_lateralPosTargetF = 45875;
			m_dotcolorCopTime = 0;
			break;
		case STATE_COP_BEGIN_PURSUIT: {
			// start chase
			startPursuit();

			// pick ramming or getting in front depending on difficulty
			AppEngine canvas = AppEngine.getCanvas();
			// Higher event difficulty raises the ramming chance from 40% to 90%.
			int diff = canvas.getCurrentEventDiffMax();
			int opt = MathExt.minMaxFactorF(COP_MIN_ATTACK_WILLINGNESS_F,
					COP_MAX_ATTACK_WILLINGNESS_F, diff);
			int rand = canvas.rand(0, 65536);
			// The nested transition sets the final state, and the return below skips the
			// assignment that ends this method.
			if (rand < opt) {
				stateTransition(STATE_COP_RAM);
			} else {
				stateTransition(STATE_COP_GETINFRONT);
			}

			// the nested transition has set the state
			return;
		}
		case STATE_COP_GETINFRONT: {
			// Get-in-front re-picks after 7 s of decision time, ramming after 3.5 s.
			m_aiDecisionTime = 7000;
			break;
		}
		case STATE_COP_RAM: {
			m_aiDecisionTime = COP_DELAY_TIME;
			break;
		}
		case STATE_COP_BRAKING: {
			// Braking attacks after 5 s and re-picks pursuit after 4 s of decision time.
			m_aiTime = COP_ATTACK_DELAY;
			m_aiDecisionTime = 4000;
			break;
		}
		case STATE_DEAD: {
			// ensure cant move
			m_speedF = 0;
			// Clears every flag, so updateMotion stops moving the object and isVisible turns
			// false.
			m_flags = 0;

			m_lateralPosTargetF = m_lateralPosF;
			break;
		}
		}

		// Assigned last so the cleanup switch above sees the old state.
		m_state = state;
	}

	private final void copDied() {
		// Runs once, guarded by FLAGS_DIED. It deregisters the cop from the pursuit and tells the
		// scene.
		if (getFlags(FLAGS_DIED)) {
			return;
		}

		// if in pursuit then unregister car
		if (getFlags(FLAGS_INPURSUIT)) {
			m_scene.stopPursuit(this);
		}

		unsetFlags(FLAGS_INPURSUIT);

		setFlags(FLAGS_DIED);
		m_scene.signalCopDied(this);
	}

	private final void criminalDied() {
		// Runs once, guarded by FLAGS_DIED, then tells the scene.
		if (getFlags(FLAGS_DIED)) {
			return;
		}

		setFlags(FLAGS_DIED);
		m_scene.signalCriminalDied(this);
	}

	// ****************************************************************************************************
	//
	// Collision and recenter functions
	//
	// ****************************************************************************************************
	public void setLeftWall(int latF) {
		m_latEdgeLF = latF;
	}

	public void setRightWall(int latF) {
		m_latEdgeRF = latF;
	}

	public void resetWalls() {
		m_latEdgeLF = -91749;
		m_latEdgeRF = 91749;
	}

	private final void DEBUG_COLLISION(String info) {
	}

	public final boolean isAnimatingRearSpinOutOrSlide() {
		return getFlags(FLAGS_ANIMATING)
				&& (m_collisionAnim == BUMPANIM_SPINOUT_LEFT
						|| m_collisionAnim == BUMPANIM_SPINOUT_RIGHT || m_collisionAnim == BUMPANIM_SLIDE);
	}

	public final int getCollisionYawF() {
		// Ragdoll objects add their accumulated ragdoll yaw to the collision yaw.
		if (getFlags(FLAGS_RAGDOLL)) {
			return m_collisionYawF + m_ragdollYawF;
		}

		return m_collisionYawF;
	}

	public final int getRagdollYawF() {
		return m_ragdollYawF;
	}

	public final void setRagdollYawF(int yaw) {
		m_ragdollYawF = yaw;
	}

	public final int getCollisionPitchF() {
		return m_collisionPitchF;
	}

	public final int getCollisionRollF() {
		return m_collisionRollF;
	}

	public final int getCollisionYTransF() {
		return m_collisionYTransF;
	}

	public void playBumpAnim(int bumpAnim, int side) {
		int startBraking = 0;
		int stopTime = -1;

		// Collision braking resets for every new bump; only the cases below set it.
		m_collisionBrakeForce = 0;

		// check that we are not playing an anim of higher precedence
		if (m_collisionAnim > 0 && m_collisionAnim > bumpAnim) {
			DEBUG_COLLISION("trying to play lower precedence anim over higher");
		}

		// Replaying the animation already running is ignored, except grind and bump, which
		// restart.
		if (m_collisionAnim == bumpAnim) {
			switch (bumpAnim) {
			case BUMPANIM_GRIND:
			case BUMPANIM_BUMP:
				// allow restart
				break;
			default:
				DEBUG_COLLISION("Non restartable anim");
				return;
			}
		}

		// count damage on cops and criminals near the player
		boolean isOffender = getFlags(FLAGS_COP) || getFlags(FLAGS_CRIMINAL);

		// Damage counts only on a cop or criminal outside the bash cooldown and within
		// COP_MAX_DAMAGE_RANGE, only for the listed lighter hits, and only while not attacking.
		// Each counted hit restarts the health flash.
		if (isOffender && (m_bashCooldown <= 0)
				&& (distanceToPlayer() < COP_MAX_DAMAGE_RANGE)) {
			switch (bumpAnim) {
			case BUMPANIM_GRIND:
			case BUMPANIM_BUMP:
			case BUMPANIM_SLIDE:
			case BUMPANIM_SPINOUT_LEFT:
			case BUMPANIM_SPINOUT_RIGHT:
			case BUMPANIM_FRONT:
				if (getNotFlags(FLAGS_ATTACKING)) {
					m_bumpCount++;

					// reset the damage indicator
					m_healthFlashTime = HEALTH_FLASH_CYCLE;
					m_healthFlashCount = 0;
				}
			}

			// out of health: flip the car
			if (m_bumpCount >= m_maxBumps
					&& (m_state != STATE_DYING || m_state == STATE_DEAD)) {
				// At the bump limit a random flip replaces the requested animation and the object
				// starts dying.
				bumpAnim = m_scene.m_engine.randPercent() < 50 ? BUMPANIM_FLIP_01
						: BUMPANIM_FLIP_02;
				stateTransition(STATE_DYING);
			}
		}

		switch (bumpAnim) {
		case BUMPANIM_BUMP: {
			m_collisionBrakeForce = BUMPANIM_BUMP_BRAKE;
			break;
		}
		case BUMPANIM_SLIDE: {
			m_collisionBrakeForce = BUMPANIM_SLIDE_BRAKE;
			break;
		}
		case BUMPANIM_SPINOUT_LEFT:
		case BUMPANIM_SPINOUT_RIGHT: {
			// A spin-out brakes from the start time, aims to stop by 1.5 F seconds, and first
			// multiplies speed by about 1.3.
			m_collisionBrakeForce = BUMPANIM_SPINOUT_BRAKE;
			startBraking = BUMPANIM_SPIN_STARTBRAKE;
			stopTime = BUMPANIM_SPINOUT_STOPTIME;
			m_speedF = MathExt.mulF(m_speedF, BUMPANIM_SPINOUT_BOOST);
			break;
		}
		case BUMPANIM_FLIP_01:
		case BUMPANIM_FLIP_02: {
			// A flip ends any boost, reports the death once and flashes for twice the visibility
			// time. Non-player cars also start dying and brake to zero.
			setBoosting(false);
			startBraking = BUMPANIM_FLIP_STARTBRAKE;
			stopTime = BUMPANIM_FLIP_STOPTIME;

			if (getFlags(FLAGS_COP)) {
				copDied();
			} else if (getFlags(FLAGS_CRIMINAL)) {
				criminalDied();
			}

			if (!isPlayerCar()) {
				startDying();
			}

			m_visibilityCounter = VISIBILITY_FLASH_TIME << 1;
			m_collisionBrakeForce = BUMPANIM_SPINOUT_BRAKE;

			if (!isPlayerCar()) {
				m_targetSpeedF = 0;
				setFlags(FLAGS_BRAKING);
			}

			break;
		}
		case BUMPANIM_FATAL_SPINOUT_LEFT:
		case BUMPANIM_FATAL_SPINOUT_RIGHT: {
			setBoosting(false);
			// A fatal spin-out plays FLIP_01's frames with spin braking and a 0.75 F-second stop
			// time.
			bumpAnim = BUMPANIM_FLIP_01;

			m_collisionBrakeForce = BUMPANIM_SPINOUT_BRAKE;
			m_visibilityCounter = VISIBILITY_FLASH_TIME << 1;
			startBraking = BUMPANIM_SPIN_STARTBRAKE;
			stopTime = BUMPANIM_FATAL_SPINOUT_STOPTIME;

			m_speedF = MathExt.mulF(m_speedF, BUMPANIM_SPINOUT_BOOST);

			if (getFlags(FLAGS_COP)) {
				copDied();
			} else if (getFlags(FLAGS_CRIMINAL)) {
				criminalDied();
			}

			if (!isPlayerCar()) {
				startDying();
			}
			break;
		}
		}
		startCannedCollision(bumpAnim, side, startBraking, stopTime);

		// Every bump restarts the 1000 ms damage cooldown, whether or not it counted.
		m_bashCooldown = BASH_COOLDOWN;
	}

	public final void startCannedCollision(int bumpAnim, int side,
			int startBraking, int stopTime) {
		// Cancels recentering and the finish-now flag, then plays the CANIMS row from time 0.
		unsetFlags(FLAGS_ANIMRIGANIM | FLAGS_RECENTERING);

		setFlags(FLAGS_ANIMATING);
		m_collisionTimeF = 0;
		m_collisionAnim = bumpAnim;
		m_collisionSide = side;
		m_collisionStartBraking = startBraking;
		m_collisionStopTime = stopTime;

		// A row of only one value is marked FLAGS_ANIMRIGANIM, which updateCannedCollision treats
		// as already finished.
		if (CANIMS[bumpAnim].length == 1) {
			setFlags(FLAGS_ANIMRIGANIM);
		}
	}

	private final void updateCannedCollision(int dt) {
		// Finished at once: stop, start recentering, flash the player after a spin-out, and send a
		// flipped cop to dying.
		if (getFlags(FLAGS_ANIMRIGANIM)) {
			DEBUG_COLLISION("Finished collision animation");
			unsetFlags(FLAGS_ANIMATING);
			startRecentering();

			if (isPlayerCar()
					&& (m_collisionAnim == BUMPANIM_SPINOUT_LEFT || m_collisionAnim == BUMPANIM_SPINOUT_RIGHT)) {
				m_visibilityCounter = VISIBILITY_FLASH_TIME;
			}

			if (((m_collisionAnim == BUMPANIM_FLIP_01)
					|| (m_collisionAnim == BUMPANIM_FLIP_02)) && getFlags(FLAGS_COP)) {
				stateTransition(STATE_DYING);
			}

			m_collisionAnim = -1;
			unsetFlags(FLAGS_ANIMRIGANIM);
			return;
		}

		// dt here is already in F seconds, passed in by updateCollision.
		int anim[] = CANIMS[m_collisionAnim];

		int time = 0;
		int startTime = 0;

		int yaw = 0;
		int pitch = 0;
		int roll = 0;
		int ytrans = 0;

		int pad = 0;

		int rotPitchF = 0;
		int rotYawF = 0;
		int rotRollF = 0;
		int transYF = 0;
		int latForceF = 0;

		// Walks the key frames, summing durations until one contains the collision time, and
		// interpolates from the previous frame's end values. For example, at time 10000 in a row
		// starting 9096 then 4096, the second frame is used with t of about 0.22.
		for (; pad < anim.length; pad += CANIM_NUM_COLUMNS) {

			// step through the anim to find the current key frame
			time += anim[pad + CANIM_IDX_DURATION];
			if (time > m_collisionTimeF) {
				int timeF = m_collisionTimeF - startTime;
				int delta = anim[pad + CANIM_IDX_DURATION];

				rotPitchF = anim[pad + CANIM_IDX_ROTPITCH];
				rotYawF = anim[pad + CANIM_IDX_ROTYAW];
				rotRollF = anim[pad + CANIM_IDX_ROTROLL];
				transYF = anim[pad + CANIM_IDX_YTRANS];
				latForceF = anim[pad + CANIM_IDX_LATFORCE];

				// reverse rotations for left impacts
				if (m_collisionSide == COLLISION_SIDE_LEFT) {
					// pitch is not inverted
					rotYawF *= -1;
					rotRollF *= -1;
					latForceF *= -1;

					yaw *= -1;
					roll *= -1;
				}

				// interpolate values
				timeF = MathExt.divF(timeF, delta);

				m_collisionYawF = MathExt.minMaxFactorF(yaw, rotYawF, timeF);
				m_collisionPitchF = MathExt.minMaxFactorF(pitch, rotPitchF,
						timeF);
				m_collisionRollF = MathExt.minMaxFactorF(roll, rotRollF, timeF);
				m_collisionYTransF = MathExt.minMaxFactorF(ytrans, transYF,
						timeF);

				// apply lateral force
				int force = MathExt.mulF(latForceF, dt);
				// Lateral force moves the car directly each frame and is reversed for
				// backward-facing objects.
				if (m_direction == DIRECTION_BACKWARD) {
					force *= -1;
				}

				m_lateralPosF += force;
				break;
			}

			startTime = time;
			yaw = anim[pad + CANIM_IDX_ROTYAW];
			pitch = anim[pad + CANIM_IDX_ROTPITCH];
			roll = anim[pad + CANIM_IDX_ROTROLL];
			ytrans = anim[pad + CANIM_IDX_YTRANS];
		}

		// check if we are still animating
		if (pad == anim.length) {
			// Past the last frame, obstacles are destroyed. Cars hold the final pose, mirrored for
			// left impacts, then start recentering.
			DEBUG_COLLISION("Finished collision animation");
			if (getFlags(FLAGS_OBSTACLE)) {
				destroy();
			} else {
				int finalPad = anim.length - CANIM_NUM_COLUMNS;
				m_collisionYawF = anim[finalPad + CANIM_IDX_ROTYAW];
				m_collisionPitchF = anim[finalPad + CANIM_IDX_ROTPITCH];
				m_collisionRollF = anim[finalPad + CANIM_IDX_ROTROLL];
				m_collisionYTransF = anim[finalPad + CANIM_IDX_YTRANS];

				// reverse rotations for left impacts
				if (m_collisionSide == COLLISION_SIDE_LEFT) {
					m_collisionYawF *= -1;
					m_collisionPitchF *= -1;
					m_collisionRollF *= -1;
				}

				unsetFlags(FLAGS_ANIMATING);
				startRecentering();
			}

			// -1 marks that no animation is playing.
			m_collisionAnim = -1;
			return;
		}

		// brake during certain times
		if (m_collisionTimeF > m_collisionStartBraking
				&& m_collisionStopTime != -1 && m_speedF > 0) {
			// After the start time, speed falls by dt over the time left each frame and so reaches
			// zero at the stop time; 1024 with 0.5 s left removes about 3%.
			int timeToStop = m_collisionStopTime - m_collisionTimeF;

			if (timeToStop > 0) {
				// slow down proportionally to the time left to stop
				m_speedF -= MathExt.mulF(m_speedF, MathExt.divF(dt, timeToStop));

				if (m_speedF < 0) {
					m_speedF = 0;
				}
			} else {
				m_speedF = 0;
			}
		}
	}

	private final void startRecentering() {
		int yawAdj = m_collisionYawF % 411775;
		if (yawAdj < 0) {
			yawAdj = 411775 + yawAdj;
		}

		DEBUG_COLLISION("Starting to recenter");
		// Recentering takes over in updateCollision, with collision time restarted.
		setFlags(FLAGS_RECENTERING);
		m_collisionTimeF = 0;
	}

	private final void updateRecentering(int dt) {
		dt <<= 6;

		boolean reset = false;

		if (getFlags(FLAGS_CRASHING)) {
			// A crashing car instead flashes and clears its crash flag here, and recentering
			// starts on the next frame.
			m_visibilityCounter = VISIBILITY_FLASH_TIME;
			unsetFlags(FLAGS_CRASHING);
			return;
		}

		// choose rotation based on shortest distance
		if (m_collisionYawF != 0) {
			int comPPI = 411775;

			// wrap yaw into 0..2pi
			m_collisionYawF %= comPPI;
			if (m_collisionYawF < 0) {
				m_collisionYawF = comPPI + m_collisionYawF;
			}

			int unwrap = 0;
			int multi = 1;
			// Yaw above half a turn rotates up to a full turn, otherwise down to 0, whichever is
			// shorter.
			if (m_collisionYawF > 205887) {
				unwrap = comPPI;
				multi = 1;
			} else {
				unwrap = 0;
				multi = -1;
			}

			// rotate back at a rate depending on speed
			int angle = MathExt.mulF(comPPI, MathExt.mulF(m_speedF, 8192));
			// The rotation rate is a full turn x speed x 0.125 per second, so a car at zero speed
			// stays turned.
			m_collisionYawF += MathExt.mulF(angle, dt) * multi;

			boolean foundRot = multi == -1 ? Math.abs(m_collisionYawF
					- 102944) < 102944 : Math.abs(m_collisionYawF
					- 308831) < 102944;

			// drift sideways while facing sideways
			if (foundRot) {
				// Within a quarter turn of sideways, the car also slides at speed x 0.125 x 3.0
				// per second, signed by the rotation and reversed for backward cars.
				angle = MathExt.mulF(196608, MathExt.mulF(m_speedF, 8192));
				int newLat = MathExt.mulF(angle, dt)
						* multi;

				if (m_direction == DIRECTION_BACKWARD) {
					newLat *= -1;
				}

				m_lateralPosF += newLat;
			}

			// determine if we have zeroed
			if ((multi == 1 && m_collisionYawF >= unwrap)
					|| (multi == -1 && m_collisionYawF <= unwrap)) {
				// Done once the yaw passes its end point; it is then snapped to 0.
				reset = true;
			}
		} else {
			reset = true;
		}

		if (reset) {
			DEBUG_COLLISION("resetting");

			m_collisionYawF = 0;
			unsetFlags(FLAGS_ANIMATING | FLAGS_RECENTERING);
		}
	}

	public boolean canCollide() {
		// Excluded: particle systems, crashing cars, invalid objects, types 21 and 17, dead
		// objects, and obstacles already playing a hit.
		if (getFlags(FLAGS_PARTICLE_SYSTEM | FLAGS_CRASHING)

		|| m_objectType == -1 || m_objectType == 21 || m_objectType == 17

		|| m_state == STATE_DEAD || getFlags(FLAGS_OBSTACLE) && getFlags(
				FLAGS_ANIMATING )) {
			return false;
		}
		return true;
	}

	public void startDramaticCrash(int crashID) {
		// Zeroes the pose, flags crashing, vibrates for 250 ms and plays crashID as a right-side
		// bump. The brake force is then set so speed runs down over the first key frame of
		// crashID.
		m_collisionPitchF = 0;
		m_collisionYawF = 0;
		m_collisionRollF = 0;

		setFlags(FLAGS_CRASHING);

		m_scene.m_engine.vibrate(250);

		// Only the player's branch of updateSpeed applies m_crashBrakeForceF.
		playBumpAnim(crashID, COLLISION_SIDE_RIGHT);
		if (this == m_scene.getPlayerCar()) {
			m_scene.setCustomMessageText(248);
		}

		// calculate running down factor
		m_crashBrakeForceF = MathExt.divF(m_speedF, CANIMS[crashID][0]);
	}

	public final void onCollision(TrackObject other) {
		// check if we have been hit by the player
		if (other.getObjectType() == 0) {
			// Any hit from the player starts the 1500 ms hot window.
			m_playerHitTimer = COLLISION_COOLDOWN_TIME;
		}

		switch (m_objectType) {
		case 0:
			// The player marks type 23 and 24 objects as died. Type 24 also punctures the player's
			// tyres unless the player is a cop. Other obstacles raise track event 2 with their
			// type.
			if (other.getObjectType() == 23) {
				other.setFlags(FLAGS_DIED);

				m_scene.processTrackEvent(3);
			}
			else if (other.getObjectType() == 24) {
				other.setFlags(FLAGS_DIED);

				if (!AppEngine.getCanvas().isPlayerCop()) {
					m_scene.setCustomMessageText(252);

					setPuncturedTyres();
				}
			}
			else if (other.getFlags(FLAGS_OBSTACLE)) {
				other.setFlags(FLAGS_DIED);
				m_scene.processTrackEvent(2, other.getObjectType());
			}
			break;
		case 3: {
			// An enemy pauses its AI for 500 ms. While the player is in pursuit, type 23 and 24
			// hits post messages and may complete tutorial goals, and type 24 punctures this car.
			m_aiDelay = 500;

			TrackObject racer = m_scene.getPlayerCar();
			if (racer.getFlags(FLAGS_INPURSUIT)) {
				if (other.getObjectType() == 23) {
					m_scene.setCustomMessageText(253);

					if (m_scene.isTutorialRoadblockState()) {
						m_scene.tutorialGoalReached();
					}
				}
				else if (other.getObjectType() == 24) {
					m_scene.setCustomMessageText(252);

					setPuncturedTyres();

					if (m_scene.isTutorialSpikesState()) {
						m_scene.tutorialGoalReached();
					}
				}
			}
			break;
		}
		case 4: {
			// A hit while attacking ends the attack and restarts the attack delay. Otherwise a
			// player hit starts a pursuit if the cop is neither pursuing nor dead and the player
			// is not a cop.
			if (getFlags(FLAGS_ATTACKING)) {
				unsetFlags(FLAGS_ATTACKING);
				m_aiTime = COP_ATTACK_DELAY;
			} else {
				// start chasing the player if they hit us
				if (other.isPlayerCar() && getNotFlags(FLAGS_INPURSUIT | FLAGS_DIED)
						&& !AppEngine.getCanvas().isPlayerCop()) {
					stateTransition(STATE_COP_BEGIN_PURSUIT);
				}
			}

			break;
		}
		case 6:
		case 7:
		case 8:
		case 9:
			// stop us
			m_targetSpeedF = 0;
			m_brakingForceInit = 655360;
			m_brakingForceInc = CIV_INT_BRAKE_INC;
			setFlags(FLAGS_BRAKING);
			stateTransition(STATE_DYING);
			break;
		}
	}

	public void hitObstacle(int side) {
		playBumpAnim(BUMPANIM_HITOBSTACLE, side);
	}

	private final void updateCollision(int dt) {
		final int dtF = dt << 6;

		// Cooldown is clamped at 0 so later bump checks see it as expired.
		m_bashCooldown -= dt;
		if (m_bashCooldown < 0) {
			m_bashCooldown = 0;
		}

		// hot period after being hit by the player
		if (m_playerHitTimer > 0) {
			m_playerHitTimer -= dt;
		}

		// update collision time
		m_collisionTimeF += dtF;

		// Collision time advances every frame; startCannedCollision and startRecentering reset it.
		boolean exists = getFlags(FLAGS_CAR);

		// if animating and moving backwards with no stop time, recenter
		if (exists
				&& (getFlags(FLAGS_ANIMATING))
				&& (getSpeedF() < 0 && m_collisionStopTime == -1)) {
			// A car sliding backwards in an animation with no stop time switches to recentering.
			unsetFlags(FLAGS_ANIMATING);
			setFlags(FLAGS_RECENTERING);
		}

		// smooth out our collision roll unless animating
		if (getNotFlags(FLAGS_ANIMATING) && exists) {
			// Roll relaxes only when no animation is driving it.
			updateRollCorrect(dt);
		}

		// check if recentering / animating
		if (getFlags(FLAGS_RECENTERING)) {
			// Recentering takes precedence over the canned animation.
			updateRecentering(dt);
		} else if (getFlags(FLAGS_ANIMATING)) {
			updateCannedCollision(dtF);
		}
	}

	private final void updateRollCorrect(int dt) {
		// Roll returns to 0 at 1.0 per second and snaps to 0 once it crosses.
		dt <<= 6;

		boolean reset = false;

		// return roll to 0
		if (m_collisionRollF != 0) {
			if (m_collisionRollF < 0) {
				m_collisionRollF += MathExt.mulF(ROLL_RETURN_SPEED_F, dt);

				if (m_collisionRollF > 0) {
					reset = true;
				}
			} else {
				m_collisionRollF -= MathExt.mulF(ROLL_RETURN_SPEED_F, dt);

				if (m_collisionRollF < 0) {
					reset = true;
				}
			}
		}

		if (reset) {
			m_collisionRollF = 0;
		}
	}

	public final NonUniformSpline getSpline() {
		return m_spline;
	}

	private final void updateSpline(int dt) {
		dt <<= 6;

		// get spline info
		final int splineID = m_splineTrackingID;
		final NonUniformSpline spline = m_spline;
		final int splineLength = spline.getMaxDistance();

		// store current position for future frames
		m_prevPosF = getSplineDistance();
		// The start-of-frame position and lateral position are saved before moving.
		m_prevLatPosF = getLateralPosF();

		// The tracker advances by 0.9 x corner speed x seconds, negated for backward cars. For
		// example, 409600 at 16 ms (1024) moves 5760.
		int speedDelta = MathExt.mulF(dt, MathExt
				.mulF(getCornerSpeedF(), 58982)); // 58982 = 0.9F
		if (getDirection() == DIRECTION_BACKWARD) {
			speedDelta = -speedDelta;
		}

		// clamp to the spline ends for tracks with this flag
		if ((m_scene.getTrackFlags() & 2) != 0) {
			// With track flag value 2, movement stops at 0 and at the spline length instead of
			// passing them.
			if (m_prevPosF + speedDelta > splineLength) {
				speedDelta = splineLength - m_prevPosF;
			} else if (m_prevPosF + speedDelta < 0) {
				speedDelta = -m_prevPosF;
			}
		}

		// update the spline tracking
		spline.updateTracking(splineID, speedDelta);

		updateWorldPos();
	}

	public final void updateWorldPos() {
	}

	public final int getCopDotTime() {
		return m_dotcolorCopTime;
	}

	public final void updateMiniMapNodes() {
	}


	// ****************************************************************************************************
	//
	// Track Functions
	//
	// ****************************************************************************************************
	public int getSplineDistanceTo(TrackObject other) {
		return m_spline.getTrackingRelativeDistance(m_splineTrackingID,
				other.m_splineTrackingID);
	}

	public final int getSplineNode() {
		return m_spline.getTrackingNode(m_splineTrackingID);
	}

	public final int getSplineNodeFlags() {
		// Flags of the node this object is currently on.
		return m_spline.getNodeFlags(getSplineNode());
	}

	public final int getSplineSection() {
		return m_spline.getSectionAtNode(getSplineNode());
	}

	public final int getSplineCurvature() {
		final int node = m_spline.getTrackingNode(m_splineTrackingID);
		return m_spline.getNodeCornerRating(node);
	}

	public final int getSplineDistance() {
		return m_spline.getTrackingDistance(m_splineTrackingID);
	}

	public final void setSplineDistance(int distF) {
		// Moves along the spline and syncs m_prevEndPosF without touching the lateral position.
		m_spline.setTrackingDistance(m_splineTrackingID, distF);
		m_prevEndPosF = getSplineDistance();
	}


	// ****************************************************************************************************
	//
	// Utility functions
	//
	// ****************************************************************************************************
	public static boolean isOppositeDirection(TrackObject current, TrackObject other) {
		// Any differing direction counts, including left or right against forward.
		return current.m_direction != other.m_direction;
	}

	public final void renderHealthMeter(Graphics g, int px, int py) {
		// size for panel
		int sx = 8;
		// The inner area is 8 pixels wide and 1 + 2 x maxBumps tall, inside a 1-pixel red border;
		// maxBumps 4 gives a 10 x 11 panel.
		int sy = 1 + (m_maxBumps << 1);
		int border = 1;

		int width = sx + (border << 1);
		int height = sy + (border << 1);

		// Shifted so the panel's bottom centre sits at (px, py); animation 227 frame 0 is drawn
		// just below.
		px -= width >> 1;
		py -= height;

		AnimationManager.drawAnimFrame(g, 227, 0, px + (width >> 1) - 1, py + height + 5);

		g.setColor(0xC50000);
		g.fillRect(px, py, width, height);

		g.setColor(0x000000);
		g.fillRect(px + border, py + (border << 1), sx, sy);

		int bumps = m_bumpCount;

		// the last bump flashes while the meter is flashing
		if (m_healthFlashTime > 0) {
			bumps--;
		}

		int damagedColor = 0x550000;
		int healthyColor = 0x00EE00;

		py += border + 2;
		int lx = sx - (border << 1);
		// Bars run from the top: damaged below the bump count, then the newest damage flashing
		// (white once the time is under 150 ms), then green. For example, 2 of 4 bumps while
		// flashing gives damaged, flashing, green, green.
		for (int i = 0; i < m_maxBumps; ++i) {
			if (i >= bumps) {
				if (m_healthFlashTime > 0 && i == bumps) {
					if (m_healthFlashTime < (HEALTH_FLASH_CYCLE >> 1)) {
						g.setColor(0xFFFFFF);
					} else {
						g.setColor(damagedColor);
					}
				} else {
					g.setColor(healthyColor);
				}
			} else {
				g.setColor(damagedColor);
			}

			// Each bar is lx, 6 pixels, wide and 1 pixel tall, with rows 2 pixels apart.
			g.fillRect(px + (border << 1), py, lx, border);
			py += border << 1;
		}
	}

}
