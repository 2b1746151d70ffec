// Stand-in for AndEngine's AlphaInitializer (the real engine is not served by any registry): only what this project calls.
package org.anddev.andengine.entity.particle.initializer;

/** Nothing is rendered, so no particle is made: the settings are taken and not kept. */
public class AlphaInitializer implements IParticleInitializer {
	public AlphaInitializer(final float pAlpha) {
	}
}
