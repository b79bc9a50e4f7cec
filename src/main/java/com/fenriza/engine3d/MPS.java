package com.fenriza.engine3d;

/**
 * Multi-position switch: a button whose foreground is the picture of the current position; each
 * click steps to the next position, wrapping to the first after the last.
 */
public class MPS extends Button {
	protected int SwitchPosition = 0;
	private AutoScalePicture[] mPosPics;

	public MPS(float x, float y, AutoScalePicture BackGround, AutoScalePicture[] PosPics, int SoundResID) {
		// PosPics[0] is the starting foreground, so PosPics must hold at least one picture.
		super(x, y, BackGround, PosPics[0], SoundResID);
		mPosPics = PosPics;
		// Position pictures are drawn at 70% so they sit inside the background.
		for (AutoScalePicture p : mPosPics)
			p.Scale(0.7f, 0.7f, 0.7f);
	}

	@Override
	public void EnqueueTexLoad() {
		Exterior.EnqueueTexLoad();
		for (AutoScalePicture p : mPosPics)
			p.EnqueueTexLoad();
	}

	@Override
	public void DoAction() {
		// Wraps round: with 3 positions, position 2 steps to 0.
		SwitchPosition = (SwitchPosition + 1) % mPosPics.length;
	}

	@Override
	public void AnimateAppearance() {
		// Appearance animation is switched off at once.
		AnimateAppear = false;
	}

	@Override
	public void AnimateForeground() {
		mForeGround = mPosPics[SwitchPosition];
	}
}
