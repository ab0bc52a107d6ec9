package com.ea.sdk;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The Class SDKMoreGames16Override.
 */
class SDKMoreGames16Override extends SDKMoreGames15 {

	/** The more games. */
	private final SDKMoreGames moreGames;

	/**
	 * Instantiates a new sDK more games16 override.
	 * 
	 * @param moreGames
	 *            the more games
	 * @param xmin
	 *            the xmin
	 * @param ymin
	 *            the ymin
	 */
	public SDKMoreGames16Override(SDKMoreGames moreGames, int xmin, int ymin) {
		// xmin and ymin are given to the superclass; the wrapped object receives every later
		// callback.
		super(xmin, ymin);
		this.moreGames = moreGames;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ea.sdk.SDKMoreGames16#drawBackground(javax.microedition.lcdui
	 * .Graphics)
	 */
	@Override
	protected void drawBackground(Graphics g) {
		moreGames.drawBackground(g);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ea.sdk.SDKMoreGames16#setLeftSoftkeyText(com.ea.sdk.SDKString)
	 */
	@Override
	protected void setLeftSoftkeyText(SDKString text) {
		moreGames.setLeftSoftkeyText(text);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ea.sdk.SDKMoreGames16#setRightSoftkeyText(com.ea.sdk.SDKString)
	 */
	@Override
	protected void setRightSoftkeyText(SDKString text) {
		moreGames.setRightSoftkeyText(text);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ea.sdk.SDKMoreGames16#applicationWillExit()
	 */
	@Override
	protected void applicationWillExit() {
		moreGames.applicationWillExit();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ea.sdk.SDKMoreGames16#platformRequestImpl(java.lang.String)
	 */
	@Override
	protected void platformRequestImpl(String url) {
		// URL requests also go to the wrapped object, so opening links stays with the owner.
		moreGames.platformRequestImpl(url);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ea.sdk.SDKMoreGames15#getImage(java.lang.String)
	 */
	public Image getImage(String productName) {
		return moreGames.getImage(productName);
	}

	/**
	 * The default background, for SDKMoreGames.drawBackground: calling drawBackground would come
	 * back to it.
	 */
	void drawDefaultBackground(Graphics g) {
		super.drawBackground(g);
	}

	/**
	 * Stores the left softkey text, for SDKMoreGames.setLeftSoftkeyText.
	 */
	void storeLeftSoftkeyText(SDKString text) {
		super.setLeftSoftkeyText(text);
	}

	/**
	 * Stores the right softkey text, for SDKMoreGames.setRightSoftkeyText.
	 */
	void storeRightSoftkeyText(SDKString text) {
		super.setRightSoftkeyText(text);
	}

}
