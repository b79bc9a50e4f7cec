/*
 * A tappable car picture that zooms in from a road offset when it appears, then shakes slightly
 * while idle. Each tap replays the zoom, and when that replay finishes it plays a sound; after
 * three ordinary sounds, the next one is an angry horn and the count starts over.
 */
package com.fenriza.frogracegl.widgets;

import com.fenriza.engine3d.AutoScalePicture;
import com.fenriza.engine3d.GraphUtil;
import com.fenriza.engine3d.Sfx;
import com.fenriza.engine3d.Widget;
import com.fenriza.frogracegl.R;

import javax.microedition.khronos.opengles.GL11;

public class CarWidget extends Widget {
	private final float AppearanceTime = 1000;
	private long AnimStart;
	
	private final float JitterAngle = 0.3f;
	private final float JitterTime = 30;
	
	//This is used for angrying noiss
	int iTouchCount = 0;
	final int iAngryingCount = 3;
	long LastBeep;
	
	/**
	 * The offsets scale from an 800x480 layout using integer math; on a 1600x960 screen they are
	 * 90 and 180. Screen size must be set before construction.
	 */
	private final int RoadOffsetX = 45 * GraphUtil.ScreenWidth / 800;
	private final int RoadOffsetY = 90 * GraphUtil.ScreenHeight / 480;
	private final float StartScale = 0.3f;
	boolean clicked = false;
	
	public CarWidget (float X, float Y, AutoScalePicture Picture)			//constructor
	{
		super(X, Y, Picture);

		AnimateAppear = true;
		Animating = false;
	}
	
	public void Draw(GL11 GLArg) 
	{
		if (AnimateAppear)
			AnimateAppearance();
		
		CarJitter();
		super.Draw(GLArg);
	}
	
	/**
	 * Taps during a zoom are ignored, so they cannot restart it.
	 */
	public void OnHitAction(float X, float Y, int Action){
		if (!Animating){
			clicked = true;
			AnimateAppear = true;
		}
			
	}
	
	public void AnimateAppearance(){
    	if (!Animating){
    		AnimStart = GraphUtil.CurrentTime;
    		Animating = true;
    	}
    	
    	float fStage01 = (GraphUtil.CurrentTime - AnimStart) / AppearanceTime;
    	if (fStage01 >= 1){
    		fStage01 = 1;
    		AnimateAppear = false;
    		Animating = false;
    		AnimStart = GraphUtil.CurrentTime;
    		// iTouchCount goes 1, 2, 3 with the ordinary sound; on the fourth finished replay it
    		// passes 3, so the horn plays and the count resets.
    		if (clicked){
    			LastBeep = GraphUtil.CurrentTime;
    			iTouchCount++;
    			if (iTouchCount > iAngryingCount){
    				Sfx.playSound(R.raw.angryhorn);
    				iTouchCount = 0;
    			}
	    		else
	    			Sfx.playSound(R.raw.trappr);
    			clicked = false;
    		}
    	}
    	
    	float fXOffset = RoadOffsetX * (1 - fStage01); 
    	float fYOffset = RoadOffsetY * (1 - fStage01);
    	float fScale = StartScale + (1 - StartScale) * fStage01;
        Exterior.Move(fXOffset, fYOffset, 0);
        Exterior.Scale(fScale, fScale, 0);
        
	}
	
	public void CarJitter(){
		if (!Animating){
			
			// The shake runs only when idle; the phase grows one radian every 30 ms, and the angle
			// stays within plus or minus 0.3.
			double dPhase = (GraphUtil.CurrentTime - AnimStart) / JitterTime;
			
			float fJitter = (float)Math.sin(dPhase) * JitterAngle;
			
			Exterior.Rotate(0, 0,1, fJitter);
			
		}
	}
}
