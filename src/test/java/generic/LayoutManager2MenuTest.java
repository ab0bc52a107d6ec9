package generic;

import static org.junit.Assert.assertEquals;

import game.AppEngine;
import game.GameHarness;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * Job 2 as the player sees it: the main menu's highlight sits on the selected item; and the trophy
 * pop-up's panel leaves the screen after its display time.
 */
public class LayoutManager2MenuTest {
   /** The highlight colour of /layouts2.bin (RGB 110, 40, 0). */
   private static final int HIGHLIGHT = 0x6e2800;
   /** The trophy panel colour (RGB 28, 36, 60). */
   private static final int PANEL = 0x1c243c;

   @Test
   public void highlightFollowsTheSelection() {
      GameHarness.mainMenu();
      // without a career "continue" (row 0) is disabled, so "new career" is selected
      assertEquals(1, highlightedRow());
      GameHarness.press(GameHarness.DOWN);
      assertEquals(2, highlightedRow());
      // up past the disabled row wraps to "exit"
      GameHarness.press(GameHarness.UP);
      GameHarness.press(GameHarness.UP);
      // Row 7 as exit needs the eight-item main menu, the one with more games.
      assertEquals(7, highlightedRow());
   }

   /** Layout 89 drawn as AppEngine.renderTrophyPopup draws it, at the time since the pop-up appeared. */
   @Test
   public void trophyPanelLeavesAfterItsTime() throws ReflectiveOperationException {
      // m_layoutManager2 is private, so reflection reads it.
      java.lang.reflect.Field f = AppEngine.class.getDeclaredField("m_layoutManager2");
      f.setAccessible(true);
      LayoutManager2 layouts = (LayoutManager2) f.get(GameHarness.start());
      // the layout's scene (its mutable text) is set just before the first state
      while (GameHarness.state() == -1) {
         GameHarness.sleep(20);
      }
      int[] pixel = new int[1];
      // Samples at 1500, 3000 and 4500 ms: only 1500 is before 3000, so the panel shows there and
      // nowhere after.
      for (int time = 1500; time <= 4500; time += 1500) {
         Image screen = Image.createImage(176, 208);
         layouts.drawLayout(screen.getGraphics(), 89, 0, 104, 176, 208, time);
         // a point of the panel (rows 160-188) right of the cup and the name
         screen.getRGB(pixel, 0, 1, 160, 162, 1, 1);
         assertEquals("at " + time + " ms", time < 3000, (pixel[0] & 0xffffff) == PANEL);
      }
   }

   /** The one main menu row (eight rows of 20 pixels from y 32) with the highlight at its left. */
   private static int highlightedRow() {
      Image screen = Image.createImage(176, 208);
      GameHarness.engine().paint(screen.getGraphics());
      int[] pixel = new int[1];
      int row = -1;
      for (int k = 0; k < 8; k++) {
         // Each row is sampled 6 pixels into its band at x 10: row 0 at y 38, row 7 at y 178.
         screen.getRGB(pixel, 0, 1, 10, 32 + 20 * k + 6, 1, 1);
         if ((pixel[0] & 0xffffff) == HIGHLIGHT) {
            // A second highlighted row fails here; no highlight returns -1.
            assertEquals("rows highlighted", -1, row);
            row = k;
         }
      }
      return row;
   }
}
