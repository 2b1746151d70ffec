// Stand-in for AndEngine's Camera (the real engine is not served by any registry): only what this project calls.
package org.anddev.andengine.engine.camera;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.hud.HUD;

/** The visible rectangle of the scene, plus an optional HUD drawn over it. */
public class Camera {
	private final float mMinX;
	private final float mMinY;
	private final float mMaxX;
	private final float mMaxY;
	private HUD mHUD;

	public Camera(final float pX, final float pY, final float pWidth, final float pHeight) {
		this.mMinX = pX;
		this.mMinY = pY;
		this.mMaxX = pX + pWidth;
		this.mMaxY = pY + pHeight;
	}

	public float getWidth() { return this.mMaxX - this.mMinX; }

	public float getHeight() { return this.mMaxY - this.mMinY; }

	public float getCenterX() { return (this.mMinX + this.mMaxX) * 0.5f; }

	public float getCenterY() { return (this.mMinY + this.mMaxY) * 0.5f; }

	public void setHUD(final HUD pHUD) {
		this.mHUD = pHUD;
		if (pHUD != null) {
			pHUD.setCamera(this);
		}
	}

	public HUD getHUD() { return this.mHUD; }

	public boolean hasHUD() { return this.mHUD != null; }

	/** Nothing is rendered. */
	public void onDrawHUD(final GL10 pGL) {
	}

	public void onUpdate(final float pSecondsElapsed) {
		if (this.mHUD != null) {
			this.mHUD.onUpdate(pSecondsElapsed);
		}
		this.updateChaseEntity();
	}

	/** No entity is ever chased. */
	public void updateChaseEntity() {
	}
}
