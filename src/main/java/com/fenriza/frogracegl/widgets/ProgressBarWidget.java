/*
 * Loading bar that draws an empty picture with a full picture, cropped by Progress, on top of it.
 * Once loading is done, it draws a finished picture in place of both. ProgessDemo copies the
 * shared load progress into Progress and marks the bar done at 1.0 or above, after which Draw
 * skips the appearance animation. EnqueueTexLoad queues the textures of all three pictures.
 */
package com.fenriza.frogracegl.widgets;

import com.fenriza.engine3d.AutoScalePicture;
import com.fenriza.engine3d.GraphUtil;
import com.fenriza.engine3d.Widget;
import com.fenriza.frogracegl.FrogGlobal;

import javax.microedition.khronos.opengles.GL11;

public class ProgressBarWidget extends Widget {

	AutoScalePicture mPictureFull;
	AutoScalePicture mPictureLoaded;
	
	
	public ProgressBarWidget(float X, float Y, AutoScalePicture picEmpty, AutoScalePicture picFull, AutoScalePicture picLoaded) {
		super(X, Y, picEmpty);
		mPictureFull = picFull;
		mPictureLoaded = picLoaded;
		AnimateAppear = true;
		Animating = false;
		Progress = 0;
	}

	@Override
	public void EnqueueTexLoad() {
		super.EnqueueTexLoad();
		mPictureFull.EnqueueTexLoad();
		mPictureLoaded.EnqueueTexLoad();
	}
	
	public float Progress;

	private final float AppearanceTime = 750;
	
    private long AnimStart;
	
	@Override
	public void Draw(GL11 gl) {
		gl.glPushMatrix();
		gl.glTranslatef(Position[0], Position[1], 0);
		
		if (done) {
			mPictureLoaded.Draw(gl);
		} else {
		
			if (AnimateAppear)
				AnimateAppearance();
			
			Exterior.Draw(gl);
			
			mPictureFull.CropRight(Progress, 1.0f);
			
			mPictureFull.Draw(gl);
		}
		
		gl.glPopMatrix();
	}

	/**
	 * Reports no click area for any point.
	 */
	public boolean inClickArea(float x, float y) {
		return false;
	}
	
	
	public void AnimateAppearance() {
		if (!Animating) {
			AnimStart = GraphUtil.CurrentTime;
			Animating = true;
		}
		// Starts 20% of the screen height below its place and rises linearly to zero over 750 ms;
		// for example, at 375 ms the offset is −10% of the screen height.
		float fPosition = -(1 - ((GraphUtil.CurrentTime - AnimStart) / AppearanceTime)) * (GraphUtil.ScreenHeight * 0.2f); 
		if (fPosition >= 0) {
			fPosition = 0;
			AnimateAppear = false;
			Animating = false;
			AnimStart = GraphUtil.CurrentTime;
		}
		Exterior.Move(0, fPosition, 0);
		mPictureFull.Move(0, fPosition, 0);
	}

	boolean done = false;
	
	public void ProgessDemo() {
		Progress = FrogGlobal.LoadProgress;
		
		if (Progress >= 1.0)
			done = true;
	}
}
