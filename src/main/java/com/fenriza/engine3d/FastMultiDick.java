/*
 * Draws a batch of textured 2D triangles from direct buffers of short vertex coordinates and float
 * UVs, using client-side arrays. Update rewrites the buffers in place for the next Draw. The
 * buffers keep the size set at construction, so later vertex arrays must not be longer than the
 * first one.
 */
package com.fenriza.engine3d;

import static javax.microedition.khronos.opengles.GL11.*;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL11;

public class FastMultiDick {
	ShortBuffer VerticesBuffer;
    FloatBuffer UVTexBuffer;
    int VerticesCount, mMaxVerticesCount;
	
	public FastMultiDick(short mVertices[], float UVTex[])
	{
		VerticesCount = mVertices.length; 
		mMaxVerticesCount = VerticesCount;
		
		ByteBuffer vbb = ByteBuffer.allocateDirect(VerticesCount*2);
        vbb.order(ByteOrder.nativeOrder());
        vbb.position(0);
		VerticesBuffer = vbb.asShortBuffer();
		VerticesBuffer.put(mVertices);
		VerticesBuffer.position(0);
		
		ByteBuffer tbb = ByteBuffer.allocateDirect(VerticesCount*2*4);
        tbb.order(ByteOrder.nativeOrder());
        tbb.position(0);
		UVTexBuffer = tbb.asFloatBuffer();
		UVTexBuffer.put(UVTex);
		UVTexBuffer.position(0);
	}
	
	public void Draw(GL11 gl)
	{
		gl.glEnableClientState(GL_TEXTURE_COORD_ARRAY);
		gl.glTexCoordPointer(2, GL_FLOAT, 0, UVTexBuffer);

		gl.glEnableClientState(GL_VERTEX_ARRAY);
		gl.glVertexPointer(2, GL_SHORT, 0, VerticesBuffer);
		
		// VerticesCount is the number of shorts, two for each 2D vertex.
		gl.glDrawArrays(GL_TRIANGLES, 0, VerticesCount/2);
		
		gl.glDisableClientState(GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL_TEXTURE_COORD_ARRAY);
	}
	

	
	/**
	 * _verticescount is counted in shorts like the constructor's count, since Draw halves it: 3
	 * triangles are 9 vertices and 18 shorts, and Draw then passes 9. The whole Vertices array is
	 * copied whatever that count is.
	 */
	public void Update(int _verticescount, short[] Vertices, float[] UV)		
	{		
		VerticesCount = _verticescount;
		VerticesBuffer.position(0);
		VerticesBuffer.put(Vertices);
		VerticesBuffer.position(0);
		
		UVTexBuffer.position(0);
		UVTexBuffer.put(UV);
		UVTexBuffer.position(0);
	}
	
}
