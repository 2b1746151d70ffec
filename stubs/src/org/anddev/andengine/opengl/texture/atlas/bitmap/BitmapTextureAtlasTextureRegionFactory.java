// Stand-in for AndEngine's BitmapTextureAtlasTextureRegionFactory (the real engine is not served by any registry): only what this project calls.
package org.anddev.andengine.opengl.texture.atlas.bitmap;

import java.io.IOException;
import java.io.InputStream;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;

import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * Makes regions sized like the image they come from (only its bounds are decoded). A missing asset or resource, or
 * one that is not an image, throws IllegalArgumentException.
 */
public final class BitmapTextureAtlasTextureRegionFactory {
	private BitmapTextureAtlasTextureRegionFactory() {
	}

	public static TextureRegion createFromResource(final BitmapTextureAtlas pAtlas, final Context pContext,
			final int pDrawableResourceID, final int pX, final int pY) {
		final InputStream in;
		try {
			in = pContext.getResources().openRawResource(pDrawableResourceID);
		} catch (final Resources.NotFoundException e) {
			throw new IllegalArgumentException("Missing resource 0x" + Integer.toHexString(pDrawableResourceID), e);
		}
		final int[] size = decodeSize(in, "resource 0x" + Integer.toHexString(pDrawableResourceID));
		return new TextureRegion(pAtlas, pX, pY, size[0], size[1]);
	}

	public static TextureRegion createFromAsset(final BitmapTextureAtlas pAtlas, final Context pContext,
			final String pAssetPath, final int pX, final int pY) {
		// Only the image's bounds are read here and the atlas is left as it was, unlike AndEngine,
		// which adds the image to the atlas as a texture source and puts the factory's asset base
		// path in front of the given path.
		final int[] size = decodeSize(openAsset(pContext, pAssetPath), "asset " + pAssetPath);
		return new TextureRegion(pAtlas, pX, pY, size[0], size[1]);
	}

	public static TiledTextureRegion createTiledFromAsset(final BitmapTextureAtlas pAtlas, final Context pContext,
			final String pAssetPath, final int pX, final int pY, final int pTileColumns, final int pTileRows) {
		final int[] size = decodeSize(openAsset(pContext, pAssetPath), "asset " + pAssetPath);
		return new TiledTextureRegion(pAtlas, pX, pY, size[0], size[1], pTileColumns, pTileRows);
	}

	private static InputStream openAsset(final Context pContext, final String pAssetPath) {
		try {
			return pContext.getAssets().open(pAssetPath);
		} catch (final IOException e) {
			throw new IllegalArgumentException("Missing asset " + pAssetPath, e);
		}
	}

	private static int[] decodeSize(final InputStream pIn, final String pWhat) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		try {
			BitmapFactory.decodeStream(pIn, null, options);
		} finally {
			try {
				pIn.close();
			} catch (final IOException e) {
				// nothing more to read
			}
		}
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			throw new IllegalArgumentException("Not an image: " + pWhat);
		}
		return new int[] { options.outWidth, options.outHeight };
	}
}
