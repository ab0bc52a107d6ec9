package game;

import com.ea.sdk.SDKString;

import constants.FlowConstants;

import generic.AnimPlayer;
import generic.AnimationManager;
import generic.MathExt;

import javax.microedition.lcdui.Graphics;

final class SceneGame extends Scene implements FlowConstants {

    private static final int[] s_tempInt4_1 = new int[4];
    private static final int[] s_tempInt2_1 = new int[2];

    private static int HUD_MAP_LINE_POSITION_Y;
    private static int HUD_MAP_LINE_LEFT_POSITION_X;
    private static int HUD_MAP_LINE_RIGHT_POSITION_X;
    private static short[] TRACK1_WIDTHS;
    private static int VIEWPORT_LEFT;
    private static int VIEWPORT_WIDTH;

    private int m_tutorialState;
    private int m_eventType;

    private byte m_numTrackSections;
    private int m_trackFinishLineDistF;
    private int[] m_speedCameraIndexes;
    private int[] m_speedCameraSpeeds;
    private int[] m_speedCameraSpeedsTrackOrder;
    private int m_speedCamerasPassed;
    private int m_speedCameraFlashTimer;
    private TrackObject m_playerCar;
    private TrackObject[] m_trackObjects;
    private TrackObject[] m_carsTrackOrder;
    private TrackObject m_copAhead;
    private TrackObject m_copBehind;
    private TrackObject m_racerAhead;
    private TrackObject m_racerBehind;
    private int m_boostGaugeLevelF;
    private int m_boostFlashTime;
    private byte m_raceMaxLaps;
    private NonUniformSpline m_trackRailSpline;
    private int m_nitroLevel;
    private AnimPlayer m_policeMarkAnimPlayer;

    private int m_hudInd;
    private boolean m_hudPauseStopMusic;

    private final SDKString m_stringBufferCoolWordingText;
    private int m_coolWordingBoxTime;
    private final SDKString m_stringBufferNotifyText;
    private int m_notifyBoxTime;

    private int m_lastRank;
    private int m_scoreState;
    private int m_scoreTime;
    private int m_scoreTotal;
    private int m_scoreType;
    private boolean m_speedBreakActivated;
    private int m_speedBreakDisplayTime;
    private int m_speedBreakLevelF;
    private int m_hudMedalFlashTime;
    private SDKString m_personalityMessage;

    /**
     * Forward distance from i to i2 along a looping track. A negative gap wraps by one lap: with a
     * track length of 1000, i = 900 and i2 = 100 gives 200.
     */
    private int getDistanceBetweenF(int i, int i2) {
        int i3;
        int i4 = i2 - i;
        if (i4 < 0) {
            i3 = this.m_trackRailSpline.getMaxDistance() + i4;
        } else {
            i3 = i4;
        }
        return i3;
    }

    private final void renderHUDCopTimer(Graphics graphics) {
    }

    private boolean isPaused() {
        // Every listed state counts as paused. All but 57 also stop the music, and the flag limits
        // that to one stopMusic call while it stays set.
        switch(this.m_flowManager.getCurrentState()) {
            case 54:
            case 55:
            case 56:
            case 60:
            case 61:
            case 62:
            case 63:
            case 65:
                if (!this.m_hudPauseStopMusic) {
                    this.m_engine.stopMusic();
                    this.m_hudPauseStopMusic = true;
                }
                return true;
            case 57:
                return true;
            default:
                return false;
        }
    }

    private void onResume() {
    }

    private final void renderSpeedometer(Graphics graphics, int i, int i2)
    {
    }

    private final void renderNitroIcon(Graphics graphics, int i, int i2)
    {
    }

