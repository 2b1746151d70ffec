package com.dorrifen.desdemonaxl.logic;

import java.util.ArrayList;

/**
 * <p/> Class that 'aggregates' all static methods relative to the abstract behavior of the game itself: anything that can be applied on
 * an abstract grid regardless of the graphical content of its 'pieces'.
 * <p/> Here we can find the basic algorithms needed to evaluate moves, flip pieces around the board
 * and check the stability of pieces.
 */
public abstract class GameLogic {
	final private static boolean DEBUG_VERBOSE = false; 


	/**
	 * When isReadOnly is false, flanked stones are flipped while scanning, but the placed stone
	 * itself is not set here. The result is the total flips if any direction flips; otherwise it
	 * is the sum of the negative per-direction scores.
	 */
	protected static int evaluateMove (InternalMap board, Move move, boolean isReadOnly) {

		int iScore = 0;
		int iNegScore = 0;

		// Only empty positions inside the board can be evaluated
		if (!board.isOutOfBorder (move) && !MoveTypes.isUsed (board.getType(move)))
		{
			for (int iDirection = MoveTypes.FIRST_DIRECTION; iDirection <= MoveTypes.MAX_DIRECTION; iDirection++) {	
				Coordinate nextPos = board.lookAround(move, iDirection, 1);

				int iResultScore = scanDepthFirst (board, move, nextPos, iDirection, move.type, isReadOnly);

				iScore += (iResultScore > 0 ? iResultScore : 0);
				iNegScore += (iResultScore < 0 ? iResultScore : 0);
			}

			// Example: per-direction results 2, -1, 0 and 1 give 3. Results -1 and -2 with no
			// positive give -3.
			return (iScore > 0 ? iScore : iNegScore);
		}

		return 0;
	}
	
	/**
	 * Evaluates the weight of the move in the current position without changing the board.
	 * The returned value is
	 * 		- a <b>positive</b> integer which represents the number of pieces that would be flipped by placing the stone.
	 *      - zero or a <b>negative</b> value if no piece would be flipped.
	 * 
	 * @param board the board to evaluate the move on
	 * @param move the move to evaluate
	 * @return the score of the move
	 */
	public static int evaluateMove (InternalMap board, Move move) {
		return evaluateMove(board, move, true);
	}

	
	public static boolean isAMove (InternalMap board, Move move)
	{
		int iScore = evaluateMove (board, move);
		return (iScore > 0);
	}

	/**
	 * The board changes only when the score is positive. Flips happen only in directions that
	 * score positively, so a false result leaves the board untouched.
	 */
	public static boolean makeAMove (InternalMap board, ArrayList<Move> history, Piece nextPiece) {
		boolean result = false;

		// Evaluate all directions and change board
		int iResultScore = GameLogic.evaluateMove(board, nextPiece, false);

		if (iResultScore > 0) {
			// Put a new colored stone on the map and switch turn
			applyPiece (board, history, nextPiece);
			
			result = true;
		}
		
		return result;
	}
	
	/**
	 * Applies a {@link Piece} to the board.<p/>
	 * This method does not perform any checks on the piece being placed 
	 * and just takes care of the application of the piece to the map (i.e. it 'draws' the piece on the board).
	 * First it sets the passed {@link Piece} <code>nextPiece</code> on the board, then it updates the current turn ({@link InternalMap#swapCurrentTurn()} )
	 * and, finally saves a copy inside the specified history list, if any.<br/>
	 * To apply a legal move <code>boolean makeAMove (InternalMap board, ArrayList<Move> history, Piece nextPiece)</code>
	 * should be called instead. 
	 *
	 * @param board the board that will be updated with the passed nextPiece
	 * @param history the list the applied piece is added to, or <code>null</code>
	 * @param nextPiece the piece to be applied to the board.
	 * Such piece must contain the coordinate on where it must be placed, plus the {@link Piece#type} trait 
	 */ 
	public static void applyPiece (InternalMap board, ArrayList<Move> history, Piece nextPiece)
	{		

		// Flip is done and the move made.. set the node to the available piece
		board.setPiece (nextPiece);

		// New Turn
		board.swapCurrentTurn();

		if (history != null) {
			history.add (nextPiece.clone());
		}
	}
	
	public static final Move getPassMove(int iForWhichTurnType)
	{
		// A pass is encoded as (-1,-1), which isAPassMove recognises.
		return new Move(-1, -1, iForWhichTurnType);
	}

	public static final boolean isAPassMove(Coordinate whichPos)
	{
		return (whichPos !=null &&  whichPos.x < 0 && whichPos.y < 0);
	}

	

