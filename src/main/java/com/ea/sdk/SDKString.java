package com.ea.sdk;

/**
 * The game's text type: a run of character codes.
 * <p>
 * SDKUtils.getString and getHeaderString make an instance a view of the loaded string bytes by
 * setting data, offset, len and encoding, so every answer is read from those four fields.
 * Encoding 0 holds two bytes per code (big-endian), any other encoding one byte per code, where
 * codes from 128 of encodings 2 and up are turned into Unicode through the loaded charmap.
 * <p>
 * A string writes only into a buffer it allocated itself: the first change to a view copies the
 * codes into an own buffer (encoding 0) first. setCharAt accepts an index at or past the length
 * and setLength keeps what was written past the old length, so a caller may write first and set
 * the length after.
 */
public class SDKString {

	/** The bytes holding the codes; shared chunk bytes for a view. */
	byte[] data;

	/** Byte offset of the first code in data. */
	int offset;

	/** Number of codes. */
	int len;

	/** 0 for two bytes per code, otherwise one byte per code. */
	int encoding;

	/** The buffer this string allocated; data is only written while it is this buffer. */
	private byte[] m_ownData;

	/**
	 * An empty string.
	 */
	public SDKString() {
	}

	/**
	 * A string holding the characters of s.
	 */
	public SDKString(String s) {
		append(s);
	}

	/**
	 * An empty string with room for capacity characters. Its own buffer holds two bytes per code,
	 * the encoding 0 that every caller passes.
	 */
	public SDKString(int capacity, int encoding) {
		ensureOwn(capacity);
	}

	/**
	 * A string holding count characters of chars from off.
	 */
	public SDKString(char[] chars, int off, int count) {
		append(new String(chars, off, count));
	}

	/**
	 * The number of codes.
	 */
	public int length() {
		return len;
	}

	/**
	 * The encoding of the codes: 0 for two bytes per code, otherwise one byte per code.
	 */
	public int getEncoding() {
		return encoding;
	}

	/**
	 * The raw code at index: the 16-bit value for encoding 0, the byte 0-255 otherwise.
	 */
	public short getCode(int index) {
		if (encoding == 0) {
			// Example: offset 10 and index 3 read the bytes at 16 and 17, high byte first.
			int pos = offset + (index << 1);
			return (short) (((data[pos] & 0xff) << 8) | (data[pos + 1] & 0xff));
		}
		return (short) (data[offset + index] & 0xff);
	}

	/**
	 * The Unicode character at index.
	 */
	public char charAt(int index) {
		short code = getCode(index);
		// Encoding 1, and codes below 128 in any encoding, are returned as they stand.
		if ((encoding >= 2) && (code >= 128)) {
			return (char) SDKUtils.iso2utf(code);
		}
		return (char) code;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer(len);
		for (int i = 0; i < len; i++) {
			sb.append(charAt(i));
		}
		return sb.toString();
	}

	/**
	 * A copy that shares no bytes with this string.
	 */
	public SDKString toSDKString() {
		// The copy reads through charAt, so a view's charmapped codes arrive as Unicode.
		SDKString copy = new SDKString(len, 0);
		copy.append(this);
		return copy;
	}

	/**
	 * Sets the number of codes. Codes already written past the old length are kept.
	 */
	public void setLength(int newLength) {
		// ensureOwn copies len codes of a view, so len must still hold the old length here.
		ensureOwn(newLength);
		len = newLength;
	}

	/**
	 * Writes c at index, which may be at or past the length; the length is not changed.
	 */
	public void setCharAt(int index, char c) {
		// Holding a code at index needs room for index + 1 codes.
		ensureOwn(index + 1);
		putCode(index, c);
	}

	/**
	 * Appends the characters of s and returns this string.
	 */
	public SDKString append(SDKString s) {
		// s may be this string, so its codes are read by index below the old length only
		appendRange(s, 0, s.len);
		return this;
	}

