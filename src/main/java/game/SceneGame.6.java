package game;

import constants.FlowConstants;

import generic.AnimPlayer;
import generic.MathExt;

final class SceneGame extends Scene implements FlowConstants {
    private TrackObject m_playerCar;
    private TrackObject[] m_trackObjects;
    private TrackObject[] m_carsRaceOrder;

    private byte m_trackFlags;
    private int m_eventType;

    private int m_trackStartLineDistF;
    private int m_trackStartLineSection;
    private int m_trackFinishLineDistF;
    private int m_trackFinishLineSection;

    private NonUniformSpline m_trackRailSpline;
    private int m_playerCarSteeringAngleF;
    private int m_playerCarSteeringOffsetF;
    private int m_playerCarDriftingAngleCurrentF;
    private int m_playerCarTyresInvF;
    private int m_playerCarSteeringIncF;
    private int m_playerCarSteeringMaxF;
    private int m_playerCarSteeringRecentreIncF;
    private int m_playerCarLateralDriftF;
    private AnimPlayer m_smokeAnimPlayer;
    private AnimPlayer m_dustAnimPlayer;
    private int m_pursuerCount;
    private TrackObject[] m_pursuers;
    private boolean isHardTurnSoundPlayed;
    private int lastCarDriftAngleF;
    private boolean m_beingBlocked;
    /**
     * Indexed by the absolute spline curvature, so curvature must stay within -3..3. The entries
     * are 0, 1.0, 1.2 and 1.4 in 16.16 fixed point.
     */
    private static final int[] CORNER_VALUES = {0, 65536, 78643, 91750};
    private int m_trafficDensityScaleF;
    private int m_trafficMax;
    private int m_trafficDensityScaleInvF;
    private int m_trafficFlagsEvent; // traffic directions enabled for event by profile
    private int m_trafficFlagsCurr; // traffic directions available given current traffic count and max

    private int m_aheadLeftTrafficTimer;
    private int m_aheadRightTrafficTimer;
    private int m_aheadLeftTrafficDistance;
    private int m_aheadRightTrafficDistance;
    private int m_aheadCopSpawnDistance;
    private int m_aheadCopDistanceMin;
    private int m_aheadCopDistanceMax;
    private int m_copTrapPatrolsRatioF;
    private int m_copPatrolsSpawned;


    private int m_collisionSteer;

