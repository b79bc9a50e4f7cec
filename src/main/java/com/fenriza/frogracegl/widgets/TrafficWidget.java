/*
 * Traffic setting switch that starts at FrogGlobal.Traffic and, after each parent DoAction, writes
 * the switch position back and calls FrogGlobal.ApplyTrafficSettings.
 */
package com.fenriza.frogracegl.widgets;

import com.fenriza.engine3d.AutoScalePicture;
import com.fenriza.frogracegl.FrogGlobal;

public class TrafficWidget extends FrogMPS {

	public TrafficWidget(float x, float y, AutoScalePicture BackGround,
			AutoScalePicture[] PosPics) {
		super(x, y, BackGround, PosPics);
		SwitchPosition = FrogGlobal.Traffic;
	}
	
	@Override
	public void DoAction(){
		super.DoAction();
		FrogGlobal.Traffic = SwitchPosition;
		FrogGlobal.ApplyTrafficSettings();
	}

}
