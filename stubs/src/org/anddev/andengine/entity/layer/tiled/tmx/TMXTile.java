// Stand-in for AndEngine's TMXTile (the real engine is not served by any registry): only what this project calls.
package org.anddev.andengine.entity.layer.tiled.tmx;

import org.anddev.andengine.opengl.texture.region.TextureRegion;

/** One cell of a TMX layer; global tile id 0 means an empty cell. */
public class TMXTile {
	private final int mGlobalTileID;
	private final int mTileColumn;
	private final int mTileRow;
	private final int mTileWidth;
	private final int mTileHeight;

	public TMXTile(final int pGlobalTileID, final int pTileColumn, final int pTileRow, final int pTileWidth,
			final int pTileHeight) {
		this.mGlobalTileID = pGlobalTileID;
		this.mTileColumn = pTileColumn;
		this.mTileRow = pTileRow;
		this.mTileWidth = pTileWidth;
		this.mTileHeight = pTileHeight;
	}

	public int getGlobalTileID() { return this.mGlobalTileID; }

	public int getTileColumn() { return this.mTileColumn; }

	public int getTileRow() { return this.mTileRow; }

	public int getTileX() { return this.mTileColumn * this.mTileWidth; }

	public int getTileY() { return this.mTileRow * this.mTileHeight; }

	/** Nothing is drawn, so the region is not kept. */
	public void setTextureRegion(final TextureRegion pTextureRegion) {
	}
}
