/*
 * Sets awards for event 0, then walks the driver profile: the diamond view, then the summary,
 * whose line for that event's tier must end with the tier's stored star count. It then opens the
 * trophy list and the detail of the second trophy, whose name must match.
 */
package game;

import static game.GameHarness.FIRE;
import static game.GameHarness.RIGHT;
import static game.GameHarness.press;
import static game.GameHarness.waitForState;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import constants.Layout2Constants;

import org.junit.Test;

/**
 * Jobs 15 and 16: the driver profile's summary shows each tier's star count and leads to the trophy
 * list; OK shows the selected trophy.
 */
public class SceneMenuTrophyTest extends SceneMenuBaseTest {
   @Test
   public void trophyDetailOfTheSelection() {
      AppEngine engine = newCareer();
      engine.rmsSetEventAwards(0, (byte) 0x1f);
      int tier = engine.getEventTier(0);
      choose(0);
      waitForState(STATE_CAREER_PROFILE_DIAMOND, 5000);
      // R swaps the diamond view for the summary.
      press(RIGHT);
      waitForState(STATE_CAREER_PROFILE_SUMMARY, 5000);
      // Each tier's line id is the tier-1 id plus the tier, so the lines must be consecutive.
      String line = layoutString(Layout2Constants.MUTABLE_STRING_DRIVERPROFILE_TIER1STARS + tier);
      assertTrue(line, line.endsWith(" " + engine.rmsGetTierStarCount(tier)));
      press(FIRE);
      waitForState(STATE_MENU_TROPHY_LIST, 5000);
      // R moves the selection from trophy 0 to trophy 1, which the detail must name.
      press(RIGHT);
      press(FIRE);
      waitForState(STATE_MENU_TROPHY_DETAIL, 5000);
      assertEquals(engine.getTrophyName(1).toString(),
            layoutString(Layout2Constants.MUTABLE_STRING_TROPHY_NAME));
   }
}
