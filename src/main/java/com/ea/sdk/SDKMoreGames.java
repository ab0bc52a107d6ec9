package com.ea.sdk;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * <p>
 * Description: In-game advertisements.<br>
 * <b>This is the original MG with style 1.5, the previous implementation is
 * perserved in MG 1.6
 * </b></p>
 * <p>
 * Hooks:
 * <table border="1" width="100%" cellspacing="0" align="center">
 * <tr>
 * <td colspan="4" align="center" bgcolor="#0055FF">Required hooks</td>
 * </tr>
 * <tr>
 * <td width="30%" bgcolor="#99CCFF">Hook Method</td>
 * <td width="20%" bgcolor="#99CCFF">Return Type</td>
 * <td colspan="2" width="50%" bgcolor="#99CCFF">Description</td>
 * </tr>
 * <tr>
 * <td width="30%">getImage(String str)</td>
 * <td width="20%">javax.microedition.lcdui.Image</td>
 * <td colspan="2" width="50%">Return the product logo for the given product
 * name.
 * </td>
 * </tr>
 * <tr>
 * <td colspan="4" align="center" bgcolor="#0055FF">Optional hooks</td>
 * </tr>
 * <tr>
 * <td bgcolor="#99CCFF">Hook Method</td>
 * <td bgcolor="#99CCFF">Return Type</td>
 * <td colspan="2" bgcolor="#99CCFF">Description</td>
 * </tr>
 * <tr>
 * <td width="30%">applicationWillExit()</td>
 * <td width="20%">Void</td>
 * <td colspan="2" width="50%">Called before the applications exit. You should
 * stop playing music here.
 * </td>
 * </tr>
 * <tr>
 * <td width="30%">drawBackground(javax.microedition.lcdui.Graphics g)</td>
 * <td width="20%">Void</td>
 * <td colspan="2" width="50%">Draws the game state behind MoreGames menu.
 * </td>
 * </tr>
 * <tr>
 * <td width="30%">platformRequestImpl(java.lang.String url)</td>
 * <td width="20%">Void</td>
 * <td colspan="2" width="50%">Overridden to change how the URL is requested.
 * </td>
 * </tr>
 * <tr>
 * <td width="30%">setLeftSoftkeyText(com.ea.sdk.SDKString)</td>
 * <td width="20%">Void</td>
 * <td colspan="2" width="50%">Overridden to change the appearance of the left
 * softkey.
 * </td>
 * </tr>
 * <tr>
 * <td width="30%">setRightSoftkeyText(com.ea.sdk.SDKString)</td>
 * <td width="20%">Void</td>
 * <td colspan="2" width="50%">Overridden to change the appearance of the right
 * softkey.
 * </td>
 * </tr>
 * </table>
 */
public class SDKMoreGames implements SDKKeys {

    private SDKMoreGames16Override moreGames16;

    /**
     * The value of this constant can be used for the <code>index</code> of the
     * <code>fonts</code> array that is passed to <code>setFonts()</code> in
     * order to denote the font that will be used for normal text.
     */
    public static final int NORMAL_FONT = 0;
    /**
     * The value of this constant can be used for the <code>index</code> of the
     * <code>fonts</code> array that is passed to <code>setFonts()</code> in
     * order to denote the font that will be used for drawing unselected buttons
     * to the screen.
     */
    public static final int UNSELECTED_BUTTON_FONT = 1;
    /**
     * The value of this constant can be used for the <code>index</code> of the
     * <code>fonts</code> array that is passed to <code>setFonts()</code> in
     * order to denote the font that will be used for drawing selected buttons
     * to the screen.
     */
    public static final int SELECTED_BUTTON_FONT = 2;
    /**
     * The value of this constant can be used for the <code>index</code> of the
     * <code>fonts</code> array that is passed to <code>setFonts()</code> in
     * order to denote the font that will be used for the softkeys.
     */
    public static final int SOFTKEY_FONT = 3;
    /**
     * The value of this constant can be used for the <code>index</code> of the
     * <code>fonts</code> array that is passed to <code>setFonts()</code> in
     * order to denote the font that will be used for drawing the MoreGames menu
     * title.
     */
    public static final int TITLE_FONT = 4;
    /**
     * The number of fonts SDKMoreGames needs (not including optional)
     */
    public static final int FONT_COUNT = 5;
    /**
     * The string name of the context sent to the store when the user clicks a
     * game title in the main menu game list
     */
    public static final String CONTEXT_MAIN_MENU = "mnu";
    /**
     * The string name of the context sent to the store when the user views the
     * MoreGames menu after completing a level of play
     */
    public static final String CONTEXT_END_GAME = "end";
    /**
     * The string name of the context sent to the store when the user views the
     * MoreGames menu from half time between the levels of play
     */
    public static final String CONTEXT_HALF_TIME = "hlf";
    /**
     * The maximum arrow frame when oscillating
     */
    private static final byte arrowAnimMax = SDKConfig.getMoreGamesArrowAnimMax();
    /**
     * The size in pixels of the arrows around the primary product logo
     */
    private static final byte arrowSize = SDKConfig.getMoreGamesArrowSize();
    /**
     * The size of the arrows plus their animations. Used to calculate the
     * starting horizontal position offset of each arrow on the screen
     */
    private static final byte arrowsWidth = (byte) (0 + arrowSize + arrowAnimMax);
    /**
     * An array of values that are edited via cheats and replace the values
     * parsed from the JAD
     */
    private static final byte[] cheatValues = new byte[5];
    /**
     * Set to true if any cheat values have been entered
     */
    private static boolean cheatActive = false;

    /**
     * A 4 bit shift register we use to store the keys we press
     */
    private short cheatKeys = 0;
    /**
     * State machine variable indicating our progress through a cheat
     */
    private int cheatState = 0;
    /**
     * Variable keeping track of what type of cheat we are entering
     */
    private int cheatType = -1; // -1 is unknown
    /**
     * Bit map of pending keys to be processed at the next update
     */
    private int pendingKeys = 0;
    /**
     * Whether or not SDKMoreGames should draw the System Softkeys
     */
    private boolean drawSoftKeys = true;

    /**
     * The left softkey text
     */
    private SDKString leftSoftkeyText = null;

    /**
     * The right softkey text
     */
    private SDKString rightSoftkeyText = null;

    /**
     * The midlet that contains the JAD parameters
     */
    private MIDlet midlet = null;

    /**
     * The fonts needed by more games
     */
    private Object[] fonts = null;

    /**
     * Whether MG is currently active and showing the menu
     */
    private boolean active = false;
    /**
     * Image of the Logo of the currently selected product (can be null)
     */
    private Image logoImage = null;
    /**
     * The index of the currently selected record in productIndexes
     */
    private int selectedIndex = 0;
    /**
     * The id of the currently selected product (either -1 for the generic
     * category or the index of the selected product in the productNames array)
     */
    private int selectedId = 0;
    /**
     * The url to visit when clicked
     */
    private String clickUrl = null;
    /**
     * The currently selected button (order is 0. buyButton, 1. catButton, 2. no
     * button)
     */
    private int selectedButton = 0;
    /**
     * True if we show the Buy button
     */
    private boolean showBuyButton = true;
    /**
     * True if we show the cat button
     */
    private boolean showCatButton = true;
    /**
     * The names of the product items in MG_PRODUCTS (will be used as resource
     * file names)
     */
    private String[] productNames = null;
    /**
     * The StringIDs of the screen titles for the advertised items
     */
    private short[] titleIds = null;
    /**
     * The StringIDs of the text of the Buy buttons for the advertised items
     */
    private short[] buyButtonIds = null;
    /**
     * The StringIDs of the texts of the products' body
     */
    private short[] bodyIds = null;

