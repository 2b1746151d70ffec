/*
 * Exercises helper classes directly, outside the game screen. The BrainNode tests build a node
 * with child moves, compare the children by weight, sort them, and rebuild the node from its
 * flattened bytes. SerializeTools writes numbers into byte buffers and length-prefixed blocks into
 * a stream, then reads them back, including short and exhausted input. MiscTools is checked for
 * reflection, hex dumps and ranged random values. The last test checks that the cancel listener
 * finishes its activity and that SettingsActivity.show starts the settings screen.
 */
package com.dorrifen.desdemonaxl;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dorrifen.android.util.OnGenericCancelListener;
import com.dorrifen.android.util.SerializeTools;
import com.dorrifen.android.util.debug.MiscTools;
import com.dorrifen.desdemonaxl.logic.Coordinate;
import com.dorrifen.desdemonaxl.logic.ai.BrainNode;
import com.dorrifen.desdemonaxl.preference.SettingsActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;

import javax.crypto.IllegalBlockSizeException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** L5 BrainNode, L6 SerializeTools, L7 MiscTools, L8 OnGenericCancelListener and SettingsActivity.show. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

	@Test
	public void brainNodesOrderAndRoundTrip() {
		BrainNode root = new BrainNode(new Coordinate(2, 3), 10, 20, 5, 1);
		Vector<Coordinate> moves = new Vector<Coordinate>();
		moves.add(new Coordinate(0, 1));
		moves.add(new Coordinate(4, 5));
		// Each move becomes one child, and every child starts at MIN_WEIGHT_VALUE until a search
		// weighs it.
		root.fillSublist(moves, 2);
		assertArrayEquals(new int[] { BrainNode.MIN_WEIGHT_VALUE, BrainNode.MIN_WEIGHT_VALUE }, root.getWeightSublist());
		// With weights 7 and -3, the first child is the maximizer and the second the minimizer of
		// the pair.
		root.mSublist.get(0).miWeight = 7;
		root.mSublist.get(1).miWeight = -3;
		assertTrue(root.mSublist.get(0).isAMaximizerFor(root.mSublist.get(1)));
		assertTrue(root.mSublist.get(1).isAMinimizerFor(root.mSublist.get(0)));
		ArrayList<BrainNode> sorted = new ArrayList<BrainNode>(root.mSublist);
		// Natural ordering is by ascending weight, so -3 sorts first.
		Collections.sort(sorted);
		assertEquals(-3, sorted.get(0).miWeight);

		// Flattening keeps the children, so the rebuilt node has the same short strings and
		// sublist size.
		BrainNode back = new BrainNode(root.flatten());
		assertEquals(root.toShortString(), back.toShortString());
		assertEquals(2, back.mSublist.size());
		assertEquals(root.mSublist.get(1).toShortString(), back.mSublist.get(1).toShortString());
		// toString lists the children with a two-digit index, the coordinate and the weight.
		assertTrue(root.toString().contains("  #01) [(4,5) W:-3,"));
	}

	@Test
	public void serializeToolsWriteAndReadPrefixedText() throws Exception {
		byte[] buf = new byte[32];
		// An int at offset 0 and a long at offset 6 share one buffer, and parsing at the same
		// offsets returns both values.
		SerializeTools.convertIntToByteBuffer(buf, 0, -1234);
		SerializeTools.convertLongToByteBuffer(buf, 6, 9876543210L);
		assertEquals(5, buf[0]);
		assertEquals(-1234, SerializeTools.parseIntFromByteBuffer(buf, 0));
		assertEquals(9876543210L, SerializeTools.parseLongFromByteBuffer(buf, 6));
		// Text that is not a number parses to 0 rather than throwing.
		assertEquals(0, SerializeTools.parseIntFromByteBuffer("x1".getBytes()));

		File f = File.createTempFile("ser", ".bin");
		FileOutputStream out = new FileOutputStream(f);
		// The stream holds a single raw byte 7, a length-prefixed long, then a lone 9 that acts as
		// a prefix with nothing behind it.
		out.write(7);
		SerializeTools.saveByteBufferIntoFile(out, SerializeTools.convertLongToByteBuffer(-5L));
		out.write(9); // a length prefix with too few bytes behind it
		out.close();
		FileInputStream in = new FileInputStream(f);
		assertEquals(7, SerializeTools.readOneByte(in));
		assertEquals(-5L, SerializeTools.parseLongFromByteBuffer(SerializeTools.readVariableByteBuffer(in)));
		try {
			// Too few bytes behind the prefix raise IllegalBlockSizeException.
			SerializeTools.readVariableByteBuffer(in);
			fail();
		} catch (IllegalBlockSizeException expected) {
		}
		try {
			// Reading past the end of the stream raises the same exception.
			SerializeTools.readOneByte(in);
			fail();
		} catch (IllegalBlockSizeException expected) {
		}
		in.close();
	}

	@Test
	public void miscToolsReflectFormatAndRandomize() throws Exception {
		// itThrows calls the method reflectively (null target for a static method) and reports
		// whether the given exception type came out.
		assertTrue(MiscTools.itThrows(NumberFormatException.class, null,
				Integer.class.getMethod("parseInt", String.class), "x"));
		assertFalse(MiscTools.itThrows(NumberFormatException.class, null,
				Integer.class.getMethod("parseInt", String.class), "12"));
		assertEquals("01 ff ", MiscTools.toHex(new byte[] { 1, -1 }));
		// The range from index 1 to index 2 is shown in brackets inside the full dump.
		assertEquals(" 01[02:03]", MiscTools.toHex(new Byte[] { 1, 2, 3 }, 1, 2));
		assertTrue(MiscTools.dumpStackTrace(null).toString().contains("(null throwable)"));
		assertNotNull(MiscTools.retrieveInaccessibleMethod(SerializeTools.class, "readOneByte", FileInputStream.class));
		// Across 200 draws, getRandomInteger stays within both bounds inclusive, and each literal
		// is 2 to 6 consonant-vowel pairs.
		for (int i = 0; i < 200; i++) {
			int v = MiscTools.getRandomInteger(2, 6);
			assertTrue(v >= 2 && v <= 6);
			assertTrue(MiscTools.generateRandomLiteral().matches("([bcdfglmnpqrstvz][aeiou]){2,6}"));
		}
		assertEquals(3, MiscTools.generateArrayOfRandomBytes(3).length);
		MiscTools.error("logged");
	}

	@Test
	public void cancelListenerFinishesAndSettingsShowStarts() {
		Activity owner = Robolectric.buildActivity(Activity.class).setup().get();
		// Passing true makes a cancel finish the owning activity.
		new OnGenericCancelListener(owner, -1, true).onCancel(null);
		assertTrue(owner.isFinishing());

		SettingsActivity.show(owner);
		Intent started = shadowOf(owner).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());
		assertNotNull(RuntimeEnvironment.getApplication());
	}
}
