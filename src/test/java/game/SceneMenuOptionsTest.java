/*
 * Opens the options from the main menu and checks that two entries toggle the speed-unit and
 * car-marker settings against the values read beforehand.
 */
package game;

import static game.GameHarness.FIRE;
import static game.GameHarness.press;
import static game.GameHarness.waitForState;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 12: the options menu switches speed units and car markers. */
public class SceneMenuOptionsTest extends SceneMenuBaseTest {
   @Test
   public void speedUnitsAndCarMarkers() {
      AppEngine engine = GameHarness.mainMenu();
      boolean mph = engine.areSpeedunitsMPH();
      boolean markers = engine.areCarMarkersEnabled();
      choose(3);
      waitForState(STATE_MENU_OPTIONS, 5000);
      // The setting is read right after the choice, with no state wait.
      choose(3);
      assertEquals(!mph, engine.areSpeedunitsMPH());
      // UP moves to the entry above, and FIRE flips the car markers.
      press(GameHarness.UP);
      press(FIRE);
      assertEquals(!markers, engine.areCarMarkersEnabled());
   }
}
