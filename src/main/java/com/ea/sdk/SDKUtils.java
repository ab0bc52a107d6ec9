package com.ea.sdk;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Provides a series of utilities that can be used across the code.
 */
public class SDKUtils implements SDKDebug {

	/**
	 * Only static members are used, so the class is never instantiated.
	 */
	private SDKUtils() {

	}

	// Font

	/** Transform flag for setTransform(int). No transformations will occur. */
	public static final int TRANS_NONE = 0;
	/**
	 * Transform flag for setTransform(int).
	 * Mirrors the image across a verical axis (that is, the mirrored
	 * image can be seen in a vertical mirror).
	 * Equivalently, the image is flipped in the left-right direction.
	 */
	public static final int TRANS_MIRROR = 2;
	/**
	 * Transform flag for setTransform(int).
	 * Mirrors the source image across a vertical axis and rotates it
	 * by 270 degrees.
	 */
	public static final int TRANS_MIRROR_ROT270 = 4;
	/**
	 * Transform flag for setTransform(int).
	 * Mirrors the source image across a horizontal axis,
	 * equivalent to a flip about the x-axis.
	 */
	public static final int TRANS_MIRROR_ROT180 = 1;
	/**
	 * Transform flag for setTransform(int).
	 * Mirrors the source image across a vertical axis and rotates it
	 * by 90 degrees.
	 */
	public static final int TRANS_MIRROR_ROT90 = 7;
	/**
	 * Transform flag for setTransform(int).
	 * Rotates the image 180 degrees clockwise.
	 */
	public static final int TRANS_ROT180 = 3;
	/**
	 * Transform flag for setTransform(int).
	 * Rotates the image 270 degrees clockwise.
	 */
	public static final int TRANS_ROT270 = 6;
	/**
	 * Transform flag for setTransform(int).
	 * Rotates the image 90 degrees clockwise.
	 */
	public static final int TRANS_ROT90 = 5;

	/**
	 * Anchor in the vertical direction of top of the bounding box of
	 * the text/image.
	 */
	public static int TOP = 1 << 4;

	/**
	 * Anchor in the vertical direction of bottom of the bounding box of
	 * the text/image.
	 */
	public static int BOTTOM = 1 << 5;

	/**
	 * Anchor in the vertical direction of baseline alignment of the text.
	 */
	public static int BASELINE = 1 << 6;

	/**
	 * Anchor in the horizontal direction of the center of the bounding box of
	 * the text/image.
	 */
	public static int HCENTER = 1;

	/**
	 * Anchor in the vertical direction of the center of the bounding box of
	 * the text/image.
	 */
	public static int VCENTER = 1 << 1;

	/**
	 * Anchor in the horizontal direction of left of the bounding box of
	 * the text/image.
	 */
	public static int LEFT = 1 << 2;

	/**
	 * Anchor in the horizontal direction of right of the bounding box of
	 * the text/image.
	 */
	public static int RIGHT = 1 << 3;
	/**
	 * Stays null unless debug is enabled, and every log call is guarded by the same debug check.
	 */
	private static String logPrefix = null;

	static {
		if (SDKConfig.getDebugEnabled()) {
			logPrefix = "SDKUtils::";
		}
	}

	/**
	 * Holds either a system Font or the Object[] generated-font layout: [0] glyph source, [1]
	 * header, [2] char codes, [3] ISO char index, [4] glyph index, [5] glyph data, [6] palette,
	 * [7] stride.
	 */
	private static Object currentFont; // the currently set generated font

	// fontSource is kept outside of the generated font array for quick access in drawSubString
	private static Object fontSource;
	/**
	 * -1 means the glyph source is an Image; any other value is the row length in shorts of an
	 * ARGB4444 pixel array.
	 */
	private static int fontStride;
	/**
	 * Bytes 0-6 come from the font chunk: text direction, line direction, leading, ascent,
	 * descent, space width, char spacing. Byte 7 is the transform, 8 and 9 are the transformed
	 * directions, and 10 holds flags (1 bitmap, 2 rectangle, 4 system, 0x80 compact).
	 */
	private static byte[] fontHeader; // _fontHeader[11] special position, specifies the _font iso-offsets encoding
	/**
	 * Has 256 entries. Entries 0-127 are filled when the font is parsed, and 128-255 only when a
	 * charmap is mapped in. A missing char holds charCodes.length, which lands on the -1
	 * terminator of glyphIndex.
	 */
	private static short[] isoCharIndex; // isoCharIndex[iso_char_code] = index into _charCodes[] array
	private static short[] charCodes; // stores the utf codes
	private static short[] glyphIndex; // offsets into _glyphData
	private static byte[] glyphData; // array of raw glyph data, an entry is a sub-glyph definition

	// Colour palette for rectangle based fonts. Each sub-glyph defines an index into this array as to the colour it uses.
	private static int[] colorPalette=null;

	// String
	private static short[] charMap;
	/**
	 * Shared buffer reused by wrapSubString when the caller passes null. It only ever grows, in
	 * steps of 50.
	 */
	private static short[] wrapOffsets;

	/**
	 * Indexed by group, not by chunk id, so all chunks of a group share one buffer and only one of
	 * them can be loaded at a time.
	 */
	private static byte[][] chunkData; // pre-allocated/loaded data for chunks based on supported groups

	private static short[][] chunkOffsets; // pre-allocated/loaded string offsets for chunks based on supported groups
	private static byte[] chunkGroup; // the group that each chunk belongs to, taken from the low 6 bits of the chunk byte
	private static byte[] chunkFlags; // the flags of each chunk, taken from the top 2 bits of the chunk byte

	// this is chunk configuration, it could be:
	// 0: CHUNK_CONFIG_CONCAT: Chunks are concatenated per language to a single binary
	// 1: CHUNK_CONFIG_SEPARATE: Every chunk is stored in its own binary
	// any other value is treated as an error
	private static byte chunkConfig;

	// Chunk sizes, rows language index, columns chunk ID.
	private static short[][] chunkSizes;
	private static short[] numStringsPerChunk; // each chunk has the same number for each language
	private static short[] groupMaxSize; // this is to allocate the _chunkData efficiently
	private static short[] groupMaxNumOffsets; // this is to allocate the _chunkStringOffsets efficiently
	/**
	 * Tells which chunk currently occupies a group's buffers. Loading another chunk of the same
	 * group silently replaces it.
	 */
	private static byte[] groupMap; // groupMap[groupId]=the current loaded chunkIndex for groupIndex

	// Array holding the string encoding for each language.
	private static byte[] languageEncodings;

	/**
	 * Bit n set means encoding n is used by some language. loadCharMap counts the set bits below
	 * an encoding to find its charmap's position.
	 */
	private static int textEncodings; // bitmask of available encodings across all languages
	static String[] languageCodes;
	private static byte[] fontDifferentiators;
	private static byte langIndex = 0;
	private static int[] drawPos = new int[2];
	private static int[] glyphOffsets = new int[4];

	// System
	private static byte[] tmpBytes = new byte[2];

	// Game
	private static Graphics graphics;
	private static StringBuffer sysFontBuffer;
	/**
	 * Set only while setCurrentLanguage reloads chunks, so that loadStringsChunk does not skip
	 * chunks that already look loaded.
	 */
	private static boolean reloadingLanguage = false;

	public static void setResNamespace(String namespace) {
		resNamespace = namespace;
	}

	public static String getResNamespace() {
		return resNamespace;
	}

	// MIDlet
	static MIDlet midlet;

	// Storage.
	public static final int MAX_VIRTUAL_RECORDS = 256 * SDKAutoConstants.getMaxRecords();
	private static RecordStore recordStore = null;
	private static byte[] recordBuffer = null;
	private static int recordPos = -1;
	private static int physicalRecordId = -1;
	private static int recordGroup = -1;
	private static boolean recordFound = false;
	private static final byte[] emptyBytes = new byte[0];
	private static StringBuffer logBuffer;
	private static String resNamespace = ""; // Used as string prepended to id's in resources.properties

	/**
	 * The chunk is parsed fresh, so each returned font owns its own header and index arrays.
	 */
	private static Object packFont(Object font, byte[] chunkWithCodes, int fontStride) {
		Object[] fontData;
		Object[] fontObjects = parseFontChunk(chunkWithCodes);
		fontData =
			new Object[] { font, fontObjects[0], fontObjects[1], fontObjects[2], fontObjects[3], fontObjects[4],
				fontObjects[5], new Integer(fontStride) };
		return fontData;
	}

	/**
	 * Loads a font from a short array of pixels and a font chunk.
	 *
	 * @param data
	 *            Short array to load the font glyphs from
	 * @param glyphStorage
	 *            The font chunk to load from
	 * @param glyphStride
	 *            The amount of shorts each row has for the short array
	 * @return Generated font with the specified glyph storage and the short array glyph source
	 */
	public static Object loadFont(short[] data, byte[] glyphStorage, int glyphStride) {

		return packFont(data, glyphStorage, glyphStride);

	}

	/**
	 * Loads a font from an image and a font chunk.
	 *
	 * @param directUtilsImage
	 *            The image to draw the glyphs from.
	 * @param glyphStorage
	 *            The font chunk to load from
	 * @return Generated font with the specified glyph storage and the image glyph source
	 */

	public static Object loadFont(Image directUtilsImage, byte[] glyphStorage) {
		// Stride -1 marks the glyph source as an Image for drawSubString.
		return packFont(directUtilsImage, glyphStorage, -1);
	}

	/**
	 * Sets a font chunk for font rendering, keeping the current glyph source.
	 *
	 * @param effectGlyphStorage
	 *            A glyph storage including a effect
	 * @return the newly set font
	 */
	public static Object setFontChunk(byte[] effectGlyphStorage) {

		// The glyph source and stride are carried over from the previous font. Only the
		// chunk-derived arrays are replaced.
		Object[] fontObjects;
		currentFont = null;
		fontHeader = null;
		charCodes = null;
		isoCharIndex = null;
		glyphIndex = null;
		glyphData = null;
		colorPalette = null;
		fontObjects = parseFontChunk(effectGlyphStorage);
		setFont(new Object[] { fontSource, // this leaves the font source as it was before
			fontObjects[0], fontObjects[1], fontObjects[2], fontObjects[3], fontObjects[4], fontObjects[5],
			new Integer(fontStride) });
		return currentFont;
	}

	/**
	 * Combines a new glyph source with the chunk arrays currently set. The returned font shares
	 * those arrays with the previous font.
	 */
	private static void packFontState(Object font, int fontStride) {
		currentFont = null;
		SDKUtils.fontSource = null;
		SDKUtils.fontSource = font;
		SDKUtils.fontStride = fontStride;
		currentFont =
			new Object[] { fontSource, fontHeader, charCodes, isoCharIndex, glyphIndex, glyphData, colorPalette, new Integer(
				SDKUtils.fontStride) };
	}

	/**
	 * Reads one byte at a time instead of calling InputStream.skip, and returns how many bytes
	 * were consumed before end of stream.
	 */
	public static long skipNative(InputStream in, long numBytes) throws IOException {
		for (long i = 0; i < numBytes; ++i) {
			if (in.read() == -1) {
				return i;
			}
		}
		return numBytes;
	}

	/**
	 * Sets a font image node.
	 *
	 * @param data
	 *            Short array to set it to
	 * @param glyphStride
	 *            The amount of shorts each row has in the short array.
	 */
	public static Object setFontImage(short[] data, int glyphStride) {

		packFontState(data, glyphStride);
		return currentFont;
	}

	/**
	 * Sets a font image node.
	 *
	 * @param i
	 *            The image to set to the uppermost font node
	 */
	public static Object setFontImage(Image i) {

		packFontState(i, -1);
		return currentFont;
	}

	/**
	 * Sets the font to use for any calls after its execution to any drawing, wrapping and string info methods.
	 * If a system font is used and graphics are set, the font is also set on the graphics.
	 *
	 * @param font
	 *            The font to use.
	 */
	public static void setFont(Object font) {
		// The previous font state is cleared first, so passing null leaves no font set and the
		// getters that read fontHeader then fail.
		currentFont = null;
		fontHeader = null;
		fontSource = null;
		charCodes = null;
		isoCharIndex = null;
		glyphIndex = null;
		glyphData = null;
		colorPalette = null;
		if (font == null) { // we do nothing when a null passed
			return;
		}
		// Font => system font, Object[] => generated font
		if (font instanceof Font && SDKConfig.getSystemFontSupport()) { // system fonts have their own runtime
			// structures
			fontHeader = new byte[12];
			fontHeader[0] = 1;
			fontHeader[1] = 2;
			fontHeader[7] = 0;
			fontHeader[8] = 1;
			fontHeader[9] = 2;
			fontHeader[10] = 4; // 0x04 draw native rendering for sys fonts

			if (graphics != null) {
				graphics.setFont((Font) font);
			}

		} else if (SDKConfig.getBitmapFontSupport() || SDKConfig.getRectangleFontSupport()) {
			// Any non-Font object, or a Font while system font support is off, is cast to the
			// Object[] layout described at currentFont.
			fontHeader = (byte[]) ((Object[]) font)[1];
			fontSource = ((Object[]) font)[0];
			fontStride = ((Integer) ((Object[]) font)[7]).intValue();
			charCodes = (short[]) ((Object[]) font)[2];
			isoCharIndex = (short[]) ((Object[]) font)[3];
			glyphIndex = (short[]) ((Object[]) font)[4];
			glyphData = (byte[]) ((Object[]) font)[5];
			colorPalette = (int[]) ((Object[]) font)[6];
			// ISO chars 128-255 are remapped only for encodings above 1. Encodings 0 and 1 use the
			// mapping built when the chunk was parsed.
			if (languageEncodings != null) { // if the currently set font has not the same offsets as the current
				// language, convert offsets in the font only if lang is > 1
				if ((fontHeader[11] != languageEncodings[langIndex])
					&& (languageEncodings[langIndex] > 1)) {
					// This rewrites the font's own isoCharIndex array and fontHeader[11], so every
					// holder of this font object sees the new mapping.
					refreshISOOffsets();
				}
			}

		}
		currentFont = font;
	}

