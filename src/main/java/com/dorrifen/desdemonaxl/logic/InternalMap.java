/*
 * Keeps a rectangular board as one flat row-major list of Piece cells, with running counters that
 * are updated on every write so evaluation code can read totals without rescanning. Writes go
 * through setPiece or setType. Each write first calls decreaseInternalCounters for the old cell
 * and then increaseInternalCounters for the new one. This keeps the colour counts, per-border
 * counts, empty-neighbour (liberty) counts, potential mobility and a heuristic sum from
 * EvaluationFunctions in step. The current turn and an externally supplied list of possible move
 * coordinates are stored alongside. The board can be converted to and from byte arrays for hashing
 * or transport.
 */
package com.dorrifen.desdemonaxl.logic;

import com.dorrifen.desdemonaxl.logic.ai.EvaluationFunctions;

import java.util.Iterator;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

public class InternalMap implements Iterable<Piece>
{
	// CLASS PROPERTIES
	private int miTurn;							// turn values 0 and 2 belong to one side, 1 and 4 to the other
	/**
	 * Count of possible moves for the current turn. It is -1 after construction, board
	 * initialization or a turn change, until setPossibleMovesFound stores a list.
	 */
	private int miPossibleMovesFound;
	/**
	 * Count carried over from before the last turn change or list replacement.
	 */
	private int miPreviousMovesFound;
	private int miXSize;
	private int miYSize;
	private int miBlackTiles;
	private int miWhiteTiles;
	private int miEmptyTiles;
	/**
	 * A piece on row 0 or on the last row counts only for top or bottom, so corner pieces never
	 * count on the left or right side.
	 */
	private int miBlackTilesOnSideTop;
	private int miBlackTilesOnSideBottom;
	private int miBlackTilesOnSideLeft;
	private int miBlackTilesOnSideRight;
	private int miWhiteTilesOnSideTop;
	private int miWhiteTilesOnSideBottom;
	private int miWhiteTilesOnSideLeft;
	private int miWhiteTilesOnSideRight;
	/**
	 * Running sum of EvaluationFunctions weights for all black and white pieces. A weight is added
	 * when its piece is counted and subtracted when the piece is removed.
	 */
	private int miHeuristicBaseWeight;
	/**
	 * Per-cell count of on-board neighbours that are still empty. It starts at 3 for corners, 5
	 * for borders and 8 inside, and loses one each time a neighbour goes from empty to occupied.
	 */
	private int[][] mLiberties;
	/**
	 * Sums of liberties credited to each side; getPotentialMobilityDiff returns black minus white.
	 */
	private int miPotentialMobilityBlack;
	private int miPotentialMobilityWhite;
	private boolean mMustResetHighlights;
	/**
	 * Holds one Piece per cell at index x + y * miXSize. Because it is a copy-on-write list, an
	 * iterator does not see Piece objects swapped in by setPiece after it started.
	 */
	private CopyOnWriteArrayList<Piece> mPieceList;
	/**
	 * Set by setPossibleMovesFound and may be null.
	 */
	private Vector<Coordinate> mPossibleMovesList;

	//CLASS METHODS
	public InternalMap(int iXSize, int iYSize)
	{
		miTurn = MoveTypes.BLACK_FACE;
		miPossibleMovesFound = -1;
		miPreviousMovesFound = -1;
		miXSize = 8;
		miYSize = 8;
		miBlackTiles = 0;
		miWhiteTiles = 0;
		miEmptyTiles = 0;
		miBlackTilesOnSideTop = 0;
		miBlackTilesOnSideBottom = 0;
		miBlackTilesOnSideLeft = 0;
		miBlackTilesOnSideRight = 0;
		miWhiteTilesOnSideTop = 0;
		miWhiteTilesOnSideBottom = 0;
		miWhiteTilesOnSideLeft = 0;
		miWhiteTilesOnSideRight = 0;
		miHeuristicBaseWeight = 0;
		mLiberties = null;
		miPotentialMobilityBlack = 0;
		miPotentialMobilityWhite = 0;
		mMustResetHighlights = false;
		mPieceList = null;
		mPossibleMovesList = null;
		
		// The piece list starts empty here. Cells exist only after clearBoard, initializeBoard or
		// resizeBoard fills it, so getType and setType need one of those first.
		miXSize = iXSize;
		miYSize = iYSize;
		mPieceList = new CopyOnWriteArrayList<Piece>();
		mPossibleMovesList = null;
		// Every cell is counted empty up front, since clearInternalCounters does not touch
		// miEmptyTiles.
		miEmptyTiles = (iXSize * iYSize);

		clearInternalCounters();
	}

