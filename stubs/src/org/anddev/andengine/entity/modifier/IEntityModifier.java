// Stand-in for AndEngine's IEntityModifier (the real engine is not served by any registry): only what this project calls.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

public interface IEntityModifier {
	/** Advances the modifier and returns how many of the given seconds it used. */
	float onUpdate(float pSecondsElapsed, IEntity pEntity);

	boolean isFinished();

	void reset();
}
