// Stand-in for AndEngine's SoundManager (the real engine is not served by any registry): only what this project calls.
package org.anddev.andengine.audio.sound;

import android.media.AudioAttributes;
import android.media.SoundPool;

/** Owns the SoundPool that the sounds are loaded into and played from. */
public class SoundManager {
	private static final int MAX_SIMULTANEOUS_STREAMS = 5;

	private final SoundPool mSoundPool = new SoundPool.Builder().setMaxStreams(MAX_SIMULTANEOUS_STREAMS)
			.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME)
					.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build())
			.build();

	public SoundPool getSoundPool() {
		return this.mSoundPool;
	}

	public void release() {
		this.mSoundPool.release();
	}
}
