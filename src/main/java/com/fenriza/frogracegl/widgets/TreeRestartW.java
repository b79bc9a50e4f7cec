/*
 * A button on the score-tree screen that starts a new game by setting shared flags in FrogGlobal
 * and hiding the ad view.
 */
package com.fenriza.frogracegl.widgets;

import android.view.View;

import com.fenriza.engine3d.AutoScalePicture;
import com.fenriza.engine3d.Button;
import com.fenriza.frogracegl.FrogGlobal;

public class TreeRestartW extends Button {

	public TreeRestartW(float x, float y, AutoScalePicture BackGround, AutoScalePicture ForeGround,int SoundResID) {
		super(x, y, BackGround, ForeGround, SoundResID);
	}

	@Override
	public void AnimateAppearance(){}

	@Override
	public void DoAction() {
		// Only flags are set here, switching from score-tree mode to game mode.
		FrogGlobal.NewGameRequested = true;
		FrogGlobal.GameMode = true;
		FrogGlobal.ScoresTreeVideoMode = false;
		if (FrogGlobal.adView!=null) {
			// The hide is posted to the view's own thread, because Android views must be changed
			// from the thread that created them.
			FrogGlobal.adView.post(new Runnable() {
				@Override
				public void run() {
					FrogGlobal.adView.setVisibility(View.GONE);					
				}
			});
		}
	}
	
	@Override
	public void AnimateForeground() {}

}