    private void updatePlayerCarSteering(int deltaTime) {
        // Shifting by six treats 1024 time units as 1.0 in 16.16. A deltaTime of 16 gives 1024, or
        // 1/64.
        int elapsedF = deltaTime << (16 - 10);

        int vel = m_playerCar.getSpeedFactor();

        int pcsInc = m_playerCarSteeringIncF;

        int pcsRecentre = m_playerCarSteeringRecentreIncF;

        int pcsAngle = m_playerCarSteeringMaxF << 3;

        int pcsAngleCurr = m_playerCarSteeringAngleF;
        // Allowed steering shrinks as speed rises but never exceeds eight times the base maximum.
        // A zero speed factor skips the division. At speed factor 32768 (0.5) the limit is twice
        // the base maximum.
        int pcsMax = vel == 0 ? pcsAngle : Math.min(MathExt.divF(m_playerCarSteeringMaxF, vel), pcsAngle);

        // Steering only changes while flag 1024 is clear or the car is moving forward. Otherwise
        // the previous angle is kept, and wall damping below still applies.
        if (!m_playerCar.getFlags(1024) || m_playerCar.getSpeedF() > 0) {
            if (isSteering(1)) {
                pcsAngleCurr -= MathExt.mulF(pcsInc, elapsedF);

                if (pcsAngleCurr < -pcsMax) {
                    pcsAngleCurr = -pcsMax;
                    if (isHardTurnSoundPlayed == false) {
                        m_engine.playSound(7);
                    }

                    isHardTurnSoundPlayed = true;
                }
            } else if (isSteering(2)) {
                pcsAngleCurr += MathExt.mulF(pcsInc, elapsedF);

                if (pcsAngleCurr > pcsMax) {
                    pcsAngleCurr = pcsMax;
                    if (isHardTurnSoundPlayed == false) {
                        m_engine.playSound(7);
                    }

                    isHardTurnSoundPlayed = true;
                }
            } else if (pcsAngleCurr != 0) {
                if (pcsAngleCurr > 0) {
                    pcsAngleCurr -= MathExt.mulF(pcsRecentre, elapsedF);
                    if (pcsAngleCurr < 0) {
                        pcsAngleCurr = 0;
                    }
                } else {
                    pcsAngleCurr += MathExt.mulF(pcsRecentre, elapsedF);
                    if (pcsAngleCurr > 0) {
                        pcsAngleCurr = 0;
                    }
                }
            }

            // The hard-turn sound is re-armed only when the drift angle changes sign or reaches
            // zero. This stops it repeating while the car is held at the steering limit.
            if (((m_playerCarDriftingAngleCurrentF > 0) && (lastCarDriftAngleF < 0))
                    || ((m_playerCarDriftingAngleCurrentF < 0) && (lastCarDriftAngleF > 0))
                    || m_playerCarDriftingAngleCurrentF == 0
                    ) {
                isHardTurnSoundPlayed = false;
            }

            lastCarDriftAngleF = m_playerCarDriftingAngleCurrentF;

        }


        // steering towards a wall the car is touching is damped
        TrackObject car = m_playerCar;
        final int lateralForce = car.getLateralPosF();
        final int leftWall = car.getLeftWallF();
        final int rightWall = car.getRightWallF();

        if (((pcsAngleCurr > 0) && (lateralForce >= rightWall)) ||
                ((pcsAngleCurr < 0) && (lateralForce <= leftWall))) {
            // 45875 is about 0.7, so each frame spent pressing into a touched wall cuts the angle
            // by roughly 30%.
            pcsAngleCurr = MathExt.mulF(pcsAngleCurr, 45875);
        }

        m_playerCarSteeringAngleF = pcsAngleCurr;
        m_playerCarSteeringOffsetF = -(pcsAngleCurr >> 3);

        // Wall contact is cleared after it has been read, so the next frame only damps against
        // walls reported again.
        car.resetWalls();

    }


    public final void stoppedBlocking() {
        m_beingBlocked = false;

    }


