/*
 * Plays the start sequence 3, 2, 1 and a start caption when Game sets ShowNewGameCounter: each
 * picture zooms from ten times size down to normal over 300 ms, plays a sound when it lands, and
 * gives way to the next after 750 ms. Reaching the caption unpauses the game, and stage 4 stops
 * drawing.
 */
package com.fenriza.frogracegl.widgets;

import com.fenriza.engine3d.AutoScalePicture;
import com.fenriza.engine3d.GraphUtil;
import com.fenriza.engine3d.Sfx;
import com.fenriza.engine3d.Widget;
import com.fenriza.frogracegl.FrogGlobal;
import com.fenriza.frogracegl.Game;
import com.fenriza.frogracegl.R;

import javax.microedition.khronos.opengles.GL11;

public class StartDigits extends Widget {
	
	Game mMap;
	
	AutoScalePicture[] DigitPicture;
	float fScale;
	long showstart;
	boolean Hidden=true;
	long DigitChangeDelay = 750;
	long AppearanceTime = 300; // of scaling
	float fStage01; // intermediate appearance stage 0..1 
	int iDigit = 4; // 0..2 are 3,2,1; 3 is the start caption; 4 is idle
	float StartScale = 10; // initial scale
	
	public StartDigits(Game map, float X, float Y, AutoScalePicture StartCaption) {
		super(X, Y, StartCaption);
		
		DigitPicture = new AutoScalePicture[4];
		
		DigitPicture[0] = new AutoScalePicture(R.drawable.num3,0,0,0,0,0,0,0,0);
		DigitPicture[1]	= new AutoScalePicture(R.drawable.num2,0,0,0,0,0,0,0,0);
		DigitPicture[2]	= new AutoScalePicture(R.drawable.num1,0,0,0,0,0,0,0,0);
		// The caption passed in becomes the last stage, since Exterior is swapped per stage in
		// Draw.
		DigitPicture[3] = (AutoScalePicture) Exterior;
		
		mMap = map;
	}
	
	public void EnqueueTexLoad() {
		for (int i = 0; i < DigitPicture.length; i++){
			DigitPicture[i].EnqueueTexLoad();
		}
	}
	
	public void AnimateAppearance() {
		fStage01 = (float) (GraphUtil.CurrentTime - showstart) / AppearanceTime;
		if (fStage01 >= 1) {
			fStage01 = 1;
			AnimateAppear = false;
			Animating = false;
			if (iDigit < 3) Sfx.playSound(R.raw.digitsound);
			else	Sfx.playSound(R.raw.start);
		}
		// Halfway, fStage01 is 0.5 and the scale is 10 + 0.5*(1-10) = 5.5.
		fScale = StartScale + fStage01*(1-StartScale);
		Exterior.Scale(fScale, fScale, 1);
			
	}
	
	@Override
	public void Draw(GL11 gl)
	{
		if (mMap.ShowNewGameCounter) {
			mMap.ShowNewGameCounter = false;
			showstart = GraphUtil.CurrentTime;
			iDigit = 0; // start from 3
		}
		if (iDigit != 4) {
			if (iDigit == 3) FrogGlobal.GamePaused = false;
			Exterior = DigitPicture[iDigit];
			if (AnimateAppear)
				AnimateAppearance();
			
			super.Draw(gl);
	
			// Four stages of 750 ms each take the sequence from 3 to idle in roughly 3 s.
			if ( GraphUtil.CurrentTime - showstart > DigitChangeDelay) {
				showstart = GraphUtil.CurrentTime;
				iDigit++;
				AnimateAppear = true;
			}
		}
	}

}
