/*
 * Holds one textured mesh as direct native-order float buffers of positions, texture coordinates
 * and optional normals, plus a translate, rotate and scale transform. An Initialize overload or
 * AddRectangle fills the buffers and sets bInitialized, which both draw paths need. Draw passes
 * the client buffers to GL on every call, while DrawVBO uploads them into GL buffer objects on its
 * first call and then draws from those. Buffers hold non-indexed triangles, three vertices per
 * triangle.
 */
package com.fenriza.engine3d;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL11;

public class StaticMesh {


	FloatBuffer VerticesBuffer;
	FloatBuffer NormalsBuffer;
	FloatBuffer UVTexBuffer;
	int VerticesCount;

	/**
	 * Default transform is identity: no translation, a zero-angle rotation and unit scale.
	 */
	float T[]={0,0,0};
	/**
	 * R[0] is used as the rotation angle in degrees and R[1..3] as the axis.
	 */
	float R[]={0,0,0,1};
	float S[]={1,1,1};

	int verticesBufferIndex;
	int normalsBufferIndex;
	int uvBufferIndex;

	/**
	 * Floats per vertex position, 2 or 3; it sets the vertex pointer size and every count derived
	 * from buffer lengths.
	 */
	int mVertexCoordinatesCount;

	/**
	 * Set once LoadBuffers has run; DrawVBO checks it so the upload happens only once.
	 */
	boolean bBuffersLoaded=false;
	boolean bInitialized=false;
	boolean bNormals=false;
	boolean DisableCulling=false;

	public StaticMesh()
	{
		bInitialized=false;
		VerticesCount=0;
		bNormals=false;
		DisableCulling=false;
	}

	/**
	 * Byte arrays carry 4-byte floats, so 3 vertices need 3*4*3=36 bytes of positions and normals
	 * and 3*4*2=24 bytes of UVs. Any size mismatch leaves the mesh unchanged and returns false.
	 */
	public boolean Initialize(int VertCount, float[] TSR, byte [] vertices, byte [] uv, byte [] normals)
	{
		boolean bOK=true;
		if (TSR.length!=T.length+R.length+S.length) bOK=false;
		if (vertices.length!=VertCount*4*3) bOK=false;
		if (normals.length!=VertCount*4*3) bOK=false;
		if (uv.length!=VertCount*4*2) bOK=false;

		if (bOK)
		{
			mVertexCoordinatesCount=3;
			setTransform(TSR);
			setVertices(vertices);
			setNormals(normals);
			setUVCoords(uv);
			bInitialized=true;
		}

		return bOK;
	}

	/**
	 * The position width comes from the array length per vertex, e.g. 9 floats for 3 vertices
	 * gives 3 and 6 floats gives 2. TSR and normals may be null; a null TSR keeps the current
	 * transform.
	 */
	public boolean Initialize(int VertCount, float[] TSR, float[] vertices, float[] uv, float[] normals)
	{
		boolean bOK=true;
		if (TSR!=null)
			if (TSR.length!=T.length+R.length+S.length) bOK=false;
		if (vertices.length/VertCount==3)
			mVertexCoordinatesCount=3;
		else if (vertices.length/VertCount==2)
		{
			mVertexCoordinatesCount=2;

		}
		else
			bOK=false;
		if (normals!=null)
			if (normals.length!=VertCount*3) bOK=false;
		if (uv.length!=VertCount*2) bOK=false;

		if (bOK)
		{
			if (TSR!=null)
				setTransform(TSR);
			setVertices(vertices);
			if (normals!=null)
				setNormals(normals);
			setUVCoords(uv);
			bInitialized=true;
		}

		return bOK;
	}

	/**
	 * Uses the given buffers directly, without copying, so later writes to them change the mesh;
	 * capacities are counted in floats.
	 */
	public boolean Initialize(int VertCount, float[] TSR, FloatBuffer vertices, FloatBuffer uv, FloatBuffer normals)
	{
		boolean bOK=true;
		if (TSR.length!=T.length+R.length+S.length) bOK=false;
		if (VertCount<3) bOK=false;
		if (vertices.capacity()/VertCount==3)
			mVertexCoordinatesCount=3;
		else if (vertices.capacity()/VertCount==2)
			mVertexCoordinatesCount=2;
		else
			bOK=false;
		if (normals!=null)
			if (normals.capacity()!=VertCount*3) bOK=false;
		if (uv.capacity()!=VertCount*2) bOK=false;

		if (bOK)
		{
			setTransform(TSR);
			setVertices(vertices);
			if (normals!=null)
				setNormals(normals);
			setUVCoords(uv);
			bInitialized=true;
		}

		return bOK;
	}

