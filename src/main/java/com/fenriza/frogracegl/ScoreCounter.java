/*
 * Accumulates the score from hops, risky moves and fixed bonuses, timing streaks with
 * GraphUtil.CurrentTime. Hop and Wait move a hop level up or down, and that level indexes
 * HopBonuses. GiveRiskyBonus climbs RiskyBonuses while risky moves stay close together. Level
 * changes and awards go to optional delegates.
 */
package com.fenriza.frogracegl;

import com.fenriza.engine3d.GraphUtil;

public class ScoreCounter {
	private ScoreCounterDelegate mDelegate;
	private RiskyBonusDelegate mRiskyDelegate;
	private static final int ScoreBonus = 3000;
	private static final int ExtraLifeBonus = 20000;
	long ScoreAmount;
	long LastHopTime;
	long HopSequenceInterval = 500;
	int CurrentHopLevel = 0;
	int HopBonuses[] = {10,10,10, 20,20,20, 40,40,40, 100,100,100, 150,150,150, 200};

	int CurrentRiskyLevel = 0;
	long LastRiskyBehavior;
	long RiskySequenceInterval = 1500;
	int RiskyBonuses[] = {4000, 20000, 50000, 100000, 200000};
	
	public long GetScore()
	{
		return ScoreAmount;
	}
	
	public int getHopLevel(){
		return CurrentHopLevel;
	}
	
	public void ClearScore()
	{
		LastHopTime = GraphUtil.CurrentTime;
		CurrentRiskyLevel = 0;
		CurrentHopLevel = 0;
		ScoreAmount = 0;
	}
	
	public void SetDelegate(ScoreCounterDelegate delegate)
	{
		mDelegate = delegate;
	}
	
	public void SetRiskyDelegate(RiskyBonusDelegate riskydelegate)
	{
		mRiskyDelegate = riskydelegate;
	}

	public ScoreCounter()
	{		
		ClearScore();
	}
	
	public void Hop()
	{	
		// A hop within 500 of the last one raises the level, a hop 1000 or more after it lowers
		// the level, and a gap in between keeps it; for example, level 2 with a gap of 300 becomes
		// level 3 and adds 20.
		if (GraphUtil.CurrentTime - LastHopTime > HopSequenceInterval) {
			if (GraphUtil.CurrentTime - LastHopTime >= HopSequenceInterval * 2) {
				if (CurrentHopLevel > 0) {
					CurrentHopLevel--;
					if (mDelegate != null)
						mDelegate.OnSpeedDown(HopBonuses[CurrentHopLevel]);
				}
			}
		} else {
			// The level is capped at index 15, the final entry of 200.
			if ((CurrentHopLevel < HopBonuses.length-1)) {
				CurrentHopLevel++;
				if (mDelegate != null)
					mDelegate.OnSpeedUp(HopBonuses[CurrentHopLevel]);
			}
		}
		
		ScoreAmount+=HopBonuses[CurrentHopLevel];		
						
		LastHopTime = GraphUtil.CurrentTime;
	}
	
	//this function used to decrease speed of hopping when frog is standing
	public void Wait(){		
		// LastHopTime is not updated here, so each call after the 1000 gap steps down one more
		// level.
		if (GraphUtil.CurrentTime - LastHopTime >= HopSequenceInterval * 2) {
			if (CurrentHopLevel > 0) {
				CurrentHopLevel--;
				if (mDelegate != null) 
					mDelegate.OnSpeedDown(HopBonuses[CurrentHopLevel]);
			}
		}
	}
	
	public void GiveRiskyBonus()
	{
		// At exactly 1500 the first branch wins; a level past 4 stays at 4, and any longer gap
		// restarts at level 0, worth 4000.
		if (GraphUtil.CurrentTime - LastRiskyBehavior <=RiskySequenceInterval)
		{
			CurrentRiskyLevel++;
			if (CurrentRiskyLevel >= RiskyBonuses.length)
				CurrentRiskyLevel = RiskyBonuses.length-1;
		}
		else if (GraphUtil.CurrentTime - LastRiskyBehavior >=RiskySequenceInterval)			
		{
			CurrentRiskyLevel = 0;
		}
		
		ScoreAmount+= RiskyBonuses[CurrentRiskyLevel];
		LastRiskyBehavior = GraphUtil.CurrentTime;
		if (mRiskyDelegate != null)
			mRiskyDelegate.OnRiskyBonus(CurrentRiskyLevel);
		if (mDelegate != null)
			mDelegate.OnBonus(RiskyBonuses[CurrentRiskyLevel]);
	}
	
	public void GiveScoreBonus(){
		ScoreAmount+=ScoreBonus;
		if (mDelegate != null)
			mDelegate.OnBonus(ScoreBonus);
	}
	
	public void GiveScoreBonus(long bonus){
		ScoreAmount+=bonus;
		if (mDelegate != null)
			mDelegate.OnBonus(bonus);
	}
	
	public void GiveExtraLifeBonus(){
		ScoreAmount+=ExtraLifeBonus;
		if (mDelegate != null)
			mDelegate.OnBonus(ExtraLifeBonus);
	}
	
}
