/*
 * Holds the numeric identifiers of a layout system as compile-time constants grouped by prefix:
 * the vertex size, alignment bit flags, interpolation modes, entity kinds, wrap styles, event
 * kinds, and the IDs of mutable strings, helper points, helper rectangles, sub layouts, animations
 * and layouts. There is no state and there are no methods. Each ID group is a dense run that
 * starts at 0 and rises by one with no gaps or repeats. Alignment is the exception: it is a set of
 * single-bit flags. So a new entry in a run takes the value after the group's current last one,
 * and a new alignment flag takes the next unused power of two.
 */
package constants;

/**
 * Interface fields are implicitly public, static and final, so any implementing class can use
 * these names without qualification. Each is a compile-time constant, so javac copies the value
 * into the class files that use it. After a value changes, every user must be recompiled or it
 * keeps the old number. By the javadoc on VERTEX_SIZE, a buffer of n vertices holds 6n shorts and
 * vertex k starts at index 6k. For example, vertex 3 occupies shorts 18 through 23.
 */
public interface Layout2Constants {

	/**
	 * number of short integers per vertex
	 */
	public static final byte VERTEX_SIZE = 6;
	
	/**
	 * The six alignment values are distinct powers of two, bits 0 through 5, so they can be ORed
	 * into one short. HCENTER|TOP gives 1|16 = 17, LEFT|BOTTOM gives 4|32 = 36, and all six
	 * together give 63. A short has room for further flags up to bit 14 before reaching the sign
	 * bit.
	 */
	public static final short ALIGNMENT_TYPE_HCENTER = 1;
	public static final short ALIGNMENT_TYPE_VCENTER = 2;
	/**
	 * A single flag is tested by masking. With flags = LEFT|TOP = 20, the test flags &
	 * ALIGNMENT_TYPE_LEFT gives 4, which is nonzero, so LEFT is set. The test flags &
	 * ALIGNMENT_TYPE_RIGHT gives 0, so RIGHT is not set.
	 */
	public static final short ALIGNMENT_TYPE_LEFT = 4;
	public static final short ALIGNMENT_TYPE_RIGHT = 8;
	public static final short ALIGNMENT_TYPE_TOP = 16;
	public static final short ALIGNMENT_TYPE_BOTTOM = 32;
		
	/**
	 * The interpolation modes are 0, 1 and 2, held in a byte. STEP is 0, which equals the default
	 * value Java gives a byte field or a new byte array element. A value that is never assigned
	 * therefore reads as STEP.
	 */
	public static final byte INTERPOLATION_TYPE_STEP = 0;
	public static final byte INTERPOLATION_TYPE_LINEAR = 1;
	public static final byte INTERPOLATION_TYPE_SMOOTH = 2;
	

	/**
	 * The entity kinds run from 0 to 11 as bytes. FILLRECT is 0, so a zeroed byte reads as
	 * FILLRECT. A new kind would take 12.
	 */
	public static final byte ENTITY_TYPE_FILLRECT = 0;
	public static final byte ENTITY_TYPE_HELPERRECT = 1;
	public static final byte ENTITY_TYPE_HELPERPOINT = 2;
	public static final byte ENTITY_TYPE_ANIM = 3;
	/**
	 * The four text kinds sit together at 4 to 7. Their order is TEXT, MUTABLETEXT,
	 * MUTABLEWRAPTEXT, WRAPTEXT. This means the two wrap kinds are not next to each other, and
	 * neither are the two mutable kinds. No bit or range test separates them, so each kind must be
	 * compared by its own value.
	 */
	public static final byte ENTITY_TYPE_TEXT = 4;
	public static final byte ENTITY_TYPE_MUTABLETEXT = 5;
	public static final byte ENTITY_TYPE_MUTABLEWRAPTEXT = 6;
	public static final byte ENTITY_TYPE_WRAPTEXT = 7;
	public static final byte ENTITY_TYPE_IMAGE = 8;
	public static final byte ENTITY_TYPE_PATTERN = 9;
	public static final byte ENTITY_TYPE_IMAGEREGION = 10;
	public static final byte ENTITY_TYPE_SUBLAYOUT = 11;
	
	
	/**
	 * WrapText style
	 */
	public static final byte WRAP_STYLE_WRAPPED = 0;
	/**
	 * Only two wrap styles exist, 0 and 1. WRAPPED is 0, so a byte that is never set holds
	 * WRAPPED.
	 */
	public static final byte WRAP_STYLE_SCROLLING = 1;


	/**
	 * event types
	 * 
	 */
	public static final byte EVENT_TYPE_MENU_ITEM = 0;
	/**
	 * The event kinds are 0, 1 and 2. MENU_ITEM is 0, so a zeroed event byte reads as a menu item
	 * event. START_ANIMATION and STOP_ANIMATION differ by one.
	 */
	public static final byte EVENT_TYPE_START_ANIMATION = 1;
	public static final byte EVENT_TYPE_STOP_ANIMATION = 2;


