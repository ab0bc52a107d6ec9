package game;

import com.ea.sdk.SDKString;

import constants.FlowConstants;
import constants.ResourceConstants;

import generic.AnimPlayer;
import generic.AnimationManager;
import generic.FlowManager;
import generic.LayoutManager2;
import generic.MathExt;
import generic.ResourceManager;
import generic.TextManager;
import java.io.IOException;
import javax.microedition.lcdui.Image;

final class SceneGame extends Scene implements FlowConstants {
    private int m_timeCumulated;
    private static short[] TRACK1_WIDTHS;
    private static int SCALE_HORIZON_F;
    private static int SCALE_INV_ROAD_F;

    private Image m_imgTrackPacked;

    //primitive blocks used to draw off-road route
    private int[] m_primitiveOffroadBlocks;

    private int m_grassColourDark;
    private int m_grassColourLight;

    private int m_slopeArrayDistanceF[];
    private int m_slopeArraySlopeF[];
    private int m_slopeSourceHeights[];
    private int m_slopeDestYs[];
    private int[] m_trackBendOffsets;
    private int m_currBendFactor;

    private Image m_imgSkyline;

    private int[] m_perspectiveRangesF = null;

    private AnimPlayer m_playerCarAnimPlayer;
    private short[] m_carAnimIDs;
    private short[] m_carBrakeLightsAnimIDs;
    private int m_raceOutroTotalTime;
    private AnimPlayer m_playerImpactSparkAnimPlayer;
    private AnimPlayer m_smokeAnimPlayer;
    private AnimPlayer m_dustAnimPlayer;
    private AnimPlayer m_speedLinesAnimPlayer;
    private AnimPlayer m_nitroAirburstAnimPlayer;
    private AnimPlayer m_slipstreamAnimPlayer;
    private AnimPlayer m_brakeLightsAnimPlayer;
    private AnimPlayer m_boostAnimPlayer;
    private short m_crashLeftAnimID;
    private short m_crashRightAnimID;

    private int m_tutorialState;
    private TrackObject m_lastBlockade;
    private final int TUTORIAL_RACER_STAGE_COUNT = 8;
    private final int TUTORIAL_COP_STAGE_COUNT = 5;

    private int m_event;
    private int m_eventType;
    private byte m_trackFlags;

    private int[] m_speedCameraSpeeds;
    private int[] m_speedCameraSpeedsTrackOrder;
    private int m_speedCamerasPassed;
    private int m_speedCameraFlashTimer = 0;

    private int m_playerCarMovementDirF;
    private int m_playerCarFacingDirF;

    private int[] m_carCollisionBB1 = new int[4];
    private int[] m_carCollisionBB2 = new int[4];
    private int[] m_cameraShakeOffset = new int[]{0, 0, 0};

    private TrackObject m_playerCar;
    private TrackObject[] m_trackObjects;
    private TrackObject[] m_carsTrackOrder;
    private TrackObject[] m_carsRaceOrder;

    private int m_boostGaugeLevelF;
    private boolean m_playerIsBoosting;
    private int m_boostFlashTime;
    private byte m_raceMaxLaps;
    private boolean m_cleanRace;
    private int m_playerTimeInLead;
    private int m_profileAggressionMultiplier;

    private NonUniformSpline m_trackRailSpline;
    private boolean[] m_objectRefSpawned;

    private int m_playerCarSteeringAngleF;
    private int m_playerCarSteeringOffsetF;
    private int m_playerCarDriftingAngleCurrentF;
    private int m_playerCarLateralDriftF;
    private int[] m_tempFirepoint = new int[2];

    private int m_driftScoreThisRace;

    private int m_pursuitLevel = 0;
    private int m_pursuitLevelFlashTimer = 0;
    private int m_pursuitLevelDelayTimer = 0;
    private short m_costToState;
    private SDKString m_stringBufferCostToState;
    private int m_numObjectsDestroyed;
    private TrackObject[] m_pursuers = new TrackObject[4];

    // chosen race music, -1 until picked
    private int musicID = -1;

    private long m_loadMask;
    private int m_updateLoadingTime;
    private int m_loadedAnimImages;
    private int m_loadingState;
    private int m_nitroLevel;
    private boolean m_interrupted;
    private boolean m_raceOutroFinished = false;

