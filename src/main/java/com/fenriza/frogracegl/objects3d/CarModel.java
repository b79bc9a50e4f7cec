package com.fenriza.frogracegl.objects3d;

import android.content.Context;

import com.fenriza.engine3d.StaticMesh;

import javax.microedition.khronos.opengles.GL11;

/**
 * Holds meshes and sizes shared by car models; subclasses load carmodel and wheelmodel before
 * Draw.
 */
public abstract class CarModel 
{
	StaticMesh carmodel;
	StaticMesh wheelmodel;
	Context mContext;

	//Model sizes
	float ForwardLength, BackwardLength, Width, WheelAxisLength, WheelAxisDistance, WheelDiameter, MaxSpeed;
	
	public float getForwardLength() { return ForwardLength; }
	public float getBackwardLength() { return BackwardLength; }
	/**
	 * Larger of the two lengths, e.g. forward 3 and backward 2 gives 3.
	 */
	public float getMaxLength() {	return ForwardLength > BackwardLength ? ForwardLength : BackwardLength; }
	public float getWheelDiameter() { return WheelDiameter; }
	public float getWidth() { return Width; }
	public float getMaxSpeed() { return MaxSpeed; }

	//base constructor called by descendants
	public CarModel(int CarModelResource, int WheelModelResource, 
					float dWidth, float dForwardLength, float dBackwardLength, 
					float dWheelAxisLength, float dWheelAxisDistance, float dWheelDiameter,
					float dMaxSpeed,
					Context context)
	{
		mContext = context;
		
		//vertical bounds along car axis
		ForwardLength = dForwardLength;
		BackwardLength = dBackwardLength;
		
		//width (horizontal bound)
		Width = dWidth;
		
		//wheel positions
		WheelAxisLength = dWheelAxisLength;
		WheelAxisDistance = dWheelAxisDistance;
		WheelDiameter = dWheelDiameter;
		
		MaxSpeed = dMaxSpeed;
	}

	public void Draw(GL11 gl, float dWheelAngle, boolean bLeftDirection)
	{
		gl.glPushMatrix();
	
		// Between the turns about x, a shift back along z is a lift of half the wheel diameter
		// along y that sets the wheels on the ground.
		gl.glRotatef(90.f,1.f,0.f,0.f);
		gl.glTranslatef(0.f,0.f,-WheelDiameter/2.f);
		gl.glRotatef(-90.f,1.f,0.f,0.f);
	
		carmodel.Draw(gl);
		
		//first (right) wheel
		gl.glPushMatrix();
		
		// Wheels sit at plus or minus half the axis length across and half the axis distance along
		// the car.
		gl.glTranslatef(WheelAxisLength/2.f,0.f,WheelAxisDistance/2.f);
		gl.glRotatef(dWheelAngle,1.f,0.f,0.f);
		wheelmodel.Draw(gl);
		gl.glPopMatrix();
		
		//second (left) wheel
		gl.glPushMatrix();
		
		gl.glTranslatef(-WheelAxisLength/2.f,0.f,WheelAxisDistance/2.f);
		gl.glRotatef(dWheelAngle,1.f,0.f,0.f);
		// Wheels on the negative x side are turned 180 degrees so their outer face points outward.
		gl.glRotatef(180.f,0.f,1.f,0.f);
		wheelmodel.Draw(gl);
		gl.glPopMatrix();
	
		//third (left) wheel
		gl.glPushMatrix();
		
		gl.glTranslatef(WheelAxisLength/2.f,0.f,-WheelAxisDistance/2.f);
		gl.glRotatef(dWheelAngle,1.f,0.f,0.f);
		wheelmodel.Draw(gl);
		gl.glPopMatrix();
		
		//forth (right) wheel
		gl.glPushMatrix();
		
		gl.glTranslatef(-WheelAxisLength/2.f,0.f,-WheelAxisDistance/2.f);
		gl.glRotatef(dWheelAngle,1.f,0.f,0.f);
		gl.glRotatef(180.f,0.f,1.f,0.f);
		wheelmodel.Draw(gl);
		gl.glPopMatrix();
				
		gl.glPopMatrix();
	}
}
