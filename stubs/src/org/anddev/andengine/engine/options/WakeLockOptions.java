// Stand-in for AndEngine's WakeLockOptions (the real engine is not served by any registry): only what this project calls.
package org.anddev.andengine.engine.options;

public enum WakeLockOptions {
	SCREEN_DIM
}
