package com.ea.sdk;

/**
 * The Class SDKConfig.
 */
public class SDKConfig implements SDKDebug {

	/** The Constant USE_DRAW_TEXTURE_OES. */
	public final static boolean USE_DRAW_TEXTURE_OES = true;
	/** The Constant debugLevel. */
	public final static int debugLevel = 0;

	/** The Constant bitmapFontSupport. */
	public final static boolean bitmapFontSupport = true;

	/** The Constant systemFontSupport. */
	public final static boolean systemFontSupport = false;

	/** The Constant rectangleFontSupport. */
	public final static boolean rectangleFontSupport = false;

	/** The Constant moreGamesCheatsEnabled. */
	public final static boolean moreGamesCheatsEnabled = true;

	/** The Constant maxFPS. */
	public final static int maxFPS = 20;

	/** The Constant maxPlayers. */
	public final static int maxPlayers = 7;

	/** The Constant trackBallSensitivityX. */
	public final static int trackBallSensitivityX = 30;

	/** The Constant trackBallSensitivityY. */
	public final static int trackBallSensitivityY = 30;

	/** The Constant keyReleasedEmulationDelayFactor. */
	public final static int keyReleasedEmulationDelayFactor = 200;

	/** The Constant vpadEnable. */
	public final static boolean vpadEnable = false;

	/** The Constant appPropertiesFileName. */
	public final static String appPropertiesFileName = "mygame.properties";

	/** The Constant moreGamesArrowSize. */
	public final static byte moreGamesArrowSize = 8;

	/** The Constant moreGamesArrowAnimMax. */
	public final static byte moreGamesArrowAnimMax = 6;

	/** The Constant SDKMoreGamesVersionIs15. */
	public final static boolean SDKMoreGamesVersionIs15 = false;

	/**
	 * Gets the debug enabled.
	 * 
	 * @return the debug enabled
	 */
	public final static boolean getDebugEnabled() {
		// Debugging is on only when debugLevel is above 0; with the level at 0, every debug log
		// call in the SDK is skipped.
		return (debugLevel > 0);
	}

	/**
	 * Gets the debug level.
	 * 
	 * @return the debug level
	 */
	public final static int getDebugLevel() {
		return debugLevel;
	}

	/**
	 * Gets the bitmap font support.
	 * 
	 * @return the bitmap font support
	 */
	public final static boolean getBitmapFontSupport() {
		return bitmapFontSupport;
	}

	/**
	 * Gets the system font support.
	 * 
	 * @return the system font support
	 */
	public final static boolean getSystemFontSupport() {
		return systemFontSupport;
	}

	/**
	 * Gets the rectangle font support.
	 * 
	 * @return the rectangle font support
	 */
	public final static boolean getRectangleFontSupport() {
		return rectangleFontSupport;
	}

	/**
	 * Gets the more games cheats enabled.
	 * 
	 * @return the more games cheats enabled
	 */
	public final static boolean getMoreGamesCheatsEnabled() {
		return moreGamesCheatsEnabled;
	}

	/**
	 * Gets the max fps.
	 * 
	 * @return the max fps
	 */
	public final static int getMaxFPS() {
		return maxFPS;
	}

	/**
	 * Gets the max players.
	 * 
	 * @return the max players
	 */
	public final static int getMaxPlayers() {
		return maxPlayers;
	}

	/**
	 * Gets the track ball sensitivity x.
	 * 
	 * @return the track ball sensitivity x
	 */
	public final static int getTrackBallSensitivityX() {
		return trackBallSensitivityX;
	}

	/**
	 * Gets the track ball sensitivity y.
	 * 
	 * @return the track ball sensitivity y
	 */
	public final static int getTrackBallSensitivityY() {
		return trackBallSensitivityY;
	}

	/**
	 * Gets the key released emulation delay factor.
	 * 
	 * @return the key released emulation delay factor
	 */
	public final static int getKeyReleasedEmulationDelayFactor() {
		// 200 is the key release emulation delay factor.
		return keyReleasedEmulationDelayFactor;
	}

	/**
	 * Gets the app properties file name.
	 * 
	 * @return the app properties file name
	 */
	public final static String getAppPropertiesFileName() {
		// Name of the properties file the application reads.
		return appPropertiesFileName;
	}

	/**
	 * Gets the vpad enabled.
	 * 
	 * @return the vpad enabled
	 */
	public final static boolean getVpadEnabled() {
		return vpadEnable;
	}

	/**
	 * Gets the more games arrow anim max.
	 * 
	 * @return the more games arrow anim max
	 */
	public final static byte getMoreGamesArrowAnimMax() {
		// The arrow values are returned as bytes, so they must fit in -128 to 127.
		return moreGamesArrowAnimMax;
	}

	/**
	 * Gets the more games arrow size.
	 * 
	 * @return the more games arrow size
	 */
	public final static byte getMoreGamesArrowSize() {
		return moreGamesArrowSize;
	}

	/**
	 * Gets the sDK more games version is15.
	 * 
	 * @return the sDK more games version is15
	 */
	public final static boolean getSDKMoreGamesVersionIs15() {
		// False means the version 1.5 more-games behaviour is off.
		return SDKMoreGamesVersionIs15;
	}
}
