/*
 * Checks LivesCounter through a delegate that turns each callback into a string, so a test can
 * compare the exact order of events and the life counts they carry.
 */
package com.fenriza.frogracegl;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class LivesCounterTest {
	private final List<String> calls = new ArrayList<>();

	/**
	 * Each test gets a fresh instance and so a fresh calls list; the delegate only appends to it.
	 */
	private LivesCounter observed(LivesCounter lc) {
		lc.setDelegate(new LivesCounterDelegate() {
			public void mOnLivesEmpty(int lives) { calls.add("empty" + lives); }
			public void mOnLivesOverflow() { calls.add("overflow"); }
			public void mOnLifeGained(int lives) { calls.add("gained" + lives); }
			public void mOnLifeLost(int lives) { calls.add("lost" + lives); }
		});
		return lc;
	}

	@Test
	public void livesAreCappedAtThreeAndEveryChangeReportsTheNewCount() {
		LivesCounter lc = observed(new LivesCounter());
		assertEquals(3, lc.GetLives());
		lc.AddLife();
		assertEquals(3, lc.GetLives());
		lc.RemoveLife();
		lc.RemoveLife();
		lc.AddLife();
		lc.RemoveLife();
		lc.RemoveLife();
		assertEquals(0, lc.GetLives());
		// The add at 3 reports overflow and keeps 3, the two losses report 2 and 1, the gain
		// reports 2, and reaching 0 reports empty instead of lost.
		assertEquals(Arrays.asList("overflow", "lost2", "lost1", "gained2", "lost1", "empty0"), calls);
	}

	@Test
	public void aOneLifeFrogIsEmptyAfterOneHit() {
		LivesCounter lc = observed(new LivesCounter(1));
		lc.RemoveLife();
		lc.RemoveLife();
		// A second removal goes below zero and reports empty again, with -1.
		assertEquals(Arrays.asList("empty0", "empty-1"), calls);
		// without a delegate the count still changes
		LivesCounter quiet = new LivesCounter(2);
		quiet.AddLife();
		quiet.AddLife();
		assertEquals(3, quiet.GetLives());
	}
}
