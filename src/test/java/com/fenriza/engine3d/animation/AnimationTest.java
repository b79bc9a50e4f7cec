/*
 * Checks AnimationState defaults, AnimationSegment interpolation of translation, scale, rotation
 * and colour, and Animator timing on GraphUtil.CurrentTime. Segments play in order, the overshoot
 * past one carries into the next, and OnDoneAnimating fires once per run. Each test sets the
 * shared clock itself, so the clock is saved before each test and restored after.
 */
package com.fenriza.engine3d.animation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.fenriza.engine3d.GraphUtil;
import com.fenriza.engine3d.RectDrawable;

import javax.microedition.khronos.opengles.GL11;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class AnimationTest {
	/** Keeps the last values an animation set on it. */
	static class Target implements RectDrawable {
		float[] moved, scaled, rotated, color;
		public void Draw(GL11 gl) {}
		public float Width() { return 0; }
		public float Height() { return 0; }
		public void EnqueueTexLoad() {}
		public void Move(float x, float y, float z) { moved = new float[] {x, y, z}; }
		public void Scale(float x, float y, float z) { scaled = new float[] {x, y, z}; }
		public void Rotate(float x, float y, float z, float a) { rotated = new float[] {x, y, z, a}; }
		public void SetColor(float r, float g, float b, float a) { color = new float[] {r, g, b, a}; }
	}

	/**
	 * Counts end callbacks; with loop set the callback runs the animator again at the current
	 * clock.
	 */
	static class CountingAnimator extends Animator {
		int done;
		boolean loop;
		public void OnDoneAnimating() {
			done++;
			if (loop) Run();
		}
	}

	private long savedTime;
	private final Target target = new Target();

	@Before
	public void saveClock() {
		savedTime = GraphUtil.CurrentTime;
	}

	@After
	public void restoreClock() {
		GraphUtil.CurrentTime = savedTime;
	}

	@Test
	public void missingComponentsGetNeutralValuesAndEveryComponentIsInterpolated() {
		// Only translation and rotation are given for start and only scale and colour for end; the
		// rest take neutral values: translation 0, scale 1, axis 0,1,0 with angle 0, colour all 1.
		AnimationState start = new AnimationState(AnimationState.INIT_TRAN, 2, 4, 6);
		start.SetRotation(0, 1, 0, 90);
		AnimationState end = new AnimationState(AnimationState.INIT_SCALE, 3, 5, 9);
		end.SetColor(0, 0.5f, 1, 0);
		AnimationSegment seg = new AnimationSegment(start, end, 1000);

		assertArrayEquals(new float[] {0, 0, 0}, end.Translation, 0f);
		assertArrayEquals(new float[] {1, 1, 1}, start.Scale, 0f);
		assertArrayEquals(new float[] {0, 1, 0, 0}, end.Rotation, 0f);
		assertArrayEquals(new float[] {1, 1, 1, 1}, start.Color, 0f);

		// At 0.25 each value is start + (end - start) * 0.25: translation 2 to 0 gives 1.5, scale
		// 1 to 9 gives 3, angle 90 to 0 gives 67.5 and green 1 to 0.5 gives 0.875.
		seg.ApplyTransformation(0.25f, target);
		assertArrayEquals(new float[] {1.5f, 3, 4.5f}, target.moved, 1e-6f);
		assertArrayEquals(new float[] {1.5f, 2, 3}, target.scaled, 1e-6f);
		assertArrayEquals(new float[] {0, 1, 0, 67.5f}, target.rotated, 1e-6f);
		assertArrayEquals(new float[] {0.75f, 0.875f, 1, 0.75f}, target.color, 1e-6f);

		// components neither state has are left alone
		Target other = new Target();
		new AnimationSegment(new AnimationState(AnimationState.INIT_TRAN, 0, 0, 0),
				new AnimationState(AnimationState.INIT_TRAN, 10, 0, 0), 100).ApplyTransformation(1f, other);
		assertArrayEquals(new float[] {10, 0, 0}, other.moved, 0f);
		assertNull(other.scaled);
		assertNull(other.rotated);
		assertNull(other.color);
	}

	private static AnimationSegment moveX(float from, float to, long ms) {
		return new AnimationSegment(new AnimationState(AnimationState.INIT_TRAN, from, 0, 0),
				new AnimationState(AnimationState.INIT_TRAN, to, 0, 0), ms);
	}

	/**
	 * Moves the clock, then applies one frame.
	 */
	private void frameAt(Animator a, long t) {
		GraphUtil.CurrentTime = t;
		a.ApplyTransformations();
	}

	@Test
	public void segmentsPlayInOrderCarryingTheOvershootAndReportTheEndOnce() {
		CountingAnimator a = new CountingAnimator();
		a.SetTarget(target);
		// 0 to 10 over 100 ms, then 10 to 30 over 200 ms, 300 ms in all from 1000.
		a.AddSegment(moveX(0, 10, 100));
		a.AddSegment(moveX(10, 30, 200));
		GraphUtil.CurrentTime = 1000;
		a.Run();

		frameAt(a, 1050);
		assertEquals(5f, target.moved[0], 1e-5f);
		// 30 ms past the first segment's end count towards the second
		frameAt(a, 1130);
		// 130 ms is 30 ms into the second segment: 10 + 20 * 30 / 200 = 13.
		assertEquals(13f, target.moved[0], 1e-5f);
		frameAt(a, 1299);
		assertEquals(29.9f, target.moved[0], 1e-4f);
		// The 300 ms total is reached here, so the end is reported; later frames report it no
		// more.
		frameAt(a, 1300);
		assertEquals(1, a.done);
		frameAt(a, 1400);
		frameAt(a, 5000);
		assertEquals(1, a.done);
		assertEquals(29.9f, target.moved[0], 1e-4f);

		// running again starts over from the first segment
		a.loop = true;
		GraphUtil.CurrentTime = 6000;
		// With loop set, the callback at 6300 starts a new run at that time.
		a.Run();
		frameAt(a, 6100);
		frameAt(a, 6300);
		assertEquals(2, a.done);
		frameAt(a, 6320);
		// 20 ms into the restarted first segment: 10 * 20 / 100 = 2.
		assertEquals(2f, target.moved[0], 1e-5f);
	}

	@Test
	public void runWithoutSegmentsDoesNothing() {
		CountingAnimator a = new CountingAnimator();
		a.SetTarget(target);
		GraphUtil.CurrentTime = 1000;
		// With no segments, Run starts nothing: Animating stays false, no callback fires and the
		// target is never moved.
		a.Run();
		frameAt(a, 5000);
		assertFalse(a.Animating);
		assertEquals(0, a.done);
		assertNull(target.moved);
	}
}