    private byte m_startLightsState = -1;
    private AnimPlayer m_startLightsAnimPlayer;
    private AnimPlayer m_policeMarkAnimPlayer;
    private AnimPlayer m_minimapBlinking;

    /**
     * These thresholds are 16.16 fixed point: 9.0 and 1.0.
     */
    private final int PERSONALITY_SPEED_THRESHOLD_F = 9 << 16;
    private final int PERSONALITY_SPEED_THRESHOLD_OFF_F = 1 << 16;
    private boolean m_playerPersonalitySpeeding;
    private boolean isHardTurnSoundPlayed = false;
    private int lastCarDriftAngleF = 0;
    private boolean m_beingBlocked;

    private int m_copCount;
    private int m_copTrapsSpawned;
    private int m_copPatrolsSpawned;
    private int m_lasSpawnedRaceAppearane = -1;
    private int m_stopPursuitTimer = -1;

    private final int SCREEN_WIDTH = 176;
    private final int SCREEN_HEIGHT = 208;

    private int[] m_hudNitroIconDim = new int[4];
    private int[] m_hudSpeedoDim = new int[4];

    /**
     * Milliseconds.
     */
    private int m_hudLapTimer = 4 * 1000;

    private int m_hudText;

    private boolean m_wasPaused = false;
    private final SDKString m_stringBufferCoolWordingText = new SDKString(32, 0);
    private final SDKString m_stringBufferNotifyText = new SDKString(32, 0);
    private SDKString m_copRewardMessage = new SDKString(32, 0);

    private final int HUD_CARPOS_Y_STEP = 10;

    private int m_speedBreakDisplayTime = -1;
    /**
     * 100.0 in 16.16 fixed point.
     */
    private int m_speedBreakLevelF = 100 << 16;
    private int m_speedBrakeDivF;

    private final int RACING_LINE_STATE_FAIL = -1;
    private final int RACING_LINE_STATE_OK = 0;

    /**
     * Creates the game scene.
     *
     * @param engine <p>
     *               the instance of <code>AppEngine.java</code>.
     *               </p>
     */
    public SceneGame(AppEngine engine, TextManager textManager, FlowManager flowManager, LayoutManager2 layoutManager) {
        super(engine, textManager, flowManager, layoutManager);

        m_eventType = m_engine.getCurrentEventType();
        m_event = m_engine.getCurrentRaceEventIndex();

        m_raceMaxLaps = m_engine.getNextRaceNumLaps();

        m_trackFlags = engine.getTrackFlags(engine.getCurrentTrack());

        // This is 1/100 in 16.16 fixed point, which is 655.
        m_speedBrakeDivF = MathExt.divF((1 << 16), (100 << 16));
        m_trackRailSpline = new NonUniformSpline();

        if (m_trackObjects == null) {
            // Track objects are the same for all tracks.
            TrackObject[] to = new TrackObject[30];
            for (int i = 0; i < 30; i++) {
                to[i] = new TrackObject(this);
                to[i].setID(i);
            }
            m_trackObjects = to;
            m_carsTrackOrder = new TrackObject[30];
        }

        setPursuitLevel(0);
        initDisplayDimensionsAndOffsets();
    }

    public void start(int transitionData) {
        m_flowManager.transition(45);
    }

    private final int getEventMusic() {
        // The first pick is cached so that loadSounds, unloadSounds and startMusic all use the
        // same track.
        if (musicID != -1) {
            return musicID;
        }

        // Cases 0 to 2 are all handled, so any other result falls back to track 0.
        switch (m_engine.rand(0, 2)) {
            case 0:
                musicID = 0;
                break;
            case 1:
                musicID = 3;
                break;
            case 2:
                musicID = 2;
                break;
            default:
                musicID = 0; // error handling
                break;
        }

        return musicID;
    }

    private final void loadSounds() {
        m_engine.loadSound(getEventMusic());
        m_engine.loadSound(7);
        m_engine.loadSound(8);
        m_engine.loadSound(9);
        m_engine.loadSound(10);
        m_engine.loadSound(11);
    }

    public final void unloadSounds() {

        m_engine.unloadSound(getEventMusic());

        m_engine.unloadSound(7);
        m_engine.unloadSound(8);
        m_engine.unloadSound(9);
        m_engine.unloadSound(10);
        m_engine.unloadSound(11);
    }

