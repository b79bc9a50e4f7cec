/*
 * Garage entry button that slides into place, wobbles its icon and, when tapped, switches the game
 * from the menu to the garage.
 */
package com.fenriza.frogracegl.widgets;

import com.fenriza.engine3d.AutoScalePicture;
import com.fenriza.engine3d.GraphUtil;
import com.fenriza.frogracegl.FrogGlobal;

public class GarageButton extends FrogButton {

	public GarageButton(float x, float y, AutoScalePicture BackGround,
			AutoScalePicture ForeGround) {
		super(x, y, BackGround, ForeGround);
		AnimateAppear = true;
		Animating = false;
	}

	private long AnimStart;
	private final float JitterAngle = 0.05f;
	private final float JitterTime = 300;

	@Override
	public void AnimateAppearance() {
		if (!Animating) {
			AnimStart = GraphUtil.CurrentTime;
			Animating = true;
		}
		// The offset starts at ScreenHeight minus Position[0] and falls linearly to zero over 500
		// ms. At zero the slide ends and AnimStart is reset so the wobble phase starts from zero.
		float fPosition = (1.0f - (GraphUtil.CurrentTime - AnimStart) / 500.0f)
				* (GraphUtil.ScreenHeight - Position[0]);
		if (fPosition <= 0) {
			fPosition = 0;
			AnimateAppear = false;
			Animating = false;
			AnimStart = GraphUtil.CurrentTime;
		}
		Exterior.Move(0, fPosition, 0);
		mForeGround.Move(0, fPosition, 0);
	}

	@Override
	public void AnimateForeground() {
		double dPhase = (GraphUtil.CurrentTime - AnimStart) / JitterTime;
		// The phase advances one radian every 300 ms. With the 0.7 base, the width and height
		// scales swing between about 0.665 and 0.735, a quarter cycle apart.
		float fXJitter = 1 - (float) Math.sin(dPhase) * JitterAngle;
		float fYJitter = 1 - (float) Math.cos(dPhase) * JitterAngle;
		mForeGround.Rotate(0, 0, 1, fXJitter);
		mForeGround.Scale(0.7f * fXJitter, 0.7f * fYJitter, 1.0f);
	}

	@Override
	public void DoAction() {
		FrogGlobal.MenuMode = false;
		FrogGlobal.GarageMode = true;

	}
}
