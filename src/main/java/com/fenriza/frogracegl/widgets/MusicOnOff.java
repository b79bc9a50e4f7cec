/*
 * Music on/off switch; position 0 means on and 1 means off.
 */
package com.fenriza.frogracegl.widgets;

import com.fenriza.engine3d.AutoScalePicture;
import com.fenriza.engine3d.Sfx;

public class MusicOnOff extends FrogMPS {

	public MusicOnOff(float x, float y, AutoScalePicture BackGND, AutoScalePicture[] OnOff) {
		super(x, y,BackGND, OnOff);
	}
	
	@Override
	public void AnimateAppearance() {
		// Syncs the switch with the music flag on every appearance frame.
		if(Sfx.MusicOn)
		{
			SwitchPosition = 0;
		}
		else
		{
			SwitchPosition = 1;
		}
		super.AnimateAppearance();
	}
	public void DoAction() {
		// The base action updates SwitchPosition first, and the new position then sets and applies
		// the music flag.
		super.DoAction();
		if(SwitchPosition == 0)
		{
			Sfx.MusicOn = true;
		}
		else
		{
			Sfx.MusicOn = false;
		}
		Sfx.SetMusicON(Sfx.MusicOn);
	}
}
