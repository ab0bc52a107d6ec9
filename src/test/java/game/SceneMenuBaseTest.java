package game;

import static game.GameHarness.FIRE;
import static game.GameHarness.SOFT_RIGHT;
import static game.GameHarness.press;
import static game.GameHarness.waitForState;

import constants.FlowConstants;

/** Ways into the menus for the menu scene tests (each test class runs in a JVM of its own). */
abstract class SceneMenuBaseTest implements FlowConstants {
   static final int STATE_CAREER_TUNER = 69;

   /** From the main menu: new career, the tutorial declined, the tier welcome dismissed. */
   static AppEngine newCareer() {
      AppEngine engine = GameHarness.mainMenu();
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
   static void waitForRace(AppEngine engine) {
      long end = System.currentTimeMillis() + 20000;
      while (!(engine.getScene() instanceof SceneGame)) {
         if (System.currentTimeMillis() > end) {
            throw new AssertionError("no race; state " + GameHarness.state());
         }
         GameHarness.sleep(20);
      }
   }

   /** Waits until the player drives, dismissing the event's tutorial pages. */
   static void waitForDriving(AppEngine engine) {
      waitForRace(engine);
      long end = System.currentTimeMillis() + 60000;
      while (!(GameHarness.state() == STATE_SG_MAIN && engine.getScene().m_flowManager.isIdle())) {
         if (System.currentTimeMillis() > end) {
            throw new AssertionError("not driving; state " + GameHarness.state());
         }
         if (GameHarness.state() == STATE_SG_TUTORIAL_PAUSE && engine.getScene().m_flowManager.isIdle()) {
            press(FIRE);
         }
         GameHarness.sleep(20);
      }
   }

   /** Moves a vertical menu down n items and selects. */
   static void choose(int down) {
      for (int i = 0; i < down; i++) {
         press(GameHarness.DOWN);
      }
      press(FIRE);
   }
}
