/*
 * Runs the menu side of the game as a scene driven by the flow manager. The flow manager reports
 * state entry, actions and layout queries, and the scene answers through engine calls, text
 * lookups and small drawings. Career purchases go through offerPurchase, which records purchaseIdx
 * and s_itemPrice for the confirmation screens. Race bonuses are paid from a separate preview
 * wallet, which fitBonuses and toggleBonus keep in line with the bounty. Starting a career race
 * records the bounty and the completion state in statics; when the flow manager is idle on the
 * career menu, showCareerNotices uses them to queue the reward, unlock, congratulation and welcome
 * screens one at a time. The static signing helpers add and check a four-byte signature on save
 * records.
 */
package game;

import com.ea.sdk.SDKString;
import com.ea.sdk.SDKUtils;

import constants.FlowConstants;

import generic.AnimationManager;
import generic.FlowManager;
import generic.LayoutManager2;
import generic.MathExt;
import generic.TextManager;

import java.io.ByteArrayOutputStream;

import javax.microedition.lcdui.Graphics;

// Menu scene: every flow state outside the race (0 to 44, and 69, the tuner shop)

final class SceneMenu extends Scene implements FlowConstants {

	// bonuses bought for the next race, read by the race
	static boolean				bonus_speed_freak;
	/**
	 * Both flags are switched by toggleBonus against the preview wallet, trimmed by fitBonuses to
	 * what that wallet can pay, and cleared when ACTION_MAYBE_MENU_MAIN runs.
	 */
	static boolean				bonus_mp;

	// what is being bought: 0 nothing, 1 car, 2 event, 3 speed freak, 4 multiplier
	static int					purchaseIdx;

	// price of the item being bought, shown by getCurrentItemPrice
	private static int			s_itemPrice;

	// a career race is on: the bounty it earns and its unlocks are shown on the way back
	private static boolean		s_careerRaceReturn;
	/**
	 * Set as a career race starts: whether the career was still incomplete, and the bounty counted
	 * as the race's start. s_raceReward is the difference worked out on the way back and shown by
	 * layout 100.
	 */
	private static boolean		s_careerWasIncomplete;
	private static int			s_raceStartBounty;
	private static int			s_raceReward;

	// the tuner shop, a state beyond the FlowConstants list (see tools/datagen/FlowData.java)
	private static final int	STATE_CAREER_TUNER = 69;

	// bounty price of the speed freak and the multiplier bonus
	private static final int[]	BONUS_PRICES = { 5000, 10000 };

	// start value of the save record signature: the FNV-1a offset basis, as its step uses the FNV prime
	private static final int	RMS_SIGNATURE_SEED = 0x811c9dc5;

	// cars shown by the car select screens, and the one shown
	private int[]				m_cars;
	/**
	 * Number of m_cars entries in use, since the array is sized for all cars but only partly
	 * filled; m_carSelection indexes these first m_carCount entries.
	 */
	private int					m_carCount;
	private int					m_carSelection;

	// car trade pending in the car unlock confirmation
	private boolean				m_tradeCar;

	// selected tuner upgrade
	private int					m_upgrade;

	// selected trophy
	private int					m_trophy;

	// text of the unlock notification on show
	private SDKString			m_notifyText;

	// resource id of the car select image loaded for the shown car, -1 before the first
	private int					m_carImage = -1;

	SceneMenu( AppEngine engine, TextManager textManager, FlowManager flowManager, LayoutManager2 layoutManager ) {
		super( engine, textManager, flowManager, layoutManager );
	}

	/**
	 * Accepts a record only when its last four bytes, read big-endian, equal sign() of everything
	 * before them; null or fewer than four bytes fails. A four-byte record has an empty payload,
	 * so its stored value must equal the seed.
	 */
	static boolean checkRMS( byte[] data ) {
		// payload first, then the four bytes of its signature
		if (data == null || data.length < 4) {
			return false;
		}
		int length = data.length - 4;
		int signature = ((data[length] & 0xff) << 24) | ((data[length + 1] & 0xff) << 16)
				| ((data[length + 2] & 0xff) << 8) | (data[length + 3] & 0xff);
		return signature == sign( data, length );
	}

	/**
	 * The counterpart of checkRMS. It appends the payload's signature big-endian, so a 10-byte
	 * payload becomes 14 bytes with the signature in bytes 10 to 13, and checkRMS accepts the
	 * result.
	 */
	static byte[] getSignedData( ByteArrayOutputStream baos ) {
		byte[] payload = baos.toByteArray();
		int signature = sign( payload, payload.length );
		byte[] data = new byte[payload.length + 4];
		System.arraycopy( payload, 0, data, 0, payload.length );
		data[payload.length] = (byte) (signature >> 24);
		data[payload.length + 1] = (byte) (signature >> 16);
		data[payload.length + 2] = (byte) (signature >> 8);
		data[payload.length + 3] = (byte) signature;
		return data;
	}

	/**
	 * FNV-1a over the first length bytes, with an extra xor of the hash shifted right by 13 after
	 * each multiply. Int overflow wraps, which the hash relies on, and a length of 0 returns the
	 * seed unchanged.
	 */
	private static int sign( byte[] data, int length ) {
		int h = RMS_SIGNATURE_SEED;
		for (int i = 0; i < length; i++) {
			h = (h ^ (data[i] & 0xff)) * 16777619;
			h ^= h >>> 13;
		}
		return h;
	}

	/**
	 * Formats s_itemPrice, as set by offerPurchase or toggleBonus, into a new string on each call
	 * rather than the text manager's shared buffer.
	 */
	static SDKString getCurrentItemPrice() {
		SDKString price = new SDKString( 32, 0 );
		AppEngine.getCanvas().moneyToSDKString( s_itemPrice, price );
		return price;
	}

	@Override
	public void start( int state ) {
		// Layout images, trophy pop-ups and music are set up first; stateInit then prepares the
		// entered state.
		m_engine.loadLayoutImages( 2 );
		// the race turns trophy pop-ups off when it ends
		m_engine.setTrophyNottificationEnabled( true );
		m_engine.startMusic( 0 );

		stateInit( state );
	}

