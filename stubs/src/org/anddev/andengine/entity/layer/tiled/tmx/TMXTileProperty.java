// Stand-in for AndEngine's TMXTileProperty (the real engine is not served by any registry): only what this project calls.
package org.anddev.andengine.entity.layer.tiled.tmx;

/** One name/value property of a tileset tile. */
public class TMXTileProperty {
	private final String mName;
	private final String mValue;

	public TMXTileProperty(final String pName, final String pValue) {
		this.mName = pName;
		this.mValue = pValue;
	}

	public String getName() { return this.mName; }

	public String getValue() { return this.mValue; }
}
