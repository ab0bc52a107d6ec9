package game;

import static game.GameHarness.FIRE;
import static game.GameHarness.press;
import static game.GameHarness.state;
import static game.GameHarness.waitForState;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

import constants.EventConstants;

/** Ways into a race and out of it for the race tests (each test class runs in a JVM of its own). */
abstract class RaceBaseTest extends SceneMenuBaseTest implements EventConstants {
   /** A new career, the event bought if it is locked, then started from the event map. */
   static AppEngine careerRace(int event) {
      // Each test class has a JVM of its own, so every race starts from a fresh career.
      AppEngine engine = newCareer();
      // A locked event is unlocked directly, without the bounty purchase the map would ask for.
      if (!engine.isEventUnlocked(event)) {
         engine.unlockEvent(event);
         // the career menu shows the unlock
         waitForState(STATE_UNLOCK_NEW_HUB, 5000);
         // The unlock notice has to be dismissed before the career menu takes the next choice.
         press(FIRE);
         waitForState(STATE_CAREER_MAIN, 5000);
      }
      // The event is set before the map opens, so FIRE on the map picks this event without any
      // arrow presses.
      engine.selectedEvent = event;
      choose(2);
      waitForState(STATE_CAREER_EVENTSELECT, 5000);
      press(FIRE);
      waitForState(STATE_CAREER_PRERACE, 5000);
      press(FIRE);
      waitForRace(engine);
      return engine;
   }

   /**
    * Waits until the player drives (state STATE_SG_MAIN, the event's pop-up dismissed); returns
    * the time the driving state was first seen.
    */
   static long driving(long timeoutMs) {
      long end = System.currentTimeMillis() + timeoutMs;
      long first = 0;
      long steady = 0;
      while (true) {
         long now = System.currentTimeMillis();
         int state = state();
         boolean idle = GameHarness.engine().getScene().m_flowManager.isIdle();
         if (state == STATE_SG_MAIN) {
            // Keeps the first moment the driving state was seen, which is the value returned.
            first = first == 0 ? now : first;
            // The steady timer restarts whenever the flow manager is busy, so a pop-up opening
            // right after the state appears does not count as driving.
            steady = !idle ? 0 : steady == 0 ? now : steady;
            // Returns only after a full second of idle driving, checked every 20 ms.
            if (steady != 0 && now - steady >= 1000) {
               return first;
            }
         } else {
            // Any other state resets the steady timer, and the idle second starts over.
            steady = 0;
            if (state == STATE_SG_TUTORIAL_PAUSE && idle) {
               // FIRE is sent only while the flow is idle, at most once per 20 ms poll.
               press(FIRE);
            }
         }
         if (now > end) {
            throw new AssertionError("no driving; state " + state);
         }
         GameHarness.sleep(20);
      }
   }

   /**
    * Dismisses the event pop-ups until the race is over; returns the outcome state
    * (STATE_SG_SUCCESS, STATE_SG_FAIL or STATE_SG_BUSTED).
    */
   static int raceOutcome(long timeoutMs) {
      long end = System.currentTimeMillis() + timeoutMs;
      while (true) {
         int state = state();
         if (state == STATE_SG_SUCCESS || state == STATE_SG_FAIL || state == STATE_SG_BUSTED) {
            return state;
         }
         if (state == STATE_SG_TUTORIAL_PAUSE) {
            waitForState(state, 5000);
            press(FIRE);
         }
         if (System.currentTimeMillis() > end) {
            throw new AssertionError("the race did not end; state " + state);
         }
         GameHarness.sleep(50);
      }
   }

   /** Releases the held key and presses the new one when they differ (0: none); returns the key now held. */
   static int hold(int held, int key) {
      DisplayAccess display = MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet()).getDisplayAccess();
      // Holding the same key sends no new events, so a held key stays pressed across polls.
      if (key != held) {
         if (held != 0) {
            display.keyReleased(held);
         }
         if (key != 0) {
            display.keyPressed(key);
         }
      }
      return key;
   }

   /** The race scene, while it runs. */
   static SceneGame race(AppEngine engine) {
      return (SceneGame) engine.getScene();
   }

   /** A private field of the race scene, read once the race is over. */
   static int raceField(AppEngine engine, String name) {
      try {
         java.lang.reflect.Field f = SceneGame.class.getDeclaredField(name);
         f.setAccessible(true);
         // Going through Number lets int, short, byte or long fields be read; intValue truncates a
         // long.
         return ((Number) f.get(race(engine))).intValue();
      } catch (ReflectiveOperationException e) {
         // A renamed or missing field fails the test instead of throwing a checked exception.
         throw new AssertionError(e);
      }
   }
}
