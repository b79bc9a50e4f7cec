/*
 * A back button that slides in when it appears, then wobbles and pulses its foreground; pressing
 * it sends a back key code to the slide menu passed to the constructor.
 */
package com.fenriza.frogracegl.widgets;

import android.view.KeyEvent;

import com.fenriza.engine3d.AutoScalePicture;
import com.fenriza.engine3d.GraphUtil;
import com.fenriza.frogracegl.FrogSlideMenu;

public class BackButton extends FrogButton {
	private final float JitterAngle = 0.05f;
	private final float JitterTime = 100;
	private long AnimStart;
	/**
	 * DoAction sends its key here; this field hides any mMenu of the base class.
	 */
	FrogSlideMenu mMenu;
	
	public BackButton(float X, float Y, 
			AutoScalePicture BackGround, AutoScalePicture ForeGround,
			FrogSlideMenu menu) {
		super(X, Y, BackGround, ForeGround);
		mMenu = menu;
	}

	@Override
	public void DoAction() {
		mMenu.DispatchKeyInput(KeyEvent.KEYCODE_BACK);

	}

	@Override
	public void AnimateAppearance() {
		if (!Animating){
    		AnimStart = GraphUtil.CurrentTime;
    		Animating = true;
    	}
    	
    	float fStage01 = (GraphUtil.CurrentTime - AnimStart) / 500f;
    	float fWidthOffset = GraphUtil.ScreenWidth - Position[0]; //Move it to top right halignemnt(X axis offset by: Position[0]
    	
    	//now scale fStage01 to fWidthOffset * (1 - fStage01)
    	float fXOffset = fWidthOffset * (1 - fStage01); 

    	if (fXOffset <= 0){
    		fXOffset = 0;
    		AnimateAppear = false;
    		Animating = false;
    		AnimStart = GraphUtil.CurrentTime;
    	}
    	

        // Over 500 ms the offset falls from ScreenWidth - Position[0] to 0, and it is passed
        // negated as the second Move argument.
        Exterior.Move(0, -fXOffset, 0);
        mForeGround.Move(0, -fXOffset, 0);
		
	}

	@Override
	public void AnimateForeground() {
		double dPhase = (GraphUtil.CurrentTime - AnimStart) / JitterTime;
		
		// The phase grows by one radian every 100 ms, so fXJitter stays between 0.95 and 1.05; it
		// is used both as the rotation angle and as the x scale, which after the 0.7 factor ranges
		// from 0.665 to 0.735.
		float fXJitter = 1.0f - (float)Math.sin(dPhase) * JitterAngle;
		float fYJitter = 1.0f - (float)Math.cos(dPhase) * JitterAngle;
		
		mForeGround.Rotate(0.0f, 0.0f, 1.0f, fXJitter);
		mForeGround.Scale(fXJitter * 0.7f, fYJitter * 0.7f, 1.0f);
		
	}

}
