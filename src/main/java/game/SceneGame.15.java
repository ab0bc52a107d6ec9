package game;

import com.ea.sdk.SDKString;

import constants.FlowConstants;

import generic.AnimPlayer;
import generic.AnimationManager;
import generic.MathExt;
import generic.TextManager;

import javax.microedition.lcdui.Graphics;

// Gameplay scene

final class SceneGame extends Scene implements FlowConstants {

	private int					m_tutorialState;
	private int					m_eventType;
	private int[]				m_speedCameraSpeedsTrackOrder;

	private TrackObject			m_playerCar;
	private TrackObject[]		m_trackObjects;

	private int					m_bestLapTime;
	private int					m_biggestDriftScore;
	private int					m_profileAggression;
	private int					m_profilePrecision;

	private boolean				m_interrupted;
	private boolean				m_refreshViewport;

	private byte				m_startLightsState;
	private AnimPlayer			m_startLightsAnimPlayer;
	private int					m_startLightsTimer;

	private final SDKString		m_stringBufferCoolWordingText;
	private final SDKString		m_stringBufferNotifyText;

	private int					m_careerBountyReward;
	private int					m_careerExtraBounty;
	private boolean				isBusted;

	private static final SDKString	SDK_BAD_TEXT = new SDKString( "XXX" );

	// menu highlight press flash effect
	private int					m_menuHighlightFlashTimeout;
	private boolean				m_menuHighlightActivatingSelection;

	@Override
	public void stateInit( int state ) {

		final AppEngine m_engine = this.m_engine;

		// reset paged text
		m_textManager.pagedReset();

		// do state specific init
		switch (state) {
		case 45: {
			preLoadSetup();

			m_engine.renderBloomNextFrame();
		}
			break;
		case 48: {
			// Boosting is stopped on every track object, not just the player car.
			for (int carI = m_trackObjects.length - 1; carI >= 0; --carI) {
				// stop all nitro effects
				m_trackObjects[carI].setBoosting( false );
			}

			// hide lights
			m_startLightsState = 0;
			m_startLightsTimer = 0;
			m_startLightsAnimPlayer.startAnim( 226, 16 );

			showEventTutorial();
		}
			break;
		case 49: {
			// reset bounty
			this.m_engine.reduceBounty( this.m_engine.total_bonusDeductions );

			m_flowManager.transitionPush( 46 );

			// ready game
			startRace();

			if( SceneMenu.bonus_speed_freak ) {
				System.out.println( "-------------------------------------------------->1" );
				getPlayerCar().setSpeedFreak(); 
			}
		}
			break;
		case 50: {
			hudRedraw( 131072 );

			showEventTutorial();
		}
			break;
		case 51: {
			isBusted = false;

			onRaceOver();

			resetEffects();

			if (m_eventType == 6) {
				setCustomMessageText( 259, true );
			}
		}
			break;
		case 52: {
			isBusted = false;

			onRaceOver();

			resetEffects();

			if (m_eventType == 5) {
				setCustomMessageText( 258, true );
			}
			else if (m_eventType == 2) {
				setCustomMessageText( 251, true );
			}
		}
			break;
		case 53: {
			// This is set before onRaceOver so that layout 148 reads the busted outcome for this
			// race.
			isBusted = true;

			onRaceOver();

			resetEffects();

			setCustomMessageText( 246, true );

			this.m_engine.updateTrophyData( 2097152, 1 );
		}
			break;
		case 54:
		case 55:
		case 56:
			eventOver();
			break;
		}
	}

	@Override
	public void stateCleanup( int state ) {
		// The highlight is flagged as activating only when at most one state remains on the stack.
		flashMenuHighlight( m_flowManager.getStateStackSize() <= 1 );
	}

	@Override
	public void stateExpose( int state ) {
		final int layout = m_flowManager.getStateLayout(state);

		switch (layout) {
		case 20:
		case 25:
		case 37:
			// Only layouts 20, 25 and 37 disable compositing. Every other layout turns it back on,
			// so each expose sets it afresh.
			m_flowManager.setCompositingEnabled(false);
			break;
		default:
			m_flowManager.setCompositingEnabled(true);
			break;
		}
	}

