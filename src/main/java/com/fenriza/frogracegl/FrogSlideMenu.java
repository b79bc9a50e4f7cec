/*
 * Shows one screen from a grid of widget screens and animates moves between neighbours: index ±1
 * is a step left or right, and ±3 is a step up or down. SpecialSlideSwitch starts a slide and
 * swaps the current index at once. Draw then renders the outgoing screen under the new one until
 * the slide time has passed. Back key presses either slide toward screen 5 or quit.
 */
package com.fenriza.frogracegl;

import android.view.KeyEvent;

import com.fenriza.engine3d.GraphUtil;
import com.fenriza.engine3d.Menu;
import com.fenriza.engine3d.WidgetScreen;

import javax.microedition.khronos.opengles.GL11;

public class FrogSlideMenu extends Menu {

	public static final int Direction_Up = 1;
	public static final int Direction_Down = 2;
	public static final int Direction_Left = 3;
	public static final int Direction_Right = 4;

	long ActionStart = 0;
	/**
	 * Slide length, in the units of GraphUtil.CurrentTime, measured from ActionStart.
	 */
	final float ActionTime = 300;
	private int iSlidingOutIndex;
	
	public FrogSlideMenu(int ScreensNum) {
		this.Screens = new WidgetScreen[ScreensNum];
		// This is the start screen, so ScreensNum must exceed 5 and that slot must be filled
		// before Draw runs.
		iCurrentIndex = 5;
	}
	
	public void HideCurrentScreen() {
		Screens[iCurrentIndex].HideWidgets();
	}
	
	public WidgetScreen AddScreen(int Index) {
		WidgetScreen Scr = new WidgetScreen(false, this);
		Screens[Index] = Scr;
		return Scr;
	}
	
	public WidgetScreen AddScreen(int Index, boolean bPerspective) {
		WidgetScreen Scr = new WidgetScreen(bPerspective, this);
		Screens[Index] = Scr;
		return Scr;
	}
	
	// Switches the current screen directly, without sliding
	public void SetIndex(int i) {
		iCurrentIndex = i;
	}
	
	public void SetScreen(int Index, WidgetScreen NewScreen) {
		Screens[Index] = NewScreen;
	}

	@Override
	public void Draw(GL11 gl) {
		// Slide progress: 150 units after ActionStart gives 0.5, and it reaches 1 at 300.
		Stage01 = (GraphUtil.CurrentTime - ActionStart) / ActionTime;
		if (Sliding)  {
			Screens[iSlidingOutIndex].Draw(gl);
			// The outgoing screen is still drawn on this last frame and hidden afterwards.
			if (Stage01 >= 1.0f) {
				Stage01 = 1.0f;
				Screens[iSlidingOutIndex].HideWidgets();
				Sliding = false;
			}
		}
		Screens[iCurrentIndex].Draw(gl);
	}
	
	/**
	 * From screen 5, Up leads to 2, Down to 8, Left to 4 and Right to 6. Any other direction
	 * leaves iNewIndex at -1, so the slide is cancelled.
	 */
	public void SpecialSlideSwitch(int iDirection) {
		int iNewIndex = -1;
		ActionStart = GraphUtil.CurrentTime;
		Sliding = true;
		switch (iDirection) {
		case Direction_Up:
			iNewIndex = iCurrentIndex - 3;
			if (iNewIndex >= 0 && iNewIndex < Screens.length
					&& Screens[iNewIndex] != null) {
				// The new screen starts one screen height away and moves in step with the leaving
				// one.
				Screens[iNewIndex].baseY = GraphUtil.ScreenHeight;
				Screens[iCurrentIndex].Slide(Direction_Down);
				Screens[iNewIndex].Slide(Direction_Down);
			}
			break;
		case Direction_Down:
			iNewIndex = iCurrentIndex + 3;
			if (iNewIndex >= 0 && iNewIndex < Screens.length 
					&& Screens[iNewIndex] != null) {
				Screens[iNewIndex].baseY = -GraphUtil.ScreenHeight;
				Screens[iCurrentIndex].Slide(Direction_Up);
				Screens[iNewIndex].Slide(Direction_Up);
			}
			break;
		case Direction_Left:
			iNewIndex = iCurrentIndex - 1;
			if (iNewIndex >= 0 && iNewIndex < Screens.length
					&& Screens[iNewIndex] != null) {
				Screens[iNewIndex].baseX = -GraphUtil.ScreenWidth;
				Screens[iNewIndex].Slide(Direction_Right);
				Screens[iCurrentIndex].Slide(Direction_Right);
			}
			break;
		case Direction_Right:
			iNewIndex = iCurrentIndex + 1;
			if (iNewIndex >= 0 && iNewIndex < Screens.length
					&& Screens[iNewIndex] != null) {
				Screens[iNewIndex].baseX = GraphUtil.ScreenWidth;
				Screens[iNewIndex].Slide(Direction_Left);
				Screens[iCurrentIndex].Slide(Direction_Left);
			}
			break;
		}
		// No screen that way: the menu stays where it is.
		if (iNewIndex < 0 || iNewIndex >= Screens.length || Screens[iNewIndex] == null) {
			Sliding = false;
			return;
		}
		// The leaving index is recorded before the current one is replaced, so Draw can still
		// render it.
		iSlidingOutIndex = iCurrentIndex;
		iCurrentIndex = iNewIndex;
	}
	
	/**
	 * Presses are dropped mid-slide. Back from 1 or 2 slides down to 4 or 5, from 4 right to 5 and
	 * from 8 up to 5; other screens ignore it.
	 */
	public void DispatchKeyInput(int KeyCode) {
		if (Sliding)
			return;
		if (KeyCode == KeyEvent.KEYCODE_BACK) {
			switch (iCurrentIndex) {
			case 1:
			case 2: 	SpecialSlideSwitch(Direction_Down); break;
			case 4: 	SpecialSlideSwitch(Direction_Right); break;
			case 5: 	FrogUtil.Quit(); break; 						// Quit
			case 8: 	SpecialSlideSwitch(Direction_Up); break;
			}
		}
	}
}
