/*
 * Runs the screen flow for a scene from a table of states loaded from a binary stream. Each state
 * is tied to a layout, an optional menu and up to six packed events. Active states sit on a stack
 * of at most eight entries, and the top entry is the current state. Key input and animation ends
 * fire events that request a transition, push, pop, swap-top or scene change. A request is held as
 * pending and applied only after the current state's outgoing animation ends or is skipped in
 * update. setScene must come before any call that reaches m_scene, since pushing, popping and
 * finishing all report to the scene.
 */
package generic;

import constants.FlowConstants;
import constants.Layout2Constants;

import game.AppEngine;
import game.Scene;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * This class is a state engine for managing game state and transitions.  It
 * handles layout playback and selection menus, and provides an external interface
 * for events.  States are directly linked to layouts.
 *
 * The state events support most needed event actions: transition to a state,
 * push/pop a state on the stack, trigger an external event, play a sound, etc.
 */
public class FlowManager implements FlowConstants, Layout2Constants {
	/**
	 * Each state takes STATE_DATA_COUNT (11) consecutive ints in m_stateData: layout, menu, layout
	 * time, play state, animation, then six packed events, so state n starts at n*11. For example,
	 * state 2's play state is at 2*11+3 = 25.
	 */
	private static final int STATE_EVENT_COUNT  = 6;
	private static final int STATE_DATA_LAYOUT  = 0;
	private static final int STATE_DATA_MENU    = 1;
	private static final int STATE_DATA_LAYOUT_TIME  = 2;
	private static final int STATE_DATA_PLAYSTATE  = 3;
	private static final int STATE_DATA_ANIMATION  = 4;
	private static final int STATE_DATA_EVENT_0  = 5;
	private static final int STATE_DATA_COUNT  = STATE_DATA_EVENT_0 + STATE_EVENT_COUNT;

	/**
	 * Each menu is its own int array: four header ints, then ITEM_DATA_COUNT (4) ints per item
	 * (the id and three packed events). Item k's first event is at 4 + k*4 + 1.
	 */
	private static final int MENU_DATA_ITEM_COUNT  = 0;
	private static final int MENU_DATA_SELECTION  = 1;
	private static final int MENU_DATA_ORIENTATION = 2;
	private static final int MENU_DATA_WRAP       = 3;
	private static final int MENU_DATA_ITEM0      = 4;
	private static final int ITEM_EVENT_COUNT                  = 3;
	private static final int ITEM_DATA_ID        = 0;
	private static final int ITEM_DATA_EVENT_0    = 1;
	private static final int ITEM_DATA_COUNT      = ITEM_DATA_EVENT_0 + ITEM_EVENT_COUNT;

	/**
	 * Stored per state in the state table. Any value other than NONE blocks input through
	 * isInTransition and makes update advance the current state's animation.
	 */
	private static final int PLAYSTATE_NONE              = 0;
	private static final int PLAYSTATE_TRANSITION_IN     = 1;
	private static final int PLAYSTATE_TRANSITION_OUT    = 2;
	private static final int PLAYSTATE_ANIMATION         = 3;
	private static final int PLAYSTATE_WAIT_FOR_TRIGGER  = 4;

	/**
	 * Negative animation codes. Non-negative values passed to playAnimation are indexes of named
	 * animations in the layout.
	 */
	public static final int ANIMATION_NONE = -1;
	public static final int ANIMATION_DEFAULT = -2;
	public static final int ANIMATION_REVERSE_DEFAULT = -3;
	public static final int ANIMATION_FADE_IN = -4;
	public static final int ANIMATION_FADE_OUT = -5;

	/**
	 * Kinds of pending change held in m_nextStateChange until performStateChange applies them.
	 */
	private static final int STATE_CHANGE_NONE = 0;
	private static final int STATE_CHANGE_TRANSITION = 1;
	private static final int STATE_CHANGE_PUSH = 2;
	private static final int STATE_CHANGE_POP = 3;
	private static final int STATE_CHANGE_SWAPTOP = 4;
	private static final int STATE_CHANGE_SCENE = 5;

	/**
	 * Flat state table built by loadData; layout time, play state and animation slots are
	 * rewritten at run time.
	 */
	private int[] m_stateData = null;

	/**
	 * One array per menu, indexed by the menu id stored in a state.
	 */
	private int[][] m_menuData = null;

	private Scene m_scene = null;

	private LayoutManager2 m_layoutManager2 = null;

	/**
	 * pushState asserts the stack is below capacity; render draws entries 0 to size-1.
	 */
	private static final int STATE_STACK_SIZE = 8;
	private short m_stateStackCurrentSize = 0;
	private short[] m_stateStack = new short[STATE_STACK_SIZE];

