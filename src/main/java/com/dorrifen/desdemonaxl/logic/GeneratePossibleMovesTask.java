/*
 * Runs native move generation for a board off the UI thread, putting the controller in WAITING
 * before and WAITING_IS_OVER after, unless it is shutting down. AIEngineJNI.generateLocalMoves
 * also stores the found coordinates on the map.
 */
package com.dorrifen.desdemonaxl.logic;

import android.os.AsyncTask;

import com.dorrifen.desdemonaxl.IGameController;
import com.dorrifen.desdemonaxl.jni.AIEngineJNI;

import java.util.Vector;

public class GeneratePossibleMovesTask extends AsyncTask<Void, Integer, Vector<Coordinate>> {

	private IGameController gameCtrl;
	private InternalMap map;

	public GeneratePossibleMovesTask(InternalMap mapRef, IGameController gameCtrlRef) {
		map = mapRef;
		gameCtrl = gameCtrlRef;
	}

	@Override
	protected void onPreExecute() {
		if (gameCtrl != null && !gameCtrl.isShuttingDown()) {
			gameCtrl.setGameMode(GameStates.WAITING);
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(Vector<Coordinate> result) {
		if (gameCtrl != null && !gameCtrl.isShuttingDown()) {
			gameCtrl.setGameMode(GameStates.WAITING_IS_OVER);
		}
		// Dropped once done so the finished task keeps neither the controller nor the map alive.
		gameCtrl = null;
		map = null;
	}	

	// This call-back method is automatically called after onPreExecute's end
	@Override
	protected Vector<Coordinate> doInBackground(Void... params) {
		return AIEngineJNI.generateLocalMoves(map);
	}
	

}
