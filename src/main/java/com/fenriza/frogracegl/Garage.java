/*
 * Shows a car showroom in 3D. The user steps through every skin of every model in
 * FrogGlobal.CarModels, and the model's wheels spin at a random speed. Next and previous move
 * through (car, skin) pairs in order, skins first. Changing the car reruns ApplyCarPreferences,
 * which rebuilds the speed, wheel step, zoom limits and description. DispatchClick turns a
 * one-finger drag into rotation and camera height, and a two-finger pinch into zoom. Draw runs
 * SwitchVideoToGarage once to set GL state and the camera. It then draws the rotated, scaled model
 * and overlays the widget screen with depth testing off.
 */
package com.fenriza.frogracegl;

import android.content.Context;
import android.opengl.GLU;
import android.util.Log;
import android.view.MotionEvent;

import com.fenriza.engine3d.AutoScalePicture;
import com.fenriza.engine3d.GraphUtil;
import com.fenriza.engine3d.Menu;
import com.fenriza.engine3d.Text;
import com.fenriza.engine3d.Widget;
import com.fenriza.engine3d.WidgetScreen;
import com.fenriza.frogracegl.widgets.GarageNextCar;
import com.fenriza.frogracegl.widgets.GaragePrevCar;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class Garage {

	/**
	 * Camera eye position, set in SwitchVideoToGarage; EyeY also follows vertical drags.
	 */
	public float EyeX, EyeY, EyeZ;
	public float LookX, LookY, LookZ;
	public float UpX, UpY, UpZ;

	public Menu mMenu;
	public WidgetScreen mGarageUI;

	/**
	 * Index into FrogGlobal.CarModels; CurrentSkin indexes that model's TextResources.
	 */
	int CurrentCar = 0;
	int CurrentSkin = 0;
	float WheelAngle;
	float fSpeed;
	float MetersInDegree;
	Context mContext;
	long DrawStartTime;
	Widget mNextCar, mPrevCar;
	Widget mDescriptionWidget;


	Garage(Context context)
	{
		mContext = context;
		CurrentCar = 0;
		CurrentSkin = 0;
		DrawStartTime = GraphUtil.CurrentTime;
		mMenu = new Menu();
		
	
		mGarageUI = new WidgetScreen(true,mMenu);
		mNextCar = new GarageNextCar(0.9f,0.5f,new AutoScalePicture(R.drawable.next,0,0,0,0,0,0,0,0),this);
		mPrevCar = new GaragePrevCar(0.1f,0.5f,new AutoScalePicture(R.drawable.prev,0,0,0,0,0,0,0,0),this);
		mGarageUI.AddWidget(mNextCar);
		mGarageUI.AddWidget(mPrevCar);
		mGarageUI.AddWidget(new Widget(0.5f,0.9f,new AutoScalePicture(R.drawable.museum,0,0,0,0,0,0,0,0)));
		// This placeholder text is replaced by ApplyCarPreferences once models exist.
		mDescriptionWidget = new Widget(0.3f,0.2f, new Text("The bug car. It moves slowly, but hits very painfully.",30,15f,R.drawable.font_01));
		mGarageUI.AddWidget(mDescriptionWidget);	
		
		
		// Returns at once if no car models are loaded yet, leaving the default zoom.
		ApplyCarPreferences();
		
	}



	/**
	 * With the current car having 3 skins and CurrentSkin 2, this moves to the next car at skin 0.
	 * On the last skin of the last car nothing changes.
	 */
	public void NextCar() {
		if (FrogGlobal.CarModels.size() == 0)
			return;
		if (CurrentSkin != FrogGlobal.CarModels.get(CurrentCar).TextResources
				.size() - 1)
			CurrentSkin++;
		else if (CurrentCar != FrogGlobal.CarModels.size() - 1) {
			CurrentCar++;
			CurrentSkin = 0;
			ApplyCarPreferences();
		}
		mNextCar.SetVisible(CanNextCar());
		mPrevCar.SetVisible(CanPrevCar());
	}

	void ApplyCarPreferences() {
		if(FrogGlobal.CarModels == null || FrogGlobal.CarModels.size() == 0)
			return;
		float maxspd;
		maxspd = FrogGlobal.CarModels.get(CurrentCar).getMaxSpeed();
		// Picks a speed from MinSpeed up to maxspd. If maxspd is below MinSpeed, say 10 and 5, the
		// clamps first raise it to 10 and then lower it to 5, so it ends at maxspd.
		fSpeed = FrogGlobal.MinSpeed + FrogUtil.r.nextFloat()
				* (maxspd - FrogGlobal.MinSpeed);
		if (fSpeed < FrogGlobal.MinSpeed)
			fSpeed = FrogGlobal.MinSpeed;
		if (fSpeed > maxspd)
			fSpeed = maxspd;
		fSpeed *= 0.1;

		// Wheel circumference divided by 360, the distance rolled per degree; a diameter of 0.6
		// gives about 0.00524.
		MetersInDegree = FrogGlobal.CarModels.get(CurrentCar).getWheelDiameter()
				* (float) Math.PI / 360.0f;

		DrawStartTime = GraphUtil.CurrentTime;
		
		// Zoom bounds shrink with car length: a max length of 4 gives LenCoeff 2, MinZoom 1.0,
		// MaxZoom 0.4, and Zoom 0.7.
		float LenCoeff =FrogGlobal.CarModels.get(CurrentCar).getMaxLength() / 2;

		MinZoom = DefMinZoom / LenCoeff;
		MaxZoom = DefMaxZoom / LenCoeff;
		Zoom = (MinZoom + MaxZoom) * 0.5f;
		mDescriptionWidget.ReplaceDrawable(new Text(FrogGlobal.CarDescriptions[CurrentCar].mDescription,30,15f,R.drawable.font_01));
		
	}

	float CarAngleX, CarAngleY;

	// Default zoom limits, scaled by the car length
	final float DefMinZoom = 2.0f, DefMaxZoom = 0.8f;
	float MinZoom = DefMinZoom, MaxZoom = DefMaxZoom;
	float Zoom = 1.0f;

	boolean CanPrevCar() {
		return (CurrentCar != 0 || CurrentSkin != 0);
	}

	boolean CanNextCar() {

		// False only on the last skin of the last car.
		return ((CurrentSkin != FrogGlobal.CarModels.get(CurrentCar).TextResources
				.size() - 1) || (CurrentCar != FrogGlobal.CarModels.size() - 1));
	}

	/**
	 * Going back past skin 0 lands on the previous car's last skin.
	 */
	public void PreviousCar() {

		if ( CurrentSkin != 0)
			CurrentSkin--;
		else if (CurrentCar != 0) {
			CurrentCar--;
			CurrentSkin = FrogGlobal.CarModels.get(CurrentCar).TextResources
					.size() - 1;
			ApplyCarPreferences();

		}
		mNextCar.SetVisible(CanNextCar());
		mPrevCar.SetVisible(CanPrevCar());
	}

	void RotateModel(int Degrees) {
		// Integer remainder keeps the angle between -359 and 359, keeping the sign of Degrees.
		CarAngleX = Degrees % 360;
	}

	public void DispatchClick(MotionEvent event) {

		Log.v("Frog Race", "Event code : " + String.valueOf(event.getAction()));
		// When this bit test matches, the current zoom is saved. With two or more pointers down,
		// the distance between the first two is also saved, as the pinch starting point.
		if ((event.getAction() & MotionEvent.ACTION_POINTER_DOWN) != 0) {

			if (event.getPointerCount() > 1) {
				oldD = ((event.getX(0) - event.getX(1))
						* (event.getX(0) - event.getX(1)) + (event.getY(0) - event
						.getY(1)) * (event.getY(0) - event.getY(1)));
				oldD = (float) Math.sqrt(oldD);
			}
			downval = Zoom;
			Log.v("Frog Race",
					"DN! OZ: " + String.valueOf(downval) + ". Down len= "
							+ String.valueOf(oldD));
		} else if (event.getAction() == MotionEvent.ACTION_DOWN) {

			// Widgets get the touch first; if one consumes it, no drag starts.
			if(mGarageUI.DispatchInput(event))
				return;
			downx = event.getX();
			downy = event.getY();

			oldanglex = CarAngleX;
			oldangley = CarAngleY;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (event.getPointerCount() == 2) {
				newD = ((event.getX(0) - event.getX(1))
						* (event.getX(0) - event.getX(1)) + (event.getY(0) - event
						.getY(1)) * (event.getY(0) - event.getY(1)));
				newD = (float) Math.sqrt(newD);
				// Zoom changes by five times the change in finger spread as a share of screen
				// width. With width 1000, a 200 px wider spread and a start of 1.0, Zoom becomes
				// 2.0 before the clamps.
				Zoom = downval + (newD - oldD) / GraphUtil.ScreenWidth * 5.0f;

				Log.v("Frog Race", "Up len= " + String.valueOf(newD) + " NZ: "
						+ String.valueOf(Zoom));

				if (Zoom > MinZoom)
					Zoom = MinZoom;
				if (Zoom < MaxZoom)
					Zoom = MaxZoom;
			} else {
				// Dragging one full screen width turns the model 360 degrees.
				CarAngleX = oldanglex
						+ (float) Math.toDegrees((event.getX() - downx)
								/ GraphUtil.ScreenWidth * 2 * Math.PI);
				CarAngleY = oldangley
						+ (float) Math.toDegrees((event.getY() - downy)
								/ GraphUtil.ScreenWidth * 2 * Math.PI);
				// Tilt stays within -100..0, which keeps EyeY between 100 and 300.
				if (CarAngleY < -100)
					CarAngleY = -100;
				if (CarAngleY > 0)
					CarAngleY = 0;
				EyeY = 300 + CarAngleY * 2.0f;
			}
		}
	}

	float downx, downy, oldanglex, oldangley;
	float downval, oldD, newD;

	void Draw(GL11 gl) {
		if( FrogGlobal.CarModels.size() == 0)
			return;
		// GL state and the camera are set up only while GarageVideoMode is still false.
		if (!FrogGlobal.GarageVideoMode)
			SwitchVideoToGarage(gl);

		GLU.gluLookAt(gl, EyeX, EyeY, EyeZ, LookX, LookY, LookZ, UpX, UpY, UpZ);
		gl.glPushMatrix();
		gl.glRotatef(CarAngleX, 0, 1, 0);
		gl.glScalef(Zoom, Zoom, Zoom);
		// Distance is fSpeed times elapsed ms times 0.01; dividing by MetersInDegree gives the
		// wheel rotation in degrees.
		WheelAngle = fSpeed * (GraphUtil.CurrentTime - DrawStartTime) * 0.01f
				/ MetersInDegree;
		FrogGlobal.CarModels.get(CurrentCar).Draw4Wheels(gl, WheelAngle,
				CurrentSkin);
		gl.glPopMatrix();
		// The UI is drawn with depth testing off so it always covers the model; depth testing is
		// then turned back on for the next frame.
		gl.glDisable(GL10.GL_DEPTH_TEST);
		mGarageUI.Draw(gl);
		gl.glEnable(GL10.GL_DEPTH_TEST);
	}

	public void SwitchVideoToGarage(GL11 gl) {
		// Reapplying the car settings also restarts the wheel timer from now.
		ApplyCarPreferences();
		gl.glEnable(GL10.GL_DEPTH_TEST);
		gl.glShadeModel(GL10.GL_SMOOTH);
		gl.glDisable(GL10.GL_DITHER);
		gl.glDepthFunc(GL10.GL_LEQUAL);
		FrogGlobal.ChangeMenu(-1);
		FrogGlobal.MenuMode = false;
		// Setting this flag makes Draw skip this setup from then on.
		FrogGlobal.GarageVideoMode = true;
		EyeX = -300.0f;
		EyeY = 300.0f;
		EyeZ = 0.0f;
		LookX = 0.0f;
		LookY = 0.0f;
		LookZ = 0.0f;
		UpX = 0.0f;
		UpY = 1.0f;
		UpZ = 0.0f;
		GLU.gluLookAt(gl, EyeX, EyeY, EyeZ, LookX, LookY, LookZ, UpX, UpY, UpZ);
	}
}
