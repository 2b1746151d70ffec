// Stand-in for AndEngine's HUD (the real engine is not served by any registry): only what this project calls.
package org.anddev.andengine.engine.camera.hud;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.scene.Scene;

/** A scene fixed to the camera; its touches come in unzoomed camera coordinates. */
public class HUD extends Scene {
	/** Touches come in camera coordinates from the engine, so the camera is not kept. */
	public void setCamera(final Camera pCamera) {
	}
}
