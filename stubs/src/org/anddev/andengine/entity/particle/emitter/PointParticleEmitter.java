// Stand-in for AndEngine's PointParticleEmitter (the real engine is not served by any registry): only what this project calls.
package org.anddev.andengine.entity.particle.emitter;

/** Nothing is rendered, so no particle is emitted: the centre is taken and not kept. */
public class PointParticleEmitter {
	public PointParticleEmitter(final float pCenterX, final float pCenterY) {
	}

	public void setCenter(final float pCenterX, final float pCenterY) {
	}
}
