/*
 * Rating prompt that draws a message picture and then a yes and a no button, placed 0.1 to either
 * side of its position and 0.12 below it. The buttons are drawn outside the widget's own
 * translation. The no button hides this widget.
 */
package com.fenriza.frogracegl.widgets;

import com.fenriza.engine3d.AutoScalePicture;
import com.fenriza.engine3d.Button;
import com.fenriza.engine3d.Widget;
import com.fenriza.frogracegl.R;

import javax.microedition.khronos.opengles.GL11;

public class RatingWidget extends Widget {

	Button YesButton;
	Button NoButton;
	
	public RatingWidget(float X, float Y) {
		super(X, Y, new AutoScalePicture(R.drawable.ratemsg,0,0)); 
	    
		YesButton = new RatingYesButton(X + 0.1f, Y - 0.12f, new AutoScalePicture(R.drawable.btn_yes,88,88,0,0,0,0,0,0));
		NoButton = new RatingNoButton(X - 0.1f, Y - 0.12f, new AutoScalePicture(R.drawable.btn_no,88,88,0,0,0,0,0,0), this);
	}

	@Override
	public boolean DispatchInput(float x, float y, int Action) {
		if (!Interactive || Busy || !mVisible)
			return false;
		
		// Yes is tried first, and because of the short-circuit, No sees the event only if Yes did
		// not take it.
		return 
			YesButton.DispatchInput(x, y, Action) || NoButton.DispatchInput(x, y, Action);
	}

	@Override
	public void Draw(GL11 gl) {
		if (!mVisible)
			return;
		
		// draw base image
		gl.glPushMatrix();
		gl.glTranslatef(Position[0] + Offset[0], Position[1] + Offset[1],
				Position[2] + Offset[2]);
		Exterior.Draw(gl);
		gl.glPopMatrix();
		
		YesButton.Draw(gl);
		NoButton.Draw(gl);
	}

}