	@Override
	public void pause() {
		m_engine.stopMusic( true );
	}

	@Override
	public void resume() {
		m_engine.startMusic( 0 );
	}

	@Override
	public void end() {
		m_engine.stopMusic( true );
	}

	@Override
	public void update( int timeDelta ) {
		// The flow manager advances first. The more games exit and the career notices are handled
		// only once it is idle, so nothing new starts while a transition runs.
		m_flowManager.update( timeDelta );

		if (!m_flowManager.isIdle()) {
			return;
		}

		switch (m_flowManager.getCurrentState()) {
		case STATE_MOREGAMES:
			// the more games screen has closed
			processAction( ACTION_MAYBE_MENU_MAIN, (short) 0 );
			break;
		case STATE_CAREER_MAIN:
			showCareerNotices();
			break;
		}
	}

	@Override
	public void render( Graphics g ) {
		// The flow manager draws the current state into a 176 by 208 area at the origin.
		m_flowManager.render( g, 0, 0, 176, 208 );
	}

	@Override
	public void processInput( int keys, int[] keyData ) {
		m_flowManager.processInput( keys, keyData );
	}

	// on the career menu: reward, unlocks and congratulations after a race, then the tier welcome
	private void showCareerNotices() {
		// Each branch pushes one screen and returns, so one notice shows per pass. When that
		// screen is popped, the next idle update on the career menu comes back here and reaches
		// the next check. The order is race reward, pending unlock notices one per pass until none
		// is left, congratulations, then the tier welcome.
		final AppEngine m_engine = this.m_engine;

		if (s_careerRaceReturn) {
			s_careerRaceReturn = false;
			// congratulations only for the race that completed the career
			s_careerWasIncomplete &= isCareerComplete();
			// s_careerRaceReturn is cleared first, so the reward is shown once. Example: a start
			// of 15000 and a bounty of 18000 now give a reward of 3000 and the reward screen; a
			// reward of zero or less shows nothing and falls through to the unlock check.
			s_raceReward = m_engine.getBounty() - s_raceStartBounty;
			if (s_raceReward > 0) {
				m_flowManager.transitionPush( STATE_CAREER_NOTIFY_REWARD );
				return;
			}
		}

		SDKString notice = m_engine.getNextUnlockNotification();
		if (notice != null) {
			m_notifyText = notice;
			m_flowManager.transitionPush( STATE_UNLOCK_NEW_HUB );
			return;
		}

		if (s_careerWasIncomplete && isCareerComplete()) {
			s_careerWasIncomplete = false;
			m_flowManager.transitionPush( STATE_CAREER_CONGRATULATIONS );
			return;
		}

		// The welcome is recorded before it is pushed, so it is not shown again for a tier whose
		// flag is already set.
		int tier = m_engine.getEventTier( m_engine.selectedEvent );
		if (!m_engine.rmsGetTierWelcomeDisplayed( tier )) {
			m_engine.rmsSetTierWelcomeDisplayed( tier );
			m_flowManager.transitionPush( STATE_CAREER_NOTIFY_WELCOME );
		}
	}

	@Override
	public void stateInit( int state ) {
		final AppEngine m_engine = this.m_engine;

		// reset paged text
		m_textManager.pagedReset();

		switch (state) {
		case STATE_INTRO_CALLTOACTION:
			m_engine.rmsSetNumTimesCallToActionShown( m_engine.rmsGetNumTimesCallToActionShown() + 1 );
			break;
		case STATE_MENU_QUICKRACE_CARSELECT:
			// A cop gets a one-car list, so next and previous keep selection 0, since (0 + 1) % 1
			// is 0.
			if (m_engine.isPlayerCop()) {
				// cops drive car 3
				m_cars = new int[] { 3 };
				m_carCount = 1;
				m_carSelection = 0;
			} else {
				initCarList( 0 );
			}
			break;
		case STATE_BONUS_CAREER:
			// Entering the bonus screen lines the preview wallet up with the bounty and drops any
			// bonus it can no longer pay.
			fitBonuses();
			break;
		case STATE_MOREGAMES:
			if (m_engine.isMoreGamesAvailable()) {
				m_engine.setMoreGamesActive( true );
			}
			break;
		case STATE_CAREER_CHOOSECAR:
			// The list opens on the active career car when that car is buyable, else on the first
			// listed car.
			initCarList( m_engine.rmsGetCareerActiveCar() );
			break;
		case STATE_CAREER_EVENTSELECT:
		case STATE_CAREER_PRERACE:
			// Selecting the stored event again reapplies its race parameters, which the event
			// screens read.
			selectEvent( m_engine.selectedEvent );
			break;
		case STATE_CAREER_TUNER:
			// The tuner always opens on upgrade 0.
			m_upgrade = 0;
			break;
		}
	}

	@Override
	public void stateCleanup( int state ) {
	}

	@Override
	public void stateExpose( int state ) {
	}

	@Override
	public void stateTransitionInFinished( int state ) {
	}

	@Override
	public void stateTransitionOutFinished( int state ) {
	}

	@Override
	public void stateAnimationFinished( int state ) {
	}

	@Override
	public int stateGetTransitionInAnimation( int state ) {
		// a menu that the race's second request replaces at once is not played
		return m_flowManager.isChangingScene() ? -1 : -2;
	}

