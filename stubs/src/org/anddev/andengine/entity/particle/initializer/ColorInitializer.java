// Stand-in for AndEngine's ColorInitializer (the real engine is not served by any registry): only what this project calls.
package org.anddev.andengine.entity.particle.initializer;

/** Nothing is rendered, so no particle is made: the settings are taken and not kept. */
public class ColorInitializer implements IParticleInitializer {
	public ColorInitializer(final float pRed, final float pGreen, final float pBlue) {
	}
}
