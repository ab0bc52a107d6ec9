package game;

import com.ea.sdk.SDKString;

import constants.FlowConstants;
import generic.AnimationManager;
import generic.Cache;
import generic.MathExt;
import generic.TextManager;

import javax.microedition.lcdui.Graphics;

final class SceneGame extends Scene implements FlowConstants {
	private static int					TRACK_VIEWPORT_HEIGHT;
	private static int					HUD_LAPTIME_POSITION_Y					= 50;
	private static int					HUD_UPPER_HORIZ_LINE_POSITION_Y;
	private static int					HUD_MAP_LINE_POSITION_Y;

	private static int					HUD_MAP_LINE_LEFT_POSITION_X;
	private static int					HUD_MAP_LINE_RIGHT_POSITION_X;

	private static int					VIEWPORT_LEFT;
	private static int					VIEWPORT_TOP;
	private static int					VIEWPORT_WIDTH;
	private static int					VIEWPORT_HEIGHT;
	private static int					VIEWPORT_CENTRE_X;

	private int							m_tutorialState;
	private int m_tutorialStage;

	private int							m_eventType;
	private TrackObject					m_playerCar;
	private TrackObject[]				m_carsRaceOrder;
	private int							m_playerLeadDistance;
	private int							m_boostGaugeLevelF;

	private byte						m_raceMaxLaps;
	private int							m_lapDisplayTime;
	private int							m_lastLapTime;
	private boolean						m_cleanRace;
	private int							m_nitroLevel;
	private byte						m_startLightsState;
	private int							m_racerCount;
	private int							m_patrolTimeLeft;
	private int							m_patrolCriminalsCaught;
	private int							m_hudRightEdgeOffsetF;
	private int							m_hudLeftEdgeOffsetF;
	private int[]						m_hudSpeedoDim;
	private int							m_hudLapTimer;
	private static int					HUD_LAPS_X;
	private static int					HUD_LAPS_Y;
	private int							m_hudRedrawFlags;
	private int							m_hudText;
	private int							m_hudInd;
	private int							m_notifyBoxTime;
	private int							m_scoreState;
	private int							m_careerExtraBounty;

	private static final SDKString		SDK_SPACE								= new SDKString(" ");

	/**
	 * Both cars must be collidable and within 19660 (0.3 in 16.16) along the spline and 45875
	 * (0.7) laterally.
	 */
	private final boolean closeCallCheck(TrackObject t1, TrackObject t2) {
		if (!t1.canCollide() || !t2.canCollide())
			return false;
		if (Math.abs(t1.getSplineDistanceTo(t2)) > 19660)
			return false;
		if (Math.abs(t1.latDistanceToOther(t2)) > 45875)
			return false;
		return true;
	}

	private boolean checkPlayerApprehension(TrackObject t1, TrackObject t2) {
		if (!t1.isPlayerCar() && !t2.isPlayerCar())
			return false;
		TrackObject car = t1.isPlayerCar() ? t1 : t2;
		if (Math.abs(t1.getSplineDistanceTo(t2)) > 98304)
			return false;
		// Flag 2048 on the player car waives the lateral check, leaving only the 98304 (1.5)
		// spline window.
		if (car.getFlags(2048))
			return true;
		if (Math.abs(t1.latDistanceToOther(t2)) > 65536)
			return false;
		return true;
	}

	private boolean checkCriminalApprehension(TrackObject t1, TrackObject t2) {
		if (!t1.isPlayerCar() && !t2.isPlayerCar())
			return false;
		if (Math.abs(t1.getSplineDistanceTo(t2)) > 78643)
			return false;
		if (Math.abs(t1.latDistanceToOther(t2)) > 45875)
			return false;
		return true;
	}

	/**
	 * Unlike the other checks this tolerates null cars and uses a wider window: 3.0 along the
	 * spline and 2.0 laterally.
	 */
	private boolean checkMapBlink(TrackObject t1, TrackObject t2) {
		if (t1 == null || t2 == null)
			return false;
		if (!t1.isPlayerCar() && !t2.isPlayerCar())
			return false;
		if (Math.abs(t1.getSplineDistanceTo(t2)) > 196608)
			return false;
		if (Math.abs(t1.latDistanceToOther(t2)) > 131072)
			return false;
		return true;
	}

