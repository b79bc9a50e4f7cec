/*
 * Alarm clock with a shrinking progress bar that appears while at least one frog is picked in
 * FrogGlobal and counts down 2500 ms, after which it switches FrogGlobal from menu to game mode
 * and swaps the music. ResetProgress restarts the count; SelectableFrog taps and taps on this
 * widget both call it. Draw drives a cycle of scale-in, counting and, when no frogs remain,
 * scale-out, with AnimateAppear set again at the end of scale-out and on game start so the next
 * showing scales in afresh.
 */
package com.fenriza.frogracegl.widgets;

import com.fenriza.engine3d.AutoScalePicture;
import com.fenriza.engine3d.GraphUtil;
import com.fenriza.engine3d.Sfx;
import com.fenriza.engine3d.Widget;
import com.fenriza.frogracegl.FrogGlobal;

import javax.microedition.khronos.opengles.GL11;

public class StartCountdown extends Widget {

	AutoScalePicture mPictureFull;
	
	private final float AppearanceTime = 250;
	private final float TimeToStart = 2500; // in msec

	private long AnimStart;
	private long CountStart;
	boolean ShownFlag; // whether the countdown is shown

	public float Progress = 0;
	boolean done = false;

	private float JitterTime = 200;
	private float JitterAngle = 10;

	public StartCountdown(float X, float Y, AutoScalePicture Clock,
			AutoScalePicture Progress) {
		super(X, Y, Clock);
		mPictureFull = Progress;
		AnimateAppear = true;
		Animating = false;
	}

	@Override
	public void EnqueueTexLoad(){
		super.EnqueueTexLoad();
		mPictureFull.EnqueueTexLoad();
	}
	
	public void ResetProgress() {
		Progress = 0;
		CountStart = GraphUtil.CurrentTime;
	}

	public void Draw(GL11 gl) {
		ShownFlag = (FrogGlobal.FrogsCount() >= 1) ? true : false;

		if (ShownFlag) { // if there are any frogs

			if (AnimateAppear) {
				AnimateAppearance();
			} else {
				if (!Animating) {
					// After 1250 ms Progress is 0.5 and the bar is drawn at half width; counting
					// is skipped while a scale animation runs.
					Progress = (GraphUtil.CurrentTime - CountStart)
							/ TimeToStart;
					if( Progress >= 1 ){
						Progress = 1;
						StartGame();
					}

				}
			}
		} else {
			if (AnimateAppear) return; // already hidden
			AnimateDisappearance();
		}

		gl.glPushMatrix();
		gl.glTranslatef(Position[0], Position[1], 0);
		AnimateAlarmClock();
		
		Exterior.Draw(gl);
		mPictureFull.Move(0,-Exterior.Height()*0.6f,0);
		if ( !Animating )
			mPictureFull.Scale(1-Progress,1,1);
		// Below 5% left the bar is not drawn, so a tiny sliver never shows.
		if ( 1-Progress >= 0.05f)
			mPictureFull.Draw(gl);
		gl.glPopMatrix();

	}

	private void StartGame() {
		FrogGlobal.NewGameRequested = true;
		Sfx.stopMenuMusic();
		Sfx.playMusic();
		FrogGlobal.MenuMode = false;
		FrogGlobal.GameMode = true;
		AnimateAppear = true;
	}

	public boolean inClickArea(float X, float Y) {
		return false;
	}
	

	public void AnimateAppearance() {
		if (!Animating) {
			AnimStart = GraphUtil.CurrentTime;
			Animating = true;
			// Scaling in restarts the countdown, so time spent hidden never counts.
			ResetProgress();
		}
		float fScale = (GraphUtil.CurrentTime - AnimStart) / AppearanceTime;
		if (fScale >= 1) {
			fScale = 1;
			AnimateAppear = false;
			Animating = false;
		}
		Exterior.Scale(fScale, fScale, fScale);
		mPictureFull.Scale(fScale, fScale, fScale);
	}
	
    public void AnimateDisappearance() {
    	if ( ! Animating ) {
    		AnimStart = GraphUtil.CurrentTime;
    		Animating = true;
    	}
    	
		float fScale = 1-(GraphUtil.CurrentTime - AnimStart) / AppearanceTime;
		// Ends once scale falls to 0.01, about 247.5 ms in, and AnimStart is reset so the clock's
		// sway phase restarts.
		if (fScale <= 0.01) {
			fScale = 0;
			AnimateAppear = true;
			Animating = false;
			AnimStart = GraphUtil.CurrentTime;
		}
		Exterior.Scale(fScale, fScale, fScale);
		mPictureFull.Scale(fScale, fScale, fScale);
    }
    
    void AnimateAlarmClock(){
		
		// Phase is in radians, so the 10 degree sway repeats about every 1257 ms (2π times 200).
		double phase = 
			((GraphUtil.CurrentTime - AnimStart) / JitterTime);

		float angle;
		angle = (float) Math.sin(phase) * JitterAngle;
		Exterior.Rotate(0, 0, 1, angle);
    }

	@Override
	public void OnHitAction(float X, float Y, int Action) {
		ResetProgress();
	}
}
