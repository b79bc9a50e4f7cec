/*
 * Describes a car that carries an extra tank part and builds its CarMixerModel. makecar hands over
 * the shared car fields plus the tank mesh, offsets, incline and tank texture. It uses the first
 * texture as the initial skin and adds the rest afterwards.
 */
package com.fenriza.frogracegl;

import android.content.Context;

import com.fenriza.frogracegl.objects3d.CarMixerModel;

import java.util.List;

public class MixerDescription extends CarDescription {
      
	@Override
	CarMixerModel makecar(Context context) {
		// Textures.get(0) needs at least one texture in the list.
		CarMixerModel model = new CarMixerModel(carmodel, wheelmodel, 
				TankModelResource, ShadForwModel, ShadBackwModel,
				Width, ForwardLength, BackwardLength, WheelAxisLength,
				WheelAxisesDistance, WheelDiameter,  TankForwardOffset,
				TankUpOffset, TankIncline, Speed, Textures.get(0), ShadTex, 
				TankTexRes,context);
		// Starts at 1 because entry 0 already went to the constructor; a list with one texture
		// adds nothing here.
		for (int i = 1; i < Textures.size();i++) {
			model.AddTexture(Textures.get(i));
		}
		return model;
	}
	
	int TankModelResource;	
	float TankForwardOffset, TankUpOffset, TankIncline;
	int TankTexRes;	
	
	MixerDescription(int iCarModel, 
			int  iWheelModel,
			int iShadForwardModel, 
			int iShadBackwardModel,
			int TankModelResource,
			float fWidth,
			float fForwardLength,
			float fBackwardLength,
			float fWheelAxisLength,
			float fWheelAxisesDistance,
			float fWheelDiameter,
			float TankForwardOffset,
			float TankUpOffset,
			float TankIncline,
			float fSpeed,
			int iShadTex,
			int TankTexRes,			
			List<Integer> lTextures, String Description) {
		super(iCarModel, 
				iWheelModel, 
				iShadForwardModel, 
				iShadBackwardModel, 
				fWidth, 
				fForwardLength, 
				fBackwardLength, 
				fWheelAxisLength, 
				fWheelAxisesDistance, 
				fWheelDiameter, 
				fSpeed,
				iShadTex,
				lTextures, Description);
		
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
		// Every mixer is marked as shadowed.
		bShadowed = true;
		mDescription = Description;
		
		// The this. prefix is needed because the parameters share the tank fields' names.
		this.TankModelResource = TankModelResource;
		this.TankForwardOffset = TankForwardOffset;
		this.TankUpOffset = TankUpOffset;
		this.TankIncline = TankIncline;
		
		this.TankTexRes = TankTexRes;
	}

}
