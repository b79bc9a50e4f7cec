/*
 * Ties the MPS switch widget to the click sound; callers supply the background and one picture per
 * position.
 */
package com.fenriza.frogracegl.widgets;

import com.fenriza.engine3d.AutoScalePicture;
import com.fenriza.engine3d.MPS;
import com.fenriza.frogracegl.R;

class FrogMPS extends MPS {
	public FrogMPS(float x, float y, AutoScalePicture BackGround,
			AutoScalePicture[] PosPics) {
		super(x, y, BackGround, PosPics, R.raw.click);
	}
}
