package com.fenriza.frogracegl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.fenriza.engine3d.GraphUtil;
import com.fenriza.engine3d.Sfx;
import com.fenriza.frogracegl.bonuses.BonusDelegate;
import com.fenriza.frogracegl.bonuses.ScoreBonus;
import com.fenriza.frogracegl.objects3d.CarModel2;
import com.fenriza.frogracegl.objects3d.DoodadModel;
import com.fenriza.testutil.StaticState;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Lane runs on Robolectric; every static the tests change is saved before each test and restored
 * after it.
 */
@RunWith(RobolectricTestRunner.class)
public class LaneTest {
	private StaticState saved;
	/** 2 wide, reaching 2 ahead of and 1 behind its position, top speed 5. */
	private final CarModel2 model = new CarModel2(0, 0, 2f, 2f, 1f, 1f, 1f, 0.5f, 5f, 0, null) {};

	@Before
	public void setUp() {
		// setUp overwrites these statics, and other tests read them, so they are saved first.
		saved = StaticState.save(FrogGlobal.class, GraphUtil.class, FrogUtil.class, Sfx.class);
		// Car speeds are drawn at random, so the generator is set up before any car is built.
		FrogUtil.InitializeRandom();
		FrogGlobal.DoodadModels = new ArrayList<>();
		FrogGlobal.MinSpeed = 0.3f;
		FrogGlobal.MaxSpeed = 2.5f;
		FrogGlobal.GamePaused = false;
		Sfx.SFXOn = false;
		// A fixed clock makes spawn times, and the time Advance measures from, exact.
		GraphUtil.CurrentTime = 5000;
	}

	@After
	public void tearDown() {
		saved.restore();
	}

	/**
	 * Built as grass and then switched to a road, so the test picks the direction and top speed. A
	 * lane built as ROAD starts at FrogGlobal.MaxSpeed instead.
	 */
	private static Lane road(int number, boolean forward, float maxSpeed) {
		Lane lane = new Lane(number, Lane.GRASS, null);
		lane.Type = Lane.ROAD;
		lane.bForward = forward;
		lane.fMaxSpeed = maxSpeed;
		return lane;
	}

	/** A car standing at pos (its own lane coordinate) with the given speed. */
	private Car car(float pos, float speed) {
		Car c = new Car(model, 1f, false, false);
		c.fStartPos = c.fPosition = pos;
		c.fSpeed = speed;
		// Time is now and the position is fStartPos, so Advance moves the car only by the time
		// added after this.
		c.SpawnedTime = c.Time = GraphUtil.CurrentTime;
		return c;
	}

	@Test
	public void carsHitInsideNearMissInFrontAndMirrorOnBackwardLanes() {
		// lane 2 spans 7..10.5 across, the car 7.75..9.75; along it covers 19..22
		Lane fwd = road(2, true, 1f);
		fwd.Cars.add(car(20, 1));
		// Collision takes the frog's across edges, high then low, then its span along the lane. It
		// returns 1 for a hit, 2 for a near miss in front and 0 otherwise.
		assertEquals(1, fwd.Collision(9.5f, 8f, 20f, 21f));
		assertEquals(2, fwd.Collision(9.5f, 8f, 22.5f, 23f)); // within 1.5 ahead of the car
		assertEquals(0, fwd.Collision(9.5f, 8f, 23.6f, 25f));
		assertEquals(0, fwd.Collision(9.5f, 8f, 17f, 19f)); // touching the back, no margin behind
		assertEquals(0, fwd.Collision(7.75f, 6f, 20f, 21f)); // just beside it
		assertEquals(0, fwd.Collision(12f, 9.75f, 20f, 21f));
		Lane two = road(2, true, 1f);
		two.Cars.add(car(40, 1));
		two.Cars.add(car(20, 1));
		// A second car elsewhere in the lane doesn't change the result for the car that is hit.
		assertEquals(1, two.Collision(9.5f, 8f, 20f, 21f));

		// driving the other way the car covers 38..41 and its front margin is 36.5..38
		Lane back = road(2, false, 1f);
		// Backward lanes are mirrored through 60: the forward span 19..22 becomes 60 - 22 .. 60 -
		// 19 = 38..41.
		back.Cars.add(car(20, 1));
		assertEquals(1, back.Collision(9.5f, 8f, 39f, 40f));
		assertEquals(2, back.Collision(9.5f, 8f, 37f, 37.8f));
		assertEquals(0, back.Collision(9.5f, 8f, 20f, 21f));
		assertEquals(0, back.Collision(9.5f, 8f, 41f, 42.5f));
	}

