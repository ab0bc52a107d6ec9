/*
 * Byte constants for track flags, environment codes and track indexes. The groups share one
 * declaration and their values overlap, so a value has meaning only within its own group.
 */
package constants;

/**
 * interface to describe static indexes for tracks
 */
public interface TrackConstants {
	/**
	 * Track indexes run 0 to 0xf, five per environment in desert, forest, coastal order, with the
	 * tutorial track last at 15.
	 */
	public final static byte
	//track flags
	TRACKFLAG_CIRCUIT = 1,
	TRACKFLAG_POINT2POINT= 2,

	//environments
	ENVIRONMENT_DESERT = 0,
	ENVIRONMENT_FOREST = 1,
	ENVIRONMENT_COASTAL = 2,

	//tracks
	TRACK_DESERT_01 = 0,
	TRACK_DESERT_02 = 1,
	TRACK_DESERT_03 = 2,
	TRACK_DESERT_04 = 3,
	TRACK_DESERT_05 = 4,
	TRACK_FOREST_01 = 5,
	TRACK_FOREST_02 = 6,
	TRACK_FOREST_03 = 7,
	TRACK_FOREST_04 = 8,
	TRACK_FOREST_05 = 9,
	TRACK_COASTAL_01 = 0xa,
	TRACK_COASTAL_02 = 0xb,
	TRACK_COASTAL_03 = 0xc,
	TRACK_COASTAL_04 = 0xd,
	TRACK_COASTAL_05 = 0xe,
	TRACK_FOREST_TUTORIAL_01 = 0xf;
}
