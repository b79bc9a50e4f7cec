/*
 * A switch widget that mirrors the global Ai setting: it starts from FrogGlobal.Ai and writes its
 * position back after each action.
 */
package com.fenriza.frogracegl.widgets;

import com.fenriza.engine3d.AutoScalePicture;
import com.fenriza.frogracegl.FrogGlobal;

public class AiWidget extends FrogMPS {

	public AiWidget(float X, float Y, AutoScalePicture BackGround,
			AutoScalePicture[] PosPics) {
		super(X, Y, BackGround, PosPics);
		
		SwitchPosition = FrogGlobal.Ai;
	}
	
	public void DoAction()
    {
    	super.DoAction();
    	FrogGlobal.Ai = SwitchPosition; 
    }

}
