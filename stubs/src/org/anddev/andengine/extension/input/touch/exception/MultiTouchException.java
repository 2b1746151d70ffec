// Stand-in for AndEngine's multi-touch extension MultiTouchException (the real engine is not served by any registry): only what this project calls.
package org.anddev.andengine.extension.input.touch.exception;

public class MultiTouchException extends Exception {
	private static final long serialVersionUID = 1L;
}
