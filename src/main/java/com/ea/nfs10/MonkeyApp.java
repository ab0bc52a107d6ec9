package com.ea.nfs10;

import game.AppEngine;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The Class MonkeyApp.
 */
public final class MonkeyApp extends MIDlet {

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.microedition.midlet.MIDlet#MIDlet()
	 */
	public MonkeyApp() {
		platformRequestUrl = null;
		m_gameHasStarted = false;
		m_display = Display.getDisplay(this);

		// The engine must exist before startApp, which casts it to a Canvas and shows it without a
		// null check.
		AppEngine.createAppEngine(this);
		m_engine = AppEngine.getCanvas();
	}

	/**
	 * Sets the platform request.
	 * 
	 * @param platformRequestUrl
	 *            the new platform request
	 */
	public static void setPlatformRequest(String platformRequestUrl) {
		// Stored statically and issued only once, by quitApp, after the game has been destroyed.
		MonkeyApp.platformRequestUrl = platformRequestUrl;
	}

	/** The platform request url. */
	static private String platformRequestUrl = null;

	/** The m_game has started. */
	private boolean m_gameHasStarted;

	/** The m_engine. */
	private AppEngine m_engine;

	/** The m_display. */
	public static Display m_display;

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.microedition.midlet.MIDlet#startApp()
	 */
	public void startApp() {
		Canvas m_canvas = m_engine;

		m_canvas.setFullScreenMode(true);
		MonkeyApp.m_display.setCurrent(m_canvas);
		// set fullscreen again after the canvas has been made current
		m_canvas.setFullScreenMode(true);

		// startApp runs again after every pause, so the engine is started and its thread launched
		// only on the first call.
		if (m_gameHasStarted == false) {
			m_engine.start();
			m_gameHasStarted = true;
			m_engine.startThread();
		}

		// On later calls a paused engine is resumed instead of restarted.
		if (m_engine.isPaused())
			m_engine.resumeGame();
	} // startApp()

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.microedition.midlet.MIDlet#pauseApp()
	 */
	public void pauseApp() {
		// Guarded because quitApp clears the engine and the system may still call pauseApp
		// afterwards.
		if (m_engine != null)
			m_engine.pauseGame();
	} // pauseApp()

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.microedition.midlet.MIDlet#destroyApp(boolean)
	 */
	public void destroyApp(boolean unconditional) {
		if (m_engine != null) {
			m_engine.end();
		}
	} // destroyApp()

	/**
	 * Destroys the game, issues the pending platform request if any and
	 * notifies the system that the MIDlet has been destroyed.
	 * 
	 * @param unconditional
	 *            passed on to destroyApp
	 */
	public void quitApp(boolean unconditional) {
		if (m_engine != null) {
			// notifyDestroyed always runs in the finally block, even if destroyApp or
			// platformRequest throws; the engine is then nulled, so a second quitApp does nothing.
			try {
				destroyApp(unconditional);
				if (platformRequestUrl != null)
					MonkeyApp.this.platformRequest(platformRequestUrl);
			} catch (Exception e) {
				// A failure is swallowed here, but the finally block still completes the shutdown.
				return;
			} finally {
				notifyDestroyed();
				m_engine = null;
			}
		}
	} // quitApp()

} // class
