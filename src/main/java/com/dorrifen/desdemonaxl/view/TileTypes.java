/*
 * Groups drawable resource IDs for the board: background textures, cursor and highlight marks,
 * white and black piece frames, player emoticons and status icons. WHOLE_FRAME_LIST gathers every
 * image in one array. BACKGROUND_FRAME_LIST holds only the selectable backgrounds, with the
 * default matte_green at position 0. getBackgroundPosInList turns a background ID back into its
 * position in that list.
 */
package com.dorrifen.desdemonaxl.view;

import com.dorrifen.desdemonaxl.R;

public abstract class TileTypes {
	public static final int BACKGROUND_DEFAULT 		= R.drawable.matte_green;
	public static final int BACKGROUND_HIGHLIGHT	= R.drawable.cursor2;
	
	public static final int WHITE_PIECE = R.drawable.white00;
	public static final int BLACK_PIECE = R.drawable.black00;
	
	public static final int[] WHOLE_FRAME_LIST = {
		R.drawable.matte_aqua,
		R.drawable.matte_blue,
		R.drawable.matte_brown,
		R.drawable.matte_cyan,
		R.drawable.matte_darkgrey,
		R.drawable.matte_gold,
		R.drawable.matte_green,
		R.drawable.matte_marble,
		R.drawable.matte_marble_gray,
		R.drawable.matte_marble_green,
		R.drawable.matte_navy,
		R.drawable.matte_pink,
		R.drawable.matte_purple,
		R.drawable.matte_red,
		R.drawable.matte_wood,
		
		R.drawable.cursor1, 		// Cursor
		R.drawable.cursor2,			// Highlight-background
		R.drawable.prev_move_mark,	// Highlight prev made move
		
		R.drawable.white00, 
		R.drawable.white01, R.drawable.white02, R.drawable.white03, 
		R.drawable.white04, R.drawable.white05, R.drawable.white06, 
		R.drawable.white07, R.drawable.white08, R.drawable.white09, 
		R.drawable.white10, R.drawable.white11, 
		
		R.drawable.black00, 
		R.drawable.black01, R.drawable.black02, R.drawable.black03,
		R.drawable.black04, R.drawable.black05, R.drawable.black06,
		R.drawable.black07, R.drawable.black08, R.drawable.black09,
		R.drawable.black10, R.drawable.black11,
		
		R.drawable.emo_human_20,
		R.drawable.emo_im_sad,
		R.drawable.emo_im_wtf,
		R.drawable.emo_im_tongue_sticking_out,
		R.drawable.emo_im_happy,
		R.drawable.emo_im_laughing,
		R.drawable.emo_im_cool,
		R.drawable.emo_im_yelling,
		
		R.drawable.ic_dialog_time,
		R.drawable.spinner_black_20
	};
	
	public static final int[] BACKGROUND_FRAME_LIST = {
		R.drawable.matte_green,
		R.drawable.matte_aqua,
		R.drawable.matte_blue,
		R.drawable.matte_brown,
		R.drawable.matte_cyan,
		R.drawable.matte_darkgrey,
		R.drawable.matte_gold,
		R.drawable.matte_marble,
		R.drawable.matte_marble_gray,
		R.drawable.matte_marble_green,
		R.drawable.matte_navy,
		R.drawable.matte_pink,
		R.drawable.matte_purple,
		R.drawable.matte_red,
		R.drawable.matte_wood
	};
	
	/**
	 * Index 41 in WHOLE_FRAME_LIST is black11: 15 backgrounds (0–14), 3 marks (15–17), 12 white
	 * frames (18–29) and 12 black frames (30–41). Only emoticons and icons follow it, so inserting
	 * or removing an earlier entry shifts this value.
	 */
	public static final int TEXTURE_FRAMES_END_INDEX = 41;
	

	public static final boolean isNotBackground(int iTileID)
	{
		// Only the default background and the highlight background count as background here; any
		// other matte texture returns true.
		return (iTileID!=R.drawable.matte_green) && (iTileID!=R.drawable.cursor2);
	}
	
	

	
	public static final int getBackgroundPosInList(int iBackgndTileID)
	{
		// A linear scan that returns the first matching position, or -1 when the ID is not a
		// selectable background, such as a piece frame.
		for (int iPos=0; iPos<BACKGROUND_FRAME_LIST .length;iPos++)
			if (iBackgndTileID == BACKGROUND_FRAME_LIST[iPos])
				return iPos;
		return -1;
	}
}