	/**
	 * Deep-copies the cells through Piece.clone and rebuilds the counts by replaying
	 * increaseInternalCounters. Liberties come fresh from clearInternalCounters and the mobility
	 * sums restart at zero.
	 */
	public InternalMap(InternalMap aMap)
	{
		miTurn = MoveTypes.BLACK_FACE;
		miPossibleMovesFound = -1;
		miPreviousMovesFound = -1;
		miXSize = 8;
		miYSize = 8;
		miBlackTiles = 0;
		miWhiteTiles = 0;
		miEmptyTiles = 0;
		miBlackTilesOnSideTop = 0;
		miBlackTilesOnSideBottom = 0;
		miBlackTilesOnSideLeft = 0;
		miBlackTilesOnSideRight = 0;
		miWhiteTilesOnSideTop = 0;
		miWhiteTilesOnSideBottom = 0;
		miWhiteTilesOnSideLeft = 0;
		miWhiteTilesOnSideRight = 0;
		miHeuristicBaseWeight = 0;
		mLiberties = null;
		miPotentialMobilityBlack = 0;
		miPotentialMobilityWhite = 0;
		mMustResetHighlights = false;
		mPieceList = null;
		mPossibleMovesList = null;
		
		miXSize = aMap.miXSize;
		miYSize = aMap.miYSize;
		miTurn = aMap.miTurn;
		miPossibleMovesFound = aMap.miPossibleMovesFound;
		miPreviousMovesFound = aMap.miPreviousMovesFound;
		mMustResetHighlights = aMap.mMustResetHighlights;
		mPieceList = new CopyOnWriteArrayList<Piece>();
		
		clearInternalCounters();
		// Zeroed because the replay below counts each empty piece again.
		miEmptyTiles = 0;
		
		// Pieces are cloned first and counted in a second pass, so every heuristic call receives
		// the fully populated copy.
		for(Piece p: aMap)
		{
			mPieceList.add(p.clone());
		}
		
		for(Piece p: mPieceList)
		{
			increaseInternalCounters(p);
		}
		
		// An empty source list is not copied, which leaves this map's list null. The coordinates
		// themselves are shared; only the Vector is new.
		if((aMap.mPossibleMovesList != null) && (aMap.mPossibleMovesList.size() > 0))
		{
			mPossibleMovesList = new Vector<Coordinate>(aMap.mPossibleMovesList.size());
			mPossibleMovesList.addAll(aMap.mPossibleMovesList);
		}
	}
	
	/**
	 * Resets every derived counter except miEmptyTiles and rebuilds the liberty grid as if the
	 * board were empty. On an 8x8 board that gives 4 corners of 3, 24 border cells of 5 and 36
	 * inner cells of 8.
	 */
	private void clearInternalCounters()
	{
		this.miBlackTiles = 0;
		this.miWhiteTiles = 0;
		this.miBlackTilesOnSideTop = 0;
		this.miBlackTilesOnSideBottom = 0;
		this.miBlackTilesOnSideLeft = 0;
		this.miBlackTilesOnSideRight = 0;
		this.miWhiteTilesOnSideTop = 0;
		this.miWhiteTilesOnSideBottom = 0;
		this.miWhiteTilesOnSideLeft = 0;
		this.miWhiteTilesOnSideRight = 0;
		this.miHeuristicBaseWeight = 0;
		this.miPotentialMobilityBlack = 0;
		this.miPotentialMobilityWhite = 0;
		
		this.mLiberties = new int[miXSize][miYSize];
		//corners
		mLiberties[0][0] = 3;
		mLiberties[0][miYSize-1] = 3;
		mLiberties[miXSize-1][0] = 3;
		mLiberties[miXSize-1][miYSize-1] = 3;
		//borders
		int x,y;
		for(x=1;x<(miXSize-1);x++)	{mLiberties[x][0] = 5; mLiberties[x][miYSize-1] = 5;}
		for(y=1;y<(miYSize-1);y++)	{mLiberties[0][y] = 5; mLiberties[miXSize-1][y] = 5;}
		//inner
		for(x=1;x<(miXSize-1);x++)	{for(y=1;y<(miYSize-1);y++)	{mLiberties[x][y] = 8;}}
	}
	
	/**
	 * Builds a board of the given size from an array laid out like getHashKey's output: the turn
	 * in byte 0, then one type per cell in row-major order.
	 */
	public InternalMap(byte[] rawArray, int iXSize, int iYSize)
	{
		this(iXSize, iYSize);
		decodeFromHashKey(rawArray, iXSize, iYSize);
	}
	
	@Override
	protected void finalize() throws Throwable
	{
		// Releases the lists when the object is collected.
		destroy();
		super.finalize();
	}
	
	/**
	 * Empties and drops both lists. After this there is no piece list until resizeBoard creates
	 * one, so other accessors must not be used.
	 */
	public void destroy()
	{
		if(mPieceList != null)
		{
			mPieceList.clear();
			mPieceList = null;
		}
		if(mPossibleMovesList != null)
		{
			mPossibleMovesList.clear();
			mPossibleMovesList = null;
		}
	}

	@Override
	public InternalMap clone()
	{
		// Copies through the copy constructor rather than Object.clone.
		return new InternalMap(this);
	}

	///////////
	// ITERATOR METHODS

	@Override
	public Iterator<Piece> iterator()
	{
		// Cells come out in row-major order, top row first.
		return mPieceList.iterator();
	}

	///////////
	// GETTERS AND SETTERS

	public int size()
	{
		// Counts cells, empty ones included, not only placed pieces.
		return mPieceList.size();
	}

