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
import generic.MathExt;
import generic.ResourceManager;
import generic.TextManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class AppEngine extends Canvas
    implements AnimConstants, ColourConstants, FontConstants, IStringConstants, ResourceConstants, SoundEventConstants, FlowConstants, InputConstants, Layout2Constants, GlobalConstants, CarConstants, ObjectConstants, TrackConstants, TrackSectionConstants, SplineConstants, EventConstants{

    private static final String RMS_SETTINGS_RS_NAME = "nfs10set";
    private static final String RMS_GAME_RS_NAME = "nfs10dat";
    private static final int RMS_GAME_RS_ID_INIT = 1;
    private static final int RMS_RS_VERSION = 173;
    
    private static final int NUM_CAREER_UPGRADES = 4;

    private ResourceManager m_resourceManager = null;
    private SDKSoundManager m_soundManager;
    private TextManager m_textManager;
    
    // Record store contents
    private static boolean s_rmsSoundEnabled;
    private static boolean s_rmsVibrationEnabled;
    private static boolean s_rmsCarMarkersEnabled;
    private static boolean s_rmsSpeedunitsMPH;
    private int m_rmsGSLangIndex;
    private static byte s_rmsNumTimesCallToActionShown;
    
    private static short[] s_careerTunerMenuStringIDs;
    private static int[][] s_careerTunerAccessoryPrices;
    private static int[][] s_careerTunerAccessoryBoostsF;

    private static boolean s_rmsGameExists;
    private static byte s_rmsCareerActiveCar;
    private static int s_rmsCareerMoney;
    private static int[] s_rmsTrackBestLapTimes;
    private static int[] s_rmsTrackBestRaceTimes;
    private static byte[] s_rmsTrackRanks;
    private static int[] s_rmsTrackSpeedcameraTotal;
    private static int[] s_rmsTrackPatrolTickets;
    public int prevBestRaceTime;
    private static byte[] s_rmsEventAwards;
    private static int[] s_rmsPersonalityHistory;
    private static byte[] s_rmsRankHistory;
    private static int s_rmsProfileTotal;
    private static byte s_rmsWelcomeDisplayed;
    private static boolean s_rmsTutorialCompleted;
    private static byte[] s_rmsCarsOwned;
    private static byte[][] s_rmsAccessoryLevel;
    private static byte[] s_carsNotOwned;
    
    private static byte s_careerNumCarsOwned;
    
    private byte m_currentRaceEventIndex;
    
    private int[] m_carUpgradeScales;
    
    
    private byte m_numEvents;
    
    private byte[] d_eventTier;

    private int m_rmsBounty;
    private int m_rmsEventsCompleted;
    private int m_rmsEventsUnlocked;
    private int[] m_rmsTrophyData;
    private int m_rmsTrophiesReached;

    public void loadRMSGameData()
    {
        DEBUG_RMS("loadGameData");
        RecordStore rs = null;
        ByteArrayInputStream baos = null;
        DataInputStream dos = null;
        try {
            rs = RecordStore.openRecordStore(RMS_GAME_RS_NAME, false);
            byte[] buffer = rs.getRecord(RMS_GAME_RS_ID_INIT);

            // A record that fails the check is dropped here, so the ByteArrayInputStream
            // constructor below throws and the generic catch leaves every field at its current
            // value without resetting.
            if (!SceneMenu.checkRMS(buffer)) {
                buffer = null;
            }

            baos = new ByteArrayInputStream(buffer);
            dos = new DataInputStream(baos);

            int version = dos.readInt();
            byte numEvents = dos.readByte();
            // Saved progress is used only when both the format version and the stored event count
            // match this build; otherwise it is reset and rewritten, so any change to the field
            // layout below needs a bump of RMS_RS_VERSION.
            if (version == RMS_RS_VERSION && numEvents == m_numEvents) {
                s_rmsGameExists = dos.readBoolean();
                s_rmsWelcomeDisplayed = dos.readByte();
                s_rmsTutorialCompleted = dos.readBoolean();

                s_rmsCareerActiveCar = dos.readByte();
                
                int numCars = getNumCars();
                
                // Assume no cars are owned until below reading
                s_careerNumCarsOwned = 0;
                for (byte i = 0; i < numCars; i++) {
                    s_rmsCarsOwned[i] = dos.readByte();
                    // A value of -1 marks an empty slot; anything else counts as an owned car.
                    if (s_rmsCarsOwned[i] != -1) {
                        s_careerNumCarsOwned++;
                        
                        // Remove this car from the array of cars not owned
                        removeCarFromList(s_carsNotOwned, s_rmsCarsOwned[i]);
                    }
                }

                s_rmsCareerMoney = dos.readInt();

                // The upgrade levels are stored as numCars by NUM_CAREER_UPGRADES bytes in row
                // order, and saveRMSGameData must write the same order.
                for (int i = 0; i < numCars; i++) {
                    for (int j = 0; j < NUM_CAREER_UPGRADES; j++) {
                        s_rmsAccessoryLevel[i][j] = dos.readByte();
                    }
                }

                m_rmsEventsCompleted = dos.readInt();
                m_rmsEventsUnlocked = dos.readInt();
                for (int i = 0; i < m_numEvents; i++) {
                    s_rmsEventAwards[i] = dos.readByte();
                }
                // The profile history is fixed at five entries, matching the shifts of four in
                // rmsAddDriverProfile.
                for (int i = 0; i < 5; i++) {
                    s_rmsPersonalityHistory[i] = dos.readInt();
                }
                for (int i = 0; i < 5; i++) {
                    s_rmsRankHistory[i] = dos.readByte();
                }
                s_rmsProfileTotal = dos.readInt();

                // Per-event fields are interleaved record by record, not stored as separate
                // arrays, and the order must match saveRMSGameData exactly.
                for (int i = 0; i < m_numEvents; i++) {
                    s_rmsTrackBestLapTimes[i] = dos.readInt();
                    s_rmsTrackBestRaceTimes[i] = dos.readInt();
                    s_rmsTrackRanks[i] = dos.readByte();
                    s_rmsTrackSpeedcameraTotal[i] = dos.readInt();
                    s_rmsTrackPatrolTickets[i] = dos.readInt();
                }
                m_rmsBounty = dos.readInt();
                m_rmsTrophiesReached = dos.readInt();
                // Eleven trophy words are stored, and the same count is written on save.
                for (int i = 0; i < 11; i++) {
                    m_rmsTrophyData[i] = dos.readInt();
                }

                // Derived state is rebuilt only after a successful full read.
                updateDriverProfile();
                initUnlockNotification();
            }
            else {
                resetRMSGameData();
                saveRMSGameData();
            }
        } catch (RecordStoreNotFoundException ex) {
            DEBUG_RMS("game settings recordstore not found");
            resetRMSGameData();
        } catch (Exception ex) {
        }

        // Each close is guarded separately because any of these references may still be null when
        // opening or reading failed.
        try {
            dos.close();
        } catch (Exception ex) {
        }

        try {
            baos.close();
        } catch (Exception ex) {
        }

        if (rs != null) {
            try {
                rs.closeRecordStore();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * The settings record has no event count and no signature, unlike the game record, and it is
     * not read anywhere in this class.
     */
    public boolean saveRMSAppSettings()
    {
        DEBUG_RMS("saveGameData");
        boolean error = false;

        RecordStore rs = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);

        try {
            dos.writeInt(RMS_RS_VERSION);

            dos.writeBoolean(s_rmsSoundEnabled);
            dos.writeBoolean(s_rmsVibrationEnabled);
            dos.writeBoolean(s_rmsCarMarkersEnabled);
            dos.writeBoolean(s_rmsSpeedunitsMPH);
            dos.writeByte(s_rmsNumTimesCallToActionShown);
            // writeByte keeps only the low eight bits, so a language index above 255 does not
            // survive a save.
            dos.writeByte(m_rmsGSLangIndex);

            byte[] buffer = baos.toByteArray();
            rs = RecordStore.openRecordStore(RMS_SETTINGS_RS_NAME, true);
            // The store is created on first save, so its first record gets ID 1, which matches
            // RMS_GAME_RS_ID_INIT for later updates.
            if (rs.getNumRecords() == 0) {
                rs.addRecord(buffer, 0, buffer.length);
            }
            else {
                rs.setRecord(RMS_GAME_RS_ID_INIT, buffer, 0, buffer.length);
            }

        } catch (Exception ex) {
            error = true;
        }

        try {
            dos.close();
        } catch (Exception ex) {
            error = true;
        }

        try {
            baos.close();
        } catch (Exception ex) {
            error = true;
        }

        if (rs != null) {
            try {
                rs.closeRecordStore();
            } catch (Exception ex) {
                error = true;
            }
        }

        // Returns false if any step failed, including a close after a successful write.
        return !error;
    }

    /**
     * The field order here is the on-disk format read by loadRMSGameData; keep both in step.
     */
    public boolean saveRMSGameData()
    {
        DEBUG_RMS("saveGameData");
        boolean error = false;

        RecordStore rs = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);

        try {
            int numCars = getNumCars();
            
            dos.writeInt(RMS_RS_VERSION);
            dos.writeByte(m_numEvents);
            
            dos.writeBoolean(s_rmsGameExists);
            dos.writeByte(s_rmsWelcomeDisplayed);
            dos.writeBoolean(s_rmsTutorialCompleted);

            dos.writeByte(s_rmsCareerActiveCar);
            for (int i = 0; i < numCars; i++) {
                dos.writeByte(s_rmsCarsOwned[i]);
            }
            
            dos.writeInt(s_rmsCareerMoney);

            for (int i = 0; i < numCars; i++) {
                for (int j = 0; j < NUM_CAREER_UPGRADES; j++) {
                    dos.writeByte(s_rmsAccessoryLevel[i][j]);
                }
            }

            dos.writeInt(m_rmsEventsCompleted);
            dos.writeInt(m_rmsEventsUnlocked);
            for (int i = 0; i < m_numEvents; i++) {
                dos.writeByte(s_rmsEventAwards[i]);
            }
            for (int i = 0; i < 5; i++) {
                dos.writeInt(s_rmsPersonalityHistory[i]);
            }
            for (int i = 0; i < 5; i++) {
                dos.writeByte(s_rmsRankHistory[i]);
            }
            dos.writeInt(s_rmsProfileTotal);

            for (int i = 0; i < m_numEvents; i++) {
                dos.writeInt(s_rmsTrackBestLapTimes[i]);
                dos.writeInt(s_rmsTrackBestRaceTimes[i]);
                dos.writeByte(s_rmsTrackRanks[i]);
                dos.writeInt(s_rmsTrackSpeedcameraTotal[i]);
                dos.writeInt(s_rmsTrackPatrolTickets[i]);
            }
            dos.writeInt(m_rmsBounty);
            dos.writeInt(m_rmsTrophiesReached);
            for (int i = 0; i < 11; i++) {
                dos.writeInt(m_rmsTrophyData[i]);
            }

            // The payload is signed before storing, and the loader rejects it through
            // SceneMenu.checkRMS if the check fails.
            byte[] buffer = SceneMenu.getSignedData(baos);
            rs = RecordStore.openRecordStore(RMS_GAME_RS_NAME, true);
            if (rs.getNumRecords() == 0) {
                rs.addRecord(buffer, 0, buffer.length);
            }
            else {
                rs.setRecord(RMS_GAME_RS_ID_INIT, buffer, 0, buffer.length);
            }

        } catch (Exception ex) {
            error = true;
        }

        try {
            dos.close();
        } catch (Exception ex) {
            error = true;
        }

        try {
            baos.close();
        } catch (Exception ex) {
            error = true;
        }

        if (rs != null) {
            try {
                rs.closeRecordStore();
            } catch (Exception ex) {
                error = true;
            }
        }

        return !error;
    }

    public int rmsGetLanguage()
    {
        return m_rmsGSLangIndex;
    }

    public void rmsSetLanguage(int language)
    {
        m_rmsGSLangIndex = language;
        saveRMSAppSettings();
    }

    public int getRMSOptionString(int option)
    {
        switch (option) {
            case 11:
                {
                    // Sound reads the live state of the sound manager rather than
                    // s_rmsSoundEnabled; 10 and 9 are the string IDs for the two states.
                    return m_soundManager.isSoundEnabled() ? 10 : 9;
                }

            case 12:
                {
                    return s_rmsVibrationEnabled ? 10 : 9;
                }

            default:
                {
                    return -1;
                }
        }
    }

    public int getRMSOptionMaxStringLength(int option, int fntID)
    {
        switch (option) {
            case 11:
            case 12:
                {
                    // Returns the wider of the two state strings so the layout fits either one.
                    int yes = m_textManager.getStringWidth(10, fntID);
                    int no = m_textManager.getStringWidth(9, fntID);
                    return yes > no ? yes : no;
                }

            default:
                {
                    return 0;
                }
        }
    }

    public int rmsGetNumTimesCallToActionShown()
    {
        return s_rmsNumTimesCallToActionShown;
    }

    public void rmsSetNumTimesCallToActionShown(int newTimes)
    {
        // Stored as a byte, so counts wrap after 127.
        s_rmsNumTimesCallToActionShown = (byte) newTimes;
        saveRMSAppSettings();
    }

    /**
     * The file is read twice: first for the menu count only, then again in full after the first
     * stream is released, to keep peak memory low.
     */
    private void loadTunershopData()
    {
        try {
            InputStream file = m_resourceManager.loadBinaryFile(81);
            DataInputStream din = new DataInputStream(file);
            int tunerMenus = din.readByte();
            din.close();

            // Free up memory for the next import
            file = null;
            din = null;
            System.gc();

            // Setup both the accessory prices and the boosts
            short[] tempTunerMenuStringIDs = new short[tunerMenus];
            int[][] tempPrices = new int[tunerMenus][];
            int[][] tempBoosts = new int[tunerMenus][];

            file = m_resourceManager.loadBinaryFile(81);
            din = new DataInputStream(file);
            tunerMenus = din.readByte();
            for (int i = 0; i < tunerMenus; i++) {
                tempTunerMenuStringIDs[i] = lookupTunerShopData(din);
                int accessories = din.readByte();

                tempPrices[i] = new int[accessories];
                tempBoosts[i] = new int[accessories];

                for (int c = 0; c < accessories; c++) {
                    tempPrices[i][c] = din.readInt();
                    tempBoosts[i][c] = din.readInt();
                }
            }

            // Store the loaded data
            s_careerTunerMenuStringIDs = tempTunerMenuStringIDs;
            s_careerTunerAccessoryPrices = tempPrices;
            s_careerTunerAccessoryBoostsF = tempBoosts;

        } catch (Exception e) {
        }
    }

    private short lookupTunerShopData(DataInputStream din) throws IOException
    {
        return din.readShort();
    }

    public short[] getCareerTunerMenuStringIDs()
    {
        return s_careerTunerMenuStringIDs;
    }

    public int[][] getCareerTunerAccessoryPrices()
    {
        return s_careerTunerAccessoryPrices;
    }

    public int[][] getCareerTunerAccessoryBoostsF()
    {
        return s_careerTunerAccessoryBoostsF;
    }

    public byte getCarAccessoryLevel(int a, int c)
    {
        return s_rmsAccessoryLevel[a][c];
    }

    /**
     * a is the car and c the accessory. The level is 1-based against the price table, so a level
     * equal to the number of prices is the cap; past it nothing is charged, but the record is
     * still saved.
     */
    public void purchaseCareerTunerAccessory(int a, int c)
    {
        byte newLevel = (byte) (getCarAccessoryLevel(a, c) + 1);
        if (newLevel <= getCareerTunerAccessoryPrices()[c].length) {
            // Money is not checked here, so callers must check that the player can afford the
            // upgrade first.
            s_rmsCareerMoney -= getUpgradePrice(a, c, newLevel);
            s_rmsAccessoryLevel[a][c] = newLevel;
        }
        saveRMSGameData();
    }

    public int getUpgradePrice(int carId, int accessoryId, int newLevel)
    {
        // Level L uses price index L-1, scaled by the car's fixed-point factor; for example, level
        // 1 uses prices[c][0].
        return MathExt.mulF(s_careerTunerAccessoryPrices[accessoryId][newLevel - 1], m_carUpgradeScales[carId]);
    }

    public boolean areCarMarkersEnabled()
    {
        return s_rmsCarMarkersEnabled;
    }

    public boolean areSpeedunitsMPH()
    {
        return s_rmsSpeedunitsMPH;
    }

    public void setCarMarkersEnabled(boolean enabled)
    {
        s_rmsCarMarkersEnabled = enabled;
        saveRMSAppSettings();
    }

    public void setSpeedunitsMPH(boolean mph)
    {
        s_rmsSpeedunitsMPH = mph;
        saveRMSAppSettings();
    }

    public boolean rmsGameExists()
    {
        return s_rmsGameExists;
    }

    public void rmsSetGameExists(boolean exists)
    {
        s_rmsGameExists = exists;
        saveRMSGameData();
    }

    public boolean rmsGetTierWelcomeDisplayed(int tierIndex)
    {
        // One bit per tier, so tierIndex must be 0 to 7 to fit the stored byte.
        return (s_rmsWelcomeDisplayed & (1 << tierIndex)) != 0;
    }

    public void rmsSetTierWelcomeDisplayed(int tierIndex)
    {
        s_rmsWelcomeDisplayed |= (1 << tierIndex);
        saveRMSGameData();
    }

    public byte rmsGetCareerActiveCar()
    {
        return s_rmsCareerActiveCar;
    }

    public void rmsSetCareerActiveCar(byte activeCar)
    {
        // Not saved here; it is persisted only by the next saveRMSGameData.
        s_rmsCareerActiveCar = activeCar;
    }
    
    public int rmsGetCareerMoney()
    {
        return s_rmsCareerMoney;
    }

    public int rmsGetTrackBestLapTime(int eventIndex)
    {
        return s_rmsTrackBestLapTimes[eventIndex];
    }

    public int rmsGetTrackBestRaceTime(int eventIndex)
    {
        return s_rmsTrackBestRaceTimes[eventIndex];
    }

    public int rmsGetTrackSpeedcameraTotal(int eventIndex)
    {
        return getValueInDistanceUnits(s_rmsTrackSpeedcameraTotal[eventIndex]);
    }

    public int rmsGetTrackPatrolTickets(int eventIndex)
    {
        return s_rmsTrackPatrolTickets[eventIndex];
    }

    public boolean isEventTypeKnown(int eventType)
    {
        // An event counts as played only once it has a nonzero best race time.
        for (int i = m_numEvents; --i >= 0; ) {
            if (getEventType(i) == eventType) {
                if (s_rmsTrackBestRaceTimes[i] != 0) {
                    return true;
                }
            }
        }
        return false;
    }

    public byte rmsGetEventRank(int eventIndex)
    {
        return s_rmsTrackRanks[eventIndex];
    }

    /**
     * Returns the highest rank across all events, starting from 0.
     */
    public int rmsGetBiggestDriftScore()
    {
        byte rank = 0;
        for (int i = s_rmsTrackRanks.length - 1; i >= 0; i--) {
            if (s_rmsTrackRanks[i] > rank) {
                rank = s_rmsTrackRanks[i];
            }
        }
        return rank;
    }

    /**
     * Entries shift down, so the oldest of the five is dropped. Each entry packs the drift score
     * into the high 16 bits and the cash total into the low 16; for example, 3 and 500 give
     * 0x000301F4. Values above 16 bits are cut off in the entry but not in the total.
     */
    public void rmsAddDriverProfile(int driftScore, int cashTotal, byte rankNum)
    {
        System.arraycopy(s_rmsPersonalityHistory, 0, s_rmsPersonalityHistory, 1, 4);
        System.arraycopy(s_rmsRankHistory, 0, s_rmsRankHistory, 1, 4);
        s_rmsPersonalityHistory[0] = ((driftScore << 16) & 0xffff0000) | ((cashTotal << 0) & 0x0000ffff);
        s_rmsRankHistory[0] = rankNum;
        s_rmsProfileTotal += driftScore + cashTotal;
        updateDriverProfile();
    }

    public int rmsGetProfileTotal()
    {
        return s_rmsProfileTotal;
    }

    public void rmsSetEventAwards(int eventIndex, byte awards)
    {
        // Awards are OR-ed in, so earned bits are never cleared.
        s_rmsEventAwards[eventIndex] |= awards;
        
        saveRMSGameData();
    }

    public byte rmsGetEventAwards(int eventIndex)
    {
        return s_rmsEventAwards[eventIndex];
    }

    public int rmsGetEventStarCount(int eventIndex)
    {
        int num = 0;
        byte awards = rmsGetEventAwards(eventIndex);
        // Counts the set bits in the low eight bits; a negative byte still counts correctly
        // because only those bits are tested.
        for (int i = 1; i < 256; i <<= 1) {
            if ((i & awards) != 0) {
                num++;
            }
        }
        return num;
    }

    public int rmsGetTierStarCount(int tierIndex)
    {
        int num = 0;
        for (byte i = 0; i < m_numEvents; i++) {
            if (d_eventTier[i] == tierIndex) {
                num += rmsGetEventStarCount(i);
            }
        }
        return num;
    }
    
    
    public int rmsGetStarCount()
    {
        int num = 0;
        for (byte i = 0; i < m_numEvents; i++) {
            num += rmsGetEventStarCount(i);
        }
        return num;
    }

    

    public void submitBestLapTime(int time)
    {
        int previousBestLapTime = s_rmsTrackBestLapTimes[m_currentRaceEventIndex];
        // A stored value of zero or less means no time has been set yet.
        if ((previousBestLapTime <= 0) || (time < previousBestLapTime)) {
            s_rmsTrackBestLapTimes[m_currentRaceEventIndex] = time;
        }
    }
    
    public void submitBestRaceTime(int time)
    {
        int previousBestRaceTime = s_rmsTrackBestRaceTimes[m_currentRaceEventIndex];
        // The old best is kept for callers to compare against.
        prevBestRaceTime = s_rmsTrackBestRaceTimes[m_currentRaceEventIndex];
        if (previousBestRaceTime == 0 || time < previousBestRaceTime) {
            s_rmsTrackBestRaceTimes[m_currentRaceEventIndex] = time;
            
            // The trophy is updated only when a real earlier time is beaten, not on a first run,
            // and never for event type 2.
            if(time < previousBestRaceTime && previousBestRaceTime != 0 &&
                    getEventType(m_currentRaceEventIndex) != 2 ) {
                updateTrophyData(65536);
            }
        }
    }
    
    
    public void submitTrackSpeedcameraTotal(int total)
    {
        // Only a higher total replaces the stored one, and none of these submit methods saves.
        if (s_rmsTrackSpeedcameraTotal[m_currentRaceEventIndex] < total) {
            s_rmsTrackSpeedcameraTotal[m_currentRaceEventIndex] = total;
        }
    }

    public void submitTrackPatrolTicket(int fine)
    {
        if (s_rmsTrackPatrolTickets[m_currentRaceEventIndex] < fine) {
            s_rmsTrackPatrolTickets[m_currentRaceEventIndex] = fine;
        }
    }

    private int m_raceTime;

    public void setRaceTime(int time)
    {
        m_raceTime = time;
    }


}