	/**
	 * Same byte layout as the normals overload, but bNormals stays as it was.
	 */
	public boolean Initialize(int VertCount, float[] TSR, byte [] vertices,byte [] uv)
	{
		boolean bOK=true;
		if (TSR.length!=T.length+R.length+S.length) bOK=false;
		if (VertCount<3) bOK=false;
		if (vertices.length!=VertCount*4*3) bOK=false;
		if (uv.length!=VertCount*4*2) bOK=false;

		if (bOK)
		{
			mVertexCoordinatesCount=3;
			setTransform(TSR);
			setVertices(vertices);
			setUVCoords(uv);
			bInitialized=true;
		}

		return bOK;
	}

	/**
	 * TSR order is translation, then scale, then rotation, unlike the field order T, R, S.
	 */
	private void setTransform(float[] TSR)
	{
		T[0]=TSR[0];
		T[1]=TSR[1];
		T[2]=TSR[2];

		S[0]=TSR[3];
		S[1]=TSR[4];
		S[2]=TSR[5];

		R[0]=TSR[6];
		R[1]=TSR[7];
		R[2]=TSR[8];
		R[3]=TSR[9];

	}

	private void setVertices(byte[] vertices)
	{
		//converting
		ByteBuffer vbc = ByteBuffer.allocateDirect(vertices.length);
		// Bytes are copied in first; the order set next only affects the float view made after it.
		vbc.put(vertices);
		vbc.order(ByteOrder.nativeOrder());
		vbc.position(0);
		VerticesBuffer=vbc.asFloatBuffer();
		VerticesBuffer.position(0);

		// Each vertex takes mVertexCoordinatesCount floats of 4 bytes, e.g. 36 bytes over 3*4
		// gives 3 vertices.
		VerticesCount=vertices.length/(mVertexCoordinatesCount*4);
	}