	@Override
	public void stateTransitionInFinished( int state ) {
		// flash any selected menu items
		if (m_flowManager.getStateMenu( state ) != -1) {
			flashMenuHighlight( false );
		}

		// layout refreshed after transitioning in
		if( state == 60 ) {
			m_refreshViewport = true;
		}
	}

	@Override
	public void stateTransitionOutFinished( int state ) {
		// nop
	}

	@Override
	public void stateAnimationFinished( int state ) {
		// nop
	}

	@Override
	public int stateGetTransitionInAnimation( int state ) {
		switch (state) {
		case 45:
			return -4;
		case 46:
		case 48:
		case 50:
			return -1;
		case 60:
			// State 60 uses animation -1 only when resuming after an interruption. Otherwise it
			// falls through to -2.
			if (m_interrupted) {
				// resume after being interrupted
				return -1;
			}
			break;
		}
		return -2;
	}

	@Override
	public int stateGetTransitionOutAnimation( int state ) {
		// While the scene is changing, -5 overrides every per-state out animation.
		if (m_flowManager.isChangingScene()) {
			return -5;
		}

		switch (state) {
		case 46:
		case 48:
		case 50:
		case 63:
		case 64:
			return -1;
		}
		return -3;
	}

	@Override
	public boolean stateGetTransitionTriggered( int state ) {
		return false;
	}

	@Override
	public void stateEventTriggered( int state ) {
		// nop
	}

	@Override
	public void stateMenuItemEventTriggered( int state ) {
		flashMenuHighlight( true );
	}

	@Override
	public boolean isMenuItemEnabled( int itemNo ) {
		// all menu items are enabled
		return true;
	}

	@Override
	public void processAction( int action, short extraData ) {
		// handle custom/menu actions
		final AppEngine m_engine = this.m_engine;

		switch (action) {
		case 7:
			m_textManager.pagedMovedPage(1);
			break;
		case 8:
			m_textManager.pagedMovedPage(-1);
			break;
		case 14:
			m_engine.switchSoundState(true);
			flashMenuHighlight(false);
			break;
		case 15:
			m_engine.switchSoundState(false);
			flashMenuHighlight(false);
			break;
		case 16:
			m_engine.setVibrationEnabled( !m_engine.isVibrationEnabled() );
			flashMenuHighlight(false);
			break;
		case 17:
			m_engine.setCarMarkersEnabled( !m_engine.areCarMarkersEnabled() );
			flashMenuHighlight(false);
			break;
		case 45:
			restartRace();
			break;
		case 46:
			returnToMenu();
			break;
		case 47:
			// Game data is saved before leaving, unlike action 46.
			this.m_engine.saveRMSGameData();

			returnToMenu();
			break;
		}
	}

	@Override
	public void drawLayoutRect( Graphics graphics, int layout, int x, int y, int width, int height ) {
		switch (layout) {
		case 2:
			renderLineMiniMap( graphics );
			break;
		case 6:
			m_textManager.pagedDraw( x, y, width, height, 26 );
			break;
		}
	}

	@Override
	public void drawLayoutPoint( Graphics graphics, int layout, int x, int y ) {
		switch (layout) {
		case 1:
			renderViewport( graphics );
			break;
		case 3:
			m_engine.renderBackgroundDim(graphics, true);
			break;
		case 4:
			renderSpeedometer( graphics, x, y );
			break;
		case 7:
			renderNitroGauge( graphics, x, y );
			break;
		case 8:
			renderNitroIcon( graphics, x, y );
			break;
		case 16:
			if (m_eventType == 3) {
				renderHUDSpeedCamera( graphics, x, y );
			}
			break;
		case 17:
			switch (m_eventType) {
			case 2:
				renderHUDCarPos(graphics, x, y);
				break;
			}
			break;
		case 18:
			renderMedal( graphics, x, y );
			break;
		case 23:
			switch (m_eventType) {
			case 0:
				AnimationManager.drawAnimFrame( graphics, 256, 0, x, y );
				break;
			}
			break;
		case 31:
			renderPursuitLevelDisplay(graphics, x ,y);
			break;
		case 32:
			renderSpeedBrakeDisplay(graphics, x, y);
			break;
		}
	}

