package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** A patrol lasts the event's patrol time, then ends as a success. */
public class RaceTimeTest extends RaceBaseTest {
   @Test
   public void patrolEndsWhenItsTimeIsUp() {
      AppEngine engine = careerRace(EVENT_EV07);
      assertEquals(EVENT_TYPE_PATROL_MODE, engine.getEventType(EVENT_EV07));
      long limit = engine.getEventPatrolTime(EVENT_EV07) * 1000L;
      long start = driving(30000);
      // a patrol that kept to the 4-minute default instead would run past this
      assertEquals(STATE_SG_SUCCESS, raceOutcome(limit + 90000));
      // game time never runs ahead of the clock
      assertTrue(System.currentTimeMillis() - start >= limit - 500);
   }
}
