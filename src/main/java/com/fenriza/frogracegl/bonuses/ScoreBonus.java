/*
 * Score bonus carrying a fixed score that is passed to the delegate with BONUS_SCORE when the
 * bonus is taken.
 */
package com.fenriza.frogracegl.bonuses;

import com.fenriza.engine3d.Sfx;
import com.fenriza.frogracegl.R;
import com.fenriza.frogracegl.objects3d.DoodadModel;

public class ScoreBonus extends Bonus {

	/**
	 * This value is set once by the constructor and is sent as the Param of OnBonusAction.
	 */
	private long score;

	public ScoreBonus(DoodadModel Model, float PositionAlong, float PositionAcross, float PositionAbove, float Scale, long score, BonusDelegate delegate) {
		super(Model, PositionAlong, PositionAcross, PositionAbove, Scale, delegate);
		this.score = score;
	}
	
	@Override
	public void BonusAction() {
		
		if (mDelegate != null) {
			// The sound plays even when no delegate is set.
			mDelegate.OnBonusAction(Bonus.BONUS_SCORE, score);
		}
		Sfx.playSound(R.raw.bonus);
	}

}
