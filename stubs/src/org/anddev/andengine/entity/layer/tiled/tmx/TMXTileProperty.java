// Stand-in for AndEngine's TMXTileProperty (the real engine is not served by any registry): only what this project calls.
package org.anddev.andengine.entity.layer.tiled.tmx;

/** One property of a tileset tile; the project only asks whether a tile has any, so nothing is kept. */
public class TMXTileProperty {
}
