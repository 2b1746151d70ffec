// Stand-in for AndEngine's ZoomCamera (the real engine is not served by any registry): only what this project calls.
package org.anddev.andengine.engine.camera;

/** A camera zooming around its centre: the visible size is the base size divided by the zoom factor. */
public class ZoomCamera extends Camera {
	private float mZoomFactor = 1;

	public ZoomCamera(final float pX, final float pY, final float pWidth, final float pHeight) {
		super(pX, pY, pWidth, pHeight);
	}

	public float getZoomFactor() { return this.mZoomFactor; }

	public void setZoomFactor(final float pZoomFactor) { this.mZoomFactor = pZoomFactor; }

	@Override
	public float getWidth() { return super.getWidth() / this.mZoomFactor; }

	@Override
	public float getHeight() { return super.getHeight() / this.mZoomFactor; }
}