	public int getXSize()
	{
		return this.miXSize;
	}

	public int getYSize()
	{
		return this.miYSize;
	}

	/**
	 * Discards both lists, applies the new size, fills every cell with EMPTY through clearBoard
	 * and resets both move counts to -1. The turn is left unchanged.
	 */
	protected void resizeBoard(int iXSize, int iYSize)
	{
		destroy();
		miXSize = iXSize;
		miYSize = iYSize;
		mPieceList = new CopyOnWriteArrayList<Piece>();
		miPossibleMovesFound = -1;
		miPreviousMovesFound = -1;
		clearBoard();
	}

	public void clearBoard()
	{
		mPieceList.clear();
		if(mPossibleMovesList != null)
		{
			mPossibleMovesList.clear();
			mPossibleMovesList = null;
		}

		// Rows are the outer loop and columns the inner one, so list position equals x + y *
		// miXSize. For 8x8, cell (2,3) lands at index 26.
		for (int y=0;y<miYSize;y++)
		{
			for (int x=0;x<miXSize;x++)
			{
				mPieceList.add(new Piece(x,y,MoveTypes.EMPTY));
			}
		}
		// The new EMPTY pieces were added without setType, so the counters are reset and the empty
		// count is set directly.
		clearInternalCounters();
		miEmptyTiles = (miXSize * miYSize);
	}
	
	public void mustResetHighlightsOnNextUpdate()
	{
		this.mMustResetHighlights = true;
	}
	
	public boolean mustResetHighlights()
	{
		return this.mMustResetHighlights;
	}

	/**
	 * Acts only after mustResetHighlightsOnNextUpdate was called. It writes piece.type directly,
	 * so no counter or liberty changes.
	 */
	public void resetHighlights()
	{
		if(mMustResetHighlights)
		{
			for (Piece piece: mPieceList)
			{
				if(piece.type == MoveTypes.EMPTY_HIGHLIGHT)
				{
					piece.type = MoveTypes.EMPTY;
				}
			}
			this.mMustResetHighlights = false;
		}
	}

	/** Clear all elements from board, then resize board and initialize the pieces on board central tiles. */
	public void initializeBoard(int iNewXSize, int iNewYSize)
	{
		resizeBoard(iNewXSize, iNewYSize);
		initializeBoardPieces();
	}
	
	/** Clear all elements from board, then initialize the pieces on board central tiles. */
	public void initializeBoard()
	{
		clearBoard();
		initializeBoardPieces();
	}

	/**
	 * Places the four starting pieces around the centre. For 8x8 the half is 4, giving white at
	 * (3,3) and (4,4) and black at (3,4) and (4,3), after which the counters read 2 black, 2 white
	 * and 60 empty. Odd sizes round the centre down.
	 */
	private void initializeBoardPieces()
	{
		int iHalfX = miXSize / 2;
		int iHalfY = miYSize / 2;
		setType(iHalfX-1, iHalfY-1, MoveTypes.WHITE_FACE);
		setType(iHalfX-1, iHalfY, MoveTypes.BLACK_FACE);
		setType(iHalfX, iHalfY, MoveTypes.WHITE_FACE);
		setType(iHalfX, iHalfY-1, MoveTypes.BLACK_FACE);
		this.miTurn = MoveTypes.BLACK_FACE;
		this.miPossibleMovesFound = -1;
		this.miPreviousMovesFound = -1;
	}

	public void setPiece(Piece newPiece)
	{
		// The old piece is uncounted while it is still in the list, and the new one is counted
		// after it is stored.
		Piece oldPiece = mPieceList.get((newPiece.x+(newPiece.y*miXSize)));
		decreaseInternalCounters(oldPiece, newPiece.type);
		mPieceList.set((newPiece.x+(newPiece.y*miXSize)), newPiece);
		increaseInternalCounters(newPiece);
	}

	public void setType(int x, int y, int iType)
	{
		// The existing Piece is changed in place. The decrease must run while type still holds the
		// old value, because it branches on that value and scores the old piece; the increase runs
		// after the assignment.
		Piece piece = mPieceList.get((miXSize*y)+x);
		decreaseInternalCounters(piece, iType);
		piece.type = iType;
		increaseInternalCounters(piece);
	}

	public void setType(Coordinate pos, int iType)
	{
		Piece piece = mPieceList.get(pos.x+(pos.y*miXSize));
		decreaseInternalCounters(piece, iType);
		piece.type = iType;
		increaseInternalCounters(piece);
	}
	
