/*
 * Callbacks that LivesCounter fires after adding or removing a life.
 */
package com.fenriza.frogracegl;

public interface LivesCounterDelegate {
	void mOnLivesEmpty(int Lives);
	void mOnLivesOverflow();
	void mOnLifeGained(int lives);
	void mOnLifeLost(int lives);
}
