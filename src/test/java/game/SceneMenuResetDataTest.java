package game;

import static game.GameHarness.FIRE;
import static game.GameHarness.SOFT_RIGHT;
import static game.GameHarness.press;
import static game.GameHarness.waitForState;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/** Job 17: reset data, confirmed in the options, drops the career. */
public class SceneMenuResetDataTest extends SceneMenuBaseTest {
   @Test
   public void resetDropsTheCareer() {
      AppEngine engine = newCareer();
      // With 1000 added, the 45000 asserted below can only come from the reset.
      engine.increaseBounty(1000);
      // BACK from the career menu goes through MAYBE_MENU_MAIN to the main menu.
      press(SOFT_RIGHT);
      waitForState(STATE_MENU_MAIN, 5000);
      // "new career" stays selected in the main menu
      choose(3);
      waitForState(STATE_MENU_OPTIONS, 5000);
      choose(6);
      waitForState(STATE_MENU_RESETDATA_CONF, 5000);
      press(FIRE);
      waitForState(STATE_MENU_OPTIONS, 5000);
      assertFalse(engine.rmsGameExists());
      assertEquals(45000, engine.getBounty());
   }
}
