/*
 * Plays whole games through the harness. Tests start with the intro switched off, so a centre tap
 * on the menu starts a game directly. Gravity readings decide whether stage 0 waits, and
 * accelerometer readings move the orb. Timer ticks advance the score, the levels and the warm-up
 * bounce. Other tests cover difficulty cycling by bottom-corner taps, pausing by back and by the
 * activity's own pause, and saving a high score only when it beats the stored one. prefs and
 * playUntilGameOver are reused by other test classes.
 */
package com.brimemex.balanceit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Vibrator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {
	GameHarness h = new GameHarness();

	/**
	 * The "Balance" preferences that the game reads at launch and writes to; tests seed and check
	 * them here.
	 */
	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("Balance", Context.MODE_PRIVATE);
	}

	Balance startGame() {
		// With the intro turned off, the centre tap below starts a game at once.
		prefs().edit().putBoolean("show_intro", false).commit();
		Balance game = h.launchToMenu();
		h.ticks(10, 30);
		h.tap(360, 600);
		assertEquals(GameScreen.Game, game.gameScreen);
		return game;
	}

	@Test
	public void steadyStartScoresLevelsUpAndWarmUpBouncesOffTheRim() {
		Balance game = startGame();
		assertEquals("Easy", game.currentDif.name);
		assertTrue(game.warmUpMood);
		assertEquals(15f, game.warmUpETA, 0f);

		// held tilted, stage 0 waits
		h.gravity(3, 0, 9);
		h.tick(30);
		assertEquals(0, game.stageIndex);
		h.frame();

		h.gravity(0, 0, 9.8f);
		h.accelerometer(0, 0, 9.8f);
		h.tick(30);
		assertEquals(1, game.stageIndex);
		// Fifty ticks of 120 ms, six seconds held level, must score, reach level 2 and set the
		// vibrator going.
		for (int i = 0; i < 50; i++)
			h.tick(120);
		assertTrue(game.marks > 0);
		assertEquals(2, game.levelIndex);
		assertTrue(shadowOf((Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
		h.frame();

		// a strong tilt drives the orb to the rim; warm-up bounces it back and the marks restart
		h.accelerometer(8, 0, 9.8f);
		boolean bounced = false;
		// Stops at the first tick where a red mark appears and the marks drop, giving up after 200
		// ticks.
		for (int i = 0; i < 200 && !bounced; i++) {
			float before = game.marks;
			h.tick(30);
			bounced = game.redMarkLeft > 0 && game.marks < before;
		}
		assertTrue(bounced);
		assertEquals(0f, game.marks, 0f);
		assertEquals(GameScreen.Game, game.gameScreen);
		// After the bounce, the orb sits exactly on the rim at distance 500.
		assertEquals(500f, game.ballPosition.Length(), 0.01f);
		h.frame();
	}

	@Test
	public void stageZeroTouchesChangeTheDifficultyAndANewLaunchReadsIt() {
		Balance game = startGame();
		h.gravity(3, 0, 9);
		h.frame();
		// Taps at y 1200 hit the bottom zones: x 150 steps back and x 570 steps forward, wrapping
		// at both ends. Only Easy turns on the warm-up.
		h.tap(150, 1200); // left zone: Easy wraps round to Hard
		assertEquals("Hard", game.currentDif.name);
		assertFalse(game.warmUpMood);
		h.tap(570, 1200); // right zone: Hard wraps round to Easy
		assertEquals("Easy", game.currentDif.name);
		assertTrue(game.warmUpMood);
		h.tap(570, 1200);
		assertEquals("Moderate", game.currentDif.name);
		assertTrue(game.scheduleCacheDifficulty);
		// The tap only schedules the save; the next frame writes Moderate as index 2 and clears
		// the flag.
		h.frame();
		assertFalse(game.scheduleCacheDifficulty);
		assertEquals(2, prefs().getInt("Selected_Difficulty", 0));

		GameHarness again = new GameHarness();
		assertEquals("Moderate", again.launch().currentDif.name);
	}

	@Test
	public void backPausesATouchResumesAndBackAgainQuits() {
		Balance game = startGame();
		h.gravity(0, 0, 9.8f);
		h.tick(30);
		game.onBackPressed();
		assertTrue(game.pause);
		// After the back press, eleven ticks pass before running is false.
		h.ticks(11, 30);
		assertFalse(game.running);
		h.frame();
		h.tap(360, 600);
		assertFalse(game.pause);
		assertTrue(game.running);

		game.onBackPressed();
		game.onBackPressed();
		assertEquals(GameScreen.MainMenu, game.gameScreen);

		// leaving the app pauses a running game
		h.tap(360, 600);
		assertEquals(GameScreen.Game, game.gameScreen);
		// An activity pause pauses the game right away, and pauseProgress is already 20.
		h.controller.pause();
		assertTrue(game.pause);
		assertFalse(game.running);
		assertEquals(20f, game.pauseProgress, 0f);
	}

	@Test
	public void leavingTheShipEndsTheGameAndSavesOnlyABetterScore() {
		// A stored best of 1000000 on Moderate cannot be beaten, so it must stay unchanged after
		// the game.
		prefs().edit().putInt("Selected_Difficulty", 2).putInt("high_score_normal", 1000000).commit();
		Balance game = startGame();
		assertEquals("Moderate", game.currentDif.name);
		assertFalse(game.warmUpMood);
		playUntilGameOver(game);
		assertEquals(1000000, prefs().getInt("high_score_normal", 0));

		// A tap at (100, 100) on the game-over screen returns to the menu.
		h.tap(100, 100);
		assertEquals(GameScreen.MainMenu, game.gameScreen);
		prefs().edit().putInt("high_score_normal", 1).commit();
		h.tap(360, 600);
		playUntilGameOver(game);
		// The saved score is marks × 10 truncated to int, stored together with the level reached.
		int score = (int) (game.marks * 10);
		assertTrue(score > 1);
		assertEquals(score, prefs().getInt("high_score_normal", 0));
		assertEquals(game.levelIndex, prefs().getInt("high_score_normal_level", 0));

		h.tap(100, 100);
		assertEquals(GameScreen.MainMenu, game.gameScreen);
		assertEquals(score, game.getLastHighestScore());
		h.frame();
	}

	void playUntilGameOver(Balance game) {
		// Twenty level ticks pass stage 0, then a tilt of -8 on x drives the orb off. The loop
		// allows up to 300 ticks (9 s) for the game to end.
		h.gravity(0, 0, 9.8f);
		h.accelerometer(0, 0, 9.8f);
		h.ticks(20, 30);
		assertEquals(1, game.stageIndex);
		h.accelerometer(-8, 0, 9.8f);
		for (int i = 0; i < 300 && game.gameScreen == GameScreen.Game; i++)
			h.tick(30);
		assertEquals(GameScreen.GameOver, game.gameScreen);
		h.frame();
	}
}
