package com.ea.sdk;

/**
 * Auto constants.
 */
public class SDKAutoConstants {
	/**
	 * Gets the screen height.
	 * 
	 * @return the screen height
	 */
	public static final int getScreenHeight() {
		// Fixed screen size of 176 by 208 pixels.
		return 208;
	};

	/**
	 * Gets the screen width.
	 * 
	 * @return the screen width
	 */
	public static final int getScreenWidth() {
		return 176;
	};

	/**
	 * Gets the up key code.
	 * 
	 * @return the up key code
	 */
	public static final int getUpKeyCode() {
		// Negative key codes, from -1 up to -14, are the device-specific values for the
		// navigation, soft, back, clear and volume keys.
		return -1;
	};

	/**
	 * Gets the down key code.
	 * 
	 * @return the down key code
	 */
	public static final int getDownKeyCode() {
		return -2;
	};

	/**
	 * Gets the left key code.
	 * 
	 * @return the left key code
	 */
	public static final int getLeftKeyCode() {
		return -3;
	};

	/**
	 * Gets the right key code.
	 * 
	 * @return the right key code
	 */
	public static final int getRightKeyCode() {
		return -4;
	};

	/**
	 * Gets the center key code.
	 * 
	 * @return the center key code
	 */
	public static final int getCenterKeyCode() {
		return -5;
	};

	/**
	 * Gets the LSK code.
	 * 
	 * @return the LSK code
	 */
	public static final int getLSKCode() {
		return -6;
	};

	/**
	 * Gets the rSK code.
	 * 
	 * @return the rSK code
	 */
	public static final int getRSKCode() {
		return -7;
	};

	/**
	 * Gets the up key alternate code.
	 * 
	 * @return the up key alternate code
	 */
	public static final int getUpKeyAlternateCode() {
		// -1024 is returned by every key code that has no mapping on this device, so it serves as
		// the value of an absent key. Any real key code must differ from it, or that key would
		// match every unmapped entry.
		return -1024;
	};

	/**
	 * Gets the down key alternate code.
	 * 
	 * @return the down key alternate code
	 */
	public static final int getDownKeyAlternateCode() {
		return -1024;
	};

	/**
	 * Gets the left key alternate code.
	 * 
	 * @return the left key alternate code
	 */
	public static final int getLeftKeyAlternateCode() {
		return -1024;
	};

	/**
	 * Gets the right key alternate code.
	 * 
	 * @return the right key alternate code
	 */
	public static final int getRightKeyAlternateCode() {
		return -1024;
	};

	/**
	 * Gets the center key alternate code.
	 * 
	 * @return the center key alternate code
	 */
	public static final int getCenterKeyAlternateCode() {
		return -1024;
	};

	/**
	 * Gets the LSK alternate code.
	 * 
	 * @return the LSK alternate code
	 */
	public static final int getLSKAlternateCode() {
		return -1024;
	};

	/**
	 * Gets the rSK alternate code.
	 * 
	 * @return the rSK alternate code
	 */
	public static final int getRSKAlternateCode() {
		return -1024;
	};

	/**
	 * Gets the fN up key code.
	 * 
	 * @return the fN up key code
	 */
	public static final int getFNUpKeyCode() {
		return -1024;
	};

	/**
	 * Gets the fN down key code.
	 * 
	 * @return the fN down key code
	 */
	public static final int getFNDownKeyCode() {
		return -1024;
	};

	/**
	 * Gets the fN left key code.
	 * 
	 * @return the fN left key code
	 */
	public static final int getFNLeftKeyCode() {
		return -1024;
	};

	/**
	 * Gets the fN right key code.
	 * 
	 * @return the fN right key code
	 */
	public static final int getFNRightKeyCode() {
		return -1024;
	};

	/**
	 * Gets the fN center key code.
	 * 
	 * @return the fN center key code
	 */
	public static final int getFNCenterKeyCode() {
		return -1024;
	};

	/**
	 * Gets the fN lSK code.
	 * 
	 * @return the fN lSK code
	 */
	public static final int getFNLSKCode() {
		return -1024;
	};

