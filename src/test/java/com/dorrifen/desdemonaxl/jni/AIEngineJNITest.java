/*
 * Checks the native engine against the Java rules in GameLogic. Native move generation must match
 * a board scan in count, coordinates and order, and bestMoveSearch must return a legal move, or
 * null when the side to move has none. Games are played out by mixing random legal moves with
 * searches until two passes in a row end them. Progress callbacks are recorded by a
 * DesdemonaBrainTask subclass that is registered only around a search, and the shared abort flag
 * is set from a callback or before a search to see where the engine stops.
 */
package com.dorrifen.desdemonaxl.jni;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dorrifen.desdemonaxl.logic.Coordinate;
import com.dorrifen.desdemonaxl.logic.GameLogic;
import com.dorrifen.desdemonaxl.logic.InternalMap;
import com.dorrifen.desdemonaxl.logic.Move;
import com.dorrifen.desdemonaxl.logic.MoveTypes;
import com.dorrifen.desdemonaxl.logic.Piece;
import com.dorrifen.desdemonaxl.logic.ai.DesdemonaBrainTask;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Checks the native engine against the Java game rules. */
@RunWith(RobolectricTestRunner.class)
public class AIEngineJNITest {
	/**
	 * JUnit creates a new instance of this class for each test, so every test draws the same
	 * sequence of random positions and moves from this seed.
	 */
	private final Random rnd = new Random(1234);

	/** Only a registration clears a Stop, and the searches here run unregistered: start each test with
	 * no Stop pending, after the game controllers of earlier tests have closed the cache. */
	@Before
	public void noStopPending() {
		System.gc();
		System.runFinalization();
		AIEngineJNI.setMustAbortFlag(false);
	}

	/** Records progress callbacks; optionally requests the abort on the first one. */
	static class Recorder extends DesdemonaBrainTask {
		/**
		 * Each entry holds the six callback arguments in their order: pass, root, nodes, hits,
		 * misses, size.
		 */
		final List<int[]> calls = Collections.synchronizedList(new ArrayList<int[]>());
		final boolean abortOnFirst;

		Recorder(InternalMap map, boolean abortOnFirst) {
			super(map, null, null, 7);
			this.abortOnFirst = abortOnFirst;
		}

		@Override
		public void updateProgress(int pass, int root, int nodes, int hits, int misses, int size) {
			calls.add(new int[] { pass, root, nodes, hits, misses, size });
			// The flag is set on the first call only, so a search that honours it records exactly
			// one call.
			if (abortOnFirst && calls.size() == 1) AIEngineJNI.setMustAbortFlag(true);
		}
	}

	private static int turnType(InternalMap map) {
		// Turn 1 maps to the black face and any other turn to white; both the move checks and the
		// placed pieces use this.
		return map.getCurrentTurn() == 1 ? MoveTypes.BLACK_FACE : MoveTypes.WHITE_FACE;
	}

	private static List<Coordinate> legalMoves(InternalMap map) {
		List<Coordinate> moves = new ArrayList<Coordinate>();
		// The scan goes row by row, x inside y, which fixes the order that the native list is
		// compared against element by element.
		for (int y = 0; y < map.getYSize(); y++)
			for (int x = 0; x < map.getXSize(); x++)
				if (GameLogic.isAMove(map, new Move(x, y, turnType(map)))) moves.add(new Coordinate(x, y));
		return moves;
	}

	private static boolean contains(List<Coordinate> moves, Coordinate c) {
		// A null coordinate never matches, so a null search result fails every legality assert
		// that uses this.
		for (Coordinate m : moves) if (c != null && m.x == c.x && m.y == c.y) return true;
		return false;
	}

	/** Plays c for the side to move, or passes when c is null. */
	private static void play(InternalMap map, Coordinate c) {
		// A pass only hands over the turn and leaves the board as it is.
		if (c == null) map.swapCurrentTurn();
		else assertTrue(GameLogic.makeAMove(map, null, new Piece(c.x, c.y, turnType(map))));
	}

	/** A position after random plies in which the side to move has a move. */
	private InternalMap randomPosition(int xs, int ys, int plies) {
		InternalMap map = new InternalMap(xs, ys);
		map.initializeBoard(xs, ys);
		// The loop runs past the requested plies while the side to move has no legal move, passing
		// for it. With 20 plies and a stuck mover after move 20, ply 21 is a pass and the loop
		// stops once the new mover has a move.
		for (int i = 0; i < plies || legalMoves(map).isEmpty(); i++) {
			List<Coordinate> moves = legalMoves(map);
			play(map, moves.isEmpty() ? null : moves.get(rnd.nextInt(moves.size())));
		}
		return map;
	}

	@Test
	public void movesAndSearchFollowTheGameRules() {
		int[][] sizes = { { 4, 4 }, { 6, 6 }, { 8, 8 }, { 10, 6 }, { 12, 12 } };
		for (int[] size : sizes) {
			for (int game = 0; game < 3; game++) {
				InternalMap map = new InternalMap(size[0], size[1]);
				map.initializeBoard(size[0], size[1]);
				// Two passes in a row end the game; any real move resets the count to zero.
				for (int passes = 0; passes < 2;) {
					List<Coordinate> legal = legalMoves(map);
					Vector<Coordinate> found = AIEngineJNI.generateLocalMoves(map);
					assertEquals(legal.size(), found.size());
					for (int i = 0; i < legal.size(); i++) {
						assertEquals(legal.get(i).x, found.get(i).x);
						assertEquals(legal.get(i).y, found.get(i).y);
					}
					// The search depth is drawn from 1 to 3.
					Coordinate best = AIEngineJNI.bestMoveSearch(map, 1 + rnd.nextInt(3));
					if (legal.isEmpty()) {
						assertNull(best);
						passes++;
						play(map, null);
					} else {
						assertTrue(contains(legal, best));
						passes = 0;
						play(map, legal.get(rnd.nextInt(legal.size())));
					}
				}
			}
		}
	}

