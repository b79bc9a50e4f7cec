/*
 * Base for collectable bonuses. It spins its model around the Y axis until taken, then swaps in a
 * grow-and-fade animation that hides the bonus when it ends. It then runs the subclass's
 * BonusAction, which reports to the delegate.
 */
package com.fenriza.frogracegl.bonuses;

import com.fenriza.engine3d.animation.AnimationSegment;
import com.fenriza.engine3d.animation.AnimationState;
import com.fenriza.engine3d.animation.Animator;
import com.fenriza.frogracegl.Doodad;
import com.fenriza.frogracegl.objects3d.DoodadModel;

public abstract class Bonus extends Doodad
{
	//predefined bonus types
	public static final int BONUS_LIFE = 0;
	public static final int BONUS_SCORE = 1;

	BonusDelegate mDelegate;

	Bonus(DoodadModel Model,float PositionAlong,float PositionAcross,float PositionAbove,float Scale,BonusDelegate delegate)
	{
		super(Model,PositionAlong,PositionAcross,PositionAbove,Scale);
		
		// The animator is set up before the delegate is stored, so the spin starts at construction
		// even when delegate is null.
		InitializeAnimator();
		SetDelegate(delegate);
	}
	
	public void SetDelegate(BonusDelegate delegate)
	{
		mDelegate = delegate;
	}
	
	private void InitializeAnimator()
	{
		mAnimator = new BonusAnimator();
   		mAnimator.SetTarget(this);
   		
   		//full turn around the Y axis
   		mAnimator.AddSegment(new AnimationSegment(new AnimationState(AnimationState.INIT_ROT,0.f,1.f,0.f,0.f),
													new AnimationState(AnimationState.INIT_ROT,0.f,1.f,0.f,360.f),2000));
		
   		mAnimator.Run();
	}
	
	/**
	 * OnBonusTaken acts only on its first call, so a bonus taken twice fires its action and sound
	 * once.
	 */
	private boolean bActive = true;
	public void OnBonusTaken()
	{
		if(bActive)
		{
			bActive = false;
			
			//redefine animator
			mAnimator = new TakeAnimator();
	   		mAnimator.SetTarget(this);
	   		
	   		// A bonus that never had an extra rotation gets zeros here, so the take animation
	   		// starts at angle 0.
	   		if(AddRotation == null)
	   			AddRotation = new float[]{0.f,0.f,0.f,0.f};
	   		
	   		// The take animation starts from the angle held in AddRotation[3] and ends 45 degrees
	   		// further on.
	   		AnimationState start = new AnimationState(AnimationState.INIT_ROT,0.f,1.f,0.f,AddRotation[3]);
	   		
	   		//grow, fade out and turn a bit further
			AnimationState finish = new AnimationState(AnimationState.INIT_SCALE,3.f,3.f,3.f);
			finish.SetColor(1.f,1.f,1.f,0.f);
	   		finish.SetRotation(0.f,1.f,0.f,AddRotation[3]+45.f);
	   		
	   		mAnimator.AddSegment(new AnimationSegment(start,finish,250));
	   		
	   		mAnimator.Run();
	   		
	   		BonusAction();
		}
	}
	
	public abstract void BonusAction();
	
	class TakeAnimator extends Animator
	{
		public void OnDoneAnimating() 
		{
		    // Once the 250-long take segment finishes, the bonus stops being visible.
		    Bonus.this.bVisible = false;	
		}
	}
}
