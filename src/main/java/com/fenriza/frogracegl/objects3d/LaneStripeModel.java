package com.fenriza.frogracegl.objects3d;

import android.content.Context;

import com.fenriza.engine3d.GraphUtil;
import com.fenriza.frogracegl.FrogGlobal;
import com.fenriza.frogracegl.R;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL11;

/**
 * Holds one flat lane rectangle in three GL buffer objects (positions, normals, texture
 * coordinates) and draws it with one of three loaded textures.
 */
public class LaneStripeModel {
	Context context;
	int vertexBufferIndex;
	int normalsBufferIndex;
	int colorsBufferIndex;
	int uvBufferIndex;
	boolean buffersgenerated = false;
	
	/**
	 * Indexed by TexGrass, TexRoad and TexFinGrass; Draw uses its iTextureIndex argument directly
	 * as an index here, so it must be 0 to 2.
	 */
	public int TexGLIndices[] = new int[3];
	public static final int TexGrass = 0;
	public static final int TexRoad = 1;
	public static final int TexFinGrass = 2; 
	
	public LaneStripeModel(Context acontext)
	{
		context = acontext;
	}
	
	/**
	 * Needs a current GL context. The textures are loaded again on every call, but each buffer is
	 * created only while its index is still 0.
	 */
	public void GenBuffers(GL11 gl)
	{
		 TexGLIndices[TexGrass] = GraphUtil.LoadTexture(gl, R.drawable.grass_low);
		 TexGLIndices[TexRoad] = GraphUtil.LoadTexture(gl, R.drawable.road);
		 TexGLIndices[TexFinGrass] = GraphUtil.LoadTexture(gl, R.drawable.fingrass_low);
		int mBuffers[]=new int[1];
		
		// two triangles forming one lane stripe
		float vertices[] =
		{
			0.0f,   0.0f, 0.0f,
			0.0f,   0.0f, 2460.0f,
			143.5f,   0.0f, 2460.0f,
			
			143.5f,   0.0f, 2460.0f,
			143.5f, 0.0f, 0.0f,
			0.0f, 0.0f, 0.0f
		};
		float normals[] = 
		{
			0, 1,    0,
			0, 1,    0,
			0, 1,    0,
			
			0, 1,    0,
			0, 1,    0,
			0, 1,    0
			
		};
		
		// V reaches about 17.14 along the 2460-unit length, so the texture repeats about 17 times
		// down the lane; the 0.01 and 0.99 insets keep the edges from sampling the opposite
		// border.
		float tex_coords[] = 
		{
			0.01f, 0.01f,
			0.01f, 17.142857142857142857142857142857f,
			0.99f, 17.142857142857142857142857142857f,
			
			0.99f, 17.142857142857142857142857142857f,
			0.99f, 0.01f,
			0.01f, 0.01f
		};
		
		// glBufferData reads from a direct buffer in native byte order, so a plain Java float
		// array cannot be passed.
		ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4); // (number of coordinate values * 4 bytes per float)
		vbb.order(ByteOrder.nativeOrder());// use the device hardware's native byte order
		FloatBuffer verticesBuffer = vbb.asFloatBuffer(); // create a floating point buffer from the ByteBuffer
		verticesBuffer.put(vertices); // add the coordinates to the FloatBuffer
		verticesBuffer.position(0); // set the buffer to read the first coordinate

		ByteBuffer nbb = ByteBuffer.allocateDirect(normals.length * 4); // (number of coordinate values * 4 bytes per float)
		nbb.order(ByteOrder.nativeOrder());// use the device hardware's native byte order
		FloatBuffer normalsBuffer = nbb.asFloatBuffer(); // create a floating point buffer from the ByteBuffer
		normalsBuffer.put(normals); // add the coordinates to the FloatBuffer
		normalsBuffer.position(0); // set the buffer to read the first coordinate
		
