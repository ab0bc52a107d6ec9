package game;

import constants.FlowConstants;

import generic.AnimPlayer;
import generic.MathExt;

import javax.microedition.lcdui.Graphics;

final class SceneGame extends Scene implements FlowConstants {

    /**
     * Compared against 500 for trophies and pursuit rises. It resets only when a non-cop player
     * hits a cop car.
     */
    private int m_timeSinceLastCollision;

    // When the player is in Drift Mode, this will be true if he
    // is in a drift "boost".
    private boolean m_driftBoosting;

    // collision
    private boolean m_playerBumpedFront = false;

    private int m_playerImpactSparkX = 0; // player front/rear crash spark

    private int m_playerImpactSparkY = 0;
    private AnimPlayer m_playerImpactSparkAnimPlayer;

    // Tutorial stuff
    private int m_tutorialState;
    private boolean m_tutorialBoostUsed;
    private TrackObject m_tutorialCriminal;

    private TrackObject m_lastBlockade;

    private int m_eventType;

    private int[] m_carCollisionBB1;
    private int[] m_carCollisionBB2;

    private TrackObject m_playerCar;

    private TrackObject[] m_carsTrackOrder;

    private int m_boostGaugeLevelF;
    private boolean m_cleanRace;
    private boolean m_cleanOvertake;

    private NonUniformSpline m_trackRailSpline;

    // Steering flags: 1 = left, 2 = right.
    private int m_steeringFlags;
    private int m_nitroLevel;

    // Set to true at the start of a new game mode to force a render
    // of the 2d layer, no matter what state we're in.
    private boolean m_refreshViewport;

    // Cooldown before another near miss or bump can be registered.
    private int m_nearMissTimer;

    /**
     * Set to plus or minus 98304, or plus or minus 117964, by player side hits on cop cars.
     */
    private int m_collisionSteer;
    private boolean m_tutorialKeyPressed;

    private void renderViewport(final Graphics g) {

        final int currentState = m_flowManager.getCurrentState();

        // True whenever state 50 is not on the flow stack.
        final boolean gamePlayState = !m_flowManager.isStateInStack((short) 50);

        // Redraw the 2D viewport layer unless one of the menu states is showing.
        if (m_flowManager.isInTransition() || m_refreshViewport || (currentState != 60 && currentState != 62
                && currentState != 61)) {
            render2D(g);
            // Cleared after drawing, so the forced refresh happens only once.
            m_refreshViewport = false;
        }

        if (currentState == 48) {
            renderStartLights(g);
        }

        if (gamePlayState) {
            final int totalAnimTime = m_layoutManager.getAnimationStopTime(25, 0);
            m_layoutManager.drawLayout(g, 25, 0x00, 0, 176, 208, totalAnimTime);
        }

        renderScore(g);

        renderNotifyBox(g);
        renderCoolWordingBox(g);
    }

    @Override
    public void processInput(final int keyStatus, final int[] previousKeys) {
        m_flowManager.processInput(keyStatus, previousKeys);

        switch (keyStatus) {
            case 0: {
                // The flow manager has already taken the input, even when a transition blocks
                // driving keys here.
                if (m_flowManager.isInTransition()) {
                    return;
                }

                // Index 1 goes in as the held mask and index 0 as the second mask.
                final int keyCodes = previousKeys[1];
                final int prevKeyCodes = previousKeys[0];

                switch (m_flowManager.getCurrentState()) {
                    case 50:
                    case 58:
                        processKeysDriving(keyCodes, prevKeyCodes);
                        if (m_eventType == 7) {
                            processKeysTutorial(keyCodes, prevKeyCodes);
                        }
                        return;
                    case 56:
                        if (checkKeys(keyCodes, prevKeyCodes, 4128, 1)) {
                            endState();
                        }
                        return;
                }

            }
            default:
                break;
        }
    }

    private final boolean isRaceEvent() {
        // Event types 3 to 6 are not races. Every other value, including unknown ones, counts as a
        // race.
        switch (m_eventType) {
            case 3:
            case 4:
            case 5:
            case 6:
                return false;
            default:
                return true;
        }
    }

