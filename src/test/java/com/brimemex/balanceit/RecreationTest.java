/*
 * Gets a Moderate game into level 2 or beyond, saves the activity state, and launches a new
 * activity from that bundle. The restored game must come back on the Game screen, paused, with the
 * same difficulty, score, level, orb position and particles. A state saved from the menu must not
 * carry the "saved" entry.
 */
package com.brimemex.balanceit;

import static org.junit.Assert.*;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecreationTest {
	GameHarness h = new GameHarness();

	@Test
	public void aRecreatedGameComesBackPausedWithItsState() {
		PlayTest play = new PlayTest();
		// Sharing this harness lets PlayTest.startGame drive the same controller that saves the
		// state below.
		play.h = h;
		Balance game = play.startGame();
		h.gravity(3, 0, 9);
		// One right-zone tap moves the default Easy to Moderate.
		h.tap(570, 1200); // Moderate
		h.gravity(0, 0, 9.8f);
		h.accelerometer(0, 0, 9.8f);
		for (int i = 0; i < 48; i++)
			h.tick(120);
		assertEquals(1, game.stageIndex);
		assertTrue(game.levelIndex > 1);

		Bundle saved = new Bundle();
		h.controller.saveInstanceState(saved);
		// A new harness launches a fresh activity that receives the saved bundle.
		Balance back = new GameHarness().launch(saved);
		assertEquals(GameScreen.Game, back.gameScreen);
		assertTrue(back.pause);
		assertFalse(back.running);
		assertEquals("Moderate", back.currentDif.name);
		assertEquals(game.marks, back.marks, 0f);
		assertEquals(game.levelIndex, back.levelIndex);
		assertEquals(game.ballPosition.X, back.ballPosition.X, 0f);
		assertEquals(game.ballPosition.Z, back.ballPosition.Z, 0f);
		assertEquals(game.particleCount, back.particleCount);
		assertEquals(game.particlePositions[0].X, back.particlePositions[0].X, 0f);

		// off the Game screen nothing is saved
		Bundle menu = new Bundle();
		// Two back presses leave the game for the menu, as PlayTest shows.
		game.onBackPressed();
		game.onBackPressed();
		h.controller.saveInstanceState(menu);
		assertFalse(menu.containsKey("saved"));
	}
}
