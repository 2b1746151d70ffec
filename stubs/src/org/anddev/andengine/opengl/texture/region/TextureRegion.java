// Stand-in for AndEngine's TextureRegion (the real engine is not served by any registry): only what this project calls.
package org.anddev.andengine.opengl.texture.region;

import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

public class TextureRegion extends BaseTextureRegion {
	public TextureRegion(final BitmapTextureAtlas pTexture, final int pX, final int pY, final int pWidth,
			final int pHeight) {
		super(pTexture, pX, pY, pWidth, pHeight);
	}
}