    private static boolean keyPressed(final int flags, final int keyCodes) {
        return (flags & keyCodes) != 0;
    }

    private boolean isBoostAvailable() {
        // Outside the tutorial (event 7) boost is always allowed. Inside it, only in tutorial
        // states 11 to 23.
        return m_eventType != 7 || (m_tutorialState >= 11 && m_tutorialState < 24);
    }

    /**
     * Every call restarts as accelerating and not braking with no steering. Holding nothing
     * therefore accelerates. Left and right may both be set, giving 3.
     */
    private void processKeysDriving(final int keysHeld, final int keysPressed) {
        final TrackObject playerCar = m_playerCar;
        // While crashing, the flags from the last call stay unchanged.
        if (playerCar.isCrashing()) {
            return;
        }

        playerCar.setAccelerating(true);
        playerCar.setBraking(false);

        m_steeringFlags = 0;

        if (keyPressed(32784, keysHeld)) {
            m_steeringFlags |= 1;
        }

        if (keyPressed(65600, keysHeld)) {
            m_steeringFlags |= 2;
        }

        // NITRO
        if (checkKeys(keysHeld, keysPressed, 8196, 0)
                && m_boostGaugeLevelF > 1310720 && m_nitroLevel > 0 && (m_flowManager.getCurrentState() == 50
                || m_flowManager.getCurrentState() == 58)
                && !playerCar.isBoosting() && isBoostAvailable()) {
            playerCar.setBoosting(true);
            m_driftBoosting = false;

            if (m_eventType == 7) {
                if (m_tutorialState == 11) {
                    m_tutorialBoostUsed = true;
                }
            }
        }

        // BRAKE
        if (keyPressed(16640, keysHeld)) {
            // The brake sound plays only while the speed is at least 4096.
            if (playerCar.getSpeedF() >> 12 > 0) {
                m_engine.playSound(7);
            }
            playerCar.setBraking(true);
        }
    }

    private final void DEBUG_COLLISIONS(final String aString) {

    }

    public final void DEBUG_CRASHES(final String aString) {

    }

