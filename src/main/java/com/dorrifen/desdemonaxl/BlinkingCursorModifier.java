/*
 * Loops an entity's alpha forever, fading from transparent to opaque over half a second and back,
 * so one blink lasts one second.
 */
package com.dorrifen.desdemonaxl;

import org.anddev.andengine.entity.modifier.AlphaModifier;
import org.anddev.andengine.entity.modifier.LoopEntityModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;

class BlinkingCursorModifier extends LoopEntityModifier {
	public BlinkingCursorModifier() {
		super(new SequenceEntityModifier(new AlphaModifier(0.5f, 0, 1),
				new AlphaModifier(0.5f, 1, 0)));
	}
}
