package com.dorrifen.desdemonaxl;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.dorrifen.android.util.SerializeTools;
import com.dorrifen.desdemonaxl.jni.AIEngineJNI;
import com.dorrifen.desdemonaxl.logic.Coordinate;
import com.dorrifen.desdemonaxl.logic.GameLogic;
import com.dorrifen.desdemonaxl.logic.GameStates;
import com.dorrifen.desdemonaxl.logic.GeneratePossibleMovesTask;
import com.dorrifen.desdemonaxl.logic.IOnGameOverListener;
import com.dorrifen.desdemonaxl.logic.IOnTurnStartListener;
import com.dorrifen.desdemonaxl.logic.Move;
import com.dorrifen.desdemonaxl.logic.MoveTypes;
import com.dorrifen.desdemonaxl.logic.Piece;
import com.dorrifen.desdemonaxl.logic.ai.DesdemonaBrainTask;
import com.dorrifen.desdemonaxl.preference.DefaultSettings;
import com.dorrifen.desdemonaxl.sound.SoundTypes;
import com.dorrifen.desdemonaxl.view.HUDViewController;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import javax.crypto.IllegalBlockSizeException;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.engine.handler.IUpdateHandler;

/**
 * This class implements the Desdemona game's MVC for a single game.
 * 
 * It links the session model, the HUD view controller
 * and the background move generation / AI tasks, and
 * saves / restores the game session state.
 */
public class GameController implements IGameController, IUpdateHandler {
    //-------------------------------------------------------------------------
    // M=Model
    //-------------------------------------------------------------------------
    private SessionModel mSession = null;
    
    //-------------------------------------------------------------------------
    // V=View
    //-------------------------------------------------------------------------

    // hudViewCtrl instance:
    private HUDViewController mViewCtrl = null;
    
    //-------------------------------------------------------------------------
    // C=Controller
    //-------------------------------------------------------------------------
    
    private Activity mMainGameActivity = null;

    private GeneratePossibleMovesTask mGeneratePossibleMovesTask = null;
    
    private DesdemonaBrainTask mDesdemonaBrainTask = null;
    
    private IOnGameOverListener mGameOverListener = null;
   
    private IOnTurnStartListener mTurnStartListener = null;
   
    // cached objects:
    private BoardTileSprite[][] mBoardSprites;
    private Sound[] mSoundFx;
    
    // time accumulated since the last scoring refresh (seconds):
    public float mfDeltaUpdateTime = 0.0f;
    // scoring refresh, run on the UI thread:
    private final Runnable updateScoringAction = new Runnable() {
        public void run() {
        	updateScoring();
        }
    };
   
    public GameController(Activity mainGameActivity, SessionModel sessionData, HUDViewController viewCtrl, 
    		IOnGameOverListener onGameOverListener, IOnTurnStartListener turnStartListener) {
    	// set activity:
    	mMainGameActivity = mainGameActivity;
    	// set session instance:
    	mSession = sessionData;
    	// set view controller class:
    	mViewCtrl = viewCtrl;
    	// set listener:
    	mGameOverListener = onGameOverListener;
    	// set listener:
    	mTurnStartListener = turnStartListener;
    }
    
    /**
     * destroy also runs here, so a controller that is collected without an explicit destroy still
     * stops its tasks and closes the AI cache.
     */
    protected void finalize() throws Throwable {
        destroy();
        super.finalize();
    }
    
    public void destroy() {
		abortGeneratePossibleMoves();
		abortDesdemonaThinking();
		// The AI cache is closed both here and in resetGameBoard, so both teardown and a new game
		// release it.
		AIEngineJNI.closeAICache();
		mSession = null;
		mViewCtrl = null;
		mMainGameActivity = null;
		mGameOverListener = null;
		mTurnStartListener = null;
		mBoardSprites = null;
		mSoundFx = null;
    }

    @Override
	public void setBoardTileSpriteMap(BoardTileSprite[][] boardSprites) {
		mBoardSprites = boardSprites;
	}

    @Override
	public void setSoundMap(Sound[] sndMap) {
		mSoundFx = sndMap;
	}

    @Override
	public void restorePreviousGameMode() {
		// restore old state:
        if(mSession.miRestoredState != GameStates.UNDEFINED) {
        	setGameMode(mSession.miRestoredState);
        	mSession.miRestoredState = GameStates.UNDEFINED;
        	// if in game, regenerate possible moves:
            if(mSession.isGameInProgress()) {
            	// generate an initial recursive move:
            	generatePossibleMoves();
            }
        }
	}
    
