/*
 * Vertical two-position switch beside the score tree: tapping slides the knob from one end to the
 * other with an Animator, and when the slide ends the switch flips bON, tells ScoreTree to change
 * mode and queues the opposite slide for the next tap. Captions sit above and below the track, and
 * badges with the stored record and weekly places are drawn only for places within 100 and 50.
 * AnimatingClick blocks new taps from the start of a slide until OnDoneAnimating clears it.
 */
package com.fenriza.frogracegl.widgets;

import android.view.MotionEvent;

import com.fenriza.engine3d.AutoScaleDigitalText;
import com.fenriza.engine3d.AutoScalePicture;
import com.fenriza.engine3d.Sfx;
import com.fenriza.engine3d.Text;
import com.fenriza.engine3d.Widget;
import com.fenriza.engine3d.animation.AnimationSegment;
import com.fenriza.engine3d.animation.AnimationState;
import com.fenriza.engine3d.animation.Animator;
import com.fenriza.frogracegl.FrogGlobal;
import com.fenriza.frogracegl.R;
import com.fenriza.frogracegl.ScoreTree;

import javax.microedition.khronos.opengles.GL11;

public class TreeModeSwitch extends Widget {

	public static int ClickSoundID = R.raw.click;
	
	protected final int AppearanceTime = 500; // milliseconds
	protected long AnimStart;
	protected long ClickAnimStart;
	protected final int ClickDelay = 200; // milliseconds

	protected boolean AnimatingClick = false;

	protected boolean bON = false;

	
	AutoScalePicture mKnobPicture;
	
	// captions
	AutoScalePicture mWeeksPicture;
	AutoScalePicture mEverPicture;
	
	AutoScalePicture mEverBadgeBG;
	Text mEverPlaceText;
	
	AutoScalePicture mWeeksBadgeBG;
	Text mWeeksPlaceText;
	
	ScoreTree mTree;
	
	Animator mSwitchAnimator;
	
	public TreeModeSwitch(float X, float Y, AutoScalePicture BackGND, AutoScalePicture knob,
		ScoreTree tree) {
		super(X, Y, BackGND);
		
		AnimateAppear = true;
		Animating = false;
		
		mKnobPicture = knob;
		// Offset of half the height difference puts the knob flush with the top end when bON is
		// true and the bottom otherwise; a 100-high track and 40-high knob give plus or minus 30.
		mKnobPicture.Move(0,(bON?1:-1)*(Exterior.Height()-mKnobPicture.Height())*0.5f,0);
		
		mWeeksPicture = new AutoScalePicture (R.drawable.capt_weeks,102,32,0,0,0,0,0,0);
		mWeeksPicture.Move(0,-Exterior.Height()*0.7f,0);
		mEverPicture = new AutoScalePicture (R.drawable.capt_ever,62,25,0,0,0,0,0,0);
		mEverPicture.Move(0,Exterior.Height()*0.75f,0);
		
		mEverBadgeBG = new AutoScalePicture (R.drawable.recordbadge);
		mEverBadgeBG.Move(-Exterior.Width()*1.7f, Exterior.Height()*0.3f, 0);
		// Text is built once from RecordPlace here, while Draw checks the current value each
		// frame.
		mEverPlaceText = new AutoScaleDigitalText(String.valueOf(FrogGlobal.RecordPlace), 5, 15, R.drawable.digitsblack);
		mEverPlaceText.Move(-Exterior.Width()*1.7f, Exterior.Height()*0.3f-(mEverBadgeBG.Height()*0.3f), 0);
		
		mWeeksBadgeBG = new AutoScalePicture (R.drawable.recordbadge);
		mWeeksBadgeBG.Move(-Exterior.Width()*2.0f, -Exterior.Height()*0.3f, 0);
		mWeeksPlaceText = new AutoScaleDigitalText(String.valueOf(FrogGlobal.WeeklyPlace), 5, 15, R.drawable.digitsblack);
		mWeeksPlaceText.Move(-Exterior.Width()*2.0f, -Exterior.Height()*0.3f-(mWeeksBadgeBG.Height()*0.3f), 0);
		
		mTree = tree;
		
		// after each switch the knob is placed at its new end and the reverse move is queued
		mSwitchAnimator = new Animator(){
			@Override
			public void OnDoneAnimating(){
				TreeModeSwitch.this.AnimatingClick = false;
				TreeModeSwitch.this.bON = !TreeModeSwitch.this.bON;
				TreeModeSwitch.this.mTree.SwitchMode();
				// The old segment is dropped and a single 250 ms slide from the new end back to
				// the other end replaces it, so every later tap reverses the last move.
				this.ClearSegments();
				TreeModeSwitch.this.mKnobPicture.Move(0,(TreeModeSwitch.this.bON?1:-1)*(TreeModeSwitch.this.Exterior.Height()-TreeModeSwitch.this.mKnobPicture.Height())*0.5f,0);
				this.AddSegment( new AnimationSegment(new
						AnimationState(AnimationState.INIT_TRAN,0,(TreeModeSwitch.this.bON?1:-1)*(TreeModeSwitch.this.Exterior.Height()-TreeModeSwitch.this.mKnobPicture.Height())*0.5f,0),new
								AnimationState(AnimationState.INIT_TRAN,0,(!TreeModeSwitch.this.bON?1:-1)*(TreeModeSwitch.this.Exterior.Height()-TreeModeSwitch.this.mKnobPicture.Height())*0.5f,0), 250));
			}
		};
		
		mSwitchAnimator.SetTarget(mKnobPicture);
		// First slide goes bottom to top in 100 ms, matching the bON false starting place.
		mSwitchAnimator.AddSegment(new AnimationSegment(new
				AnimationState(AnimationState.INIT_TRAN,0,-(Exterior.Height()-knob.Height())*0.5f,0),new
						AnimationState(AnimationState.INIT_TRAN,0,(Exterior.Height()-knob.Height())*0.5f,0), 100));
		
	}

	@Override
	public void EnqueueTexLoad() {
		Exterior.EnqueueTexLoad();
		mKnobPicture.EnqueueTexLoad();
	}


	@Override
	public void Draw(GL11 gl) {
		gl.glPushMatrix();
		mSwitchAnimator.ApplyTransformations();
		gl.glTranslatef(Position[0], Position[1], 0);
		mWeeksPicture.Draw(gl);
		mEverPicture.Draw(gl);
		if( FrogGlobal.RecordPlace <= 100 ){
			mEverBadgeBG.Draw(gl);
			mEverPlaceText.Draw(gl);
		}
		if( FrogGlobal.WeeklyPlace <= 50 ){
			mWeeksBadgeBG.Draw(gl);
			mWeeksPlaceText.Draw(gl);
		}
		Exterior.Draw(gl);
		mKnobPicture.Draw(gl);
		gl.glPopMatrix();
	}

	@Override
	public void OnHitAction(float X, float Y, int Action) {
		// Only down and pointer-down events count, so a release or move in the hit area does not
		// toggle again.
		if( Action == MotionEvent.ACTION_DOWN || Action == MotionEvent.ACTION_POINTER_DOWN )
			if ( !AnimatingClick ){
				AnimatingClick = true;
				mSwitchAnimator.Run();
				Sfx.playSound(ClickSoundID);
			}
	}
	
	public void DoAction() {
	}
	
	/**
	 * Clears AnimatingClick after the empty DoAction, letting a new tap start a slide.
	 */
	public void AnimateClick() {
		DoAction();
		AnimatingClick = false;
	}

	
}
