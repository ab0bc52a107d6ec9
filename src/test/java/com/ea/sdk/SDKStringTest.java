/*
 * Checks SDKString and SDKUtils text handling against two header strings and three chunk strings
 * that TestText loads once, covering Unicode reads, placeholder replacement and characters written
 * past a buffer's length.
 */
package com.ea.sdk;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The text rules the screens rest on: strings read from the loaded text, placeholders replaced,
 * numbers written into a buffer.
 */
public class SDKStringTest {

	@BeforeClass
	public static void loadText() throws Exception {
		TestMIDlet.install();
		TestText.load(new String[] { "English", "Prix \u20ac" }, new String[] { "Cash: \\0 left", "Tr\u00e8s bien",
			"Score" });
	}

	@Test
	public void stringsOfTheLoadedChunksReadAsUnicode() {
		assertEquals("Prix \u20ac", SDKUtils.getHeaderString(0, 1, null).toString());

		SDKString s = SDKUtils.getString(3, new SDKString());
		assertEquals(9, s.length());
		assertEquals('\u00e8', s.charAt(2));
		assertEquals("Tr\u00e8s bien", s.toString());
	}

	@Test
	public void replaceFirstFillsThePlaceholderAndChangesNeitherString() {
		SDKString template = SDKUtils.getString(2, null);
		SDKString amount = new SDKString("1,234");

		// The result keeps its own characters: later changes to amount or to the result leave the
		// template and the loaded string unchanged.
		SDKString result = template.replaceFirst(amount);
		amount.setLength(0);
		amount.append("99");
		assertEquals("Cash: 1,234 left", result.toString());
		assertEquals("Cash: \\0 left", template.toString());

		result.setCharAt(0, 'K');
		assertEquals("Cash: \\0 left", SDKUtils.getString(2, null).toString());

		// Null fills the placeholder with nothing; an int fills it with its decimal digits.
		assertEquals("Cash:  left", template.replaceFirst((String) null).toString());
		assertEquals("Cash: 7 left", template.replaceFirst(7).toString());
	}

	@Test
	public void digitsWrittenPastTheLengthAreKeptBySetLength() {
		// a buffer of the ring that getString made a view of the loaded text
		SDKString buffer = SDKUtils.getString(4, new SDKString(200, 0));
		buffer.append(": ");
		int n = buffer.length();
		// n is 7 after "Score: "; these digits lie past the length until setLength(n + 2) takes
		// them in.
		buffer.setCharAt(n, '4');
		buffer.setCharAt(n + 1, '2');
		buffer.setLength(n + 2);
		assertEquals("Score: 42", buffer.toString());
		assertEquals("Score", SDKUtils.getString(4, null).toString());

		// Capacity 1 grows as setCharAt writes up to index 4; append(-6) adds the minus sign and
		// digit.
		SDKString small = new SDKString(1, 0);
		for (int i = 0; i < 5; i++) {
			small.setCharAt(i, (char) ('1' + i));
		}
		small.setLength(5);
		assertEquals("12345-6", small.append(-6).toString());
	}
}