	/**
	 * Gets the current font which may have been loaded using a setter.
	 *
	 * @return the current font
	 */
	public static Object getFont() {
		return currentFont;
	}

	/**
	 * Sets the character spacing for the font.
	 *
	 * @param pixels
	 *            The character spacing for all characters in the graphical font.
	 */
	public static void setCharSpacing(int pixels) {
		// Writes into the header array shared with the font object, so the change persists when
		// the font is set again later.
		fontHeader[6] = (byte) pixels;
	}

	/**
	 * Gets the character spacing for the font.
	 *
	 * @return character spacing of the font in pixels
	 */
	public static int getCharSpacing() {
		if ((currentFont == null) && SDKConfig.getDebugEnabled()) {
			log(logPrefix + "getCharSpacing::no font loaded, use setFont(Object)", 4);
		}
		// Read as unsigned, so stored values of 128-255 come back positive.
		return (fontHeader[6] & 0xff);
	}

	/**
	 * Set the transform for the font
	 *
	 * @param transform
	 *            Specifies the image transform, one of TRANS_NONE, TRANS_ROT90, TRANS_ROT180, TRANS_ROT270, TRANS_MIRROR,
	 *            TRANS_MIRROR_ROT90, TRANS_MIRROR_ROT180 or TRANS_MIRROR_ROT270.
	 */
	public static void setTransform(int transform) {
		if (SDKConfig.getDebugEnabled()) {
			log(logPrefix + "setTransform::setting Font transform: " + transform, 1);
		}
		// rotate the 4-bit direction masks of text and line direction according to the transform
		byte textShift = (byte) ((transform & 2) + (transform >> 2 & 1));
		// For TRANS_ROT90 (5): ((1 ^ 1) << 1) + 1 = 1, so line direction 2 (down) becomes 4
		// (left).
		byte lineShift = (byte) ((((transform >> 2) ^ (transform & 1)) << 1) + (transform >> 2 & 1));
		byte textDir = (byte) (fontHeader[0] << textShift);
		// The bits shifted past bit 3 are folded back into the low nibble, completing the
		// rotation.
		fontHeader[8] = (byte) (textDir & 0xf | (textDir >> 4));
		byte lineDir = (byte) (fontHeader[1] << lineShift);
		fontHeader[9] = (byte) (lineDir & 0xf | (lineDir >> 4));
		// The untransformed directions in bytes 0 and 1 are left as they are, so transforms do not
		// accumulate; each call starts again from the font's base directions.
		fontHeader[7] = (byte) transform;
		if (SDKConfig.getDebugEnabled()) {
			log(logPrefix + "setTransform::transformed text dir: " + fontHeader[0] + " to text dir: " + fontHeader[8],
				1);
			log(logPrefix + "setTransform::transformed line dir: " + fontHeader[1] + " to line dir: " + fontHeader[9],
				1);
		}
	}

	/**
	 * Sets the space spacing for the font.
	 *
	 * @param pixels
	 *            The space spacing for all spaces in the font.
	 */
	public static void setSpaceSpacing(int pixels) {
		// The space width is used for any character with no glyph, not only for the space
		// character.
		fontHeader[5] = (byte) pixels;
	}

	/**
	 * Gets the space spacing for the font.
	 *
	 * @return The space spacing in pixels.
	 */
	public static int getSpaceSpacing() {
		if ((currentFont == null) && SDKConfig.getDebugEnabled()) {
			log(logPrefix + "getSpaceSpacing::no font loaded, use setFont(Object)", 4);
		}
		return (fontHeader[5] & 0xff);
	}

	/**
	 * Sets the leading between consecutive lines.
	 *
	 * @param pixels
	 *            The amount of pixels from bottom of each character to top of adjacent character on next line.
	 */
	public static void setLeadingSpacing(int pixels) {

		// Clamps the leading so the line size never goes negative. Example: ascent 10, descent 3
		// and a leading of -20 is clamped to -13, giving a line size of 0.
		if ((fontHeader[3] & 0xff) + (fontHeader[4] & 0xff) + pixels < 0) {
			if (SDKConfig.getDebugEnabled()) {
				log(logPrefix
					+ "setLeadingSpacing::negative magnitude of leading "
					+ "exceeds ASCENT+DESCENT, adjusting so that lineSize is 0, leading specified: " + pixels,
					3);
			}
			pixels = -((fontHeader[3] & 0xff) + (fontHeader[4] & 0xff));
		}
		fontHeader[2] = (byte) pixels;
	}

	/**
	 * Gets the leading between consecutive lines.
	 *
	 * @return The amount of pixels from bottom of each character to top of adjacent character on next line.
	 */
	public static int getLeadingSpacing() {
		if ((currentFont == null) && SDKConfig.getDebugEnabled()) {
			log(logPrefix + "getLeadingSpacing::no font loaded, use setFont(Object)", 4);
		}
		// Signed, unlike the other spacing getters, because the leading may be negative.
		return fontHeader[2];
	}

	/**
	 * Gets the line-relative position of the baseline of the currently set font.
	 * If this font is a system font this returns the device specific position of the baseline.
	 * If this font is a graphical font this returns the ascent of the font.
	 *
	 * @return the baseline position, -1 if no font support is enabled
	 */
	public static int getBaselinePosition() {
		if ((currentFont == null) && SDKConfig.getDebugEnabled()) {
			log(logPrefix + "getBaselinePosition::no font loaded, use setFont(Object)", 4);
		}

		// Flag 4 is only set for system fonts, where currentFont is a Font.
		if (((fontHeader[10] & 4) != 0) && SDKConfig.getSystemFontSupport()) {
			return ((Font) currentFont).getBaselinePosition();
		} else if (SDKConfig.getBitmapFontSupport() || SDKConfig.getRectangleFontSupport()) {
			return fontHeader[3] & 0xff; // ascent
		}
		return -1;
	}

	/**
	 * Gets the line size (spacing between lines when drawing more than one
	 * consecutively) including that of the ascent and descent and character leading.
	 *
	 * @return The line size in pixels, -1 if no font support is enabled.
	 */
	public static int getLineSize() {
		if ((currentFont == null) && SDKConfig.getDebugEnabled()) {
			log(logPrefix + "getLineSize::no font loaded, use setFont(Object)", 4);
		}
		if (((fontHeader[10] & 4) != 0) && SDKConfig.getSystemFontSupport()) {
			return ((Font) currentFont).getHeight();
		} else if (SDKConfig.getBitmapFontSupport() || SDKConfig.getRectangleFontSupport()) {
			// Example: ascent 10, descent 3, leading 2 gives a line size of 15.
			return (fontHeader[3] & 0xff) + (fontHeader[4] & 0xff) + fontHeader[2];
		}
		return -1;
	}

	/**
	 * Gets the font color palette of the currently set font. You can use this to
	 * adjust it so that you can easily change the color of a whole font, this works
	 * only for rectangle based fonts.
	 *
	 * @return the font color palette
	 */
	public static int[] getFontColorPalette() {
		if ((currentFont == null) && SDKConfig.getDebugEnabled()) {
			log(logPrefix + "getFontColorPalette::no font loaded, use setFont(Object)", 4);
		}
		if ((colorPalette == null) && SDKConfig.getDebugEnabled()) {
			log(logPrefix + "getFontColorPalette::the currently set font does not have a color palette",
				3);
		}
		return colorPalette;
	}

	/**
	 * Draws a string with the current font.
	 *
	 * @param string
	 *            Drawn string
	 * @param x
	 *            x of the anchor point
	 * @param y
	 *            y of the anchor point
	 * @param anchor
	 *            defines how to draw the string relative to x,y. Options are
	 *            <BR>
	 *            TOP|HCENTER
	 *            <BR>
	 *            BOTTOM|HCENTER
	 *            <BR>
	 *            BASELINE|HCENTER
	 *            <BR>
	 *            TOP|LEFT
	 *            <BR>
	 *            BOTTOM|LEFT
	 *            <BR>
	 *            BASELINE|LEFT
	 *            <BR>
	 *            TOP|RIGHT
	 *            <BR>
	 *            BOTTOM|RIGHT
	 *            <BR>
	 *            BASELINE|RIGHT
	 */
	public static void drawString(SDKString string, int x, int y, int anchor) {
		// Draws the whole string with the current font, graphics and anchor rules of
		// drawSubString.
		drawSubString(string, 0, string.length(), x, y, anchor);
	}

	/**
	 * Moves the pen along the current text direction. A direction other than the four one-hot
	 * values leaves the position unchanged.
	 */
	private static void advancePos(int[] xyPos, int step) {
		if (fontHeader[8] == 1) {
			xyPos[0] += step;
		} else if (fontHeader[8] == 4) {
			xyPos[0] -= step;
		} else if (fontHeader[8] == 2) {
			xyPos[1] += step;
		} else if (fontHeader[8] == 8) {
			xyPos[1] -= step;
		}
	}

