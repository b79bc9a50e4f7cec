/*
 * Feeds StaticMesh's float-array, FloatBuffer and byte-array Initialize forms inputs of right and
 * wrong sizes. It checks which forms accept 2 or 3 coordinates per vertex and that a rejected call
 * leaves the mesh uninitialised. It checks that replaceVertices and replaceUVs drop any write
 * running past the last vertex and rewind the buffer.
 */
package com.fenriza.engine3d;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenriza.testutil.GLRecorder;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.List;

import org.junit.Test;

public class StaticMeshTest {
	/**
	 * Translation 1,2,3, scale 4,5,6, then a 90 degree rotation about the y axis: ten values, the
	 * only TSR length accepted.
	 */
	static final float[] TSR = {1, 2, 3, 4, 5, 6, 90, 0, 1, 0};

	/**
	 * Values i + 0.5 are distinct and non-zero, so a shifted or zeroed copy shows in the
	 * comparison.
	 */
	static float[] seq(int n) {
		float[] a = new float[n];
		for (int i = 0; i < n; i++) a[i] = i + 0.5f;
		return a;
	}

	/**
	 * Native byte order, which the byte forms read the floats in.
	 */
	static byte[] bytes(float[] f) {
		ByteBuffer b = ByteBuffer.allocate(f.length * 4).order(ByteOrder.nativeOrder());
		for (float x : f) b.putFloat(x);
		return b.array();
	}

	static FloatBuffer buf(int n) {
		return FloatBuffer.wrap(seq(n));
	}

	static float[] read(FloatBuffer b) {
		float[] a = new float[b.capacity()];
		b.position(0);
		b.get(a);
		b.position(0);
		return a;
	}

	@Test
	public void floatArrayFormChecksSizesAndTakesTwoOrThreeCoordinates() {
		StaticMesh m = new StaticMesh();
		// A TSR of 9 floats fails, just as 11 and 4 fail in the other forms.
		assertFalse("wrong TSR length", m.Initialize(3, new float[9], seq(9), seq(6), null));
		// 12 floats for 3 vertices is 4 per vertex; only 2 or 3 are taken.
		assertFalse("4 floats per vertex", m.Initialize(3, TSR, seq(12), seq(6), null));
		assertFalse("uv size", m.Initialize(3, TSR, seq(9), seq(8), null));
		assertFalse("normal size", m.Initialize(3, TSR, seq(9), seq(6), seq(6)));
		// None of the failed calls marks the mesh initialised.
		assertFalse(m.bInitialized);

		assertTrue(m.Initialize(3, TSR, seq(9), seq(6), seq(9)));
		assertTrue(m.bInitialized);
		assertEquals(3, m.VerticesCount);
		assertEquals(3, m.mVertexCoordinatesCount);
		assertTrue(m.bNormals);
		assertArrayEquals(new float[] {1, 2, 3}, m.T, 0f);
		assertArrayEquals(new float[] {4, 5, 6}, m.S, 0f);
		assertArrayEquals(new float[] {90, 0, 1, 0}, m.R, 0f);
		assertArrayEquals(seq(9), read(m.VerticesBuffer), 0f);
		assertArrayEquals(seq(6), read(m.UVTexBuffer), 0f);

		// a 2D mesh without transform or normals keeps the identity transform
		StaticMesh flat = new StaticMesh();
		// 12 floats for 6 vertices gives 2 per vertex; a null TSR is accepted.
		assertTrue(flat.Initialize(6, null, seq(12), seq(12), null));
		assertEquals(2, flat.mVertexCoordinatesCount);
		assertEquals(6, flat.VerticesCount);
		assertFalse(flat.bNormals);
	}

	@Test
	public void floatBufferFormChecksSizesAndNeedsATriangle() {
		StaticMesh m = new StaticMesh();
		assertFalse("wrong TSR length", m.Initialize(3, new float[11], buf(9), buf(6), null));
		assertFalse("fewer than 3 vertices", m.Initialize(2, TSR, buf(6), buf(4), null));
		assertFalse("5 floats per vertex", m.Initialize(3, TSR, buf(15), buf(6), null));
		assertFalse("uv size", m.Initialize(3, TSR, buf(9), buf(3), null));
		assertFalse("normal size", m.Initialize(3, TSR, buf(9), buf(6), buf(8)));
		assertFalse(m.bInitialized);

		assertTrue(m.Initialize(6, TSR, buf(12), buf(12), null));
		assertEquals(2, m.mVertexCoordinatesCount);
		assertEquals(6, m.VerticesCount);
		assertTrue(new StaticMesh().Initialize(3, TSR, buf(9), buf(6), buf(9)));
	}

