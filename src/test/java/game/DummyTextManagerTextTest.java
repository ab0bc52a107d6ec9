package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.ea.sdk.SDKString;
import com.ea.sdk.SDKUtils;

import constants.FlowConstants;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * Job 1, 13 and 14: the text the running game loaded through DummyTextManager.loadStringsAndFonts
 * from the shipped /hdr, /t_en and fonts. Calls that share the text manager with the game's
 * drawing run on the display thread, between the game's frames.
 */
public class DummyTextManagerTextTest {
   /**
    * Shared by every test while the game keeps drawing with it, so use it only on the display
    * thread.
    */
   private static DummyTextManager s_text;

   @BeforeClass
   public static void startGame() {
      GameHarness.start();
      // one language in /hdr: no language menu, the intro starts at the sound prompt
      GameHarness.waitForState(FlowConstants.STATE_INTRO_SOUND_CONF, 20000);
      // The scene's text manager is a DummyTextManager in this game.
      s_text = (DummyTextManager) GameHarness.engine().getScene().m_textManager;
   }

   /** Runs r on the display thread and waits for it; rethrows what it threw. */
   private static void onDisplayThread(final Runnable r) {
      // Arrays let the runnable hand results back. Writing done under the lock makes thrown[0]
      // visible to the waiting thread.
      final Throwable[] thrown = new Throwable[1];
      final boolean[] done = new boolean[1];
      Display.getDisplay(MIDletBridge.getCurrentMIDlet()).callSerially(new Runnable() {
         public void run() {
            try {
               r.run();
            } catch (Throwable t) {
               thrown[0] = t;
            }
            synchronized (done) {
               done[0] = true;
               done.notifyAll();
            }
         }
      });
      synchronized (done) {
         // The loop checks done[0] under the lock, so a notify sent before the wait is not missed.
         // The 100 ms waits let the 10 s deadline be checked.
         long end = System.currentTimeMillis() + 10000;
         while (!done[0] && System.currentTimeMillis() < end) {
            try {
               done.wait(100);
            } catch (InterruptedException e) {
               Thread.currentThread().interrupt();
            }
         }
      }
      // False only when the runnable did not finish within 10 s.
      assertTrue("display thread did not run", done[0]);
      if (thrown[0] != null) {
         // Wrapped so the original failure shows as the cause.
         throw new AssertionError(thrown[0]);
      }
   }

   @Test
   public void stringsAndFontMetricsAreLoaded() {
      onDisplayThread(new Runnable() {
         public void run() {
            assertEquals(1, s_text.getNumLanguages());
            assertEquals("Exit", s_text.getString(28).toString());
            // Font 2 is the help text's font, so its line height sizes the page below.
            int line = s_text.getLineHeight(2);
            assertTrue(line > 0);
            int exit = s_text.getStringWidth(28, 3);
            assertTrue(exit > 0 && exit < 176);
            // help text (id 26) is paged with font 2; the counter comes from template 7
            s_text.pagedInit(150, 6 * line, GlobalConstants.STRING_HELPTEXT);
            // At 150 pixels wide and six lines per page, the help text must take more than one
            // page.
            assertTrue(s_text.pagedCanMove(1));
            s_text.pagedMovedPage(1);
            // Pages count from 1, so after one move the position starts with "2/".
            String position = s_text.pagedGetPositionString(new SDKString(16, 0)).toString();
            assertTrue(position, position.startsWith("2/"));
         }
      });
   }

   @Test
   public void everyFontDrawsItsCharacters() {
      onDisplayThread(new Runnable() {
         public void run() {
            String ascii = "";
            // Characters 33 to 126: 94 printable ASCII characters without the space.
            for (char c = 33; c < 127; c++) {
               ascii += c;
            }
            String[] chars = { ",.0123456789:", ascii, ascii, ascii };
            // 1056 by 20 pixels, reused for each font.
            Image image = Image.createImage(176 * 6, 20);
            int[] argb = new int[image.getWidth() * image.getHeight()];
            for (int font = 0; font < chars.length; font++) {
               Graphics g = image.getGraphics();
               g.setColor(0);
               // A black background, so lit pixels can only come from the text.
               g.fillRect(0, 0, image.getWidth(), image.getHeight());
               SDKUtils.setGraphics(g);
               s_text.drawString(new SDKString(chars[font]), font, 0, 0, Graphics.TOP | Graphics.LEFT);
               image.getRGB(argb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
               int lit = 0;
               for (int i = 0; i < argb.length; i++) {
                  // a character without a glyph is drawn as a green box
                  assertNotEquals("font " + font + " lacks a glyph", 0x00ff00, argb[i] & 0xffffff);
                  // A pixel counts as lit when its blue channel is above 0x80.
                  lit += (argb[i] & 0xff) > 0x80 ? 1 : 0;
               }
               // More than three lit pixels per character: over 282 for the 94 ASCII characters
               // and over 39 for the 13 of font 0.
               assertTrue("font " + font + " drew nothing", lit > 3 * chars[font].length());
            }
         }
      });
   }
}
