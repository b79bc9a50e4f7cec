/*
 * Sound-effects toggle: switch position 0 maps to Sfx.SFXOn true and any other position to false,
 * and the switch is set from that flag each time its appearance animation runs, before the
 * parent's.
 */
package com.fenriza.frogracegl.widgets;

import android.util.Log;

import com.fenriza.engine3d.AutoScalePicture;
import com.fenriza.engine3d.Sfx;

public class SfxOnOff extends FrogMPS {
	

	public SfxOnOff(float x, float y, AutoScalePicture BackGND,
			AutoScalePicture[] OnOff) {
		super(x, y, BackGND, OnOff);
	}
	
	@Override
	public void DoAction() {
		super.DoAction();
		if (SwitchPosition == 0) {
			Sfx.SFXOn = true;
		} else {
			Sfx.SFXOn = false;
		}
		Log.v("Frog Race", "Sound button returned: "+Boolean.toString(Sfx.SFXOn));
	}
	
	@Override
	public void AnimateAppearance(){
		if (Sfx.SFXOn) {
			SwitchPosition = 0;
		} else {
			SwitchPosition = 1;
		}
		
		super.AnimateAppearance();
	}

}