	/**
	 * The pending change is a kind, a target state and, for STATE_CHANGE_SCENE, a target scene.
	 * Only one is held, because a new request first applies any older one.
	 */
	private int m_nextStateChange,
			    m_nextState = -1, m_nextScene = -1;

	/**
	 * m_fadeTime counts down from FADE_DURATION in milliseconds of elapsed time. m_fadeModulation
	 * runs 0..255, and render skips the fade overlay only at 255.
	 */
	private static final int FADE_DURATION = 500;
	private int m_fadeTime, m_fadeModulation;

	private int m_currentState = 0;

	public FlowManager(DataInputStream stream, LayoutManager2 layoutManager2, TextManager textManager, short startState) {
		m_layoutManager2 = layoutManager2;
		m_currentState = startState;

		// directly push the start state on the stack
		m_stateStack[0] = startState;
		m_stateStackCurrentSize = 1;
		m_nextStateChange = 0;

		loadData(stream);
	}

	public LayoutManager2 getLayoutManager() {
		return m_layoutManager2;
	}

	public void setScene(Scene scene, int startState) {
		m_scene = scene;
		// The size is reset without stateCleanup calls. The start state is then pushed, which
		// exposes it to the new scene, and its transition in begins, without the stateInit call
		// that performStateChange makes.
		m_stateStackCurrentSize = 0;
		pushState(startState);
		beginTransitionIn(startState);
	}

	public void clearScene() {
		// Popping one by one gives the scene stateCleanup for every state before the reference is
		// dropped.
		clearStateStack();
		m_scene = null;
	}

	public void setCompositingEnabled(boolean enabled) {
	}

	public int getStateStackSize() {
		return m_stateStackCurrentSize;
	}

	/**
	 * The state change functions call pushState, popState, setState, and
	 * clearStateStack.  The function pushState() sets the current state, and
	 * the state on top of the stack should always be the current state.
	 */

	private void pushState(int state) {
		AppEngine.ASSERT(m_stateStackCurrentSize < STATE_STACK_SIZE);
		m_stateStack[m_stateStackCurrentSize++] = (short)state;
		m_currentState = state;
		// The scene hears stateExpose whenever a state becomes the top, both here and when
		// popState reveals the state below.
		m_scene.stateExpose(state);
	}

	private void popState() {
		// Cleanup is reported for the leaving top before the size drops. If the stack empties, the
		// current state becomes -1, and the state getters then compute a negative index and return
		// -1.
		m_scene.stateCleanup(getCurrentState());

		m_stateStackCurrentSize--;
		if(m_stateStackCurrentSize > 0) {
			m_currentState = m_stateStack[m_stateStackCurrentSize - 1];
			m_scene.stateExpose(m_currentState);
		} else {
			m_currentState = -1;
		}
	}

	private void setState(int state) {
		// Clearing pops every state with cleanup, so a plain transition always leaves exactly one
		// state on the stack. Scroll and layout animations are then reset so nothing carries over.
		clearStateStack();
		pushState(state);
		m_currentState = state;

		// reset layout from previous state
		m_layoutManager2.resetScrollOffset();
		m_layoutManager2.resetAnims();
	}

	private void clearStateStack() {
		while(m_stateStackCurrentSize > 0)
			popState();
	}

	private void performStateChange() {
		int nextState = m_nextState;
		int stateChange = m_nextStateChange;
		// The kind is cleared before acting because the steps below can finish a transition in at
		// once and fire menu events that request a new change. Clearing afterwards would wipe that
		// new request.
		m_nextStateChange = STATE_CHANGE_NONE;
		switch(stateChange) {
		// TRANSITION, PUSH and SWAPTOP each init the new state and start its transition in. POP
		// only reveals the state below, which keeps its stored layout time and play state.
		case STATE_CHANGE_TRANSITION:
			setState(nextState);
			m_scene.stateInit(nextState);
			beginTransitionIn(nextState);
			break;

		case STATE_CHANGE_PUSH:
			pushState(nextState);
			m_scene.stateInit(nextState);
			beginTransitionIn(nextState);
			break;

		case STATE_CHANGE_POP:
			popState();
			break;

		case STATE_CHANGE_SWAPTOP:
			popState();
			pushState(nextState);
			m_scene.stateInit(nextState);
			beginTransitionIn(nextState);
			break;

		case STATE_CHANGE_SCENE:
			AppEngine.getCanvas().changeScene(m_nextScene, m_nextState);
			break;
		}
	}