	@Override
	public int getSubLayoutTime( int layout ) {
		final int state = m_flowManager.getCurrentState();

		switch (layout) {
		case 3:
			// isMenuItemEnabled returns true for every item, so this branch always hides layout 3.
			if( isMenuItemEnabled( 24 ) ) {
				// prevent render
				return -1;
			}
			break;
		case 18:
			if (!m_textManager.pagedCanMove( -1 )) {
				// prevent render
				return -1;
			}
			break;
		case 19:
			if( !m_textManager.pagedCanMove( 1 ) ) {
				// prevent render
				return -1;
			}
			break;
		case 21:
			// Layout 21 is shown only in states 48, 50 and 58.
			if (state != 50 && state != 48 && state != 58) {
				return -1;
			}
			break;
		case 22:
			// This stays hidden while a selection is being activated, which happens when
			// flashMenuHighlight is called with true.
			if (m_menuHighlightActivatingSelection) {
				return -1;
			}
			break;
		case 25:
			return -1;
		case 26:
			// Layout 26 is hidden for event type 7 and for any race that is not a career race.
			if (m_eventType == 7 || !m_engine.isCurrentRaceCareer()) {
				return -1;
			}
			break;
		}
		// 0 lets the layout render; every -1 above suppresses it.
		return 0;
	}

