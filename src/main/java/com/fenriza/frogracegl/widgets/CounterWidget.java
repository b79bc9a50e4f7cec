/*
 * Draws the game score as a fixed number of digit glyphs. The constructor builds one drawable per
 * digit value 0–9; each Draw reads the score, splits it with UpdateValue and draws the glyph for
 * each position from left to right.
 */
package com.fenriza.frogracegl.widgets;

import com.fenriza.engine3d.AutoScaleDigitalText;
import com.fenriza.engine3d.DigitalText;
import com.fenriza.engine3d.RectDrawable;
import com.fenriza.engine3d.Widget;
import com.fenriza.frogracegl.Game;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL11;

public class CounterWidget extends Widget {

	long number = 0;
	int digitIndex;
	int digitValue;
	float offset = 0;
	List<RectDrawable> digits = new ArrayList<RectDrawable>();
	float mLetterSize;
	Game mMap;
	
	public CounterWidget(Game map, float x, float y,int fontRes,int Digits, float LetterSize) {
		super(x, y, new AutoScaleDigitalText("0",1,LetterSize,fontRes));
		len = Digits;
		digitvalues = new int[len];
		
		DigitalText OneLetter = new DigitalText(String.valueOf(0), 1, LetterSize,fontRes);
		digits.add(Exterior);
		
		
		for(int i=1;i<=9;i++){				
			OneLetter = new AutoScaleDigitalText(String.valueOf(i),1, LetterSize,fontRes);
			digits.add(OneLetter);
		}
		UpdateValue(123456789);
		mMap = map;
		// The step between positions is the width of the last glyph built, the one for 9.
		mLetterSize = OneLetter.Width();
	}
	int[] digitvalues;
	int len;
	/**
	 * Fills digitvalues from the right, one decimal digit per slot, padding with leading zeros and
	 * dropping digits past len, so with len 3, 1234 gives 2,3,4 and 42 gives 0,4,2. Zero or
	 * negative values give all zeros, and an unchanged value is skipped.
	 */
	public void UpdateValue(long NewValue)
	{
		if(number != NewValue)
		{
			number = NewValue;
			for(int i=0;i<len;i++)
			{
				if(NewValue>0)
				{
					digitvalues[len-i-1] = (int) (NewValue % 10);
					NewValue = (NewValue - NewValue%10) / 10;
				}
				else
				{
					digitvalues[len-i-1] = 0;
				}
			}
		}
	}
	public void Draw(GL11 gl)
	{
		UpdateValue(mMap.mScore.GetScore());
		gl.glPushMatrix();

		// Move the background
		offset = 0;
		gl.glTranslatef( Position[0]+Offset[0], Position[1]+Offset[1], Position[2]+Offset[2] ); // Move as a background
		
		for(digitIndex=0;digitIndex<len;digitIndex++)
		{
			digitValue = digitvalues[digitIndex];
			digits.get(digitValue).Move(offset, 0,0);
			digits.get(digitValue).Draw(gl);
			offset += mLetterSize;
		}
		gl.glPopMatrix();
	}
}
