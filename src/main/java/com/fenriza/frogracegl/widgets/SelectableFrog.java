/*
 * Menu frog that the player taps to pick it for a race: it scales in on appearance, sways all the
 * time, and each tap toggles an animation that shrinks it to a third and slides it into a slot row
 * near the top of the screen, or back again. The chosen slot index is written into the shared
 * FrogGlobal.Frog array and cleared on reversal or reset, and every tap restarts the
 * StartCountdown progress. The Animating flag is shared by the appearance and selection
 * animations, so taps are ignored until the running one finishes.
 */
package com.fenriza.frogracegl.widgets;

import com.fenriza.engine3d.AutoScalePicture;
import com.fenriza.engine3d.GraphUtil;
import com.fenriza.engine3d.Sfx;
import com.fenriza.engine3d.Widget;
import com.fenriza.frogracegl.FrogGlobal;
import com.fenriza.frogracegl.FrogUtil;
import com.fenriza.frogracegl.R;

import javax.microedition.khronos.opengles.GL11;

public class SelectableFrog extends Widget {
	private final float AppearanceTime = 500;
	private final float SelectedScale = 0.33f;
	private final float JitterAngle = 10; // max jitter amplitude in degrees
	private final int JitterTime = 3000;
	private long AnimStart, JitterAnimStart;
	private float SelectTime = 500;
	/**
	 * Full displacement from the unselected spot to the slot, computed at the start of each shrink
	 * and reused on the way back so the frog returns to the same place.
	 */
	float dX,dY;
	int iSlot;
	boolean AnimateSelect = false;
	/**
	 * True when the next selection run shrinks toward a slot; flipped when a run completes.
	 */
	private boolean ScaleDown = true;
	private int iFrogNum; 
	private float unselectedX, unselectedY;
	StartCountdown sc;
	public SelectableFrog(float X, float Y,
			AutoScalePicture Picture, int FrogNum, StartCountdown StartCounter) {
		super(X, Y, Picture);
		AnimateAppear = true;
		Animating = false;
		iFrogNum = FrogNum;
		
		// unselected position in screen coordinates
		unselectedX = GraphUtil.ScreenWidth*X;
		unselectedY = GraphUtil.ScreenHeight*Y;
		sc = StartCounter;
	}
	@Override
	public void Hide(){
		ResetFrog();
		super.Hide();
	}
	
	public void ResetFrog(){
		Exterior.Scale(1,1,1);
		Move(0,0);
		// Frees the slot this frog held; iSlot is only meaningful after a selection has started.
		FrogGlobal.Frog[iSlot] = 0;
	}
	
	public void Draw(GL11 gl) {

		FrogSelectJitter();

		if (AnimateAppear)
			AnimateAppearance();

		// Animates selection (scales up and moves to "selected" area or
		// reverses back)
		if (AnimateSelect)
			AnimateSelection();

		gl.glPushMatrix();
		gl.glTranslatef(Position[0] + Offset[0],
				Position[1] + Offset[1], Position[2] + Offset[2]);

		Exterior.Draw(gl);
		gl.glPopMatrix();
	}

	@Override
	public void OnHitAction(float X, float Y, int Action) {
		if (!Animating) {
			Sfx.playSound(R.raw.croak);
			AnimateSelect = true;
			sc.ResetProgress();
		}

	}

	public void AnimateAppearance() {
		if (!Animating) {
			ScaleDown = true;
			AnimStart = GraphUtil.CurrentTime;
			// Shifting JitterAnimStart back by the nextInt(JitterTime) value starts this frog's
			// sway partway into its 3000 ms cycle.
			JitterAnimStart = GraphUtil.CurrentTime - FrogUtil.r.nextInt(JitterTime);
			Animating = true;
		}
		float fScale = (GraphUtil.CurrentTime - AnimStart) / AppearanceTime;
		if (fScale > 1) {
			fScale = 1;
			AnimateAppear = false;
			Animating = false;
		}
		Exterior.Scale(fScale, fScale, 1);

	}

	public void AnimateSelection() {
		if (!Animating) {
			AnimStart = GraphUtil.CurrentTime;
			Animating = true;
			if (ScaleDown){
				// Slot positions are spaced Width*1.6*SelectedScale apart around the screen
				// center; with a 100 px wide picture the spacing is 52.8 px, so slot 0 lands at
				// center minus 79.2 px and slot 1 at center minus 26.4 px.
				dX=(GraphUtil.ScreenWidth*0.5f + 
						Exterior.Width()*1.6f*SelectedScale * (-1.5f +  FrogGlobal.EmptyFrog())) - unselectedX;
				dY=(GraphUtil.ScreenHeight*0.2f) - unselectedY;
				// we need this here so later frog will know its unselection parameters
				
				iSlot = FrogGlobal.EmptyFrog();
				FrogGlobal.Frog[iSlot]=iFrogNum;
			}
			else // when moving back
			{
				FrogGlobal.Frog[iSlot]=0; // clear whatever frog was there
			}

        }
		  
		float relativeTimePos = (GraphUtil.CurrentTime - AnimStart)
				/ SelectTime;
		if (relativeTimePos > 1) {
			relativeTimePos = 1;
			AnimateSelect = false;
			Animating = false;
			if (! ScaleDown)
			{
				Exterior.Scale(SelectedScale + relativeTimePos*(1-SelectedScale), SelectedScale + relativeTimePos*(1-SelectedScale), 1);
				Move(dX * (relativeTimePos-1),dY * (1-relativeTimePos));						
			}
			else
			{
				Exterior.Scale(1 - relativeTimePos*(1-SelectedScale),1 - relativeTimePos*(1-SelectedScale),1);
				Move(dX * relativeTimePos, dY * relativeTimePos);
			}
			ScaleDown =! ScaleDown;
		} else {
			if ( !ScaleDown ) {
				Exterior.Scale(SelectedScale + relativeTimePos*(1-SelectedScale), SelectedScale + relativeTimePos*(1-SelectedScale), 1);
				Move(dX * (1-relativeTimePos),dY * (1-relativeTimePos));				
			} else 			
			{
				// Halfway through a shrink the scale is 1 - 0.5*0.67 = 0.665.
				Exterior.Scale(1 - relativeTimePos*(1-SelectedScale),1 - relativeTimePos*(1-SelectedScale),1);
				Move(dX * relativeTimePos, dY * relativeTimePos);
			}
		}
	}

	public void FrogSelectJitter() {

		double phase = 
			((GraphUtil.CurrentTime - JitterAnimStart) / 3000.0f);

		float angle;
		// One full sway every 3000 ms, swinging between -10 and +10 degrees.
		angle = (float) Math.sin(2 * phase * Math.PI) * JitterAngle;
		Exterior.Rotate(0, 0, 1, angle);
	}
}
