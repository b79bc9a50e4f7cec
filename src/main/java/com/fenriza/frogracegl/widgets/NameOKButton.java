/*
 * Confirmation button of the name-entry screen. When pressed, it sends the screen's current name
 * along with the screen's callback, slides the menu down, and loads an interstitial ad through the
 * ad view. On appearance it moves along Y by an offset that shrinks to zero over 500 ms, then
 * wobbles its foreground.
 */
package com.fenriza.frogracegl.widgets;

import com.google.android.gms.ads.AdRequest;
import com.fenriza.engine3d.AutoScalePicture;
import com.fenriza.engine3d.GraphUtil;
import com.fenriza.frogracegl.FrogGlobal;
import com.fenriza.frogracegl.FrogSlideMenu;
import com.fenriza.frogracegl.FrogUtil;

/**
 * Confirms the entered name: starts the upload, moves the menu to the screen below and loads an
 * interstitial ad.
 */
public class NameOKButton extends FrogButton {

	public NameOKButton(float X, float Y, AutoScalePicture BackGround, AutoScalePicture ForeGround, NameEnterScreen NameScreen) {
		super(X, Y, BackGround, ForeGround);
		mNameScreen = NameScreen;
	}

	@Override
	public void DoAction() {
		// The upload reports back through NameChangeDelegate, which refreshes the score tree on
		// success.
		FrogUtil.UpdateName(mNameScreen.mName, mNameScreen.NameChangeDelegate);
		
		((FrogSlideMenu)mMenu).SpecialSlideSwitch(FrogSlideMenu.Direction_Down);
		
		// Skipped when no ad view exists; post queues the ad load on the view's message queue
		// instead of running it here.
		if (FrogGlobal.adView != null)
			FrogGlobal.adView.post(new Runnable() {
				@Override
				public void run() {
					
					AdRequest adRequest = new AdRequest.Builder().build();
					FrogGlobal.mInterstitialAd.loadAd(adRequest);
				}
		    });		
	}

	private long AnimStart;

	NameEnterScreen mNameScreen;
	
	@Override
	public void AnimateAppearance() {
		if (!Animating) {
			AnimStart = GraphUtil.CurrentTime;
			Animating = true;
		}
		// The offset falls linearly from the distance to the right screen edge down to zero over
		// 500 ms; for example, at 250 ms it is half that distance.
		float fPosition = ((GraphUtil.ScreenWidth - Position[0])*(1-((GraphUtil.CurrentTime - AnimStart) / 500.0f)));
		if (fPosition <= 0) {
			fPosition = 0;
			AnimateAppear = false;
			Animating = false;
			AnimStart = GraphUtil.CurrentTime; // for AnimateForeground()
		}
		Exterior.Move(0, -fPosition, 0);
		mForeGround.Move(0, -fPosition, 0);
	}

	final private float JitterAngle = 0.05f;
	final private float JitterTime = 100.0f;
	
	@Override
	public void AnimateForeground() {
		double dPhase = (GraphUtil.CurrentTime - AnimStart) / JitterTime;
		// Scale wobbles within ±5% with a period of 2π·100 ≈ 628 ms; fXJitter is also passed to
		// Rotate as the angle.
		float fXJitter = 1.0f - ((float)Math.sin(dPhase) * JitterAngle);
		float fYJitter = 1.0f - ((float)Math.cos(dPhase) * JitterAngle);
		mForeGround.Rotate(0, 0, 1, fXJitter);
		mForeGround.Scale(fXJitter, fYJitter, 1);
	}
}
