package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** A circuit ends once the player has driven its laps; the race time covers them all. */
public class RaceLapsTest extends RaceBaseTest {
   @Test
   public void circuitRunsItsLaps() {
      AppEngine engine = careerRace(EVENT_EV01);
      int laps = engine.getEventLaps(EVENT_EV01);
      assertTrue(laps > 1);
      raceOutcome(240000);
      assertEquals(laps, race(engine).getPlayerCar().getNumLapsCompleted());
      GameHarness.waitForState(STATE_SG_RACESTATS, 10000);
      int lap = engine.rmsGetTrackBestLapTime(EVENT_EV01);
      assertTrue(lap > 0);
      assertTrue(engine.rmsGetTrackBestRaceTime(EVENT_EV01) >= laps * lap);
   }
}
