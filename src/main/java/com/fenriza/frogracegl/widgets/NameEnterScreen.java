/*
 * Builds a name-entry screen with an on-screen keyboard, an OK button, a name field and a label,
 * and keeps the name being typed in mName. Each key is a LetterButton built from three things: its
 * character from Layout, its image from the same slot of LayoutImages, and this screen. AddLetter
 * edits mName and redraws the text widget. NameOKButton reads mName and passes NameChangeDelegate,
 * whose success case asks the shared score tree to refresh its name level.
 */
package com.fenriza.frogracegl.widgets;

import android.util.Log;

import com.fenriza.engine3d.AutoScalePicture;
import com.fenriza.engine3d.AutoScaleText;
import com.fenriza.engine3d.Menu;
import com.fenriza.engine3d.Widget;
import com.fenriza.engine3d.WidgetScreen;
import com.fenriza.frogracegl.FrogGlobal;
import com.fenriza.frogracegl.R;
import com.fenriza.frogracegl.WebActionDelegate;

public class NameEnterScreen extends WidgetScreen {
	
	/**
	 * Current name; it must be non-null, since AddLetter calls length() on it.
	 */
	String mName;

	/**
	 * Text widget showing mName; AddLetter swaps its drawable after every edit.
	 */
	Widget mNameWidget;
	
	/**
	 * Callback for the name upload; only SUCCESS changes any state, and the error cases just log
	 * msg.
	 */
	public WebActionDelegate NameChangeDelegate = new WebActionDelegate() {		
		@Override
		public void OnWebActionResult(int status, String msg) {
			 switch(status) {
			 case WebActionDelegate.SUCCESS:
				Log.d("Frog Race", "Name change success.");
				FrogGlobal.mScoreTree.UpdateNameLevel();
				break;
			case WebActionDelegate.CONNECTION_ERROR:
				Log.d("Frog Race", "Connection ERROR: " + msg);
				break;
			case WebActionDelegate.PROTOCOL_ERROR:
				Log.d("Frog Race", "Protocol ERROR: " + msg);
				break;
			case WebActionDelegate.OTHER_ERROR:
				Log.d("Frog Race", "Protocol ERROR: " + msg);
				break;
			default:
				break;
			 }
		}
	};
	
	public NameEnterScreen(boolean bPerspective, Menu menu, String Name) {
		super(bPerspective, menu);
		
		mName = Name;
		
		float aspect = 0.7f;
		
		final float DownMargin = 0.08f;
		final float SideMargin = 0.07f;
		final float RestWidth = 0.86f;
		final float KeyboardHeight = 0.45f;
		
		// Keys are spread evenly across each row: in a 10-key row x = 0.07 + 0.86/9·i runs from
		// 0.07 to 0.93, and a 9-key row spaces keys 0.1075 apart over the same span. Row 0 is
		// placed highest (y = 0.08 + 0.15·3 = 0.53) and the last row sits at y = 0.08. Each row,
		// and Layout itself, needs at least two entries, or the division by length − 1 is by zero.
		for (int h = 0; h < Layout.length; h++)
			for (int i = 0; i < Layout[h].length; i++) {
				float x = SideMargin + RestWidth / (Layout[h].length - 1) * i;
				float y = DownMargin + KeyboardHeight / (Layout.length - 1) * (Layout.length - 1 - h);
				// LayoutImages must match Layout row by row, since the same [h][i] indexes both
				// arrays.
				AddWidget(new LetterButton(x, y, 
						new AutoScalePicture(aspect, R.drawable.key_bg, 0, 0, 0, 0, 0, 0, 0, 0),
						new AutoScalePicture(aspect, LayoutImages[h][i], 0,0,0,0,0,0,0,0), Layout[h][i], this));
			}
		
		AddWidget(new NameOKButton(0.9f, 0.75f,
				new AutoScalePicture(aspect, R.drawable.btn_128_64_green,0,0,0,0,0,0,0,0),
				new AutoScalePicture(aspect, R.drawable.ok,0,0,0,0,0,0,0,0), this));
		
		AddWidget(new Widget(0.4f,0.75f,
				new AutoScalePicture(aspect,R.drawable.st_namefield,0,0,0,0,0,0,0,0)));
		
		AddWidget(new Widget(0.4f,0.9f,
				new AutoScalePicture(aspect, R.drawable.yourname,0,0,0,0,0,0,0,0)));
		
		// Font size 30·0.7 = 21, the same size AddLetter uses when it redraws.
		mNameWidget = new Widget(0.33f,0.71f,
				new AutoScaleText(mName, 13, 30 * aspect, R.drawable.font_01));
		
		AddWidget(mNameWidget);
	}
	

	final static float KeyboardHeight = 0.45f;
	final static float RestWidth = 0.86f;
	final static float DownMargin = 0.08f;
	final static float SideMargin = 0.07f;
	final static int MaxLen = 12;
	final static char BackSpaceLetter = '#';
	
	/**
	 * Key characters by row, top row first; BackSpaceLetter in the last row deletes a character
	 * instead of typing one.
	 */
	final static char[][] Layout = {
		{ '1','2','3','4','5','6','7','8','9','0'},
		{'Q','W','E','R','T','Y','U','I','O','P'},
		{'A','S','D','F','G','H','J','K','L'},
		{'!', 'Z','X','C','V','B','N','M','-', BackSpaceLetter}
	};
	
	final static int[][] LayoutImages = {
		{ R.drawable.key_1, R.drawable.key_2, R.drawable.key_3, R.drawable.key_4, R.drawable.key_5,
			R.drawable.key_6, 
			R.drawable.key_7, R.drawable.key_8, R.drawable.key_9, R.drawable.key_0},
		{
			R.drawable.key_q,
			R.drawable.key_w,
			R.drawable.key_e,
			R.drawable.key_r,
			R.drawable.key_t,
			R.drawable.key_y,
			R.drawable.key_u,
			R.drawable.key_i,
			R.drawable.key_o,
			R.drawable.key_p,
		},
		{
			R.drawable.key_a,
			R.drawable.key_s,
			R.drawable.key_d,
			R.drawable.key_f,
			R.drawable.key_g,
			R.drawable.key_h,
			R.drawable.key_j,
			R.drawable.key_k,
			R.drawable.key_l,
		},
		{
			R.drawable.key_exclamation,
			R.drawable.key_z,
			R.drawable.key_x,
			R.drawable.key_c,
			R.drawable.key_v,
			R.drawable.key_b,
			R.drawable.key_n,
			R.drawable.key_m,
			R.drawable.key_dash,
			R.drawable.backspace
		},
	};


	/**
	 * '#' removes the last character and does nothing on an empty name. Any other letter is
	 * appended only while the name is shorter than MaxLen, so the name never exceeds 12
	 * characters. The text drawable is rebuilt in both cases.
	 */
	public void AddLetter(char Letter) {
		if (Letter == BackSpaceLetter) {
			if (mName.length() > 0)
					mName = mName.substring(0, mName.length() - 1);
		} else
			if (mName.length() < MaxLen)
				mName += Letter;
		
		mNameWidget.ReplaceDrawable(
				new AutoScaleText(mName, 13, 21, R.drawable.font_01));
	}
}