    private final void renderNitroGauge(Graphics graphics, int i, int i2) {
        // While the flash timer runs, the gauge is drawn only when the timer divided by 200 is
        // odd, so it blinks.
        if (this.m_boostFlashTime <= 0 || (this.m_boostFlashTime / 200) % 2 != 0) {
            // 655360 is 10 and 6553600 is 100 in 16.16, so a 0..100 boost level becomes 0..10
            // notches. A level of 45 gives 4.5, truncated to 4 lit notches.
            if (this.m_nitroLevel > 0) {
                // Number of lit notches out of ten
                int i3 = MathExt.mulF(655360, MathExt.divF(this.m_boostGaugeLevelF, 6553600)) >> 16;
                if (i3 >= 0) {
                    for (int i4 = 0; i4 < i3; i4++) {
                        graphics.setColor(16746564);
                        // Ten notches 5 px wide on a 6 px pitch cover 60 px. The lit ones come
                        // first, then the dark rest.
                        graphics.fillRect(i + i4 * 6, i2, 5, 3);
                    }
                    for (int i4 = i3; i4 < 10; i4++) {
                        graphics.setColor(4473924);
                        graphics.fillRect(i + i4 * 6, i2, 5, 3);
                    }
                }
            }
        }
    }

    private final void renderHUDSpeedo(Graphics graphics)
    {
    }

    private void setNotifyText(SDKString sdkstring)
    {
        setNotifyText(sdkstring, false);
    }

    private void setNotifyText(SDKString displayText, boolean flag)
    {
        // A notify message is dropped, not queued, while a cool-wording box is showing.
        if(m_coolWordingBoxTime <= 0)
        {
            m_stringBufferNotifyText.setLength(0);
            m_stringBufferNotifyText.append(displayText);
            // The flag picks the short display time of 750 instead of 3000.
            m_notifyBoxTime = flag ? 750 : 3000;
        }
    }

    private void setCoolWordingText(SDKString sdkstring)
    {
        setCoolWordingText(sdkstring, false);
    }

    private void setCoolWordingText(SDKString sdkstring, boolean flag)
    {
        m_stringBufferCoolWordingText.setLength(0);
        m_stringBufferCoolWordingText.append(sdkstring);
        m_coolWordingBoxTime = flag ? 750 : 3000;
        // Cool wording takes over the slot and cancels any notify box that is showing.
        m_notifyBoxTime = 0;
    }

    private void clearCoolWording()
    {
        m_coolWordingBoxTime = 0;
    }

    public void setCopRewardText()
    {
        // The shared text buffer is filled here. setNotifyText then copies it into its own buffer,
        // so later reuse of the shared one does not change the message.
        SDKString sdkstring = m_textManager.clearStringBuffer();
        m_textManager.appendStringIdToBuffer(255);
        setNotifyText(sdkstring);
    }

    private void setCriminalRewardText()
    {
        SDKString sdkstring = m_textManager.clearStringBuffer();
        m_textManager.appendStringIdToBuffer(246);
        setNotifyText(sdkstring);
    }

    public void setCustomMessageText(int i)
    {
        setCustomMessageText(i, false);
    }

    public void setCustomMessageText(int i, boolean flag)
    {
        setCustomMessageText(i, flag, false);
    }

    public void setCustomMessageText(int i, boolean flag, boolean flag1)
    {
        SDKString sdkstring = m_textManager.clearStringBuffer();
        m_textManager.appendStringIdToBuffer(i);

        if(flag)
            setCoolWordingText(sdkstring, flag1);
        else
            setNotifyText(sdkstring, flag1);
    }

    private void setRaceFinishedText()
    {
        // Ranks 1 to 3 each have their own finish message. Every other rank, including 0, gets
        // 254.
        switch(getProfileRank())
        {
        case 1:
            setCustomMessageText(264, true);
            break;

        case 2:
            setCustomMessageText(263, true);
            break;

        case 3:
            setCustomMessageText(262, true);
            break;

        default:
            setCustomMessageText(254, true);
            break;
        }
    }

    private final int getTotalCameraSpeed() {
        int totalSpeed = 0;
        for (int i = 0; i < m_speedCameraSpeeds.length; i++) {
            // Cameras not yet triggered hold 0 and are skipped. Triggered ones always hold at
            // least 1.
            totalSpeed += (m_speedCameraSpeeds[i] > 0 ? m_speedCameraSpeeds[i] : 0);
        }
        return totalSpeed;
    }

