/*
 * Receives the type of a taken bonus, and a value for score bonuses.
 */
package com.fenriza.frogracegl.bonuses;

public interface BonusDelegate {

	void OnBonusAction(int bonustype);
	void OnBonusAction(int bonustype, long Param);
}