    /**
     * The first level indexes of the items we are advertising (will be index
     * into productNames array)
     */
    private int[] productIndexes = null;
    /**
     * The URIs of the Buy links (NULL means no url is given)
     */
    private String[] buyUris = null;
    /**
     * The URIs of the Cat links (NULL means no url is given)
     */
    private String[] catUris = null;
    /**
     * MG is either: 0 disabled, 1 static, 2 wap or 3 wapstatic
     */
    private int implMode = 0;
    /**
     * The menu's state (browsing, waiting or info)
     */
    private int state = 0;
    /**
     * True if we show the title label
     */
    private boolean showTitleBar = false;
    /**
     * Multiline String for when were at the first prompt state
     */
    private short[] firstPromptLines = null;
    /**
     * Multiline String for when were at the second prompt state
     */
    private short[] secondPromptLines = null;
    /**
     * Positions of the beginning of each line of the wrapped body text for the
     * active product
     */
    private short[] bodyLines = null;
    /**
     * The wrapped text of the body of the active product
     */
    private SDKString bodyText = null;
    /**
     * The title text of the active product
     */
    private SDKString titleText = null;
    /**
     * The text of the category button
     */
    private SDKString buyButtonText = null;
    /**
     * The height of the title bar
     */
    private int titleBarHeight = 0;
    /**
     * The width of the buttons in pixels
     */
    private int buttonWidth = 0;
    /**
     * The current animation frame of the arrows from 0 to arrowAnimMax
     */
    private int arrowFrame = arrowAnimMax;
    /**
     * Y position of where the logo is drawn in pixels
     */
    private int logoY = 0;
    /**
     * The Y position of the left and right arrows
     */
    private int arrowY = 0;
    /**
     * The Y position of the pack description
     */
    private int bodyY = 0;
    /**
     * The Y position of the buy button
     */
    private int buyButtonY = 0;
    /**
     * The Y position of the cat button
     */
    private int catButtonY = 0;
    /**
     * The height of the softkey area
     */
    private int softkeyHeight = 0;
    /**
     * The IDs of the strings imported from the JAD
     */
    private short[] stringIds = new short[11];
    /**
     * The strings that have been loaded from the resource file
     */
    private SDKString[] strings = new SDKString[11];
    /**
     * The height of the screen
     */
    private int screenHeight = -1;
    /**
     * The width of the screen
     */
    private int screenWidth = -1;
    /**
     * The result code for the method <code>processKey()</code>.
     */
    public static final byte RESULT_OK = 0;
    /**
     * The result code for the method <code>processKey()</code>.
     */
    public static final byte RESULT_REFRESH_MENU = 1;
    private int savedColor = 0;

    /**
     * Default Constructor
     *
     * @param screenWidth The width of the application screen
     * @param screenHeight The height of the application screen
     */
    public SDKMoreGames(int screenWidth, int screenHeight) {
        if (SDKConfig.getSDKMoreGamesVersionIs15()) {
            if (SDKConfig.getDebugEnabled() && (screenWidth <= 0 || screenHeight <= 0)) {
                SDKUtils.log("SDKMoreGames::constructor was called with zero or negative screen size. Aborting...",
                        4);
            }
            // Use the logical resolution (640*480), and NOT the physical resolution
            this.screenWidth = 640;
            this.screenHeight = 480;

            if (SDKConfig.getMoreGamesCheatsEnabled()) {
                for (int i = 0; i < cheatValues.length; i++) {
                    cheatValues[i] = -1; // Don't change it from the JAD
                }
            }
        } else {
            moreGames16 = new SDKMoreGames16Override(this, screenWidth, screenHeight);
        }

    }

    /**
     * Returns the logo image of the given product. Override to supply the
     * images; returns null by default.
     *
     * @param productName String passed by MG_PRODUCTS property
     * @return The corresponding game's image, or null
     */
    public Image getImage(String productName) {
        return null;
    }

    /**
     * Sets the width and screenHeight of the game screen
     *
     * @param screenWidth The width of the application screen
     * @param screenHeight The height of the application screen
     */
    public final void setScreenSize(int screenWidth, int screenHeight) {
        if (SDKConfig.getSDKMoreGamesVersionIs15()) {
            if (SDKConfig.getDebugEnabled() && (screenWidth <= 0 || screenHeight <= 0)) {
                SDKUtils.log("SDKMoreGamessetScreenSize:: was called with "
                        + "zero or negative screen size. Aborting...",
                        4);
            }
            boolean changed =
                    !(screenWidth == this.screenWidth && screenHeight == this.screenHeight);
            this.screenWidth = screenWidth;
            this.screenHeight = screenHeight;
            if (active && changed) {
                layout();}
        } else {
            moreGames16.setScreenSize(screenWidth, screenHeight);}
    }

    /**
     * Resets the module so that we can start a new product browsing session
     */
    public void reset() {
        if (SDKConfig.getSDKMoreGamesVersionIs15()) {
            if (SDKConfig.getDebugEnabled()) {
                if (titleIds == null || buyButtonIds == null || bodyIds == null) {
                    SDKUtils.log("SDKMoreGamesreset:: was called before seting "
                            + "the product data. Aborting...",
                            4);
                }
                if (!isAvailable()) {
                    SDKUtils.log("SDKMoreGamesreset:: was called even though "
                            + "MoreGames is unavailable. Aborting...",
                            4);
                }
                if (fonts == null) {
                    SDKUtils.log("SDKMoreGamesreset:: was called before the "
                            + "fonts were set. Aborting...",
                            4);
                }
            }
            // initialise the 1st level index array
            if (productIndexes == null || (SDKConfig.getMoreGamesCheatsEnabled() && cheatActive)) {
                initProducts();
            }
            for (int i = 0; i < strings.length; i++) {
                strings[i] = SDKUtils.getString(stringIds[i], null);
            }
            // initialise the browsing session
            selectedIndex = 0;
            active = true;
            state = 0;
            selectProduct(0);
            SDKUtils.setFont(fonts[NORMAL_FONT]);
            firstPromptLines = SDKUtils.wrapString(strings[0], null, screenWidth - 10, (short) 124);
            secondPromptLines = SDKUtils.wrapString(strings[4], null, screenWidth - 10, (short) 124);
        }
    }

    /**
     * Resets the module so that we can start a new product browsing session
     *
     * @param productName The product to start viewing
     */
    public void reset(String productName) {
        if (SDKConfig.getSDKMoreGamesVersionIs15()) {// there is no reset(String) for 1.5
        } else {
            moreGames16.reset(productName);}
    }