    /**
     * Method setup the CURRENT game state (and UI as well).
     * 
     * @param newMode The current game mode.
     */
	@Override
    public void setGameMode(final int newMode) {
    	// disable any touch movements (selections and dragging):
    	mSession.isTouchSelectionEventEnabled = false;
    	//
    	// compute UI changes:
    	//
    	int oldMode = mSession.miState;
    	// iState is the filtered state that is finally stored, while oldMode is kept for the
    	// transition checks below.
    	int iState = newMode;
    	// if going back to initial loading screen:
    	if( iState == GameStates.LOADING) {
    		// set progressbar visible:
    		mViewCtrl.mLoadingProgress.setVisibility(View.VISIBLE);
    		// set logo visible:
    		mViewCtrl.mLogoVW.setVisibility(View.VISIBLE);
    		// set status text visible:
    		mViewCtrl.mStatusTextVW.setVisibility(View.VISIBLE);
    	}
    	// "ready" requested while still loading: stay on the loading screen:
    	if( oldMode == GameStates.LOADING && iState == GameStates.READY ) {
    		// restore loading screen:
    		iState = GameStates.LOADING;
    		// set progressbar visible:
    		mViewCtrl.mLoadingProgress.setVisibility(View.VISIBLE);
    		// set logo visible:
    		mViewCtrl.mLogoVW.setVisibility(View.VISIBLE);
    		// set status text visible:
    		mViewCtrl.mStatusTextVW.setVisibility(View.VISIBLE);
    	}
    	// mode 7 hides the loading progress and keeps the previous view state:
    	if( iState == GameStates.LOADING_IS_OVER) {
    		// disable progressbar:
    		mViewCtrl.mLoadingProgress.setVisibility(View.INVISIBLE);
    		// coming from loading, switch to ready:
    		if( oldMode == GameStates.LOADING ) {
    			iState = GameStates.READY;
    		} else {
    			// restore old view state:
    			iState = oldMode;
    		}
    	}
    	// set back new (filtered) state:
        mSession.miState = iState;
        // set logo visible:
		mViewCtrl.mLogoVW.setVisibility((mSession.miState == GameStates.READY || mSession.miState == GameStates.LOADING) ? View.VISIBLE : View.INVISIBLE);
        // set visibility for Black - White icons (to play the game):
        int iVisibilityDuringGame = ((mSession.isGameInProgress()) ? View.VISIBLE : View.INVISIBLE); 
        mViewCtrl.mBlackIconVW.setVisibility(iVisibilityDuringGame);
        mViewCtrl.mWhiteIconVW.setVisibility(iVisibilityDuringGame);
        // States 5 and 6 are transient. Their handlers may call setGameMode again with the real
        // next state, so the UI setup below is skipped for them.
        boolean mustSkipRest = false;
        // state changed:
        if(mSession.miState == GameStates.WAITING_IS_OVER) {
        	// force map setup (if previous state was user waiting too, for example on pass move):
        	mSession.mIsChangedInternalMap = true;
        	// waiting is over:
        	onStateWaitingIsOver();
        	// signal exit from function:
        	mustSkipRest = true;
        } else if(mSession.miState == GameStates.THINKING_IS_OVER) {
        	// force map setup (after Desdemona AI's brain activity):
        	mSession.mIsChangedInternalMap = true;
        	// thinking is over:
        	onStateThinkingIsOver();
        	// signal exit from function:
        	mustSkipRest = true;
        }
		if(!mustSkipRest) {
	        // cursor is shown only on a human turn:
	        mSession.mIsShowingCursor = (mSession.isGameInProgress() && mSession.getCurrentTurnCPUDepth() == 0);
	        // Touch selection stays disabled in every state except 2, because it was switched off
	        // at the top of this method.
	        mSession.isTouchSelectionEventEnabled = (iState == GameStates.RUNNING);
	        if(mViewCtrl.mSprCursor != null)
	        	mViewCtrl.mSprCursor.setVisible( mSession.mIsShowingCursor );
	        // change all objects accordingly to state:
	        if(iState == GameStates.RUNNING) {
	        	// set progressbar invisible:
	    		mViewCtrl.mProgress.setVisibility(View.INVISIBLE);
	    		// set status text invisible:
	    		mViewCtrl.mStatusTextVW.setVisibility(View.INVISIBLE);
	    		// set score text visible:
                mViewCtrl.mBlackScoreTextVW.setVisibility(View.VISIBLE);
                mViewCtrl.mWhiteScoreTextVW.setVisibility(View.VISIBLE);
                // show only Black clock (white icon is invisible below):
                mViewCtrl.mBlackClockIconVW.setVisibility(View.VISIBLE);
                mViewCtrl.mWhiteClockIconVW.setVisibility(View.INVISIBLE);
                // set turn objects visible:
                mViewCtrl.mTurnIconVW.setVisibility(View.VISIBLE);
            	mViewCtrl.mTurnCPUDepthIconVW.setVisibility(View.VISIBLE);
                // set statistics invisible:
            	mViewCtrl.mStatsTextVW.setVisibility(View.INVISIBLE);
	        } else {
	        	// get current resources:
	        	Resources res = mViewCtrl.mContext.getResources();
	            // set visibility for turn icon:
	            if(mSession.miState != GameStates.WAITING && mSession.miState != GameStates.THINKING &&
	               mSession.miState != GameStates.WAITING_IS_OVER && mSession.miState != GameStates.THINKING_IS_OVER) {
	            	mViewCtrl.mTurnCPUDepthIconVW.setVisibility(View.INVISIBLE);
	            	mViewCtrl.mTurnIconVW.setVisibility(View.INVISIBLE);
	            } else {
	            	mViewCtrl.mTurnCPUDepthIconVW.setVisibility(View.VISIBLE);
	            	mViewCtrl.mTurnIconVW.setVisibility(View.VISIBLE);
	            }
            	// any text visible in every-game-state is empty:
            	CharSequence strStatus = "";
            	// get new state's text:
	        	if( iState == GameStates.LOADING)
	        		strStatus = res.getText(R.string.mode_loading);
	        	if( iState == GameStates.READY)
	        		strStatus = res.getText(R.string.mode_ready);
	        	if( iState == GameStates.WAITING)
	        		strStatus = res.getText(R.string.mode_waiting);
	        	if( iState == GameStates.THINKING)
	        		strStatus = res.getText(R.string.mode_thinking);
	        	// if game is finished and messages are NOT shown yet:
	        	if( iState == GameStates.GAME_OVER && oldMode != GameStates.GAME_OVER) {
	        		strStatus = processGameOver(res);
	        	}
	        	// set UI text:
	        	mViewCtrl.mStatusTextVW.setText(strStatus);
	        	// always set status text visible:
	        	mViewCtrl.mStatusTextVW.setVisibility(View.VISIBLE);
	        }
		}
	}
    
	/**
	 * Method setup the sprites / panels to reset the board
	 * (as initial new game configuration).
	 */
	@Override
	public void resetGameBoard() {
		// turn off map update handler:
        mSession.setEnabledUpdateHandler(false);
		// Background tasks are stopped and the AI cache closed before init, so no task keeps
		// working on a board that is being reset.
		abortGeneratePossibleMoves();
		abortDesdemonaThinking();
		AIEngineJNI.closeAICache();
        // reset session:
        mSession.init();
        // turn on map update handler again:
        mSession.setEnabledUpdateHandler(true);
	}

	@Override
	public void initNewGame() {
        // reset board (needed after game over / before a new game):
        resetGameBoard();
        // set game mode:
        setGameMode(GameStates.RUNNING);
        // generate an initial recursive move:
        generatePossibleMoves();
        // play starting sound:
        if(mSession.mEnableSoundFX) mSoundFx[SoundTypes.FX_START].play();
        // process event listener:
        mTurnStartListener.onTurnStart();
	}
	
	@Override
	public void abortCurrentGame() {
        // reset board (needed after game over / before a new game):
        resetGameBoard();
        // set game mode:
        setGameMode(GameStates.READY);
	}

