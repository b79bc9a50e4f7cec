package com.fenriza.engine3d;

import android.media.AudioManager;
import android.media.SoundPool;

/**
 * Counts the SoundPool loads still running: Sfx adds one per load, each finished load takes one
 * off.
 */
public class OnLoadPlayer implements SoundPool.OnLoadCompleteListener {
	public int iWaitingLoadCnt = 0;

	public OnLoadPlayer(AudioManager audioManager) {
	}

	@Override
	public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
		// Counts down on every completion, whatever the status, so a failed load also counts as
		// finished.
		iWaitingLoadCnt--;
	}
}
