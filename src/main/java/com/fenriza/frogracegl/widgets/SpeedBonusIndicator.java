/*
 * Draws a scaled badge picture followed by the value passed to UpdateValue divided by ten, written
 * with ten reusable digit glyphs. Speed changes feed UpdateValue, and Draw walks the text, picking
 * each character's glyph and placing it further right.
 */
package com.fenriza.frogracegl.widgets;

import com.fenriza.engine3d.AutoScaleDigitalText;
import com.fenriza.engine3d.AutoScalePicture;
import com.fenriza.engine3d.DigitalText;
import com.fenriza.engine3d.GraphUtil;
import com.fenriza.engine3d.RectDrawable;
import com.fenriza.engine3d.Widget;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL11;

public class SpeedBonusIndicator extends Widget {
	/**
	 * Shown value is the integer quotient NewValue/10, so 25 shows 2; the constructor's
	 * UpdateValue(10) shows 1.
	 */
	long number = 0;
	List<RectDrawable> digits;
	String text;
	int len;

	float mScale;
	float mDigitSize;

	public SpeedBonusIndicator(float X, float Y, int texID, int fontID,int DigitsCount, float LetterSize) {
		super(X, Y, new AutoScalePicture(texID,0,0));
		
		Exterior.Scale(0.4f, 0.4f, 0.4f);
		Exterior.Move(-Exterior.Width()/8,-Exterior.Height()/4,0);
		
		digits = new ArrayList<RectDrawable>();

		len = DigitsCount;

		mDigitSize = 30;
		// one glyph per digit 0..9
		for (int i = 0; i <= 9; i++) {
			DigitalText OneLetter = new AutoScaleDigitalText(
					String.valueOf(i), 1, mDigitSize,fontID);
			digits.add(OneLetter);
		}

		UpdateValue(10);
		mScale = GraphUtil.ScreenHeight / GraphUtil.LargeScreenRes;
	}

	public void UpdateValue(long NewValue) {
		if (number != NewValue/10) {
			number = NewValue/10;
			text = String.valueOf(number);
		}
	}

	@Override
	public void EnqueueTexLoad() {
		digits.get(0).EnqueueTexLoad(); // same texture for all digits
	}

	public void Draw(GL11 gl) {
		float offset = Exterior.Width();
		// TODO: we should draw all digits as text, so they are all drawn in one go. not like now
		gl.glPushMatrix();
		gl.glTranslatef(Position[0], Position[1], 0);
		Exterior.Draw(gl);
		for (int i = 0; i < text.length(); i++) {
			// Subtracting 48, the code of '0', turns a digit character into its glyph index 0..9.
			int num = text.charAt(i); 
			num -= 48;
			digits.get(num).Move(offset, 0, 0);
			digits.get(num).Draw(gl);
			// Each glyph advances 39 units on a 1280-wide screen (30*1.3) and 58.5 on a 1920-wide
			// one; the row starts one badge width to the right.
			offset += mDigitSize * 1.3 * GraphUtil.ScreenWidth / 1280; // 1.3 is letter spacing. TODO:
							// need to move it to param
		}
		gl.glPopMatrix();
	}
	
	public void OnSpeedUp(int Multiplier){
		UpdateValue(Multiplier);
	}
	
	public void OnSpeedDown(int Multiplier){
		UpdateValue(Multiplier);
	}
	
	public void OnBonus(int Bonus){
	}

}
