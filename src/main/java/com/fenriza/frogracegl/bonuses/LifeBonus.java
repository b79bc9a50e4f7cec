/*
 * Life bonus: when taken, it tells the delegate BONUS_LIFE with no value and plays the health
 * sound.
 */
package com.fenriza.frogracegl.bonuses;

import com.fenriza.engine3d.Sfx;
import com.fenriza.frogracegl.R;
import com.fenriza.frogracegl.objects3d.DoodadModel;

public class LifeBonus extends Bonus {
	public LifeBonus(DoodadModel Model, float PositionAlong, float PositionAcross, float PositionAbove,float Scale,BonusDelegate delegate) {
		super(Model, PositionAlong, PositionAcross, PositionAbove, Scale,delegate);
	}

	@Override
	public void BonusAction() {
		
		// Without a delegate only the sound plays.
		if (mDelegate != null) {
			mDelegate.OnBonusAction(Bonus.BONUS_LIFE);
		}
		Sfx.playSound(R.raw.health);
	}

}
