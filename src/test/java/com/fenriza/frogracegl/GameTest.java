package com.fenriza.frogracegl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenriza.engine3d.Debugger;
import com.fenriza.engine3d.GraphUtil;
import com.fenriza.engine3d.Sfx;
import com.fenriza.frogracegl.bonuses.BonusScoreCaption;
import com.fenriza.frogracegl.objects3d.CarModel2;
import com.fenriza.frogracegl.objects3d.DoodadModel;
import com.fenriza.engine3d.AutoScalePicture;
import com.fenriza.frogracegl.widgets.BonusMessage;
import com.fenriza.frogracegl.widgets.WinnerFrog;
import com.fenriza.testutil.GLRecorder;
import com.fenriza.testutil.StaticState;

import java.util.ArrayList;
import java.util.Arrays;

import javax.microedition.khronos.opengles.GL11;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
	private StaticState saved;

	@Before
	public void setUp() {
		saved = StaticState.save(FrogGlobal.class, GraphUtil.class, FrogUtil.class, Sfx.class, Debugger.class,
				BonusMessage.class);
		GraphUtil.SetContext(RuntimeEnvironment.getApplication());
		// A fixed clock makes timed draws repeatable. One test moves it by 1000 ms.
		GraphUtil.CurrentTime = 50_000;
		FrogUtil.ServerURL = "http://127.0.0.1:9/score7.php";
		Debugger.DebugLogURL = "http://127.0.0.1:9/debuglog.php";
		FrogUtil.InitializeRandom();
		// A new list, so bots from an earlier game are not carried into this one.
		FrogGlobal.BotIndices = new ArrayList<>();
		Sfx.SFXOn = false;
		Sfx.MusicOn = false;
	}

	@After
	public void tearDown() {
		saved.restore();
	}

	/** A new game for the given seats, with or without bots. */
	private static Game game(int ai, int... seats) {
		// The seats array is used as given, so NewGame's filling of empty seats shows in
		// FrogGlobal.Frog.
		FrogGlobal.Frog = seats;
		FrogGlobal.Ai = ai;
		Game g = new Game(RuntimeEnvironment.getApplication());
		g.NewGame();
		return g;
	}

	private static void putAtLane(Frog f, int lane) {
		// Lanes are 3.5 long and the frog sits 1 into its lane. Lane 90 gives 316, lane 95 gives
		// 333.5.
		f.fPosition = lane * 3.5f + 1f;
	}

	@Test
	public void newGameSeatsBotsInEmptySeatsOrPlaysSurvivalAlone() {
		Game race = game(1, 2, 0, 0);
		// The player keeps seat 0 with colour 2. The bots take the empty seats with the lowest
		// free colours, 1 and 3.
		assertArrayEquals(new int[] {2, 1, 3}, FrogGlobal.Frog);
		assertEquals(Arrays.asList(1, 2), FrogGlobal.BotIndices);
		assertFalse(race.bSurvivalMode);
		assertEquals(3, race.Frogs.length);
		// A frog's Color is its seat value minus one: seat 2 gives 1, seat 1 gives 0.
		assertEquals(1, race.Frogs[0].Color);
		assertEquals(0, race.Frogs[1].Color);
		// A bot in a race has one life. The survival frog below has three.
		assertEquals(1, race.Frogs[2].mLives.GetLives());
		// Lanes 90 to 99 hold no traffic.
		for (int i = 90; i < 100; i++)
			assertEquals("finish lane " + i, 0f, race.Lanes.get(i).fMaxSpeed, 0f);

		Game alone = game(0, 0, 3, 0);
		assertTrue(alone.bSurvivalMode);
		assertTrue(FrogGlobal.BotIndices.isEmpty());
		assertEquals(1, alone.Frogs.length);
		assertEquals(2, alone.Frogs[0].Color);
		assertEquals(3, alone.Frogs[0].mLives.GetLives());
		// MaxSpeed 2.5 is level 1's value, applied with the traffic.
		assertEquals(1, FrogGlobal.Traffic); // survival always runs moderate traffic
		assertEquals(2.5f, FrogGlobal.MaxSpeed, 0f);

		// a seat taken for the next game while the AI thread still spawns cars behind this one's frog
		alone.initialized = true;
		FrogGlobal.Frog[0] = 1;
		// The loser position follows the game's own frog, not the seats taken for the next game.
		assertEquals(alone.Frogs[0].fGetPos(), alone.LoserPosition(), 0f);
	}

	@Test
	public void survivalEndsWhenTheFrogDies() {
		Game g = game(0, 1, 0, 0);
		// -2 means the game goes on, -1 means it ended with no winner, and any other value is the
		// winning frog's index.
		assertEquals(-2, g.GameOver());
		putAtLane(g.Frogs[0], 95); // no finish line in survival
		assertEquals(-2, g.GameOver());
		g.Frogs[0].bDead = true;
		assertEquals(-1, g.GameOver());
	}

	@Test
	public void raceIsWonByTheLeaderAtTheFinishOrTheLastSurvivor() {
		Game g = game(0, 1, 2, 3);
		assertEquals(-2, g.GameOver());
		putAtLane(g.Frogs[1], 90);
		putAtLane(g.Frogs[2], 89);
		assertEquals(-2, g.GameOver());
		// The first frog on the finish stripe wins.
		putAtLane(g.Frogs[2], 91); // the finish stripe
		assertEquals(2, g.GameOver());
		putAtLane(g.Frogs[1], 97);
		// With two at the finish, the one further along wins.
		assertEquals(1, g.GameOver());

		Game h = game(0, 1, 2, 3);
		h.Frogs[0].bDead = true;
		// One dead frog of three does not end the race.
		assertEquals(-2, h.GameOver());
		h.Frogs[2].bDead = true;
		// The last frog alive wins.
		assertEquals(1, h.GameOver());
		h.Frogs[1].bDead = true;
		// All frogs dead: no winner.
		assertEquals(-1, h.GameOver());
	}

	@Test
	public void aJumpIsUnsafeWhenACarIsInOrHeadingIntoTheNextLaneSpot() {
		Game g = game(0, 1, 0, 0);
		// the frog sits at 29.75..30.25 along lane 5; the car model is 2 wide, 2 ahead and 1 behind
		CarModel2 model = new CarModel2(0, 0, 2f, 2f, 1f, 1f, 1f, 0.5f, 5f, 0, null) {};
		Lane next = g.Lanes.get(6);
		Car car = new Car(model, 1f, false, false);
		next.Cars.add(car);
		assertTrue(g.JumpSafe(0)); // the car still waits at the lane entry

		next.bForward = true;
		next.fMaxSpeed = 1f;
		car.fPosition = 27; // 26..29, arriving within three times the lane speed
		assertFalse(g.JumpSafe(0));
		// 0.1 × 3 = 0.3 carries the car's front only to 29.3, short of the frog at 29.75.
		next.fMaxSpeed = 0.1f; // too slow to arrive: a near miss only
		assertTrue(g.JumpSafe(0));
		next.fMaxSpeed = 1f;
		car.fPosition = 33; // already past the frog
		assertTrue(g.JumpSafe(0));
		// Here the car covers 29.5..32.5, on the frog's spot.
		car.fPosition = 30.5f;
		assertFalse(g.JumpSafe(0));

		next.bForward = false; // mirrored, the car at 27 covers 31..34 and comes from above
		car.fPosition = 27;
		assertFalse(g.JumpSafe(0));
		car.fPosition = 33; // mirrored 26..29: gone by
		assertTrue(g.JumpSafe(0));

		// Lane 100 is past the stored road, which holds 100 lanes.
		putAtLane(g.Frogs[0], 99); // the next lane is past the stored road
		assertTrue(g.JumpSafe(0));
		// Only one frog exists in survival.
		assertFalse(g.JumpSafe(1)); // no such frog
	}

	@Test
	public void aSurvivalHopScrollsTheRoadByOneLaneAndScores() {
		Game g = game(0, 1, 0, 0);
		FrogGlobal.GamePaused = false;
		g.JumpFrog(0);
		// The road keeps 100 lanes and is renumbered one up: 1 to 100. Each hop is worth 10
		// points.
		assertEquals(100, g.Lanes.size());
		assertEquals(1, g.Lanes.get(0).iLaneNumber);
		assertEquals(100, g.Lanes.get(99).iLaneNumber);
		assertEquals(10, g.mScore.GetScore());
		// A second hop while the frog is in the air is ignored.
		g.JumpFrog(0); // still in the air: no second hop
		assertEquals(1, g.Lanes.get(0).iLaneNumber);
		assertEquals(10, g.mScore.GetScore());
	}

	@Test
	public void theWinnerCaptionGrowsTheWinnersOwnFrogPicture() {
		// A fixed screen keeps the image widths repeatable.
		GraphUtil.ScreenWidth = 800;
		GraphUtil.ScreenHeight = 480;
		GraphUtil.ScreenType = 0;
		Game g = game(1, 2, 0, 0); // the player has the green frog, the first bot the red one
		g.iWinnerFrog = 1;
		WinnerFrog w = new WinnerFrog(g, 0.5f, 0.5f, new AutoScalePicture(0.7f, R.drawable.captwin, 0, 0, 0, 0, 0, 0, 0, 0));
		AutoScalePicture[] frogs = (AutoScalePicture[]) FrogHost.get(WinnerFrog.class, w, "FrogPicture");
		GL11 gl = FakeGL.create();
		w.Draw(gl); // the caption starts to grow in
		// Pictures are indexed by colour. Only the winner's, colour 0, starts from nothing; the
		// others keep their size.
		assertEquals(0f, frogs[g.Frogs[1].Color].Width(), 0f);
		assertTrue(frogs[1].Width() > 0);
		GraphUtil.CurrentTime += 1000;
		w.Draw(gl);
		// After one second the winner's picture has reached the frog image's full width.
		assertEquals(GraphUtil.GetImageWidth(R.drawable.frogr), frogs[0].Width(), 0.5f);
	}

	@Test
	public void aMovedDoodadDrawsAtItsOffsetAndAScoreCaptionLeavesDepthTestOn() {
		DoodadModel rock = new DoodadModel(RuntimeEnvironment.getApplication(), R.raw.mdl_dood_rock,
				R.drawable.tex_dood_rock, false, 3f, true, 0, 0.35f);
		GLRecorder still = new GLRecorder(), moved = new GLRecorder();
		new Doodad(rock, 10f, 20f, 0f, 1f).Draw(still.gl);
		Doodad d = new Doodad(rock, 10f, 20f, 0f, 1f);
		d.Move(1f, 2f, 3f); // across, above, along, as its place and scale take them
		d.Draw(moved.gl);
		float[] from = GLRecorder.point(still.draws.get(0), 0, 0, 0), to = GLRecorder.point(moved.draws.get(0), 0, 0, 0);
		// Each unit moved draws as 41, so (1, 2, 3) lands 41, 82 and 123 further.
		assertArrayEquals(new float[] {from[0] + 41f, from[1] + 82f, from[2] + 123f}, to, 1e-3f);

		GLRecorder rec = new GLRecorder();
		// Depth test is on before the caption draws, and it must still be on after.
		rec.enabled.add(GL11.GL_DEPTH_TEST);
		new BonusScoreCaption(500, 2f).Draw(rec.gl);
		assertTrue(rec.enabled.contains(GL11.GL_DEPTH_TEST));
	}
}
