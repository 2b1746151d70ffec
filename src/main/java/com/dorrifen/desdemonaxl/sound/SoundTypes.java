/*
 * Maps sound-effect codes to raw audio clips: each FX_ constant is the index of its clip in
 * WHOLE_SOUND_LIST.
 */
package com.dorrifen.desdemonaxl.sound;

import com.dorrifen.desdemonaxl.R;

public abstract class SoundTypes {
	public static final int
				FX_START = 0,
				FX_TILE_SET = 1,
				FX_TILE_RESET = 2,
				FX_THINKING = 3,
				FX_END_WIN = 4,
				FX_END_LOOSE = 5,
				FX_END_CLOSECALL = 6,
				FX_END_TIE = 7,
				FX_CURSOR_MOVE = 8,
				FX_END_FIREWORKS = 9
				;
	
	
	/**
	 * The order must match the FX_ values, because index n holds the clip played for code n.
	 */
	public static final int[] WHOLE_SOUND_LIST = {
		R.raw.game_start,
		R.raw.tin_wap,
		R.raw.ding,
		R.raw.beep_fx02,
		R.raw.mhoo_ah_ah_ah,
		R.raw.noooo,
		R.raw.good_game,
		R.raw.mmh_meh,
		R.raw.tic,
		R.raw.firewrks_expl
	};
}
