/*
 * From the main menu without a career, FIRE on the selected new career item opens the tutorial
 * offer, and FIRE again must start the tutorial event while also creating a saved career.
 */
package game;

import static game.GameHarness.FIRE;
import static game.GameHarness.press;
import static game.GameHarness.waitForState;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 10: the tutorial offered with a new career starts the tutorial event, career started. */
public class SceneMenuTutorialTest extends SceneMenuBaseTest {
   @Test
   public void acceptedOfferStartsTheTutorial() {
      AppEngine engine = GameHarness.mainMenu();
      // With no career, "continue" is disabled and "new career" is selected.
      press(FIRE);
      waitForState(STATE_MENU_NEWCAREER_TUTORIAL_CONF, 5000);
      press(FIRE);
      waitForRace(engine);
      assertTrue(engine.isCurrentRaceTutorial());
      assertTrue(engine.getCurrentRaceEventIndex() == constants.EventConstants.EVENT_TUTORIAL);
      assertTrue(engine.rmsGameExists());
   }
}
