/*
 * Tests the sound manager through the same shared instance that getManager returns, with a loader
 * that serves one MIDI file for two ids and counts every read. The per-test setup puts the manager
 * back into a known mode, and tearDown stops any sound, so no test depends on another. Sharing the
 * package lets the tests call the protected getPlayer and isPlaying.
 */
package com.ea.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The sound manager of the game (SDKSoundManagerMIDP2 through getManager) with MicroEmulator's
 * MIDI player: load on demand, play, stop, unload, and sounds whose data is missing.
 */
public class SDKSoundManagerTest {

	/** A MIDI file with one note held for about five seconds. */
	private static final byte[] MIDI = { 'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 0, 0, 1, 0, 96, 'M', 'T', 'r', 'k', 0,
		0, 0, 13, 0, (byte) 0x90, 60, 64, (byte) 0x87, 0x68, (byte) 0x80, 60, 64, 0, (byte) 0xff, 0x2f, 0 };

	/** Sound ids 0 and 4 have data, every other id has none; counts the reads. */
	private final int[] loads = new int[12];

	private SDKSoundManager manager;

	@Before
	public void setUp() {
		manager = SDKSoundManager.getManager();
		// JUnit makes a fresh test object per test, so the read counts start at zero each time; an
		// id of 12 or more would overflow the array.
		manager.setLoader(new ResourceLoader() {
			public byte[] loadResource(int id) {
				loads[id]++;
				return (id == 0 || id == 4) ? MIDI : null;
			}
		});
		manager.setSoundEnabled(true);
		manager.setPlaybackType(0);
		manager.setCurrentLoop(1);
	}

	@After
	public void tearDown() {
		// The manager outlives each test, so a sound left current would change the next test's
		// isPlaying checks.
		manager.stopSounds();
		manager.setSoundEnabled(false);
	}

	@Test
	public void playLoadsOnDemandAndAStoppedSoundIsLoadedAgain() {
		manager.playSound(4);
		Player first = (Player) manager.getPlayer(4);
		assertNotNull("played without loading first", first);
		assertEquals(Player.STARTED, first.getState());
		assertTrue(manager.isPlaying());

		manager.stopSound(4);
		assertFalse(manager.isPlaying());
		assertEquals(Player.CLOSED, first.getState());
		assertNull("a closed player stays in its slot", manager.getPlayer(4));

		manager.playSound(4);
		// Stopping dropped the slot of the closed player, so the second play reads the data again:
		// one read per play.
		assertEquals(2, loads[4]);
		assertNotSame(first, manager.getPlayer(4));
		assertTrue(manager.isPlaying());
	}

	@Test
	public void aNewSoundStopsTheCurrentOneUnlessThePlaybackTypeKeepsIt() {
		// Looping without end keeps the first sound started when the later checks run.
		manager.setCurrentLoop(-1);
		manager.playSound(0);
		Player music = (Player) manager.getPlayer(0);

		manager.setPlaybackType(1);
		// With type 1 and a sound playing, playSound returns before loading, so sound 4 gets no
		// player.
		manager.playSound(4);
		assertEquals(Player.STARTED, music.getState());
		assertNull(manager.getPlayer(4));

		manager.setPlaybackType(0);
		manager.playSound(4);
		assertEquals(Player.CLOSED, music.getState());
		assertEquals(Player.STARTED, ((Player) manager.getPlayer(4)).getState());
	}

	@Test
	public void unloadingASoundThatIsNotCurrentClosesItsPlayer() {
		manager.loadSound(4);
		Player player = (Player) manager.getPlayer(4);
		manager.unloadSound(4);
		assertNull(manager.getPlayer(4));
		assertEquals(Player.CLOSED, player.getState());
	}

	@Test
	public void aSoundWithoutDataIsSkipped() {
		manager.loadSound(7);
		// The loader gives null for id 7, so both calls return without storing a player.
		manager.playSound(7);
		assertNull(manager.getPlayer(7));
		assertFalse(manager.isPlaying());
	}

	@Test
	public void switchingSoundOffStopsItAndPlaysNothing() {
		manager.playSound(4);
		Player player = (Player) manager.getPlayer(4);
		manager.setSoundEnabled(false);
		assertEquals(Player.CLOSED, player.getState());

		// With sound off, playSound returns before loading or starting anything.
		manager.playSound(4);
		assertFalse(manager.isPlaying());
	}
}
