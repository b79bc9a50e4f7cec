/*
 * Options button whose action slides the menu upward; mMenu must be a FrogSlideMenu or the cast
 * throws.
 */
package com.fenriza.frogracegl.widgets;

import com.fenriza.engine3d.AutoScalePicture;
import com.fenriza.frogracegl.FrogSlideMenu;

public class MPOptionsButton extends OptionsButton {
	public MPOptionsButton(float x, float y, AutoScalePicture BackGround,
			AutoScalePicture ForeGround) {
		super(x, y, BackGround, ForeGround);
	}

	/**
	 * Moves the menu to the screen above.
	 */
	public void DoAction() {
		((FrogSlideMenu) mMenu).SpecialSlideSwitch(FrogSlideMenu.Direction_Up);
	}

}