	/**
	 * Adds one piece's contribution: its colour total, one border counter and its
	 * EvaluationFunctions weight. The border is picked by an else-if chain (top, bottom, left,
	 * right), so a black piece at (0,0) raises only the top count. Empty pieces only raise the
	 * empty count.
	 */
	private void increaseInternalCounters(Piece newPiece)
	{
		if(MoveTypes.isBlack(newPiece.type))
		{
			miBlackTiles++;
			if(newPiece.y == 0)	miBlackTilesOnSideTop++;
			else if(newPiece.y == (miYSize-1))	miBlackTilesOnSideBottom++;
			else if(newPiece.x == 0)	miBlackTilesOnSideLeft++;
			else if(newPiece.x == (miXSize-1))	miBlackTilesOnSideRight++;
			
			int iNewScore = EvaluationFunctions.getSingleHeuristicWeight_WithKnowledge(this, newPiece);
			miHeuristicBaseWeight += iNewScore;
		}
		else if(MoveTypes.isWhite(newPiece.type))
		{
			miWhiteTiles++;
			if(newPiece.y == 0)	miWhiteTilesOnSideTop++;
			else if(newPiece.y == (miYSize-1))	miWhiteTilesOnSideBottom++;
			else if(newPiece.x == 0)	miWhiteTilesOnSideLeft++;
			else if(newPiece.x == (miXSize-1))	miWhiteTilesOnSideRight++;
			
			int iNewScore = EvaluationFunctions.getSingleHeuristicWeight_WithKnowledge(this, newPiece);
			miHeuristicBaseWeight += iNewScore;
		}
		else if(MoveTypes.isEmpty(newPiece.type))
		{
			miEmptyTiles++;
		}
	}
	
	/**
	 * Removes the old piece's contribution, given the type about to replace it. A colour flip
	 * moves that cell's remaining liberties from one side's mobility to the other. Filling an
	 * empty cell takes one liberty from each on-board neighbour and then credits the opponent of
	 * the new colour with this cell's own remaining liberties.
	 */
	private void decreaseInternalCounters(Piece oldPiece, int iNewType)
	{
		if(MoveTypes.isBlack(oldPiece.type))
		{
			miBlackTiles--;
			if(oldPiece.y == 0)	miBlackTilesOnSideTop--;
			else if(oldPiece.y == (miYSize-1))	miBlackTilesOnSideBottom--;
			else if(oldPiece.x == 0)	miBlackTilesOnSideLeft--;
			else if(oldPiece.x == (miXSize-1))	miBlackTilesOnSideRight--;
			
			if(MoveTypes.isWhite(iNewType))
			{
				// Example: a black piece with 2 empty neighbours turning white adds 2 to black's
				// mobility and removes 2 from white's.
				if(mLiberties[oldPiece.x][oldPiece.y] > 0)
				{
					miPotentialMobilityBlack += mLiberties[oldPiece.x][oldPiece.y];
					miPotentialMobilityWhite -= mLiberties[oldPiece.x][oldPiece.y];
				}
			}
			
			int iOldScore = EvaluationFunctions.getSingleHeuristicWeight_WithKnowledge(this, oldPiece);
			miHeuristicBaseWeight -= iOldScore;
		}
		else if(MoveTypes.isWhite(oldPiece.type))
		{
			miWhiteTiles--;
			if(oldPiece.y == 0)	miWhiteTilesOnSideTop--;
			else if(oldPiece.y == (miYSize-1))	miWhiteTilesOnSideBottom--;
			else if(oldPiece.x == 0)	miWhiteTilesOnSideLeft--;
			else if(oldPiece.x == (miXSize-1))	miWhiteTilesOnSideRight--;
			
			if(MoveTypes.isBlack(iNewType))
			{
				if(mLiberties[oldPiece.x][oldPiece.y] > 0)
				{
					miPotentialMobilityBlack -= mLiberties[oldPiece.x][oldPiece.y];
					miPotentialMobilityWhite += mLiberties[oldPiece.x][oldPiece.y];
				}
			}
			
			int iOldScore = EvaluationFunctions.getSingleHeuristicWeight_WithKnowledge(this, oldPiece);
			miHeuristicBaseWeight -= iOldScore;
		}
		else if(MoveTypes.isEmpty(oldPiece.type))
		{
			miEmptyTiles--;
			
			if(!MoveTypes.isEmpty(iNewType))
			{
				// Each of the up to eight neighbours loses a liberty. The bounds test skips
				// off-board cells, so filling a corner updates only 3.
				for(int i=-1; i<=1; i++)
				{
					for(int j=-1; j<=1; j++)
					{
						if((i != 0) || (j != 0))
						{
							if(((oldPiece.x+i)>=0) && ((oldPiece.x+i)<miXSize) && ((oldPiece.y+j)>=0) && ((oldPiece.y+j)<miYSize))
							{
								mLiberties[oldPiece.x+i][oldPiece.y+j]--;
							}
						}
					}
				}
				
				// The loop above never changes the cell's own count, so this is its number of
				// empty neighbours. A black piece dropped on an inner cell with all 8 neighbours
				// empty adds 8 to white's potential mobility.
				if(MoveTypes.isWhite(iNewType))
				{
					if(mLiberties[oldPiece.x][oldPiece.y] > 0)
					{
						miPotentialMobilityBlack += mLiberties[oldPiece.x][oldPiece.y];
					}
				}
				
				if(MoveTypes.isBlack(iNewType))
				{
					if(mLiberties[oldPiece.x][oldPiece.y] > 0)
					{
						miPotentialMobilityWhite += mLiberties[oldPiece.x][oldPiece.y];
					}
				}
			}
		}
	}
	
