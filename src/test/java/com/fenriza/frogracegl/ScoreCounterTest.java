/*
 * Tests ScoreCounter by moving GraphUtil.CurrentTime, the static clock it reads, before each call,
 * so the gap since the last hop decides whether the hop level rises, stays or drops. Two delegates
 * record each speed, bonus and risky report as a string, so the tests can check both order and
 * value. setUp pins the clock to 100000, and tearDown puts the saved value back because the static
 * is shared with other tests.
 */
package com.fenriza.frogracegl;

import static org.junit.Assert.assertEquals;

import com.fenriza.engine3d.GraphUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ScoreCounterTest {
	private long savedTime;
	private final List<String> calls = new ArrayList<>();
	private ScoreCounter sc;

	@Before
	public void setUp() {
		savedTime = GraphUtil.CurrentTime;
		GraphUtil.CurrentTime = 100_000;
		sc = new ScoreCounter();
		sc.SetDelegate(new ScoreCounterDelegate() {
			public void OnSpeedUp(int bonus) { calls.add("up" + bonus); }
			public void OnSpeedDown(int bonus) { calls.add("down" + bonus); }
			public void OnBonus(long bonus) { calls.add("bonus" + bonus); }
		});
		sc.SetRiskyDelegate(level -> calls.add("risky" + level));
	}

	@After
	public void tearDown() {
		GraphUtil.CurrentTime = savedTime;
	}

	private void hopAfter(long ms) {
		GraphUtil.CurrentTime += ms;
		sc.Hop();
	}

	@Test
	public void quickHopsRaiseTheLevelAndItsPointsUpToTheTop() {
		// Points paid by the hop that reaches levels 1 to 15: 10 for levels 1 and 2, 20 for 3 to
		// 5, 40 for 6 to 8, 100 for 9 to 11, 150 for 12 to 14 and 200 at 15; each speed-up reports
		// the new level's points.
		int[] expectedPoints = {10, 10, 20, 20, 20, 40, 40, 40, 100, 100, 100, 150, 150, 150, 200};
		long total = 0;
		for (int i = 0; i < expectedPoints.length; i++) {
			// A 499 ms gap counts as quick, while a 501 ms gap in the next test only keeps the
			// level.
			hopAfter(499);
			total += expectedPoints[i];
			assertEquals(i + 1, sc.getHopLevel());
			assertEquals(total, sc.GetScore());
			assertEquals("up" + expectedPoints[i], calls.get(calls.size() - 1));
		}
		assertEquals(15, calls.size());

		// at the top a quick hop keeps paying the top points and reports no further speed-up
		hopAfter(100);
		assertEquals(15, sc.getHopLevel());
		assertEquals(total + 200, sc.GetScore());
		assertEquals(15, calls.size());

		// a cleared counter starts over from level 0, timed from the clear
		sc.ClearScore();
		assertEquals(0, sc.GetScore());
		// At level 0 a slow hop cannot drop further and still pays 10.
		hopAfter(1200);
		assertEquals(0, sc.getHopLevel());
		assertEquals(10, sc.GetScore());
	}

	@Test
	public void slowHopsKeepTheLevelAndVerySlowHopsDropOneLevel() {
		hopAfter(100);
		hopAfter(100);
		hopAfter(100); // level 3, worth 20
		calls.clear();
		long score = sc.GetScore();

		// Hops after 501 and 999 ms each pay level 3's 20 points with no report; the 1000 ms hop
		// drops to level 2 and pays 10, giving score + 50.
		hopAfter(501);
		assertEquals(3, sc.getHopLevel());
		hopAfter(999);
		assertEquals(3, sc.getHopLevel());
		assertEquals(score + 40, sc.GetScore());
		assertEquals(0, calls.size());

		hopAfter(1000);
		assertEquals(2, sc.getHopLevel());
		assertEquals(score + 50, sc.GetScore());
		// a long pause still drops only one level per hop
		hopAfter(60_000);
		assertEquals(1, sc.getHopLevel());
		hopAfter(60_000);
		assertEquals(0, sc.getHopLevel());
		assertEquals(Arrays.asList("down10", "down10", "down10"), calls);

		// level 0 is the floor: nothing more is reported
		hopAfter(60_000);
		assertEquals(0, sc.getHopLevel());
		assertEquals(score + 80, sc.GetScore());
		assertEquals(3, calls.size());
	}

	@Test
	public void waitDropsOneLevelPerCallOnceTheFrogHasStoodASecond() {
		hopAfter(100);
		hopAfter(100);
		hopAfter(100);
		calls.clear();

		// Wait measures from the last hop, so later calls keep dropping one level each without
		// more time passing; waiting adds no points.
		GraphUtil.CurrentTime += 999;
		sc.Wait();
		assertEquals(3, sc.getHopLevel());

		GraphUtil.CurrentTime += 1;
		sc.Wait();
		assertEquals(2, sc.getHopLevel());
		sc.Wait();
		sc.Wait();
		assertEquals(0, sc.getHopLevel());
		sc.Wait();
		assertEquals(0, sc.getHopLevel());
		assertEquals(Arrays.asList("down10", "down10", "down10"), calls);
		assertEquals(10 + 10 + 20, sc.GetScore());
	}

	@Test
	public void riskyBonusesChainWithin1500msAndResetAfterwards() {
		// Bonuses at gaps of up to 1500 ms chain to the next risky level, 0 to 4, whose bonus
		// rises from 4000 to 200000 and then stays at the top; each risky report comes just before
		// its bonus report.
		long[] expected = {4000, 20000, 50000, 100000, 200000, 200000};
		long[] gaps = {0, 1500, 1000, 1, 1500, 10};
		long total = 0;
		for (int i = 0; i < expected.length; i++) {
			GraphUtil.CurrentTime += gaps[i];
			sc.GiveRiskyBonus();
			total += expected[i];
			int level = Math.min(i, 4);
			assertEquals(Arrays.asList("risky" + level, "bonus" + expected[i]),
					calls.subList(calls.size() - 2, calls.size()));
		}
		assertEquals(total, sc.GetScore());

		// A 1501 ms gap is past the window, so the chain restarts at level 0.
		GraphUtil.CurrentTime += 1501;
		sc.GiveRiskyBonus();
		assertEquals(Arrays.asList("risky0", "bonus4000"), calls.subList(calls.size() - 2, calls.size()));
		assertEquals(total + 4000, sc.GetScore());
	}

	@Test
	public void fixedBonusesAddTheirPointsAndReportThem() {
		// GiveScoreBonus without an argument pays 3000, and the extra-life bonus pays 20000.
		sc.GiveScoreBonus();
		sc.GiveExtraLifeBonus();
		sc.GiveScoreBonus(5000);
		assertEquals(3000 + 20000 + 5000, sc.GetScore());
		assertEquals(Arrays.asList("bonus3000", "bonus20000", "bonus5000"), calls);
	}
}
