/*
 * Builds little-endian model files in the layout ModelParser reads, then checks mesh counts, the
 * transform split and the vertex, UV and normal buffers. It checks that a truncated file keeps the
 * meshes read before the cut. Every raw resource that is not a sound must parse into whole
 * triangles.
 */
package com.fenriza.engine3d;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import com.fenriza.frogracegl.R;
import com.fenriza.testutil.StaticState;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Robolectric supplies the Resources that the shipped-model test opens.
 */
@RunWith(RobolectricTestRunner.class)
public class ModelParserTest {
	/** res/raw entries played as sounds; every other raw resource is a model. */
	static final Set<String> SOUNDS = new HashSet<>(Arrays.asList("angryhorn", "bonus", "cam", "click",
			"croak", "digitsound", "digittick", "frog", "health", "kva", "kvakva", "pop1", "pop2", "pop3",
			"slide", "splat", "start", "trappr", "tribalfrog", "truckhorn"));

	private StaticState saved;

	@Before
	public void setUp() {
		saved = StaticState.save(Debugger.class, GraphUtil.class);
		Debugger.DebugLogURL = "http://127.0.0.1:9/debuglog.php";
	}

	@After
	public void tearDown() {
		saved.restore();
	}

	/** One mesh in the documented layout, little-endian, with values derived from base. */
	private static void mesh(ByteBuffer b, int n, float base) {
		// Writes the count and ten transform floats base..base+9, then n * 8 floats from base +
		// 100, covering 3n positions, 2n UVs and 3n normals in that order; for n 3 these are
		// 1100..1108, 1109..1114 and 1115..1123.
		b.putInt(n);
		for (int i = 0; i < 10; i++) b.putFloat(base + i);
		for (int i = 0; i < n * 8; i++) b.putFloat(base + 100 + i);
	}

	private static float[] floats(float from, int count) {
		float[] a = new float[count];
		for (int i = 0; i < count; i++) a[i] = from + i;
		return a;
	}

	/**
	 * Reads the whole buffer from position 0 and rewinds it, so a later read of the same buffer
	 * sees all of it.
	 */
	private static float[] read(java.nio.FloatBuffer fb) {
		float[] a = new float[fb.capacity()];
		fb.position(0);
		fb.get(a);
		fb.position(0);
		return a;
	}

	@Test
	public void documentedLayoutParsesIntoMeshesWithTheirData() {
		// Four bytes of mesh count, then per mesh 4 bytes of count, 40 of transform and n * 32 of
		// data (8 floats per vertex): 96 bytes for 3 vertices and 192 for 6.
		ByteBuffer b = ByteBuffer.allocate(4 + (4 + 40 + 3 * 32) + (4 + 40 + 6 * 32)).order(ByteOrder.LITTLE_ENDIAN);
		b.putInt(2);
		mesh(b, 3, 1000);
		mesh(b, 6, 2000);
		byte[] file = b.array();

		List<StaticMesh> meshes = new ModelParser().ParseBin(new ByteArrayInputStream(file));
		assertEquals(2, meshes.size());
		StaticMesh m = meshes.get(0);
		assertTrue(m.bInitialized);
		assertEquals(3, m.VerticesCount);
		// The ten transform floats split as translation (3), scale (3) and rotation (4), the
		// rotation starting with the angle at base + 6.
		assertArrayEquals(floats(1000, 3), m.T, 0f);
		assertArrayEquals(floats(1003, 3), m.S, 0f);
		assertArrayEquals(floats(1006, 4), m.R, 0f);
		assertArrayEquals(floats(1100, 9), read(m.VerticesBuffer), 0f);
		assertArrayEquals(floats(1109, 6), read(m.UVTexBuffer), 0f);
		assertArrayEquals(floats(1115, 9), read(m.NormalsBuffer), 0f);
		StaticMesh second = meshes.get(1);
		assertEquals(6, second.VerticesCount);
		assertArrayEquals(floats(2100, 18), read(second.VerticesBuffer), 0f);
		assertArrayEquals(floats(2118, 12), read(second.UVTexBuffer), 0f);

		// a file cut short keeps the meshes read before the cut
		List<StaticMesh> cut = new ModelParser().ParseBin(
				new ByteArrayInputStream(Arrays.copyOf(file, file.length - 4)));
		// Dropping 4 bytes cuts into the second mesh's normals; readFully throws EOFException,
		// ParseBin catches it as an IOException and returns the one finished mesh.
		assertEquals(1, cut.size());
		assertEquals(3, cut.get(0).VerticesCount);
	}

	@Test
	public void everyModelTheGameShipsParsesIntoTriangles() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		int models = 0;
		// Every R.raw field is a resource id; the ones not named in SOUNDS are taken as models.
		for (Field f : R.raw.class.getFields()) {
			if (SOUNDS.contains(f.getName()))
				continue;
			models++;
			List<StaticMesh> meshes;
			try (InputStream in = res.openRawResource(f.getInt(null))) {
				meshes = new ModelParser().ParseBin(in);
			}
			assertFalse("res/raw/" + f.getName() + " holds no mesh", meshes.isEmpty());
			for (StaticMesh m : meshes) {
				assertTrue("res/raw/" + f.getName() + " mesh rejected", m.bInitialized);
				// Vertices are drawn as a triangle list, so each mesh needs at least 3 and a
				// multiple of 3.
				assertTrue("res/raw/" + f.getName() + " has no triangle", m.VerticesCount >= 3);
				assertEquals("res/raw/" + f.getName() + " vertex count", 0, m.VerticesCount % 3);
			}
		}
		// Guards against the loop passing with nothing checked, for example if the raw resources
		// failed to load.
		assertTrue(models > 60);
	}
}