    private void DEBUG_SCENEGAMELOADING(String method) {

    }

    private void updateLoading(int delta) {
        if (m_flowManager.isInTransition()) {
            return;
        }

        // Any failure is only logged. A state that throws before its m_loadingState++ is run again
        // on the next update.
        try {
            updateLoadingState(delta);
        } catch (Throwable t) {
            AppEngine.debug("EXL: " + t.toString());
            t.printStackTrace();
        }
    }

    private void yield() {
        System.gc();

        try {
            Thread.sleep(100L);
        } catch (InterruptedException e) {
        }
    }

    public void updateLoadingState(int delta) {
        AppEngine.timerBegin();
        AppEngine m_engine = this.m_engine;
        m_engine.getResourceManager();
        // Every loading step forces a garbage collection and sleeps 100 ms, which spreads the
        // allocation work across frames.
        yield();

        switch (m_loadingState) {

            case 0:
                m_stringBufferCostToState = m_textManager.clearStringBuffer();

                m_loadingProgress = 3;
                m_loadingState++;
                break;

            case 1:
                m_loadingProgress = 10;
                m_loadingState++;
                break;

            case 2:
                try {
                    loadTrack(m_engine.getTrackDataResID());
                } catch (IOException ex) {
                    ex.printStackTrace();
                    // The checked exception is rethrown unchecked so it reaches the catch in
                    // updateLoading.
                    throw new RuntimeException("IOException loading track data.");
                }

                loadTrackWidthsAndOffsets();
                // Width of slice 0 over slice 63 in 16.16 fixed point. Widths 20 and 160 give
                // 0.125, which is 8192. This needs TRACK1_WIDTHS loaded by the line above.
                SCALE_HORIZON_F = MathExt.divF(TRACK1_WIDTHS[0] << 16, TRACK1_WIDTHS[63] << 16);
                // Per-slice scale step from the horizon scale up to 1.0 over 63 steps. With a
                // horizon of 8192, (65536 - 8192) / 63 is about 910.
                SCALE_INV_ROAD_F = MathExt.divF((1 << 16) - SCALE_HORIZON_F, 63 << 16);
                m_trackBendOffsets = new int[64];

                m_slopeArrayDistanceF = new int[16];
                m_slopeArraySlopeF = new int[16];
                m_slopeDestYs = new int[16];
                m_slopeSourceHeights = new int[16];

                initPerspectiveRanges();

                initLoading2DAssets();

                m_loadingProgress = 35;
                m_loadingState++;
                break;

            case 3:
                m_loadingProgress = 40;
                m_loadingState++;
                break;

            case 4:
                if (updateLoading2DAssets(delta)) {
                    // Setting the wait to its maximum stops any further image chunks if this
                    // method is called again.
                    m_updateLoadingTime = Integer.MAX_VALUE;
                    m_loadingState++;
                }
                break;

            case 5:
                this.m_engine.loadLayoutImages(4);
                m_loadingProgress = 60;
                m_loadingState++;
                // falls through
            case 6:
                m_nitroLevel = 1;
                m_loadingProgress = 75;
                m_loadingState++;
                break;

            case 7:
                m_loadingProgress = 80;
                m_loadingState++;
                break;

            case 8:
                m_loadingProgress = 85;
                m_loadingState++;
                break;

            case 9:
                m_loadingProgress = 88;
                m_loadingState++;
                break;

            case 10:
                // The car animation IDs must be set before the players below start animations from
                // them.
                initCar();

                m_playerImpactSparkAnimPlayer = new AnimPlayer();
                m_playerImpactSparkAnimPlayer.startAnim(143, 16);
                m_playerImpactSparkAnimPlayer.setAnimating(false);

                m_playerCarAnimPlayer = new AnimPlayer();
                m_playerCarAnimPlayer.startAnim(m_carAnimIDs[4], 20);

                m_brakeLightsAnimPlayer = new AnimPlayer();
                m_brakeLightsAnimPlayer.startAnim(m_carBrakeLightsAnimIDs[4], 20);

                if (m_engine.getCarNowRacingNitroLevel() > 0) {
                    m_boostAnimPlayer = new AnimPlayer();
                    m_boostAnimPlayer.startAnim(200, 20);
                    m_boostAnimPlayer.setAnimating(false);
                } else {
                    m_boostAnimPlayer = new AnimPlayer();
                }

                m_smokeAnimPlayer = new AnimPlayer();
                m_smokeAnimPlayer.startAnim(142, 4);
                m_smokeAnimPlayer.setAnimating(false);

                m_dustAnimPlayer = new AnimPlayer();
                m_dustAnimPlayer.startAnim(215, 4);
                m_dustAnimPlayer.setAnimating(false);

                m_slipstreamAnimPlayer = new AnimPlayer();
                m_slipstreamAnimPlayer.startAnim(216, 4);
                m_slipstreamAnimPlayer.setAnimating(false);

                m_speedLinesAnimPlayer = new AnimPlayer();

                m_nitroAirburstAnimPlayer = new AnimPlayer();
                m_nitroAirburstAnimPlayer.startAnim(217, 4);
                m_nitroAirburstAnimPlayer.setAnimating(false);

                m_startLightsAnimPlayer = new AnimPlayer();
                m_policeMarkAnimPlayer = new AnimPlayer();

                m_minimapBlinking = new AnimPlayer();

                m_loadingProgress = 90;
                m_loadingState++;
                break;

            case 11:
                loadSounds();
                m_loadingProgress = 93;
                m_loadingState++;
                break;

            case 12:
                m_loadingProgress = 99;
                m_loadingState++;
                break;

            case 13:
                m_loadingProgress = 100;
                endState();
                break;

            default:
                // An unknown state restarts loading from the beginning.
                m_loadingState = 0;
                m_loadingProgress = 0;
                break;
        }
        AppEngine.timerEnd("updateLoadingState: (" + m_loadingState + ")");
    }