    /**
     * The main update method for SDKMoreGames. This should be called regularly
     * once per frame, after processing keys
     */
    public final void update() {
        if (SDKConfig.getSDKMoreGamesVersionIs15()) {
            switch (state) {
                case 0:// Browse state
                    // pendingKeys holds one bit per logical key and is filled by keyFlags(): 1 up,
                    // 2 down, 4 left, 8 right, 16 fire, 32 and 64 the two softkeys after any
                    // reversal. Each mask here also tests a higher bit that keyFlags() never sets,
                    // so only the low bit matters. Only one branch of this chain runs per update,
                    // so left wins over right, right over up or down, and so on when several keys
                    // arrive in the same frame.
                    if ((pendingKeys & 0x804) != 0 && productIndexes.length > 0) { // left
                        selectedIndex--;
                        // Moving left from the first product wraps to the last, so the carousel
                        // never stops at an end. With three products, index 0 becomes 2.
                        if (selectedIndex < 0) {
                            selectedIndex = productIndexes.length - 1;
                        }
                        selectedId = productIndexes[selectedIndex];
                        selectProduct(selectedIndex);
                    } else if ((pendingKeys & 0x2008) != 0 && productIndexes.length > 0) { // right
                        selectedIndex++;
                        // Moving right from the last product wraps to the first. With three
                        // products, index 2 becomes (2+1)%3 = 0.
                        selectedIndex %= productIndexes.length;
                        selectedId = productIndexes[selectedIndex];
                        selectProduct(selectedIndex);
                    } else if (((pendingKeys & 0x201) != 0 || (pendingKeys & 0x8002) != 0)
                            && productIndexes.length > 0 && showBuyButton && showCatButton) {
                        // Up or down: change selected button only if both buttons are available
                        if (selectedButton == 1) {
                            selectedButton = 0;
                        } else {
                            selectedButton = 1;
                        }
                    } else if ((pendingKeys & 0x80040) != 0) {
                        // Right softkey or back: the current menu should be abandoned
                        active = false;
                    } else if ((pendingKeys & 0x1030) != 0) { // fire or left softkey
                        // Mask 0x1030 covers fire (16) and bit 32, the left softkey when not
                        // reversed. With selectedButton == 2, where neither button is shown,
                        // nothing happens.
                        if (selectedButton == 0) { /// Buy Button is chosen
                            // The URL is stored here and only requested after confirmation in
                            // state 1. For a product whose Buy URI is missing from the JAD it can
                            // be null, but the Buy button is hidden in that case, so this branch
                            // cannot be reached with it.
                            clickUrl = buyUris[selectedIndex];

                            // The softkey labels are swapped when the platform reports reversed
                            // softkeys, so each label appears over the physical key that
                            // keyFlags() maps to the same meaning.
                            if (SDKAutoConstants.getReversedSoftkeys()) {
                                setLeftSoftkeyText(strings[8]);
                                setRightSoftkeyText(strings[7]);
                            } else {
                                setLeftSoftkeyText(strings[7]);
                                setRightSoftkeyText(strings[8]);
                            }
                            state = 1;
                        } else if (selectedButton == 1) { ///Category Button is chosen
                            // Static mode, or wapstatic without a usable Cat URI, has no link to
                            // open. State 2 only shows the first prompt message, with a single
                            // softkey that leads back to browsing.
                            if (implMode == 1 || (implMode == 3 && (catUris[selectedIndex] == null || catUris[selectedIndex].compareTo("") == 0))) {
                                if (SDKAutoConstants.getReversedSoftkeys()) {
                                    setLeftSoftkeyText(strings[6]);
                                    setRightSoftkeyText(null);
                                } else {
                                    setLeftSoftkeyText(null);
                                    setRightSoftkeyText(strings[6]);
                                }
                                // State 2 handles only the back/cancel key, so the prompt is
                                // purely informational.
                                state = 2;
                            } else {
                                if (SDKAutoConstants.getReversedSoftkeys()) {
                                    setLeftSoftkeyText(strings[8]);
                                    setRightSoftkeyText(strings[7]);
                                } else {
                                    setLeftSoftkeyText(strings[7]);
                                    setRightSoftkeyText(strings[8]);
                                }
                                clickUrl = catUris[selectedIndex];
                                state = 1;
                            }
                        }
                    }
                    break;
                case 1: // Waiting for platform request.
                    if ((pendingKeys & 0x80040) != 0) {
                        // if cancel is entered, return to the Menu state
                        if (SDKAutoConstants.getReversedSoftkeys()) {
                            setLeftSoftkeyText(strings[6]);
                            setRightSoftkeyText(strings[5]);
                        } else {
                            setLeftSoftkeyText(strings[5]);
                            setRightSoftkeyText(strings[6]);
                        }
                        state = 0;
                        break;
                    }
                    // Only bit 32 confirms here. Fire (16) is deliberately not tested, so a
                    // repeated centre press cannot start the platform request by accident.
                    if ((pendingKeys & 0x20) != 0) {
                        // call Platform request
                        applicationWillExit();
                        platformRequestImpl(clickUrl);
                        // The state stays 1 after the request, so pressing confirm again repeats
                        // the request with the same URL.
                        break;
                    }
                    break;
                case 2: // Let them know we'll request platform
                    if ((pendingKeys & 0x80040) != 0) {
                        // if cancel is entered, return to the Menu state
                        if (SDKAutoConstants.getReversedSoftkeys()) {
                            setLeftSoftkeyText(strings[6]);
                            setRightSoftkeyText(strings[5]);
                        } else {
                            setLeftSoftkeyText(strings[5]);
                            setRightSoftkeyText(strings[6]);
                        }
                        state = 0;
                        break;
                    }
                    break;
                default:
                    break;
            }
            // Keys are consumed once per update. Any key gathered while the current state does not
            // react to it is dropped, not kept for the next frame.
            pendingKeys = 0;/// empty  the key combination for the next pass
        } else {
            moreGames16.update();}
    }

    /**
     * Determines whether or not we are actively in the menu.
     *
     * @return Whether or not we are active.
     */
    public final boolean isActive() {
        if (SDKConfig.getSDKMoreGamesVersionIs15()) {
            return active;
        } else {
            return moreGames16.isActive();
        }
    }

