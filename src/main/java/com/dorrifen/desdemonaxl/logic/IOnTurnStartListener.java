/*
 * Callback notified, with no arguments, each time a turn starts.
 */
package com.dorrifen.desdemonaxl.logic;

import java.util.EventListener;

public interface IOnTurnStartListener extends EventListener {
    void onTurnStart();
}
