// Stands in for the device around Frogger: the GL and UI thread loop, touch screen, keys, accelerometer, sound and the score server.
package com.fenriza.frogracegl;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.fenriza.engine3d.GraphUtil;
import com.fenriza.engine3d.Menu;
import com.fenriza.engine3d.Sfx;
import com.fenriza.engine3d.Widget;
import com.fenriza.frogracegl.widgets.NameEnterScreen;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL11;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;

public class FrogHost {

	public static final int WIDTH = 800;
	public static final int HEIGHT = 480;
	// A frame every 16 ms at most, as a 60 Hz display paces the GL thread.
	public static final long FRAME_MS = 16;
	// The length the media player reports for any sound or music.
	public static final int MEDIA_MS = 60000;
	// The device's Settings.Secure.ANDROID_ID (Robolectric has none), which the game sends as its UID.
	public static final String ANDROID_ID = "f0a1b2c3d4e5f607";

	public final ScoreServer server = new ScoreServer();
	public final GL11 gl = FakeGL.create();
	public ActivityController<Frogger> controller;
	public Frogger activity;
	public FrogGLSurfaceView view;
	public GLSurfaceView.Renderer renderer;

	private GLSurfaceViewShadow glThread;
	private long lastFrame;
	private long lastIdle;
	private boolean paused;
	private SoundPool soundPool;
	private final Set<Integer> soundsLoaded = new HashSet<>();

