/*
 * Base for on-screen controls, holding a pixel position, a movable offset and a RectDrawable that
 * gives both the picture and the hit box. Draw translates to position plus offset, and
 * DispatchInput tests a touch against a box of the exterior's size centered on that point, calling
 * OnHitAction on a hit.
 */
package com.fenriza.engine3d;

import javax.microedition.khronos.opengles.GL11;

public class Widget {
    protected float[] Position = {0,0,0};
    protected float[] Offset = {0,0,0};
    protected boolean Busy = false;
    protected boolean Interactive = true;
    protected boolean mVisible = true;
    protected RectDrawable Exterior;
    protected Menu mMenu;
    protected boolean AnimateAppear = true;
    protected boolean Animating = false;
    boolean xOK;
    boolean yOK;
    
    /**
     * X and Y are fractions of the screen size, so 0.5 centers the widget on that axis.
     */
    public Widget(float X, float Y, RectDrawable exterior) {
    	Position[0] = GraphUtil.ScreenWidth*X;
    	Position[1] = GraphUtil.ScreenHeight*Y;
    	Exterior = exterior;
    }
    
    public void SetMenu(Menu menu) {
    	this.mMenu = menu;
    }
    
    public void Hide() {
    	AnimateAppear = true;
    }
    
    public boolean DispatchInput(float x, float y, int Action) {
        if (!Interactive || Busy || !mVisible) return false;
    	float WidgX = Position[0] + Offset[0] - Exterior.Width()/2;
    	// Touch Y counts from the top while drawing counts from the bottom: with screen height
    	// 800, Y 100 and height 40, touches from 680 to 720 hit.
    	float WidgY = GraphUtil.ScreenHeight - Position[1] - Offset[1] + Exterior.Height()/2;
    	if (x>=WidgX && x<=WidgX+Exterior.Width())
    		if (y>=WidgY-Exterior.Height() && y<=WidgY) {
    			OnHitAction(x,y,Action);
    			return true;
    		}
    	return false;
    }
    
    /**
     * Empty hook for subclasses that react to a hit.
     */
    public void OnHitAction(float x, float y, int Action) {
    	
    }
    
    public void Draw(GL11 gl) {
        if (mVisible) {
	        gl.glPushMatrix();
	        gl.glTranslatef(Position[0] + Offset[0], Position[1] + Offset[1], Position[2] + Offset[2]);
	        Exterior.Draw(gl);
	        gl.glPopMatrix();
        }
    }
    
    public void EnqueueTexLoad() {
    	Exterior.EnqueueTexLoad();
    }
    
    public void ReplaceDrawable(RectDrawable newdrawable) {
    	Exterior = newdrawable;
    }
    
    public void SetVisible(boolean visible) {
    	mVisible = visible;
    }

	protected void Move(float X, float Y) {
		Offset[0] = X;
		Offset[1] = Y;
	}
}
