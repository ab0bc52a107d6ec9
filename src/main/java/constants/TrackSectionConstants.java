package constants;

/**
 example interface to describe static indexes for pre defined track sections
 */
public interface TrackSectionConstants {
	/**
	 * Values are lookup numbers, not positions, and they are not in ascending order. Y_RIGHT (14)
	 * comes before Y_LEFT (13). Code that indexes this array by position depends on the order
	 * shown.
	 */
	public final static short TRACK_SECTION_LOOKUPS[] =
	{
		0, //TRKSECTION_CURVE_12DEG
		1, //TRKSECTION_CURVE_22DEG
		2, //TRKSECTION_CURVE_45DEG
		3, //TRKSECTION_STRAIGHT
		12, //TRKSECTION_FORK
		14, //TRKSECTION_Y_RIGHT
		13, //TRKSECTION_Y_LEFT
		11, //TRKSECTION_SINGLE_LANE
		21, //TRKSECTION_BRIDGE
		22, //TRKSECTION_TUNNEL
		15 //TRKSECTION_START_GRID
	};

	/**
	 * Single-bit flags, so they can be combined with | and tested with &.
	 */
	public final static byte
	SECTIONFLAG_FLIPX=0x01,
	SECTIONFLAG_INTERSECTION=0x02,
	SECTIONFLAG_SPLIT=0x04,
	SECTIONFLAG_MERGE=0x08;

	/**
	 * Single-bit flags 0x01..0x40, so combinations fit in the low seven bits.
	 */
	public final static short
	SCENERYFLAG_BUILDINGS = 0x01,
	SCENERYFLAG_LIGHTS = 0x02,
	SCENERYFLAG_OVERPASS = 0x04,
	SCENERYFLAG_TREES = 0x08,
	SCENERYFLAG_HILL = 0x10,
	SCENERYFLAG_INDUSTRIAL = 0x20,
	SCENERYFLAG_TELEGRAPH = 0x40;
}
