/*
 * Drives the career car screen with key presses to check trading. While the starter car is active,
 * the trade key changes neither the state nor the bounty. Once car 1 is owned and active, trading
 * it for car 2 goes through a confirmation, leaves cars 0 and 2 owned and car 1 gone, and charges
 * car 2's price less car 1's trade value.
 */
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

/**
 * Job 6: trading the active car pays the new car's price less the old car's trade value; the
 * starter car is not traded in.
 */
public class SceneMenuTradeTest extends SceneMenuBaseTest {
   @Test
   public void tradeTheActiveCar() {
      AppEngine engine = newCareer();
      // Completing each car's unlocking event makes cars 1 and 2 buyable, and the added bounty
      // covers both prices.
      engine.completeEvent(engine.getCarUnlockingEvent((short) 1));
      engine.completeEvent(engine.getCarUnlockingEvent((short) 2));
      engine.increaseBounty(engine.getCarPrice(1) + engine.getCarPrice(2));
      choose(1);
      waitForState(STATE_CAREER_CHOOSECAR, 5000);
      press(RIGHT);
      int bounty = engine.getBounty();
      // D is TRADE_CAR. The starter car is still active, so nothing may be traded and the bounty
      // stays as recorded.
      press(DOWN);
      assertEquals(STATE_CAREER_CHOOSECAR, state());
      assertEquals(bounty, engine.getBounty());

      engine.unlockCareerCar((byte) 1);
      engine.rmsSetCareerActiveCar((byte) 1);
      // For example, a bounty of 10000 with a car 2 price of 6000 and a car 1 trade value of 3000
      // gives 7000.
      int expected = engine.getBounty() - engine.getCarPrice(2) + engine.getCarTradeValue((byte) 1);
      press(RIGHT);
      press(DOWN);
      waitForState(STATE_CONFIRM_CAR_UNLOCK, 5000);
      press(FIRE);
      waitForState(STATE_UNLOCK_NEW_CAR, 5000);
      // Car 0 is kept even though car 1 was traded away.
      assertTrue(engine.careerCarOwned((byte) 2) && engine.careerCarOwned((byte) 0));
      assertFalse(engine.careerCarOwned((byte) 1));
      assertEquals(expected, engine.getBounty());
   }
}