	/**
	 * Gets the fN rSK code.
	 * 
	 * @return the fN rSK code
	 */
	public static final int getFNRSKCode() {
		return -1024;
	};

	/**
	 * Gets the back key code.
	 * 
	 * @return the back key code
	 */
	public static final int getBackKeyCode() {
		return -8;
	};

	/**
	 * Gets the back key alternate code.
	 * 
	 * @return the back key alternate code
	 */
	public static final int getBackKeyAlternateCode() {
		return -1024;
	};

	/**
	 * Gets the fN back key code.
	 * 
	 * @return the fN back key code
	 */
	public static final int getFNBackKeyCode() {
		return -1024;
	};

	/**
	 * Gets the clear key code.
	 * 
	 * @return the clear key code
	 */
	public static final int getClearKeyCode() {
		return -11;
	};

	/**
	 * Gets the clear key alternate code.
	 * 
	 * @return the clear key alternate code
	 */
	public static final int getClearKeyAlternateCode() {
		return -1024;
	};

	/**
	 * Gets the fN clear key code.
	 * 
	 * @return the fN clear key code
	 */
	public static final int getFNClearKeyCode() {
		return -1024;
	};

	/**
	 * Gets the volume up key code.
	 * 
	 * @return the volume up key code
	 */
	public static final int getVolumeUpKeyCode() {
		return -13;
	};

	/**
	 * Gets the volume up key alternate code.
	 * 
	 * @return the volume up key alternate code
	 */
	public static final int getVolumeUpKeyAlternateCode() {
		return -1024;
	};

	/**
	 * Gets the fN volume up key code.
	 * 
	 * @return the fN volume up key code
	 */
	public static final int getFNVolumeUpKeyCode() {
		return -1024;
	};

	/**
	 * Gets the volume down key code.
	 * 
	 * @return the volume down key code
	 */
	public static final int getVolumeDownKeyCode() {
		return -14;
	};

	/**
	 * Gets the volume down key alternate code.
	 * 
	 * @return the volume down key alternate code
	 */
	public static final int getVolumeDownKeyAlternateCode() {
		return -1024;
	};

	/**
	 * Gets the fN volume down key code.
	 * 
	 * @return the fN volume down key code
	 */
	public static final int getFNVolumeDownKeyCode() {
		return -1024;
	};

	/**
	 * Gets the menu key code.
	 * 
	 * @return the menu key code
	 */
	public static final int getMenuKeyCode() {
		// The only positive key code in this table; every other mapped key code is negative.
		return 4098;
	};

	/**
	 * Gets the menu key alternate code.
	 * 
	 * @return the menu key alternate code
	 */
	public static final int getMenuKeyAlternateCode() {
		return -1024;
	};

	/**
	 * Gets the fN menu key code.
	 * 
	 * @return the fN menu key code
	 */
	public static final int getFNMenuKeyCode() {
		return -1024;
	};

	/**
	 * Gets the x0 key code.
	 * 
	 * @return the x0 key code
	 */
	public static final int getX0KeyCode() {
		return -1024;
	};

	/**
	 * Gets the x0 key alternate code.
	 * 
	 * @return the x0 key alternate code
	 */
	public static final int getX0KeyAlternateCode() {
		return -1024;
	};

	/**
	 * Gets the fNX0 key code.
	 * 
	 * @return the fNX0 key code
	 */
	public static final int getFNX0KeyCode() {
		return -1024;
	};

	/**
	 * Gets the x1 key code.
	 * 
	 * @return the x1 key code
	 */
	public static final int getX1KeyCode() {
		return -1024;
	};

	/**
	 * Gets the x1 key alternate code.
	 * 
	 * @return the x1 key alternate code
	 */
	public static final int getX1KeyAlternateCode() {
		return -1024;
	};

	/**
	 * Gets the fNX1 key code.
	 * 
	 * @return the fNX1 key code
	 */
	public static final int getFNX1KeyCode() {
		return -1024;
	};