    // updates position across track from steering, curve drift and lateral forces, and flags when offroad
    private void updatePlayerCarLateralPos(int deltaTime) {
        TrackObject car = m_playerCar;
        boolean kerb;
        boolean offroad;
        boolean roadEdge;

        int elapsedF = deltaTime << (16 - 10);

        int vel = car.getSpeedFactor();
        // This is (angle / max) * speed factor * 2.0 * elapsed, the lateral step caused by
        // steering this frame.
        int absMax = MathExt.mulF(MathExt.mulF(MathExt.mulF(MathExt.divF(m_playerCarSteeringAngleF, m_playerCarSteeringMaxF), vel), 131072), elapsedF);
        int drift = 0;

        int curv = car.getSplineCurvature();

        drift = MathExt.mulF(getPlayerCarLateralDrift(), elapsedF);

        // steering into the curve reduces the drift
        if (((curv < 0) && isSteering(1)) || ((curv > 0) && isSteering(2))) {
            // Both the tyre factor and 52428 (about 0.8) scale the drift down.
            drift = MathExt.mulF(MathExt.mulF(drift, m_playerCarTyresInvF), 52428);
        }
        int driftInc;

        // The drift eases toward its target at 14745 (about 0.225) per unit time on straights and
        // 49152 (0.75) in curves.
        if (curv == 0) {
            driftInc = 14745;
        } else {
            driftInc = 49152;
        }

        // On a direction reversal the accumulated drift restarts from zero instead of unwinding
        // through the old sign.
        if ((drift < 0 && m_playerCarLateralDriftF > 0) ||
                (drift > 0 && m_playerCarLateralDriftF < 0)) {
            m_playerCarLateralDriftF = 0;
        }


        // The drift steps toward the target and is clamped so it never overshoots it.
        if (m_playerCarLateralDriftF < drift) {
            m_playerCarLateralDriftF += MathExt.mulF(driftInc, elapsedF);
            m_playerCarLateralDriftF = Math.min(drift, m_playerCarLateralDriftF);
        } else if (m_playerCarLateralDriftF > drift) {
            m_playerCarLateralDriftF -= MathExt.mulF(driftInc, elapsedF);
            m_playerCarLateralDriftF = Math.max(drift, m_playerCarLateralDriftF);
        }

        int lateralPosF = car.getLateralPosF();

        int steerLateralF = absMax;
        int forceF = car.getLateralForceF();
        // During a collision animation only half of the steering input moves the car.
        if (car.isAnimatingCollision()) {
            lateralPosF += (steerLateralF >> 1);
        } else {
            lateralPosF += steerLateralF;
        }

        lateralPosF += +m_playerCarLateralDriftF + MathExt.mulF(forceF, elapsedF);

        // Collision push decays toward zero at 39321 (about 0.6) per unit time and is clamped so
        // it never crosses zero.
        if (m_collisionSteer != 0) {
            forceF = MathExt.mulF(m_collisionSteer, elapsedF);
            lateralPosF += forceF;

            if (m_collisionSteer > 0) {
                m_collisionSteer -= MathExt.mulF(39321, elapsedF);
                if (m_collisionSteer < 0) {
                    m_collisionSteer = 0;
                }
            } else {
                m_collisionSteer += MathExt.mulF(39321, elapsedF);
                if (m_collisionSteer > 0) {
                    m_collisionSteer = 0;
                }
            }
        }


        // Lateral speed is worked out from the new position minus the stored one, so it must run
        // before setLateralPosF below overwrites the stored position.
        car.setLateralSpeedF(MathExt.divF(lateralPosF - car.getLateralPosF(), elapsedF));

        // update skyline
        moveSkyLine(car.getLateralSpeedF());

        car.setLateralPosF(lateralPosF);
        // Beyond ±72089 (about 1.1) the car is offroad. Kerb and road-edge tests depend on the
        // sign of the curvature, with the kerb starting beyond ±0.5.
        offroad = lateralPosF < -72089 || lateralPosF > 72089;
        kerb = ((curv < 0) && (lateralPosF < -32768))
                || ((curv > 0) && (lateralPosF > 32768));
        roadEdge = ((curv < 0) && (lateralPosF > 0)) || ((curv > 0) && (lateralPosF < 0));
        updatePlayerRaceLineCheck(curv, kerb, roadEdge, offroad);
        if (offroad) {
            car.setFlags(2048);
            // an offroad player gets blocked by the first pursuer far enough away
            if (m_pursuerCount > 0) {
                if (m_beingBlocked == false) {

                    // Exactly four pursuer slots are scanned, and 6553 is about 0.1. Only one
                    // pursuer blocks until stoppedBlocking clears the flag.
                    for (int i = 0; i < 4; i++) {
                        if (m_pursuers[i] != null && m_pursuers[i].getDistanceFromPlayerF() > 6553) {
                            m_pursuers[i].blockPlayer();
                            m_beingBlocked = true;
                            break;
                        }
                    }
                }
            }
        } else {
            car.unsetFlags(2048);
        }

    }