    private final void renderHUDSpeedCamera(Graphics graphics, int i, int i3) {
        int camerasPassed = this.m_speedCamerasPassed;
        if (camerasPassed < this.m_speedCameraSpeeds.length) {
            if (this.m_speedCameraFlashTimer > 0) {
                int cameraDistance = getClosestSpeedCameraDistance();
                // 131072 and 655360 are 2 and 10 in 16.16. Inside that window the flashing camera
                // already counts toward the frame shown.
                if (cameraDistance > 131072 && cameraDistance < 655360) {
                    // Show the camera being passed while it flashes
                    camerasPassed++;
                }
            }
        }
        AnimationManager.drawAnimFrame(graphics, 254, camerasPassed, i, i3);
    }

    private final void renderHUDCarPos(Graphics graphics, int i, int i2)
    {
    }

    private final void renderMedal(Graphics graphics, int i, int i2) {
        // The medal blinks like the nitro gauge. A rank change is only noticed on frames where it
        // is drawn.
        if (this.m_hudMedalFlashTime <= 0 || (this.m_hudMedalFlashTime / 200) % 2 != 0) {
            byte rank = getProfileRank();
            // Rank 1 draws frame 2 and rank 3 draws frame 0. Rank 0 or any other value draws
            // nothing.
            switch (rank) {
            default:
            case 0:
                break;

            case 1:
                AnimationManager.drawAnimFrame(graphics, 252, 2, i, i2);
                break;

            case 2:
                AnimationManager.drawAnimFrame(graphics, 252, 1, i, i2);
                break;

            case 3:
                AnimationManager.drawAnimFrame(graphics, 252, 0, i, i2);
                break;
            }
            if (this.m_lastRank != rank) {
                flashHUDMedal();
                this.m_lastRank = rank;
            }
        }
    }

    private final void renderSpeedBox(Graphics graphics, int i, int j, int k)
    {
        AnimationManager.setColor(graphics, 126);
        graphics.fillRect(i, j, 9, 9);
        AnimationManager.setColor(graphics, 127);
        graphics.fillRect(i + 1, j + 1, 7, 7);
        // Only k of 0, 1 or 2 fills the inner square. Any other value leaves just the two-tone
        // frame.
        switch(k)
        {
        case 0:
            AnimationManager.setColor(graphics, 128);
            graphics.fillRect(i + 2, j + 2, 5, 5);
            AnimationManager.setColor(graphics, 129);
            graphics.fillRect(i + 3, j + 3, 3, 3);
            break;

        case 1:
            AnimationManager.setColor(graphics, 130);
            graphics.fillRect(i + 2, j + 2, 5, 5);
            break;

        case 2:
            AnimationManager.setColor(graphics, 131);
            graphics.fillRect(i + 2, j + 2, 5, 5);
            break;
        }
    }

    private final int getClosestSpeedCameraDistance()
    {
        // Stays at Integer.MAX_VALUE when no initialised camera (type 21) exists. The result is
        // signed, the negation of distanceToPlayer.
        int i = 0x7fffffff;
        TrackObject trackObjects[] = m_trackObjects;
        for(int j = 0; j < trackObjects.length; j++)
        {
            TrackObject trackobject = trackObjects[j];
            if(trackobject.isInitialised() && trackobject.getObjectType() == 21)
            {
                int k = -trackobject.distanceToPlayer();
                // The j == 0 test makes a camera in slot 0 win outright, whatever the current
                // best.
                if(j == 0 || Math.abs(k) < Math.abs(i))
                    i = k;
            }
        }

        return i;
    }