    private void initLoading2DAssets() {
        m_loadMask = 4L;

        // This must run before getCurrentEventOpponents below reads the list.
        this.m_engine.setCurrentEventOpponents();
        AppEngine m_engine = this.m_engine;

        byte trackEnvironment = m_engine.getTrackEnvironment();

        m_primitiveOffroadBlocks = new int[48];

        switch (trackEnvironment) {

            // Each environment adds its own image bits and sets the two grass colours as 0xRRGGBB
            // values.
            case 0:
                m_loadMask |= 0x800L;

                m_grassColourDark = 14922121;
                m_grassColourLight = 13804414;
                break;

            case 1:
                m_loadMask |= 0x200L;

                m_grassColourDark = 6850074;
                m_grassColourLight = 6389271;
                break;

            case 2:
                m_loadMask |= 0x1000L;

                m_grassColourDark = 11633507;
                m_grassColourLight = 9990486;
                break;

            default:
                AppEngine.ASSERT(false, "invalid environment in SceneGame.initLoading2DAssets");
                break;
        }

        // A cop player always uses car index 3. initCar must pick the same car so that the images
        // loaded here match its animations.
        final int playerCarID = (m_engine.isPlayerCop() ? 3 : m_engine.getPlayerCarIndex());
        m_loadMask |= m_engine.getPlayerCarLoadMask(playerCarID);

        // Cop car images are loaded only when cops can appear on this track.
        if (m_copCount > 0) {
            m_loadMask |= m_engine.getOppCarLoadMask(3);
        }

        // This must run before getAllowedCivilianAppearances below reads the list.
        m_engine.setAllowedCivilianAppearances();

        //opponent cars
        int[] arrOpps = m_engine.getCurrentEventOpponents();
        int[] allowedTrafficCarModels = m_engine.getAllowedCivilianAppearances();

        for (int i = 0; i < arrOpps.length; i++) {
            m_loadMask |= m_engine.getOppCarLoadMask(arrOpps[i]);
        }

        //Traffic cars
        for (int i = 0; i < allowedTrafficCarModels.length; i++) {
            m_loadMask |= m_engine.getOppCarLoadMask(allowedTrafficCarModels[i]);
        }

        // Event type 7 also needs the images of opponent car 0.
        if (m_eventType == 7) {
            m_loadMask |= m_engine.getOppCarLoadMask(0);
        }
    }