	@Override
	public int stateGetTransitionOutAnimation( int state ) {
		if (m_flowManager.isChangingScene()) {
			return -5;
		}

		switch (state) {
		case STATE_INTRO_EA_LOGO:
		case STATE_INTRO_CALLTOACTION:
		case STATE_INTRO_LOADING:
		case STATE_INTRO_SPLASH:
		case STATE_MENU_LOADING:
			// timed states: their animation-finished event must fire once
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
	}

	@Override
	public void stateMenuItemEventTriggered( int state ) {
	}

	@Override
	public boolean isMenuItemEnabled( int itemNo ) {
		switch (itemNo) {
		case MENUITEM_CAREERMODE:
			return m_engine.rmsGameExists();
		case MENUITEM_MOREGAMES:
			return m_engine.isMoreGamesAvailable();
		case MENUITEM_FRENCH:
		case MENUITEM_ITALIAN:
		case MENUITEM_GERMAN:
		case MENUITEM_SPANISH:
		case MENUITEM_PORTUGUESE:
			// A language item is enabled only when its offset from the English item is below the
			// loaded language count; with three languages, offsets 0 to 2 are enabled.
			return itemNo - MENUITEM_ENGLISH < m_textManager.getNumLanguages();
		}
		return true;
	}

	@Override
	public void processAction( int action, short extraData ) {
		final AppEngine m_engine = this.m_engine;
		final FlowManager m_flowManager = this.m_flowManager;

		switch (action) {
		case ACTION_INTRO_OPTION_SOUND:
			// extraData 1 asks for sound on, and the state is switched only when it differs.
			// Example: with sound off and extraData 1, true != false, so it switches once.
			if ((extraData == 1) != m_engine.isSoundEnabled()) {
				m_engine.switchSoundState( true );
			}
			m_flowManager.transition( STATE_INTRO_EA_LOGO );
			break;
		case ACTION_PAGE_NEXT:
			m_textManager.pagedMovedPage( 1 );
			break;
		case ACTION_PAGE_BACK:
			m_textManager.pagedMovedPage( -1 );
			break;
		case ACTION_MAYBE_MENU_MAIN: {
			if (m_flowManager.isChangingScene()) {
				// the race asked for the menu twice: the menu starts again, and goes on from there
				break;
			}
			if (m_engine.isCurrentRaceTutorial()) {
				// the tutorial's end does not save its completion
				m_engine.saveRMSGameData();
			}
			// bonuses last one race
			bonus_speed_freak = false;
			bonus_mp = false;
			m_engine.reduceBounty( 0 );

			// The race stores the state to return to. It is cleared before the transition, so a
			// later call with nothing stored lands on one of the main menus, with or without the
			// more games item.
			int back = m_engine.getRaceMenuState();
			m_engine.setRaceMenuState( 0 );
			if (back != 0) {
				m_flowManager.transition( back );
			} else if (m_engine.isMoreGamesAvailable()) {
				m_flowManager.transition( STATE_MENU_MAIN );
			} else {
				m_flowManager.transition( STATE_MENU_MAIN_NOMOREGAMES );
			}
		}
			break;
		case ACTION_MAYBE_NEW_CAREER:
			// With the tutorial done, the career is reset at once; otherwise a confirmation offers
			// the tutorial first, and ACTION_START_TUTORIAL from that screen resets the career
			// itself.
			if (m_engine.getTutorialCompleted()) {
				processAction( ACTION_RESET_CAREER, (short) 0 );
			} else {
				m_flowManager.transitionPush( STATE_MENU_NEWCAREER_TUTORIAL_CONF );
			}
			break;
		case ACTION_RESET_CAREER:
			resetCareer();
			m_flowManager.transition( STATE_CAREER_MAIN );
			break;
		case ACTION_RESET:
			// The reset data is saved at once, then the confirmation screen is popped.
			m_engine.resetRMSGameData();
			m_engine.saveRMSGameData();
			m_flowManager.transitionPop();
			break;
		case ACTION_EXIT:
			m_engine.endGame();
			break;
		case ACTION_OPTION_SOUND:
			m_engine.switchSoundState( true );
			break;
		case ACTION_OPTION_SOUND_LEFT:
			m_engine.switchSoundState( false );
			break;
		case ACTION_OPTION_VIBRATION:
			m_engine.setVibrationEnabled( !m_engine.isVibrationEnabled() );
			break;
		case ACTION_OPTION_CARMARKERS:
			m_engine.setCarMarkersEnabled( !m_engine.areCarMarkersEnabled() );
			break;
		case ACTION_OPTION_SPEEDUNITS:
			m_engine.setSpeedunitsMPH( !m_engine.areSpeedunitsMPH() );
			break;
		case ACTION_OPTION_LANGUAGE:
			// extraData is the language index; it is stored and its text chunks are loaded before
			// the next screen is built. The first-run language screen goes on to the sound
			// question, and anywhere else the chooser is popped.
			m_engine.rmsSetLanguage( extraData );
			m_textManager.loadLanguageChunks( extraData );
			if (m_flowManager.getCurrentState() == STATE_INTRO_LANGUAGE) {
				m_flowManager.transition( STATE_INTRO_SOUND_CONF );
			} else {
				m_flowManager.transitionPop();
			}
			break;
		case ACTION_NEXT_CAR:
			// Wraps both ways over the listed cars; with three cars, previous from 0 gives (0 + 3
			// - 1) % 3 = 2.
			m_carSelection = (m_carSelection + 1) % m_carCount;
			break;
		case ACTION_PREVIOUS_CAR:
			m_carSelection = (m_carSelection + m_carCount - 1) % m_carCount;
			break;
		case ACTION_CHOOSE_CAR_QUICKRACE:
			m_engine.setPlayerCarIndex( getShownCar() );
			processAction( ACTION_START_QUICKRACE, (short) 0 );
			break;
		case ACTION_START_QUICKRACE: {
			int event = m_engine.getQuickrace();
			m_engine.setRaceParameters( 2, event );
			m_engine.setRaceMenuState( 0 );
			m_engine.startRace( event );
		}
			break;
		case ACTION_CHOOSE_CAR_CAREER: {
			byte car = (byte) getShownCar();
			// An owned car becomes the active one, is saved and opens the tuner; an unowned one
			// goes through ACTION_BUY_CAR.
			if (m_engine.careerCarOwned( car )) {
				m_engine.rmsSetCareerActiveCar( car );
				m_engine.saveRMSGameData();
				m_flowManager.transitionPush( STATE_CAREER_TUNER );
			} else {
				processAction( ACTION_BUY_CAR, (short) 0 );
			}
		}
			break;
		case ACTION_BUY_CAR:
		case ACTION_TRADE_CAR: {
			byte car = (byte) getShownCar();
			int price = m_engine.getCarPrice( car );
			// m_tradeCar is kept for ACTION_CONFIRM_CAR_UNLOCK. A trade is dropped without a
			// message when the active car is not sellable; otherwise its trade value comes off the
			// price, so 30000 less 8000 leaves 22000 that the bounty must cover.
			m_tradeCar = action == ACTION_TRADE_CAR;
			if (m_tradeCar) {
				if (!isCarSellable( m_engine.rmsGetCareerActiveCar() )) {
					break;
				}
				price -= m_engine.getCarTradeValue( m_engine.rmsGetCareerActiveCar() );
			}
			// A car not for sale opens nothing; otherwise offerPurchase shows either the
			// confirmation or the low-bounty message.
			if (isCarForSale( car )) {
				offerPurchase( 1, price, 13 );
			}
		}
			break;
		case ACTION_SELL_CAR: {
			byte car = (byte) getShownCar();
			// Selling from here needs the car to be sellable and more than one owned car.
			if (isCarSellable( car ) && m_engine.getOwnedCarsCount() > 1) {
				sellCar( car );
			}
		}
			break;
		case ACTION_CONFIRM_CAR_UNLOCK: {
			byte car = (byte) getShownCar();
			// A pending trade sells the active car first, which adds its trade value to the
			// bounty; then the new car is unlocked and saved. The notification replaces the
			// confirmation on the stack instead of stacking on top of it.
			if (m_tradeCar) {
				sellCar( m_engine.rmsGetCareerActiveCar() );
			}
			m_engine.unlockCareerCar( car );
			m_engine.saveRMSGameData();
			purchaseIdx = 0;
			m_notifyText = m_engine.getNextUnlockNotification();
			m_flowManager.transitionSwapTop( STATE_UNLOCK_NEW_CAR );
		}
			break;
		case ACTION_REJECT_CAR_UNLOCK:
		case ACTION_REJECT_EVENT_UNLOCK:
			purchaseIdx = 0;
			m_flowManager.transitionPop();
			break;
		case ACTION_SELECT_UPGRADE:
			m_upgrade = extraData;
			break;
		case ACTION_BUY_UPGRADE: {
			int car = m_engine.rmsGetCareerActiveCar();
			int level = m_engine.getCarAccessoryLevel( car, extraData );
			// The level may rise only while it is below the number of price entries for that
			// accessory. With three prices, level 2 buys level 3 if the career money covers the
			// level-3 price, and level 3 buys nothing.
			if (level < m_engine.getCareerTunerAccessoryPrices()[extraData].length
					&& m_engine.rmsGetCareerMoney() >= m_engine.getUpgradePrice( car, extraData, level + 1 )) {
				m_engine.purchaseCareerTunerAccessory( car, extraData );
			}
		}
			break;
		case ACTION_DISMISS_NOTIFY_REWARD:
		case ACTION_DISMISS_CONGRATULATIONS:
		case ACTION_UNLOCK_NEW_CAR_OK:
		case ACTION_UNLOCK_NEW_HUB_OK:
		case ACTION_BILLING_ERROR_OK:
		case ACTION_BILLING_ERROR_BONUS_OK:
		case ACTION_BILLING_WAIT_CANCEL:
		case ACTION_INVENTORY_BACK:
			m_flowManager.transitionPop();
			break;
		case ACTION_GOTO_QUICKRACE:
			m_flowManager.transitionPush( m_engine.getTutorialCompleted() ? 9 : 26 );
			break;
		case ACTION_GOTO_CAREER:
			m_flowManager.transition( STATE_CAREER_MAIN );
			break;
		case ACTION_START_TUTORIAL: {
			// back stays 0 for a tutorial started anywhere else, so ACTION_MAYBE_MENU_MAIN later
			// goes to a main menu. From the new-career confirmation the career is reset and 35 is
			// stored as the return state.
			int back = 0;
			if (m_flowManager.getCurrentState() == STATE_MENU_NEWCAREER_TUTORIAL_CONF) {
				// the new career starts before its tutorial
				resetCareer();
				back = 35;
			}
			// The tutorial is driven as a racer, and the same event id is passed as the race
			// parameter and as the race started.
			m_engine.setIsPlayerCop( false );
			m_engine.setRaceParameters( 1, 24 );
			m_engine.setRaceMenuState( back );
			m_engine.startRace( 24 );
		}
			break;
		case ACTION_SELECT_ROLE_COP:
		case ACTION_SELECT_ROLE_RACER:
			m_engine.setIsPlayerCop( action == ACTION_SELECT_ROLE_COP );
			m_flowManager.transitionPush( STATE_MENU_QUICKRACE_CARSELECT );
			break;
		case ACTION_NEXT_EVENT_LEFT:
			// Left and right may step into the neighbouring tier when the map has no neighbour; up
			// and down pass tierStep 0 and only move between neighbours.
			nextEvent( m_engine.getEventNextLeft( m_engine.selectedEvent ), -1 );
			break;
		case ACTION_NEXT_EVENT_RIGHT:
			nextEvent( m_engine.getEventNextRight( m_engine.selectedEvent ), 1 );
			break;
		case ACTION_NEXT_EVENT_UP:
			nextEvent( m_engine.getEventNextUp( m_engine.selectedEvent ), 0 );
			break;
		case ACTION_NEXT_EVENT_DOWN:
			nextEvent( m_engine.getEventNextDown( m_engine.selectedEvent ), 0 );
			break;
		case ACTION_CHOOSE_EVENT:
			// A locked event offers its unlock instead of opening the pre-race screen.
			if (m_engine.isEventUnlocked( m_engine.selectedEvent )) {
				m_flowManager.transitionPush( STATE_CAREER_PRERACE );
			} else {
				offerEventUnlock();
			}
			break;
		case ACTION_SELECT_RACE:
		case ACTION_START_RACE: {
			int event = m_engine.selectedEvent;
			if (!m_engine.isEventUnlocked( event )) {
				offerEventUnlock();
				break;
			}
			// Role, car, parameters and return state are all set before startRace. The career
			// flags and start bounty recorded here are read by showCareerNotices on the way back.
			m_engine.setIsPlayerCop( m_engine.isCopModeEvent( event ) );
			m_engine.setPlayerCarIndex( m_engine.rmsGetCareerActiveCar() );
			m_engine.setRaceParameters( 3, event );
			m_engine.setRaceMenuState( 35 );
			s_careerRaceReturn = true;
			// the bonuses are charged as the race starts
			fitBonuses();
			// Example: a bounty of 20000 with 5000 of bonus deductions records 15000 as the race's
			// starting bounty.
			s_raceStartBounty = m_engine.getBounty() - m_engine.total_bonusDeductions;
			s_careerWasIncomplete = !isCareerComplete();
			m_engine.startRace( event );
		}
			break;
		case ACTION_CONFIRM_EVENT_UNLOCK:
			m_engine.unlockEvent( m_engine.selectedEvent );
			m_engine.saveRMSGameData();
			purchaseIdx = 0;
			m_notifyText = m_engine.getNextUnlockNotification();
			m_flowManager.transitionSwapTop( STATE_UNLOCK_NEW_HUB );
			break;
		case ACTION_NEXT_TROPHY_SELECTION_UP:
		case ACTION_NEXT_TROPHY_SELECTION_LEFT:
			// The 26 trophies form a ring. Adding 25 steps back, so 0 goes to 25; adding 1 steps
			// forward, so 25 goes to 0.
			m_trophy = (m_trophy + 25) % 26;
			break;
		case ACTION_NEXT_TROPHY_SELECTION_DOWN:
		case ACTION_NEXT_TROPHY_SELECTION_RIGHT:
			m_trophy = (m_trophy + 1) % 26;
			break;
		case ACTION_INVENTORY_OK:
			// Only the first two menu rows are bonuses: row 0 is speed freak and row 1 the
			// multiplier.
			if (m_flowManager.getCurrentMenuSelection() < 2) {
				toggleBonus( m_flowManager.getCurrentMenuSelection() );
			}
			break;
		case ACTION_BONUS_SF_ITEM_SELECT:
			toggleBonus( 0 );
			break;
		case ACTION_BONUS_MP_ITEM_SELECT:
			toggleBonus( 1 );
			break;
		}
	}

	private void resetCareer() {
		// Setting the game-exists flag after the reset marks a career as present, and
		// isMenuItemEnabled reads that flag for the career item.
		m_engine.resetRMSGameData();
		m_engine.rmsSetGameExists( true );
	}

	// the buyable cars; the list starts on the given car
	private void initCarList( int car ) {
		final AppEngine m_engine = this.m_engine;
		// Only buyable cars are kept, in index order, and the selection lands on the given car if
		// it is listed, else stays 0. Example: with five cars, buyable 0, 2 and 3, car 3 gives {0,
		// 2, 3}, a count of 3 and selection 2.
		m_cars = new int[m_engine.getNumCars()];
		m_carCount = 0;
		m_carSelection = 0;
		for (int i = 0; i < m_cars.length; i++) {
			if (m_engine.getCarFlags( i, CARFLAG_BUYABLE )) {
				if (i == car) {
					m_carSelection = m_carCount;
				}
				m_cars[m_carCount++] = i;
			}
		}
	}

	private int getShownCar() {
		return m_cars[m_carSelection];
	}

	// not owned, its unlocking event, if any, is complete, and the bounty has reached its unlock value
	private boolean isCarForSale( byte car ) {
		// A negative unlocking event means no event is needed. Example: an unowned car with no
		// unlocking event and an unlock value of 10000 is for sale once the bounty is 10000 or
		// more.
		int event = m_engine.getCarUnlockingEvent( car );
		return !m_engine.careerCarOwned( car ) && (event < 0 || m_engine.isEventComplete( event ))
				&& m_engine.getBounty() >= m_engine.getCarBountyUnlockValue( car );
	}

	// owned, and not the starter car, which is neither sold nor traded in
	private boolean isCarSellable( byte car ) {
		return car != 0 && m_engine.careerCarOwned( car );
	}

	// sells the car for its trade value; the last car is kept
	private void sellCar( byte car ) {
		final AppEngine m_engine = this.m_engine;
		// The arrays are rewritten in place before the save. The sold car is removed from the
		// owned list with the rest keeping their order, the tail is filled with -1, and the car
		// goes into the first -1 slot of the unowned list. Example: owned {0, 2, 5, -1}, selling
		// 2, gives {0, 5, -1, -1}.
		byte[] owned = m_engine.getOwnedCars();
		byte[] notOwned = m_engine.getUnownedCars();

		m_engine.increaseBounty( m_engine.getCarTradeValue( car ) );

		int j = 0;
		for (int i = 0; i < owned.length; i++) {
			if (owned[i] != car) {
				owned[j++] = owned[i];
			}
		}
		for (; j < owned.length; j++) {
			owned[j] = -1;
		}
		for (j = 0; notOwned[j] != -1; j++) {
		}
		notOwned[j] = car;

		// If the sold car was the active one, the first owned car left takes its place.
		if (m_engine.rmsGetCareerActiveCar() == car) {
			m_engine.rmsSetCareerActiveCar( owned[0] );
		}
		m_engine.saveRMSGameData();
		// loading counts the owned cars again
		m_engine.loadRMSGameData();
	}

	private void selectEvent( int event ) {
		m_engine.selectedEvent = event;
		// the event details on the screens are those of the current race event
		m_engine.setRaceParameters( 3, event );
	}

	// a neighbour on the map, else the next or previous tier
	private void nextEvent( int event, int tierStep ) {
		final AppEngine m_engine = this.m_engine;
		// Only left and right cross tiers: right opens the next tier on its first event, left
		// opens the previous tier on its last. A tier with no events, or landing on the tutorial,
		// keeps the current selection.
		if (event < 0 && tierStep != 0) {
			int tier = m_engine.getEventTier( m_engine.selectedEvent ) + tierStep;
			int count = m_engine.getEventCount( tier );
			if (count > 0) {
				event = m_engine.getEventId( tier, tierStep > 0 ? 0 : count - 1 );
				if (m_engine.getEventType( event ) == EVENT_TYPE_TUTORIAL) {
					event = -1;
				}
			}
		}
		if (event >= 0) {
			selectEvent( event );
		}
	}

	// a locked event can be bought once the events before it are complete, with the stars it
	// requires; a bounty under its threshold gets the bounty message
	private void offerEventUnlock() {
		final AppEngine m_engine = this.m_engine;
		int event = m_engine.selectedEvent;
		int event1 = m_engine.getEventUnlockingEventID1( event );
		int event2 = m_engine.getEventUnlockingEventID2( event );
		// A negative prerequisite id means none. When the prerequisites or stars fall short,
		// nothing opens; when they hold, a bounty below the event's threshold shows the billing
		// error, and otherwise offerPurchase also checks the price.
		if ((event1 < 0 || m_engine.isEventComplete( event1 )) && (event2 < 0 || m_engine.isEventComplete( event2 ))
				&& m_engine.rmsGetStarCount() >= m_engine.getEventStarsRequired( event )) {
			if (m_engine.getBounty() >= m_engine.getEventBountyRequired( event )) {
				offerPurchase( 2, m_engine.getEventPrice( event ), 14 );
			} else {
				m_flowManager.transitionPush( STATE_BILLING_ERROR );
			}
		}
	}

	// the confirmation of a purchase, or the message that the bounty is too low
	private void offerPurchase( int item, int price, int confirmState ) {
		// The bounty must cover the price; a price of 22000 against a bounty of 20000 shows the
		// error. purchaseIdx and s_itemPrice are set only when the confirmation opens.
		if (m_engine.getBounty() >= price) {
			purchaseIdx = item;
			s_itemPrice = price;
			m_flowManager.transitionPush( confirmState );
		} else {
			m_flowManager.transitionPush( STATE_BILLING_ERROR );
		}
	}

	// the career is every event but the tutorial, the last one
	private boolean isCareerComplete() {
		// The career counts as complete when no event is left, or when the first one left is the
		// tutorial or a later one.
		int event = m_engine.getFirstUncompletedEvent();
		return event < 0 || event >= EVENT_TUTORIAL;
	}

	// the preview wallet follows the bounty, and keeps the bonuses that the bounty still pays
	private void fitBonuses() {
		final AppEngine m_engine = this.m_engine;
		// Adding bounty minus preview makes the preview equal to the bounty. Each bonus is then
		// charged again in order and kept only if what is left pays for it. With 12000 and both
		// on, speed freak stays and leaves 7000, which is too little for the multiplier, so it is
		// switched off.
		m_engine.increasedummyBounty( m_engine.getBounty() - m_engine.getdummyBounty() );
		m_engine.reduceBounty( 0 );
		bonus_speed_freak &= m_engine.getdummyBounty() >= BONUS_PRICES[0];
		if (bonus_speed_freak) {
			m_engine.reducedummyBounty( BONUS_PRICES[0] );
		}
		bonus_mp &= m_engine.getdummyBounty() >= BONUS_PRICES[1];
		if (bonus_mp) {
			m_engine.reducedummyBounty( BONUS_PRICES[1] );
		}
	}

	// switches a bonus for the next race, paid from the preview wallet
	private void toggleBonus( int bonus ) {
		final AppEngine m_engine = this.m_engine;
		// purchaseIdx becomes 3 or 4, and the price is recorded even when the wallet is short. An
		// active bonus is refunded and switched off, and an inactive one is paid for and switched
		// on. Without enough in the preview wallet, the message is pushed and the flag stays off.
		int price = BONUS_PRICES[bonus];
		boolean on = bonus == 0 ? bonus_speed_freak : bonus_mp;

		purchaseIdx = bonus + 3;
		s_itemPrice = price;
		if (on) {
			m_engine.increasedummyBounty( price );
		} else if (m_engine.getdummyBounty() >= price) {
			m_engine.reducedummyBounty( price );
		} else {
			m_flowManager.transitionPush( STATE_NOT_ENOUGHBOUNTY_FOR_BONUS );
			return;
		}

		if (bonus == 0) {
			bonus_speed_freak = !on;
		} else {
			bonus_mp = !on;
		}
	}

	@Override
	public void drawLayoutRect( Graphics graphics, int layout, int x, int y, int width, int height ) {
		// Layout 7 pages the same text id that layout 64 uses for the current confirmation.
		switch (layout) {
		case 1:
			m_engine.renderDriverProfileDiamond( graphics, x, y, width, height );
			break;
		case 3:
			renderEventMap( graphics, x, y, width, height );
			break;
		case 5:
			m_textManager.pagedDraw( x, y, width, height, GlobalConstants.STRING_ABOUTTEXT );
			break;
		case 6:
			m_textManager.pagedDraw( x, y, width, height, GlobalConstants.STRING_HELPTEXT );
			break;
		case 7:
			m_textManager.pagedDraw( x, y, width, height, m_flowManager.getCurrentState() == STATE_CONFIRM_CAR_UNLOCK ? 57 : 56 );
			break;
		}
	}

	// the events of the selected event's tier at their map places (x0, y0 to x1, y1)
	private void renderEventMap( Graphics g, int x0, int y0, int x1, int y1 ) {
		final AppEngine m_engine = this.m_engine;
		int selected = m_engine.selectedEvent;
		int tier = m_engine.getEventTier( selected );
		// All events are visited, counting down, and only those in the selected event's tier are
		// drawn. Map positions on a 176-unit scale are mapped into the span between the given
		// values; position 88 with x0 of 10 and x1 of 186 lands at 10 + 88 * 176 / 176 = 98.
		for (int i = m_engine.getEventCount() - 1; i >= 0; i--) {
			if (m_engine.getEventTier( i ) != tier) {
				continue;
			}
			int x = x0 + m_engine.getEventMapPosX( i ) * (x1 - x0) / 176;
			int y = y0 + m_engine.getEventMapPosY( i ) * (y1 - y0) / 176;
			if (i == selected) {
				// The selected event's 9 by 9 marker is drawn before its 7 by 7 square, leaving a
				// one-pixel ring around the square.
				drawMarker( g, x, y, 0xffffff );
			}
			// Completion is checked first, so a complete event gets its own colour even though it
			// is also unlocked; locked events are grey.
			g.setColor( m_engine.isEventComplete( i ) ? 0xc8a028 : m_engine.isEventUnlocked( i ) ? 0x28c828 : 0x808080 );
			g.fillRect( x - 3, y - 3, 7, 7 );
		}
	}

	@Override
	public void drawLayoutPoint( Graphics graphics, int layout, int x, int y ) {
		final AppEngine m_engine = this.m_engine;

		switch (layout) {
		case 6:
			drawCar( graphics, getShownCar(), x, y );
			break;
		case 19:
			// lock of a locked event
			if (!m_engine.isEventUnlocked( m_engine.selectedEvent )) {
				drawLock( graphics, x, y );
			}
			break;
		case 22:
			// the selected trophy
			drawMarker( graphics, x, y, m_engine.isTrophyReached( 1 << m_trophy ) ? 0xc8a028 : 0x808080 );
			break;
		case 24:
		case 25:
		case 26:
		case 27:
		case 28:
			// the five trophies of the list, as their names
			drawMarker( graphics, x, y, m_engine.isTrophyReached( 1 << ((m_trophy + layout) % 26) ) ? 0xc8a028 : 0x808080 );
			break;
		case 29: {
			// lock of a car that is not for sale
			byte car = (byte) getShownCar();
			// This matches layout 172: only the career car list locks cars that are neither owned
			// nor for sale.
			if (m_flowManager.getCurrentState() == STATE_CAREER_CHOOSECAR && !m_engine.careerCarOwned( car ) && !isCarForSale( car )) {
				drawLock( graphics, x, y );
			}
		}
			break;
		case 30: {
			// the shown car's tyre value, in the small font of its label
			SDKString tyres = m_textManager.clearStringBuffer();
			tyres.append( MathExt.fixedToString2DP( m_engine.getCarParamTyres( getShownCar() ) ) );
			m_textManager.drawString( tyres, 2, x, y, Graphics.TOP | Graphics.RIGHT );
		}
			break;
		}
	}

	// the car's select animation; its select image is loaded, the previous car's released
	private void drawCar( Graphics g, int car, int x, int y ) {
		int image = m_engine.getCarSelectImageID( car );
		// The select image is loaded only when the shown car's image id changes, and the previous
		// image is unloaded first. m_carImage starts at -1, so nothing is unloaded before the
		// first load.
		if (image != m_carImage) {
			if (m_carImage >= 0) {
				AnimationManager.unloadImage( m_carImage, 0 );
			}
			AnimationManager.loadImage( m_engine.getResourceManager(), image );
			m_carImage = image;
		}
		AnimationManager.drawAnimFrame( g, m_engine.getCarSelectAnimID( car ), 0, x, y );
	}

	// a padlock centred on (x, y)
	private void drawLock( Graphics g, int x, int y ) {
		g.setColor( 0xc8c8c8 );
		// The upper half of a 6 by 8 ellipse, rows y - 6 to y - 2, forms the shackle, which rests
		// on the 9 by 7 body filling rows y - 2 to y + 4.
		g.drawArc( x - 3, y - 6, 6, 8, 0, 180 );
		g.fillRect( x - 4, y - 2, 9, 7 );
	}

	private void drawMarker( Graphics g, int x, int y, int colour ) {
		g.setColor( colour );
		// A 9 by 9 square centred on (x, y), running from x - 4 to x + 4.
		g.fillRect( x - 4, y - 4, 9, 9 );
	}

	@Override
	public int getSubLayoutTime( int layout ) {
		final AppEngine m_engine = this.m_engine;

		// Each listed sub layout gets 0 or -1 from one condition. Layout 1 gets -1 when a saved
		// game exists, 2 when more games are available, and 3 always. Layouts 18 and 19 get -1
		// when paging back or forward can't move, and 23 and 24 when at most one car is listed.
		// Any other layout gets 0.
		switch (layout) {
		case 1:
			return m_engine.rmsGameExists() ? -1 : 0;
		case 2:
			return m_engine.isMoreGamesAvailable() ? -1 : 0;
		case 3:
			return -1;
		case 18:
			return m_textManager.pagedCanMove( -1 ) ? 0 : -1;
		case 19:
			return m_textManager.pagedCanMove( 1 ) ? 0 : -1;
		case 23:
		case 24:
			return m_carCount > 1 ? 0 : -1;
		}
		return 0;
	}

	@Override
	public SDKString getLayoutString( int layout ) {
		final AppEngine m_engine = this.m_engine;
		final TextManager m_textManager = this.m_textManager;
		// Cases that break return the text manager's cleared buffer, filled or left empty; the
		// other cases return a string of their own. Any layout not handled here goes to the engine
		// with the same buffer.
		SDKString result = m_textManager.clearStringBuffer();
		final int state = m_flowManager.getCurrentState();

		switch (layout) {
		case 4:
			// the tuner shop spends money, the rest of the career bounty
			m_engine.moneyToSDKString( state == STATE_CAREER_TUNER ? m_engine.rmsGetCareerMoney() : m_engine.getBounty(), result );
			break;
		case 5:
			m_engine.moneyToSDKString( m_engine.getdummyBounty(), result );
			break;
		case 6: {
			byte car = (byte) getShownCar();
			// An owned car shows no price, so the buffer stays empty.
			if (!m_engine.careerCarOwned( car )) {
				m_engine.moneyToSDKString( m_engine.getCarPrice( car ), result );
			}
		}
			break;
		case 9:
			result.append( m_engine.getDriverProfileDriverLevel() );
			break;
		case 59:
			result.append( m_engine.rmsGetBiggestDriftScore() );
			break;
		case 60:
		case 61:
		case 62:
			// the tier's star count
			result.append( m_textManager.getString( 214 ) ).append( " " ).append( layout - 59 ).append( " " )
					.append( m_engine.rmsGetTierStarCount( layout - 60 ) );
			break;
		case 63:
			result.append( m_textManager.getString( 29 ) ).append( " " ).append( m_engine.rmsGetStarCount() );
			break;
		case 64:
			switch (state) {
			case STATE_CONFIRM_CAR_UNLOCK:
			case STATE_CONFIRM_EVENT_UNLOCK:
				// The first placeholder in the text is replaced by the price; replaceFirst returns
				// a new string and leaves the text unchanged.
				return m_textManager.getString( state == STATE_CONFIRM_CAR_UNLOCK ? 57 : 56 ).replaceFirst( getCurrentItemPrice() );
			}
			return m_engine.getConfirmationText( state );
		case 65:
			switch (state) {
			case STATE_CONFIRM_CAR_UNLOCK:
			case STATE_CONFIRM_EVENT_UNLOCK:
				return m_textManager.getString( 55 );
			case STATE_BILLING_ERROR:
			case STATE_NOT_ENOUGHBOUNTY_FOR_BONUS:
				return m_textManager.getString( 62 );
			case STATE_MENU_EXIT_CONF:
				return m_textManager.getString( 28 );
			case STATE_MENU_RESETDATA_CONF:
				return m_textManager.getString( 13 );
			}
			return m_textManager.getString( 93 );
		case 66:
		case 67:
			return m_textManager.pagedGetPositionString( result );
		case 80:
		case 81:
		case 82:
		case 83: {
			int car = m_engine.rmsGetCareerActiveCar();
			int accessory = layout - 80;
			// Layouts 80 to 83 show accessories 0 to 3, each as its current level against the
			// number of price entries.
			m_engine.upgradeProgressToSDKString( m_engine.getCarAccessoryLevel( car, accessory ),
					m_engine.getCareerTunerAccessoryPrices()[accessory].length, false, result );
		}
			break;
		case 84: {
			int car = m_engine.rmsGetCareerActiveCar();
			int level = m_engine.getCarAccessoryLevel( car, m_upgrade );
			// At the top level no price follows, so the buffer stays empty.
			if (level < m_engine.getCareerTunerAccessoryPrices()[m_upgrade].length) {
				m_engine.moneyToSDKString( m_engine.getUpgradePrice( car, m_upgrade, level + 1 ), result );
			}
		}
			break;
		case 85:
			return appendCarName( m_engine.rmsGetCareerActiveCar(), result );
		case 86:
			return appendCarName( getShownCar(), result );
		case 96: {
			byte car = (byte) getShownCar();
			if (isCarSellable( car )) {
				m_engine.moneyToSDKString( m_engine.getCarTradeValue( car ), result );
			}
		}
			break;
		case 97:
			// Without a pending notification, the empty buffer is shown.
			return m_notifyText != null ? m_notifyText : result;
		case 98:
			return m_textManager.getString( state == STATE_UNLOCK_NEW_CAR ? 33 : 214 );
		case 99:
			return m_textManager.getString( 116 );
		case 100:
			m_engine.moneyToSDKString( s_raceReward, result );
			break;
		case 118:
		case 119:
		case 120:
		case 121:
		case 122:
		case 123:
			// the name of each language comes from the text header
			if (layout - 118 < m_textManager.getNumLanguages()) {
				// Layouts 118 to 123 take header strings 0 to 5, each only while its index is
				// below the language count; the others stay empty.
				return SDKUtils.getHeaderString( layout - 118, 0, result );
			}
			break;
		case 131:
			return m_textManager.getString( 216 );
		case 162:
			return m_engine.getTrophyName( m_trophy );
		case 163:
			return m_engine.getTrophyDescription( m_trophy );
		case 165:
		case 166:
		case 167:
		case 168:
		case 169: {
			// five trophies around the selected one
			int trophy = (m_trophy + layout - 167 + 26) % 26;
			if (layout == 167) {
				result.append( "> " );
			}
			result.append( m_engine.getTrophyName( trophy ) );
			if (m_engine.isTrophyReached( 1 << trophy )) {
				result.append( " *" );
			}
		}
			break;
		case 172: {
			byte car = (byte) getShownCar();
			if (state == STATE_CAREER_CHOOSECAR && !m_engine.careerCarOwned( car ) && !isCarForSale( car )) {
				return m_textManager.getString( 132 );
			}
		}
			break;
		case 183:
			return m_textManager.getString( 43 );
		case 184: {
			int car = getShownCar();
			// The top speed of the last gear, at the gear count less one. The shift drops its low
			// 12 bits before the engine converts the value to the chosen units, and the unit name
			// is then appended.
			int speed = m_engine.getCarGearMaxSpeed( car, (byte) (m_engine.getCarNumGears( car ) - 1) ) >> 12;
			result.append( m_engine.getValueInDistanceUnits( speed ) ).append( " " );
			result.append( m_textManager.getString( m_engine.areSpeedunitsMPH() ? 235 : 236 ) );
		}
			break;
		case 185:
			return m_textManager.getString( 92 );
		case 190:
			// Menu row 0 is the speed freak bonus and any other row the multiplier, the same
			// indexing used by toggleBonus and BONUS_PRICES.
			return m_textManager.getString( m_flowManager.getCurrentMenuSelection() == 0 ? 276 : 275 );
		case 191:
			return m_textManager.getString( m_flowManager.getCurrentMenuSelection() == 0 ? 277 : 278 );
		case 193:
			m_engine.moneyToSDKString( BONUS_PRICES[m_flowManager.getCurrentMenuSelection() == 0 ? 0 : 1], result );
			break;
		default:
			return m_engine.getLayoutString( layout, result );
		}
		return result;
	}

	private SDKString appendCarName( int car, SDKString result ) {
		// the description names make and model
		return result.append( m_textManager.getString( m_engine.getCarDescriptionStringID( car ) ) );
	}
}
