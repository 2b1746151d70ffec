// Stand-in for AndEngine's BaseSprite (the real engine is not served by any registry): only what this project calls.
package org.anddev.andengine.entity.sprite;

import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.opengl.texture.region.BaseTextureRegion;

public class BaseSprite extends Rectangle {
	public BaseSprite(final float pX, final float pY, final float pWidth, final float pHeight,
			final BaseTextureRegion pTextureRegion) {
		super(pX, pY, pWidth, pHeight);
	}
}