	public void update(int elapsedTime) {
		m_layoutManager2.updateScrollOffset(elapsedTime);
		m_layoutManager2.updateAnims(elapsedTime);

		// Only the top state is advanced; states lower in the stack keep whatever layout time they
		// last held.
		int currentState = getCurrentState();
		int playState = getStatePlayState(currentState);

		switch(playState) {
		case PLAYSTATE_NONE:
			// An idle state with a pending change either waits for triggerStateTransition (if the
			// scene asks for that) or leaves. A push skips the outgoing animation because the old
			// state stays on the stack beneath the new one; every other change first plays the
			// outgoing animation.
			if(m_nextStateChange != STATE_CHANGE_NONE) {
				if(m_scene.stateGetTransitionTriggered(currentState))
					setStatePlayState(currentState, PLAYSTATE_WAIT_FOR_TRIGGER);
				else {
					if(m_nextStateChange == STATE_CHANGE_PUSH) // when pushing a new state, we can immediately get rid of old one
						stateTransitionOutFinished(currentState);
					else
						beginTransitionOut(currentState);
				}
			}
			break;

		// Held here until triggerStateTransition resets the play state to NONE; the next update
		// then re-checks the pending change.
		case PLAYSTATE_WAIT_FOR_TRIGGER:
			break;

		default: // transitioning in or out or in an animation
			int animation = getStateAnimation(currentState);
			int layoutID = getStateLayout(currentState);
			AppEngine.ASSERT(layoutID != -1, "State is in PLAYSTATE_TRANSITION but there is no layout");
			int time = getStateLayoutTime(currentState);

			// The default label sits before later cases, but Java still routes REVERSE_DEFAULT and
			// both fades to their own cases, so default covers ANIMATION_DEFAULT and named
			// indexes. Forward play clamps to the stop time: time 900, elapsed 200 and stop 1000
			// give 1000, and the animation finishes.
			switch(animation) {
				case ANIMATION_NONE:
					setStatePlayState(currentState, PLAYSTATE_NONE);
					break;
				default: // default or named animation
					int animStopTime = m_layoutManager2.getAnimationStopTime(layoutID, time);
					AppEngine.ASSERT(animStopTime != -1, "State is playing animation but there is no animation in the layout");
					if(time+elapsedTime >= animStopTime)
					{
						setStateLayoutTime(currentState, animStopTime);
						animationFinished();
					}
					else
						setStateLayoutTime(currentState, time + elapsedTime);
					break;
				// Reverse runs at double speed toward 0. Time 300 with elapsed 100 becomes 100; on
				// the next frame it would reach -100, so it clamps to 0 and finishes.
				case ANIMATION_REVERSE_DEFAULT:
					time -= 2 * elapsedTime;
					if(time <= 0)
					{
						setStateLayoutTime(currentState, 0);
						animationFinished();
					}
					else
						setStateLayoutTime(currentState, time);
					break;
				// Fade in with 200 of 500 ms left gives 255 - 255*200/500 = 153. Modulation is set
				// to 255 once the countdown goes below zero.
				case ANIMATION_FADE_IN:
					m_fadeTime -= elapsedTime;
					if(m_fadeTime < 0)
					{
						m_fadeModulation = 255;
						animationFinished();
					}
					else
						m_fadeModulation = 255 - (255 * m_fadeTime)/FADE_DURATION;
					break;
				// Fade out mirrors fade in: 200 ms left gives 255*200/500 = 102, and it ends at 0.
				case ANIMATION_FADE_OUT:
					m_fadeTime -= elapsedTime;
					if(m_fadeTime < 0)
					{
						m_fadeModulation = 0;
						animationFinished();
					}
					else
						m_fadeModulation = (255 * m_fadeTime)/FADE_DURATION;
					break;
			}
		}
	}

	private void beginTransitionIn(int state) {
		int layoutID = getStateLayout(state);
		int animation = m_scene.stateGetTransitionInAnimation(state);
		// There are three outcomes. With no layout, the transition finishes at once. With no
		// animation requested, or none in the layout from time 0, it also finishes at once, with
		// the layout parked at its stop time (or 0 if there is none). Otherwise the state enters
		// TRANSITION_IN and update plays it.
		int animationStopTime = -1;
		if(layoutID != -1)
				animationStopTime = m_layoutManager2.getAnimationStopTime(layoutID, 0);

		if(layoutID == -1) {
			stateTransitionInFinished(state);
		} else if(animation == ANIMATION_NONE || animationStopTime == -1) {
				if(animationStopTime == -1)
				{
					setStateLayoutTime(state, 0);
					animation = ANIMATION_NONE;
				}
				else
					setStateLayoutTime(state, animationStopTime);
				stateTransitionInFinished(state);
		}
		else {
			setStatePlayState(state, PLAYSTATE_TRANSITION_IN);
		}

		// Storing the animation sets up the starting layout time or fade counter for it. On the
		// immediate-finish paths this runs after the finish callbacks.
		setStateAnimation(state, animation);
	}

