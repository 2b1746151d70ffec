package com.dorrifen.desdemonaxl;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's start under Robolectric (README): builds the activity, loads the board, prints the screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() {
		AppRun run = AppRun.start();
		SessionModel s = run.app.mSession;
		System.out.println("Status: " + ((TextView) run.app.findViewById(R.id.status_text)).getText());
		System.out.println("Board " + s.getBoardSizeAsVerboseString() + ", Black " + s.mInternalMap.getBlackCount()
				+ " - White " + s.mInternalMap.getWhiteCount() + ", players " + s.miBlackCPUDepth + " vs "
				+ s.miWhiteCPUDepth);
		System.out.print(s.mInternalMap);
	}
}
