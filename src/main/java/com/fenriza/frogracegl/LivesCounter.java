/*
 * Counts lives, caps gains at three and reports each change to an optional delegate; a gain past
 * the cap reports an overflow instead.
 */
package com.fenriza.frogracegl;

public class LivesCounter {
	
	int Lives;
	private LivesCounterDelegate mDelegate;
	
	private static int MaxLives = 3;
	private static int MinLives = 1;
	
	public LivesCounter(int lives){
		Lives = lives;
	}
	
	public LivesCounter(){
		Lives = MaxLives;
	}
	
	public int GetLives(){
		return Lives;
	}
	
	public void setDelegate(LivesCounterDelegate delegate) {
		mDelegate = delegate;
	}
	
	public void AddLife(){
		Lives++;
		if (Lives > MaxLives) {
			Lives = MaxLives;
			if (mDelegate != null)
				mDelegate.mOnLivesOverflow();
		} else {
			if (mDelegate != null)
				mDelegate.mOnLifeGained(Lives);
		}
	}
	
	public void RemoveLife(){
		Lives--;
		// Removal has no floor, so Lives can reach 0 and below, and the empty callback receives
		// that count.
		if (Lives < MinLives) {
			if (mDelegate != null)
				mDelegate.mOnLivesEmpty(Lives);
		} else {
			if (mDelegate != null)
				mDelegate.mOnLifeLost(Lives);
		}
	}
}
