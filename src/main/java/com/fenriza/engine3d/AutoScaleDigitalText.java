/*
 * DigitalText whose letter size is LetterSize scaled by ScreenHeight over
 * GraphUtil.LargeScreenRes.
 */
package com.fenriza.engine3d;

public class AutoScaleDigitalText extends DigitalText{
	public AutoScaleDigitalText(String Message, int LineLength, float LetterSize, int FontRes) {
		super(Message, LineLength, GraphUtil.ScreenHeight * LetterSize / GraphUtil.LargeScreenRes, FontRes);
	}
}
