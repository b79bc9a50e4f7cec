/*
 * Text whose letter size is LetterSize scaled by ScreenHeight over GraphUtil.LargeScreenRes.
 */
package com.fenriza.engine3d;

public class AutoScaleText extends Text{
	public AutoScaleText (String Message, int LineLength, float LetterSize, int FontRes) {
		super(Message, LineLength,  GraphUtil.ScreenHeight * LetterSize / GraphUtil.LargeScreenRes, FontRes);
	}
}