		ByteBuffer tbb = ByteBuffer.allocateDirect(tex_coords.length * 4); 
		tbb.order(ByteOrder.nativeOrder());// use the device hardware's native byte order
		FloatBuffer texcoordsBuffer = tbb.asFloatBuffer(); // create a floating point buffer from the ByteBuffer
		texcoordsBuffer.put(tex_coords); // add the coordinates to the FloatBuffer
		texcoordsBuffer.position(0); // set the buffer to read the first coordinate
		
		// A zero index means no buffer exists yet; a later call keeps the existing buffer instead
		// of creating a second one.
		if(vertexBufferIndex==0)
		{
			gl.glGenBuffers(1, mBuffers, 0);                        // Get a valid name
		    vertexBufferIndex = mBuffers[0];
		    gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, vertexBufferIndex);  // Bind the buffer
		    // Upload to vertex buffer
		    gl.glBufferData(GL11.GL_ARRAY_BUFFER,
		            verticesBuffer.capacity() * 4,
		            verticesBuffer,
		            GL11.GL_STATIC_DRAW);
		    // Unbinding stops later client-array pointers from being read as offsets into this
		    // buffer.
		    gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);        // Clear
		}
		if(normalsBufferIndex==0)
		{
			gl.glGenBuffers(1, mBuffers, 0);                        // Get a valid name
		    normalsBufferIndex = mBuffers[0];
		    gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, normalsBufferIndex);  // Bind the buffer
		    // Upload to vertex buffer
		    gl.glBufferData(GL11.GL_ARRAY_BUFFER,
		            normalsBuffer.capacity() * 4,
		            normalsBuffer,
		            GL11.GL_STATIC_DRAW);
		    gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);        // Clear
		}
		
		// colorsBufferIndex is never filled, so only positions, normals and UVs get buffers.
		if(uvBufferIndex==0)
		{
			gl.glGenBuffers(1, mBuffers, 0);                        // Get a valid name
		    uvBufferIndex = mBuffers[0];
		    gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, uvBufferIndex);  // Bind the buffer
		    // Upload to vertex buffer
		    gl.glBufferData(GL11.GL_ARRAY_BUFFER,
		            texcoordsBuffer.capacity() * 4,
		            texcoordsBuffer,
		            GL11.GL_STATIC_DRAW);
		    gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);        // Clear
		}
		buffersgenerated = true;
	}
	
	/**
	 * The first call only builds the buffers and draws nothing, so the stripe shows up from the
	 * second frame on.
	 */
	public void Draw(GL11 gl, int iTextureIndex)
	{
		if(!buffersgenerated)
		{
			GenBuffers(gl);
		}
		else
		{
			// With no element buffer bound, glDrawArrays reads the vertex arrays directly.
			gl.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, 0);
			
			 gl.glEnableClientState(GL11.GL_VERTEX_ARRAY);
			 gl.glEnableClientState(GL11.GL_NORMAL_ARRAY);
			
			 gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, normalsBufferIndex);
			 // The pointer offset 0 refers to the start of the buffer bound just above, not to
			 // client memory.
			 gl.glNormalPointer(GL11.GL_FLOAT,0,0);
			
			if(FrogGlobal.TexturesON){
				gl.glEnable(GL11.GL_TEXTURE_2D);
			 
				gl.glBindTexture(GL11.GL_TEXTURE_2D, TexGLIndices[iTextureIndex]);
					
					//setting texture vertex array
					gl.glEnableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
					
					gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, uvBufferIndex);
					gl.glTexCoordPointer(2, GL11.GL_FLOAT, 0, 0);
			} 
			gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, vertexBufferIndex);
			gl.glVertexPointer(3, GL11.GL_FLOAT,0,0);
			
			// Six vertices, two triangles, covering 0..143.5 in X and 0..2460 in Z at Y = 0.
			gl.glDrawArrays(GL11.GL_TRIANGLES, 0, 6);
			
			gl.glDisableClientState(GL11.GL_VERTEX_ARRAY);
			gl.glDisableClientState(GL11.GL_NORMAL_ARRAY);
			// The texture array is turned off even when textures were off, so the client state is
			// always left clean for the next model.
			gl.glDisableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
			gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
			gl.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, 0);
			gl.glDisable(GL11.GL_TEXTURE_2D);
		}
	}
}