	private final int determineHeadonVisuals(TrackObject priCar, TrackObject secCar) {
		int priLatPos = priCar.getLateralPosF();
		int secLatPos = secCar.getLateralPosF();
		int priVisual = -1;
		int secVisual = -1;
		int priAnimDir;
		int secAnimDir;
		// Opposite-direction hits animate both cars the same way; same-direction hits use opposite
		// directions.
		if (TrackObject.isOppositeDirection(priCar, secCar)) {

			priVisual = 6;

			if (m_engine.randPercent() < 40) {
				secVisual = 5;
			} else {
				secVisual = 6;
			}
			if (secLatPos > priLatPos) {
				priAnimDir = 1;
			} else {
				priAnimDir = 0;
			}

			secAnimDir = priAnimDir;

			if (priCar.getFlags(4) && causesFlip(priCar, secCar)) {
				priVisual = 11;
			}
		} else {

			priVisual = 6;
			secVisual = 7;

			if (secLatPos < priLatPos) {
				priAnimDir = 1;
			} else {
				priAnimDir = 0;
			}

			secAnimDir = priAnimDir == 0 ? 1 : 0;
		}

		// Ragdolling cars get their own visuals instead of the bump animation
		if (priCar.getFlags(0x00800000) || secCar.getFlags(0x00800000)) {
			if (priCar.getFlags(0x00800000)) {
				doRagdollVisuals(priCar, secCar);
				priVisual = -1;
			}
			if (secCar.getFlags(0x00800000)) {
				doRagdollVisuals(secCar, priCar);
				secVisual = -1;
			}
		}

		if (priVisual != -1) {
			priCar.playBumpAnim(priVisual, priAnimDir);
		}

		if (secVisual != -1) {
			secCar.playBumpAnim(secVisual, secAnimDir);
		}

		if (priCar == m_playerCar) {
			return priVisual;
		} else {
			return secVisual;
		}
	}

	private final int determineSideVisuals(TrackObject priCar, TrackObject secCar) {
		int priOrient = priCar.getSplineCurvature();
		int priLatPos = priCar.getLateralPosF();
		int secLatPos = secCar.getLateralPosF();
		int priLatSpeed = priCar.getLateralSpeedF();
		int secLatSpeed = secCar.getLateralSpeedF();
		int priAbsLatSpeed = Math.abs(priLatSpeed);
		int secAbsLatSpeed = Math.abs(secLatSpeed);
		int relSpeed = Math.abs(priLatSpeed - secLatSpeed);
		int priVisual = -1;
		int secVisual = -1;

		TrackObject rightCar;
		TrackObject leftCar;

		if (priLatPos > secLatPos) {
			leftCar = secCar;
			rightCar = priCar;
		} else {
			leftCar = priCar;
			rightCar = secCar;
		}

		TrackObject flipCar = null;
		// Positive curvature risks the left car, negative the right; zero curvature picks neither.
		if (priOrient > 0) {
			flipCar = leftCar;
		} else if (priOrient < 0) {
			flipCar = rightCar;
		}

		int visualIntensity;

		// Lateral closing speed below 1.0 gives 0 and below 2.0 gives 1; anything faster gives 2.
		if (relSpeed < (1 << 16)) {
			visualIntensity = 0;
		} else if (relSpeed < (2 << 16)) {
			visualIntensity = 1;
		} else if (relSpeed < 319815) {

			visualIntensity = 2;
		} else {
			visualIntensity = 2;
		}

		priVisual = visualIntensity;
		secVisual = visualIntensity;

		// The faster sideways car gets one step less, so at intensity 0 it reaches -1 and plays
		// nothing.
		if (priAbsLatSpeed > secAbsLatSpeed) {
			priVisual--;
		} else if (secAbsLatSpeed > priAbsLatSpeed) {
			secVisual--;
		}

		int attainThreshold = 40;

		if (flipCar != null && m_engine.randPercent() < attainThreshold) {
			// 320 << 10 is 327680 (5.0 in 16.16). The upgrade to 2 needs the 40% roll, this speed
			// and a lower intensity.
			if (flipCar.getSpeedF() > 320 << 10) {
				if (visualIntensity < 2) {
					if (priCar == flipCar) {
						priVisual = 2;
					} else {
						secVisual = 2;
					}
				}
			}
		}

		// Only one car ragdolls here, primary first, and the bump animations below are skipped.
		if (priCar.getFlags(0x00800000)) {
			doRagdollVisuals(priCar, secCar);
			return visualIntensity;
		} else if (secCar.getFlags(0x00800000)) {
			doRagdollVisuals(secCar, priCar);
			return visualIntensity;
		}

		int priAnimDir;
		int secAnimDir;
		if (priCar == leftCar) {
			priAnimDir = 1;
			secAnimDir = 0;
		} else {
			priAnimDir = 0;
			secAnimDir = 1;
		}

		if (priVisual != -1) {
			priCar.playBumpAnim(priVisual, priAnimDir);
		}

		if (secVisual != -1) {
			secCar.playBumpAnim(secVisual, secAnimDir);
		}
		return visualIntensity;
	}

