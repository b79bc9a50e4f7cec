/*
 * Draw runs whichever animation flags are set on each frame, then the idle bob. A tap starts an
 * animation only when none is running. The run-off leaves Animating set, so the slide-in that
 * follows reuses its delayed start time.
 */
package com.fenriza.frogracegl.widgets;

import com.fenriza.engine3d.AutoScalePicture;
import com.fenriza.engine3d.GraphUtil;
import com.fenriza.engine3d.Sfx;
import com.fenriza.engine3d.Widget;
import com.fenriza.frogracegl.FrogGlobal;
import com.fenriza.frogracegl.FrogSlideMenu;
import com.fenriza.frogracegl.R;

import javax.microedition.khronos.opengles.GL11;

/**
 * Title frog: slides in from the right, bobs while idle; a tap croaks while loading or runs off
 * left and moves the menu to the screen on the left once loaded.
 */
public class MainFrog extends Widget {

	private long AnimStart;
	private final float AppearanceTime = 300;
	private final float ActionTime = 250;
	private final float CroakTime = 250;
	private final float JitterAngle = 2.5f;
	private final float JitterTime = 100;

	public MainFrog(float x, float y, AutoScalePicture Picture) {
		super(x, y, Picture);
		AnimateAppear = true;
		Animating = false;
	}

	private boolean bAnimateCroak = false;
	private boolean bAnimateAction = false;
	private boolean Hidden = false;

	@Override
	public void Draw(GL11 gl) {
		gl.glPushMatrix();

		gl.glTranslatef(Position[0], Position[1], 0);

		// This runs before the Hidden check because the slide-in is what clears Hidden after a
		// run-off.
		if (AnimateAppear) {
			AnimateAppearance();
		}
		if (Hidden)
			return;

		if (bAnimateAction) {
			AnimateAction();
		}

		if (bAnimateCroak) {
			AnimateCroak();
		}

		FrogJitter();

		Exterior.Draw(gl);

		gl.glPopMatrix();
	}

	@Override
	public void OnHitAction(float x, float y, int Action) {
		if (!Animating) {
			Sfx.playSound(R.raw.croak);
			if (FrogGlobal.LoadProgress >= 1.0f) {				
				bAnimateAction = true;
			} else {
				bAnimateCroak = true;
			}
		}
	}

	public void AnimateAppearance() {
		if (!Animating) {
			// A start time 500 ms in the future keeps the factor above 1, so the frog waits off to
			// the right. For example, 650 ms after this call the factor is 0.5 and the frog is
			// halfway in.
			AnimStart = GraphUtil.CurrentTime + 500;
			Animating = true;
		}
		float fPosition = (1.0f - (GraphUtil.CurrentTime - AnimStart)
				/ AppearanceTime)
				* (GraphUtil.ScreenWidth - Position[0]);
		if (fPosition <= 0) {
			fPosition = 0;
			AnimateAppear = false;
			Animating = false;
			AnimStart = GraphUtil.CurrentTime;
		}
		Exterior.Move(fPosition, 0, 0);
		Hidden = false;
	}

	public void AnimateAction() {
		if (!Animating) {
			AnimStart = GraphUtil.CurrentTime;
			Animating = true;
		}
		float fStage01 = (GraphUtil.CurrentTime - AnimStart) / ActionTime;
		// At stage 1 the shift is minus (Position[0] + width), which takes the frog a full width
		// past x = 0.
		float fPosition = (-Position[0] - Exterior.Width()) * fStage01;
		Exterior.Move(fPosition, 0, 0);
		if (fStage01 >= 1.0f) {
			// Animating stays true, so AnimateAppearance keeps this start time and the frog
			// reappears from the right after 500 ms.
			AnimStart = GraphUtil.CurrentTime + 500;
			bAnimateAction = false;
			Hidden = true;
			AnimateAppear = true;
			((FrogSlideMenu) mMenu).SpecialSlideSwitch(FrogSlideMenu.Direction_Left);
		}
	}

	public void AnimateCroak() {
		if (!Animating) {
			AnimStart = GraphUtil.CurrentTime;
			Animating = true;
		}
		// The scale peaks at 1.5× at 125 ms. After 250 ms the sine turns negative, the croak ends
		// and the scale is pinned to 1.
		float fStage01 = (float) Math.sin(((GraphUtil.CurrentTime - AnimStart) / CroakTime)
				* Math.PI);
		if (fStage01 < 0) {
			bAnimateCroak = false;
			AnimStart = GraphUtil.CurrentTime;
			Animating = false;
			fStage01 = 0;
		}
		Exterior.Scale(1.0f + fStage01 / 2, 1.0f + fStage01 / 2, 1.0f);
	}

	public void FrogJitter() {
		if (!Animating) {
			// One radian every 100 ms: the frog bobs up to 12.5 units and tilts up to 2.5 about
			// the z axis.
			double dPhase = (GraphUtil.CurrentTime - AnimStart) / JitterTime;
			float fJitter = (float) Math.sin(dPhase) * JitterAngle;
			Exterior.Move(0, 5 * fJitter, 0);
			Exterior.Rotate(0, 0, 1, fJitter);
		}
	}
}