    private void updateCollisionsAndProximity() {
        final AppEngine engine = m_engine;
        final TrackObject[] carsTrackOrder = m_carsTrackOrder;
        final int numCarsOnTrack = carsTrackOrder.length;

        for (int i = 0; i < numCarsOnTrack; ++i) {

            final TrackObject car1 = carsTrackOrder[i];

            if (!car1.isInitialised()) {
                continue;
            }

            // Collision and proximity should only be checked for ai cars.
            if (car1.getFlags(16)) {
                car1.updateMiniMapNodes();
                continue;
            }

            // Check the next three initialised cars for possible collisions
            for (int j = 0, k = 0; k < 3; ++j) {

                int carIdx = i + j + 1;

                // Wrap around if we hit the end
                if (carIdx >= numCarsOnTrack) {
                    carIdx -= numCarsOnTrack;
                }

                if (carIdx == i) {
                    break;
                }

                final TrackObject car2 = carsTrackOrder[carIdx];
                if (!car2.isInitialised()) {
                    continue;
                }
                ++k;

                // This starts true so that car-to-car hits also reach the onCollision calls below.
                boolean collidedWithWorldObject = true;

                if (collisionCheck(car1, car2)) {

                    /* Apply vibration effect if the player car is involved. */
                    if (car1.isPlayerCar() || car2.isPlayerCar()) {
                        engine.vibrate(250);
                        m_nearMissTimer = 500;
                    }

                    if (car2.getFlags(16)) {

                        final int car2ObjectType = car2.getObjectType();

                        // Obstacles stop the player, any car when the player is a cop, and flag-1
                        // AI cars except on object types 23 and 24. All other cars pass through
                        // without a response or onCollision.
                        if (car1.isPlayerCar() || engine.isPlayerCop() || (car1.getFlags(1)
                                && !car1.isPlayerCar() && (car2ObjectType != 24)
                                && (car2ObjectType != 23))) {
                            collidedWithWorldObject = true;
                        } else {
                            collidedWithWorldObject = false;
                        }

                        if (collidedWithWorldObject) {
                            if (car2.getObjectType() == 24) {
                                m_engine.playSound(11);
                            } else {
                                m_engine.playSound(10);
                            }

                            collisionResponseCar2Obstacle(car1, car2);
                        }
                    } else {

                        // Cars.
                        collisionResponseCar2Car(car1, car2);
                        m_engine.playSound(8);
                    }

                    if (collidedWithWorldObject) {
                        car1.onCollision(car2);
                        car2.onCollision(car1);
                    }
                }

                else // No collision, we can check for near miss
                {
                    if (m_nearMissTimer <= 0 && nearMissCheck(car1, car2)) {
                        processTrackEvent(1);
                        m_nearMissTimer = 500;
                    }
                }
            }

            int closestRacer = 0;
            int closestCiv = 0;

            if (car1.getFlags(1)
                    && car1.distanceToPlayer() < 196608
                    && (car1.getRacerProximity() == null || car1.getCivilianProximity() == null)
                    && car1.getFlags(14)) {

                if (car1.getDirection() == 0) {

                    // Look forwards until the order wraps around
                    for (int j = 0; ; ++j) {
                        if (car1.getFlags(2) && car1.getRacerProximity() != null) {
                            break;
                        }

                        int carIdx = i + j + 1;
                        if (carIdx >= numCarsOnTrack) {
                            carIdx -= numCarsOnTrack;
                        }

                        if (carIdx == i) {
                            break;
                        }

                        final TrackObject car2 = carsTrackOrder[carIdx];
                        if (!car2.getFlags(1)) {
                            continue;
                        }

                        final int dist = car1.getSplineDistanceTo(car2);
                        final int absRelLatDist = Math.abs(car2.latDistanceToOther(car1));
                        // The window runs from just behind car1 (-58982) to well ahead of it
                        // (419430), within 52428 laterally.
                        if (dist > -58982 && dist < 419430
                                && absRelLatDist < 52428) {
                            if (car1.getFlags(12)) {
                                if (car2.getFlags(12) || car2.isPlayerCar()) {
                                    // closestRacer and closestCiv restart at 0 for every car1. A
                                    // proximity already set before this scan is therefore never
                                    // replaced, because no distance is below 0.
                                    if (car1.getRacerProximity() == null) {
                                        car1.setRacerProximity(car2);
                                        closestRacer = absRelLatDist;
                                    } else if (absRelLatDist < closestRacer) {
                                        car1.setRacerProximity(car2);
                                        closestRacer = absRelLatDist;
                                    }
                                }
                                else if (car2.getFlags(2)) {
                                    final int newDist = Math.abs(car1.latDistanceToOther(car2));
                                    if (car1.getCivilianProximity() == null) {
                                        car1.setCivilainProximity(car2);
                                        closestCiv = newDist;
                                    } else if (newDist < closestCiv) {
                                        car1.setCivilainProximity(car2);
                                        closestCiv = newDist;
                                    }
                                }
                            } else if (car1.getFlags(2)) {
                                car1.setRacerProximity(car2);
                            }
                        }
                    }
                } else {

                    // Look backwards
                    for (int j = 0, k = 0; k < 3; ++j) {
                        int carIdx = i - (j + 1);
                        if (carIdx < 0) {
                            carIdx += numCarsOnTrack;
                        }

                        if (carIdx == i) {
                            break;
                        }

                        final TrackObject car2 = carsTrackOrder[carIdx];
                        if (!car2.getFlags(1)) {
                            continue;
                        }
                        ++k;

                        final int dist = car2.getSplineDistanceTo(car1);
                        final int absRelLatDist = Math.abs(car2.latDistanceToOther(car1));
                        if (dist > 0 && dist < 419430 && absRelLatDist < 52428) {
                            car1.setRacerProximity(car2);
                            break;
                        }
                    }
                }
            }

            car1.updateMiniMapNodes();
        }

        if (m_eventType == 7
                && (m_tutorialState == 32
                        || m_tutorialState == 34)) {
            if (!m_tutorialKeyPressed) {
                if (m_lastBlockade != null) {
                    // In tutorial states 32 and 34, before the key press, a criminal that has
                    // passed the last blockade is forced into an obstacle collision with it.
                    if (m_tutorialCriminal.getSplineDistanceTo(m_lastBlockade) < 0) {
                        collisionResponseCar2Obstacle(m_tutorialCriminal, m_lastBlockade);
                        m_tutorialCriminal.onCollision(m_lastBlockade);
                        m_lastBlockade.onCollision(m_tutorialCriminal);
                    }
                }
            }
        }
    }

