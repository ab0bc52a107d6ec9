package game;

import static game.GameHarness.FIRE;
import static game.GameHarness.SOFT_RIGHT;
import static game.GameHarness.press;
import static game.GameHarness.waitForState;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/** Job 19: BACK on the main menu asks, and OK ends the game. */
public class SceneMenuExitTest extends SceneMenuBaseTest {
   @Test
   public void exitEndsTheGame() {
      AppEngine engine = GameHarness.mainMenu();
      // On the main menu SOFT_RIGHT is BACK, which asks for confirmation before exiting.
      press(SOFT_RIGHT);
      waitForState(STATE_MENU_EXIT_CONF, 5000);
      press(FIRE);
      // OK on the confirmation clears the running flag.
      assertFalse(engine.m_gameRunning);
   }
}