    /**
     * Paints the More Game menu
     *
     * @param g The LCDUI Graphics object
     */
    public final void paint(Graphics g) {
        if (SDKConfig.getSDKMoreGamesVersionIs15()) {
            // save the current color
            savedColor = g.getColor();
            // The background hook may change the colour, so the caller's colour is restored right
            // after it. Every helper below resets to savedColor when it finishes.
            drawBackground(g);
            SDKUtils.setGraphics(g);
            g.setColor(savedColor);
            switch (state) {
                case 0: // We're just browsing. Paint the menu
                    // update the animation frame
                    arrowFrame--;
                    if (arrowFrame < 0) {
                        arrowFrame = arrowAnimMax;
                    }
                    // paint the titlebar
                    if (showTitleBar) {//draw the title (More Games)
                        g.setColor(0xFF004D8F);
                        SDKUtils.setFont(fonts[TITLE_FONT]);
                        g.fillRect(0, 0, screenWidth, titleBarHeight);
                        g.setColor(savedColor);
                        SDKUtils.setFont(fonts[TITLE_FONT]);
                        SDKUtils.drawString(strings[9],
                                screenWidth >> 1, 1,
                                SDKUtils.TOP | SDKUtils.HCENTER);
                    }
                    // paint the selected product image/s
                    if (logoImage != null) {//Draw the image
                        // The logo is centred on the screen. The arrows sit midway in the free
                        // margin on each side: for a 640-pixel screen and a 200-pixel logo,
                        // (640-200)>>2 = 110 from each edge, less half the arrow size.
                        g.drawImage(logoImage, screenWidth >> 1, logoY,
                                SDKUtils.TOP | SDKUtils.HCENTER);

                        // A single product has nowhere to scroll, so no arrows are drawn.
                        if (productIndexes.length > 1) {
                            // Left  arrow  (pointing left)
                            drawLeftArrow(g, ((screenWidth - logoImage.getWidth()) >> 2) - (arrowSize >> 1), arrowY);
                            // Right arrow  (pointing right)
                            drawRightArrow(g, screenWidth - ((screenWidth - logoImage.getWidth()) >> 2) + (arrowSize >> 1), arrowY);
                        }

                        // Draw the text
                        SDKUtils.setFont(fonts[NORMAL_FONT]);
                        SDKUtils.setFont(fonts[NORMAL_FONT]);
                        // bodyLines[0] is the line count produced by wrapString(). The other
                        // entries are the line start positions. The whole wrapped body is drawn
                        // from line 1 on.
                        SDKUtils.drawWrappedString(bodyText, bodyLines, 1, bodyLines[0],
                                screenWidth >> 1, bodyY,
                                SDKUtils.TOP | SDKUtils.HCENTER);
                    } else {
                        //no image is available ,so draw text only
                        // Draw the title
                        SDKUtils.setFont(fonts[NORMAL_FONT]);
                        // With no logo, the product title is drawn at the logo's place, and the
                        // arrows are pushed against the screen edges.
                        SDKUtils.drawString(titleText, screenWidth >> 1, logoY,
                                SDKUtils.TOP | SDKUtils.HCENTER);
                        // Draw the description text
                        SDKUtils.drawWrappedString(bodyText, bodyLines, 1, bodyLines[0],
                                screenWidth >> 1, bodyY,
                                SDKUtils.TOP | SDKUtils.HCENTER);
                        // draw the arrows that could be on the both sides of the text
                        if (productIndexes.length > 1) {
                            // Left  arrow  (pointing left)
                            drawLeftArrow(g, 0 + 1, arrowY);
                            // Right arrow  (pointing right)

                            drawRightArrow(g, screenWidth - (0 + 1), arrowY);
                        }
                    }

                    // Paint the Buy button
                    if (showBuyButton) {//buy Button
                        drawButton(g, buyButtonY, buttonWidth, strings[10], selectedButton == 0);
                    }
                    // Paint the Cat button
                    if (showCatButton) {//Category Button
                        // The Cat button takes its label from buyButtonText, which is filled from
                        // the product's buyButtonIds entry (strings[2] for the LOG item). The Buy
                        // button uses the fixed strings[10].
                        drawButton(g, catButtonY, buttonWidth, buyButtonText, selectedButton == 1);
                    }
                    break;
                case 1:
                    SDKUtils.setFont(fonts[NORMAL_FONT]);
                    SDKUtils.setFont(fonts[NORMAL_FONT]);
                    // The prompt is centred in the space above the softkey area. Shift binds more
                    // loosely than minus, so this is (screenHeight - softkeyHeight) / 2, for
                    // example (480-20)>>1 = 230.
                    SDKUtils.drawWrappedString(strings[4], secondPromptLines,
                            1, secondPromptLines[0], screenWidth >> 1,
                            screenHeight - softkeyHeight >> 1, SDKUtils.HCENTER | SDKUtils.VCENTER);
                    break;
                case 2:
                    SDKUtils.setFont(fonts[NORMAL_FONT]);
                    SDKUtils.drawWrappedString(strings[0], firstPromptLines,
                            1, firstPromptLines[0], screenWidth >> 1,
                            screenHeight - softkeyHeight >> 1, SDKUtils.HCENTER | SDKUtils.VCENTER);
                    break;
                default:
                    break;
            }
            // Draw the softkeys
            if (drawSoftKeys) {
                SDKUtils.setFont(fonts[SOFTKEY_FONT]);

                if (leftSoftkeyText != null) {
                    // The softkeys are anchored by their bottom edge. Adding the leading spacing
                    // lets the glyphs sit 2 pixels above the screen bottom rather than the line
                    // box.
                    SDKUtils.drawString(leftSoftkeyText,
                            2, screenHeight + SDKUtils.getLeadingSpacing() - 2, SDKUtils.LEFT | SDKUtils.BOTTOM);
                }
                if (rightSoftkeyText != null) {
                    SDKUtils.drawString(rightSoftkeyText,
                            screenWidth - 2, screenHeight + SDKUtils.getLeadingSpacing() - 2, SDKUtils.RIGHT | SDKUtils.BOTTOM);
                }
            }
        } else {
            moreGames16.paint(g);}
    }

    /**
     * Sets the fonts that will be used for drawing.
     *
     * @param fonts An array containing the fonts used for drawing
     */
    public final void setFonts(Object[] fonts) {
        if (SDKConfig.getSDKMoreGamesVersionIs15()) {
            if (SDKConfig.getDebugEnabled()) {
                if (fonts != null) {
                    for (int i = 0; i < fonts.length; i++) {
                        if (fonts[i] == null) {
                            SDKUtils.log("SDKMoreGamessetFonts:: invalid parameter. "
                                    + "The fonts must NOT be null.",
                                    4);
                        } else if (!(fonts[i] instanceof Object[] && (SDKConfig.getBitmapFontSupport() || SDKConfig.getRectangleFontSupport())) && !(fonts[i] instanceof Font
                                && SDKConfig.getSystemFontSupport())) {
                            SDKUtils.log("SDKMoreGamessetFonts:: invalid parameter. "
                                    + "One of the objects in the fonts array (index "
                                    + i + ") does not appear to be a font",
                                    3);
                        }
                    }
                } else {
                    SDKUtils.log("SDKMoreGamessetFonts:: invalid parameter. "
                            + "The font array is NULL.",
                            4);
                }
            }
            this.fonts = fonts;
        } else {
            moreGames16.setFonts(fonts);
        }

    }

    /**
     * Processes a key event, setting any flag that is needed
     *
     * @param key The key that was just pressed
     * @return 1 if the key completed a cheat entry, otherwise 0.
     */
    public byte processKey(int key) {
        if (SDKConfig.getSDKMoreGamesVersionIs15()) {
            if (!SDKConfig.getMoreGamesCheatsEnabled()) {
                if (active) {
                    pendingKeys |= keyFlags(key);}
                return 0; // let the caller process those keys
            }

            if (active) {
                // If we're active (i.e browsing the menu), then save keystroke in
                // pendingKeys
                pendingKeys |= keyFlags(key);
            } else {
                // state machine for cheat entry. At each state a valid key either signifies
                // a new state or the end of the entry. Any other key will restore the
                // state machine
                byte digit;
                // Any key that is not 0 to 9 drops the partial sequence, so a cheat must be typed
                // without interruption.
                if ((digit = cheatDigit(key)) == -1) {
                    cheatKeys = 0;
                    cheatState = 0; // bad cheat key restores state machine
                } else {
                    switch (cheatState) {
                        case 0:                          // read first digit
                            // each key is stored as (digit + 1) in the next 4 bits
                            cheatKeys = (short) ((cheatKeys << 4) | (digit + 1));
                            // The codes are compared after the cast to short, because patterns
                            // whose top nibble is 8 or more become negative as shorts.
                            if (cheatKeys == (short) 0x9898) {
                                cheatType = 3;
                                cheatState = 1;
                            } else if (cheatKeys == (short) 0x98A3) {
                                cheatValues[4] = 1;
                                cheatActive = true;
                                cheatKeys = 0;
                                if (SDKConfig.getDebugEnabled()) {
                                    SDKUtils.log("SDKMoreGamesprocessKey::Activated cheat type=4",
                                            1);
                                }
                                return 1;
                            } else if (cheatKeys == (short) 0x9895) {
                                cheatType = 0;
                                cheatState = 1;
                            } else if (cheatKeys == (short) 0x9897) {
                                cheatType = 1;
                                cheatState = 1;
                            } else if (cheatKeys == (short) 0x9894) {
                                cheatType = 2;
                                cheatState = 1;
                            }
                            break;
                        case 1:                          // read second digit
                            int invalid = 0;
                            if (cheatType == 0) {
                                // The second digit is the value. MG_Impl accepts 0 to 3 (off,
                                // static, wap, wapstatic). The two URI cheats accept 0 to 2, where
                                // 2 hides the URI. The product count (type 3) accepts any digit 0
                                // to 9.
                                invalid = (digit < 0 || digit > 3) ? 1 : 0;
                            } else if (cheatType == 2
                                    || cheatType == 1) {
                                invalid = (digit < 0 || digit > 2) ? 1 : 0;
                            }
                            if (invalid == 0) {
                                cheatValues[cheatType] = digit;
                                cheatActive = true;
                                if (SDKConfig.getDebugEnabled()) {
                                    SDKUtils.log("SDKMoreGamesprocessKey::Activated cheat "
                                            + "type=" + cheatType + ", value=" + digit,
                                            1);
                                }
                            }
                            // Even after an out-of-range digit, the sequence counts as completed
                            // and 1 is returned; only the value is ignored.
                            cheatState = 0; // we've read two digits so reset state machine
                            cheatKeys = 0;
                            return 1;
                    }
                }
            }
            return 0;
        } else {
            return moreGames16.processKey(key);
        }
    }