	/**
	 * Method applies a specified move to the internal map,
	 * validation is performed BEFORE this function call!
	 * @param newPiece the piece to place
	 */
	@Override
	public void makeMove(final Piece newPiece) {
		// reset highlight(s) on next update:
		mSession.mInternalMap.mustResetHighlightsOnNextUpdate();
		// move black or white piece and reverse map cells/pieces according to Desdemona game rules:
		boolean mustBeTrue = GameLogic.makeAMove(mSession.mInternalMap, mSession.mHistoryList, newPiece);
		// if move was NOT made:
		if( !mustBeTrue ) {
			// hard consistency failed (should NEVER happen):
    		Log.e("GameLogic.makeAMove", "ERROR intercepted: move validation failed for applySelectedMove("+newPiece+")");
    		Toast.makeText(mViewCtrl.mContext, "ERROR: invalid move specified to applySelectedMove("+newPiece+")!", Toast.LENGTH_SHORT).show();
		} else {
			// update previous move (if any):
        	updatePreviousMove();
			// ensure board refresh (also if previous state was user-wait!):
			mSession.mIsChangedInternalMap = true;
			// start a turn:
	        mTurnStartListener.onTurnStart();
		}
	}
	
	private void updatePreviousMove() {
		// remember the last move of the history:
    	if(mSession.mHistoryList.size() > 0 ) {
            Move previous = mSession.mHistoryList.get(mSession.mHistoryList.size()-1);
            mSession.mcPreviousMove = new Coordinate(previous);
    	}
	}
	
	@Override
	public void undoLastMoveFromHistory() {
        // Two entries are popped below, so this check must ensure the history holds at least two
        // moves.
        if(mSession.canUndoLastMove()) {
        	// turn off map update handler (this allows to work on the map freely, handler
        	// will retry an update to map on next update-cycle):
            mSession.setEnabledUpdateHandler(false);
			// interrupt AI operations:
            abortGeneratePossibleMoves();
    		abortDesdemonaThinking();
    		// undo last move from stack:
    		// 1) remove last move (the user played most-recently one):
    		mSession.mHistoryList.remove(mSession.mHistoryList.size()-1);
    		// 2) remove last move (desdemona's/other's move AI most-recently one):
    		mSession.mHistoryList.remove(mSession.mHistoryList.size()-1);
    		// 3) re-apply remaining moves on a fresh board:
    		mSession.mInternalMap.initializeBoard(mSession.miMaxXTileCount, mSession.miMaxYTileCount);
    		// The history is replayed with a null history list so replaying does not append the
    		// moves again. Pass moves only swap the turn, keeping turn order the same as in the
    		// original game.
    		for (Move currMove : mSession.mHistoryList) {
    			// if this is a pass move:
    			if(GameLogic.isAPassMove(currMove)) {
    				// swap current turn (move is not applied):
    				mSession.mInternalMap.swapCurrentTurn();
    			} else {
    				// black or white move (reverse map cells/pieces according to Desdemona game rules):
    				GameLogic.makeAMove(mSession.mInternalMap, null, new Piece(currMove));
    			}
    		}
            // update previous move:
            updatePreviousMove();
    		// ensure board UI refresh (also if previous state was user-wait!):
    		mSession.mIsChangedInternalMap = true;
    		// turn map update handler on again:
            mSession.setEnabledUpdateHandler(true);
            // generate an initial recursive move list:
            generatePossibleMoves();
            // play undo sound:
            if(mSession.mEnableSoundFX)
            	mSoundFx[SoundTypes.FX_TILE_RESET].play();
            // process event listener:
            mTurnStartListener.onTurnStart();
        }
	}
	
	@Override
	public void abortGeneratePossibleMoves() {
		if(mGeneratePossibleMovesTask != null) {
			// guardian code:
			if( mGeneratePossibleMovesTask.getStatus() == AsyncTask.Status.RUNNING )
				mGeneratePossibleMovesTask.cancel(true);
		}
		// reset task:
		mGeneratePossibleMovesTask = null;
	}
	
	private void generatePossibleMoves() {
		// stop any running generation:
		abortGeneratePossibleMoves();
        // spawn an in-background task to find the possible moves:
        mGeneratePossibleMovesTask = new GeneratePossibleMovesTask(mSession.mInternalMap, this);
        mGeneratePossibleMovesTask.execute();
	}
	
	@Override
	public void startDesdemonaThinking(final int iCPUDepth) {
		abortDesdemonaThinking();
        // then spawn Desdemona AI brain in background thread:
        mDesdemonaBrainTask = new DesdemonaBrainTask(mSession.mInternalMap, mViewCtrl.mProgress, this, iCPUDepth);
        // Desdemona: start to THINK!
        mDesdemonaBrainTask.execute();
	}
	
	@Override
	public void abortDesdemonaThinking() {
		if(mDesdemonaBrainTask != null) {
			// guardian code:
			if( mDesdemonaBrainTask.getStatus() == AsyncTask.Status.RUNNING )
				mDesdemonaBrainTask.cancel(true);
		}
		// reset task:
		mDesdemonaBrainTask = null;

	}
	
	@Override
	public void stopDesdemonaThinking() {
		if(mDesdemonaBrainTask != null) {
			// guardian code:
			if( mDesdemonaBrainTask.getStatus() == AsyncTask.Status.RUNNING )
				mDesdemonaBrainTask.setMustAbort();
		}
		// reset task:
		mDesdemonaBrainTask = null;
	}
    
	private void startDesdemonaThinking() {
		startDesdemonaThinking(mSession.getCurrentTurnCPUDepth());
	}
	
	@Override
	public boolean isDebugAISearchMsgEnabled() {
		return mSession.mEnableDebugAISearchMsg;
	}

	@Override
	public boolean isShuttingDown() {
		// A null session counts as shutting down, which is the situation after destroy.
		return mSession == null || (mSession != null && mSession.isDestroying());
	}

	@Override
	public boolean isMusicEnabled() {
		return false;
	}

	@Override
	public boolean isSoundEnabled() {
		return mSession.mEnableSoundFX;
	}
	
	@Override
	public Music getMusic(int iMusicId) {
		return null;
	}

	@Override
	public Sound getSound(int iSoundId) {
		// This returns null until setSoundMap has been called. Indices outside the array throw.
		return ((mSoundFx != null) ? mSoundFx[iSoundId] : null);
	}

