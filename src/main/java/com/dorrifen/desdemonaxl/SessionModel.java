/*
 * Holds the mutable state of one game session as public fields: board size, view pan and zoom,
 * cursor, game state, CPU depth per side, timing and win counters, user preferences, the board
 * model and the move history. init builds or reinitialises the board and resets history, timers
 * and cursor while holding this object's lock. destroy releases cursor observers, board and
 * history, after which isDestroying reports true. Helpers derive board-size, save-file and
 * map-file strings from these fields.
 */
package com.dorrifen.desdemonaxl;

import android.os.SystemClock;

import com.dorrifen.desdemonaxl.logic.Coordinate;
import com.dorrifen.desdemonaxl.logic.GameStates;
import com.dorrifen.desdemonaxl.logic.InternalMap;
import com.dorrifen.desdemonaxl.logic.Move;
import com.dorrifen.desdemonaxl.logic.MoveTypes;
import com.dorrifen.desdemonaxl.preference.DefaultSettings;
import com.dorrifen.desdemonaxl.view.ObservableCoordinate;

import java.util.ArrayList;

public class SessionModel {

	@Override
	protected void finalize() throws Throwable {
		destroy();
		super.finalize();
	}
	
	public void destroy() {
		// Each part is null-checked, so destroy can run again from finalize without failing.
		if(mcCursor!=null){
			mcCursor.deleteObservers();
			mcCursor=null;
		}
		
		if(mInternalMap!=null){
			mInternalMap.destroy();
			mInternalMap=null;
		}

		if(mHistoryList!=null){
			mHistoryList.clear();
			mHistoryList=null;
		}
		
	}
	
	public boolean isDestroying(){
		// True before the first init as well as after destroy.
		return (mInternalMap==null) || (mHistoryList==null);
	}

	public void init() {
		synchronized (this) {
			// An existing map is reinitialised in place at the current size; a new one is built
			// only when none exists.
			if(mInternalMap!=null){
				mInternalMap.initializeBoard(miMaxXTileCount, miMaxYTileCount);
			} else {
				mInternalMap = new InternalMap(miMaxXTileCount, miMaxYTileCount);
			}
			
			if(mHistoryList!=null){
				mHistoryList.clear();
			} else {
				mHistoryList = new ArrayList<Move>();
			}
			
			mlGameStartTime=SystemClock.elapsedRealtime();
			mlBlackGameTime=0;
			mlWhiteGameTime=0;
			mlBlackTotalGameTime=0;
			mlWhiteTotalGameTime=0;
			mlBlackGameMeanTime=0;
			mlWhiteGameMeanTime=0;
			miBlackGameTurns=0;
			miWhiteGameTurns=0;
			
			this.mIsChangedInternalMap = true;
			this.isTouchSelectionEventEnabled=true;
			this.mIsShowingCursor=false;
			mcCursor.reset();
			previousCursorX=0;
			previousCursorY=0;
			mcPreviousMove=null;
		}
	}
	
	private boolean mEnableUpdateHandler = false;
	/**
	 * The flag is read and written only under the object's lock.
	 */
	public synchronized boolean isEnabledUpdateHandler(){return mEnableUpdateHandler;}

	public synchronized void setEnabledUpdateHandler(boolean isEnabled){
		mEnableUpdateHandler = isEnabled;
	}

	/**
	 * Returns the depth of the side not currently moving, the mirror of getCurrentTurnCPUDepth.
	 */
	public final int getOppositeTurnCPUDepth(){
		return(MoveTypes.isBlack(mInternalMap.getCurrentTurn()) ? miWhiteCPUDepth : miBlackCPUDepth);
	}
	
	public final int getCurrentTurnCPUDepth(){
		return(MoveTypes.isBlack(mInternalMap.getCurrentTurn()) ? miBlackCPUDepth : miWhiteCPUDepth);
	}
	
	public int miMaxXTileCount = 8;
	public int miMaxYTileCount = 8;
	
	public float mPanX = 0.0f;
	public float mPanY = 0.0f;
	public float mZoom = 1.0f;
	public float mRotX = 0.0f;
	public float mRotY = 0.0f;
	public boolean mEnableRotation=false;

	public boolean mEnableVirtualJoystick=false;
	public boolean mAlwaysResetViewSettings=true;
	
	public boolean mUseSingleTouchMove=false;
	public int mBackgndTileIdx=0;
	public int miPreferenceBackgndTileIdx=0;
	
