/*
 * Stand-in for the device's Nokia UI API, which no package registry serves: only the constants
 * and drawing calls that com.ea.sdk.SDKUtils uses, drawn with MIDP Graphics by DirectUtils.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

/**
 * Extra drawing calls on a Graphics: images drawn flipped or rotated, ARGB pixel arrays and
 * filled triangles with a colour that holds alpha.
 */
public interface DirectGraphics {

	/** Mirror left to right. */
	int FLIP_HORIZONTAL = 0x2000;

	/** Mirror top to bottom. */
	int FLIP_VERTICAL = 0x4000;

	/** Turn 90 degrees counter-clockwise. */
	int ROTATE_90 = 90;

	/** Turn 180 degrees. */
	int ROTATE_180 = 180;

	/** Turn 270 degrees counter-clockwise. */
	int ROTATE_270 = 270;

	/** Pixels of 16 bits: 4 bits each of alpha, red, green and blue. */
	int TYPE_USHORT_4444_ARGB = 4444;

	/**
	 * Draws the whole image at x, y, turned and mirrored by manipulation.
	 */
	void drawImage(Image img, int x, int y, int anchor, int manipulation);

	/**
	 * Draws width x height pixels of the array from offset, scanlength values per row, at x, y.
	 */
	void drawPixels(short[] pixels, boolean transparency, int offset, int scanlength, int x, int y, int width,
		int height, int manipulation, int format);

	/**
	 * Fills the triangle with the colour argb.
	 */
	void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3, int argb);
}
