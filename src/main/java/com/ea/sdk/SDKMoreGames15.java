package com.ea.sdk;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public abstract class SDKMoreGames15 implements SDKKeys {

	// Constants that select which font to use when calling setFonts()
	public static final int     NORMAL_FONT = 0, UNSELECTED_BUTTON_FONT = 1, SELECTED_BUTTON_FONT = 2, SOFTKEY_FONT = 3, TITLE_FONT = 4, FONT_COUNT = 5;

	// Graphics constants
	private static final byte   ARROW_ANIM_MAX = SDKConfig.getMoreGamesArrowAnimMax(); // Max number of pixels the arrows move during the animation
	private static final byte   ARROW_SIZE = SDKConfig.getMoreGamesArrowSize(); // The size in pixels of the arrow
	/**
	 * Width reserved for one arrow, including how far it moves during the animation.
	 */
	private static final byte	ARROW_AREA = (byte) (0 + ARROW_SIZE + ARROW_ANIM_MAX); // The horizontal area taken by one arrow (i.e. the body area will be reduced by this amount)


	// CHEAT -- MoreGames debug cheats (only when enabled in SDKConfig)
	private static final byte[] cheatValues = new byte[5];
	private static boolean     cheatActive = false;
	private short               cheatKeys = 0;
	private int                 cheatState = 0;  // 0 = reading the cheat code, 1 = waiting for the cheat value
	private int                 cheatType = -1;
	// END OF CHEAT

	// Internal fields
	private int                 pressedKeys = 0;
	private boolean             drawSoftKeys = true;
	private SDKString leftSoftkeyText = null;
	private SDKString rightSoftkeyText = null;
	private MIDlet  midlet = null;
	private Object[]             fonts = null; // Each entry is either a Font or an Object[] bitmap font

	private boolean             active = false;  // Whether More Games is active
	private Image    	           currentImage = null; // The image for the selected game
	private int                 itemIndex = 0; // The selected item index in the list of advertised products
	private int                 currentProduct = 0; // The selected product number (Product numbers range from 0 to the identifier count, or -1 for generic logo)
	private String              selectedUri = null; // The uri of the selected button
	private int                 selectedButton = 0; // The index of the selected button: 0 for BUY, 1 for CAT and 2 for No button 
	private boolean             hasBuyButton = true; // Whether the current item has a BUY button.
	private boolean             hasCatButton = true; // Whether the current item has a CAT button.
	private String[]            productNames = null; // The identifiers of the products in the product data
	private short[]         	productTitleKeys = null; // The text keys for the title strings of the products
	private short[] 		    productSubtitleKeys = null; // The text keys for the subtitle strings of the products
	private short[] 		    productBodyKeys = null; // The text keys for the body strings of the products
	private int[]               productIndices = null; // The indices of the advertised products in the list of visible products
	private String[]            buyUris = null; // The uris of the BUY buttons
	private String[]            catUris = null; // The uris of the CAT buttons
	private int                 moreGamesMode = 0; // The mode of More Games: 0 = off, 1 = static, 2 = WAP dynamic, 3 = WAP static
	private int                 state = 0;  // The current state: 0 normal, 1 showing platformRequest, 2 showing no internet 
	private boolean             hasTitleBar = false; // Whether the title bar fits on the screen or not

	private short[]         	warningLines = null; // Positions of the line breaks for the warning text 
	private short[]         	infoLines = null; // Positions of the line breaks for the info text 
	private short[]         	bodyLines = null; // Positions of the line breaks for the current body text 
	private SDKString currentBody = null; // The body of the current item
	private SDKString currentTitle = null; // The title of the current item
	private SDKString currentSubtitle = null; // The subtitle of the current item
	private int                 titleBarHeight = 0; // The height of the title bar
	private int					buttonWidth = 0; // The width of the widest button
	private int					arrowPhase = ARROW_ANIM_MAX; // The phase of the animated arrows
	private int                 imageY = 0; // The Y coordinate of the top of the image
	private int                 arrowY = 0; // The Y coordinate of the arrows
	private int                 bodyY = 0; // The Y coordinate of the top of the body
	private int                 buyButtonY = 0; // The Y coordinate of the top of the BUY button
	private int 		  	    catButtonY = 0; // The Y coordinate of the top of the CAT button
	private int                 softkeyHeight = 0; // The height of the softkeys

	// Text data
	private short[]         textKeys = new short[11];
	private SDKString[] texts = new SDKString[11];
	// 0 - warning text                    (text displayed when no internet access is available)
	// 1 - no advert text                  (body text displayed on the LOG page)
	// 2 - no advert sub title             (subtitle for the link on the LOG page)
	// 3 - no advert title                 (title for the LOG page)
	// 4 - redirect text                   (text displayed before the platform request)
	// 5 - softkey text for choosing the selected button
	// 6 - softkey text for leaving the current page
	// 7 - softkey text for confirming the platform request
	// 8 - softkey text for cancelling the platform request
	// 9 - More Games title                (This will be drawn on the Title area of the MoreGames page)
	// 10 - Buy button string              (This will be drawn on the BUY button)

	// The parameters passed to the constructor
	private int                 screenHeight = -1;
	private int                 screenWidth = -1;

	// Return values
	public static final byte    RESULT_OK = 0; // The event has been processed and the Manager has not changed its state 
	public static final byte    RESULT_REFRESH_MENU = 1; // The event has been processed and the Manager must be repainted


	// Methods to override
	public abstract Image getImage(String productName);

	private int savedColor = 0;

	public SDKMoreGames15(int screenWidth, int screenHeight) {
		if (SDKConfig.getDebugEnabled())
			if (screenWidth <= 0 || screenHeight <= 0)
				SDKUtils.log("SDKMoreGames15::constructor was called with zero or negative screen size. Aborting...", 4);
		
		setScreenSize(640, 480);
		
		if (SDKConfig.getMoreGamesCheatsEnabled()) {
			for (int i = 0; i < cheatValues.length; i++)
				cheatValues[i] = -1;
		}
	}

	public final void setScreenSize(int newWidth, int newHeight) {
		if (SDKConfig.getDebugEnabled())
			if (newWidth <= 0 || newHeight <= 0)
				SDKUtils.log("SDKMoreGames15setScreenSize:: was called with zero or negative screen size. Aborting...", 4);
		
		// The layout is redone only when the size really changes and More Games is showing.
		// Otherwise reset() lays it out later.
		boolean rearrange = (newWidth != screenWidth || newHeight != screenHeight);
		screenWidth = newWidth;
		screenHeight = newHeight;
		
		if (active && rearrange)
			layout();
	}
	
	/**
	 * Must run after setProductData() and setFonts(). The texts are read before selectItem()
	 * because selectItem() and layout() read texts[1..3], [5], [6] and [10].
	 */
	public void reset() {
		// Perform a sanity check on the setup
		if (SDKConfig.getDebugEnabled()) {
			if (productTitleKeys == null || productSubtitleKeys == null || productBodyKeys == null)
				SDKUtils.log("SDKMoreGames15reset:: was called before seting the product data. Aborting...", 4);
			if (!isAvailable())
				SDKUtils.log("SDKMoreGames15reset:: was called even though MoreGames is unavailable. Aborting...", 4);
			if (fonts == null)
				SDKUtils.log("SDKMoreGames15reset:: was called before the fonts were set. Aborting...", 4);
		}
		
		// Update the product list
		if (productIndices == null || (SDKConfig.getMoreGamesCheatsEnabled() && cheatActive))
			initialize();

		// Read the strings
		for (int i = 0; i < texts.length; i++)
			texts[i] = SDKUtils.getString(textKeys[i], null);

		itemIndex = 0;
		active = true;
		state = 0;
		selectItem(0);

		SDKUtils.setFont(fonts[NORMAL_FONT]);
		// Both texts are wrapped once here, 5 pixels inside each screen edge. 0x7c is passed
		// through as the wrap parameter unchanged.
		warningLines = SDKUtils.wrapString(texts[0], null, screenWidth - 10, (short) 0x7c);
		infoLines = SDKUtils.wrapString(texts[4], null, screenWidth - 10, (short) 0x7c);
	}

	/**
	 * As reset(); the context the screen is opened from (such as "mnu") is not used.
	 */
	public void reset(String context) {
		reset();
	}

	/**
	 * Acts on the keys gathered by processKey() since the last call, then clears them. Several
	 * presses between updates are combined into one mask.
	 */
	public final void update() {
		switch (state) {
		case 0: // Browsing thumbnails
			if ((pressedKeys & 0x804) != 0 && productIndices.length > 0) { // Prev thumbnail
				itemIndex--;
				// Moving back from the first item wraps to the last. Moving forward wraps through
				// the modulo below.
				if (itemIndex < 0)
					itemIndex = productIndices.length - 1;
				currentProduct = productIndices[itemIndex];
				selectItem(itemIndex);
			} else if ((pressedKeys & 0x2008) != 0 && productIndices.length > 0) { // Next thumbnail
				itemIndex++;
				itemIndex %= productIndices.length;
				currentProduct = productIndices[itemIndex];
				selectItem(itemIndex);
			} else if (((pressedKeys & 0x201) != 0 || (pressedKeys & 0x8002) != 0) && productIndices.length > 0 && hasBuyButton && hasCatButton) { // Toggle buttons
				if (selectedButton == 1)
					selectedButton = 0;
				else
					selectedButton = 1;
			} else if ((pressedKeys & 0x80040) != 0) { // Exit to game
				active = false;
			} else if ((pressedKeys & 0x1030) != 0) { // Platformrequest
				if (selectedButton == 0) {
					selectedUri = buyUris[itemIndex];
					// With reversed softkeys the confirm and cancel labels swap sides, so each
					// label stays over the key mapKey() reports for it.
					if (SDKAutoConstants.getReversedSoftkeys()) {
						setLeftSoftkeyText(texts[8]);
						setRightSoftkeyText(texts[7]);
					} else {
						setLeftSoftkeyText(texts[7]);
						setRightSoftkeyText(texts[8]);
					}
					state = 1;
				} else if (selectedButton == 1) {
					// A CAT press shows the warning text instead of a platform request in static
					// mode, or in WAP static mode when the item has no catalogue uri.
					if (moreGamesMode == 1 || (moreGamesMode == 3 && (catUris[itemIndex] == null || catUris[itemIndex].compareTo("") == 0))) {
						if (SDKAutoConstants.getReversedSoftkeys()) {
							setLeftSoftkeyText(texts[6]);
							setRightSoftkeyText(null);
						} else {
							setLeftSoftkeyText(null);
							setRightSoftkeyText(texts[6]);
						}
						state = 2;
					} else {
						if (SDKAutoConstants.getReversedSoftkeys()) {
							setLeftSoftkeyText(texts[8]);
							setRightSoftkeyText(texts[7]);
						} else {
							setLeftSoftkeyText(texts[7]);
							setRightSoftkeyText(texts[8]);
						}
						selectedUri = catUris[itemIndex];
						state = 1;
					}
				}
			}
			break;
		case 1: // Showing platformrequest
			if ((pressedKeys & 0x80040) != 0) { // Back to normal
				if (SDKAutoConstants.getReversedSoftkeys()) {
					setLeftSoftkeyText(texts[6]);
					setRightSoftkeyText(texts[5]);
				} else {
					setLeftSoftkeyText(texts[5]);
					setRightSoftkeyText(texts[6]);
				}
				state = 0;
			} else if ((pressedKeys & 0x20) != 0) { // Do the platform request
			  applicationWillExit();
			  platformRequestImpl(selectedUri);
			}
			break;
		case 2: // Showing the warning text
			if ((pressedKeys & 0x80040) != 0) { // Back to normal
				if (SDKAutoConstants.getReversedSoftkeys()) {
					setLeftSoftkeyText(texts[6]);
					setRightSoftkeyText(texts[5]);
				} else {
					setLeftSoftkeyText(texts[5]);
					setRightSoftkeyText(texts[6]);
				}
				state = 0;
			}
		}
		// Cleared after every update, so a key acts at most once.
		pressedKeys = 0;
	}
	
	public final boolean isActive() {
		return active;
	}

	public final void pointerPressed(int x, int y) {
	}

	public final void pointerReleased(int x, int y) {
	}

	public final void pointerDragged(int x, int y) {
	}

	public final void paint(Graphics g) {
		savedColor = g.getColor();

		drawBackground(g);
		SDKUtils.setGraphics(g);

		g.setColor(savedColor);

		switch (state) {
		case 0: // Active
			// Each paint steps the arrow phase down from ARROW_ANIM_MAX to 0, then wraps. The
			// arrows shift by half the phase, so the animation speed follows the paint rate.
			arrowPhase--;
			if (arrowPhase < 0)
				arrowPhase = ARROW_ANIM_MAX;

			if (hasTitleBar) { // Title bar
			    g.setColor(0xff004d8f);
			    SDKUtils.setFont(fonts[TITLE_FONT]);
			    g.fillRect(0, 0, screenWidth, titleBarHeight);
			    g.setColor(savedColor);
			    SDKUtils.drawString(texts[9], screenWidth >> 1, 1, SDKUtils.HCENTER | SDKUtils.TOP);
			}

			if (currentImage != null) {
				int x = screenWidth >> 1;
				g.drawImage(currentImage, x, imageY, SDKUtils.HCENTER | SDKUtils.TOP);

				if (productIndices.length > 1) {
				  // The arrows are centred in the side gaps beside the image: a quarter of the
				  // free width in from each edge.
				  drawLeftArrow(g, ( (screenWidth - currentImage.getWidth()) >> 2 ) - (ARROW_SIZE >> 1), arrowY);
				  drawRightArrow(g, screenWidth - ( (screenWidth - currentImage.getWidth()) >> 2) + (ARROW_SIZE >> 1), arrowY);
				}
				SDKUtils.setFont(fonts[NORMAL_FONT]);
				System.out.println("here it is drawing the wrapped String:::::::::::::");
				// bodyLines[0] holds the line count. The wrapped lines start at entry 1.
				SDKUtils.drawWrappedString(currentBody, bodyLines, 1, bodyLines[0], screenWidth >> 1, bodyY, SDKUtils.HCENTER | SDKUtils.TOP);
			} else {
				SDKUtils.setFont(fonts[0]);
				SDKUtils.drawString(currentTitle, screenWidth >> 1, imageY - 10, SDKUtils.HCENTER | SDKUtils.TOP);
				SDKUtils.drawWrappedString(currentBody, bodyLines, 1, bodyLines[0], screenWidth >> 1, bodyY + 10, SDKUtils.HCENTER | SDKUtils.TOP);

				if (productIndices.length > 1) {
					drawLeftArrow(g, 1, arrowY);
					drawRightArrow(g, screenWidth - 1, arrowY);
				}
			}

			if (hasBuyButton)
				drawButton(g, buyButtonY, buttonWidth, texts[10], selectedButton == 0);

			if (hasCatButton)
				drawButton(g, catButtonY, buttonWidth, currentSubtitle, selectedButton == 1);

			break;
		case 1: // Showing platform request
			SDKUtils.setFont(fonts[0]);
			SDKUtils.drawWrappedString(texts[4], infoLines, 1, infoLines[0], screenWidth >> 1, (screenHeight - softkeyHeight) >> 1, SDKUtils.HCENTER | SDKUtils.VCENTER);
			break;
		case 2: // Showing the warning text
			SDKUtils.setFont(fonts[0]);
			SDKUtils.drawWrappedString(texts[0], warningLines, 1, warningLines[0], screenWidth >> 1, (screenHeight - softkeyHeight) >> 1, SDKUtils.HCENTER | SDKUtils.VCENTER);

		}

		// Softkey labels are drawn with their bottom at the screen edge. The leading is added back
		// so the descent space is not wasted.
		if (drawSoftKeys) {
			SDKUtils.setFont(fonts[SOFTKEY_FONT]);
			if (leftSoftkeyText != null)
				SDKUtils.drawString(leftSoftkeyText, 2, screenHeight + SDKUtils.getLeadingSpacing() - 2, SDKUtils.LEFT | SDKUtils.BOTTOM);
			
			if (rightSoftkeyText != null)
				SDKUtils.drawString(rightSoftkeyText, screenWidth - 2, screenHeight + SDKUtils.getLeadingSpacing() - 2, SDKUtils.RIGHT | SDKUtils.BOTTOM);
		}
	}

	public final void setFonts(Object[] fonts) {
		if (SDKConfig.getDebugEnabled()) {
			if (fonts != null) {
				for (int i = 0; i < fonts.length; i++) {
					if (fonts[i] == null) {
						SDKUtils.log("SDKMoreGames15setFonts:: invalid parameter. The fonts must NOT be null.", 4);
					} else if (!((fonts[i] instanceof Object[] && (SDKConfig.getBitmapFontSupport() || SDKConfig.getRectangleFontSupport())) || (fonts[i] instanceof Font && SDKConfig.getSystemFontSupport()))) {
						SDKUtils.log("SDKMoreGames15setFonts:: invalid parameter. One of the objects in the fonts array (index " + i + ") does not appear to be a font", 3);
					}
				}
			} else
				SDKUtils.log("SDKMoreGames15setFonts:: invalid parameter. The font array is NULL.", 4);
		}

		this.fonts = fonts;
	}

	/**
	 * Returns 1 only when a cheat sequence completes. Keys update the More Games state only while
	 * it is active. Cheat digits are read only while it is inactive.
	 */
	public byte processKey(int keyCode) 
	{
		if (SDKConfig.getMoreGamesCheatsEnabled()) {
			if (active)
				pressedKeys |= mapKey(keyCode);
			else {
				// Check for cheat digits
				byte keyValue;

				if ((keyValue = toDigit(keyCode)) == -1) {
					// Not a valid number!

					cheatKeys = 0;
					cheatState = 0;
				} else {
					if (cheatState == 0) {
						// First digit
						cheatKeys = (short) ((cheatKeys << 4) | (keyValue + 1));

						if (cheatKeys == -0x6768) {
							cheatType = 3;
							cheatState = 1;
						} else if (cheatKeys == -0x675d) {
							cheatValues[4] = 1;
							cheatActive = true;
							cheatKeys = 0;

							if (SDKConfig.getDebugEnabled())
								SDKUtils.log("SDKMoreGames15processKey::Activated cheat type=4", 1);

							return 1; // Cheat activated
						} else if (cheatKeys == -0x676b) {
							cheatType = 0;
							cheatState = 1;
						} else if (cheatKeys == -0x6769) {
							cheatType = 1;
							cheatState = 1;
						} else if (cheatKeys == -0x676c) {
							cheatType = 2;
							cheatState = 1;
						}
					} else if (cheatState == 1) {
						// Second digit

						boolean error = false;
						if (cheatType == 0) {
							if (keyValue >= 0 && keyValue <= 3)
								error = false;
							else
								error = true;
						} else if (cheatType == 2 || cheatType == 1) {
							if (keyValue >= 0 && keyValue <= 2)
								error = false;
							else
								error = true;
						}
						if (!error) {
							cheatValues[cheatType] = keyValue;
							cheatActive = true;

							if (SDKConfig.getDebugEnabled())
								SDKUtils.log("SDKMoreGames15processKey::Activated cheat type=" + cheatType + ", value=" + keyValue, 1);
						}
						// After a second digit, valid or not, the reader starts a new code. The
						// key is still reported as consumed.
						cheatState = 0;
						cheatKeys = 0;
						return 1; // Cheat activated
					}
				}
			}
			return 0;
		} else {
			if (active)
				pressedKeys |= mapKey(keyCode);

			return 0;
		}
	}

	/**
	 * Expected layout: a format byte (0), a product count byte, then each product name as a length
	 * byte followed by that many bytes. Then come three blocks of 2-byte text keys, each
	 * productCount * 2 bytes long: titles, then subtitles, then bodies. Last come the 11 general
	 * text keys.
	 */
	public final void setProductData(byte[] binLoadData) {
		int index = 0;
		int i = 0;

		// Without the data there are no products, so no product name of MG_PRODUCTS is valid.
		if (binLoadData == null) {
			productNames = new String[0];
			return;
		}
		
		if (SDKConfig.getDebugEnabled()) {
			if (binLoadData[index] != 0)
				SDKUtils.log("SDKMoreGames15setProductData::Binary format version for the moregames data is incorrect. expected=0, actual=" + binLoadData[index], 4);
		}

		byte productCount;
		productCount = binLoadData[++index];
		index++;

		// Make sure that the arrays are big enough
		productNames = new String[productCount];
		productTitleKeys = new short[productCount];
		productSubtitleKeys = new short[productCount];
		productBodyKeys = new short[productCount];

		// Copy the identifier strings
		for (i = 0; i < productCount; i++) {
			byte len;
			len = binLoadData[index++];
			productNames[i] = new String(binLoadData, index, len);
			index += len;
		}

		final int titleOffset = 0;
		// Offsets are in bytes from the start of the title block. With 3 products, the titles are
		// at +0..+5, the subtitles at +6..+11 and the bodies at +12..+17.
		final int subtitleOffset = productCount << 1;
		final int bodyOffset = productCount << 2;

		for (i = 0; i < productCount; i++) {
			productTitleKeys[i] = SDKUtils.readShort(binLoadData, index + titleOffset);
			productSubtitleKeys[i] = SDKUtils.readShort(binLoadData, index + subtitleOffset);
			productBodyKeys[i] = SDKUtils.readShort(binLoadData, index + bodyOffset);
			index += 2;
		}

		// Skip the remaining string keys
		index += bodyOffset;
		
		// These 11 keys fill textKeys in the order listed beside the texts array. reset() resolves
		// them into strings.
		for (i = 0; i < textKeys.length; i++) {
			textKeys[i] = SDKUtils.readShort(binLoadData, index);
			index += 2;
		}
	}
	
	public final void setDrawSoftKeys(boolean flag) {
		drawSoftKeys = flag;
	}

	/**
	 * Has the side effect of building the product list on first use, which needs the midlet to be
	 * set in SDKUtils.
	 */
	public boolean isAvailable() {
		if (productIndices == null || (SDKConfig.getMoreGamesCheatsEnabled() && cheatActive)) {
			initialize();
		}

		return (moreGamesMode != 0);
	}

	protected void drawBackground(Graphics g) {
	    g.setClip(0, 0, 640, 480);
	    g.setColor(0xffffffff);
	    g.fillRect(0, 0, screenWidth, screenHeight);
	}

	protected void applicationWillExit() {
	}

	protected void setLeftSoftkeyText(SDKString text) {
		leftSoftkeyText = text;
	}
	
	protected void setRightSoftkeyText(SDKString text) {
		rightSoftkeyText = text;
	}
	
	protected void platformRequestImpl(String uri) {
	  SDKUtils.platformRequest(uri);
	}

	// Private methods

	private void layout() {
		// Buttons start at 4/5 of the screen width. They are widened to fit the text plus 6 pixels
		// of padding on each side and a square the size of the line height. For example, 100-pixel
		// text with a 12-pixel line gives 124.
		buttonWidth = screenWidth * 4 / 5;

		// Determine the sizes
		int baseLine = screenHeight; // Base line of the lowest element (not including softkeys)

		softkeyHeight = 0;
		if (drawSoftKeys) { // Reserve room for the softkeys
			SDKUtils.setFont(fonts[SOFTKEY_FONT]);
			softkeyHeight = SDKUtils.getLineSize() - SDKUtils.getLeadingSpacing();
			baseLine -= softkeyHeight;
		}
		baseLine -= 2; // Add a margin

		if (hasCatButton) { // CAT Button is there
			baseLine -= 5; // Margin

			if (selectedButton == 1) // This one is selected
				SDKUtils.setFont(fonts[SELECTED_BUTTON_FONT]);
			else
				SDKUtils.setFont(fonts[UNSELECTED_BUTTON_FONT]);

			baseLine -= (SDKUtils.getLineSize() - SDKUtils.getLeadingSpacing()); // Button itself

			catButtonY = baseLine;

			int w = SDKUtils.getStringSize(currentSubtitle) + 6 + (SDKUtils.getLineSize() - SDKUtils.getLeadingSpacing()) + 6;
			if (w > buttonWidth) 
				buttonWidth = w;
		}

		if (hasBuyButton) { // BUY Button is there
			baseLine -= 5; // Margin

			if (selectedButton == 0) // This one is selected
				SDKUtils.setFont(fonts[SELECTED_BUTTON_FONT]);
			else
				SDKUtils.setFont(fonts[UNSELECTED_BUTTON_FONT]);

			baseLine -= (SDKUtils.getLineSize() - SDKUtils.getLeadingSpacing()); // Button itself

			buyButtonY = baseLine;

			int w = SDKUtils.getStringSize(texts[10]) + 6 + (SDKUtils.getLineSize() - SDKUtils.getLeadingSpacing()) + 6;
			if (w > buttonWidth)
				buttonWidth = w;
		}

		// When both buttons are shown, an extra 2 pixels separate them, and the BUY button moves
		// up accordingly.
		if (hasCatButton && hasBuyButton) {
			baseLine -= 2; // Margin between the buttons
			buyButtonY = baseLine;
		}

		baseLine -= 2; // Margin

		SDKUtils.setFont(fonts[0]);
		if (currentImage != null) {
			// Without an image the body wraps narrower, leaving room for the arrows, and a title
			// line is drawn above it instead.
			bodyLines = SDKUtils.wrapString(currentBody, null, screenWidth - 2, (short) 0x7c);

			bodyY = baseLine - (bodyLines[0] * SDKUtils.getLineSize() - SDKUtils.getLeadingSpacing());
			imageY = bodyY - currentImage.getHeight();
			arrowY = imageY + (currentImage.getHeight() >> 1);
		} else {
			bodyLines = SDKUtils.wrapString(currentBody, null, screenWidth - (ARROW_AREA >> 1), (short) 0x7c);

			bodyY = baseLine - (bodyLines[0] * SDKUtils.getLineSize());
			imageY = bodyY - SDKUtils.getLineSize();
			arrowY = imageY + ((SDKUtils.getLineSize() - SDKUtils.getLeadingSpacing()) >> 1);
		}

		baseLine = imageY; // Free space above the content
		baseLine--; // Margin

		// Title bar
		SDKUtils.setFont(fonts[TITLE_FONT]);
		titleBarHeight = (SDKUtils.getLineSize() - SDKUtils.getLeadingSpacing()) + 1 + 1;
		// The title bar is shown only if it fits entirely above the content. Its height is the
		// glyph height plus 1 pixel above and 1 below.
		if (baseLine >= titleBarHeight) {
			hasTitleBar = true;
			baseLine -= titleBarHeight; // Title bar
		} else
			hasTitleBar = false;

		// Adjust vertically
		if (baseLine > 0) {
			int off1 = (baseLine * 3) / 10;
			int off2 = baseLine >> 2;
			int off3 = baseLine >> 2;

			imageY -= (baseLine - off1);
			arrowY -= (baseLine - off1);
			bodyY -= (baseLine - off1) - off2;
			buyButtonY -= (baseLine - off1) - off2 - off3;
			catButtonY -= (baseLine - off1) - off2 - off3;
		}
	}

	/**
	 * Parsing runs in two passes over MG_PRODUCTS. The first pass only counts the tokens that are
	 * "LOG" or a known product name, so the arrays can be sized exactly. The second pass fills
	 * them. Duplicate tokens count and appear once per occurrence.
	 */
	void initialize() {
		midlet = SDKUtils.midlet;
	
		if (SDKConfig.getDebugEnabled()) {
			if (midlet == null) {
			  SDKUtils.log("SDKMoreGames15initialize::called before the midlet is set. Aborting...", 4);
			}
		}
		
		// Determine the More Games mode.
	
		String mg_impl;
		if ((mg_impl = readProperty("MG_Impl")) == null) {
			moreGamesMode = 0;
			return;
		}

		mg_impl = mg_impl.toLowerCase();
		if (mg_impl.equals("static") || mg_impl.equals("static")) {
			moreGamesMode = 1;
		} else if (mg_impl.equals("wap") || mg_impl.equals("wapstatic")) {
			if (mg_impl.equals("wap"))
				moreGamesMode = 2;
			else
				moreGamesMode = 3;
		} else {
			moreGamesMode = 0;
			return;
		}

		// Count the number of valid advertised products
		int validProductCount = 0;

		String mg_products;
		if ((mg_products = readProperty("MG_PRODUCTS")) == null || mg_products.length() == 0) {
			if (SDKConfig.getDebugEnabled()) {
			    SDKUtils.log("SDKMoreGames15initialize::MG_PRODUCTS property in the JAD file is not set or could not be read. More Games will be disabled.", 3);
			}
			moreGamesMode = 0;
			return;
		}

		int lastPos = -1;
		// Splitting on ',' uses indexOf from lastPos + 1. The final token is the rest of the
		// string, so an empty trailing token after a final comma is read but matches nothing.
		do {
			String token = null;
			int nextPos = mg_products.indexOf(',', lastPos + 1);
			if (nextPos == -1)
				token = mg_products.substring(lastPos + 1); // Rest of the string
			else
				token = mg_products.substring(lastPos + 1, nextPos);

			lastPos = nextPos;

			if (token.equals("LOG"))
				validProductCount++;
			else {
				// Look for it in the identifiers
				boolean found = false;
				for (int i = 0; i < productNames.length; i++) {
					if (productNames[i].equals(token)) {
						found = true;
						break;
					}
				}

				// If the token is a valid name increment the count
				if (found)
					validProductCount++;
			}
		} while (lastPos != -1);

		// With no valid items the mode is turned off, but the arrays below are still created with
		// length 0. This keeps productIndices non-null.
		if (validProductCount == 0) {
			if (SDKConfig.getDebugEnabled()) {
				SDKUtils.log("SDKMoreGames15initialize::Found no valid advertised items in the JAD (MG_PRODUCTS property). More Games will be disabled.", 3);
			}
			moreGamesMode = 0;
		}
		
		if (SDKConfig.getDebugEnabled())
			SDKUtils.log("SDKMoreGames15initialize::Found " + validProductCount + " advertised items", 1);

		// Create the index list
		productIndices = new int[validProductCount];
		buyUris = new String[validProductCount];
		catUris = new String[validProductCount];

		lastPos = -1;

		// This pass only advances i when a token is kept, so the slots stay packed. It relies on
		// the first pass having counted exactly the tokens that match here.
		for (int i = 0; i < productIndices.length; i++) {
			int nextPos = mg_products.indexOf(',', lastPos + 1);
			String token = null;
			if (nextPos == -1)
				token = mg_products.substring(lastPos + 1);
			else
				token = mg_products.substring(lastPos + 1, nextPos);
			lastPos = nextPos;

			if (token.equals("LOG")) {
				// Generic Category
				productIndices[i] = -1;
				buyUris[i] = null;
				catUris[i] = readProperty("MG_CATURI_LOG");
				if (catUris[i] != null)
					catUris[i] = catUris[i].trim();
				if (SDKConfig.getDebugEnabled()) {
				    SDKUtils.log("SDKMoreGames15initialize::Found Generic Category. CATURI=" + catUris[i], 1);
				}
			} else {
				// -2 is a temporary "not found" marker. It is either replaced by the product's
				// index below, or the slot is reused.
				productIndices[i] = -2;
				buyUris[i] = null;
				catUris[i] = null;

				// Look for it in the identifiers
				for (int j = 0; j < productNames.length; j++) {
					if (productNames[j].equals(token)) {
						productIndices[i] = j;
						// Found it
						buyUris[i] = readProperty("MG_BUYURI_" + token);
						catUris[i] = readProperty("MG_CATURI_" + token);
						if (buyUris[i] != null)
							buyUris[i] = buyUris[i].trim();
						if (catUris[i] != null)
							catUris[i] = catUris[i].trim();
						if (SDKConfig.getDebugEnabled())
						    SDKUtils.log("SDKMoreGames15initialize::Found Game " + token + ". CATURI=" + catUris[i] + " BUYURI=" + buyUris[i], 1);
						break;
					}
				}

				if (productIndices[i] == -2) {
					if (SDKConfig.getDebugEnabled())
						SDKUtils.log("SDKMoreGames15initialize::Game '" + token + "' mentioned in the JAD (MG_PRODUCTS property) does not exist. Ignoring...", 3);
					// Unknown names take no slot. Stepping i back lets the next kept token
					// overwrite this one.
					i--;
				}
			}
		}
	}

	/**
	 * While cheats are active, some properties are replaced. A cheat value of 2 hides the CAT or
	 * BUY uris. The mode can be forced. The product list can be emptied, cut to its first N
	 * entries, or rotated.
	 */
	String readProperty(String propertyName) {
		if (SDKConfig.getMoreGamesCheatsEnabled()) {
			if (cheatActive) {
				// This is a property that is subject to cheating.

				// Hide the URIs
				if (propertyName.startsWith("MG_CATURI_")) {
					if (cheatValues[1] == 2)
						return null;
				} else if (propertyName.startsWith("MG_BUYURI_")) {
					if (cheatValues[2] == 2)
						return null;
				}

				// Check for cheat condition
				if (propertyName.equals("MG_Impl")) {
					switch (cheatValues[0]) {
					case 0:
						return "off";
					case 1:
						return "static";
					case 2:
						return "wap";
					case 3:
						return "wapstatic";
					}
				} else if (propertyName.equals("MG_PRODUCTS")) {
					String value;
					if ((value = midlet.getAppProperty(propertyName)) == null)
						return null;

					if (cheatValues[3] == 0)
						return ""; // Disabled

					// Restrict the number of items
					value = value.trim();

					int p = 0;
					if (cheatValues[3] != -1) {
						p = -1;
						// Finds the N-th comma so that the first N items are kept. If there are
						// fewer commas, the whole list stays.
						for (int i = 0; i < cheatValues[3]; i++)
							if ((p = value.indexOf(',', p + 1)) == -1)
								break;
						if (p != -1)
							value = value.substring(0, p);
					}

					if (cheatValues[4] != -1) {
						// Move the first item to the end
						p = value.indexOf(',', 0);
						if (p == -1)
							return value;
						value = value.substring(p + 1) + ',' + value.substring(0, p);
					}

					return value;
				}
			}
			return midlet.getAppProperty(propertyName);
		} else
			return midlet.getAppProperty(propertyName);
	}

	static byte toDigit(int keyCode) {
		if (keyCode >= '0' && keyCode <= '9')
			return (byte) (keyCode - '0');
		else
			return -1;
	}

	/**
	 * Returns one logical key bit: 1 up, 2 down, 4 left, 8 right, 16 select, 32 confirm softkey,
	 * 64 back softkey. With reversed softkeys the physical keys swap, so the bits keep their
	 * meaning.
	 */
	int mapKey(int keyCode) {
		// Check game keys first
		if (keyCode == SDKAutoConstants.getUpKeyCode())
			return 1; // Up
		else if (keyCode == SDKAutoConstants.getDownKeyCode())
			return 2; // Down
		else if (keyCode == SDKAutoConstants.getLeftKeyCode())
			return 4; // Left
		else if (keyCode == SDKAutoConstants.getRightKeyCode())
			return 8; // Right
		else if (keyCode == SDKAutoConstants.getCenterKeyCode())
			return 16; // Select
		else if (keyCode == SDKAutoConstants.getLSKCode())
			return ((SDKAutoConstants.getReversedSoftkeys())?64:32);
		else if (keyCode == SDKAutoConstants.getRSKCode() || keyCode == SDKAutoConstants.getBackKeyCode())
			return ((SDKAutoConstants.getReversedSoftkeys())?32:64);
		// Check numeric keys
		else {
			byte keyIndex;
			// The keypad keys 2, 4, 5, 6 and 8 act as up, left, select, right and down. Other
			// digits map to nothing.
			if ((keyIndex = toDigit(keyCode)) != -1) {
				if (keyIndex == 5)
					return 16;
				else if (keyIndex == 2)
					return 1;
				else if (keyIndex == 8)
					return 2;
				else if (keyIndex == 4)
					return 4;
				else if (keyIndex == 6)
					return 8;
			}
		}

		return 0;
	}

	/**
	 * Everything layout() measures has to be set before it runs at the end of this method: the
	 * buttons, the selected button, the subtitle, the body and the image.
	 */
	void selectItem(int itemIndex) {
		currentProduct = productIndices[itemIndex];

		if (currentProduct != -1) { // A game
			currentImage = getImage(productNames[currentProduct]);
			currentBody = SDKUtils.getString(productBodyKeys[currentProduct], null);
			currentSubtitle = SDKUtils.getString(productSubtitleKeys[currentProduct], null);
			currentTitle = SDKUtils.getString(productTitleKeys[currentProduct], null);

			// Button rules by mode. Static (1) shows only CAT. WAP dynamic (2) shows each button
			// only when its uri is non-empty. WAP static (3) always shows CAT and shows BUY only
			// with a uri. selectedButton 2 means no button is shown.
			switch (moreGamesMode) {
			case 1: // static
				hasBuyButton = false;
				hasCatButton = true;
				selectedButton = 1;
				break;
			case 2: // wap-dynamic
				hasBuyButton = (buyUris[itemIndex] != null && buyUris[itemIndex].compareTo("") != 0);
				hasCatButton = (catUris[itemIndex] != null && catUris[itemIndex].compareTo("") != 0);
				if (hasBuyButton)
					selectedButton = 0;
				else if (hasCatButton)
					selectedButton = 1;
				else
					selectedButton = 2; // Hide the buttons
				break;
			case 3: // wap-static
				hasCatButton = true;
				hasBuyButton = (buyUris[itemIndex] != null && buyUris[itemIndex].compareTo("") != 0);
				if (hasBuyButton)
					selectedButton = 0;
				else
					selectedButton = 1;
				break;

			}
		} else { // Generic Category
			currentImage = getImage("LOG");
			currentBody = texts[1];
			currentSubtitle = texts[2];
			currentTitle = texts[3];

			hasBuyButton = false;
			// In WAP dynamic mode a LOG entry without a catalogue uri shows no button. In the
			// other modes CAT is always offered, and update() routes it to the warning screen when
			// there is no uri.
			if (moreGamesMode == 2 && (catUris[itemIndex] == null || catUris[itemIndex].compareTo("") == 0)) {
				hasCatButton = false; // Hide the buttons
				selectedButton = 2;
			} else {
				hasCatButton = true;
				selectedButton = 1;
			}
		}
		
        // The select label is hidden when no button is selected, because the select key then has
        // nothing to act on. The leave label is always shown.
        if (SDKAutoConstants.getReversedSoftkeys()) {
            if (selectedButton != 2)
                setRightSoftkeyText(texts[5]);
            else
                setRightSoftkeyText(null);
            setLeftSoftkeyText(texts[6]);
        } else {
            if (selectedButton != 2)
                setLeftSoftkeyText(texts[5]);
            else
                setLeftSoftkeyText(null);
            setRightSoftkeyText(texts[6]);    	
        }

		layout();
	}

	void drawLeftArrow(Graphics g, int centerX, int centerY) {
		System.out.println("here it is drawing the leftArrow.............................................1");
		final int arrowX = centerX + (arrowPhase >> 1);

		// Fill the arrow
		g.setColor(0xff004d8f);
		for (int i = 0; i <= ARROW_SIZE; i++)
			g.drawLine(arrowX + i, centerY - i, arrowX + i, centerY + i);

		// Draw arrow
		g.setColor(0xff6f9dc7);
		g.drawLine(arrowX, centerY, arrowX + ARROW_SIZE, centerY - ARROW_SIZE);
		g.drawLine(arrowX, centerY, arrowX + ARROW_SIZE, centerY + ARROW_SIZE);
		g.drawLine(arrowX + ARROW_SIZE, centerY - ARROW_SIZE, arrowX + ARROW_SIZE, centerY + ARROW_SIZE);

		g.setColor(savedColor);
	}

	void drawRightArrow(Graphics g, int centerX, int centerY) {
		final int arrowX = centerX - (arrowPhase >> 1);

		// Fill the arrow
		g.setColor(0xff004d8f);
		for (int i = 0; i <= ARROW_SIZE; i++)
			g.drawLine(arrowX - i, centerY - i, arrowX - i, centerY + i);

		// Draw arrow
		g.setColor(0xff6f9dc7);
		g.drawLine(arrowX, centerY, arrowX - ARROW_SIZE, centerY - ARROW_SIZE);
		g.drawLine(arrowX, centerY, arrowX - ARROW_SIZE, centerY + ARROW_SIZE);
		g.drawLine(arrowX - ARROW_SIZE, centerY - ARROW_SIZE, arrowX - ARROW_SIZE, centerY + ARROW_SIZE);

		g.setColor(savedColor);
	}

	/**
	 * The button is h = text height + 5 pixels. A black rectangle under a blue one that is 1 pixel
	 * smaller leaves a shadow on the right and bottom edges.
	 */
	void drawButton(Graphics g, int y, int width, SDKString text, boolean selected) {
		boolean radio = false;
		if (selected) {
			SDKUtils.setFont(fonts[SELECTED_BUTTON_FONT]);
			// Compares references. When the same font object serves both states, a triangle marker
			// shows the selection instead.
			if (fonts[SELECTED_BUTTON_FONT] == fonts[UNSELECTED_BUTTON_FONT])
			    radio = true; // The fonts look the same, so mark the selection
		} else {
			SDKUtils.setFont(fonts[UNSELECTED_BUTTON_FONT]);
		}

		final int textHeight = SDKUtils.getLineSize() - SDKUtils.getLeadingSpacing();
		final int h = textHeight + 3 + 2; // The actual height

		int x = (screenWidth - width) >> 1;

		g.setColor(0xff000000);
		g.fillRect(x, y, width, h);
		g.setColor(0xff004d8f);
		g.fillRect(x, y, width - 1, h - 1);
		g.setColor(0xff6f9dc7);
		g.drawLine(x + 1, y + 1, x + width - 2, y + 1);
		g.drawLine(x + 1, y + 1, x + 1, y + h - 3);
		if (radio) {
			g.setColor(0xffffffff);
			int cX = x + (textHeight >> 1) + 3, cY = y + (h >> 1), r = (textHeight >> 1) - 1;
			for (int i = 0; i <= r; i++)
				g.drawLine(cX - i, cY - i, cX - i, cY + i);
		}

		g.setColor(savedColor);
		SDKUtils.drawString(text, screenWidth >> 1, y + 2, SDKUtils.TOP | SDKUtils.HCENTER);
	}
}