    private void triggerSpeedCamera(int i, int j)
    {
        // Scaled speed is forced to at least 1, so a recorded camera never reads as untriggered in
        // getTotalCameraSpeed.
        int k = j >> 12;
        k = k > 0 ? k : 1;
        m_speedCameraSpeeds[i] = k;
        // m_speedCamerasPassed must stay below the array length. Each call records one camera and
        // advances it.
        m_speedCameraSpeedsTrackOrder[m_speedCamerasPassed] = k;
        m_speedCamerasPassed++;
        SDKString sdkstring = m_textManager.clearStringBuffer();
        m_textManager.appendIntToBuffer(m_engine.getValueInDistanceUnits(k));
        m_textManager.appendSDKStringToBuffer(new SDKString(" "));
        if(m_engine.areSpeedunitsMPH())
            m_textManager.appendSDKStringToBuffer(m_textManager.getString(235));
        else
            m_textManager.appendSDKStringToBuffer(m_textManager.getString(236));
        // Cool wording is cleared first, because setNotifyText ignores text while that box is
        // showing.
        clearCoolWording();
        setNotifyText(sdkstring);
        // The trophy is granted only at rank 3 and only for a camera before the last index.
        if(!m_engine.isTrophyReached(8) && i < m_speedCameraIndexes.length - 1 && getProfileRank() == 3)
            m_engine.updateTrophyData(8);
    }

    private void updateNotifyBox(int i)
    {
        m_notifyBoxTime -= i;
        if(m_notifyBoxTime < 0)
            m_notifyBoxTime = 0;
    }

    private void updateCoolWordingBox(int i)
    {
        m_coolWordingBoxTime -= i;
        if(m_coolWordingBoxTime < 0)
            m_coolWordingBoxTime = 0;
    }

    private void renderNotifyBox(Graphics graphics)
    {
        if(m_notifyBoxTime > 0)
            m_layoutManager.drawLayout(graphics, 38, 0, 0, 176, 208, 0);
    }

    private void renderCoolWordingBox(Graphics graphics)
    {
        if(m_coolWordingBoxTime > 0)
            m_layoutManager.drawLayout(graphics, 90, 0, 0, 176, 208, 0);
    }

    private final void addScore(int i, int j)
    {
        // Points add to the running total only while the same score type is still active.
        // Otherwise the total restarts at i.
        if(j == m_scoreType && m_scoreState != 0)
            setScore(m_scoreTotal + i, j);
        else
            setScore(i, j);
    }

    private final void setScore(int i, int j)
    {
        m_scoreTotal = i;
        m_scoreType = j;
        // State 2 plays layout 39 from time 0. State 0 is idle, and state 3 stops it from being
        // drawn.
        m_scoreState = 2;
        m_scoreTime = 0;
    }

    private final void scoreSignalFailed()
    {
        if(m_scoreState != 0)
            m_scoreState = 3;
    }

    private final void updateScore(int i)
    {
        if(m_scoreState == 2)
        {
            int i1 = m_scoreTime;
            int j = m_layoutManager.getAnimationStopTime(39, i1);
            // Time is clamped to the animation's stop time, and reaching it returns the score to
            // idle.
            if(j <= i1 + i)
            {
                i1 = j;
                m_scoreState = 0;
            } else
            {
                i1 += i;
            }
            m_scoreTime = i1;
        }
    }

    private final void renderScore(Graphics graphics)
    {
        AppEngine appengine = m_engine;
        switch(m_scoreState)
        {
        case 1:
        case 2:
            m_layoutManager.drawLayout(graphics, 39, 0, 0, 176, 208, m_scoreTime);
            break;
        }
    }

    private SDKString getScoreNumberString(SDKString sdkstring)
    {
        return m_textManager.getString(222).replaceFirst(m_scoreTotal);
    }

    private SDKString getScoreDescriptionString(SDKString sdkstring)
    {
        switch(m_scoreType)
        {
        case 3:
        case 4:
            // Types 3 and 4 show the personality message instead of the given text.
            return m_personalityMessage;
        }
        return sdkstring;
    }

