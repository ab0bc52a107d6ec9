package game;

import static game.GameHarness.FIRE;
import static game.GameHarness.SOFT_RIGHT;
import static game.GameHarness.press;
import static game.GameHarness.waitForState;
import static org.junit.Assert.assertEquals;

import constants.Layout2Constants;

import org.junit.Test;

/** Job 5: a career race started from the pre-race screen returns to the career menu with its reward notice. */
public class SceneMenuCareerRaceTest extends SceneMenuBaseTest {
   @Test
   public void raceAndBackToTheRewardNotice() {
      AppEngine engine = newCareer();
      choose(3);
      waitForState(STATE_CAREER_PRERACE, 5000);
      press(FIRE);
      waitForDriving(engine);
      // A new career's pre-race screen starts event 0.
      assertEquals(0, engine.getCurrentRaceEventIndex());
      // the bounty a finished race pays, then back to the menu from the pause menu
      engine.increaseBounty(3000);
      press(SOFT_RIGHT);
      waitForState(STATE_SG_PAUSE_MAIN, 5000);
      // The return item of the pause menu, which asks for confirmation.
      choose(4);
      waitForState(STATE_SG_RETURN_CONF, 5000);
      press(FIRE);
      waitForState(STATE_CAREER_NOTIFY_REWARD, 30000);
      com.ea.sdk.SDKString reward = new com.ea.sdk.SDKString(32, 0);
      // Formats the 3000 the same way the notice does, so the two strings compare equal.
      engine.moneyToSDKString(3000, reward);
      assertEquals(reward.toString(), layoutString(Layout2Constants.MUTABLE_STRING_NOTIFICATION_AWARD));
      press(FIRE);
      waitForState(STATE_CAREER_MAIN, 5000);
   }
}
