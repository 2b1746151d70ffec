// Stand-in for AndEngine's Engine (the real engine is not served by any registry): only what this project calls.
package org.anddev.andengine.engine;

import java.util.ArrayList;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;

import org.anddev.andengine.audio.sound.SoundManager;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.camera.ZoomCamera;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.extension.input.touch.controller.MultiTouchController;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.FontManager;
import org.anddev.andengine.opengl.texture.TextureManager;

/**
 * Runs frames on the main looper while started, one every FRAME_MILLIS, timed with SystemClock.uptimeMillis. A frame
 * runs the queued update-thread runnables, the engine's update handlers, the scene's update and the camera's update.
 * Touches from the render view are handed to the camera's HUD and then to the scene.
 */
public class Engine {
	private static final long FRAME_MILLIS = 16;

	private final Camera mCamera;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final ArrayList<Runnable> mUpdateThreadRunnables = new ArrayList<Runnable>();
	private final ArrayList<IUpdateHandler> mUpdateHandlers = new ArrayList<IUpdateHandler>();
	private final TextureManager mTextureManager = new TextureManager();
	private final FontManager mFontManager = new FontManager();
	private SoundManager mSoundManager;
	private Scene mScene;
	private Vibrator mVibrator;
	private boolean mRunning;
	private long mLastFrameMillis;

	private final Runnable mFrame = new Runnable() {
		@Override
		public void run() {
			final long now = SystemClock.uptimeMillis();
			final float seconds = (now - Engine.this.mLastFrameMillis) / 1000f;
			Engine.this.mLastFrameMillis = now;
			Engine.this.onUpdate(seconds);
			if (Engine.this.mRunning) {
				Engine.this.mHandler.postDelayed(this, FRAME_MILLIS);
			}
		}
	};

	public Engine(final EngineOptions pEngineOptions) {
		this.mCamera = pEngineOptions.getCamera();
	}

	public void start() {
		if (!this.mRunning) {
			this.mRunning = true;
			this.mLastFrameMillis = SystemClock.uptimeMillis();
			this.mHandler.postDelayed(this.mFrame, FRAME_MILLIS);
		}
	}

	public void stop() {
		this.mRunning = false;
		this.mHandler.removeCallbacks(this.mFrame);
	}

	/** Stops the frames and releases the sound pool. */
	public void onDestroy() {
		this.stop();
		if (this.mSoundManager != null) {
			this.mSoundManager.release();
			this.mSoundManager = null;
		}
	}

	/** One frame; the started engine calls this itself. */
	public void onUpdate(final float pSecondsElapsed) {
		final ArrayList<Runnable> runnables = new ArrayList<Runnable>(this.mUpdateThreadRunnables);
		this.mUpdateThreadRunnables.clear();
		for (final Runnable runnable : runnables) {
			runnable.run();
		}
		for (final IUpdateHandler handler : new ArrayList<IUpdateHandler>(this.mUpdateHandlers)) {
			handler.onUpdate(pSecondsElapsed);
		}
		if (this.mScene != null) {
			this.mScene.onUpdate(pSecondsElapsed);
		}
		this.mCamera.onUpdate(pSecondsElapsed);
	}

	/** Queues a runnable for the start of the next frame. */
	public void runOnUpdateThread(final Runnable pRunnable) {
		this.mUpdateThreadRunnables.add(pRunnable);
	}

	public void registerUpdateHandler(final IUpdateHandler pHandler) {
		this.mUpdateHandlers.add(pHandler);
	}

	public void setScene(final Scene pScene) { this.mScene = pScene; }

	public TextureManager getTextureManager() { return this.mTextureManager; }

	public FontManager getFontManager() { return this.mFontManager; }

	public SoundManager getSoundManager() {
		if (this.mSoundManager == null) {
			this.mSoundManager = new SoundManager();
		}
		return this.mSoundManager;
	}

	/** Multi-touch needs no controller here; the MotionEvent carries every pointer. */
	public void setTouchController(final MultiTouchController pTouchController) {
	}

	public void enableVibrator(final Context pContext) {
		this.mVibrator = (Vibrator) pContext.getSystemService(Context.VIBRATOR_SERVICE);
	}

	public void vibrate(final long pMilliseconds) {
		if (this.mVibrator != null) {
			this.mVibrator.vibrate(pMilliseconds);
		}
	}

	public void vibrate(final long[] pPattern, final int pRepeat) {
		if (this.mVibrator != null) {
			this.mVibrator.vibrate(pPattern, pRepeat);
		}
	}

	/**
	 * A touch on the render view. The view position is scaled to the camera: the HUD gets it unzoomed, the scene
	 * zoomed around the camera centre. The HUD (if the camera has one) may consume it; otherwise the scene gets it.
	 */
	public boolean onTouch(final View pView, final MotionEvent pMotionEvent) {
		final int pointer = pMotionEvent.getActionIndex();
		final float zoom = this.mCamera instanceof ZoomCamera ? ((ZoomCamera) this.mCamera).getZoomFactor() : 1;
		final float baseWidth = this.mCamera.getWidth() * zoom;
		final float baseHeight = this.mCamera.getHeight() * zoom;
		final float ratioX = pMotionEvent.getX(pointer) / (pView.getWidth() > 0 ? pView.getWidth() : baseWidth) - 0.5f;
		final float ratioY = pMotionEvent.getY(pointer) / (pView.getHeight() > 0 ? pView.getHeight() : baseHeight) - 0.5f;
		final int action = pMotionEvent.getActionMasked();
		if (this.mCamera.hasHUD()) {
			final TouchEvent hudEvent = new TouchEvent(this.mCamera.getCenterX() + ratioX * baseWidth,
					this.mCamera.getCenterY() + ratioY * baseHeight, action, pMotionEvent);
			if (this.mCamera.getHUD().onSceneTouchEvent(hudEvent)) {
				return true;
			}
		}
		if (this.mScene == null) {
			return false;
		}
		final TouchEvent sceneEvent = new TouchEvent(this.mCamera.getCenterX() + ratioX * baseWidth / zoom,
				this.mCamera.getCenterY() + ratioY * baseHeight / zoom, action, pMotionEvent);
		return this.mScene.onSceneTouchEvent(sceneEvent);
	}
}