	/**
	 * Gets the x2 key code.
	 * 
	 * @return the x2 key code
	 */
	public static final int getX2KeyCode() {
		return -1024;
	};

	/**
	 * Gets the x2 key alternate code.
	 * 
	 * @return the x2 key alternate code
	 */
	public static final int getX2KeyAlternateCode() {
		return -1024;
	};

	/**
	 * Gets the fNX2 key code.
	 * 
	 * @return the fNX2 key code
	 */
	public static final int getFNX2KeyCode() {
		return -1024;
	};

	/**
	 * Gets the x3 key code.
	 * 
	 * @return the x3 key code
	 */
	public static final int getX3KeyCode() {
		return -1024;
	};

	/**
	 * Gets the x3 key alternate code.
	 * 
	 * @return the x3 key alternate code
	 */
	public static final int getX3KeyAlternateCode() {
		return -1024;
	};

	/**
	 * Gets the fNX3 key code.
	 * 
	 * @return the fNX3 key code
	 */
	public static final int getFNX3KeyCode() {
		return -1024;
	};

	/**
	 * Gets the x4 key code.
	 * 
	 * @return the x4 key code
	 */
	public static final int getX4KeyCode() {
		return -1024;
	};

	/**
	 * Gets the x4 key alternate code.
	 * 
	 * @return the x4 key alternate code
	 */
	public static final int getX4KeyAlternateCode() {
		return -1024;
	};

	/**
	 * Gets the fNX4 key code.
	 * 
	 * @return the fNX4 key code
	 */
	public static final int getFNX4KeyCode() {
		return -1024;
	};

	/**
	 * Gets the x5 key code.
	 * 
	 * @return the x5 key code
	 */
	public static final int getX5KeyCode() {
		return -1024;
	};

	/**
	 * Gets the x5 key alternate code.
	 * 
	 * @return the x5 key alternate code
	 */
	public static final int getX5KeyAlternateCode() {
		return -1024;
	};

	/**
	 * Gets the fNX5 key code.
	 * 
	 * @return the fNX5 key code
	 */
	public static final int getFNX5KeyCode() {
		return -1024;
	};

	/**
	 * Gets the fN0 key code.
	 * 
	 * @return the fN0 key code
	 */
	public static final int getFN0KeyCode() {
		return -1024;
	};

	/**
	 * Gets the fN1 key code.
	 * 
	 * @return the fN1 key code
	 */
	public static final int getFN1KeyCode() {
		return -1024;
	};

	/**
	 * Gets the fN2 key code.
	 * 
	 * @return the fN2 key code
	 */
	public static final int getFN2KeyCode() {
		return -1024;
	};

	/**
	 * Gets the fN3 key code.
	 * 
	 * @return the fN3 key code
	 */
	public static final int getFN3KeyCode() {
		return -1024;
	};

	/**
	 * Gets the fN4 key code.
	 * 
	 * @return the fN4 key code
	 */
	public static final int getFN4KeyCode() {
		return -1024;
	};

	/**
	 * Gets the fN5 key code.
	 * 
	 * @return the fN5 key code
	 */
	public static final int getFN5KeyCode() {
		return -1024;
	};

	/**
	 * Gets the fN6 key code.
	 * 
	 * @return the fN6 key code
	 */
	public static final int getFN6KeyCode() {
		return -1024;
	};

	/**
	 * Gets the fN7 key code.
	 * 
	 * @return the fN7 key code
	 */
	public static final int getFN7KeyCode() {
		return -1024;
	};

	/**
	 * Gets the fN8 key code.
	 * 
	 * @return the fN8 key code
	 */
	public static final int getFN8KeyCode() {
		return -1024;
	};

	/**
	 * Gets the fN9 key code.
	 * 
	 * @return the fN9 key code
	 */
	public static final int getFN9KeyCode() {
		return -1024;
	};

	/**
	 * Gets the fN star key code.
	 * 
	 * @return the fN star key code
	 */
	public static final int getFNStarKeyCode() {
		return -1024;
	};

	/**
	 * Gets the fN pound key code.
	 * 
	 * @return the fN pound key code
	 */
	public static final int getFNPoundKeyCode() {
		return -1024;
	};

