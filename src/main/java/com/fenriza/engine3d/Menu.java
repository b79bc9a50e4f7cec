package com.fenriza.engine3d;

import android.view.MotionEvent;

import javax.microedition.khronos.opengles.GL11;

/**
 * Holds the widget screens and the index of the current one; Stage01 and Sliding describe a
 * running slide between screens.
 */
public class Menu {
	protected WidgetScreen[] Screens;
	protected int iCurrentIndex;
	protected float Stage01;
	protected boolean Sliding = false;

	public void Draw(GL11 gl) {
		Screens[iCurrentIndex].Draw(gl);
	}

	public void DispatchInput(MotionEvent event) {
		// Touches are dropped while a slide runs, so the screen under way gets no input.
		if (!Sliding)
			Screens[iCurrentIndex].DispatchInput(event);
	}

	public void EnqueueTexLoad() {
		// Slots not filled with a screen stay null and are skipped.
		for (WidgetScreen s : Screens)
			if (s != null)
				s.EnqueueTexLoad();
	}
}
