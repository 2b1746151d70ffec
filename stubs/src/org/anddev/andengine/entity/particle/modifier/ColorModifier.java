// Stand-in for AndEngine's ColorModifier (the real engine is not served by any registry): only what this project calls.
package org.anddev.andengine.entity.particle.modifier;

/** Nothing is rendered, so no particle is made: the settings are taken and not kept. */
public class ColorModifier implements IParticleModifier {
	public ColorModifier(final float pFromRed, final float pToRed, final float pFromGreen, final float pToGreen, final float pFromBlue, final float pToBlue, final float pFromTime, final float pToTime) {
	}
}
