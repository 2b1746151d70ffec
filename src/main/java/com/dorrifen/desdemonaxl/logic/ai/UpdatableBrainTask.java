package com.dorrifen.desdemonaxl.logic.ai;

import android.os.AsyncTask;

import com.dorrifen.desdemonaxl.logic.Piece;

/**
 * Universal brain task
 */
public abstract class UpdatableBrainTask extends AsyncTask<Void, Integer, Piece> {
	/**
	 * Gut function for updating progress of the thread
	 */
	public void updateProgress(	final int iProgress1,
										final int iProgress2, 
										final int iProgress3,
										final int iStatistic1,
										final int iStatistic2,
										final int iStatistic3) {
		// By default only the three progress values are published; the statistics are dropped
		// unless a subclass overrides this.
		publishProgress(iProgress1, iProgress2, iProgress3);
	}
	
}
