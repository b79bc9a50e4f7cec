/*
 * Stores the parameters of one car type and builds a CarModel2Bin from them in makecar. The
 * shadowed constructor is used when the description came with shadow models and a shadow texture.
 * The first texture id becomes the model's base texture, and the others are added after it.
 */
package com.fenriza.frogracegl;

import android.content.Context;

import com.fenriza.frogracegl.objects3d.CarModel2;
import com.fenriza.frogracegl.objects3d.CarModel2Bin;

import java.util.List;

public class CarDescription {
	
	int carmodel, wheelmodel, ShadForwModel, ShadBackwModel;
	boolean bShadowed = false;
	float Width, ForwardLength, BackwardLength;
	float WheelAxisLength, WheelAxisesDistance, WheelDiameter;
	float Speed;
	int ShadTex;
	List<Integer> Textures;
	String mDescription;
	
	CarDescription(int iCarModel, int iWheelModel, float fWidth, float fForwardLength, float fBackwardLength, float fWheelAxisLength,
			float fWheelAxisesDistance, float fWheelDiameter, float fSpeed, List<Integer> lTextures)
	{
		carmodel = iCarModel;
		wheelmodel = iWheelModel;

		Width = fWidth;
		ForwardLength = fForwardLength;
		BackwardLength = fBackwardLength;
		WheelAxisLength = fWheelAxisLength;
		WheelAxisesDistance = fWheelAxisesDistance;
		WheelDiameter = fWheelDiameter;
		Speed = fSpeed;
		Textures = lTextures;
		// This constructor leaves the shadow model and texture fields at zero, and bShadowed false
		// keeps makecar from passing them on.
		bShadowed = false;
	}
	CarDescription(int iCarModel, int iWheelModel, int iShadForwardModel, int iShadBackwardModel,
			float fWidth, float fForwardLength, float fBackwardLength, float fWheelAxisLength,
			float fWheelAxisesDistance, float fWheelDiameter, float fSpeed,
			int iShadTex, List<Integer> lTextures, String Description)
	{
		carmodel = iCarModel;
		wheelmodel = iWheelModel;

		ShadForwModel = iShadForwardModel;
		ShadBackwModel = iShadBackwardModel;

		Width = fWidth;
		ForwardLength = fForwardLength;
		BackwardLength = fBackwardLength;
		WheelAxisLength = fWheelAxisLength;
		WheelAxisesDistance = fWheelAxisesDistance;
		WheelDiameter = fWheelDiameter;
		Speed = fSpeed;
		ShadTex = iShadTex;
		Textures = lTextures;
		// Marks this description as carrying shadow models and a shadow texture, so that makecar
		// picks the shadowed constructor.
		bShadowed = true;
		mDescription = Description;
	}
	
	/**
	 * Builds a new model on each call; Textures.get(0) throws if the list is empty, so at least
	 * one texture id is needed.
	 */
	CarModel2 makecar(Context context)
	{
		CarModel2Bin car;
		if (bShadowed)
		{
			car = new CarModel2Bin(carmodel, wheelmodel, ShadForwModel, ShadBackwModel,
					Width, ForwardLength, BackwardLength, WheelAxisLength,
					WheelAxisesDistance, WheelDiameter, Speed,
					Textures.get(0), ShadTex, context);
		}
		else
		{
			car = new CarModel2Bin(carmodel, wheelmodel,
					Width, ForwardLength, BackwardLength, WheelAxisLength,
					WheelAxisesDistance, WheelDiameter, Speed,
					Textures.get(0), context);
		}
		// Starts at 1 because entry 0 already went to the constructor; for a list of three ids,
		// two more are added.
		for(int i = 1; i < Textures.size(); i++)
			car.AddTexture(Textures.get(i));
		return car;
	}
}
