/*
 * Defines byte identifiers for a menu and game flow: option values, input triggers, menu items,
 * actions, menu orientations, languages, screen states and menu ids. Each group numbers its
 * members from 0 upward in steps of one with no gaps. As a result, the same number appears in
 * several groups, and only the group a value is read as gives it meaning. The fields are
 * compile-time constants, so they can serve as switch case labels, and a class that implements the
 * interface can use them without qualification. Callers compiled against them embed the values, so
 * renumbering any group means recompiling every user.
 */
package constants;

public interface FlowConstants {
    /**
     * OPTION_TRUE is 0 and OPTION_FALSE is 1, so a stored option cannot be tested as nonzero
     * meaning true and must be compared with these names; OPTION_TOGGLE, at 2, matches neither.
     */
    public static final byte OPTION_TRUE = 0x0;

    public static final byte OPTION_FALSE = 0x1;

    public static final byte OPTION_TOGGLE = 0x2;

    /**
     * Trigger codes run from TRIGGER_NONE at 0 to TRIGGER_ANIMATION_FINISHED at 8, nine in all,
     * with 0 as the no-trigger value. The six key triggers take 1 to 6 in the order left, right,
     * up, down, ok, back.
     */
    public static final byte TRIGGER_NONE = 0x0;

    public static final byte TRIGGER_KEY_LEFT = 0x1;

    public static final byte TRIGGER_KEY_RIGHT = 0x2;

    public static final byte TRIGGER_KEY_UP = 0x3;

    public static final byte TRIGGER_KEY_DOWN = 0x4;

    public static final byte TRIGGER_KEY_OK = 0x5;

    public static final byte TRIGGER_KEY_BACK = 0x6;

    public static final byte TRIGGER_ITEM_SELECT = 0x7;

    public static final byte TRIGGER_ANIMATION_FINISHED = 0x8;

    /**
     * Menu item ids run from 0 to 0x27, forty in all, and overlap numerically with the trigger,
     * action and state codes. For example, MENUITEM_BONUS_2 and ACTION_TRANSITION both equal 1,
     * and the compiler cannot catch one being passed where the other is meant.
     */
    public static final byte MENUITEM_BONUS_1 = 0x0;

    public static final byte MENUITEM_BONUS_2 = 0x1;

    public static final byte MENUITEM_INVENTORY_1 = 0x2;

    public static final byte MENUITEM_INVENTORY_2 = 0x3;

    public static final byte MENUITEM_INVENTORY_3 = 0x4;

    public static final byte MENUITEM_TEMP_START_GAME = 0x5;

    public static final byte MENUITEM_CAREERMODE = 0x6;

    public static final byte MENUITEM_NEWCAREER = 0x7;

    public static final byte MENUITEM_MOREGAMES = 0x8;

    public static final byte MENUITEM_OPTIONS = 0x9;

    public static final byte MENUITEM_HELP = 0xa;

    public static final byte MENUITEM_ABOUT = 0xb;

    public static final byte MENUITEM_EXIT = 0xc;

    public static final byte MENUITEM_QUICKRACE_RACER = 0xd;

    public static final byte MENUITEM_QUICKRACE_COP = 0xe;

    public static final byte MENUITEM_CAREER_PROFILE = 0xf;

    public static final byte MENUITEM_CAREER_CHOOSE_CAR = 0x10;

    public static final byte MENUITEM_CAREER_CHOOSE_RACE = 0x11;

    public static final byte MENUITEM_CAREER_RACE = 0x12;

    public static final byte MENUITEM_SPD = 0x13;

    public static final byte MENUITEM_ACC = 0x14;

    public static final byte MENUITEM_HDL = 0x15;

    public static final byte MENUITEM_NIT = 0x16;

    public static final byte MENUITEM_SOUND = 0x17;

    public static final byte MENUITEM_VIBRATION = 0x18;

    public static final byte MENUITEM_CAR_MARKERS = 0x19;

