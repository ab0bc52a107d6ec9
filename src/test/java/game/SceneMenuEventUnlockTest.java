package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job 8: a locked event whose predecessor is complete is bought with bounty on the map, once the
 * bounty reaches the event's required bounty and its price, and a lower bounty gets the bounty
 * message; the map never selects the tutorial.
 */
public class SceneMenuEventUnlockTest extends SceneMenuBaseTest {
   @Test
   public void unlockTheNextEvent() {
      AppEngine engine = newCareer();
      // Event 0 is complete with awards, and event 7 is complete, so events 1 and 8 each have
      // their predecessor done.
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

      // event 8 (tier 1): a bounty over its price but under its required bounty, the bounty message
      engine.reduceBounty(engine.getBounty() - engine.getEventBountyRequired(8) + 1);
      assertTrue(engine.getBounty() >= engine.getEventPrice(8));
      engine.selectedEvent = 8;
      press(FIRE);
      waitForState(STATE_BILLING_ERROR, 5000);
      press(FIRE);
      waitForState(STATE_CAREER_EVENTSELECT, 5000);
      // event 1: a bounty under its price, the same message
      engine.reduceBounty(engine.getBounty() - engine.getEventPrice(1) + 1);
      engine.selectedEvent = 0;
      // From event 0, RIGHT moves the map one step, to event 1.
      press(RIGHT);
      assertEquals(1, engine.selectedEvent);
      press(FIRE);
      waitForState(STATE_BILLING_ERROR, 5000);
      press(FIRE);
      waitForState(STATE_CAREER_EVENTSELECT, 5000);
      assertTrue(!engine.isEventUnlocked(1) && !engine.isEventUnlocked(8));

      // Restores the starting bounty, which covers event 1's price.
      engine.increaseBounty(bounty - engine.getBounty());
      press(FIRE);
      waitForState(STATE_CONFIRM_EVENT_UNLOCK, 5000);
      press(FIRE);
      waitForState(STATE_UNLOCK_NEW_HUB, 5000);
      assertTrue(engine.isEventUnlocked(1));
      // The price is charged once.
      assertEquals(bounty - engine.getEventPrice(1), engine.getBounty());
   }
}
