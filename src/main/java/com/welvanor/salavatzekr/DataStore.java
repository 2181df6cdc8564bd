/*
 * Holds one static SoundManager, created at class load, shared app-wide.
 */
package com.welvanor.salavatzekr;

public class DataStore {
	public static SoundManager mSoundManager = new SoundManager();
	
	public DataStore() {
	}
}
