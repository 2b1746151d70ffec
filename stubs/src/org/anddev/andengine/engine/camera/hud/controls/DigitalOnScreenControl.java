// Stand-in for AndEngine's DigitalOnScreenControl (the real engine is not served by any registry): only what this project calls.
package org.anddev.andengine.engine.camera.hud.controls;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

/** Reports each axis as -1, 0 or 1; offsets under a quarter of the half size count as 0. */
public class DigitalOnScreenControl extends BaseOnScreenControl {
	public DigitalOnScreenControl(final float pX, final float pY, final Camera pCamera,
			final TextureRegion pControlBaseTextureRegion, final TextureRegion pControlKnobTextureRegion,
			final float pTimeBetweenUpdates, final IOnScreenControlListener pListener) {
		super(pX, pY, pCamera, pControlBaseTextureRegion, pControlKnobTextureRegion, pTimeBetweenUpdates, pListener);
	}

	@Override
	protected float filterValue(final float pValue) {
		return Math.abs(pValue) < 0.25f ? 0 : Math.signum(pValue);
	}
}
