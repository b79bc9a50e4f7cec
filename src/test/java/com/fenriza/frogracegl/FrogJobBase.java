package com.fenriza.frogracegl;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;

import com.fenriza.engine3d.Sfx;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * What the job tests share: the game's statics put back to a fresh process before each test, the
 * host stopped after it, and the player's moves (taps at the widgets' screen fractions, waits on
 * what the game shows) that bring Frogger from its start to a menu screen, a game or a score tree.
 */
abstract class FrogJobBase {
	/**
	 * One minute for any wait on the game. Failure messages print it in seconds.
	 */
	static final long WAIT_MS = 60000;

	FrogHost host = new FrogHost();

	@Before
	public void freshProcess() {
		// Statics keep their values between tests in one JVM, so every mode and flag a game leaves
		// set is cleared here.
		FrogGlobal.MenuMode = FrogGlobal.GameMode = FrogGlobal.GarageMode = false;
		FrogGlobal.ScoresTreeVideoMode = FrogGlobal.GameVideoMode = FrogGlobal.GarageVideoMode = false;
		FrogGlobal.NewGameRequested = FrogGlobal.GamePaused = FrogGlobal.AllPaused = false;
		FrogGlobal.texAllLoaded = false;
		FrogGlobal.texLoaded = true;
		Arrays.fill(FrogGlobal.Frog, 0);
		Arrays.fill(FrogGlobal.BotNextJump, 0);
		FrogGlobal.mScoreTree = null;
		FrogGlobal.bRecordSaved = FrogGlobal.NameUpdated = FrogGlobal.tournamentMode = false;
		FrogGlobal.RecordPlace = FrogGlobal.WeeklyPlace = 0;
		FrogGlobal.RecordID = 0;
		FrogGlobal.LoadProgress = 0;
		FrogGlobal.PauseTime = 0;
		FrogGlobal.CollisionsON = FrogGlobal.SpawningON = FrogGlobal.CarsON = true;
		FrogGlobal.SkipLoading = false;
		ScoreTree.enqueued_ = false;
		ScoreTree.GLTextureIndexSky = 0;
	}

	// A texture loader left waiting for the GL thread would take the next test's textures (the
	// loaders share the AsyncTask queue and GraphUtil's hand-over), so the loading is finished first.
	@After
	public void stopHost() {
		// A test that never started the host has nothing to stop.
		if (host.controller == null)
			return;
		// The result is ignored, so the host is stopped even if loading has not finished in time.
		host.runUntil(() -> FrogGlobal.texAllLoaded, WAIT_MS);
		host.stop();
	}

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("FrogRace", Context.MODE_PRIVATE);
	}

	void await(String what, BooleanSupplier condition) {
		boolean seen = host.runUntil(condition, WAIT_MS);
		assertTrue("not seen in " + WAIT_MS / 1000 + " s: " + what + "; " + host.status(), seen);
	}

	// A tap at a widget's place: fractions of the screen, y from the bottom as the widgets take it.
	void tap(float fx, float fy) {
		// Screen y runs down from the top. A widget at fy 0.25 is tapped at HEIGHT * 0.75.
		host.tap(FrogHost.WIDTH * fx, FrogHost.HEIGHT * (1 - fy));
	}

	void toMenu() {
		host.start();
		// Both are needed: the menu mode can be set before every texture has loaded.
		await("the main menu after loading", () -> FrogGlobal.MenuMode && FrogGlobal.texAllLoaded);
		// Loading always ends on menu screen 5.
		awaitScreen(5);
	}

	// The menu has slid to the screen and its widgets have animated in.
	void awaitScreen(int screen) {
		await("menu screen " + screen, () -> FrogGlobal.MenuMode && host.menuScreen() == screen && !host.menuSliding());
		// Extra time for the widgets' entry animation, so taps land on widgets at rest.
		host.runFor(1200);
	}

	void toFrogChoice() {
		tap(0.55f, 0.25f); // MainFrog
		awaitScreen(4);
	}

	boolean playing() {
		Game g = host.game();
		// Every flag must hold. A game that is preloading, paused, over or showing the score tree
		// does not count as play.
		return FrogGlobal.GameMode && !FrogGlobal.ScoresTreeVideoMode && !FrogGlobal.NewGameRequested
				&& g.initialized && !g.NeedOptionalTexturePreloading && FrogGlobal.texAllLoaded
				&& !FrogGlobal.GamePaused && !g.GameOver;
	}

	// A frog chosen on the frog choice screen: the clock starts the game, 3-2-1-go.
	void chooseFrogAndPlay() {
		tap(0.22f, 0.6f);
		await("the game after 3-2-1-go", this::playing);
	}

	void startSurvival() {
		toMenu();
		toFrogChoice();
		chooseFrogAndPlay();
	}

	// The frog hops into the traffic until its three lives are gone.
	void dieInTraffic() {
		Game g = host.game();
		long end = System.currentTimeMillis() + WAIT_MS;
		while (!g.GameOver) {
			// Guards the loop, which otherwise never ends if the frog survives.
			assertTrue("still alive after " + WAIT_MS / 1000 + " s: " + host.status(), System.currentTimeMillis() < end);
			// Raw pixels, not fractions. A hop every 100 ms until the traffic has taken the lives.
			host.tap(400, 240);
			host.runFor(100);
		}
	}

	// The score is posted, the table fetched and grown into a tree, and the camera has arrived.
	ScoreTree awaitTree() {
		await("the score tree", () -> FrogGlobal.ScoresTreeVideoMode && host.scoreTree() != null
				&& host.scoreTree().mScoresLoaded && FrogGlobal.texAllLoaded && !host.scoreTree().AnimatingCamera);
		return host.scoreTree();
	}

	static MediaPlayer music() {
		// The target is null because the field is static.
		return (MediaPlayer) FrogHost.get(Sfx.class, null, "music");
	}

	static long logged(String message) {
		// Matched by prefix, so a message with more text after the given start still counts.
		return ShadowLog.getLogsForTag(FrogGlobal.TAG).stream().filter(l -> l.msg.startsWith(message)).count();
	}
}
