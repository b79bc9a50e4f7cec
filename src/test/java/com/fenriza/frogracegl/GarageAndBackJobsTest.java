/*
 * Drives the garage and the back key. The garage test steps car 0's three skins forward into car 1
 * and back, then checks a drag turn and a spread zoom. The back test walks from the garage through
 * the menu screens, a game and its score tree, and back to the menu.
 */
package com.fenriza.frogracegl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The garage, and the back key. */
@RunWith(RobolectricTestRunner.class)
public class GarageAndBackJobsTest extends FrogJobBase {

	/**
	 * Taps at a horizontal fraction at mid-height, then waits until the garage shows the given car
	 * and skin.
	 */
	void step(float fx, int car, int skin) {
		Garage g = host.garage();
		tap(fx, 0.5f);
		await("car " + car + " skin " + skin, () -> g.CurrentCar == car && g.CurrentSkin == skin);
	}

	@Test
	public void garageStepsCarsAndSkinsTurnsAndZooms() {
		toMenu();
		tap(0.9f, 0.4f); // GarageButton
		await("the garage", () -> FrogGlobal.GarageMode && FrogGlobal.GarageVideoMode && !FrogGlobal.MenuMode);
		Garage g = host.garage();
		// Car 0 has three skins, so the third forward tap crosses into car 1.
		assertEquals(3, FrogGlobal.CarModels.get(0).TextResources.size());
		step(0.9f, 0, 1); // next: the next skin
		step(0.9f, 0, 2);
		step(0.9f, 1, 0); // past the last skin: the next car
		step(0.1f, 0, 2); // previous: back to the last skin of the car before
		step(0.1f, 0, 1); // and to the skin before

		float angle = g.CarAngleX;
		host.drag(300, 240, 500, 240); // a quarter of the screen width: a quarter turn
		// Allowed to be off by 1 degree.
		assertEquals(angle + 90, g.CarAngleX, 1);
		float zoom = g.Zoom;
		host.spread(400, 240);
		assertTrue("zoom " + zoom + " -> " + g.Zoom, g.Zoom > zoom);
	}

	@Test
	public void backLeavesGarageMenuScreensScoreTreeAndGame() {
		toMenu();
		tap(0.9f, 0.4f);
		await("the garage", () -> FrogGlobal.GarageVideoMode);
		assertTrue(host.key(KeyEvent.KEYCODE_BACK));
		await("the menu from the garage", () -> FrogGlobal.MenuMode && !FrogGlobal.GarageMode);

		awaitScreen(5);
		toFrogChoice();
		host.key(KeyEvent.KEYCODE_BACK);
		awaitScreen(5);
		toFrogChoice();
		// This tap opens menu screen 1, and back returns to the frog choice, screen 4.
		tap(0.1f, 0.17f);
		awaitScreen(1);
		host.key(KeyEvent.KEYCODE_BACK);
		awaitScreen(4);

		chooseFrogAndPlay();
		dieInTraffic();
		awaitTree();
		host.key(KeyEvent.KEYCODE_BACK);
		assertFalse(FrogGlobal.ScoresTreeVideoMode);
		// Back on the tree starts a new game at once, so GamesCount reaches 2, one for each game
		// played.
		await("a new game from the score tree", () -> FrogGlobal.GamesCount == 2 && playing());

		host.key(KeyEvent.KEYCODE_BACK);
		await("the menu from the game", () -> FrogGlobal.MenuMode && !FrogGlobal.GameMode);
		// Leaving the game empties every seat.
		assertEquals(0, FrogGlobal.FrogsCount());
		awaitScreen(4);
	}
}
