/*
 * Shows a no-internet picture with a close button drawn on top, and registers a connectivity
 * broadcast receiver when the widget is built. Each connectivity broadcast makes the shared score
 * tree, if it is set, retry its web action. Input reaches only the close button, and only while
 * the widget is interactive, not busy and visible.
 */
package com.fenriza.frogracegl.widgets;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.fenriza.engine3d.AutoScalePicture;
import com.fenriza.engine3d.Button;
import com.fenriza.engine3d.GraphUtil;
import com.fenriza.engine3d.Widget;
import com.fenriza.frogracegl.FrogGlobal;
import com.fenriza.frogracegl.R;

import javax.microedition.khronos.opengles.GL11;

public class NoConnectionWidget extends Widget {
	static float aspect = 0.7f;

	/**
	 * The button has fixed coordinates and is drawn after the matrix is popped, so this widget's
	 * translation does not move it.
	 */
	Button xButton = new CancelConnectButton(0.5f, 0.2f,
			new AutoScalePicture(aspect, R.drawable.buttonbg),
			new AutoScalePicture(aspect, R.drawable.key_x));

	public NoConnectionWidget(float X, float Y) {
		super(X, Y, new AutoScalePicture(aspect, R.drawable.nointernet));

		BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
	         @Override
	         public void onReceive(Context context, Intent intent) {
	            final ConnectivityManager connectivity =
	            (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	            
	            if (FrogGlobal.mScoreTree != null)
	            	FrogGlobal.mScoreTree.RetryWebAction();
	            
	            connectivity.getAllNetworkInfo();
	         }
	      };
	      
	      IntentFilter intentFilter = new IntentFilter();
	      intentFilter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
	  	
	      // Registered on the shared context each time the widget is constructed, so every
	      // instance adds its own receiver.
	      GraphUtil.mContext.registerReceiver(broadcastReceiver, intentFilter);	
	}

	@Override
	public boolean DispatchInput(float x, float y, int Action) {
		if (!Interactive || Busy || !mVisible)
			return false;

		return xButton.DispatchInput(x, y, Action);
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
		
		xButton.Draw(gl);
	}

}
