/*
 * Runs the game's single activity: it makes the window fullscreen, loads saved settings, sets up
 * an interstitial ad, and decodes every queued texture on a background task. Textures go one at a
 * time. After each decode the worker waits until the GL thread sets FrogGlobal.texLoaded, so
 * decoding and GL upload take turns. When the queue is empty, the task marks all textures loaded
 * and enters menu mode unless game or garage mode is on. It then starts menu music and may show an
 * interstitial. Pause and resume save settings, raise or clear the pause flags, and forward the
 * event to the GL view.
 */
package com.fenriza.frogracegl;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.fenriza.engine3d.Debugger;
import com.fenriza.engine3d.GraphUtil;
import com.fenriza.engine3d.Sfx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class Frogger extends Activity {

	private FrogGLSurfaceView mGLView;
	public final String PREFS_NAME = "FrogRace";
	private Handler myHandler;

	private FirebaseAnalytics mFirebaseAnalytics;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Read back in onPostExecute to log how long loading took.
		FrogGlobal.StartTime = System.currentTimeMillis();
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The Android window-feature request must come before setContentView below, or the
		// platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		myHandler = new Handler();
		GraphUtil.SetContext(this);

		FrogGlobal.froggerActivity = this;
		FrogUtil.settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		// This one shared editor is kept for FrogUtil's later settings writes.
		FrogUtil.editor = FrogUtil.settings.edit();
		FrogUtil.LoadSettings();

		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

		try {
			// If the package lookup fails, FrogGlobal.version keeps its previous value and the
			// exception goes to Debugger.
			FrogGlobal.version = this.getPackageManager().getPackageInfo(
					this.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Debugger.Send(e);
		}

		setContentView(R.layout.main);
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		// With no active network this returns null, and IsConnected is left unchanged.
		if (cm.getActiveNetworkInfo() != null)
			FrogGlobal.IsConnected = cm.getActiveNetworkInfo()
					.isConnectedOrConnecting();

		mGLView = (FrogGLSurfaceView) findViewById(R.id.gameview);
		mGLView.setZOrderOnTop(false);
		mGLView.setFocusable(true);
		mGLView.requestFocusFromTouch();
		Log.d("Frog Race", " AdS ON");
		// Create the interstitial.
		FrogGlobal.mInterstitialAd = new InterstitialAd(this);
		FrogGlobal.mInterstitialAd
				.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

		// Each successful load shows the ad at once, so the loadAd call in onPreExecute leads
		// straight to a display.
		FrogGlobal.mInterstitialAd.setAdListener(new AdListener() {
			public void onAdLoaded() {
				Log.d("Frog Race", "Received Ad");
				FrogGlobal.mInterstitialAd.show();
			}

			public void onAdFailedToLoad(int errorcode) {
				Log.d("Frog Race", "Failed Ad");
			}
		});

		// These collections must exist before the task runs, because onPreExecute fills and counts
		// the texture set.
		GraphUtil.GLTexturePointers = new HashMap<Integer, Integer>();
		FrogGlobal.BotIndices = new ArrayList<Integer>();
		GraphUtil.TexturesToLoadRes = new HashSet<Integer>();
		class DecodeTexturesTask extends AsyncTask<Context, Void, Void> {

			protected void onPreExecute() {
				mGLView.PrepareTextures();
				// The set's size right after PrepareTextures becomes the total used for load
				// progress.
				GraphUtil.TexturesToLoadMaxCount = GraphUtil.TexturesToLoadRes
						.size();
				GraphUtil.TexturesLoadProgress = 0;

				FrogGlobal.mInterstitialAd.loadAd(new AdRequest.Builder().build());

			}

			@Override
			protected Void doInBackground(Context... contexts) {
				int ResID;
				boolean RemovedSplash = false;
				long StartTime = GraphUtil.CurrentTime;
				Iterator<Integer> itr;
				// Polls every 50 ms until the texture set exists.
				while (GraphUtil.TexturesToLoadRes == null) {
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						Debugger.Send(e);
					}
				}
				itr = GraphUtil.TexturesToLoadRes.iterator();
				while (itr.hasNext()) {
					try {
						if (GraphUtil.TexturesToLoadRes != null) {
							synchronized (GraphUtil.TexturesToLoadRes) {
								// The set is locked while taking the next id, since other code
								// synchronizes on the same set.
								ResID = itr.next();
							}

							GraphUtil.DecodeTexture(ResID);
							// The flag is cleared before waiting, so the loop below waits for an
							// upload of this texture and not an earlier one.
							FrogGlobal.texLoaded = false;
							publishProgress();
							GraphUtil.TexturesLoadProgress++;
							// Publishes once more the first time engine time passes 2000 ms after
							// the task started.
							if (!RemovedSplash
									&& GraphUtil.CurrentTime - StartTime > 2000) {
								publishProgress();
								RemovedSplash = true;
							}

							// Wait until the GL thread has uploaded the decoded texture
							do {
								try {
									Thread.sleep(10);
								} catch (InterruptedException e) {
									Debugger.Send(e);
								}
							} while (FrogGlobal.texLoaded == false);
						}
					} catch (Exception e) {
						Debugger.Log("Exception while loading texture");
						Debugger.Send(e);
					}
				}
				return null;

			}

			protected void onPostExecute(Void values) {

				GraphUtil.TexturesToLoadRes.clear();
				FrogGlobal.texAllLoaded = true;
				// True only when neither GameMode nor GarageMode is set.
				if ((FrogGlobal.GameMode || FrogGlobal.GarageMode) == false)
					FrogGlobal.MenuMode = true;
				Log.v("Frog Race",
						"Loading time: "
								+ String.valueOf(System.currentTimeMillis()
										- FrogGlobal.StartTime));
				Sfx.playMenuMusic();
				// The interstitial is shown only when the main-screen ad percentage exceeds this
				// device's percentage.
				if (FrogGlobal.MainScreenAdsPercent > FrogGlobal.PercentDevice) {
					FrogGlobal.ShowInterstitial();
				}
			}

		}

		new DecodeTexturesTask().execute(this);

		FrogGlobal.frogger = this;
	}

	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onDestroy() {
		if (FrogGlobal.adView != null)
			FrogGlobal.adView.destroy();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onPause() {
		super.onPause();
		FrogUtil.SaveSettings();
		FrogGlobal.GamePaused = true;
		FrogGlobal.AllPaused = true;
		mGLView.onPause();
		Sfx.stopMusic();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Stores the gap between the wall clock and the engine's last frame time at resume.
		FrogGlobal.PauseTime = System.currentTimeMillis() - GraphUtil.CurrentTime;
		FrogGlobal.AllPaused = false;
		FrogGlobal.GamePaused = false;
		mGLView.onResume();
		Sfx.playMusic();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key is forwarded to the GL view, and its return value decides whether the event is
		// consumed.
		return mGLView.onKeyDown(keyCode, event);
	}

}
