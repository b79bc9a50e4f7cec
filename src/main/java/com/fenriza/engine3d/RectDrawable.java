package com.fenriza.engine3d;

import javax.microedition.khronos.opengles.GL11;

/**
 * Anything a Widget can draw: a rectangle with a size, a texture queue entry and settable offset,
 * scale, rotation and colour.
 */
public interface RectDrawable {
	void Draw(GL11 gl);
	float Width();
	float Height();
	void EnqueueTexLoad();
	void Move(float X, float Y, float Z);
	void Scale(float X, float Y, float Z);
	/**
	 * Axis first, angle last; Picture passes the angle to glRotatef, which takes degrees.
	 */
	void Rotate(float X, float Y, float Z, float Angle);
	void SetColor(float R, float G, float B, float A);
}
