// Stand-in for Google Mobile Ads' AdRequest, which can't be had here: an ad request carries nothing.
package com.google.android.gms.ads;

public class AdRequest {
	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
