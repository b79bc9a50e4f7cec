/*
 * Abstract on-screen button drawn as a background picture with a foreground drawn after it. A
 * touch starts a short grow-and-shrink pulse of the background and plays a sound. The pulse is
 * advanced from Draw, and DoAction runs only when it ends, so a button whose Draw skips its body
 * because it is not visible never fires. Subclasses supply the appearance and foreground
 * animations.
 */
package com.fenriza.engine3d;

import android.util.Log;
import android.view.MotionEvent;

import javax.microedition.khronos.opengles.GL11;

public abstract class Button extends Widget {
	
	
		protected long AnimStart;
		protected long ClickAnimStart;
		protected final int ClickDelay = 200;
		protected final int AppearanceTime = 500;
		
		protected AutoScalePicture mForeGround;
		protected boolean AnimatingClick = false;
		private int ButtonClickID = 0;
		
		public Button(float x, float y, AutoScalePicture BackGround, AutoScalePicture ForeGround, int SoundResID)
		{
			super(x, y, BackGround);
			mForeGround = ForeGround;
			mForeGround.Scale(0.7f, 0.7f, 0.7f);
			ButtonClickID = SoundResID;
		}
		
		public void EnqueueTexLoad() {
			Exterior.EnqueueTexLoad();
			mForeGround.EnqueueTexLoad();
		}
		
		public void Draw(GL11 gl ) {
			if (mVisible) {
		        gl.glPushMatrix();
		        // move into place
		        gl.glTranslatef(Position[0], Position[1], 0);
		        // animate all the visual stuff
		        if (AnimateAppear) AnimateAppearance();
		        // The click pulse sets the background scale first, so an AnimateBackground
		        // override that also scales Exterior wins for this frame.
		        if (AnimatingClick) AnimateClick();
		        AnimateBackground();
		        AnimateForeground();
		        Exterior.Draw(gl);
		        mForeGround.Draw(gl);
		        gl.glPopMatrix();
			}
		}
		
		public void OnHitAction(float x, float y, int Action) { //! detect clicking of a framerectangle
			// Down and pointer-down count as a click, and the lift that ends the tap does not; the
			// AnimatingClick guard drops another press while the pulse runs.
			if ((Action == MotionEvent.ACTION_POINTER_DOWN)||(Action == MotionEvent.ACTION_DOWN)) 
			{
				Log.v("Frogger","Button touch event");
				if (!AnimatingClick) {
					AnimatingClick = true; //! mark as started
					ClickAnimStart = GraphUtil.CurrentTime;
					Sfx.playSound(ButtonClickID);
				}
			}
		}
		
		public abstract void AnimateForeground();

		public void AnimateBackground(){};
		
		public void AnimateClick() {
			// Progress runs from 0 to 1 over ClickDelay, and sin(π·t) rises to 1 at the middle and
			// falls back. For example, 100 units into a 200-unit pulse gives t = 0.5, sin 1 and a
			// scale of 1.2.
			float fStage01 = (GraphUtil.CurrentTime - ClickAnimStart) / (float)ClickDelay;
			float fScale = (float)Math.sin(fStage01 * Math.PI); 
			// The scale is reset and the flag cleared before DoAction, so the action runs once per
			// pulse.
			if (fStage01>=1.0f) {
				Exterior.Scale(1.0f, 1.0f, 1.0f);
				AnimatingClick = false;
				DoAction();
			} else
				Exterior.Scale(fScale * 0.2f + 1.0f, fScale*0.2f + 1.0f, 1.0f);
		}
		
		public abstract void AnimateAppearance();
		public abstract void DoAction();

}