	/**
	 * Draws a part of a string with the current font.
	 *
	 * @param string
	 *            Drawn string
	 * @param off
	 *            offset of the string to start from
	 * @param len
	 *            length to draw
	 * @param x
	 *            x of the anchor point
	 * @param y
	 *            y of the anchor point
	 * @param anchor
	 *            defines how to draw the string relative to x,y. Options are
	 *            <BR>
	 *            TOP|HCENTER
	 *            <BR>
	 *            BOTTOM|HCENTER
	 *            <BR>
	 *            BASELINE|HCENTER
	 *            <BR>
	 *            TOP|LEFT
	 *            <BR>
	 *            BOTTOM|LEFT
	 *            <BR>
	 *            BASELINE|LEFT
	 *            <BR>
	 *            TOP|RIGHT
	 *            <BR>
	 *            BOTTOM|RIGHT
	 *            <BR>
	 *            BASELINE|RIGHT
	 */
	public static void drawSubString(SDKString string, int off, int len, int x, int y, int anchor) {
		// Any encoding other than 0 or 1 that differs from the current language's encoding only
		// produces a debug message; its chars 128 and above then draw as missing.
		short code;
		int xDiff = 0;
		int yDiff = 0;
		if (SDKConfig.getDebugEnabled()) {
			if (graphics == null) {
				log(SDKUtils.logPrefix + "drawSubString::Graphics are null, use setGraphics(Graphics)",
					4);
			}
			if (currentFont == null) {
				log(SDKUtils.logPrefix + "drawSubString ::Font is null, use setFont(Object)", 4);
			}
			if (!SDKConfig.getSystemFontSupport() && !SDKConfig.getBitmapFontSupport()
				&& !SDKConfig.getRectangleFontSupport()) {
				log(SDKUtils.logPrefix
					+ "drawSubString ::no font support enabled, you must enable at least 1 type of font support"
					+ " in SDKConfig", 4);
			}
		}
		if (((fontHeader[10] & 4) != 0) && SDKConfig.getSystemFontSupport()) {

			if (sysFontBuffer == null) {
				sysFontBuffer = new StringBuffer();
			}

			sysFontBuffer.setLength(0);
			char curChar;
			// The system font path draws from a copy of the text with soft hyphens (U+00AD)
			// removed, except one at the very end of the substring.
			for (int i = off; i < off + len; i++) {  // soft hyphens are only kept at the end of the substring
				curChar = string.charAt(i);
				if ((curChar != '\u00ad') || (i == off + len - 1)) {
					sysFontBuffer.append(curChar);
				}
			}
			if ((fontHeader[7] != 0) && SDKConfig.getDebugEnabled()) {
				log(logPrefix
					+ "drawSubString ::rendering of system fonts does not support transform: "
					+ fontHeader[7], 4);
			}
			SDKUtils.graphics.drawString(sysFontBuffer.toString(), x, y, anchor);

			return;
		} // else draw actual glyphs
		if (SDKConfig.getBitmapFontSupport() || SDKConfig.getRectangleFontSupport()) {
			final int bASCENT = fontHeader[3] & 0xff;
			final int bLINESIZE = getLineSize();
			final byte bTDIR = fontHeader[8];
			final byte bLDIR = fontHeader[9];
			// A stride of -1 means the glyphs come from an Image rather than a short pixel array.
			final boolean bFontImage = (fontStride != -1);
			final boolean bRect = (fontHeader[10] & 2) != 0;
			// Any bit above 0x7f marks the compact rectangle format, in which width and height
			// share one byte.
			final boolean bCompact = ((fontHeader[10] & ~0x7f) != 0);
			int glyphEncoding;
			short index;
			int charWidth;

			// The horizontal alignment needs the string's total width, so RIGHT and HCENTER
			// measure the string once before drawing.
			if ((anchor & RIGHT) != 0) {
				xDiff = 0 - SDKUtils.getSubStringSize(string, off, len);
			} else if ((anchor & HCENTER) != 0) {
				xDiff = 0 - (SDKUtils.getSubStringSize(string, off, len) >> 1);
			}
			if ((anchor & BASELINE) != 0) {
				yDiff = 0 - bASCENT;
			} else if ((anchor & BOTTOM) != 0) {
				yDiff = 0 - bLINESIZE;
			}

			// The anchor shift is computed for left-to-right text and then rotated into the
			// current text direction.
			if (bTDIR == 1) {
				x += xDiff;
				y += yDiff;
			} else if (bTDIR == 4) {
				x -= xDiff;
				y -= yDiff;
			} else if (bTDIR == 2) {
				x -= yDiff;
				y += xDiff;
			} else if (bTDIR == 8) {
				x -= yDiff;
				y -= xDiff;
			}
			drawPos[0] = x;
			drawPos[1] = y;

			if (((glyphEncoding = string.getEncoding()) != 1) && (glyphEncoding != 0)
				&& (glyphEncoding != languageEncodings[langIndex]) && SDKConfig.getDebugEnabled()) {
				log(SDKUtils.logPrefix + "drawSubString::SDKString [" + string.toString() + "] has encoding="
					+ string.getEncoding() + " but the currently set language has encoding: " + languageEncodings[langIndex],
					4);
			}

			// Indices into glyphOffsets[] for the x and y offset of a glyph under the current text/line direction.
			final byte iXb = (byte) (((bTDIR & 5) != 0) ? (bTDIR & 4) >> 1
				: ((bLDIR & 1) << 1) + ((~bLDIR & 2) >> 1));

			final byte iYb = (byte) ((bTDIR & 10) != 0 ? (bTDIR & 8) >> 2
				: ((bLDIR & 2) + (~bLDIR & 1)));
			if (SDKConfig.getDebugEnabled()) {
				log(SDKUtils.logPrefix + "drawSubString::offset = " + off + " len = " + len + " \"" + string.toString()
					+ "\"", 1);
				if (bRect && SDKConfig.getRectangleFontSupport() && (fontHeader[7] != 0)) {
					log(logPrefix
						+ "drawSubString ::rendering of rectangle fonts does not currently support transform: "
						+ fontHeader[7], 4);
				}
			}
			// The caller's colour is restored after drawing. curCol tracks the colour last set, so
			// setColor is only called when a glyph part changes colour.
			final int oldCol = graphics.getColor();
			int curCol = oldCol;

			for (int i = off; i < off + len; i++) { // iterate through all the glyphs
				// skip soft hyphens unless they are at the end of the substring
				if ((code = string.getCode(i)) != 173 || i == off + len - 1) {
					// glyphWidth accepts -1 and then returns the space width plus char spacing, so
					// missing chars still advance the pen.
					charWidth = glyphWidth(index = getGlyphIndex(code, glyphEncoding));
					if (index == -1) {
						// A space normally has no glyph and just advances by the space width. Any
						// other missing char is drawn as a green box with a red X, one char wide
						// and one line tall.
						if (code != 32) { // only mark missing characters, not spaces
							if (SDKConfig.getDebugEnabled()) {
								log(SDKUtils.logPrefix + "drawSubString::character not in Font: \\u"
									+ ((glyphEncoding != 0) && (code >= 128) ? (int) iso2utf(code) : (int) code), 4);
							}
							// draw missing character
							graphics.setColor(0x00ff00); // green
							graphics.fillRect(drawPos[0], drawPos[1], charWidth, bLINESIZE);
							graphics.setColor(0xff0000); // red
							curCol = 0xff0000;
							graphics.drawLine(drawPos[0], drawPos[1], drawPos[0] + charWidth, drawPos[1] + bLINESIZE);
							graphics.drawLine(drawPos[0], drawPos[1] + bLINESIZE, drawPos[0] + charWidth, drawPos[1]);
						}
						advancePos(drawPos, charWidth);
					} else {
						// glyphData[index] is the glyph width, glyphData[index + 1] the number of parts
						short glyphDataOff = (short) (index + 1);
						// Number of glyph parts (sub-glyphs) for this char. Each part is 6 bytes
						// in bitmap fonts, 5 in rectangle fonts and 4 in compact rectangle fonts.
						final int repGlys = glyphData[glyphDataOff++] & 0xff;
						for (int j = 0; j < repGlys; j++) { // render all glyph parts
							if (bRect && SDKConfig.getRectangleFontSupport()) {
								final int colorIndex = glyphData[glyphDataOff++] & 0xff;
								final byte glyphXoff = glyphData[glyphDataOff++];
								final byte glyphYoff = glyphData[glyphDataOff++];
								int rectWidth;
								int rectHeight;
								if (bCompact) { // width and height are packed into one byte
									// High nibble is the width and low nibble the height, so each
									// is limited to 0-15 pixels.
									rectWidth = glyphData[glyphDataOff] >> 4 & 0xf;
									rectHeight = glyphData[glyphDataOff++] & 0xf;
								} else {
									rectWidth = glyphData[glyphDataOff++] & 0xff;
									rectHeight = glyphData[glyphDataOff++] & 0xff;
								}
								if (colorPalette[colorIndex] != curCol) {
									graphics.setColor(colorPalette[colorIndex]);
									curCol = colorPalette[colorIndex];
								}

								// The y offset is measured upwards from the baseline, so it is
								// subtracted from the ascent.
								graphics.fillRect(drawPos[0] + glyphXoff, drawPos[1] + bASCENT - glyphYoff, rectWidth,
									rectHeight);
							}
							if (!bRect && SDKConfig.getBitmapFontSupport()) { // draw bitmap glyphs
								final int texX = glyphData[glyphDataOff++] & 0xff;
								final int texY = glyphData[glyphDataOff++] & 0xff;
								final byte glyphXoff = glyphData[glyphDataOff++];
								final byte glyphYoff = glyphData[glyphDataOff++];
								final int glyphWidth = glyphData[glyphDataOff++] & 0xff;
								final int glyphHeight = glyphData[glyphDataOff++] & 0xff;
								glyphOffsets[0] = glyphXoff;
								// Entries 0 and 1 place the glyph for the normal orientation;
								// entries 2 and 3 are the mirrored offsets, selected through iXb
								// and iYb under rotated directions.
								glyphOffsets[1] = glyphYoff - bASCENT;
								glyphOffsets[2] = -glyphXoff - glyphWidth;
								glyphOffsets[3] = bASCENT - glyphYoff - glyphHeight;

								final int fontEffX = drawPos[0] + glyphOffsets[iXb];
								final int fontEffY = drawPos[1] + glyphOffsets[iYb];
								if (bFontImage) {
									drawRegion((short[]) fontSource, fontStride, texX, texY, glyphWidth, glyphHeight,
										fontHeader[7], fontEffX, fontEffY, 0);

								} else {
									drawRegion((Image) fontSource, texX, texY, glyphWidth, glyphHeight,
										fontHeader[7], fontEffX, fontEffY, 0);

								}

							}
						}

						advancePos(drawPos, charWidth);
					}
				}
			}
			graphics.setColor(oldCol);
		}
	}

	/**
	 * Draws an entire word-wrapped text, one line after the other in the current line direction.
	 *
	 * @param string
	 *            Drawn string
	 * @param wrapOffsets
	 *            offsets returned from wrapSubString
	 * @param lineIdx
	 *            index of line from which to start drawing (1 based)
	 * @param numLines
	 *            amount of lines to draw
	 * @param x
	 *            x of the anchor point
	 * @param y
	 *            y of the anchor point
	 * @param anchor
	 *            defines how to draw the string relative to x,y. Options are
	 *            <BR>
	 *            TOP|HCENTER
	 *            <BR>
	 *            BOTTOM|HCENTER
	 *            <BR>
	 *            VCENTER|HCENTER
	 *            <BR>
	 *            TOP|LEFT
	 *            <BR>
	 *            BOTTOM|LEFT
	 *            <BR>
	 *            VCENTER|LEFT
	 *            <BR>
	 *            TOP|RIGHT
	 *            <BR>
	 *            BOTTOM|RIGHT
	 *            <BR>
	 *            VCENTER|RIGHT
	 */
	public static void drawWrappedString(SDKString string, short[] wrapOffsets, int lineIdx, int numLines, int x, int y,
		int anchor) {
		int lineStart;
		if (SDKConfig.getDebugEnabled() && (lineIdx < 1)) {
			log(SDKUtils.logPrefix
				+ "drawWrappedString: WARNING: startLine should be 1 based!", 3);
		}
		if (SDKConfig.getDebugEnabled()) {
			if (graphics == null) {
				log(SDKUtils.logPrefix + "drawWrappedString::Graphics are null, use setGraphics(Graphics)",
					4);
			}
			if (currentFont == null) {
				log(SDKUtils.logPrefix + "drawWrappedString::Font is null, use setFont(Object)",
					4);
			}
		}

		// wrapOffsets layout: [0] line count n, [1..n] line starts, [n+1] end offset, [n+2] break
		// char. lineIdx is 1-based, and lineIdx + numLines - 1 must not exceed n.
		final int bLINESIZE = SDKUtils.getLineSize();
		int dxLine = 0;
		int dyLine = 0;
		int xOff = 0;
		if ((anchor & VCENTER) != 0) {
			// Block height is lines times line size minus one trailing leading. Example: 3 lines,
			// line size 12, leading 2 gives 34 for BOTTOM and 17 for VCENTER.
			xOff = (wrapOffsets[0] * bLINESIZE - fontHeader[2]) >> 1; // num of lines times line size, minus
			// leading
			anchor = anchor ^ VCENTER;
		} else if ((anchor & BOTTOM) != 0) {
			xOff = wrapOffsets[0] * bLINESIZE - fontHeader[2];
			anchor = anchor ^ BOTTOM;
		}
		// The vertical anchor is already applied through xOff, so each line is drawn top-aligned.
		anchor = anchor | TOP; // every line is drawn top aligned

		// move the start and the per-line step along the line direction
		if (fontHeader[9] == 1) {
			x -= xOff;
			dxLine = bLINESIZE;
		} else if (fontHeader[9] == 4) {
			x += xOff;
			dxLine = -bLINESIZE;
		} else if (fontHeader[9] == 2) {
			y -= xOff;
			dyLine = bLINESIZE;
		} else {
			y += xOff;
			dyLine = -bLINESIZE;
		}
		// The break char stored after the end offset by wrapSubString.
		final short breakChar = wrapOffsets[(wrapOffsets[0] & 0xffff) + 2];
		for (int i = lineIdx; i < lineIdx + numLines; i++) {

			lineStart = wrapOffsets[i] & 0xffff;
			final short curChar;
			// a trailing break char or space is not drawn
			final int lineLen =
				(wrapOffsets[i + 1] & 0xffff)
					- (((curChar = string.getCode((wrapOffsets[i + 1] & 0xffff) - 1)) == breakChar) || (curChar == 32) ? 1
						: 0) - lineStart;
			drawSubString(string, lineStart, lineLen, x, y, anchor);
			x += dxLine;
			y += dyLine;
		}
	}

	/**
	 * Width is the glyph's first data byte plus the char spacing. Index -1 (no glyph) falls back
	 * to the space width plus char spacing.
	 */
	private static int glyphWidth(short index) {
		final int charSpace = ((int) fontHeader[6]) & 0xff;
		if (index == -1) { // space might not be defined in font
			return (((int) fontHeader[5]) & 0xff) + charSpace;
		}

		return (((int) glyphData[index & 0xffff]) & 0xff) + charSpace;
	}

	/**
	 * Encoding 0 searches the sorted char codes. A miss returns charCodes.length, which maps to
	 * the -1 terminator in glyphIndex.
	 */
	private static short getGlyphIndex(short code, int encoding) {
		if (encoding == 0) {
			return glyphIndex[binarySearch(charCodes, code & 0xffff, 0, charCodes.length - 1)];
		} else if ((code >= 128) && (encoding != languageEncodings[langIndex])) {
			return -1; // extended iso chars of another encoding are not found
		} else {
			// Codes must be below 256 here, because isoCharIndex has 256 entries.
			return glyphIndex[(isoCharIndex[code] & 0xffff)];
		}
	}

	/**
	 * Gets the offsets in the provided string where the lines have word-wrapped.
	 *
	 * @param string
	 *            the SDKString used when calculating word-wrapping indexes
	 * @param wrapOffsets
	 *            the array to be filled out, can be null, in which case an internal array is used and a trimmed copy
	 *            of it is returned
	 * @param wrapWidth
	 *            width to use to word-wrap
	 * @param newLineChar
	 *            the character used to newline, each occurence of this counts a newline.
	 * @return the offsets array: [0] is the number of lines, [1..n] the line start offsets, followed by the end
	 *         offset and the newline character
	 */
	public static short[] wrapString(SDKString string, short[] wrapOffsets, int wrapWidth, short newLineChar) {

		// Wraps the whole string; see wrapSubString for the layout of the returned offsets.
		return wrapSubString(string, 0, string.length(), wrapOffsets, wrapWidth, newLineChar);
	}

