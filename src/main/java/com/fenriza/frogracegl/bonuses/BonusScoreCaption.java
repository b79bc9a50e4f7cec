/*
 * Floating "+score" caption that pops up where a score bonus was taken. Its animator scales it in
 * from zero over 500 and then doubles it, lifts it 5 units and fades it out over 1000. After that
 * the caption hides itself. Draw applies the animator's current state through the setters below
 * before reading addTSR and addColor.
 */
package com.fenriza.frogracegl.bonuses;

import com.fenriza.engine3d.DigitalText;
import com.fenriza.engine3d.Picture;
import com.fenriza.engine3d.RectDrawable;
import com.fenriza.engine3d.animation.AnimationSegment;
import com.fenriza.engine3d.animation.AnimationState;
import com.fenriza.engine3d.animation.Animator;
import com.fenriza.frogracegl.FrogGlobal;
import com.fenriza.frogracegl.R;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class BonusScoreCaption implements RectDrawable
{
	boolean mVisible = true;
	
	/**
	 * Same layout as addTSR; the base position is x = 5 + ForwardPosition, y = 0, z = 30, so
	 * ForwardPosition 10 gives x = 15.
	 */
	float TSR[];
	DigitalText ScoreCaption;
	Picture PlusSign;
	
	public BonusScoreCaption(long score,float ForwardPosition)
	{
		PlusSign = new Picture(R.drawable.plus);
		String scoretex = String.valueOf(score);
		ScoreCaption = new DigitalText(scoretex,7,64.f,R.drawable.digits);
		
		TSR = new float[]{5.f+ForwardPosition,0.f,30.f,1.f,1.f,1.f,0.f,0.f,0.f,0.f};
		// The neutral starting offset is zero translation, unit scale and no rotation.
		addTSR = new float[]{0.f,0.f,0.f,1.f,1.f,1.f,0.f,0.f,0.f,0.f};
		addColor = new float[]{1.f,1.f,1.f,1.f};
		mAnimator = new CaptionAnimator();
		mAnimator.SetTarget(this);
		{
    		//startup appearing animation
			AnimationState start = new AnimationState(AnimationState.INIT_SCALE,0.f,0.f,0.f);
			AnimationState finish = new AnimationState(AnimationState.INIT_SCALE,1.f,1.f,1.f);
			
			mAnimator.AddSegment(new AnimationSegment(start,finish,500));
		}
		{
			//go up animation with fade out
			AnimationState start = new AnimationState(AnimationState.INIT_SCALE,1.f,1.f,1.f);
			AnimationState finish = new AnimationState(AnimationState.INIT_SCALE,2.f,2.f,2.f);
			finish.SetColor(1.f,1.f,1.f,0.f);
			finish.SetTranslation(0.f,5.f,0.f);
			
			mAnimator.AddSegment(new AnimationSegment(start,finish,1000));
		}
		mAnimator.Run();
		
	}

	public void Draw(GL11 gl)
	{
		// After the animation ends nothing is drawn and the animator is no longer advanced.
		if(!mVisible) return;

		// This must come before the GL calls so this frame uses the current translation, rotation
		// and color.
		mAnimator.ApplyTransformations();
		
		gl.glPushMatrix();
		
		// The position is the base plus the animated offset, and both are scaled by
		// FrogGlobal.Coeff.
		gl.glTranslatef((TSR[0]+addTSR[0])*FrogGlobal.Coeff,(TSR[1]+addTSR[1])*FrogGlobal.Coeff,(TSR[2]+addTSR[2])*FrogGlobal.Coeff);
		gl.glRotatef(addTSR[6],addTSR[7],addTSR[8],addTSR[9]);
		gl.glColor4f(addColor[0],addColor[1],addColor[2],addColor[3]);
		// The fixed tilts come after the animated rotation, so they apply in the caption's own
		// turned frame.
		gl.glRotatef(-90.f, 0.f, 1.f, 0.f);
		gl.glRotatef(-30.f, 1.f, 0.f, 0.f);
		// Lighting and depth testing are off, so the caption keeps its flat color and draws over
		// scene geometry.
		gl.glDisable(GL10.GL_LIGHTING);
		gl.glDisable(GL10.GL_DEPTH_TEST);
		
		ScoreCaption.Draw(gl);
		// This puts the plus sign left of the digits. With UsedWidth 60 and a plus width of 20 it
		// moves -40 in x, and it rises by half its own height.
		gl.glTranslatef(-ScoreCaption.UsedWidth()/2.f - PlusSign.Width()/2.f,PlusSign.Height()/2.f,0.f);
		PlusSign.Draw(gl);
		
		// Resets color, lighting and depth test so the fade alpha does not carry over into later
		// draws.
		gl.glColor4f(1.f,1.f,1.f,1.f);
		gl.glEnable(GL10.GL_LIGHTING);
		gl.glEnable(GL10.GL_DEPTH_TEST);
		
		gl.glPopMatrix();
	}

	public float Width() {
		
		return ScoreCaption.Width();
	}

	public float Height() {
		
		return ScoreCaption.Height();
	}

	public void EnqueueTexLoad() {
		ScoreCaption.EnqueueTexLoad();	
	}
	
	//[0]=x;[1]=y;[2]=z;
	//[3]=scale x;[4]=scale y;[5]=scale z;
	//[6]=rotation angle;
	//[7]=rotation x coord;[8]=...y...;[9]=...z;
	float[] addTSR;
	float[] addColor;

	public void Move(float X, float Y, float Z) {
		addTSR[0] = X;
		addTSR[1] = Y;
		addTSR[2] = Z;
	}

	/**
	 * Scaling goes straight to both pictures; the scale slots [3..5] of addTSR are never read by
	 * Draw.
	 */
	public void Scale(float X, float Y, float Z) {
		ScoreCaption.Scale(X, Y, Z);
		PlusSign.Scale(X, Y, Z);
	}

	public void Rotate(float X, float Y, float Z, float Angle) {
		// The angle is stored first to match the argument order of glRotatef in Draw.
		addTSR[6] = Angle;
		addTSR[7] = X;
		addTSR[8] = Y;
		addTSR[9] = Z;
	}

	public void SetColor(float R, float G, float B, float A) {
		addColor[0] = R;
		addColor[1] = G;
		addColor[2] = B;
		addColor[3] = A;
	}
	private Animator mAnimator;
	
	private class CaptionAnimator extends Animator
	{
		public void OnDoneAnimating() {
		   	// This runs when both segments have finished.
		   	BonusScoreCaption.this.mVisible = false;
		}
	}
}