    public static final byte MENUITEM_PLAY_TUTORIAL_TRACK = 0x1a;

    public static final byte MENUITEM_LANGUAGE = 0x1b;

    public static final byte MENUITEM_RESETDATA = 0x1c;

    /**
     * The six language items, 0x1d to 0x22, follow the same order as LANGUAGE_TYPE_ENGLISH through
     * LANGUAGE_TYPE_PORTUGUESE, so subtracting MENUITEM_ENGLISH gives the matching language type.
     * For example, MENUITEM_GERMAN 0x20 minus 0x1d is 3, which is LANGUAGE_TYPE_GERMAN. Inserting
     * an item inside this run would shift that correspondence.
     */
    public static final byte MENUITEM_ENGLISH = 0x1d;

    public static final byte MENUITEM_FRENCH = 0x1e;

    public static final byte MENUITEM_ITALIAN = 0x1f;

    public static final byte MENUITEM_GERMAN = 0x20;

    public static final byte MENUITEM_SPANISH = 0x21;

    public static final byte MENUITEM_PORTUGUESE = 0x22;

    public static final byte MENUITEM_PAUSE_INFO = 0x23;

    public static final byte MENUITEM_RESUME_GAME = 0x24;

    public static final byte MENUITEM_RETRY = 0x25;

    public static final byte MENUITEM_RETURN_TO_MENU = 0x26;

    public static final byte MENUITEM_SPEEDUNITS = 0x27;

    /**
     * Action codes run from ACTION_NONE at 0 to ACTION_BILLING_WAIT_CANCEL at 0x4f, eighty in all.
     * A byte holds at most 127, so 48 more actions fit before a value would need to go negative.
     */
    public static final byte ACTION_NONE = 0x0;

    public static final byte ACTION_TRANSITION = 0x1;

    public static final byte ACTION_TRANSITION_PUSH = 0x2;

    public static final byte ACTION_TRANSITION_POP = 0x3;

    public static final byte ACTION_TRANSITION_SWAPTOP = 0x4;

    public static final byte ACTION_INTRO_OPTION_SOUND = 0x5;

    public static final byte ACTION_MAYBE_TRANSITION = 0x6;

    public static final byte ACTION_PAGE_NEXT = 0x7;

    public static final byte ACTION_PAGE_BACK = 0x8;

    public static final byte ACTION_MAYBE_MENU_MAIN = 0x9;

    public static final byte ACTION_MAYBE_NEW_CAREER = 0xa;

    public static final byte ACTION_RESET_CAREER = 0xb;

    public static final byte ACTION_RESET = 0xc;

    public static final byte ACTION_EXIT = 0xd;

    public static final byte ACTION_OPTION_SOUND = 0xe;

    public static final byte ACTION_OPTION_SOUND_LEFT = 0xf;

    public static final byte ACTION_OPTION_VIBRATION = 0x10;

    public static final byte ACTION_OPTION_CARMARKERS = 0x11;

    public static final byte ACTION_OPTION_SPEEDUNITS = 0x12;

    public static final byte ACTION_OPTION_LANGUAGE = 0x13;

    public static final byte ACTION_NEXT_CAR = 0x14;

    public static final byte ACTION_PREVIOUS_CAR = 0x15;

    public static final byte ACTION_CHOOSE_CAR = 0x16;

    public static final byte ACTION_CHOOSE_CAR_QUICKRACE = 0x17;

    public static final byte ACTION_CHOOSE_CAR_CAREER = 0x18;

    public static final byte ACTION_BUY_CAR = 0x19;

    public static final byte ACTION_SELL_CAR = 0x1a;

    public static final byte ACTION_TRADE_CAR = 0x1b;

    public static final byte ACTION_SELECT_UPGRADE = 0x1c;

    public static final byte ACTION_BUY_UPGRADE = 0x1d;

    public static final byte ACTION_DISMISS_NOTIFY_REWARD = 0x1e;

    public static final byte ACTION_DISMISS_CONGRATULATIONS = 0x1f;

