/*
 * Shows race progress as a small frog moving along a background strip; in survival mode only the
 * strip is drawn.
 */
package com.fenriza.frogracegl.widgets;

import com.fenriza.engine3d.AutoScalePicture;
import com.fenriza.engine3d.Widget;
import com.fenriza.frogracegl.Game;
import com.fenriza.frogracegl.R;

import javax.microedition.khronos.opengles.GL11;

public class FrogProgressIndicator extends Widget {
	Game aMap;
	AutoScalePicture MiniFrog;
	private float ProgressHeight;
	final int RunLen = 94;

	public FrogProgressIndicator(Game map, float x, float y,
			AutoScalePicture BG) {
		super(x, y, BG);
		MiniFrog = new AutoScalePicture(R.drawable.microfrog, 0, 0, 0, 0, 0, 0,
				0, 0);
		MiniFrog.Scale(0.7f, 0.7f, 0.7f);
		// The frog moves at most half of this range above or below the widget origin.
		ProgressHeight = Exterior.Height() * 0.9f;
		aMap = map;
	}

	@Override
	public void EnqueueTexLoad() {
		Exterior.EnqueueTexLoad();
		MiniFrog.EnqueueTexLoad();
	}

	public void Draw(GL11 gl) {
		if (!aMap.bSurvivalMode) {
			// Maps leader position 21..350 to 0..1. For example, 185.5 gives 0.5, which puts the
			// frog at the origin, and 21 gives 0, which puts it half the range below.
			float Progress = (aMap.LeaderPosition() - 21) / 329.0f;
			MiniFrog.Move(0, (Progress - 0.5f) * ProgressHeight, 0);
		}

		gl.glPushMatrix();
		// Move the Widget
		gl.glTranslatef(Position[0], Position[1], 0);

		Exterior.Draw(gl);
		if (!aMap.bSurvivalMode) {
			MiniFrog.Draw(gl);
		}
		gl.glPopMatrix();
	}
}
