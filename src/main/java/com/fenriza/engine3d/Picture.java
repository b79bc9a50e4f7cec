package com.fenriza.engine3d;

import javax.microedition.khronos.opengles.GL11;

/**
 * Textured rectangle of one drawable, sized in screen pixels and drawn centred on the current
 * origin. TSR holds translate x,y,z, scale x,y,z, then rotation angle and axis x,y,z. Vertices
 * follow the triangle order of StaticMesh.CropTexture, with V 0 at the bottom row of the image, as
 * GraphUtil uploads it; that order makes the two triangles wind opposite ways, so face culling is off while it draws.
 */
public class Picture implements RectDrawable {
	int mResource;
	float mWidth;
	float mHeight;
	StaticMesh mMesh;
	/**
	 * Identity: no offset, scale 1, angle 0 about the z axis.
	 */
	float TSR[] = new float[]{0,0,0, 1,1,1, 0,0,0,1};
	float[] mColor;

	public Picture(int res) {
		this(res, 0, 0, 1.0f);
	}

	public Picture(int res, int w, int h, float scale) {
		mResource = res;
		if (w == 0) w = GraphUtil.GetImageWidth(res);
		if (h == 0) h = GraphUtil.GetImageHeight(res);
		mWidth = w * scale;
		mHeight = h * scale;
		// Same order as the Quad vertices: (x1,y1) takes UV (0,0), (x2,y2) takes (1,1).
		float[] uv = {
				0,0,
				0,1,
				1,1,

				1,1,
				0,0,
				1,0
		};
		mMesh = new StaticMesh();
		mMesh.Initialize(6, null, Quad(mWidth, mHeight), uv, null);
	}

	private float[] Quad(float w, float h) {
		// Anchored on the full-size centre, so a smaller w or h keeps the left and bottom edges
		// and pulls in the right and top; mWidth 100 with w 50 spans x -50..0.
		float x1 = -mWidth/2, y1 = -mHeight/2, x2 = x1 + w, y2 = y1 + h;
		return new float[]{
				x1,y1,
				x1,y2,
				x2,y2,

				x2,y2,
				x1,y1,
				x2,y1
		};
	}

	public void CropRight(float fx, float fy) {
		// Vertices and texture are cut by the same fractions, so the visible part is not
		// stretched.
		mMesh.replaceVertices(0, Quad(mWidth * fx, mHeight * fy));
		mMesh.CropTexture(fx, fy);
	}

	public void Draw(GL11 gl) {
		// Uploads the texture on first draw, so this must run on the GL thread.
		gl.glBindTexture(GL11.GL_TEXTURE_2D, GraphUtil.LoadTexture(gl, mResource));
		gl.glPushMatrix();
		// Translate, rotate, scale in this order: vertices are scaled first, then rotated, then
		// moved.
		gl.glTranslatef(TSR[0], TSR[1], TSR[2]);
		gl.glRotatef(TSR[6], TSR[7], TSR[8], TSR[9]);
		gl.glScalef(TSR[3], TSR[4], TSR[5]);
		if (mColor != null)
			gl.glColor4f(mColor[0], mColor[1], mColor[2], mColor[3]);
		// Culling goes back to the state it was in before this draw.
		boolean culling = gl.glIsEnabled(GL11.GL_CULL_FACE);
		gl.glDisable(GL11.GL_CULL_FACE);
		mMesh.Draw(gl);
		if (culling)
			gl.glEnable(GL11.GL_CULL_FACE);
		if (mColor != null)
			gl.glColor4f(1, 1, 1, 1);
		gl.glPopMatrix();
	}

	public void EnqueueTexLoad() {
		GraphUtil.TexturesToLoadRes.add(mResource);
	}

	@Override
	public float Width() {
		// Includes the scale but not any crop.
		return mWidth * TSR[3];
	}

	@Override
	public float Height() {
		return mHeight * TSR[4];
	}

	public void Move(float X, float Y, float Z) {
		TSR[0] = X;
		TSR[1] = Y;
		TSR[2] = Z;
	}

	public void Scale(float X, float Y, float Z) {
		TSR[3] = X;
		TSR[4] = Y;
		TSR[5] = Z;
	}

	/**
	 * Angle is stored first in TSR though it is passed last.
	 */
	public void Rotate(float X, float Y, float Z, float Angle) {
		TSR[6] = Angle;
		TSR[7] = X;
		TSR[8] = Y;
		TSR[9] = Z;
	}

	public void SetColor(float R, float G, float B, float A) {
		if (mColor == null)
			mColor = new float[4];
		mColor[0] = R;
		mColor[1] = G;
		mColor[2] = B;
		mColor[3] = A;
	}
}
