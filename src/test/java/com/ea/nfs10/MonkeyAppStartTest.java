package com.ea.nfs10;

import static org.junit.Assert.assertTrue;

import game.GameHarness;

import org.junit.Test;

/** Job 1: the MIDlet starts, answers the sound prompt and runs the intro into the main menu. */
public class MonkeyAppStartTest {
   @Test
   public void startsThroughTheIntroIntoTheMainMenu() {
      // the descriptor enables more games, so the main menu is the one with them
      GameHarness.mainMenu();
      // Checked once mainMenu returns, with the flow idle in the main menu state.
      assertTrue(GameHarness.engine().isMoreGamesAvailable());
   }
}
