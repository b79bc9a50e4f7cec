/*
 * Blends linearly between two AnimationState values over a stage from 0 to 1. It applies the
 * blended translation, rotation, scale and color either to the GL matrix and current color or to a
 * RectDrawable through its Move, Rotate, Scale and SetColor calls. The constructor fills in any
 * component that one state has and the other lacks, so the apply methods only need to test the
 * start state. The states are held by reference, and this filling-in writes into them.
 */
package com.fenriza.engine3d.animation;

import com.fenriza.engine3d.RectDrawable;

import javax.microedition.khronos.opengles.GL11;

// simple segment between two states in form when t = [0..1]
public class AnimationSegment {
	
	public AnimationState mStartState;
	public AnimationState mEndState;
	/**
	 * Length of the segment in the same units as GraphUtil.CurrentTime; Animator divides the
	 * elapsed time by it to get the stage.
	 */
	public long mRunningDuration;
	
	public AnimationSegment(AnimationState StartState, AnimationState EndState, long RunningTime)
	{
		mStartState = StartState;
		mEndState = EndState;
		mRunningDuration = RunningTime;
		
		// Must run before any ApplyTransformation, because those methods test only mStartState for
		// null and then read mEndState; afterwards each component is present on both states or on
		// neither.
		CorrectSymmetry();
	}
	
	void CorrectSymmetry()
	{
		HalfCorrectSymmetry(mStartState, mEndState);
		HalfCorrectSymmetry(mEndState, mStartState);
	}
	/**
	 * Gives Dst a neutral value for each component that Src has and Dst lacks, and keeps any value
	 * Dst already has.
	 */
	void HalfCorrectSymmetry(AnimationState AnimationStateSrc, AnimationState AnimationStateDst)
	{
		if( AnimationStateSrc.Translation != null && //src exists
				AnimationStateDst.Translation == null)// and no dst, then set zero translation
			AnimationStateDst.Translation = new float[] { 0f, 0f, 0f};
		if( AnimationStateSrc.Scale != null &&		// src exists
				AnimationStateDst.Scale == null)// and no dst, then set unit scale
			AnimationStateDst.Scale = new float[] {1f, 1f, 1f};
		// The filler keeps Src's axis with angle 0, so only the angle sweeps: Src {0,0,1,90} gives
		// Dst {0,0,1,0}, and stage 0.5 then rotates 45 degrees about z.
		if( AnimationStateSrc.Rotation != null &&	// src exists
				AnimationStateDst.Rotation == null) // and no dst, then same axis with zero angle
			AnimationStateDst.Rotation = new float[] {AnimationStateSrc.Rotation[0], AnimationStateSrc.Rotation[1],
										AnimationStateSrc.Rotation[2], 0f};
		if( AnimationStateSrc.Color != null &&		// src exists
				AnimationStateDst.Color == null)// and no dst, then set white
			AnimationStateDst.Color = new float[] {1f, 1f, 1f, 1f};
	}
	
	/**
	 * Each value is start + (end - start) * stage; translation x going from 2 to 6 at stage 0.25
	 * gives 2 + 4 * 0.25 = 3. The calls multiply onto the current GL matrix in the order
	 * translate, rotate, scale, with no push or pop here.
	 */
	@SuppressWarnings("nls")
	public void ApplyTransformation(float stage, GL11 gl)
	{
		if(mStartState.Translation != null)
			gl.glTranslatef(mStartState.Translation[0] + (mEndState.Translation[0] - mStartState.Translation[0]) * stage,
				mStartState.Translation[1] + (mEndState.Translation[1] - mStartState.Translation[1]) * stage,
				mStartState.Translation[2] + (mEndState.Translation[2] - mStartState.Translation[2]) * stage);
		if(mStartState.Rotation != null)
			gl.glRotatef(mStartState.Rotation[3] + (mEndState.Rotation[3] - mStartState.Rotation[3]) * stage,
				mStartState.Rotation[0] + (mEndState.Rotation[0] - mStartState.Rotation[0]) * stage,
				mStartState.Rotation[1] + (mEndState.Rotation[1] - mStartState.Rotation[1]) * stage,
				mStartState.Rotation[2] + (mEndState.Rotation[2] - mStartState.Rotation[2]) * stage);
		if(mStartState.Scale != null)
			gl.glScalef(mStartState.Scale[0] + (mEndState.Scale[0] - mStartState.Scale[0]) * stage,
				mStartState.Scale[1] + (mEndState.Scale[1] - mStartState.Scale[1]) * stage,
				mStartState.Scale[2] + (mEndState.Scale[2] - mStartState.Scale[2]) * stage);
		if(mStartState.Color != null)
			gl.glColor4f(mStartState.Color[0] + (mEndState.Color[0] - mStartState.Color[0]) * stage,
				mStartState.Color[1] + (mEndState.Color[1] - mStartState.Color[1]) * stage,
				mStartState.Color[2] + (mEndState.Color[2] - mStartState.Color[2]) * stage,
				mStartState.Color[3] + (mEndState.Color[3] - mStartState.Color[3]) * stage);
	}
	
	/**
	 * Same blend as the GL overload, but the values go to the target's setters instead of to GL.
	 */
	public void ApplyTransformation(float stage, RectDrawable target)
	{
		if(mStartState.Translation != null)
			target.Move(mStartState.Translation[0] + (mEndState.Translation[0] - mStartState.Translation[0]) * stage,
				mStartState.Translation[1] + (mEndState.Translation[1] - mStartState.Translation[1]) * stage,
				mStartState.Translation[2] + (mEndState.Translation[2] - mStartState.Translation[2]) * stage);
		if(mStartState.Rotation != null)
			target.Rotate(mStartState.Rotation[0] + (mEndState.Rotation[0] - mStartState.Rotation[0]) * stage,
				mStartState.Rotation[1] + (mEndState.Rotation[1] - mStartState.Rotation[1]) * stage,
				mStartState.Rotation[2] + (mEndState.Rotation[2] - mStartState.Rotation[2]) * stage, 
				mStartState.Rotation[3] + (mEndState.Rotation[3] - mStartState.Rotation[3]) * stage);
		if(mStartState.Scale != null)
			target.Scale(mStartState.Scale[0] + (mEndState.Scale[0] - mStartState.Scale[0]) * stage,
					mStartState.Scale[1] + (mEndState.Scale[1] - mStartState.Scale[1]) * stage,
					mStartState.Scale[2] + (mEndState.Scale[2] - mStartState.Scale[2]) * stage);
		if(mStartState.Color != null)
			target.SetColor(mStartState.Color[0] + (mEndState.Color[0] - mStartState.Color[0]) * stage,
					mStartState.Color[1] + (mEndState.Color[1] - mStartState.Color[1]) * stage,
					mStartState.Color[2] + (mEndState.Color[2] - mStartState.Color[2]) * stage,
					mStartState.Color[3] + (mEndState.Color[3] - mStartState.Color[3]) * stage);
	}
}
