// Stand-in for the project's third-party SpringDynamics (not served by any registry): a working one-axis motion model
// with only what this project calls.
package com.dorrifen.android.thirdparty.util;

/**
 * One-axis motion. Inside [min, max] friction slows the velocity (v *= exp(-friction * dt)); outside, a damped spring
 * (stiffness, damping) pulls the position back to the nearest bound. update() integrates in small sub-steps so a long
 * step stays stable.
 */
public class SpringDynamics {
	private static final float MAX_STEP = 1 / 240f;

	private final float mFriction;
	private final float mStiffness;
	private final float mDamping;
	private float mPosition;
	private float mVelocity;
	private float mMinPosition = -Float.MAX_VALUE;
	private float mMaxPosition = Float.MAX_VALUE;

	public SpringDynamics(final float pFriction, final float pStiffness, final float pDamping) {
		this.mFriction = pFriction;
		this.mStiffness = pStiffness;
		this.mDamping = pDamping;
	}

	public void setState(final float pPosition, final float pVelocity) {
		this.mPosition = pPosition;
		this.mVelocity = pVelocity;
	}

	public float getVelocity() { return this.mVelocity; }

	public float getMinPosition() { return this.mMinPosition; }

	public void setMinPosition(final float pMinPosition) { this.mMinPosition = pMinPosition; }

	public float getMaxPosition() { return this.mMaxPosition; }

	public void setMaxPosition(final float pMaxPosition) { this.mMaxPosition = pMaxPosition; }

	public void stopMotion() {
		this.mVelocity = 0;
	}

	/** True when |velocity| is under the tolerance and the position lies within [min, max] give or take the tolerance. */
	public boolean isAtRest(final float pVelocityTolerance, final float pPositionTolerance) {
		return Math.abs(this.mVelocity) < pVelocityTolerance
				&& this.mPosition >= this.mMinPosition - pPositionTolerance
				&& this.mPosition <= this.mMaxPosition + pPositionTolerance;
	}

	public void update(final float pSeconds) {
		float left = pSeconds;
		while (left > 0) {
			final float dt = Math.min(left, MAX_STEP);
			left -= dt;
			final float bound = this.mPosition < this.mMinPosition ? this.mMinPosition
					: this.mPosition > this.mMaxPosition ? this.mMaxPosition : this.mPosition;
			if (bound == this.mPosition) {
				this.mVelocity *= (float) Math.exp(-this.mFriction * dt);
			} else {
				this.mVelocity += (this.mStiffness * (bound - this.mPosition) - this.mDamping * this.mVelocity) * dt;
			}
			this.mPosition += this.mVelocity * dt;
		}
	}
}