    /**
     * Sets the more games data that is contained on the current resource file.
     * Note that this method must be called before the application has started.
     * The data must be stored in this order:
     * <ul>
     * <li>format version (0)</li>
     * <li>no. of products</li>
     * <li>each product name, preceded by its length</li>
     * <li>the title text id of each product</li>
     * <li>the "Buy" button text id of each product</li>
     * <li>the body text id of each product</li>
     * <li>the ids of the 11 MoreGames strings</li>
     * </ul>
     *
     * @param data The binary resource data in the structure described above.
     */
    public final void setProductData(byte[] data) {
        if (SDKConfig.getSDKMoreGamesVersionIs15()) {
            if (SDKConfig.getDebugEnabled()) {
                // The debug check only reports a wrong format version. Parsing goes on in any
                // case.
                if (data[0] != 0) {
                    SDKUtils.log("SDKMoreGamessetProductData::Binary format version "
                            + "for the moregames data is incorrect. "
                            + "expected=0, actual=" + data[0],
                            4);}
            }
            int i = 1;
            // read the number of products
            int itemCount = (int) data[i++];
            productNames = new String[itemCount];
            titleIds = new short[itemCount];
            buyButtonIds = new short[itemCount];
            bodyIds = new short[itemCount];
            int count;
            for (int j = 0; j < itemCount; j++) {
                count = (int) data[i++];
                // Names are decoded with the platform's default charset. Each length is one signed
                // byte, so a name is at most 127 bytes.
                productNames[j] = new String(data, i, count);
                // shift the pointer after the string
                i += count;
            }
            // the title, buy button and body id tables follow each other
            count = itemCount << 1;
            int ptr = i;
            // go through the id map
            for (int j = 0; j < itemCount; j++) {
                // read the 2-byte string indexes
                titleIds[j] = SDKUtils.readShort(data, ptr);
                buyButtonIds[j] = SDKUtils.readShort(data, ptr + count);
                bodyIds[j] = SDKUtils.readShort(data, ptr + (count << 1)); // ==count*2
                ptr += 2;
            }
            // skip the two remaining tables
            ptr += (count << 1); // ==count*2
            // read the MG specific strings
            for (int j = 0; j < strings.length; j++) {
                // read the 2-byte string index
                stringIds[j] = SDKUtils.readShort(data, ptr);
                // advance the pointer for the next id
                ptr += 2;
            }
        } else {
            moreGames16.setProductData(data);
        }


    }

    /**
     * Sets a flag to tell MoreGames whether or not to draw system softkeys.
     *
     * @param drawSoftKeys If true, MoreGames will draw system softkeys.
     */
    public final void setDrawSoftKeys(boolean drawSoftKeys) {
        if (SDKConfig.getSDKMoreGamesVersionIs15()) {
            this.drawSoftKeys = drawSoftKeys;
        } else {
            moreGames16.setDrawSoftKeys(drawSoftKeys);
        }
    }

    /**
     * Check if any applicable distribution locations exist. Checking is done
     * using the MG_Impl property and the named products listed in the
     * MG_PRODUCTS property.
     *
     * @return true if MoreGames is available.
     */
    public boolean isAvailable() {
        if (SDKConfig.getSDKMoreGamesVersionIs15()) {
            // initialise the 1st level index array if not done already
            if (productIndexes == null || (SDKConfig.getMoreGamesCheatsEnabled() && cheatActive)) {
                initProducts();
            }
            if (implMode == 0) {
                return false;
            } else {
                return true;
            }
        } else {
            return moreGames16.isAvailable();
        }
    }

    /**
     * Fill the area outside the dialog with some sort of background. By default,
     * this method sets the clip to the logical screen (640x480) using the
     * setClip() LCDUI method and then fills it with solid white.
     *
     * @param g The LCDUI Graphics object
     */
    protected void drawBackground(Graphics g) {
        if (SDKConfig.getSDKMoreGamesVersionIs15()) {
            // The clip is set to the fixed logical 640x480 area. The fill uses the current screen
            // size, which setScreenSize() may have changed.
            g.setClip(0, 0, 640, 480);
            g.setColor(0xFFFFFFFF);
            g.fillRect(0, 0, screenWidth, screenHeight);
        } else {
            moreGames16.drawDefaultBackground(g);
        }
    }

    protected void applicationWillExit() {
        if (SDKConfig.getSDKMoreGamesVersionIs15()) {
            // This method is called before exiting the application and does
            // nothing by default. Override to implement your own behaviour.
        } else {
            // No code for 1.6
        }
    }

    /**
     * Override to change the appearance of the left softkey.
     *
     * @param text The text for the left softkey
     */
    protected void setLeftSoftkeyText(SDKString text) {
        if (SDKConfig.getSDKMoreGamesVersionIs15()) {
            this.leftSoftkeyText = text;
        } else {
            moreGames16.storeLeftSoftkeyText(text);
        }
    }

    /**
     * Override to change the appearance of the right softkey.
     *
     * @param text The text for the right softkey
     */
    protected void setRightSoftkeyText(SDKString text) {
        if (SDKConfig.getSDKMoreGamesVersionIs15()) {
            this.rightSoftkeyText = text;
        } else {
            moreGames16.storeRightSoftkeyText(text);
        }
    }

    /**
     * Override to change how the URL is requested
     *
     * @param url The URL to visit
     */
    protected void platformRequestImpl(String url) {
        if (SDKConfig.getSDKMoreGamesVersionIs15()) {
            // No extra code for 1.5
        } else {
            // No code for 1.6
        }
        SDKUtils.platformRequest(url);
    }