    private void updatePlayerCarSkidEffects(int deltaTime) {
        TrackObject car = m_playerCar;
        int sa = car.getSplineCurvature();
        int lat;
        boolean smokeRight = false;
        boolean smokeLeft = false;
        boolean dustRight = false;
        boolean dustLeft = false;

        lat = car.getLateralPosF();

        if (car.isCrashing() || car.hasPuncturedTyres()) {
            if (car.hasPuncturedTyres()) {
                smokeLeft = true;
                smokeRight = true;
            }
        } else if (lat < -72089 || lat > 72089) {
            // particles
            int dustDiffF;
            // Dust needs speed above 122880 (1.875). Going more than 19660 (about 0.3) past the
            // edge throws dust from both sides.
            if (car.getSpeedF() > 122880) { // started dust
                if (lat < -72089) {
                    dustDiffF = -72089 - lat;
                    dustLeft = true;
                    if (dustDiffF > 19660) {
                        dustRight = true;
                    }
                } else {
                    dustDiffF = lat - 72089;
                    dustRight = true;
                    if (dustDiffF > 19660) {
                        dustLeft = true;
                    }
                }
            }
        } else if (car.isAccelerating() && !car.isBraking() && car.getSpeedFactor() < 13107) {
            smokeRight = true;
            smokeLeft = true;
        } else if (sa != 0 && car.getSpeedF() > 368640) {
            // Corner smoke needs curvature of magnitude 2 or 3, steering into the turn, and speed
            // above 368640 (5.625).
            if (sa < -1 && isSteering(1)) {
                smokeRight = true;
            } else if (sa > 1 && isSteering(2)) {
                smokeLeft = true;
            }
        }

        boolean dust = dustRight || dustLeft;

        boolean skid = smokeRight || smokeLeft;

        if (dust && !m_dustAnimPlayer.isAnimating()) {
            m_dustAnimPlayer.setAnimating(true);
        }
        // Dust takes precedence: smoke never runs while dust is showing.
        if (skid && !dust && !m_smokeAnimPlayer.isAnimating()) {
            m_smokeAnimPlayer.setAnimating(true);
        }

        if (!dust && m_dustAnimPlayer.isAnimating()) {
            m_dustAnimPlayer.setAnimating(false);
        }
        if ((!skid || dust) && m_smokeAnimPlayer.isAnimating()) {
            m_smokeAnimPlayer.setAnimating(false);
        }

        m_smokeAnimPlayer.updateAnim(deltaTime);
        m_dustAnimPlayer.updateAnim(deltaTime);
    }

    // getd current player skid without steering drift component added ( as it can be applied weither skidding or not, so we separate )
    private int getPlayerCarLateralDrift() {
        TrackObject car = m_playerCar;

        int splineCurvature = car.getSplineCurvature();
        if (splineCurvature == 0) {
            return 0;
        }

        // 9709 is about 0.148 of the current speed.
        int curveSpeed = MathExt.mulF(car.getSpeedF(), 9709);

        // because curvature has direction, convert value to index for angle array, angle are equal for both directions


        int drift = MathExt.mulF(CORNER_VALUES[Math.abs(splineCurvature)], curveSpeed);

        // Drift pushes opposite to the curvature sign.
        return splineCurvature > 0 ? -drift : drift;
    }


    private final void DEBUG_CREATION(String sz) {
    }

    // Creates an object in a free pooled track object slot and sets its properties
    // input:	x - distance along the track
    //			y - lateral position
    // returns null when no slot is free or the object rejects initialisation
    public TrackObject createObject(int objType, int apperance, int x, int y) {
        TrackObject obj = null;
        int iNew = getFreeObjectIDX();

        // Slot 0 is reserved for the player (type 0), so the player must be created while the pool
        // is empty.
        AppEngine.ASSERT((((objType == 0) && (iNew == 0)) || ((objType != 0) && (iNew != 0))),
                "player must be created first!");

        // The -1 check short-circuits before the pool is indexed. init can also refuse the slot,
        // in which case null is returned.
        if (iNew != -1 && m_trackObjects[iNew].init(objType)) {
            obj = m_trackObjects[iNew];
            if (apperance != -1) {
                obj.setAppearance(apperance);
            }

            // load common settings for any vehicle

            loadTrackObjectAssets(obj);

            obj.setLocation(x, y);

            postObjectCreation(objType, obj);

            // Racers placed at or after distance zero count as having crossed the line already.
            if (obj.isRacer() && x >= 0) {
                obj.crossedLine();

            }
        }

        return obj;
    }

    private final void postObjectCreation(int objType, TrackObject obj) {
        switch (objType) {
            case 5:
                obj.stateTransition((short) 1);
                break;
            default:
                break;
        }
    }


    private final int getFreeObjectIDX() {
        for (int index = 0; index < m_trackObjects.length; index++) {
            if (!m_trackObjects[index].isInitialised()) {
                return index;
            }
        }
        return -1;
    }

    private void loadTrackObjectAssets(TrackObject obj) {

        if (obj.isPlayerCar()) {
            loadPlayerCarAssets(obj);
        } else if (obj.getFlags(1)) {
            loadCarAssets(obj);
        }


    }

