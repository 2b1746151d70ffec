// Stand-in for AndEngine's TMXLoader (the real engine is not served by any registry): only what this project calls.
package org.anddev.andengine.entity.layer.tiled.tmx;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import android.content.Context;

import org.anddev.andengine.entity.layer.tiled.tmx.util.exception.TMXLoadException;
import org.anddev.andengine.opengl.texture.TextureManager;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads a TMX map asset: the map's size and tile size, the tileset tiles' properties (gid = firstgid + id) and every
 * layer's CSV data. The tileset image is not opened. The listener hears of each created tile whose gid has properties.
 */
public class TMXLoader {
	private final ITMXTilePropertiesListener mListener;

	/**
	 * The context, texture manager and texture options are ignored in this stub, unlike AndEngine,
	 * which uses them to load each tileset image into a texture.
	 */
	public TMXLoader(final Context pContext, final TextureManager pTextureManager, final TextureOptions pTextureOptions,
			final ITMXTilePropertiesListener pListener) {
		this.mListener = pListener;
	}

	public TMXTiledMap loadFromAsset(final Context pContext, final String pAssetPath) throws TMXLoadException {
		final Element map;
		try (InputStream in = pContext.getAssets().open(pAssetPath)) {
			map = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
		} catch (final Exception e) {
			throw new TMXLoadException("Cannot read TMX asset " + pAssetPath + ": " + e, e);
		}
		try {
			return this.load(map);
		} catch (final NumberFormatException e) {
			throw new TMXLoadException("Bad number in TMX asset " + pAssetPath + ": " + e.getMessage(), e);
		}
	}

	private TMXTiledMap load(final Element pMap) throws TMXLoadException {
		if (!"map".equals(pMap.getTagName())) {
			throw new TMXLoadException("TMX root element is <" + pMap.getTagName() + ">, not <map>");
		}
		final int tileWidth = intAttr(pMap, "tilewidth");
		final int tileHeight = intAttr(pMap, "tileheight");
		final TMXTiledMap tiledMap = new TMXTiledMap(intAttr(pMap, "width"), intAttr(pMap, "height"), tileWidth,
				tileHeight);

		final HashMap<Integer, TMXProperties<TMXTileProperty>> propertiesByGid = new HashMap<Integer, TMXProperties<TMXTileProperty>>();
		for (final Element tileset : children(pMap, "tileset")) {
			final int firstGid = intAttr(tileset, "firstgid");
			for (final Element tile : children(tileset, "tile")) {
				final TMXProperties<TMXTileProperty> properties = new TMXProperties<TMXTileProperty>();
				for (final Element group : children(tile, "properties")) {
					for (final Element property : children(group, "property")) {
						// Each property here becomes an empty TMXTileProperty, so its name and
						// value attributes are dropped, unlike AndEngine, which keeps both;
						// listeners can only tell that a gid has properties and how many.
						properties.add(new TMXTileProperty());
					}
				}
				if (!properties.isEmpty()) {
					propertiesByGid.put(firstGid + intAttr(tile, "id"), properties);
				}
			}
		}

		for (final Element layerElement : children(pMap, "layer")) {
			final int columns = layerElement.hasAttribute("width") ? intAttr(layerElement, "width") : tiledMap.getTileColumns();
			final int rows = layerElement.hasAttribute("height") ? intAttr(layerElement, "height") : tiledMap.getTileRows();
			final ArrayList<Element> data = children(layerElement, "data");
			if (data.isEmpty() || !"csv".equals(data.get(0).getAttribute("encoding"))) {
				throw new TMXLoadException("Layer data must be CSV encoded");
			}
			final String[] gids = data.get(0).getTextContent().trim().split("[\\s,]+");
			if (gids.length != columns * rows) {
				throw new TMXLoadException("Layer has " + gids.length + " tiles, expected " + columns + "x" + rows);
			}
			final TMXTile[][] tiles = new TMXTile[rows][columns];
			for (int row = 0; row < rows; row++) {
				for (int column = 0; column < columns; column++) {
					tiles[row][column] = new TMXTile(Integer.parseInt(gids[row * columns + column]), column, row,
							tileWidth, tileHeight);
				}
			}
			final TMXLayer layer = new TMXLayer(tileWidth, tileHeight, tiles);
			tiledMap.getTMXLayers().add(layer);
			for (final TMXTile[] tileRow : tiles) {
				for (final TMXTile tile : tileRow) {
					final TMXProperties<TMXTileProperty> properties = propertiesByGid.get(tile.getGlobalTileID());
					if (properties != null && this.mListener != null) {
						this.mListener.onTMXTileWithPropertiesCreated(tiledMap, layer, tile, properties);
					}
				}
			}
		}
		return tiledMap;
	}

	private static int intAttr(final Element pElement, final String pName) {
		return Integer.parseInt(pElement.getAttribute(pName).trim());
	}

	private static ArrayList<Element> children(final Element pParent, final String pTagName) {
		final ArrayList<Element> result = new ArrayList<Element>();
		for (Node node = pParent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && pTagName.equals(((Element) node).getTagName())) {
				result.add((Element) node);
			}
		}
		return result;
	}

	public interface ITMXTilePropertiesListener {
		void onTMXTileWithPropertiesCreated(TMXTiledMap pTMXTiledMap, TMXLayer pTMXLayer, TMXTile pTMXTile,
				TMXProperties<TMXTileProperty> pTMXTileProperties);
	}
}
