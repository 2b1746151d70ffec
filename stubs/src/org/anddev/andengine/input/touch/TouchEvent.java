// Stand-in for AndEngine's TouchEvent (the real engine is not served by any registry): only what this project calls.
package org.anddev.andengine.input.touch;

import android.view.MotionEvent;

/**
 * A touch in camera coordinates, with the MotionEvent it came from. The action is the MotionEvent's masked action, so
 * a second finger going down or up (ACTION_POINTER_DOWN / ACTION_POINTER_UP) is neither down nor up here.
 */
public class TouchEvent {
	public static final int ACTION_DOWN = MotionEvent.ACTION_DOWN;
	public static final int ACTION_UP = MotionEvent.ACTION_UP;
	public static final int ACTION_MOVE = MotionEvent.ACTION_MOVE;
	public static final int ACTION_CANCEL = MotionEvent.ACTION_CANCEL;

	private final float mX;
	private final float mY;
	private final int mAction;
	private final MotionEvent mMotionEvent;

	public TouchEvent(final float pX, final float pY, final int pAction, final MotionEvent pMotionEvent) {
		this.mX = pX;
		this.mY = pY;
		this.mAction = pAction;
		this.mMotionEvent = pMotionEvent;
	}

	public float getX() { return this.mX; }

	public float getY() { return this.mY; }

	public int getAction() { return this.mAction; }

	public boolean isActionDown() { return this.mAction == ACTION_DOWN; }

	public boolean isActionMove() { return this.mAction == ACTION_MOVE; }

	public boolean isActionUp() { return this.mAction == ACTION_UP; }

	public MotionEvent getMotionEvent() { return this.mMotionEvent; }
}