    public static final byte ACTION_GOTO_QUICKRACE = 0x20;

    public static final byte ACTION_GOTO_CAREER = 0x21;

    public static final byte ACTION_START_TUTORIAL = 0x22;

    public static final byte ACTION_START_QUICKRACE = 0x23;

    public static final byte ACTION_SELECT_ROLE_COP = 0x24;

    public static final byte ACTION_SELECT_ROLE_RACER = 0x25;

    public static final byte ACTION_SELECT_EVENT_LEFT = 0x26;

    public static final byte ACTION_SELECT_EVENT_RIGHT = 0x27;

    public static final byte ACTION_SELECT_EVENT_UP = 0x28;

    public static final byte ACTION_SELECT_EVENT_DOWN = 0x29;

    public static final byte ACTION_SELECT_RACE = 0x2a;

    public static final byte ACTION_START_RACE = 0x2b;

    public static final byte ACTION_ABORT_RACE = 0x2c;

    public static final byte ACTION_RESTART_RACE = 0x2d;

    public static final byte ACTION_MAYBE_RETRY = 0x2e;

    public static final byte ACTION_RETURN_TO_MENU = 0x2f;

    public static final byte ACTION_NEXT_EVENT_LEFT = 0x30;

    public static final byte ACTION_NEXT_EVENT_RIGHT = 0x31;

    public static final byte ACTION_NEXT_EVENT_UP = 0x32;

    public static final byte ACTION_NEXT_EVENT_DOWN = 0x33;

    public static final byte ACTION_CHOOSE_EVENT = 0x34;

    /**
     * Directional actions do not share one order. The event groups at 0x26 and 0x30 go left,
     * right, up, down, while this trophy group goes up, down, left, right, so a direction cannot
     * be added to a common base across groups.
     */
    public static final byte ACTION_NEXT_TROPHY_SELECTION_UP = 0x35;

    public static final byte ACTION_NEXT_TROPHY_SELECTION_DOWN = 0x36;

    public static final byte ACTION_NEXT_TROPHY_SELECTION_LEFT = 0x37;

    public static final byte ACTION_NEXT_TROPHY_SELECTION_RIGHT = 0x38;

    public static final byte ACTION_REJECT_CAR_UNLOCK = 0x39;

    public static final byte ACTION_CONFIRM_CAR_UNLOCK = 0x3a;

    public static final byte ACTION_REJECT_EVENT_UNLOCK = 0x3b;

    public static final byte ACTION_CONFIRM_EVENT_UNLOCK = 0x3c;

    public static final byte ACTION_INVENTORY_BACK = 0x3d;

    public static final byte ACTION_INVENTORY_OK = 0x3e;

    public static final byte ACTION_INVENTORY_LEFT = 0x3f;

    public static final byte ACTION_INVENTORY_RIGHT = 0x40;

    public static final byte ACTION_INVENTORY_UP = 0x41;

    public static final byte ACTION_INVENTORY_DOWN = 0x42;

    public static final byte ACTION_BONUS_BACK = 0x43;

    public static final byte ACTION_BONUS_OK = 0x44;

    public static final byte ACTION_BONUS_LEFT = 0x45;

    public static final byte ACTION_BONUS_RIGHT = 0x46;

    public static final byte ACTION_BONUS_SF = 0x47;

    public static final byte ACTION_BONUS_MP = 0x48;

    public static final byte ACTION_BONUS_SF_ITEM_SELECT = 0x49;

    public static final byte ACTION_BONUS_MP_ITEM_SELECT = 0x4a;

    public static final byte ACTION_UNLOCK_NEW_CAR_OK = 0x4b;

    public static final byte ACTION_UNLOCK_NEW_HUB_OK = 0x4c;

    public static final byte ACTION_BILLING_ERROR_OK = 0x4d;

    public static final byte ACTION_BILLING_ERROR_BONUS_OK = 0x4e;

