/*
 * Callback contract for dimming the screen to a level and restoring it.
 */
package com.dorrifen.desdemonaxl.view;

public interface IDimScreenSetter {
	public void setScreenDim(float val);
	public void resetScreenDim();
}
