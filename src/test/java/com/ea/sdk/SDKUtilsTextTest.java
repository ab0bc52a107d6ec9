package com.ea.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The shipped text resources read through SDKUtils as DummyTextManager reads them: /hdr at its
 * listed size and the string chunks of the chosen language (fonts: game.DummyTextManagerTextTest).
 */
public class SDKUtilsTextTest {

	@BeforeClass
	public static void loadText() throws IOException {
		TestMIDlet.install();
		// 294 is the listed size of /hdr, and the header holds one language.
		assertEquals("languages", 1, SDKUtils.loadTextHeader(read("/hdr", 294)));
		// Language 0 is the only one.
		int language = SDKUtils.chooseLanguage(-1);
		assertEquals(0, language);
		SDKUtils.setCurrentLanguage(language);
		// The return values are the string counts of the two chunks. Editing /t_en changes them
		// and the ids below.
		assertEquals(279, SDKUtils.loadStringsChunk(1));
		assertEquals(26, SDKUtils.loadStringsChunk(2));
	}

	/** Reads exactly size bytes, as ResourceManager.loadFileIntoByteArray does. */
	private static byte[] read(String name, int size) throws IOException {
		InputStream in = SDKUtilsTextTest.class.getResourceAsStream(name);
		byte[] b = new byte[size];
		// readFully throws EOFException when the resource is shorter than size.
		new DataInputStream(in).readFully(b);
		in.close();
		return b;
	}

	@Test
	public void idsRunOnFromTheHeaderThroughBothChunks() {
		assertEquals("English", SDKUtils.getHeaderString(0, 0, null).toString());
		assertEquals(":", SDKUtils.getString(2, null).toString());
		assertEquals("On", SDKUtils.getString(280, null).toString());
		assertEquals("Game One", SDKUtils.getString(281, null).toString());
		assertEquals("More Games", SDKUtils.getString(299, null).toString());
	}

	@Test
	public void aboutTextTakesTheVersion() {
		// GlobalConstants.STRING_ABOUTTEXT, filled in by DummyTextManager.pagedInit
		String about = SDKUtils.getString(23, null).replaceFirst("1.2").toString();
		// The version has to land where the placeholder was, directly before a '|'.
		assertTrue(about, about.indexOf("Version 1.2|") >= 0);
	}
}
