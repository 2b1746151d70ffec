// Stand-in for AndEngine's RenderSurfaceView (the real engine is not served by any registry): only what this project calls.
package org.anddev.andengine.opengl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import org.anddev.andengine.engine.Engine;

/** A plain view (nothing is rendered) whose touches go to the engine it was given. */
public class RenderSurfaceView extends View {
	private Engine mEngine;

	public RenderSurfaceView(final Context pContext, final AttributeSet pAttrs) {
		super(pContext, pAttrs);
	}

	public void setEngine(final Engine pEngine) {
		this.mEngine = pEngine;
	}

	/** With an engine set, every touch is taken (so the whole gesture keeps coming here) and passed on to it. */
	@Override
	public boolean onTouchEvent(final MotionEvent pEvent) {
		if (this.mEngine == null) {
			return super.onTouchEvent(pEvent);
		}
		this.mEngine.onTouch(this, pEvent);
		return true;
	}
}
