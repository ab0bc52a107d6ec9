package game;

import static game.GameHarness.FIRE;
import static game.GameHarness.SOFT_RIGHT;
import static game.GameHarness.UP;
import static game.GameHarness.press;
import static game.GameHarness.waitForState;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 4: a new career is saved fresh and can be continued from the main menu. */
public class SceneMenuNewCareerTest extends SceneMenuBaseTest {
   @Test
   public void newCareerThenContinue() {
      AppEngine engine = newCareer();
      assertTrue(engine.rmsGameExists());
      // A new career starts with 45000 bounty.
      assertEquals(45000, engine.getBounty());
      // The tier 0 welcome is already marked as shown.
      assertTrue(engine.rmsGetTierWelcomeDisplayed(0));

      // SOFT_RIGHT leaves the career menu for the main menu.
      press(SOFT_RIGHT);
      waitForState(STATE_MENU_MAIN, 5000);
      // "continue career" is enabled now
      press(UP);
      press(FIRE);
      waitForState(STATE_CAREER_MAIN, 5000);
   }
}
