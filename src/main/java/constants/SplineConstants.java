package constants;

/**
 example constants for the indexes of the spline templates in "SPLINES_BIN" resource
 */
public interface SplineConstants {
	/**
	 * Template indexes within the splines resource. 0..3 are contiguous; a new template takes the
	 * next free value.
	 */
	public final static byte
	SPLINE_FOREST_STR8 = 0, //(BACKGROUND_FOREST1)
	SPLINE_FOREST_CURVE_SMALL_SHADOW = 1, //(BACKGROUND_FOREST1)
	SPLINE_DESERT_CURVE_MEDIUM_SHADOW = 2, //(BACKGROUND_DESERT)
	SPLINE_FOREST_STR8_1UNIT = 3;
}
