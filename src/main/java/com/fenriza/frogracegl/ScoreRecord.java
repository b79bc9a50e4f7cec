/*
 * Holds one high-score row as display strings; equals compares object identity, as Object does.
 */
package com.fenriza.frogracegl;

public class ScoreRecord {
	public String mPlace;
	public String mScore;
	public String mName;
	public String mTime;
	public String mColor;
	ScoreRecord(String place, String name, String score, String time, String color){
		mPlace = place;
    	mName = name;
    	mScore = score;
    	mTime = time;
    	mColor = color; 
	}
	@Override
	public boolean equals(Object o)	{	
		return super.equals(o);
    }
	
}