	@Override
	public void reset() {
	}
	
    ///
    /// Refreshes the scoring once per second and redraws
    /// the board when the internal map has changed.
    ///
    @Override
    public void onUpdate(final float pSecondsElapsed) {
    	// After destroy the activity is null, so updates stop even if the engine still calls this.
    	if(mMainGameActivity != null && mSession.isEnabledUpdateHandler()) {
	        mfDeltaUpdateTime += (pSecondsElapsed);
	        // only for in-game related states:
    		if( mSession.miState == GameStates.RUNNING
    				|| mSession.miState == GameStates.WAITING
    				|| mSession.miState == GameStates.THINKING
    				|| mSession.miState == GameStates.WAITING_IS_OVER
    				|| mSession.miState == GameStates.THINKING_IS_OVER
    				|| mSession.miState == GameStates.GAME_OVER
    				) {
		    	
	    		// update scoring:
	        	if( mfDeltaUpdateTime >= 1.0f ) {
	        		mfDeltaUpdateTime = 0.0f;
	                this.mMainGameActivity.runOnUiThread(updateScoringAction);
	        	}
	        	
	        	// redraw the board on map changes:
		        if(mSession.isEnabledUpdateHandler() && mSession.mIsChangedInternalMap) {
		        	// The handler is switched off while drawing and switched back on afterwards.
		        	// Code that checks it skips the map while sprites are being synced.
		        	mSession.setEnabledUpdateHandler(false);
		        	mSession.mIsChangedInternalMap = false;
		        	// do game map drawing:
		        	updatePiecesOnView();
		        	mSession.setEnabledUpdateHandler(true);
		        }
    		} 
    	}
    }
    
	/**
	 * Method push a coordinate selection for a player's move
	 */
	@Override
	public void doSingleClickSelection() {
		// create coordinate:
        Piece newPiece = new Piece(mSession.mcCursor.getX(), mSession.mcCursor.getY(), mSession.mInternalMap.getCurrentTurn());
        // if validation fails, zero is returned:
        int iPossibleScore = GameLogic.evaluateMove(mSession.mInternalMap, newPiece);
        // could be a good move (a move that allows you to flip at least a tile):
        if( mSession.mEnableShowPossibleScore && iPossibleScore > 0 ) {
	        // game coordinate are usually showed picking cursor position:
        	Resources res = mViewCtrl.mContext.getResources(); 
        	Toast.makeText(mViewCtrl.mContext, 
        			String.format("%s %s: %s\n%s", mSession.mcCursor.toBoardString(), res.getText(R.string.possible_score_prefix), iPossibleScore, res.getText(R.string.click_to_accept_msg)), 
        			Toast.LENGTH_SHORT
        			).show();
        	
        } else {
	        // if enabled show coordinate message:
	        if( mSession.mEnableShowCellCoordinates ) {
		        // game coordinate are usually showed picking cursor position:
	        	Toast.makeText(mViewCtrl.mContext, mSession.mcCursor.toBoardString(), Toast.LENGTH_SHORT).show();
	        }
        }
	}
	
	/**
	 * Method plays the move at the cursor position, if it is valid.
	 */
	@Override
	public void doDoubleClickSelection() {
        // create coordinate:
        Piece newPiece = new Piece(mSession.mcCursor.getX(), mSession.mcCursor.getY(), mSession.mInternalMap.getCurrentTurn());
        // if validation is OK:
        int iPossibleScore = GameLogic.evaluateMove(mSession.mInternalMap, newPiece);
        // Only a move with a positive score is played. Any other cell falls through to the
        // coordinate message.
        if( iPossibleScore > 0 ) {
        	// interrupt current move generation:
        	abortGeneratePossibleMoves();
        	// include this move into the game, make change visible only on NEXT map update:
        	makeMove(newPiece);
			// ensure board refresh (also if previous state was user-wait!):
			mSession.mIsChangedInternalMap = true;
			// play sound for user move:
			if(mSession.mEnableSoundFX)
				mSoundFx[SoundTypes.FX_TILE_SET].play();
			// start generation of moves for next player:
        	generatePossibleMoves();
        } else {
            // if enabled show coordinate message:
        	if( mSession.mEnableShowCellCoordinates ) {
        		// game coordinate are usually showed picking cursor position:
        		Toast.makeText(mViewCtrl.mContext, mSession.mcCursor.toBoardString(), Toast.LENGTH_SHORT).show();
        	}
        }
	}
	