    private boolean nearMissCheck(final TrackObject car1, final TrackObject car2) {
        if (!car1.isPlayerCar()) {
            return false;
        }

        // Only cars with flag 1 that are not already hot after a player hit can give a near miss.
        if (car2.getNotFlags(1) || car2.isHotAfterPlayerHit()) {
            return false;
        }

        // not fast enough
        if (car1.getSpeedF() < 393216) {
            return false;
        }

        if (closeCallCheck(car1, car2)) {
            int netSpeed = 0;

            // Net speed is the closing speed: the sum for opposite directions, otherwise the
            // difference. A player at 458752 passing a same-direction car at 32768 nets 425984,
            // above 393216, so it counts.
            if (TrackObject.isOppositeDirection(car1, car2)) {
                netSpeed = car1.getSpeedF() + car2.getSpeedF();
            } else {
                netSpeed = Math.abs(car1.getSpeedF() - car2.getSpeedF());
            }

            if (netSpeed > 393216) {
                return true;
            }
        }

        return false;
    }

    private boolean collisionCheck(final TrackObject car1, final TrackObject car2) {
        if (!car1.canCollide() || !car2.canCollide()) {
            return false;
        }

        // These checks reject pairs cheaply before the bounding boxes are built. Both cars must be
        // within 196608 of the player. car2 must be 0 to 58982 ahead along the spline and within
        // 58982 laterally.
        if (car1.distanceToPlayer() > 196608
                || car2.distanceToPlayer() > 196608) {
            return false;
        }

        final int dist = car1.getSplineDistanceTo(car2);
        if (dist > 58982 || dist < 0) { // collision behind car
            return false;
        }

        final int latDistance = car1.latDistanceToOther(car2);
        if (Math.abs(latDistance) > 58982) {
            return false;
        }

        // The two arrays are shared scratch buffers and are overwritten on every check.
        calculateObjectCollisonBB(car1, m_carCollisionBB1);
        calculateObjectCollisonBB(car2, m_carCollisionBB2);

        return testIntersection(m_carCollisionBB1, m_carCollisionBB2);
    }

    private boolean testIntersection(final int aBB1[], final int aBB2[]) {
        // Index 0 and 1 must hold the low corner and index 2 and 3 the high corner. Touching edges
        // count as an intersection.
        return aBB1[1] <= aBB2[3] && aBB2[1] <= aBB1[3] && aBB1[0] <= aBB2[2] && aBB2[0] <= aBB1[2];
    }