	private void setVertices(float[] vertices)
	{
		VerticesCount=vertices.length/mVertexCoordinatesCount;

		ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length*4);
		vbb.order(ByteOrder.nativeOrder());
		vbb.position(0);
		VerticesBuffer=vbb.asFloatBuffer();
		VerticesBuffer.put(vertices);
		VerticesBuffer.position(0);
	}
	
	/**
	 * Grows the buffer by copying the old floats into a new one and appending the new ones. The
	 * count divides by 2, which matches the 2D positions AddRectangle uses, e.g. two rectangles
	 * give 24 floats and 12 vertices.
	 */
	private void AddVertices(float[] vertices)
	{		
		if (VerticesBuffer==null)
			setVertices(vertices);
		else
		{
		ByteBuffer vbb = ByteBuffer.allocateDirect(4*(vertices.length+VerticesBuffer.capacity()));
		vbb.order(ByteOrder.nativeOrder());
		vbb.position(0);
		FloatBuffer newbuf=vbb.asFloatBuffer();				
		// put reads from VerticesBuffer's current position, which the setters and this method
		// leave at 0.
		newbuf.put(VerticesBuffer);
		newbuf.put(vertices);
		newbuf.position(0);
		VerticesBuffer=newbuf;
		VerticesCount=VerticesBuffer.capacity()/2;
			
		}
	}
	
	private void AddUVs(float[] uvs)
	{		
		if (UVTexBuffer==null)
			setUVCoords(uvs);
		else
		{
		ByteBuffer ubb = ByteBuffer.allocateDirect(4*(uvs.length+UVTexBuffer.capacity()));
		ubb.order(ByteOrder.nativeOrder());
		ubb.position(0);			
		FloatBuffer newbuf=ubb.asFloatBuffer();
		newbuf.put(UVTexBuffer);
		newbuf.put(uvs);
		newbuf.position(0);			
		UVTexBuffer=newbuf;
		}
	}

	/**
	 * Appends one quad as two triangles, (x1,y1)-(x2,y2)-(x1,y2) and (x1,y1)-(x2,y1)-(x2,y2), with
	 * UV corners in the same order, and switches the mesh to 2D positions.
	 */
	public void AddRectangle(float x1,float y1, float x2,float y2,float u1,float v1, float u2,float v2) {
		mVertexCoordinatesCount=2;
		float[] vertices={
				x1,y1,
				x2,y2,
				x1,y2,
				x1,y1,
				x2,y1,
				x2,y2				
		};
		
		float[] uv={
				u1,v1,
				u2,v2,
				u1,v2,
				u1,v1,
				u2,v1,
				u2,v2	
		};
		
		AddVertices(vertices);
		AddUVs(uv);
		bInitialized=true;		
	}

	private void setVertices(FloatBuffer vertices)
	{
		VerticesBuffer=vertices;
		VerticesCount=vertices.capacity()/mVertexCoordinatesCount;
	}

	/**
	 * Writes floats in place starting at the given vertex; writes that would run past
	 * VerticesCount are skipped. With 3 coordinates, index 2 and 3 floats end at float 9, so at
	 * least 3 vertices are needed. After a DrawVBO upload only Draw sees the change.
	 */
	public void replaceVertices(int VertexIndex, float [] newVertex)
	{
		if ((VertexIndex*mVertexCoordinatesCount)+newVertex.length<=VerticesCount*mVertexCoordinatesCount)
		{
			VerticesBuffer.position(VertexIndex*mVertexCoordinatesCount);
			VerticesBuffer.put(newVertex,0,newVertex.length);
			VerticesBuffer.position(0);
		}
	}
	
	/**
	 * Sets how many vertices the draw calls use, without resizing any buffer.
	 */
	public void SetNewVerticesCount(int newcount) {
		VerticesCount=newcount;
		
	}

	/**
	 * Same bound check as replaceVertices with 2 floats per vertex.
	 */
	public void replaceUVs(int VertexIndex, float [] newUV)
	{
		if ((VertexIndex*2)+newUV.length<=VerticesCount*2)
		{
			UVTexBuffer.position(VertexIndex*2);
			UVTexBuffer.put(newUV,0,newUV.length);
			UVTexBuffer.position(0);
		}
	}

	private void setNormals(byte[] normals)
	{
		ByteBuffer nbb = ByteBuffer.allocateDirect(normals.length);
		nbb.put(normals);
		nbb.order(ByteOrder.nativeOrder());
		nbb.position(0);
		NormalsBuffer=nbb.asFloatBuffer();
		NormalsBuffer.position(0);
		bNormals=true;
	}

	private void setNormals(float[] normals)
	{
		ByteBuffer nbb = ByteBuffer.allocateDirect(normals.length*4);
		nbb.order(ByteOrder.nativeOrder());
		nbb.position(0);
		NormalsBuffer=nbb.asFloatBuffer();
		NormalsBuffer.put(normals);
		NormalsBuffer.position(0);
		bNormals=true;
	}

	private void setNormals(FloatBuffer normals)
	{
		NormalsBuffer=normals;
		NormalsBuffer.position(0);
		bNormals=true;
	}

	private void setUVCoords(byte[] uv)
	{
		ByteBuffer ubb = ByteBuffer.allocateDirect(uv.length);
		ubb.put(uv);
		ubb.order(ByteOrder.nativeOrder());
		ubb.position(0);
		UVTexBuffer=ubb.asFloatBuffer();
		UVTexBuffer.position(0);
	}

	public void setUVCoords(float[] uv)
	{
		ByteBuffer tbb = ByteBuffer.allocateDirect(uv.length*4);
		tbb.order(ByteOrder.nativeOrder());
		tbb.position(0);
		UVTexBuffer=tbb.asFloatBuffer();
		UVTexBuffer.put(uv);
		UVTexBuffer.position(0);

	}

	private void setUVCoords(FloatBuffer uv)
	{
		UVTexBuffer=uv;
		UVTexBuffer.position(0);
	}

	/**
	 * Replaces the UVs with six coordinates for two triangles spanning 0..newX by 0..newY, so it
	 * fits a six-vertex mesh whose triangles use that corner order.
	 */
	public void CropTexture(float newX, float newY)
	{
		//separating texture into two triangles
		float [] texcoords=
		{
				0,0,
				0,newY,
				newX,newY,

				newX,newY,
				0,0,
				newX,0

		};
		ByteBuffer tbb = ByteBuffer.allocateDirect(texcoords.length*4);
		tbb.order(ByteOrder.nativeOrder());
		tbb.position(0);
		UVTexBuffer=tbb.asFloatBuffer();
		UVTexBuffer.put(texcoords);
		UVTexBuffer.position(0);

	}

	public void DrawVBO(GL11 gl)
	{
		if (bInitialized)
		{
			// Buffer objects are created lazily here because a GL context is needed; after that
			// the client buffers are not re-read.
			if (bBuffersLoaded==false) LoadBuffers(gl);

			// Unbinding the element buffer matters because glDrawArrays reads no indices.
			gl.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, 0);
			gl.glPushMatrix();

			gl.glTranslatef(T[0],T[1],T[2]);
			// Rotation sits between translate and scale, so the mesh is scaled, then rotated, then
			// moved.
			gl.glRotatef(R[0],R[1],R[2],R[3]);
			gl.glScalef(S[0],S[1],S[2]);

			if (bNormals)
			{
				gl.glEnableClientState(GL11.GL_NORMAL_ARRAY);
				gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, normalsBufferIndex);
				gl.glNormalPointer(GL11.GL_FLOAT, 0, 0);
			}

			gl.glEnable(GL11.GL_TEXTURE_2D);
			gl.glEnableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
			gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, uvBufferIndex);
			gl.glTexCoordPointer(2,GL11.GL_FLOAT,0, 0);

			gl.glEnableClientState(GL11.GL_VERTEX_ARRAY);
			gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, verticesBufferIndex);
			// With a buffer bound, the last pointer argument is an offset of 0 into it rather than
			// client memory.
			gl.glVertexPointer(mVertexCoordinatesCount, GL11.GL_FLOAT,0, 0);

			gl.glDrawArrays(GL11.GL_TRIANGLES,0,VerticesCount);


			gl.glPopMatrix();
			gl.glDisableClientState(GL11.GL_VERTEX_ARRAY);
			gl.glDisableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
			if (bNormals) gl.glDisableClientState(GL11.GL_NORMAL_ARRAY);
			// Unbinding leaves later client-array draws, such as Draw, unaffected.
			gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
			gl.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, 0);
		}
	}

	/**
	 * Uses client-side arrays each call, so edits made through replaceVertices or replaceUVs show
	 * up on the next frame.
	 */
	public void Draw(GL11 gl)
	{
		if (bInitialized)
		{
			gl.glMatrixMode(GL11.GL_MODELVIEW);


			gl.glPushMatrix();

			gl.glTranslatef(T[0],T[1],T[2]);
			gl.glRotatef(R[0],R[1],R[2],R[3]);
			gl.glScalef(S[0],S[1],S[2]);

			if (bNormals)
			{
				gl.glEnableClientState(GL11.GL_NORMAL_ARRAY);
				gl.glNormalPointer(GL11.GL_FLOAT, 0, NormalsBuffer);
			}

			gl.glEnable(GL11.GL_TEXTURE_2D);
			gl.glEnableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
			gl.glTexCoordPointer(2,GL11.GL_FLOAT,0, UVTexBuffer);

			gl.glEnableClientState(GL11.GL_VERTEX_ARRAY);
			gl.glVertexPointer(mVertexCoordinatesCount, GL11.GL_FLOAT,0, VerticesBuffer);

			gl.glDrawArrays(GL11.GL_TRIANGLES,0,VerticesCount);


			gl.glPopMatrix();
			gl.glDisableClientState(GL11.GL_VERTEX_ARRAY);
			gl.glDisableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
			if (bNormals) gl.glDisableClientState(GL11.GL_NORMAL_ARRAY);
		}
	}

	/**
	 * Creates and fills each buffer object only when its id is still 0, so repeated calls do not
	 * reallocate. Sizes are in bytes, 4 per float of capacity.
	 */
	public void LoadBuffers(GL11 gl){

		//loading data into vertex buffer objects
		
		int[] buffer=new int[1];
		if (verticesBufferIndex==0)
		{
			gl.glGenBuffers(1, buffer, 0);
			verticesBufferIndex=buffer[0];
			gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, verticesBufferIndex);
			gl.glBufferData(GL11.GL_ARRAY_BUFFER, 4*VerticesBuffer.capacity(),VerticesBuffer,GL11.GL_STATIC_DRAW);
			gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
		}
		
		if (uvBufferIndex==0)
		{
			gl.glGenBuffers(1, buffer, 0);
			uvBufferIndex=buffer[0];
			gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, uvBufferIndex);
			gl.glBufferData(GL11.GL_ARRAY_BUFFER, 4*UVTexBuffer.capacity(),UVTexBuffer,GL11.GL_STATIC_DRAW);
			gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
		}
		
		if (bNormals)
		{
			if (normalsBufferIndex==0)
			{
				gl.glGenBuffers(1, buffer, 0);
				normalsBufferIndex=buffer[0];
				gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, normalsBufferIndex);
				gl.glBufferData(GL11.GL_ARRAY_BUFFER, 4*NormalsBuffer.capacity(),NormalsBuffer,GL11.GL_STATIC_DRAW);
				gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
			}
		}
		bBuffersLoaded=true;
	}

}
