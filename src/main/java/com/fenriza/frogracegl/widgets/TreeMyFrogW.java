/*
 * A score-tree button whose press asks the shared ScoreTree to turn its camera to the player's
 * record entry; it has no appearance or foreground animation.
 */
package com.fenriza.frogracegl.widgets;

import com.fenriza.engine3d.AutoScalePicture;
import com.fenriza.engine3d.Button;
import com.fenriza.frogracegl.FrogGlobal;
import com.fenriza.frogracegl.ScoreTree;

public class TreeMyFrogW extends Button {
	private ScoreTree mTree;
	public TreeMyFrogW(float x, float y, AutoScalePicture BackGround, AutoScalePicture ForeGround, int SoundResID, ScoreTree tree) {
		super(x, y, BackGround, ForeGround, SoundResID);
		mTree = tree;
	}

	@Override
	public void AnimateAppearance(){}

	@Override
	public void DoAction() {
		// Presses are ignored while the camera is still moving. RecordPlace is shifted down by one
		// first, so a RecordPlace of 1 gives LookAt(0).
		if (!mTree.AnimatingCamera) mTree.LookAt(FrogGlobal.RecordPlace - 1);
	}
	
	@Override
	public void AnimateForeground() {}

}