    /**
     * Recalculates layout parameters. This method should be called when fonts
     * are set or a new product is selected
     */
    private void layout() {
        if (SDKConfig.getSDKMoreGamesVersionIs15()) {
            // first recalculate values for buttons
            buttonWidth = (screenWidth << 2) / 5;  // 80% of screen width
            // Y Coordinates start from bottom and map upwards
            int Y = screenHeight;
            if (drawSoftKeys) {
                // the size of the softkeys is a constant
                SDKUtils.setFont(fonts[SOFTKEY_FONT]);
                // Layout depends on fonts[]. That is why setFonts() must be called before reset(),
                // as reset()'s debug checks expect.
                softkeyHeight = SDKUtils.getLineSize() - SDKUtils.getLeadingSpacing();
                Y -= softkeyHeight;
            }
            // Add spaces before all buttons
            Y -= 2;
            // Place the cat button
            if (showCatButton) {
                Y -= 5;
                if (selectedButton == 1) {
                    SDKUtils.setFont(fonts[SELECTED_BUTTON_FONT]);
                } else {
                    SDKUtils.setFont(fonts[UNSELECTED_BUTTON_FONT]);
                }
                Y -= SDKUtils.getLineSize() - SDKUtils.getLeadingSpacing();
                catButtonY = Y;
                // Keep the longest button length
                int btnWidth = SDKUtils.getStringSize(buyButtonText) + (3 << 1)
                        + SDKUtils.getLineSize() - SDKUtils.getLeadingSpacing() + (3 << 1);
                if (btnWidth > buttonWidth) {
                    buttonWidth = btnWidth;
                }
            }
            // Place the buy button
            if (showBuyButton) {
                Y -= 5;
                if (selectedButton == 0) {
                    SDKUtils.setFont(fonts[SELECTED_BUTTON_FONT]);
                } else {
                    SDKUtils.setFont(fonts[UNSELECTED_BUTTON_FONT]);
                }
                Y -= SDKUtils.getLineSize() - SDKUtils.getLeadingSpacing();
                buyButtonY = Y;
                // Keep the longest button length
                int btnWidth = SDKUtils.getStringSize(strings[10])
                        + (3 << 1)
                        + SDKUtils.getLineSize() - SDKUtils.getLeadingSpacing()
                        + (3 << 1);
                if (btnWidth > buttonWidth) {
                    buttonWidth = btnWidth;
                }
            }
            // place space between buy and category buttons
            if (showCatButton && showBuyButton) {
                Y -= 2;
                // When both buttons are shown, an extra 2-pixel gap goes between them. The Buy
                // button, which is above, moves up by that gap.
                buyButtonY = Y;
            }
            // Add the spacing whether we have images or not
            Y -= 2;
            // Place the logo and the body text
            if (logoImage != null) {
                SDKUtils.setFont(fonts[NORMAL_FONT]);
                bodyLines = SDKUtils.wrapString(bodyText, null,
                        screenWidth - 2
                        , (short) 124);
                // The leading spacing is taken off only once for the whole block, not once per
                // line, because the last line needs no space below it.
                Y -= bodyLines[0] * SDKUtils.getLineSize() - SDKUtils.getLeadingSpacing();
                bodyY = Y;
                Y -= logoImage.getHeight();
                logoY = Y;
                arrowY = logoY + (logoImage.getHeight() >> 1);
            } else { /// no image but map the text, and resize it if it passes the width allowed
                SDKUtils.setFont(fonts[NORMAL_FONT]);
                bodyLines = SDKUtils.wrapString(bodyText, null,
                        screenWidth - (arrowsWidth >> 1),
                        (short) 124);
                Y -= (bodyLines[0] * SDKUtils.getLineSize());
                bodyY = Y;
                Y -= SDKUtils.getLineSize();
                logoY = Y;
                arrowY = logoY + (SDKUtils.getLineSize() - SDKUtils.getLeadingSpacing() >> 1);
            }
            // add the title bar on the upper part of the screen if it fits
            Y -= 1;
            SDKUtils.setFont(fonts[TITLE_FONT]);
            titleBarHeight = SDKUtils.getLineSize() - SDKUtils.getLeadingSpacing() + 1 + 1;
            // The title bar is shown only if it fits in what is left. On short screens the
            // products keep priority over the title.
            if (Y >= titleBarHeight) {
                showTitleBar = true;
                Y -= titleBarHeight;
            } else {
                showTitleBar = false;
            }

            // Check if we can distribute the free space between the main components
            // and if so to distribute it
            if (Y > 0)
            {
                // spread the remaining space between the screen components
                int freeSpace = 3 * Y / 10;
                // Vertical offset from the beginning of the space
                int vo1 = Y >> 2;
                int vo2 = Y >> 2;

                // adjust all the parts by the offset
                logoY -= (Y - freeSpace);
                arrowY -= (Y - freeSpace);
                bodyY -= (Y - freeSpace - vo1);
                buyButtonY -= (Y - freeSpace - vo1 - vo2);
                catButtonY -= (Y - freeSpace - vo1 - vo2);

            }
        } else {

            // No code for 1.6
        }

    }

    /**
     * Initializes the internal arrays using the product data that has been
     * loaded and the product names in MG_PRODUCTS
     */
    private void initProducts() {
        if (SDKConfig.getSDKMoreGamesVersionIs15()) {
            // The MIDlet comes from SDKUtils. getProperty() reads the JAD through it, so it must
            // be set before the first call here.
            midlet = SDKUtils.midlet;
            // check preconditions
            if (SDKConfig.getDebugEnabled() && midlet == null) {
                SDKUtils.log("SDKMoreGamesinitialize::called before the midlet is set. Aborting...",
                        4);
            }
            // read the MG_Impl property
            String implString = getProperty("MG_Impl");
            if (implString == null) {
                implMode = 0;
                return;
            }


            // The MG_Impl value is compared without regard to case. Any value other than static,
            // wap or wapstatic disables MoreGames.
            implString = implString.toLowerCase();
            if (implString.equals("static")) {
                implMode = 1;
            } else if (implString.equals("wap") || implString.equals("wapstatic"))
            {
                if (implString.equals("wap")) {
                    implMode = 2;
                } else if (implString.equals("wapstatic")) {
                    implMode = 3;
                }
            } else {
                implMode = 0;
                return;
            }
            // read MG_PRODUCTS property
            String prodstring = getProperty("MG_PRODUCTS");
            if (prodstring == null || prodstring.length() == 0) {
                if (SDKConfig.getDebugEnabled()) {
                    SDKUtils.log("SDKMoreGamesinitialize::MG_PRODUCTS property in the JAD file "
                            + "is not set or could not be read. More Games will be disabled.",
                            3);
                }
                implMode = 0;
                return;
            }
            // parse the Products string to see how many items are valid and advertised through the JAD
            String prodName;
            int beginIndex = -1;
            int endIndex;
            int itemCount = 0;
            // The first pass only counts the entries that can be shown, so the arrays below get
            // their exact size. Entries are split on commas and are not trimmed, so "A, B" looks
            // for a product named " B".
            do {
                endIndex = prodstring.indexOf(',', beginIndex + 1);
                prodName = null;
                if (endIndex == -1) {
                    prodName = prodstring.substring(beginIndex + 1);
                } else {
                    prodName = prodstring.substring(beginIndex + 1, endIndex);
                }
                beginIndex = endIndex;
                // LOG is the generic category entry. It needs no product data, so it is always
                // counted.
                if (!prodName.equals("LOG")) {
                    boolean found = false;
                    // find out if that's a known product
                    for (int i = 0; i < productNames.length; i++) {
                        if (productNames[i].equals(prodName)) {
                            found = true;
                            break;
                        }
                    }
                    if (found) {
                        itemCount++;
                    }
                } else
                {
                    itemCount++; // Also add the LOG item
                }
            } while (endIndex != -1);
            if (itemCount == 0) {
                if (SDKConfig.getDebugEnabled()) {
                    SDKUtils.log("SDKMoreGamesinitialize::Found no valid advertised items "
                            + "in the JAD (MG_PRODUCTS property). More Games will be disabled.",
                            3);
                }
                // With no valid items, implMode is set to 0, so isAvailable() is false. The
                // zero-length arrays are still made, so any code that checks productIndexes.length
                // stays guarded.
                implMode = 0;
            }
            if (SDKConfig.getDebugEnabled()) {
                SDKUtils.log("SDKMoreGamesinitialize::Found " + itemCount + " advertised items",
                        1);
            }
            // prepare the 1st level index array
            productIndexes = new int[itemCount];
            buyUris = new String[itemCount];
            catUris = new String[itemCount];
            // start parsing again, filling the arrays
            beginIndex = -1;
            // The second pass gets the same valid entries as the first. Unknown names step i back
            // so their slot is reused, which keeps the list packed in JAD order.
            for (int i = 0; i < productIndexes.length; i++) {
                endIndex = prodstring.indexOf(',', beginIndex + 1);
                prodName = null;
                if (endIndex == -1) {
                    prodName = prodstring.substring(beginIndex + 1);
                } else {
                    prodName = prodstring.substring(beginIndex + 1, endIndex);
                }
                beginIndex = endIndex;
                if (!prodName.equals("LOG")) {
                    // -2 marks "not yet matched". It is separate from -1, which stands for the LOG
                    // entry.
                    productIndexes[i] = -2; // not found yet
                    buyUris[i] = null;
                    catUris[i] = null;
                    // find out if that's a known product
                    for (int j = 0; j < productNames.length; j++) {
                        if (productNames[j].equals(prodName)) {
                            productIndexes[i] = j; // found
                            // read the Cat and Buy URIs from the JAD
                            buyUris[i] = getProperty("MG_BUYURI_" + prodName);
                            // The URIs are stored by position in the display list, not by product.
                            // buyUris and catUris line up with productIndexes.
                            catUris[i] = getProperty("MG_CATURI_" + prodName);
                            // make sure that the link does not have any extraneous
                            // whitespace
                            if (buyUris[i] != null) {
                                buyUris[i] = buyUris[i].trim();
                            }
                            if (catUris[i] != null) {
                                catUris[i] = catUris[i].trim();
                            }
                            if (SDKConfig.getDebugEnabled()) {
                                SDKUtils.log("SDKMoreGamesinitialize::Found Game " + prodName
                                        + ". CATURI=" + catUris[i] + " BUYURI=" + buyUris[i],
                                        1);
                            }
                            break; // now we try to find the next item
                        }
                    }
                    if (productIndexes[i] == -2) { // we couldn't find it
                        if (SDKConfig.getDebugEnabled()) {
                            SDKUtils.log("SDKMoreGamesinitialize::Game '" + prodName
                                    + "' mentioned in the JAD (MG_PRODUCTS property) does not "
                                    + "exist. Ignoring...",
                                    3);
                        }
                        // reuse this slot for the next product name
                        i--;
                    }
                } else
                {
                    productIndexes[i] = -1; // generic category
                    buyUris[i] = null;
                    catUris[i] = getProperty("MG_CATURI_LOG");
                    // make sure that the link does not have any extraneous
                    // whitespace
                    if (catUris[i] != null) {
                        catUris[i] = catUris[i].trim();
                    }
                    if (SDKConfig.getDebugEnabled()) {
                        SDKUtils.log("SDKMoreGamesinitialize::Found Generic Category. "
                                + "CATURI=" + catUris[i],
                                1);
                    }
                }
            }
        } else {
            moreGames16.initialize();
        }
    }

