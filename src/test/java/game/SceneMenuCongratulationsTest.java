package game;

import static game.GameHarness.FIRE;
import static game.GameHarness.SOFT_RIGHT;
import static game.GameHarness.press;
import static game.GameHarness.waitForState;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 5: the career race that completes the last career event ends in the congratulations screen, once. */
public class SceneMenuCongratulationsTest extends SceneMenuBaseTest {
   @Test
   public void lastEventCompletedShowsCongratulations() {
      AppEngine engine = newCareer();
      // the career events; the tutorial, the last event, is not one of them
      for (int i = 1; i < EVENT_TUTORIAL; i++) {
         engine.completeEvent(i);
      }
      // Event 0 is left open so the race below is the one that completes the career.
      choose(3);
      waitForState(STATE_CAREER_PRERACE, 5000);
      press(FIRE);
      waitForDriving(engine);
      // as a won race does, then back to the menu from the pause menu
      engine.completeEvent(0);
      press(SOFT_RIGHT);
      waitForState(STATE_SG_PAUSE_MAIN, 5000);
      choose(4);
      waitForState(STATE_SG_RETURN_CONF, 5000);
      press(FIRE);
      long end = System.currentTimeMillis() + 30000;
      // Waits up to 30 seconds, dismissing each unlock notice once the flow is idle.
      while (GameHarness.state() != STATE_CAREER_CONGRATULATIONS && System.currentTimeMillis() < end) {
         // unlock notices come first
         if (GameHarness.state() == STATE_UNLOCK_NEW_HUB && engine.getScene().m_flowManager.isIdle()) {
            press(FIRE);
         }
         GameHarness.sleep(20);
      }
      // With every career event complete, the first one still open is the tutorial.
      assertEquals(EVENT_TUTORIAL, engine.getFirstUncompletedEvent());
      waitForState(STATE_CAREER_CONGRATULATIONS, 5000);
      // once, then the career menu
      press(FIRE);
      waitForState(STATE_CAREER_MAIN, 5000);
      // Half a second later the congratulations screen must not have come back.
      sleep(500);
      assertEquals(STATE_CAREER_MAIN, state());
   }
}