	/**
	 * types of strings that are generated programatically
	 * 
	 */
	public static final short MUTABLE_STRING_NULL = 0;
	/**
	 * Mutable string IDs are shorts rather than bytes because the run covers 196 values, 0 to 195.
	 * MUTABLE_STRING_NULL is 0, the same as the default of a short field or array element, so an
	 * ID that is never assigned equals NULL.
	 */
	public static final short MUTABLE_STRING_OPTION_SOUND = 1;
	public static final short MUTABLE_STRING_OPTION_VIBRATION = 2;
	public static final short MUTABLE_STRING_OPTION_CARMARKERS = 3;
	public static final short MUTABLE_STRING_TOTALCASH = 4;
	public static final short MUTABLE_STRING_TOTALCASH_DUMMY = 5;
	public static final short MUTABLE_STRING_PURCHASE_PRICE = 6;
	public static final short MUTABLE_STRING_PURCHASECAR_CARMAKEMODEL = 7;
	public static final short MUTABLE_STRING_SELECTEVENT_EVENTDETAILS = 8;
	public static final short MUTABLE_STRING_DRIVERPROFILE_DRIVERLEVEL = 9;
	public static final short MUTABLE_STRING_DRIVERPROFILE_DRIVERNICKNAME = 10;
	/**
	 * The 24 event IDs form three blocks of eight. EVENT_t_e equals 11 + 8*(t-1) + (e-1). For
	 * example, EVENT_2_3 = 11 + 8 + 2 = 21 and EVENT_3_8 = 11 + 16 + 7 = 34. Inserting an ID
	 * inside this block would break the formula.
	 */
	public static final short MUTABLE_STRING_EVENT_1_1 = 11;
	public static final short MUTABLE_STRING_EVENT_1_2 = 12;
	public static final short MUTABLE_STRING_EVENT_1_3 = 13;
	public static final short MUTABLE_STRING_EVENT_1_4 = 14;
	public static final short MUTABLE_STRING_EVENT_1_5 = 15;
	public static final short MUTABLE_STRING_EVENT_1_6 = 16;
	public static final short MUTABLE_STRING_EVENT_1_7 = 17;
	public static final short MUTABLE_STRING_EVENT_1_8 = 18;
	public static final short MUTABLE_STRING_EVENT_2_1 = 19;
	public static final short MUTABLE_STRING_EVENT_2_2 = 20;
	public static final short MUTABLE_STRING_EVENT_2_3 = 21;
	public static final short MUTABLE_STRING_EVENT_2_4 = 22;
	public static final short MUTABLE_STRING_EVENT_2_5 = 23;
	public static final short MUTABLE_STRING_EVENT_2_6 = 24;
	public static final short MUTABLE_STRING_EVENT_2_7 = 25;
	public static final short MUTABLE_STRING_EVENT_2_8 = 26;
	public static final short MUTABLE_STRING_EVENT_3_1 = 27;
	public static final short MUTABLE_STRING_EVENT_3_2 = 28;
	public static final short MUTABLE_STRING_EVENT_3_3 = 29;
	public static final short MUTABLE_STRING_EVENT_3_4 = 30;
	public static final short MUTABLE_STRING_EVENT_3_5 = 31;
	public static final short MUTABLE_STRING_EVENT_3_6 = 32;
	public static final short MUTABLE_STRING_EVENT_3_7 = 33;
	public static final short MUTABLE_STRING_EVENT_3_8 = 34;
	/**
	 * The star IDs repeat the same three-by-eight grid starting at 35. STARS_t_e equals 35 +
	 * 8*(t-1) + (e-1), so STARS_3_8 = 35 + 16 + 7 = 58. Each star ID is also EVENT_t_e + 24; for
	 * example, EVENT_1_1 is 11 and STARS_1_1 is 35.
	 */
	public static final short MUTABLE_STRING_EVENT_STARS_1_1 = 35;
	public static final short MUTABLE_STRING_EVENT_STARS_1_2 = 36;
	public static final short MUTABLE_STRING_EVENT_STARS_1_3 = 37;
	public static final short MUTABLE_STRING_EVENT_STARS_1_4 = 38;
	public static final short MUTABLE_STRING_EVENT_STARS_1_5 = 39;
	public static final short MUTABLE_STRING_EVENT_STARS_1_6 = 40;
	public static final short MUTABLE_STRING_EVENT_STARS_1_7 = 41;
	public static final short MUTABLE_STRING_EVENT_STARS_1_8 = 42;
	public static final short MUTABLE_STRING_EVENT_STARS_2_1 = 43;
	public static final short MUTABLE_STRING_EVENT_STARS_2_2 = 44;
	public static final short MUTABLE_STRING_EVENT_STARS_2_3 = 45;
	public static final short MUTABLE_STRING_EVENT_STARS_2_4 = 46;
	public static final short MUTABLE_STRING_EVENT_STARS_2_5 = 47;
	public static final short MUTABLE_STRING_EVENT_STARS_2_6 = 48;
	public static final short MUTABLE_STRING_EVENT_STARS_2_7 = 49;
	public static final short MUTABLE_STRING_EVENT_STARS_2_8 = 50;
	public static final short MUTABLE_STRING_EVENT_STARS_3_1 = 51;
	public static final short MUTABLE_STRING_EVENT_STARS_3_2 = 52;
	public static final short MUTABLE_STRING_EVENT_STARS_3_3 = 53;
	public static final short MUTABLE_STRING_EVENT_STARS_3_4 = 54;
	public static final short MUTABLE_STRING_EVENT_STARS_3_5 = 55;
	public static final short MUTABLE_STRING_EVENT_STARS_3_6 = 56;
	public static final short MUTABLE_STRING_EVENT_STARS_3_7 = 57;
	public static final short MUTABLE_STRING_EVENT_STARS_3_8 = 58;
	public static final short MUTABLE_STRING_DRIVERPROFILE_BESTDRIFTSCORE = 59;
	/**
	 * TIER1STARS, TIER2STARS and TIER3STARS are 60, 61 and 62, in tier order. The tier number t
	 * therefore maps to 59 + t.
	 */
	public static final short MUTABLE_STRING_DRIVERPROFILE_TIER1STARS = 60;
	public static final short MUTABLE_STRING_DRIVERPROFILE_TIER2STARS = 61;
	public static final short MUTABLE_STRING_DRIVERPROFILE_TIER3STARS = 62;
	public static final short MUTABLE_STRING_DRIVERPROFILE_TOTALSTARS = 63;
	public static final short MUTABLE_STRING_CONFIRMATION_TEXT = 64;
	public static final short MUTABLE_STRING_CONFIRMATION_TITLE = 65;
	public static final short MUTABLE_STRING_ABOUT_PAGENUMBERS = 66;
	public static final short MUTABLE_STRING_HELP_PAGENUMBERS = 67;
	public static final short MUTABLE_STRING_PROGRESS_LOADING = 68;
	public static final short MUTABLE_STRING_PRERACE_EVENTTXT = 69;
	public static final short MUTABLE_STRING_PRERACE_TIER = 70;
	public static final short MUTABLE_STRING_PRERACE_LOCATION = 71;
	public static final short MUTABLE_STRING_PRERACE_EVENTNAME = 72;
	public static final short MUTABLE_STRING_PRERACE_STARS = 73; 
	public static final short MUTABLE_STRING_PRERACE_EVENTDETAILS = 74;
	public static final short MUTABLE_STRING_PRERACE_FIRST = 75;
	public static final short MUTABLE_STRING_PRERACE_SECOND = 76;
	public static final short MUTABLE_STRING_PRERACE_THIRD = 77;
	public static final short MUTABLE_STRING_PRERACE_PROFILE_2STARS = 78;
	public static final short MUTABLE_STRING_PRERACE_PROFILE_1STAR = 79;
	public static final short MUTABLE_STRING_PROGRESS_SPEED = 80;
	public static final short MUTABLE_STRING_PROGRESS_ACCELERATION = 81;
	public static final short MUTABLE_STRING_PROGRESS_HANDLING = 82;
	public static final short MUTABLE_STRING_PROGRESS_NITRO = 83;
	public static final short MUTABLE_STRING_UPGRADE_PRICE = 84;
	public static final short MUTABLE_STRING_WORKSHOP_CARMAKEMODEL = 85;
	public static final short MUTABLE_STRING_SELECTCAR_CARMAKEMODEL = 86;
	public static final short MUTABLE_STRING_RESULTS_RANK = 87;
	public static final short MUTABLE_STRING_RESULTS_TIME_DISTANCE = 88;
	public static final short MUTABLE_STRING_RESULTS_TIME_DISTANCE_NAME = 89;
	public static final short MUTABLE_STRING_RESULTS_MONEY = 90;
	public static final short MUTABLE_STRING_RESULTS_PROFILEPOINTS = 91;
	public static final short MUTABLE_STRING_RESULTS_PROFILE_TYPE = 92;
	public static final short MUTABLE_STRING_RESULTS_DRIFT = 93;
	public static final short MUTABLE_STRING_RESULTS_FASTESTLAP = 94;
	public static final short MUTABLE_STRING_RESULTS_WINLOSE = 95; 
	public static final short MUTABLE_STRING_SELL_PRICE = 96;
	public static final short MUTABLE_STRING_NOTIFICATION_TEXT = 97;
	public static final short MUTABLE_STRING_NOTIFICATION_TITLE = 98;
	public static final short MUTABLE_STRING_NOTIFICATION_WELCOME = 99;
	public static final short MUTABLE_STRING_NOTIFICATION_AWARD = 100;
	public static final short MUTABLE_STRING_HUD_RESULT_STARS = 101;
	public static final short MUTABLE_STRING_TACHO_SPEED = 102;
	public static final short MUTABLE_STRING_HUD_STYLE_STARS = 103;
	public static final short MUTABLE_STRING_HUD_STATS = 104;
	public static final short MUTABLE_STRING_TOTAL_PROFILE_POINTS = 105;
	public static final short MUTABLE_STRING_HUD_SCORE_NUMBER = 106;
	public static final short MUTABLE_STRING_HUD_SCORE_DESCRIPTION = 107;
	public static final short MUTABLE_STRING_HUD_INFO = 108;
	public static final short MUTABLE_STRING_HUD_EXIT = 109;
	public static final short MUTABLE_STRING_TUTORIAL_CRITERIA = 110;
	public static final short MUTABLE_STRING_TUTORIAL_TEXT = 111;
	public static final short MUTABLE_STRING_HUD_STYLE = 112;
	public static final short MUTABLE_STRING_HUD_TEXT = 113;
	public static final short MUTABLE_STRING_HUD_HEADINGS = 114;
	public static final short MUTABLE_STRING_SELECTED_CAR_NAME = 115;
	public static final short MUTABLE_STRING_ABOUTTEXT = 116;
	public static final short MUTABLE_STRING_HELPTEXT = 117;
	/**
	 * The six language names are contiguous from 118 to 123. Subtracting 118 gives a zero-based
	 * position: ENGLISH is 0, GERMAN is 3 and PORTUGUESE is 5.
	 */
	public static final short MUTABLE_STRING_LANGUAGE_ENGLISH = 118;
	public static final short MUTABLE_STRING_LANGUAGE_FRENCH = 119;
	public static final short MUTABLE_STRING_LANGUAGE_ITALIAN = 120;
	public static final short MUTABLE_STRING_LANGUAGE_GERMAN = 121;
	public static final short MUTABLE_STRING_LANGUAGE_SPANISH = 122;
	public static final short MUTABLE_STRING_LANGUAGE_PORTUGUESE = 123;
	public static final short MUTABLE_STRING_PRERACE_MONEY = 124;
	public static final short MUTABLE_STRING_TIER_1 = 125;
	public static final short MUTABLE_STRING_TIER_2 = 126;
	/**
	 * TIER_3 at 127 is the largest value in this run that still fits in a byte. TIER_1 to TIER_3
	 * are 125 to 127, so tier t maps to 124 + t.
	 */
	public static final short MUTABLE_STRING_TIER_3 = 127;
	/**
	 * From here on the values exceed Byte.MAX_VALUE. A cast such as (byte) RESULTS_STAGE1 would
	 * wrap 128 to -128, so these IDs must stay in a short or an int. The stages run 128 to 130,
	 * which maps stage s to 127 + s.
	 */
	public static final short MUTABLE_STRING_RESULTS_STAGE1 = 128;
	public static final short MUTABLE_STRING_RESULTS_STAGE2 = 129;
	public static final short MUTABLE_STRING_RESULTS_STAGE3 = 130;
	public static final short MUTABLE_STRING_CONGRATULATIONS = 131;
	public static final short MUTABLE_STRING_ENVIRONMENT_NAME = 132;
	public static final short MUTABLE_STRING_ENVIRONMENT_TIME = 133;
	public static final short MUTABLE_STRING_OPTION_SPEEDUNITS = 134;
	public static final short MUTABLE_STRING_TRACKINFO_RANK = 135;
	public static final short MUTABLE_STRING_TRACKINFO_BEST_TIME = 136;
	public static final short MUTABLE_STRING_TRACKINFO_LAPS = 137;
	public static final short MUTABLE_STRING_TRACKINFO_LENGHT = 138;
	public static final short MUTABLE_STRING_TRACKINFO_REWARD_3RD = 139;
	public static final short MUTABLE_STRING_TRACKINFO_REWARD_2ND = 140;
	public static final short MUTABLE_STRING_TRACKINFO_REWARD_1ST = 141;
	/**
	 * RESULTSCREEN_1 to RESULTSCREEN_7 run from 142 to 148, so item k maps to 141 + k. The SCORE
	 * run after them has only six entries.
	 */
	public static final short MUTABLE_STRING_RESULTSCREEN_1 = 142;
	public static final short MUTABLE_STRING_RESULTSCREEN_2 = 143;
	public static final short MUTABLE_STRING_RESULTSCREEN_3 = 144;
	public static final short MUTABLE_STRING_RESULTSCREEN_4 = 145;
	public static final short MUTABLE_STRING_RESULTSCREEN_5 = 146;
	public static final short MUTABLE_STRING_RESULTSCREEN_6 = 147;
	public static final short MUTABLE_STRING_RESULTSCREEN_7 = 148;
	/**
	 * RESULTSCREEN_SCORE_1 to SCORE_6 run from 149 to 154, so score k maps to 148 + k. SCORE_k
	 * equals RESULTSCREEN_k + 7 for k from 1 to 6.
	 */
	public static final short MUTABLE_STRING_RESULTSCREEN_SCORE_1 = 149;
	public static final short MUTABLE_STRING_RESULTSCREEN_SCORE_2 = 150;
	public static final short MUTABLE_STRING_RESULTSCREEN_SCORE_3 = 151;
	public static final short MUTABLE_STRING_RESULTSCREEN_SCORE_4 = 152;
	public static final short MUTABLE_STRING_RESULTSCREEN_SCORE_5 = 153;
	public static final short MUTABLE_STRING_RESULTSCREEN_SCORE_6 = 154;
	public static final short MUTABLE_STRING_HUD_MEDAL_TARGET = 155;
	public static final short MUTABLE_STRING_SELECTEVENT_BEST_TIME = 156;
	public static final short MUTABLE_STRING_SELECTEVENT_RANK = 157;
	public static final short MUTABLE_STRING_SELECTEVENT_LOCKED = 158;
	public static final short MUTABLE_STRING_SPIKES_NUMBER = 159;
	public static final short MUTABLE_STRING_BLOCKS_NUMBER = 160;
	public static final short MUTABLE_STRING_RESULTSCREEN_WIN_LOOSE = 161;
	public static final short MUTABLE_STRING_TROPHY_NAME = 162;
	public static final short MUTABLE_STRING_TROPHY_DESCRIPTION = 163;
	public static final short MUTABLE_STRING_HUD_TROPHY_NAME = 164;
	/**
	 * The five trophy selection names run from 165 to 169, so name k maps to 164 + k. The helper
	 * points TROPHY_SELECTION_ICON_1 to ICON_5 follow the same order of numbering.
	 */
	public static final short MUTABLE_STRING_TROPHY_SELECTION_NAME_1 = 165;
	public static final short MUTABLE_STRING_TROPHY_SELECTION_NAME_2 = 166;
	public static final short MUTABLE_STRING_TROPHY_SELECTION_NAME_3 = 167;
	public static final short MUTABLE_STRING_TROPHY_SELECTION_NAME_4 = 168;
	public static final short MUTABLE_STRING_TROPHY_SELECTION_NAME_5 = 169;
	public static final short MUTABLE_STRING_HUD_SPRINT_PERCENT = 170;
	public static final short MUTABLE_STRING_HUD_COOLWORDING = 171;
	public static final short MUTABLE_STRING_SELECTCAR_LOCKED = 172;
	/**
	 * The five TRACKINFO labels run from 173 to 177. The five matching TRACKINFO_VALUE entries
	 * follow at 178 to 182, so VALUE_k always equals TRACKINFO_k + 5. For example, TRACKINFO_2 is
	 * 174 and VALUE_2 is 179.
	 */
	public static final short MUTABLE_STRING_TRACKINFO_1 = 173;
	public static final short MUTABLE_STRING_TRACKINFO_2 = 174;
	public static final short MUTABLE_STRING_TRACKINFO_3 = 175;
	public static final short MUTABLE_STRING_TRACKINFO_4 = 176;
	public static final short MUTABLE_STRING_TRACKINFO_5 = 177;
	public static final short MUTABLE_STRING_TRACKINFO_VALUE_1 = 178;
	public static final short MUTABLE_STRING_TRACKINFO_VALUE_2 = 179;
	public static final short MUTABLE_STRING_TRACKINFO_VALUE_3 = 180;
	public static final short MUTABLE_STRING_TRACKINFO_VALUE_4 = 181;
	public static final short MUTABLE_STRING_TRACKINFO_VALUE_5 = 182;
	public static final short MUTABLE_STRING_SELECTCAR_TOP_SPEED = 183;
	public static final short MUTABLE_STRING_SELECTCAR_TOP_SPEED_VALUE = 184;
	public static final short MUTABLE_STRING_SELECTCAR_HANDLING = 185;
	public static final short MUTABLE_STRING_LSK_TEXT = 186;
	public static final short MUTABLE_STRING_RSK_TEXT = 187;
	public static final short MUTABLE_STRING_BILLING_WAIT = 188;
	public static final short MUTABLE_STRING_UNLOCK_EVENT_FOR_CASH = 189;
	public static final short MUTABLE_STRING_INVENTORY_BONUS = 190;
	public static final short MUTABLE_STRING_INVENTORY_DESCRIPTION = 191;
	public static final short MUTABLE_STRING_UNLOCK_CAR_FOR_CASH = 192;
	public static final short MUTABLE_STRING_INVENTORY_COST = 193;
	public static final short MUTABLE_STRING_BONUS_SPEED_FREAK = 194;
	/**
	 * This is the highest mutable string ID, 195, so the next one added would take 196. The short
	 * type allows values up to 32767.
	 */
	public static final short MUTABLE_STRING_BONUS_MULTIPLIER = 195;



