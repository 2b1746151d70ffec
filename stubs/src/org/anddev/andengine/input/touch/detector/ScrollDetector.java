// Stand-in for AndEngine's ScrollDetector (the real engine is not served by any registry): only what this project calls.
package org.anddev.andengine.input.touch.detector;

import org.anddev.andengine.input.touch.TouchEvent;

/**
 * Reports drags. DOWN records the start point (a MOVE with no gesture under way starts one too). Once a MOVE gets
 * farther than the trigger distance from the start, each MOVE reports its distance from the previous reported point
 * (the first report measures from the start). UP or CANCEL ends the gesture. While disabled, events are ignored.
 */
public class ScrollDetector {
	private final IScrollDetectorListener mListener;
	private boolean mEnabled = true;
	private float mTriggerScrollMinimumDistance;
	private boolean mTracking;
	private boolean mTriggered;
	private float mStartX;
	private float mStartY;
	private float mLastX;
	private float mLastY;

	public ScrollDetector(final IScrollDetectorListener pListener) {
		this.mListener = pListener;
	}

	public void setEnabled(final boolean pEnabled) { this.mEnabled = pEnabled; }

	public void setTriggerScrollMinimumDistance(final float pDistance) {
		this.mTriggerScrollMinimumDistance = pDistance;
	}

	protected float getX(final TouchEvent pTouchEvent) {
		return pTouchEvent.getX();
	}

	protected float getY(final TouchEvent pTouchEvent) {
		return pTouchEvent.getY();
	}

	/** Returns true when the event was handled (any down, move, up or cancel while enabled). */
	public boolean onTouchEvent(final TouchEvent pTouchEvent) {
		if (!this.mEnabled) {
			return false;
		}
		final float x = this.getX(pTouchEvent);
		final float y = this.getY(pTouchEvent);
		switch (pTouchEvent.getAction()) {
		case TouchEvent.ACTION_DOWN:
			this.start(x, y);
			return true;
		case TouchEvent.ACTION_MOVE:
			if (!this.mTracking) {
				this.start(x, y);
				return true;
			}
			if (!this.mTriggered) {
				final float dx = x - this.mStartX;
				final float dy = y - this.mStartY;
				if (Math.sqrt(dx * dx + dy * dy) <= this.mTriggerScrollMinimumDistance) {
					return true;
				}
				this.mTriggered = true;
			}
			final float distanceX = x - this.mLastX;
			final float distanceY = y - this.mLastY;
			this.mLastX = x;
			this.mLastY = y;
			this.mListener.onScroll(this, pTouchEvent, distanceX, distanceY);
			return true;
		case TouchEvent.ACTION_UP:
		case TouchEvent.ACTION_CANCEL:
			this.mTracking = false;
			this.mTriggered = false;
			return true;
		default:
			return false;
		}
	}

	private void start(final float pX, final float pY) {
		this.mTracking = true;
		this.mTriggered = false;
		this.mStartX = pX;
		this.mStartY = pY;
		this.mLastX = pX;
		this.mLastY = pY;
	}

	public interface IScrollDetectorListener {
		void onScroll(ScrollDetector pScrollDetector, TouchEvent pTouchEvent, float pDistanceX, float pDistanceY);
	}
}
