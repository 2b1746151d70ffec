/*
 * A sprite sized to its texture region that marks one board cell; setPositionOnMap stores grid
 * coordinates and moves it to column times tile width and row times tile height. When blinking is
 * requested, alpha blending is switched on so the attached fade loop actually shows.
 */
package com.dorrifen.desdemonaxl;

import android.opengl.GLES10;

import org.anddev.andengine.entity.sprite.BaseSprite;
import org.anddev.andengine.opengl.texture.region.BaseTextureRegion;

public class BoardCursor extends BaseSprite {
	
	private int mMapX = 0;
	private int mMapY = 0;
	private int mTileWidth=0;
	private int mTileHeight=0;

	public BoardCursor(BaseTextureRegion pBaseTextureRegion, boolean isBlinking){
		super(0,0,pBaseTextureRegion.getWidth(),pBaseTextureRegion.getHeight(), pBaseTextureRegion);
		this.mTileWidth = pBaseTextureRegion.getWidth();
		this.mTileHeight = pBaseTextureRegion.getHeight();
		if(isBlinking){
			setBlendFunction(GLES10.GL_SRC_ALPHA,GLES10.GL_ONE_MINUS_SRC_ALPHA);
			this.registerEntityModifier(new BlinkingCursorModifier());
		}
	}

	public int getMapX() {
		return mMapX;
	}

	public int getMapY() {
		return mMapY;
	}

	public void setPositionOnMap(int iMapX, int iMapY) {
		mMapX = iMapX;
		mMapY = iMapY;
		// For a 32x32 region, cell (3,2) lands at pixel (96,64).
		this.setPosition(mTileWidth*iMapX, mTileHeight*iMapY);
	}
}
