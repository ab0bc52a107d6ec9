/*
 * Abstract base for the game's scenes: each subclass supplies lifecycle hooks (start, pause,
 * resume, end), per-frame render/input/update work, and callbacks for states, transitions, menu
 * items, actions and layout drawing. Every scene shares references to the engine, text, flow and
 * layout managers, fixed once by the constructor. The class also defines key bitmasks, where
 * composite masks OR a direction's d-pad bit with its number keys, and command ids, where several
 * names share the values 1 (confirm) or 2 (cancel).
 */
package game;

import com.ea.sdk.SDKString;

import constants.AnimConstants;
import constants.CarConstants;
import constants.ColourConstants;
import constants.EventConstants;
import constants.IStringConstants;
import constants.InputConstants;
import constants.Layout2Constants;
import constants.ObjectConstants;
import constants.ResourceConstants;
import constants.SoundEventConstants;
import constants.SplineConstants;
import constants.TrackConstants;
import constants.TrackImageConstants;
import constants.TrackSectionConstants;

import generic.FlowManager;
import generic.LayoutManager2;
import generic.TextManager;

import javax.microedition.lcdui.Graphics;

public abstract class Scene implements AnimConstants, Layout2Constants, InputConstants, ColourConstants, IStringConstants, ResourceConstants, SoundEventConstants, GlobalConstants, CarConstants, ObjectConstants, TrackConstants, TrackSectionConstants, TrackImageConstants, SplineConstants, EventConstants {
  /**
   * Scene identifiers; NONE (-1) sits outside the valid 0-based ids.
   */
  public static final byte SCENE_NONE = -1;
  public static final byte SCENE_MENU = 0;
  public static final byte SCENE_GAME = 1;
  
  public abstract void start(int param);
  
  public abstract void pause();
  
  public abstract void resume();
  
  public abstract void end();
  
  public abstract void render(Graphics g);
  
  public abstract void processInput(int keys, int[] keyData);
  
  public abstract void update(int timeDelta);
  
  public abstract void stateInit(int stateId);
  
  public abstract void stateCleanup(int stateId);
  
  public abstract void stateExpose(int stateId);
  
  public abstract void stateTransitionInFinished(int stateId);
  
  public abstract void stateTransitionOutFinished(int stateId);
  
  public abstract void stateAnimationFinished(int stateId);
  
  public abstract int stateGetTransitionInAnimation(int stateId);
  
  public abstract int stateGetTransitionOutAnimation(int stateId);
  
  public abstract boolean stateGetTransitionTriggered(int stateId);
  
  public abstract void stateEventTriggered(int eventId);
  
  public abstract void stateMenuItemEventTriggered(int itemId);
  
  public abstract void processAction(int action, short param);
  
  public abstract SDKString getLayoutString(int stringId);
  
  public abstract int getSubLayoutTime(int subLayoutId);
  
  public abstract void drawLayoutRect(Graphics g, int id, int x, int y, int width, int height);
  
  public abstract void drawLayoutPoint(Graphics g, int id, int x, int y);
  
  public abstract boolean isMenuItemEnabled(int itemId);
  
  /**
   * Returns -1 for every id, so no command has a string at this level.
   */
  public static final int getCommandString(int id) {
    return -1;
  }
  
  /**
   * Final references assigned only in the constructor; subclasses read them but cannot replace
   * them.
   */
  protected final AppEngine m_engine;
  
  protected final TextManager m_textManager;
  
  protected final FlowManager m_flowManager;
  
  protected final LayoutManager2 m_layoutManager;
  
  /**
   * Left for subclasses to update; nothing in this base class reads or writes it.
   */
  protected int m_loadingProgress;
  
  /**
   * Single-key bits: digits 0-9 take bits 0-9, followed by pound, star, the d-pad, both soft keys
   * and clear.
   */
  public static final int KEY_0 = 1;
  
  public static final int KEY_1 = 2;
  
  public static final int KEY_2 = 4;
  
  public static final int KEY_3 = 8;
  
