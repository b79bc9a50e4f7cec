package com.fenriza.frogracegl.widgets;

import android.view.View;

import com.fenriza.engine3d.AutoScalePicture;
import com.fenriza.frogracegl.FrogGlobal;
import com.fenriza.frogracegl.FrogSlideMenu;
import com.fenriza.frogracegl.ScoreTree;

/**
 * Button that moves the menu to the screen above and hides the ad view; it has no appearance or
 * foreground animation.
 */
public class NameFrogW extends FrogButton {

	public NameFrogW(float X, float Y, AutoScalePicture BackGround, AutoScalePicture ForeGround, ScoreTree tree) {
		super(X, Y, BackGround, ForeGround);
		 mTree = tree;
	}

	private ScoreTree mTree;
	
	@Override
	public void AnimateAppearance() {
		// do nothing
	}

	@Override
	public void AnimateForeground() {
		// do nothing
	}

	@Override
	public void DoAction() {
		((FrogSlideMenu)mMenu).SpecialSlideSwitch(FrogSlideMenu.Direction_Up);
		
		// Visibility is changed through post so that it runs on the view's own thread and not on
		// the caller's.
		if (FrogGlobal.adView != null)
			FrogGlobal.adView.post(new Runnable() {
				@Override
				public void run() {
					FrogGlobal.adView.setVisibility(View.GONE);
				}
		    });		
		
	}
}
