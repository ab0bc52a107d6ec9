/*
 * Names the byte codes used for condition states, event types, traffic control, tiers, stages and
 * event slots. Every family except the traffic flags starts at zero.
 */
package constants;

public interface EventConstants {
	
	/*
	 *Condition States:
	 * 0 = CS_CONDITION_START
	 * 1 = CS_CONDITION_END
	 * 2 = CS_CONDITION_SUCCEED
	 * 3 = CS_CONDITION_FAIL
	 * */
	public final static byte CS_CONDITION_START = 0x0;
	public final static byte CS_CONDITION_END = 0x1;
	public final static byte CS_CONDITION_SUCCEED = 0x2;
	public final static byte CS_CONDITION_FAIL = 0x3;
	/*
	 *Event Type:
	 * 00 Sprint
	 * 01 Circuit
	 * 02 Knock-Out
	 * 03 Speed Trap
	 * 04 Highway Escape
	 * 05 Highway Chase
	 * 06 Patrol Mode
	 * 07 Tutorial
	*/
	public final static byte EVENT_TYPE_SPRINT = 0x0;
	public final static byte EVENT_TYPE_CIRCUIT = 0x1;
	public final static byte EVENT_TYPE_KNOCKOUT = 0x2;
	public final static byte EVENT_TYPE_SPEEDTRAP = 0x3;
	public final static byte EVENT_TYPE_HIGHWAY_ESCAPE = 0x4;
	public final static byte EVENT_TYPE_HIGHWAY_CHASE = 0x5;
	public final static byte EVENT_TYPE_PATROL_MODE = 0x6;
	public final static byte EVENT_TYPE_TUTORIAL = 0x7;
	
	
	
	/*
	 * Traffic & Intersection control flags
	 * 
	 * 01 = Disable Traffic
	 * 02 = Disable Intersections
	 */
	
	public final static byte TRAFFIC_FLAGS_DISABLE_TRAFFIC = 1;
	/**
	 * The two flags are 1 and 2, which occupy separate bits, so OR-ing them gives 3 while each can
	 * still be tested with AND.
	 */
	public final static byte TRAFFIC_FLAGS_DISABLE_INTERSECTIONS = 2;
	/*
	 * Event Tier
	 * 00 = Tier 1 events
	 * 01 = Tier 2 events
	 * 02 = Tier 3 events
	 * 03 = None
	*/
	public final static byte TIER_1 = 0;
	public final static byte TIER_2 = 1;
	public final static byte TIER_3 = 2;
	/**
	 * TIER_NONE follows the three real tiers at 3, so any tier value below TIER_NONE names an
	 * actual tier.
	 */
	public final static byte TIER_NONE = 3;
	
	public final static byte STAGE_1 = 0;
	public final static byte STAGE_2 = 1;
	public final static byte STAGE_3 = 2;
	public final static byte STAGE_FINAL = 3;
	/**
	 * STAGE_NONE is 4, one past STAGE_FINAL, so the four real stages are 0 to 3.
	 */
	public final static byte STAGE_NONE = 4;
	
	/**
	 * Event slots are zero-based: EVENT_EVn equals n minus 1, so EVENT_EV10 is 9 and EVENT_EV24 is
	 * 23.
	 */
	public final static byte EVENT_EV01 = 0;
	public final static byte EVENT_EV02 = 1;
	public final static byte EVENT_EV03 = 2;
	public final static byte EVENT_EV04 = 3;
	public final static byte EVENT_EV05 = 4;
	public final static byte EVENT_EV06 = 5;
	public final static byte EVENT_EV07 = 6;
	public final static byte EVENT_EV08 = 7;
	public final static byte EVENT_EV09 = 8;
	public final static byte EVENT_EV10 = 9;
	public final static byte EVENT_EV11 = 10;
	public final static byte EVENT_EV12 = 11;
	public final static byte EVENT_EV13 = 12;
	public final static byte EVENT_EV14 = 13;
	public final static byte EVENT_EV15 = 14;
	public final static byte EVENT_EV16 = 15;
	public final static byte EVENT_EV17 = 16;
	public final static byte EVENT_EV18 = 17;
	public final static byte EVENT_EV19 = 18;
	public final static byte EVENT_EV20 = 19;
	public final static byte EVENT_EV21 = 20;
	public final static byte EVENT_EV22 = 21;
	public final static byte EVENT_EV23 = 22;
	public final static byte EVENT_EV24 = 23;
	/**
	 * The tutorial takes the next slot, 24, giving 25 values from 0 to 24, all within the byte
	 * range.
	 */
	public final static byte EVENT_TUTORIAL = 24;
}
