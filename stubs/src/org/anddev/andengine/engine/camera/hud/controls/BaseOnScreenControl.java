// Stand-in for AndEngine's BaseOnScreenControl (the real engine is not served by any registry): only what this project calls.
package org.anddev.andengine.engine.camera.hud.controls;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.entity.sprite.BaseSprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

/**
 * An on-screen stick: a base and a knob. A touch going down or moving inside the (scaled) base takes hold of the
 * control; while held, the offset from the base centre (-1..1 per axis, via filterValue) is reported to the listener
 * at once when it changes and again every timeBetweenUpdates seconds. Release or cancel lets go. Touches that do not
 * hit the base while the control is free are not consumed.
 */
public class BaseOnScreenControl extends HUD {
	private final BaseSprite mControlBase;
	private final BaseSprite mControlKnob;
	private final float mTimeBetweenUpdates;
	private final IOnScreenControlListener mListener;
	private boolean mHeld;
	private float mValueX;
	private float mValueY;
	private float mSecondsSinceReport;

	public BaseOnScreenControl(final float pX, final float pY, final Camera pCamera,
			final TextureRegion pControlBaseTextureRegion, final TextureRegion pControlKnobTextureRegion,
			final float pTimeBetweenUpdates, final IOnScreenControlListener pListener) {
		this.setCamera(pCamera);
		this.mControlBase = new BaseSprite(pX, pY, pControlBaseTextureRegion.getWidth(),
				pControlBaseTextureRegion.getHeight(), pControlBaseTextureRegion);
		this.mControlKnob = new BaseSprite(0, 0, pControlKnobTextureRegion.getWidth(),
				pControlKnobTextureRegion.getHeight(), pControlKnobTextureRegion);
		this.mTimeBetweenUpdates = pTimeBetweenUpdates;
		this.mListener = pListener;
		this.attachChild(this.mControlBase);
		this.attachChild(this.mControlKnob);
		this.refreshControlKnobPosition();
	}

	public BaseSprite getControlBase() {
		return this.mControlBase;
	}

	public BaseSprite getControlKnob() {
		return this.mControlKnob;
	}

	/** Maps a raw axis offset in -1..1 to the reported value. */
	protected float filterValue(final float pValue) {
		return pValue;
	}

	private float baseLeft() {
		final BaseSprite b = this.mControlBase;
		return b.getX() + b.getScaleCenterX() * (1 - b.getScaleX());
	}

	private float baseTop() {
		final BaseSprite b = this.mControlBase;
		return b.getY() + b.getScaleCenterY() * (1 - b.getScaleY());
	}

	private float halfWidth() {
		return this.mControlBase.getWidth() * this.mControlBase.getScaleX() * 0.5f;
	}

	private float halfHeight() {
		return this.mControlBase.getHeight() * this.mControlBase.getScaleY() * 0.5f;
	}

	/** Centres the knob on the base, shifted by the current values. */
	public void refreshControlKnobPosition() {
		final float x = this.baseLeft() + this.halfWidth() * (1 + this.mValueX);
		final float y = this.baseTop() + this.halfHeight() * (1 + this.mValueY);
		this.mControlKnob.setPosition(x - this.mControlKnob.getWidth() * 0.5f, y - this.mControlKnob.getHeight() * 0.5f);
	}

	@Override
	public boolean onSceneTouchEvent(final TouchEvent pTouchEvent) {
		if (pTouchEvent.isActionDown() || pTouchEvent.isActionMove()) {
			final float dx = pTouchEvent.getX() - this.baseLeft();
			final float dy = pTouchEvent.getY() - this.baseTop();
			final boolean inside = dx >= 0 && dy >= 0 && dx <= 2 * this.halfWidth() && dy <= 2 * this.halfHeight();
			if (!this.mHeld && !inside) {
				return false;
			}
			final boolean changed = !this.mHeld;
			final float oldX = this.mValueX;
			final float oldY = this.mValueY;
			this.mHeld = true;
			this.mValueX = this.filterValue(clamp(dx / this.halfWidth() - 1));
			this.mValueY = this.filterValue(clamp(dy / this.halfHeight() - 1));
			this.refreshControlKnobPosition();
			if (changed || oldX != this.mValueX || oldY != this.mValueY) {
				this.report();
			}
			return true;
		}
		if (this.mHeld && (pTouchEvent.isActionUp() || pTouchEvent.getAction() == TouchEvent.ACTION_CANCEL)) {
			this.mHeld = false;
			this.mValueX = 0;
			this.mValueY = 0;
			this.refreshControlKnobPosition();
			return true;
		}
		return false;
	}

	private static float clamp(final float pValue) {
		return Math.max(-1, Math.min(1, pValue));
	}

	private void report() {
		this.mSecondsSinceReport = 0;
		this.mListener.onControlChange(this, this.mValueX, this.mValueY);
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		if (this.mHeld) {
			this.mSecondsSinceReport += pSecondsElapsed;
			if (this.mSecondsSinceReport >= this.mTimeBetweenUpdates) {
				this.report();
			}
		}
	}

	public interface IOnScreenControlListener {
		void onControlChange(BaseOnScreenControl pBaseOnScreenControl, float pValueX, float pValueY);
	}
}