	public boolean mIsShowingCursor = false;
	public ObservableCoordinate mcCursor = new ObservableCoordinate(0,0);
	public int previousCursorX = -1;
	public int previousCursorY = -1;
	public boolean isTouchSelectionEventEnabled=true;
	
	public int miState = GameStates.LOADING;
	public int miRestoredState=GameStates.UNDEFINED;
	public int miLoaderPhase=-1;
	
	public boolean mIsChangedInternalMap=false;

	public int miBlackCPUDepth = DefaultSettings.DEFAULT_BLACK_PLAYER_DEPTH;
	public int miWhiteCPUDepth = DefaultSettings.DEFAULT_WHITE_PLAYER_DEPTH;
	
	public long mlGameStartTime = 0;
	public long mlBlackGameTime = 0;
	public long mlWhiteGameTime = 0;
	public long mlBlackTotalGameTime = 0;
	public long mlWhiteTotalGameTime = 0;
	public long mlBlackGameMeanTime = 0;
	public long mlWhiteGameMeanTime = 0;
	public int miBlackGameTurns = 0;
	public int miWhiteGameTurns = 0;
	public int miGamesPlayed = 0;
	public int miGamesBlackWon = 0;
	public int miGamesBlackWonAsCPU = 0;
	public int miPreferredBlackCPULevel = 0;
	public int miGamesWhiteWon = 0;
	public int miGamesWhiteWonAsCPU = 0;
	public int miPreferredWhiteCPULevel = 0;

	public InternalMap mInternalMap;
	public Coordinate mcPreviousMove;
	public ArrayList<Move> mHistoryList;
	
	// user preferences
	public boolean mEnableShowPossibleMoves=true;
	public boolean mEnableShowCellCoordinates=false;
	public boolean mEnableShowPossibleScore=false;
	public boolean mEnableVibrateOnThinkingEnd=false;
	public boolean mEnableDebugAISearchMsg=false;
	public boolean mEnableDimScreen=false;
	public boolean mEnableLayoutChangePrevent=false;
	public boolean mEnableSoundFX=true;

	public boolean mIsShowingFPS=false;

	
	/**
	 * Every state except these four counts as a game in progress.
	 */
	public final boolean isGameInProgress() {
		return !(miState==GameStates.GAME_OVER ||
				miState==GameStates.READY ||
				miState==GameStates.LOADING ||
				miState==GameStates.LOADING_IS_OVER);
	}
	
	public final boolean isGUICellSelectEnabled(){
		return miState==GameStates.RUNNING;
	}
	/**
	 * A depth of 0 or below means the side to move is not CPU-controlled.
	 */
	public final boolean isCurrentTurnCPUControlled(){return getCurrentTurnCPUDepth()>0;}
	
	// helper methods
	public boolean canUndoLastMove(){
		// At least two history entries are needed; with exactly one, undo is refused.
		return (mHistoryList.size()>1);
	}
	
	public final String getBoardSizeAsString(){
		return String.format("%sx%s", miMaxXTileCount, miMaxYTileCount);
	}
	
	public final String getBoardSizeAsVerboseString(){
		return String.format("%s x %s", miMaxXTileCount, miMaxYTileCount);
	}
	
	public void setBoardSizeFromString(String sBoardSizeCode){
		// Splitting "10x12" with limit 2 gives "10" and "12".
		String[] sValues = sBoardSizeCode.split("x", 2);
		try{
			miMaxXTileCount = Integer.parseInt(sValues[0]);
			miMaxYTileCount = Integer.parseInt(sValues[1]);
		}catch(NumberFormatException ex){
			ex.printStackTrace();
		}
		// After a parse failure the fields keep what was already set, so "10xab" sets X to 10 and
		// leaves Y unchanged; any value below 4 falls back to 8.
		if(miMaxXTileCount<4) miMaxXTileCount=8;
		if(miMaxYTileCount<4) miMaxYTileCount=8;
	}
	
	public String getSaveFileName(){
		// An 8x8 board with depths 0 and 3 gives "game_8x8-0_3".
		return String.format("game_%s-%s_%s", getBoardSizeAsString(), miBlackCPUDepth, miWhiteCPUDepth);
	}
	
	public String getTMXFileName(){
		// Sizes are zero-padded to two digits, so 8x8 gives "tmx/08x08.tmx".
		return String.format("tmx/%02dx%02d.tmx", miMaxXTileCount, miMaxYTileCount);
	}
	
}
