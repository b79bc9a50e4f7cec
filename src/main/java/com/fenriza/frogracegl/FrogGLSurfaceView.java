/*
 * Sets up a translucent GL view that sorts the screen into a size class, builds the game, the
 * garage, a three-screen slide menu and the renderer, and routes player input to them. Touches are
 * copied and queued to the GL thread, then sent to whichever of menu, score tree, game or garage
 * the FrogGlobal mode flags select. The back key changes those same flags directly, and
 * accelerometer tilt, remapped to the display rotation, turns the game camera. initialize must run
 * before PrepareTextures, because that call needs mRenderer.
 */
package com.fenriza.frogracegl;

import android.content.Context;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.WindowManager;

import com.fenriza.engine3d.AutoScalePicture;
import com.fenriza.engine3d.Debugger;
import com.fenriza.engine3d.GraphUtil;
import com.fenriza.engine3d.Widget;
import com.fenriza.engine3d.WidgetScreen;
import com.fenriza.frogracegl.widgets.AiWidget;
import com.fenriza.frogracegl.widgets.BackButton;
import com.fenriza.frogracegl.widgets.CarWidget;
import com.fenriza.frogracegl.widgets.GarageButton;
import com.fenriza.frogracegl.widgets.MPOptionsButton;
import com.fenriza.frogracegl.widgets.MainFrog;
import com.fenriza.frogracegl.widgets.MusicOnOff;
import com.fenriza.frogracegl.widgets.RateButton;
import com.fenriza.frogracegl.widgets.SelectableFrog;
import com.fenriza.frogracegl.widgets.SfxOnOff;
import com.fenriza.frogracegl.widgets.StartCountdown;
import com.fenriza.frogracegl.widgets.TrafficWidget;