	private CharSequence processGameOver(final Resources res) {
    	boolean isBlackWinner = false;
    	boolean isWhiteWinner = false;
    	// player names:
    	String sBlackName = res.getString(R.string.black_name);
    	String sWhiteName =  res.getString(R.string.white_name);
    	// -1 is what reaches the listener when no branch below assigns an outcome.
    	int iGameOutcome = IOnGameOverListener.EVENT_UNDEFINED;
		// compute average turn for each player:
		mSession.mlBlackGameMeanTime = mSession.miBlackGameTurns > 0 ? ((long)( ((float)mSession.mlBlackTotalGameTime) / mSession.miBlackGameTurns / 1000.0f )) : 0;
		mSession.mlWhiteGameMeanTime = mSession.miWhiteGameTurns > 0 ? ((long)( ((float)mSession.mlWhiteTotalGameTime) / mSession.miWhiteGameTurns / 1000.0f )) : 0;
		// show GAME STATISTICS:
    	CharSequence strStats = String.format("%s: %s (%s) / %s (%s)\n%s (%s): %02d'%02d\"\n%s (%s): %02d'%02d\"",
				res.getString(R.string.turns_text),
				mSession.miBlackGameTurns, sBlackName,
				mSession.miWhiteGameTurns, sWhiteName,
				res.getString(R.string.mean_text), sBlackName,
				mSession.mlBlackGameMeanTime / 60, mSession.mlBlackGameMeanTime % 60,
				res.getString(R.string.mean_text), sWhiteName,
				mSession.mlWhiteGameMeanTime / 60, mSession.mlWhiteGameMeanTime % 60
				);
    	// set text:
    	mViewCtrl.mStatsTextVW.setText(strStats);
    	// set visible:
    	mViewCtrl.mStatsTextVW.setVisibility(View.VISIBLE);
    	// increase played games:
    	mSession.miGamesPlayed++;
    	// blend preferred CPU level (80%) with the depth used in this game (20%):
    	if(mSession.miPreferredBlackCPULevel == 0)
    		mSession.miPreferredBlackCPULevel = mSession.miBlackCPUDepth;
    	// The preferred level moves 20% toward the depth just used and is truncated to int.
    	// Preferred 5 with depth 3 gives 4.6, which becomes 4. A zero preference is first seeded
    	// with the depth itself.
    	mSession.miPreferredBlackCPULevel = (int)(0.8f * mSession.miPreferredBlackCPULevel + 0.2 * mSession.miBlackCPUDepth);
    	if(mSession.miPreferredWhiteCPULevel == 0)
    		mSession.miPreferredWhiteCPULevel = mSession.miWhiteCPUDepth;
    	mSession.miPreferredWhiteCPULevel = (int)(0.8f * mSession.miPreferredWhiteCPULevel + 0.2 * mSession.miWhiteCPUDepth);
    	// kind of match:
        boolean isCPUVsHuman = (mSession.miBlackCPUDepth == 0 && mSession.miWhiteCPUDepth > 0) || (mSession.miBlackCPUDepth > 0 && mSession.miWhiteCPUDepth == 0);
        boolean isCPUVsCPU = (!isCPUVsHuman && mSession.miBlackCPUDepth > 0 && mSession.miWhiteCPUDepth > 0);
        boolean isHumanVsHuman = (!isCPUVsHuman && !isCPUVsCPU);
        // black wins with more pieces:
        isBlackWinner = (mSession.mInternalMap.getBlackCount() > mSession.mInternalMap.getWhiteCount());
        CharSequence strMsg = "";
        if(isBlackWinner) {
        	// update counters:
        	mSession.miGamesBlackWon++;
        	if(mSession.miBlackCPUDepth > 0)
        		mSession.miGamesBlackWonAsCPU++;
        	// prepare string for UI report:
			int iWinnerScore = mSession.mInternalMap.getBlackCount();
			int iLooserScore = mSession.mInternalMap.getWhiteCount();
			strMsg = String.format("%s\n%s %s %s/%s",
					res.getString(R.string.mode_game_over_prefix),
					sBlackName,
					res.getString(R.string.wins_text),
					iWinnerScore, iLooserScore
					);
			// set outcome code:
        	if( isHumanVsHuman ) {
        		iGameOutcome = IOnGameOverListener.EVENT_WINBLK_HUM_VS_HUM;
        	} else if( isCPUVsCPU ){
        		iGameOutcome = IOnGameOverListener.EVENT_WINBLK_CPU_VS_CPU;
        	}
        } else {
        	// check white being winner:
        	isWhiteWinner = ( mSession.mInternalMap.getBlackCount() < mSession.mInternalMap.getWhiteCount());
        	if(isWhiteWinner) {
            	// update counters:
            	mSession.miGamesWhiteWon++;
            	if(mSession.miWhiteCPUDepth > 0)
            		mSession.miGamesWhiteWonAsCPU++;
        		// prepare string for UI report:
    			int iWinnerScore = mSession.mInternalMap.getWhiteCount();
    			int iLooserScore = mSession.mInternalMap.getBlackCount();
    			strMsg = String.format("%s\n%s %s %s/%s",
    					res.getString(R.string.mode_game_over_prefix),
    					sWhiteName,
    					res.getString(R.string.wins_text),
    					iWinnerScore, iLooserScore
    					);
    			// set outcome code:
            	if( isHumanVsHuman ) {
            		iGameOutcome = IOnGameOverListener.EVENT_WINWHT_HUM_VS_HUM;
            	} else if( isCPUVsCPU ){
            		iGameOutcome = IOnGameOverListener.EVENT_WINWHT_CPU_VS_CPU;
            	}
        	} else {
        		// tie:
    			strMsg = String.format("%s\n%s",
    					res.getString(R.string.mode_game_over_prefix),
    					res.getString(R.string.tie_text)
    					);
    			// set outcome code:
            	if( isHumanVsHuman ) {
            		iGameOutcome = IOnGameOverListener.EVENT_TIE_HUMAN_VS_HUMAN;
            	} else if( isCPUVsCPU ){
            		iGameOutcome = IOnGameOverListener.EVENT_TIE_CPU_VS_CPU;
            	}
        	}
        }
        
        // if one of players is an AI:
        if( isCPUVsHuman ) {
			// When exactly one side has a nonzero CPU depth, the outcome code is overwritten. It
			// becomes 2 for a human win, 20 or 21 for a CPU win, and 12 for a tie.
			if( (isBlackWinner && mSession.miBlackCPUDepth == 0)
				||
    			(isWhiteWinner && mSession.miWhiteCPUDepth == 0)
    			) {
				// human wins:
				iGameOutcome = IOnGameOverListener.EVENT_WIN_HUMAN_VS_CPU;
				Toast.makeText(mViewCtrl.mContext, res.getString(R.string.you_win_text), Toast.LENGTH_LONG).show();
			} else {
				// if winner is the computer:
				if( (isBlackWinner && mSession.miBlackCPUDepth > 0)
					||
	    			(isWhiteWinner && mSession.miWhiteCPUDepth > 0)
	    			) {
					// large gap wins with a laugh:
					if( Math.abs(mSession.mInternalMap.getWhiteCount() - mSession.mInternalMap.getBlackCount()) > DefaultSettings.SCORE_HUMILIATION_THRESHOLD ) {
						iGameOutcome = IOnGameOverListener.EVENT_LOOSE_HUMAN_VS_CPU;
						Toast.makeText(mViewCtrl.mContext, res.getString(R.string.you_loose_laugh_text), Toast.LENGTH_LONG).show();
					} else {
						iGameOutcome = IOnGameOverListener.EVENT_TINYLOOSE_HUMAN_VS_CPU;
						Toast.makeText(mViewCtrl.mContext, res.getString(R.string.you_loose_gg_text), Toast.LENGTH_LONG).show();
					}
				} else {
					// report a tie:
					iGameOutcome = IOnGameOverListener.EVENT_TIE_HUMAN_VS_CPU;
				}
			}
        }
        // notify game over listener:
        if( mGameOverListener != null) 
        	mGameOverListener.onGameOver(iGameOutcome);
		return strMsg;
	}
	
