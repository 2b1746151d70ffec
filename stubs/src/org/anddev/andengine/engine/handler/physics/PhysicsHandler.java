// Stand-in for AndEngine's PhysicsHandler (the real engine is not served by any registry): only what this project calls.
package org.anddev.andengine.engine.handler.physics;

import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.IEntity;

/** Moves its entity by velocity * elapsed seconds on every update while enabled. */
public class PhysicsHandler implements IUpdateHandler {
	private final IEntity mEntity;
	private boolean mEnabled = true;
	protected float mVelocityX;
	protected float mVelocityY;

	public PhysicsHandler(final IEntity pEntity) {
		this.mEntity = pEntity;
	}

	public boolean isEnabled() { return this.mEnabled; }

	public void setEnabled(final boolean pEnabled) { this.mEnabled = pEnabled; }

	public void setVelocity(final float pVelocity) {
		this.setVelocity(pVelocity, pVelocity);
	}

	public void setVelocity(final float pVelocityX, final float pVelocityY) {
		this.mVelocityX = pVelocityX;
		this.mVelocityY = pVelocityY;
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		if (this.mEnabled) {
			this.onUpdate(pSecondsElapsed, this.mEntity);
		}
	}

	protected void onUpdate(final float pSecondsElapsed, final IEntity pEntity) {
		if (this.mVelocityX != 0 || this.mVelocityY != 0) {
			pEntity.setPosition(pEntity.getX() + this.mVelocityX * pSecondsElapsed,
					pEntity.getY() + this.mVelocityY * pSecondsElapsed);
		}
	}

	@Override
	public void reset() {
		this.mVelocityX = 0;
		this.mVelocityY = 0;
	}
}
