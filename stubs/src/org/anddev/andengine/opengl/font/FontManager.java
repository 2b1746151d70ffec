// Stand-in for AndEngine's FontManager (the real engine is not served by any registry): only what this project calls.
package org.anddev.andengine.opengl.font;

/** Nothing is uploaded anywhere; loading a font does nothing. */
public class FontManager {
	public void loadFont(final Font pFont) {
	}
}
