// Stands in for the device's OpenGL ES 1.1 context: a GL11 that draws nothing and hands out fresh texture and buffer names.
package com.fenriza.frogracegl;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class FakeGL implements InvocationHandler {

	private int nextName = 1;

	public static GL11 create() {
		return (GL11) Proxy.newProxyInstance(GL11.class.getClassLoader(),
				new Class<?>[] { GL10.class, GL11.class }, new FakeGL());
	}

	@Override
	public Object invoke(Object proxy, Method m, Object[] a) {
		switch (m.getName()) {
		case "glGenTextures":
		case "glGenBuffers":
			names(a);
			return null;
		// Here glGetString gives an empty string for any name, where a device's GL gives its
		// driver's strings.
		case "glGetString":
			return "";
		case "toString":
			return "FakeGL";
		case "hashCode":
			return System.identityHashCode(proxy);
		case "equals":
			return proxy == a[0];
		}
		Class<?> t = m.getReturnType();
		if (t == boolean.class)
			return false;
		if (t == int.class)
			return 0;
		if (t == float.class)
			return 0f;
		if (t == long.class)
			return 0L;
		if (t == short.class)
			return (short) 0;
		if (t == byte.class)
			return (byte) 0;
		if (t == double.class)
			return 0d;
		if (t == char.class)
			return (char) 0;
		return null;
	}

	// glGen*(n, int[] names, offset) or glGen*(n, IntBuffer names)
	private synchronized void names(Object[] a) {
		int n = (Integer) a[0];
		if (a[1] instanceof int[]) {
			int[] names = (int[]) a[1];
			int off = (Integer) a[2];
			for (int i = 0; i < n; i++)
				names[off + i] = nextName++;
		} else {
			IntBuffer names = (IntBuffer) a[1];
			for (int i = 0; i < n; i++)
				names.put(names.position() + i, nextName++);
		}
	}
}
