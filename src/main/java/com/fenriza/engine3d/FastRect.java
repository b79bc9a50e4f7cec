/*
 * Textured w-by-h rectangle built from two triangles whose UVs span the full texture. It offers
 * three ways to draw. Draw sets up and clears the client arrays itself. PrepareFastDraw, FastDraw
 * and FinishFastDraw split those steps so the rect can be drawn repeatedly under one setup. The
 * VBO trio does the same from buffers uploaded once to GPU memory. Each Prepare must come before
 * its draw calls and be matched by its Finish.
 */
package com.fenriza.engine3d;

import static javax.microedition.khronos.opengles.GL11.*;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL11;

public class FastRect {
	
    //! Buffers
    ShortBuffer VerticesBuffer;
    FloatBuffer UVTexBuffer;
    
    //! Vertices Counts for drawing
    final static int VerticesCount = 6;
    
    //! Vertice iD in video memory
    boolean mBuffersLoaded = false;
    int verticesBufferIndex, uvBufferIndex;

    public FastRect(int w, int h) {
		// The two triangles are (0,0),(w,h),(0,h) and (0,0),(w,0),(w,h); sizes are cast to short,
		// so they must stay within 32767.
		short mVertices[] = new short[VerticesCount*2];
		mVertices[0] = 0;
		mVertices[1] = 0;
		mVertices[2] = (short)w;
		mVertices[3] = (short)h;
		mVertices[4] = 0;
		mVertices[5] = (short)h;
		mVertices[6] = 0;
		mVertices[7] = 0;
		mVertices[8] = (short)w;
		mVertices[9] = 0;
		mVertices[10] = (short)w;
		mVertices[11] = (short)h;	
		ByteBuffer vbb = ByteBuffer.allocateDirect(VerticesCount * 2 * 4);
        vbb.order(ByteOrder.nativeOrder());
        vbb.position(0);
		VerticesBuffer = vbb.asShortBuffer();
		VerticesBuffer.put(mVertices);
		VerticesBuffer.position(0);
		
		float UVTex[] = new float[VerticesCount*2];
		// Each UV equals that vertex's position divided by the size, so the texture maps once
		// across the rectangle and (w,h) gets (1,1).
		UVTex[0] = 0.0f; UVTex[1] = 0.0f; 
		UVTex[2] = 1.0f; UVTex[3] = 1.0f;
		UVTex[4] = 0.0f; UVTex[5] = 1.0f; 		
		UVTex[6] = 0.0f; UVTex[7] = 0.0f; 				
		UVTex[8] = 1.0f; UVTex[9] = 0.0f; 
		UVTex[10] = 1.0f; UVTex[11] = 1.0f; 
		
		ByteBuffer tbb = ByteBuffer.allocateDirect(UVTex.length * 2 * 4);
        tbb.order(ByteOrder.nativeOrder());
        tbb.position(0);
		UVTexBuffer = tbb.asFloatBuffer();
		UVTexBuffer.put(UVTex);
		UVTexBuffer.position(0);
    }
    
    /**
     * Only the client-side buffer changes, so once LoadBuffers has uploaded the UVs, the VBO path
     * keeps the old ones. Values follow the vertex order above, two per vertex.
     */
    public void UpdateUV(float[] newUV) {
        UVTexBuffer.position(0);
        UVTexBuffer.put(newUV, 0, newUV.length);
        UVTexBuffer.position(0);   	
    }
    
	public void Draw(GL11 gl)
	{
		gl.glEnableClientState(GL_TEXTURE_COORD_ARRAY);
		gl.glTexCoordPointer(2, GL_FLOAT, 0, UVTexBuffer);

		gl.glEnableClientState(GL_VERTEX_ARRAY);
		gl.glVertexPointer(2, GL_SHORT, 0, VerticesBuffer);
		
		gl.glDrawArrays(GL_TRIANGLES, 0, VerticesCount);
		
		gl.glDisableClientState(GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL_TEXTURE_COORD_ARRAY);
	}
	
	public void PrepareFastDraw(GL11 gl) {
		gl.glEnableClientState(GL_TEXTURE_COORD_ARRAY);
		gl.glTexCoordPointer(2, GL_FLOAT, 0, UVTexBuffer);

		gl.glEnableClientState(GL_VERTEX_ARRAY);
		gl.glVertexPointer(2, GL_SHORT, 0, VerticesBuffer);		
	}
	
	public void FastDraw(GL11 gl) {
		gl.glDrawArrays(GL_TRIANGLES, 0, VerticesCount);
	}

	
	public void FinishFastDraw(GL11 gl) {
		gl.glDisableClientState(GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL_TEXTURE_COORD_ARRAY);
	}
	
	public void PrepareFastDrawVBO(GL11 gl) {
		if (!mBuffersLoaded) LoadBuffers(gl);
		// Binding each array buffer before its pointer call, with the element buffer cleared,
		// makes the zero pointers offsets into those VBOs.
		gl.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, 0);
		
		gl.glEnableClientState(GL_TEXTURE_COORD_ARRAY);
		gl.glBindBuffer(GL_ARRAY_BUFFER, uvBufferIndex);
		gl.glTexCoordPointer(2, GL_FLOAT, 0, 0);
		gl.glEnableClientState(GL_VERTEX_ARRAY);
		gl.glBindBuffer(GL_ARRAY_BUFFER, verticesBufferIndex);
		gl.glVertexPointer(2, GL_SHORT, 0, 0);
	}
	
	public void FastDrawVBO(GL11 gl) {
		gl.glDrawArrays(GL_TRIANGLES, 0, VerticesCount);
	}
	
	public void FinishFastDrawVBO(GL11 gl) {
	  	// While an array buffer stays bound, the client-array Draw path's pointers would be read
	  	// as buffer offsets, so both bindings are cleared here.
	  	gl.glBindBuffer(GL_ARRAY_BUFFER, 0);
	  	gl.glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, 0);
	  	gl.glDisableClientState(GL_VERTEX_ARRAY);
	  	gl.glDisableClientState(GL_TEXTURE_COORD_ARRAY);
	}
	

	public void LoadBuffers(GL11 gl) {
		// Make sure we do not reload buffers in this instance:
		int buffer[] = new int[1];
		// glGenBuffers never returns 0, so 0 marks a buffer not yet created.
		if (verticesBufferIndex == 0) {
			// Upload vertices buffer to videomemory:
			gl.glGenBuffers(1, buffer, 0);
			verticesBufferIndex = buffer[0];
			gl.glBindBuffer(GL_ARRAY_BUFFER, verticesBufferIndex);
			// capacity() is 24 shorts, so 48 bytes go up: the 12 coordinates followed by zeros.
			gl.glBufferData(GL_ARRAY_BUFFER, VerticesBuffer.capacity() * 2, VerticesBuffer, GL_STATIC_DRAW);
			gl.glBindBuffer(GL_ARRAY_BUFFER, 0);
		}
		if (uvBufferIndex == 0) {
			// Upload uv buffer for textured sprites to videomemory:
			gl.glGenBuffers(1, buffer, 0);
			uvBufferIndex = buffer[0];
			gl.glBindBuffer(GL_ARRAY_BUFFER, uvBufferIndex);
			// The float buffer's capacity is 24, so capacity()*2 uploads 48 bytes, which are
			// exactly the 12 UV floats.
			gl.glBufferData(GL_ARRAY_BUFFER, UVTexBuffer.capacity() * 2, UVTexBuffer, GL_STATIC_DRAW);
			gl.glBindBuffer(GL_ARRAY_BUFFER, 0);
		}
		mBuffersLoaded = true;
	}
}
