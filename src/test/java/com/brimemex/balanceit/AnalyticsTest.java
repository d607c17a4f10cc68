/*
 * Launches the game to its menu and checks that an analytics id is created, stored in the
 * "Balance" preferences and copied into the game's helper. It also checks that tracking start and
 * the MainMenu screen are logged. A second helper made from the same context is then shown to
 * reuse that id, to log a repeated screen only once, and to format timing and event hits. A helper
 * that was never initialised takes every send call without throwing.
 */
package com.brimemex.balanceit;

import static org.junit.Assert.*;

import android.content.Context;

import com.google.analytics.tracking.android.Tracker;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
	static List<String> hits() {
		// The messages Robolectric captured under the tracker's log tag, in the order they were
		// logged.
		return ShadowLog.getLogsForTag(Tracker.TAG).stream().map(l -> l.msg).collect(Collectors.toList());
	}

	@Test
	public void uidIsKeptRepeatedScreensAreSentOnceAndFailuresStayInside() {
		Balance game = new GameHarness().launchToMenu();
		String uid = PlayTest.prefs().getString("AnalyticsUID", "");
		assertFalse(uid.isEmpty());
		assertEquals(uid, game.AnHelper.AnUID);
		assertTrue(hits().stream().anyMatch(m -> m.contains("event: Tracking Initialized | " + uid)));
		assertTrue(hits().stream().anyMatch(m -> m.endsWith("view: MainMenu")));

		Context context = RuntimeEnvironment.getApplication();
		AnalyticsHelper second = new AnalyticsHelper(context);
		second.instalizeAnalytics(false);
		assertEquals(uid, second.AnUID);

		// Counting the existing messages first lets the sub-list below hold only the hits from the
		// calls that follow.
		int before = hits().size();
		second.AnChangeScreen("Options");
		second.AnChangeScreen("Options");
		second.AnSendDuration("Balance Time - Easy", 1200, "PB 0", "Easy PB 0");
		second.AnSendEvent("Game End - Easy", uid, "Level 1", 42);
		List<String> sent = hits().subList(before, hits().size());
		// The second "Options" call repeats the current screen, so only three hits arrive from
		// four calls.
		assertEquals(3, sent.size());
		assertTrue(sent.get(0).endsWith("view: Options"));
		assertTrue(sent.get(1).contains("timing: Balance Time - Easy | 1200"));
		assertTrue(sent.get(2).contains("event: Game End - Easy | " + uid + " | Level 1 | 42"));

		// a helper whose tracker was never made throws nothing
		AnalyticsHelper none = new AnalyticsHelper(context);
		none.AnSendEvent("x", "y", "z", 1);
		none.AnSendDuration("x", 1, "y", "z");
		none.AnSendSocial("x", "y", "z");
		none.AnChangeScreen("x");
		none.AnLoadingCompleted();
		assertEquals("Instalize Failed", none.AnUID);
	}
}
