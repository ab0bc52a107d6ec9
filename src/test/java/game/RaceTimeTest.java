package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;

import org.junit.Test;
import org.microemu.DisplayAccess;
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
      long limit = engine.getEventPatrolTime(EVENT_EV07) * 1000L;
      long start = driving(30000);

      // the criminal that the patrol chases, bumped once per bash cooldown until six bumps flip it
      Field pursued = SceneGame.class.getDeclaredField("m_pursuedCar");
      pursued.setAccessible(true);
      while (pursued.get(race(engine)) == null) {
         assertTrue("no pursuit", System.currentTimeMillis() - start < 60000);
         GameHarness.sleep(50);
      }
      final TrackObject criminal = (TrackObject) pursued.get(race(engine));
      int caught = raceField(engine, "m_patrolCriminalsCaught");
      long end = System.currentTimeMillis() + 60000;
      DisplayAccess display = MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet()).getDisplayAccess();
      boolean braking = false;
      while (!criminal.getFlags(TrackObject.FLAGS_DIED)) {
         assertTrue("the criminal was not rammed out of health", System.currentTimeMillis() < end);
         // brake while it is behind, so it stays within reach
         if (braking != criminal.distanceToPlayer() > 0) {
            braking = !braking;
            if (braking) {
               display.keyPressed(GameHarness.DOWN);
            } else {
               display.keyReleased(GameHarness.DOWN);
            }
         }
         Display.getDisplay(MIDletBridge.getCurrentMIDlet()).callSerially(new Runnable() {
            public void run() {
               // as the race's collision code does when the player rams it, within damage range
               if (criminal.distanceToPlayer() < 65536) {
                  criminal.playBumpAnim(TrackObject.BUMPANIM_BUMP, 0);
               }
            }
         });
         GameHarness.sleep(1100);
      }
      display.keyReleased(GameHarness.DOWN);
      assertEquals(caught + 1, raceField(engine, "m_patrolCriminalsCaught"));

      // a patrol that kept to the 4-minute default instead would run past this
      assertEquals(STATE_SG_SUCCESS, raceOutcome(limit + 90000));
      // game time never runs ahead of the clock
      assertTrue(System.currentTimeMillis() - start >= limit - 500);
   }
}
