/*
 * Checks the Java game model. GameLogic is tested on legal move counts, flips, counters and turn
 * swaps. InternalMap is tested on cloning, flattening, hash keys and its native byte encoding.
 * Further tests cover the positional weights from EvaluationFunctions, the board notation, Move
 * and Piece round trips, the type predicates and the observable cursor. Each test builds its own
 * opening board, so the tests share no state.
 */
package com.dorrifen.desdemonaxl.logic;

import static org.junit.Assert.*;

import com.dorrifen.desdemonaxl.logic.ai.EvaluationFunctions;
import com.dorrifen.desdemonaxl.view.ObservableCoordinate;

import java.util.ArrayList;
import java.util.Observer;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** L2 GameLogic, L3 InternalMap, L4 EvaluationFunctions, L9 board notation and types. */
@RunWith(RobolectricTestRunner.class)
public class LogicTest {

	/**
	 * This is the standard opening of the given size, and Black, turn 1, moves first.
	 */
	private static InternalMap opening(int w, int h) {
		InternalMap map = new InternalMap(w, h);
		map.initializeBoard(w, h);
		return map;
	}

	@Test
	public void gameLogicEvaluatesFlipsAndPasses() {
		InternalMap map = opening(8, 8);
		assertEquals(1, map.getCurrentTurn());
		int legal = 0;
		for (int x = 0; x < 8; x++)
			for (int y = 0; y < 8; y++)
				if (GameLogic.isAMove(map, new Move(x, y, 1))) legal++;
		assertEquals(4, legal);
		// (3,2) flips one piece and scores 1, an occupied square scores 0, and a square that flips
		// nothing scores at most 0.
		assertEquals(1, GameLogic.evaluateMove(map, new Move(3, 2, 1)));
		assertTrue(GameLogic.evaluateMove(map, new Move(0, 0, 1)) <= 0);
		assertEquals(0, GameLogic.evaluateMove(map, new Move(3, 3, 1))); // occupied

		ArrayList<Move> history = new ArrayList<Move>();
		// A rejected move leaves the history untouched.
		assertFalse(GameLogic.makeAMove(map, history, new Piece(0, 0, 1)));
		assertTrue(history.isEmpty());
		assertTrue(GameLogic.makeAMove(map, history, new Piece(3, 2, 1)));
		assertEquals(MoveTypes.BLACK_2_WHITE_FACE, map.getType(3, 3));
		// The two opening black pieces plus the placed and the flipped one make 4 black; white
		// drops from 2 to 1; empty falls from 60 to 59.
		assertEquals(4, map.getBlackCount());
		assertEquals(1, map.getWhiteCount());
		assertEquals(59, map.getEmptyCount());
		assertEquals(0, map.getCurrentTurn());
		assertEquals(1, history.size());

		Move pass = GameLogic.getPassMove(0);
		assertTrue(GameLogic.isAPassMove(pass));
		assertFalse(GameLogic.isAPassMove(new Move(0, -1, 0)));
		assertEquals("(--)", pass.getCoordinateString());

		// applyPiece places the piece without a legality check and hands the turn back to Black.
		GameLogic.applyPiece(map, null, new Piece(0, 0, 1)); // no check, turn swaps
		assertEquals(1, map.getCurrentTurn());
		assertTrue(GameLogic.isStable(map, new Piece(0, 0, 1)));
		assertFalse(GameLogic.isStable(map, new Piece(3, 2, 1)));
		assertEquals(1, GameLogic.getStablePieceCount(map, 1));
	}

	@Test
	public void edgePiecesKeepTheCountersOnTheBoard() {
		InternalMap map = opening(8, 8);
		// Each edge gets one piece, so counts rise from 2 to 4 per colour and empty falls to 56.
		// Side ownership is 1 for a black edge piece (left, bottom) and -1 for a white one (top,
		// right).
		map.setType(0, 3, 1);
		map.setType(7, 3, 0);
		map.setType(3, 0, 0);
		map.setType(4, 7, 1);
		assertEquals(4, map.getBlackCount());
		assertEquals(4, map.getWhiteCount());
		assertEquals(56, map.getEmptyCount());
		assertEquals(-1, map.getSideOwnershipTop());
		assertEquals(1, map.getSideOwnershipLeft());
		assertEquals(-1, map.getSideOwnershipRight());
		assertEquals(1, map.getSideOwnershipBottom());
	}

