// Stand-in for AndEngine's HorizontalAlign (the real engine is not served by any registry): only what this project calls.
package org.anddev.andengine.util;

public enum HorizontalAlign {
	CENTER
}