    ///
    /// Called when the waiting state ends: detects game over,
    /// forced pass moves, or hands the turn to the AI / the user.
    ///
	private void onStateWaitingIsOver() {
        // no moves for both players or board full -> game over:
    	if ( (mSession.mInternalMap.getPossibleMovesFound() == 0 && mSession.mInternalMap.getPreviousMovesFound() == 0)
    			|| mSession.mInternalMap.getEmptyCount() == 0
			) {
    		// set game over on state:
        	setGameMode(GameStates.GAME_OVER);
        } else {
        	// if current player doesn't have any move:
        	if( mSession.mInternalMap.getPossibleMovesFound() == 0 ) {
        		Resources res = mViewCtrl.mContext.getResources(); 
        		String msg = (MoveTypes.isBlack(mSession.mInternalMap.getCurrentTurn())  ? res.getString(R.string.black_name) : res.getString(R.string.white_name)) + " " + res.getString(R.string.must_pass_turn);
        		Toast.makeText(mViewCtrl.mContext, msg, Toast.LENGTH_SHORT).show();
        		// record the pass move:
        		mSession.mHistoryList.add(GameLogic.getPassMove(mSession.mInternalMap.getCurrentTurn()));
        		// switch turn:
        		mSession.mInternalMap.swapCurrentTurn();
				// ensure board refresh (also if previous state was user-wait!):
				mSession.mIsChangedInternalMap = true;
				// generate initial move list:
				generatePossibleMoves();
				// process event listener:
		        mTurnStartListener.onTurnStart();
        	} else {
				// if a move for AI is available:
	            if ( mSession.isCurrentTurnCPUControlled() ) {
					// this triggers asynchronous events:
					startDesdemonaThinking();
				} else {
					setGameMode(GameStates.RUNNING);
				}
			}
        }
	}
	
    ///
    /// Called when the AI has finished thinking.
    ///
	private void onStateThinkingIsOver() {
		// After the AI has moved, moves are regenerated for the side now on turn.
		generatePossibleMoves();
	}	
	
    ///
    /// Updates score texts, game timers and turn icons.
    ///
	private final static long ONE_SECOND = 1000;
	public void updateScoring() {
		// get current resources:
        Resources res = mViewCtrl.mContext.getResources();
        String sLastMoveText = res.getString(R.string.last_move_text);
		CharSequence sLastBlackMove = "(--)";
		CharSequence sLastWhiteMove = "(--)";
		Move lastMove = (mSession.mHistoryList.size()>0) ? mSession.mHistoryList.get(mSession.mHistoryList.size()-1) : null;
		Move prevLastMove = (mSession.mHistoryList.size()>1) ? mSession.mHistoryList.get(mSession.mHistoryList.size()-2) : null;
		Bitmap bmpCurrTurn = null;
		if(MoveTypes.isBlack(mSession.mInternalMap.getCurrentTurn())) {
			bmpCurrTurn = BitmapFactory.decodeResource(res, R.drawable.black00_small);
			// show clock icon, unless the game is over:
			mViewCtrl.mBlackClockIconVW.setVisibility(mSession.miState == GameStates.GAME_OVER ? View.INVISIBLE : View.VISIBLE);
			mViewCtrl.mWhiteClockIconVW.setVisibility(View.INVISIBLE);
    		// Type 1 fills the black label and any other type fills the white label. The older
    		// entry is applied second, so when both entries share a type, the older coordinate is
    		// shown.
    		if(lastMove != null)  {
    			if(lastMove.type == MoveTypes.BLACK_FACE) {
    				sLastBlackMove = lastMove.getCoordinateString();
    			} else {
    				sLastWhiteMove = lastMove.getCoordinateString();
    			}
    		}
    		if(prevLastMove != null) {
    			if(prevLastMove.type == MoveTypes.BLACK_FACE) {
    				sLastBlackMove = prevLastMove.getCoordinateString();
    			} else {
    				sLastWhiteMove = prevLastMove.getCoordinateString();
    			}
    		}
    		// update game time for current player:
    		if(mSession.miState != GameStates.GAME_OVER) {
    			// calc new cumulative elapsed time for current turn:
    			long newTimerValue = (SystemClock.elapsedRealtime() - mSession.mlGameStartTime - mSession.mlWhiteGameTime);
    			// update total value:
    			mSession.mlBlackTotalGameTime += (newTimerValue - mSession.mlBlackGameTime);
    			// swap cumulative values:
    			mSession.mlBlackGameTime = newTimerValue;
    		}
		} else {
			bmpCurrTurn = BitmapFactory.decodeResource(res, R.drawable.white00_small);
			// show clock icon, unless the game is over:
			mViewCtrl.mBlackClockIconVW.setVisibility(View.INVISIBLE);
			mViewCtrl.mWhiteClockIconVW.setVisibility(mSession.miState == GameStates.GAME_OVER ? View.INVISIBLE : View.VISIBLE);
    		if(lastMove != null)  {
    			if(lastMove.type == MoveTypes.BLACK_FACE) {
    				sLastBlackMove = lastMove.getCoordinateString();
    			} else {
    				sLastWhiteMove = lastMove.getCoordinateString();
    			}
    		}
    		if(prevLastMove != null) {
    			if(prevLastMove.type == MoveTypes.BLACK_FACE) {
    				sLastBlackMove = prevLastMove.getCoordinateString();
    			} else {
    				sLastWhiteMove = prevLastMove.getCoordinateString();
    			}
    		}
    		// update game time for current player:
    		if(mSession.miState != GameStates.GAME_OVER) {
    			// calc new cumulative elapsed time for current turn:
    			long newTimerValue = (SystemClock.elapsedRealtime() - mSession.mlGameStartTime - mSession.mlBlackGameTime);
    			// update total value:
    			mSession.mlWhiteTotalGameTime += (newTimerValue - mSession.mlWhiteGameTime);
    			// swap cumulative values:
    			mSession.mlWhiteGameTime = newTimerValue;
    		}
		}
		// complete formatting accordingly to game mode:
		int iBlackGameTimeSecs = (int)(mSession.mlBlackTotalGameTime / ONE_SECOND);
		int iWhiteGameTimeSecs = (int)(mSession.mlWhiteTotalGameTime / ONE_SECOND);
        mViewCtrl.mBlackScoreTextVW.setText(String.format(" %3s - %s: %s - %02d:%02d ", mSession.mInternalMap.getBlackCount(), sLastMoveText, sLastBlackMove, (iBlackGameTimeSecs / 60), (iBlackGameTimeSecs % 60)));
        mViewCtrl.mWhiteScoreTextVW.setText(String.format(" %3s - %s: %s - %02d:%02d ", mSession.mInternalMap.getWhiteCount(), sLastMoveText, sLastWhiteMove, (iWhiteGameTimeSecs / 60), (iWhiteGameTimeSecs % 60)));
        // display current turn status icons in game:
        mViewCtrl.mTurnIconVW.setImageBitmap(bmpCurrTurn);
        // set new CPU's level:
        bmpCurrTurn = getBmpForCurrCPUDepth(mSession.getCurrentTurnCPUDepth());
        mViewCtrl.mTurnCPUDepthIconVW.setImageBitmap(bmpCurrTurn);
	}
	