    private void renderLineMiniMap(Graphics graphics)
    {
        AppEngine appengine = m_engine;
        byte maxLaps = m_raceMaxLaps;
        int i = HUD_MAP_LINE_RIGHT_POSITION_X - HUD_MAP_LINE_LEFT_POSITION_X;
        AnimationManager.setColor(graphics, 157);
        graphics.drawLine(HUD_MAP_LINE_LEFT_POSITION_X, HUD_MAP_LINE_POSITION_Y, HUD_MAP_LINE_LEFT_POSITION_X + i, HUD_MAP_LINE_POSITION_Y);
        graphics.drawLine(HUD_MAP_LINE_LEFT_POSITION_X, HUD_MAP_LINE_POSITION_Y - 2, HUD_MAP_LINE_LEFT_POSITION_X, HUD_MAP_LINE_POSITION_Y + 2);
        graphics.drawLine(HUD_MAP_LINE_LEFT_POSITION_X + i, HUD_MAP_LINE_POSITION_Y - 2, HUD_MAP_LINE_LEFT_POSITION_X + i, HUD_MAP_LINE_POSITION_Y + 2);
        int j = 0;
        // A one-lap race maps up to the finish line. Multi-lap races map the full spline length
        // per lap.
        int k = maxLaps != 1 ? m_trackRailSpline.getMaxDistance() : m_trackFinishLineDistF;
        int l = k;
        if(maxLaps > 1)
        {
            // Lap ticks split the line evenly: a 100 px line with 3 laps gives 101 / 3 = 33, so
            // ticks fall at +33 and +66.
            int i1 = (i + 1) / maxLaps;
            int j1 = HUD_MAP_LINE_LEFT_POSITION_X + i1;
            for(int k2 = 0; k2 < maxLaps - 1; k2++)
            {
                graphics.fillRect(j1, HUD_MAP_LINE_POSITION_Y, 1, 2);
                j1 += i1;
            }

            // l becomes the whole race length, so positions below fall in 0..1.
            l *= maxLaps;
        }
        TrackObject cars[] = m_carsTrackOrder;
        int k1 = cars.length;
        for(int l1 = 0; l1 < k1; l1++)
        {
            TrackObject trackobject = cars[l1];
            if(trackobject.isInitialised() && !trackobject.hasFinishedRace() && (trackobject.getFlags(8) || trackobject.isPlayerCar()))
            {
                int i2 = trackobject.getSplineDistance();
                if(maxLaps > 1)
                    i2 += MathExt.mulF(trackobject.getNumLapsCompleted() << 16, k);
                int l2 = MathExt.divF(i2, l);
                // Cars without flag 0x8000000 are pinned to the left end.
                int k3 = HUD_MAP_LINE_LEFT_POSITION_X + (trackobject.getFlags(0x8000000) ? MathExt.mulF(i << 16, l2) >> 16 : 0);
                if(trackobject.isPlayerCar())
                    j = k3;
                else
                {
                    AnimationManager.setColor(graphics, 92);
                    graphics.fillRect(k3, HUD_MAP_LINE_POSITION_Y - 2, 1, 2);
                }
            }
        }

        // j stays 0 if the player car was not drawn above, and a finished player gets no arrow.
        if(m_playerCar.hasFinishedRace())
            return;
        AnimationManager.setColor(graphics, 107);
        graphics.drawLine(j, HUD_MAP_LINE_POSITION_Y - 5 - 1, j, HUD_MAP_LINE_POSITION_Y - 1);
        // The arrow is a 5 px stem with a triangle that widens by one pixel per row over 4 rows.
        for(int j2 = 0; j2 < 4; j2++)
            graphics.drawLine(j - j2, (HUD_MAP_LINE_POSITION_Y - 5 - 1) - j2, j + j2, (HUD_MAP_LINE_POSITION_Y - 5 - 1) - j2);
    }