	/**
	 * Row-major lookup with no bounds check. An x outside 0..miXSize-1 that still gives a valid
	 * index reads a cell on a neighbouring row.
	 */
	public int getType(int x, int y) {return mPieceList.get((miXSize*y)+x).type;}
	public int getType(Coordinate pos)	{return mPieceList.get(pos.x+(pos.y*miXSize)).type;}
	
	public int getBlackCount()	{return miBlackTiles;}
	public int getWhiteCount()	{return miWhiteTiles;}
	public int getEmptyCount()	{return miEmptyTiles;}
	public int getHeuristicBaseWeight()	{return miHeuristicBaseWeight;}
	public int getPotentialMobilityDiff()	{return (miPotentialMobilityBlack - miPotentialMobilityWhite);}

	/**
	 * Scans every cell for an exact type match, so it separates types that getPieceCount groups by
	 * colour.
	 */
	public int getSpecificTypeCount(int iType)
	{
		int iCount = 0;

		for (Piece piece: mPieceList)	{if(piece.type == iType)	iCount++;}

		return iCount;
	}

	/**
	 * Answers from the running counters by colour category. A type that is none of black, white or
	 * empty gives 0.
	 */
	public int getPieceCount(int iType)
	{
		return ((MoveTypes.isBlack(iType))? getBlackCount() :
							  (MoveTypes.isWhite(iType))? getWhiteCount() :
							  (MoveTypes.isEmpty(iType))? getEmptyCount() :
							  0);
	}

	/**
	 * Returns a new Coordinate moved iDistance steps in one of eight directions, with y growing
	 * southwards. For example, (3,3) NE at distance 2 gives (5,1). The result may lie off the
	 * board, and an unknown direction returns pos itself.
	 */
	public Coordinate lookAround(Coordinate pos, int iDirection, int iDistance)
	{
		switch(iDirection)
		{
			case MoveTypes.DIRECTION_S:	pos = new Coordinate(pos.x, pos.y+iDistance);				break;
			case MoveTypes.DIRECTION_SW:	pos = new Coordinate(pos.x-iDistance, pos.y+iDistance);		break;
			case MoveTypes.DIRECTION_W:	pos = new Coordinate(pos.x-iDistance, pos.y);				break;
			case MoveTypes.DIRECTION_NW:	pos = new Coordinate(pos.x-iDistance, pos.y-iDistance);		break;
			case MoveTypes.DIRECTION_N:	pos = new Coordinate(pos.x, pos.y-iDistance);				break;
			case MoveTypes.DIRECTION_NE:	pos = new Coordinate(pos.x+iDistance, pos.y-iDistance);		break;
			case MoveTypes.DIRECTION_E:	pos = new Coordinate(pos.x+iDistance, pos.y);				break;
			case MoveTypes.DIRECTION_SE:	pos = new Coordinate(pos.x+iDistance, pos.y+iDistance);		break;
		}
		return pos;
	}

	public boolean isOutOfBorder(int x, int y)				{return (x < 0) || (y < 0) || (x >= miXSize) || (y >= miYSize);}
	public boolean isOutOfBorder(Coordinate pos)			{return (pos.x < 0) || (pos.y < 0) || (pos.x >= miXSize) || (pos.y >= miYSize);}
	public boolean isABorder(int x, int y)					{return (x == 0) || (y == 0) || (x == (miXSize-1)) || (y == (miYSize-1));}
	public boolean isABorder(Coordinate pos)				{return (pos.x == 0) || (pos.y == 0) || (pos.x == (miXSize-1)) || (pos.y == (miYSize-1));}
	
	public boolean isACorner(Coordinate pos)
	{
		return 	((pos.x == 0) && ((pos.y == 0) || (pos.y == (miYSize-1)))) ||
				((pos.x == (miXSize-1)) && ((pos.y == 0) || (pos.y == (miYSize-1))));
	}
	
	/**
	 * True for the eight border cells next to a corner. On 8x8 these are x 1 or 6 on rows 0 and 7,
	 * and y 1 or 6 on columns 0 and 7.
	 */
	public boolean isABorderButBesideACorner(Coordinate pos)
	{
		return 	((pos.y == 0) && ((pos.x == 1) || (pos.x == (miXSize-2)))) ||
				((pos.y == 1) && ((pos.x == 0) || (pos.x == (miXSize-1)))) ||
				((pos.y == (miYSize-2)) && ((pos.x == 0) || (pos.x == (miXSize-1)))) ||
				((pos.y == (miYSize-1)) && ((pos.x == 1) || (pos.x == (miXSize-2))));
	}
	
	/**
	 * The four cells diagonally inward from the corners, such as (1,1) and (6,6) on 8x8.
	 */
	public boolean isADiagonalButBesideACorner(Coordinate pos)
	{
		return 	((pos.x == 1) && ((pos.y == 1) || (pos.y == (miYSize-2)))) ||
				((pos.x == (miXSize-2)) && ((pos.y == 1) || (pos.y == (miYSize-2))));
	}
	
