package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** A racer who stops in a highway escape is busted by the cops: no rank, the event stays open. */
public class RaceBustedTest extends RaceBaseTest {
   @Test
   public void stoppingInAnEscapeGetsBusted() {
      AppEngine engine = careerRace(EVENT_EV05);
      assertEquals(EVENT_TYPE_HIGHWAY_ESCAPE, engine.getEventType(EVENT_EV05));
      // Waits until the player is driving, so the brake press reaches the race and not a pop-up.
      driving(30000);
      // hold the brake for the rest of the race
      MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet()).getDisplayAccess().keyPressed(GameHarness.DOWN);
      assertEquals(STATE_SG_BUSTED, raceOutcome(120000));
      GameHarness.waitForState(STATE_SG_RACESTATS, 10000);
      // -1 is the stored rank of an event with no rank.
      assertEquals(-1, engine.rmsGetEventRank(EVENT_EV05));
      assertFalse(engine.isEventComplete(EVENT_EV05));
   }
}