    private final void collisionResponseCar2Car(final TrackObject car1, final TrackObject car2) {
        DEBUG_COLLISIONS("Detected car collision");

        // Set up some important variables.
        final TrackObject player = m_playerCar;

        // The "other" width and length belong to car1 and the plain ones to car2.
        // resolveSideCollision receives them in that order.
        int otherCarWidth = car1.getRotatedWidth();
        int otherCarLength = car1.getRotatedLength();

        int carWidth = car2.getRotatedWidth();
        int carLength = car2.getRotatedLength();

        // We need to work out if they mashed into eachother from the front, the back or
        // the side.
        // First off we see if they are side by side.
        final int trackLength = m_trackRailSpline.getMaxDistance();
        int deltaPrevLatPos = car2.getPrevLateralPosF() - car1.getPrevLateralPosF(); // lat dist
        int deltaPrevPos = car2.getPrevPosF() - car1.getPrevPosF(); // fwd dist

        // Wrap the forward distance across the track start/end.
        if (Math.abs(deltaPrevPos) > trackLength >> 1) {
            if (deltaPrevPos > 0) {
                deltaPrevPos -= trackLength;
            } else {
                deltaPrevPos += trackLength;
            }
        }

        // True if the player is involved.
        final boolean vibro = (car1 == player || car2 == player);

        // Disable AI during the crash.
        car1.setColliding(true);
        car2.setColliding(true);

        // Set crash sparks
        if ((car1.isPlayerCar() || car2.isPlayerCar()) && !m_playerImpactSparkAnimPlayer.isAnimating()) {
            m_playerImpactSparkX = (car1.getRenderPosX() + car2.getRenderPosX()) >> 1;

            if (car1.isPlayerCar()) {
                m_playerBumpedFront = true;
                m_playerImpactSparkY = car2.getRenderPosY() - 12;
            } else if (car2.isPlayerCar()) {
                m_playerBumpedFront = false; // back
                m_playerImpactSparkY = car2.getRenderPosY() - 12;
            }

            m_playerImpactSparkAnimPlayer.startAnim(143, 16);
            m_playerImpactSparkAnimPlayer.setAnimating(true);

        }

        int howHard = 0;
        // Addition binds before >>, so each side compares against half the summed widths or
        // lengths. Previous-frame positions are used, so the test reflects how the cars
        // approached. Head-on means lateral overlap with a forward gap; anything else counts as a
        // side hit.
        if (Math.abs(deltaPrevLatPos) < (otherCarWidth + carWidth >> 1) && Math.abs(deltaPrevPos) > (otherCarLength + carLength) >> 1) {
            // It was a head on collision.
            DEBUG_COLLISIONS("*** Head collision ***");

            // Work out how hard they cracked into eachother.
            howHard = determineHeadonVisuals(car1, car2);
            // Work out the new speeds of the colliding cars.
            resolveHeadonCollision(car1, car2);
        } else {
            DEBUG_COLLISIONS("*** Side collision ***");

            // Work out how hard they kicked into eachother.
            howHard = determineSideVisuals(car1, car2);
            // Work out the new positions of the colliding cars.
            resolveSideCollision(car1, otherCarWidth, car2, carWidth);
        }

        if (vibro) {
            // Do stuff based on player hitting the car.
            TrackObject hitCar = (car1 == player) ? car2 : car1;
            setAggressionOpponent(hitCar);

            // Cars still hot after a player hit raise no track event, but clean race and clean
            // overtake are lost all the same.
            if (!hitCar.isHotAfterPlayerHit()) {
                if (hitCar.isCivilian()) {
                    processTrackEvent(4, howHard);
                } else {
                    processTrackEvent(6, howHard);
                }
            }
            m_cleanRace = false;
            m_cleanOvertake = false;
        }

        if (vibro) {
            TrackObject copCar = null;

            boolean isCriminal = false;
            boolean isCop = false;
            if (m_engine.isPlayerCop()) {
                if (car1.isCriminal() || car2.isCriminal()) {
                    isCriminal = true;

                    if (m_timeSinceLastCollision >= 500) {
                        m_engine.updateTrophyData(512, 1);
                    }
                }
            } else {
                // The pursuit level only rises if a cop car was hit.
                if (car1.isCopCar()) {
                    copCar = car1;
                } else if (car2.isCopCar()) {
                    copCar = car2;
                }

                if (copCar != null) {
                    isCop = true;
                    isCriminal = copCar.getFlags(16777216);
                }
            }

            // The pursuit rise needs a criminal hit, at least 500 since the last cop collision,
            // and howHard other than 7. The event's own rise is used when nonzero, otherwise a
            // fallback by event type.
            if (isCriminal && m_timeSinceLastCollision >= 500 && howHard != 7) {
                final int pursHitRise = m_engine.getEventPursuitHitRiseF(m_engine.getCurrentRaceEventIndex());

                if (pursHitRise != 0) {
                    increasePursuitLevel(pursHitRise);
                } else {
                    if (m_eventType == 6) {
                        increasePursuitLevel(2621440);
                    } else {
                        increasePursuitLevel(1179648);
                    }
                }
            }

            // The timer resets only when a non-cop player hits a cop car.
            if (isCop) {
                m_timeSinceLastCollision = 0;
            }
        }
    }

