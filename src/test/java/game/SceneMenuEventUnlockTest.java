package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job 8: a locked event whose predecessor is complete is bought with bounty on the map, once the
 * bounty reaches the event's required bounty and its price; the map never selects the tutorial.
 */
public class SceneMenuEventUnlockTest extends SceneMenuBaseTest {
   @Test
   public void unlockTheNextEvent() {
      AppEngine engine = newCareer();
      engine.completeEvent(0);
      engine.rmsSetEventAwards(0, (byte) 7);
      engine.completeEvent(7);
      int bounty = engine.getBounty();
      choose(2);
      waitForState(STATE_CAREER_EVENTSELECT, 5000);
      // right of the last career event is the tutorial, which the map skips
      engine.selectedEvent = EVENT_TUTORIAL - 1;
      press(RIGHT);
      assertEquals(EVENT_TUTORIAL - 1, engine.selectedEvent);

      // bounty under event 1's price: event 8 (tier 1) is under its required bounty and stays
      // locked; event 1 shows the bounty message
      engine.reduceBounty(bounty - engine.getEventPrice(1) + 1);
      engine.selectedEvent = 8;
      press(FIRE);
      assertEquals(STATE_CAREER_EVENTSELECT, state());
      engine.selectedEvent = 0;
      press(RIGHT);
      assertEquals(1, engine.selectedEvent);
      press(FIRE);
      waitForState(STATE_BILLING_ERROR, 5000);
      press(FIRE);
      waitForState(STATE_CAREER_EVENTSELECT, 5000);
      assertTrue(!engine.isEventUnlocked(1) && !engine.isEventUnlocked(8));

      engine.increaseBounty(bounty - engine.getBounty());
      press(FIRE);
      waitForState(STATE_CONFIRM_EVENT_UNLOCK, 5000);
      press(FIRE);
      waitForState(STATE_UNLOCK_NEW_HUB, 5000);
      assertTrue(engine.isEventUnlocked(1));
      assertEquals(bounty - engine.getEventPrice(1), engine.getBounty());
   }
}
