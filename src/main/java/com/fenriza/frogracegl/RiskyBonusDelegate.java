/*
 * ScoreCounter calls this with the risky level, from 0 to 4.
 */
package com.fenriza.frogracegl;

public interface RiskyBonusDelegate {
	public void OnRiskyBonus(int level);
}
