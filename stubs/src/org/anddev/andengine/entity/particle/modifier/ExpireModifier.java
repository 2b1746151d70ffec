// Stand-in for AndEngine's ExpireModifier (the real engine is not served by any registry): only what this project calls.
package org.anddev.andengine.entity.particle.modifier;

/** Nothing is rendered, so no particle is made: the settings are taken and not kept. */
public class ExpireModifier implements IParticleModifier {
	public ExpireModifier(final float pMinLifeTime, final float pMaxLifeTime) {
	}
}