	private final void doRagdollVisuals(TrackObject priCar, TrackObject secCar) {
		int priLatPos = priCar.getLateralPosF();
		int secLatPos = secCar.getLateralPosF();
		int maxSevTowards = 614400;
		int severity = secCar.getSpeedF();
		// Reduce severity for same direction collision
		if (!TrackObject.isOppositeDirection(priCar, secCar)) {
			severity -= priCar.getSpeedF();
		}
		severity = Math.min(severity, maxSevTowards);
		// After clamping, divF gives a fraction up to 1.0 and mulF scales it to at most 229376
		// (3.5). For example, 307200 gives 0.5 and then 114688. Same-direction hits where the
		// primary car is faster give a negative severity, which flips the yaw sign.
		severity = MathExt.mulF(229376, MathExt.divF(severity, maxSevTowards));

		if (priLatPos > secLatPos) {
			priCar.setYawTarget(-severity);
		} else if (priLatPos < secLatPos) {
			priCar.setYawTarget(severity);
		}

		if (MathExt.normaliseAngleRadiansF(priCar.getCollisionYawF()) < 0) {
			priCar.playBumpAnim(0, 0);
		} else {
			priCar.playBumpAnim(0, 0);
		}
	}

	private void collisionResponseCar2Obstacle(TrackObject car, TrackObject obstacle) {
		DEBUG_COLLISIONS("Detected obstacle collision");

		car.setColliding(true);
		obstacle.setColliding(true);

		// Perform the collision response
		int obstacleWeight = m_engine.getObjectWeight(obstacle.getObjectType());

		// Define a coefficient of resitution
		int cor = 0x10000 - obstacleWeight;
		// Any weighted obstacle is launched at 110% of the car's speed. A car at 10.0 hitting
		// weight 0.25 drops to 7.5 and the obstacle gets 8.25; weight 0 leaves the obstacle at 0.
		int obstacleRes = obstacleWeight > 0 ? (int) (1.1 * 65536) : 0;

		if (car == m_playerCar) {
			startCollisionShake(obstacleWeight);
			m_cleanRace = false;
		}

		// Set the speed of the car
		int carSpeed = car.getSpeedF();
		int obstacleSpeed;

		// The player car keeps its speed when the obstacle lacks the top flag
		if (car != m_playerCar || !obstacle.getNotFlags(0x80000000)) {
			carSpeed = Math.max(0, MathExt.mulF(carSpeed, cor));
			// This uses carSpeed after the reduction, so the obstacle is pushed by the slowed car.
			obstacleSpeed = Math.max(0, MathExt.mulF(carSpeed, obstacleRes));
		} else {
			obstacleSpeed = Math.max(0, MathExt.mulF(carSpeed, obstacleRes));
		}

		car.setSpeedF(carSpeed);
		obstacle.setSpeedF(obstacleSpeed);

		if (obstacleWeight > 32768) { // Hard hit
			car.playBumpAnim(6, 1);
		}

		if (obstacleWeight > 0) {
			obstacle.hitObstacle(1);
		}

		// Trigger sparks along the side
		int latPos = (car.getLateralPosF() + obstacle.getLateralPosF()) >> 1;
		// Reads the speed after setSpeedF, so the sparks reflect the post-impact speed.
		triggerSparks(car.getSpeedF(), (car.getSplineDistance() + obstacle.getSplineDistance()) >> 1, latPos);
	}

