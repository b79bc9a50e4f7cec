/*
 * Shows a loading screen in which a sitting frog of the given color spins while its two wings
 * flap, with two caption pictures drawn over it. The constructor prepares the captions, the wing
 * mesh and the flap range. The first Draw runs SwitchVideoTo3d, which sets GL state and the camera
 * and records the start time that the spin and flap are timed from.
 */
package com.fenriza.frogracegl;

import android.opengl.GLU;

import com.fenriza.engine3d.AutoScalePicture;
import com.fenriza.engine3d.GraphUtil;
import com.fenriza.engine3d.Menu;
import com.fenriza.engine3d.ModelParser;
import com.fenriza.engine3d.StaticMesh;
import com.fenriza.engine3d.Widget;
import com.fenriza.engine3d.WidgetScreen;
import com.fenriza.frogracegl.objects3d.FrogModel;

import javax.microedition.khronos.opengles.GL11;

public class TreeLoadingScreen {

	public int mFrogColor;
	public float EyeX, EyeY, EyeZ, LookX, LookY, LookZ, UpX, UpY, UpZ;
	
	int GLTextureIndexWing = 0;
	
	/**
	 * Wing pivot offset and tilt, applied after the 50x scale.
	 */
	final float mWingPosZ = 1.05f;
	final float mWingRotX = -35.5f;
	final float mWingFlySpeed = 0.005f;
	final float mWingFlyUpAngle = 30f;
	final float mWingFlyDownAngle = 3f;
	float mWingPos = 0f;
	
	final float mRotationSpeed = 0.015f;
	float mAngle = 0f;
	
	long DrawStartTime;
	
	boolean FirstDraw;
	
	StaticMesh mFrogWing; /* Right wing, left has a mirror transform. */
	WidgetScreen mCaptionsScreen;
	Menu mMenu;
	
	float mWingFlyFullAngle;
	float mWingFlyAddAngle;
	
	TreeLoadingScreen(int iColor) {
		mFrogColor = iColor;
		FirstDraw = true;
		mMenu = new Menu();
		
		mCaptionsScreen = new WidgetScreen(true, mMenu);
		
		float aspect = 0.7f;
		
		mCaptionsScreen.AddWidget(new Widget(0.5f,0.90f,new AutoScalePicture(aspect, R.drawable.loadwaitcap, 0,0,0,0,0,0,0,0)));
		mCaptionsScreen.AddWidget(new Widget(0.5f,0.10f,new AutoScalePicture(aspect, R.drawable.gettingyourrank, 0,0,0,0,0,0,0,0)));
		
		mFrogWing = new ModelParser().ParseBin(GraphUtil.mContext.getResources().openRawResource(R.raw.wing)).get(0);
		
		// With the constants above, full = 30 + 3 = 33 and add = 16.5 - 3 = 13.5, so the wing
		// swings between -3 and 30 degrees.
		mWingFlyFullAngle = mWingFlyUpAngle + mWingFlyDownAngle;
		mWingFlyAddAngle = mWingFlyFullAngle/2f - mWingFlyDownAngle;
	}

	void Draw(GL11 gl)
	{
		if (FirstDraw)
		{				
			// This call also clears FirstDraw and sets DrawStartTime, so the wing texture loads
			// only once.
			SwitchVideoTo3d(gl);
			
			GLTextureIndexWing = GraphUtil.LoadTexture(gl, R.drawable.wing_tex);
		}
		
		// The wing angle oscillates sinusoidally with time since the first draw, half the full
		// angle either side of the offset. The 0.005 per ms speed gives a period of about 1257 ms.
		mWingPos = mWingFlyAddAngle + mWingFlyFullAngle/2f * (float)Math.sin((GraphUtil.CurrentTime-DrawStartTime)*mWingFlySpeed);
		// At 0.015 degrees per ms, the frog makes one full turn every 24 seconds.
		mAngle = (GraphUtil.CurrentTime-DrawStartTime)*mRotationSpeed;
		
		GLU.gluLookAt(gl, EyeX, EyeY, EyeZ, LookX, LookY, LookZ, UpX, UpY, UpZ);
		
		// The rotation comes before the frog and wings, so they spin together.
		gl.glRotatef(mAngle, 0f, 1f, 0f);
		FrogGlobal.FrogModel.DrawNoShadow(gl, FrogModel.SittingFrog, mFrogColor);
		
		// This scale and the yaw below apply only to the wings.
		gl.glScalef(50f, 50f, 50f);
		
		gl.glRotatef(90f, 0f, 1f, 0f);

		gl.glEnable(GL11.GL_BLEND);
		gl.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		gl.glBindTexture(GL11.GL_TEXTURE_2D, GLTextureIndexWing);
		gl.glDisable(GL11.GL_CULL_FACE);		
		gl.glDisable(GL11.GL_LIGHTING);		
		gl.glTranslatef(0f, mWingPosZ, 0f);
		gl.glRotatef(mWingRotX, 1f, 0f, 0f);
				
		//right wing		
		gl.glPushMatrix();
			gl.glRotatef(mWingPos, 0f, 0f, 1f);
			mFrogWing.Draw(gl);
		gl.glPopMatrix();

		//left wing		
		gl.glPushMatrix();
			// Mirroring on X gives the left wing; culling is off above because mirroring reverses
			// the winding.
			gl.glScalef(-1f, 1f, 1f);
			gl.glRotatef(mWingPos, 0f, 0f, 1f);
			mFrogWing.Draw(gl);
		gl.glPopMatrix();
		
		gl.glDisable(GL11.GL_LIGHTING);
		gl.glEnable(GL11.GL_CULL_FACE);
				
		mCaptionsScreen.Draw(gl);
	}
	
	public void SwitchVideoTo3d(GL11 gl) {
		gl.glEnable(GL11.GL_DEPTH_TEST);			
		gl.glShadeModel(GL11.GL_SMOOTH);
		gl.glDisable(GL11.GL_DITHER);			
			
		gl.glEnable(GL11.GL_LIGHTING);			
		gl.glEnable(GL11.GL_LIGHT0);
		gl.glLightModelx(GL11.GL_LIGHT_MODEL_TWO_SIDE, GL11.GL_TRUE);		
		gl.glDepthFunc(GL11.GL_LEQUAL);
		
		FirstDraw = false;
		
		//set cam
		EyeX = -250;
		EyeY = 250;
		EyeZ = 0;
		
		LookX = 0;
		LookY = 50;
		LookZ = 0;
		
		UpX = 0;
		UpY = 1;
		UpZ = 0;
		
		// Start time for the spin and flap, so both begin at 0 on the first frame.
		DrawStartTime = GraphUtil.CurrentTime;
	}	
}
