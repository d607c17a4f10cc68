/*
 * Opens the main menu and checks how dragging turns the earth and selects an option, how far a
 * drag may go, and that a tap on the centre starts the selected option.
 */
package com.brimemex.balanceit;

import static org.junit.Assert.*;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	GameHarness h = new GameHarness();

	@Test
	public void dragSelectsTheNearestOptionAndATapPicksIt() {
		Balance game = h.launchToMenu();
		// Ten idle ticks leave the spin at -0.5 with the label shown.
		h.ticks(10, 30);
		assertEquals(-0.5f, game.menuEarthSpin, 0.001f);
		assertTrue(game.showLabel);

		// 240 px right spins the earth by 60: the Tutorial option (spin -60) is nearest
		h.drag(360, 600, 600);
		assertEquals(2, game.targetMenuIndex);
		assertFalse(game.showLabel);
		// Twenty ticks of 30 ms let the earth settle on the Tutorial option: spin 60, pitch -10,
		// label back.
		h.ticks(20, 30);
		assertEquals(60f, game.menuEarthSpin, 0.001f);
		assertEquals(-10f, game.menuEarthPitch, 0.001f);
		assertTrue(game.showLabel);
		h.frame();

		// checked mistake: a drag past rotateEarthMax is not followed
		h.touch(MotionEvent.ACTION_DOWN, 100, 600);
		h.touch(MotionEvent.ACTION_MOVE, 300, 600);
		assertEquals(60f, game.menuEarthSpin, 0.001f);
		// Going back 40 px from the press point at 100 gives 60 - 10 = 50. That matches 4 px per
		// unit of spin, as in the 240 px = 60 drag above.
		h.touch(MotionEvent.ACTION_MOVE, 60, 600);
		assertEquals(50f, game.menuEarthSpin, 0.001f);
		h.touch(MotionEvent.ACTION_UP, 60, 600);
		h.ticks(10, 30);

		// A centre tap starts the option under focus, here the tutorial.
		h.tap(360, 600);
		assertEquals(GameScreen.iTutorial, game.gameScreen);
		assertFalse(game.gameAtEndOfTute);
	}
}
