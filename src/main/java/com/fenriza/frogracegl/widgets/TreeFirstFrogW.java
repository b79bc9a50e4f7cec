package com.fenriza.frogracegl.widgets;

import com.fenriza.engine3d.AutoScalePicture;
import com.fenriza.engine3d.Button;
import com.fenriza.frogracegl.ScoreTree;

// this button scrolls view to first frog
public class TreeFirstFrogW extends Button {

	private ScoreTree mTree;
	
	public TreeFirstFrogW(float X, float Y, AutoScalePicture BackGround,
			AutoScalePicture ForeGround, int SoundResID, ScoreTree tree) {
		super(X, Y, BackGround, ForeGround, SoundResID);
		
		mTree = tree;
	}
	
	public void DoAction(){
		if (!mTree.AnimatingCamera)
			mTree.LookAt(0);
	}
	
	@Override
	public void AnimateAppearance(){
	}
	
	public void AnimateForeground() {
		// don't do anything because we don't want foreground animation for this button
	}

}