    private final boolean causesFlip(final TrackObject car) {
        if (car.getState() == 8 || car.getState() == 9) {
            return false;
        }

        // A flip needs the player above 491520 speed, and the other car in direction 1 and not in
        // state 8 or 9.
        if (car.getDirection() == 1 && m_playerCar.getSpeedF() > 491520) {
            return true;
        }

        return false;
    }

    private final boolean causesFlip(final TrackObject aCar, final TrackObject aObject) {
        if (aObject.getState() == 8 || aObject.getState() == 9) {
            return false;
        }

        if (aObject.getDirection() == 1 && aCar.getSpeedF() > 491520) {
            return true;
        }

        return false;
    }

    /**
     * car1 is the pusher: it gets a wall at its own lateral position, and car2 is walled off
     * beyond it. The widths passed in are half widths. leftCol pushes car2 toward higher lateral
     * positions.
     */
    private final void postCollision(final TrackObject car1, final int car1LatPos, final int car1Width, final TrackObject car2,
            final int car2Width, final boolean leftCol) {
        int movement = 0;
        int forceF = 0;
        final int forceToApply = 655360;
        final int dampingF = 13429;

        if (leftCol) {
            // car2 ends up to the right of car1.
            movement = car1LatPos + car1Width + car2Width;
            // Force is 655360 times the lateral-speed difference scaled by 13429, with the factor
            // capped at 65536. For example, a difference of 131072 gives about 26858 and a force
            // near 268582. The cap is reached at a difference of about 319800.
            forceF = MathExt.mulF(forceToApply,
                    Math.min(65536, MathExt.mulF(Math.abs(car1.getLateralSpeedF() - car2.getLateralSpeedF()), dampingF)));
        } else {
            // car2 ends up to the left of car1.
            movement = car1LatPos - car1Width - car2Width;
            forceF = -MathExt.mulF(forceToApply,
                    Math.min(65536, MathExt.mulF(Math.abs(car1.getLateralSpeedF() - car2.getLateralSpeedF()), dampingF)));
        }

        if (leftCol) {
            car1.setRightWall(car1LatPos);
            car2.setLeftWall(movement);
            car2.setLateralForceF(forceF);
        } else {
            car1.setLeftWall(car1LatPos);
            car2.setRightWall(movement);
            car2.setLateralForceF(forceF);
        }

        // The case where we're travelling to fast in a sideswipe and end up colliding again.
        if (car1.getSplineDistanceTo(car2) < car1.getRotatedLength() + car2.getRotatedLength() >> 2) {
            final int car1LatPos2 = car1.getLateralPosF();
            final int car2LatPos2 = car2.getPrevLateralPosF();

            final int car1I = MathExt.mulF(car1Width, 98304);
            final int car2I = MathExt.mulF(car2Width, 98304);

            // Push car2 clear of car1 if they still overlap.
            if (leftCol && car1LatPos2 + car1I > car2LatPos2 - car2I) {
                car2.setLateralPosF(car1LatPos2 + car1I + car2I);
            } else if (!leftCol && car1LatPos2 - car1I < car2LatPos2 + car2I) {
                car2.setLateralPosF(car1LatPos2 - car1I - car2I);
            }
        }
    }

