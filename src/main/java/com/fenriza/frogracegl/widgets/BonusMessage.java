/*
 * A non-interactive widget that shows a caption picked by bonus grade. One static list of
 * captions, built from FrogGlobal.BonusMessages, is shared by every instance and by the static
 * texture loader. On a bonus, Exterior becomes that caption and a three-step animation runs: it
 * slides in from ScreenHeight/2 over 250 ms, holds for 500 ms, then grows to scale 10 and fades
 * out over 350 ms. When the animation finishes, the widget hides itself.
 */
package com.fenriza.frogracegl.widgets;

import com.fenriza.engine3d.AutoScalePicture;
import com.fenriza.engine3d.GraphUtil;
import com.fenriza.engine3d.Widget;
import com.fenriza.engine3d.animation.AnimationSegment;
import com.fenriza.engine3d.animation.AnimationState;
import com.fenriza.engine3d.animation.Animator;
import com.fenriza.frogracegl.FrogGlobal;
import com.fenriza.frogracegl.R;
import com.fenriza.frogracegl.RiskyBonusDelegate;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL11;

public class BonusMessage extends Widget implements RiskyBonusDelegate  {
	private Animator mAnimator;
	private static List<AutoScalePicture> Captions;
	private class AppearAnimator extends Animator
	{
		@Override
		public void OnDoneAnimating() {
			// This undoes the end state of the last step (scale 10, alpha 0), so the shared
			// caption draws normally the next time it is shown.
			mTarget.Scale(1, 1, 1);
			BonusMessage.this.mVisible = false;
			mTarget.SetColor(1,1,1,1);
		}			
	}
	public BonusMessage(float X, float Y)
	{
		super(X, Y, new AutoScalePicture(R.drawable.empty, 0, 0));
		Interactive = false;
		mAnimator = new AppearAnimator();
		mAnimator.SetTarget(Exterior);
		mAnimator.AddSegment(new AnimationSegment(new AnimationState(AnimationState.INIT_TRAN, 
																	 0,GraphUtil.ScreenHeight/2, 
																	 0),
										          new AnimationState(AnimationState.INIT_TRAN, 
										        		  			 0,0,
										        		  			 0),
										          250));
		
		//////----Pause
		mAnimator.AddSegment(new AnimationSegment(new AnimationState(), 
				  								  new AnimationState(), 
				  								  500));
		AnimationState EndS; 
		mAnimator.AddSegment(new AnimationSegment(new AnimationState(), 
										          EndS = new AnimationState(AnimationState.INIT_SCALE, 10,10,10), 
										          350));
		EndS.SetColor(1, 1, 1, 0);
		
		// The null check builds the list only once, whether the constructor or EnqueueTextureLoad
		// gets there first.
		if (Captions == null){
			Captions = new ArrayList<AutoScalePicture>();
			for(int i = 0 ; i < FrogGlobal.BonusMessages.length; i++)
				Captions.add(new AutoScalePicture(FrogGlobal.BonusMessages[i], 0, 0));
		}
	}
	
	public void Draw(GL11 GLArg) 
	{
		if (mVisible)
		{
			mAnimator.ApplyTransformations();
			super.Draw(GLArg);
		}
	}

	@Override
	public void OnRiskyBonus(int Grade) {
		// Grades from 0 to Captions.size() - 1 pick a caption; larger grades do nothing.
		if (Grade <= (Captions.size() - 1))
		{
			Exterior = Captions.get(Grade);
			mAnimator.SetTarget(Exterior);
			mAnimator.Run();
			mVisible = true;
		}
	}

	/**
	 * This method is static, so caption textures can be queued before any BonusMessage exists.
	 */
	public static void EnqueueTextureLoad() {
		if (Captions == null){
			Captions = new ArrayList<AutoScalePicture>();
			for(int i = 0 ; i < FrogGlobal.BonusMessages.length; i++)
				Captions.add(new AutoScalePicture(FrogGlobal.BonusMessages[i], 0, 0));
		}
		for (AutoScalePicture acap : Captions)
			acap.EnqueueTexLoad();
	}
	
	@Override
	public void EnqueueTexLoad(){
		for (AutoScalePicture acap : Captions)
			acap.EnqueueTexLoad();
		Exterior.EnqueueTexLoad();
	}
}
