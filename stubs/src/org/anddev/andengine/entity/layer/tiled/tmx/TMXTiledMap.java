// Stand-in for AndEngine's TMXTiledMap (the real engine is not served by any registry): only what this project calls.
package org.anddev.andengine.entity.layer.tiled.tmx;

import java.util.ArrayList;

public class TMXTiledMap {
	private final int mTileColumns;
	private final int mTileRows;
	private final int mTileWidth;
	private final int mTileHeight;
	private final ArrayList<TMXLayer> mTMXLayers = new ArrayList<TMXLayer>();

	public TMXTiledMap(final int pTileColumns, final int pTileRows, final int pTileWidth, final int pTileHeight) {
		this.mTileColumns = pTileColumns;
		this.mTileRows = pTileRows;
		this.mTileWidth = pTileWidth;
		this.mTileHeight = pTileHeight;
	}

	public int getTileColumns() { return this.mTileColumns; }

	public int getTileRows() { return this.mTileRows; }

	public int getTileWidth() { return this.mTileWidth; }

	public int getTileHeight() { return this.mTileHeight; }

	public ArrayList<TMXLayer> getTMXLayers() { return this.mTMXLayers; }
}
