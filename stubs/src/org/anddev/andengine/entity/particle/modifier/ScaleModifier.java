// Stand-in for AndEngine's ScaleModifier (the real engine is not served by any registry): only what this project calls.
package org.anddev.andengine.entity.particle.modifier;

/** Nothing is rendered, so no particle is made: the settings are taken and not kept. */
public class ScaleModifier implements IParticleModifier {
	public ScaleModifier(final float pFromScale, final float pToScale, final float pFromTime, final float pToTime) {
	}
}