  public static final int KEY_4 = 16;
  
  public static final int KEY_5 = 32;
  
  public static final int KEY_6 = 64;
  
  public static final int KEY_7 = 128;
  
  public static final int KEY_8 = 256;
  
  public static final int KEY_9 = 512;
  
  public static final int KEY_POUND = 1024;
  
  public static final int KEY_STAR = 2048;
  
  public static final int KEY_DPAD_FIRE = 4096;
  
  public static final int KEY_DPAD_UP = 8192;
  
  public static final int KEY_DPAD_DOWN = 16384;
  
  public static final int KEY_DPAD_LEFT = 32768;
  
  public static final int KEY_DPAD_RIGHT = 65536;
  
  public static final int KEY_SOFTL = 131072;
  
  public static final int KEY_SOFTR = 262144;
  
  public static final int KEY_CLR = 524288;
  
  /**
   * Composite masks: FIRE is DPAD_FIRE|KEY_5 (4096+32=4128); each direction pairs its d-pad bit
   * with a digit, for example UP is 8192+4 (KEY_2).
   */
  public static final int KEY_FIRE = 4128;
  
  public static final int KEY_UP = 8196;
  
  public static final int KEY_DOWN = 16640;
  
  public static final int KEY_LEFT = 32784;
  
  public static final int KEY_RIGHT = 65600;
  
  /**
   * ARROW combines all four d-pad bits (122880) with KEY_2, KEY_4, KEY_6 and KEY_8 (340), giving
   * 123220.
   */
  public static final int KEY_ARROW = 123220;
  
  /**
   * NUMBER is bits 0-9 (1023), so it matches any digit key.
   */
  public static final int KEY_NUMBER = 1023;
  
  /**
   * ANY_* masks add a whole keypad row or column, for example ANY_UP is DPAD_UP plus KEY_1, KEY_2
   * and KEY_3 (8192+2+4+8=8206).
   */
  public static final int KEY_ANY_UP = 8206;
  
  public static final int KEY_ANY_DOWN = 17280;
  
  public static final int KEY_ANY_LEFT = 32914;
  
  public static final int KEY_ANY_RIGHT = 66120;
  
  /**
   * Several command names share the same value, so 1 always means the confirm side and 2 the
   * cancel side, whatever the label.
   */
  public static final int COMMAND_NONE = 0;
  
  public static final int COMMAND_CONFIRM = 1;
  
  public static final int COMMAND_CANCEL = 2;
  
  public static final int COMMAND_ENTER = 1;
  
  public static final int COMMAND_NEXT = 1;
  
  public static final int COMMAND_BACK = 2;
  
  public static final int COMMAND_OKAY = 1;
  
  public static final int COMMAND_SELECT = 1;
  
  public static final int COMMAND_EXIT = 2;
  
  public static final int COMMAND_YES = 1;
  
  public static final int COMMAND_NO = 2;
  
  public static final int COMMAND_LANG_SELECT = 1;
  
  public static final int COMMAND_LANG_BACK = 2;
  
  /**
   * Returns true when keyMask matches any bit of prevKeys or keyBit matches currentKeys; for
   * example with keyBit=KEY_FIRE, currentKeys=KEY_5 gives 32 & 4128 != 0, so it reports a press. A
   * press also clears the engine's command keys and keyBit, so the same key is reported only once
   * until it is set again.
   */
  public final boolean checkKeys(int currentKeys, int prevKeys, int keyBit, int keyMask) {
    boolean pressed = ((prevKeys & keyMask) != 0 || (currentKeys & keyBit) != 0);
    if (pressed) {
      this.m_engine.clearCommandKeys();
      this.m_engine.clearKeyBit(keyBit);
    } 
    
    return pressed;
  }
  
  protected Scene(AppEngine engine, TextManager textManager, FlowManager flowManager, LayoutManager2 layoutManager) {
    this.m_engine = engine;
    this.m_textManager = textManager;
    this.m_flowManager = flowManager;
    this.m_layoutManager = layoutManager;
  }
}
