// Stand-in for AndEngine's Scene (the real engine is not served by any registry): only what this project calls.
package org.anddev.andengine.entity.scene;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.input.touch.TouchEvent;

public class Scene extends Entity {
	private IOnSceneTouchListener mOnSceneTouchListener;

	public void setOnSceneTouchListener(final IOnSceneTouchListener pListener) {
		this.mOnSceneTouchListener = pListener;
	}

	/** Touches go to the scene touch listener alone, so there is nothing to bind. */
	public void setTouchAreaBindingEnabled(final boolean pEnabled) {
	}

	/** Does nothing: touches go to the scene touch listener, never to a registered area. */
	public void registerTouchArea(final ITouchArea pTouchArea) {
	}

	/** Hands the touch (in this scene's camera coordinates) to the listener; returns whether it was consumed. */
	public boolean onSceneTouchEvent(final TouchEvent pSceneTouchEvent) {
		return this.mOnSceneTouchListener != null
				&& this.mOnSceneTouchListener.onSceneTouchEvent(this, pSceneTouchEvent);
	}

	public interface IOnSceneTouchListener {
		boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent);
	}

	public interface ITouchArea {
		boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY);
	}
}
