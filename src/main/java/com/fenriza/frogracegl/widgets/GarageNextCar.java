/*
 * Garage button that, on each tap, briefly enlarges its picture and moves to the next car.
 */
package com.fenriza.frogracegl.widgets;

import com.fenriza.engine3d.AutoScalePicture;
import com.fenriza.engine3d.GraphUtil;
import com.fenriza.engine3d.Widget;
import com.fenriza.frogracegl.Garage;

import javax.microedition.khronos.opengles.GL11;

public class GarageNextCar extends Widget {
	int mClickInterval = 100;
	long mLastClick;
	Garage mGarage;

	public GarageNextCar(float X, float Y, AutoScalePicture autopic,
			Garage garage) {
		super(X, Y, autopic);
		mGarage = garage;
	}

	@Override
	public void Draw(GL11 gl) {
		// Restores normal size once 100 ms have passed since the last tap; until then the picture
		// stays at the 1.2 scale set by OnHitAction.
		if (GraphUtil.CurrentTime - mLastClick > mClickInterval) {
			Exterior.Scale(1.0f, 1.0f, 1.0f);
		}
		super.Draw(gl);
	}

	@Override
	public void OnHitAction(float x, float y, int Event) {
		mLastClick = GraphUtil.CurrentTime;
		Exterior.Scale(1.2f, 1.2f, 1.2f);
		mGarage.NextCar();
	}
}
