/*
 * Picture-only button with an empty foreground and no animations; pressing it calls FrogUtil.Rate,
 * the same action as RateButton.
 */
package com.fenriza.frogracegl.widgets;

import com.fenriza.engine3d.AutoScalePicture;
import com.fenriza.frogracegl.FrogUtil;
import com.fenriza.frogracegl.R;

public class RatingYesButton extends FrogButton {

	public RatingYesButton(float X, float Y, AutoScalePicture Picture) {
		super(X, Y, Picture, new AutoScalePicture(R.drawable.empty,0,0));
	}

	@Override
	public void AnimateAppearance() {
		// do nothing
	}

	@Override
	public void DoAction() {
		FrogUtil.Rate();
	}

	@Override
	public void AnimateForeground() {
		// do nothing
	}
}
