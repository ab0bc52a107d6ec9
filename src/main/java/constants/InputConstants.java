/*
 * Defines index layouts for key event data, one-bit masks for physical keys, and one-bit masks for
 * commands. Keys and commands are separate bit spaces, so a set of pressed keys or of commands is
 * an int tested with &. The composite masks let one test match several keys or commands.
 */
package constants;

public interface InputConstants
{
// -------------------------------------------------------------------------------------------------

	//Key-based Input, Emulated Keyboard, etc.
	//Event-based Input:
	// Event Type:
	//currently just one event type...
	public final static byte EVENT_KEY_KEYS = 0x00;

    //Event Data: when EVENT_KEY:
    public final static byte EVENTARG_KEY_RAW_ID = 0;
    /**
     * X and Y follow the ID, and RAW_COUNT of 3 is the number of raw slots.
     */
    public final static byte EVENTARG_KEY_RAW_X = 1;
    public final static byte EVENTARG_KEY_RAW_Y = 2;
    public final static byte EVENTARG_KEY_RAW_COUNT = 3;

    /**
     * A processed event has two slots, command bits at 0 and key bits at 1, and PROC_COUNT of 2 is
     * its slot count.
     */
    public final static byte EVENTARG_KEY_PROC_COMMANDBITS = 0;
    public final static byte EVENTARG_KEY_PROC_KEYBITS = 1;
    public final static byte EVENTARG_KEY_PROC_COUNT = 2;

// -------------------------------------------------------------------------------------------------

	//Key Bitmask defines, used across the code to represent keys pressed for various logic
	public final static int KEY_0 = 0x0001;
	public final static int KEY_1 = 0x0002;
	public final static int KEY_2 = 0x0004;
	public final static int KEY_3 = 0x0008;
	public final static int KEY_4 = 0x0010;
	public final static int KEY_5 = 0x0020;
	public final static int KEY_6 = 0x0040;
	public final static int KEY_7 = 0x0080;
	public final static int KEY_8 = 0x0100;
	public final static int KEY_9 = 0x0200;
	public final static int KEY_STAR = 0x0400;
	public final static int KEY_POUND = 0x0800;
	public final static int KEY_DPAD_FIRE = 0x1000;
	public final static int KEY_DPAD_UP = 0x2000;
	public final static int KEY_DPAD_DOWN = 0x4000;
	public final static int KEY_DPAD_LEFT = 0x8000;
	/**
	 * Key bits from 0x10000 upward exceed the range of short, so key masks must stay int; the
	 * twenty key bits end at 0x80000.
	 */
	public final static int KEY_DPAD_RIGHT = 0x10000;
	public final static int KEY_SOFTL = 0x20000;
	public final static int KEY_SOFTR = 0x40000;
	public final static int KEY_CLR = 0x80000;

	/**
	 * Each direction or fire accepts either the d-pad key or its number key. KEY_FIRE is 0x1000 |
	 * 0x0020 = 0x1020, so (keys & KEY_FIRE) != 0 when either key is down.
	 */
	public final static int KEY_FIRE = KEY_DPAD_FIRE | KEY_5;
	public final static int KEY_UP = KEY_DPAD_UP | KEY_2;
	public final static int KEY_DOWN = KEY_DPAD_DOWN | KEY_8;
	public final static int KEY_LEFT = KEY_DPAD_LEFT | KEY_4;
	public final static int KEY_RIGHT = KEY_DPAD_RIGHT | KEY_6;
	public final static int KEY_ARROW = KEY_DPAD_UP | KEY_DPAD_DOWN | KEY_DPAD_LEFT | KEY_DPAD_RIGHT;

	/**
	 * The ANY_ masks add the corner number keys, so one key can count for two directions: KEY_1 is
	 * in both KEY_ANY_UP and KEY_ANY_LEFT.
	 */
	public final static int KEY_ANY_UP = KEY_1 | KEY_3 | KEY_UP;
	public final static int KEY_ANY_DOWN = KEY_7 | KEY_9 | KEY_DOWN;
	public final static int KEY_ANY_LEFT = KEY_1 | KEY_7 | KEY_LEFT;
	public final static int KEY_ANY_RIGHT = KEY_3 | KEY_9 | KEY_RIGHT;

	public final static int KEY_NUMBER = KEY_1 | KEY_2 | KEY_3 | KEY_4 | KEY_5 | KEY_6 | KEY_7 | KEY_8 | KEY_9 | KEY_0;
	public final static int KEY_TEXT_NUMBER = KEY_NUMBER;
// -------------------------------------------------------------------------------------------------

	// Command Bitmask defines, the engine recognises these to represent the "meaning" of key combinations (i.e. physical menu controls(s)).
	// These need to be bitmasks so that one code path can be used where several responses result in the same outcome.
	public final static int COMMAND_NONE = 0x0001;
	public final static int COMMAND_PAUSE = 0x0002;
	public final static int COMMAND_NEXT = 0x0004;
	public final static int COMMAND_BACK = 0x0008;
	public final static int COMMAND_OKAY = 0x0010;
	public final static int COMMAND_SELECT = 0x0020;
	public final static int COMMAND_YES = 0x0040;
	public final static int COMMAND_NO = 0x0080;
	public final static int COMMAND_MENU = 0x0100;
	public final static int COMMAND_LANG_SELECT =0x0200;
	public final static int COMMAND_LANG_BACK = 0x0400;

// -------------------------------------------------------------------------------------------------
	public final static short COMMAND_ACCEPT = (COMMAND_NEXT | COMMAND_SELECT | COMMAND_OKAY | COMMAND_YES | COMMAND_LANG_SELECT);
	public final static short COMMAND_REJECT = (COMMAND_PAUSE | COMMAND_NO | COMMAND_BACK | COMMAND_LANG_BACK | COMMAND_MENU);
// -------------------------------------------------------------------------------------------------

}