	/**
	 * The second ring from the edge without its four corner-diagonal cells. On 8x8 that is x 1 or
	 * 6 with y 2..5, or y 1 or 6 with x 2..5.
	 */
	public boolean isAdjacentToBorderButNotOnDiagonal(Coordinate pos)
	{
		return ((pos.x == 1) && (pos.y > 1) && (pos.y < (miYSize-2))) ||
				((pos.x == (miXSize-2)) && (pos.y > 1) && (pos.y < (miYSize-2))) ||
				((pos.y == 1) && (pos.x > 1) && (pos.x < (miXSize-2))) ||
				((pos.y == (miYSize-2)) && (pos.x > 1) && (pos.x < (miXSize-2)));
	}
	
	/**
	 * Border cells two steps from a corner, such as (2,0) and (5,0) on 8x8.
	 */
	public boolean isABorderButNear1TileACorner(Coordinate pos)
	{
		return 	((pos.y == 0) && ((pos.x == 2) || (pos.x == (miXSize-3)))) ||
				((pos.y == 2) && ((pos.x == 0) || (pos.x == (miXSize-1)))) ||
				((pos.y == (miYSize-3)) && ((pos.x == 0) || (pos.x == (miXSize-1)))) ||
				((pos.y == (miYSize-1)) && ((pos.x == 2) || (pos.x == (miXSize-3))));
	}
	
	/**
	 * For a border piece, checks its two neighbours along that border. It returns true in three
	 * cases: the side is empty or owned only by the piece's opponent and both neighbours are
	 * empty; one neighbour is an ally and the other is not an opponent; or both neighbours are
	 * opponents. Borders are tried top, left, right, bottom, and both neighbours are read through
	 * getType, so the piece should not sit at the end of its border. Non-border pieces give false.
	 */
	public boolean isAGoodAttackForABorderTile(Piece piece)
	{
		return  ((piece.y == 0) && (((isEmptySideTop() || MoveTypes.areOpponents(piece.type,MoveTypes.getTypeOfNodeWeight(getSideOwnershipTop()))) &&
									MoveTypes.isEmpty(getType(piece.x-1, 0)) && MoveTypes.isEmpty(getType(piece.x+1, 0))) ||
										   (MoveTypes.areAllies(piece.type,getType(piece.x-1, 0)) && !MoveTypes.areOpponents(piece.type,getType(piece.x+1, 0))) ||
										   (!MoveTypes.areOpponents(piece.type,getType(piece.x-1, 0)) && (MoveTypes.areAllies(piece.type,getType(piece.x+1, 0)))) ||
										   (MoveTypes.areOpponents(piece.type,getType(piece.x-1, 0)) && (MoveTypes.areOpponents(piece.type,getType(piece.x+1, 0)))))) ||
				((piece.x == 0) && (((isEmptySideLeft() || MoveTypes.areOpponents(piece.type,MoveTypes.getTypeOfNodeWeight(getSideOwnershipLeft()))) &&
									MoveTypes.isEmpty(getType(0, piece.y-1)) && MoveTypes.isEmpty(getType(0, piece.y+1))) ||
										   (MoveTypes.areAllies(piece.type,getType(0, piece.y-1)) && !MoveTypes.areOpponents(piece.type,getType(0, piece.y+1))) ||
										   (!MoveTypes.areOpponents(piece.type,getType(0, piece.y-1)) && (MoveTypes.areAllies(piece.type,getType(0, piece.y+1)))) ||
										   (MoveTypes.areOpponents(piece.type,getType(0, piece.y-1)) && (MoveTypes.areOpponents(piece.type,getType(0, piece.y+1)))))) ||
				((piece.x == (miXSize-1)) && (((isEmptySideRight() || MoveTypes.areOpponents(piece.type,MoveTypes.getTypeOfNodeWeight(getSideOwnershipRight()))) &&
									MoveTypes.isEmpty(getType((miXSize-1), piece.y-1)) && MoveTypes.isEmpty(getType((miXSize-1), piece.y+1))) ||
										   (MoveTypes.areAllies(piece.type,getType((miXSize-1), piece.y-1)) && !MoveTypes.areOpponents(piece.type,getType((miXSize-1), piece.y+1))) ||
										   (!MoveTypes.areOpponents(piece.type,getType((miXSize-1), piece.y-1)) && (MoveTypes.areAllies(piece.type,getType((miXSize-1), piece.y+1)))) ||
										   (MoveTypes.areOpponents(piece.type,getType((miXSize-1), piece.y-1)) && (MoveTypes.areOpponents(piece.type,getType((miXSize-1), piece.y+1)))))) ||
				((piece.y == (miYSize-1)) && (((isEmptySideBottom() || MoveTypes.areOpponents(piece.type,MoveTypes.getTypeOfNodeWeight(getSideOwnershipBottom()))) &&
									MoveTypes.isEmpty(getType(piece.x-1, (miYSize-1))) && MoveTypes.isEmpty(getType(piece.x+1, (miYSize-1)))) ||
										   (MoveTypes.areAllies(piece.type,getType(piece.x-1, (miYSize-1))) && !MoveTypes.areOpponents(piece.type,getType(piece.x+1, (miYSize-1)))) ||
										   (!MoveTypes.areOpponents(piece.type,getType(piece.x-1, (miYSize-1))) && (MoveTypes.areAllies(piece.type,getType(piece.x+1, (miYSize-1))))) ||
										   (MoveTypes.areOpponents(piece.type,getType(piece.x-1, (miYSize-1))) && (MoveTypes.areOpponents(piece.type,getType(piece.x+1, (miYSize-1)))))));
	}
	
