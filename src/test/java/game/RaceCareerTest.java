package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import constants.Layout2Constants;

import org.junit.Test;

/**
 * A career circuit: a restart after a lap drops that lap's best time; the race ends once the
 * player has driven its laps, the race time covers them all,
 * the reward for the rank reached is paid with the bounty earned on the way, and Select on the
 * results screen opens the career menu with the reward notice.
 */
public class RaceCareerTest extends RaceBaseTest {
   @Test
   public void circuitRunsItsLapsAndPaysItsReward() {
      AppEngine engine = careerRace(EVENT_EV01);
      int before = engine.getBounty();
      int laps = engine.getEventLaps(EVENT_EV01);
      assertTrue(laps > 1);
      driving(60000);
      long end = System.currentTimeMillis() + 120000;
      // The best lap time stays at 0 or below until a lap is finished; this polls every 100 ms for
      // up to two minutes.
      while (raceField(engine, "m_bestLapTime") <= 0) {
         assertTrue("no lap driven", System.currentTimeMillis() < end);
         sleep(100);
      }
      press(SOFT_RIGHT);
      waitForState(STATE_SG_PAUSE_MAIN, 5000);
      // The retry item of the pause menu, which asks for confirmation before restarting.
      choose(1);
      waitForState(STATE_SG_RETRY_CONF, 5000);
      press(FIRE);
      driving(60000);
      // The restart must clear the best lap time that was set before it.
      assertEquals(0, raceField(engine, "m_bestLapTime"));
      raceOutcome(240000);
      assertEquals(laps, race(engine).getPlayerCar().getNumLapsCompleted());
      waitForState(STATE_SG_RACESTATS, 10000);
      int lap = engine.rmsGetTrackBestLapTime(EVENT_EV01);
      assertTrue(lap > 0);
      // The race time is at least the laps times the best lap; for example, 3 laps with a best lap
      // of 40000 need at least 120000.
      assertTrue(engine.rmsGetTrackBestRaceTime(EVENT_EV01) >= laps * lap);
      int rank = engine.rmsGetEventRank(EVENT_EV01);
      int reward = engine.getEventReward(EVENT_EV01, rank);
      assertTrue(rank == -1 || reward > 0);
      // The extra bounty can be negative, but the pay never drops below zero; a reward of 500 with
      // an extra of -800 pays 0.
      int earned = Math.max(0, reward + raceField(engine, "m_careerExtraBounty"));
      assertEquals(before + earned, engine.getBounty());

      press(FIRE);
      waitForState(STATE_CAREER_NOTIFY_REWARD, 30000);
      // The buffer takes up to 32 characters of the formatted amount.
      com.ea.sdk.SDKString shown = new com.ea.sdk.SDKString(32, 0);
      engine.moneyToSDKString(earned, shown);
      assertEquals(shown.toString(), layoutString(Layout2Constants.MUTABLE_STRING_NOTIFICATION_AWARD));
      press(FIRE);
      waitForState(STATE_CAREER_MAIN, 5000);
   }
}
