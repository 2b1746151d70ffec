package com.dorrifen.desdemonaxl.jni;

import com.dorrifen.desdemonaxl.logic.Coordinate;
import com.dorrifen.desdemonaxl.logic.InternalMap;
import com.dorrifen.desdemonaxl.logic.ai.DesdemonaBrainTask;

import java.util.Vector;

/**
 * Class to access the AI engine written in C/C++ via JNI.
 * <p/>
 * This class is a singleton since there is only one global JNI binary. Use the {@link #getStub()} method to 
 * access the stubs' instance.
 */
public final class AIEngineJNI {
	final private static boolean DEBUG_VERBOSE = false; 

	static {
		// Loaded once, when the class is first initialised; every native method below depends on
		// this library being present.
		System.loadLibrary("desdemona");
	} 

	private static AIEngineJNI mStub = null; 

	private static DesdemonaBrainTask mCallBackReceiver = null;

	/**
	 * Gets the singleton stub instance, creating it on first use.
	 */
	private static AIEngineJNI getStub() {
		// Created lazily on first call. The instance has no fields of its own and only serves as
		// the receiver for the native methods.
		if (mStub == null) {
			mStub = new AIEngineJNI();
		} 
		return mStub;
	}

	/**
	 * Registers a {@link DesdemonaBrainTask} to receive JNI callbacks from the AI engine.
	 * If a callback is already registered the latter will overwrite the former.
	 * @param receiver the instance of {@link DesdemonaBrainTask} to receive JNI callbacks.  
	 */
	public static synchronized void registerCallback(DesdemonaBrainTask receiver) {
		// The receiver is stored before the native side is told to register, so it is already set
		// when the first callback arrives.
		mCallBackReceiver = receiver;
		getStub().registerJNICallback();
	}

	/**
	 * Clears the registered callback
	 */
	public static synchronized void unregisterCallback() {
		mCallBackReceiver = null;
		getStub().unregisterJNICallback();
	}

	/**
	 * Triggers a test for the cache used by the AI Engine.
	 * @param iXSize
	 * @param iYSize
	 * @param iMaxDepth
	 */
	public static void testAICache(int iXSize, int iYSize, int iMaxDepth) {
		// Arguments are narrowed to short; values outside -32768..32767 wrap around.
		getStub().testAINodeCache((short)iXSize, (short)iYSize, (short)iMaxDepth);
	}

	/**
	 * Does nothing.
	 */
	@Deprecated
	public static void createAICache() {
	}

	/**
	 * Disposes the persistent cache used by the AI engine.
	 */
	public static void closeAICache() {
		getStub().closeAINodeCache();
	}

	/**
	 * Erases the persistent cache file used by the AI engine.
	 */
	public static void eraseCacheFile() {
		getStub().eraseJNICacheFile();
	}	

	/**
	 * Flags the AI Engine that the running MTD(f) calculation has to be abandoned.
	 * @param mustAbort <code>true</code> to request the abort
	 */
	public static synchronized void setMustAbortFlag(boolean mustAbort) {
		// The native flag takes a char: 1 requests the abort, 0 clears the request.
		getStub().setJNIMustAbortFlag(mustAbort ? (char)1 : (char)0);
	}

	/**
	 * Gets the current loop being executed by the thread running MTD(f)
	 * @return the current MTD(f) loop
	 */
	public static synchronized short getCurrMTDfLoop() {
		return getStub().getJNICurrMTDfLoop();
	}

	/**
	 * Gets the maximum amount of loop being executed by MTD(f)
	 * @return returns the maximum allowed loops for the MTD(f)
	 */
	public static synchronized short getMaxMTDfLoop() {
		return getStub().getJNIMaxMTDfLoop();
	}

	/**
	 * Indicates the number of root nodes computed so far by the thread running MTD(f)
	 * @return the amount of computed root nodes
	 */
	public static synchronized int getSearchRootCount() {
		return getStub().getJNISearchRootCount();
	}

