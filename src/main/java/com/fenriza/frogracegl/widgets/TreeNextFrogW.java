/*
 * A score-tree button that moves the shared ScoreTree's view one level forward when pressed; it
 * does no drawing animation.
 */
package com.fenriza.frogracegl.widgets;

import com.fenriza.engine3d.AutoScalePicture;
import com.fenriza.engine3d.Button;
import com.fenriza.frogracegl.ScoreTree;

public class TreeNextFrogW extends Button {
	private ScoreTree mTree;
	public TreeNextFrogW(float x, float y, AutoScalePicture BackGround, AutoScalePicture ForeGround, int SoundResID, ScoreTree tree) {
		super(x, y, BackGround, ForeGround, SoundResID);
		mTree = tree;
	}
	
	@Override
	public void AnimateAppearance(){}

	@Override
	public void DoAction() {
		// Presses are ignored while the camera is animating, so repeated taps cannot stack level
		// changes.
		if (!mTree.AnimatingCamera) mTree.NextLevel();
	}

	@Override
	public void AnimateForeground() {}

}
