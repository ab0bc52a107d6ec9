package game;

import static game.GameHarness.FIRE;
import static game.GameHarness.SOFT_RIGHT;
import static game.GameHarness.press;
import static game.GameHarness.waitForState;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * Job 3: quick race as a cop, after declining the tutorial offer; the car select screen draws the
 * car and its tyre value.
 */
public class SceneMenuQuickRaceTest extends SceneMenuBaseTest {
   @Test
   public void copQuickRaceStartsACopEvent() {
      AppEngine engine = GameHarness.mainMenu();
      choose(1);
      // Needs the tutorial not completed, or no offer screen comes up.
      waitForState(STATE_MENU_QUICKRACE_TUTORIAL_CONF, 5000);
      // SOFT_RIGHT declines here: the flow swaps to the info page, and OK there swaps on to the
      // role select.
      press(SOFT_RIGHT);
      waitForState(STATE_MENU_QUICKRACE_TUTORIAL_INFO, 5000);
      press(FIRE);
      waitForState(STATE_MENU_QUICKRACE_ROLESELECT, 5000);
      choose(1);
      waitForState(STATE_MENU_QUICKRACE_CARSELECT, 5000);
      Image screen = Image.createImage(176, 208);
      engine.paint(screen.getGraphics());
      // the car's middle (point 6 of layout 42) is not the background; "Tires" has its value on the right
      int[] car = new int[1];
      int[] tyres = new int[30 * 10];
      screen.getRGB(car, 0, 1, 88, 72, 1, 1);
      screen.getRGB(tyres, 0, 30, 136, 160, 30, 10);
      // Alpha is masked off getRGB's ARGB value before the compare.
      assertNotEquals(0x0c1020, car[0] & 0xffffff);
      int lit = 0;
      for (int p : tyres) {
         // Only the blue byte is tested; more than 10 such pixels of the 300 means a value was
         // drawn.
         lit += (p & 0xff) > 0x80 ? 1 : 0;
      }
      assertTrue(lit > 10);
      press(FIRE);
      waitForRace(engine);
      assertTrue(engine.getScene() instanceof SceneGame);
      assertTrue(engine.isPlayerCop());
      assertTrue(engine.isCopModeEvent(engine.getCurrentRaceEventIndex()));
      assertFalse(engine.isCurrentRaceCareer());
   }
}