	/**
	 * Indicates the number of evaluated nodes computed so far by the thread running MTD(f)
	 * @return the amount of evaluated nodes
	 */	
	public static synchronized int getTotalNodeCount() {
		return getStub().getJNITotalNodeCount();
	}

	/**
	 * Calculates the best move.
	 * @param map the map that reflects the current position in the game.
	 * @param iMaxDepthOfSearch the maximum depth that the AI Engine will attempt to go ahead in its search for the best move.
	 * @return an instance of @{link Coordinate} representing the best calculated move or <code>null</code> if the engine returned no move
	 */
	public static Coordinate bestMoveSearch(InternalMap map, int iMaxDepthOfSearch) {
		byte[] baFlattenedMap = map.encodeMapToJArray();
		
		// The board length and sizes are narrowed to short. The native result is a single cell
		// index, and a negative value means no move.
		int iResultMove = getStub().aiBestMoveSearch(baFlattenedMap, 
													 (short)baFlattenedMap.length, 
													 (short)map.getXSize(), (short)map.getYSize(),
													 (short)iMaxDepthOfSearch);	

		Coordinate coordinate = null;
		if (iResultMove >= 0) {
			// Decode position from received index																
			short y = (short)(iResultMove / map.getXSize());			
			short x = (short)(iResultMove - (map.getXSize() * y));
			
			coordinate = new Coordinate(x, y);
		} 
		return coordinate;
	}
		
	public static int sortIndexArray(int[] iaValues, short[] iaIndexes, boolean isAscending) {
		// Ascending maps to order type 0 and descending to 1. Only iaIndexes.length is passed, so
		// iaValues must hold at least that many entries.
		return getStub().sortIndex(iaValues, iaIndexes, (short)iaIndexes.length, isAscending ? (short)0 : (short)1);
	}
	
	public static Vector<Coordinate> generateLocalMoves(InternalMap map) {
		byte[] baFlattenedMap = map.encodeMapToJArray();
		// There is one slot per board cell, so every cell can be reported as a move.
		short[] iaResultMoves = new short[baFlattenedMap.length];
		
		int iTotMovesFound = getStub().computeMoves(baFlattenedMap, 
		 				  								    (short)baFlattenedMap.length, 
		 				  								    iaResultMoves, 
		 				  								    (short)map.getXSize(), (short)map.getYSize());	
		final Vector<Coordinate> resultList = new Vector<Coordinate>();
		// The native call returns how many leading entries it filled. Zero or a negative count
		// gives an empty list.
		if (iTotMovesFound > 0) {			
			for (int i=0; i < iTotMovesFound; i++) {
				// Decode position from received index								
				short y = (short)(iaResultMoves[i] / map.getXSize());			
				short x = (short)(iaResultMoves[i] - (map.getXSize() * y));
				
				resultList.add(new Coordinate(x, y));			
			}
		}
		
		// Side effect: the same list is also stored on the map.
		map.setPossibleMovesFound(resultList);
		return resultList;
	}
	
	private AIEngineJNI() { }

	private native void testAINodeCache(short iXSize, short iYSize, short iMaxDepth);
	private native void closeAINodeCache();
	private native int eraseJNICacheFile();
	
	private synchronized native void setJNIMustAbortFlag(char mustAbort);
	private synchronized native short getJNICurrMTDfLoop();
	private synchronized native short getJNIMaxMTDfLoop();
	private synchronized native int getJNISearchRootCount();
	private synchronized native int getJNITotalNodeCount();

	private native void registerJNICallback();
	private native void unregisterJNICallback();
		
	private native short aiBestMoveSearch(byte[] board, short lb, short xSize, short ySize, short maxDepth);

	private native short sortIndex(int[] iaValueList, short[] iaIndexList, short iListSize, short iOrderType);
	
	private native short computeMoves(byte[] board, short lb, short iaList[], short xSize, short ySize);
}