	/**
	 * Gets the offsets in the provided part of the string where the lines have word-wrapped.
	 *
	 * @param string
	 *            the SDKString used when calculating word-wrapping indexes
	 * @param offset
	 *            offset to start in the string
	 * @param len
	 *            length to wrap
	 * @param wrapOffsets
	 *            the array to be filled out, can be null, in which case an internal array is used and a trimmed copy
	 *            of it is returned
	 * @param wrapWidth
	 *            width to use to word-wrap
	 * @param newLineChar
	 *            the character used to newline, each occurence of this counts a newline.
	 * @return the offsets array: [0] is the number of lines, [1..n] the line start offsets, followed by the end
	 *         offset and the newline character
	 */
	public static short[] wrapSubString(SDKString string, int offset, int len, short[] wrapOffsets, int wrapWidth,
		short newLineChar) {
		// numLines starts at 2 because index 1 already holds the first line start; it is the next
		// free slot, so the line count is numLines - 1.
		int xPos = 0;
		int wordLength = 0;
		// Index of the last space or soft hyphen on the current line, or -1 if there is none, in
		// which case the line is broken mid-word.
		int pendNewLine = -1;
		int numLines = 2;
		short curChar;
		int i;
		int charWidth;
		boolean bNullArr = false;
		if (currentFont == null && SDKConfig.getDebugEnabled()) {
			log(SDKUtils.logPrefix + "wrapSubString ::Font is null, use setFont(Object)", 4);
		}
		if (wrapOffsets == null) {
			bNullArr = true;
			if (SDKUtils.wrapOffsets == null) {
				if (SDKConfig.getDebugEnabled()) {
					log(SDKUtils.logPrefix + "wrapSubString ::allocating initial _wrapOffsets[] with size: " + 50,
						1);
				}
				SDKUtils.wrapOffsets = new short[50];
			}
			wrapOffsets = SDKUtils.wrapOffsets;
		}

		int encoding = string.getEncoding();
		wrapOffsets[1] = (short) offset;

		for (i = offset; i < len + offset; i++) {
			curChar = string.getCode(i);
			// Only the internal array grows. A caller-supplied array must hold at least line count
			// + 3 entries, or the writes overflow it.
			if ((numLines + 3) >= wrapOffsets.length && bNullArr) {
				if (SDKConfig.getDebugEnabled()) {
					log(SDKUtils.logPrefix
							+ "wrapSubString ::_wrapOffsets[] is growing to size: "
							+ (wrapOffsets.length + 50),
						1);
				}

				// grow the internal array, keeping the offsets found so far
				SDKUtils.wrapOffsets = new short[wrapOffsets.length + 50];
				System.arraycopy(wrapOffsets, 0, SDKUtils.wrapOffsets, 0, wrapOffsets.length);
				wrapOffsets = SDKUtils.wrapOffsets;

			}

			if (curChar == newLineChar) {
				// An explicit newline starts a new line after the newline char and resets the
				// width and break candidate.
				wrapOffsets[numLines++] = (short) (i + 1);
				wordLength = xPos = 0;
				pendNewLine = -1;
				continue;
			}

			charWidth = 0;
			if (((fontHeader[10] & 4) != 0)
				&& SDKConfig.getSystemFontSupport()) {
				charWidth = ((Font) currentFont).charWidth(string.charAt(i));
			} else if (SDKConfig.getBitmapFontSupport() || SDKConfig.getRectangleFontSupport()) {
				charWidth = glyphWidth(getGlyphIndex(curChar, encoding));
			}

			xPos += charWidth;
			wordLength += charWidth;

			if (xPos > wrapWidth) {
				// Example: with a width of 50, "abc def" at 10 px per char overflows at 'f'. The
				// break was at the space (index 3), so the next line starts at 4 with xPos 20 (the
				// width of "de" plus 'f').
				if (pendNewLine == -1) { // no break position in this line, break before the current char
					wrapOffsets[numLines++] = (short) i;
					// The overflowing char starts the new line, so a single char wider than
					// wrapWidth still gets a line of its own.
					xPos = charWidth;
					wordLength = 0;
				} else { // push out the entire word
					wrapOffsets[numLines++] = (short) (pendNewLine + 1);
					// If the char that overflowed is itself a space or soft hyphen, it becomes the
					// next break candidate.
					if ((curChar != 32) && (curChar != 173)) {
						pendNewLine = -1;
					} else {
						pendNewLine = i;
					}
					xPos = wordLength;
					wordLength = 0;
				}
			} else if ((curChar == 32) || (curChar == 173)) {
				pendNewLine = i;
				wordLength = 0;
			}
		}
		wrapOffsets[0] = (short) (numLines - 1);
		// The end offset and break char follow the last line start, as drawWrappedString expects.
		wrapOffsets[numLines] = (short) (len + offset);
		wrapOffsets[numLines + 1] = newLineChar;
		if (SDKConfig.getDebugEnabled()) {
			for (i = 0; i <= (numLines + 1); i++) {
				log(SDKUtils.logPrefix + "wrapSubString::offsets[" + i + "] = " + (wrapOffsets[i] & 0xffff),
					1);
			}
		}
		// The internal buffer is kept for reuse; callers only get a trimmed copy of numLines + 2
		// entries.
		if (bNullArr) { // return a copy trimmed to the used size
			short[] offsetsFinal = new short[numLines + 2];
			System.arraycopy(wrapOffsets, 0, offsetsFinal, 0, offsetsFinal.length);
			wrapOffsets = offsetsFinal;
		}

		return wrapOffsets;
	}

	/**
	 * Returns the width of the whole string.
	 *
	 * @param string
	 *            Any string, Font and font data chunk must be set through setters prior to the execution of this method
	 * @return width of the provided string
	 */
	public static int getStringSize(SDKString string) {
		return getSubStringSize(string, 0, string.length());
	}

	/**
	 * Returns the width of the substring
	 *
	 * @param string
	 *            Any string, Font and font data chunk must be set through setters prior to the execution of this method
	 * @param off
	 *            offset of the string to start from
	 * @param len
	 *            length of the sstring to get the width for
	 * @return width of the provided string
	 */
	public static int getSubStringSize(SDKString string, int off, int len) {
		int width = 0;
		if (currentFont == null && SDKConfig.getDebugEnabled()) {
			log(logPrefix + "getSubStringSize::no font loaded, use setFont(Object)", 4);
		}
		if (((fontHeader[10] & 4) != 0)
			&& SDKConfig.getSystemFontSupport()) {
			// The system font measures the whole SDKString's text, so off and len index the same
			// chars as getCode.
			width = ((Font) currentFont).substringWidth(string.toString(), off, len);
		} else if (SDKConfig.getBitmapFontSupport() || SDKConfig.getRectangleFontSupport()) {
			int encoding = string.getEncoding();
			for (int i = off; i < off + len; i++) {
				width += glyphWidth(getGlyphIndex(string.getCode(i), encoding));
			}
			return width;
		}
		return width;
	}

	/**
	 * Indicates if the specified chunk index is loaded or not.
	 *
	 * @param chunkId
	 *            of the chunk to know if it's loaded or not
	 * @return true if the specified chunk is loaded, else false
	 */
	public static boolean isLoadedStringsChunk(int chunkId) {
		// True only if the group's buffer exists and currently holds this chunk, not just another
		// chunk of the same group.
		byte groupId = chunkGroup[chunkId];
		if ((chunkData[groupId] != null) && (groupMap[groupId] == chunkId)) {
			return true;
		}
		return false;
	}

	/**
	 * Loads the specified chunk. A chunk has to be loaded before any of its strings can be fetched with
	 * getString().
	 *
	 * @param chunkId
	 *            index of the chunk to load
	 * @return the number of strings in chunk
	 */
	public static int loadStringsChunk(int chunkId) {
		if (SDKConfig.getDebugEnabled()) {
			if (langIndex == -1) {
				log(logPrefix + "loadStringsChunk::language must be selected first!", 4);
			}
			if (chunkId < 1 || chunkId >= chunkGroup.length) {
				log(logPrefix + "loadStringsChunk::chunkID '" + chunkId
					+ "' is out of bounds, valid range is [1," + chunkGroup.length + "] inclusive", 4);
			}
			if (midlet == null) {
				log(logPrefix + "loadStringsChunk::midlet is null, use setMidlet(MIDlet)", 4);
			}
		}
		// Returns early without reading while the chunk is loaded, unless a language change forces
		// a reload.
		if (isLoadedStringsChunk(chunkId) && !reloadingLanguage) {
			if (SDKConfig.getDebugEnabled()) {
				log(logPrefix + "loadStringsChunk::chunkID: " + chunkId
					+ " already loaded, it won't be loaded again", 3);
			}
			return numStringsPerChunk[chunkId];
		}

		int resIndex;
		InputStream chunk = null;
		int i;
		int j;
		byte groupId;
		try {
			resIndex = langIndex;
			// global chunks are stored with the first language
			if ((chunkFlags[chunkId] & 0x40) != 0) {
				resIndex = 0;
			}

			if (chunkConfig == 0) {
				if (SDKConfig.getDebugEnabled()) {
					log(logPrefix + "loadStringsChunk::chunkID: " + chunkId
						+ " is being loaded using CHUNK_CONFIG_CONCAT for resIndex: " + resIndex, 1);
				}
				chunk = midlet.getClass().getResourceAsStream("/" + resNamespace + "t_" + languageCodes[resIndex]);
				// In the concatenated file each earlier chunk takes (strings + 1) * 2 offset bytes
				// plus its data. Example: 10 strings and 300 bytes of data is 322 bytes to skip.
				for (j = 1; j < chunkId; j++) { // start from j=1, skip header chunk
					// Skip both the offsets as well as the string data of the previous chunks
					if ((chunkFlags[j] & 0x40) == 0 || resIndex == 0) {
						skipNative(chunk, ((numStringsPerChunk[j] + 1) << 1) + (chunkSizes[resIndex][j] & 0xffff));
					}
				}
			} else if (chunkConfig == 1) {
				// Load seperate chunks
				if (SDKConfig.getDebugEnabled()) {
					log(logPrefix + "loadStringsChunk::chunkID: " + chunkId
							+ " is being loaded using CHUNK_CONFIG_SEPARATE for resIndex: " + resIndex,
						1);
				}
				// The separate layout appends the chunk id to the file name.
				chunk =
					midlet.getClass().getResourceAsStream("/" + resNamespace + "t_" + languageCodes[resIndex] + chunkId);
			} else if (SDKConfig.getDebugEnabled()) {
				log(logPrefix + "loadStringsChunk::illegal value of chunk config: " + chunkConfig, 4);
			}
			groupId = chunkGroup[chunkId];
			if (chunkOffsets[groupId] == null) {
				// The buffer is sized for the largest chunk of the group, so later chunks of the
				// same group fit without reallocating.
				chunkOffsets[groupId] = new short[groupMaxNumOffsets[groupId]];
				if (SDKConfig.getDebugEnabled()) {
					log(logPrefix + "loadStringsChunk::allocating _chunkStringOffsets[" + groupId
						+ "] to be of size: " + groupMaxNumOffsets[groupId], 1);
				}
			}
			// read one more offset than there are strings, the last one marks the end of the last string
			for (i = 0; i < numStringsPerChunk[chunkId] + 1; i++) {
				tmpBytes[0] = (byte) chunk.read();
				tmpBytes[1] = (byte) chunk.read();
				// Offsets are big-endian unsigned shorts relative to the chunk's string data.
				chunkOffsets[groupId][i] = readShort(tmpBytes, 0);
				if (SDKConfig.getDebugEnabled()) {
					log(logPrefix + "loadStringsChunk::_chunkStringOffsets["
						+ groupId + "][" + i + "]: " + (chunkOffsets[groupId][i] & 0xffff), 1);
				}
			}
			if (chunkData[groupId] == null) {
				// allocate the max size of any chunk of this group
				chunkData[groupId] = new byte[groupMaxSize[groupId] & 0xffff];
				if (SDKConfig.getDebugEnabled()) {
					log(logPrefix + "loadStringsChunk::allocating _chunkStringData["
						+ groupId + "] to be of size: " + (groupMaxSize[groupId] & 0xffff), 1);
				}
			}

			// The size is taken from the language whose file is read, which is language 0 for
			// global chunks.
			SDKUtils.readBytesNative(chunk, chunkData[groupId], 0, (chunkSizes[resIndex][chunkId] & 0xffff));

			// Marked as loaded only after the data is read; an IOException leaves the previous
			// mapping.
			groupMap[groupId] = (byte) chunkId;
			if (SDKConfig.getDebugEnabled()) {
				log(logPrefix + "loadStringsChunk::_groupMap[" + groupId
					+ "]: " + chunkId, 1);
			}
			// The stream is not closed when an IOException is thrown above.
			chunk.close();
		} catch (IOException e) {
			if (SDKConfig.getDebugEnabled()) {
				log(logPrefix + "loadStringsChunk::IOException, e.msg: " + e.getMessage(), 4);
			}
		}

		// Returned even when loading failed, so the count does not prove the chunk is loaded.
		return numStringsPerChunk[chunkId];
	}

	/**
	 * Frees the memory of the group the specified chunk belongs to.
	 *
	 * @param chunkId
	 *            The ID of the chunk you want to free. The header chunk (0) can't be freed.
	 */
	public static void freeStringsChunk(int chunkId) {
		if (SDKConfig.getDebugEnabled()) {
			log(logPrefix + "freeStringsChunk::freeing chunkID: " + chunkId,
				1);
		}
		// The whole group's buffers are released, whichever chunk of that group is loaded;
		// groupMap keeps its value, but isLoadedStringsChunk reports false because the data is
		// null.
		if (chunkId > 0) {
			chunkData[chunkGroup[chunkId]] = null;
			chunkOffsets[chunkGroup[chunkId]] = null;
		} else if (SDKConfig.getDebugEnabled()) {
			log(logPrefix + "freeStringsChunk::you are not allowed to free chunkID: " + chunkId,
				3);
		}
	}

