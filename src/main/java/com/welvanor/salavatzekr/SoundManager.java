/*
 * Plays a click sound from one shared SoundPool. Call getSoundInstance first: it builds the pool
 * once and starts loading the clip. playSound then plays a loaded id at the music stream's current
 * volume. releaseSoundPool frees the pool, so a later getSoundInstance rebuilds it. The pool and
 * ids are static, so every instance shares them.
 */
package com.welvanor.salavatzekr;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

public class SoundManager {
	private static final String TAG = SoundManager.class.getSimpleName();
	
	private static SoundPool mSoundPoolInstance;
	private static int[] soundIds;

	public void getSoundInstance(Context context) {
		if (mSoundPoolInstance == null) {
			// Create the pool and load the sound
			int maxStreams = 10;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				mSoundPoolInstance = new SoundPool.Builder()
						.setMaxStreams(maxStreams)
						.build();
			} else {
				mSoundPoolInstance = new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, 0);
			}
			
			soundIds = new int[1];
			// SoundPool loads asynchronously, so playing right after this may be silent until
			// loading finishes.
			soundIds[0] = mSoundPoolInstance.load(context, R.raw.sound_click, 1);
		}
	}
	
	public void playSound(final Context context, int id) {
		if (soundIds != null) {
			mSoundPoolInstance.play(soundIds[id], getMusicVolume(context), getMusicVolume(context), 1, 0, 1f);
		}
	}

	private float getMusicVolume(final Context context) {
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		float actualVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		float maxVolume = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Scales the volume to 0..1. For example, a level of 7 out of 15 gives about 0.47.
		return actualVolume / maxVolume;
	}
	
	public final void releaseSoundPool() {
		if (mSoundPoolInstance != null) {
			soundIds = null;
			mSoundPoolInstance.release();
			mSoundPoolInstance = null;
		}
	}
}