	public final void addBountyScore(final int bounty) {
		// Zero is ignored; negative bounties are still added to the score and to the career total.
		if (bounty != 0) {
			addScore(bounty, 4);
			m_careerExtraBounty += bounty;
		}
	}

	private void triggerSparks(int carSpeed, int splineDist, int index) {
	}

	public void initDisplayDimensionsAndOffsets() {
		VIEWPORT_LEFT = 0;
		VIEWPORT_TOP = 0;
		VIEWPORT_WIDTH = 176;
		VIEWPORT_HEIGHT = 208;

		// initHUD reads VIEWPORT_WIDTH and VIEWPORT_HEIGHT, so it must run after they are set. It
		// gives a map line at y 203, an upper line at 198 and a right x of 86.
		VIEWPORT_CENTRE_X = VIEWPORT_LEFT + (VIEWPORT_WIDTH >> 1);

		initHUD();

		TRACK_VIEWPORT_HEIGHT = VIEWPORT_HEIGHT;
	}

	private final void DEBUG_HUD(String msg) {
	}

	private final void initHUD() {

		AppEngine app = m_engine;

		// Needs m_hudSpeedoDim to be allocated with at least four entries before this runs.
		int[] dim = m_hudSpeedoDim;

		// The max pixel width of the speedo
		dim[2] = 176;

		dim[3] = 0;

		dim[0] = 176;

		dim[1] = 208 - dim[3];
		if (m_eventType != 7) {
			// With dim[2] at 176 this starts the right edge 352 pixels off screen and the left
			// edge 45 pixels off, ready for the roll-in.
			m_hudRightEdgeOffsetF = (dim[2] + m_hudSpeedoDim[2]) << 16;
			m_hudLeftEdgeOffsetF = -45 << 16;
		}

		HUD_LAPS_X = 6;
		HUD_LAPS_Y = 208 - m_textManager.getLineHeight(3) - 2;

		HUD_MAP_LINE_POSITION_Y = VIEWPORT_HEIGHT - 5;
		HUD_UPPER_HORIZ_LINE_POSITION_Y = HUD_MAP_LINE_POSITION_Y - 5;

		HUD_MAP_LINE_LEFT_POSITION_X = 17;
		HUD_MAP_LINE_RIGHT_POSITION_X = VIEWPORT_WIDTH - 85 - 5;
	}

	private final void hudRedraw(int arg) {
		if (arg == -1) // Draw all text
		{
			// For -1 this sets every bit except 0x00200000 and 0x00000200, unless m_hudText holds
			// them.
			arg &= 0xFFDFFDFF | m_hudText;
		}
		m_hudRedrawFlags |= arg;
	}

	private final void hudNoDraw(int arg) {
		m_hudRedrawFlags &= ~arg;
	}

	private final boolean hudNeedsDraw(int arg) {
		return (m_hudRedrawFlags & arg) != 0;
	}

	private final void updateHUD(int dt) {
		int state = m_flowManager.getCurrentState();
		switch (state) {
		case 45:
			m_hudRedrawFlags = 0;
			hudRedraw(262144);
			return;
		// State 48 adds its flag and then continues with the normal update; the other listed
		// states reset the flags and stop here.
		case 47:
			m_hudRedrawFlags = 0;
			hudRedraw(262144 | 131072);
			return;
		case 48:
			hudRedraw(131072);
			break;
		case 51:
			m_hudRedrawFlags = 0;
			hudRedraw(131072);
			return;
		case 59:
			m_hudRedrawFlags = 0;
			return;
		default:
			break;
		}

		hudRedraw(16);
		hudRedraw(1);

		if (!isPaused()) {
			m_hudLapTimer -= dt;
			if (m_hudLapTimer < 0) {
				m_hudLapTimer += 4000;
			}

			if (m_scoreState != 0)
				updateScore(dt);
		}

		switch (m_eventType) {
		case 7:
			m_hudText = 0;
			if (m_tutorialState > 0) { // the roll-in has been done so draw the bars
				hudRedraw(524288);
			} else {
				hudNoDraw(524288);
			}

			if (m_eventType == 7) {
				hudNoDraw(1048576);
			}
			break;
		default:
			m_hudText = 512;
			hudRedraw(m_hudText);
			break;
		}

		hudNoDraw(2);

		// Change text based on player car
		if (m_playerCar != null) {
			hudRedraw(4);
		}
	}

