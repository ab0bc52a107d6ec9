package generic;

import static org.junit.Assert.assertEquals;

import game.GameHarness;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** Job 2 as the player sees it: the main menu's highlight sits on the selected item. */
public class LayoutManager2MenuTest {
   /** The highlight colour of /layouts2.bin (RGB 110, 40, 0). */
   private static final int HIGHLIGHT = 0x6e2800;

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
      assertEquals(7, highlightedRow());
   }

   /** The one main menu row (eight rows of 20 pixels from y 32) with the highlight at its left. */
   private static int highlightedRow() {
      Image screen = Image.createImage(176, 208);
      GameHarness.engine().paint(screen.getGraphics());
      int[] pixel = new int[1];
      int row = -1;
      for (int k = 0; k < 8; k++) {
         screen.getRGB(pixel, 0, 1, 10, 32 + 20 * k + 6, 1, 1);
         if ((pixel[0] & 0xffffff) == HIGHLIGHT) {
            assertEquals("rows highlighted", -1, row);
            row = k;
         }
      }
      return row;
   }
}
