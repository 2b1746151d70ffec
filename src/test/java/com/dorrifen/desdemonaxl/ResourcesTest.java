/*
 * Checks resources against the generated R class and the assets the code names. The first test
 * resolves each field of each nested R class except styleable back to its package, type and name,
 * opens every drawable and raw resource, and pins the total count. The second opens each named
 * asset, then, for every board size key, asks a session for its TMX file and checks its width
 * against the session's tile count.
 */
package com.dorrifen.desdemonaxl;

import static org.junit.Assert.*;

import android.content.res.Resources;

import java.io.InputStream;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Every resource R.java names resolves to that name, and every asset the code names opens. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

	@Test
	public void rJavaIdsMatchThePackagedResources() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		int checked = 0;
		for (Class<?> type : R.class.getDeclaredClasses()) {
			// The styleable fields are attribute arrays and indexes, not resource ids, so they
			// cannot be resolved by name.
			if (type.getSimpleName().equals("styleable")) continue;
			for (Field f : type.getFields()) {
				String expected = "com.dorrifen.desdemonaxl:" + type.getSimpleName() + "/" + f.getName();
				assertEquals(expected, res.getResourceName(f.getInt(null)));
				if (type == R.drawable.class || type == R.raw.class) res.openRawResource(f.getInt(null)).close();
				checked++;
			}
		}
		// The total ties the test to the exact set of packaged resources. Adding or removing one
		// changes it.
		assertEquals(457, checked);
	}

	@Test
	public void assetsTheCodeNamesOpen() throws Exception {
		String[] assets = { "gfx/board_tileset.png", "gfx/point_8x8.png", "gfx/onscreen_control_base.png",
				"gfx/onscreen_control_knob.png", "tmx/board_tile.png" };
		for (String name : assets) RuntimeEnvironment.getApplication().getAssets().open(name).close();
		for (String size : RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.board_size_keys)) {
			SessionModel session = new SessionModel();
			session.setBoardSizeFromString(size);
			InputStream tmx = RuntimeEnvironment.getApplication().getAssets().open(session.getTMXFileName());
			// The TMX width must equal the session's horizontal tile count for that board size.
			assertTrue(new String(tmx.readAllBytes()).contains("width=\"" + session.miMaxXTileCount + "\""));
			tmx.close();
		}
	}
}
