/*
 * A connection-error panel that shows a picture with a retry button and an abort button. Retry
 * asks FrogGlobal.mScoreTree, if it is set, to repeat its web action. Abort turns off score-tree
 * video mode and requests a new game. The constructor registers a connectivity broadcast receiver
 * on GraphUtil.mContext that also retries on every connectivity change, so that context must be
 * set before construction.
 */
package com.fenriza.frogracegl.widgets;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.util.Log;

import com.fenriza.engine3d.AutoScalePicture;
import com.fenriza.engine3d.Button;
import com.fenriza.engine3d.GraphUtil;
import com.fenriza.engine3d.Widget;
import com.fenriza.frogracegl.FrogGlobal;
import com.fenriza.frogracegl.R;

import javax.microedition.khronos.opengles.GL11;

public class ConnectionErrorWidget extends Widget {

	Button  retryButton = new FrogButton (0.3f, 0.2f,
													new AutoScalePicture(R.drawable.buttonbg),
													new AutoScalePicture(R.drawable.key_r)) {

	        public void AnimateAppearance() {}
	        public void AnimateForeground() {}
			public void DoAction()
	        {
				Log.v("Frog Race", "R Button pressed!");
				if (FrogGlobal.mScoreTree != null)
					FrogGlobal.mScoreTree.RetryWebAction();
	        }
	    };
	    
	Button  abortButton  = new FrogButton (0.7f, 0.2f,
													new AutoScalePicture(R.drawable.buttonbg),
													new AutoScalePicture(R.drawable.key_x)) {

		public void AnimateAppearance() {}
		public void AnimateForeground() {}

	    public void DoAction()
	    {
	    	FrogGlobal.ScoresTreeVideoMode = false;
			FrogGlobal.NewGameRequested = true;
			Log.v("Frog Race", "X Button pressed!");
	    }
	};		    
	    
	
	public ConnectionErrorWidget(float X, float Y)
	{
		super(X, Y, new AutoScalePicture(R.drawable.cantconnect));
        // retry the web action whenever connectivity changes
        BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
    		@Override
    		public void onReceive(Context context, Intent intent) {
    			ConnectivityManager connMgr = (ConnectivityManager) 
    					context.getSystemService(Context.CONNECTIVITY_SERVICE);
    			
    			if (FrogGlobal.mScoreTree != null)
    				FrogGlobal.mScoreTree.RetryWebAction();
    			
    			connMgr.getAllNetworkInfo();
    		}
    	};

        IntentFilter intentFilter = new IntentFilter(); 
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION); 
         
        GraphUtil.mContext.registerReceiver(broadcastReceiver, intentFilter);
	} 
	
	@Override
	public boolean DispatchInput(float X, float Y, int Action){
	    // Input counts only when the panel is interactive, not busy and visible. The abort button
	    // gets the event first, and retry is asked only if abort did not take it.
	    return (Interactive && !Busy && mVisible) 
	    		&& ((abortButton.DispatchInput(X,Y,Action)) 
	    			|| (retryButton.DispatchInput(X,Y,Action)) );
    } 
	
	public void Draw(GL11 GLArg) {
		if (mVisible)
		{
			GLArg.glPushMatrix();
				// The panel picture is drawn at Position plus Offset inside its own push and pop.
				GLArg.glTranslatef(Position[0] + Offset[0],Position[1] + Offset[1], Position[2] + Offset[2]);
				Exterior.Draw(GLArg);
				GLArg.glPopMatrix();
				// The buttons are drawn after the pop, so the panel's translation does not move
				// them.
				retryButton.Draw(GLArg);
			abortButton.Draw(GLArg);
		}		
	}
}
