/*
 * Stand-in for the device's Nokia UI API, which no package registry serves: getDirectGraphics
 * hands out a DirectGraphics that draws with the MIDP Graphics it wraps, turning each
 * manipulation SDKUtils uses into the MIDP transform SDKUtils pairs it with.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Gives the DirectGraphics of a Graphics.
 */
public class DirectUtils {

	private DirectUtils() {
	}

	/**
	 * A DirectGraphics that draws on g.
	 */
	public static DirectGraphics getDirectGraphics(Graphics g) {
		return new MIDPDirectGraphics(g);
	}

	/**
	 * The MIDP transform of a manipulation: ROTATE_270 is TRANS_ROT90, ROTATE_90 is TRANS_ROT270,
	 * FLIP_VERTICAL is TRANS_MIRROR_ROT180, and FLIP_HORIZONTAL with a rotation is the mirror
	 * with that MIDP rotation.
	 */
	static int toTransform(int manipulation) {
		switch (manipulation) {
		case DirectGraphics.ROTATE_270:
			return Sprite.TRANS_ROT90;
		case DirectGraphics.ROTATE_180:
			return Sprite.TRANS_ROT180;
		case DirectGraphics.ROTATE_90:
			return Sprite.TRANS_ROT270;
		case DirectGraphics.FLIP_HORIZONTAL:
			return Sprite.TRANS_MIRROR;
		case DirectGraphics.FLIP_HORIZONTAL | DirectGraphics.ROTATE_90:
			return Sprite.TRANS_MIRROR_ROT90;
		case DirectGraphics.FLIP_VERTICAL:
			return Sprite.TRANS_MIRROR_ROT180;
		case DirectGraphics.FLIP_HORIZONTAL | DirectGraphics.ROTATE_270:
			return Sprite.TRANS_MIRROR_ROT270;
		// Other combinations, such as FLIP_VERTICAL with a rotation or FLIP_HORIZONTAL with
		// ROTATE_180, draw unturned in this stub, while the Nokia API applies every flip and
		// rotation.
		default:
			return Sprite.TRANS_NONE;
		}
	}

	private static class MIDPDirectGraphics implements DirectGraphics {

		private final Graphics g;

		MIDPDirectGraphics(Graphics g) {
			this.g = g;
		}

		public void drawImage(Image img, int x, int y, int anchor, int manipulation) {
			g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), toTransform(manipulation), x, y,
				(anchor == 0) ? (Graphics.TOP | Graphics.LEFT) : anchor);
		}

		/**
		 * Only TYPE_USHORT_4444_ARGB pixels are drawn; without transparency every pixel is opaque.
		 */
		public void drawPixels(short[] pixels, boolean transparency, int offset, int scanlength, int x, int y,
			int width, int height, int manipulation, int format) {
			if (format != TYPE_USHORT_4444_ARGB) {
				return;
			}
			int[] rgb = new int[width * height];
			for (int row = 0; row < height; row++) {
				for (int col = 0; col < width; col++) {
					int p = pixels[offset + row * scanlength + col] & 0xffff;
					int a = transparency ? ((p >> 12) & 0xf) : 0xf;
					int argb = (a << 24) | (((p >> 8) & 0xf) << 16) | (((p >> 4) & 0xf) << 8) | (p & 0xf);
					// each 4-bit value v becomes the 8-bit value v * 17
					rgb[row * width + col] = argb | (argb << 4);
				}
			}
			Image img = Image.createRGBImage(rgb, width, height, transparency);
			drawImage(img, x, y, 0, manipulation);
		}

		/**
		 * The alpha of argb is not blended: MIDP fills opaque.
		 */
		public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3, int argb) {
			int old = g.getColor();
			g.setColor(argb & 0xffffff);
			g.fillTriangle(x1, y1, x2, y2, x3, y3);
			g.setColor(old);
		}
	}
}