	/**
	 * Loads a serialized text header.
	 *
	 * @param headerData
	 *            the serialized text header to load
	 * @return number of found languages in header
	 */
	public static int loadTextHeader(byte[] headerData) {
		// Layout: format (1 byte), chunk config, 3-byte encoding mask, header string count
		// (short), language, group and chunk counts, then per language a 5-byte code, encoding,
		// font differentiator and offsets, then header string data, then per chunk a flags/group
		// byte, string count and one size per language.
		int fixedChunk;
		int offset = 0;
		int lang;
		int i;
		if (midlet == null) {
			if (SDKConfig.getDebugEnabled()) {
				log(SDKUtils.logPrefix
					+ "loadTextHeader::the MIDlet must be set first, use setMidlet(MIDlet)", 4);
			}
			return 0;
		}

		// load serialized header data
		byte format = headerData[offset++];
		// Only format 1 is read; any other value returns 0 languages and leaves all tables
		// unchanged.
		if (format != 1) {
			if (SDKConfig.getDebugEnabled()) {
				log(SDKUtils.logPrefix + "loadTextHeader::unsupported text header format:" + format,
					4);
			}
			return 0;
		}

		chunkConfig = headerData[offset++];

		textEncodings = ((int) headerData[offset++] & 0xff) << 16;
		textEncodings |= ((int) headerData[offset++] & 0xff) << 8;
		textEncodings |= (headerData[offset++] & 0xff);
		final short numNormalStrings = readShort(headerData, offset);
		offset += 2;
		final byte numHeaderLangs = headerData[offset++];
		final byte numGroups = headerData[offset++];
		final byte numChunks = headerData[offset++];

		// numChunks does not include the header chunk, we add it here
		final int numStorageChunks = numGroups + 1;
		final int numActualChunks = numChunks + 1;
		if (SDKConfig.getDebugEnabled()) {
			log(SDKUtils.logPrefix + "loadTextHeader::_chunkConfig = " + chunkConfig, 1);
			log(SDKUtils.logPrefix + "loadTextHeader::_textEncodings = " + textEncodings, 1);
			log(SDKUtils.logPrefix + "loadTextHeader::numHeaderStrings = " + numNormalStrings, 1);
			log(SDKUtils.logPrefix + "loadTextHeader::numLangs = " + numHeaderLangs, 1);
			log(SDKUtils.logPrefix + "loadTextHeader::numGroups = " + numGroups, 1);
			log(SDKUtils.logPrefix + "loadTextHeader::numChunks = " + numChunks, 1);
			log(SDKUtils.logPrefix + "loadTextHeader::numStorageChunks = " + numStorageChunks,
				1);
			log(SDKUtils.logPrefix + "loadTextHeader::numActualChunks = " + numActualChunks,
				1);
		}

		short headerDataLength = 0;

		languageEncodings = new byte[numHeaderLangs];
		languageCodes = new String[numHeaderLangs];
		fontDifferentiators = new byte[numHeaderLangs];
		numStringsPerChunk = new short[numActualChunks];
		chunkFlags = new byte[numActualChunks];
		chunkGroup = new byte[numActualChunks];
		chunkSizes = new short[numHeaderLangs][numActualChunks];
		// Sized by chunk count, but indexed by group id, which is taken from 6 bits of each chunk
		// byte.
		groupMaxSize = new short[numActualChunks];
		groupMaxNumOffsets = new short[numActualChunks];
		groupMap = new byte[numActualChunks];
		chunkData = new byte[numStorageChunks][];
		chunkOffsets = new short[numStorageChunks][];
		numStringsPerChunk[0] = numNormalStrings;
		// the header stores one more offset than strings for each language
		final short numHeaderOffsets = (short) (numNormalStrings + 1);

		// read iso codes, offsets and encodings
		for (lang = 0; lang < numHeaderLangs; lang++) {
			// Language codes are fixed 5-byte fields; trim removes the padding of shorter codes.
			languageCodes[lang] = new String(headerData, offset, 5).trim();
			offset += 5;
			languageEncodings[lang] = headerData[offset++];
			fontDifferentiators[lang] = headerData[offset++];
			if (SDKConfig.getDebugEnabled()) {
				log(SDKUtils.logPrefix + "loadTextHeader::_languageISOCodes[" + lang
					+ "]: " + languageCodes[lang], 1);
				log(SDKUtils.logPrefix + "loadTextHeader::_languageEncodings[" + lang
					+ "]: " + languageEncodings[lang], 1);
				log(SDKUtils.logPrefix + "loadTextHeader::_languageFontDifferentiator["
					+ lang + "]: " + fontDifferentiators[lang], 1);
			}
			if (numNormalStrings > 0) { // attempt to read strings only if there are any
				if (SDKConfig.getDebugEnabled()) {
					log(SDKUtils.logPrefix
						+ "loadTextHeader::reading header string offsets for lang: " + lang,
						1);
				}

				// the offsets of all languages are stored in one flat array
				if (chunkOffsets[0] == null) {
					// One flat array holds numHeaderOffsets entries per language, laid out
					// language after language.
					chunkOffsets[0] = new short[numHeaderLangs * numHeaderOffsets];
				}
				// read offsets of each lang
				for (int j = 0; j < numHeaderOffsets; j++) {
					chunkOffsets[0][lang * numHeaderOffsets + j] = readShort(headerData, offset);
					if (SDKConfig.getDebugEnabled()) {
						log(SDKUtils.logPrefix + "loadTextHeader::_chunkStringOffsets[HEADER_CHUNK_INDEX]["
							+ (lang * numHeaderOffsets + j) + "]: "
							+ (chunkOffsets[0][lang * numHeaderOffsets + j] & 0xffff), 1);
					}
					offset += 2;
				}
			}
		}

		if (numNormalStrings > 0) {

			// the last offset of the last language is the length of the header string data
			headerDataLength = chunkOffsets[0][numHeaderLangs * numHeaderOffsets - 1];
			if (SDKConfig.getDebugEnabled()) {
				log(SDKUtils.logPrefix + "loadTextHeader::headerChunkLen = " + headerDataLength, 1);
			}
			chunkData[0] = new byte[headerDataLength];
			System.arraycopy(headerData, offset, chunkData[0], 0, headerDataLength);
			offset += headerDataLength;
		} else if (SDKConfig.getDebugEnabled()) {
			log(SDKUtils.logPrefix
				+ "loadTextHeader::skipping allocation and reading of header "
				+ "string offsets and data because numHeaderStrings == 0", 1);
		}

		// Read the info of each chunk.
		for (fixedChunk = 1; fixedChunk < numActualChunks; fixedChunk++) {
			if (SDKConfig.getDebugEnabled()) {
				log(SDKUtils.logPrefix
					+ "loadTextHeader::reading data for chunk: " + fixedChunk, 1);
			}
			// The top 2 bits are flags and the low 6 bits the group id.
			chunkFlags[fixedChunk] = (byte) (headerData[offset] & 0xc0);
			chunkGroup[fixedChunk] = (byte) ((headerData[offset++]) & 0x3f);
			numStringsPerChunk[fixedChunk] = readShort(headerData, offset);
			offset += 2;
			// Tracks the largest chunk per group so one buffer can hold any chunk of it.
			if (numStringsPerChunk[fixedChunk] + 1 > groupMaxNumOffsets[chunkGroup[fixedChunk]]) {
				groupMaxNumOffsets[chunkGroup[fixedChunk]] = (short) (numStringsPerChunk[fixedChunk] + 1);
				if (SDKConfig.getDebugEnabled()) {
					log(SDKUtils.logPrefix + "loadTextHeader::setting _groupMaxNumOffsets["
						+ chunkGroup[fixedChunk] + "]: "
						+ groupMaxNumOffsets[chunkGroup[fixedChunk]], 1);
				}
			}

			if (SDKConfig.getDebugEnabled()) {
				log(SDKUtils.logPrefix + "loadTextHeader::_chunkFlags[" + fixedChunk
					+ "]: " + chunkFlags[fixedChunk], 1);
				log(SDKUtils.logPrefix + "loadTextHeader::_chunkGroup[" + fixedChunk
					+ "]: " + chunkGroup[fixedChunk], 1);
				log(SDKUtils.logPrefix + "loadTextHeader:: _numStringsPerChunk["
					+ fixedChunk + "]: " + numStringsPerChunk[fixedChunk], 1);
			}
			// read the storage size for each lang
			for (i = 0; i < numHeaderLangs; i++) {
				chunkSizes[i][fixedChunk] = readShort(headerData, offset);
				if (SDKConfig.getDebugEnabled()) {
					log(SDKUtils.logPrefix + "loadTextHeader::chunkSize[" + i + "][" + fixedChunk
						+ "]: " + (chunkSizes[i][fixedChunk] & 0xffff), 1);
				}

				if ((chunkSizes[i][fixedChunk] & 0xffff) > (groupMaxSize[chunkGroup[fixedChunk]] & 0xffff)) {
					groupMaxSize[chunkGroup[fixedChunk]] = chunkSizes[i][fixedChunk];
					if (SDKConfig.getDebugEnabled()) {
						log(SDKUtils.logPrefix + "loadTextHeader::setting _groupMaxSize["
							+ chunkGroup[fixedChunk] + "]: "
							+ (groupMaxSize[chunkGroup[fixedChunk]] & 0xffff), 1);
					}
				}
				offset += 2;
			}
		}

		// pre load the charmap of the current language
		if (languageEncodings[langIndex] > 1) {
			loadCharMap(languageEncodings[langIndex]);
		}
		return numHeaderLangs;
	}

	/**
	 * Gets a string of the header. Note that only the header can be fetched using this method.
	 *
	 * @param language
	 *            the index of the language to get a string from
	 * @param stringId
	 *            id of the string
	 * @param string
	 *            SDKString object where to set values or null where a new SDKString should be allocated
	 * @return string containing the header string offset and length set
	 */
	public static SDKString getHeaderString(int language, int stringId, SDKString string) {

		if (SDKConfig.getDebugEnabled()) {
			log(logPrefix + "getHeaderString::getting stringID: " + stringId
				+ " for language: " + language, 1);
			if (stringId >= numStringsPerChunk[0]) {
				log(logPrefix + "getHeaderString::stringID: " + stringId
					+ " is not in the header strings chunk, use getString(int,SDKString)", 4);
			}
		}
		// Example: 4 header strings per language (5 offsets each), language 2, string 1 gives
		// index 11.
		int offsetIdx = stringId + (numStringsPerChunk[0] + 1) * language;
		if (string == null) {
			string = new SDKString();
		}
		string.data = chunkData[0];
		string.offset = chunkOffsets[0][offsetIdx];
		// Header strings are always encoding 0, two bytes per code, so the byte length is halved.
		string.len = (short) ((chunkOffsets[0][offsetIdx + 1] - chunkOffsets[0][offsetIdx]) >> 1);
		string.encoding = 0;
		if (SDKConfig.getDebugEnabled()) {
			log(logPrefix + "getHeaderString::string.toString(): "
				+ string.toString(), 1);
			log(logPrefix + "getHeaderString::string.off: " + string.offset,
				1);
			log(logPrefix + "getHeaderString::string.len: " + string.len,
				1);
			log(logPrefix + "getHeaderString::string.encoding: "
				+ string.encoding, 1);
		}
		return string;
	}

	/**
	 * Gets the string of the specified ID. Header strings must be fetched with getHeaderString(int,int,SDKString).
	 * The chunk holding the string must be loaded before you can get it.
	 *
	 * @param stringId
	 *            the id of the string
	 * @param string
	 *            SDKString object where to set values or null where a new SDKString should be allocated
	 * @return string containing the string offset and length set
	 */
	public static SDKString getString(int stringId, SDKString string) {
		int l;
		int cumulativeNumStrings;
		int chunkOffsetIdx;
		int chunkId;
		if (SDKConfig.getDebugEnabled()) {
			log(logPrefix + "getString::getting stringID: " + stringId, 1);
			if (langIndex == -1) {
				log(logPrefix + "getString::language must be selected first!", 4);
			}
		}
		chunkId = -1;
		cumulativeNumStrings = 0;
		// Ids run on through all chunks, with chunk 0 counting the header strings. Example: 5
		// header strings and 10 in chunk 1 put id 7 in chunk 1 at position 2.
		for (l = 0; l < numStringsPerChunk.length; l++) { // go through the chunks and find in which one the string
			// stringId is.
			cumulativeNumStrings += numStringsPerChunk[l];
			if (stringId >= cumulativeNumStrings) {
				continue;
			} else {
				chunkId = l;
				if (SDKConfig.getDebugEnabled()) {
					log(logPrefix + "getString::found stringID: " + stringId + " in chunkID: "
						+ chunkId, 1);
				}
				break;
			}
		}
		if (SDKConfig.getDebugEnabled()) {
			if (chunkId == -1) {
				log(logPrefix + "getString::failed to get the chunkID for stringID: "
					+ stringId, 4);
			} else if (chunkId == 0) {
				log(logPrefix
					+ "getString::use getHeaderString(int,int,SDKString) to load stringID: "
					+ stringId, 4);
			}
		}

		// A stringId past the last chunk leaves chunkId at -1, which throws here.
		int numStringInChunk = cumulativeNumStrings - numStringsPerChunk[chunkId];
		// string index relative to the first string in chunk
		chunkOffsetIdx = stringId - numStringInChunk;

		final byte groupID = chunkGroup[chunkId];
		if (SDKConfig.getDebugEnabled()) {
			log(logPrefix + "getString::calculated first stringID for this chunk as: "
				+ (cumulativeNumStrings - numStringsPerChunk[chunkId]), 1);
			log(logPrefix + "getString::chunkOffset: " + chunkOffsetIdx, 1);
			log(logPrefix + "getString::groupID: " + groupID, 1);
			if (chunkData[groupID] == null) {
				log(logPrefix + "getString::first load chunkID: " + chunkId
					+ " before you can get stringID: " + stringId, 4);
			}
		}
		if (string == null) {
			string = new SDKString();
		}
		string.data = chunkData[groupID];
		string.offset = chunkOffsets[groupID][chunkOffsetIdx] & 0xffff;
		string.len =
			(short) ((chunkOffsets[groupID][chunkOffsetIdx + 1] & 0xffff) - (chunkOffsets[groupID][chunkOffsetIdx] & 0xffff));

		// chunks with any flag set are stored as unicode
		final byte langEncoding =
			((chunkFlags[chunkId] & ~0x3f) == 0) ? languageEncodings[langIndex]
				: 0;

		if (langEncoding == 0) {
			// For encoding 0 the byte length is halved into a code count; single-byte encodings
			// keep it.
			string.len = (short) (string.len >> 1); // get code count
		}
		string.encoding = langEncoding;

		if (SDKConfig.getDebugEnabled()) {
			log(logPrefix + "getString::string.toString(): " + string.toString(),
				1);
			log(logPrefix + "getString::string.off: " + string.offset,
				1);
			log(logPrefix + "getString::string.len: " + string.len,
				1);
			log(logPrefix + "getString::string.encoding: " + string.encoding, 1);
		}

		return string;
	}

