package game;

import static game.GameHarness.FIRE;
import static game.GameHarness.RIGHT;
import static game.GameHarness.press;
import static game.GameHarness.waitForState;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 8: a locked event whose predecessor is complete is bought with bounty on the map. */
public class SceneMenuEventUnlockTest extends SceneMenuBaseTest {
   @Test
   public void unlockTheNextEvent() {
      AppEngine engine = newCareer();
      engine.completeEvent(0);
      engine.rmsSetEventAwards(0, (byte) 7);
      int bounty = engine.getBounty() - engine.getEventPrice(1);
      choose(2);
      waitForState(STATE_CAREER_EVENTSELECT, 5000);
      press(RIGHT);
      assertEquals(1, engine.selectedEvent);
      press(FIRE);
      waitForState(STATE_CONFIRM_EVENT_UNLOCK, 5000);
      press(FIRE);
      waitForState(STATE_UNLOCK_NEW_HUB, 5000);
      assertTrue(engine.isEventUnlocked(1));
      assertEquals(bounty, engine.getBounty());
   }
}
