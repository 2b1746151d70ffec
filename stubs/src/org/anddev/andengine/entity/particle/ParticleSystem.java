// Stand-in for AndEngine's ParticleSystem (the real engine is not served by any registry): only what this project calls.
// Nothing is rendered, so no particles are simulated and their settings are not kept.
package org.anddev.andengine.entity.particle;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.particle.emitter.PointParticleEmitter;
import org.anddev.andengine.entity.particle.initializer.IParticleInitializer;
import org.anddev.andengine.entity.particle.modifier.IParticleModifier;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class ParticleSystem extends Entity {
	public ParticleSystem(final PointParticleEmitter pEmitter, final float pMinRate, final float pMaxRate,
			final int pMaxParticles, final TextureRegion pTextureRegion) {
	}

	public void addParticleInitializer(final IParticleInitializer pInitializer) {
	}

	public void addParticleModifier(final IParticleModifier pModifier) {
	}

	/** Shows the system and lets it update again; with no particles simulated there is no emission to restart. */
	public void reset() {
		this.mVisible = true;
		this.mIgnoreUpdate = false;
	}
}
