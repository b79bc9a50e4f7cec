package com.fenriza.frogracegl.bonuses;

import com.fenriza.engine3d.animation.Animator;

//Animator that restarts itself to make bonus turn forever
class BonusAnimator extends Animator
{
    /**
     * Restarting on every finish loops the 2000 ms full turn without end.
     */
    public void OnDoneAnimating() {
    	Run();
    }
}
