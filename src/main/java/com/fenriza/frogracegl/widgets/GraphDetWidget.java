/*
 * Graphics detail switch that starts at the stored setting and saves and applies each change.
 */
package com.fenriza.frogracegl.widgets;

import com.fenriza.engine3d.AutoScalePicture;
import com.fenriza.frogracegl.FrogGlobal;

public class GraphDetWidget extends FrogMPS {

	public GraphDetWidget(float x, float y, AutoScalePicture BackGround,
			AutoScalePicture[] PosPics) {
		super(x, y, BackGround, PosPics);
		SwitchPosition = FrogGlobal.Graphics;
	}

	public void DoAction() {
		// The base action runs first, so SwitchPosition already holds the new choice.
		super.DoAction();
		FrogGlobal.Graphics = SwitchPosition;
		FrogGlobal.ApplyGraphics();
	}

}
