/*
 * Text variant whose font holds ten digit glyphs in one row; each digit maps to its own column and
 * every other character to column 0.
 */
package com.fenriza.engine3d;

public class DigitalText extends Text{
	
	public DigitalText (String Message, int LineLength, float LetterSize, int FontRes ) {
		super(Message, LineLength, LetterSize, FontRes);
	}

	@Override
	int MapCharX (char ch) {
		if (ch >= '0' && ch <= '9') return ch - '0';
		else return 0;
	}

	@Override
	int MapCharY (char ch) {
		return 1;
	}

	@Override
	int FontSymbolsInRow () {
		return 10;
	}

	@Override
	int FontSymbolsRows () {
		return 1;
	}

}
