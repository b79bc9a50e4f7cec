/*
 * Button that calls FrogUtil.Rate when pressed. On appearance it moves along Y into place over 500
 * ms, then wobbles its foreground.
 */
package com.fenriza.frogracegl.widgets;

import com.fenriza.engine3d.AutoScalePicture;
import com.fenriza.engine3d.GraphUtil;
import com.fenriza.frogracegl.FrogUtil;

public class RateButton extends FrogButton {

	public RateButton(float X, float Y, AutoScalePicture BackGround, AutoScalePicture ForeGround) {
		super(X, Y, BackGround, ForeGround);
	}

	@Override
	public void DoAction() {
		FrogUtil.Rate();
	}

	private long AnimStart;

	@Override
	public void AnimateAppearance() {
		if (!Animating) {
			AnimStart = GraphUtil.CurrentTime;
			Animating = true;
		}
		// fPosition shrinks linearly from ScreenWidth − X to zero over 500 ms, and the animation
		// ends once it reaches zero.
		float fPosition = ((GraphUtil.ScreenWidth - Position[0])*(1-((GraphUtil.CurrentTime - AnimStart) / 500.0f)));
		if (fPosition <= 0) {
			fPosition = 0;
			AnimateAppear = false;
			Animating = false;
			AnimStart = GraphUtil.CurrentTime; // for AnimateForeground()
		}
		Exterior.Move(0, -fPosition, 0);
		mForeGround.Move(0, -fPosition, 0);
	}

	final private float JitterAngle = 0.05f;
	final private float JitterTime = 100.0f;
	
	@Override
	public void AnimateForeground() {
		double dPhase = (GraphUtil.CurrentTime - AnimStart) / JitterTime;
		// Same wobble as the name OK button, but scaled by 0.8, so the factors stay between 0.76
		// and 0.84 (0.8·(1 ± 0.05)). fXJitter is also passed to Rotate as the angle.
		float fXJitter = 0.8f * (1.0f - ((float)Math.sin(dPhase) * JitterAngle));
		float fYJitter = 0.8f * (1.0f - ((float)Math.cos(dPhase) * JitterAngle));
		mForeGround.Rotate(0, 0, 1, fXJitter);
		mForeGround.Scale(fXJitter, fYJitter, 1);
	}
}