	private void beginTransitionOut(int state) {
		int layoutID = getStateLayout(state);
		int animation = m_scene.stateGetTransitionOutAnimation(state);

		// fall back to no animation when the layout has nothing to play
		if(animation != ANIMATION_FADE_IN &&
		   animation != ANIMATION_FADE_OUT &&
		   (layoutID == -1 || m_layoutManager2.getAnimationStopTime(layoutID, 0) == -1))
			animation = ANIMATION_NONE;

		// With no animation the pending change is applied at once; otherwise update plays the
		// animation and animationFinished applies the change.
		if(animation == ANIMATION_NONE) {
			stateTransitionOutFinished(state);
		} else {
			setStatePlayState(state, PLAYSTATE_TRANSITION_OUT);
			setStateAnimation(state, animation);
		}
	}

	public void playAnimation(int index) {
		int currentState = getCurrentState();
		int layoutID = getStateLayout(currentState);
		// A named index moves the layout time to that animation's start. A name missing from the
		// layout turns into ANIMATION_NONE, which leaves the play state unchanged.
		int time = 0;
		if(index >= 0) // non-negative values of index denote index of named anim
			time = m_layoutManager2.getAnimationTime(layoutID, index);
		if(time == -1) { // if no such named anim exists in layout, pretend
			// to play ANIMATION_NONE
			AppEngine.debug("Animation does not exist in layout.");
			index = ANIMATION_NONE;
		}

		setStateAnimation(currentState, index);
		if(index != ANIMATION_NONE) {
			setStatePlayState(currentState, PLAYSTATE_ANIMATION);
			setStateLayoutTime(currentState, time);
		}
	}

	private void animationFinished() {
		// Events of the current state with trigger code 8 fire at every animation end, before the
		// finish handling for the play state.
		trigger(8);

		int currentState = getCurrentState();
		switch(getStatePlayState(currentState)) {
		case PLAYSTATE_TRANSITION_IN:
			stateTransitionInFinished(currentState);
			break;

		case PLAYSTATE_TRANSITION_OUT:
			stateTransitionOutFinished(currentState);
			break;

		case PLAYSTATE_ANIMATION:
			stateAnimationFinished(currentState);
			break;
		}
	}

	private void stateTransitionInFinished(int state) {
		// Clearing the play state re-enables input. setCurrentMenu then settles the menu
		// selection, layout time and item events for the state now shown.
		setStatePlayState(state, PLAYSTATE_NONE);
		m_scene.stateTransitionInFinished(state);
		setCurrentMenu();
	}

	private void stateTransitionOutFinished(int state) {
		// Applies the pending change. For a push this is reached straight from update, with no
		// outgoing animation.
		m_scene.stateTransitionOutFinished(state);
		performStateChange();
	}

	private void stateAnimationFinished(int state) {
		// Unlike the transition-out finish, no pending change is applied here; the state simply
		// returns to idle.
		setStatePlayState(state, PLAYSTATE_NONE);
		setCurrentMenu();
		m_scene.stateAnimationFinished(state);
	}

	public void triggerStateTransition() {
		int currentState = getCurrentState();
		// Releases a state held in WAIT_FOR_TRIGGER. It also stops any running transition or
		// animation of the current state from advancing further.
		setStatePlayState(currentState, PLAYSTATE_NONE);
	}

	private void renderState(Graphics g, int state, int offX, int offY, int width, int height) {
		int layoutID = getStateLayout(state);
		int time = getStateLayoutTime(state);

		// Each state is drawn at its own stored layout time; states without a layout draw nothing.
		if(layoutID != -1)
			m_layoutManager2.drawLayout(g, layoutID, offX, offY, width, height, time);
	}

	public void render(Graphics g, int offX, int offY, int width, int height)
	{
		// The whole canvas is cleared to black regardless of the given offsets. The stack is then
		// drawn bottom to top so the current state lands on top, followed by the fade while
		// modulation is below 255.
		g.setColor(0x00000000);
		Displayable canvas = AppEngine.getCanvas();
		g.setClip(0, 0, canvas.getWidth(), canvas.getHeight());
		g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());

		short stackSize = m_stateStackCurrentSize;
		short[] stack = m_stateStack;

		for(int i = 0; i < stackSize; i++)
			renderState(g, stack[i], offX, offY, width, height);

