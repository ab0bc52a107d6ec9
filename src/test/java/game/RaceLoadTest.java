/*
 * Starts the game through the harness and checks the loaded car and event tables against the
 * constant ids. It then draws quick races for both roles.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import constants.CarConstants;
import constants.EventConstants;
import constants.TrackConstants;

/** The race tables load at start-up with the ids the constants give, and quick races keep to the role. */
public class RaceLoadTest implements CarConstants, EventConstants, TrackConstants {
   @Test
   public void tablesLoadWithTheConstantIds() {
      AppEngine engine = GameHarness.start();
      // The taxi is expected to be the last car id, so the count is one past it.
      assertEquals(CAR_TAXI + 1, engine.getNumCars());
      assertTrue(engine.getCarFlags(CAR_COP_STANDARD, CARFLAG_COP));
      assertTrue(engine.getCarFlags(CAR_TAXI, CARFLAG_CIV));
      assertTrue(engine.getCarFlags(CAR_PORSCHE_911, CARFLAG_BUYABLE));
      // The tutorial is expected to be the last event id.
      assertEquals(EVENT_TUTORIAL + 1, engine.getEventCount());
      assertEquals(EVENT_TYPE_TUTORIAL, engine.getEventType(EVENT_TUTORIAL));
      assertEquals(TRACK_FOREST_TUTORIAL_01, engine.getEventTrackID(EVENT_TUTORIAL));
      assertEquals(4, engine.getCareerTunerAccessoryPrices().length);
   }

   @Test
   public void quickRacesKeepToTheRole() {
      AppEngine engine = GameHarness.start();
      for (int cop = 0; cop < 2; cop++) {
         // Role 0 is the racer and 1 is the cop; every drawn event must match the role and never
         // be the tutorial.
         engine.setIsPlayerCop(cop == 1);
         for (int i = 0; i < 20; i++) {
            int event = engine.getQuickrace();
            assertEquals(cop == 1, engine.isCopModeEvent(event));
            assertFalse(engine.getEventType(event) == EVENT_TYPE_TUTORIAL);
         }
      }
      // The loop leaves the cop role set, so this puts the racer role back.
      engine.setIsPlayerCop(false);
   }
}
