/*
 * Captures the menu screen to img.png in the app's external files folder and checks the file is
 * not empty and the activity keeps running. Native graphics mode lets Robolectric draw and encode
 * real bitmaps.
 */
package com.brimemex.balanceit;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenShotTest {
	@Test
	public void screenShotWritesImgPngInTheExternalFilesFolder() {
		Balance game = new GameHarness().launchToMenu();
		game.ScreenShot();
		File png = new File(game.getExternalFilesDir(null), "img.png");
		assertTrue(png.length() > 0);
		assertFalse(game.isFinishing());
	}
}
