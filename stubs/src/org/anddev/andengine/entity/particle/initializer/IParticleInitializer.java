// Stand-in for AndEngine's IParticleInitializer (the real engine is not served by any registry): only what this project calls.
package org.anddev.andengine.entity.particle.initializer;

/** Marker for the particle initializers; with nothing simulated they hold nothing. */
public interface IParticleInitializer {
}
