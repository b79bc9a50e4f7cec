/*
 * Runs whole jobs on the game through FrogJobBase's host: a survival run that ends and posts its
 * score, a race against two bots, pause and resume, and accelerometer tilt. Each test reaches play
 * through the shared menu moves. It then drives taps, keys and frames on the host and waits on the
 * game's fields. The host's server records every request, so tests can check what was posted.
 */
package com.fenriza.frogracegl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.KeyEvent;

import com.fenriza.engine3d.GraphUtil;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;

/** Survival, race, pause and resume, tilt. */
@RunWith(RobolectricTestRunner.class)
public class GameJobsTest extends FrogJobBase {

	@Test
	public void survivalHopsGetsHitEndsAndPostsTheScore() {
		// A stored record far above any run, so the player's score takes place 2.
		host.server.store(2, "Ace", 50_000_000L, "someone", System.currentTimeMillis());
		startSurvival();
		Game g = host.game();
		Frog frog = g.Frogs[0];
		float start = frog.fGetPos();
		tap(0.5f, 0.5f);
		// A hop counts once the frog has moved a full lane width and the score has risen.
		await("a hop", () -> frog.fGetPos() >= start + FrogGlobal.LaneWidth && g.mScore.GetScore() > 0);

		boolean hit = false;
		long end = System.currentTimeMillis() + WAIT_MS;
		// Space keeps the frog hopping into traffic. Lives are sampled each pass, so seeing 2
		// shows they fall one at a time rather than all at once.
		while (!g.GameOver && System.currentTimeMillis() < end) {
			hit |= frog.mLives.GetLives() == 2;
			host.key(KeyEvent.KEYCODE_SPACE);
			host.runFor(100);
		}
		assertTrue("game over: " + host.status(), g.GameOver);
		assertTrue("lives dropped one by one", hit);
		assertEquals(0, frog.mLives.GetLives());
		assertTrue(frog.isDead());

		ScoreTree tree = awaitTree();
		long score = g.mScore.GetScore();
		assertTrue(host.server.records().stream().anyMatch(
				r -> r.score == score && "Froggy".equals(r.name) && r.color == frog.Color));
		assertEquals(2, FrogGlobal.RecordPlace);
		assertEquals(2, tree.Levels.length);
	}

	@Test
	public void raceWithBotsEndsARoundCountsTheWinAndStartsTheNext() {
		// Stored before start, so the race seats bots in the two empty seats.
		prefs().edit().putInt("Ai", 2).commit();
		toMenu();
		toFrogChoice();
		chooseFrogAndPlay();
		Game g = host.game();
		assertFalse(g.bSurvivalMode);
		assertEquals(Arrays.asList(1, 2), FrogGlobal.BotIndices);
		assertEquals(3, g.Frogs.length);
		float start = g.Frogs[0].fGetPos(); // lane 5, where every round starts
		tap(0.08f, 0.13f); // the player's JumpButton
		await("the player's hop", () -> g.Frogs[0].fGetPos() >= start + FrogGlobal.LaneWidth);
		await("bots hop", () -> g.Frogs[1].fGetPos() > start + 2 * FrogGlobal.LaneWidth
				&& g.Frogs[2].fGetPos() > start + 2 * FrogGlobal.LaneWidth);

		await("a round won", () -> g.GameOver && g.iWinnerFrog >= 0);
		int winner = g.iWinnerFrog;
		// The round gives the winner one point.
		assertEquals(1, g.FrogScores[winner].Score);
		await("the next round", () -> !g.GameOver && g.Frogs[winner].fGetPos() <= start);
		// Still 1 after the next round resets positions, so the win is counted only once.
		assertEquals(1, g.FrogScores[winner].Score);

		host.key(KeyEvent.KEYCODE_BACK);
		awaitScreen(4);
		// Two frogs are chosen on the frog choice screen, and the server must then receive an
		// action post with frogaction 2.
		tap(0.22f, 0.6f);
		tap(0.5f, 0.6f);
		await("a two-player game reported", () -> host.server.requests("/score7.php").stream().anyMatch(
				r -> "action".equals(r.form.get("q")) && "2".equals(r.form.get("frogaction"))));
	}

	@Test
	public void pauseSavesSettingsStopsMusicAndFreezesTheClock() throws InterruptedException {
		startSurvival();
		assertTrue(music().isPlaying());
		// No Games entry yet: settings are first written by the pause.
		assertFalse(prefs().contains("Games"));
		long before = GraphUtil.CurrentTime, ai = aiThreads();
		host.pause();
		assertEquals(1, prefs().getInt("Games", 0));
		assertEquals(FrogGlobal.Traffic, prefs().getInt("Traffic", -1));
		assertFalse(music().isPlaying());
		// Two seconds of real time while paused must move the game clock less than one second.
		Thread.sleep(2000);
		host.resume();
		assertTrue("clock moved " + (GraphUtil.CurrentTime - before) + " ms",
				GraphUtil.CurrentTime - before < 1000);
		assertTrue(music().isPlaying());
		host.surface(); // the GL context lost and made again
		await("playing again", this::playing);
		// A new GL context must not start a second set of AI threads.
		assertEquals("AI threads after a new GL context", ai, aiThreads());
	}

	// The renderer's AI threads (spawning and bots) running in this process.
	static long aiThreads() {
		// Counts threads whose stack has a frame in FrogRenderer's anonymous class "$1".
		return Thread.getAllStackTraces().values().stream().filter(s -> Arrays.stream(s)
				.anyMatch(f -> f.getClassName().equals(FrogRenderer.class.getName() + "$1"))).count();
	}

	@Test
	public void tiltTurnsTheGameCamera() {
		startSurvival();
		Game g = host.game();
		// One frame first gives the camera position before any tilt.
		host.frame();
		float eye = g.EyeX;
		SensorManager sm = (SensorManager) host.activity.getSystemService(Context.SENSOR_SERVICE);
		// An x reading of 5 should move EyeX by 5 times the per-unit lean.
		host.view.onSensorChanged(SensorEventBuilder.newBuilder()
				.setSensor(sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
				.setValues(new float[] { 5f, 5f, 7f }).build());
		host.frame();
		// the camera leans 0.2 lane per unit of tilt, 3.5 lanes of 41 units each
		assertEquals(0.2f * 5 * FrogGlobal.LaneWidth * FrogGlobal.Coeff, Math.abs(g.EyeX - eye), 0.5f);

		// with the camera unlocked the accelerometer is heard after a resume, and let go on a pause
		g.CamLocked = false;
		host.pause();
		host.resume();
		// tilt reports whether the view heard the reading: heard after a resume, not after a
		// pause.
		assertTrue(host.tilt(0f, 0f, 9.8f));
		host.pause();
		assertFalse(host.tilt(0f, 0f, 9.8f));
	}
}