	private final void updateHUDRollin(final int dt) {
		if (isRaceEvent()) {
			if (m_startLightsState == 0 || m_startLightsState == 1) {

				if (m_hudRightEdgeOffsetF > 0) {
					int diffRightOffset = 70 << 16;
					// mulF(70 << 16, dt << 6) moves 70/1024 pixels per unit of dt, so a dt of 1024
					// moves 70 pixels. The offset is clamped at 0.
					m_hudRightEdgeOffsetF -= MathExt.mulF(diffRightOffset, (dt << 6));
					if (m_hudRightEdgeOffsetF < 0) {
						m_hudRightEdgeOffsetF = 0;
					}
				}
			}

			if (m_startLightsState == -1) {
				if (m_hudLeftEdgeOffsetF < 0) {
					int diffLeftOffset = 30 << 16;
					m_hudLeftEdgeOffsetF += MathExt.mulF(diffLeftOffset, (dt << 6));
					if (m_hudLeftEdgeOffsetF > 0) {
						m_hudLeftEdgeOffsetF = 0;
					}
				}
			}
		} else if (m_flowManager.getCurrentState() == 50) {
			if (m_hudRightEdgeOffsetF > 0) {
				int diffRightOffset = 230 << 16;
				m_hudRightEdgeOffsetF -= MathExt.mulF(diffRightOffset, (dt << 6));
				if (m_hudRightEdgeOffsetF < 0) {
					m_hudRightEdgeOffsetF = 0;
				}
				hudRedraw(131072);
			}

			if (m_hudLeftEdgeOffsetF < 0) {
				int diffLeftOffset = 120 << 16;
				m_hudLeftEdgeOffsetF += MathExt.mulF(diffLeftOffset, (dt << 6));
				if (m_hudLeftEdgeOffsetF > 0) {
					m_hudLeftEdgeOffsetF = 0;
				}
			}
		}
	}

	private final void preRenderHUD() {

		if (hudNeedsDraw(16)) {
			hudRedraw(262304);

			boolean useNos = (m_nitroLevel > 0);

			if (useNos) {
				hudRedraw(1024);

				if (m_boostGaugeLevelF > 1310720) {
					hudRedraw(8);
				}
			}

			hudRedraw(m_hudText);
		}

		if (hudNeedsDraw(32)) {
			hudRedraw(64);
		}

		hudRedraw(262144);

		if (hudNeedsDraw(m_hudText) || hudNeedsDraw(m_hudInd) || hudNeedsDraw(524288)) {
			hudRedraw(131072);
		}

		if (hudNeedsDraw(131072) && m_flowManager.getCurrentState() != 47) {
			hudRedraw(m_hudText);
			hudRedraw(m_hudInd);
		}

		// Clears 0x8000, 0x2000 and 0x800 after the additions above. The 0x8000 bit comes back
		// only while a notify box is active and the lap display has ended.
		hudNoDraw(43008);

		if (m_notifyBoxTime > 0 && m_lapDisplayTime <= 0) {
			hudRedraw(32768);
		}

	}

