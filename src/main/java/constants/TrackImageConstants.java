package constants;

/**
 example interface to describe static indexes for internals with track images
 */
public interface TrackImageConstants {
	/**
	 * 0..3 are list indexes. By the sizes noted, a widths list is 16 x 12 = 192 bytes and an
	 * offsets list is 16 x 3 = 48 bytes. ROAD_HEIGHT_VIEWPORT (0x40 = 64) is a separate value, not
	 * a list index.
	 */
	public final static byte
	LIST_TRACK1_WIDTHS = 0, //16 x 12bytes
	LIST_TRACK1_OFFSETS = 1, //16 x 3byte
	LIST_TRACK2_WIDTHS = 2, //16 x 12bytes
	LIST_TRACK2_OFFSETS = 3, //16 x 3byte
	ROAD_HEIGHT_VIEWPORT = 0x40;
}