    private boolean updateLoading2DAssets(int _delta) {

        ResourceManager rm = m_engine.getResourceManager();
        final byte CHUNK_SIZE = 1;
        boolean chunkLoadOK = false;

        /*--- Load images in image table ---*/
        if (m_updateLoadingTime <= 0) {
            int i;

            // i counts only images actually loaded; images outside the mask are skipped
            for (i = 0; (i < CHUNK_SIZE) && (m_loadedAnimImages < m_engine.IMAGE_COUNT); /*Note: Don't increment*/) {
                // A skipped image counts as handled, so it advances the index. A failed load
                // clears this flag and leaves the index unchanged, so the same entry is tried
                // again.
                chunkLoadOK = true;
                // IMAGE_IDS holds pairs of file ID and mask bits, so entry n starts at 2n.
                int idx = m_loadedAnimImages << 1;
                int fileID = (int) AppEngine.IMAGE_IDS[idx + 0];
                long id = AppEngine.IMAGE_IDS[idx + 1];

                // Only images whose mask bits meet the mask built in initLoading2DAssets are
                // loaded; all others are skipped.
                if ((id & m_loadMask) != 0) {
                    if (fileID == 80) {
                        m_imgTrackPacked = rm.loadImage(fileID);

                        if (m_imgTrackPacked == null) {
                            chunkLoadOK = false;
                            DEBUG_LOAD_2D_ASSETS("Failed track load.");
                        } else {
                            i++;
                            DEBUG_LOAD_2D_ASSETS("Track loaded.");
                        }
                    } else if ((id & 0x20L) != 0) {
                        m_imgSkyline = rm.loadImage(fileID);

                        if (m_imgSkyline == null) {
                            chunkLoadOK = false;
                            DEBUG_LOAD_2D_ASSETS("Failed skyline load.");
                        } else {
                            i++;
                            DEBUG_LOAD_2D_ASSETS("Skyline loaded.");
                        }
                    } else {
                        if (AnimationManager.loadImage(rm, fileID)) {
                            i++;
                            DEBUG_LOAD_2D_ASSETS("Normal image loaded.");
                        } else {
                            chunkLoadOK = false;
                            DEBUG_LOAD_2D_ASSETS("Failed normal image load.");
                        }
                    }
                }

                /*--- Advance to next image ---*/
                if (chunkLoadOK) {
                    m_loadedAnimImages++;
                } else {
                    AppEngine.debug(ResourceConstants.RESOURCE_FILENAMES_LIST[fileID]);
                }

                // Progress runs from 40 to 50 during this step and reaches 50 only when every
                // entry is handled. For example, with IMAGE_COUNT 20 and 10 images handled, 40 +
                // 100 / 20 = 45.
                m_loadingProgress = 40 + 10 * m_loadedAnimImages / m_engine.IMAGE_COUNT;
            }
            // Each chunk is followed by a wait of 64 time units, counted down by the frame delta
            // in the else branch, before the next chunk.
            m_updateLoadingTime = 64;
        } else {
            // Done everything in this state, decrease timer before next update
            m_updateLoadingTime -= _delta;
        }

        // The caller moves to the next loading state only on true, which is once the whole image
        // table has been walked.
        return m_loadingProgress == 50;
    }

    final private void DEBUG_LOAD_2D_ASSETS(String method) {
    }

    private void initCar() {
        AppEngine m_engine = this.m_engine;
        int playerCarID = (m_engine.isPlayerCop() ? 3 : m_engine.getPlayerCarIndex());

        m_carAnimIDs = m_engine.getCarAngleAnimIDs(playerCarID);
        m_carBrakeLightsAnimIDs = m_engine.getCarBrakelightAngleAnimIDs(playerCarID);
        m_crashLeftAnimID = m_engine.getCarSpinoutLeftAnimID(playerCarID);
        m_crashRightAnimID = m_engine.getCarSpinoutRightAnimID(playerCarID);
    }

    private void initPerspectiveRanges() {
        MathExt.divF(3 << 16, MathExt.divF(MathExt.sinF(17157), MathExt.cosF(17157)));
        int angleRange = MathExt.atan2F(13 << 16, 1 << 16) - 17157;
        // tangent of the view angle of each of the 64 slices, stored in reverse order
        int[] ranges = new int[64];
        for (int i = 0; i < 64; i++) {
            // Multiplying before dividing keeps the fraction of angleRange for each slice from
            // being truncated to zero.
            int angle = 17157 + i * angleRange / 64;
            ranges[63 - i] = MathExt.divF(MathExt.sinF(angle), MathExt.cosF(angle));
        }
        m_perspectiveRangesF = ranges;
    }