	@Test
	public void roadLanesSpawnUpToThreeSpacedCarsAndGrassLanesNone() {
		FrogGlobal.TrafficDensity = 1f; // every call spawns when there is room
		Lane grass = new Lane(4, Lane.GRASS, null);
		grass.SpawnCar(1f, model, false);
		assertTrue(grass.Cars.isEmpty());

		Lane lane = road(4, true, 1f);
		lane.SpawnCar(1f, model, false);
		assertEquals(1, lane.Cars.size());
		Car first = lane.Cars.get(0);
		assertEquals(0f, first.fGetRightPos(), 0f); // enters at the start of the lane
		assertFalse(first.bLeftDirection);
		assertTrue(first.fSpeed >= 0.3f && first.fSpeed <= 1f);
		assertEquals(first.fSpeed, lane.fMaxSpeed, 0f); // later cars are no faster than this one

		lane.SpawnCar(1f, model, false);
		assertEquals(1, lane.Cars.size());
		first.fPosition = 2.5f; // its back at 1.5: still too close to the entry
		lane.SpawnCar(1f, model, false);
		assertEquals(1, lane.Cars.size());
		// The back is now at 1.6, past the 1.5 gap, so a second car comes in.
		first.fPosition = 2.6f;
		lane.SpawnCar(1f, model, false);
		assertEquals(2, lane.Cars.size());
		lane.Cars.get(1).fPosition = 20;
		lane.SpawnCar(1f, model, false);
		lane.Cars.get(2).fPosition = 30;
		// There is room at the entry, yet a lane never takes more than three cars.
		lane.SpawnCar(1f, model, false);
		assertEquals(3, lane.Cars.size());

		Lane back = road(4, false, 1f);
		back.SpawnCar(1f, model, false);
		assertTrue(back.Cars.get(0).bLeftDirection);

		Lane asked = new Lane(4, Lane.ROAD, null); // a road lane asked for by its type
		assertEquals(FrogGlobal.MaxSpeed, asked.fMaxSpeed, 0f);
		asked.SpawnCar(1f, model, false);
		assertEquals(1, asked.Cars.size());

		// speeds stay between the minimum and the lower of the lane's and the model's top speed
		CarModel2 slow = new CarModel2(0, 0, 2f, 2f, 1f, 1f, 1f, 0.5f, 0.5f, 0, null) {};
		for (int i = 0; i < 50; i++) {
			float s = new Car(slow, 1f, false, false).fSpeed;
			assertTrue("speed " + s, s >= 0.3f && s <= 0.5f);
		}
		FrogGlobal.MinSpeed = 2f; // the minimum has outgrown the lane: cars go at the lane's top
		assertEquals(1f, new Car(model, 1f, false, false).fSpeed, 0f);
	}

	@Test
	public void spacingKeepsAGapOfOneAndAHalfAroundCars() {
		Lane lane = road(1, true, 1f);
		assertFalse(lane.bCarCollision(100, -100));
		assertFalse(lane.bCarEndCollision(0));
		lane.Cars.add(car(20, 1)); // covers 19..22
		// The gap is 1.5 on both sides and its bounds count: 19 - 1.5 = 17.5 and 22 + 1.5 = 23.5
		// both collide.
		assertFalse(lane.bCarCollision(17.4f, 15f));
		assertTrue(lane.bCarCollision(17.5f, 15f));
		assertTrue(lane.bCarCollision(30f, 23.5f));
		assertFalse(lane.bCarCollision(30f, 23.6f));
		lane.Cars.add(car(5, 1)); // the newest car's back is at 4
		// Only the last car added is checked. Its back at 4 gives the limit 4 - 1.5 = 2.5.
		assertTrue(lane.bCarEndCollision(2.5f));
		assertFalse(lane.bCarEndCollision(2.4f));
	}

