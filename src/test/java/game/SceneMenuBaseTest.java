package game;

/** Ways into the menus for the menu scene tests (each test class runs in a JVM of its own). */
abstract class SceneMenuBaseTest extends GameHarness implements constants.EventConstants {
   /**
    * State id of the career tuner screen, used like the named STATE_ constants.
    */
   static final int STATE_CAREER_TUNER = 69;
}
