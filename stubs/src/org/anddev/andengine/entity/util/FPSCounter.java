// Stand-in for AndEngine's FPSCounter (the real engine is not served by any registry): only what this project calls.
package org.anddev.andengine.entity.util;

import org.anddev.andengine.engine.handler.IUpdateHandler;

public class FPSCounter implements IUpdateHandler {
	private int mFrames;
	private float mSeconds;

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		this.mFrames++;
		this.mSeconds += pSecondsElapsed;
	}

	/** Frames per second since creation or the last reset; 0 before any time has passed. */
	public float getFPS() {
		return this.mSeconds > 0 ? this.mFrames / this.mSeconds : 0;
	}

	@Override
	public void reset() {
		this.mFrames = 0;
		this.mSeconds = 0;
	}
}