    private void loadPlayerCarAssets(TrackObject car) {
        AppEngine engine = m_engine;

        car.setNumGears(engine.getCarNumGears());
        car.setGearAccelData(engine.getCarNowRacingGearAccelData());
        car.setGearMinSpeedData(engine.getCarNowRacingGearMinSpeedData());
        car.setGearMaxSpeedData(engine.getCarNowRacingGearMaxSpeedData());
    }

    private void loadCarAssets(TrackObject car) {
        AppEngine engine = m_engine;
        final int carID = car.getAppearance();

        car.setNumGears(engine.getCarNumGears(carID));
        car.setGearAccelData(engine.getCarGearAccelData(carID));
        car.setGearMinSpeedData(engine.getCarGearMinSpeedData(carID));
        car.setGearMaxSpeedData(engine.getCarGearMaxSpeedData(carID));

        if (car.getFlags(4)) {

        }
    }


    private void createTrackObjects() {
        AppEngine engine = m_engine;

        TrackObject obj;
        TrackObject[] objects = m_trackObjects;

        // Assumes the pool holds at least 30 objects.
        for (int slot = 0; slot < 30; slot++) {
            if (objects[slot].isInitialised()) {
                objects[slot].destroy();
            }
        }

        int eventType = m_eventType;


        m_trafficDensityScaleF = engine.getCurrentEventTrafficScale();
        m_trafficMax = engine.getCurrentEventTrafficMax();

        m_trafficFlagsEvent = m_trafficFlagsCurr = engine.getCurrentEventTrafficFlags();

        int[] carfiles = engine.getCurrentEventOpponents();
        int cars = carfiles.length;
        /*
         * Positioning
         *
         * offsets from the start line paired with lateral positions, two slots on the line and two behind it
         */

        int xOff = m_trackStartLineDistF;
        // Lateral slots sit at ±26214 (0.4). The second row is 78643 (1.2) behind the start line.
        int[] latPosF = {26214, -26214, 26214, -26214};
        int[] posXF = {xOff, xOff, xOff - 78643, xOff - 78643};

        // A cop player takes slot 0, otherwise slot 1. Opponents fill the remaining slots, so the
        // four-entry tables hold at most three opponents.
        int posIndex = m_engine.isPlayerCop() ? 0 : 1;

        int posXp = posXF[posIndex];
        int posLatp = latPosF[posIndex];
        int playerPosXp = posXp;

        switch (eventType) {
            // Event 5 puts the player 1.0 ahead with a single opponent. Events 6 and 7 have no
            // opponents.
            case 5:
                posXp += 65536;
                cars = 1;
                break;
            case 6:
            case 7:
                cars = 0;
                break;
            default:
                break;
        }

        m_playerCar = (TrackObject) createObject(0, -1, posXp, posLatp);


        engine.setCarNowRacingParameters();

        if ((m_trackFlags & 2) != 0) {
            m_playerCar.incNumLapsCompleted();
        }

        if (cars > 0) {
            int[] arrPriority = new int[cars];
            int[] arrCarClass = new int[cars];

            if (cars > 1) {
                for (int i = 0; i < cars; i++) {
                    arrPriority[i] = -1;
                }

                // based on racer count, lets work out priority gap
                int min = engine.getCurrentEventDiffMin();
                int max = engine.getCurrentEventDiffMax();
                // Subtraction binds tighter than the shift, so this divides by (cars - 1) << 16,
                // spreading the gap from min to max over cars - 1 steps.
                int diff = MathExt.divF(max - min, cars - 1 << 16);
                int prio = min;

                for (int i = 0; i < cars; i++) {
                    // generate random index
                    // now copy over, and cycle to the right place if filled, start at random position so priorities spread out
                    int r = m_engine.rand(0, cars - 1);
                    // Linear probing with wraparound always finds a free entry, because fewer than
                    // cars entries are filled while this loop runs.
                    while (arrPriority[r] != -1) {
                        if (++r == cars) {
                            r = 0;
                        }
                    }

                    // each car gets the next priority step
                    arrPriority[r] = prio;
                    prio += diff;
                    arrCarClass[r] = carfiles[i];
                }
            } else {
                arrPriority[0] = engine.getCurrentEventDiffMax();
                arrCarClass[0] = carfiles[0];
            }

            int j = 0;
            for (int i = 0; i < cars; i++, j++) {
                if (j == posIndex) {
                    j++;
                }

                obj = (TrackObject) createObject(3, arrCarClass[i], posXF[j], latPosF[j]);
                if (obj != null) {
                    obj.setDifficulty(arrPriority[i]);
                    if (m_eventType == 5) {
                        obj.setSpeedF(409600);
                        obj.setGearForSpeed(409600);
                    }
                }
                if ((m_trackFlags & 2) != 0) {
                    obj.incNumLapsCompleted();
                }
            }

            // Sized once for the opponents plus the player, and reused when already allocated.
            if (m_carsRaceOrder == null) {
                m_carsRaceOrder = new TrackObject[cars + 1];
            }
        }

        if (m_eventType == 4) {
            // Event 4 adds a cop 2.0 behind the player at lateral 0.8, already moving at 10.0.
            obj = (TrackObject) createObject(4, -1, playerPosXp - 131072, 52428);
            m_copPatrolsSpawned++;
            obj.stateTransition((short) 3);
            obj.setSpeedF(655360);
            obj.setGearForSpeed(655360);
        }

        NonUniformSpline rail = m_trackRailSpline;
        int nodeA = rail.getNodeAtDistance(m_trackStartLineDistF);
        m_trackStartLineSection = rail.getSectionAtNode(nodeA);

        nodeA = rail.getNodeAtDistance(m_trackFinishLineDistF);
        m_trackFinishLineSection = rail.getSectionAtNode(nodeA);


        // With zero density no traffic timers are set and both flag sets become 3. The guard also
        // keeps the inverse from dividing by zero.
        if (m_trafficDensityScaleF > 0) {
            // Lower density lengthens timers and distances. A scale of 0.5 gives an inverse of
            // 2.0, doubling them.
            m_trafficDensityScaleInvF = MathExt.divF(65536, m_trafficDensityScaleF);
            m_aheadLeftTrafficTimer = setTrafficTimer(4000, 15000);
            m_aheadLeftTrafficDistance = setTrafficDistance(786432, 5324800);
            m_aheadRightTrafficTimer = setTrafficTimer(4000, 15000);
            m_aheadRightTrafficDistance = setTrafficDistance(786432, 5324800);
        } else {
            m_trafficFlagsCurr = 3;
            m_trafficFlagsEvent = 3;
        }

        int raceLength = m_trackFinishLineDistF - m_trackStartLineDistF;

        int totalPatrols = engine.getCurrentEventCopPatrols() + engine.getCurrentEventCopTraps();

        // Spawns are spaced over totalPatrols + 2 equal parts, ±25%. For a race length of 100 with
        // 3 spawns: div 5, min 20, range 15..25.
        if (totalPatrols > 0) {
            int div = totalPatrols + 2;
            int minDist = raceLength / div;
            int quarter = minDist >> 2;
            m_aheadCopDistanceMin = minDist - quarter;
            m_aheadCopDistanceMax = minDist + quarter;
            m_aheadCopSpawnDistance = setCopSpawnDistance(m_aheadCopDistanceMin, m_aheadCopDistanceMax);

            // share of cop traps among all cop spawns
            if (totalPatrols > 0) {
                // 16.16 share of traps. One trap among four spawns gives 16384 (0.25).
                m_copTrapPatrolsRatioF = (engine.getCurrentEventCopTraps() * 65536) / totalPatrols;
            } else {
                m_copTrapPatrolsRatioF = 0;
            }

        }
    }

    private final int setTrafficTimer(int min, int max) {
        int value = m_engine.rand(min, max);
        return MathExt.mulF(value, m_trafficDensityScaleInvF);
    }

    private final int setTrafficDistance(int min, int max) {
        int value = m_engine.rand(min, max);
        return MathExt.mulF(value, m_trafficDensityScaleInvF);
    }

    private int setCopSpawnDistance(int min, int max) {
        return m_engine.rand(min, max);
    }


}
