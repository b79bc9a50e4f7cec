/*
 * Models one car on its lane. The constructor picks a random speed, a start behind the view edge
 * and a random texture. Advance recomputes the position from the time since spawn, and Draw turns
 * that position into a wheel angle and a GL translation.
 */
package com.fenriza.frogracegl;

import com.fenriza.engine3d.GraphUtil;
import com.fenriza.frogracegl.objects3d.CarMixerModel;
import com.fenriza.frogracegl.objects3d.CarModel2;

import javax.microedition.khronos.opengles.GL11;

public class Car {
	/* This class holds information and methods for Car on it's lane */
	public CarModel2 carmodel;
	boolean bLeftDirection;
	float fStartPos, fPosition, fSpeed, fWheelAngle, MetersInDegree;
	long Time, SpawnedTime;
	
	int iTextureIndex = 0;

	public Car(CarModel2 Model, float fMaxSpeed, boolean bLeft, boolean RandomPosition)
	{
		if(Model instanceof CarMixerModel)
			bMixer = true;
		bLeftDirection = bLeft;
		// set random speed factor
		float CurrSpeed = (Model.getMaxSpeed() < fMaxSpeed) ? Model.getMaxSpeed() : fMaxSpeed;
		// The speed is random in [MinSpeed, CurrSpeed). If CurrSpeed is below MinSpeed, the first
		// clamp lifts it to MinSpeed, and the second still caps it at fMaxSpeed.
		fSpeed = FrogGlobal.MinSpeed + FrogUtil.r.nextFloat() * (CurrSpeed - FrogGlobal.MinSpeed);
		
		if(fSpeed < FrogGlobal.MinSpeed)
			fSpeed = FrogGlobal.MinSpeed;
		
		if(fSpeed > fMaxSpeed)
			fSpeed = fMaxSpeed;
		// select model and set
		carmodel = Model;
		// start car from outside of view
		fStartPos = -Model.getForwardLength();
		fWheelAngle = 0f;
		// Diameter times pi is the wheel's circumference, and dividing by 360 gives the distance
		// per degree of turn, which Draw uses to get fWheelAngle.
		MetersInDegree = carmodel.getWheelDiameter() * (float) Math.PI / 360f;
		SpawnedTime = GraphUtil.CurrentTime;
		// A random offset of up to 60 spreads out cars spawned at the same time.
		if(RandomPosition)
			fStartPos += 60f * FrogUtil.r.nextFloat();
		if(Model.TextResources.size() > 1)
		{
			iTextureIndex = FrogUtil.r.nextInt(Model.TextResources.size());
		}
		fPosition = fStartPos;
	}
	
	float fGap()
	{
		return fPosition - carmodel.getBackwardLength();
	}
	
	float fGetSpeed()
	{
		return fSpeed;
	}
	
	float fGetRightPos()
	{
		return carmodel.getForwardLength() + fPosition ;
	}
	
	float fGetLeftPos()
	{
		return fPosition - carmodel.getBackwardLength();
	}
	
	float fGetBottomPos()
	{
		return -carmodel.getWidth() / 2;
	}
	
	float fGetUpPos()
	{
		return carmodel.getWidth() / 2;
	}
	
	boolean bMixer = false;
	float MixerTankAngle;
	float MixerTankSpeed = 20f;
	
	public void Draw(GL11 Gl)
	{
		// The wheel angle in degrees follows from the distance travelled, so the wheels turn in
		// step with the movement.
		fWheelAngle = fPosition / MetersInDegree;
		if(bMixer)
			((CarMixerModel) carmodel).fTankAngle = MixerTankAngle;
		Gl.glPushMatrix();
		Gl.glTranslatef(0f, 0f, fPosition * FrogGlobal.Coeff);
		carmodel.Draw(Gl, fWheelAngle, bLeftDirection, iTextureIndex);
		Gl.glPopMatrix();
	}

	public void Advance() {
		if(!FrogGlobal.GamePaused)
			Time = GraphUtil.CurrentTime;
		// The position comes from the spawn time, not from the last step, so it does not depend on
		// the frame rate. While the game is paused, Time is not updated and the car stays put. For
		// example, speed 2 after 500 units gives 2 * 500 * 0.01 = 10.
		fPosition = fStartPos+ fSpeed * (Time - SpawnedTime) * 0.01f;
		if(bMixer)
			MixerTankAngle = MixerTankSpeed * (Time - SpawnedTime) * 0.01f;
	}
}
