/*
 * Builds a CarModel2 whose meshes come from binary model files in the app's raw resources. After
 * the superclass constructor sets dimensions and texture ids, each constructor parses the car body
 * and wheel resources, and the shadowed one also parses the forward and backward shadow meshes
 * that CarModel2.Draw needs.
 */
package com.fenriza.frogracegl.objects3d;

import android.content.Context;

import com.fenriza.engine3d.ModelParser;

public class CarModel2Bin extends
		CarModel2 {

	public CarModel2Bin(int CarModelResource,
			int WheelModelResource, float dWidth, float dForwardLength,
			float dBackwardLength, float dWheelAxisLength,
			float dWheelAxisDistance, float dWheelDiameter, float dMaxSpeed, int TexRes,
			Context context) {
		super(CarModelResource, WheelModelResource, dWidth, dForwardLength,
				dBackwardLength, dWheelAxisLength, dWheelAxisDistance,
				dWheelDiameter, dMaxSpeed, TexRes, context);
		ModelParser mp = new ModelParser();
		// ParseBin yields a list of meshes and only the first is kept, so any further meshes in
		// the same file are not used.
		carmodel = mp.ParseBin(context.getResources().openRawResource(CarModelResource)).get(0);
		wheelmodel = mp.ParseBin(context.getResources().openRawResource(WheelModelResource)).get(0);
	}

	public CarModel2Bin(
			int CarModelResource,
			int WheelModelResource,
			int ShadowForwardResource,
			int ShadowBackwardResource,
			float dWidth,
			float dForwardLength,
			float dBackwardLength,
			float dWheelAxisLength,
			float dWheelAxisDistance,
			float dWheelDiameter,
			float dMaxSpeed, 
			int TexRes,
			int ShadTexRes,
			Context context) {
		super(CarModelResource, WheelModelResource, ShadowForwardResource,
				ShadowBackwardResource, dWidth, dForwardLength, dBackwardLength,
				dWheelAxisLength, dWheelAxisDistance, dWheelDiameter, dMaxSpeed, TexRes, ShadTexRes,
				context);
		ModelParser mp = new ModelParser();
		carmodel = mp.ParseBin(context.getResources().openRawResource(CarModelResource)).get(0);
		wheelmodel = mp.ParseBin(context.getResources().openRawResource(WheelModelResource)).get(0);
		// These must be set here because CarModel2.Draw calls Draw on them whenever shadows are
		// enabled for this car.
		ShadowForwardModel = mp.ParseBin(context.getResources().openRawResource(ShadowForwardResource)).get(0);
		ShadowBackwardModel = mp.ParseBin(context.getResources().openRawResource(ShadowBackwardResource)).get(0);
	}
	
}
