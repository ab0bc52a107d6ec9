package com.ea.nfs10;

import static org.junit.Assert.assertTrue;

import constants.FlowConstants;
import game.GameHarness;

import org.junit.Test;

/** Job 1: the MIDlet starts, answers the sound prompt and runs the intro into the main menu. */
public class MonkeyAppStartTest {
   @Test
   public void startsThroughTheIntroIntoTheMainMenu() {
      GameHarness.start();
      GameHarness.waitForState(FlowConstants.STATE_INTRO_SOUND_CONF, 20000);
      GameHarness.press(GameHarness.SOFT_RIGHT);
      // the descriptor enables more games, so the main menu is the one with them
      GameHarness.waitForState(FlowConstants.STATE_MENU_MAIN, 30000);
      assertTrue(GameHarness.engine().isMoreGamesAvailable());
   }
}