	private void updatePiecesOnView() {
		boolean isStartingToFlip = false;
		// reset cursor position when a map update is needed (IN-GAME):
        if (mViewCtrl.mSprCursor.getMapX() < 0 ) {
            // apply current cursor coordinate:
            mViewCtrl.mSprCursor.setPositionOnMap( mSession.mcCursor.getX(), mSession.mcCursor.getY() );
        }
		// sync every sprite with the internal map:
        for (Piece piece : mSession.mInternalMap) {
			int iMoveType = mSession.mInternalMap.getType(piece);
			int iXPos = piece.x;
			int iYPos = piece.y;
			// Without a sprite map, the method returns before drawing any piece or highlight. Only
			// the cursor may have been positioned.
			if(mBoardSprites == null)
				return;
			BoardTileSprite currSprite = mBoardSprites[iXPos][iYPos];
			boolean isCurrentSpriteFlipping = currSprite.isFlipping();
        // Types 0 and 1 are placed pieces. Types 2 and 4 request a flip to 0 or 1 and are written
        // back as that final type. Type 118 (highlight) is only drawn from the possible moves
        // list.
        switch (iMoveType) {
	        case MoveTypes.WHITE_FACE:
	        case MoveTypes.BLACK_FACE:
	            // show the piece if not already shown or flipping:
	        	if(!currSprite.isVisible() || !(isCurrentSpriteFlipping || currSprite.getMoveType() == iMoveType)) {
		        	currSprite.appear(iMoveType);
	        	}
	            break;
	
	        case MoveTypes.WHITE_2_BLACK_FACE:
	        	// piece to be flipped to type 0:
	        	if(!isCurrentSpriteFlipping) {
	        		isStartingToFlip = true;
	        		currSprite.flipTo(MoveTypes.WHITE_FACE);
	        	}
	        	// fix internal map as well:
	        	mSession.mInternalMap.setType(piece, MoveTypes.WHITE_FACE);
				// ensure board refresh (also if previous state was user-wait!):
				mSession.mIsChangedInternalMap = true;
	            break;

	        case MoveTypes.BLACK_2_WHITE_FACE:
	        	// piece to be flipped to type 1:
	        	if(!isCurrentSpriteFlipping) {
	        		isStartingToFlip = true;
	        		currSprite.flipTo(MoveTypes.BLACK_FACE);
	        	}
	        	// fix internal map as well:
	        	mSession.mInternalMap.setType(piece, MoveTypes.BLACK_FACE);
				// ensure board refresh (also if previous state was user-wait!):
				mSession.mIsChangedInternalMap = true;
	            break;
	
	        case MoveTypes.EMPTY_HIGHLIGHT:
	        	// highlights are drawn from the possible moves list only:
	        	Log.w(getClass().getSimpleName(), "WARNING: EMPTY_HIGHLIGHT FOUND SET inside internal map and it shouldn't be!");
	            break;

	        case MoveTypes.EMPTY:
	            if(!isCurrentSpriteFlipping && currSprite.getMoveType() != iMoveType) {
		        	currSprite.appear(iMoveType);
	            }
	            break;
	
	        default:
	            break;
	        }
			// if we are flipping a piece:
			if(isCurrentSpriteFlipping) {
				// force map update if still flipping (for next update-cycle):
				mSession.mIsChangedInternalMap = true;
			}
		}
        
        // draw possible moves (if enabled):
		if( mSession.mEnableShowPossibleMoves 
				&& mSession.mIsShowingCursor
				&& mSession.mInternalMap.getPossibleMovesList() != null) {
			// Highlights appear only when the cursor is shown, which happens only on a human turn.
			for (Coordinate currPos : mSession.mInternalMap.getPossibleMovesList()) {
				int iXPos = currPos.x;
				int iYPos = currPos.y;
				mBoardSprites[iXPos][iYPos].appear(MoveTypes.EMPTY_HIGHLIGHT);
				
			}
		}
		// play flip sound:
		if(isStartingToFlip && mSession.mEnableSoundFX) {
			mSoundFx[SoundTypes.FX_TILE_SET].play();
		}
	}
	
	private final Bitmap getBmpForCurrCPUDepth(int iCurrCPUDepth) {
		// get current resources:
        Resources res = mViewCtrl.mContext.getResources();
		Bitmap bmpCurrTurn = null;
    	// get current factor value for CPU skill:
    	switch(iCurrCPUDepth) {
	    	case 1:
		        bmpCurrTurn = BitmapFactory.decodeResource(res, R.drawable.emo_im_sad);
	    		break;
	    	case 2:
		        bmpCurrTurn = BitmapFactory.decodeResource(res, R.drawable.emo_im_wtf);
	    		break;
	    	case 3:
		        bmpCurrTurn = BitmapFactory.decodeResource(res, R.drawable.emo_im_tongue_sticking_out);
	    		break;
	    	case 4:
		        bmpCurrTurn = BitmapFactory.decodeResource(res, R.drawable.emo_im_happy);
	    		break;
	    	case 5:
		        bmpCurrTurn = BitmapFactory.decodeResource(res, R.drawable.emo_im_laughing);
	    		break;
	    	case 6:
		        bmpCurrTurn = BitmapFactory.decodeResource(res, R.drawable.emo_im_cool);
	    		break;
	    	case 7:
		        bmpCurrTurn = BitmapFactory.decodeResource(res, R.drawable.emo_im_yelling);
	    		break;
	    		// human:
	    	default:
		        bmpCurrTurn = BitmapFactory.decodeResource(res, R.drawable.emo_human_20);
	    		break;
    	}
    	// NULL is possible:
    	return bmpCurrTurn;
	}
	