	/**
	 * Gets the currently set language index. You must set the language prior to loading any strings.
	 *
	 * @return the currently set language index
	 */
	public static int getCurrentLanguage() {
		return langIndex;
	}

	/**
	 * Sets the currently chosen language. Loaded chunks are reloaded in the new language.
	 *
	 * @param index
	 *            the new language index
	 * @return true if the language at the given index is now set
	 */
	public static boolean setCurrentLanguage(int index) {
		byte oldLang = langIndex;
		// An invalid index keeps the current language and the method returns false.
		if (languageCodes == null || index < 0 || index >= languageCodes.length) {
			if (SDKConfig.getDebugEnabled()) {
				log(logPrefix + "setCurrentLanguage::invalid index: " + index, 4);
			}
		} else {
			if (SDKConfig.getDebugEnabled()) {
				log(logPrefix + "setCurrentLanguage::setting _langIndex: " + index, 1);
			}
			langIndex = (byte) index;
		}

		if (langIndex != oldLang) {
			reloadingLanguage = true;
			// Every loaded language-local chunk is reread in the new language. Global chunks are
			// the same in all languages and stay.
			for (int i = 1; i < chunkGroup.length; i++) { // chunk 0 is the header
				if (SDKConfig.getDebugEnabled()) {
					log(logPrefix + "setCurrentLanguage::checking storage for chunkID: " + i + " ,groupID: " + chunkGroup[i],
						1);
				}
				if (isLoadedStringsChunk(i)) {
					if ((chunkFlags[i] & 0x40) == 0) { // if flag isn't set, the chunk is local to lang
						loadStringsChunk(i);
					}
				}
			}
			reloadingLanguage = false;
			// Reload the charmap if encoding has changed.
			if (languageEncodings[langIndex] != languageEncodings[oldLang]) {
				if (languageEncodings[langIndex] > 1) {
					loadCharMap(languageEncodings[langIndex]);
				}
			}
		}
		if (langIndex == index) {
			return true;
		}
		return false;
	}

	/**
	 * Setter for the midlet that may be needed for some resource handling.
	 *
	 * @param midlet
	 *            Should be a reference to the midlet from startApp.
	 */
	public static void setMidlet(MIDlet midlet) {
		SDKUtils.midlet = midlet;
	}

	/**
	 * Chooses a language out of the available ones. Note that this method
	 * does NOT set the current language, use setCurrentLanguage(int) to do that.
	 *
	 * @param selectedLang
	 *            the programmatic selection. If it is -1, the language is chosen using the
	 *            Force-Locale app property and the device locale, otherwise it is simply returned.
	 * @return the index of the language, -1 if none matched, or -1-index if Force-Locale is "menu" and the
	 *         device locale matched the language at index
	 */
	public static int chooseLanguage(int selectedLang) {
		final int MODE_MENU = 1;
		final int MODE_LOCALE = 2;
		final int MODE_AUTO = 3;
		final int MODE_FORCED = 4;
		int i;

		if (midlet == null && SDKConfig.getDebugEnabled()) {
			log(logPrefix + "chooseLanguage::midlet instance not set. Call setMidlet() first!", 4);
		}
		// check if we have only one lang and set it then
		if (languageCodes.length == 1) {
			return 0;
		}

		String forceLocale = midlet.getAppProperty("Force-Locale");
		String[] languages = new String[languageCodes.length];
		System
			.arraycopy(languageCodes, 0, languages, 0, languages.length);
		if (selectedLang == -1) {
			int mode;
			if (forceLocale == null) {
				mode = MODE_LOCALE;
			} else if ((forceLocale = forceLocale.toLowerCase().trim()).length() < 2) {
				mode = MODE_LOCALE;
			} else if (forceLocale.equals("menu")) {
				mode = MODE_MENU;
			} else if (forceLocale.startsWith("auto-")) {
				mode = MODE_AUTO;
				forceLocale = forceLocale.substring(5);
			} else {
				mode = MODE_FORCED;
			}

			// shorten codes to their first 2 letters when no other code starts with the same letters
			for (i = 0; i < languages.length; i++) {
				if (languages[i].length() > 2) {
					String tmp = languages[i].substring(0, 2);
					boolean unique = true;
					for (int j = 0; j < languages.length; j++) {
						if (i != j && languages[j].startsWith(tmp)) {
							unique = false;
							break;
						}
					}
					if (unique) {
						languages[i] = tmp;
					}
				}
			}

			if (mode == MODE_LOCALE || mode == MODE_AUTO || mode == MODE_MENU) {
				selectedLang = findLocaleIndex(languages);
				if (mode == MODE_MENU && selectedLang > -1) {
					// Menu mode encodes the matched locale as -1 - index (index 2 gives -3), so
					// the caller can preselect it in a menu; -1 still means no match.
					selectedLang = -1 - selectedLang;
				}
			}
			// Auto mode falls back to the forced code only when the device locale matched nothing;
			// forced mode tries the forced code first.
			if (mode == MODE_FORCED || (mode == MODE_AUTO && selectedLang == -1)) {
				for (i = 0; i < languages.length; i++) {
					if (forceLocale.startsWith(languages[i])) {
						selectedLang = i;
						break;
					}
				}
			}
			if (mode == MODE_FORCED && selectedLang == -1) {
				selectedLang = findLocaleIndex(languages);
			}
		}
		return selectedLang;

	}

	/**
	 * Gets the font differentiator for the specified language.
	 *
	 * @param language
	 *            index of a language
	 * @return the font differentiator of specified language
	 */
	public static int getFontDifferentiator(int language) {
		if ((SDKConfig.getDebugEnabled() && language < 0) || language >= fontDifferentiators.length) {
			log(logPrefix + "getFontDifferentiator::langIndex out of bounds", 4);
		}
		return fontDifferentiators[language];
	}

	/**
	 * Gets the current graphics setting.
	 *
	 * @return the current graphics setting
	 */
	public static Graphics getGraphics() {
		return graphics;
	}

	/**
	 * Sets the graphics so that the font knows where to render itself and how.
	 *
	 * @param gr
	 *            The graphics to render to.
	 */
	public static void setGraphics(Graphics gr) {
		graphics = null;
		graphics = gr;

		if (currentFont != null) {
			// The system font is applied to the new Graphics right away; generated fonts draw
			// through SDKUtils and need nothing here.
			if (((fontHeader[10] & 4) != 0) && SDKConfig.getSystemFontSupport()) {
				graphics.setFont((Font) currentFont);

			}
		}
	}

	// / Storage functions
	/**
     * Gets the record size available.
     *
     * @return    The amount of bytes of record store that is available, -1 on failure.
     */
	public static long getRecordSizeAvailable() {
        RecordStore rs;
        long size = -1;
		try {
			// The "sdk" store is created if missing, so the call does not fail just because
			// nothing has been saved yet.
			rs = RecordStore.openRecordStore("sdk", true);
			size = rs.getSizeAvailable();
			rs.closeRecordStore();
		} catch (Exception e) {
			if (SDKConfig.getDebugEnabled()) {
				log(logPrefix + "getRecordSizeAvailable::Exception, e.msg: " + e.getMessage(), 4);
			}
		}
		return size;
	}

	/**
     * Saves a record for the virtual id specified. If the record already existed it will be overwritten.
     *
     * @param virtualId The id of the record to be saved.
     * @param buffer The data of the record.
     */
	public static void saveRecord(int virtualId, byte[] buffer) {
		if (SDKConfig.getDebugEnabled()) {
			log(logPrefix + "saveRecord::saving '" + buffer.length + "' bytes to virtualId: " + virtualId, 1);
		}
        int tempLen;
        byte newRecord[];
        int curRecordSize;
		try {
			openRecord(virtualId, true);
			if (recordBuffer == null) {
				if (SDKConfig.getDebugEnabled()) {
					// The free-space check only logs under debug; the write is still tried and
					// fails through RecordStoreException.
					if ((long) (buffer.length + 3) > recordStore.getSizeAvailable()) { // +3 -> group id + length of buffer
						log(logPrefix + "saveRecord::Not enough free space to create the new record!", 4);
					} else {
						log(logPrefix + "saveRecord::creating physical record " + physicalRecordId, 1);
					}
				}
				recordBuffer = new byte[buffer.length + 3]; // +3 to add the group id and the length
				recordBuffer[0] = (byte) recordGroup;
				recordBuffer[1] = (byte) (buffer.length >> 8);
				recordBuffer[2] = (byte) buffer.length;

				System.arraycopy(buffer, 0, recordBuffer, 3, buffer.length);
				writeRecord(physicalRecordId, recordBuffer, 0, recordBuffer.length);
			} else {
				tempLen = 0;
				// recordPos equals the buffer length when the group was not found, which leaves
				// tempLen 0 and takes the expand branch.
				if (recordPos < recordBuffer.length) { // the length follows the group id
					tempLen = ((recordBuffer[recordPos + 1] & 0xff) << 8) | (recordBuffer[recordPos + 2] & 0xff);

				}
				if (tempLen == buffer.length) { // Overwrite
					if (SDKConfig.getDebugEnabled()) {
						log(logPrefix
							+ "saveRecord::old record has the same size as new record. Overwriting...",
							1);
					}
					recordPos += 3;  // skip group id and length
					System.arraycopy(buffer, 0, recordBuffer, recordPos, buffer.length);
					writeRecord(physicalRecordId, recordBuffer, 0, recordBuffer.length);
				} else if (tempLen > buffer.length) { // Shrink
					if (SDKConfig.getDebugEnabled()) {
						log(logPrefix + "saveRecord::new records is smaller than old record.",
							1);
					}
					recordPos++; // skip group id
					recordBuffer[recordPos++] = (byte) (buffer.length >> 8);
					recordBuffer[recordPos++] = (byte) (buffer.length);
					System.arraycopy(buffer, 0, recordBuffer, recordPos, buffer.length);
					// The records after this one move down by tempLen - buffer.length bytes, and
					// the stale tail is cut off by the shorter write length.
					System.arraycopy(recordBuffer, recordPos + tempLen, recordBuffer, (recordPos + buffer.length),
						recordBuffer.length - recordPos - tempLen);
					writeRecord(physicalRecordId, recordBuffer, 0, (recordBuffer.length - tempLen + buffer.length));
				} else { // Expand
					if (SDKConfig.getDebugEnabled()) {
						if (tempLen == 0) {
							log(logPrefix
								+ "saveRecord::The physical records exists, but the virtual record does not. Creating...",
								1);
						} else {
							log(logPrefix
									+ "saveRecord::The virtual record exists but it's smaller than the new one. Growing the record...",
								1);
						}
					}
					// A new virtual record also needs its 3-byte header; an existing one keeps its
					// header.
					curRecordSize = recordBuffer.length + buffer.length - tempLen;
					if (tempLen == 0) {
						curRecordSize += 3; // group id and length
					}
					if (SDKConfig.getDebugEnabled() && ((long) (curRecordSize - recordBuffer.length) > recordStore.getSizeAvailable()) ) {
						log(logPrefix + "saveRecord::Not enough free space to create the new record!", 4);
					}
					newRecord = new byte[curRecordSize];
					// Records before this one are copied unchanged, then the new header and data,
					// then any records that followed the old entry.
					System.arraycopy(recordBuffer, 0, newRecord, 0, recordPos);

					newRecord[recordPos++] = (byte) recordGroup;
					newRecord[recordPos++] = (byte) (buffer.length >> 8);
					newRecord[recordPos++] = (byte) (buffer.length);

					System.arraycopy(buffer, 0, newRecord, recordPos, buffer.length);
					if (tempLen != 0) {
						System.arraycopy(recordBuffer, recordPos + tempLen, newRecord, recordPos + buffer.length,
							recordBuffer.length
								- (recordPos + tempLen));
					}

					writeRecord(physicalRecordId, newRecord, 0, newRecord.length);
				}
			}
			recordStore.closeRecordStore();
		} catch (Exception e) {
			if (SDKConfig.getDebugEnabled()) {
				log(logPrefix + "saveRecord::Exception, e.msg: " + e.getMessage(), 4);
			}
		}
	}

