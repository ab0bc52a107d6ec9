package game;

import static game.GameHarness.FIRE;
import static game.GameHarness.press;
import static game.GameHarness.state;
import static game.GameHarness.waitForState;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

/** The tutorial, its prompts followed, runs through both parts back to the menu, completed and saved. */
public class RaceTutorialTest extends RaceBaseTest {
   @Test
   public void tutorialCompletesAndIsSaved() throws Exception {
      AppEngine engine = GameHarness.mainMenu();
      // quick race, the tutorial offer accepted
      choose(1);
      waitForState(STATE_MENU_QUICKRACE_TUTORIAL_CONF, 5000);
      press(FIRE);
      waitForRace(engine);
      Field criminal = SceneGame.class.getDeclaredField("m_tutorialCriminal");
      criminal.setAccessible(true);
      // The whole tutorial gets five minutes.
      long end = System.currentTimeMillis() + 300000;
      int held = 0;
      while (!(engine.getScene() instanceof SceneMenu)) {
         assertTrue("the tutorial did not end", System.currentTimeMillis() < end);
         int key = 0;
         // A prompt is dismissed only while the flow is idle.
         if (state() == STATE_SG_TUTORIAL_PAUSE && engine.getScene().m_flowManager.isIdle()) {
            press(FIRE);
         } else if (state() == STATE_SG_MAIN) {
            // brake, steer, nitro as asked; as the cop, steer into the racer, and wait for it once past it
            int lesson = raceField(engine, "m_tutorialState");
            TrackObject racer = (TrackObject) criminal.get(race(engine));
            // The racer's fields are read only from lesson 28 on; a gap within 20000 either way
            // gets no steering.
            int gap = lesson >= 28 ? racer.getLateralPosF() - race(engine).getPlayerCar().getLateralPosF() : 0;
            // The racer is past once it is more than one unit behind the player, and the player
            // brakes so it can catch up.
            boolean past = lesson >= 28 && racer.getDistanceFromPlayerF() < -65536;
            // Braking takes priority, then left, then nitro, then right.
            key = lesson == 3 || past ? GameHarness.DOWN : lesson == 5 || gap < -20000 ? GameHarness.LEFT
                  : lesson == 11 ? GameHarness.UP : gap > 20000 ? GameHarness.RIGHT : 0;
         }
         held = hold(held, key);
         GameHarness.sleep(30);
      }
      assertTrue(engine.getTutorialCompleted());
      // back in the main menu, the record holds the flag
      waitForState(STATE_MENU_MAIN, 10000);
      // Clears the flag in memory, so only the reloaded record can set it again.
      engine.setTutorialCompleted(false);
      engine.loadRMSGameData();
      assertTrue(engine.getTutorialCompleted());
   }
}