public class FrogGLSurfaceView extends GLSurfaceView implements
		SensorEventListener {
	private Display mDisplay;
	private SensorManager mSensorManager;

	private WindowManager mWindowManager;
	private FrogSlideMenu mMenu;
	public FrogRenderer mRenderer;
	private Garage garage;
	private Game GameMap;

	/**
	 * Last accelerometer reading, remapped to screen axes, which onSensorChanged hands to
	 * GameMap.RotCameraXY.
	 */
	private float mSensorX;
	private float mSensorY;

	public FrogGLSurfaceView(Context context) {
		super(context);
		initialize(context);
	}

	public FrogGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	/**
	 * The game, the garage and the menu must exist before FrogRenderer is built, because its
	 * constructor receives them. GLSurfaceView needs the EGL config and context settings before
	 * setRenderer, which also starts the GL thread.
	 */
	public void initialize(Context context) {
		mSensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);
		mWindowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		mDisplay = mWindowManager.getDefaultDisplay();

		// Requests 8 bits each for R, G, B and alpha, a 16-bit depth buffer and no stencil; the
		// alpha channel lets the translucent holder format show through.
		this.setEGLConfigChooser(8, 8, 8, 8, 16, 0); // Needed for
														// translucent
		// background
		this.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		// The textures are uploaded once, so the GL context is kept over a pause (onPause).
		setPreserveEGLContextOnPause(true);

		GraphUtil.ScreenWidth = mDisplay.getWidth();
		GraphUtil.ScreenHeight = mDisplay.getHeight();
		// The bounds are inclusive: a height equal to SmallScreenRes gives type 2, and one equal
		// to MediumScreenRes gives type 1.
		if (GraphUtil.ScreenHeight <= GraphUtil.SmallScreenRes) {
			GraphUtil.ScreenType = 2; // small
		} else if (GraphUtil.ScreenHeight <= GraphUtil.MediumScreenRes) {
			GraphUtil.ScreenType = 1; // medium
		} else {
			GraphUtil.ScreenType = 0; // large
		}
		// Initialize Random Engine
		FrogUtil.InitializeRandom();

		GameMap = new Game(context);
		garage = new Garage(context);

		CreateMenus();

		setKeepScreenOn(true);

		mRenderer = new FrogRenderer(context, GameMap, mMenu, garage);
		setRenderer(mRenderer);

	}

	/**
	 * The renderer queues the texture loads, and the log then reports the count held in
	 * GraphUtil.TexturesToLoadMaxCount.
	 */
	public void PrepareTextures() {
		mRenderer.EnqueueTexturesLoading();

		Debugger.Log("Textures to load: "
				+ String.valueOf(GraphUtil.TexturesToLoadMaxCount));
	}

	private void CreateMenus() {

		mMenu = new FrogSlideMenu(9);

		final float defaultratio = 0.6f;
		float aspect = 0.7f;
		// This is height over width; for example, a 480x800 landscape display gives 0.6.
		float currentRatio = (float) GraphUtil.ScreenHeight
				/ GraphUtil.ScreenWidth;

		// This widens the 800x480 base geometry to the screen's aspect. At a ratio of 0.6 the
		// width stays 800; at 720/1280 = 0.5625 it is 800*0.6/0.5625 = 853.
		int LargeScreenW = (int) (800 * defaultratio / currentRatio); // Geometry
																		// is
																		// the
																		// same,
																		// textures
																		// different
		int LargeScreenH = 480;

		WidgetScreen screen = mMenu.AddScreen(4);
		screen.AddWidget(new Widget(0.5f, 0.5f,
		new AutoScalePicture(R.drawable.menu1, LargeScreenW, LargeScreenH,
				R.drawable.menu1_m, 512, 512, 0, 0, 0)));
		screen.AddWidget(new Widget(0.6f, 0.89f,
				new AutoScalePicture(0.75f, R.drawable.choosefrog, 0, 0)));
		screen.AddWidget(new MPOptionsButton(0.1f, 0.17f,
				new AutoScalePicture(aspect, R.drawable.buttonbg, 128, 128, 0, 0, 0, 0, 0, 0),
				new AutoScalePicture(aspect, R.drawable.gear_yellow, 128, 128, 0, 0, 0, 0, 0, 0)));
		// The countdown is created before the three frogs because each SelectableFrog receives
		// this same instance.
		final StartCountdown sc = new StartCountdown(0.9f, 0.19f,
				new AutoScalePicture(aspect, R.drawable.alarmclock, 128, 128, 0, 0, 0, 0, 0, 0),
				new AutoScalePicture(aspect, R.drawable.timeline, 128, 32, 0, 0, 0, 0, 0, 0));
		screen.AddWidget(sc);
		// The numbers 1, 2 and 3 passed to the frogs tell the three choices apart.
		screen.AddWidget(new SelectableFrog(0.22f, 0.6f,
				new AutoScalePicture(aspect, R.drawable.frogr, 256, 256, 0, 0, 0, 0, 0, 0), 1, sc));
		screen.AddWidget(new SelectableFrog(0.5f, 0.6f,
				new AutoScalePicture(aspect, R.drawable.frogg, 256, 256, 0, 0, 0, 0, 0, 0), 2, sc));
		screen.AddWidget(new SelectableFrog(0.8f, 0.6f,
				new AutoScalePicture(aspect, R.drawable.frogb, 256, 256, 0, 0, 0, 0, 0, 0), 3, sc));

		screen.AddWidget(new BackButton(0.75f, 0.17f, new AutoScalePicture(
				aspect, R.drawable.buttonbg), new AutoScalePicture(aspect,
				R.drawable.backbtn), mMenu));

		// ////// MENU1 (Photo + Logo (space for music on/off)
		screen = mMenu.AddScreen(5);
		screen.AddWidget(new Widget(0.5f, 0.5f,
		new AutoScalePicture(R.drawable.menu1, LargeScreenW, LargeScreenH,
				R.drawable.menu1_m, 512, 512, 0, 0, 0)));
		screen.AddWidget(new CarWidget(0.6f, 0.6f, new AutoScalePicture(aspect,
				R.drawable.truck, 340, 280, R.drawable.truck_m, 214, 170, 0, 0, 0)));
		screen.AddWidget(new MainFrog(0.55f, 0.25f, new AutoScalePicture(
				aspect, R.drawable.frog, 395, 167, R.drawable.frog_m, 225, 102, 0, 0, 0)));
		screen.AddWidget(new RateButton(0.9f, 0.17f, new AutoScalePicture(
				aspect, R.drawable.buttonbg, 128, 128, 0, 0, 0, 0, 0, 0), new AutoScalePicture(aspect,
				R.drawable.star, 128, 128, 0, 0, 0, 0, 0, 0)));
		screen.AddWidget(new GarageButton(0.9f, 0.4f, new AutoScalePicture(
				aspect, R.drawable.buttonbg, 128, 128, 0, 0, 0, 0, 0, 0), new AutoScalePicture(aspect,
				R.drawable.museum, 128, 128, 0, 0, 0, 0, 0, 0)));
		screen.AddWidget(new Widget(0.65f, 0.91f,
				new AutoScalePicture(0.75f, R.drawable.tapfrog, 0, 0)));
		// The x position is multiplied by the height/width ratio so the icon spacing follows the
		// screen's height; at a ratio of 0.6 the sound icon sits at 0.06 and the music icon at
		// 0.132.
		screen.AddWidget(new SfxOnOff(0.1f * currentRatio, 0.1f,
				new AutoScalePicture(aspect, R.drawable.empty, 64, 64, 0, 0, 0, 0, 0, 0),
				new AutoScalePicture[] {
						new AutoScalePicture(aspect, R.drawable.soundon, 64, 64, 0, 0, 0, 0, 0, 0),
						new AutoScalePicture(aspect, R.drawable.soundoff, 64, 64, 0, 0, 0, 0, 0, 0) }));
		screen.AddWidget(new MusicOnOff(0.22f * currentRatio, 0.1f,
				new AutoScalePicture(aspect, R.drawable.empty, 64, 64, 0, 0, 0, 0, 0, 0),
				new AutoScalePicture[] {
						new AutoScalePicture(aspect, R.drawable.musicon, 64, 64, 0, 0, 0, 0, 0, 0),
						new AutoScalePicture(aspect, R.drawable.musicoff, 64, 64, 0, 0, 0, 0, 0, 0) }));

		// ////////////// MenuMultiplayer
		screen = mMenu.AddScreen(1);

		screen.AddWidget(new Widget(0.5f, 0.9f, // MULTIPLAYER
				new AutoScalePicture(aspect, R.drawable.multiplayer, 0, 0, 0, 0, 0, 0, 0, 0)));
		// The traffic and AI widgets each get one label picture and an array of three state
		// pictures.
		screen.AddWidget(new TrafficWidget(0.4f, 0.6f, new AutoScalePicture(
				aspect, R.drawable.opttraffic, 512, 128, 0, 0, 0, 0, 0, 0), new AutoScalePicture[] {
				new AutoScalePicture(aspect, R.drawable.traf0, 128, 128, 0, 0, 0, 0, 0, 0),
				new AutoScalePicture(aspect, R.drawable.traf1, 128, 128, 0, 0, 0, 0, 0, 0),
				new AutoScalePicture(aspect, R.drawable.traf2, 128, 128, 0, 0, 0, 0, 0, 0) }));
		screen.AddWidget(new AiWidget(0.4f, 0.3f, new AutoScalePicture(aspect,
				R.drawable.optaifrogs, 512, 128, 0, 0, 0, 0, 0, 0), new AutoScalePicture[] {
				new AutoScalePicture(aspect, R.drawable.ai0, 128, 128, 0, 0, 0, 0, 0, 0),
				new AutoScalePicture(aspect, R.drawable.ai1, 128, 128, 0, 0, 0, 0, 0, 0),
				new AutoScalePicture(aspect, R.drawable.ai2, 128, 128, 0, 0, 0, 0, 0, 0) }));
		screen.AddWidget(new BackButton(0.9f, 0.17f, new AutoScalePicture(
				aspect, R.drawable.buttonbg), new AutoScalePicture(aspect,
				R.drawable.backbtn), mMenu));

	}

	@Override
	public boolean onTouchEvent(MotionEvent touch) {
		// The event is queued to the GL thread so input handling runs on the same thread as
		// rendering, not on the UI thread; it goes as a copy, since the system recycles the
		// event once this returns.
		final MotionEvent event = MotionEvent.obtain(touch);
		// The copy is needed because the system recycles the original event once onTouchEvent
		// returns.
		queueEvent(new Runnable() {
			public void run() {

				// The flags are checked in this order, so the menu wins if several are set. If
				// none is set, the event is only recycled.
				if (FrogGlobal.MenuMode) {
					mMenu.DispatchInput(event);
				} else if (FrogGlobal.ScoresTreeVideoMode)
					FrogGlobal.mScoreTree.DispatchClick(event);
				else if (FrogGlobal.GameMode) {
					GameMap.DispatchInput(event);
				} else if (FrogGlobal.GarageMode) {
					garage.DispatchClick(event);
				} // if
				// The copy from MotionEvent.obtain is released here, after whichever handler ran.
				event.recycle();
			} // Run
		});

		// Every touch is reported as consumed, whatever the mode.
		return true;
	}// onTouchEvent

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Unlike touches, the key handling below changes FrogGlobal flags directly on the UI
		// thread rather than through queueEvent.
		boolean ret = true;
		Debugger.Log("Key down");
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Outside the menu, back always shows an interstitial and requests a new game.
			if (!FrogGlobal.MenuMode) {

				FrogGlobal.ShowInterstitial();

				// Leaving the score tree clears only its own flag and leaves the other mode flags
				// as they are.
				if (FrogGlobal.ScoresTreeVideoMode) {
					FrogGlobal.ScoresTreeVideoMode = false;
					FrogGlobal.NewGameRequested = true;
				} else {
					// From any other mode, every mode flag is reset so that only MenuMode stays
					// set, and the frog selection is cleared.
					FrogGlobal.NewGameRequested = true;

					FrogGlobal.MenuMode = true;
					FrogGlobal.UnselectFrogs();
					FrogGlobal.GameMode = false;
					FrogGlobal.GarageMode = false;
					FrogGlobal.GarageVideoMode = false;
					FrogGlobal.ScoresTreeVideoMode = false;
				}
			} else {
				// In the menu, back exits the program in tournament mode; otherwise the menu
				// itself handles the key.
				if (FrogGlobal.tournamentMode) {
					FrogUtil.Quit(); // Exit program
				} else
					mMenu.DispatchKeyInput(keyCode);
			}
		} else {
			// Any key other than back makes the frog jump, but only during a game in survival
			// mode.
			if (FrogGlobal.GameMode && GameMap.bSurvivalMode) {
				Log.v("Frog race", "Jump frog button pressed");
				GameMap.JumpFrog(0);
			}
			// Non-back keys return false even after a jump, so the system still gets to handle
			// them.
			ret = false;
		}

		return ret;
	}

	@Override
	public void onResume() {
		// super.onResume resumes the GL thread, and the accelerometer is registered at the game
		// rate.
		super.onResume();
		// The accelerometer is only registered while the camera is not locked. Locking it later
		// does not unregister it here; onPause does.
		if (!GameMap.CamLocked)
			mSensorManager.registerListener(this, mSensorManager
					.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_GAME);
	}

	@Override
	public void onPause() {
		super.onPause();
		// This removes the listener from every sensor it was registered for, and it does so
		// whether or not onResume registered it.
		mSensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			// Map sensor axes to the current screen orientation
			switch (mDisplay.getRotation()) {
			case Surface.ROTATION_0:
				mSensorX = event.values[0];
				mSensorY = event.values[1];
				break;
			case Surface.ROTATION_90:
				mSensorX = -event.values[1];
				mSensorY = event.values[0];
				break;
			case Surface.ROTATION_180:
				mSensorX = -event.values[0];
				mSensorY = -event.values[1];
				break;
			case Surface.ROTATION_270:
				mSensorX = event.values[1];
				mSensorY = -event.values[0];
				break;
			}
			// The camera is turned from the thread that delivers sensor events, not through
			// queueEvent.
			GameMap.RotCameraXY(mSensorX, mSensorY);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		// nothing.
	}

}
