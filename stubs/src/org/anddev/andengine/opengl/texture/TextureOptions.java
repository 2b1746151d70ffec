// Stand-in for AndEngine's TextureOptions (the real engine is not served by any registry): only what this project calls.
package org.anddev.andengine.opengl.texture;

/** Texture filtering choices; nothing is rendered, so they are only names. */
public final class TextureOptions {
	public static final TextureOptions BILINEAR_PREMULTIPLYALPHA = new TextureOptions();

	private TextureOptions() {
	}
}