	/**
	 * Loads a record.
	 *
	 * @param virtualId
	 *            the id of the record to load
	 * @return the record or null if the specified id wasn't found
	 */
	public static byte[] loadRecord(int virtualId) {
		if (SDKConfig.getDebugEnabled()) {
			log(logPrefix + "loadRecord::loading virtualId: " + virtualId, 1);
		}
        byte[] tmpData;
        int tmpLen;
		try {
			openRecord(virtualId, false);
			if (recordFound) {
				if (SDKConfig.getDebugEnabled()) {
					log(logPrefix + "loadRecord::record found at physical ID: " + physicalRecordId,
						1);
				}

                tmpLen = ((recordBuffer[recordPos + 1] & 0xff) << 8) | (recordBuffer[recordPos + 2] & 0xff);
                tmpData = new byte[tmpLen];
				System.arraycopy(recordBuffer, recordPos + 3, tmpData, 0, tmpLen); // skip group id and length
				recordStore.closeRecordStore();
				return tmpData;
			}
			recordStore.closeRecordStore();
			if (SDKConfig.getDebugEnabled()) {
				log(logPrefix + "loadRecord::record not found.", 1);
			}
		} catch (Exception e) {
			if (SDKConfig.getDebugEnabled()) {
				log(logPrefix + "loadRecord::Exception, e.msg: " + e.getMessage(), 4);
			}
		}
		return null;
	}

	/**
	 * Remove a particular virtual record from the store.
	 *
	 * @param virtualId
	 *            of the record to remove
	 */
	public static void removeRecord(int virtualId) {
		if (SDKConfig.getDebugEnabled()) {
			log(logPrefix + "removeRecord::removing virtualId: " + virtualId, 1);
		}
        int tempLen;
		try {
			openRecord(virtualId, false);
			if (recordFound) {
				tempLen =
						((recordBuffer[recordPos + 1] & 0xff) << 8) | (recordBuffer[recordPos + 2] & 0xff);
				System.arraycopy(
					recordBuffer,
					recordPos + 3 + tempLen,
					recordBuffer,
					recordPos,
					recordBuffer.length
						- (recordPos + tempLen + 3));
				writeRecord(physicalRecordId, recordBuffer, 0, recordBuffer.length - (tempLen + 3));
			}
			recordStore.closeRecordStore();
			if (SDKConfig.getDebugEnabled()) {
				log(logPrefix + "removeRecord::record not found.", 1);
			}
		} catch (Exception e) {
			if (SDKConfig.getDebugEnabled()) {
				log(logPrefix + "removeRecord::Exception, e.msg: " + e.getMessage(), 4);
			}
		}
	}

	/**
	 * Checks if a record is missing.
	 *
	 * @param virtualId
	 *            of the record to check
	 * @return true if it doesn't exist, false otherwise
	 */
	public static boolean isRecordEmpty(int virtualId) {
		if (SDKConfig.getDebugEnabled()) {
			log(logPrefix + "isRecordEmpty::checking virtualId: " + virtualId, 1);
		}
		try {
			openRecord(virtualId, false);
			recordStore.closeRecordStore();
		} catch (Exception e) {
			if (SDKConfig.getDebugEnabled()) {
				log(logPrefix + "isRecordEmpty::Exception, e.msg: " + e.getMessage(), 4);
			}
		}
		if (!recordFound) {
			return true;
		}
		return false;
	}

	////

	private static void openRecord(int virtualId, boolean create) throws RecordStoreException {
		int i;
		recordFound = true;
		// Example: with 8 physical records, virtual id 19 maps to physical record 4 (RMS ids start
		// at 1) and group 2.
		physicalRecordId = (virtualId % SDKAutoConstants.getMaxRecords()) + 1; // RMS id's starts at 1
		recordGroup = (byte) (virtualId / SDKAutoConstants.getMaxRecords());
		// The store stays open after this returns. Every caller closes it, on success and on the
		// not-found path.
		recordStore = RecordStore.openRecordStore("sdk", true);
		recordPos = 0;
		if (create) {
			// Add empty physical records to make sure the requested physical record exists.
			for (i = (recordStore.getNumRecords() + 1); i <= physicalRecordId; i++) {
				recordStore.addRecord(emptyBytes, 0, 0);
			}
		} else if (recordStore.getNumRecords() < physicalRecordId) { // Out of bounds
			recordFound = false;
			return;
		}
		// RecordStore.getRecord returns null for a zero-length record, which is how the
		// placeholder records read back.
		recordBuffer = recordStore.getRecord(physicalRecordId); // Fetch the record
		if (recordBuffer == null) { // empty physical record
			recordFound = false;
			return;
		}

		while (recordPos < recordBuffer.length) {
			if (recordBuffer[recordPos] != recordGroup) { // skip virtual records of other groups
				// Skips the other group's 3-byte header plus its data.
				recordPos += ((recordBuffer[recordPos + 1] & 0xff) << 8) | (recordBuffer[recordPos + 2] & 0xff);
				recordPos += 3; // add 3 for the group id and the length
			} else {
				break;
			}
		}
		// The loop stops on the group match, leaving recordPos at that virtual record's header;
		// reaching the end means not found.
		recordFound = (recordPos < recordBuffer.length); // if recordPos < _recordBuffer.length a record was
		// found
	}

	/**
	 * Writes data to a specified physical RMS record.
	 *
	 * @param physicalId
	 *            The physicalRecord id to write to
	 * @param data
	 *            The data to write
	 * @param off
	 *            Not used, the data is always written from offset 0
	 * @param len
	 *            The number of bytes to write
	 * @throws RecordStoreException
	 */
	private static void writeRecord(int physicalId, byte[] data, int off, int len) throws RecordStoreException {
		recordStore.setRecord(physicalId, data, 0, len);
	}

	static void log(String toLog, int severity) {

		// Only messages at or above the configured debug level are printed.
		if (severity < SDKConfig.getDebugLevel() || (!SDKConfig.getDebugEnabled())) {
			return;
		}

		if (logBuffer == null) {
			logBuffer = new StringBuffer();
		}

		logBuffer.setLength(0);

		switch (severity) {
		case 1:
			logBuffer.append("I:");
			break;

		case 2:
			logBuffer.append("S:");
			break;

		case 3:
			logBuffer.append("W:");
			break;

		case 4:
			logBuffer.append("E:");
			break;

		}

		// Warnings and errors also take over the display with an Alert that stays until dismissed
		// (-2 is Alert.FOREVER), which needs the midlet to be set.
		if (severity >= 3) {

			final Alert alert;

			alert = new Alert("", toLog, null, AlertType.ERROR);
			alert.setTimeout(-2);
			Display.getDisplay(midlet).setCurrent(alert);
		}

		logBuffer.append(toLog);
		System.out.println(logBuffer.toString());

	}

	static short readShort(byte in[], int offset) {
		// Big-endian: the first byte is the high byte.
		return (short) (((in[(offset)] & 0xff) << 8) | (in[(offset + 1)] & 0xff));
	}

	static short utf2iso(short utfChar) {
		int pos;

		if ((pos = binarySearch(SDKUtils.charMap, (utfChar), 0, charMap.length - 1)) == charMap.length) {
			if (SDKConfig.getDebugEnabled()) {
				log(logPrefix + "utf2iso::character code: " + utfChar
					+ " is not defined in encoding: " + languageEncodings[langIndex], 3);
			}
		}
		// A miss gives charMap.length + 128, which is 256 and outside the ISO range.
		return (short) (pos + 128); // compensate for unused 0-127
	}

	static short iso2utf(short isoChar) {
		// Out-of-range codes only log under debug; the charMap access then throws.
		if ((isoChar < 128) || (isoChar > 255)) {
			if (SDKConfig.getDebugEnabled()) {
				log(logPrefix + "iso2utf::character code: " + isoChar
					+ " is out of bounds for this method (must be in the range 128-255)", 4);
			}
		}

		return charMap[isoChar - 128]; // compensate for unused 0-127
	}

	/**
	 * Returns the first code that is a prefix of the device locale, or -1 if none matches.
	 */
	private static byte findLocaleIndex(String[] languages) { // match the device locale against the language codes
		String toFind = null;
		byte result = (byte) -1;
		if ((toFind = System.getProperty("microedition.locale")) == null) {
			return -1;
		}

		toFind = toFind.toLowerCase().trim();
		int localeLength = toFind.length();

		// Too short to match
		if (localeLength < 2) {
			return -1;
		}
		for (int i = 0; i < languages.length; i++) {
			if (languages[i].length() > localeLength) {
				// A code longer than the locale that starts with it (locale "en" with code
				// "en-us") makes the match ambiguous, and the search gives up with -1.
				if (languages[i].startsWith(toFind)) { // the locale is ambiguous
					return (byte) -1;

				}
			} else if (toFind.startsWith(languages[i])) {

				result = (byte) i;
				break;

			}
		}
		return result;

	}

	/**
	 * Sets the clip for the given graphics.
     *
	 * @param g
	 *            Clipped graphics
	 * @param x
	 *            left of clip rect
	 * @param y
	 *            top of clip rect
	 * @param width
	 *            width of clip rect
	 * @param height
	 *            height of clip rect
	 */
	public static void setClip(Graphics g, int x, int y, int width, int height) {
		g.setClip(x, y, width, height);
		g.clipRect(x, y, width, height);
	}

	/**
	 * Draws the whole image through Nokia DirectGraphics, offset so that the requested region
	 * lands on the destination, and clips to the destination rectangle so only that region shows.
	 */
	protected static void drawRegionNokia(Graphics gr, Image image, int srcX, int srcY, int srcWidth,
		int srcHeight, int transform, int destX, int destY, int destAnchor) {
		final DirectGraphics directGraphics = DirectUtils.getDirectGraphics(gr);
		// store old clip
		final int clipX = gr.getClipX();
		final int clipY = gr.getClipY();
		final int clipWidth = gr.getClipWidth();
		final int clipHeight = gr.getClipHeight();

		// The anchor is applied to the untransformed region size, so for 90 and 270 degree
		// transforms it uses swapped dimensions.
		if ((destAnchor & VCENTER) != 0) {
			destY -= (srcHeight >> 1);
		}
		if ((destAnchor & BOTTOM) != 0) {
			destY -= srcHeight;
		}
		if ((destAnchor & HCENTER) != 0) {
			destX -= (srcWidth >> 1);
		}
		if ((destAnchor & RIGHT) != 0) {
			destX -= srcWidth;
		}
		switch (transform) {
		case TRANS_NONE:
			gr.clipRect(destX, destY, srcWidth, srcHeight);
			directGraphics.drawImage(image, destX - srcX, destY - srcY, 0, 0);

			break;

		// The clip uses swapped width and height because a quarter-turn rotation swaps the
		// region's dimensions.
		case TRANS_ROT90:
			gr.clipRect(destX, destY, srcHeight, srcWidth);
			directGraphics.drawImage(image, destX - (image.getHeight() - srcY - srcHeight), destY - srcX, 0,
				DirectGraphics.ROTATE_270);
			break;
		case TRANS_ROT180:
			gr.clipRect(destX, destY, srcWidth, srcHeight);
			directGraphics.drawImage(image, destX - (image.getWidth() - srcX - srcWidth), destY
				- (image.getHeight() - srcY - srcHeight), 0, DirectGraphics.ROTATE_180);
			break;
		case TRANS_ROT270:
			gr.clipRect(destX, destY, srcHeight, srcWidth);
			directGraphics.drawImage(image, destX - srcY, destY - (image.getWidth() - srcX - srcWidth), 0,
				DirectGraphics.ROTATE_90);
			break;
		case TRANS_MIRROR:
			gr.clipRect(destX, destY, srcWidth, srcHeight);
			directGraphics.drawImage(image, destX - (image.getWidth() - srcX - srcWidth), destY - srcY, 0,
				DirectGraphics.FLIP_HORIZONTAL);
			break;
		case TRANS_MIRROR_ROT90:
			gr.clipRect(destX, destY, srcHeight, srcWidth);
			directGraphics.drawImage(
				image,
				destX - (image.getHeight() - srcY - srcHeight),
				destY - (image.getWidth() - srcX - srcWidth), 0,
				DirectGraphics.FLIP_HORIZONTAL | DirectGraphics.ROTATE_90);
			break;
		case TRANS_MIRROR_ROT180:
			gr.clipRect(destX, destY, srcWidth, srcHeight);
			directGraphics.drawImage(image, destX - srcX, destY
				- (image.getHeight() - srcY - srcHeight), 0, DirectGraphics.FLIP_VERTICAL);
			break;
		case TRANS_MIRROR_ROT270:
			gr.clipRect(destX, destY, srcHeight, srcWidth);
			directGraphics.drawImage(image, destX - srcY, destY - srcX, 0,
				DirectGraphics.FLIP_HORIZONTAL
					| DirectGraphics.ROTATE_270);
			break;
		default:
			gr.clipRect(destX, destY, srcWidth, srcHeight);
			directGraphics.drawImage(image, destX - srcX, destY - srcY, 0, 0);
		}
		// reset clip to original
		gr.setClip(clipX, clipY, clipWidth, clipHeight);
	}

	// recursive binary search over unsigned shorts, returns t.length if not found
	private static int binarySearch(short[] t, int element, int min, int max) {
		if (min > max) {
			return t.length;
		}
		// Indices stay well below 2^30, so the sum cannot overflow.
		int mid = (min + max) >> 1;
		int currElement = (t[mid] & 0xffff);
		if (element == currElement) {
			return mid;
		} else if (element < currElement) {
			return binarySearch(t, element, min, mid - 1);

		} else {
			return binarySearch(t, element, mid + 1, max);
		}
	}