    /**
     * Reads a JAD property, replacing it with the cheat values when cheats are
     * active.
     */
    private String getProperty(String key) {
        if (SDKConfig.getSDKMoreGamesVersionIs15()) {
            if (SDKConfig.getMoreGamesCheatsEnabled()) {

                if (cheatActive) {
                    boolean invalid = false;
                    // A URI cheat value of 2 hides every URI of that kind. The buttons then hide
                    // themselves in selectProduct().
                    if (key.startsWith("MG_CATURI_")) {
                        invalid = (cheatValues[1] == 2);
                    } else if (key.startsWith("MG_BUYURI_")) {
                        invalid = (cheatValues[2] == 2);
                    }
                    if (invalid) {
                        return null;
                    }
                    // Replace the MG_Impl if cheat is active
                    if (key.equals("MG_Impl")) {
                        // A value of -1, meaning not set, falls through to the real JAD value.
                        switch (cheatValues[0]) {
                            case 0:
                                return "off";
                            case 1:
                                return "static";
                            case 2:
                                return "wap";
                            case 3:
                                return "wapstatic";
                            default:
                                break;
                        }
                    }
                    if (key.equals("MG_PRODUCTS")) {
                        String rawParam = midlet.getAppProperty(key);
                        if (rawParam == null) {
                            return null;
                        }
                        // a count of 0 leaves no items
                        if (cheatValues[3] == 0) {
                            return "";
                        }
                        rawParam = rawParam.trim();
                        // do the count cutoff
                        int ptr;
                        if (cheatValues[3] != -1) {
                            ptr = -1;
                            // now count cutoffs
                            for (int i = 0; i < cheatValues[3] && ((ptr = rawParam.indexOf(',', ptr + 1)) != -1); i++);
                            if (ptr != -1) {
                                rawParam = rawParam.substring(0, ptr);
                            }
                        }
                        // move the first item to the end of the list, if needed
                        if (cheatValues[4] != -1) {
                            if ((ptr = rawParam.indexOf(',', 0)) == -1) {
                                return rawParam;
                            }
                            // The first entry is moved to the end: "A,B,C" becomes "B,C,A". A
                            // single entry has no comma and is returned as it is.
                            rawParam = rawParam.substring(ptr + 1) + "," + rawParam.substring(0, ptr);
                        }
                        // done!
                        return rawParam;
                    }
                } // cheat active
                return midlet.getAppProperty(key); // default case
            }
            // if cheats are not enabled
            return midlet.getAppProperty(key);
        } else {
            return moreGames16.readProperty(key);
        }


    }

    /**
     * Converts a numeric key code into its digit
     *
     * @param keyCode The raw key value
     * @return The digit of the key, or -1 if it is not a numeric key
     */
    private byte cheatDigit(int keyCode) {
        if (SDKConfig.getSDKMoreGamesVersionIs15()) {
            // Only the ASCII codes of the digits '0' to '9' (48 to 57) count as digits.
            if (keyCode < 48 || keyCode > 57) {
                return -1;
            }
            return (byte) (keyCode - 48);
        } else {
            return SDKMoreGames15.toDigit(keyCode);
        }

    }

    /**
     * Turns the keycode into a bit mask
     *
     * @param keyCode The keycode to convert
     * @return The converted keycode
     */
    private int keyFlags(int keyCode) {
        if (SDKConfig.getSDKMoreGamesVersionIs15()) {
            if (keyCode == SDKAutoConstants.getUpKeyCode()) {
                return 1;
            }
            if (keyCode == SDKAutoConstants.getDownKeyCode()) {
                return 2;
            }
            if (keyCode == SDKAutoConstants.getLeftKeyCode()) {
                return 4;
            }
            if (keyCode == SDKAutoConstants.getRightKeyCode()) {
                return 8;
            }
            if (keyCode == SDKAutoConstants.getCenterKeyCode()) {
                return 16;
            }
            if (keyCode == SDKAutoConstants.getLSKCode()) {
                // The bits always mean positive (32) and negative (64). They are assigned to the
                // physical softkeys depending on the platform's reversal, so the rest of the code
                // never has to deal with it.
                if (SDKAutoConstants.getReversedSoftkeys()) {
                    return 64;
                } else {
                    return 32;
                }
            }
            if (keyCode == SDKAutoConstants.getRSKCode() || keyCode == SDKAutoConstants.getBackKeyCode()) {
                if (SDKAutoConstants.getReversedSoftkeys()) {
                    return 32;
                } else {
                    return 64;
                }
            }
            // treat number keys as if they were arrow keys
            byte cheatval = cheatDigit(keyCode);
            if (cheatval != -1) {
                if (cheatval == 5) {
                    return 16;
                }
                if (cheatval == 2) {
                    return 1;
                }
                if (cheatval == 8) {
                    return 2;
                }
                if (cheatval == 4) {
                    return 4;
                }
                if (cheatval == 6) {
                    return 8;
                }
            }
            return 0; // The keycode is not relevant
        } else {
            return moreGames16.mapKey(keyCode);
        }
    }

