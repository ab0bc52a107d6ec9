package com.ea.sdk;

import java.util.Hashtable;

/**
 * Plays the sounds of the game. A sound is named by its sound event id, which the loader maps to
 * the sound's data. One sound is current at a time; a platform subclass makes and drives the
 * players.
 */
public abstract class SDKSoundManager {

	/** The one manager, made on the first getManager call. */
	private static SDKSoundManager manager;

	/** The id of the sound last started, or -1 when none is current. */
	protected int currentSoundId = -1;

	/** The volume given to a starting player. */
	protected int soundVolume = SDKAutoConstants.getMaxSoundVolume();

	/** How many times a starting sound plays: 1 once, -1 without end. */
	protected int loopCount = 1;

	/** Whether the device lists audio/x-wav. */
	protected boolean supportsWav;

	/** The player of the current sound, or null. */
	protected Object currentPlayer;

	/** The loaded players by sound id. */
	private Hashtable players = new Hashtable();

	private ResourceLoader loader;

	private boolean soundEnabled;

	/** 0 stops the current sound before a new one starts; 1 leaves a playing sound alone. */
	private int playbackType;

	/**
	 * The sound manager of the device, made once.
	 */
	public static SDKSoundManager getManager() {
		if (manager == null) {
			manager = new SDKSoundManagerMIDP2();
		}
		return manager;
	}

	/**
	 * Sets where the data of a sound id is read.
	 */
	public void setLoader(ResourceLoader loader) {
		this.loader = loader;
	}

	/**
	 * Switches sound on or off; off stops the current sound.
	 */
	public void setSoundEnabled(boolean enabled) {
		soundEnabled = enabled;
		if (!enabled) {
			stopSounds();
		}
	}

	public boolean isSoundEnabled() {
		return soundEnabled;
	}

	/**
	 * 0: a new sound stops the current one; 1: a new sound is not started while one plays.
	 */
	public void setPlaybackType(int type) {
		playbackType = type;
	}

	/**
	 * Sets how many times the next started sound plays: 1 once, -1 without end.
	 */
	public void setCurrentLoop(int loop) {
		loopCount = loop;
	}

	public void setSoundVolume(int volume) {
		int max = SDKAutoConstants.getMaxSoundVolume();
		soundVolume = (volume > max) ? max : volume;
	}

	public int getSoundVolume() {
		return soundVolume;
	}

	/**
	 * Makes the player of a sound from the loader's data. A sound already loaded, without data or
	 * without a player is left as it is.
	 */
	public void loadSound(int soundId) {
		if ((loader == null) || (getPlayer(soundId) != null)) {
			return;
		}
		byte[] bytes = loader.loadResource(soundId);
		if ((bytes == null) || (bytes.length == 0)) {
			return;
		}
		Object player = createPlayer(bytes);
		if (player != null) {
			players.put(new Integer(soundId), player);
		}
	}

	/**
	 * Drops the player of a sound, stopping it first when it is the current one and else closing it.
	 */
	public void unloadSound(int soundId) {
		if (soundId == currentSoundId) {
			stopCurrent();
		} else {
			closePlayer(players.remove(new Integer(soundId)));
		}
	}

	/**
	 * Starts a sound while sound is on, loading it first when needed.
	 */
	public void playSound(int soundId) {
		if (!soundEnabled) {
			return;
		}
		if ((playbackType == 1) && isPlaying()) {
			return;
		}
		stopCurrent();
		if (getPlayer(soundId) == null) {
			loadSound(soundId);
		}
		if (getPlayer(soundId) == null) {
			return;
		}
		startSound(soundId);
		if (currentSoundId == soundId) {
			currentPlayer = getPlayer(soundId);
		}
	}

	/**
	 * Stops the sound if it is the current one.
	 */
	public void stopSound(int soundId) {
		if (soundId == currentSoundId) {
			stopCurrent();
		}
	}

	/**
	 * Stops the current sound.
	 */
	public void stopSounds() {
		stopCurrent();
	}

	/**
	 * The player loaded for a sound, or null.
	 */
	protected Object getPlayer(int soundId) {
		return players.get(new Integer(soundId));
	}

	/**
	 * Stops and closes the current player; a closed player can't start again, so its slot is
	 * dropped and the next play loads the sound again.
	 */
	private void stopCurrent() {
		int soundId = currentSoundId;
		if (soundId == -1) {
			return;
		}
		stopSoundInternal(soundId);
		// a failed stop keeps the id current, and isPlaying needs its player
		if (currentSoundId == -1) {
			players.remove(new Integer(soundId));
		}
	}

	/**
	 * Makes a player of the sound data, or returns null.
	 */
	protected abstract Object createPlayer(byte[] bytes);

	/**
	 * Starts the loaded player of the sound and makes it current when it starts.
	 */
	protected abstract void startSound(int soundId);

	/**
	 * Stops and closes the player of the current sound and sets currentSoundId to -1.
	 */
	protected abstract void stopSoundInternal(int soundId);

	/**
	 * Closes a player that is not current, releasing what it holds; null is left alone.
	 */
	protected abstract void closePlayer(Object player);

	/**
	 * Whether the current sound is playing.
	 */
	protected abstract boolean isPlaying();

	/**
	 * Vibrates the device for about milliSeconds.
	 */
	public abstract void vibrate(int milliSeconds);
}
