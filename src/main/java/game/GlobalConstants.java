/*
 * Constants shared across the game package: menu layout sizes, anchor bit flags for positioning
 * text, string IDs that get special handling, and numeric values for the camera, car, bounding-box
 * rotation, track lanes and limits, timing and tiers. Anchor flags are combined with bitwise OR
 * and tested with AND, and the text manager detects and removes VCENTER before drawing.
 */
package game;

public interface GlobalConstants {
   
	public static final int MENU_SOFTKEY_HEIGHT         = 13;
	public static final int MENU_TITLE_HEIGHT           = 40;

    public static int STRING_BUFFER_SIZE = 50;
    
    /**
     * A right shift by this divides by 64, e.g. 3200 >> 6 gives 50.
     */
    public static final int SHIFT_MS_TO_SECS = 6;

    // Anchor positions for strings
	static final int TOP         = 16;
	static final int BOTTOM      = 32;
	static final int BASELINE    = 64;
	static final int VCENTER     =  2;	
	static final int LEFT        =  4;
	static final int RIGHT	     =  8;
	static final int HCENTER     =  1;
	/**
	 * Each combination pairs one vertical flag with one horizontal flag, e.g. TOP_LEFT is 16 | 4 =
	 * 20.
	 */
	static final int TOP_LEFT      =TOP     |LEFT;
	static final int TOP_RIGHT     =TOP     |RIGHT;
	static final int TOP_HCENTER   =TOP     |HCENTER;	
	static final int BOTTOM_LEFT   =BOTTOM  |LEFT;
	static final int BOTTOM_RIGHT  =BOTTOM  |RIGHT;
	static final int BOTTOM_HCENTER=BOTTOM  |HCENTER;		
	static final int VCENTER_LEFT  =VCENTER |LEFT;
	static final int VCENTER_RIGHT =VCENTER |RIGHT;
	/**
	 * DummyTextManager turns VCENTER into a y offset and removes the flag before drawing.
	 */
	static final int VCENTER_HCENTER =VCENTER |HCENTER;		
	static final int BASELINE_LEFT = BASELINE|LEFT;
	static final int BASELINE_RIGHT= BASELINE|RIGHT;
	static final int BASELINE_HCENTER= BASELINE|HCENTER;
	
	/**
	 * In paged drawing the about text gets the game version substituted, while the help text gets
	 * no substitution.
	 */
	static final int STRING_HELPTEXT                    = 26;
	static final int STRING_TUTORIAL_MSG_NEW_CAREER     = 115;
	
	static final int STRING_ABOUTTEXT                   = 23;
	static final int STRING_ABOUTTEXT_LEGAL             = 32;
	
	static final int MENU_HELPABOUT_WINDOW_MARGIN=5;
	static final int MENU_HELPABOUT_WINDOW_PADDING=5;
	static final int MENU_HELPABOUT_TEXT_MARGIN=10;
	static final int MENU_HELPABOUT_VERTICAL_SPACE=10;
	
	static final int CAMERA_RIG_SCALE_FACTOR = 838;
	static final int CAR_RIG_CHASSIS_Y = 42598;
	/**
     * Global BB Rotation Scale threshold
     */
    static final int BB_SCALE_THRESHOLD = 6553;

    /**
     * Global BB Rotation Scale
     */
    public static final int BB_ROTATION_SCALE = 55705;
	
	// DRAWING CONSTANTS
    public static final int TRACK_LANE_WIDTH = 72089;
    public static final int TRACK_AI_LANE_ZONE = 52428;
    public static final int TRACK_OFFTRACK_WIDTH = 19660;
    public static final int TRACK_AI_WIDTH = 0 ;

    public static final int TRACK_PLAYER_LIMIT = 91749;
    public static final int TRACK_PLAYER_LIMIT_INV = 46812;
    public static final int TRACK_LIMIT = 91749;

    public static final int TRACK_INSIDE_LANE = 0x8000;
    public static final int TRACK_OUTSIDE_LANE = 0;
    
    public static final int TRACK_RIGHT_LANE = 45875;
    /**
     * The left lane is the negation of the right lane, so the two lie at equal distances on
     * opposite sides.
     */
    public static final int TRACK_LEFT_LANE = -TRACK_RIGHT_LANE;
    
    public static final int TIME_DECIMAL_PLACES = 1;
    
    public static final int NUM_TIERS = 3;
}