	private byte[] moveListToArray(ArrayList<Move> lstMoves){
		// init array, each item is coded with 3 positions: x, y, type:
		byte[] rawArray = new byte[3*lstMoves.size()];
		for (int index = 0; index < lstMoves.size(); index++) {
			Move m = lstMoves.get(index);
			// Each field is narrowed to a byte, so x, y and type must stay within -128..127 to
			// survive a save/restore round trip. Ten moves produce 30 bytes.
			rawArray[3*index] = (byte)m.x;
			rawArray[3*index+1] = (byte)m.y;
			rawArray[3*index+2] = (byte)m.type;
		}
		return rawArray;
	}
    
	@Override
	public void saveState(final FileOutputStream fileOutput) throws IOException {
		// PHASE 1: save game/s param/s
		fileOutput.write((byte)mSession.miMaxXTileCount);
		fileOutput.write((byte)mSession.miMaxYTileCount);
		fileOutput.write((byte)mSession.miBlackCPUDepth);
		fileOutput.write((byte)mSession.miWhiteCPUDepth);
		fileOutput.write((byte)mSession.mInternalMap.getCurrentTurn());
		fileOutput.write((byte)mSession.miState);
		
		SerializeTools.saveByteBufferIntoFile(fileOutput, SerializeTools.convertLongToByteBuffer(mSession.mlGameStartTime));
		SerializeTools.saveByteBufferIntoFile(fileOutput, SerializeTools.convertLongToByteBuffer(mSession.mlBlackTotalGameTime));
		SerializeTools.saveByteBufferIntoFile(fileOutput, SerializeTools.convertLongToByteBuffer(mSession.mlWhiteTotalGameTime));
		
		SerializeTools.saveByteBufferIntoFile(fileOutput, SerializeTools.convertIntToByteBuffer(mSession.miBlackGameTurns));
		SerializeTools.saveByteBufferIntoFile(fileOutput, SerializeTools.convertIntToByteBuffer(mSession.miWhiteGameTurns));
		
		//
		// save flattened game matrix:
		//
		fileOutput.write (mSession.mInternalMap.flatten());
		
		//
		// save history move list:
		//
		fileOutput.write(moveListToArray(mSession.mHistoryList));
	}
	
	@Override
	public void restoreState(final FileInputStream fileInput) throws IOException, IllegalBlockSizeException {
		// reset played game:
		resetGameBoard();
		// PHASE 1: restore game/s param/s
		// byte sizes, 1 for X and 1 for Y:
		int iMaxXTileCount = SerializeTools.readOneByte(fileInput);
		int iMaxYTileCount =  SerializeTools.readOneByte(fileInput);
		mSession.miBlackCPUDepth = SerializeTools.readOneByte(fileInput);
		mSession.miWhiteCPUDepth = SerializeTools.readOneByte(fileInput);
		int iCurrTurn = SerializeTools.readOneByte(fileInput);
        // get current value of game mode:
		int iCurrGameMode = SerializeTools.readOneByte(fileInput);

		// skip the saved game start time (restarted below):
		SerializeTools.readVariableByteBuffer(fileInput);
		
		// Only the accumulated totals carry over. Math.abs keeps a negative stored value from
		// showing as a negative clock.
		mSession.mlBlackTotalGameTime = Math.abs(SerializeTools.parseLongFromByteBuffer(SerializeTools.readVariableByteBuffer(fileInput)));
		mSession.mlWhiteTotalGameTime = Math.abs(SerializeTools.parseLongFromByteBuffer(SerializeTools.readVariableByteBuffer(fileInput)));
		mSession.mlBlackGameTime = 0;
		mSession.mlWhiteGameTime = 0;
		// updateScoring derives each player's turn time from this start time minus the other
		// player's cumulative time. Zeroing both cumulative times together with this reset keeps
		// that subtraction consistent.
		mSession.mlGameStartTime = SystemClock.elapsedRealtime();
		
		mSession.miBlackGameTurns = SerializeTools.parseIntFromByteBuffer(SerializeTools.readVariableByteBuffer(fileInput));
		mSession.miWhiteGameTurns = SerializeTools.parseIntFromByteBuffer(SerializeTools.readVariableByteBuffer(fileInput));
		
		//
		// restore flattened game matrix:
		//
		byte[] buffer = new byte[iMaxXTileCount*iMaxYTileCount*3];
		// The map block is X * Y * 3 bytes, using the two size bytes read first (an 8 x 8 board
		// gives 192 bytes). A short read throws before the map is touched.
		int iCurrBytesRead = fileInput.read(buffer, 0, buffer.length);
		if(buffer.length == iCurrBytesRead)
			mSession.mInternalMap.decodeFromFlattenedArray(buffer);
		else throw new IllegalBlockSizeException();
		// take board sizes from the decoded map:
		mSession.miMaxXTileCount = mSession.mInternalMap.getXSize();
		mSession.miMaxYTileCount = mSession.mInternalMap.getYSize();

		//
		// restore history move list:
		//
		// reset list:
		mSession.mHistoryList.clear();
		// read moves until end of stream:
    	byte[] rawArray = new byte[3];
		// Moves are read back in 3-byte groups until end of stream. A trailing group of 1 or 2
		// bytes throws, so a history written by saveState always has a length that is a multiple
		// of 3.
		while ((iCurrBytesRead = fileInput.read(rawArray,0, 3)) >= 0) {
			if(iCurrBytesRead != 3)
				throw new IllegalBlockSizeException();
    		// Byte values are passed as read, so values above 127 come back negative.
    		Move m = new Move(rawArray[0], rawArray[1], rawArray[2]);
    		// push into list:
    		mSession.mHistoryList.add(m);
		}
		
		// restore turn before drawing table:
		mSession.mInternalMap.setCurrentTurn(iCurrTurn);
		// ensure board refresh:
		mSession.mIsChangedInternalMap = true;
        // save previous state:
        mSession.miRestoredState = iCurrGameMode;
	}

    
}
