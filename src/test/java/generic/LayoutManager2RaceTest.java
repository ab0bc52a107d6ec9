package generic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import constants.FlowConstants;
import game.AppEngine;
import game.GameHarness;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** Job 9 as the player sees it: the race screen shows the track view under the HUD. */
public class LayoutManager2RaceTest implements FlowConstants {
   @Test
   public void raceShowsTrackAndHud() {
      // a new career's first event, from the map
      AppEngine engine = GameHarness.newCareer();
      // Row 2 of the career menu pushes CAREER_EVENTSELECT.
      GameHarness.choose(2);
      GameHarness.waitForState(STATE_CAREER_EVENTSELECT, 5000);
      GameHarness.press(GameHarness.FIRE);
      GameHarness.waitForState(STATE_CAREER_PRERACE, 5000);
      // In PRERACE, OK is START_RACE; R would push the bonus screen instead.
      GameHarness.press(GameHarness.FIRE);
      GameHarness.waitForDriving(engine);

      Image screen = Image.createImage(176, 208);
      GameHarness.engine().paint(screen.getGraphics());
      // the screen is cleared to black; the viewport point of the race's bottom layout draws the view
      assertTrue("track view", (rgb(screen, 4, 60) & 0xffffff) != 0 && (rgb(screen, 171, 60) & 0xffffff) != 0);
      // the HUD layout's bottom strip (/layout_hud.png)
      assertEquals("HUD strip", 0x141414, rgb(screen, 120, 204) & 0xffffff);
   }

   private static int rgb(Image image, int x, int y) {
      int[] pixel = new int[1];
      image.getRGB(pixel, 0, 1, x, y, 1, 1);
      return pixel[0];
   }
}
