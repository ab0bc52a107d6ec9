package game;

import static game.GameHarness.SOFT_RIGHT;
import static game.GameHarness.press;
import static game.GameHarness.waitForState;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 18: more games opens its screen, and its back key returns to the main menu. */
public class SceneMenuMoreGamesTest extends SceneMenuBaseTest {
   @Test
   public void moreGamesAndBack() {
      GameHarness.mainMenu();
      choose(2);
      // the more games screen takes the frames: the flow stays in its transition
      long end = System.currentTimeMillis() + 5000;
      while (GameHarness.state() != STATE_MOREGAMES && System.currentTimeMillis() < end) {
         GameHarness.sleep(20);
      }
      // The screen must have been reached within the five seconds.
      assertEquals(STATE_MOREGAMES, GameHarness.state());
      // Gives the screen half a second before the back key is pressed.
      GameHarness.sleep(500);
      press(SOFT_RIGHT);
      waitForState(STATE_MENU_MAIN, 5000);
   }
}