	private final void renderLapDisplay(Graphics g) {
		int text_h, text_x1, text_x2, text_w, rect_w, rect_x1, text_y1, base_y2, rect_h, rect_y1;

		AppEngine app = m_engine;
		TrackObject playerCar = m_playerCar;

		{
			SDKString lapTimeString = m_textManager.clearStringBuffer();
			app.timeToSDKString(m_lastLapTime, 1, lapTimeString);

			SDKString lastLapString = m_textManager.clearStringBuffer();
			{
				m_textManager.appendStringIdToBuffer(205);
				m_textManager.appendSDKStringToBuffer(lapTimeString);
			}

			SDKString lapString = m_textManager.clearStringBuffer();
			int currLap = playerCar.getNumLapsCompleted() + 1;

			// The final lap uses its own label; past the lap count, string 216 replaces the
			// number.
			if (currLap == m_raceMaxLaps) {
				m_textManager.appendStringIdToBuffer(206);
			} else {
				m_textManager.appendStringIdToBuffer(217);
				m_textManager.appendSDKStringToBuffer(SDK_SPACE);

				if (currLap < m_raceMaxLaps) {
					m_textManager.appendIntToBuffer(currLap);
				} else {
					m_textManager.appendStringIdToBuffer(216);
				}
			}

			base_y2 = HUD_LAPTIME_POSITION_Y;
			text_h = m_textManager.getBaselinePosition(2);
			int text_w1 = m_textManager.getStringWidth(lapString, 2);
			int text_w2 = m_textManager.getStringWidth(lastLapString, 2);
			text_w = Math.max(text_w1, text_w2) + 12;
			// Two text rows, each with 1 pixel of padding above and below, separated by a 1-pixel
			// divider.
			rect_h = (text_h + 2) + 1 + (text_h + 2);

			// Make it at least 80 pixels wide
			text_w = (80 > text_w) ? 80 : text_w;
			rect_w = text_w;

			rect_y1 = base_y2 - (rect_h >> 1);
			// Subtraction binds before the shift, so this centres the box: a width of 80 gives x
			// 48.
			rect_x1 = 176 - rect_w >> 1;

			text_x1 = rect_x1 + (rect_w - text_w1 >> 1);
			text_x2 = rect_x1 + (rect_w - text_w2 >> 1);
			text_y1 = rect_y1 + 1;

			AnimationManager.setColor(g, 0);
			g.fillRect(rect_x1, rect_y1, rect_w, text_h + 2);
			g.fillRect(rect_x1, rect_y1 + text_h + 2 + 1, rect_w, text_h + 2);

			AnimationManager.setColor(g, 0);
			g.fillRect(rect_x1, rect_y1 - 1, rect_w, 1);
			g.fillRect(rect_x1, rect_y1 + text_h + 2, rect_w, 1);
			g.fillRect(rect_x1, rect_y1 + rect_h, rect_w, 1);

			m_textManager.drawString(lapString, 2, text_x1, text_y1, Graphics.LEFT | Graphics.TOP);
			// Moves to the baseline of the second row, since that row is drawn with BASELINE
			// anchoring.
			text_y1 += rect_h - 2;
			m_textManager.drawString(lastLapString, 2, text_x2, text_y1, Graphics.LEFT | Graphics.BASELINE);
		}
	}

	// Fills the softkey bar area below the viewport
	private final void renderHUDSoftkeyBar(Graphics g) {

		int xpos, ypos, xwid;

		xpos = 0;
		ypos = VIEWPORT_TOP + VIEWPORT_HEIGHT;
		xwid = 176;

		AnimationManager.setColor(g, 0);
		g.fillRect(xpos, ypos, xwid, 16);

	}

	// Fills the HUD area between the upper horizontal line and the softkey bar
	private final void renderHUDEmpty(Graphics g) {

		int xpos, ypos, xwid, ywid;

		xpos = 0;
		ypos = HUD_UPPER_HORIZ_LINE_POSITION_Y;
		xwid = 176;
		ywid = 208 - ypos - 16;

		AnimationManager.setColor(g, 0);
		g.fillRect(xpos, ypos, xwid, ywid);

	}

	private SDKString getRacePosString() {
		// This is the current position in race of the player
		TextManager manager = m_textManager;
		SDKString sdkString = manager.clearStringBuffer();

		int lap = m_playerCar.getRacePos() + 1;
		// Clamped to 1..m_racerCount. The min is applied last, so a count of 0 yields 0.
		lap = Math.max(lap, 1);
		lap = Math.min(lap, m_racerCount);

		final int[] obj = Cache.getInstance().acquireIntArray(2);
		obj[0] = lap;
		obj[1] = m_racerCount;

		manager.replace(sdkString, manager.getString(219), obj);
		// The pooled array is released only after replace has read it.
		Cache.getInstance().releaseIntArray(obj);

		return sdkString;
	}

	private SDKString getLapString() {
		// This is the current lap string of the player
		TextManager manager = m_textManager;
		SDKString sdkString = manager.clearStringBuffer();

		int lap = m_playerCar.getNumLapsCompleted() + 1;
		lap = Math.max(lap, 1);
		lap = Math.min(lap, m_raceMaxLaps);

		final int[] obj = Cache.getInstance().acquireIntArray(2);
		obj[0] = lap;
		obj[1] = m_raceMaxLaps;

		manager.replace(sdkString, manager.getString(218), obj);
		Cache.getInstance().releaseIntArray(obj);

		return sdkString;
	}

