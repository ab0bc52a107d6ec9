/*
 * Defines blend types, combinable playback-type bit flags and animation IDs as compile-time
 * constants.
 */
package constants;

public interface KeyframeConstants
{
	public final static byte BLEND_TYPE_LINEAR = 0;
	public final static byte BLEND_TYPE_MAX = 1;

	//playback types
	public final static int PLAYBACK_TYPE_FORWARDS = 0x1;
	/**
	 * Each playback type is one bit, so types combine with |; for example, forwards and looping
	 * give 0x1 | 0x8 = 0x9.
	 */
	public final static int PLAYBACK_TYPE_BACKWARDS = 0x2;
	public final static int PLAYBACK_TYPE_ONCE_ONLY = 0x4;
	public final static int PLAYBACK_TYPE_LOOPING = 0x8;
	public final static int PLAYBACK_TYPE_BOUNCING = 0x10;

	public final static byte ANIMATION_NULL = 0x00;
	public final static byte ANIMATION_MAIN_MENU_TRANSITION_IN = 0x01;
	public final static byte ANIMATION_MAIN_MENU_TRANSITION_OUT = 0x02;
	public final static byte ANIMATION_OPTIONS_MENU_TRANSITION_IN = 0x03;
	public final static byte ANIMATION_OPTIONS_MENU_TRANSITION_OUT = 0x04;
}
