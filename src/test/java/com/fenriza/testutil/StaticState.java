/*
 * Snapshots static fields so a test can change them and restore them later. save records each
 * static, non-synthetic field it can open, the object it held, and a shallow copy of that object
 * when it is an array, collection or map. restore sets non-final fields back to those objects,
 * then refills arrays, collections and maps in place from the copies.
 */
package com.fenriza.testutil;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Saves the static fields of the given classes and puts them back afterwards: each field gets its
 * old object again, and arrays, collections and maps also get their old contents back.
 */
public final class StaticState {
	/**
	 * The three lists run in parallel: index i holds one field, its object and that object's
	 * copied contents, or null when nothing was copied.
	 */
	private final List<Field> fields = new ArrayList<>();
	private final List<Object> refs = new ArrayList<>();
	private final List<Object> contents = new ArrayList<>();

	public static StaticState save(Class<?>... classes) {
		StaticState s = new StaticState();
		for (Class<?> c : classes)
			for (Field f : c.getDeclaredFields()) {
				// Instance fields have no value to read through f.get(null).
				if (!Modifier.isStatic(f.getModifiers()) || f.isSynthetic())
					continue;
				try {
					f.setAccessible(true);
					Object v = f.get(null);
					s.fields.add(f);
					s.refs.add(v);
					s.contents.add(copy(v));
				} catch (ReflectiveOperationException | RuntimeException e) {
					// a field that cannot be opened is left as it is
				}
			}
		return s;
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private static Object copy(Object v) {
		if (v == null) return null;
		if (v.getClass().isArray()) {
			int n = Array.getLength(v);
			Object a = Array.newInstance(v.getClass().getComponentType(), n);
			System.arraycopy(v, 0, a, 0, n);
			return a;
		}
		// The element objects are shared, not copied, so an element changed in place stays changed
		// after restore.
		if (v instanceof Collection) return new ArrayList((Collection) v);
		if (v instanceof Map) return new HashMap((Map) v);
		// Any other object keeps only its reference; state changed inside it is not put back.
		return null;
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	public void restore() {
		for (int i = 0; i < fields.size(); i++) {
			Field f = fields.get(i);
			Object ref = refs.get(i);
			Object saved = contents.get(i);
			try {
				// A final field is never set, so only its contents are refilled below, in the same
				// object it still holds.
				if (!Modifier.isFinal(f.getModifiers()))
					f.set(null, ref);
				if (ref instanceof Collection) {
					synchronized (ref) {
						((Collection) ref).clear();
						((Collection) ref).addAll((Collection) saved);
					}
				} else if (ref instanceof Map) {
					((Map) ref).clear();
					((Map) ref).putAll((Map) saved);
				} else if (ref != null && ref.getClass().isArray()) {
					// ref is the same array that was copied, so both arrays have the same length.
					System.arraycopy(saved, 0, ref, 0, Array.getLength(saved));
				}
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException("cannot restore " + f, e);
			}
		}
	}
}
