// Stand-in for AndEngine's TMXProperties (the real engine is not served by any registry): only what this project calls.
package org.anddev.andengine.entity.layer.tiled.tmx;

import java.util.ArrayList;

public class TMXProperties<T> extends ArrayList<T> {
	private static final long serialVersionUID = 1L;
}
