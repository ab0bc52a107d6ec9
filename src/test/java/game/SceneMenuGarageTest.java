package game;

import static game.GameHarness.FIRE;
import static game.GameHarness.RIGHT;
import static game.GameHarness.UP;
import static game.GameHarness.press;
import static game.GameHarness.waitForState;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 6: buying a car spends its price in bounty; selling it gives its trade value back. */
public class SceneMenuGarageTest extends SceneMenuBaseTest {
   @Test
   public void buyThenSellACar() {
      AppEngine engine = newCareer();
      // car 1 is for sale once its unlocking event is complete
      engine.completeEvent(engine.getCarUnlockingEvent((short) 1));
      int bounty = engine.getBounty();
      choose(1);
      waitForState(STATE_CAREER_CHOOSECAR, 5000);
      press(RIGHT);
      press(FIRE);
      waitForState(STATE_CONFIRM_CAR_UNLOCK, 5000);
      press(FIRE);
      waitForState(STATE_UNLOCK_NEW_CAR, 5000);
      assertTrue(engine.careerCarOwned((byte) 1));
      assertEquals(1, engine.rmsGetCareerActiveCar());
      bounty -= engine.getCarPrice(1);
      assertEquals(bounty, engine.getBounty());

      press(FIRE);
      waitForState(STATE_CAREER_CHOOSECAR, 5000);
      int value = engine.getCarTradeValue((byte) 1);
      press(UP);
      assertFalse(engine.careerCarOwned((byte) 1));
      assertEquals(1, engine.getOwnedCarsCount());
      assertEquals(0, engine.rmsGetCareerActiveCar());
      assertEquals(bounty + value, engine.getBounty());
   }
}
