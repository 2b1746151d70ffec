// Stand-in for AndEngine's IParticleModifier (the real engine is not served by any registry): only what this project calls.
package org.anddev.andengine.entity.particle.modifier;

/** Marker for the particle modifiers; with nothing simulated they hold nothing. */
public interface IParticleModifier {
}