    /**
     * Selects a product to display and fills all the component variables with
     * data accordingly
     *
     * @param productIndex The index of the product (in the first level index
     * array)
     */
    private void selectProduct(int productIndex) {
        if (SDKConfig.getSDKMoreGamesVersionIs15()) {
            // Read the product id
            selectedId = productIndexes[productIndex];
            if (selectedId != -1) {
                // Normal product mode
                // Read the application's logo image and strings
                logoImage = getImage(productNames[selectedId]);
                bodyText = SDKUtils.getString(bodyIds[selectedId], null);
                buyButtonText = SDKUtils.getString(buyButtonIds[selectedId], null);
                titleText = SDKUtils.getString(titleIds[selectedId], null);
                // determine what buttons should be shown
                switch (implMode) {
                    // Static mode has no Buy link, so the Cat button is the only one that can be
                    // chosen.
                    case 1:
                        showBuyButton = false;
                        showCatButton = true;
                        selectedButton = 1; // we have to choose Cat
                        break;
                    case 2:
                        showBuyButton = (buyUris[productIndex] != null && buyUris[productIndex].compareTo("") != 0);
                        showCatButton = (catUris[productIndex] != null && catUris[productIndex].compareTo("") != 0);
                        if (showBuyButton) {
                            selectedButton = 0;
                        } else if (showCatButton) {
                            selectedButton = 1;
                        } else {
                            // 2 means neither button is selected. Fire then does nothing, and the
                            // positive softkey label is removed.
                            selectedButton = 2;
                        }
                        break;
                    case 3:
                        showCatButton = true;
                        showBuyButton = (buyUris[productIndex] != null && buyUris[productIndex].compareTo("") != 0);
                        if (showBuyButton) {
                            selectedButton = 0;
                        } else {
                            selectedButton = 1;
                        }
                        break;
                    default:
                        break;
                }
            } else {
                // LOG mode
                logoImage = getImage("LOG");
                bodyText = strings[1];
                buyButtonText = strings[2];
                titleText = strings[3];
                // Never show the buy button
                showBuyButton = false;
                // In wap mode only show the category button if the Cat URI is not empty
                if (implMode != 2 || (catUris[productIndex] != null && catUris[productIndex].compareTo("") != 0)) {
                    showCatButton = true;
                    selectedButton = 1; // We don't have Buy Button anyway
                } else {
                    showCatButton = false;
                    selectedButton = 2; // Select the exit softkey
                }
            }
            // now adjust the softkeys to correspond to the new indication strings
            if (SDKAutoConstants.getReversedSoftkeys()) {
                if (selectedButton != 2) {
                    setRightSoftkeyText(strings[5]);
                } else {
                    setRightSoftkeyText(null);
                }
                setLeftSoftkeyText(strings[6]);
            } else {
                if (selectedButton != 2) {
                    setLeftSoftkeyText(strings[5]);
                } else {
                    setLeftSoftkeyText(null);
                }
                setRightSoftkeyText(strings[6]);
            }
            // finally recalculate the layout parameters
            layout();
        } else {
            moreGames16.selectItem(productIndex);
        }

    }

    /**
     * Draws a left arrow
     *
     * @param g The LCDUI Graphics object
     * @param x The X point of the left vertex of the arrow
     * @param y The Y position of the main vertex
     */
    private void drawLeftArrow(Graphics g, int x, int y) {
        System.out.println("here it is drawing the leftArrow.............................................3");
        if (SDKConfig.getSDKMoreGamesVersionIs15()) {
            // adjust the x coordinate depending on the animation
            x += (arrowFrame >> 1);
            // draw the part that will function as the bg for the arrow
            g.setColor(0xFF004D8F);
            for (int p = 0; p <= arrowSize; p++) {
                // Vertical lines that grow by one pixel on each side fill a triangle pointing
                // left, with arrowSize+1 columns. The outline is drawn over it.
                g.drawLine(x + p, y - p, x + p, y + p);
            }
            // draw the arrow:


            g.setColor(0xFF6F9DC7);
            // top line
            g.drawLine(x, y, x + arrowSize, y - arrowSize);
            // bottom line
            g.drawLine(x, y, x + arrowSize, y + arrowSize);
            // rightmost vertical line
            g.drawLine(x + arrowSize, y - arrowSize,
                    x + arrowSize, y + arrowSize);
            // set the color back to what it was
            g.setColor(savedColor);
        } else {
            moreGames16.drawLeftArrow(g, x, y);
        }

    }

    /**
     * Draws a right arrow
     *
     * @param g The LCDUI Graphics object
     * @param x The X point of the right vertex of the arrow
     * @param y The Y position of the main vertex
     */
    private void drawRightArrow(Graphics g, int x, int y) {
        if (SDKConfig.getSDKMoreGamesVersionIs15()) {
            // adjust the x coordinate depending on the animation
            x -= (arrowFrame >> 1);
            // draw the part that will function as the bg for the arrow
            g.setColor(0xFF004D8F);
            for (int p = 0; p <= arrowSize; p++) {
                // This is the mirror of the left arrow: the triangle points right, and its tip is
                // at x.
                g.drawLine(x - p, y - p, x - p, y + p);}
            // draw the arrow
            // arrow color
            g.setColor(0xFF6F9DC7);
            // top line
            g.drawLine(x, y, x - arrowSize, y - arrowSize);
            // bottom line
            g.drawLine(x, y, x - arrowSize, y + arrowSize);
            // leftmost vertical line
            g.drawLine(x - arrowSize, y - arrowSize,
                    x - arrowSize, y + arrowSize);

            // set the color back to what it was
            g.setColor(savedColor);
        } else {
            moreGames16.drawRightArrow(g, x, y);
        }

    }

    /**
     * Draws a button
     *
     * @param g The LCDUI Graphics object
     * @param y The Y coordinate of the button
     * @param width The width of the button
     * @param text The string of the button
     * @param selected Indicates whether the button is selected or not
     */
    private void drawButton(Graphics g, int y, int width,
            SDKString text, boolean selected) {
        if (SDKConfig.getSDKMoreGamesVersionIs15()) {
            // first set the font to the appropriate one
            boolean smallFont = false;
            if (selected) {
                SDKUtils.setFont(fonts[SELECTED_BUTTON_FONT]);
                // If both button fonts are the same object, the selection cannot be seen from the
                // text. A triangle marker is drawn in its place.
                if (fonts[SELECTED_BUTTON_FONT] == fonts[UNSELECTED_BUTTON_FONT]) {
                    // the fonts can't show the selection, so draw a marker
                    smallFont = true;
                }
            } else {
                SDKUtils.setFont(fonts[UNSELECTED_BUTTON_FONT]);
            }
            // the height of a button is constant
            int size = SDKUtils.getLineSize() - SDKUtils.getLeadingSpacing();
            // The button height is the text height plus 5 pixels of padding, matching the 2-pixel
            // text offset used below.
            int height = size + 3 + 2;
            // x is calculated in relation to the center of the screen
            int x = (screenWidth - width) >> 1;

            // draw the black border beneath the button:
            g.setColor(0xFF000000);
            g.fillRect(x, y, width, height);
            // fill the button, leaving the black border visible
            g.setColor(0xFF004D8F);
            // The fill is one pixel smaller, so a black edge shows on the right and bottom as a
            // drop shadow.
            g.fillRect(x, y, width - 1, height - 1);
            // the light inner outline
            g.setColor(0xFF6F9DC7);
            g.drawLine(x + 1, y + 1, x + width - 2, y + 1);
            g.drawLine(x + 1, y + 1, x + 1, y + height - 3);
            // Draw a marker if the current button is highlighted:
            if (smallFont) {
                g.setColor(0xFFFFFFFF);
                // draw the marker some space after the left border
                int xx = x + (size >> 1) + 3;
                int yy = y + (height >> 1);
                // The marker's triangle has half-height size/2-1 and points left from xx.
                size = (size >> 1) - 1;
                for (int p = 0; p <= size; p++) {
                    g.drawLine(xx - p, yy - p, xx - p, yy + p);
                }
            }
            // set the color back to what it was
            g.setColor(savedColor);
            // Finally draw the text
            SDKUtils.drawString(text, screenWidth >> 1,
                    y + 2,
                    SDKUtils.TOP | SDKUtils.HCENTER);
        } else {
            moreGames16.drawButton(g, y, width, text, selected);
        }

    }

    public final void pointerReleased(int x, int y) {
        if (!SDKConfig.getSDKMoreGamesVersionIs15()) {
            moreGames16.pointerReleased(x, y);
        }
    }

    public final void pointerPressed(int x, int y) {
        if (!SDKConfig.getSDKMoreGamesVersionIs15()) {
            moreGames16.pointerPressed(x, y);
        }
    }

    public final void pointerDragged(int x, int y) {
        if (!SDKConfig.getSDKMoreGamesVersionIs15()) {
            moreGames16.pointerDragged(x, y);
        }
    }
}
