package game;

import static game.GameHarness.FIRE;
import static game.GameHarness.LEFT;
import static game.GameHarness.RIGHT;
import static game.GameHarness.UP;
import static game.GameHarness.press;
import static game.GameHarness.waitForState;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job 6: a car is for sale once the bounty reaches its unlock value, and bought when the bounty
 * covers its price; buying spends the price, selling gives the trade value back, and the starter
 * car is not sold.
 */
public class SceneMenuGarageTest extends SceneMenuBaseTest {
   @Test
   public void buyThenSellACar() {
      AppEngine engine = newCareer();
      // car 1 is for sale once its unlocking event is complete
      engine.completeEvent(engine.getCarUnlockingEvent((short) 1));
      int bounty = engine.getBounty();
      choose(1);
      waitForState(STATE_CAREER_CHOOSECAR, 5000);
      // RIGHT moves from the starter car to car 1.
      press(RIGHT);
      // under the car's bounty unlock value it stays locked; over it but under the price, a message
      engine.reduceBounty(bounty - engine.getCarBountyUnlockValue(1) + 1);
      press(FIRE);
      assertEquals(STATE_CAREER_CHOOSECAR, state());
      // Leaves one under the price, which brings up the billing message.
      engine.increaseBounty(engine.getCarPrice(1) - 1 - engine.getBounty());
      press(FIRE);
      waitForState(STATE_BILLING_ERROR, 5000);
      press(FIRE);
      waitForState(STATE_CAREER_CHOOSECAR, 5000);
      // Restores the starting bounty, which covers the price.
      engine.increaseBounty(bounty - engine.getBounty());
      press(FIRE);
      waitForState(STATE_CONFIRM_CAR_UNLOCK, 5000);
      press(FIRE);
      waitForState(STATE_UNLOCK_NEW_CAR, 5000);
      assertTrue(engine.careerCarOwned((byte) 1));
      // The car that was bought becomes the active car.
      assertEquals(1, engine.rmsGetCareerActiveCar());
      bounty -= engine.getCarPrice(1);
      assertEquals(bounty, engine.getBounty());

      press(FIRE);
      waitForState(STATE_CAREER_CHOOSECAR, 5000);
      press(LEFT);
      // UP on the starter car does not sell it, and the bounty is unchanged.
      press(UP);
      assertTrue(engine.careerCarOwned((byte) 0));
      assertEquals(bounty, engine.getBounty());
      press(RIGHT);
      // The trade value is read before the sale removes the car.
      int value = engine.getCarTradeValue((byte) 1);
      // UP sells car 1.
      press(UP);
      assertFalse(engine.careerCarOwned((byte) 1));
      assertEquals(1, engine.getOwnedCarsCount());
      // After the sale the starter car is the active car again.
      assertEquals(0, engine.rmsGetCareerActiveCar());
      assertEquals(bounty + value, engine.getBounty());
   }
}