    private final void resolveHeadonCollision(final TrackObject car1, final TrackObject car2) {
        final int car1Speed = car1.getSpeedF();
        final int car2Speed = car2.getSpeedF();

        // Shake or crash the player's car.
        final TrackObject player = m_playerCar;
        if (car1 == player) {
            if (causesFlip(car2)) {
                startDramaticCrash();
            } else {
                int impulse;
                if (TrackObject.isOppositeDirection(car1, car2)) {
                    impulse = car1Speed + car2Speed;
                } else {
                    impulse = car1Speed - car2Speed;
                }
                // Shake scales the impulse by 8738 and is capped at 65536. For example, an impulse
                // of 393216 gives about 52428.
                startCollisionShake(Math.min(MathExt.mulF(impulse, 8738), 65536));
            }
        }

        int newCar1Speed;
        int newCar2Speed;

        if (!car1.getFlags(8388608) && !car2.getFlags(8388608)) {
            if (TrackObject.isOppositeDirection(car1, car2)) {
                // A head-on with the player as car2 in the opposite direction returns here. No
                // speeds change and car2 is not repositioned.
                if (car2 == m_playerCar) {
                    return;
                }
                newCar1Speed = MathExt.mulF(car1Speed, 19660);
                newCar2Speed = -MathExt.mulF(car1Speed, 65536);
            } else {
                if (car1 == player) {
                    startCollisionShake(Math.min(65536, MathExt.mulF(car1Speed - car2Speed, 8738)));
                }

                // Same direction: car1 drops to 0.9 of car2's speed, never below 0, and car2 gains
                // 0.05 of car1's speed. For example, 524288 and 327680 become 294912 and about
                // 353894.
                newCar1Speed = Math.max(0, MathExt.mulF(car2Speed, 58982));
                newCar2Speed = car2Speed + Math.max(0, MathExt.mulF(car1Speed, 3276));

                if (car2 != player) {
                    final int car1LatPos = car1.getLateralPosF();
                    final int car2LatPos = car2.getLateralPosF();

                    // scale lateral force by the lateral distance
                    final int difference = Math.min(MathExt.divF(Math.abs(car1LatPos - car2LatPos), 19660), 65536);

                    if (car1LatPos > car2LatPos) {
                        car2.setLateralForceF(-MathExt.mulF(216268, difference));
                    } else {
                        car2.setLateralForceF(MathExt.mulF(216268, difference));
                    }
                }
            }
        } else {
            // If both cars carry flag 8388608, car1 is the recipient.
            final boolean car1IsRecipient = car1.getFlags(8388608);

            final TrackObject recipient = car1IsRecipient ? car1 : car2;
            final TrackObject dealer = car1IsRecipient ? car2 : car1;

            final int aispeed = car1IsRecipient ? car2Speed : car1Speed;
            // Taking s as the dealer's speed, the recipient gets 0.8·s plus 0.3 of 0.55·s (about
            // 0.965·s) when heading the same way, or -0.8·s when heading the opposite way. The
            // dealer keeps 0.55·s.
            final int imparts = MathExt.mulF(aispeed, 52428);
            final int imparts2 = MathExt.mulF(aispeed, 36044);

            int recipientSpeed;
            if (TrackObject.isOppositeDirection(recipient, dealer)) {
                recipientSpeed = -imparts;
            } else {
                recipientSpeed = imparts + MathExt.mulF(imparts2, 19660);
            }

            final int recipientLatPos = recipient.getLateralPosF();
            final int dealerLatPos = dealer.getLateralPosF();

            // get constant hit force
            int realForce = MathExt.mulF(144179, MathExt.mulF(aispeed, 10485));

            if (recipientLatPos > dealerLatPos) // send the the other way
            {
                recipient.setLateralForceF(realForce);
            } else {
                recipient.setLateralForceF(-realForce);
            }

            newCar1Speed = car1IsRecipient ? recipientSpeed : imparts2;
            newCar2Speed = car1IsRecipient ? imparts2 : recipientSpeed;

        }

        // Apply speed changes.
        car1.setSpeedF(newCar1Speed);
        car2.setSpeedF(newCar2Speed);

        // Place car2 just ahead of car1.
        car2.setSplineDistance(car1.getSplineDistance() + car1.getLength() + 6553);
        car2.updateWorldPos();
    }

