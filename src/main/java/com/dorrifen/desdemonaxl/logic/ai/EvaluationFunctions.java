package com.dorrifen.desdemonaxl.logic.ai;

import com.dorrifen.desdemonaxl.logic.InternalMap;
import com.dorrifen.desdemonaxl.logic.MoveTypes;
import com.dorrifen.desdemonaxl.logic.Piece;

/**
 * Evaluation function handling recycle
 */
public abstract class EvaluationFunctions {
	/** Evaluation functions bonus... and maluses */
	private static final int EVAL_BONUS_CORNER =   32;

	/**
	 * Several constants are negative, so these act as penalties.
	 */
	private static final int EVAL_BONUS_BORDER =   -16;
	
	/**
	 * Shared by the beside-corner and adjacent-to-border branches.
	 */
	private static final int EVAL_BONUS_BESIDE_CORNER =   -8;
	
	private static final int EVAL_BONUS_DIAGONAL       = -24;

	private static final int EVAL_BONUS_ACCELERATION_OF_ATTACK       = 10;

	private static final int EVAL_BONUS_BORDER_WITH_TILE_NEAR_CORNER = -10;
	
	/** Result composition
	 *  - Static base eval plus side ownership (bits 24+)
	 *  - Potential mobility diff (bits 16+)
	 *  - Possible moves change, signed by the current turn (bits 8+)
	 *  - Black piece count - white piece count
	 *  
	 * @param board
	 * @return
	 */
	public static int getStaticWeight_NoKnowledge(final InternalMap board) {
		// TODO SUPERSET === These values might be better as final values in AIEngineJNI (accessible) project...
		final int BLACK_PIECES 	= 			board.getBlackCount();
		final int WHITE_PIECES 	= 			board.getWhiteCount();
		final int CURR_TURN =			board.getCurrentTurn();
		
		// Shortcuts to calculated static weights
		final int POSSIBLE_MOVES_COUNT = 	board.getPossibleMovesFound();
		final int PREVIOUS_MOVES_COUNT = 	board.getPreviousMovesFound();
		final int POT_MOBILITY_DIFF = 		board.getPotentialMobilityDiff();
		
		final int iSideOwnershipBonus	= 	assignSideOwnershipBonus(board.getSideOwnershipTop()) + 
											assignSideOwnershipBonus(board.getSideOwnershipBottom()) +
											assignSideOwnershipBonus(board.getSideOwnershipLeft()) +
											assignSideOwnershipBonus(board.getSideOwnershipRight());
		
		// The components are packed by shift and added as signed values. E.g. base+side 2,
		// mobility 3, move change -1, pieces 4 gives (2<<24)+(3<<16)-(1<<8)+4 = 33750788. A lower
		// term can borrow from the bits above it, and a top term outside -128..127 overflows int.
		return	(POT_MOBILITY_DIFF << 16) +
				(((board.getHeuristicBaseWeight() + iSideOwnershipBonus)) << 24) +
				((CURR_TURN==MoveTypes.BLACK_FACE ? 
					(POSSIBLE_MOVES_COUNT - PREVIOUS_MOVES_COUNT) :
					(PREVIOUS_MOVES_COUNT - POSSIBLE_MOVES_COUNT)) << 8) +
				(BLACK_PIECES - WHITE_PIECES);
	}
	
	/**
	 * TODO
	 * @param iSideOwnership
	 * @return
	 */
	private static final int assignSideOwnershipBonus(final int iSideOwnership) {
		// Doubles the ownership value, e.g. 3 becomes 6.
		return iSideOwnership << 1;
	}
	
	/** 
	 * Leaf version of quick eval (a lot less calc intensive).
	 * @param board
	 * @return
	 */
	public static int getLeafWeight_NoKnowledge(final InternalMap board) {
		// TODO SUPERSET === These values might be better as final values in AIEngineJNI (accessible) project...
		final int BLACK_PIECES 	= 	board.getBlackCount();
		final int WHITE_PIECES 	= 	board.getWhiteCount();
		
		final int POT_MOBILITY_DIFF = 		board.getPotentialMobilityDiff();
		
		final int iSideOwnershipBonus	= assignSideOwnershipBonus(board.getSideOwnershipTop()) + 
											assignSideOwnershipBonus(board.getSideOwnershipBottom()) +
											assignSideOwnershipBonus(board.getSideOwnershipLeft()) +
											assignSideOwnershipBonus(board.getSideOwnershipRight());
		
		// Same packing as the static weight, but without the move-count term at bits 8+.
		return	(POT_MOBILITY_DIFF << 16) +
				((board.getHeuristicBaseWeight() + iSideOwnershipBonus) << 24) +
				(BLACK_PIECES - WHITE_PIECES);
	}
	
