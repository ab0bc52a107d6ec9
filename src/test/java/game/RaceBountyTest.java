package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** A career race pays the event's reward for the rank reached, plus the bounty earned on the way. */
public class RaceBountyTest extends RaceBaseTest {
   @Test
   public void rewardForTheRankIsPaid() {
      AppEngine engine = careerRace(EVENT_EV01);
      int before = engine.getBounty();
      raceOutcome(240000);
      GameHarness.waitForState(STATE_SG_RACESTATS, 10000);
      int rank = engine.rmsGetEventRank(EVENT_EV01);
      int reward = engine.getEventReward(EVENT_EV01, rank);
      assertTrue(rank == -1 || reward > 0);
      int extra = raceField(engine, "m_careerExtraBounty");
      assertEquals(before + Math.max(0, reward + extra), engine.getBounty());
   }
}
