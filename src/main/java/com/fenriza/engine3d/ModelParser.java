package com.fenriza.engine3d;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the binary model files into StaticMesh objects. All values are little-endian:
 *   int32: number of meshes
 *   then for each mesh:
 *     int32: vertex count N
 *     10 float32: transform tx, ty, tz, sx, sy, sz, angle, ax, ay, az
 *     N*3 float32: vertex positions
 *     N*2 float32: texture coordinates
 *     N*3 float32: normals
 */
public class ModelParser {

	public List<StaticMesh> ParseBin(InputStream is) {
		List<StaticMesh> meshes = new ArrayList<StaticMesh>();
		DataInputStream in = new DataInputStream(is);
		try {
			// Each readFully below throws EOFException on a short file, caught below.
			int meshcount = ReadLittleEndian(in, 4).getInt();
			for (int m = 0; m < meshcount; m++) {
				int count = ReadLittleEndian(in, 4).getInt();
				ByteBuffer transform = ReadLittleEndian(in, 40);
				float[] TSR = new float[10];
				for (int i = 0; i < TSR.length; i++)
					TSR[i] = transform.getFloat();
				// Sizes in bytes from the vertex count: N=3 gives 36, 24 and 36 bytes.
				byte[] vertices = new byte[count * 3 * 4];
				byte[] uv = new byte[count * 2 * 4];
				byte[] normals = new byte[count * 3 * 4];
				in.readFully(vertices);
				in.readFully(uv);
				in.readFully(normals);
				StaticMesh mesh = new StaticMesh();
				// The raw bytes are handed on unconverted.
				mesh.Initialize(count, TSR, vertices, uv, normals);
				meshes.add(mesh);
			}
		} catch (IOException e) {
			Debugger.Send(e);
		} finally {
			try {
				// Closing the DataInputStream also closes the stream passed in.
				in.close();
			} catch (IOException e) {
				Debugger.Send(e);
			}
		}
		return meshes;
	}

	private ByteBuffer ReadLittleEndian(DataInputStream in, int size) throws IOException {
		byte[] bytes = new byte[size];
		in.readFully(bytes);
		return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
	}
}
