/*
 * Checks FrogGlobal's static seat, traffic and graphics helpers as plain calls. Each seat holds a
 * colour from 1 to 3, and 0 marks an empty seat. Tests write the statics directly, and the
 * snapshot taken when the test instance is built puts them back after each test.
 */
package com.fenriza.frogracegl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenriza.testutil.StaticState;

import org.junit.After;
import org.junit.Test;

public class FrogGlobalTest {
	/**
	 * JUnit builds a new instance for each test, so this snapshot is taken before any test body
	 * writes.
	 */
	private final StaticState saved = StaticState.save(FrogGlobal.class);

	@After
	public void restore() {
		saved.restore();
	}

	private static void seats(int a, int b, int c) {
		FrogGlobal.Frog = new int[] {a, b, c};
	}

	@Test
	public void seatsFillFromTheFirstAndColoursFromTheLowestFree() {
		// Rows line up with the three arrays below: {2, 3, 0} gives empty seat 2, free colour 1
		// and two frogs, {3, 0, 1} gives empty seat 1 and free colour 2 because 1 and 3 are taken,
		// and the full {1, 2, 3} gives -1 for both.
		int[][] seatsSet = {{0, 0, 0}, {1, 0, 0}, {2, 3, 0}, {1, 2, 3}, {0, 2, 3}, {3, 0, 1}, {2, 0, 3}};
		int[] emptyFrog = {0, 1, 2, -1, 0, 1, 1};
		int[] emptyColor = {1, 2, 1, -1, 1, 2, 1};
		int[] count = {0, 1, 2, 3, 2, 2, 2};
		for (int i = 0; i < seatsSet.length; i++) {
			// Cloned so that anything written to Frog leaves the table row unchanged.
			FrogGlobal.Frog = seatsSet[i].clone();
			String at = "seats " + java.util.Arrays.toString(seatsSet[i]);
			assertEquals(at, emptyFrog[i], FrogGlobal.EmptyFrog());
			assertEquals(at, emptyColor[i], FrogGlobal.EmptyColor());
			assertEquals(at, count[i], FrogGlobal.FrogsCount());
		}

		seats(3, 1, 2);
		// After unselecting, every seat is empty, so seat 0 and colour 1 are free again.
		FrogGlobal.UnselectFrogs();
		assertEquals(0, FrogGlobal.FrogsCount());
		assertEquals(0, FrogGlobal.EmptyFrog());
		assertEquals(1, FrogGlobal.EmptyColor());
	}

	@Test
	public void trafficLevelsSetDensityAndSpeedsAndUnknownLevelsKeepThem() {
		// Row i holds level i's density, max speed and min speed. Levels run 2, 0, 1 so that each
		// one changes every value the previous level set.
		float[][] expected = {{0.01f, 0.8f, 0.1f}, {0.05f, 2.5f, 0.4f}, {0.1f, 10f, 1f}};
		for (int level : new int[] {2, 0, 1}) {
			FrogGlobal.Traffic = level;
			FrogGlobal.ApplyTrafficSettings();
			assertEquals(expected[level][0], FrogGlobal.TrafficDensity, 0f);
			assertEquals(expected[level][1], FrogGlobal.MaxSpeed, 0f);
			assertEquals(expected[level][2], FrogGlobal.MinSpeed, 0f);
		}
		// Level 1 was applied last, so these checks show that 3 and -1 leave level 1's values in
		// place.
		for (int level : new int[] {3, -1}) {
			FrogGlobal.Traffic = level;
			FrogGlobal.ApplyTrafficSettings();
			assertEquals(expected[1][0], FrogGlobal.TrafficDensity, 0f);
			assertEquals(expected[1][1], FrogGlobal.MaxSpeed, 0f);
			assertEquals(expected[1][2], FrogGlobal.MinSpeed, 0f);
		}
	}

	@Test
	public void graphicsLevelsSwitchLightsShadowsAndDoodads() {
		boolean[][] expected = {{false, false, false}, {false, true, true}, {true, true, true}};
		for (int level : new int[] {2, 0, 1}) {
			FrogGlobal.Graphics = level;
			FrogGlobal.ApplyGraphics();
			assertEquals("lights at " + level, expected[level][0], FrogGlobal.LightsON);
			assertEquals("shadows at " + level, expected[level][1], FrogGlobal.ShadowsON);
			assertEquals("doodads at " + level, expected[level][2], FrogGlobal.DoodadsON);
		}
		// An unknown level after level 1 keeps level 1's switches: lights off, shadows and doodads
		// on.
		FrogGlobal.Graphics = 7;
		FrogGlobal.ApplyGraphics();
		assertFalse(FrogGlobal.LightsON);
		assertTrue(FrogGlobal.ShadowsON);
		assertTrue(FrogGlobal.DoodadsON);
	}
}
