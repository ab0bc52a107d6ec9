/*
 * Drives SDKMoreGames through a TestMIDlet that answers the MG_* properties from a table and
 * records every platformRequest URL. Each test gets fresh text, properties and a 176 by 208
 * instance from setUp; open() then supplies fonts and product data and resets into the screen.
 */
package com.ea.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.Before;
import org.junit.Test;

/**
 * The more games screen as the game drives it: SDKMoreGames handing every call to the class in
 * SDKMoreGames15.java, with the MG_* properties of the descriptor.
 */
public class SDKMoreGamesTest {

	/**
	 * MIDP key codes as MicroEmulator sends them: right, left soft key, right soft key.
	 */
	private static final int RIGHT = -4, SOFT_LEFT = -6, SOFT_RIGHT = -7;

	private static final String[] PRODUCTS = { "TET", "MHA", "FNR" };

	private TestMIDlet midlet;

	private SDKMoreGames moreGames;

	@Before
	public void setUp() throws Exception {
		midlet = TestMIDlet.install();
		// Header strings take ids 0 and 1, the chunk's strings ids 2 to 5, which productData
		// refers to.
		TestText.load(new String[] { "English", "Language" }, new String[] { "Game", "Buy", "A game", "More" });
		midlet.properties.put("MG_Impl", "wap");
		midlet.properties.put("MG_PRODUCTS", "TET,MHA,FNR");
		for (int i = 0; i < PRODUCTS.length; i++) {
			midlet.properties.put("MG_BUYURI_" + PRODUCTS[i], "http://localhost/moregames/buy/" + PRODUCTS[i]);
			midlet.properties.put("MG_CATURI_" + PRODUCTS[i], "http://localhost/moregames/catalog/" + PRODUCTS[i]);
		}
		moreGames = new SDKMoreGames(176, 208);
	}

	/** Opens the screen as AppEngine does. */
	private void open() throws Exception {
		// a font without glyphs: every character takes the space width
		byte[] font = { 33, 1, 2, 0, 8, 2, 5, 1, 0, 0, 0, 0 };
		Object[] fonts = new Object[SDKMoreGames.FONT_COUNT];
		for (int i = 0; i < fonts.length; i++) {
			fonts[i] = SDKUtils.loadFont(null, font);
		}
		moreGames.setFonts(fonts);
		moreGames.setProductData(productData());
		assertTrue(moreGames.isAvailable());
		moreGames.setScreenSize(176, 208);
		moreGames.reset("mnu");
		assertTrue(moreGames.isActive());
	}

	/** The /moregames layout: the three products, their strings and the 11 screen strings. */
	private static byte[] productData() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(0);
		// A zero byte, then the product count and each code as a length-prefixed string.
		out.writeByte(PRODUCTS.length);
		for (int i = 0; i < PRODUCTS.length; i++) {
			out.writeByte(PRODUCTS[i].length());
			out.writeBytes(PRODUCTS[i]);
		}
		for (int id = 2; id <= 4; id++) { // titles, buy texts, bodies
			// Each product gets id 2 as title, 3 as buy text and 4 as body.
			for (int i = 0; i < PRODUCTS.length; i++) {
				out.writeShort(id);
			}
		}
		// Eleven screen strings, all id 5, "More".
		for (int i = 0; i < 11; i++) {
			out.writeShort(5);
		}
		return bytes.toByteArray();
	}

	/**
	 * One update after each key, so its effect shows before the next key or assertion.
	 */
	private void key(int keyCode) {
		moreGames.processKey(keyCode);
		moreGames.update();
	}

	@Test
	public void keysMoveToAProductAndAConfirmedLinkGoesToPlatformRequest() throws Exception {
		open();
		// RIGHT moves from the first product to MHA; the first soft left opens no URL, and only
		// the second sends MHA's buy URI.
		key(RIGHT);
		key(SOFT_LEFT);
		assertEquals(0, midlet.requests.size());

		key(SOFT_LEFT);
		assertEquals(1, midlet.requests.size());
		assertEquals("http://localhost/moregames/buy/MHA", midlet.requests.elementAt(0));
	}

	@Test
	public void backLeavesTheScreen() throws Exception {
		open();
		key(SOFT_RIGHT);
		assertFalse(moreGames.isActive());
		assertEquals(0, midlet.requests.size());
	}

	@Test
	public void unavailableWithoutTheDescriptorPropertiesOrTheProductData() throws Exception {
		moreGames.setProductData(null);
		assertFalse(moreGames.isAvailable());

		midlet.properties.clear();
		// Built after the table is cleared, so product data alone, without MG_* properties, leaves
		// it unavailable.
		SDKMoreGames withData = new SDKMoreGames(176, 208);
		withData.setProductData(productData());
		assertFalse(withData.isAvailable());
	}
}
