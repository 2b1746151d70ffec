package com.dorrifen.desdemonaxl.preference;

/**
 * Contains static fields to represent the default setting values.
 */

public abstract class DefaultSettings {

	public static final boolean ALWAYS_RESET_VIEW_SETTINGS = true;
	
	public static final boolean USE_VIRTUAL_JOYSTICK = false;
	public static final boolean USE_SINGLE_TOUCH = false;
	
	public static final int SCORE_HUMILIATION_THRESHOLD = 5;
	public static final boolean DEFAULT_DIM_SCREEN_INWAIT = false;
	
	public static final String DEFAULT_BOARD_SIZE = "8x8";
	/**
	 * Player depths use PlayerSetupDialog codes: 0 is human and 1 to 7 are CPU levels.
	 * SettingsActivity reads the same fallbacks.
	 */
	public static final int DEFAULT_WHITE_PLAYER_DEPTH = 3;
	public static final int DEFAULT_BLACK_PLAYER_DEPTH = 0;

	/*
	 * The lowest depth level that leads to enable the Helper CPU.
	 */
	public static final int MIN_HELPER_CPU_DEPTH = 3;
	
}
