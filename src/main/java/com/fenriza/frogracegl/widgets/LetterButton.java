/*
 * On-screen keyboard key that slides into place and, when tapped, pulses its background before
 * adding its letter to the name screen.
 */
package com.fenriza.frogracegl.widgets;

import com.fenriza.engine3d.AutoScalePicture;
import com.fenriza.engine3d.Button;
import com.fenriza.engine3d.GraphUtil;
import com.fenriza.frogracegl.FrogUtil;
import com.fenriza.frogracegl.R;

public class LetterButton extends Button {

	char mLetter;
	NameEnterScreen mNameScreen;

	public LetterButton(float x, float y, AutoScalePicture BackGround,
			AutoScalePicture ForeGround, char Letter, NameEnterScreen NameScreen) {
		super(x, y, BackGround, ForeGround, R.raw.click);
		mForeGround.Scale(1.0f, 1.0f, 1.0f);
		mLetter = Letter;
		mNameScreen = NameScreen;
	}

	private long AnimStart;
	private final float JitterAngle = 0.05f;
	private final float JitterTime = 100;
	protected final int ClickDelay = 100;

	@Override
	public void AnimateAppearance() {
		if (!Animating) {
			AnimStart = GraphUtil.CurrentTime;
			Animating = true;
		}
		// The offset starts at ScreenWidth minus Position[0] and shrinks linearly to zero over 500
		// ms. It is applied negated on the vertical axis.
		float fPosition = (1.0f - (GraphUtil.CurrentTime - AnimStart) / 500.0f)
				* (GraphUtil.ScreenWidth - Position[0]);
		if (fPosition <= 0) {
			fPosition = 0;
			AnimateAppear = false;
			Animating = false;
			AnimStart = GraphUtil.CurrentTime
					- FrogUtil.r.nextInt(500);
		}
		Exterior.Move(0, -fPosition, 0);
		mForeGround.Move(0, -fPosition, 0);
	}

	/**
	 * Left empty, so the key's foreground is not animated.
	 */
	@Override
	public void AnimateForeground() {
	}

	@Override
	public void DoAction() {
		mNameScreen.AddLetter(mLetter);
	}

	// Pulse the background once, then type the letter
	@Override
	public void AnimateClick() {
		// The stage runs from 0 to 1 over 100 ms. The sine is 0 at both ends and 1 at 50 ms, so
		// the background grows to 1.2× and then returns.
		float fStage01 = (GraphUtil.CurrentTime - ClickAnimStart) / (float) ClickDelay;
		float fScale = (float) Math.sin(fStage01 * Math.PI);
		if (fStage01 >= 1.0f) {
			Exterior.Scale(1.0f, 1.0f, 1.0f);
			AnimatingClick = false;
			DoAction();
		} else {
			Exterior.Scale(1.0f + fScale * 0.2f, 1.0f + fScale * 0.2f, 1.0f);
		}
	}
}
