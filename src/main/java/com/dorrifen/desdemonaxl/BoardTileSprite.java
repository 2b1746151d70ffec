/*
 * Draws one board disc whose frames animate between its black and white faces, plus a translucent
 * white rectangle that marks a highlighted empty cell. Each constructor sets the starting frame
 * and visibility from a move type, places the sprite by grid cell and creates the highlighter;
 * they differ in where the sprite and highlighter are attached. flipTo plays a flip animation and
 * marks the tile as flipping; onAnimationEnd then toggles the stored move type and settles on the
 * matching still frame. appear sets a type directly, with no animation.
 */
package com.dorrifen.desdemonaxl;

import com.dorrifen.desdemonaxl.logic.MoveTypes;

import org.anddev.andengine.entity.layer.tiled.tmx.TMXLayer;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class BoardTileSprite extends AnimatedSprite implements AnimatedSprite.IAnimationListener {

	/**
	 * Thirteen 50 ms steps, one per entry in either frame sequence, so a flip takes 650 ms.
	 */
	private static final long[] FRAME_DURATIONS = {50,50,50,50,50,50,50,50,50,50,50,50,50};
	public static final int[] FRAMES_BLACK2WHITE={0,1,2,3,4,5,6,7,8,9,10,11,12};
	/**
	 * Frame 12 is shared: it ends the black-to-white run and starts this one, which ends back on
	 * frame 0.
	 */
	public static final int[] FRAMES_WHITE2BLACK={12,13,14,15,16,17,18,19,20,21,22,23,0};
	private static final int FRAME_BLACK = FRAMES_BLACK2WHITE[0];
	private static final int FRAME_WHITE = FRAMES_WHITE2BLACK[0];
	private int mMapX;
	private int mMapY;
	private int mTileWidth=0;
	private int mTileHeight=0;
	private int mMoveType;
	private boolean mIsFlipping;
	private Rectangle mHighlighter;
	
	public BoardTileSprite(
			final Scene pScene,
			int iActualTileWidth,
			int iActualTileHeight,
			TiledTextureRegion pTiledTextureRegion, 
			int iMapX,
			int iMapY,
			int iMoveType) {

		super(0, 0, pTiledTextureRegion);

		mTileWidth=iActualTileWidth;
		mTileHeight=iActualTileHeight;
		mMoveType=iMoveType;
		mIsFlipping=false;
			
		// Any type that is not black, including empty, starts on the white frame; empty tiles are
		// also hidden.
		setCurrentTileIndex(MoveTypes.isBlack(iMoveType) ? FRAME_BLACK : FRAME_WHITE);
		if(MoveTypes.isEmpty(iMoveType)) setVisible(false); 
		setPositionOnMap(iMapX, iMapY);
		// The highlighter copies the sprite's position once, at creation, and is shown only for
		// EMPTY_HIGHLIGHT.
		mHighlighter = new Rectangle(0, 0, iActualTileWidth, iActualTileHeight);
		mHighlighter.setColor(1.0f, 1.0f, 1.0f, 0.4f);
		mHighlighter.setPosition(BoardTileSprite.this);
		mHighlighter.setVisible(iMoveType==MoveTypes.EMPTY_HIGHLIGHT);
		mHighlighter.setZIndex(1);
		// Only the highlighter is attached to the scene here; this constructor does not attach the
		// sprite itself.
		pScene.attachChild(mHighlighter);
	}

	public BoardTileSprite(
			final TMXLayer pTMXLayer,
			int iActualTileWidth,
			int iActualTileHeight,
			TiledTextureRegion pTiledTextureRegion, 
			int iMapX,
			int iMapY,
			int iMoveType) {

		super(0, 0, pTiledTextureRegion);

		mTileWidth=iActualTileWidth;
		mTileHeight=iActualTileHeight;
		mMoveType=iMoveType;
		mIsFlipping=false;
			
		setCurrentTileIndex(MoveTypes.isBlack(iMoveType) ? FRAME_BLACK : FRAME_WHITE);
		if(MoveTypes.isEmpty(iMoveType)) setVisible(false); 
		setPositionOnMap(iMapX, iMapY);
		pTMXLayer.attachChild(this);
		
		mHighlighter = new Rectangle(0, 0, iActualTileWidth, iActualTileHeight);
		mHighlighter.setColor(1.0f, 1.0f, 1.0f, 0.4f);
		mHighlighter.setPosition(BoardTileSprite.this);
		mHighlighter.setVisible(iMoveType==MoveTypes.EMPTY_HIGHLIGHT);
		pTMXLayer.attachChild(mHighlighter);
	}
	
	public BoardTileSprite(
			final Scene pScene,
			float fOffsetRegionX, float fOffsetRegionY,
			int iActualTileWidth,
			int iActualTileHeight,
			TiledTextureRegion pTiledTextureRegion, 
			int iMapX,
			int iMapY,
			int iMoveType,
			boolean bTouchable) {

		super(fOffsetRegionX, fOffsetRegionY, pTiledTextureRegion);

		mTileWidth=iActualTileWidth;
		mTileHeight=iActualTileHeight;
		mMoveType=iMoveType;
		mIsFlipping=false;
			
		setCurrentTileIndex(MoveTypes.isBlack(iMoveType) ? FRAME_BLACK : FRAME_WHITE);
		if(MoveTypes.isEmpty(iMoveType)) setVisible(false); 
		setPositionOnMap(iMapX, iMapY);
		// setPositionOnMap replaces the position given to super, so the offset is added
		// afterwards: tile width 40, column 2, offset 10 gives x = 90.
		this.setPosition(this.getX() + fOffsetRegionX, this.getY() + fOffsetRegionY);
		if(bTouchable) pScene.registerTouchArea(this);
		pScene.attachChild(this);
		mHighlighter = new Rectangle(0, 0, iActualTileWidth, iActualTileHeight);
		mHighlighter.setColor(1.0f, 1.0f, 1.0f, 0.4f);
		mHighlighter.setPosition(BoardTileSprite.this);
		mHighlighter.setVisible(iMoveType==MoveTypes.EMPTY_HIGHLIGHT);
		pScene.attachChild(mHighlighter);
	}
	
    @Override
    public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
        // Only the release flips the tile; returning false leaves the event unconsumed.
        if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
            flipTo(MoveTypes.getOpponentType(mMoveType));
        } 
        
        return false;
    }

	@Override
	protected void finalize() throws Throwable {
		// Exceptions are swallowed so super.finalize still runs.
		try{
			if(mHighlighter!=null){
				mHighlighter.setVisible(false);
				mHighlighter.detachSelf();
				mHighlighter=null;
			}
		} catch(Exception ex){}
		super.finalize();
	}
    
	@Override
	public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
		// The new face comes from the old stored type, not from the target passed to flipTo: a
		// black tile always ends white and any other tile ends black.
		if(MoveTypes.isBlack(mMoveType)){
			mMoveType=MoveTypes.WHITE_FACE;
			setCurrentTileIndex(FRAME_WHITE);
		} else {
			mMoveType=MoveTypes.BLACK_FACE;
			setCurrentTileIndex(FRAME_BLACK);	
		}
		mIsFlipping=false;
	}
	
	public boolean isFlipping(){
		return mIsFlipping;
	}
	
	public int getMapX() {
		return mMapX;
	}

	public int getMapY() {
		return mMapY;
	}
	
	public int getMoveType() {
		return mMoveType;
	}

	public void appear(int iMoveType) {
		mIsFlipping=false;
		mMoveType = iMoveType;
		setCurrentTileIndex(MoveTypes.isBlack(iMoveType) ? FRAME_BLACK : FRAME_WHITE);
		// Visibility follows isUsed, and the highlighter shows only for EMPTY_HIGHLIGHT.
		setVisible(MoveTypes.isUsed(iMoveType));
		mHighlighter.setVisible(iMoveType==MoveTypes.EMPTY_HIGHLIGHT);
	}
	
	public void flipTo(int iMoveType) {
		// The target type only picks the frame sequence; with a loop count of 0 the animation
		// plays once, then onAnimationEnd clears the flag.
		mIsFlipping=true;
    	animate(FRAME_DURATIONS,(MoveTypes.isBlack(iMoveType)? FRAMES_WHITE2BLACK : FRAMES_BLACK2WHITE), 0, this);
    }
	
	public void setPositionOnMap(int iMapX, int iMapY) {
		mMapX = iMapX;
		mMapY = iMapY;
		this.setPosition(mTileWidth*iMapX, mTileHeight*iMapY);
	}
	
}
