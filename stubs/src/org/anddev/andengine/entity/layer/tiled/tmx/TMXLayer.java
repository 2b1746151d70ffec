// Stand-in for AndEngine's TMXLayer (the real engine is not served by any registry): only what this project calls.
package org.anddev.andengine.entity.layer.tiled.tmx;

import org.anddev.andengine.entity.Entity;

/** A grid of tiles; the entity's position (plus its parents') is the grid's top-left corner. */
public class TMXLayer extends Entity {
	private final int mTileWidth;
	private final int mTileHeight;
	private final TMXTile[][] mTMXTiles;

	/** pTiles is indexed [row][column]. */
	public TMXLayer(final int pTileWidth, final int pTileHeight, final TMXTile[][] pTiles) {
		this.mTileWidth = pTileWidth;
		this.mTileHeight = pTileHeight;
		this.mTMXTiles = pTiles;
	}

	public int getTileRows() { return this.mTMXTiles.length; }

	public int getTileColumns() { return this.mTMXTiles.length == 0 ? 0 : this.mTMXTiles[0].length; }

	public int getBaseWidth() { return this.getTileColumns() * this.mTileWidth; }

	public int getBaseHeight() { return this.getTileRows() * this.mTileHeight; }

	/** The tile under a scene point, or null when the point is off the layer. */
	public TMXTile getTMXTileAt(final float pSceneX, final float pSceneY) {
		final float[] local = this.convertSceneToLocalCoordinates(pSceneX, pSceneY);
		if (local[0] < 0 || local[1] < 0) {
			return null;
		}
		final int column = (int) (local[0] / this.mTileWidth);
		final int row = (int) (local[1] / this.mTileHeight);
		if (row >= this.getTileRows() || column >= this.getTileColumns()) {
			return null;
		}
		return this.mTMXTiles[row][column];
	}
}