	@Test
	public void mapCloneFlattenAndKeysRoundTrip() {
		InternalMap map = opening(6, 4);
		InternalMap copy = map.clone();
		assertEquals(map.getEmptyCount(), copy.getEmptyCount());
		// The 24 squares minus the four opening pieces leave 20 empty.
		assertEquals(20, copy.getEmptyCount());
		assertEquals(map.toString(), copy.toString());

		assertTrue(GameLogic.makeAMove(map, null, new Piece(2, 0, 1))); // an edge move
		InternalMap decoded = new InternalMap(1, 1);
		// The size comes from the flattened data, not from the 1x1 map it is decoded into.
		decoded.decodeFromFlattenedArray(map.flatten());
		assertEquals(6, decoded.getXSize());
		assertEquals(4, decoded.getYSize());
		assertEquals(map.toString(), decoded.toString());

		byte[] key = map.getHashKey();
		assertEquals(25, key.length);
		InternalMap fromKey = new InternalMap(key, 6, 4);
		assertArrayEquals(key, fromKey.getHashKey());
		assertEquals(map.getBlackCount(), fromKey.getBlackCount());

		// One turn byte is followed by one byte per square at 1 + y*6 + x, so (2,1) is at 9. A
		// square holds 0 if empty, 1 if black and 2 if white.
		byte[] jni = map.encodeMapToJArray();
		assertEquals(25, jni.length);
		assertEquals(2, jni[0]);            // White to move
		assertEquals(1, jni[1 + 6 + 2]);    // (2,1) flipped to Black
		assertEquals(2, jni[1 + 12 + 3]);   // (3,2) White
		assertEquals(0, jni[1]);
		assertTrue(map.toString().startsWith("[InternalMap 6x4]:\n"));
	}

	@Test
	public void evaluationWeighsCornersAndBorders() {
		InternalMap map = opening(8, 8);
		// A corner weighs 32, positive for a black piece and negative for a white one. The black
		// diagonal neighbour (1,1) weighs -24, the top edge square (3,0) weighs 10, and type 119
		// weighs 0.
		assertEquals(32, EvaluationFunctions.getSingleHeuristicWeight_WithKnowledge(map, new Piece(0, 0, 1)));
		assertEquals(-32, EvaluationFunctions.getSingleHeuristicWeight_WithKnowledge(map, new Piece(7, 7, 0)));
		assertEquals(-24, EvaluationFunctions.getSingleHeuristicWeight_WithKnowledge(map, new Piece(1, 1, 1)));
		assertEquals(0, EvaluationFunctions.getSingleHeuristicWeight_WithKnowledge(map, new Piece(5, 5, 119)));
		assertEquals(10, EvaluationFunctions.getSingleHeuristicWeight_WithKnowledge(map, new Piece(3, 0, 1)));
		assertEquals(0, EvaluationFunctions.getHeuristicWeight_WithKnowledge(map));
		map.setType(0, 0, 1);
		assertEquals(32, map.getHeuristicBaseWeight());
		int leaf = EvaluationFunctions.getLeafWeight_NoKnowledge(map);
		// The base weight and the side terms sit at bit 24 and up, potential mobility at bit 16,
		// and the piece lead at the bottom: (32 + 2) << 24 is 570425344.
		assertEquals((32 + 2) << 24, leaf - (map.getPotentialMobilityDiff() << 16) - 1); // corner, top side, one piece up
		assertEquals(leaf, EvaluationFunctions.getStaticWeight_NoKnowledge(map)); // no move counts yet
	}

	@Test
	public void notationTypesAndObservers() {
		// Letters count columns from 0 and numbers count rows from 1, so (3,2) is D3; toString
		// prints both coordinates 1-based and padded.
		assertEquals("(D3)", Coordinate.toBoardString(3, 2));
		assertEquals("( 4, 3)", new Coordinate(3, 2).toString());
		// A negative y prints as "--".
		assertEquals("(3,--)", new Coordinate(3, -1).toDebugString());
		Move m = new Move(2, 5, 1);
		byte[] flat = m.flatten();
		Move back = new Move(0, 0, 0);
		back.decodeFromFlattenedArray(flat);
		assertTrue(m.equals(back));
		Piece p = new Piece(m);
		p.frameIndex = 3;
		Piece c = p.clone();
		assertEquals(3, c.frameIndex);
		assertTrue(c.equals((Move) p));
		// A null move gives a piece of type -1.
		assertEquals(-1, new Piece((Move) null).type);

		assertTrue(MoveTypes.isBlack(MoveTypes.BLACK_2_WHITE_FACE));
		assertTrue(MoveTypes.isWhite(MoveTypes.WHITE_2_BLACK_FACE));
		assertTrue(MoveTypes.areAllies(1, 4));
		assertTrue(MoveTypes.areOpponents(0, 4));
		assertFalse(MoveTypes.areOpponents(119, 1));
		assertEquals(MoveTypes.WHITE_FACE, MoveTypes.getOpponentType(1));
		assertEquals("=>NE", MoveTypes.toString(MoveTypes.DIRECTION_NE));

		ObservableCoordinate cursor = new ObservableCoordinate(0, 0);
		AtomicInteger changes = new AtomicInteger();
		Observer o = (obs, arg) -> changes.incrementAndGet();
		cursor.addObserver(o);
		cursor.moveLeft();        // at the edge: no change
		cursor.moveRight(2);
		cursor.moveRight(2);      // limit reached
		cursor.moveDown(8);
		cursor.setXY(1, 1);       // same place
		// Only the first moveRight and the moveDown notify; they leave the cursor at (1,1), so the
		// later setXY changes nothing.
		assertEquals(2, changes.get());
		assertEquals("(B2)", cursor.toBoardString());
	}
}