    private final void resolveSideCollision(final TrackObject car1, final int car1Width, final TrackObject car2, final int car2Width) {
        final int car1LatPos = car1.getLateralPosF();
        final int car2LatPos = car2.getLateralPosF();

        final TrackObject player = m_playerCar;

        final TrackObject otherCar = (car1 == m_playerCar) ? car2 : car1;
        final boolean playerIsInvolvedInThisCollision = (car1 == m_playerCar || car2 == m_playerCar);

        final boolean somoneElseIsACop = car1.isCopCar() || car2.isCopCar();

        final boolean otherCarIsSuspect = otherCar.isCopCar() && otherCar.getFlags(16777216);

        // apply steer if speed is high and if the player hit a cop
        if (playerIsInvolvedInThisCollision && somoneElseIsACop) {
            final int playerspeed = player.getSpeedF();

            final int imparts2 = 98304;
            final int jaimparts2 = 117964;

            int overForceInContext = imparts2;

            if (otherCarIsSuspect) {
                overForceInContext = jaimparts2;
            }

            final int playerlat = car1 == m_playerCar ? car1LatPos : car2LatPos;
            final int otherlat = car1 == m_playerCar ? car2LatPos : car1LatPos;

            // Only player hits against a cop car above 122880 speed steer the player away from the
            // other car. Flag 16777216 on the cop gives the stronger steer.
            if (playerspeed > 122880) {
                if (playerlat > otherlat) {
                    m_collisionSteer = overForceInContext;
                } else {
                    m_collisionSteer = -overForceInContext;
                }
            }
        }

        final int halfCar1Width = car1Width >> 1;
        final int halfCar2Width = car2Width >> 1;

        if (car1LatPos < car2LatPos) {
            if (car1 == m_playerCar) {
                // The player pushes unless the other car is a cop with flag 16777216. In that case
                // that car pushes the player.
                final boolean pushingSide = !somoneElseIsACop ? true : !otherCarIsSuspect ? true : false;

                if (pushingSide) {
                    postCollision(car1, car1LatPos, halfCar1Width, car2, halfCar2Width, true);
                } else {
                    postCollision(car2, car2LatPos, halfCar2Width, car1, halfCar1Width, false);
                }

            } else if (car2 == m_playerCar) {
                final boolean pushingSide = !somoneElseIsACop ? true : !otherCarIsSuspect ? true : false;

                if (pushingSide) {
                    postCollision(car2, car2LatPos, halfCar2Width, car1, halfCar1Width, false);
                } else {
                    postCollision(car1, car1LatPos, halfCar1Width, car2, halfCar2Width, true);
                }

            } else {
                // no player is involved
                final int playerLatPos = m_playerCar.getLateralPosF();
                final int playerCar1Diff = Math.abs(playerLatPos - car1LatPos);
                final int playerCar2Diff = Math.abs(playerLatPos - car2LatPos);

                // The car closer to the player pushes the other one.
                if (playerCar1Diff < playerCar2Diff) {
                    postCollision(car1, car1LatPos, halfCar1Width, car2, halfCar2Width, true);
                } else {
                    postCollision(car2, car2LatPos, halfCar2Width, car1, halfCar1Width, false);
                }
            }
        } else
        {
            if (car1 == m_playerCar) {
                final boolean pushingSide = !somoneElseIsACop ? true : !otherCarIsSuspect ? true : false;

                if (pushingSide) {
                    postCollision(car1, car1LatPos, halfCar1Width, car2, halfCar2Width, false);
                } else {
                    postCollision(car2, car2LatPos, halfCar2Width, car1, halfCar1Width, true);
                }

            } else if (car2 == m_playerCar) {
                final boolean pushingSide = !somoneElseIsACop ? true : !otherCarIsSuspect ? true : false;

                if (pushingSide) {
                    postCollision(car2, car2LatPos, halfCar2Width, car1, halfCar1Width, true);
                } else {
                    postCollision(car1, car1LatPos, halfCar1Width, car2, halfCar2Width, false);
                }

            } else {
                // no player is involved
                final int playerLatPos = m_playerCar.getLateralPosF();
                final int playerCar1Diff = Math.abs(playerLatPos - car1LatPos);
                final int playerCar2Diff = Math.abs(playerLatPos - car2LatPos);

                // The car closer to the player pushes the other one.
                if (playerCar1Diff < playerCar2Diff) {
                    postCollision(car1, car1LatPos, halfCar1Width, car2, halfCar2Width, false);
                } else {
                    postCollision(car2, car2LatPos, halfCar2Width, car1, halfCar1Width, true);
                }
            }
        }

        // Both lateral speeds are cleared only after postCollision, because postCollision reads
        // their difference to size the push force. Clearing them first would always give a zero
        // force.
        car1.setLateralSpeedF(0);
        car2.setLateralSpeedF(0);
    }

}
