/*
 * One AnimStart serves both animations: appearance sets it when it begins, and the spin's phase is
 * counted from that same start.
 */
package com.fenriza.frogracegl.widgets;

import com.fenriza.engine3d.AutoScalePicture;
import com.fenriza.engine3d.GraphUtil;
import com.fenriza.frogracegl.FrogSlideMenu;

/**
 * Button that moves the menu to the screen below; it drops in from below and its foreground spins.
 */
public class OptionsButton extends FrogButton {

	public OptionsButton(float X, float Y, AutoScalePicture BackGround,
			AutoScalePicture ForeGround) {
		super(X, Y, BackGround, ForeGround);
	}

	
	
	@Override
	public void DoAction() {
		((FrogSlideMenu)mMenu).SpecialSlideSwitch(FrogSlideMenu.Direction_Down);
	}

	protected final int MotionStepTime = 50;

	
	private boolean Animating = false;
	
		
	@Override
	public void AnimateAppearance() {
		if (!Animating) {
			AnimStart = GraphUtil.CurrentTime;
			Animating = true;
		}
		// The offset starts at −(height + Y), fully below the resting place, and rises linearly to
		// zero over 500 ms; for example, Y = 100 and height = 50 give −150 at the start and −75 at
		// 250 ms.
		float fPosition = (-Exterior.Height() - Position[1]
				+ ((GraphUtil.CurrentTime - AnimStart) / 500.0f)
				* (Position[1] + Exterior.Height()));

		if (fPosition >= 0) {
			fPosition = 0;
			AnimateAppear = false;
			Animating = false;
		}
		
		Exterior.Move(0, fPosition, 0);
		mForeGround.Move(0, fPosition, 0);
	}

	@Override
	public void AnimateForeground() {
		// whole steps of MotionStepTime
		float Phase = (GraphUtil.CurrentTime - AnimStart) / MotionStepTime;
		mForeGround.Rotate(0, 0, 1, Phase);
	}
}
