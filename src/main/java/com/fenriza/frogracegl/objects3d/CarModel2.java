/*
 * Draws a car body with textured wheels and an optional flat shadow through OpenGL ES 1.1 calls,
 * using the dimensions and meshes held by CarModel. Texture resource ids are kept in a list that
 * starts with one from the constructor and grows through AddTexture, and callers choose one by
 * index at draw time. GraphUtil.LoadTexture is called on every draw to get the GL texture name.
 * Subclasses fill the mesh fields, and the shadow meshes are needed only when the shadowed
 * constructor was used and shadows are on.
 */
package com.fenriza.frogracegl.objects3d;

import android.content.Context;

import com.fenriza.engine3d.GraphUtil;
import com.fenriza.engine3d.StaticMesh;
import com.fenriza.frogracegl.FrogGlobal;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public abstract class CarModel2 
extends CarModel {
	
	/**
	 * True only after the second constructor; together with FrogGlobal.ShadowsON it makes Draw
	 * render a shadow mesh.
	 */
	boolean bShadowed;
	/**
	 * Index 0 holds the constructor's texture and AddTexture appends more; iTextureIndex in both
	 * draw methods picks from this list, so an index past the end throws
	 * IndexOutOfBoundsException.
	 */
	public List<Integer> TextResources;
	int ShadowTexResource;
	StaticMesh ShadowForwardModel;
	StaticMesh ShadowBackwardModel;
	
	public CarModel2(int CarModelResource, int WheelModelResource, float dWidth, float dForwardLength, float dBackwardLength, float dWheelAxisLength, float dWheelAxisDistance, float dWheelDiameter, float dMaxSpeed, int TexRes, Context context) {
		super(CarModelResource, WheelModelResource, dWidth, dForwardLength, dBackwardLength, dWheelAxisLength, dWheelAxisDistance, dWheelDiameter, dMaxSpeed, context);
		bShadowed = false;
		TextResources = new ArrayList<Integer>();
		TextResources.add(TexRes);
	}
	
	public CarModel2(int CarModelResource, int WheelModelResource, int ShadowForwardResource, int ShadowBackwardResource, float dWidth, float dForwardLength, float dBackwardLength, float dWheelAxisLength, float dWheelAxisDistance, float dWheelDiameter, float dMaxSpeed, int TexRes, int ShadTexRes, Context context) {
		super(CarModelResource, WheelModelResource, dWidth, dForwardLength, dBackwardLength, dWheelAxisLength, dWheelAxisDistance, dWheelDiameter, dMaxSpeed, context);
		bShadowed = false;
		TextResources = new ArrayList<Integer>();
		TextResources.add(TexRes);
		// Replaces the false set just above, marking this car as one that draws a shadow.
		bShadowed = true;
		ShadowTexResource = ShadTexRes;
	}
	
	public void QueueAsyncTextureLoading(){
		GraphUtil.TexturesToLoadRes.addAll(TextResources);
		GraphUtil.TexturesToLoadRes.add(ShadowTexResource);
	}
	
	public void AddTexture(Integer TexRes) {
		TextResources.add(TexRes);
	}
	
	public void Draw(GL11 gl, float dWheelAngle, boolean bLeftDirection, int iTextureIndex){
		gl.glPushMatrix();    //initialize transformation matrix
        // The translation comes before the scale, so this lift is in scaled units: WheelDiameter 2
        // with Coeff 0.5 raises the model by 2*0.5*0.5 = 0.5, while later translations are in
        // model units.
        gl.glTranslatef(0.0f, WheelDiameter*0.5f * FrogGlobal.Coeff, 0.0f); //put car on the ground
		gl.glScalef(FrogGlobal.Coeff, FrogGlobal.Coeff, FrogGlobal.Coeff);
		
		gl.glEnable(GL11.GL_TEXTURE_2D);
		//load shadow texture
		int ShadTextureIndex = GraphUtil.LoadTexture(gl, ShadowTexResource);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, ShadTextureIndex);
		// The shadow is drawn before the car with the depth test off, so nothing already in the
		// depth buffer hides it and the car drawn afterwards covers it. bLeftDirection picks the
		// forward or backward shadow mesh.
		if (bShadowed && FrogGlobal.ShadowsON) {
			gl.glDisable(GL11.GL_DEPTH_TEST);
			if (bLeftDirection) ShadowForwardModel.Draw(gl);
			else ShadowBackwardModel.Draw(gl);
			gl.glEnable(GL11.GL_DEPTH_TEST);
		}
		
		//load car texture
		int GLTextureIndex = GraphUtil.LoadTexture(gl, TextResources.get(iTextureIndex));
		gl.glBindTexture(GL10.GL_TEXTURE_2D, GLTextureIndex);
        
		if (FrogGlobal.WheelsON) {
	        // Only two wheels are drawn: on the +X side when facing left, otherwise on the -X
	        // side, where each is also turned 180 degrees about Y.
	        if (bLeftDirection) {
				//back left wheel
	        	gl.glPushMatrix();
	        	gl.glTranslatef( WheelAxisLength/2f, 0,WheelAxisDistance/2f );
		        gl.glRotatef(dWheelAngle, 1, 0, 0);
		        wheelmodel.Draw(gl);
		        gl.glPopMatrix();
		        //back right wheel
		        gl.glPushMatrix();
		        gl.glTranslatef( WheelAxisLength/2f, 0,-WheelAxisDistance/2f );
		        gl.glRotatef(dWheelAngle, 1, 0, 0);
		        wheelmodel.Draw(gl);
		        gl.glPopMatrix();
			} else {
				//back left wheel
	        	gl.glPushMatrix();
	        	gl.glTranslatef( -WheelAxisLength/2f, 0, WheelAxisDistance/2f );
		        gl.glRotatef(dWheelAngle, 1, 0, 0);
		        // GL applies the last call to vertices first, so the wheel is flipped about Y and
		        // then spun about X by dWheelAngle.
		        gl.glRotatef(180, 0, 1, 0);
		        wheelmodel.Draw(gl);
		        gl.glPopMatrix();
		        //back right wheel
		        gl.glPushMatrix();
		        gl.glTranslatef( -WheelAxisLength/2f, 0, -WheelAxisDistance/2f );
		        gl.glRotatef(dWheelAngle, 1, 0, 0);
		        gl.glRotatef(180, 0, 1, 0);
		        wheelmodel.Draw(gl);
		        gl.glPopMatrix();
			}
	        //body
	        carmodel.Draw(gl);
		}
        gl.glPopMatrix(); 
        gl.glDisable(GL11.GL_TEXTURE_2D);
	}
	
	/**
	 * With CarsON false nothing happens, not even the texture bind; otherwise the body is drawn,
	 * and with WheelsON four wheels are placed at (±WheelAxisLength/2, 0, ±WheelAxisDistance/2),
	 * the -X pair flipped about Y.
	 */
	public void Draw4Wheels(GL11 gl, float dWheelAngle, int iTextureIndex){
		if (FrogGlobal.CarsON) {
			
			//load car texture
			int GLTextureIndex = GraphUtil.LoadTexture(gl, TextResources.get(iTextureIndex));
			gl.glBindTexture(GL10.GL_TEXTURE_2D, GLTextureIndex);
			
			//scale: 1mkm = 1mm
			gl.glPushMatrix();    //initialize transformation matrix
			gl.glTranslatef(0.0f, WheelDiameter*0.5f * FrogGlobal.Coeff, 0.0f); //put car on the ground
			gl.glScalef(FrogGlobal.Coeff, FrogGlobal.Coeff, FrogGlobal.Coeff);
			
			
	        gl.glEnable(GL11.GL_TEXTURE_2D);
	        carmodel.Draw(gl);
	        
	        if (FrogGlobal.WheelsON) {
		        //front right wheel
		        gl.glPushMatrix();
		        gl.glTranslatef( WheelAxisLength/2f, 0,WheelAxisDistance/2f );
		        gl.glRotatef(dWheelAngle, 1, 0, 0);
		        wheelmodel.Draw(gl);
		        gl.glPopMatrix();
		        
		        //front left wheel
		        gl.glPushMatrix();
		        gl.glTranslatef( WheelAxisLength/2f, 0,-WheelAxisDistance/2f );
		        gl.glRotatef(dWheelAngle, 1, 0, 0);
		        wheelmodel.Draw(gl);
		        gl.glPopMatrix();
		        
		        //rear right wheel
		        gl.glPushMatrix();
		        gl.glTranslatef( -WheelAxisLength/2f, 0, WheelAxisDistance/2f );
		        gl.glRotatef(dWheelAngle, 1, 0, 0);
		        gl.glRotatef(180, 0, 1, 0);
		        wheelmodel.Draw(gl);
		        gl.glPopMatrix();
		        
		        //rear left wheel
		        gl.glPushMatrix();
		        gl.glTranslatef( -WheelAxisLength/2f, 0, -WheelAxisDistance/2f );
		        gl.glRotatef(dWheelAngle, 1, 0, 0);
		        gl.glRotatef(180, 0, 1, 0);
		        wheelmodel.Draw(gl);
		        gl.glPopMatrix();
	        }
			
			
	        
	        
	        gl.glPopMatrix(); 
	        gl.glDisable(GL11.GL_TEXTURE_2D);
		}
	}
}