	/**
	 * Helper points
	 * 
	 */
	public static final byte MUTABLE_HELPERPOINT_NULL = 0;
	/**
	 * Helper point IDs are bytes from 0 to 37. NULL is 0, matching the default of a byte field, so
	 * an unset helper point reads as NULL. The run has 90 values left before it would reach 127,
	 * the limit of a byte.
	 */
	public static final byte MUTABLE_HELPERPOINT_VIEWPORT = 1;
	public static final byte MUTABLE_HELPERPOINT_3D_CAR = 2;
	public static final byte MUTABLE_HELPERPOINT_BLOOM = 3;
	public static final byte MUTABLE_HELPERPOINT_SPEEDO_CENTRE = 4;
	public static final byte MUTABLE_HELPERPOINT_TACHO_CENTRE = 5;
	public static final byte MUTABLE_HELPERPOINT_2D_SELECTCAR = 6; // center of car center point
	public static final byte MUTABLE_HELPERPOINT_HUD_NITRO = 7;
	public static final byte MUTABLE_HELPERPOINT_HUD_NITRO_ICON = 8;
	public static final byte MUTABLE_HELPERPOINT_UPGRADES = 9;
	public static final byte MUTABLE_HELPERPOINT_ANIM_HUD_TROPHY = 10;
	public static final byte MUTABLE_HELPERPOINT_ANIM_HUD_TROPHY_LARGE = 11;
	/**
	 * The three trophy tier points are 12, 13 and 14, in tier order, so tier t maps to 11 + t.
	 * PLATINUM follows at 15 and the plain and LARGE trophy points sit just before them at 10 and
	 * 11.
	 */
	public static final byte MUTABLE_HELPERPOINT_ANIM_HUD_TROPHY_TIER1 = 12;
	public static final byte MUTABLE_HELPERPOINT_ANIM_HUD_TROPHY_TIER2 = 13;
	public static final byte MUTABLE_HELPERPOINT_ANIM_HUD_TROPHY_TIER3 = 14;
	public static final byte MUTABLE_HELPERPOINT_ANIM_HUD_TROPHY_PLATINUM = 15;
	public static final byte MUTABLE_HELPERPOINT_HUD_SPEEDTRAP = 16;
	public static final byte MUTABLE_HELPERPOINT_HUD_CARPOS = 17;
	public static final byte MUTABLE_HELPERPOINT_HUD_MEDAL = 18;
	public static final byte MUTABLE_HELPERPOINT_SELECTEVENT_LOCK = 19;
	public static final byte MUTABLE_HELPERPOINT_HUD_SPIKES = 20;
	public static final byte MUTABLE_HELPERPOINT_HUD_BLOCKS = 21;
	public static final byte MUTABLE_HELPERPOINT_TROPHY_LARGE = 22;
	public static final byte MUTABLE_HELPERPOINT_HUD_SPRINT_BAR = 23;
	/**
	 * TROPHY_SELECTION_ICON_k is 23 + k, giving 24 to 28. This mirrors the numbering of
	 * MUTABLE_STRING_TROPHY_SELECTION_NAME_k, which is 164 + k.
	 */
	public static final byte MUTABLE_HELPERPOINT_TROPHY_SELECTION_ICON_1 = 24;
	public static final byte MUTABLE_HELPERPOINT_TROPHY_SELECTION_ICON_2 = 25;
	public static final byte MUTABLE_HELPERPOINT_TROPHY_SELECTION_ICON_3 = 26;
	public static final byte MUTABLE_HELPERPOINT_TROPHY_SELECTION_ICON_4 = 27;
	public static final byte MUTABLE_HELPERPOINT_TROPHY_SELECTION_ICON_5 = 28;
	public static final byte MUTABLE_HELPERPOINT_SELECTCAR_LOCKED_ICON = 29;
	public static final byte MUTABLE_HELPERPOINT_SELECTCAR_HANDLING_STRIP = 30;
	public static final byte MUTABLE_HELPERPOINT_HUD_PURSUIT_BAR = 31;
	public static final byte MUTABLE_HELPERPOINT_HUD_SPEEDBRAKE_BAR = 32;
	public static final byte MUTABLE_HELPERPOINT_HUD_SPEEDBRAKE_ICON = 33;
	/**
	 * The inventory bonus points are numbered in reverse: BONUS_3 is 34, BONUS_2 is 35 and BONUS_1
	 * is 36, so BONUS_k equals 37 - k. Code that steps through them by adding one visits 3, 2, 1.
	 */
	public static final byte MUTABLE_HELPERPOINT_INVENTORY_BONUS_3 = 34;
	public static final byte MUTABLE_HELPERPOINT_INVENTORY_BONUS_2 = 35;
	public static final byte MUTABLE_HELPERPOINT_INVENTORY_BONUS_1 = 36;
	/**
	 * This is the highest helper point ID, 37, so a new point would take 38.
	 */
	public static final byte MUTABLE_HELPERPOINT_PREDICTED_CASH = 37;

	
	/**
	 * Helper rectangles
	 * 
	 */
	public static final byte MUTABLE_HELPERRECT_NULL = 0;
	/**
	 * Helper rectangle IDs are bytes from 0 to 7. NULL is 0, matching a zeroed byte, and a new
	 * rectangle would take 8.
	 */
	public static final byte MUTABLE_HELPERRECT_DRIVERPROFILEDIAMOND = 1;
	public static final byte MUTABLE_HELPERRECT_MINIMAP = 2;
	public static final byte MUTABLE_HELPERRECT_MAP = 3;
	public static final byte MUTABLE_HELPERRECT_TRACK_PICTURE = 4;
	public static final byte MUTABLE_HELPERRECT_ABOUT_TEXT = 5;
	public static final byte MUTABLE_HELPERRECT_HELP_TEXT = 6;
	public static final byte MUTABLE_HELPERRECT_BILLING_TEXT = 7;


