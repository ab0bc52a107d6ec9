package game;

import static game.GameHarness.FIRE;
import static game.GameHarness.RIGHT;
import static game.GameHarness.press;
import static game.GameHarness.waitForState;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job 8: bonuses chosen before a race are priced in the preview wallet, which follows the bounty
 * after other purchases, and charged at the start; a bonus the bounty no longer pays is dropped.
 */
public class SceneMenuBonusTest extends SceneMenuBaseTest {
   @Test
   public void bonusesAreChargedWhenTheRaceStarts() {
      AppEngine engine = newCareer();
      engine.increaseBounty(100000);
      choose(3);
      waitForState(STATE_CAREER_PRERACE, 5000);
      press(RIGHT);
      waitForState(STATE_BONUS_CAREER, 5000);
      press(FIRE);
      // The preview wallet is the bounty minus the chosen bonuses, so the gap is the speed freak
      // price.
      int speedFreak = engine.getBounty() - engine.getdummyBounty();
      press(RIGHT);
      press(FIRE);
      assertTrue(SceneMenu.bonus_speed_freak && SceneMenu.bonus_mp);
      // Both bonuses are chosen now, so the gap is their combined price.
      int both = engine.getBounty() - engine.getdummyBounty();
      assertTrue(speedFreak > 0 && both > speedFreak);

      // another purchase: the preview follows the bounty
      press(GameHarness.SOFT_RIGHT);
      waitForState(STATE_CAREER_PRERACE, 5000);
      // Another purchase of 1; the preview has to be worked out from the new bounty.
      engine.increaseBounty(-1);
      press(RIGHT);
      waitForState(STATE_BONUS_CAREER, 5000);
      assertEquals(engine.getBounty() - both, engine.getdummyBounty());

      // a purchase leaves too little for both: the multiplier is dropped, speed freak charged
      press(GameHarness.SOFT_RIGHT);
      waitForState(STATE_CAREER_PRERACE, 5000);
      // Leaves one less than both bonuses cost; with 2000 and 3000, a bounty of 4999 pays only
      // speed freak and leaves 2999.
      engine.increaseBounty(both - 1 - engine.getBounty());
      press(FIRE);
      waitForDriving(engine);
      assertTrue(SceneMenu.bonus_speed_freak);
      assertFalse(SceneMenu.bonus_mp);
      // Only the bonus still chosen is charged, and it is charged at the start.
      assertEquals(both - 1 - speedFreak, engine.getBounty());
   }
}