	@Test
	public void byteFormsCheckSizesAndReadNativeFloats() {
		StaticMesh m = new StaticMesh();
		byte[] v = bytes(seq(9)), uv = bytes(seq(6)), n = bytes(seq(9));
		assertFalse("wrong TSR length", m.Initialize(3, new float[4], v, uv, n));
		// Six floats for 3 vertices would be 2 per vertex, which the byte form rejects although
		// the float-array form takes it.
		assertFalse("vertex size", m.Initialize(3, TSR, bytes(seq(6)), uv, n));
		assertFalse("uv size", m.Initialize(3, TSR, v, bytes(seq(9)), n));
		assertFalse("normal size", m.Initialize(3, TSR, v, uv, bytes(seq(6))));
		assertFalse(m.bInitialized);

		assertTrue(m.Initialize(3, TSR, v, uv, n));
		assertEquals(3, m.VerticesCount);
		assertArrayEquals(seq(9), read(m.VerticesBuffer), 0f);
		assertArrayEquals(seq(6), read(m.UVTexBuffer), 0f);
		assertArrayEquals(seq(9), read(m.NormalsBuffer), 0f);

		StaticMesh noNormals = new StaticMesh();
		// The four-argument form without normals also needs at least 3 vertices and 3 coordinates
		// per vertex (8 floats fail).
		assertFalse("fewer than 3 vertices", noNormals.Initialize(2, TSR, bytes(seq(6)), bytes(seq(4))));
		assertFalse("vertex size", noNormals.Initialize(3, TSR, bytes(seq(8)), uv));
		assertFalse("uv size", noNormals.Initialize(3, TSR, v, bytes(seq(5))));
		assertFalse("wrong TSR length", noNormals.Initialize(3, new float[10 + 1], v, uv));
		assertTrue(noNormals.Initialize(3, TSR, v, uv));
		assertFalse(noNormals.bNormals);
	}

	@Test
	public void replacementsStayInsideTheMesh() {
		StaticMesh m = new StaticMesh();
		assertTrue(m.Initialize(3, TSR, seq(9), seq(6), null));

		// Vertex 2 with 3 floats writes floats 6..8. Vertex 2 with 6 floats would end at 12, past
		// the 9 in the buffer, so none of it is written, and index 3 starts past the end.
		m.replaceVertices(2, new float[] {-1, -2, -3});
		m.replaceVertices(2, new float[] {9, 9, 9, 9, 9, 9}); // would run past the last vertex
		m.replaceVertices(3, new float[] {9, 9, 9});
		float[] v = seq(9);
		v[6] = -1; v[7] = -2; v[8] = -3;
		assertArrayEquals(v, read(m.VerticesBuffer), 0f);
		assertEquals(0, m.VerticesBuffer.position());

		// UVs count 2 per vertex: vertex 1 with 4 floats writes 2..5, while vertex 2 with 4 would
		// reach 8 of 6 and is dropped.
		m.replaceUVs(1, new float[] {-1, -2, -3, -4});
		m.replaceUVs(2, new float[] {9, 9, 9, 9});
		m.replaceUVs(3, new float[] {9, 9});
		float[] uv = seq(6);
		uv[2] = -1; uv[3] = -2; uv[4] = -3; uv[5] = -4;
		assertArrayEquals(uv, read(m.UVTexBuffer), 0f);
		assertEquals(0, m.UVTexBuffer.position());

		// a 2D mesh counts two coordinates per vertex
		StaticMesh flat = new StaticMesh();
		assertTrue(flat.Initialize(3, null, seq(6), seq(6), null));
		// At 2 coordinates per vertex, vertex 1 writes floats 2..5 and vertex 2 with 4 floats
		// would end at 8 of 6.
		flat.replaceVertices(1, new float[] {-1, -2, -3, -4});
		flat.replaceVertices(2, new float[] {9, 9, 9, 9});
		assertArrayEquals(new float[] {0.5f, 1.5f, -1, -2, -3, -4}, read(flat.VerticesBuffer), 0f);
	}

	@Test
	public void aFlatMultiMeshDrawsOneVertexForEachPairOfCoordinates() {
		// 12 flat coordinates at two per vertex make 6 vertices, the one count the recorder should
		// see.
		FastMultiDick mesh = new FastMultiDick(new short[12], new float[12]);
		GLRecorder rec = new GLRecorder();
		mesh.Draw(rec.gl);
		assertEquals(List.of(6), rec.counts);
	}
}