	/**
	 * Walks one ray from currPos. It returns -1 at the border or an empty cell, and 0 at a stone
	 * of the mover's colour. Each opponent stone adds +1 if the ray ends on an ally, or -1
	 * otherwise. Example: opponent, opponent, ally gives 2; opponent, empty gives -2.
	 */
	public static int scanDepthFirst (InternalMap board, Coordinate prevPos, Coordinate currPos, int iDirection, int iMoveType, boolean isReadOnly) {
		int iScore;

		if (board.isOutOfBorder(currPos)) {
			iScore = -1;
		} else {
			iScore = 0;

			int iCurrMoveType = board.getType(currPos);

			if (MoveTypes.isEmpty(iCurrMoveType)) {
				iScore = -1;
			} else if (MoveTypes.areAllies(iCurrMoveType, iMoveType)) {
				// There is a stone of the same color so no color changes at all
			} else if (MoveTypes.areOpponents(iCurrMoveType, iMoveType)) {
				Move nextMove = new Move(board.lookAround(currPos, iDirection, 1), iMoveType);

				iScore = scanDepthFirst(board, currPos, nextMove, iDirection, iMoveType, isReadOnly);

				// Exploring Up 
				if (iScore >= 0) {
					// Flipping happens while unwinding, only after the deeper cells have confirmed
					// that the ray ends on an ally.
					if (!isReadOnly) {
						// Do Color Flipping
						board.setType(currPos, MoveTypes.getFlipTypeOf(iMoveType));
					}
					iScore ++;

				} else if (iScore < 0) 
				{
					// Go back 1 node
					iScore --;
				}
			}
		}

		return iScore;
	}

	/**
	 * Returns 0 only when every cell from currPos to the board edge belongs to the mover's colour.
	 * An empty cell gives -1, and each opponent stone subtracts 1.
	 */
	public static int scanDepthForStability(InternalMap board, Coordinate prevPos, Coordinate currPos, int iDirection, int iMoveType)
	{
		int iScore;

		if (board.isOutOfBorder(currPos)) {
			// Out of map -> do nothing
			iScore = 0;
		} else {
			iScore = 0;

			int iCurrMoveType = board.getType(currPos);

			if (MoveTypes.isEmpty(iCurrMoveType)) {
				iScore = -1;
			} else if (MoveTypes.areAllies(iCurrMoveType, iMoveType)) {
				// There is a stone of the same color: keep scanning
				Move nextMove = new Move(board.lookAround(currPos, iDirection, 1), iMoveType);

				iScore = scanDepthForStability(board, currPos, nextMove, iDirection, iMoveType);
			} else if (MoveTypes.areOpponents(iCurrMoveType, iMoveType)) {
				Move nextMove = new Move(board.lookAround(currPos, iDirection, 1), iMoveType);
				iScore = scanDepthForStability(board, currPos, nextMove, iDirection, iMoveType)- 1;
			}
		}

		return iScore;
	} 

	public static int getStablePieceCount (InternalMap board, int iType) {
		int iCount = 0;
		
		for (Piece piece: board) {
			// This is an exact type match, so pieces in a transitional face are not counted for a
			// plain face type.
			if (piece.type == iType && isStable(board, piece)) {
				iCount++;
			}
		}
		
		return iCount;
	}

	private static boolean isPossiblyStableAtDir (InternalMap board, Piece piece, int iDirection) {
		int iScore = 0;
		
		Move seekPos = new Move(board.lookAround(piece, iDirection, 1), piece.type);
		iScore = scanDepthForStability (board, piece, seekPos, iDirection, piece.type);
		
		return (iScore == 0);
	}
	

	// Loop over the directions (wrapping around once) and see if we have enough adjacent stable directions
	public static boolean isStable (InternalMap board, Piece piece) {
		boolean isStable = true;
		if (!board.isACorner (piece)) {

			// Eight entries, one for each direction code from FIRST_DIRECTION to MAX_DIRECTION.
			boolean[] isStableList = new boolean[8];
			int iListIdx = 0;
			for (int iDirection = MoveTypes.FIRST_DIRECTION; iDirection <= MoveTypes.MAX_DIRECTION; iDirection++) {
				isStableList[iListIdx] = isPossiblyStableAtDir (board, piece, iDirection);
				iListIdx++;
			}

			int iConsecutiveHits = 0;
			int iLoopCount = 0;
			iListIdx = 0;			
			while (iLoopCount < 2 && iConsecutiveHits < 4) {
				if (isStableList[iListIdx]) {
					iConsecutiveHits++;
				} else {
					iConsecutiveHits = 0;
					// Stop once the wrapped-around run is broken
					if (iLoopCount > 0) break;
				}					
				if (iListIdx == 7) {					
					iLoopCount++;										
					// If 4 is found directly stop the search
					if (iConsecutiveHits > 0 && iConsecutiveHits < 4) {
						iListIdx = -1;
					} else {
						break;
					}
				}
								
				iListIdx++;
			}
			isStable = (iConsecutiveHits > 3);
		} 

		return isStable;
	}
}
