/*
 * Mixer-truck model. It parses body, wheel, two shadow and tank meshes from raw binary resources
 * and queues its textures in the shared GraphUtil list. Draw renders one direction-dependent
 * shadow, the near pair of wheels, the body and a tank inclined, offset and spun by fTankAngle.
 * Draw4Wheels renders the body, all four wheels and a tank spun by the wheel angle. Each draw
 * method lifts the model by half a wheel diameter, scales by FrogGlobal.Coeff and leaves
 * GL_TEXTURE_2D disabled.
 */
package com.fenriza.frogracegl.objects3d;

import android.content.Context;

import com.fenriza.engine3d.GraphUtil;
import com.fenriza.engine3d.ModelParser;
import com.fenriza.engine3d.StaticMesh;
import com.fenriza.frogracegl.FrogGlobal;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class CarMixerModel extends CarModel2
{
    StaticMesh ShadowForwardModel, ShadowBackwardModel, TankModel;
	/**
	 * Body color textures. Index 0 is TexRes and AddTexture appends more; an iTextureIndex outside
	 * the list throws IndexOutOfBoundsException in both draw methods.
	 */
	public List<Integer> TextResources;
	int TankTexResource, ShadowTexResource;
    
	/**
	 * Draw uses this caller-set angle to spin the tank; Draw4Wheels ignores it and uses
	 * dWheelAngle.
	 */
	public float fTankAngle;
	/**
	 * The constructor sets this to true, so only FrogGlobal.ShadowsON decides whether shadows are
	 * drawn.
	 */
	boolean bShadowed = false;
	float mTankForward, mTankUp, mTankIncline;
	
	public CarMixerModel(int CarModelResource, int WheelModelResource, int TankModelResource,
			  			 int ShadowForwardResource, int ShadowBackwardResource,
			  			 float dWidth, float dForwardLength, float dBackwardLength,
			  			 float dWheelAxisLength, float dWheelAxisDistance, float dWheelDiameter,
			  			 float TankForwardOffset, float TankUpOffset, float TankIncline, float dMaxSpeed,
			  			 int TexRes, int ShadTexRes, int TankTexRes, 
			  			 Context context)
	{
		super(CarModelResource, WheelModelResource, ShadowForwardResource, ShadowBackwardResource,
			  dWidth, dForwardLength, dBackwardLength, dWheelAxisLength, dWheelAxisDistance, dWheelDiameter, dMaxSpeed,
			  TexRes, ShadTexRes, context);
		
		TankTexResource = TankTexRes;
		TextResources = new ArrayList<Integer>();
		TextResources.add(TexRes);
		ShadowTexResource = ShadTexRes;
		
		bShadowed = true;

		mTankForward = TankForwardOffset;
		mTankUp = TankUpOffset;
		mTankIncline = TankIncline;
		
		ModelParser mp = new ModelParser();

		//load static meshes from resources
		carmodel = mp.ParseBin(context.getResources().openRawResource(CarModelResource)).get(0);
		wheelmodel = mp.ParseBin(context.getResources().openRawResource(WheelModelResource)).get(0);
		
		ShadowForwardModel = mp.ParseBin(context.getResources().openRawResource(ShadowForwardResource)).get(0);
		ShadowBackwardModel = mp.ParseBin(context.getResources().openRawResource(ShadowBackwardResource)).get(0);
		TankModel = mp.ParseBin(context.getResources().openRawResource(TankModelResource)).get(0);
	}
	
	/**
	 * Adds every body texture, the shadow texture and the tank texture to the shared queue;
	 * repeated calls add them again.
	 */
	public void QueueAsyncTextureLoading() {

		GraphUtil.TexturesToLoadRes.addAll(TextResources);
		GraphUtil.TexturesToLoadRes.add(ShadowTexResource);
		GraphUtil.TexturesToLoadRes.add(TankTexResource);
	}
    
	//add another body color texture separate
	public void AddTexture(Integer TexRes)
	{
		TextResources.add(TexRes);
	}
	
	public void Draw(GL11 gl, float dWheelAngle,boolean bLeftDirection, int iTextureIndex)
	{
		gl.glPushMatrix();
  
		// The lift comes before the scale, so it is applied in scaled units. A wheel diameter of 2
		// with Coeff 0.5 lifts the model by 0.5.
		gl.glTranslatef(0.f,WheelDiameter*0.5f*FrogGlobal.Coeff,0.f);
		gl.glScalef(FrogGlobal.Coeff, FrogGlobal.Coeff, FrogGlobal.Coeff);
	
		gl.glEnable(GL10.GL_TEXTURE_2D);
	    // The shadow texture is bound even when no shadow gets drawn; the body texture replaces it
	    // further down.
	    int ShadTextureIndex = GraphUtil.LoadTexture(gl,ShadowTexResource);
		gl.glBindTexture(GL10.GL_TEXTURE_2D,ShadTextureIndex);

		if(bShadowed && FrogGlobal.ShadowsON) {
			// With depth testing off, the flat shadow draws regardless of depth; the test is
			// turned back on right after.
			gl.glDisable(GL10.GL_DEPTH_TEST);
			if(bLeftDirection)
				ShadowForwardModel.Draw(gl);
			else
				ShadowBackwardModel.Draw(gl);
			
			
			gl.glEnable(GL10.GL_DEPTH_TEST);
		}
		
    	int GLTextureIndex = GraphUtil.LoadTexture(gl,TextResources.get(iTextureIndex));
		gl.glBindTexture(GL10.GL_TEXTURE_2D,GLTextureIndex);
		
		// With WheelsON false, this method skips the body and tank as well as the wheels.
		if(FrogGlobal.WheelsON)
		{
			// Only the pair on one side is drawn: the +x side for the left direction, the -x side
			// otherwise.
			if(bLeftDirection)
			{
				//first (right) MixerWheel
				gl.glPushMatrix();
				
				gl.glTranslatef(WheelAxisLength/2.f,0.f,WheelAxisDistance/2.f);
				gl.glRotatef(dWheelAngle,1.f,0.f,0.f);
				wheelmodel.Draw(gl);
				gl.glPopMatrix();
				
				//second (left) MixerWheel
				gl.glPushMatrix();

				gl.glTranslatef(WheelAxisLength/2.f,0.f,-WheelAxisDistance/2.f);
				gl.glRotatef(dWheelAngle,1.f,0.f,0.f);
				wheelmodel.Draw(gl);
				gl.glPopMatrix();
			}
			else
			{
				//third (left) MixerWheel
				gl.glPushMatrix();
				
				gl.glTranslatef(-WheelAxisLength/2.f,0.f,WheelAxisDistance/2.f);
				gl.glRotatef(dWheelAngle,1.f,0.f,0.f);
				// The -x wheels are turned 180 degrees about y to mirror the mesh; this turn comes
				// after the roll, so it does not reverse it.
				gl.glRotatef(180.f,0.f,1.f,0.f);
				wheelmodel.Draw(gl);
				gl.glPopMatrix();
		
				//forth (right) MixerWheel
				gl.glPushMatrix();
		
				gl.glTranslatef(-WheelAxisLength/2.f,0.f,-WheelAxisDistance/2.f);
				gl.glRotatef(dWheelAngle,1.f,0.f,0.f);
				gl.glRotatef(180.f,0.f,1.f,0.f);
				wheelmodel.Draw(gl);
				gl.glPopMatrix();
			}
			
			//draw mixer body and tank
		    carmodel.Draw(gl);
		    
	    	// The tank has its own texture, so the body texture binding is replaced here.
	    	gl.glBindTexture(GL10.GL_TEXTURE_2D,GraphUtil.LoadTexture(gl,TankTexResource));
	    
	    	gl.glPushMatrix();
	    	// The tank is inclined first, then offset along the inclined axes, then spun about its
	    	// own z axis.
	    	gl.glRotatef(mTankIncline,1.f,0.f,0.f);
		    gl.glTranslatef(0.f,mTankUp,mTankForward);
		    gl.glRotatef(fTankAngle,0.f,0.f,1.f);
		    TankModel.Draw(gl);
		    gl.glPopMatrix();
		}
		    
		gl.glPopMatrix();

		gl.glDisable(GL10.GL_TEXTURE_2D);
	}
	
	public void Draw4Wheels(GL11 gl, float dWheelAngle, int iTextureIndex)
	{
		
		// Unlike Draw, this method is gated by CarsON and draws no shadow.
		if(!FrogGlobal.CarsON) return;
		
    	// The body texture is bound before the matrix push; binding is not part of the matrix
    	// stack.
    	int GLTextureIndex = GraphUtil.LoadTexture(gl,TextResources.get(iTextureIndex));
		gl.glBindTexture(GL10.GL_TEXTURE_2D,GLTextureIndex);
	
		gl.glPushMatrix();
		
		gl.glTranslatef(0.f,WheelDiameter*0.5f*FrogGlobal.Coeff,0.f);
		gl.glScalef(FrogGlobal.Coeff, FrogGlobal.Coeff, FrogGlobal.Coeff);
	
	    gl.glEnable(GL10.GL_TEXTURE_2D);
	
	    // Here the body is drawn whether or not WheelsON is set; only the wheels and tank depend
	    // on it.
	    carmodel.Draw(gl);

	    if(FrogGlobal.WheelsON)
	    {
			//first (right) MixerWheel
			gl.glPushMatrix();
			
			gl.glTranslatef(WheelAxisLength/2.f,0.f,WheelAxisDistance/2.f);
			gl.glRotatef(dWheelAngle,1.f,0.f,0.f);
			wheelmodel.Draw(gl);
			gl.glPopMatrix();
			
			//second (left) MixerWheel
			gl.glPushMatrix();
			
			gl.glTranslatef(WheelAxisLength/2.f,0.f,-WheelAxisDistance/2.f);
			gl.glRotatef(dWheelAngle,1.f,0.f,0.f);
			wheelmodel.Draw(gl);
			gl.glPopMatrix();
			
			//third (left) MixerWheel
			gl.glPushMatrix();
			
			gl.glTranslatef(-WheelAxisLength/2.f,0.f,WheelAxisDistance/2.f);
			gl.glRotatef(dWheelAngle,1.f,0.f,0.f);
			gl.glRotatef(180.f,0.f,1.f,0.f);
			wheelmodel.Draw(gl);
			gl.glPopMatrix();

			//forth (right) MixerWheel
			gl.glPushMatrix();

			gl.glTranslatef(-WheelAxisLength/2.f,0.f,-WheelAxisDistance/2.f);
			gl.glRotatef(dWheelAngle,1.f,0.f,0.f);
			gl.glRotatef(180.f,0.f,1.f,0.f);
			wheelmodel.Draw(gl);
			gl.glPopMatrix();
			
			//draw mixer tank...
	    	gl.glBindTexture(GL10.GL_TEXTURE_2D,GraphUtil.LoadTexture(gl,TankTexResource));
	  
	    	gl.glPushMatrix();
	    	gl.glRotatef(mTankIncline,1.f,0.f,0.f);
		    gl.glTranslatef(0.f,mTankUp,mTankForward);
		    // The tank turns at the wheel angle instead of fTankAngle.
		    gl.glRotatef(dWheelAngle,0.f,0.f,1.f);
		    TankModel.Draw(gl);
		    gl.glPopMatrix();
	    }
		    
		gl.glPopMatrix();
		
		gl.glDisable(GL10.GL_TEXTURE_2D);
	}
}
