// Stand-in for Firebase Analytics: no analytics service is reachable here, so nothing is sent.
package com.google.firebase.analytics;

import android.content.Context;

public class FirebaseAnalytics {
	/**
	 * A new object on each call, unlike Firebase, which returns one shared instance.
	 */
	public static FirebaseAnalytics getInstance(Context context) {
		return new FirebaseAnalytics();
	}
}
