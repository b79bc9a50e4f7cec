/*
 * Drives the whole app through the FrogJobBase host: tap takes fractions of the screen, await
 * polls a condition, and awaitScreen waits for a menu screen number (5 for the main menu, 4 for
 * the frog choice, 1 for the options). Each test starts from toMenu, which runs start-up. It then
 * steps through the menus, checking the static settings in FrogGlobal and Sfx, the sounds played,
 * the intents started and the requests the fake score server received.
 */
package com.fenriza.frogracegl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.SoundPool;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.fenriza.engine3d.GraphUtil;
import com.fenriza.engine3d.Sfx;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;

/** Start and load, the main menu, the frog choice and the options. */
@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest extends FrogJobBase {

	@Test
	public void startLoadsSettingsRegistersLoadsTexturesAndPlaysMenuMusic() {
		// Settings stored before start-up must be read into FrogGlobal; Traffic 2 gives a density
		// of 0.1.
		prefs().edit().putInt("Traffic", 2).putString("PlayerName", "Kermit").commit();
		toMenu();

		assertEquals(2, FrogGlobal.Traffic);
		assertEquals(0.1f, FrogGlobal.TrafficDensity, 0);
		assertEquals("Kermit", FrogGlobal.PlayerName);
		List<ScoreServer.Request> reg = host.server.requests("/score7.php");
		assertTrue("registration: " + reg, reg.stream().anyMatch(
				r -> "register".equals(r.form.get("q")) && FrogHost.ANDROID_ID.equals(r.form.get("uid"))));
		assertFalse("ad permission asked", host.server.requests("/adpermissionbb").isEmpty());
		assertTrue(GraphUtil.TexturesToLoadMaxCount > 0);
		// Progress equal to the count means every queued texture had loaded by the time the menu
		// showed.
		assertEquals(GraphUtil.TexturesToLoadMaxCount, GraphUtil.TexturesLoadProgress);
		assertEquals(5, host.menuScreen());
		assertTrue("menu music playing", music().isPlaying());
	}

	@Test
	public void mainMenuTruckHornsRateSwitchesAndFrog() {
		toMenu();
		// The SoundPool is private inside Sfx, so it is read by reflection and wrapped in its
		// Robolectric shadow to count playbacks.
		ShadowSoundPool sounds = shadowOf((SoundPool) FrogHost.get(Sfx.class, null, "mSoundPool"));
		for (int i = 1; i <= 3; i++) {
			// The copy is needed because the lambda may only capture an effectively final
			// variable; waiting for each horn before the next tap keeps one playback per tap.
			int n = i;
			tap(0.6f, 0.6f); // CarWidget
			await("truck horn " + n, () -> sounds.getResourcePlaybacks(R.raw.trappr).size() == n);
		}
		assertFalse(sounds.wasResourcePlayed(R.raw.angryhorn));
		tap(0.6f, 0.6f);
		await("the angry horn on the fourth tap", () -> sounds.wasResourcePlayed(R.raw.angryhorn));
		assertEquals(3, sounds.getResourcePlaybacks(R.raw.trappr).size());

		tap(0.9f, 0.17f); // RateButton
		await("rated", () -> FrogGlobal.Rated);
		Intent store = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market", store.getData().getScheme());

		tap(0.06f, 0.1f); // SfxOnOff
		await("effects off", () -> !Sfx.SFXOn);
		tap(0.132f, 0.1f); // MusicOnOff
		await("music off", () -> !Sfx.MusicOn);
		// Switching music off also stops the menu music player.
		assertFalse(music().isPlaying());
		assertFalse(Sfx.SFXOn);

		tap(0.55f, 0.25f); // MainFrog
		awaitScreen(4);
	}

	@Test
	public void frogChoiceBackGearSeatsAndClockStartsTheGame() {
		toMenu();
		toFrogChoice();
		tap(0.75f, 0.17f); // BackButton
		awaitScreen(5);
		toFrogChoice();
		tap(0.1f, 0.17f); // MPOptionsButton
		awaitScreen(1);
		tap(0.9f, 0.17f); // the options' back
		awaitScreen(4);

		tap(0.22f, 0.6f); // red frog takes seat 0
		await("red frog seated", () -> FrogGlobal.Frog[0] == 1);
		host.runFor(600);
		// seated frogs sit small in a row at 0.2 of the screen height, seat 0 left of the middle
		host.tap(258, 384);
		await("seat freed", () -> FrogGlobal.FrogsCount() == 0);
		host.runFor(600);
		assertTrue(FrogGlobal.MenuMode);

		tap(0.5f, 0.6f); // green frog
		await("green frog seated", () -> FrogGlobal.Frog[0] == 2);
		long seated = System.currentTimeMillis();
		await("the clock starts the game", () -> FrogGlobal.GameMode && !FrogGlobal.MenuMode);
		// The 2400 ms bound leaves 100 ms of slack below the 2.5 s countdown.
		assertTrue("the clock ran 2.5 s", System.currentTimeMillis() - seated >= 2400);
		await("a new game with the green frog", () -> !FrogGlobal.NewGameRequested && FrogGlobal.GamesCount == 1);
		assertEquals(1, host.game().Frogs.length);
		// Seat value 2 for the green frog becomes Color 1 on the game's frog.
		assertEquals(1, host.game().Frogs[0].Color);
		assertTrue(host.game().bSurvivalMode);
	}

	@Test
	public void optionsSwitchTrafficAndAiAndGoBack() {
		toMenu();
		toFrogChoice();
		tap(0.1f, 0.17f); // gear
		awaitScreen(1);
		assertEquals(1, FrogGlobal.Traffic);
		tap(0.4f, 0.6f); // TrafficWidget
		await("crazy traffic", () -> FrogGlobal.Traffic == 2);
		assertEquals(0.1f, FrogGlobal.TrafficDensity, 0);
		// Crazy traffic also lifts the global top car speed to 10.
		assertEquals(10f, FrogGlobal.MaxSpeed, 0);
		// A tap on the last position wraps back to slow traffic, position 0.
		tap(0.4f, 0.6f);
		await("slow traffic", () -> FrogGlobal.Traffic == 0);
		assertEquals(0.01f, FrogGlobal.TrafficDensity, 0);

		assertEquals(0, FrogGlobal.Ai);
		tap(0.4f, 0.3f); // AiWidget
		await("AI 1", () -> FrogGlobal.Ai == 1);
		tap(0.4f, 0.3f);
		await("AI 2", () -> FrogGlobal.Ai == 2);

		tap(0.9f, 0.17f); // BackButton
		awaitScreen(4);
	}

	@Test
	public void aHeldTapAndATapBetweenTwoFramesEachSwitchOnce() {
		toMenu();
		// These are raw touch coordinates: the switch that tap(0.06f, 0.1f) hits sits at 0.9 of
		// HEIGHT here, so tap's fractional y runs opposite to the raw y.
		float x = FrogHost.WIDTH * 0.06f, y = FrogHost.HEIGHT * 0.9f; // SfxOnOff
		// Both events carry the same down time, so they form a single gesture.
		long down = SystemClock.uptimeMillis();
		host.touch(down, MotionEvent.ACTION_DOWN, x, y);
		host.runFor(400); // held past the click's 200 ms
		host.touch(down, MotionEvent.ACTION_UP, x, y);
		host.runFor(400);
		assertFalse("effects off", Sfx.SFXOn);

		down = SystemClock.uptimeMillis();
		host.touch(down, MotionEvent.ACTION_DOWN, x, y); // down and up before the GL thread's next frame
		host.touch(down, MotionEvent.ACTION_UP, x, y);
		host.runFor(400);
		assertTrue("effects on again", Sfx.SFXOn);
	}
}