	@Override
	public SDKString getLayoutString( int layout ) {
		final TextManager m_textManager = this.m_textManager;
		SDKString result = m_textManager.clearStringBuffer();

		switch (layout) {
		case 102:
			// The speed has 12 fractional bits, and the shift truncates it to whole units. For
			// example, 409600 >> 12 is 100.
			m_textManager.appendIntToBuffer(m_playerCar.getSpeedInSpeedUnitsF() >> 12);
			result.append(" ");
			if ( m_engine.areSpeedunitsMPH() ) {
				m_textManager.appendSDKStringToBuffer( m_textManager.getString( 235 ) );
			} else {
				m_textManager.appendSDKStringToBuffer( m_textManager.getString( 236 ) );
			}
			break;
		case 104:
			return getHUDStatsString( result );
		case 170:
			switch (m_eventType) {
			case 0:
				// completion as a percentage
				result.append(MathExt.mulF(getSprintCompletionValue(), 6553600) >> 16);
				result.append("%");
				return result;
			default:
				return result.append("");
			}
		case 155:
			// A rank of -1 leaves the string empty instead of looking up a legend.
			return getProfileRank() == -1 ? result : m_engine.getPreraceRankLegendString(getProfileRank(), result);
		case 105:
			// The displayed value is the sum of aggression and precision.
			m_textManager.appendIntToBuffer(m_profileAggression + m_profilePrecision);
			break;
		case 107:
			return getScoreDescriptionString(result);
		case 106:
			return result;
		case 108:
			return m_stringBufferNotifyText;
		case 171:
			return m_stringBufferCoolWordingText;
		case 159:
		case 160:
			result.append("");
			return result;
		case 142:
			return result.append( m_textManager.getString(210));
		case 149:
			m_engine.timeToSDKString(getRaceDuration(), 0, result);
			return result;
		case 143:
			return result.append( m_textManager.getString(209));
		case 150: {
			byte rank = getProfileRank();
			// Ranks 3, 2 and 1 each have their own string. Any other rank, including -1, uses
			// string 6.
			if (rank == 3){
				return m_textManager.getString(136);
			}
			if (rank == 2){
				return m_textManager.getString(135);
			}
			if (rank == 1){
				return m_textManager.getString(134);
			}
			return m_textManager.getString(6);
		}
		case 144:
			switch (m_eventType) {
			case 0:
			case 1:
			case 2:
			case 4:
			case 5:
			case 6:
				result.append(m_textManager.getString(203));
				break;
			case 3:
				result.append(m_textManager.getString(204));
				break;
			}
			break;
		case 151:
			switch (m_eventType) {
			case 0:
			case 1:
			case 2:
			case 4:
			case 5:
			case 6: {
				// The best speed is truncated to whole units (>> 12) before it is converted to the
				// player's distance units.
				m_textManager.appendIntToBuffer( m_engine.getValueInDistanceUnits( m_playerCar.getBestSpeedF() >> 12 ) );
				m_textManager.appendStringToBuffer( " " );
				if ( m_engine.areSpeedunitsMPH() ) {
					result.append( m_textManager.getString( 235 ) );
				} else {
					result.append( m_textManager.getString( 236 ) );
				}
				break;
			}
			case 3: {
				SDKString tempResult = m_textManager.clearStringBuffer();
				final int[] speedLimits = m_speedCameraSpeedsTrackOrder;
				int playerSpeed = getTotalCameraSpeed();
				int intToApp = m_engine.getValueInDistanceUnits( playerSpeed );
				m_engine.intToSDKString(intToApp, false, tempResult);
				result.append(tempResult).append(" ");
				if ( m_engine.areSpeedunitsMPH() ) {
					result.append( m_textManager.getString( 235 ) );
				} else {
					result.append( m_textManager.getString( 236 ) );
				}
				break;
			}
			}
			break;
		case 145:
			switch (m_eventType) {
			case 1:
			case 2:
				result.append(m_textManager.getString(192));
				break;
			default:
				result.append("");
				break;
			}
			break;
		case 152:
			switch (m_eventType) {
			case 1:
			case 2:
				m_engine.timeToSDKString(m_bestLapTime, 0, result);
				break;
			default:
				result.append("");
				break;
			}
			break;
		case 146:
			switch (m_eventType) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
				result.append(m_textManager.getString(201));
				break;
			case 5:
			case 6:
				result.append(m_textManager.getString(202));
				break;
			}
			break;
		case 153:
			switch (m_eventType) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
				m_engine.moneyToSDKString(m_careerExtraBounty, result);
				break;
			}
			break;
		case 147:
			switch (m_eventType) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
				result.append( m_textManager.getString( 200 ) );
				break;
			}
			break;
		case 154:
			switch (m_eventType) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
				m_engine.moneyToSDKString(m_careerBountyReward, result);
				break;
			}
			break;
		case 148:
			// A busted race never shows this text. isBusted is set in states 51 to 53 before this
			// can be drawn.
			if (isBusted) {
				return result.append("");
			}
			switch (m_eventType) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 5:
				// The text appears if the stored event rank is now above the pre-race rank, or if
				// the stored best time is now below the pre-race best.
				if (m_engine.rmsGetEventRank(m_engine.getCurrentRaceEventIndex()) > m_engine.prevRank) {
					return result.append(m_textManager.getString(199));
				}
				if (m_engine.rmsGetTrackBestRaceTime(m_engine.getCurrentRaceEventIndex()) < m_engine.prevBestRaceTime) {
					return result.append(m_textManager.getString(199));
				}
				break;
			case 4:
			case 6:
				// Event types 4 and 6 compare rank only, not best race time.
				if (m_engine.rmsGetEventRank(m_engine.getCurrentRaceEventIndex()) > m_engine.prevRank) {
					return result.append( m_textManager.getString( 199 ) );
				}
				break;
			}
			return result.append("");
		case 161:
			if (getProfileRank() == -1) {
				result.append(m_textManager.getString(207));
			} else {
				result.append(m_textManager.getString(208));
			}
			break;
		default:
			return getLayoutStringUncommon(layout, result);
		}
		return result;
	}

	private SDKString getLayoutStringUncommon( int layout, SDKString result ) {
		final TextManager m_textManager = this.m_textManager;

		switch (layout) {
		case 67:
			return m_textManager.pagedGetPositionString(result);
		case 68:
			return m_engine.getLoadingProgressString(m_loadingProgress, result);
		case 87: {
			int position = m_playerCar.getRacePos();
			switch (position) {
			case 0:
				m_textManager.appendStringIdToBuffer( 194 );
				break;
			case 1:
				m_textManager.appendStringIdToBuffer( 195 );
				break;
			case 2:
				m_textManager.appendStringIdToBuffer( 196 );
				break;
			default:
				// Positions are 0-based. 0 to 2 use their own strings, and any other position
				// shows position + 1, so 3 shows "4".
				m_textManager.appendIntToBuffer( position + 1 );
				break;
			}
		}
			break;
		case 89:
			return m_textManager.getString(210);
		case 90:
			// Non-career races leave this string empty.
			if( m_engine.isCurrentRaceCareer() ) {
				m_engine.moneyToSDKString( m_careerBountyReward, result );
			}
			break;
		case 93:
			m_textManager.appendIntToBuffer( m_biggestDriftScore );
			break;
		case 94:
			m_engine.appendTimeToBuffer( m_bestLapTime, result );
			break;
		case 97:
		case 111:
			if (m_tutorialState != 0) {
				m_textManager.appendStringIdToBuffer(getTutorialMessage());
			}
			break;
		case 98:
		case 110:
			if (m_tutorialState != 0) {
				m_textManager.appendStringIdToBuffer(93);
			}
			break;
		case 101:
			AppEngine.starsRankToSDKString(getEventStars(), result);
			break;
		case 109:
			return m_eventType == 7 ?
					m_textManager.getString(229) :
						m_textManager.getString(49);
		case 113:
			if (m_flowManager.getCurrentState() == 57) {
				m_textManager.appendStringIdToBuffer(getTutorialMessage());
				break;
			}
			// Outside states 63 to 65, this case returns the buffer with nothing appended.
			if (m_flowManager.getCurrentState() != 63 && m_flowManager.getCurrentState() != 64
					&& m_flowManager.getCurrentState() != 65) {
				break;
			}
			return getConfirmationText(result);
		case 114:
			if (m_flowManager.getCurrentState() == 57) {
				m_textManager.appendStringIdToBuffer(93);
				break;
			}
			return getConfirmationTitle(result);
		default:
			return m_engine.getLayoutString(layout, result);
		}
		return result;
	}

	private void onRaceOver() {
		if (m_engine.isCurrentRaceCareer()) {
			// Career races pass the player's car index to this trophy update.
			m_engine.updateTrophyData(1048576, m_engine.getPlayerCarIndex());
		}

		// Tutorial races never count toward the miles-driven trophies.
		if (!m_engine.isCurrentRaceTutorial()) {
			// trophy - miles driven
			m_engine.updateTrophyData(128, m_playerCar.getMilesDrivenF());

			// trophy - miles driven upstream
			m_engine.updateTrophyData(262144, m_playerCar.getMilesDrivenUpstreamF());
		}
	}

	private void flashMenuHighlight( boolean activatingSelection ) {
		// This restarts the flash timeout on every call. The flag decides whether layout 22 is
		// hidden during the flash.
		m_menuHighlightFlashTimeout = 600;
		m_menuHighlightActivatingSelection = activatingSelection;
	}

	private SDKString getConfirmationText( SDKString result ) {
		final TextManager m_textManager = this.m_textManager;
		// Only layout 113 calls this, and only in states 63 to 65, so the -1 default is not
		// reached from there. The result argument is not used.
		int textID = -1;
	
		switch (m_flowManager.getCurrentState()) {
			case 63:
				textID = 48;
				break;
			case 64:
				textID = 213;
				break;
			case 65:
				textID = 53;
				break;
			default:
				break;
		}
		return m_textManager.getString( textID );
	}
	
	private SDKString getConfirmationTitle( SDKString result ) {
		final TextManager m_textManager = this.m_textManager;

		switch (m_flowManager.getCurrentState()) {
		case 63:
		case 64:
			return m_textManager.getString( 220 );
		case 65:
			return m_textManager.getString( 49 );
		}
		// Any state other than 63 to 65, reached from layout 114 outside state 57, gets the
		// placeholder text.
		return SDK_BAD_TEXT;
	}

}