    private void renderRaceIndicators(Graphics graphics)
    {
        if(!m_engine.areCarMarkersEnabled())
            return;
        // 602932 and 301466 are about 9.2 and 4.6 in 16.16, so the racer ahead is marked at twice
        // the range of the others. A cop player sees speed instead of race position.
        if(m_racerAhead != null && Math.abs(m_racerAhead.getDistanceFromCameraF()) < 602932)
            if(!m_engine.isPlayerCop())
                renderPosIndicator(graphics, m_racerAhead);
            else
                renderSpeedIndicator(graphics, m_racerAhead);

        if(m_racerBehind != null && Math.abs(m_racerBehind.getDistanceFromCameraF()) < 301466)
            if(!m_engine.isPlayerCop())
                renderPosIndicator(graphics, m_racerBehind);
            else
                renderSpeedIndicator(graphics, m_racerBehind);

        if(m_copAhead != null && Math.abs(m_copAhead.getDistanceFromCameraF()) < 301466 && !m_engine.isPlayerCop())
            renderHealthMeter(graphics, m_copAhead);

        if(m_copBehind != null && Math.abs(m_copBehind.getDistanceFromCameraF()) < 301466 && !m_engine.isPlayerCop())
            renderHealthMeter(graphics, m_copBehind);
    }

    private final void getMarkerPosition(int pos[], TrackObject trackobject)
    {
        int k = trackobject.getRenderPosX();
        int appearance = trackobject.getAppearance();
        int j = AnimationManager.getAnimFrameHeight(m_engine.getCpuCarAnimID(appearance), getOpponentCarFrameFromDistance(trackobject.getRenderDistF()));
        int i = trackobject.getRenderPosY() - (j + 3);
        pos[0] = k;
        pos[1] = i;
    }

    private final void renderPosIndicator(Graphics graphics, TrackObject trackobject)
    {
        // This is a shared static scratch array. Read the result before the next marker-position
        // call overwrites it.
        int pos[] = s_tempInt4_1;
        if(trackobject == m_racerBehind)
            getMarkerPositionRear(pos, trackobject);
        else
            getMarkerPosition(pos, trackobject);
        int k = pos[0];
        int k1 = pos[1];
        AnimationManager.drawAnimFrame(graphics, 227, 0, k, k1);
        if(m_eventType != 7)
        {
            // Race position is 0-based, so it is shown plus one.
            int i = trackobject.getRacePos() + 1;
            SDKString sdkstring = m_textManager.clearStringBuffer();
            m_engine.intToSDKString(i, false, sdkstring);
            m_textManager.drawString(sdkstring, 2, k, k1 - 2, 33);
        }
    }

    private void getMarkerPositionRear(int pos[], TrackObject trackobject)
    {
        // The default rear marker sits at the bottom of the 208-pixel-high screen.
        int i1 = 208 - AnimationManager.getAnimFrameHeight(227, 0);
        int k1 = trackobject.getLateralPosF() - m_playerCar.getLateralPosF();
        // Shifting by 15 uses half the track width. Adding 0x8000 rounds before the final shift.
        int j2 = MathExt.mulF(TRACK1_WIDTHS[63] << 15, k1) + 0x8000 >> 16;
        int l2 = (VIEWPORT_WIDTH >> 1) + j2;
        // The x position is clamped so the marker stays inside the viewport.
        if(l2 < VIEWPORT_LEFT)
            l2 = VIEWPORT_LEFT;
        else
        if(l2 >= VIEWPORT_LEFT + VIEWPORT_WIDTH)
            l2 = (VIEWPORT_LEFT + VIEWPORT_WIDTH) - 1;
        int i = l2;
        int j = i1;
        int k = i;
        int l = j;
        int i2 = m_playerCar.getSplineDistance() - trackobject.getSplineDistance();
        // A car less than 0xcccc (about 0.8 in 16.16) behind is still on screen, so its marker
        // goes above its sprite instead.
        if(i2 < 0xcccc)
        {
            getMarkerPosition(pos, trackobject);
            return;
        } else
        {
            pos[0] = k;
            pos[1] = l;
            return;
        }
    }

    private void renderSpeedIndicator(Graphics graphics, TrackObject trackobject)
    {
        int pos[] = s_tempInt4_1;
        if(trackobject == m_racerBehind)
            getMarkerPositionRear(pos, trackobject);
        else
            getMarkerPosition(pos, trackobject);
        int k = pos[0];
        int i1 = pos[1];
        AnimationManager.drawAnimFrame(graphics, 227, 0, k, i1);
        int j = trackobject.getSpeedInSpeedUnitsF() >> 12;
        SDKString sdkstring = m_textManager.clearStringBuffer();
        m_engine.intToSDKString(j, false, sdkstring);
        sdkstring.append(" ");
        sdkstring.append(getLayoutString(134));
        m_textManager.drawString(sdkstring, 2, k, i1 - 2, 33);
    }

