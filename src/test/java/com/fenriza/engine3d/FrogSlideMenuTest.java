/*
 * Drives a nine-screen FrogSlideMenu laid out as a 3 by 3 grid. It checks which screen each slide
 * direction and the back key lead to, where the incoming screen starts, and which way both screens
 * move. It also checks that a slide runs on GraphUtil.CurrentTime and ends only on a Draw. A fixed
 * screen size and clock are set before each test.
 */
package com.fenriza.engine3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenriza.frogracegl.FrogSlideMenu;
import com.fenriza.testutil.StaticState;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL11;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** FrogSlideMenu's slides, seen through the engine's Menu and WidgetScreen state. */
public class FrogSlideMenuTest {
	/**
	 * Key codes handed to DispatchKeyInput as the back and menu keys.
	 */
	static final int BACK = 4, MENU = 82;
	/**
	 * Every GL call does nothing and answers null, so Draw runs without a GL context.
	 */
	static final GL11 GL = (GL11) Proxy.newProxyInstance(GL11.class.getClassLoader(),
			new Class<?>[] {GL11.class}, (proxy, method, args) -> null);
	/**
	 * Float-returning methods such as Width and Height answer 0f, because a proxy returning null
	 * for a primitive float would throw; all other calls answer null.
	 */
	static final RectDrawable BLANK = (RectDrawable) Proxy.newProxyInstance(RectDrawable.class.getClassLoader(),
			new Class<?>[] {RectDrawable.class}, (p, method, a) -> method.getReturnType() == float.class ? 0f : null);

	private StaticState saved;

	@Before
	public void setUp() {
		saved = StaticState.save(GraphUtil.class);
		// With an 800 by 480 screen, an incoming screen starts at 800 or -800 across and at 480 or
		// -480 up and down.
		GraphUtil.ScreenWidth = 800;
		GraphUtil.ScreenHeight = 480;
		GraphUtil.CurrentTime = 10_000;
	}

	@After
	public void tearDown() {
		saved.restore();
	}

	/** Nine screens as the main menu lays them out (3 by 3), standing on the given one. */
	private static FrogSlideMenu menuAt(int index) {
		// Nine slots, each filled by AddScreen with its own index; SetIndex then picks the screen
		// the menu stands on.
		FrogSlideMenu m = new FrogSlideMenu(9);
		for (int i = 0; i < 9; i++)
			m.AddScreen(i);
		m.SetIndex(index);
		return m;
	}

	@Test
	public void slidesMoveByThreeVerticallyAndOneSideways() {
		// Up subtracts 3 in the grid (4 to 1), down adds 3, left subtracts 1 and right adds 1.
		FrogSlideMenu up = menuAt(4);
		up.SpecialSlideSwitch(FrogSlideMenu.Direction_Up);
		assertEquals(1, up.iCurrentIndex);
		assertTrue(up.Sliding);
		assertEquals(480f, up.Screens[1].baseY, 0f); // comes in from above, both move down
		assertEquals(-1, up.Screens[1].MoveY);
		assertEquals(-1, up.Screens[4].MoveY);

		FrogSlideMenu down = menuAt(2);
		down.SpecialSlideSwitch(FrogSlideMenu.Direction_Down);
		assertEquals(5, down.iCurrentIndex);
		// Down from 2 reaches 5, which starts one screen height below, and both screens move up.
		assertEquals(-480f, down.Screens[5].baseY, 0f);
		assertEquals(1, down.Screens[5].MoveY);
		assertEquals(1, down.Screens[2].MoveY);

		FrogSlideMenu left = menuAt(5);
		left.SpecialSlideSwitch(FrogSlideMenu.Direction_Left);
		assertEquals(4, left.iCurrentIndex);
		// Left from 5 reaches 4, which enters from the left edge while both screens move right.
		assertEquals(-800f, left.Screens[4].baseX, 0f);
		assertEquals(1, left.Screens[4].MoveX);
		assertEquals(1, left.Screens[5].MoveX);

		FrogSlideMenu right = menuAt(4);
		right.SpecialSlideSwitch(FrogSlideMenu.Direction_Right);
		assertEquals(5, right.iCurrentIndex);
		assertEquals(800f, right.Screens[5].baseX, 0f);
		assertEquals(-1, right.Screens[5].MoveX);
		assertEquals(-1, right.Screens[4].MoveX);
	}

