/*
 * Plays sounds through MIDP 2 media Players built from in-memory sound data. The first byte of the
 * data picks the content type, loading realizes and prefetches the Player, and starting applies
 * the loop count and volume before playback. The field currentSoundId links the methods:
 * startSound sets it only after a successful start, stopSoundInternal resets it to -1, and
 * setSoundVolume and isPlaying act only on the sound it names. Vibration goes through the Display
 * of SDKUtils.midlet.
 */
package com.ea.sdk;

import java.io.ByteArrayInputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * The Class SDKSoundManagerMIDP2.
 */
public class SDKSoundManagerMIDP2 extends SDKSoundManager {

	/**
	 * Instantiates a new sDK sound manager midp2.
	 */
	SDKSoundManagerMIDP2() {
		String[] ctypes;
		int i;

		// The null argument asks for types over all protocols; finding "audio/x-wav" sets
		// supportsWav, which createPlayer later uses to choose its WAV type.
		ctypes = Manager.getSupportedContentTypes(null);

		for (i = 0; i < ctypes.length; i++) {
			if (ctypes[i].equals("audio/x-wav")) {
				supportsWav = true;
				break;
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ea.sdk.SDKSoundManager#setSoundVolume(int)
	 */
	public void setSoundVolume(int volume) {
		super.setSoundVolume(volume);
		// With no current sound (-1), only the stored volume changes; otherwise the new level also
		// reaches the playing Player at once.
		if (currentSoundId == -1)
			return;

		Player currentPlayer = (Player) getPlayer(currentSoundId);
		if (currentPlayer == null) {
			return;
		}

		VolumeControl volumeControl = (VolumeControl) currentPlayer
				.getControl("VolumeControl");
		// A player without a VolumeControl is left at its current level.
		if (volumeControl != null)
			volumeControl.setLevel(soundVolume);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ea.sdk.SDKSoundManager#createPlayer(byte[])
	 */
	protected Object createPlayer(byte[] bytes) {
		String contentType = null;

		// Requires at least one byte. 'R' matches RIFF WAV data, 'M' a MIDI header and '#' an AMR
		// header; any other first byte leaves contentType null.
		switch (bytes[0]) {
		case 'R':
			contentType = (supportsWav) ? "audio/x-wav" : "audio/wav";
			break;

		case 'M':
			contentType = "audio/midi";
			break;

		case '#':
			contentType = "audio/amr";
			break;
		}

		if (contentType == null) {
			if (SDKConfig.getDebugEnabled())
				SDKUtils.log(
						"SDKSoundcreatePlayer::Content type of the sound not recognized",
						4);
			return null;
		} else {
			if (SDKConfig.getDebugEnabled())
				SDKUtils.log(
						"SDKSoundcreatePlayer::A valid content type detected :"
								+ contentType, 1);
		}

		Player player = null;
		// A creation failure is logged and yields null, the same result as an unrecognised type.
		try {
			ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
			player = Manager.createPlayer(bais, contentType);
			bais.close();
		} catch (Exception e) {
			if (SDKConfig.getDebugEnabled())
				SDKUtils.log(
						"SDKSoundcreatePlayer::Exception while trying to create player: "
								+ e.getMessage(), 4);
		}

		return player;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ea.sdk.SDKSoundManager#loadSound(int)
	 */
	public void loadSound(int soundId) {
		// Realize and prefetch run separately so a prefetch failure gets its own log entry; a null
		// Player throws in realize and the outer catch logs it.
		super.loadSound(soundId);
		try {
			Player player = (Player) getPlayer(soundId);
			player.realize();
			try {
				player.prefetch();
			} catch (Exception e) {
				if (SDKConfig.getDebugEnabled())
					SDKUtils.log("SDKSound "
							+ "An error occured while trying to prefecth "
							+ "the sound  :" + soundId + " " + e.getMessage(),
							3);
			}
		} catch (Exception e) {
			if (SDKConfig.getDebugEnabled())
				SDKUtils.log("SDKSound "
						+ "An error occured while trying to prefecth "
						+ "the sound  :" + soundId + " " + e.getMessage(),
						3);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ea.sdk.SDKSoundManager#startSound(int)
	 */
	protected void startSound(int soundId) {
		Object player = getPlayer(soundId);

		if (player == null) {
			return;
		}

		// apply the loop count and rewind to the beginning
		try {
			((Player) player).setLoopCount(loopCount);
			((Player) player).setMediaTime(0);
		} catch (Exception e) {
		}
		// A Player without a VolumeControl throws a NullPointerException here, which is swallowed,
		// so playback still starts at the Player's own level.
		try {
			VolumeControl volumeControl = (VolumeControl) ((Player) player)
					.getControl("VolumeControl");
			volumeControl.setLevel(getSoundVolume());
		} catch (Exception e) {
		}
		try {
			((Player) player).start();
		} catch (Exception e) {
			return;
		}
		// Reached only after start succeeds, so a failed start keeps the previous id as current.
		currentSoundId = soundId;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ea.sdk.SDKSoundManager#stopSoundInternal(int)
	 */
	protected void stopSoundInternal(int soundId) {
		if (SDKConfig.getDebugEnabled())
			SDKUtils.log(
					"SDKSound[SDKSoundManagerMIDP2.stopSoundInternal] stop sound ID: "
							+ soundId, 1);
		// Nothing is released while no sound is current, even if soundId names a loaded Player.
		if (currentSoundId == -1)
			return;

		Player currentPlayer = (Player) getPlayer(soundId);
		if (currentPlayer == null) {
			return;
		}
		// A stopped Player returns to PREFETCHED, so it is deallocated before close; on an
		// exception currentSoundId keeps its value.
		try {
			if (currentPlayer.getState() == Player.STARTED) {
				if (SDKConfig.getDebugEnabled())
					SDKUtils.log("SDKSound Stop the sound ID :" + soundId,
							1);
				currentPlayer.stop();
			}
			if (currentPlayer.getState() == Player.PREFETCHED)
				currentPlayer.deallocate();
			currentPlayer.close();
			this.currentPlayer = null;
		} catch (Exception e) {
			if (SDKConfig.getDebugEnabled())
				SDKUtils.log("SDKSound "
						+ "An error occured while stopping the sound :"
						+ soundId + ":" + e.getMessage(), 4);
			return;
		}

		currentSoundId = -1;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ea.sdk.SDKSoundManager#closePlayer(java.lang.Object)
	 */
	protected void closePlayer(Object player) {
		if (player != null)
			((Player) player).close();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ea.sdk.SDKSoundManager#vibrate(int)
	 */
	public void vibrate(int milliSeconds) {
		Display display = Display.getDisplay(SDKUtils.midlet);
		// Multiplying before dividing truncates only once, e.g. 300 ms × 1 / 1 gives 300.
		int duration = milliSeconds
				* SDKAutoConstants.getVibrationDurationMultiplier()
				/ SDKAutoConstants.getVibrationDurationDivider();
		display.vibrate(duration);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ea.sdk.SDKSoundManager#isPlaying()
	 */
	protected boolean isPlaying() {
		// The short-circuit keeps getPlayer from being called with -1.
		if ((currentSoundId == -1)
				|| (((Player) getPlayer(currentSoundId)).getState() != Player.STARTED))
			return false;

		return true;
	}

}
