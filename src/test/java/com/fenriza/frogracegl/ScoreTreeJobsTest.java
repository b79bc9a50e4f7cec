/*
 * Plays a survival game through the FrogJobBase host, dies in traffic and then works the score
 * tree that follows, against the host's fake score server. Tests tap the tree's buttons by screen
 * fraction or raw pixel and read private fields such as mMode and the menu index through
 * FrogHost.get. The cases cover camera moves, weekly and all-time modes, the rating prompt,
 * renaming, restarting, a lost network and a stopped server.
 */
package com.fenriza.frogracegl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.fenriza.engine3d.GraphUtil;
import com.fenriza.engine3d.Menu;
import com.fenriza.frogracegl.widgets.NameEnterScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The score tree after a survival game. */
@RunWith(RobolectricTestRunner.class)
public class ScoreTreeJobsTest extends FrogJobBase {

	// The camera flies to a level; the next button works once it has arrived.
	void awaitCamera(ScoreTree t, int level) {
		// Waiting first for the flight toward this level to begin keeps the second wait from
		// passing at once on a camera still idle from the previous move.
		await("camera to level " + level, () -> t.AnimatingCamera && t.AnimatingToLevel == level);
		await("camera at level " + level, () -> !t.AnimatingCamera);
	}

	@Test
	public void buttonsMoveTheCameraSwitchModesAndTenthGameAsksForARating() {
		// Nine earlier games make this the tenth, so GamesCount reaches 10 and the rating prompt
		// shows.
		prefs().edit().putInt("Games", 9).commit();
		long now = System.currentTimeMillis();
		for (int i = 1; i <= 5; i++)
			host.server.store(2, "Frog" + i, 10_000_000L * i, "u" + i, now);
		startSurvival();
		dieInTraffic();
		ScoreTree t = awaitTree();
		assertEquals(6, FrogGlobal.WeeklyPlace);
		assertEquals(6, t.Levels.length);
		assertEquals(5, t.AnimatingToLevel);

		tap(0.1f, 0.83f); // top
		awaitCamera(t, 0);
		tap(0.1f, 0.27f); // down
		awaitCamera(t, 1);
		tap(0.1f, 0.5f); // up
		awaitCamera(t, 0);
		tap(0.9f, 0.83f); // me
		awaitCamera(t, 5);

		assertEquals(ScoreTree.Mode_Week, FrogHost.get(ScoreTree.class, t, "mMode"));
		tap(0.9f, 0.5f); // ever / week
		await("all-time mode", () -> (Integer) FrogHost.get(ScoreTree.class, t, "mMode") == ScoreTree.Mode_Ever);
		// In all-time mode the camera flies to index RecordPlace - 1, since levels count from 0
		// and places from 1.
		awaitCamera(t, FrogGlobal.RecordPlace - 1);

		assertEquals(10, FrogGlobal.GamesCount);
		assertTrue("rating prompt", FrogHost.visible(t.rw));
		tap(0.6f, 0.38f); // yes
		await("rated", () -> FrogGlobal.Rated);
		Intent store = shadowOf(host.activity).getNextStartedActivity();
		assertEquals("market", store.getData().getScheme());
		tap(0.4f, 0.38f); // no
		await("rating prompt hidden", () -> !FrogHost.visible(t.rw));
	}

	@Test
	public void changeNameUploadsItAndPlayAgainStartsANewGame() {
		startSurvival();
		dieInTraffic();
		ScoreTree t = awaitTree();
		tap(0.9f, 0.83f); // NameFrogW on the player's own level
		// Menu index 0 holds the name keyboard; waiting for Sliding to end makes sure the key taps
		// land on a settled screen.
		await("the keyboard", () -> (Integer) FrogHost.get(Menu.class, t.mTreeMenu, "iCurrentIndex") == 0
				&& !(Boolean) FrogHost.get(Menu.class, t.mTreeMenu, "Sliding"));
		host.tap(744, 442); // backspace, the last key of the bottom row
		await("Frogg", () -> "Frogg".equals(FrogHost.get(NameEnterScreen.class, t.mNameScreen, "mName")));
		host.tap(56, 298); // Q, the first key of the second row
		await("FroggQ", () -> "FroggQ".equals(FrogHost.get(NameEnterScreen.class, t.mNameScreen, "mName")));
		tap(0.9f, 0.75f); // NameOKButton
		// The rename reaches the server as a change to the record whose id is RecordID.
		await("the record renamed on the server", () -> host.server.records().stream()
				.anyMatch(r -> r.id == FrogGlobal.RecordID && "FroggQ".equals(r.name)));
		await("back on the tree", () -> (Integer) FrogHost.get(Menu.class, t.mTreeMenu, "iCurrentIndex") == 3
				&& !(Boolean) FrogHost.get(Menu.class, t.mTreeMenu, "Sliding"));

		tap(0.5f, 0.24f); // TreeRestartW
		await("a new game", () -> FrogGlobal.GamesCount == 2 && playing());
		// The new game starts its frog with three lives again.
		assertEquals(3, host.game().Frogs[0].mLives.GetLives());
	}

	@Test
	public void withoutInternetTheScoreWaitsAndXStartsANewGame() {
		startSurvival();
		ConnectivityManager cm = (ConnectivityManager) host.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clearing the active network makes the app see no connection, so the score is held and
		// nothing reaches the server.
		shadowOf(cm).setActiveNetworkInfo(null);
		dieInTraffic();
		await("no connection", () -> host.scoreTree() != null && FrogHost.visible(host.scoreTree().mNoConnectionWidget));
		assertFalse(host.scoreTree().mScoresLoaded);
		assertTrue(host.server.records().isEmpty());
		// the waiting frog's wings swing from 30 degrees up to 3 down, a period in about 1257 ms
		TreeLoadingScreen waiting = host.scoreTree().m3DLoadScreen;
		waiting.Draw(host.gl); // its first frame starts the swing
		long start = waiting.DrawStartTime;
		// The times 314 and 942 are about a quarter and three quarters of the period, where the
		// swing is at its top and its bottom.
		GraphUtil.CurrentTime = start + 314;
		waiting.Draw(host.gl);
		assertEquals(30f, waiting.mWingPos, 0.01f);
		GraphUtil.CurrentTime = start + 942;
		waiting.Draw(host.gl);
		assertEquals(-3f, waiting.mWingPos, 0.01f);
		tap(0.5f, 0.23f); // its X (CancelConnectButton)
		await("a new game", () -> FrogGlobal.GamesCount == 2 && playing());
	}

	@Test
	public void serverErrorsAreRetriedTwiceThenReported() {
		startSurvival();
		host.server.stop();
		dieInTraffic();
		await("connection error", () -> host.scoreTree() != null && FrogHost.visible(host.scoreTree().mErrorConnectionWidget));
		// The three upload errors are the first try and two retries, logged as Retry # 0 and # 1,
		// before the error widget shows.
		assertEquals(3, logged("Score upload connection ERROR"));
		assertEquals(1, logged("Retry # 0"));
		assertEquals(1, logged("Retry # 1"));
		assertFalse(host.scoreTree().mScoresLoaded);
	}
}