	private SDKString getHUDStatsString(SDKString text) {
		int[] evdat = m_engine.getEventParamsF(m_engine.getCurrentRaceEventIndex());

		switch (m_eventType) {
		case 0: {
			// Update the scoreboard string here, append time
			SDKString time = m_textManager.clearStringBuffer();
			SDKString retval = m_textManager.clearStringBuffer();

			retval.append(m_textManager.getString(210));
			retval.append(" ");

			m_engine.timeToSDKString(getRaceDuration(), 0, time);
			retval.append(time);
			retval.append(" ");
			retval.append(getRacePosString());
			retval.append(" ");

			retval.append(m_textManager.getString(241));

			return retval;
		}
		case 1:
		case 2: {
			SDKString retval;
			SDKString time;

			time = m_textManager.clearStringBuffer();
			retval = m_textManager.clearStringBuffer();

			retval.append(m_textManager.getString(210));
			retval.append(" ");

			m_engine.timeToSDKString(getRaceDuration(), 0, time);
			retval.append(time);
			retval.append(" ");
			retval.append(getRacePosString());
			retval.append(" ");

			retval.append(getLapString());
			return retval;
		}
		case 3: {
			SDKString retval;
			SDKString speed;

			retval = m_textManager.clearStringBuffer();

			retval.append(m_textManager.getString(211));
			retval.append(" ");
			// The shift drops the 16.16 fraction, leaving whole distance units.
			retval.append(m_engine.getValueInDistanceUnits(evdat[2]) >> 16);
			retval.append(" ");
			retval.append(m_textManager.getString(29));
			retval.append(" ");

			speed = m_textManager.clearStringBuffer();

			int camSpeed = getTotalCameraSpeed();
			int val = m_engine.getValueInDistanceUnits(camSpeed);

			m_engine.intToSDKString(val, false, speed);
			retval.append(speed);
			return retval;
		}
		case 4:
		case 5: {
			SDKString retval;
			SDKString time;

			time = m_textManager.clearStringBuffer();
			retval = m_textManager.clearStringBuffer();

			retval.append(m_textManager.getString(210));
			retval.append(" ");

			m_engine.timeToSDKString(getRaceDuration(), 0, time);
			retval.append(time);
			return retval;
		}
		case 6: {
			SDKString retval;
			SDKString time;

			time = m_textManager.clearStringBuffer();
			retval = m_textManager.clearStringBuffer();

			retval.append(m_textManager.getString(210));
			retval.append(" ");
			m_engine.timeToSDKString(m_patrolTimeLeft, 0, time);
			retval.append(time);
			retval.append(" ");
			retval.append(m_textManager.getString(198));
			retval.append(" ");
			retval.append(m_patrolCriminalsCaught);
			retval.append(" ");
			return retval;
		}
		case 7: {
			if (m_tutorialStage > 0) {
				// Tutorial stage x/y, where y is 5 past tutorial state 23 and 8 before
				final int midLimit = 8;
				final int[] obj = Cache.getInstance().acquireIntArray(2);
				obj[0] = m_tutorialStage;
				obj[1] = (m_tutorialState > 23) ? 5 : midLimit;

				m_textManager.replace(text, m_textManager.getString(243), obj);
				Cache.getInstance().releaseIntArray(obj);
			} else {
				text.append("");
			}
			return text;
		}
		default: {
			return text;
		}

		}
	}

	private int getPlayerLeadDistance() {
		// Throws if m_racerCount is 0, because it indexes m_racerCount - 1. A lead is reported
		// only when the player is last in race order and the lead is not the -2147483647 marker.
		// Negating then shifting by 14 turns a 16.16 value into quarter units, so -65536 gives 4.
		if ((m_carsRaceOrder != null) && (m_carsRaceOrder[m_racerCount - 1] == m_playerCar)
				&& m_playerLeadDistance != -2147483647) {
			return (-m_playerLeadDistance >> 14);
		} else {
			return 0;
		}
	}
}
