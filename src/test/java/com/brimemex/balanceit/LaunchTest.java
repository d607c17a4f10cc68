/*
 * Launches the game and checks the pieces in the order the game sets them up. The GL view must be
 * the first child of frameLayout1, and the activity and accelListner must each listen to their own
 * sensor. After the surface callbacks and two frames, texture loading must be under way, and back
 * must be ignored while it runs. The test then loads to the menu and requires every texture handle
 * to be non-zero.
 */
package com.brimemex.balanceit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.SensorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	/**
	 * JUnit makes a new instance for each test method, so every test gets a fresh harness.
	 */
	GameHarness h = new GameHarness();

	@Test
	public void launchesAndLoadsEveryTextureToTheMainMenu() {
		Balance game = h.launch();
		assertNotNull(game.findViewById(R.id.frameLayout1));
		assertSame(game.orenderer, ((android.widget.FrameLayout) game.findViewById(R.id.frameLayout1)).getChildAt(0));
		SensorManager sensors = (SensorManager) game.getSystemService(Context.SENSOR_SERVICE);
		assertTrue(shadowOf(sensors).hasListener(game, h.accelerometer));
		assertTrue(shadowOf(sensors).hasListener(game.accelListner, h.gravity));
		game.onSurfaceCreated(GameHarness.GL, null);
		game.onSurfaceChanged(GameHarness.GL, 720, 1280);
		// Two frames are enough for loadTexturesNow to be set, and the back press below has to
		// land while it is.
		h.frame();
		h.frame();
		assertTrue(game.loadTexturesNow);
		// checked mistake: back while loading is ignored
		game.onBackPressed();
		assertFalse(game.isFinishing());
		h.loadToMenu();
		assertTrue(game.startup);
		assertFalse(game.loadingMode);
		assertEquals(GameScreen.MainMenu, game.gameScreen);
		// Each of these fields stays 0 unless its texture was loaded, so one zero handle shows
		// which texture was skipped.
		int[] handles = { game.mTableTextureHandle, game.mTutorialIntroTextureHandle, game.mBackgroundTextureHandle,
				game.mEarthTextureHandle, game.mShareButtonTextureHandle, game.mDeckTextureHandle,
				game.mMenuOptionTextureHandle, game.mHeaderTextureHandle, game.mOptionsTextureHandle,
				game.mVibrationsOffTextureHandle, game.mVibrationsOnTextureHandle, game.mCreditsPageHeaderTextureHandle,
				game.mBallTextureHandle, game.mYellowTextureHandle, game.mCreditsButtonHandle, game.mAimTextureHandle,
				game.mHoldBalancedTextureHandle, game.menuOptions[2].mTexture, game.mWarmUpTextureHandle,
				game.mTouchToContinueGameEndTextureHandle, game.mProgressBorderTextureHandle, game.mTitleSegmentHandle,
				game.mShootingStarTexture, game.menuOptions[0].mTexture, game.menuOptions[1].mTexture,
				game.mGameOverBackTextureHandle, game.mProgressTextureHandle, game.mSliderBackgroundHandle,
				game.mSliderBackgroundLeftHandle, game.mGameOverFrontTextureHandle, game.mSliderBackgroundRightHandle,
				game.mSliderNobHandle, game.mCustomGravityOnTextureHandle, game.mCustomGravityOffTextureHandle,
				game.mWarmupModeLeftTextureHandle, game.mWarmupModeRightTextureHandle, game.mWarmupModeTitleTextureHandle,
				game.warmupModes[0].mTexture, game.warmupModes[1].mTexture, game.warmupModes[2].mTexture,
				game.warmupModes[3].mTexture, game.warmupModes[4].mTexture, game.mLoadingTextureHandle,
				game.mLoadingGrayTextureHandle, game.mPleaseWaitTexture };
		// assertNotEquals with an int handle compares boxed values, which is still a value
		// comparison here.
		for (int handle : handles)
			assertNotEquals(0, handle);
	}
}
