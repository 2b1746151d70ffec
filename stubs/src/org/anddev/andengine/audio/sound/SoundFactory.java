// Stand-in for AndEngine's SoundFactory (the real engine is not served by any registry): only what this project calls.
package org.anddev.andengine.audio.sound;

import java.io.IOException;
import java.io.InputStream;

import android.content.Context;
import android.content.res.Resources;

public final class SoundFactory {
	private SoundFactory() {
	}

	/** Loads a raw resource into the manager's SoundPool; a missing resource throws IllegalArgumentException. */
	public static Sound createSoundFromResource(final SoundManager pSoundManager, final Context pContext,
			final int pRawResourceID) {
		try (InputStream in = pContext.getResources().openRawResource(pRawResourceID)) {
			// opened only to check that the resource exists
		} catch (final Resources.NotFoundException | IOException e) {
			throw new IllegalArgumentException("Missing sound resource 0x" + Integer.toHexString(pRawResourceID), e);
		}
		final int soundID = pSoundManager.getSoundPool().load(pContext, pRawResourceID, 1);
		return new Sound(pSoundManager, soundID);
	}
}
