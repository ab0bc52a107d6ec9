package constants;

public interface ObjectConstants
{
// -------------------------------------------------------------------------------------------------

	// State bit-flags are used to quickly and easily differentiate between types of object
	public final static byte OBJECTFLAG_AI  = 0x01;
	/**
	 * Each flag is its own bit, so one object can be tagged, for example, AI | COP, which is 0x03;
	 * all six flags fit in the positive range of a byte.
	 */
	public final static byte OBJECTFLAG_COP  = 0x02;
	public final static byte OBJECTFLAG_CIVILIAN  = 0x04;
	public final static byte OBJECTFLAG_OBSTACLE  = 0x08;
	public final static byte OBJECTFLAG_SPECIAL	= 0x10;
	public final static byte OBJECTFLAG_PARTICLE_SYSTEM  = 0x20;
// -------------------------------------------------------------------------------------------------

    //Object entities
	// For new stuff, please assign highest available ID.
	// Driveable cars
	public final static byte OBJECT_PLAYER = 0;
    /**
     * Object ids are dense and unique from 0 to 24; the driveable cars come first, from 0 to 10,
     * followed by the general objects, the special objects and the road hazards.
     */
    public final static byte OBJECT_TUTORIAL_ENEMY = 1;
    public final static byte OBJECT_TUTORIAL_CIVILIAN = 2;
    public final static byte OBJECT_ENEMY = 3;
    public final static byte OBJECT_COP = 4;
    public final static byte OBJECT_COP_IDLE = 5;
    public final static byte OBJECT_CIVILIAN = 6;
    public final static byte OBJECT_CIVREVERSE = 7;
	public final static byte OBJECT_CIVILIAN_STATIONARY = 8;
	public final static byte OBJECT_CIVREVERSE_STATIONARY = 9;
	public final static byte OBJECT_CIVLATERAL = 10;

	// General objects
    public final static byte OBJECT_SIGN_LEFT_TURN = 11;
    public final static byte OBJECT_SIGN_RIGHT_TURN = 12;
    public final static byte OBJECT_SIGN_LEFT_ARROW = 13;
    public final static byte OBJECT_SIGN_RIGHT_ARROW = 14;
    public final static byte OBJECT_BILLBOARD = 15;
    public final static byte OBJECT_IMPACT_SPARKS = 16;
    public final static byte OBJECT_CHEQUERED_FLAG = 17;
	//Special objects have an element of script or logic attached to them to enable functions above and beyond simple decoration
	public final static byte OBJECT_SPECIAL_STARTLINE = 18;
	public final static byte OBJECT_SPECIAL_FINISHLINE = 19;
	public final static byte OBJECT_SPECIAL_TUTORIAL = 20;
	public final static byte OBJECT_SPEED_CAMERA = 21;
	public final static byte OBJECT_SPEEDCAMERA_ADD = 22;

	/**
	 * 24 is the highest id in use, so the next new object should be given 25.
	 */
	public final static byte OBJECT_ROAD_BLOCK = 23;
	public final static byte OBJECT_ROAD_SPIKES = 24;

	
}
