package game;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** A sprint's rank comes from the finishing place (first = 3); a ranked race completes the event. */
public class RaceRankTest extends RaceBaseTest {
   @Test
   public void rankFollowsTheFinishingPlace() {
      AppEngine engine = careerRace(EVENT_EV02);
      raceOutcome(240000);
      GameHarness.waitForState(STATE_SG_RACESTATS, 10000);
      int place = race(engine).getPlayerCar().getRacePos();
      int rank = engine.rmsGetEventRank(EVENT_EV02);
      // Place is counted from 0, so place 0 gives rank 3, place 1 gives 2 and place 2 gives 1;
      // third place or lower gives -1.
      assertEquals(place < 3 ? 3 - place : -1, rank);
      // Only a race with a rank completes the event.
      assertEquals(rank != -1, engine.isEventComplete(EVENT_EV02));
   }
}
