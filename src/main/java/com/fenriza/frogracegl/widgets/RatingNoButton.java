/*
 * Picture-only button of the rating widget, with an empty foreground and no animations; pressing
 * it hides the RatingWidget it was given.
 */
package com.fenriza.frogracegl.widgets;

import com.fenriza.engine3d.AutoScalePicture;
import com.fenriza.frogracegl.R;

public class RatingNoButton extends FrogButton {

	RatingWidget mRw;
	
	public RatingNoButton(float X, float Y, AutoScalePicture Picture, RatingWidget rw) {
		super(X, Y, Picture, new AutoScalePicture(R.drawable.empty,0,0));
		mRw = rw;
	}

	@Override
	public void AnimateAppearance() {
		// do nothing
	}

	@Override
	public void DoAction() {
		mRw.SetVisible(false);
	}

	@Override
	public void AnimateForeground() {
		// do nothing
	}
}
