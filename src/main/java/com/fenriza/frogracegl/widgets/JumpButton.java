/*
 * On-screen jump control for one frog: a tap makes that frog jump and enlarges the button.
 */
package com.fenriza.frogracegl.widgets;

import com.fenriza.engine3d.AutoScalePicture;
import com.fenriza.engine3d.GraphUtil;
import com.fenriza.engine3d.Widget;
import com.fenriza.frogracegl.Game;

import javax.microedition.khronos.opengles.GL11;

public class JumpButton extends Widget {
	long lastclick;
	final long clickinterval = 200;
	int FrogNum;
	Game mMap;

	public JumpButton(Game map, int iFrogNum, float x, float y,
			AutoScalePicture BG) {
		super(x, y, BG);
		FrogNum = iFrogNum;
		mMap = map;
	}

	public void Draw(GL11 gl) {
		// Returns to normal size 200 ms after the last tap, so each tap shows a short 1.2× pulse.
		if (GraphUtil.CurrentTime - lastclick > clickinterval) {
			Exterior.Scale(1.0f, 1.0f, 1.0f);
		}
		super.Draw(gl);
	}

	public void OnHitAction(float x, float y, int Event) {
		lastclick = GraphUtil.CurrentTime;
		Exterior.Scale(1.2f, 1.2f, 1.2f);
		mMap.JumpFrog(FrogNum);
	}
}
