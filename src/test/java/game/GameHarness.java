package game;

import com.ea.nfs10.MonkeyApp;

import constants.FlowConstants;

import java.util.concurrent.atomic.AtomicReference;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real MIDlet in MicroEmulator headless, with the suite's descriptor
 * (target/MonkeyApp.jad, system property "jad") and an in-memory record store, once per JVM (the
 * build gives each test class a JVM of its own), and drives it with key presses as a user does.
 */
public class GameHarness implements FlowConstants {
   /** MIDP key codes as MicroEmulator sends them. */
   public static final int SOFT_LEFT = -6, SOFT_RIGHT = -7, FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

   /**
    * Set once start sees the MIDlet running. Non-null means the game is up.
    */
   private static MIDlet s_midlet;

   protected GameHarness() {
   }

   /** Starts the game (once) and returns its engine. */
   public static synchronized AppEngine start() {
      // The check runs inside the synchronized method, so two callers cannot start two emulators.
      if (s_midlet == null) {
         // A 176 by 208 screen, the size the tests assume. The jad path defaults to
         // target/MonkeyApp.jad unless the system property is set.
         Headless.main(new String[] { "--appclassloader", "system", "--rms", "memory", "--resizableDevice", "176",
               "208", MonkeyApp.class.getName(), "--propertiesjad", System.getProperty("jad", "target/MonkeyApp.jad") });
         long end = System.currentTimeMillis() + 20000;
         // Waits up to 20 s for the MIDlet, its engine and a first scene.
         while ((s_midlet = MIDletBridge.getCurrentMIDlet()) == null || engine() == null || engine().getScene() == null) {
            if (System.currentTimeMillis() > end) {
               throw new IllegalStateException("the MIDlet did not start");
            }
            sleep(20);
         }
      }
      return engine();
   }

   /** Starts the game, answers the sound prompt with "no" and waits for the main menu. */
   public static AppEngine mainMenu() {
      AppEngine engine = start();
      waitForState(STATE_INTRO_SOUND_CONF, 20000);
      // SOFT_RIGHT answers the sound prompt with "no".
      press(SOFT_RIGHT);
      // 30 s, enough for the intro to run.
      waitForState(STATE_MENU_MAIN, 30000);
      return engine;
   }

   public static AppEngine engine() {
      return AppEngine.getCanvas();
   }

   /** The state on top of the running scene's flow stack. */
   public static int state() {
      Scene scene = engine().getScene();
      // -1 while no scene runs.
      return scene == null ? -1 : scene.m_flowManager.getCurrentState();
   }

   /** Waits until the flow is idle in the given state; fails after the timeout. */
   public static void waitForState(int state, long timeoutMs) {
      long end = System.currentTimeMillis() + timeoutMs;
      // Waits for both the state and an idle flow, not only for the state.
      while (!(state() == state && engine().getScene().m_flowManager.isIdle())) {
         if (System.currentTimeMillis() > end) {
            throw new AssertionError("state " + state + " not reached; now in " + state());
         }
         sleep(20);
      }
      // An extra 100 ms after the flow settles, before the caller goes on.
      sleep(100);
   }

   /**
    * A layout string of the running scene, read between two frames on the game's thread: the scene
    * builds it in the text buffer that its drawing uses too.
    */
   public static String layoutString(final int id) {
      // Null until the display thread has set the string. The atomic makes the string visible to
      // this thread.
      final AtomicReference<String> text = new AtomicReference<String>();
      Display.getDisplay(s_midlet).callSerially(new Runnable() {
         public void run() {
            text.set(engine().getScene().getLayoutString(id).toString());
         }
      });
      while (text.get() == null) {
         sleep(10);
      }
      return text.get();
   }

   /** Presses and releases a key, holding it for a few frames. */
   public static void press(int keyCode) {
      DisplayAccess display = MIDletBridge.getMIDletAccess(s_midlet).getDisplayAccess();
      display.keyPressed(keyCode);
      // Held for 120 ms, then 200 ms after the release before the next key.
      sleep(120);
      display.keyReleased(keyCode);
      sleep(200);
   }

   public static void sleep(long ms) {
      try {
         Thread.sleep(ms);
      } catch (InterruptedException e) {
         // Restores the interrupt flag that the catch cleared.
         Thread.currentThread().interrupt();
      }
   }

   /** From the main menu: new career, the tutorial declined, the tier welcome dismissed. */
   public static AppEngine newCareer() {
      AppEngine engine = mainMenu();
      // without a career, "continue" is disabled and "new career" is selected
      press(FIRE);
      waitForState(STATE_MENU_NEWCAREER_TUTORIAL_CONF, 5000);
      press(SOFT_RIGHT);
      waitForState(STATE_MENU_NEWCAREER_TUTORIAL_INFO, 5000);
      press(FIRE);
      waitForState(STATE_CAREER_NOTIFY_WELCOME, 5000);
      press(FIRE);
      waitForState(STATE_CAREER_MAIN, 5000);
      return engine;
   }

   /** Waits until the race scene runs. */
   public static void waitForRace(AppEngine engine) {
      long end = System.currentTimeMillis() + 20000;
      // The scene becomes a SceneGame once the race starts.
      while (!(engine.getScene() instanceof SceneGame)) {
         if (System.currentTimeMillis() > end) {
            throw new AssertionError("no race; state " + state());
         }
         sleep(20);
      }
   }

   /** Waits until the player drives, dismissing the event's tutorial pages. */
   public static void waitForDriving(AppEngine engine) {
      waitForRace(engine);
      long end = System.currentTimeMillis() + 60000;
      while (!(state() == STATE_SG_MAIN && engine.getScene().m_flowManager.isIdle())) {
         if (System.currentTimeMillis() > end) {
            throw new AssertionError("not driving; state " + state());
         }
         // FIRE is pressed only while the flow is idle on a tutorial page, one press per page.
         if (state() == STATE_SG_TUTORIAL_PAUSE && engine.getScene().m_flowManager.isIdle()) {
            press(FIRE);
         }
         sleep(20);
      }
   }

   /** Moves a vertical menu down n items and selects. */
   public static void choose(int down) {
      // Counted from the item that is selected when the menu opens.
      for (int i = 0; i < down; i++) {
         press(DOWN);
      }
      press(FIRE);
   }
}
