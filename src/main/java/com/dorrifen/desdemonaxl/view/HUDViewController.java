/*
 * Holds the heads-up display widgets, board cursor sprites and context as public fields that other
 * code fills in and reads; it has no behaviour of its own.
 */
package com.dorrifen.desdemonaxl.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorrifen.desdemonaxl.BoardCursor;

public class HUDViewController {
	public BoardCursor mSprCursor;
	public BoardCursor mSprPrevMoveTag;
	

	public ImageView  mBlackClockIconVW, mWhiteClockIconVW;
    public TextView   mStatusTextVW, mStatsTextVW;
    public TextView   mWhiteScoreTextVW, mBlackScoreTextVW;
    public ImageView  mWhiteIconVW, mBlackIconVW;
    public ImageView  mTurnIconVW, mTurnCPUDepthIconVW;
    public ImageView  mLogoVW;

    /**
     * Both progress bars start null and stay so until some caller assigns them.
     */
    public ProgressBar mLoadingProgress = null;
	
	// Progress
	public ProgressBar mProgress = null;
	
	public Context mContext;
}