    public static final byte ACTION_BILLING_WAIT_CANCEL = 0x4f;

    /**
     * MENU_ORIENTATION_COUNT equals the number of orientations before it, 3, so it can bound a
     * loop or size an array indexed by orientation; adding an orientation means raising it.
     */
    public static final byte MENU_ORIENTATION_NONE = 0x0;

    public static final byte MENU_ORIENTATION_HORIZONTAL = 0x1;

    public static final byte MENU_ORIENTATION_VERTICAL = 0x2;

    public static final byte MENU_ORIENTATION_COUNT = 0x3;

    /**
     * Language types 0 to 5 line up with the MENUITEM_ENGLISH to MENUITEM_PORTUGUESE run, offset
     * by 0x1d.
     */
    public static final byte LANGUAGE_TYPE_ENGLISH = 0x0;

    public static final byte LANGUAGE_TYPE_FRENCH = 0x1;

    public static final byte LANGUAGE_TYPE_ITALIAN = 0x2;

    public static final byte LANGUAGE_TYPE_GERMAN = 0x3;

    public static final byte LANGUAGE_TYPE_SPANISH = 0x4;

    public static final byte LANGUAGE_TYPE_PORTUGUESE = 0x5;

    /**
     * State ids run from STATE_INTRO_LANGUAGE at 0 to STATE_SG_OUTROCUTSCENE at 0x44, sixty-nine
     * in all. They are ordered as intro states first, then menu and career states, then the SG
     * states.
     */
    public static final byte STATE_INTRO_LANGUAGE = 0x0;

    public static final byte STATE_INTRO_SOUND_CONF = 0x1;

    public static final byte STATE_INTRO_EA_LOGO = 0x2;

    public static final byte STATE_INTRO_CALLTOACTION = 0x3;

    public static final byte STATE_INTRO_LOADING = 0x4;

    public static final byte STATE_INTRO_SPLASH = 0x5;

    public static final byte STATE_MENU_LOADING = 0x6;

    public static final byte STATE_MENU_MAIN = 0x7;

    public static final byte STATE_MENU_MAIN_NOMOREGAMES = 0x8;

    public static final byte STATE_MENU_QUICKRACE_ROLESELECT = 0x9;

    public static final byte STATE_MENU_QUICKRACE_CARSELECT = 0xa;

    public static final byte STATE_BONUS_CAREER = 0xb;

    public static final byte STATE_INVENTORY_CAREER = 0xc;

    public static final byte STATE_CONFIRM_CAR_UNLOCK = 0xd;

    public static final byte STATE_CONFIRM_EVENT_UNLOCK = 0xe;

    public static final byte STATE_UNLOCK_NEW_CAR = 0xf;

    public static final byte STATE_UNLOCK_NEW_HUB = 0x10;

    public static final byte STATE_BILLING_ERROR = 0x11;

    public static final byte STATE_NOT_ENOUGHBOUNTY_FOR_BONUS = 0x12;

    public static final byte STATE_BILLING_WAIT = 0x13;

    public static final byte STATE_MENU_OPTIONS = 0x14;

    public static final byte STATE_MENU_LANGUAGE = 0x15;

    public static final byte STATE_MENU_HELP = 0x16;

    public static final byte STATE_MENU_ABOUT = 0x17;

    public static final byte STATE_MENU_TROPHY_LIST = 0x18;

    public static final byte STATE_MENU_NEWCAREER_TUTORIAL_CONF = 0x19;

    public static final byte STATE_MENU_QUICKRACE_TUTORIAL_CONF = 0x1a;

    public static final byte STATE_MENU_NEWCAREER_TUTORIAL_INFO = 0x1b;

    public static final byte STATE_MENU_QUICKRACE_TUTORIAL_INFO = 0x1c;

    public static final byte STATE_MENU_TUTORIAL_CONF = 0x1d;

    public static final byte STATE_MENU_EXIT_CONF = 0x1e;

    public static final byte STATE_MENU_RESETDATA_CONF = 0x1f;

