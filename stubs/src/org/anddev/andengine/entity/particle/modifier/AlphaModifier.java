// Stand-in for AndEngine's AlphaModifier (the real engine is not served by any registry): only what this project calls.
package org.anddev.andengine.entity.particle.modifier;

/** Nothing is rendered, so no particle is made: the settings are taken and not kept. */
public class AlphaModifier implements IParticleModifier {
	public AlphaModifier(final float pFromAlpha, final float pToAlpha, final float pFromTime, final float pToTime) {
	}
}