	/**
	 * Helper sub layouts
	 * 
	 */
	public static final byte MUTABLE_SUBLAYOUT_NULL = 0;
	/**
	 * Sub layout IDs are bytes from 0 to 26, with NULL at 0. The DISABLE entries take 1 to 17, and
	 * the arrow, pause, highlight, car select, minimap and profile points entries take 18 to 26.
	 */
	public static final byte MUTABLE_SUBLAYOUT_DISABLE_CONTINUECAREER = 1;
	public static final byte MUTABLE_SUBLAYOUT_DISABLE_MOREGAMES = 2;
	public static final byte MUTABLE_SUBLAYOUT_DISABLE_VIBRATION = 3;
	/**
	 * The stage entries are grouped by tier in the order tier 1 (4 to 6), tier 3 (9 to 11), then
	 * tier 2 (12 to 14). The BUYCAR and SELLCAR entries sit between the first two groups. No
	 * single expression in the tier number gives the first value of a group, but within a group
	 * stage s is the group base plus s - 2.
	 */
	public static final byte MUTABLE_SUBLAYOUT_DISABLE_TIER1_STAGE2 = 4;
	public static final byte MUTABLE_SUBLAYOUT_DISABLE_TIER1_STAGE3 = 5;
	public static final byte MUTABLE_SUBLAYOUT_DISABLE_TIER1_STAGE4 = 6;
	public static final byte MUTABLE_SUBLAYOUT_DISABLE_BUYCAR = 7;
	public static final byte MUTABLE_SUBLAYOUT_DISABLE_SELLCAR = 8;
	/**
	 * Tier 3 stages 2 to 4 are 9, 10 and 11, which is 7 + s for stage s. The tier 2 group starts
	 * right after, at 12.
	 */
	public static final byte MUTABLE_SUBLAYOUT_DISABLE_TIER3_STAGE2 = 9;
	public static final byte MUTABLE_SUBLAYOUT_DISABLE_TIER3_STAGE3 = 10;
	public static final byte MUTABLE_SUBLAYOUT_DISABLE_TIER3_STAGE4 = 11;
	/**
	 * Tier 2 stages 2 to 4 are 12, 13 and 14, which is 10 + s for stage s. The whole-tier entries
	 * follow: TIER2 at 15 and TIER3 at 16.
	 */
	public static final byte MUTABLE_SUBLAYOUT_DISABLE_TIER2_STAGE2 = 12;
	public static final byte MUTABLE_SUBLAYOUT_DISABLE_TIER2_STAGE3 = 13;
	public static final byte MUTABLE_SUBLAYOUT_DISABLE_TIER2_STAGE4 = 14;
	public static final byte MUTABLE_SUBLAYOUT_DISABLE_TIER2 = 15;
	public static final byte MUTABLE_SUBLAYOUT_DISABLE_TIER3 = 16;
	public static final byte MUTABLE_SUBLAYOUT_DISABLE_EVENTINFO = 17;
	/**
	 * LEFTARROW at 18 and RIGHTARROW at 19 are adjacent, as are CARSELECT_LEFT at 23 and
	 * CARSELECT_RIGHT at 24. In both pairs left is even and right is the next odd number.
	 */
	public static final byte MUTABLE_SUBLAYOUT_PAGE_LEFTARROW = 18;
	public static final byte MUTABLE_SUBLAYOUT_PAGE_RIGHTARROW = 19;
	public static final byte MUTABLE_SUBLAYOUT_ANIM_HUD_RIGHT_ARROW = 20;
	public static final byte MUTABLE_SUBLAYOUT_HUD_PAUSE = 21;
	public static final byte MUTABLE_SUBLAYOUT_MENU_HIGHLIGHT = 22;
	public static final byte MUTABLE_SUBLAYOUT_CARSELECT_LEFT = 23;
	public static final byte MUTABLE_SUBLAYOUT_CARSELECT_RIGHT = 24;
	public static final byte MUTABLE_SUBLAYOUT_MINIMAP = 25;
	/**
	 * This is the highest sub layout ID, 26, so a new entry would take 27.
	 */
	public static final byte MUTABLE_SUBLAYOUT_PROFILEPOINTS = 26;


