package com.fenriza.frogracegl;

import com.fenriza.engine3d.GraphUtil;
import com.fenriza.engine3d.Sfx;
import com.fenriza.frogracegl.objects3d.FrogModel;

import javax.microedition.khronos.opengles.GL11;

public class Frog {

	boolean bDead;
	boolean bVisible = true;
	int ModelIndex;
	public int Color;
	public LivesCounter mLives;
	// model positions present center of model, center of frog
	boolean bJump = false;
	/**
	 * The start position differs from the one Respawn uses.
	 */
	float fPosition = 26f - 3.25f;
	float fJumpStartPosition;// jump start road place
	float fOffset;
	long JumpStartTime;// jump start time
	long mInvulnerabilityEnd = 0;// hit invul
	
	// graphic
	FrogModel frogmodel;
	long Time;
	float JumpSpeed;
	
	public Frog(FrogModel Model, int color, float Offset, boolean AlternateInit)
	{
		fOffset = Offset;
		Color = color;
		frogmodel = Model;
		bDead = false;
		JumpSpeed = 5f / 1000f;
		// Survival mode uses the LivesCounter default; otherwise the frog has one life.
		if (AlternateInit)// if survival map, then frog lives
			mLives = new LivesCounter();
		else
			mLives = new LivesCounter(1);
	}
	
	boolean isDead()
	{
		return bDead;
	}
	
	void Respawn()
	{
		bJump = false;
		bDead = false;
		fPosition = 26f - 6.75f;
	}
	
	float fGetPos()
	{
		return fPosition;
	}
	
	float fGetUpPos()
	{
		return frogmodel.getLength() / 2 + fPosition;
	}
	
	float fGetDownPos()
	{
		return -frogmodel.getLength() / 2 + fPosition;
	}
	
	float fGetLeftPos()
	{
		return -frogmodel.getWidth() / 2 + fOffset;
	}
	
	float fGetRightPos()
	{
		return frogmodel.getWidth() / 2 + fOffset;
	}
	
	float fGetOffset()
	{
		return fOffset;
	}
	
	// here hides invulnerability logic
	public void setInvulnerable(long Milliseconds)
	{
		mInvulnerabilityEnd = GraphUtil.CurrentTime + Milliseconds;
	}
	
	public boolean isVulnerable()
	{
		// Strictly less than, so the frog is still protected in the very millisecond its
		// invulnerability ends.
		return mInvulnerabilityEnd < GraphUtil.CurrentTime;
	}

	private static long InvulFlickerInterval = 200; // flicker interval, milliseconds
	private static long CarHitFlickerTime = 2000; // invulnerability after a car hit, milliseconds

	void Draw(GL11 Gl)
	{
		// A dead frog is always drawn squashed and does not flicker.
		if(bDead)
		{
			Gl.glPushMatrix();
			Gl.glTranslatef(fPosition * FrogGlobal.Coeff,0f ,fOffset * FrogGlobal.Coeff);
			frogmodel.Draw(Gl, FrogModel.SquashedFrog, Color);
			Gl.glPopMatrix();
			return;
		}
		if(bJump)
		{
			if(!FrogGlobal.GamePaused)
			{
				Time = GraphUtil.CurrentTime;
				// The whole time since the jump began is added again every frame, so each step
				// gets bigger; the cap below limits the jump to one lane.
				fPosition += JumpSpeed * (Time - JumpStartTime);
				if(fPosition >= fJumpStartPosition + FrogGlobal.LaneWidth)
				{
					fPosition = fJumpStartPosition + FrogGlobal.LaneWidth;
					bJump = false;
				}
			}
			ModelIndex = FrogModel.JumpingFrog;
		}
		else
			ModelIndex = FrogModel.SittingFrog;
		
		if (mInvulnerabilityEnd > GraphUtil.CurrentTime)
			bVisible = Math.floor((mInvulnerabilityEnd - GraphUtil.CurrentTime) / InvulFlickerInterval) % 2 == 0;
		if(bVisible)
		{
			Gl.glPushMatrix();
			Gl.glTranslatef(fPosition * FrogGlobal.Coeff,0f ,fOffset * FrogGlobal.Coeff);
			frogmodel.Draw(Gl, ModelIndex, Color);
			Gl.glPopMatrix();
		}
	}
	
	boolean Jump()
	{
		// The check, the jump's start and the setting of bJump are locked, so two callers cannot
		// both start a jump, and a draw that sees bJump sees where the jump starts.
		synchronized(this) {
			if(bJump)
				return false;
			if(FrogGlobal.GamePaused)
				return false;
			JumpStartTime = GraphUtil.CurrentTime;
			fJumpStartPosition = fPosition;
			bJump = true;
		}
		Sfx.playSound(R.raw.splat);
		return true;
	}

	// if alive and hit, then got invul and sub life
	void Hit() {
		// not thread safe
		if (!bDead && isVulnerable())
		{
			mLives.RemoveLife();
			if (mLives.GetLives() <= 0)
				bDead = true;
			else
				setInvulnerable(CarHitFlickerTime);
			Sfx.playSound(R.raw.frog);
		}
	}

}