	/**
	 * Draws a region of an ARGB4444 pixel array with the Nokia DirectGraphics.
     *
	 * @param image
	 *            Pixels to draw
	 * @param imageWidth
	 *            Width of a row of the pixel array
	 * @param srcX
	 *            Start X of region
	 * @param srcY
	 *            Start Y of region
	 * @param width
	 *            Width of region
	 * @param height
	 *            Height of region
	 * @param transform
	 *            Flag specifying transform.
	 * @param x
	 *            x to draw at
	 * @param y
	 *            y to draw at
	 * @param anchor
	 *            not used
	 */
	public static void drawRegion(short image[], int imageWidth, int srcX, int srcY, int width, int height,
		int transform, int x, int y, int anchor) {
		int transNokia = 0;
		final DirectGraphics directGraphics = DirectUtils.getDirectGraphics(graphics);
		// Uses the same pairing of MIDP transforms to counter-clockwise DirectGraphics constants
		// as drawRegionNokia.
		switch (transform) {
		case TRANS_ROT90:
			transNokia = DirectGraphics.ROTATE_270;
			break;
		case TRANS_ROT180:
			transNokia = DirectGraphics.ROTATE_180;
			break;
		case TRANS_ROT270:
			transNokia = DirectGraphics.ROTATE_90;
			break;
		case TRANS_MIRROR:
			transNokia = DirectGraphics.FLIP_HORIZONTAL;
			break;
		case TRANS_MIRROR_ROT90:
			transNokia = DirectGraphics.FLIP_HORIZONTAL | DirectGraphics.ROTATE_90;
			break;
		case TRANS_MIRROR_ROT180:
			transNokia = DirectGraphics.FLIP_VERTICAL;
			break;
		case TRANS_MIRROR_ROT270:
			transNokia = DirectGraphics.FLIP_HORIZONTAL | DirectGraphics.ROTATE_270;
			break;
		default:
			transNokia = 0;
			break;
		}
		directGraphics.drawPixels(image, true, srcX + srcY * imageWidth, imageWidth, x, y, width, height, transNokia,
			DirectGraphics.TYPE_USHORT_4444_ARGB);
	}

	/**
	 * Draws a region of an image.
     *
	 * @param image
	 *            Image to draw
	 * @param srcX
	 *            Start X of region
	 * @param srcY
	 *            Start Y of region
	 * @param width
	 *            Width of region
	 * @param height
	 *            Height of region
	 * @param transform
	 *            Flag specifying transform.
	 * @param x
	 *            x of the anchor point
	 * @param y
	 *            y of the anchor point
	 * @param anchor
	 *            defines how to draw the image relative to x,y.
	 */
	public static void drawRegion(Image image, int srcX, int srcY, int width, int height, int transform, int x, int y,
		int anchor) {
		// Delegates to MIDP 2.0 drawRegion on the Graphics set through setGraphics.
		graphics.drawRegion(image, srcX, srcY, width, height, transform, x, y, anchor);

	}

	private static void loadCharMap(byte language) { // loads the charmap needed for iso-8859-X variants
		if (SDKConfig.getDebugEnabled()) {
			if (language < 2) {
				log(logPrefix + "loadCharMap::encoding: " + language
					+ " should not be searched in the charmap binary!", 4);
			} else {
				log(logPrefix + "loadCharMap::loading charmap for encoding: " + language, 1);
			}
		}
		InputStream in = null;
		int offs = 0;

		// count the available encodings before this one to find its position in the charmap binary
		for (int i = 1; i < language; i++) {
			if ((textEncodings & (1 << i)) != 0) {
				offs++;
			}
		}

		if (charMap == null) {
			// Holds the Unicode values of ISO chars 128-255, indexed by code minus 128.
			charMap = new short[128];
		}

		try {
			in = midlet.getClass().getResourceAsStream("/" + resNamespace + "charmap");
			skipNative(in, offs << 8); // each charmap takes 256 bytes
			for (int i = 0; i < 128; i++) {
				tmpBytes[0] = (byte) in.read();
				tmpBytes[1] = (byte) in.read();
				charMap[i] = readShort(tmpBytes, 0);
			}

			in.close();
		} catch (IOException e) {
			if (SDKConfig.getDebugEnabled()) {
				log(logPrefix + "loadCharMap::IOException, e.msg: " + e.getMessage(), 4);
			}
		}

		// The font's ISO map is only rebuilt for generated fonts; system fonts map chars on their
		// own.
		if ((currentFont != null) && ((fontHeader[10] & 4) == 0)
			&& (SDKConfig.getBitmapFontSupport() || SDKConfig.getRectangleFontSupport())) {
			refreshISOOffsets();
		}
	}

	private static void refreshISOOffsets() { // maps the extended iso chars of the current encoding to the font

		if (SDKConfig.getDebugEnabled()) {
			log(logPrefix + "refreshISOOffsets::mapping offsets for encoding: " + languageEncodings[langIndex],
				1);
		}
		// Each high ISO char is turned into Unicode through the charmap, then looked up in the
		// font's sorted char codes.
		for (short i = 128; i < 256; i++) {
			isoCharIndex[i] = (short) binarySearch(charCodes, iso2utf(i), 0, charCodes.length - 1);
		}
		// Records which encoding the ISO map was built for, so setFont can tell when it needs
		// remapping.
		fontHeader[11] = languageEncodings[langIndex]; // set the encoding for this font

	}

	private static Object[] parseFontChunk(byte[] glyphStorage) {

		int offset = 0;
		// The low 6 bits are the version (33). Bit 7 marks a rectangle font and bit 6 the compact
		// rectangle format.
		final byte fontVersion = glyphStorage[offset++];

		if (SDKConfig.getDebugEnabled() && ((fontVersion & 0x3f) != 33)) {
			log(SDKUtils.logPrefix + "loadFontChunk::unsupported font version:"
				+ (fontVersion), 4);
		}

		final boolean bRect = (fontVersion & 0x80) != 0;
		final boolean bCompact = (fontVersion & 0x40) != 0;
		if (bRect && !SDKConfig.getRectangleFontSupport()) {
			log(SDKUtils.logPrefix
				+ "loadFontChunk::detected rectangle font but support disabled, use SDKConfig to enable", 4);
		}
		final byte[] fontHeader = new byte[12];

		// Copies text direction, line direction, leading, ascent, descent, space width and char
		// spacing.
		System.arraycopy(glyphStorage, offset, fontHeader, 0, 7);
		offset += 7;

		// Set a precalculated string navigation offsets
		fontHeader[7] = 0; // TRANS_NONE
		// Until setTransform is called the effective directions equal the font's base directions.
		fontHeader[8] = fontHeader[0];
		fontHeader[9] = fontHeader[1];

		if (bRect) {
			fontHeader[10] = 2;
		} else {
			fontHeader[10] = 1;
		}
		if (bCompact) {
			fontHeader[10] |= 0x80;
		}

		final short numChars = SDKUtils.readShort(glyphStorage, offset);
		offset += 2;

		final short numTotalGlyphs = SDKUtils.readShort(glyphStorage, offset);
		offset += 2;
		if (SDKConfig.getDebugEnabled()) {
			log(SDKUtils.logPrefix + "loadFontChunk::fontVersion = " + fontVersion, 1);
			log(SDKUtils.logPrefix + "loadFontChunk::textDirection = " + fontHeader[0],
				1);
			log(SDKUtils.logPrefix + "loadFontChunk::lineDirection = " + fontHeader[1],
				1);
			log(SDKUtils.logPrefix + "loadFontChunk::leading = " + fontHeader[2],
				1);
			log(SDKUtils.logPrefix + "loadFontChunk::ascent = " + fontHeader[3],
				1);
			log(SDKUtils.logPrefix + "loadFontChunk::descent = " + fontHeader[4],
				1);
			log(SDKUtils.logPrefix + "loadFontChunk::space space= " + fontHeader[5],
				1);
			log(SDKUtils.logPrefix + "loadFontChunk::char space= " + fontHeader[6],
				1);
			log(SDKUtils.logPrefix + "loadFontChunk::numChars = " + numChars, 1);
			log(SDKUtils.logPrefix + "loadFontChunk::numTotalGlyphs = " + numTotalGlyphs, 1);
		}

		// //// continue parsing charCodes , charOffsets , glyphData
		final short[] charCodes = new short[numChars];
		for (int i = 0; i < numChars; i++) {
			charCodes[i] = SDKUtils.readShort(glyphStorage, offset);
			offset += 2;
		}

		// //// glyph index, terminated by -1

		final short[] glyphIndex = new short[numChars + 1];

		for (int i = 0; i < numChars; i++) {
			glyphIndex[i] = SDKUtils.readShort(glyphStorage, offset);
			offset += 2;
		}
		glyphIndex[numChars] = -1;

		// glyph data
		int glyphSize = 6;
		if (bRect && SDKConfig.getRectangleFontSupport()) {
			if (bCompact) {
				glyphSize = 4; // colorIndex, x, y, packed width/height
			} else {
				glyphSize = 5; // colorIndex, x, y, width, height
			}
		}

		// Two bytes per char (width and part count) plus the part records. Example: 50 chars and
		// 80 bitmap parts of 6 bytes each is 580 bytes.
		final byte glyphData[] =
			new byte[ (numChars << 1) /* width and part count per char */+ numTotalGlyphs * glyphSize];
		System.arraycopy(glyphStorage, offset, glyphData, 0, glyphData.length);

		offset += glyphData.length;

		int[] colorPalette = null;
		if (bRect && SDKConfig.getRectangleFontSupport()) {
			// Colour Palettes.
			final byte colorPaletteEntries = glyphStorage[offset++];
			colorPalette = new int[colorPaletteEntries];
			for (int iCol = 0; iCol < colorPaletteEntries; iCol++) {
				// Palette entries are 4-byte big-endian colours.
				colorPalette[iCol] =
					((glyphStorage[offset] & 0xff) << 24) | ((glyphStorage[offset + 1] & 0xff) << 16)
						| ((glyphStorage[offset + 2] & 0xff) << 8) | (glyphStorage[offset + 3] & 0xff);
				offset += 4;
			}
		}

		// isoCharIndex[char code] = index into charCodes, chars 128-255 are mapped once a charmap is loaded
		final short[] charIndex = new short[256];
		// Only ASCII is indexed here; codes 128-255 need a charmap and are filled by
		// refreshISOOffsets.
		for (short i = 0; i < 128; i++) {
			charIndex[i] = (short) binarySearch(charCodes, i, 0, numChars - 1);
		}
		for (short i = 128; i < 256; i++) {
			charIndex[i] = numChars; // missing until a charmap is mapped in
		}
		fontHeader[11] = 1; // the iso offsets are set up for encoding 1

		return new Object[] { fontHeader, charCodes, charIndex, glyphIndex, glyphData, colorPalette };
	}

	/**
	 * Fills a triangle with the specified color.
	 *
	 * @param x1
	 *            x of the first corner
	 * @param y1
	 *            y of the first corner
	 * @param x2
	 *            x of the second corner
	 * @param y2
	 *            y of the second corner
	 * @param x3
	 *            x of the third corner
	 * @param y3
	 *            y of the third corner
	 * @param color
	 *            RGB color, drawn fully opaque
	 */
	public static void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3, int color) {
		final DirectGraphics dg = DirectUtils.getDirectGraphics(graphics);

		// The alpha byte is forced to 0xff, so any alpha in color is overwritten.
		dg.fillTriangle(x1, y1, x2, y2, x3, y3, 0xff000000 | color);
	}

	public static Image createImage(byte[] imageData , int off, int len) {
		return Image.createImage(imageData, off, len);
	}

	public static Image createImage(InputStream in) {

		try {
			return Image.createImage(in);
		} catch (Exception e) {
			if (SDKConfig.getDebugEnabled()) {
				log(logPrefix + "createImage::native createImage threw: " + e.getMessage(), 4);
			}
		}
		return null;
	}

	/**
	 *  Reads a given number of bytes from an inputstream.
	 * @param in inputstream
	 * @param buffer buffer to read to
	 * @param start start writing into input buffer from this offset
	 * @param numBytes bytes to read
	 * @return -1 on EOF before any byte, else the number of bytes read.
	 */
	 public static int readBytesNative(InputStream in, byte[] buffer, int start, int numBytes)
	 	throws IOException {
		int i,curByte;
			// Bytes are read one at a time until numBytes are read or the stream ends.
			for (i = 0; i < numBytes; ++i) {
				if ((curByte = in.read()) == -1) {
					return (i == 0 ? -1 : i);
				}
				buffer[i + start] = (byte) curByte;
			}
		return numBytes;
	 }

	 /**
	  * Does a platform request with the midlet and then destroys the midlet.
	  *
	  * @param url
	  */
	 public static void platformRequest(String url) {
			if (SDKConfig.getDebugEnabled() && midlet==null) {
				log( logPrefix+"platformRequestImpl::called without setting the midlet first",4);
			}

			// Short pauses before and after the request let the platform handle it before the
			// MIDlet destroys itself.
			try{
				Thread.sleep(20);
				Thread.yield();
			}catch(Exception e){}

			try{
				midlet.platformRequest(url);

			}catch(Exception e){
				if (SDKConfig.getDebugEnabled()) {
					log(logPrefix+"platformRequestImpl::'"+e.getMessage()+"' received while doing native platformRequest",4);
				}
			}

			try{
				Thread.sleep(500);
				Thread.yield();
			}catch(Exception e){}

			// The MIDlet is destroyed even if the platform request threw.
			try {
				midlet.notifyDestroyed();

			} catch (Exception e) {
				if (SDKConfig.getDebugEnabled()) {
					log(logPrefix+"platformRequestImpl::'"+e.getMessage()+"' received while doing native platformRequest",4);
				}
			}
		}
}
