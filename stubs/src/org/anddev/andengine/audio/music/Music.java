// Stand-in for AndEngine's Music (the real engine is not served by any registry): only what this project calls.
package org.anddev.andengine.audio.music;

/** Only used as a return type by the project. */
public class Music {
}
