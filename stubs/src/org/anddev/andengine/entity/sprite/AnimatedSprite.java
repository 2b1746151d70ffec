// Stand-in for AndEngine's AnimatedSprite (the real engine is not served by any registry): only what this project calls.
package org.anddev.andengine.entity.sprite;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

/** A sprite of a tiled region; animate() steps through the frames with the update time. Nothing is drawn, so the
 * tile shown is not kept. */
public class AnimatedSprite extends BaseSprite implements Scene.ITouchArea {
	private long[] mFrameDurations;
	private int[] mFrames;
	private int mFrameIndex;
	private int mLoopsLeft;
	private float mMillisInFrame;
	private IAnimationListener mListener;
	private boolean mAnimating;

	public AnimatedSprite(final float pX, final float pY, final TiledTextureRegion pTiledTextureRegion) {
		super(pX, pY, pTiledTextureRegion.getTileWidth(), pTiledTextureRegion.getTileHeight(), pTiledTextureRegion);
	}

	public void setCurrentTileIndex(final int pTileIndex) {
	}

	/**
	 * Shows pFrames[i] for pFrameDurations[i] ms each. The sequence plays pLoopCount + 1 times (a negative count loops
	 * forever); then the listener, if any, gets onAnimationEnd.
	 */
	public void animate(final long[] pFrameDurations, final int[] pFrames, final int pLoopCount,
			final IAnimationListener pListener) {
		this.mFrameDurations = pFrameDurations;
		this.mFrames = pFrames;
		this.mLoopsLeft = pLoopCount;
		this.mListener = pListener;
		this.mFrameIndex = 0;
		this.mMillisInFrame = 0;
		this.mAnimating = true;
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		if (!this.mAnimating) {
			return;
		}
		this.mMillisInFrame += pSecondsElapsed * 1000;
		while (this.mMillisInFrame >= this.mFrameDurations[this.mFrameIndex]) {
			this.mMillisInFrame -= this.mFrameDurations[this.mFrameIndex];
			this.mFrameIndex++;
			if (this.mFrameIndex == this.mFrames.length) {
				if (this.mLoopsLeft == 0) {
					this.mAnimating = false;
					if (this.mListener != null) {
						this.mListener.onAnimationEnd(this);
					}
					return;
				}
				if (this.mLoopsLeft > 0) {
					this.mLoopsLeft--;
				}
				this.mFrameIndex = 0;
			}
		}
	}

	@Override
	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX,
			final float pTouchAreaLocalY) {
		return false;
	}

	public interface IAnimationListener {
		void onAnimationEnd(AnimatedSprite pAnimatedSprite);
	}
}
