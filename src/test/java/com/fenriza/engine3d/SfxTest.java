/*
 * Switches music on and off when no player exists, first after InitSoundsWithoutMusic and then
 * after an InitSounds whose player cannot be prepared, and expects no failure and MusicOn false.
 */
package com.fenriza.engine3d;

import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.fenriza.frogracegl.R;
import com.fenriza.testutil.StaticState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SfxTest {
	/**
	 * As a field initializer this runs for each test instance JUnit makes, so each test restores
	 * the Sfx statics it found.
	 */
	private final StaticState saved = StaticState.save(Sfx.class);

	@After
	public void restore() {
		saved.restore();
	}

	@Test
	public void musicSwitchedOnWithoutAPlayerPlaysNothing() {
		Context app = RuntimeEnvironment.getApplication();
		Sfx.InitSoundsWithoutMusic(app); // no music to play
		Sfx.SetMusicON(true);
		// Robolectric's player can't be prepared without media info, so none is made
		Sfx.InitSounds(app, R.raw.tribalfrog);
		Sfx.SetMusicON(true);
		Sfx.SetMusicON(false);
		assertFalse(Sfx.MusicOn);
	}
}
