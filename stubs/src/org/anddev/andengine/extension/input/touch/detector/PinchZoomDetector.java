// Stand-in for AndEngine's multi-touch extension PinchZoomDetector (the real engine is not served by any registry): only what this project calls.
package org.anddev.andengine.extension.input.touch.detector;

import android.view.MotionEvent;

import org.anddev.andengine.extension.input.touch.exception.MultiTouchException;
import org.anddev.andengine.input.touch.TouchEvent;

/**
 * Watches the first two pointers of the touch's MotionEvent. A second pointer going down starts a pinch (remembering
 * the finger distance); each move reports zoom = current distance / starting distance; a pointer going up (or a
 * cancel) finishes it with the last zoom.
 */
public class PinchZoomDetector {
	private final IPinchZoomDetectorListener mListener;
	private boolean mZooming;
	private float mStartDistance;
	private float mZoomFactor = 1;

	public PinchZoomDetector(final IPinchZoomDetectorListener pListener) throws MultiTouchException {
		this.mListener = pListener;
	}

	public boolean isZooming() {
		return this.mZooming;
	}

	/** Returns true when the event was part of a pinch. */
	public boolean onTouchEvent(final TouchEvent pTouchEvent) {
		final MotionEvent event = pTouchEvent.getMotionEvent();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_POINTER_DOWN:
			if (!this.mZooming && event.getPointerCount() >= 2) {
				final float distance = distance(event);
				if (distance > 0) {
					this.mZooming = true;
					this.mStartDistance = distance;
					this.mZoomFactor = 1;
					this.mListener.onPinchZoomStarted(this, pTouchEvent);
				}
			}
			return this.mZooming;
		case MotionEvent.ACTION_MOVE:
			if (this.mZooming && event.getPointerCount() >= 2) {
				this.mZoomFactor = distance(event) / this.mStartDistance;
				this.mListener.onPinchZoom(this, pTouchEvent, this.mZoomFactor);
			}
			return this.mZooming;
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (this.mZooming) {
				this.mZooming = false;
				this.mListener.onPinchZoomFinished(this, pTouchEvent, this.mZoomFactor);
				return true;
			}
			return false;
		default:
			return this.mZooming;
		}
	}

	private static float distance(final MotionEvent pEvent) {
		final float dx = pEvent.getX(0) - pEvent.getX(1);
		final float dy = pEvent.getY(0) - pEvent.getY(1);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	public interface IPinchZoomDetectorListener {
		void onPinchZoomStarted(PinchZoomDetector pPinchZoomDetector, TouchEvent pSceneTouchEvent);

		void onPinchZoom(PinchZoomDetector pPinchZoomDetector, TouchEvent pTouchEvent, float pZoomFactor);

		void onPinchZoomFinished(PinchZoomDetector pPinchZoomDetector, TouchEvent pTouchEvent, float pZoomFactor);
	}
}
