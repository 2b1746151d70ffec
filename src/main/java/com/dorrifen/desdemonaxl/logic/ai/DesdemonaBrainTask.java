package com.dorrifen.desdemonaxl.logic.ai;

import android.widget.ProgressBar;
import android.widget.Toast;

import com.dorrifen.desdemonaxl.IGameController;
import com.dorrifen.desdemonaxl.jni.AIEngineJNI;
import com.dorrifen.desdemonaxl.logic.Coordinate;
import com.dorrifen.desdemonaxl.logic.GameStates;
import com.dorrifen.desdemonaxl.logic.InternalMap;
import com.dorrifen.desdemonaxl.logic.Piece;
import com.dorrifen.desdemonaxl.sound.SoundTypes;

import org.anddev.andengine.audio.sound.Sound;

/**
 * Simple utility class that handle a BrainMap search separately from the main thread
 */
public class DesdemonaBrainTask extends UpdatableBrainTask 
{
	
	/** Max AI depth */
	private int miMaxAIDepth;

	private InternalMap map;
	private IGameController gameCtrl;

	private static final boolean DEBUG_VERBOSE	= 			!true;
	
	/** Debug stats */
	private ProgressBar progressBar;
	private int miTotRootNodesToBeSearched = 0;
	private int miCacheHit = 0;
	private int miCacheMiss = 0;
	private int miCacheSize = 0;

	/** Only C-constructor */
	public DesdemonaBrainTask(	final InternalMap mapRef, 
								final ProgressBar progressBarRef, 
								final IGameController gameCtrlRef,
								final int iMaxAIDepth) {
		map = mapRef;
		progressBar = progressBarRef;
		gameCtrl = gameCtrlRef;
		miMaxAIDepth = iMaxAIDepth;
		
		// Update local (Desdemona-wise, non C) move list
		if (map.getPossibleMovesFound() < 0)
			AIEngineJNI.generateLocalMoves(map);
		
		// MTD(f) specific (also the sound rate's divisor)
		miTotRootNodesToBeSearched =	AIEngineJNI.getMaxMTDfLoop() * map.getPossibleMovesFound();
		
		// Debug stuff
		if (progressBar != null) {
			progressBar.setVisibility(ProgressBar.INVISIBLE);
			
			progressBar.setMax(miTotRootNodesToBeSearched);
			progressBar.setProgress(0);
		}
	}
	
	public void setMustAbort() {
		// Sets the native engine's abort flag.
		AIEngineJNI.setMustAbortFlag(true); 
	}
	
	@Override protected void onPreExecute() {
		// Reset progress bar? TODO do not retain any data of the 
		// previous computation in the bar
		if (progressBar != null)
			progressBar.setVisibility(ProgressBar.VISIBLE);
		
		// Set UI state. BATTLE state has to be refreshed since last gfx effect
		// call could have been made by another asynch search
		if (gameCtrl != null && !gameCtrl.isShuttingDown()) 
			gameCtrl.setGameMode(GameStates.THINKING);
		
		// JNI callback registration
		AIEngineJNI.registerCallback(this);
	}

	/**
	 * Runs instead of onPostExecute after cancellation; the abort flag makes the native search
	 * return.
	 */
	@Override protected void onCancelled() {
		// Stop regardless of other threads
		AIEngineJNI.setMustAbortFlag(true);
		
		// JNI callback unregistration
		AIEngineJNI.unregisterCallback();
		
		super.onCancelled();
	}
	
	// = BEST MOVE SEARCH CALLBACK =============================================
	@Override
	public void updateProgress(final int iCurrentPass,
			final int iSearchedRootNodes, 
			final int iSearchedNodes, 
			final int iCacheHit, final int iCacheMiss, final int iCacheSize) {
		// MTD(f) has to be computed
		int iTotSearchedSiblings = (map.getPossibleMovesFound() * iCurrentPass) + iSearchedRootNodes;

		// Store values for post execute debug alert
		miCacheHit = iCacheHit;
		// Only the cache size is shown later, in the debug toast.
		miCacheMiss = iCacheMiss;
		miCacheSize = iCacheSize;
		
		// Called from the search thread; publishProgress hands the values to the UI thread.
		publishProgress(iTotSearchedSiblings, iSearchedNodes);
	}
	
	// = SPECIFIC UTILITY METHODS OF ASYNCH TASK CLASS =========================
	@Override protected void onProgressUpdate(Integer... progress) {
		// Update progress (natural)
		if (progressBar != null && progress[0] != null) {
			progressBar.setVisibility(ProgressBar.VISIBLE);
			progressBar.setProgress(progress[0]);
		}
		
		// Audio effect engaged on demand
		if (gameCtrl != null && !gameCtrl.isShuttingDown() && gameCtrl.isSoundEnabled() && progress[0] != null) {
			// Rises from 0.4 at the start to 2.0 when progress reaches the total.
			float fSpeedRate = 0.4F + (1.6F * (progress[0]) / miTotRootNodesToBeSearched); // 0.4 -> 2.0
			Sound sndThinking = gameCtrl.getSound(SoundTypes.FX_THINKING);
			if (sndThinking != null) {
				sndThinking.setRate(fSpeedRate);
				sndThinking.play();
			}
		}
	}
	
	@Override protected void onPostExecute(final Piece resultPiece) {
		// Update progress, if available
		if (progressBar != null) {
			progressBar.setProgress(miTotRootNodesToBeSearched);
			
			// Debug (tooltip) message
			if (gameCtrl.isDebugAISearchMsgEnabled())
				Toast.makeText(	progressBar.getContext(), 
								String.format(	"Processed %s total nodes, max depth %s, cache size: %s (nodes)", 
												AIEngineJNI.getTotalNodeCount(), 
												miMaxAIDepth,
												miCacheSize),
								Toast.LENGTH_SHORT)
								.show();

			progressBar.setVisibility(ProgressBar.INVISIBLE);
		}
		
		// Tell main player controller that it can proceed with the computer move
		if (gameCtrl != null && !gameCtrl.isShuttingDown()) {
			// Skipped while shutting down, so a late result never moves a piece.
			gameCtrl.makeMove(resultPiece);
			gameCtrl.setGameMode(GameStates.THINKING_IS_OVER);
		}
		
		// Release references
		progressBar = null;
		gameCtrl = null;
		map = null;
	}

	@Override protected Piece doInBackground(Void... voids) {
		// Start best move searcher
		int iCurrTurn = map.getCurrentTurn();
		
		Coordinate resultMove = 
				AIEngineJNI.bestMoveSearch(map, miMaxAIDepth);
		
		// Unregistered as soon as the native search returns.
		AIEngineJNI.unregisterCallback();
		
		// Result is a registered move from which, 
		// next best move is possible to calculate
		return new Piece(resultMove, iCurrTurn);
	}
}
