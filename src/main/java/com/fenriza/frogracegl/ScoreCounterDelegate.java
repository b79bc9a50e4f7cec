/*
 * Told of hop-level changes and of each bonus amount awarded.
 */
package com.fenriza.frogracegl;

public interface ScoreCounterDelegate {
	void OnSpeedUp(int bonus);
	void OnSpeedDown(int bonus);
	void OnBonus(long bonus);
}
