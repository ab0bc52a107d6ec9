package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * A patrol lasts the event's patrol time, then ends as a success; a criminal rammed out of health
 * counts as caught.
 */
public class RaceTimeTest extends RaceBaseTest {
   @Test
   public void patrolEndsWhenItsTimeIsUp() throws Exception {
      AppEngine engine = careerRace(EVENT_EV07);
      assertEquals(EVENT_TYPE_PATROL_MODE, engine.getEventType(EVENT_EV07));
      // The event's patrol time is in seconds; for example, 180 becomes 180000 ms.
      long limit = engine.getEventPatrolTime(EVENT_EV07) * 1000L;
      long start = driving(30000);

      // within the patrol time, the criminal being chased, bumped once per bash cooldown (a second),
      // flips out of health after six bumps and counts as caught
      Field pursued = SceneGame.class.getDeclaredField("m_pursuedCar");
      pursued.setAccessible(true);
      // The catch count before chasing starts; the loop ends at the first new catch.
      int caught = raceField(engine, "m_patrolCriminalsCaught");
      int held = 0;
      long bumped = 0;
      while (raceField(engine, "m_patrolCriminalsCaught") == caught) {
         // The catch has to happen within the patrol time, counted from when driving began.
         assertTrue("no criminal was rammed out of health", System.currentTimeMillis() - start < limit);
         final TrackObject criminal = (TrackObject) pursued.get(race(engine));
         // No criminal is being chased yet, so this waits for one.
         if (criminal == null) {
            GameHarness.sleep(50);
            continue;
         }
         // brake while it is well behind, and pull aside while it is close behind, so it comes by
         int key = 0;
         // Distances are 16.16 fixed point, where 65536 is one unit: over 3 units the player
         // brakes, between 1 and 3 units the player steers away from the criminal's side.
         if (criminal.distanceToPlayer() > 3 * 65536) {
            key = GameHarness.DOWN;
         } else if (criminal.distanceToPlayer() > 65536) {
            key = criminal.getLateralPosF() > race(engine).getPlayerCar().getLateralPosF() ? GameHarness.LEFT : GameHarness.RIGHT;
         }
         held = hold(held, key);
         // Waits 1100 ms, a little over the one-second bash cooldown, so every bump is counted.
         if (System.currentTimeMillis() - bumped < 1100) {
            GameHarness.sleep(50);
            continue;
         }
         bumped = System.currentTimeMillis();
         // callSerially runs the bump on the display event thread, in turn with the game's own
         // display events rather than from the test thread.
         Display.getDisplay(MIDletBridge.getCurrentMIDlet()).callSerially(new Runnable() {
            public void run() {
               // as the race's collision code does when the player rams it, within damage range
               if (criminal.distanceToPlayer() < 65536) {
                  criminal.playBumpAnim(TrackObject.BUMPANIM_BUMP, 0);
               }
            }
         });
      }
      // Releases whatever key is still held before the patrol runs out its time.
      hold(held, 0);

      // a patrol that kept to the 4-minute default instead would run past this
      assertEquals(STATE_SG_SUCCESS, raceOutcome(limit + 90000));
      // game time never runs ahead of the clock
      assertTrue(System.currentTimeMillis() - start >= limit - 500);
   }
}
