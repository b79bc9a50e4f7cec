/*
 * Shows a loading screen in which a randomly chosen car model spins with its wheels turning while
 * a progress bar tracks texture loading. The constructor picks the car and a skin and builds the
 * caption widgets. The first Draw calls SwitchVideoTo3d, which sets up depth, lighting and a fixed
 * camera and records the start time. Every Draw then turns the car by elapsed time and updates the
 * bar from GraphUtil's load counters.
 */
package com.fenriza.frogracegl;

import android.content.Context;
import android.opengl.GLU;
import android.util.Log;

import com.fenriza.engine3d.AutoScalePicture;
import com.fenriza.engine3d.GraphUtil;
import com.fenriza.engine3d.Menu;
import com.fenriza.engine3d.Widget;
import com.fenriza.engine3d.WidgetScreen;
import com.fenriza.frogracegl.objects3d.CarModel2;
import com.fenriza.frogracegl.widgets.ProgressBarWidget;

import javax.microedition.khronos.opengles.GL11;

public class Loading3DScreen {
	Loading3DScreen(Context context)
	{
		int Car = FrogUtil.r.nextInt(100)%FrogGlobal.CarDescriptions.length;
		Log.v("FROG","Car "+String.valueOf(Car));
		
		// Scales the car so the longer of its forward and backward lengths becomes 2: forward 5
		// and backward 3 give 2/5 = 0.4.
		Scale = 2.0f/ (FrogGlobal.CarDescriptions[Car].ForwardLength > FrogGlobal.CarDescriptions[Car].BackwardLength?
				FrogGlobal.CarDescriptions[Car].ForwardLength:FrogGlobal.CarDescriptions[Car].BackwardLength);
		carmodel = FrogGlobal.CarDescriptions[Car].makecar(context) ;
		// The skin index is drawn from the model's texture list, so that list must not be empty.
		iSkin = FrogUtil.r.nextInt( carmodel.TextResources.size() );
		FirstDraw = true;
		mContext = context;
		
		
		mMenu = new Menu();
		
		mCaptionsScreen = new WidgetScreen(true, mMenu);
		
		mCaptionsScreen.AddWidget(new Widget(0.5f, 0.9f, new AutoScalePicture(0.7f, R.drawable.loadwaitcap, 0, 0, 0, 0, 0, 0, 0, 0)));		
		
		
		if(FrogGlobal.tournamentMode)
			mCaptionsScreen.AddWidget(new Widget(0.5f, 0.25f,new AutoScalePicture(0.7f, R.drawable.tournament, 0, 0, 0, 0, 0, 0, 0, 0)));
		
		mProgressBar = new ProgressBarWidget(0.5f,0.2f, 
				new AutoScalePicture(0.7f, R.drawable.loadingempty, 0, 0, 0, 0, 0, 0, 0, 0), 
				new AutoScalePicture(0.7f, R.drawable.loadingfull, 0, 0, 0, 0, 0, 0, 0, 0),
				new AutoScalePicture(0.7f, R.drawable.loadingdone, 355,64, 0, 0, 0, 0, 0, 0));
		mCaptionsScreen.AddWidget(	mProgressBar);		
	}
	
	Context mContext;
	CarModel2 carmodel;	
	boolean FirstDraw;
	
	public ProgressBarWidget mProgressBar;
	
	Menu mMenu;
	
    WidgetScreen mCaptionsScreen;
    
    int iSkin;
    
    long DrawStartTime;
    
    float WheelAngle;
    float Scale;
	
	public float EyeX ;
	public float EyeY ;
	public float EyeZ ;
	public float LookX ;
	public float LookY ;
	public float LookZ ;
	public float UpX ;
	public float UpY ;
	public float UpZ ;
	
	void Draw(GL11 gl)
	{
		if(FirstDraw)
			SwitchVideoTo3d(gl);
		
		GLU.gluLookAt(gl, EyeX , EyeY , EyeZ ,  LookX , LookY, LookZ ,  UpX , UpY, UpZ );
		
		gl.glPushMatrix();		
		// The rotation uses the angle computed on the previous frame; the new angle, 0.2 per unit
		// of elapsed time, is stored after it.
		gl.glRotatef(WheelAngle*0.1f, 0, 1, 0);
		gl.glScalef(Scale, Scale, Scale);
		WheelAngle = (GraphUtil.CurrentTime-DrawStartTime)*0.2f;
		gl.glEnable(GL11.GL_BLEND);							
		gl.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		
		carmodel.Draw4Wheels(gl, WheelAngle,iSkin);
		gl.glPopMatrix();
		// The float cast avoids integer division, so 30 loaded of 120 gives 0.25.
		mProgressBar.Progress = (float)GraphUtil.TexturesLoadProgress/GraphUtil.TexturesToLoadMaxCount;
		
		
		mCaptionsScreen.Draw(gl);
		
	}
	
	public void HideWidgets(){
		mCaptionsScreen.HideWidgets();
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
    	
    	// The camera sits at (-250, 250, 0) and looks at the origin with y up.
    	EyeX = -250.0f;
    	EyeY = 250.0f;
    	EyeZ = 0.0f;
    	LookX = 0.0f;
    	LookY = 0.0f;
    	LookZ = 0.0f;
    	UpX = 0.0f;
    	UpY = 1.0f;
    	UpZ = 0.0f;
    	
    						
    	// Elapsed time for the spin counts from the first draw, not from construction.
    	DrawStartTime = GraphUtil.CurrentTime;
    	
    	mCaptionsScreen.HideWidgets();
    	
    } 
	
}
