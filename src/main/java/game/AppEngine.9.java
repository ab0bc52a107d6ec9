package game;
import com.ea.sdk.SDKString;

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
import generic.Cache;
import generic.LayoutManager2;
import generic.MathExt;
import generic.TextManager;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class AppEngine extends Canvas implements AnimConstants, ColourConstants, FontConstants, IStringConstants, ResourceConstants, SoundEventConstants, FlowConstants, InputConstants, Layout2Constants, GlobalConstants, CarConstants, ObjectConstants, TrackConstants, TrackSectionConstants, SplineConstants, EventConstants {

    // Miscellaneous objects
    private final boolean isSimultaneousSounds;

    private TextManager m_textManager;
    private LayoutManager2 m_layoutManager2;

    private int soundState;

    // Race result
    private int m_raceTime;
    private byte m_raceRank;

    // RMS variables
    private static int[] s_rmsPersonalityHistory;
    private static byte[] s_rmsRankHistory;

    private byte[] lastCarsUnlocked;
    private int lastCarsUnlockedAmount;

    // Currently selected event
    private byte m_currentRaceEventIndex;

    private byte m_numEvents;
    private int[] d_eventPrice;
    private int m_rmsEventsUnlocked;
    private boolean[] d_unlockedEvents;

    private int[] d_lastUnlockedEvents;
    private boolean wasEventsUnlocked;
    private boolean wasLastEventUnlocked;
    private int unCompliteEvents;
    private final SDKString m_unlockNotifyBuffer;

    // Driver Profile variables

    int m_driverProfileCountPrecision;
    int m_driverProfileCountAggression;
    int m_driverProfileCountRank;
    int m_driverProfileCountLosses;

    // Trophy Popups

    private int m_trophyPopupName;

    // Whether the introduction flow still has to be shown
    private boolean m_showIntroductionFlow;

    private int m_raceMenuState;

    // ================================================================================================================
    // ================================================================================================================
    // HELPER INTERFACE
    // ================================================================================================================
    // ================================================================================================================

    // Remembers which events are already unlocked, so later unlocks can be detected
    private void initUnlockNotification() {
        // This has to run after m_numEvents is set and before updateUnlocks or unlockAllEvent,
        // since both of those index into this array.
        d_unlockedEvents = new boolean[m_numEvents];
        for (int i = 0; i < m_numEvents; i++) {
            d_unlockedEvents[i] = isEventUnlocked(i);
        }
    }

    public void unlockAllEvent() {
        for (int i = 0; i < m_numEvents; i++) {
            d_unlockedEvents[i] = true;
            // Unlike updateUnlocks, this records no entries in d_lastUnlockedEvents and raises no
            // notification flags.
            m_rmsEventsUnlocked |= (1 << i);
        }
    }

    private void updateUnlocks() {
        // Unlock array updating
        wasEventsUnlocked = false;
        int newUnlocksAcount = 0;

        // This is a first pass that only counts the new unlocks, so the result array can be
        // allocated at its exact size. The second pass then has to use the same condition, or uInd
        // would run past the end or leave slots unfilled.
        for (int i = 0; i < m_numEvents; i++) {
            if (!d_unlockedEvents[i] && isEventUnlocked(i)) {
                newUnlocksAcount++;
            }
        }

        // When nothing new was unlocked, d_lastUnlockedEvents is left untouched, not cleared. A
        // previous batch stays visible until clearUnlockAnimationNodes runs.
        if (newUnlocksAcount > 0) {
            d_lastUnlockedEvents = new int[newUnlocksAcount];
            int uInd = 0;
            for (int i = 0; i < m_numEvents; i++) {
                if (!d_unlockedEvents[i] && isEventUnlocked(i)) {
                    d_unlockedEvents[i] = true;
                    // The bit is set at position i. Any index of 32 or more wraps around under
                    // Java's int shift rules and sets a low bit instead, so this layout holds at
                    // most 32 events.
                    m_rmsEventsUnlocked |= (1 << i);
                    d_lastUnlockedEvents[uInd++] = i;
                }
            }
            wasEventsUnlocked = true;
        }

        // Only the last event remains uncompleted
        wasLastEventUnlocked = false;

        int nowComplitedEvents = unCompliteEvenetsNum();

        // This is true only on the update where the uncompleted count drops from exactly 2 to 1,
        // so the flag fires once, on that transition. The comparison uses unCompliteEvents from
        // before this update. That field is not reassigned here, so it has to be refreshed
        // somewhere else for the next comparison to be correct.
        if ((nowComplitedEvents == 1) && (unCompliteEvents == nowComplitedEvents + 1)) {
            wasLastEventUnlocked = true;
        }

    }

    public int unCompliteEvenetsNum() {
        int nowComplitedEvents = 0;
        for (int i = 0; i < m_numEvents; i++) {
            if (!isEventComplete(i)) {
                nowComplitedEvents++;
            }
        }
        return nowComplitedEvents;
    }

    // returns null, if no tracks unlocked from last update
    public int[] getUnlockAnimationNodes() {
        return d_lastUnlockedEvents;
    }

    // clears links to unlock nodes of last update
    public void clearUnlockAnimationNodes() {
        d_lastUnlockedEvents = null;
    }

    // returns null, if not pending unlocked stuff in updating queue
    public SDKString getNextUnlockNotification() {

        TextManager tManager = m_textManager;

        // Last event unlocked
        if (wasLastEventUnlocked) {
            wasLastEventUnlocked = false;

            m_unlockNotifyBuffer.setLength(0);
            m_unlockNotifyBuffer.append(tManager.getString(228));

            return m_unlockNotifyBuffer;
        }

        // Car unlock
        if (lastCarsUnlockedAmount > 0) {
            // The counter is decremented before indexing, so cars come out from the end of
            // lastCarsUnlocked back to the start.
            lastCarsUnlockedAmount--;
            int carId = lastCarsUnlocked[lastCarsUnlockedAmount];
            int carNameID = getCarDescriptionStringID(carId);

            // form the resulting phrase
            SDKString tString = tManager.getString(227);
            // This puts the car's name into the first placeholder of the template string.
            tString = tString.replaceFirst(m_textManager.getString(carNameID));
            m_unlockNotifyBuffer.setLength(0);
            m_unlockNotifyBuffer.append(tString);

            return m_unlockNotifyBuffer;
        }

        // Tracks unlock
        if (wasEventsUnlocked) {
            wasEventsUnlocked = false;
            m_unlockNotifyBuffer.setLength(0);
            m_unlockNotifyBuffer.append(tManager.getString(226));
            return m_unlockNotifyBuffer;
        }

        return null;
    }

    // ================================================================================================================
    // ================================================================================================================
    // DRIVER PROFILE
    // ================================================================================================================
    // ================================================================================================================

    // Driver Profile calculations
    private void updateDriverProfile() {
        int precisionCount = 0;
        int aggressionCount = 0;
        int rankCount = 0;
        int lossCount = 0;

        // Work out driver profile (as opposed to RMS profile)
        for (int i = 0; i < 5; i++) {
            int personality = s_rmsPersonalityHistory[i];
            // Each history entry packs two 16-bit halves: the upper half is the player-behaviour
            // score and the lower half is the race-line score. For example, 0x00030001 gives
            // behaviour 3 and race line 1. Because the shift is arithmetic, an upper half with bit
            // 31 set comes out negative.
            int playerBehaviour = (personality & ~0xffff) >> 16;
            int raceLine = (personality & 0xffff) >> 0;
            int rank = s_rmsRankHistory[i];

            // A higher behaviour score counts as aggression and a higher race-line score counts as
            // precision. Equal scores count toward neither, so precision plus aggression can be
            // less than 5.
            if (playerBehaviour > raceLine) {
                aggressionCount++;
            }
            if (raceLine > playerBehaviour) {
                precisionCount++;
            }
            // Negative ranks count as losses. They are still added to rankCount, so losses pull
            // the rank total down.
            if (rank < 0) {
                lossCount++;
            }
            rankCount += rank;
        }

        m_driverProfileCountPrecision = precisionCount;
        m_driverProfileCountAggression = aggressionCount;
        m_driverProfileCountRank = rankCount;
        m_driverProfileCountLosses = lossCount;
    }

    // ================================================================================================================
    // ================================================================================================================
    // ACHIEVEMENT POPUPS
    // ================================================================================================================
    // ================================================================================================================

    private void renderTrophyPopup(Graphics graphics, int y) {
        // This draws layout 89 anchored at half the screen height, with y passed through as the
        // last argument.
        m_layoutManager2.drawLayout(
                graphics,
                89,
                0,
                getScreenHeight() >> 1,
                getScreenWidth(),
                getScreenHeight(),
                y);

        return;
    }

    public void renderDriverProfileDiamond(Graphics graphics, int X, int Y, int W, int H) {
        // This treats X,Y as the left/top edge and W,H as the right/bottom edge, not as width and
        // height. The centre is their midpoint plus 1, and a and b are the half-extents. For
        // example, X=10 and W=110 give cX=61 and a=50.
        int cX = (X + W) / 2 + 1;
        int cY = (Y + H) / 2 + 1;
        int a = (W - X) / 2;
        int b = (H - Y) / 2;
        // Each count from 0 to 5 scales linearly out to the half-extent. For example, a=50 with 3
        // precision gives x0 = cX - 30.
        int x0 = cX - (a * m_driverProfileCountPrecision) / 5;
        int x1 = cX + (a * m_driverProfileCountAggression) / 5;
        // The rank total is divided by a further 3 and clamped to 0 or more, so a negative rank
        // total never pushes y0 below the centre.
        int y0 = cY - Math.max(0, (b * m_driverProfileCountRank) / 5 / 3);
        int y1 = cY + (b * m_driverProfileCountLosses) / 5;

        // A count of zero would collapse that side of the shape onto the centre, so it gets a
        // 5-pixel minimum offset to stay visible.
        if (x0 == cX) {
            x0 -= 5;
        }
        if (x1 == cX) {
            x1 += 5;
        }
        if (y0 == cY) {
            y0 -= 5;
        }
        if (y1 == cY) {
            y1 += 5;
        }

        AnimationManager.setColor(graphics, 235);

        // These two triangles share the horizontal axis from x0 to x1 and together draw a diamond:
        // the upper one reaches y0 and the lower one reaches y1.
        graphics.fillTriangle(x0, cY, cX, y0, x1, cY);
        graphics.fillTriangle(x0, cY, cX, y1, x1, cY);
    }

    public int getDriverProfileDriverLevel() {
        return rmsGetProfileTotal();
    }

    // ================================================================================================================
    // ================================================================================================================
    // LAYOUT STRING RETRIEVAL
    // ================================================================================================================
    // ================================================================================================================

    public SDKString getConfirmationText(int funcID) {
        TextManager tManager = m_textManager;
        // Ids with no mapping return the placeholder "XXX". Id 17 leaves the switch and gets
        // string 63 whichever branch below is taken.
        switch (funcID) {
            case 15:
                return tManager.getString(59);
            case 16:
                return tManager.getString(58);
            case 17:
                break;
            case 18:
                return tManager.getString(63);
            case 25:
            case 26:
            case 29:
                return tManager.getString(52);
            case 27:
            case 28:
                return tManager.getString(124);
            case 30:
                return tManager.getString(51);
            case 31:
                return tManager.getString(54);
            default:
                return new SDKString("XXX");
        }

        if (SceneMenu.purchaseIdx != 0) {
            return tManager.getString(63);
        }

        return tManager.getString(63);
    }

    public SDKString getPreraceRankLegendString(byte rank, SDKString dest) {
        byte eventType = getEventType(m_currentRaceEventIndex);

        TextManager m = m_textManager;

        int medalEventParams[] = getEventParamsF(m_currentRaceEventIndex);
        switch (eventType) {
            case 0:
            case 1:
            case 2:
                // For event types 0 to 2, any rank other than 1, 2 or 3 leaves dest unchanged and
                // returns it as passed in.
                if (rank == 3) {
                    dest = m.getString(194);
                } else if (rank == 2) {
                    dest = m.getString(195);
                } else if (rank == 1) {
                    dest = m.getString(196);
                }
                break;

            case 3:
                int value = 0;

                if (rank == 3) {
                    value = getValueInDistanceUnits(medalEventParams[2]);				// Gold
                } else if (rank == 2) {
                    value = getValueInDistanceUnits(medalEventParams[1]);				// silver
                } else if (rank == 1) {
                    value = getValueInDistanceUnits(medalEventParams[0]);				// bronze
                }

                // The distance value is shifted right by 16, keeping only its integer part, which
                // suggests it is 16.16 fixed point. For example, 0x00058000 displays as 5.
                intToSDKString(value >> 16, false, dest);
                dest.append(" ");
                // dest is also passed in as the scratch buffer for the units string. Since id 134
                // returns a string from the TextManager, dest itself is not changed by that call.
                dest.append(getLayoutString(134, dest));

                return dest;

            case 4:
            case 5:

                if (rank == 3) {
                    timeToSDKString(eventParamTimeToMilliseconds(medalEventParams[2]), 2, dest);
                } else if (rank == 2) {
                    timeToSDKString(eventParamTimeToMilliseconds(medalEventParams[1]), 2, dest);
                } else if (rank == 1) {
                    timeToSDKString(eventParamTimeToMilliseconds(medalEventParams[0]), 2, dest);
                }
                break;

            case 6:
                int eventParams[] = getEventParamsF(getCurrentRaceEventIndex());
                // This pooled array has to be released on every path after it is acquired. If rank
                // is not 1 to 3, intParams[0] keeps whatever value the pool left in it.
                int intParams[] = Cache.getInstance().acquireIntArray(1);

                if (rank == 3) {
                    intParams[0] = eventParams[2] >> 16;
                } else if (rank == 2) {
                    intParams[0] = eventParams[1] >> 16;
                } else if (rank == 1) {
                    intParams[0] = eventParams[0] >> 16;
                }

                TextManager tManager = m_textManager;
                SDKString str = tManager.getString(197);
                tManager.replace(dest, str, intParams);

                Cache.getInstance().releaseIntArray(intParams);

                break;

            default:
                dest = m.getString(24);
                break;
        }

        return dest;
    }

    public SDKString getLayoutString(int id, SDKString out) {
        TextManager tManager = m_textManager;

        switch (id) {
            // Settings - sound
            case 1:
                // soundState is expected to be 0, 1 or 2. Any other value is shown the same way as
                // state 0.
                switch (soundState) {
                    case 0:
                        return tManager.getString(9);
                    case 1:
                        // State 1 uses a different label depending on whether simultaneous sounds
                        // are supported.
                        if (isSimultaneousSounds) {
                            return tManager.getString(10);
                        } else {
                            return tManager.getString(14);
                        }
                    case 2:
                        return tManager.getString(15);
                    default:
                        return tManager.getString(9);
                }
            // Settings - vibration
            case 2:
                if (isVibrationEnabled()) {
                    return tManager.getString(10);
                } else {
                    return tManager.getString(9);
                }
            // Settings - car markers
            case 3:
                if (areCarMarkersEnabled()) {
                    return tManager.getString(10);
                } else {
                    return tManager.getString(9);
                }
            case 69:
                return tManager.getString(getEventTypeDescriptionId(getEventType(m_currentRaceEventIndex)));
            case 71:
                return tManager.getString(getEnvironmentName(getTrackEnvironment()));
            case 72:
                return tManager.getString(getEventTypeNameId(getEventType(m_currentRaceEventIndex)));
            case 73:
                if (isCurrentRaceCareer()) {
                    // Outside a career race nothing is appended, and out is returned as it was
                    // passed in.
                    starsToSDKString(rmsGetEventAwards(m_currentRaceEventIndex), out);
                }

                return out;
            case 75:
                return getPreraceRankLegendString((byte) 3, out);
            case 76:
                return getPreraceRankLegendString((byte) 2, out);
            case 77:
                return getPreraceRankLegendString((byte) 1, out);
            // Race time
            case 88:
                appendTimeToBuffer(m_raceTime, out);
                return out;
            // Reward for the achieved rank
            case 95:
                moneyToSDKString(getEventReward(m_currentRaceEventIndex, m_raceRank), out);
                return out;
            case 124:
                return out;
            case 132:
                return tManager.getString(getEventEnvironment(m_currentRaceEventIndex));
            case 133:
                return new SDKString("");
            // This returns only the unit label. Case 138 appends a separate distance-unit string
            // chosen by the same MPH setting.
            case 134:  // MPH, KM/H
                if (areSpeedunitsMPH()) {
                    return tManager.getString(235);
                } else {
                    return tManager.getString(236);
                }
            // Best rank
            case 135:
                // For a locked event, an empty append returns out unchanged. For an unlocked one,
                // best ranks 3, 2 and 1 map to their own strings, and any other rank falls back to
                // string 6.
                if (isEventUnlocked(m_currentRaceEventIndex)) {
                    if (rmsGetEventRank(m_currentRaceEventIndex) == 3) {
                        return tManager.getString(136);
                    }

                    if (rmsGetEventRank(m_currentRaceEventIndex) == 2) {
                        return tManager.getString(135);
                    }

                    if (rmsGetEventRank(m_currentRaceEventIndex) == 1) {
                        return tManager.getString(134);
                    }

                    return tManager.getString(6);
                }

                return out.append("");
            // Best time
            case 136:
                if (isEventUnlocked(m_currentRaceEventIndex)) {
                    appendTimeToBuffer(rmsGetTrackBestRaceTime(m_currentRaceEventIndex), out);
                } else {
                    out.append("");
                }
                return out;
            // Laps
            case 137:
                return out.append(getEventLaps(m_currentRaceEventIndex));
            // Event length
            case 138:
                out.append(MathExt.fixedToString2DP(getEventLenghtF(m_currentRaceEventIndex)));
                out.append(" ");
                if (areSpeedunitsMPH()) {
                    out.append(tManager.getString(233));
                } else {
                    out.append(tManager.getString(234));
                }
                return out;
            // Rewards per rank
            case 139:
                moneyToSDKString(getEventReward(m_currentRaceEventIndex, 1), out);
                return out;
            case 140:
                moneyToSDKString(getEventReward(m_currentRaceEventIndex, 2), out);
                return out;
            case 141:
                moneyToSDKString(getEventReward(m_currentRaceEventIndex, 3), out);
                return out;
            // Locked notice
            case 158:
                if (isEventUnlocked(m_currentRaceEventIndex)) {
                    return out.append("");
                }

                return tManager.getString(132);
            case 164:
                // m_trophyPopupName has to hold a valid string id before layout id 164 is drawn.
                return tManager.getString(m_trophyPopupName);
            case 173:
                if (isEventUnlocked(m_currentRaceEventIndex)) {
                    return out.append(tManager.getString(209));
                } else {
                    return out.append("");
                }
            case 174:
                // An event type outside 0 to 6 leaves this inner switch, breaks, and falls through
                // to the "XXX" placeholder.
                switch (getEventType(m_currentRaceEventIndex)) {
                    case 0:
                    case 4:
                        if (isEventUnlocked(m_currentRaceEventIndex)) {
                            return out.append(tManager.getString(193));
                        }
                        return out.append("");
                    case 1:
                    case 2:
                        return out.append(tManager.getString(38));
                    case 3:
                    case 5:
                        if (isEventUnlocked(m_currentRaceEventIndex)) {
                            return out.append(tManager.getString(209));
                        }
                        return out.append("");
                    case 6:
                        if (isEventUnlocked(m_currentRaceEventIndex)) {
                            return out.append(tManager.getString(44));
                        }
                        return out.append("");
                }

                break;
            case 175:
                switch (getEventType(m_currentRaceEventIndex)) {
                    case 0:
                    case 2:
                    case 4:
                    case 6:
                        if (isEventUnlocked(m_currentRaceEventIndex)) {
                            return out.append(tManager.getString(209));
                        }
                        return out.append("");
                    case 1:
                        if (isEventUnlocked(m_currentRaceEventIndex)) {
                            return out.append(tManager.getString(193));
                        }
                        return out.append("");
                    case 3:
                    case 5:
                        return out.append("");
                }
                break;
            case 176:
                switch (getEventType(m_currentRaceEventIndex)) {
                    case 0:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        return out.append("");
                    case 1:
                        if (isEventUnlocked(m_currentRaceEventIndex)) {
                            return out.append(tManager.getString(209));
                        }
                        return out.append("");
                }
                break;
            // Best rank
            case 178:
                if (isEventUnlocked(m_currentRaceEventIndex)) {
                    if (rmsGetEventRank(m_currentRaceEventIndex) == 3) {
                        return tManager.getString(136);
                    }

                    if (rmsGetEventRank(m_currentRaceEventIndex) == 2) {
                        return tManager.getString(135);
                    }

                    if (rmsGetEventRank(m_currentRaceEventIndex) == 1) {
                        return tManager.getString(134);
                    }

                    return tManager.getString(6);
                } else {
                    return out.append("");
                }
            case 179:
                switch (getEventType(m_currentRaceEventIndex)) {
                    case 0:
                    case 4:
                        if (isEventUnlocked(m_currentRaceEventIndex)) {
                            appendTimeToBuffer(rmsGetTrackBestRaceTime(m_currentRaceEventIndex), out);
                            return out;
                        }
                        return out.append("");
                    case 1:
                    case 2:
                        return out.append(getEventLaps(m_currentRaceEventIndex));
                    case 3:
                    case 5:
                        if (isEventUnlocked(m_currentRaceEventIndex)) {
                            if (rmsGetEventRank(m_currentRaceEventIndex) == 3) {
                                return tManager.getString(136);
                            }

                            if (rmsGetEventRank(m_currentRaceEventIndex) == 2) {
                                return tManager.getString(135);
                            }

                            if (rmsGetEventRank(m_currentRaceEventIndex) == 1) {
                                return tManager.getString(134);
                            }

                            return tManager.getString(6);
                        }
                        return out.append("");
                    case 6:
                        if (isEventUnlocked(m_currentRaceEventIndex)) {
                            return out.append(rmsGetTrackPatrolTickets(m_currentRaceEventIndex));
                        }
                        return out.append("");
                }
                break;
            case 180:
                switch (getEventType(m_currentRaceEventIndex)) {
                    case 0:
                    case 2:
                    case 4:
                    case 6:
                        if (isEventUnlocked(m_currentRaceEventIndex)) {
                            if (rmsGetEventRank(m_currentRaceEventIndex) == 3) {
                                return tManager.getString(136);
                            }

                            if (rmsGetEventRank(m_currentRaceEventIndex) == 2) {
                                return tManager.getString(135);
                            }

                            if (rmsGetEventRank(m_currentRaceEventIndex) == 1) {
                                return tManager.getString(134);
                            }

                            return tManager.getString(6);
                        }
                        return out.append("");
                    case 1:
                        if (isEventUnlocked(m_currentRaceEventIndex)) {
                            appendTimeToBuffer(rmsGetTrackBestRaceTime(m_currentRaceEventIndex), out);
                            return out;
                        }
                        return out.append("");
                    case 3:
                    case 5:
                        return out.append("");
                }
                break;
            case 181:
                switch (getEventType(m_currentRaceEventIndex)) {
                    case 0:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        return out.append("");
                    case 1:
                        if (isEventUnlocked(m_currentRaceEventIndex)) {
                            if (rmsGetEventRank(m_currentRaceEventIndex) == 3) {
                                return tManager.getString(136);
                            }

                            if (rmsGetEventRank(m_currentRaceEventIndex) == 2) {
                                return tManager.getString(135);
                            }

                            if (rmsGetEventRank(m_currentRaceEventIndex) == 1) {
                                return tManager.getString(134);
                            }

                            return tManager.getString(6);
                        }
                        return out.append("");
                }
                break;
            case 186:
                out.append("");
                return out;
            case 187:
                out.append("");
                return out;
            case 194:
                if (!SceneMenu.bonus_speed_freak) {
                    return tManager.getString(279);
                }
                return tManager.getString(280);
            case 195:
                if (!SceneMenu.bonus_mp) {
                    return tManager.getString(279);
                }
                return tManager.getString(280);
            default:
                break;
        }

        // Unhandled layout string ID
        return new SDKString("XXX");
    }

    // Returns true only once, on the first call after the flag was set
    public boolean getShowIntroductionFlow() {
        if (m_showIntroductionFlow) {
            m_showIntroductionFlow = false;
            return true;
        }

        return false;
    }

    public int getRaceMenuState() {
        return m_raceMenuState;
    }

    public void setRaceMenuState(int i) {
        m_raceMenuState = i;
    }

    // RMS debug logging hook; does nothing in this build
    private void DEBUG_RMS(String text) {
    }

    public int getEventPrice(int i) {
        return d_eventPrice[i];
    }
}
