// Stand-in for AndEngine's Sound (the real engine is not served by any registry): only what this project calls.
package org.anddev.andengine.audio.sound;

/** A sound loaded in the SoundManager's SoundPool; play() starts it at the current rate. */
public class Sound {
	private final SoundManager mSoundManager;
	private final int mSoundID;
	private float mRate = 1;

	Sound(final SoundManager pSoundManager, final int pSoundID) {
		this.mSoundManager = pSoundManager;
		this.mSoundID = pSoundID;
	}

	public void play() {
		this.mSoundManager.getSoundPool().play(this.mSoundID, 1, 1, 1, 0, this.mRate);
	}

	public void setRate(final float pRate) {
		this.mRate = pRate;
	}
}
