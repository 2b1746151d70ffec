package com.dorrifen.desdemonaxl;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.dorrifen.desdemonaxl.logic.Coordinate;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Test helper: starts the app as its users do and drives it through keys, touches and frames. */
final class AppRun {
	final ActivityController<DesdemonaXL> controller;
	final DesdemonaXL app;

	private AppRun(ActivityController<DesdemonaXL> c) {
		controller = c;
		app = c.get();
	}

	/** Create, start and resume the launcher activity, as the system does, without running any frame. */
	static AppRun launch() {
		// Controllers of earlier tests close the engine's cache when finalized, which aborts a running
		// search: let them go before this app starts.
		System.gc();
		System.runFinalization();
		return new AppRun(Robolectric.buildActivity(DesdemonaXL.class).setup());
	}

	/** Launch and wait until the engine has loaded the board and no task is pending. */
	static AppRun start() {
		return launch().loaded();
	}

	AppRun loaded() {
		waitUntil(() -> app.mSession.miLoaderPhase >= 85 && app.mBoardSprites != null && settled());
		frames(50);
		return this;
	}

	static android.content.SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** No background task is pending: idle, human turn or game over. */
	boolean settled() {
		int s = app.mSession.miState;
		return s == 1 || s == 2 || s == 9;
	}

	static void frames(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Runs frames until the condition holds; background tasks run on real threads. */
	static void waitUntil(BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 60000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out");
			frames(16);
			try { Thread.sleep(1); } catch (InterruptedException e) { throw new AssertionError(e); }
		}
	}

	void settle() {
		frames(50);
		waitUntil(this::settled);
		frames(800); // flip animations end
	}

	void key(int keyCode) {
		app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	void menu(int itemId) {
		shadowOf(app).clickMenuItem(itemId);
	}

	/** Presses a button of the dialog on screen (DialogInterface.BUTTON_POSITIVE / NEGATIVE). */
	static void pressDialogButton(int which) {
		android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(which).performClick();
		frames(16);
	}

	/** Picks the item with this text in the list dialog on screen. */
	static void pickListItem(String text) {
		android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		CharSequence[] items = shadowOf(dialog).getItems();
		int index = java.util.Arrays.asList(items).indexOf(text);
		if (index < 0) throw new AssertionError(text + " not listed");
		shadowOf(dialog).clickOnItem(index);
		frames(16);
	}

	static String lastToast() {
		CharSequence text = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
		return text == null ? null : text.toString();
	}

	/** The options menu as the system prepares it before showing it. */
	android.view.Menu preparedMenu() {
		android.view.Menu menu;
		try { // the menu class the system itself uses
			menu = (android.view.Menu) Class.forName("com.android.internal.view.menu.MenuBuilder")
					.getConstructor(android.content.Context.class).newInstance(app);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		app.onCreateOptionsMenu(menu);
		app.onPrepareOptionsMenu(menu);
		return menu;
	}

	void newGame() {
		menu(R.id.item_new_game);
		settle();
	}

	/** A human move entered as a user does: D-pad to the tile, then ENTER twice. */
	void playWithKeys(int x, int y) {
		while (app.mSession.mcCursor.getX() > x) key(KeyEvent.KEYCODE_DPAD_LEFT);
		while (app.mSession.mcCursor.getX() < x) key(KeyEvent.KEYCODE_DPAD_RIGHT);
		while (app.mSession.mcCursor.getY() > y) key(KeyEvent.KEYCODE_DPAD_UP);
		while (app.mSession.mcCursor.getY() < y) key(KeyEvent.KEYCODE_DPAD_DOWN);
		key(KeyEvent.KEYCODE_ENTER);
		key(KeyEvent.KEYCODE_ENTER);
	}

	/** First legal move of the side to move, as the app computed it. */
	Coordinate firstPossibleMove() {
		return app.mSession.mInternalMap.getPossibleMovesList().get(0);
	}

	View renderView() {
		return app.findViewById(R.id.main_rendersurfaceview);
	}

	/** Screen point over the centre of board tile (x, y), from the scene position and camera zoom. */
	float[] screenPointOfTile(int x, int y) {
		app.updatePanZoomParametersInSession();
		float zoom = app.mSession.mZoom;
		float camW = app.getWindowManager().getDefaultDisplay().getWidth();
		float camH = app.getWindowManager().getDefaultDisplay().getHeight();
		View v = renderView();
		float viewW = v.getWidth() > 0 ? v.getWidth() : camW;
		float viewH = v.getHeight() > 0 ? v.getHeight() : camH;
		float cx = app.mSession.mPanX + (x + 0.5f) * 64;
		float cy = app.mSession.mPanY + (y + 0.5f) * 64;
		return new float[] { (cx - camW / 2 + camW / (2 * zoom)) * zoom * viewW / camW,
				(cy - camH / 2 + camH / (2 * zoom)) * zoom * viewH / camH };
	}

	void touch(int action, float sx, float sy, long downTime) {
		MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, sx, sy, 0);
		renderView().dispatchTouchEvent(e);
		e.recycle();
	}

	void tapTile(int x, int y) {
		float[] p = screenPointOfTile(x, y);
		long down = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, p[0], p[1], down);
		touch(MotionEvent.ACTION_UP, p[0], p[1], down);
	}

	/** A drag from (sx, sy) by (dx, dy) in steps of 16 ms. */
	void drag(float sx, float sy, float dx, float dy, int steps) {
		long down = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, sx, sy, down);
		for (int i = 1; i <= steps; i++) {
			frames(16);
			touch(MotionEvent.ACTION_MOVE, sx + dx * i / steps, sy + dy * i / steps, down);
		}
		touch(MotionEvent.ACTION_UP, sx + dx, sy + dy, down);
	}
}
