// Stand-in for AndEngine's Debug (the real engine is not served by any registry): only what this project calls.
package org.anddev.andengine.util;

public final class Debug {
	private Debug() {
	}

	/** Nothing is logged, so the level is not kept. */
	public static void setDebugLevel(final DebugLevel pDebugLevel) {
	}

	public enum DebugLevel {
		NONE
	}
}
