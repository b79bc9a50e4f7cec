/*
 * A cloud picture that grows from scale 0.3 to 1 when it appears, then drifts left at its own
 * random speed and wraps around to the right edge. Tapping it while idle plays one of three pop
 * sounds at random and replays the grow effect. Drifting pauses while any grow effect runs.
 */
package com.fenriza.frogracegl.widgets;

import com.fenriza.engine3d.AutoScalePicture;
import com.fenriza.engine3d.GraphUtil;
import com.fenriza.engine3d.Sfx;
import com.fenriza.engine3d.Widget;
import com.fenriza.frogracegl.FrogUtil;
import com.fenriza.frogracegl.R;

import javax.microedition.khronos.opengles.GL11;

public class CloudWidget extends Widget{
	private final float AppearanceTime = 1000;
	private final float MotionStepTimeMin = 50;
	private final float MotionStepTimeMax = 100; //ms time for 1 QU shift
	
	private float MotionStepTimeCurrent;
	float fCloudPos;
	private long AnimStart;
	
	private final float RoadOffset = 34f * 2f;
	private final float StartScale = 0.3f;
	
	public CloudWidget(float X, float Y, AutoScalePicture Picture)			//constructor
	{
		// The starting x is FrogUtil.r.nextFloat(), a value in [0, 1); fCloudPos keeps that
		// starting value.
		super(FrogUtil.r.nextFloat(), Y, Picture);

		AnimateAppear = true;
		Animating = false;
		// This is the milliseconds per unit of drift, between 50 and 100; a draw of 0.5 gives 75
		// ms, so a 15 ms frame moves the cloud 0.2 units.
		MotionStepTimeCurrent = MotionStepTimeMin + FrogUtil.r.nextFloat() * (MotionStepTimeMax - MotionStepTimeMin);
		
		fCloudPos = Position[0];
	}
	
	public void Draw(GL11 GLArg) 
	{
		if (AnimateAppear)
			AnimateAppearance();
		
		CloudMove();
		super.Draw(GLArg);
	}
	
	public void OnHitAction(float X, float Y, int Action){
		if (!Animating){
			AnimateAppear = true;
    		int pick = FrogUtil.r.nextInt(3);
    		switch(pick){
    			case 0: 
    				Sfx.playSound(R.raw.pop1);
    				break;
    			case 1:
    				Sfx.playSound(R.raw.pop2);
    				break;
    			case 2:
    				Sfx.playSound(R.raw.pop3);
    				break;
    			default: break;
    		}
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
    	}
    	
    	float fRoadOffset = RoadOffset * (1 - fStage01); 
    	float fScale = StartScale + (1 - StartScale) * fStage01;
        Exterior.Scale(fScale, fScale, fScale);
	}
	
	public void CloudMove(){
		if (!Animating){
			// Only the time since the last move is applied, because AnimStart is reset every
			// frame. The end of the grow effect also resets it, so drifting does not jump when it
			// resumes.
			Position[0] -= (GraphUtil.CurrentTime - AnimStart) / MotionStepTimeCurrent;
			AnimStart = GraphUtil.CurrentTime;
			// Once the centre is half a width past the left edge, the cloud is placed half a width
			// beyond the right edge.
			if (Position[0] < -Exterior.Width() / 2.0f){
				Position[0] = GraphUtil.ScreenWidth + Exterior.Width() / 2.0f;
			}
		}
	}
}