    public static final byte STATE_MOREGAMES = 0x20;

    public static final byte STATE_QUIT_GAME = 0x21;

    public static final byte STATE_SELECT_RACE = 0x22;

    public static final byte STATE_CAREER_MAIN = 0x23;

    public static final byte STATE_CAREER_CHOOSECAR = 0x24;

    public static final byte STATE_CAREER_EVENTSELECT = 0x25;

    public static final byte STATE_CAREER_PRERACE = 0x26;

    public static final byte STATE_CAREER_PROFILE_DIAMOND = 0x27;

    public static final byte STATE_MENU_TROPHY_DETAIL = 0x28;

    public static final byte STATE_CAREER_PROFILE_SUMMARY = 0x29;

    public static final byte STATE_CAREER_NOTIFY_REWARD = 0x2a;

    public static final byte STATE_CAREER_NOTIFY_WELCOME = 0x2b;

    public static final byte STATE_CAREER_CONGRATULATIONS = 0x2c;

    /**
     * Every state from 0x2d to 0x44 carries the SG prefix, so a test of at least STATE_SG_LOADING
     * separates them from the intro, menu and career states, as long as new states keep this block
     * last.
     */
    public static final byte STATE_SG_LOADING = 0x2d;

    public static final byte STATE_SG_START_RACE = 0x2e;

    public static final byte STATE_SG_INTROCAM = 0x2f;

    public static final byte STATE_SG_STARTLIGHTS = 0x30;

    public static final byte STATE_SG_VIEWPORT = 0x31;

    public static final byte STATE_SG_MAIN = 0x32;

    public static final byte STATE_SG_SUCCESS = 0x33;

    public static final byte STATE_SG_FAIL = 0x34;

    public static final byte STATE_SG_BUSTED = 0x35;

    public static final byte STATE_SG_RACESTATS_DRIVERDUEL = 0x36;

    public static final byte STATE_SG_RACESTATS_QUICKRACE = 0x37;

    public static final byte STATE_SG_RACESTATS = 0x38;

    public static final byte STATE_SG_TUTORIAL_PAUSE = 0x39;

    public static final byte STATE_SG_TUTORIAL_INFO = 0x3a;

    public static final byte STATE_SG_CHANGESCENE = 0x3b;

    public static final byte STATE_SG_PAUSE_MAIN = 0x3c;

    public static final byte STATE_SG_PAUSE_HELP = 0x3d;

    public static final byte STATE_SG_PAUSE_OPTIONS = 0x3e;

    public static final byte STATE_SG_RETRY_CONF = 0x3f;

    public static final byte STATE_SG_RETRY_MAIN = 0x40;

    public static final byte STATE_SG_RETURN_CONF = 0x41;

    public static final byte STATE_SG_INTROCUTSCENE = 0x42;

    public static final byte STATE_SG_CUTSCENE = 0x43;

    public static final byte STATE_SG_OUTROCUTSCENE = 0x44;

    /**
     * Menu ids run from 0 to 9 and form a numbering separate from the STATE_ codes even where
     * names match. For example, MENU_MAIN is 2 while STATE_MENU_MAIN is 7, so one cannot stand in
     * for the other.
     */
    public static final byte MENU_BONUS = 0x0;

    public static final byte MENU_INVENTORY = 0x1;

    public static final byte MENU_MAIN = 0x2;

    public static final byte MENU_MAIN_NOMOREGAMES = 0x3;

    public static final byte MENU_QUICKRACE = 0x4;

    public static final byte MENU_CAREER = 0x5;

    public static final byte MENU_OPTIONS = 0x6;

    public static final byte MENU_LANGUAGE = 0x7;

    public static final byte MENU_PAUSE_MAIN = 0x8;

    /**
     * MENU_HUD_OPTIONS is the highest menu id at 9, so a table indexed by menu id needs ten
     * entries.
     */
    public static final byte MENU_HUD_OPTIONS = 0x9;
}
