/*
 * RectDrawable with no content: its width and height are zero, and every draw, transform, color
 * and texture-load call does nothing, so placing it in a drawable slot draws nothing.
 */
package com.fenriza.frogracegl.widgets;

import com.fenriza.engine3d.RectDrawable;

import javax.microedition.khronos.opengles.GL11;

public class ScoreBadge implements RectDrawable {

	@Override
	public float Width() {
		return 0;
	}

	@Override
	public float Height() {
		return 0;
	}

	@Override
	public void Draw(GL11 gl) {
		
	}

	@Override
	public void Move(float X, float Y, float Z) {
		
	}

	@Override
	public void Scale(float X, float Y, float Z) {
		
	}

	@Override
	public void Rotate(float X, float Y, float Z, float Angle) {
		
	}

	@Override
	public void SetColor(float R, float G, float B, float A) {
		
	}

	@Override
	public void EnqueueTexLoad() {
		
	}
}
