// Stand-in for AndEngine's multi-touch extension MultiTouchController (the real engine is not served by any registry): only what this project calls.
package org.anddev.andengine.extension.input.touch.controller;

import org.anddev.andengine.extension.input.touch.exception.MultiTouchException;

/** Only a token handed to the engine; touches always carry every pointer. */
public class MultiTouchController {
	public MultiTouchController() throws MultiTouchException {
	}
}