    private void renderHealthMeter(Graphics graphics, TrackObject trackobject)
    {
        int pos[] = s_tempInt2_1;
        if(trackobject == m_racerBehind || trackobject == m_copBehind)
            getMarkerPositionRear(pos, trackobject);
        else
            getMarkerPosition(pos, trackobject);
        int j = pos[0];
        int k = pos[1];
        // The first call only starts the animation, so nothing is drawn that frame.
        if(m_policeMarkAnimPlayer.isAnimating())
            m_policeMarkAnimPlayer.drawAnim(graphics, j, k);
        else
            m_policeMarkAnimPlayer.startAnim(247, 4);
    }

    private byte determineObjectTrackSection(int i, int j)
    {
        return determineObjectTrackSection(i, j, -1);
    }

    private byte determineObjectTrackSection(int i, int j, int k)
    {
        // The hinted section k is tested first. The result is -1 when no section contains the
        // point.
        if(k != -1 && getTrackSectionBoundingRect(k).isPointWithin(i, j))
            return (byte)k;
        for(byte section = 0; section < m_numTrackSections; section++)
            if(getTrackSectionBoundingRect(section).isPointWithin(i, j))
                return section;

        return -1;
    }

    private final int getSprintCompletionValue()
    {
        // Completion runs 0 to 0x10000 (1.0). A finished race reads as complete, and no player car
        // reads as 0.
        return m_playerCar != null ? (m_playerCar.hasFinishedRace() ? 0x10000 : MathExt.divF(m_playerCar.getSplineDistance(), m_playerCar.getSpline().getMaxDistance())) : 0;
    }

    private void toggleSpeedBraker()
    {
        if(!m_speedBreakActivated)
        {
            // Activation needs speed above 2.5 and a gauge above 25, both in 16.16.
            if(m_playerCar.getSpeedF() > 163840 && m_speedBreakLevelF > 1638400)
                startSpeedBreaker();
        } else
        {
            endSpeedBreaker();
        }
        hudRedraw(m_hudInd);
    }

    private void startSpeedBreaker()
    {
        m_speedBreakActivated = true;
        m_speedBreakDisplayTime = 0;
    }

    private void endSpeedBreaker()
    {
        m_speedBreakActivated = false;
        m_speedBreakDisplayTime = 0;
        // Ending the effect in event type 7 during tutorial state 9 counts as a tutorial goal.
        if(m_eventType == 7)
            if(m_tutorialState == 9)
                tutorialGoalReached();
    }

    private void updateSpeedBreaker(int timeDeltaInMillis)
    {
        if(m_speedBreakActivated)
        {
            // Draining is 1835 units per millisecond, so a full gauge of 6553600 lasts about 3.6
            // seconds before it ends the effect.
            m_speedBreakLevelF -= MathExt.mulF(1835, timeDeltaInMillis << 16);
            if(m_speedBreakLevelF <= 0)
            {
                m_speedBreakLevelF = 0;
                endSpeedBreaker();
            }
        } else if(m_speedBreakDisplayTime >= 0) {
           // After the effect ends, the gauge holds for 1000 ms before refilling. -1 marks the
           // hold as over.
           m_speedBreakDisplayTime += timeDeltaInMillis;
            if(m_speedBreakDisplayTime >= 1000)
                m_speedBreakDisplayTime = -1;
        } else
        {
            // Refill is 3276 units per millisecond, so an empty gauge is full again after about 2
            // seconds, capped at 100.
            m_speedBreakLevelF += MathExt.mulF(3276, timeDeltaInMillis << 16);
            if(m_speedBreakLevelF >= 6553600)
                m_speedBreakLevelF = 6553600;
        }
    }

    private void renderSpeedBrakeDisplay(Graphics graphics, int i, int j)
    {
    }

}
