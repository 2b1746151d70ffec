// Stand-in for AndEngine's LayoutGameActivity (the real engine is not served by any registry): only what this project calls.
package org.anddev.andengine.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.opengl.view.RenderSurfaceView;

/**
 * An activity with an XML layout holding a RenderSurfaceView. onCreate builds the engine, sets the layout and connects
 * the render view to the engine; the first onResume loads resources and the scene, then calls onLoadComplete. The
 * engine runs frames between onResume and onPause.
 */
public abstract class LayoutGameActivity extends Activity {
	protected Engine mEngine;
	private boolean mGameLoaded;

	public abstract Engine onLoadEngine();

	public abstract void onLoadResources();

	public abstract Scene onLoadScene();

	public abstract void onLoadComplete();

	protected abstract int getLayoutID();

	protected abstract int getRenderSurfaceViewID();

	@Override
	protected void onCreate(final Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		this.mEngine = this.onLoadEngine();
		this.setContentView(this.getLayoutID());
		final View view = this.findViewById(this.getRenderSurfaceViewID());
		if (!(view instanceof RenderSurfaceView)) {
			throw new IllegalStateException("The layout has no RenderSurfaceView with id 0x"
					+ Integer.toHexString(this.getRenderSurfaceViewID()) + " (found " + view + ")");
		}
		((RenderSurfaceView) view).setEngine(this.mEngine);
	}

	/** The first resume loads the resources and the scene, after the subclass's onCreate has run. */
	@Override
	protected void onResume() {
		super.onResume();
		if (!this.mGameLoaded) {
			this.onLoadResources();
			final Scene scene = this.onLoadScene();
			this.mEngine.setScene(scene);
			this.onLoadComplete();
			this.mGameLoaded = true;
		}
		this.mEngine.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		this.mEngine.stop();
	}

	@Override
	protected void onDestroy() {
		this.mEngine.onDestroy();
		super.onDestroy();
	}

	public Engine getEngine() {
		return this.mEngine;
	}

	/** Runs the runnable at the start of the engine's next frame. */
	public void runOnUpdateThread(final Runnable pRunnable) {
		this.mEngine.runOnUpdateThread(pRunnable);
	}
}
