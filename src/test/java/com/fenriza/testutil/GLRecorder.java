package com.fenriza.testutil;

import com.fenriza.frogracegl.FakeGL;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * A GL11 for the tests that keeps what a draw leaves behind: the model-view matrix that the
 * push, pop, translate, rotate and scale calls build (column-major, as GL keeps it), the enabled
 * capabilities, and for each glDrawArrays its vertex count and the matrix it was drawn under;
 * the rest it answers as the host's FakeGL does.
 */
public final class GLRecorder implements InvocationHandler {
	public final GL11 gl = (GL11) Proxy.newProxyInstance(GL11.class.getClassLoader(),
			new Class<?>[] {GL10.class, GL11.class}, this);
	public final Set<Integer> enabled = new HashSet<>();
	public final List<Integer> counts = new ArrayList<>();
	public final List<float[]> draws = new ArrayList<>();

	private float[] m = identity();
	private final Deque<float[]> stack = new ArrayDeque<>();
	private final FakeGL names = new FakeGL(); // the texture and buffer names, and the other answers

	@Override
	public Object invoke(Object proxy, Method method, Object[] a) {
		switch (method.getName()) {
		case "glPushMatrix": stack.push(m.clone()); break;
		// Popping with nothing pushed throws NoSuchElementException, so an unbalanced push and pop
		// fails the test.
		case "glPopMatrix": m = stack.pop(); break;
		case "glLoadIdentity": m = identity(); break;
		// Each call multiplies on the right, as GL does, so the last one given is the first
		// applied to a vertex.
		case "glTranslatef": m = times(m, translation((Float) a[0], (Float) a[1], (Float) a[2])); break;
		case "glScalef": m = times(m, scaling((Float) a[0], (Float) a[1], (Float) a[2])); break;
		case "glRotatef": m = times(m, rotation((Float) a[0], (Float) a[1], (Float) a[2], (Float) a[3])); break;
		case "glEnable": enabled.add((Integer) a[0]); break;
		case "glDisable": enabled.remove(a[0]); break;
		case "glDrawArrays":
			// The third argument of glDrawArrays(mode, first, count) is the vertex count.
			counts.add((Integer) a[2]);
			draws.add(m.clone());
			break;
		}
		// Every call then goes to FakeGL too, so glGen* still hands out names.
		return names.invoke(proxy, method, a);
	}

	/** Where the point (x, y, z) lands under the matrix. */
	public static float[] point(float[] m, float x, float y, float z) {
		float[] p = new float[3];
		for (int r = 0; r < 3; r++)
			p[r] = m[r] * x + m[4 + r] * y + m[8 + r] * z + m[12 + r];
		return p;
	}

	private static float[] identity() {
		return scaling(1, 1, 1);
	}

	private static float[] scaling(float x, float y, float z) {
		float[] s = new float[16];
		s[0] = x;
		s[5] = y;
		s[10] = z;
		s[15] = 1;
		return s;
	}

	private static float[] translation(float x, float y, float z) {
		float[] t = identity();
		t[12] = x;
		t[13] = y;
		t[14] = z;
		return t;
	}

	// glRotatef's matrix; an angle of 0 turns about any axis into nothing
	private static float[] rotation(float angle, float x, float y, float z) {
		if (angle == 0)
			return identity();
		double len = Math.sqrt(x * x + y * y + z * z), rad = Math.toRadians(angle);
		float c = (float) Math.cos(rad), s = (float) Math.sin(rad), k = 1 - c;
		x /= len;
		y /= len;
		z /= len;
		// Written column by column; 90 degrees about z gives a first column of (0, 1, 0), the x
		// axis turned onto y.
		return new float[] {x * x * k + c, y * x * k + z * s, x * z * k - y * s, 0,
				x * y * k - z * s, y * y * k + c, y * z * k + x * s, 0,
				x * z * k + y * s, y * z * k - x * s, z * z * k + c, 0, 0, 0, 0, 1};
	}

	/**
	 * c = a × b, all column-major: entry (row, col) is a's row times b's column.
	 */
	private static float[] times(float[] a, float[] b) {
		float[] c = new float[16];
		for (int col = 0; col < 4; col++)
			for (int row = 0; row < 4; row++)
				for (int k = 0; k < 4; k++)
					c[col * 4 + row] += a[k * 4 + row] * b[col * 4 + k];
		return c;
	}
}
