/*
 * A menu button that slides into place when it appears, then rocks its foreground picture back and
 * forth; pressing it switches the slide menu upward, which needs mMenu to be a FrogSlideMenu.
 */
package com.fenriza.frogracegl.widgets;

import com.fenriza.engine3d.AutoScalePicture;
import com.fenriza.engine3d.GraphUtil;
import com.fenriza.frogracegl.FrogSlideMenu;

public class AboutButton extends FrogButton{
	private final float JitterAngle = 10;
	private final float JitterTime = 700;
	private long AnimStart;
	
	public AboutButton(float X, float Y, AutoScalePicture BackGround, AutoScalePicture ForeGround) {
		super(X, Y, BackGround, ForeGround);
		AnimateAppear = true;
		Animating = false;
		
	}

	@Override
	public void DoAction() {
		((FrogSlideMenu)mMenu).SpecialSlideSwitch(FrogSlideMenu.Direction_Up);
	}

	@Override
	public void AnimateAppearance() {
		if (!Animating){
    		AnimStart = GraphUtil.CurrentTime;
    		Animating = true;
    	}
    	
    	// Progress rises from 0 by 1 every 500 ms after AnimStart, and the starting offset
    	// ScreenHeight - Position[0] shrinks in step with it, so at 250 ms the button sits at half
    	// that offset.
    	float fStage01 = (GraphUtil.CurrentTime - AnimStart) / 500f;
    	float fHeightOffset = GraphUtil.ScreenHeight - Position[0]; //Move it to bottom center Y=0
    	
    	//now scale fStage01 to fHeightOffset * (1 - fStage01)
    	float fYOffset = fHeightOffset * (1 - fStage01); 

    	// Once progress reaches 1, the offset is clamped to 0 and the animation ends; AnimStart
    	// restarts so the rocking phase begins at zero.
    	if (fYOffset <= 0){
    		fYOffset = 0;
    		AnimateAppear = false;
    		Animating = false;
    		AnimStart = GraphUtil.CurrentTime;
    	}
    	
        Exterior.Move(0, fYOffset, 0);
        mForeGround.Move(0, fYOffset, 0);
		
	}

	@Override
	public void AnimateForeground() {
		// The phase grows by one radian every 700 ms, so the angle swings between -10 and +10.
		double dPhase = (GraphUtil.CurrentTime - AnimStart) / JitterTime;
		
		float fJitter = (float)Math.sin(dPhase) * JitterAngle;
		
		mForeGround.Rotate(0.0f, 0.0f, 1.0f, fJitter);		
	}
}
