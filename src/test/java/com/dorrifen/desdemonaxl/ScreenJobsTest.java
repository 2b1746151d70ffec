/*
 * Runs the settings screen, dialogs, panning and zooming, and feedback options from the app's
 * start. Settings tests open SettingsActivity through the menu, build it from the intent the app
 * started for a result, change preferences by tapping rows and dialogs, then hand the result code
 * and intent back to the app and check the session. The other tests drive dialogs from the menu,
 * dispatch touches or keys at the render view, and check the scene, the zoom and the window
 * attributes. The stored settingsScreen controller lets a test run the settings screen's own
 * lifecycle.
 */
package com.dorrifen.desdemonaxl;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Vibrator;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TableRow;
import android.widget.TextView;

import com.dorrifen.desdemonaxl.preference.SettingsActivity;
import com.dorrifen.desdemonaxl.view.TileTypes;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Settings, dialogs, view and feedback jobs, each run from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class ScreenJobsTest {

	/**
	 * Set by each call to openSettings, so a test can pause and resume the settings screen it
	 * opened.
	 */
	private static ActivityController<SettingsActivity> settingsScreen;

	/** Opens the settings screen from the menu, as a user does. */
	private static SettingsActivity openSettings(AppRun run, Intent[] started) {
		run.menu(R.id.item_configure);
		// The menu starts the settings for a result, and the captured intent is needed later to
		// route that result back to the app.
		started[0] = shadowOf(run.app).getNextStartedActivityForResult().intent;
		settingsScreen = Robolectric.buildActivity(SettingsActivity.class, started[0]).setup();
		return settingsScreen.get();
	}

	/** A tap on the preference's row of the settings list. */
	@SuppressWarnings("deprecation")
	private static void click(SettingsActivity settings, String key) {
		ListView list = settings.getListView();
		Preference pref = settings.findPreference(key);
		// Finds the preference's row by identity in the list adapter, then clicks it as a tap
		// would. A key with no row fails with that key.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i) == pref) {
				settings.getPreferenceScreen().onItemClick(list, null, i, 0);
				AppRun.frames(16);
				return;
			}
		throw new AssertionError(key);
	}

	private static void back(Activity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AppRun.frames(16);
	}

	private static void returnResult(AppRun run, Intent started, SettingsActivity settings) {
		// Feeds the settings' result code and intent into the app as the system would, then waits
		// for the app to settle.
		shadowOf(run.app).receiveResult(started, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
		run.settle();
	}

	@Test
	@SuppressWarnings("deprecation")
	public void settingsChangeSizeAndPlayersWithAResetDuringAGame() {
		AppRun run = AppRun.start();
		run.newGame();
		Intent[] started = new Intent[1];
		SettingsActivity settings = openSettings(run, started);
		// Each summary starts with the current value in brackets.
		assertTrue(settings.findPreference("boardSize").getSummary().toString().startsWith("[8 x 8 (classic)] - "));
		assertTrue(settings.findPreference("whitePlayer").getSummary().toString()
				.startsWith("[" + settings.getString(R.string.player_type_cpu3) + "]"));

		click(settings, "blackPlayer");
		Dialog dialog = ((DialogPreference) settings.findPreference("blackPlayer")).getDialog();
		((RadioGroup) dialog.findViewById(R.id.grp_player_type_setup)).check(R.id.item_player_type_cpu6);
		((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.frames(16);
		assertEquals(6, AppRun.prefs().getInt("blackPlayer", 0));
		// A level this deep also raises a warning dialog.
		assertEquals(settings.getString(R.string.warn_cpu_too_deep_title),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

		((android.preference.ListPreference) settings.findPreference("boardSize")).setValue("6x6");
		// The screen turns off and on again before back: the change still counts.
		settingsScreen.pause().resume();
		back(settings);
		// The confirmation's positive button finishes the settings screen with RESULT_FIRST_USER,
		// the reset result. The other settings test gets RESULT_OK.
		assertFalse(settings.isFinishing()); // a game is in progress: a reset is confirmed first
		AppRun.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertTrue(settings.isFinishing());
		assertEquals(Activity.RESULT_FIRST_USER, shadowOf(settings).getResultCode());
		returnResult(run, started[0], settings);
		// The app applied the result: a 6x6 grid, Black at depth 6, and the new game already
		// started with Black's CPU move.
		assertEquals(6, run.app.mBoardSprites.length);
		assertEquals(6, run.app.mSession.miBlackCPUDepth);
		assertEquals(1, run.app.mSession.mHistoryList.get(0).type); // the new game began, Black played by the CPU
	}

	@Test
	@SuppressWarnings("deprecation")
	public void settingsBackgroundAndOptionsReachTheGame() {
		AppRun run = AppRun.start();
		Intent[] started = new Intent[1];
		SettingsActivity settings = openSettings(run, started);
		click(settings, "boardBackGnd");
		Dialog dialog = ((DialogPreference) settings.findPreference("boardBackGnd")).getDialog();
		GridView grid = dialog.findViewById(R.id.gridBackgndSetup);
		// The background grid offers 15 choices. Position 3 is picked.
		assertEquals(15, grid.getAdapter().getCount());
		grid.performItemClick(null, 3, 0);
		((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.frames(16);
		// The stored value is the frame from BACKGROUND_FRAME_LIST, not the position, though the
		// session maps it back to index 3.
		assertEquals(TileTypes.BACKGROUND_FRAME_LIST[3], AppRun.prefs().getInt("boardBackGnd", 0));
		assertTrue(settings.findPreference("boardBackGnd").getSummary().toString().endsWith(
				"[" + settings.getResources().getStringArray(R.array.board_backgnd_descriptions)[3] + "]"));

		click(settings, "enableRotation");
		// Turning on rotation raises a warning dialog.
		assertEquals(settings.getString(R.string.warn_rotation_title),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		click(settings, "showCoords");
		assertTrue(AppRun.prefs().getBoolean("showCoords", false));
		back(settings);
		// No reset was asked for, so the result is RESULT_OK and the 8x8 board stays.
		assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
		returnResult(run, started[0], settings);
		assertEquals(3, run.app.mSession.mBackgndTileIdx);
		assertTrue(run.app.mSession.mEnableShowCellCoordinates);
		assertTrue(run.app.mSession.mEnableRotation);
		assertEquals(8, run.app.mBoardSprites.length);
	}

	@Test
	public void statisticsShowTheSavedCounters() {
		AppRun.prefs().edit().putInt("gamesPlayed", 10).putInt("gamesBlackWon", 6).putInt("gamesWhiteWonAsCPU", 3)
				.putInt("blackLevel3", 4).putInt("whiteLevel3", 6).putLong("blackMeanTime3", 60)
				.putLong("whiteMeanTime3", 90).putInt("4x4", 5).commit();
		AppRun run = AppRun.start();
		run.menu(R.id.item_game_stats);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("10", ((TextView) dialog.findViewById(R.id.stats_txt_plays)).getText().toString());
		assertEquals("6", ((TextView) dialog.findViewById(R.id.stats_txt_black_wins)).getText().toString());
		assertEquals("3", ((TextView) dialog.findViewById(R.id.stats_txt_white_cpu_wins)).getText().toString());
		TableRow level3 = dialog.findViewById(R.id.ststab_cpu_row_03);
		assertEquals(run.app.getString(R.string.player_type_cpu3) + " (L.3)", ((TextView) level3.getChildAt(0)).getText());
		// The time 01'15" matches the plain mean of the stored 60 and 90 seconds, which is 75 s.
		assertEquals(" 10/ 10,  50% - 01'15\"/t", ((TextView) level3.getChildAt(1)).getText().toString());
		TableRow tiny = dialog.findViewById(R.id.ststab_board_row_00);
		assertEquals("4 x 4 (tiny)", ((TextView) tiny.getChildAt(0)).getText().toString());
		// The 4x4 row shows 5 of the 10 games played, 50%.
		assertEquals("  5/ 10,  50%", ((TextView) tiny.getChildAt(1)).getText().toString());
	}

	@Test
	public void helpAndAboutOpenTheBrowserWithoutTouchingTheSavegame() {
		AppRun run = AppRun.start();
		run.newGame();
		run.menu(R.id.item_help_basic_cmds);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_web_reversi_launch).performClick();
		Intent browser = shadowOf(run.app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(run.app.getString(R.string.btn_rules_web_url), browser.getDataString());
		// Going out to the browser and back leaves no autosave file, and the game is still in
		// progress.
		run.controller.pause().resume();
		assertFalse(new File(run.app.getFilesDir(), "desdemona_last").exists());
		assertTrue(run.app.mSession.isGameInProgress());

		run.menu(R.id.item_about);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_web_dorrifen_launch).performClick();
		assertEquals(run.app.getString(R.string.btn_dorrifen_web_url), shadowOf(run.app).getNextStartedActivity().getDataString());
		run.controller.pause();
		assertFalse(new File(run.app.getFilesDir(), "desdemona_last").exists());
	}

	@Test
	public void dragPansWithinTheSpringBoundsAndResetViewRecentres() {
		AppRun run = AppRun.start();
		// Resets the view first, so the drag starts from the centred position the later reset must
		// return to.
		run.menu(R.id.item_reset_view);
		run.frames(100);
		float startX = run.app.mScene2D.getX();
		float startY = run.app.mScene2D.getY();
		// Drags up and to the left by (-290, -380) in 6 steps of 16 ms, fast enough to start a
		// fling.
		run.drag(300, 400, -290, -380, 6);
		run.frames(100);
		assertTrue(run.app.mScene2D.getX() < startX);
		float minX = Float.MAX_VALUE;
		for (int i = 0; i < 300; i++) { // the fling glides on and the spring brings the board back
			run.frames(16);
			minX = Math.min(minX, run.app.mScene2D.getX());
		}
		// The minimum is sampled during the glide, because the spring pulls the board back inside
		// the bounds afterwards.
		assertTrue(minX < -384); // the fling carried it past the left bound
		// bounds of a 512 px board on a 320x470 portrait screen: x in [-384, 160], y in [-256, 235]
		assertTrue(run.app.mScene2D.getX() >= -384.5f && run.app.mScene2D.getX() <= 160.5f);
		assertTrue(run.app.mScene2D.getY() >= -256.5f && run.app.mScene2D.getY() <= 235.5f);
		run.menu(R.id.item_reset_view);
		assertEquals(startX, run.app.mScene2D.getX(), 0.01f);
		assertEquals(startY, run.app.mScene2D.getY(), 0.01f);
	}

	@Test
	public void zoomKeysAndLongPressZoomWithinLimits() {
		AppRun run = AppRun.start();
		// Z turns on zoom mode, and dragging upward zooms in.
		run.key(KeyEvent.KEYCODE_Z);
		run.drag(150, 450, 0, -440, 4); // up: zoom in
		run.app.updatePanZoomParametersInSession();
		assertTrue(run.app.mSession.mZoom > 2);
		run.key(KeyEvent.KEYCODE_Z); // the drag's end left zoom mode
		run.drag(150, 450, 0, -440, 4);
		run.app.updatePanZoomParametersInSession();
		// A second zoom-in drag stops at the maximum of 4.0.
		assertEquals(4.0f, run.app.mSession.mZoom, 0.001f);
		run.key(KeyEvent.KEYCODE_S);
		for (int drag = 0; drag < 2; drag++) {
			long down = android.os.SystemClock.uptimeMillis();
			run.touch(android.view.MotionEvent.ACTION_DOWN, 150, 20, down);
			// A press held past the long-press timeout also enters zoom mode, so the downward
			// moves after it zoom out.
			run.frames(android.view.ViewConfiguration.getLongPressTimeout() + 50); // long press: zoom mode
			for (int i = 1; i <= 4; i++) {
				run.frames(16);
				run.touch(android.view.MotionEvent.ACTION_MOVE, 150, 20 + i * 110, down);
			}
			run.touch(android.view.MotionEvent.ACTION_UP, 150, 460, down);
		}
		run.app.updatePanZoomParametersInSession();
		// Two downward drags reach the minimum zoom of 0.4.
		assertEquals(0.4f, run.app.mSession.mZoom, 0.001f);
	}

	@Test
	public void pinchZoomsWhereMultitouchExists() {
		// The multitouch feature is set before start(), because the app checks it when it sets up
		// its input.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH, true);
		AppRun run = AppRun.start();
		run.app.updatePanZoomParametersInSession();
		float zoom = run.app.mSession.mZoom;
		long down = android.os.SystemClock.uptimeMillis();
		android.view.MotionEvent.PointerProperties[] ids = new android.view.MotionEvent.PointerProperties[2];
		for (int i = 0; i < 2; i++) {
			ids[i] = new android.view.MotionEvent.PointerProperties();
			ids[i].id = i;
		}
		float[] gaps = { 100, 120, 180 }; // the fingers part
		run.touch(android.view.MotionEvent.ACTION_DOWN, 150, 200, down);
		for (int s = 0; s < gaps.length; s++) {
			android.view.MotionEvent.PointerCoords[] at = new android.view.MotionEvent.PointerCoords[2];
			for (int i = 0; i < 2; i++) {
				at[i] = new android.view.MotionEvent.PointerCoords();
				at[i].x = 150;
				at[i].y = 200 + (i == 0 ? -1 : 1) * gaps[s] / 2;
			}
			// The pointer index 1 goes in the bits from 8 upward, telling the view that the second
			// finger went down. Later events are moves.
			int action = s == 0 ? android.view.MotionEvent.ACTION_POINTER_DOWN | (1 << 8) : android.view.MotionEvent.ACTION_MOVE;
			android.view.MotionEvent e = android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(),
					action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
			run.renderView().dispatchTouchEvent(e);
			run.frames(16);
		}
		run.app.updatePanZoomParametersInSession();
		// The pinch scales the zoom by the final gap over the first gap: 180 / 100 = 1.8.
		assertEquals(zoom * 180f / 100f, run.app.mSession.mZoom, 0.01f);
	}

	@Test
	public void feedbackOptionsDimVibrateSoundAndCountFrames() {
		AppRun.prefs().edit().putBoolean("dimScreen", true).putBoolean("vibroMsg", true).putBoolean("showFPS", true)
				.putInt("whitePlayer", 1).commit();
		AppRun run = AppRun.start();
		run.newGame();
		android.media.SoundPool pool = run.app.getEngine().getSoundManager().getSoundPool();
		// Starting a game plays its start sound through the engine's SoundPool.
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.game_start));
		run.playWithKeys(3, 2);
		assertEquals(0.05f, run.app.getWindow().getAttributes().screenBrightness, 0.001f); // the CPU thinks
		run.settle();
		// The settled move plays its sound, and the brightness is no longer held dimmed.
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.tin_wap));
		assertNotEquals(0.05f, run.app.getWindow().getAttributes().screenBrightness, 0.001f);
		Vibrator vibrator = (Vibrator) run.app.getSystemService(android.content.Context.VIBRATOR_SERVICE);
		// The vibration is either still running or left its pattern behind.
		assertTrue(shadowOf(vibrator).isVibrating() || shadowOf(vibrator).getPattern() != null);
		run.controller.pause();
		// With showFPS on, pausing shows the measured frame rate as a toast.
		assertTrue(AppRun.lastToast(), AppRun.lastToast().matches("~ [0-9.,]+ frames/sec\\."));
	}

	@Test
	public void theAdPlaceholderShows() {
		AppRun run = AppRun.start();
		ViewGroup ad = run.app.findViewById(R.id.game_ad);
		// The ad area holds one TextView with the placeholder text.
		assertEquals(1, ad.getChildCount());
		assertEquals("Advertisement", ((TextView) ad.getChildAt(0)).getText().toString());
	}
}