	/**
	 * Gets the0 key alternate code.
	 * 
	 * @return the0 key alternate code
	 */
	public static final int get0KeyAlternateCode() {
		return -1024;
	};

	/**
	 * Gets the1 key alternate code.
	 * 
	 * @return the1 key alternate code
	 */
	public static final int get1KeyAlternateCode() {
		return -1024;
	};

	/**
	 * Gets the2 key alternate code.
	 * 
	 * @return the2 key alternate code
	 */
	public static final int get2KeyAlternateCode() {
		return -1024;
	};

	/**
	 * Gets the3 key alternate code.
	 * 
	 * @return the3 key alternate code
	 */
	public static final int get3KeyAlternateCode() {
		return -1024;
	};

	/**
	 * Gets the4 key alternate code.
	 * 
	 * @return the4 key alternate code
	 */
	public static final int get4KeyAlternateCode() {
		return -1024;
	};

	/**
	 * Gets the5 key alternate code.
	 * 
	 * @return the5 key alternate code
	 */
	public static final int get5KeyAlternateCode() {
		return -1024;
	};

	/**
	 * Gets the6 key alternate code.
	 * 
	 * @return the6 key alternate code
	 */
	public static final int get6KeyAlternateCode() {
		return -1024;
	};

	/**
	 * Gets the7 key alternate code.
	 * 
	 * @return the7 key alternate code
	 */
	public static final int get7KeyAlternateCode() {
		return -1024;
	};

	/**
	 * Gets the8 key alternate code.
	 * 
	 * @return the8 key alternate code
	 */
	public static final int get8KeyAlternateCode() {
		return -1024;
	};

	/**
	 * Gets the9 key alternate code.
	 * 
	 * @return the9 key alternate code
	 */
	public static final int get9KeyAlternateCode() {
		return -1024;
	};

	/**
	 * Gets the star key alternate code.
	 * 
	 * @return the star key alternate code
	 */
	public static final int getStarKeyAlternateCode() {
		return -1024;
	};

	/**
	 * Gets the pound key alternate code.
	 * 
	 * @return the pound key alternate code
	 */
	public static final int getPoundKeyAlternateCode() {
		return -1024;
	};

	/**
	 * Gets the watchdog extra time.
	 * 
	 * @return the watchdog extra time
	 */
	public static final int getWatchdogExtraTime() {
		// A value of 0 adds no extra watchdog time.
		return 0;
	};

	/**
	 * Gets the max records.
	 * 
	 * @return the max records
	 */
	public static final byte getMaxRecords() {
		// Returned as a byte, so the record limit must stay within -128 to 127.
		return 10;
	};

	/**
	 * Gets the max sound volume.
	 * 
	 * @return the max sound volume
	 */
	public static final int getMaxSoundVolume() {
		// Used as the sound volume ceiling.
		return 60;
	};

	/**
	 * Gets the reversed softkeys.
	 * 
	 * @return the reversed softkeys
	 */
	public static final boolean getReversedSoftkeys() {
		// False keeps the left and right soft keys in their normal places.
		return false;
	};

	/**
	 * Gets the vibration duration divider.
	 * 
	 * @return the vibration duration divider
	 */
	public static final int getVibrationDurationDivider() {
		// The vibration duration is computed as milliSeconds * multiplier / divider, so the
		// divider must never be 0. With both set to 1, a 300 ms request stays 300 ms.
		return 1;
	};

	/**
	 * Gets the vibration duration multiplier.
	 * 
	 * @return the vibration duration multiplier
	 */
	public static final int getVibrationDurationMultiplier() {
		return 1;
	};

	/**
	 * Gets the supports vibration.
	 * 
	 * @return the supports vibration
	 */
	public static final boolean getSupportsVibration() {
		return true;
	};

	/**
	 * Gets the key released emulation delay.
	 * 
	 * @return the key released emulation delay
	 */
	public static final int getKeyReleasedEmulationDelay() {
		// Delay before a key release is emulated.
		return 500;
	};
}
