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
	 * Each FX_ constant above is the index of its sound here, so reordering either list remaps
	 * every effect.
	 */
	public static final int[] WHOLE_SOUND_LIST = {
		R.raw.dac_begin,
		R.raw.dac_tile_set,
		R.raw.dac_tile_reset,
		R.raw.dac_empty,
		R.raw.dac_end_win,
		R.raw.dac_end_lost,
		R.raw.dac_end_closecall,
		R.raw.dac_end_tie,
		R.raw.dac_cursor_move,
		R.raw.dac_boom
	};
}
