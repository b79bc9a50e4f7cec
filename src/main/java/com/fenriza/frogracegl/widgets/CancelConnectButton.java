package com.fenriza.frogracegl.widgets;

import android.util.Log;

import com.fenriza.engine3d.AutoScalePicture;
import com.fenriza.frogracegl.FrogGlobal;

/**
 * Leaves the score-tree video mode and asks for a new game.
 */
public class CancelConnectButton extends FrogButton {

	public CancelConnectButton(float X, float Y, AutoScalePicture BackGround,
			AutoScalePicture ForeGround) {
		super(X, Y, BackGround, ForeGround);
	}

	@Override
	public void AnimateAppearance() {}
	
	@Override
	public void DoAction() {
		// the user has cancelled the connection
    	FrogGlobal.ScoresTreeVideoMode = false;
		FrogGlobal.NewGameRequested = true;
		Log.v("Frog Race", "X Button pressed!");
	}

	@Override
	public void AnimateForeground() {}

}
