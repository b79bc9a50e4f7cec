// Stand-in for Google Mobile Ads' InterstitialAd: no ad service is reachable here, so every
// loadAd answers that no ad came (onAdFailedToLoad) and no ad is ever shown.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	public static final int ERROR_CODE_NO_FILL = 3;

	private AdListener mListener;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		mListener = listener;
	}

	public void loadAd(AdRequest request) {
		if (mListener != null)
			mListener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
	}

	public void show() {
	}
}