	/**
	 * Signed ownership: the black count if only black is on that side, minus the white count if
	 * only white is, otherwise 0. So 3 black and 0 white gives 3, 0 and 2 gives -2, and 1 and 1
	 * gives 0.
	 */
	public int getSideOwnershipTop()					{return ((miBlackTilesOnSideTop > 0) && (miWhiteTilesOnSideTop == 0))? miBlackTilesOnSideTop : ((miBlackTilesOnSideTop == 0) && (miWhiteTilesOnSideTop > 0))? -miWhiteTilesOnSideTop : 0;}
	public boolean isEmptySideTop()						{return ((miBlackTilesOnSideTop == 0) && (miWhiteTilesOnSideTop == 0));}
	public int getSideOwnershipBottom()					{return ((miBlackTilesOnSideBottom > 0) && (miWhiteTilesOnSideBottom == 0))? miBlackTilesOnSideBottom : ((miBlackTilesOnSideBottom == 0) && (miWhiteTilesOnSideBottom > 0))? -miWhiteTilesOnSideBottom : 0;}
	public boolean isEmptySideBottom()					{return ((miBlackTilesOnSideBottom == 0) && (miWhiteTilesOnSideBottom == 0));}
	public int getSideOwnershipLeft()					{return ((miBlackTilesOnSideLeft > 0) && (miWhiteTilesOnSideLeft == 0))? miBlackTilesOnSideLeft : ((miBlackTilesOnSideLeft == 0) && (miWhiteTilesOnSideLeft > 0))? -miWhiteTilesOnSideLeft : 0;}
	public boolean isEmptySideLeft()					{return ((miBlackTilesOnSideLeft == 0) && (miWhiteTilesOnSideLeft == 0));}
	public int getSideOwnershipRight()					{return ((miBlackTilesOnSideRight > 0) && (miWhiteTilesOnSideRight == 0))? miBlackTilesOnSideRight : ((miBlackTilesOnSideRight == 0) && (miWhiteTilesOnSideRight > 0))? -miWhiteTilesOnSideRight : 0;}
	public boolean isEmptySideRight()					{return ((miBlackTilesOnSideRight == 0) && (miWhiteTilesOnSideRight == 0));}

	public void setCurrentTurn(int iTurn)
	{
		// The current count becomes the previous one, and -1 marks the new turn's count as not yet
		// supplied.
		miPreviousMovesFound = miPossibleMovesFound;
		miPossibleMovesFound = -1;
		miTurn = iTurn;
	}

	public void swapCurrentTurn()
	{
		miPreviousMovesFound = miPossibleMovesFound;
		miPossibleMovesFound = -1;
		// Any turn value other than BLACK_FACE becomes BLACK_FACE.
		miTurn = (miTurn == MoveTypes.BLACK_FACE)? MoveTypes.WHITE_FACE : MoveTypes.BLACK_FACE;
	}

	public int getCurrentTurn()					{return miTurn;}
	public boolean sameTurnType(int iTurn)		{return miTurn == iTurn;}

	public void setPossibleMovesFound(Vector<Coordinate> possibleMovesList)
	{
		// The previous count comes from the list being replaced, or from the stored count if there
		// was none. The caller's Vector itself is kept, and it must not be null.
		miPreviousMovesFound = (mPossibleMovesList != null)? mPossibleMovesList.size() : miPossibleMovesFound;
		mPossibleMovesList = possibleMovesList;
		miPossibleMovesFound = possibleMovesList.size();
	}

	public Vector<Coordinate> getPossibleMovesList()	{return mPossibleMovesList;}

	public boolean possibleMoveListContains(Coordinate checkedPos)
	{
		if(mPossibleMovesList != null)
		{
			// Matches with Coordinate.equals; a null list matches nothing.
			for(Coordinate currPos: mPossibleMovesList)	{if(currPos.equals(checkedPos))	{return true;}}
		}

		return false;
	}

	public int getPossibleMovesFound()		{return miPossibleMovesFound;}
	public int getPreviousMovesFound()					{return miPreviousMovesFound;}
	public void setFrameIndex(int x, int y, int iFrameIndex)	{mPieceList.get((miXSize*y)+x).frameIndex = iFrameIndex;}
	public void setFrameIndex(Coordinate pos, int iFrameIndex)	{mPieceList.get(pos.x+(pos.y*miXSize)).frameIndex = iFrameIndex;}
	public int getFrameIndex(int x, int y)		{return mPieceList.get((miXSize*y)+x).frameIndex;}
	public int getFrameIndex(Coordinate pos)			{return mPieceList.get(pos.x+(pos.y*miXSize)).frameIndex;}
	public void setLoopFrames(int x, int y, boolean doLoopFrames)	{mPieceList.get((miXSize*y)+x).loopFrames = doLoopFrames;}
	public boolean getLoopFrames(int x, int y)	{return mPieceList.get((miXSize*y)+x).loopFrames;}

