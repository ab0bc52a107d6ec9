package com.ea.sdk;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.MicroEmulator;
import org.microemu.RecordStoreManager;
import org.microemu.app.launcher.Launcher;

/**
 * A MIDlet for tests of the SDK, set in SDKUtils: MicroEmulator's MIDletBridge is given an
 * emulator that answers getAppProperty from a table (the JAD properties) and records the URLs
 * handed to platformRequest.
 */
final class TestMIDlet extends MIDlet {

	/** The JAD properties getAppProperty answers. */
	final Hashtable properties = new Hashtable();

	/** The URLs handed to platformRequest. */
	final Vector requests = new Vector();

	/**
	 * Only install makes an instance.
	 */
	private TestMIDlet() {
	}

	/** Makes the MIDlet, sets it in SDKUtils and answers its calls to the emulator. */
	static TestMIDlet install() {
		final TestMIDlet midlet = new TestMIDlet();
		// Each install puts in a new emulator, so only the newest MIDlet's tables answer.
		MIDletBridge.setMicroEmulator(new MicroEmulator() {
			public String getAppProperty(String key) {
				return (String) midlet.properties.get(key);
			}

			public boolean platformRequest(String url) {
				midlet.requests.addElement(url);
				// False tells the caller that it need not exit before the request is handled. The
				// URL is only recorded.
				return false;
			}

			public InputStream getResourceAsStream(String name) {
				// Resources come from the test class path, where TestText writes sdktest/t_en.
				return TestMIDlet.class.getResourceAsStream(name);
			}

			public RecordStoreManager getRecordStoreManager() {
				return null;
			}

			public Launcher getLauncher() {
				return null;
			}

			public void notifyDestroyed(MIDletContext context) {
			}

			public void destroyMIDletContext(MIDletContext context) {
			}

			public int checkPermission(String permission) {
				// 1 grants every permission that is checked.
				return 1;
			}
		});
		// Set after the emulator is in place, so calls made through SDKUtils reach it.
		SDKUtils.setMidlet(midlet);
		return midlet;
	}

	protected void startApp() {
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}
}
