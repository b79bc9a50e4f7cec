/*
 * Tests FrogUtil's salted digest and its settings round trip through SharedPreferences. setUp
 * snapshots the statics of five classes and points the score, ad and debug-log URLs at a loopback
 * port. It gives FrogUtil a cleared "frogtest" preferences file holding only a Server entry.
 * LoadSettings then finds either the values SaveSettings wrote or, when there are none, the
 * first-run defaults.
 */
package com.fenriza.frogracegl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenriza.engine3d.Debugger;
import com.fenriza.engine3d.GraphUtil;
import com.fenriza.engine3d.Sfx;
import com.fenriza.testutil.StaticState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FrogUtilTest {
	static final String LOCAL = "http://127.0.0.1:9"; // nothing listens there
	private StaticState saved;

	@Before
	public void setUp() {
		// The snapshot comes before any write, so tearDown undoes both these URL and preference
		// changes and the ones the tests make.
		saved = StaticState.save(FrogGlobal.class, FrogUtil.class, Sfx.class, Debugger.class, GraphUtil.class);
		Context app = RuntimeEnvironment.getApplication();
		GraphUtil.SetContext(app);
		FrogUtil.ServerURL = LOCAL + "/score7.php";
		FrogUtil.AdPermissionURL = LOCAL + "/adpermissionbb";
		Debugger.DebugLogURL = LOCAL + "/debuglog.php";
		FrogUtil.settings = app.getSharedPreferences("frogtest", Context.MODE_PRIVATE);
		FrogUtil.editor = FrogUtil.settings.edit();
		// Clearing drops entries left by earlier tests. The Server value is the base from which
		// LoadSettings derives the four URLs checked below.
		FrogUtil.editor.clear().putString("Server", LOCAL).commit();
	}

	@After
	public void tearDown() {
		saved.restore();
	}

	@Test
	public void digestIsTheSaltedSha1InLowercaseHex() {
		// SHA-1 of "a" followed by the salt; its 05 and 03 bytes need their leading zeros
		assertEquals("9c2a5c057544ca2b6f3d1825a7f1b6b134a1038c", FrogUtil.Digest("a"));
		// The same input gives the same digest, and a one-digit change gives a different one.
		assertEquals(FrogUtil.Digest("3Froggy1200uid"), FrogUtil.Digest("3Froggy1200uid"));
		assertNotEquals(FrogUtil.Digest("3Froggy1200uid"), FrogUtil.Digest("3Froggy1201uid"));
		// Even empty input yields 40 lowercase hex digits.
		assertTrue(FrogUtil.Digest("").matches("[0-9a-f]{40}"));
	}

	@Test
	public void savedSettingsComeBackOnLoad() {
		// This second snapshot leaves out FrogUtil, so restoring it puts back the settings but
		// keeps setUp's preference file and editor.
		StaticState before = StaticState.save(FrogGlobal.class, Sfx.class);
		FrogGlobal.GamesCount = 7;
		FrogGlobal.Traffic = 2;
		FrogGlobal.Ai = 2;
		FrogGlobal.Graphics = 0;
		Sfx.MusicOn = false;
		Sfx.SFXOn = false;
		FrogGlobal.PlayerName = "Zed";
		FrogGlobal.Rated = true;
		FrogGlobal.NewVersion = false;
		FrogGlobal.PercentDevice = 42;
		FrogGlobal.MainScreenAdsPercent = 11;
		FrogGlobal.GameOverAdsPercent = 22;
		FrogGlobal.UID = "uid-1";
		FrogGlobal.FirstRun = false;
		FrogUtil.SaveSettings();

		before.restore(); // every setting back to its value before the test
		// Overwritten so that the URL checks show LoadSettings rebuilding them from the stored
		// Server entry.
		FrogUtil.ServerURL = "elsewhere";

		FrogUtil.LoadSettings();
		assertEquals(7, FrogGlobal.GamesCount);
		assertEquals(2, FrogGlobal.Traffic);
		// Loading runs the traffic table, so level 2 sets density 0.1.
		assertEquals(0.1f, FrogGlobal.TrafficDensity, 0f); // the loaded traffic is applied
		assertEquals(2, FrogGlobal.Ai);
		assertEquals(0, FrogGlobal.Graphics);
		assertFalse(Sfx.MusicOn);
		assertFalse(Sfx.SFXOn);
		assertEquals("Zed", FrogGlobal.PlayerName);
		assertTrue(FrogGlobal.Rated);
		assertFalse(FrogGlobal.NewVersion);
		assertEquals(42, FrogGlobal.PercentDevice);
		assertEquals(11, FrogGlobal.MainScreenAdsPercent);
		assertEquals(22, FrogGlobal.GameOverAdsPercent);
		assertEquals("uid-1", FrogGlobal.UID);
		assertFalse(FrogGlobal.FirstRun);
		assertEquals(LOCAL + "/score7.php", FrogUtil.ServerURL);
		assertEquals(LOCAL + "/adpermissionbb", FrogUtil.AdPermissionURL);
		assertEquals(LOCAL + "/debuglog.php", Debugger.DebugLogURL);
		assertEquals(LOCAL + "/cheatlog.php", Debugger.CheatLogURL);
	}

	@Test
	public void aFirstRunLoadsTheDefaults() {
		// These are not default values, so the checks below show the first-run load overwriting
		// them; PercentDevice -1 must come back within 0 to 99.
		FrogGlobal.Traffic = 2;
		FrogGlobal.PlayerName = "x";
		FrogGlobal.PercentDevice = -1;
		FrogUtil.LoadSettings();
		assertTrue(FrogGlobal.FirstRun);
		assertTrue(Sfx.SFXOn);
		assertTrue(Sfx.MusicOn);
		assertEquals(1, FrogGlobal.Traffic);
		assertEquals(0.05f, FrogGlobal.TrafficDensity, 0f);
		assertEquals(1, FrogGlobal.Graphics);
		assertEquals(0, FrogGlobal.Ai);
		assertEquals("Froggy", FrogGlobal.PlayerName);
		assertEquals(0, FrogGlobal.GamesCount);
		assertFalse(FrogGlobal.Rated);
		assertTrue(FrogGlobal.NewVersion);
		assertTrue(FrogGlobal.PercentDevice >= 0 && FrogGlobal.PercentDevice < 100);
		assertEquals(0, FrogGlobal.GameOverAdsPercent);
	}
}