    private void restartRace() {
        m_flowManager.transition(49);
    }

//<editor-fold defaultstate="collapsed" desc="Race State">
    /**
     * Resets the race state and the game objects to their default values
     * right before the race starts.
     */
    private void startRace() {
        stopPursuit();
        setPursuitLevel(0);

        m_pursuitLevelFlashTimer = 0;
        m_pursuitLevelDelayTimer = 0;
        m_stopPursuitTimer = -1;

        m_nextRespawnTimer = 0;
        m_patrolCriminalsCaught = 0;

        m_copTrapsSpawned = 0;
        m_copPatrolsSpawned = 0;

        m_nearMissTimer = 0;

        m_careerExtraBounty = 0;

        // Objects must exist before visibility and the order arrays are computed from them.
        createTrackObjects();
        initStaticObjects();
        updateTrackVisibility();

        m_timeCumulated = 0;
        m_lastBlockade = null;
        m_tutorialState = 0;
        m_tutorialMessage = -1;

        // Speed camera flash intervals
        if (m_speedCameraSpeeds != null) {
            AppEngine.fillArray(m_speedCameraSpeeds, 0);
            AppEngine.fillArray(m_speedCameraSpeedsTrackOrder, 0);
        }
        m_speedCamerasPassed = 0;

        m_pursuedCar = null;

        m_startLightsState = -1;

        m_boostGaugeLevelF = 100 << 16;
        m_playerIsBoosting = false;
        m_boostFlashTime = 0;
        m_cleanRace = true;

        m_playerPersonalitySpeeding = false;
        m_playerTimeInLead = 0;

        m_profileAggressionMultiplier = 1;

        AppEngine.fillArray(m_objectRefSpawned, false);

        m_playerCarSteeringAngleF = 0;
        m_playerCarSteeringOffsetF = 0;

        m_playerCarDriftingAngleCurrentF = 0;

        m_playerCarFacingDirF = 0;
        m_playerCarLateralDriftF = 0;

        m_driftScoreThisRace = 0;
        m_numObjectsDestroyed = 0;
        m_costToState = 0;
        m_engine.moneyToSDKString(0, m_stringBufferCostToState);

        m_playerImpactSparkAnimPlayer.setAnimating(false);

        m_brakeLightsAnimPlayer.startAnim(m_carBrakeLightsAnimIDs[4], 20);
        m_boostAnimPlayer.setAnimating(false);

        m_smokeAnimPlayer.setAnimating(false);
        m_dustAnimPlayer.setAnimating(false);
        m_slipstreamAnimPlayer.setAnimating(false);

        endSpeedBreaker();

        // Car parameters must be set before the first object update and the sorts that use their
        // positions.
        setCarParameters();

        updateTrackObjects(0);
        initTrackObjectOrderArrays();
        sortCarsTrackOrder();
        // The race-order array may not exist for every event, so it is sorted only when present.
        if (m_carsRaceOrder != null) {
            sortCarsRaceOrder();
        }

        for (int k = 0; k < m_trackObjects.length; k++) {
            TrackObject tr = m_trackObjects[k];
            // Only initialised objects in the pool have their render position reset.
            if (tr.isInitialised()) {
                tr.setRenderPosY(0);
            }
        }

        TrackObject crs = null;

        // This copies the movement direction after updateTrackObjects(0) has run.
        m_playerCarFacingDirF = m_playerCarMovementDirF;

        m_beingBlocked = false;

        m_collisionSteer = 0;

        m_notifyBoxTime = 0;
        m_coolWordingBoxTime = 0;

        //Set up HUD Placements
        initHUD();

        m_hudText = 0;

        hudRedraw(-1);

        updateHUD(0);
        resetEffects();

        m_playerCar.reset();
        adjustViewpoint();

        // The bend factor must be known before the bend offsets are computed from it.
        m_currBendFactor = calcBendFactor();
        calcTrackBendOffsets();
        m_raceOutroTotalTime = 0;

        // Music starts only once loading has fully finished and the race was not interrupted.
        if (m_loadingProgress == 100 && !m_interrupted) {
            m_engine.startMusic(getEventMusic());
        }

        m_engine.cheatUnset(5);
        m_engine.cheatUnset(4);

        m_lastRank = getProfileRank();
    }//</editor-fold>
}