	// Score server up, its address in the settings, media info, Frogger created and resumed, GL surface made.
	public FrogHost start() {
		if (!server.running())
			server.start();
		Context app = RuntimeEnvironment.getApplication();
		if (Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID) == null)
			Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
		app.getSharedPreferences("FrogRace", Context.MODE_PRIVATE).edit().putString("Server", server.url()).commit();
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(MEDIA_MS, 0));
		SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		if (sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null)
			shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));

		controller = Robolectric.buildActivity(Frogger.class).setup();
		activity = controller.get();
		view = activity.findViewById(R.id.gameview);
		glThread = Shadow.extract(view);
		renderer = glThread.getRenderer();
		lastIdle = System.currentTimeMillis();
		surface();
		return this;
	}

	// The GL thread's EGL surface and context are (re)made: created, then sized to the screen.
	public void surface() {
		renderer.onSurfaceCreated(gl, null);
		renderer.onSurfaceChanged(gl, WIDTH, HEIGHT);
	}

	// One turn of the device: the GL thread runs the queued events and draws a frame (not while
	// paused: it has no surface then), the UI thread runs what is due, and the sound pool reports
	// the loads that finished.
	public void frame() {
		long wait = lastFrame + FRAME_MS - System.currentTimeMillis();
		if (wait > 0) {
			try {
				Thread.sleep(wait);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		lastFrame = System.currentTimeMillis();
		// The GL work runs here on the calling thread, not on a GL thread of its own as on a
		// device.
		if (!paused) {
			glThread.runEvents();
			renderer.onDrawFrame(gl);
		}
		long now = System.currentTimeMillis();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, now - lastIdle)));
		lastIdle = now;
		soundLoads();
	}

	// Tells the game's sound pool that each sound it was asked to load has loaded, once each.
	private void soundLoads() {
		SoundPool pool = (SoundPool) get(Sfx.class, null, "mSoundPool");
		Map<?, ?> map = (Map<?, ?>) get(Sfx.class, null, "soundPoolMap");
		if (pool == null || map == null)
			return;
		if (pool != soundPool) {
			soundPool = pool;
			soundsLoaded.clear();
		}
		List<Integer> res;
		try {
			res = new ArrayList<>();
			for (Object k : map.keySet().toArray())
				res.add((Integer) k);
		} catch (RuntimeException e) {
			return; // the map is being changed by another thread; next frame
		}
		// Each load is reported as succeeded, whatever the file; a device's SoundPool reports each
		// load's real result.
		for (int id : res)
			if (soundsLoaded.add(id))
				shadowOf(pool).notifyResourceLoaded(id, true);
	}

	public void runFor(long ms) {
		long end = System.currentTimeMillis() + ms;
		do
			frame();
		while (System.currentTimeMillis() < end);
	}

	// Runs frames until the condition holds (true) or the time limit passes (false).
	public boolean runUntil(BooleanSupplier condition, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() >= end)
				return false;
			frame();
		}
		return true;
	}

	// ---- input ----

	// A finger down and up at screen pixels (x from the left, y from the top).
	public void tap(float x, float y) {
		long down = SystemClock.uptimeMillis();
		touch(down, MotionEvent.ACTION_DOWN, x, y);
		frame();
		touch(down, MotionEvent.ACTION_UP, x, y);
		frame();
	}

	// A finger down at (x1, y1), moved in steps to (x2, y2), and up.
	public void drag(float x1, float y1, float x2, float y2) {
		final int steps = 10;
		long down = SystemClock.uptimeMillis();
		touch(down, MotionEvent.ACTION_DOWN, x1, y1);
		frame();
		for (int i = 1; i <= steps; i++) {
			touch(down, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / steps, y1 + (y2 - y1) * i / steps);
			frame();
		}
		touch(down, MotionEvent.ACTION_UP, x2, y2);
		frame();
	}

	// Two fingers put down close together around (x, y) and spread apart sideways, then lifted.
	public void spread(float x, float y) {
		final int steps = 10;
		final float from = 20, to = 150;
		long down = SystemClock.uptimeMillis();
		touch(down, MotionEvent.ACTION_DOWN, x - from, y);
		frame();
		touch(down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				new float[] { x - from, x + from }, new float[] { y, y });
		frame();
		float d = from;
		for (int i = 1; i <= steps; i++) {
			d = from + (to - from) * i / steps;
			touch(down, MotionEvent.ACTION_MOVE, new float[] { x - d, x + d }, new float[] { y, y });
			frame();
		}
		touch(down, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				new float[] { x - d, x + d }, new float[] { y, y });
		frame();
		touch(down, MotionEvent.ACTION_UP, x - d, y);
		frame();
	}

	public void touch(long downTime, int action, float x, float y) {
		touch(downTime, action, new float[] { x }, new float[] { y });
	}

	// One touch event with a pointer per (xs[i], ys[i]), dispatched to the game view, then recycled.
	public void touch(long downTime, int action, float[] xs, float[] ys) {
		int n = xs.length;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xs[i];
			coords[i].y = ys[i];
			// Pressure and size are always 1, where a real screen reports them per touch.
			coords[i].pressure = 1;
			coords[i].size = 1;
		}
		MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, n, props, coords,
				0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
		view.dispatchTouchEvent(e);
		e.recycle(); // as the device does once the view has had it
	}

	// A key pressed, through the activity's onKeyDown (KeyEvent.KEYCODE_BACK for back).
	public boolean key(int code) {
		long t = SystemClock.uptimeMillis();
		// Only key-down is sent, straight to onKeyDown; a device also sends key-up, through
		// dispatchKeyEvent.
		boolean handled = activity.onKeyDown(code, new KeyEvent(t, t, KeyEvent.ACTION_DOWN, code, 0));
		frame();
		return handled;
	}

	// An accelerometer reading, delivered as the device does: to the listeners registered for it.
	// Returns whether the game view was one of them (it registers in onResume only while the game
	// camera is unlocked).
	public boolean tilt(float x, float y, float z) {
		SensorManager sm = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		Sensor acc = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		SensorEvent e = SensorEventBuilder.newBuilder().setSensor(acc).setValues(new float[] { x, y, z })
				.setTimestamp(SystemClock.elapsedRealtimeNanos()).build();
		shadowOf(sm).sendSensorEventToListeners(e);
		boolean heard = shadowOf(sm).hasListener(view);
		frame();
		return heard;
	}

	// The activity sent to the background: paused (the GL thread lets its surface go and draws
	// nothing until resume).
	public void pause() {
		controller.pause();
		paused = true;
		frame();
	}

	// The activity back in front: resumed; the GL thread makes a new surface and context unless
	// the view keeps its EGL context over a pause (setPreserveEGLContextOnPause).
	public void resume() {
		controller.resume();
		paused = false;
		if (!view.getPreserveEGLContextOnPause())
			surface();
		frame();
	}

	// The device's network taken away (no active network) or given back connected, with the
	// CONNECTIVITY_ACTION broadcast that the device sends then.
	public void network(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
		// Only reconnecting is broadcast; a device sends CONNECTIVITY_ACTION on losing the network
		// too.
		if (on)
			activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		frame();
	}

	public void stop() {
		controller.pause().stop().destroy();
		server.stop();
	}

	// ---- what the game shows ----

	public FrogRenderer frogRenderer() {
		return view.mRenderer;
	}

	public Game game() {
		return frogRenderer().GameMap;
	}

	public FrogSlideMenu menu() {
		return frogRenderer().mMenu;
	}

	public Garage garage() {
		return frogRenderer().garage;
	}

	public ScoreTree scoreTree() {
		return FrogGlobal.mScoreTree;
	}

	// FrogSlideMenu.iCurrentIndex: 5 main menu, 4 frog choice, 1 options.
	public int menuScreen() {
		return (Integer) get(Menu.class, menu(), "iCurrentIndex");
	}

	public boolean menuSliding() {
		return (Boolean) get(Menu.class, menu(), "Sliding");
	}

	public String loading() {
		return GraphUtil.TexturesLoadProgress + "/" + GraphUtil.TexturesToLoadMaxCount;
	}

	// Where the app is, in one line.
	public String status() {
		try {
			if (FrogGlobal.MenuMode)
				return "menu screen " + menuScreen() + (menuSliding() ? " (sliding)" : "")
						+ (FrogGlobal.FrogsCount() > 0 ? ", frogs chosen " + FrogGlobal.FrogsCount() : "")
						+ ", sound " + (Sfx.SFXOn ? "on" : "off") + ", music " + (Sfx.MusicOn ? "on" : "off")
						+ ", traffic " + FrogGlobal.Traffic + ", AI " + FrogGlobal.Ai;
			if (FrogGlobal.ScoresTreeVideoMode)
				return treeStatus();
			if (FrogGlobal.GameMode)
				return gameStatus();
			if (FrogGlobal.GarageMode) {
				Garage g = garage();
				return "garage: car " + g.CurrentCar + " (" + FrogGlobal.CarDescriptions[g.CurrentCar].mDescription
						+ "), skin " + g.CurrentSkin + ", zoom " + g.Zoom + ", angle " + g.CarAngleX;
			}
			if (!FrogGlobal.texAllLoaded)
				return "loading " + loading();
			return "idle";
		} catch (RuntimeException e) {
			return "status unreadable: " + e;
		}
	}

	private String treeStatus() {
		ScoreTree t = scoreTree();
		if (t == null || !t.mScoresLoaded) {
			String s = "score tree: getting your rank";
			if (!FrogGlobal.texAllLoaded)
				s += ", loading " + loading();
			if (FrogGlobal.bRecordSaved)
				s += ", place " + FrogGlobal.RecordPlace + ", weekly place " + FrogGlobal.WeeklyPlace;
			if (t != null && visible(t.mNoConnectionWidget))
				s += ", no internet";
			if (t != null && visible(t.mErrorConnectionWidget))
				s += ", cannot connect";
			return s;
		}
		int mode = (Integer) get(ScoreTree.class, t, "mMode");
		return "score tree: place " + FrogGlobal.RecordPlace + ", weekly place " + FrogGlobal.WeeklyPlace
				+ ", level " + get(ScoreTree.class, t, "CurrentLevel") + (t.AnimatingCamera ? " (moving to " + t.AnimatingToLevel + ")" : "")
				+ " of " + t.Levels.length + ", " + (mode == ScoreTree.Mode_Ever ? "ever" : "week")
				// the tree's menu: screen 0 is the name entry, screen 3 the tree's buttons
				+ ((Integer) get(Menu.class, t.mTreeMenu, "iCurrentIndex") == 0
						? ", name screen: " + get(NameEnterScreen.class, t.mNameScreen, "mName") : "")
				+ (visible(t.rw) ? ", rating prompt" : "");
	}

	// Whether a widget is there and set visible (Widget.mVisible).
	static boolean visible(Widget w) {
		return w != null && (Boolean) get(Widget.class, w, "mVisible");
	}

	private String gameStatus() {
		Game g = game();
		if (!g.initialized)
			return "game: initializing";
		if (g.NeedOptionalTexturePreloading || !FrogGlobal.texAllLoaded)
			return "game: loading " + loading();
		Frog[] frogs = g.Frogs;
		StringBuilder sb = new StringBuilder(g.bSurvivalMode ? "game survival, " : "game race, ");
		// A new game is requested until the next frame builds it; a round waits for its countdown.
		sb.append(FrogGlobal.NewGameRequested ? "starting"
				: g.GameOver ? "game over" : FrogGlobal.GamePaused ? "starting" : "playing").append(": ");
		if (g.bSurvivalMode) {
			sb.append("score ").append(g.mScore.GetScore());
			if (frogs.length > 0)
				sb.append(", lives ").append(frogs[0].mLives.GetLives());
			sb.append(", ");
		}
		sb.append("lanes [");
		for (int i = 0; i < frogs.length; i++) {
			if (i > 0)
				sb.append(", ");
			sb.append((int) Math.floor(frogs[i].fGetPos() / 3.5f));
			if (FrogGlobal.BotIndices.contains(i))
				sb.append(" bot");
			if (frogs[i].isDead())
				sb.append(" dead");
		}
		sb.append("]");
		if (!g.bSurvivalMode) {
			if (g.GameOver)
				sb.append(g.iWinnerFrog >= 0 ? ", winner frog " + g.iWinnerFrog : ", draw");
			sb.append(", wins [");
			for (int i = 0; i < g.FrogScores.length; i++)
				sb.append(i > 0 ? ", " : "").append(g.FrogScores[i] == null ? 0 : g.FrogScores[i].Score);
			sb.append("]");
		}
		return sb.toString();
	}

	static Object get(Class<?> c, Object o, String field) {
		try {
			Field f = c.getDeclaredField(field);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}
}
