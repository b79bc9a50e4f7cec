/*
 * Tests the options switches as plain objects: each DoAction steps a switch to its next position
 * and writes it to a FrogGlobal setting. For traffic, the test also checks the picture shown,
 * which it reads from the private mForeGround of Button after AnimateForeground.
 */
package com.fenriza.frogracegl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.fenriza.engine3d.AutoScalePicture;
import com.fenriza.engine3d.Button;
import com.fenriza.engine3d.MPS;
import com.fenriza.frogracegl.widgets.AiWidget;
import com.fenriza.frogracegl.widgets.TrafficWidget;
import com.fenriza.testutil.StaticState;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;

/** The multi-position switches of the options screen. */
public class SwitchWidgetsTest {
	/**
	 * As a field, the snapshot is taken for each test, since JUnit builds a new instance per test
	 * method.
	 */
	private final StaticState saved = StaticState.save(FrogGlobal.class);

	@After
	public void restore() {
		saved.restore();
	}

	private static AutoScalePicture pic(int res) {
		return new AutoScalePicture(0.7f, res, 128, 128, 0, 0, 0, 0, 0, 0);
	}

	private static AutoScalePicture[] three() {
		return new AutoScalePicture[] {pic(R.drawable.traf0), pic(R.drawable.traf1), pic(R.drawable.traf2)};
	}

	private static Object shown(MPS s) throws ReflectiveOperationException {
		s.AnimateForeground();
		Field f = Button.class.getDeclaredField("mForeGround");
		f.setAccessible(true);
		return f.get(s);
	}

	@Test
	public void trafficSwitchStepsThroughItsPositionsAndAppliesThem() throws Exception {
		FrogGlobal.Traffic = 1;
		AutoScalePicture[] pics = three();
		TrafficWidget w = new TrafficWidget(0.4f, 0.6f, pic(R.drawable.opttraffic), pics);
		// The first picture shown follows the Traffic value set before the widget is built.
		assertSame(pics[1], shown(w));
		// From position 1 the steps go 2, 0, 1, 2, wrapping after the last; densities are 0.1,
		// 0.01 and 0.05 for positions 2, 0 and 1.
		int[] expected = {2, 0, 1, 2};
		float[] density = {0.1f, 0.01f, 0.05f, 0.1f};
		for (int i = 0; i < expected.length; i++) {
			w.DoAction();
			assertEquals(expected[i], FrogGlobal.Traffic);
			assertEquals(density[i], FrogGlobal.TrafficDensity, 0f);
			assertSame(pics[expected[i]], shown(w));
		}
	}

	@Test
	public void aiSwitchWrapsToTheFirstPosition() {
		FrogGlobal.Ai = 2;
		AiWidget w = new AiWidget(0.4f, 0.3f, pic(R.drawable.optaifrogs), three());
		w.DoAction();
		assertEquals(0, FrogGlobal.Ai);
		w.DoAction();
		assertEquals(1, FrogGlobal.Ai);
	}
}
