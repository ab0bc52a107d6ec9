package game;

import static game.GameHarness.FIRE;
import static game.GameHarness.SOFT_RIGHT;
import static game.GameHarness.press;
import static game.GameHarness.waitForState;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 3: quick race as a cop, after declining the tutorial offer. */
public class SceneMenuQuickRaceTest extends SceneMenuBaseTest {
   @Test
   public void copQuickRaceStartsACopEvent() {
      AppEngine engine = GameHarness.mainMenu();
      choose(1);
      waitForState(STATE_MENU_QUICKRACE_TUTORIAL_CONF, 5000);
      press(SOFT_RIGHT);
      waitForState(STATE_MENU_QUICKRACE_TUTORIAL_INFO, 5000);
      press(FIRE);
      waitForState(STATE_MENU_QUICKRACE_ROLESELECT, 5000);
      choose(1);
      waitForState(STATE_MENU_QUICKRACE_CARSELECT, 5000);
      press(FIRE);
      waitForRace(engine);
      assertTrue(engine.getScene() instanceof SceneGame);
      assertTrue(engine.isPlayerCop());
      assertTrue(engine.isCopModeEvent(engine.getCurrentRaceEventIndex()));
      assertFalse(engine.isCurrentRaceCareer());
   }
}
