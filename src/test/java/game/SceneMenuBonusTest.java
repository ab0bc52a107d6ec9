package game;

import static game.GameHarness.FIRE;
import static game.GameHarness.RIGHT;
import static game.GameHarness.press;
import static game.GameHarness.waitForState;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 8: a bonus chosen before a race is priced in the preview wallet and charged at the start. */
public class SceneMenuBonusTest extends SceneMenuBaseTest {
   @Test
   public void speedFreakIsChargedWhenTheRaceStarts() {
      AppEngine engine = newCareer();
      int bounty = engine.getBounty();
      choose(3);
      waitForState(STATE_CAREER_PRERACE, 5000);
      press(RIGHT);
      waitForState(STATE_BONUS_CAREER, 5000);
      press(FIRE);
      assertTrue(SceneMenu.bonus_speed_freak);
      assertEquals(bounty, engine.getBounty());
      int price = bounty - engine.getdummyBounty();
      assertTrue(price > 0);

      press(GameHarness.SOFT_RIGHT);
      waitForState(STATE_CAREER_PRERACE, 5000);
      press(FIRE);
      waitForDriving(engine);
      assertEquals(bounty - price, engine.getBounty());
   }
}