	///////////
	// UTILITY METHODS

	public byte[] flatten()
	{
		// Writes three bytes per cell (x, y, type) in list order. Values are narrowed to byte, so
		// coordinates or types above 127 do not survive the round trip.
		int count = mPieceList.size();
		byte[] rawArray = new byte[count*3];		//x, y and type for each piece

		for (int index = 0; index < count; index++)
		{
			Move m = mPieceList.get(index);
			rawArray[index*3] = (byte)m.x;
			rawArray[(index*3)+1] = (byte)m.y;
			rawArray[(index*3)+2] = (byte)m.type;
		}

		return rawArray;
	}

	public void decodeFromFlattenedArray(byte[] rawArray)
	{
		// Expects a length that is a multiple of 3. The board is sized from the largest x and y
		// seen, so triples reaching (7,7) give 8x8. Each triple is then replayed through setType,
		// which rebuilds every counter.
		int arrSize = rawArray.length;
		int iMaxX = 0, iMaxY = 0;

		for (int index = 0; index < arrSize; index+=3)
		{
			if(rawArray[index] > iMaxX)	{iMaxX = rawArray[index];}
			if(rawArray[index+1] > iMaxY)	{iMaxY = rawArray[index+1];}
		}

		resizeBoard((iMaxX+1), (iMaxY+1));

		for (int index = 0; index < arrSize; index+=3)	{setType(rawArray[index], rawArray[index+1], rawArray[index+2]);}
	}

	public final byte[] getHashKey()
	{
		// Byte 0 is the turn, then one byte per cell in row-major order, so an 8x8 board gives 65
		// bytes.
		int count = mPieceList.size();
		byte[] rawArray = new byte[count+1];		//all the pieces and turn

		rawArray[0] = (byte)miTurn;

		for (int index = 0; index < count; index++)
		{
			Move m = mPieceList.get(index);
			// WHITE_2_BLACK_FACE is stored as WHITE_FACE and BLACK_2_WHITE_FACE as BLACK_FACE.
			// Every other type, highlights included, is stored as EMPTY.
			switch(m.type)
			{
				case MoveTypes.WHITE_FACE:
				case MoveTypes.WHITE_2_BLACK_FACE: {rawArray[index+1] = MoveTypes.WHITE_FACE; break;}
				case MoveTypes.BLACK_FACE:
				case MoveTypes.BLACK_2_WHITE_FACE: {rawArray[index+1] = MoveTypes.BLACK_FACE; break;}
				default: {rawArray[index+1] = MoveTypes.EMPTY; break;}
			}
		}

		return rawArray;
	}

	private void decodeFromHashKey(byte[] rawArray)
	{
		// Expects a board already sized to the key. Byte index+1 sets the cell at list position
		// index through setType, so the counters follow.
		miTurn = rawArray[0];
		for (int index = 0; index < mPieceList.size(); index++)
		{
			int iType = rawArray[index+1];
			Piece piece = mPieceList.get((index));
			setType(piece.getCoordinate(), iType);
		}
	}

	public void decodeFromHashKey(byte[] rawArray, int iXSize, int iYSize)
	{
		// Resizing first gives exactly one cell per key byte after the turn byte.
		resizeBoard(iXSize, iYSize);
		decodeFromHashKey(rawArray);
	}

	public final byte[] encodeMapToJArray()
	{
		int count = mPieceList.size();
		byte[] rawArray = new byte[count+1];		//all the pieces and turn

		// Same layout as getHashKey but with fixed codes: 2 for white, 1 for black and 0
		// otherwise, for the turn byte and every cell.
		switch(miTurn)
		{
			case MoveTypes.WHITE_FACE:
			case MoveTypes.WHITE_2_BLACK_FACE: {rawArray[0] = 2; break;}
			case MoveTypes.BLACK_FACE:
			case MoveTypes.BLACK_2_WHITE_FACE: {rawArray[0] = 1; break;}
			default: {rawArray[0] = 0; break;}
		}

		for (int index = 0; index < count; index++)
		{
			Move m = mPieceList.get(index);
			switch(m.type)
			{
				case MoveTypes.WHITE_FACE:
				case MoveTypes.WHITE_2_BLACK_FACE: {rawArray[index+1] = 2; break;}
				case MoveTypes.BLACK_FACE:
				case MoveTypes.BLACK_2_WHITE_FACE: {rawArray[index+1] = 1; break;}
				default: {rawArray[index+1] = 0; break;}
			}
		}

		return rawArray;
	}
	
	@Override
	public String toString()
	{
		// Prints a size header and then one MoveTypes string per cell. A line ends after each cell
		// in the last column, so rows appear top to bottom.
		String result = "[" + this.getClass().getSimpleName() + " " + miXSize + "x" + miYSize + "]:\n";
		for(Piece piece: mPieceList)
		{
			result += MoveTypes.toString(piece.type);
			if(piece.x == (miXSize-1))	{result += "\n";}
		}
		return result;
	}
}
