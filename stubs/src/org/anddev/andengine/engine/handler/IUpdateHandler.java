// Stand-in for AndEngine's IUpdateHandler (the real engine is not served by any registry): only what this project calls.
package org.anddev.andengine.engine.handler;

public interface IUpdateHandler {
	void onUpdate(float pSecondsElapsed);

	void reset();
}
