package game;

import static game.GameHarness.DOWN;
import static game.GameHarness.FIRE;
import static game.GameHarness.RIGHT;
import static game.GameHarness.press;
import static game.GameHarness.waitForState;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 6: trading the active car pays the new car's price less the old car's trade value. */
public class SceneMenuTradeTest extends SceneMenuBaseTest {
   @Test
   public void tradeTheActiveCar() {
      AppEngine engine = newCareer();
      engine.completeEvent(engine.getCarUnlockingEvent((short) 1));
      int expected = engine.getBounty() - engine.getCarPrice(1) + engine.getCarTradeValue((byte) 0);
      choose(1);
      waitForState(STATE_CAREER_CHOOSECAR, 5000);
      press(RIGHT);
      press(DOWN);
      waitForState(STATE_CONFIRM_CAR_UNLOCK, 5000);
      press(FIRE);
      waitForState(STATE_UNLOCK_NEW_CAR, 5000);
      assertTrue(engine.careerCarOwned((byte) 1));
      assertFalse(engine.careerCarOwned((byte) 0));
      assertEquals(expected, engine.getBounty());
   }
}