	@Test
	public void playsWell() {
		// Black can take the corner (0,0) by flanking the white border tile (1,0).
		InternalMap map = new InternalMap(8, 8);
		map.initializeBoard(8, 8);
		map.setType(1, 0, MoveTypes.WHITE_FACE);
		map.setType(2, 0, MoveTypes.BLACK_FACE);
		Coordinate best = AIEngineJNI.bestMoveSearch(map, 1);
		assertEquals(0, best.x);
		assertEquals(0, best.y);

		int wins = 0;
		for (int game = 0; game < 10; game++) {
			map = new InternalMap(6, 6);
			map.initializeBoard(6, 6);
			// The engine plays Black (turn 1) in even games and White in odd ones.
			int engineTurn = game % 2 == 0 ? 1 : 0;
			for (int passes = 0; passes < 2;) {
				List<Coordinate> legal = legalMoves(map);
				// Passes are counted before the play, so a pass by each side in a row ends the
				// loop.
				passes = legal.isEmpty() ? passes + 1 : 0;
				play(map, legal.isEmpty() ? null : map.getCurrentTurn() == engineTurn
						? AIEngineJNI.bestMoveSearch(map, 3) : legal.get(rnd.nextInt(legal.size())));
			}
			int blackLead = map.getBlackCount() - map.getWhiteCount();
			// A tie counts as a loss for the engine.
			if (engineTurn == 1 ? blackLead > 0 : blackLead < 0) wins++;
		}
		assertTrue("won " + wins + " of 10", wins >= 7);
	}

	@Test
	public void sortIndexArraySortsBothWays() {
		int[] values = { 5, -3, 9, 0, 7 };
		short[] index = { 0, 1, 2, 3, 4 };
		// After the ascending sort, values[index[i]] runs -3, 0, 5, 7, 9, which gives index {1, 3,
		// 0, 4, 2}. The descending call starts from that order and yields 9, 7, 5, 0, -3.
		assertEquals(5, AIEngineJNI.sortIndexArray(values, index, true));
		assertArrayEquals(new short[] { 1, 3, 0, 4, 2 }, index);
		assertEquals(5, AIEngineJNI.sortIndexArray(values, index, false));
		assertArrayEquals(new short[] { 2, 4, 0, 3, 1 }, index);
	}

	@Test
	public void progressCallbackAndAbort() {
		InternalMap map = randomPosition(8, 8, 20);
		Recorder recorder = new Recorder(map, false);
		AIEngineJNI.registerCallback(recorder);
		try {
			assertTrue(contains(legalMoves(map), AIEngineJNI.bestMoveSearch(map, 4)));
		} finally {
			AIEngineJNI.unregisterCallback();
		}
		assertFalse(recorder.calls.isEmpty());
		int[] first = recorder.calls.get(0);
		// The first callback reports pass 0, root 1 and a positive node count.
		assertEquals(0, first[0]);
		assertEquals(1, first[1]);
		assertTrue(first[2] > 0);

		// Aborted on its first root move, a deep search on a big board returns a legal move at once.
		InternalMap big = randomPosition(12, 12, 30);
		Recorder aborter = new Recorder(big, true);
		AIEngineJNI.registerCallback(aborter);
		Coordinate best;
		try {
			best = AIEngineJNI.bestMoveSearch(big, 7);
		} finally {
			AIEngineJNI.unregisterCallback();
		}
		// The flag set on the first callback allows no further callback, yet the result is still a
		// legal move.
		assertEquals(1, aborter.calls.size());
		assertTrue(contains(legalMoves(big), best));

		// A Stop between the task's registration and the search's start holds: not one root move is searched.
		Recorder early = new Recorder(big, false);
		AIEngineJNI.registerCallback(early);
		// The flag is set after registering, because registration clears a pending Stop.
		AIEngineJNI.setMustAbortFlag(true);
		try {
			best = AIEngineJNI.bestMoveSearch(big, 7);
		} finally {
			AIEngineJNI.unregisterCallback();
		}
		assertTrue(early.calls.isEmpty());
		assertTrue(contains(legalMoves(big), best));
	}

	@Test
	public void closedCacheIsSavedThenErased() throws Exception {
		AIEngineJNI.testAICache(6, 6, 4);
		// Closing writes the cache file into the JVM temp directory, as the next assert checks.
		AIEngineJNI.closeAICache();
		File file = new File(System.getProperty("java.io.tmpdir"), "desdemona_ai.cache");
		assertTrue(file.isFile());
		// Both methods are private and are reached by reflection: getStub is static, so it is
		// invoked on null, and erasing returns 0 and deletes the file.
		Method getStub = AIEngineJNI.class.getDeclaredMethod("getStub");
		Method erase = AIEngineJNI.class.getDeclaredMethod("eraseJNICacheFile");
		getStub.setAccessible(true);
		erase.setAccessible(true);
		assertEquals(0, erase.invoke(getStub.invoke(null)));
		assertFalse(file.exists());
	}
}
