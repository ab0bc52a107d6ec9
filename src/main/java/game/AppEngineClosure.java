/*
 * Runs one tick of the game loop on the display thread: when running, unpaused and no paint is
 * pending, it advances the engine, repaints, sleeps 15 ms, then quits or queues the next tick.
 */
package game;

import com.ea.nfs10.MonkeyApp;

final class AppEngineClosure extends Thread {

	private final AppEngine engine;

	AppEngineClosure(AppEngine eng) {
		this.engine = eng;
	}
	

	public void run() {
		if (engine.m_gameRunning) {
			if (!engine.m_paused && !engine.m_paused && !AppEngine.s_paintScheduled) {
				AppEngine.s_paintScheduled = true;
				long timeCurrFrame = System.currentTimeMillis();
				// Passes the milliseconds since the previous frame, e.g. start 1000 and now 1033
				// give runLoop(33).
				engine.runLoop((int) (timeCurrFrame - engine.timeStartFrame));
				engine.timeStartFrame = timeCurrFrame;
				this.engine.repaint();
			}
			try {
				Thread.sleep(15);
			} catch (InterruptedException e) {
			}
		}

		if (!engine.m_gameRunning) {
			engine.m_midlet.quitApp(true);
		} else {
			MonkeyApp.m_display.callSerially(engine.m_gameThread);
		}
	}
}
