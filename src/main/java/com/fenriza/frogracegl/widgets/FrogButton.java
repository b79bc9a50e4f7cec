/*
 * Base for the game's buttons: hands the position and both pictures to Button along with the click
 * sound.
 */
package com.fenriza.frogracegl.widgets;

import com.fenriza.engine3d.AutoScalePicture;
import com.fenriza.engine3d.Button;
import com.fenriza.frogracegl.R;

abstract class FrogButton extends Button {
	public FrogButton(float x, float y, AutoScalePicture BackGround,
			AutoScalePicture ForeGround) {
		super(x, y, BackGround, ForeGround, R.raw.click);
	}
}