	/**
	 * Animations
	 * 
	 */
	public static final byte ANIMATION_NONE = 0;
	/**
	 * Animation IDs are bytes from 0 to 11. NONE is 0, which is what an unset byte holds. DEFAULT
	 * at 1 and REVERSE_DEFAULT at 2 are adjacent, but DEFAULT is odd, so these two do not follow
	 * the even/odd rule of the later in/out pairs.
	 */
	public static final byte ANIMATION_DEFAULT = 1;
	public static final byte ANIMATION_REVERSE_DEFAULT = 2;
	/**
	 * NULL has its own value, 3, separate from NONE at 0. A zeroed byte therefore equals NONE and
	 * not NULL.
	 */
	public static final byte ANIMATION_NULL = 3;
	/**
	 * Each in/out pair from here on has IN even and OUT equal to IN + 1: TRANSITION 4/5, CARSELECT
	 * 6/7, CARSELECT_LEFT 8/9 and CARSELECT_RIGHT 10/11. For these pairs, id ^ 1 switches between
	 * the two members; for example, 8 ^ 1 = 9.
	 */
	public static final byte ANIMATION_TRANSITION_IN = 4;
	public static final byte ANIMATION_TRANSITION_OUT = 5;
	public static final byte ANIMATION_CARSELECT_IN = 6;
	public static final byte ANIMATION_CARSELECT_OUT = 7;
	public static final byte ANIMATION_CARSELECT_IN_LEFT = 8;
	public static final byte ANIMATION_CARSELECT_OUT_LEFT = 9;
	public static final byte ANIMATION_CARSELECT_IN_RIGHT = 10;
	public static final byte ANIMATION_CARSELECT_OUT_RIGHT = 11;