		if(m_fadeModulation < 255)
		{
			AppEngine.getCanvas().renderFade(g, m_fadeModulation);
		}
	}

	public void processInput(int action, int[] keyStates) {
		// no input during transitions
		if(isInTransition())
			return;

		Scene scene = AppEngine.getCanvas().getScene();
		int[] data = m_stateData;
		// Only action 0 is handled; keyStates[1] is the new key line and keyStates[0] the old. The
		// order is the selected item's events, then the state's events, then menu movement, and
		// the first matching event ends processing.
		switch(action) {
		case 0:
			int newline = keyStates[1];
			int oldline = keyStates[0];

			// search for a valid handler for any triggers
			int menu = getCurrentMenu();
			if(menu != -1) {
				for(int i = 0; i < ITEM_EVENT_COUNT; i++) {
					int event = getSelectionItemInfo((short)(ITEM_DATA_EVENT_0 + i));
					if(isKeyEventTriggered(scene, event, newline, oldline)) {
						m_scene.stateMenuItemEventTriggered(event);
						triggerEvent(event);
						return;
					}
				}
			}
			for(int i = 0; i < STATE_EVENT_COUNT; i++) {
				int event = data[getCurrentState() * STATE_DATA_COUNT + STATE_DATA_EVENT_0 + i];
				if(isKeyEventTriggered(scene, event, newline, oldline)) {
					m_scene.stateEventTriggered(event);
						triggerEvent(event);
					return;
				}
			}

			// no triggers handled, process other default input
			if(menu != -1) {
				// This mask pair is used for every orientation value except 2.
				int dir = 0;
				int next = 65600;
				int prev = 32784;

				// use the horizontal keys if menu is set to horizontal orientation
				if(m_menuData[menu][MENU_DATA_ORIENTATION] == 2) {
					next = 16640;
					prev = 8196;
				}

				// next is tested first, so if both masks match the selection moves forward. Wrap
				// comes from the menu header, which is 1 after loading and changeable through
				// setMenuWrapping.
				if(scene.checkKeys(newline, oldline, next, 0))
					dir = 1;
				else if(scene.checkKeys(newline, oldline, prev, 0))
					dir = -1;

				if(dir != 0) {
					AppEngine.getCanvas().playSound(6);
					selectionMove(dir, getMenuInfo(menu, MENU_DATA_WRAP) == 1);
				}
			}

			break;

		default:
			break;
		}
	}

	public final boolean isInTransition() {
		// True in any play state other than NONE, including a plain animation or waiting for a
		// trigger. With an empty stack the play state reads -1, so this returns true as well.
		return getStatePlayState(getCurrentState()) != PLAYSTATE_NONE;
	}

	public final boolean isChangingScene() {
		return m_nextStateChange == STATE_CHANGE_SCENE;
	}

	public final boolean isIdle() {
		return getStatePlayState(getCurrentState()) == PLAYSTATE_NONE && m_nextStateChange == STATE_CHANGE_NONE;
	}

	public final boolean isStateInStack(short state) {
		short[] stack = m_stateStack;
		int size = m_stateStackCurrentSize;
		// Only the live part of the stack is scanned.
		for(int i = 0; i < size; i++) {
			if(stack[i] == state)
				return true;
		}

		return false;
	}

	public final void transition(int stateID) {
		// perform previous pending state change if there is one
		if(m_nextStateChange != STATE_CHANGE_NONE)
			performStateChange();

		m_nextState = stateID;
		m_nextStateChange = STATE_CHANGE_TRANSITION;
	}

	public final void transitionPush(int stateID) {
		// Capacity is checked when the push is requested, not when it is applied.
		AppEngine.ASSERT(m_stateStackCurrentSize < STATE_STACK_SIZE, "Flow state stack full");
		if(m_nextStateChange != STATE_CHANGE_NONE)
			performStateChange();
		m_nextState = stateID;
		m_nextStateChange = STATE_CHANGE_PUSH;
	}

	public final void transitionSwapTop(int stateID) {
		if(m_nextStateChange != STATE_CHANGE_NONE)
			performStateChange();
		m_nextState = stateID;
		m_nextStateChange = STATE_CHANGE_SWAPTOP;
	}

	public final void transitionPop() {
		// Unlike the other requests, this does not apply an older pending change first. It
		// overwrites the kind and leaves m_nextState as it was. Two entries are needed so a state
		// remains after the pop.
		AppEngine.ASSERT(m_stateStackCurrentSize >= 2, "Not enough states to pop");
		m_nextStateChange = STATE_CHANGE_POP;
	}

	public final void transitionScene(int sceneID, int stateID) {
		// The scene change is handed to the canvas only when performStateChange applies it.
		if(m_nextStateChange != STATE_CHANGE_NONE)
			performStateChange();

		m_nextStateChange = STATE_CHANGE_SCENE;
		m_nextScene = sceneID;
		m_nextState = stateID;
	}

	/*****************************
	 * STATE DATA ACCESSOR FUNCTIONS
	 *****************************/
	public final int getCurrentState() {
		return m_currentState;
	}

	public int getStateLayout(int state) {
		// States out of range, including -1 after the stack empties, read as -1 instead of
		// throwing; the other getters below behave the same, and the bounds-checked setters ignore
		// such states.
		int index = state * STATE_DATA_COUNT + STATE_DATA_LAYOUT;
		if(index >= 0 && index < m_stateData.length)
			return m_stateData[index];
		else
			return -1;
	}

	public int getStateMenu(int state) {
		int index = state * STATE_DATA_COUNT + STATE_DATA_MENU;
		if(index >= 0 && index < m_stateData.length)
			return m_stateData[index];
		else
			return -1;
	}

	private int getStateLayoutTime(int state) {
		int index = state * STATE_DATA_COUNT + STATE_DATA_LAYOUT_TIME;
		if(index >= 0 && index < m_stateData.length)
			return m_stateData[index];
		else
			return -1;
	}

	private void setStateLayoutTime(int state, int layoutTime) {
		int index = state * STATE_DATA_COUNT + STATE_DATA_LAYOUT_TIME;
		if(index >= 0 && index < m_stateData.length)
			m_stateData[state * STATE_DATA_COUNT + STATE_DATA_LAYOUT_TIME] = layoutTime;
	}

	private int getStatePlayState(int state) {
		int index = state * STATE_DATA_COUNT + STATE_DATA_PLAYSTATE;
		if(index >= 0 && index < m_stateData.length)
			return m_stateData[index];
		else
			return -1;
	}

	private void setStatePlayState(int state, int playState) {
		int index = state * STATE_DATA_COUNT + STATE_DATA_PLAYSTATE;
		if(index >= 0 && index < m_stateData.length)
			m_stateData[index] = playState;
	}

	private int getStateAnimation(int state) {
		int index = state * STATE_DATA_COUNT + STATE_DATA_ANIMATION;
		if(index >= 0 && index < m_stateData.length)
			return m_stateData[index];
		else
			return -1;
	}

	private void setStateAnimation(int state, int anim) {
		m_stateData[state * STATE_DATA_COUNT + STATE_DATA_ANIMATION] = anim;
		// Each call resets modulation to 255 (no fade) before the per-animation setup. Fade in
		// starts from 0 and fade out from 255. NONE and named indexes leave the layout time
		// untouched.
		m_fadeModulation = 255;
		int layoutID = getStateLayout(state);
		// if needed, adjust values to proper starting position
		switch(anim)
		{
		case ANIMATION_DEFAULT:
			setStateLayoutTime(state, 0);
			break;
		case ANIMATION_REVERSE_DEFAULT:
				int animStopTime = m_layoutManager2.getAnimationStopTime(layoutID, 0);
				AppEngine.ASSERT(animStopTime != -1, "No default animation to play.");
				setStateLayoutTime(state, animStopTime);
			break;
		case ANIMATION_FADE_IN:
			m_fadeTime = FADE_DURATION;
			m_fadeModulation = 0;
			break;
		case ANIMATION_FADE_OUT:
			m_fadeTime = FADE_DURATION;
			break;
		}
	}

	/*****************************
	 * MENU DATA ACCESSORS AND SET FUNCTIONS
	 *****************************/

	public int getMenuInfo(int menu, int info) {
		// info is a header offset such as MENU_DATA_WRAP.
		return m_menuData[menu][info];
	}

	public int getSelectionItemInfo(int info) {
		// Reads one field of the selected item in the current menu; info is an item field offset
		// such as ITEM_DATA_EVENT_0.
		return getSelectionItemInfo(getCurrentMenu(), info);
	}

	public int getItemInfo(int menu, int item, int info) {
		return m_menuData[menu][MENU_DATA_ITEM0 + item * ITEM_DATA_COUNT + info];
	}

	public int getSelectionItemInfo(int menu, int info) {
		// With selection 2 and info ITEM_DATA_EVENT_0, the index is 4 + 2*4 + 1 = 13.
		int index = MENU_DATA_ITEM0 + m_menuData[menu][MENU_DATA_SELECTION] * ITEM_DATA_COUNT + info;
		return m_menuData[menu][index];
	}

	public int getMenuSelection(int menu) {
		// Returns the selected item's id, not its position; getCurrentMenuSelection returns the
		// position.
		return getItemInfo(menu, m_menuData[menu][MENU_DATA_SELECTION], ITEM_DATA_ID);
	}

	public int getCurrentMenu() {
		return getStateMenu(getCurrentState());
	}

	public int getCurrentMenuSelection() {
		return m_menuData[getCurrentMenu()][MENU_DATA_SELECTION];
	}

	public void setMenuSelection(int menu, int id) {
		// Writes the selection slot directly, without the layout time update or item events of the
		// one-argument overload.
		m_menuData[menu][MENU_DATA_SELECTION] = id;
	}

	public void setMenuWrapping(int menu, boolean wrap) {
		m_menuData[menu][MENU_DATA_WRAP] = (wrap ? 1 : 0);
	}

	private final void setCurrentMenu() {
		int state = getCurrentState();
		int menuID = getStateMenu(state);
		if(menuID != -1) {
			// Moving back and then forward with wrap lands on the current selection if it is
			// enabled, or else on the first enabled item after it. Each move that succeeds also
			// sets the layout time and fires trigger-7 item events.
			selectionMove(-1, true);
			selectionMove(1, true);
			triggerMenuItem(7);
		}
	}

	/**
	 * Moves the selection of the current menu by dir, skipping disabled items.
	 */
	public void selectionMove(int dir, boolean wrap) {
		int[] menu = m_menuData[getCurrentMenu()];
		int itemCount = menu[MENU_DATA_ITEM_COUNT];
		int selection = menu[MENU_DATA_SELECTION];
		boolean done = false;
		boolean success = false;
		// Steps one item at a time in dir, skipping items the scene reports disabled. Without
		// wrap, reaching either end returns with the selection unchanged. With wrap, 3 items,
		// selection 2 and dir 1 give 0.
		while(!done) {
			selection += dir;
			if(selection >= itemCount) {
				if(dir > 0 && wrap)
					selection = 0;
				else
					return;
			} else if(selection < 0) {
				if(dir < 0 && wrap)
					selection = itemCount - 1;
				else
					return;
			}

			success = true;
			// make sure this is a valid menu item
			if(!m_scene.isMenuItemEnabled(menu[MENU_DATA_ITEM0 + selection * ITEM_DATA_COUNT + ITEM_DATA_ID]))
				success = false;
			else
				done = true;
		}

		if(success)
			setMenuSelection(selection);
	}

	public void setMenuSelection(int newItem) {
		// Stores the position, sets the layout time to the time the layout gives for that item,
		// then fires the item's trigger-7 events. The current state must have a layout.
		m_menuData[getCurrentMenu()][MENU_DATA_SELECTION] = (short)newItem;

		int currentState = getCurrentState();
		int layoutActive = getStateLayout(currentState);

		AppEngine.ASSERT(layoutActive != -1, "State has menu but no layout");

		int t = m_layoutManager2.getMenuItemTime(layoutActive, newItem);
		setStateLayoutTime(currentState, t);
		triggerMenuItem(7);
	}

	/*****************************
	 * FLOW DATA STREAM FUNCTIONS
	 *****************************/
	public void loadData(DataInputStream stream) {
		// The stream holds a byte state count, then per state two shorts (layout, menu), a byte
		// event count and events of byte trigger, byte action and short value. Next comes a byte
		// menu count, then per menu an orientation byte, an item-count byte and, per item, a short
		// id and its events. Counts are read as signed bytes.
		AppEngine.timerBegin();
		try {
			int count = stream.readByte();
			int[] data = new int[count * STATE_DATA_COUNT];
			for(int i = 0; i < data.length; i += STATE_DATA_COUNT) {
				// layout ID and menu ID
				data[i + STATE_DATA_LAYOUT] = readSymbol(stream);
				data[i + STATE_DATA_MENU] = readSymbol(stream);

				// events
				int eventCount = stream.readByte();
				AppEngine.ASSERT(eventCount <= STATE_EVENT_COUNT, "Too many events in flow data" +
						" -- adjust FLOW_EVENT_COUNT");
				int e;
				for(e = 0; e < eventCount; e++) {
					// event type, event action and data ID
					data[i + e + STATE_DATA_EVENT_0] =
							packEvent(stream.readByte(), stream.readByte(), readSymbol(stream));
				}
				for(; e < STATE_EVENT_COUNT; e++) {
					// Unused slots become event 0, whose trigger code matches no key trigger nor
					// codes 7 and 8, so they never fire.
					data[i + e + STATE_DATA_EVENT_0] = packEvent((byte)0, (byte)0, (short)0);
				}
			}
			m_stateData = data;

			// load menus
			count = stream.readByte();
			int[][] menuData = new int[count][];
			for(int i = 0; i < menuData.length; i++) {
				int orientation = stream.readByte();
				short itemCount = stream.readByte();

				// create new array and set up headers
				int[] menu = new int[MENU_DATA_ITEM0 + (itemCount * ITEM_DATA_COUNT)];
				// menu header data
				menu[MENU_DATA_ITEM_COUNT]  = itemCount;
				menu[MENU_DATA_SELECTION]   = 0;
				menu[MENU_DATA_ORIENTATION] = orientation;
				menu[MENU_DATA_WRAP] = 1;

				// read per-item data
				for(int n = MENU_DATA_ITEM0; n < menu.length; n += ITEM_DATA_COUNT) {
					// item id
					menu[n + ITEM_DATA_ID] = readSymbol(stream);

					// item events
					int eventCount = stream.readByte();
					AppEngine.ASSERT(eventCount <= ITEM_EVENT_COUNT,
							"Too many events in menu item -- increase ITEM_EVENT_COUNT");
					int e;
					for(e = 0; e < eventCount; e++) {
						menu[n + ITEM_DATA_EVENT_0 + e] =
							packEvent(stream.readByte(), stream.readByte(), readSymbol(stream));
					}
					for(; e < ITEM_EVENT_COUNT; e++)
						menu[n + ITEM_DATA_EVENT_0 + e] = packEvent((byte)0, (byte)0, (short)0);
				}

				menuData[i] = menu;
			}
			m_menuData = menuData;
		} catch(IOException e) {
			m_stateData = null;
			m_menuData = null;
			AppEngine.ASSERT(false, "failed to load flow.bin");
		}
		AppEngine.timerEnd("Flow load time");
	}

	private final short readSymbol(DataInputStream stream) {
		try {
			return stream.readShort();
		} catch(IOException e) {
			return -1;
		}
	}

	private int packEvent(byte trigger, byte action, short data) {
		// The trigger goes in bits 0-7, the action in bits 8-15 and the value in bits 16-31.
		// Trigger 2, action 1 and value 5 pack to 2 | 256 | 327680 = 327938; the three getters
		// below recover 2, 1 and 5 by shifting and narrowing.
		return (0xFF & trigger) | (action << 8) | (data << 16);
	}

	private byte getEventTrigger(int event) {
		return (byte)(0xFF & event);
	}

	private byte getEventAction(int event) {
		return (byte)(event >> 8);
	}

	private short getEventValue(int event) {
		return (short)(event >> 16);
	}

	private void trigger(int trigger) {
		int[] data = m_stateData;
		// Fires, in slot order, every event of the current state whose trigger code matches, so
		// several can fire for one code.
		for(int i = 0; i < STATE_EVENT_COUNT; i++) {
			int event = data[getCurrentState() * STATE_DATA_COUNT + STATE_DATA_EVENT_0 + i];
			if(getEventTrigger(event) == trigger)
				triggerEvent(event);
		}
	}

	private void triggerMenuItem(int trigger) {
		// Same as trigger but over the selected item of the current menu, so the current state
		// must have a menu.
		for(int i = 0; i < ITEM_EVENT_COUNT; i++) {
			int event = getSelectionItemInfo((short)(ITEM_DATA_EVENT_0 + i));
			if(getEventTrigger(event) == trigger)
				triggerEvent(event);
		}
	}

	private void triggerEvent(int event) {
		byte trigger = getEventTrigger(event);
		byte action = getEventAction(event);
		short value = getEventValue(event);

		// play correct sound
		if(trigger == 5) {
			if(action != 5 && action != 14)
				AppEngine.getCanvas().playSound(4);
		} else if(trigger == 6) {
			AppEngine.getCanvas().playSound(5);
		} else if((trigger == 2 || trigger == 1) && action == 1 ||
				  action == 6) {
			AppEngine.getCanvas().playSound(6);
		}

		// Actions 1 to 4 queue flow changes with the value as the target state (pop ignores the
		// value); every other action goes to the scene.
		switch(action) {
		case 1:
			transition(value);
			break;

		case 2:
			transitionPush(value);
			break;

		case 3:
			transitionPop();
			break;

		case 4:
			transitionSwapTop(value);
			break;

		default:
			m_scene.processAction(action, value);
		}
	}

	private boolean isKeyEventTriggered(Scene scene, int event, int newline, int oldline) {
		AppEngine.getCanvas();

		// Triggers 1 to 4 use the same key masks that menu movement uses. Trigger codes outside 1
		// to 6 never match keys, so events with codes such as 7 and 8 fire only through
		// triggerMenuItem and trigger.
		switch(getEventTrigger(event)) {
		case 1:
			return scene.checkKeys(newline, oldline, 32784, 0);

		case 2:
			return scene.checkKeys(newline, oldline, 65600, 0);

		case 3:
			return scene.checkKeys(newline, oldline, 8196, 0);

		case 4:
			return scene.checkKeys(newline, oldline, 16640, 0);

		case 5:
			return scene.checkKeys(newline, oldline, 4128, 1);

		case 6:
			return scene.checkKeys(newline, oldline, 524288, 2);
		}

		return false;
	}

}
