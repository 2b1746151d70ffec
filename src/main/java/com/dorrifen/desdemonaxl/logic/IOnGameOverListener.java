package com.dorrifen.desdemonaxl.logic;

import java.util.EventListener;

public interface IOnGameOverListener extends EventListener {
    // Constants as interface fields are automatically defined as 'public static final'

    public static final int EVENT_UNDEFINED = -1;
    public static final int EVENT_WINBLK_HUM_VS_HUM = 0;
    public static final int EVENT_WINWHT_HUM_VS_HUM = 1;

    public static final int EVENT_WIN_HUMAN_VS_CPU = 2;

    /**
     * This shares value 2 with EVENT_WIN_HUMAN_VS_CPU, so a listener needs the game mode to tell
     * the two apart.
     */
    public static final int EVENT_WINBLK_CPU_VS_CPU = 2;
    public static final int EVENT_WINWHT_CPU_VS_CPU = 3;
    public static final int EVENT_TIE_CPU_VS_CPU = 11;

    public static final int EVENT_TINYLOOSE_HUMAN_VS_CPU = 20;
    public static final int EVENT_LOOSE_HUMAN_VS_CPU = 21;

    public static final int EVENT_TIE_HUMAN_VS_CPU = 12;
    public static final int EVENT_TIE_HUMAN_VS_HUMAN = 10;


    /**
     * Notifies occurrence of an end game event.
     * See <code>IOnGameOverListener.EVENT_*</code> values to match with returned value
     * @param iWhichEvent is an integer that indicates what event occurred
     */
    void onGameOver (int iWhichEvent);
}
