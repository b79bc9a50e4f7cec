/*
 * Groups widgets into one screen, draws them in a pixel-space orthographic view and routes touches
 * to them, topmost first. Slide picks a direction, and each Draw then reads the progress value
 * Stage01 from the shared Menu to shift the whole screen, so the Menu must keep raising that value
 * until it reaches 1. Hide and Show gate both drawing and input.
 */
package com.fenriza.engine3d;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL11;

public class WidgetScreen {
    List<Widget> Widgets;
    boolean Perspective;
    Menu mMenu;
    public static final int Direction_Up = 1;
    public static final int Direction_Down = 2;
    public static final int Direction_Left = 3;
    public static final int Direction_Right = 4;
    float CamRelativeX, CamRelativeY, CamRelativeZ;
    private float X = 0;
    private float Y = 0;
    public float baseX = 0;
    public float baseY = 0;
    protected boolean hidden = false;

    public WidgetScreen(boolean bPerspective, Menu menu) {
    	mMenu = menu;
    	Perspective = bPerspective;
        Widgets = new ArrayList<Widget>();
    }
    
    public void Hide() {
    	hidden = true;
    }
    
    public void Show() {
    	hidden = false;
    }
    
    public boolean DispatchInput(MotionEvent event) {
    	if (hidden)
    		return false;
        boolean Done = false;
        for (int Pointer = 0; Pointer < event.getPointerCount(); Pointer++) {
            int Action = MotionEvent.ACTION_MOVE;
            // Only the pointer that caused the event gets its real action; the other pointers are
            // reported as moves.
            if (event.getActionIndex()==Pointer)
                Action = event.getActionMasked();
            try {
	            // Walks from the last added widget, which is drawn last and so appears on top, and
	            // stops at the first one that accepts the touch.
	            for (int i=Widgets.size()-1; i>=0; i--)
	                if (Widgets.get(i).DispatchInput(event.getX(Pointer), event.getY(Pointer), Action)) {
	                    Done = true;
	                    break;
	                }
            } catch (Exception e) {
            	// A failure for one pointer is reported, and the remaining pointers are still
            	// dispatched.
            	Debugger.Send(e);
            }
        }
        return Done;
    }

    public void Draw(GL11 gl) {
    	if (hidden)
    		return;
    	gl.glPushMatrix();
		// Swaps in a projection spanning 0 to ScreenWidth by 0 to ScreenHeight with Y up and
		// resets the model view; the old projection is pushed here and popped at the end.
		if (Perspective) {
			//Set ortho matrix
			gl.glMatrixMode(GL11.GL_PROJECTION);
			gl.glPushMatrix();
			gl.glLoadIdentity();
			gl.glOrthof(0, GraphUtil.ScreenWidth, 0, GraphUtil.ScreenHeight, -1.0f, 1.0f);
			gl.glMatrixMode(GL11.GL_MODELVIEW);
	    	gl.glLoadIdentity();
		}
        if (Action) {
        	// Progress at or past 1 is clamped to 1 and ends the slide for both the menu and this
        	// screen.
        	if (mMenu.Stage01>=1) {
        		mMenu.Sliding = false;
        		mMenu.Stage01 = 1;
        		Action = false;
        	}
        	// The offset is progress times a full screen in the chosen direction, so Up at Stage01
        	// 0.5 on an 800-pixel screen moves 400 pixels, with Y rounded up.
        	Y = (float) (baseY + Math.ceil(mMenu.Stage01*MoveY*GraphUtil.ScreenHeight));
        	X = baseX + mMenu.Stage01*MoveX*GraphUtil.ScreenWidth;
        	// The base resets only after the final position is set, so the next slide starts from
        	// zero.
        	if (mMenu.Stage01>=1) {
        		baseX = 0;
				baseY = 0;
			}
        }
        
        // Widgets draw flat over the scene without lighting or depth; both are switched back on
        // afterwards, whatever they were before.
        gl.glDisable(GL11.GL_LIGHTING);
        gl.glDisable(GL11.GL_DEPTH_TEST);

        gl.glTranslatef(X, Y, 0);
        for (Widget w : Widgets) {
            w.Draw(gl);
        }
        gl.glPopMatrix();
        
        gl.glEnable(GL11.GL_LIGHTING);
        gl.glEnable(GL11.GL_DEPTH_TEST);
        
		if (Perspective) {
			// Pop projection matrix
			gl.glMatrixMode(GL11.GL_PROJECTION);
			gl.glPopMatrix();
			gl.glMatrixMode(GL11.GL_MODELVIEW);
		}
    }

    public void AddWidget(Widget widget) {
        // Widgets are added only once the screen has a Menu, and each one receives that Menu.
        if (mMenu!=null) {
            Widgets.add(widget);
			if (mMenu!=null)
				widget.SetMenu(mMenu);
        }
    }
    
    public void SetMenu(Menu menu) {
    	mMenu = menu;
    	for (Widget w : Widgets) {
        	w.SetMenu(menu);
        }
    }

	public void EnqueueTexLoad() {
		for (Widget w : Widgets) {
			w.EnqueueTexLoad();
        }
	}
	
	boolean Action = false;
	float Stage01 = 0;
	int MoveX = 0;
	int MoveY = 0;
	/**
	 * An unknown direction clears Action and keeps the previous MoveX and MoveY.
	 */
	public void Slide(int Direction) {
		Action = true;
		switch (Direction) {
		case Direction_Up: 
			MoveY = 1;
			MoveX = 0;
			break;
		case Direction_Down: 
			MoveY = -1;
			MoveX = 0;
			break;
		case Direction_Left:
			MoveY = 0;
			MoveX = -1;
			break;
		case Direction_Right:
			MoveY = 0;
			MoveX = 1;
			break;
		default:
			Action = false;
			break;
		}
	}
	
	public void Clear() {
		Widgets.clear();
	}
	
	/**
	 * Only marks each widget to animate its appearance again; visibility does not change.
	 */
	public void HideWidgets() {
		for (Widget w : Widgets)
			w.Hide();
	}
}
