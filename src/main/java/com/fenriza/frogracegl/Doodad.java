/*
 * Places a DoodadModel on the road at along, across and above coordinates scaled by
 * FrogGlobal.Coeff, and lets an Animator change it through the RectDrawable setters. Draw first
 * lets the Animator write the extra translation, scale, rotation and color arrays, then applies
 * them on top of the base placement inside a pushed matrix. The extra arrays stay null until first
 * set and are then reused, so the last values set remain after an animation ends. DrawLeaves and
 * DrawShadow use only the base placement.
 */
package com.fenriza.frogracegl;

import com.fenriza.engine3d.RectDrawable;
import com.fenriza.engine3d.animation.Animator;
import com.fenriza.frogracegl.objects3d.DoodadModel;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class Doodad implements RectDrawable {
	
	public DoodadModel model;
	
	public float fPositionAlong, fPositionAcross, fPositionAbove;
	
	public float fScale = 1f;
	
	protected boolean bVisible = true;
	
	/**
	 * Extra transforms written by Move, Rotate, Scale and SetColor; null means the transform is
	 * not applied.
	 */
	protected float[] AddTranslation, AddRotation, AddScale, AddColor;

	protected Animator mAnimator;
	
	Doodad(DoodadModel Model, float PositionAlong, float PositionAcross)
	{
		model = Model;
		fPositionAlong = PositionAlong;
		fPositionAcross = PositionAcross;
	}
	
	protected Doodad(DoodadModel Model, float PositionAlong, float PositionAcross, float PositionAbove, float Scale)
	{
		model = Model;
		fPositionAlong = PositionAlong;
		fPositionAcross = PositionAcross;
		fPositionAbove = PositionAbove;
		fScale = Scale;
	}
	
	@Override
	public void Draw(GL11 Gl)
	{
		// While the doodad is hidden, the animator is not called either.
		if(bVisible)
		{
			if (mAnimator != null)
			{
				mAnimator.ApplyTransformations();
			}
			
			Gl.glPushMatrix();

			if (AddTranslation != null)
			{
				// Element 0 is added across, element 1 above and element 2 along, matching the base
				// position's x, y, z axes as the scale does.
				Gl.glTranslatef((fPositionAcross + AddTranslation[0]) * FrogGlobal.Coeff,
						(fPositionAbove + AddTranslation[1]) * FrogGlobal.Coeff,
						(fPositionAlong + AddTranslation[2]) * FrogGlobal.Coeff);
			}
			else
				Gl.glTranslatef(fPositionAcross * FrogGlobal.Coeff,
						fPositionAbove * FrogGlobal.Coeff,
						fPositionAlong * FrogGlobal.Coeff);
			
			if (AddScale != null)
			{
				// The extra scale multiplies the base scale: with fScale 2 and AddScale x of 1.5,
				// x is scaled by 3 times Coeff.
				Gl.glScalef(fScale * FrogGlobal.Coeff * AddScale[0],
						fScale * FrogGlobal.Coeff * AddScale[1],
						fScale * FrogGlobal.Coeff * AddScale[2]);
			}
			else
				Gl.glScalef( fScale * FrogGlobal.Coeff, fScale * FrogGlobal.Coeff,
						fScale * FrogGlobal.Coeff);

			if (AddRotation != null)
			{
				// Applied after the scale, so it rotates in the scaled frame; the angle is element
				// 3 and the axis elements 0 to 2.
				Gl.glRotatef(AddRotation[3], AddRotation[0], AddRotation[1], AddRotation[2]);
			}

			if (AddColor != null)
			{
				// Lighting is turned off so that the flat glColor4f color shows unchanged; after
				// drawing, the color is reset to white and lighting is turned back on.
				Gl.glDisable(GL10.GL_LIGHTING);
				Gl.glColor4f(AddColor[0], AddColor[1], AddColor[2], AddColor[3]);
			}
			
			model.Draw(Gl);
			
			if (AddColor != null)
			{
				Gl.glColor4f(1, 1, 1, 1);
				Gl.glEnable(GL10.GL_LIGHTING);
			}
			
			Gl.glPopMatrix();
		}
	}
	
	protected void DrawLeaves(GL11 Gl)
	{
		Gl.glPushMatrix();
		Gl.glTranslatef(fPositionAcross * FrogGlobal.Coeff, fPositionAbove * FrogGlobal.Coeff, fPositionAlong * FrogGlobal.Coeff);
		Gl.glScalef( fScale * FrogGlobal.Coeff, fScale * FrogGlobal.Coeff, fScale * FrogGlobal.Coeff);
		model.DrawLeaves(Gl);
		Gl.glPopMatrix();
	}
	
	protected void DrawShadow(GL11 Gl)
	{
		if (FrogGlobal.ShadowsON)
		{
			Gl.glPushMatrix();
			Gl.glTranslatef(fPositionAcross * FrogGlobal.Coeff, fPositionAbove * FrogGlobal.Coeff, fPositionAlong * FrogGlobal.Coeff);
			Gl.glScalef( fScale * FrogGlobal.Coeff, fScale * FrogGlobal.Coeff, fScale * FrogGlobal.Coeff);
			model.DrawShadow(Gl);
			Gl.glPopMatrix();
		}
	}
	
	// overlap test along the road
	protected boolean CollidesWith(float LeftX, float RightX)
	{
		// Overlap is tested on the road axis only. The doodad spans fPositionAlong to
		// fPositionAlong + CollisionDiameter, and LeftX..RightX collides unless it lies wholly
		// past either end; touching ends count. For example, with along 10 and diameter 2, the
		// range 12..15 collides but 12.1..15 does not.
		return !(
				LeftX > fPositionAlong + model.CollisionDiameter ||
				RightX < fPositionAlong);
	}
	
	/**
	 * Width and Height both report the collision diameter, so the footprint is treated as square.
	 */
	@Override
	public float Width()
	{
		return model.CollisionDiameter;
	}
	
	@Override
	public float Height()
	{
		return model.CollisionDiameter;
	}
	
	@Override
	public void EnqueueTexLoad() {
		model.QueueAsyncTextureLoading();
	}

	@Override
	public void Move(float X, float Y, float Z) {
		// Allocates the array on first use and then overwrites it in place; the same holds for
		// Scale, Rotate and SetColor below.
		if (AddTranslation == null)
			AddTranslation = new float[] {X, Y, Z};
		else
		{
			AddTranslation[0] = X;
			AddTranslation[1] = Y;
			AddTranslation[2] = Z;
		}
	}
	
	@Override
	public void Scale(float X, float Y, float Z) {
		if (AddScale == null)
			AddScale = new float[] {X, Y, Z};
		else
		{
			AddScale[0] = X;
			AddScale[1] = Y;
			AddScale[2] = Z;
		}
	}
	
	@Override
	public void Rotate(float X, float Y, float Z, float Angle) {
		if (AddRotation == null)
			AddRotation = new float[] {X, Y, Z, Angle};
		else
		{
			AddRotation[0] = X;
			AddRotation[1] = Y;
			AddRotation[2] = Z;
			AddRotation[3] = Angle;
		}
	}

	@Override
	public void SetColor(float R, float G, float B, float A) {
		if (AddColor == null)
			AddColor = new float[] {R, G, B, A};
		else
		{
			AddColor[0] = R;
			AddColor[1] = G;
			AddColor[2] = B;
			AddColor[3] = A;
		}
	}
}