	/** 
	 * Per-piece calc, this involves the map in order to use its efficient local move list.
	 * Simple static weight, based on an incompletely tested algo
	 * @return
	 */
	public static int getSingleHeuristicWeight_WithKnowledge(final InternalMap board, final Piece piece) {
		// Empty squares contribute nothing.
		if (MoveTypes.isEmpty(piece.type))
			return 0;
		
		// Accumulators for conditional score update
		int iScoreUpdateBlack = 0, 
			iScoreUpdateWhite = 0;
		
		// The branches are tested in order and only the first match scores, so a corner never also
		// gets the border penalty. Reordering changes the scores.
		if (board.isACorner(piece)) {
			// Corners are important
			if (MoveTypes.isBlack(piece.type))
				iScoreUpdateBlack += EVAL_BONUS_CORNER;
			else
				iScoreUpdateWhite += EVAL_BONUS_CORNER;
		 } else if (board.isADiagonalButBesideACorner(piece)) {
			// Mortal diagonals
			if (MoveTypes.isBlack(piece.type))
				iScoreUpdateBlack += EVAL_BONUS_DIAGONAL;
			else
				iScoreUpdateWhite += EVAL_BONUS_DIAGONAL;
		} else if (board.isAdjacentToBorderButNotOnDiagonal(piece)) {
			// Bad 1st-line too
			if (MoveTypes.isBlack(piece.type))
				iScoreUpdateBlack += EVAL_BONUS_BESIDE_CORNER;
			else
				iScoreUpdateWhite += EVAL_BONUS_BESIDE_CORNER;
		} else if (board.isAGoodAttackForABorderTile(piece)) {
			// Let's assign a bonus to pieces that are exactly one inside from a same-color border!!!
			if (MoveTypes.isBlack(piece.type))
				iScoreUpdateBlack += EVAL_BONUS_ACCELERATION_OF_ATTACK;
			else
				iScoreUpdateWhite += EVAL_BONUS_ACCELERATION_OF_ATTACK;
		} else if (board.isABorderButBesideACorner(piece)) {
			// 2nd line (border-side) are BAD!
			if (MoveTypes.isBlack(piece.type))
				iScoreUpdateBlack += EVAL_BONUS_BESIDE_CORNER;
			else
				iScoreUpdateWhite += EVAL_BONUS_BESIDE_CORNER;
		} else if (board.isABorderButNear1TileACorner(piece)) {
			// Quite a bit more bad! If possible, not on the 2nd-line neighborhood
			if (MoveTypes.isBlack(piece.type))
				iScoreUpdateBlack += EVAL_BONUS_BORDER_WITH_TILE_NEAR_CORNER;
			else
				iScoreUpdateWhite += EVAL_BONUS_BORDER_WITH_TILE_NEAR_CORNER;
		} else if (board.isABorder(piece)) {
			// BAD! Trap danger, but not much a Trap really
			if (MoveTypes.isBlack(piece.type))
				iScoreUpdateBlack += EVAL_BONUS_BORDER;
			else
				iScoreUpdateWhite += EVAL_BONUS_BORDER;
		} else {
			// Any other square is worth 1 to its owner.
			if (MoveTypes.isBlack(piece.type))
				iScoreUpdateBlack += 1;
			else
				iScoreUpdateWhite += 1;
		}
		
		// Coming back as a simple positive/negative addition:
		// positive favours black, negative favours white
		return iScoreUpdateBlack - iScoreUpdateWhite;
	}

	
	/** Sums the per-piece heuristic weight over the whole board
	 * 
	 * @return
	 */
	public static int getHeuristicWeight_WithKnowledge(final InternalMap board) {
		int iResultScore = 0;
		// Every square of the board is visited; empty ones add 0.
		for (Piece piece : board)
			iResultScore += getSingleHeuristicWeight_WithKnowledge(board, piece);
		return iResultScore;
	}
}
