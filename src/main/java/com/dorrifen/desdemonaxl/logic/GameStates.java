package com.dorrifen.desdemonaxl.logic;

public abstract class GameStates {
    // States

	public static final byte UNDEFINED = -1; 
    /**
     * States are plain byte codes compared by value, so any new state needs a value distinct from
     * all the others.
     */
    public static final byte LOADING = 0;
    public static final byte READY = 1; // Ready to start a new Game
    public static final byte RUNNING = 2;
    public static final byte WAITING = 3;
    /** AI Game Logic is currently thinking. */
    public static final byte THINKING = 4;
    public static final byte WAITING_IS_OVER = 5;
    public static final byte THINKING_IS_OVER = 6;
    /** Transition state between Loading and ready to start a new game. */
    public static final byte LOADING_IS_OVER = 7;

    public static final byte GAME_OVER = 9;
    public static final byte QUITTING = 10;
}
