package game;
import com.ea.sdk.SDKSoundManager;

import constants.AnimConstants;
import constants.CarConstants;
import constants.ColourConstants;
import constants.EventConstants;
import constants.FlowConstants;
import constants.FontConstants;
import constants.IStringConstants;
import constants.InputConstants;
import constants.Layout2Constants;
import constants.ObjectConstants;
import constants.ResourceConstants;
import constants.SoundEventConstants;
import constants.SplineConstants;
import constants.TrackConstants;
import constants.TrackSectionConstants;

import generic.AnimationManager;
import generic.LayoutManager2;
import generic.ResourceManager;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class AppEngine extends Canvas implements AnimConstants, ColourConstants, FontConstants, IStringConstants,
		ResourceConstants, SoundEventConstants, FlowConstants, InputConstants, Layout2Constants, GlobalConstants,
		CarConstants, ObjectConstants, TrackConstants, TrackSectionConstants, SplineConstants, EventConstants {

	private boolean[] m_cheatUsed;
	
	/******************************************************************************************************************/
	// Fields
	/******************************************************************************************************************/
	///////////////////////////////////////////////////////////////
	// app fields
	///////////////////////////////////////////////////////////////
	public int selectedEvent = 0;
	
	private final boolean isSimultaneousSounds;

	private SDKSoundManager m_soundManager;

	private LayoutManager2 m_layoutManager2;

	// sound
	private boolean isSFX;
	private int soundState; // 0) NO SOUND; 1) MUSIC-ON, SFX-OFF; 2) BOTH ON

	private boolean isMusicPlaying;

	private int m_musicID;

	private int m_timeSinceLastSoundStart;
	
	/** Pairs of layout image id and flag mask, terminated by -1. */
	public static final short[] LAYOUT_IMAGE_IDS = {3, 34, 60, 4, 45, 8, 62, 34, 63, 34, 61, 2, 77, 2, 38, 6, -1};

	private static boolean s_rmsSoundEnabled;
	private static boolean s_rmsVibrationEnabled;
	private static boolean s_rmsCarMarkersEnabled;
	private static boolean s_rmsSpeedunitsMPH;
    private static boolean s_rmsTutorialCompleted;
	private int            m_rmsGSLangIndex;

	// CALL TO ACTION
	private static byte s_rmsNumTimesCallToActionShown;

	///////////////////////////////////////////////////////////////
	// car data
	///////////////////////////////////////////////////////////////
	private static boolean s_rmsGameExists;

	private static byte s_rmsCareerActiveCar;		// stores which car is currently active

	private static int s_rmsCareerMoney;			// stores how much money the player currently has

	private static byte[] s_rmsCarsOwned;

	/** Upgrade level per car, four upgrades each. */
	private static byte[][] s_rmsAccessoryLevel;

	/** Number of cars owned in career. */
	private static byte s_careerNumCarsOwned;

	/** Array of all the cars that are *not* owned. */
	private static byte[] s_carsNotOwned;

	///////////////////////////////////////////////////////////////
	// track data
	///////////////////////////////////////////////////////////////
	private static int[] s_rmsTrackBestLapTimes;
	private static int[] s_rmsTrackBestRaceTimes;
	private static byte[] s_rmsTrackRanks;

	private static int[] s_rmsTrackSpeedcameraTotal;
	private static int[] s_rmsTrackPatrolTickets;

	private int m_rmsEventsCompleted;
	private int m_rmsEventsUnlocked;
	private static byte[] s_rmsEventAwards;
    private byte m_numEvents;
	private int m_rmsBounty;
	private static int[] s_rmsPersonalityHistory;
	private static byte[] s_rmsRankHistory;
	private static int s_rmsProfileTotal;

	private static byte s_rmsWelcomeDisplayed;

	private int lastCarsUnlockedAmount;

	/******************************************************************************************************************/
	// Methods
	/******************************************************************************************************************/

	public void switchSoundState(boolean forward) {
		soundState += (forward ? 1 : -1);
		// Adding 2 before the modulo turns a step back from 0 into 1 rather than a negative index.
		if(soundState < 0)
			soundState += 2;
		// The modulo 2 keeps soundState at 0 or 1, so the case 2 branch below is never reached;
		// with forward true, 0 goes to 1 and 1 wraps back to 0.
		soundState %= 2;
		
		switch(soundState) {
		case 0: // NO SFX
			setSoundStateOff();
			break;
		case 1: // MUSIC
			setSoundStateMusic();
			break;
		case 2: // SFX
			setSoundStateSFX();
			break;
		}
	}
	
	private void setSoundStateOff() {
		s_rmsSoundEnabled = false;
		m_soundManager.setSoundEnabled(s_rmsSoundEnabled);
		
		isSFX = false;
		isMusicPlaying = false;
		
		soundState = 0;
		
		saveRMSAppSettings();
	}
	
	private void setSoundStateMusic() {
		s_rmsSoundEnabled = true;
		m_soundManager.setSoundEnabled(s_rmsSoundEnabled);
		// With no music selected, sound event 4 is played as a one-off confirmation; isSFX is
		// forced true only for this call because playSound gates on it when sounds cannot overlap.
		if (m_musicID == -1) {
			isSFX = true;
			playSound(4, true);
			isSFX = false;
		} else {
			// Clearing isMusicPlaying makes startMusic treat the current track as stopped, so the
			// same m_musicID is restarted instead of skipped.
			isMusicPlaying = false;
			isSFX = false;
			startMusic(m_musicID);
		}
		
		soundState = 1;
		
		saveRMSAppSettings();
	}
	
	private void setSoundStateSFX() {
	}
	
	public void setSoundEnabled(boolean soundEnabled)
	{
		s_rmsSoundEnabled = soundEnabled;
		m_soundManager.setSoundEnabled(s_rmsSoundEnabled);

		if (s_rmsSoundEnabled) {
			if (m_musicID != -1) {
				startMusic(m_musicID);
			} else {
				// isSFX is saved and restored so the confirmation sound does not change the
				// effects setting.
				boolean temp = isSFX;
				isSFX = true;
				playSound(4, true);
				isSFX = temp;
			}
		}
		// isMusicPlaying follows the enabled flag even when no track was started, so a later
		// stopMusic(false) still runs once sound is switched off.
		isMusicPlaying = s_rmsSoundEnabled;

		saveRMSAppSettings();
	}
	
	public final void loadAllSounds()
	{
	}
	
	public final void loadSound(int sndEvent)
	{
		if(SOUND_DATA_SETS[sndEvent] != -1)
			m_soundManager.loadSound(sndEvent);
	}
	
	public final void unloadSound(int sndEvent)
	{
		if(SOUND_DATA_SETS[sndEvent] != -1)
			m_soundManager.unloadSound(sndEvent);
	}

	/**
	 * Plays only when the event index is inside SOUND_DATA_SETS and mapped to a non-negative set.
	 * Without simultaneous sounds the isSFX flag gates it, otherwise the global sound setting
	 * does. stop chooses playback type 0 rather than 1, and only when sounds cannot overlap.
	 */
	public final void playSound(int soundEvent, boolean stop) {
		if(SOUND_DATA_SETS.length > soundEvent &&
		   SOUND_DATA_SETS[soundEvent] >= 0 &&
		   ((!isSimultaneousSounds && isSFX) || (isSimultaneousSounds && s_rmsSoundEnabled))) {
			// Run the garbage collector before playing the sound.
			doGC();
			
			m_soundManager.setCurrentLoop(1);
			if (!isSimultaneousSounds)
				m_soundManager.setPlaybackType(stop ? 0 : 1);
			m_soundManager.playSound(soundEvent);
			m_timeSinceLastSoundStart = 0;
		}
	}
	
	public final void playSound(int soundEvent) {
		playSound(soundEvent, false);
	}

	public void startMusic(int sound) {
		int previous = m_musicID;
		m_musicID = sound;

		// Starting the track already playing does nothing; when sounds cannot overlap, music is
		// also held back while isSFX is set.
		if ((!isMusicPlaying || sound != previous) && (isSimultaneousSounds || !isSFX)) {
			if (previous != sound) {
				if (previous != -1) {
					m_soundManager.stopSound(previous);
				}
			}
			
			// Passing -1 stops the previous track and leaves nothing playing, with the loop count
			// reset to a single play.
			if(sound == -1) {
				m_soundManager.setCurrentLoop(1);
			} else if (SOUND_DATA_SETS.length <= sound || (SOUND_DATA_SETS[sound] >= 0 && s_rmsSoundEnabled)) {
				// Run the garbage collector before starting the music.
				doGC();
				
				// Set the playback type prior to starting the music.
				m_soundManager.setCurrentLoop(-1);
				m_soundManager.setPlaybackType(0);
				
				m_soundManager.playSound(sound);
			
				isMusicPlaying = true;
			}
		}
	}

	public final void stopMusic() {
		stopMusic(false);
	}

	private void DEBUG_SOUND(String s)
	{
	}

	public final void stopMusic(boolean kill)
	{
		// Without kill, a stop while no music is marked playing is ignored; kill forces the stop
		// and the reset of m_musicID.
		if (!(kill || isMusicPlaying))
			return;

		isMusicPlaying = false;
		DEBUG_SOUND("stopMusic()");

		if (m_musicID != -1) {
			m_soundManager.stopSound(m_musicID);
			m_musicID = -1;
			doGC();
		}
	}

	/**
	 * IMAGE_IDS holds pairs of image id and flag mask, ended by an id of -1. Each image whose mask
	 * shares a bit with flags is retried every 16 ms with a collection in between until it loads,
	 * so a load that never succeeds blocks here for good.
	 */
	private void loadImages(long flags) {
		ResourceManager resourceManager = getResourceManager();
		for(int i = 0; IMAGE_IDS[(i << 1)] != -1; ++i) {
			if((IMAGE_IDS[(i << 1) + 1] & flags) != 0) {
				int id = (int)IMAGE_IDS[(i << 1)];
				boolean loaded = AnimationManager.loadImage(resourceManager, id);
				while(loaded == false) {
					try {
						Thread.sleep(16);
						System.gc();
					} catch(InterruptedException ex) {
					}
					loaded = AnimationManager.loadImage(resourceManager, id);
				}
			}
		}
	}

	/**
	 * Walks the same id and mask pairs as loadImages and unloads each matching image for the given
	 * owner id.
	 */
	public void unloadImages(long flags, int id) {
		int count = 0;
		for(int i = 0; IMAGE_IDS[(i << 1)] != -1; ++i) {
			if((IMAGE_IDS[(i << 1) + 1] & flags) != 0) {
				count += AnimationManager.unloadImage((int)IMAGE_IDS[(i << 1)], id) ? 1 : 0;
			}
		}
	}

	/**
	 * A collection is run before every matching image so each load starts with as much free heap
	 * as possible.
	 */
	public void loadLayoutImages(int flags)
	{
		doGC();
		for(int i = 0; LAYOUT_IMAGE_IDS[i] != -1; i += 2) {
			if((LAYOUT_IMAGE_IDS[i + 1] & flags) != 0) {
				doGC();
				m_layoutManager2.loadImage(LAYOUT_IMAGE_IDS[i]);
			}
		}
	}

	/**
	 * Images are released first and a single collection afterwards reclaims them together.
	 */
	public void unloadLayoutImages(int flags)
	{
		for(int i = 0; LAYOUT_IMAGE_IDS[i] != -1; i += 2) {
			if((LAYOUT_IMAGE_IDS[i + 1] & flags) != 0) {
				m_layoutManager2.unloadImage(LAYOUT_IMAGE_IDS[i]);
			}
		}
		doGC();
	}

	public static final void fillArray(boolean[] array, boolean filler) {
		for(int i = 0; i < array.length; ++i)
			array[i] = filler;
	}

	public static final void fillArray(char[] array, char filler) {
		for(int i = 0; i < array.length; ++i)
			array[i] = filler;
	}

	public static final void fillArray(byte[] array, int filler)
	{
		for (int i = 0; i < array.length; i++)
			array[i] = (byte) filler;
	}

	public static final void fillArray(short[] array, int filler)
	{
		for (int i = 0; i < array.length; i++)
			array[i] = (short) filler;
	}

	public static final void fillArray(int[] array, int filler)
	{
		for (int i = 0; i < array.length; i++)
			array[i] = (int) filler;
	}

	/**
	 * Each inner array is filled through the int[] overload, so every row must be non-null.
	 */
	public static final void fillArray(int[][] array, int filler)
	{
		for (int i = 0; i < array.length; i++)
			fillArray(array[i], (int)filler);
	}

	public static final void fillArray(short[][] array, int filler)
	{
		for (int i = 0; i < array.length; i++)
			fillArray(array[i], (short)filler);
	}

	public static final int indexOf(int value, int[] array) {
		return indexOf(value, array, 0);
	}

	public static final int indexOf(int value, short[] array) {
		return indexOf(value, array, 0);
	}

	public static final int indexOf(int value, byte[] array) {
		return indexOf(value, array, 0);
	}

	/**
	 * Returns the first matching index at or after startingIndex, or -1; a start at or past the
	 * end returns -1 straight away.
	 */
	public static final int indexOf(int value, int[] array, int startingIndex) {
		int i = startingIndex;
		while(i < array.length) {
			if(array[i] == value)
				return i;
			else
				i++;
		}
		return -1;
	}

	public static final int indexOf(int value, short[] array, int startingIndex) {
		int i = startingIndex;
		while(i < array.length) {
			if(array[i] == value)
				return i;
			else
				i++;
		}
		return -1;
	}

	public static final int indexOf(int value, byte[] array, int startingIndex) {
		int i = startingIndex;
		while(i < array.length) {
			if(array[i] == value)
				return i;
			else
				i++;
		}
		return -1;
	}

	public static final int countOf(int value, int[] array) {
		int count = 0;
		for(int i = 0; i < array.length; i++) {
			if(array[i] == value)
				count++;
		}
		return count;
	}

	public static final int countOf(int value, short[] array) {
		int count = 0;
		for(int i = 0; i < array.length; i++) {
			if(array[i] == value)
				count++;
		}
		return count;
	}

	public static final int countOf(int value, byte[] array) {
		int count = 0;
		for(int i = 0; i < array.length; i++) {
			if(array[i] == value)
				count++;
		}
		return count;
	}

	/**
	 * A null source gives null; otherwise a new array of the same length is returned, so changes
	 * to the copy do not reach src.
	 */
	public static final int[] copyArray(int[] src) {
		if(src == null)
			return null;

		int[] dest = new int[src.length];
		System.arraycopy(src, 0, dest, 0, src.length);
		return dest;
	}

	public void setTutorialCompleted(boolean isTutorialCompleted) {		
		s_rmsTutorialCompleted = isTutorialCompleted;
	}

	public boolean getTutorialCompleted() {
		return s_rmsTutorialCompleted;
	}

	private void resetRMSAppSettings()
	{
		s_rmsSoundEnabled = false;
		s_rmsVibrationEnabled = true;
		s_rmsCarMarkersEnabled = true;
		s_rmsSpeedunitsMPH = true;
		m_rmsGSLangIndex = -1;

		// CALL TO ACTION
		s_rmsNumTimesCallToActionShown = 0;
	}

	/**
	 * The car arrays are hidden as null so resetRMSGameData allocates fresh ones and fills those,
	 * then the originals and the owned count are put back untouched.
	 */
	public void resetRMSGameDataExceptCars()
	{
		byte[] temp = s_rmsCarsOwned;
		byte[] tempNotOwned = s_carsNotOwned;
		byte tempNotOwnedTotal = s_careerNumCarsOwned;
		s_rmsCarsOwned = null;
		s_carsNotOwned = null;
		resetRMSGameData();
		s_rmsCarsOwned = temp;
		s_carsNotOwned = tempNotOwned;
		s_careerNumCarsOwned = tempNotOwnedTotal;
	}

	public void resetRMSGameData()
	{
		int numCars = getNumCars();
		
		if(m_cheatUsed == null)
			m_cheatUsed = new boolean[6];
		for(byte i = 0; i < 6; ++i)
			m_cheatUsed[i] = false;

		s_rmsGameExists = false;
		s_rmsWelcomeDisplayed = 0;
		s_rmsCareerActiveCar = 0;
		// Starting money covers car 0, one upgrade of that car, and 5000 more.
		s_rmsCareerMoney = getCarPrice(0) + getUpgradePrice(0, 3, 1) + 5000;

		// Per-event arrays are allocated only once and reused on later resets, so their length
		// stays at the m_numEvents value seen on the first reset.
		if (s_rmsTrackBestLapTimes == null) s_rmsTrackBestLapTimes        = new int[m_numEvents];
		fillArray(s_rmsTrackBestLapTimes       , 0);

		if (s_rmsTrackBestRaceTimes == null) s_rmsTrackBestRaceTimes       = new int[m_numEvents];
		fillArray(s_rmsTrackBestRaceTimes      , 0);

		if (s_rmsTrackRanks == null) s_rmsTrackRanks                = new byte[m_numEvents];
		fillArray(s_rmsTrackRanks              , 0);

		if (s_rmsTrackSpeedcameraTotal == null) s_rmsTrackSpeedcameraTotal     = new int[m_numEvents];
		fillArray(s_rmsTrackSpeedcameraTotal   , 0);

		if (s_rmsTrackPatrolTickets == null) s_rmsTrackPatrolTickets         = new int[m_numEvents];
		fillArray(s_rmsTrackPatrolTickets      , 0);

		m_rmsEventsCompleted                 = 0;
		m_rmsEventsUnlocked                 = 1;
		m_rmsBounty                 = 45000;

		if (s_rmsEventAwards == null) s_rmsEventAwards                     = new byte[getEventCount()];
		fillArray(s_rmsEventAwards             , 0);

		if (s_rmsPersonalityHistory == null) s_rmsPersonalityHistory             = new int[5];
		fillArray(s_rmsPersonalityHistory      , 0);
		
		if (s_rmsRankHistory == null) s_rmsRankHistory                    = new byte[5];
		fillArray(s_rmsRankHistory             , 0);
		
		s_rmsProfileTotal                  = 0;

		if (s_rmsCarsOwned == null) s_rmsCarsOwned                      = new byte[numCars];
		if (s_carsNotOwned == null) s_carsNotOwned                      = new byte[numCars];
		// Every car starts unowned, with -1 in the owned list and its own index in the not-owned
		// list; car 0 is then unlocked below.
		for(byte i = 0; i < numCars; ++i) {
			s_rmsCarsOwned[i] = (byte)-1;
			s_carsNotOwned[i] = i;
		}
		s_careerNumCarsOwned = 0;
		
		if(s_rmsAccessoryLevel == null) s_rmsAccessoryLevel = new byte[numCars][4];
		for(int i = 0; i < numCars; ++i)
			fillArray(s_rmsAccessoryLevel[i], 0);

		s_rmsTutorialCompleted = false;

		updateDriverProfile();
		initUnlockNotification();

		//Reset trophies
		resetTrophies();
		//Unlock default car
		unlockCareerCar((byte) 0);
		lastCarsUnlockedAmount = 0;

		selectedEvent = 0;

	}

	/**
	 * The settings record begins with the int 0xAD; any other value resets the defaults and writes
	 * them back. A missing store resets the defaults in memory only, and any other failure keeps
	 * the current values.
	 */
	private void loadRMSAppSettings()
	{
		DEBUG_RMS("loadGameData");

		// open the record store
		RecordStore rs = null;
		ByteArrayInputStream bais = null;
		DataInputStream dis = null;

		try
		{
			//open the settings record store
			rs = RecordStore.openRecordStore("nfs10set", false);

			//load the first record from the recordstore
			byte[] data = rs.getRecord(1);
			bais = new ByteArrayInputStream(data);
			dis = new DataInputStream(bais);

			//check the first int - the record check
			if (dis.readInt() == 0xAD)
			{
				//read the rest of the data
				s_rmsSoundEnabled = dis.readBoolean();
				// The stored sound flag is read only to advance the stream past it; sound always
				// starts disabled after loading settings, whatever was saved.
				s_rmsSoundEnabled = false;

				s_rmsVibrationEnabled = dis.readBoolean();
				s_rmsCarMarkersEnabled = dis.readBoolean();
				s_rmsSpeedunitsMPH = dis.readBoolean();
				s_rmsNumTimesCallToActionShown = dis.readByte();
				m_rmsGSLangIndex = dis.readByte();
			}
			else
			{
				resetRMSAppSettings();
				saveRMSAppSettings();
			}
		}
		catch(RecordStoreNotFoundException rsnfe)
		{
			DEBUG_RMS("game settings recordstore not found");
			resetRMSAppSettings();
		}
		catch(Exception e)
		{
		}

		// Each close has its own try so a null stream left by an earlier failure does not stop the
		// record store from being closed.
		try
		{
			dis.close();
		}
		catch(Exception e) { }
		try
		{
			bais.close();
		}
		catch(Exception e) { }

		//make sure to close the recordstore
		try
		{
			if(rs != null)
				rs.closeRecordStore();
		}
		catch(Exception e) { }
	}

}