	/**
	 * Layouts
	 * 
	 */
	public static final byte LAYOUT_SPLASHSCREEN = 0; 
	/**
	 * Layout IDs are bytes from 0 (SPLASHSCREEN) to 102. The softkey layouts are spread through
	 * the run: 1, 5, 13 to 15, 26 to 28 and 79 to 80. No range test catches all of them, so each
	 * must be matched by its value.
	 */
	public static final byte LAYOUT_SOFTKEYS = 1;
	public static final byte LAYOUT_MAINMENU = 2;
	public static final byte LAYOUT_OPTIONS = 3;
	public static final byte LAYOUT_CHOOSETOURMENU = 4;
	public static final byte LAYOUT_SOFTKEYS_BACK = 5;
	/**
	 * The window and content layouts usually sit side by side, but not always in the same order.
	 * CONFIRMATION_WINDOW 6 comes before CONFIRMATION 7, while LOADING 10 comes before
	 * LOADING_WINDOW 11 and CONFIRMATION_AWARD 48 comes before WINDOW_AWARD 49. No fixed offset
	 * links a window to its content.
	 */
	public static final byte LAYOUT_CONFIRMATION_WINDOW = 6;
	public static final byte LAYOUT_CONFIRMATION = 7;
	public static final byte LAYOUT_ABOUT = 8;
	public static final byte LAYOUT_HELP = 9;
	public static final byte LAYOUT_LOADING = 10;
	public static final byte LAYOUT_LOADING_WINDOW = 11;
	public static final byte LAYOUT_LOADING_WITHBACKGROUND = 12;
	public static final byte LAYOUT_SOFTKEYS_PAUSE = 13;
	public static final byte LAYOUT_SOFTKEYS_CANCEL = 14;
	public static final byte LAYOUT_SOFTKEYS_ACCEPT = 15;
	public static final byte LAYOUT_SELECTCAR = 16;
	public static final byte LAYOUT_RESULTSSCREEN = 17;
	public static final byte LAYOUT_NOTIFICATION_WINDOW = 18;
	public static final byte LAYOUT_NOTIFICATION = 19;
	public static final byte LAYOUT_EMPTY = 20;
	public static final byte LAYOUT_SOUND_WINDOW = 21;
	public static final byte LAYOUT_SOUND = 22;
	public static final byte LAYOUT_TUTORIAL_WINDOW = 23;
	public static final byte LAYOUT_TUTORIAL = 24;
	public static final byte LAYOUT_HUD = 25;
	public static final byte LAYOUT_HUD_SOFTKEYS_PAUSE = 26;
	public static final byte LAYOUT_HUD_SOFTKEYS = 27;
	public static final byte LAYOUT_HUD_SOFTKEYS_RETURN = 28;
	public static final byte LAYOUT_HUD_HELP_WINDOW = 29;
	public static final byte LAYOUT_HUD_OPTIONS_WINDOW = 30;
	public static final byte LAYOUT_HUD_PAUSEMENU_WINDOW = 31;
	public static final byte LAYOUT_HUD_CONFIRM_RESTART_WINDOW = 32;
	public static final byte LAYOUT_HUD_CONFIRM_RETURN_WINDOW = 33;
	public static final byte LAYOUT_CONGRATULATIONSSCREEN = 34;
	public static final byte LAYOUT_EASPLASHSCREEN = 35;
	public static final byte LAYOUT_HUD_CONFIRM_RESTARTFAILED_WINDOW = 36; 
	public static final byte LAYOUT_HUD_TUTORIAL_WINDOW = 37;
	public static final byte LAYOUT_HUD_INFO = 38;
	public static final byte LAYOUT_HUD_SCORE = 39;
	public static final byte LAYOUT_SELECTCAR_BACKGROUND = 40;
	public static final byte LAYOUT_2DBLOOM = 41;
	public static final byte LAYOUT_SELECTCAR_QUICKRACE = 42;
	public static final byte LAYOUT_HUD_2DBLOOM = 43;
	public static final byte LAYOUT_ANIM_LEFT = 44;
	public static final byte LAYOUT_ANIM_RIGHT = 45;
	public static final byte LAYOUT_HUD_CONFIRM_MENUS1 = 46;
	public static final byte LAYOUT_CONGRATULATIONS_WINDOW = 47;
	public static final byte LAYOUT_CONFIRMATION_AWARD = 48;
	public static final byte LAYOUT_CONFIRMATION_WINDOW_AWARD = 49;
	public static final byte LAYOUT_TROPHY_1 = 50;
	public static final byte LAYOUT_CONFIRMATION_WINDOW_WELCOME = 51;
	public static final byte LAYOUT_CONFIRMATION_WELCOME = 52;
	public static final byte LAYOUT_ARROW_LEFT = 53;
	public static final byte LAYOUT_ARROW_RIGHT = 54;
	public static final byte LAYOUT_MINIMAP = 55;
	public static final byte LAYOUT_HUD_NOTIFICATION_MENUS1 = 56;
	public static final byte LAYOUT_HUD_NOTIFICATION = 57;
	public static final byte LAYOUT_VIEWPORT = 58;
	public static final byte LAYOUT_HUD_PROFILEPOINTS = 59;
	public static final byte LAYOUT_HUD_CONFIRM = 60;
	public static final byte LAYOUT_CALLTOACTION = 61;
	public static final byte LAYOUT_CHOOSEROLEMENU = 62;
	public static final byte LAYOUT_ROLESELECTION = 63;
	/**
	 * The light/dark frame pairs do not use one order. SELECTION_MIN is light 64 then dark 65, and
	 * SELECTION_BIG is light 73 then dark 74. HUD_FRAME is dark 92 then light 93, and FRAME is
	 * dark 94 then light 95. TROPHY_SELECTION_LIGHT 81 and TROPHY_SELECTION_DARK 84 are not
	 * adjacent at all.
	 */
	public static final byte LAYOUT_SELECTION_MIN_LIGHT = 64;
	public static final byte LAYOUT_SELECTION_MIN_DARK = 65;
	public static final byte LAYOUT_FRAME_LONG = 66;
	/**
	 * HUD_LOADING, HUD_LOADING_WINDOW and HUD_LOADING_WITHBACKGROUND at 67, 68 and 69 repeat the
	 * order of LOADING, LOADING_WINDOW and LOADING_WITHBACKGROUND at 10, 11 and 12. Each HUD ID is
	 * the plain ID + 57.
	 */
	public static final byte LAYOUT_HUD_LOADING = 67;
	public static final byte LAYOUT_HUD_LOADING_WINDOW = 68;
	public static final byte LAYOUT_HUD_LOADING_WITHBACKGROUND = 69;
	public static final byte LAYOUT_EVENT_INFO = 70;
	public static final byte LAYOUT_CHOOSETOURMENU_FRAME = 71;
	public static final byte LAYOUT_NOTIFICATION_FRAME = 72;
	public static final byte LAYOUT_SELECTION_BIG_LIGHT = 73;
	public static final byte LAYOUT_SELECTION_BIG_DARK = 74;
	public static final byte LAYOUT_LANGUAGE = 75;
	public static final byte LAYOUT_LANGUAGE_PRESOUND = 76;
	public static final byte LAYOUT_HUD_CONFIRM_MENUS = 77;
	public static final byte LAYOUT_HUD_TUTORIAL_MENUS = 78;
	public static final byte LAYOUT_HUD_SOFTKEYS_ACCEPT = 79;
	public static final byte LAYOUT_HUD_SOFTKEYS_CANCEL = 80;
	public static final byte LAYOUT_TROPHY_SELECTION_LIGHT = 81;
	/**
	 * TROPHY_SQUERE_LIGHT at 82 and TROPHY_SQUERE_DARK at 83 lie between the two TROPHY_SELECTION
	 * values, 81 and 84. The light and dark members of the selection pair therefore differ by 3,
	 * not by 1.
	 */
	public static final byte LAYOUT_TROPHY_SQUERE_LIGHT = 82;
	public static final byte LAYOUT_TROPHY_SQUERE_DARK = 83;
	public static final byte LAYOUT_TROPHY_SELECTION_DARK = 84;
	public static final byte LAYOUT_TROPHY_2 = 85;
	public static final byte LAYOUT_TROPHY_FRAME = 86;
	public static final byte LAYOUT_ANIM_UP = 87;
	public static final byte LAYOUT_ANIM_DOWN = 88;
	public static final byte LAYOUT_HUD_TROPHY = 89;
	public static final byte LAYOUT_HUD_COOLWORDING = 90;
	public static final byte LAYOUT_HUD_WINDOW_1 = 91;
	public static final byte LAYOUT_HUD_FRAME_DARK = 92;
	public static final byte LAYOUT_HUD_FRAME_LIGHT = 93;
	public static final byte LAYOUT_FRAME_DARK = 94; 
	public static final byte LAYOUT_FRAME_LIGHT = 95;
	public static final byte LAYOUT_RESULTSSCREEN_QUICKRACE = 96;
	public static final byte LAYOUT_MAINMENU_NOMOREGAMES = 97;
	public static final byte LAYOUT_BILLING_WAIT = 98;
	public static final byte LAYOUT_CONFIRMATION_BILLING = 99;
	public static final byte LAYOUT_BONUS_SCREEN = 100;
	public static final byte LAYOUT_BONUS = 101;
	/**
	 * This is the highest layout ID, 102. The byte type leaves room for 25 more, up to 127. Layout
	 * 128 would wrap to -128, so the field type would have to widen first.
	 */
	public static final byte LAYOUT_NOTIFICATION_1 = 102;	
}
