package com.brimemex.balanceit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	GameHarness h = new GameHarness();

	/** The chooser Balance started: checks its JPEG in the cache and hands back its result. */
	void assertSharedJpeg(Balance game, int requestCode) {
		IntentForResult chooser = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(requestCode, chooser.requestCode);
		assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
		Intent send = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/jpeg", send.getType());
		File jpeg = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals(game.getCacheDir(), jpeg.getParentFile());
		assertTrue(jpeg.length() > 0);
		assertTrue(game.uiBusy);
		shadowOf(game).receiveResult(chooser.intent, Activity.RESULT_OK, null);
		assertFalse(game.uiBusy);
	}

	/**
	 * Shares from game over through two activities started for a result: PromptName asks for a
	 * name, and a chooser then sends the JPEG. The second half leaves PromptName without sharing
	 * and checks that nothing follows. HighScores shows "Not Set" for empty bests, keeps share and
	 * the name field disabled until some best exists, and shares under its own request code.
	 * uiBusy must be true while a started activity is open and false once its result arrives.
	 */
	@Test
	public void gameOverShareAsksForANameAndSharesTheCertificate() {
		PlayTest.prefs().edit().putInt("Selected_Difficulty", 2).commit();
		PlayTest play = new PlayTest();
		play.h = h;
		Balance game = play.startGame();
		play.playUntilGameOver(game);

		// Tapping (360, 1140) on the game-over screen starts PromptName with request code 10.
		h.tap(360, 1140);
		IntentForResult prompt = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(10, prompt.requestCode);
		assertEquals(PromptName.class.getName(), prompt.intent.getComponent().getClassName());
		assertTrue(game.uiBusy);
		PromptName name = Robolectric.buildActivity(PromptName.class, prompt.intent).setup().get();
		((EditText) name.findViewById(R.id.editText1)).setText("Ann");
		((ViewGroup) name.findViewById(R.id.editText1).getParent()).getChildAt(1).performClick();
		assertTrue(name.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(name).getResultCode());
		assertEquals("Ann", shadowOf(name).getResultIntent().getStringExtra("name"));
		// Handing PromptName's result back to Balance must start the chooser with code 11.
		shadowOf(game).receiveResult(prompt.intent, Activity.RESULT_OK, shadowOf(name).getResultIntent());
		assertSharedJpeg(game, 11);

		// PromptName left without Share: nothing is shared
		h.tap(360, 1140);
		prompt = shadowOf(game).getNextStartedActivityForResult();
		ActivityController<PromptName> left = Robolectric.buildActivity(PromptName.class, prompt.intent).setup();
		// Pausing PromptName without pressing Share finishes it with RESULT_CANCELED.
		left.pause();
		assertTrue(left.get().isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(left.get()).getResultCode());
		shadowOf(game).receiveResult(prompt.intent, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(game).getNextStartedActivityForResult());
		assertFalse(game.uiBusy);
	}

	HighScores openHighScores(Balance game) {
		// Ten ticks let the deck slide in, so the tap at (360, 1250) lands on it and starts
		// HighScores with code 20.
		h.ticks(10, 30); // the deck slides in
		h.tap(360, 1250);
		IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(20, started.requestCode);
		assertTrue(game.uiBusy);
		return Robolectric.buildActivity(HighScores.class, started.intent).setup().get();
	}

	@Test
	public void highScoresShowEachBestAndShareNeedsOne() {
		Balance game = h.launchToMenu();
		HighScores scores = openHighScores(game);
		assertEquals("Not Set", ((TextView) scores.findViewById(R.id.textHSCEasy)).getText().toString());
		// checked mistake: with no best, share and the name field are off
		assertFalse(scores.findViewById(R.id.btnShare).isEnabled());
		EditText field = scores.findViewById(R.id.editText1);
		assertFalse(field.isEnabled());
		assertEquals("No Highscore Set", field.getHint().toString());
		((ViewGroup) field.getParent()).getChildAt(5).performClick(); // Done
		assertTrue(scores.isFinishing());
		// Robolectric matches this intent to the HighScores request, so Balance gets request code
		// 20 with the cancel.
		shadowOf(game).receiveResult(new Intent(game, HighScores.class), Activity.RESULT_CANCELED, null);
		assertFalse(game.uiBusy);

		// A stored 0 still shows as "Not Set"; only the Moderate best of 4321 counts.
		PlayTest.prefs().edit().putInt("high_score", 0).putInt("high_score_normal", 4321).commit();
		GameHarness again = new GameHarness();
		// openHighScores uses h, so h must point at the new harness.
		h = again;
		game = again.launchToMenu();
		scores = openHighScores(game);
		assertEquals("Not Set", ((TextView) scores.findViewById(R.id.textHSCEasy)).getText().toString());
		assertEquals("4321", ((TextView) scores.findViewById(R.id.textHSCModerate)).getText().toString());
		assertEquals("Not Set", ((TextView) scores.findViewById(R.id.textHSCHard)).getText().toString());
		Button share = scores.findViewById(R.id.btnShare);
		assertTrue(share.isEnabled());
		((EditText) scores.findViewById(R.id.editText1)).setText("Bo");
		share.performClick();
		assertEquals("Bo", shadowOf(scores).getResultIntent().getStringExtra("name"));
		// Handing HighScores' own result code and name back must start the chooser with code 21.
		shadowOf(game).receiveResult(new Intent(game, HighScores.class), shadowOf(scores).getResultCode(),
				shadowOf(scores).getResultIntent());
		assertSharedJpeg(game, 21);
	}
}
