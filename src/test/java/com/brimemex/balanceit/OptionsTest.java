/*
 * Reaches the options panel by dragging the menu left and tapping its centre, then checks each
 * control. The tests cover toggles, the sensitivity slider and the warm-up stepper, and that
 * closing the panel writes them to the "Balance" preferences where a new launch reads them. They
 * also check the credits cycle (fade in, stay, fade out, next entry), and that back first closes a
 * panel and then finishes the activity from the menu.
 */
package com.brimemex.balanceit;

import static org.junit.Assert.*;

import android.content.SharedPreferences;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OptionsTest {
	GameHarness h = new GameHarness();

	Balance openOptions() {
		Balance game = h.launchToMenu();
		h.ticks(10, 30);
		// A 240 px drag to the left turns the earth the other way, and thirty ticks let it settle
		// before the centre tap.
		h.drag(360, 120, 600);
		h.ticks(30, 30);
		h.tap(360, 600);
		assertTrue(game.showOptions);
		h.frame();
		return game;
	}

	@Test
	public void optionsToggleSlideStepAndAreSavedForTheNextLaunch() {
		PlayTest.prefs().edit().putBoolean("show_intro", false).commit();
		Balance game = openOptions();
		h.tap(280, 420);
		assertFalse(game.vibrations);
		h.tap(350, 560);
		assertTrue(game.useCustomSensitivity);
		h.frame();
		h.touch(MotionEvent.ACTION_DOWN, 360, 650);
		// Pressing on the slider's centre gives 1. The next two moves show the value held exactly
		// at 2 and at 0 past either end.
		assertEquals(1f, game.sensitivity, 1e-4f);
		h.touch(MotionEvent.ACTION_MOVE, 700, 650);
		assertEquals(2f, game.sensitivity, 0f);
		h.touch(MotionEvent.ACTION_MOVE, 10, 650);
		assertEquals(0f, game.sensitivity, 0f);
		h.touch(MotionEvent.ACTION_MOVE, 215, 650);
		h.touch(MotionEvent.ACTION_UP, 215, 650);
		assertEquals(0.5f, game.sensitivity, 1e-4f);

		// Three left taps from the start stop at 0, and six right taps stop at 4. The stepper
		// stops at its ends and does not wrap, unlike the difficulty in PlayTest.
		for (int i = 0; i < 3; i++)
			h.tap(160, 800);
		assertEquals(0, game.currentWarmupModeIndex);
		for (int i = 0; i < 6; i++)
			h.tap(600, 800);
		assertEquals(4, game.currentWarmupModeIndex);
		h.frame();
		for (int i = 0; i < 3; i++)
			h.tap(160, 800);
		assertEquals(1, game.currentWarmupModeIndex);

		h.tap(360, 1200); // outside the panel
		assertFalse(game.showOptions);
		SharedPreferences prefs = PlayTest.prefs();
		assertFalse(prefs.getBoolean("vibrations", true));
		assertTrue(prefs.getBoolean("custom_sensitivity", false));
		assertEquals(0.5f, prefs.getFloat("sensitivity", 0), 1e-4f);
		assertEquals(1, prefs.getInt("warmup_index", 0));

		// A second harness launches a new activity, which must read back all four saved settings.
		Balance next = new GameHarness().launch();
		assertFalse(next.vibrations);
		assertTrue(next.useCustomSensitivity);
		assertEquals(0.5f, next.sensitivity, 1e-4f);
		assertEquals(1, next.currentWarmupModeIndex);

		// a game started now takes the 10-second warm-up
		h.drag(360, 600, 600);
		h.ticks(30, 30);
		h.tap(360, 600);
		assertEquals(GameScreen.Game, game.gameScreen);
		assertTrue(game.warmUpMood);
		assertEquals(10f, game.warmUpETA, 0f);
	}

	@Test
	public void creditsFadeInStayFadeOutInTurnAndBackClosesThem() {
		Balance game = openOptions();
		h.tap(360, 950);
		assertTrue(game.showCredits);
		assertFalse(game.showOptions);
		assertFalse(game.showMenuOptions);
		h.frame();
		// Sixty-four 30 ms ticks take an entry to full opacity and the Stay stage. A hundred more
		// start FadeOut, and another 64 reach 0 and the next entry.
		h.ticks(64, 30);
		assertEquals(255, game.CreditEntryOpacity);
		assertEquals(CreditEntryStage.Stay, game.credStage);
		h.ticks(100, 30);
		assertEquals(CreditEntryStage.FadeOut, game.credStage);
		h.frame();
		h.ticks(64, 30);
		assertEquals(0, game.CreditEntryOpacity);
		assertEquals(1, game.currentCreditIndex);
		// after the last entry the first follows
		h.ticks(228 * 12, 30);
		assertEquals(0, game.currentCreditIndex);
		h.frame();

		game.onBackPressed();
		assertFalse(game.showCredits);
		assertTrue(game.showMenuOptions);
		assertFalse(game.isFinishing());
	}

	@Test
	public void backClosesOptionsWithTheirSettingsThenLeavesFromTheMenu() {
		// Vibrations are switched off first so the save on back can be seen in the preferences.
		Balance game = openOptions();
		h.tap(280, 420);
		game.onBackPressed();
		assertFalse(game.showOptions);
		assertFalse(PlayTest.prefs().getBoolean("vibrations", true));
		assertFalse(game.isFinishing());
		game.onBackPressed();
		assertTrue(game.isFinishing());
	}
}
