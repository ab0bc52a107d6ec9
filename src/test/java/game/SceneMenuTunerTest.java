package game;

import static game.GameHarness.FIRE;
import static game.GameHarness.press;
import static game.GameHarness.waitForState;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 7: the tuner shop sells the next upgrade level of the active car for money. */
public class SceneMenuTunerTest extends SceneMenuBaseTest {
   @Test
   public void buyAnEngineUpgrade() {
      AppEngine engine = newCareer();
      choose(1);
      waitForState(STATE_CAREER_CHOOSECAR, 5000);
      // OK on the owned car opens its tuner shop
      press(FIRE);
      waitForState(STATE_CAREER_TUNER, 5000);
      int money = engine.rmsGetCareerMoney() - engine.getUpgradePrice(0, 0, 1);
      // OK on the first row (SPD) is BUY_UPGRADE with data 0, raising accessory 0 by one level and
      // paying its price.
      press(FIRE);
      assertEquals(1, engine.getCarAccessoryLevel(0, 0));
      assertEquals(money, engine.rmsGetCareerMoney());
   }
}
