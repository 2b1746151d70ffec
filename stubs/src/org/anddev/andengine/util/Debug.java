// Stand-in for AndEngine's Debug (the real engine is not served by any registry): only what this project calls.
package org.anddev.andengine.util;

public final class Debug {
	private static DebugLevel sDebugLevel = DebugLevel.ALL;

	private Debug() {
	}

	public static void setDebugLevel(final DebugLevel pDebugLevel) {
		sDebugLevel = pDebugLevel;
	}

	public static DebugLevel getDebugLevel() {
		return sDebugLevel;
	}

	public enum DebugLevel {
		NONE, ALL
	}
}
