/*
 * Shows remaining lives as a row of copies of one face picture, spaced 1.15 face widths apart. The
 * lives counter keeps the row in step through its delegate callbacks.
 */
package com.fenriza.frogracegl.widgets;

import com.fenriza.engine3d.RectDrawable;
import com.fenriza.engine3d.Widget;
import com.fenriza.engine3d.animation.Animator;
import com.fenriza.frogracegl.LivesCounterDelegate;

import javax.microedition.khronos.opengles.GL11;

public class LivesIndicatorW extends Widget implements LivesCounterDelegate {

	int mLives = 3;
	float offset = 0;

	private class AppearAnimator extends Animator
	{

		@Override
		public void OnDoneAnimating() {
			mTarget.Scale(1, 1, 1);			
		}
		
	}
	private class DisappearAnimator extends Animator
	{

		@Override
		public void OnDoneAnimating() {
			PhantomLife = false;
		}
		
	}

	private Animator mLifeGainAnimator;
	private Animator mLifeLoseAnimator;
	
	public LivesIndicatorW(float x, float y, RectDrawable Face) {
		super(x, y, Face);
		offset = Face.Width() * 1.15f;
	}

	/**
	 * Stores a changed count and raises PhantomLife; passing the current count again does nothing.
	 */
	public void UpdateValue(int NewLives)
	{
		if(mLives != NewLives)
		{
			mLives = NewLives;
			PhantomLife = true;
		}		
	}

	boolean PhantomLife = false;

	public void Draw(GL11 gl)
	{
		gl.glPushMatrix();
		gl.glTranslatef(Position[0], Position[1], 0);
		// Each translate adds to the previous one inside the pushed matrix, so copy i sits i
		// offsets to the right. Zero or negative lives draw nothing.
		for(int i=0;i<mLives;i++)
		{
			Exterior.Draw(gl);
			gl.glTranslatef(offset, 0, 0);
		}
		gl.glPopMatrix();
	}

	@Override
	public void mOnLivesOverflow() {
	}

	@Override
	public void mOnLifeLost(int NewLivesCount) {
		UpdateValue(NewLivesCount);
	}

	@Override
	public void mOnLifeGained(int NewLivesCount) {
		UpdateValue(NewLivesCount);
	}

	@Override
	public void mOnLivesEmpty(int NewLivesCount) {
		UpdateValue(NewLivesCount);
	}
}