	/**
	 * Appends the characters of s and returns this string.
	 */
	public SDKString append(String s) {
		int n = s.length();
		int start = len;
		// Room is made before any code is written; len changes only after the loop.
		ensureOwn(start + n);
		for (int i = 0; i < n; i++) {
			putCode(start + i, s.charAt(i));
		}
		len = start + n;
		return this;
	}

	/**
	 * Appends the decimal digits of value and returns this string.
	 */
	public SDKString append(int value) {
		return append(Integer.toString(value));
	}

	/**
	 * A new string: this one with its first placeholder (a backslash and a base-36 digit)
	 * replaced by the characters of s. This string and s stay unchanged; a doubled backslash is
	 * no placeholder.
	 */
	public SDKString replaceFirst(SDKString s) {
		int at = findPlaceholder();
		// The placeholder takes away two codes, so len + s.len is always enough room.
		SDKString result = new SDKString(len + s.len, 0);
		if (at == -1) {
			return result.append(this);
		}
		result.appendRange(this, 0, at);
		result.append(s);
		// at + 2 skips the backslash and its digit.
		result.appendRange(this, at + 2, len);
		return result;
	}

	/**
	 * As replaceFirst(SDKString); a null s counts as empty.
	 */
	public SDKString replaceFirst(String s) {
		return replaceFirst(new SDKString(s == null ? "" : s));
	}

	/**
	 * As replaceFirst(SDKString) with the decimal digits of value.
	 */
	public SDKString replaceFirst(int value) {
		return replaceFirst(Integer.toString(value));
	}

	private int findPlaceholder() {
		// A backslash in the last place has no next code, so it is never a placeholder.
		for (int i = 0; i + 1 < len; i++) {
			if (charAt(i) == '\\') {
				char next = charAt(i + 1);
				if (next == '\\') {
					// Skips the second backslash: in the codes \ \ \ 1 the first pair is passed
					// over and the placeholder is found at 2.
					i++;
				} else if (Character.digit(next, 36) >= 0) {
					return i;
				}
			}
		}
		return -1;
	}

	private void appendRange(SDKString s, int from, int to) {
		int start = len;
		// When s is this, ensureOwn may swap data, but the codes below the old length are carried
		// over and writes go only at or past it.
		ensureOwn(start + to - from);
		for (int i = from; i < to; i++) {
			putCode(start + i - from, s.charAt(i));
		}
		len = start + to - from;
	}

	/**
	 * Makes data an own buffer of encoding 0 with room for capacity codes. A view's codes are
	 * copied as Unicode; an own buffer keeps everything written, also past the length.
	 */
	private void ensureOwn(int capacity) {
		boolean own = (data != null) && (data == m_ownData) && (offset == 0) && (encoding == 0);
		if (own && (data.length >= (capacity << 1))) {
			return;
		}
		// An own buffer keeps every code it holds, including those past the length; a view keeps
		// only its len codes.
		int keep = own ? (data.length >> 1) : len;
		int size = (capacity > keep) ? capacity : keep;
		if (own && (size > keep)) {
			// grow by half again, so repeated appends don't copy every time
			int more = keep + (keep >> 1);
			if (more > size) {
				size = more;
			}
		}
		// New arrays are zeroed, so unwritten codes read as 0.
		byte[] bytes = new byte[size << 1];
		if (own) {
			System.arraycopy(data, 0, bytes, 0, data.length);
		} else {
			for (int i = 0; i < len; i++) {
				char c = charAt(i);
				bytes[i << 1] = (byte) (c >> 8);
				bytes[(i << 1) + 1] = (byte) c;
			}
		}
		data = bytes;
		m_ownData = bytes;
		offset = 0;
		encoding = 0;
	}

	private void putCode(int index, char c) {
		data[index << 1] = (byte) (c >> 8);
		data[(index << 1) + 1] = (byte) c;
	}
}