	@Test
	public void advanceDropsOneFinishedCarPerCallAndMovesTheRest() {
		Lane lane = road(1, true, 1f);
		lane.Advance(); // nothing to do on an empty lane
		// An empty lane keeps its top speed; the speed resets only when the last car is dropped
		// (see the end).
		assertEquals(1f, lane.fMaxSpeed, 0f);

		Car gone = car(63, 3), leaving = car(61.5f, 2), driving = car(10, 0.7f);
		lane.Cars.add(gone);
		lane.Cars.add(leaving);
		lane.Cars.add(driving);
		// One call drops only gone, even though leaving is also past the end.
		lane.Advance();
		assertEquals(2, lane.Cars.size());
		assertSame(leaving, lane.Cars.get(0));
		// The top speed falls to driving's 0.7, so later cars can't run into it.
		assertEquals(0.7f, lane.fMaxSpeed, 0f);
		lane.Advance();
		assertEquals(1, lane.Cars.size());

		GraphUtil.CurrentTime += 1000;
		lane.Advance();
		// 1000 ms at speed 0.7 moves the car 7, so speed counts per 100 ms, from fStartPos.
		assertEquals(10 + 0.7f * 10, driving.fPosition, 1e-4f);
		// while paused the cars stand still
		FrogGlobal.GamePaused = true;
		GraphUtil.CurrentTime += 1000;
		lane.Advance();
		// 1000 ms passed while paused, yet the position is still 17.
		assertEquals(17f, driving.fPosition, 1e-4f);
		FrogGlobal.GamePaused = false;

		driving.fStartPos = 61.1f;
		lane.Advance();
		lane.Advance();
		assertTrue(lane.Cars.isEmpty());
		assertEquals(2.5f, lane.fMaxSpeed, 0f); // an empty lane is back at the global top speed
	}

	@Test
	public void aBonusLaneIsGrassAndItsBonusIsTakenOnceOnOverlap() {
		List<Long> taken = new ArrayList<>();
		// DoodadModel loads a raw model and a texture, so it needs the Robolectric application.
		DoodadModel coin = new DoodadModel(RuntimeEnvironment.getApplication(), R.raw.coin,
				R.drawable.coin_tex, false, 2f, false, 0, 0f);
		ScoreBonus bonus = new ScoreBonus(coin, 30, 0, 0, 1, 2000, new BonusDelegate() {
			public void OnBonusAction(int type) { taken.add(-1L); }
			// Packs type and score into one number: type 1 with 2000 points gives 102000.
			public void OnBonusAction(int type, long score) { taken.add(type * 100000L + score); }
		});
		// A lane holding a bonus comes out as grass, so even at full density no car spawns on it.
		Lane lane = new Lane(3, Lane.RANDOM, bonus);
		assertEquals(Lane.GRASS, lane.Type);
		FrogGlobal.TrafficDensity = 1f;
		lane.SpawnCar(1f, model, false);
		assertTrue(lane.Cars.isEmpty());

		// the bonus covers 29..31 along and 11.25..13.25 across
		lane.BonusCollision(12.5f, 10.5f, 27f, 29f);
		// Edges that only touch the bonus don't take it, neither across nor along.
		lane.BonusCollision(11.25f, 9f, 29.5f, 30.5f);
		lane.BonusCollision(16f, 13.25f, 29.5f, 30.5f);
		assertTrue(taken.isEmpty());
		lane.BonusCollision(12.5f, 10.5f, 30.5f, 31.5f);
		// The second overlap adds nothing: a bonus is taken once.
		lane.BonusCollision(12.5f, 10.5f, 30.5f, 31.5f);
		assertEquals(List.of(100000L + 2000L), taken);
	}
}