	@Test
	public void aSlideEndsWhenItsStageReachesOneAndBackWaitsForIt() {
		FrogSlideMenu m = menuAt(4);
		// A widget on the screen being left, with AnimateAppear cleared so that the end of the
		// slide can be seen setting it again.
		Widget leaving = new Widget(0.5f, 0.5f, BLANK);
		m.Screens[4].AddWidget(leaving);
		leaving.AnimateAppear = false;

		m.SpecialSlideSwitch(FrogSlideMenu.Direction_Up); // 4 -> 1 over 300 ms
		// Half of the 300 ms slide has passed, so the Draw sets Stage01 to 150 / 300 = 0.5.
		GraphUtil.CurrentTime += 150;
		m.Draw(GL);
		assertEquals(0.5f, m.Stage01, 1e-6f);
		assertTrue(m.Sliding);
		m.DispatchKeyInput(BACK); // ignored while sliding
		assertEquals(1, m.iCurrentIndex);
		assertFalse(leaving.AnimateAppear);

		// Reaching 300 ms ends the slide on this Draw: the stage is clamped at 1, the new screen
		// rests at baseY 0 and the old screen's widgets are hidden.
		GraphUtil.CurrentTime += 150;
		m.Draw(GL);
		assertFalse(m.Sliding);
		assertEquals(1f, m.Stage01, 0f);
		assertTrue("the screen slid out is hidden", leaving.AnimateAppear);
		assertEquals(0f, m.Screens[1].baseY, 0f);

		m.DispatchKeyInput(BACK);
		assertEquals(4, m.iCurrentIndex);
	}

	@Test
	public void backLeadsToTheMainScreenFromItsNeighbours() {
		// Pairs of screen index before and after the back key.
		int[][] fromTo = {{1, 4}, {2, 5}, {4, 5}, {8, 5}};
		for (int[] ft : fromTo) {
			FrogSlideMenu m = menuAt(ft[0]);
			// The menu key changes nothing on any of these screens.
			m.DispatchKeyInput(MENU);
			assertEquals(ft[0], m.iCurrentIndex);
			m.DispatchKeyInput(BACK);
			assertEquals("back from " + ft[0], ft[1], m.iCurrentIndex);
			assertTrue(m.Sliding);
		}
		// Screens where back has no target, so no slide starts.
		for (int quiet : new int[] {0, 3, 6, 7}) {
			FrogSlideMenu m = menuAt(quiet);
			m.DispatchKeyInput(BACK);
			assertEquals(quiet, m.iCurrentIndex);
			assertFalse(m.Sliding);
		}
	}

	@Test
	public void aSlideTowardNoScreenLeavesTheMenuWhereItIs() {
		// Only screens 4 and 5 exist, and with no SetIndex the menu stands on 5, as the first
		// assertion shows.
		FrogSlideMenu m = new FrogSlideMenu(9);
		m.AddScreen(4);
		m.AddScreen(5);
		for (int direction : new int[] {FrogSlideMenu.Direction_Up, FrogSlideMenu.Direction_Down,
				FrogSlideMenu.Direction_Right, 0}) {
			// Up leads to 2, down to 8, right to 6, and 0 is no direction; the Draw after each
			// shows that no slide is left running.
			m.SpecialSlideSwitch(direction); // screens 2, 8 and 6 are empty
			assertEquals(5, m.iCurrentIndex);
			assertFalse(m.Sliding);
			m.Draw(GL);
		}
		FrogSlideMenu edge = menuAt(0);
		edge.SpecialSlideSwitch(FrogSlideMenu.Direction_Left); // past the first screen
		assertEquals(0, edge.iCurrentIndex);
		// Left from 5 reaches 4, which exists, so this slide does happen.
		m.SpecialSlideSwitch(FrogSlideMenu.Direction_Left);
		assertEquals(4, m.iCurrentIndex);
	}

	@Test
	public void aScreenGivenItsMenuLaterTakesWidgetsAndSlides() {
		FrogSlideMenu m = menuAt(4);
		// A screen made with a null menu and given one only later must still take widgets, start a
		// slide and draw.
		WidgetScreen s = new WidgetScreen(false, null);
		s.SetMenu(m);
		Widget w = new Widget(0.5f, 0.5f, BLANK);
		s.AddWidget(w);
		assertEquals(1, s.Widgets.size());
		s.Slide(WidgetScreen.Direction_Up);
		s.Draw(GL);
	}
}
