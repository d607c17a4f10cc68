/*
 * Drives the game through GameHarness from the main menu into the tutorial and back, checking
 * screens, tutorial stages and saved preferences. A first Start opens the tutorial already at its
 * end and clears "show_intro". Back presses then lead through the game to the menu with
 * swipeToTutorial set. A drag and tap reopen the tutorial from its first stage, where taps count
 * only while the device lies face up. The last tap returns to the menu and records completion.
 */
package com.brimemex.balanceit;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TutorialTest {
	/**
	 * JUnit makes a new test instance per test method, so each test gets its own harness.
	 */
	GameHarness h = new GameHarness();

	@Test
	public void tapsAdvanceOnlyFaceUpAndTheLastTapReturnsToTheMenu() {
		Balance game = h.launchToMenu();
		h.ticks(10, 30);
		// the first Start runs the tutorial; Back skips it into the game
		h.tap(360, 600);
		assertEquals(GameScreen.iTutorial, game.gameScreen);
		assertTrue(game.gameAtEndOfTute);
		assertFalse(PlayTest.prefs().getBoolean("show_intro", true));
		// The first Back skips the tutorial straight into the game.
		game.onBackPressed();
		assertEquals(GameScreen.Game, game.gameScreen);
		game.onBackPressed();
		// The screen is checked only after the second of these presses.
		game.onBackPressed();
		assertEquals(GameScreen.MainMenu, game.gameScreen);
		assertTrue(game.swipeToTutorial);
		h.ticks(10, 30);
		h.frame();

		// Unlike the first Start, this way in begins at the start, as the false gameAtEndOfTute
		// below shows.
		h.drag(360, 600, 600);
		h.ticks(30, 30);
		h.tap(360, 600);
		assertEquals(GameScreen.iTutorial, game.gameScreen);
		assertFalse(game.gameAtEndOfTute);

		// checked mistake: held upright, a tap is ignored
		h.gravity(0, 9.8f, 0);
		h.tick(30);
		assertFalse(game.iTuteFacingUp);
		h.tap(360, 600);
		assertEquals(iTuteStage.intro, game.iTutorialStage);
		h.frame();

		h.gravity(0, 0, 9.8f);
		h.tick(30);
		assertTrue(game.iTuteFacingUp);
		iTuteStage[] order = { iTuteStage.introEarth, iTuteStage.IntroUFO, iTuteStage.introSpaceBall,
				iTuteStage.introTilt, iTuteStage.introMeteorShower, iTuteStage.introWarmup, iTuteStage.introScore,
				iTuteStage.introLevel, iTuteStage.end, iTuteStage.tutorialend };
		// With sideways tilt held, the ball must move toward lower X during introTilt but stay
		// exactly put at IntroUFO and end.
		h.accelerometer(3, 0, 9);
		// Each tap must land on exactly the next stage, ten taps in all.
		for (iTuteStage stage : order) {
			h.tap(360, 600);
			assertEquals(stage, game.iTutorialStage);
			float x = game.ballPosition.X;
			h.ticks(40, 30);
			h.frame();
			if (stage == iTuteStage.introTilt)
				assertTrue(game.ballPosition.X < x);
			if (stage == iTuteStage.IntroUFO || stage == iTuteStage.end)
				assertEquals(x, game.ballPosition.X, 0f);
		}
		assertTrue(game.marks > 0);

		// One more tap after tutorialend saves completion and clears the swipe prompt.
		h.tap(360, 600);
		assertEquals(GameScreen.MainMenu, game.gameScreen);
		assertTrue(PlayTest.prefs().getBoolean(Balance.SaveTutorialCompleted, false));
		assertFalse(game.swipeToTutorial);
	}
}
