/*
 * Opens help from the main menu and checks the text manager's paging: the first page can move
 * forward but not back, and RIGHT enables moving back.
 */
package game;

import static game.GameHarness.RIGHT;
import static game.GameHarness.press;
import static game.GameHarness.waitForState;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 13: the help text is paged; right moves to the next page. */
public class SceneMenuHelpTest extends SceneMenuBaseTest {
   @Test
   public void helpPages() {
      AppEngine engine = GameHarness.mainMenu();
      choose(4);
      waitForState(STATE_MENU_HELP, 5000);
      generic.TextManager text = engine.getScene().m_textManager;
      assertFalse(text.pagedCanMove(-1));
      assertTrue(text.pagedCanMove(1));
      // One page forward, so back is now possible.
      press(RIGHT);
      assertTrue(text.pagedCanMove(-1));
   }
}
