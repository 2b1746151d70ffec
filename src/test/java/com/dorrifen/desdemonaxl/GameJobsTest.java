/*
 * Drives the game screen through AppRun the way a user does, with each test launching a fresh
 * activity, often after writing shared preferences so the session reads them at launch. Input goes
 * in as D-pad keys, screen taps, menu items and dialog buttons, and the tests then check the
 * session model (state, history, internal map), the sprite grid, the status text, toasts and the
 * game counters kept in preferences. Saved games are written by writeSave in the app's byte layout
 * and read back through the same load menu a user opens. The particles and fireworks helpers treat
 * the scene's particle system as the sign of the win show.
 */
package com.dorrifen.desdemonaxl;

import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorrifen.android.util.SerializeTools;
import com.dorrifen.desdemonaxl.jni.AIEngineJNI;
import com.dorrifen.desdemonaxl.logic.Coordinate;
import com.dorrifen.desdemonaxl.logic.GameLogic;
import com.dorrifen.desdemonaxl.logic.InternalMap;

import java.io.File;
import java.io.FileOutputStream;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.particle.ParticleSystem;
import org.anddev.andengine.entity.text.Text;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs of the game screen, each run from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class GameJobsTest {

	/**
	 * Walks the scene's children in order and returns the first ParticleSystem, throwing if there
	 * is none, so that a check on the fireworks can never pass against a missing entity.
	 */
	private static IEntity particles(AppRun run) {
		for (int i = 0; i < run.app.mScene2D.getChildCount(); i++)
			if (run.app.mScene2D.getChild(i) instanceof ParticleSystem) return run.app.mScene2D.getChild(i);
		throw new AssertionError("no particle system");
	}

	/** The fireworks run only while the particle system takes updates. */
	private static boolean fireworks(AppRun run) {
		// isIgnoreUpdate is true while the scene skips the system's updates, so its negation reads
		// as "the show is running".
		return !particles(run).isIgnoreUpdate();
	}

	/**
	 * Packs the whole history into one string of x, y and type per move, so two histories compare
	 * with a single equals; for example, a move at (3,2) of type 1 adds "321".
	 */
	private static String moves(AppRun run) {
		StringBuilder b = new StringBuilder();
		for (com.dorrifen.desdemonaxl.logic.Move m : run.app.mSession.mHistoryList) b.append(m.x).append(m.y).append(m.type);
		return b.toString();
	}

	private static String status(AppRun run) {
		return ((TextView) run.app.findViewById(R.id.status_text)).getText().toString();
	}

	/**
	 * launch alone does not wait for the loader, so the loading text, spinner and logo can still
	 * be seen before loaded() is called.
	 */
	@Test
	public void startLoadsTheBoardAndBecomesReady() {
		AppRun run = AppRun.launch();
		assertEquals(run.app.getString(R.string.mode_loading), status(run));
		assertEquals(View.VISIBLE, run.app.findViewById(R.id.loading_spinner).getVisibility());
		assertEquals(View.VISIBLE, run.app.findViewById(R.id.app_logo_main).getVisibility());
		// loaded() waits for loader phase 85, the sprite grid and an idle, human-turn or game-over
		// state, and then runs 50 ms of frames.
		run.loaded();
		assertEquals(run.app.getString(R.string.mode_ready), status(run));
		assertEquals(View.INVISIBLE, run.app.findViewById(R.id.loading_spinner).getVisibility());
		// The default board is 8x8, and the sprite grid is indexed [x][y].
		assertEquals(8, run.app.mBoardSprites.length);
		assertEquals(8, run.app.mBoardSprites[7].length);
		StringBuilder labels = new StringBuilder();
		for (int i = 0; i < run.app.mScene2D.getChildCount(); i++) {
			IEntity child = run.app.mScene2D.getChild(i);
			if (child instanceof Text) labels.append(((Text) child).getText());
		}
		// The Text children appear in scene order, so the column letters A to H are followed by
		// the row numbers 1 to 8.
		assertEquals("ABCDEFGH12345678", labels.toString());
		assertFalse(run.app.mSession.isGameInProgress());
		// the load's switches leave the children's own flags: empty tiles and the idle fireworks stay off
		assertFalse(run.app.mBoardSprites[0][0].isVisible());
		assertFalse(fireworks(run));
		assertFalse(particles(run).isVisible());
		// the controller is one update handler of the scene, so each frame updates it once
		assertTrue(run.app.mScene2D.unregisterUpdateHandler(run.app.mGameCtrl));
		assertFalse(run.app.mScene2D.unregisterUpdateHandler(run.app.mGameCtrl));
	}

	@Test
	public void humanMoveWithKeysFlipsAndTheCpuReplies() {
		AppRun run = AppRun.start();
		run.newGame();
		// State 2 is the human's turn. With the default players, Black is human and moves first.
		assertEquals(2, run.app.mSession.miState);
		assertTrue(run.app.mBoardSprites[3][3].isVisible());
		// Tile (3,3) holds one of the opening discs, with type 0, and the move at (3,2) flips it.
		assertEquals(0, run.app.mBoardSprites[3][3].getMoveType());
		run.playWithKeys(3, 2);
		// Only 100 ms of frames have run, so the flip animation started by the move is still in
		// progress.
		run.frames(100);
		assertTrue(run.app.mBoardSprites[3][3].isFlipping());
		run.settle();
		// The history holds the human move plus the CPU's reply.
		assertEquals(2, run.app.mSession.mHistoryList.size());
		assertEquals(1, run.app.mBoardSprites[3][2].getMoveType());
		for (int x = 0; x < 8; x++)
			for (int y = 0; y < 8; y++) {
				int type = run.app.mSession.mInternalMap.getType(x, y);
				// Only types 0 and 1 are discs that have a sprite type to compare. Every tile,
				// whatever its type, must have stopped flipping after settle().
				if (type == 0 || type == 1) assertEquals(type, run.app.mBoardSprites[x][y].getMoveType());
				assertFalse(run.app.mBoardSprites[x][y].isFlipping());
			}
	}

	@Test
	public void newGameDuringAGameAsksFirst() {
		AppRun run = AppRun.start();
		run.newGame();
		run.playWithKeys(3, 2);
		run.settle();
		run.menu(R.id.item_new_game);
		// NEGATIVE keeps the game, so the two moves stay in the history. POSITIVE below starts a
		// fresh one.
		AppRun.pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(2, run.app.mSession.mHistoryList.size());
		run.menu(R.id.item_new_game);
		AppRun.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
		run.settle();
		assertEquals(0, run.app.mSession.mHistoryList.size());
		// A fresh board has two Black discs, and turn 1 is Black's, since turn 0 is White's as the
		// pass test states.
		assertEquals(2, run.app.mSession.mInternalMap.getBlackCount());
		assertEquals(1, run.app.mSession.mInternalMap.getCurrentTurn());
		// 1100 ms of frames gives the score text time to catch up. It is padded so that 2 reads "
		// 2 - ".
		run.frames(1100);
		assertTrue(((TextView) run.app.findViewById(R.id.black_score_textview)).getText().toString().startsWith("   2 - "));
	}

	@Test
	public void tapsSelectTilesAndIllegalTilesPlayNothing() {
		// The preferences are written before start() because the session reads them when the app
		// launches.
		AppRun.prefs().edit().putBoolean("showCoords", true).putBoolean("showPossibleScore", true).commit();
		AppRun run = AppRun.start();
		run.newGame();
		run.tapTile(0, 0);
		// A1 has no legal move, so the toast carries only the coordinate and the second tap plays
		// nothing.
		run.tapTile(0, 0);
		assertEquals("(A1)", AppRun.lastToast());
		assertEquals(0, run.app.mSession.mHistoryList.size());
		// The 1000 ms gap keeps the next taps from being joined with the ones on A1.
		run.frames(1000); // a new series of taps
		run.tapTile(2, 3);
		// C4 is tile (2,3), a legal opening move that flips one disc, so the possible score is 1.
		assertTrue(AppRun.lastToast().startsWith("(C4) " + run.app.getString(R.string.possible_score_prefix) + ": 1"));
		// A second tap on the selected legal tile plays it. The CPU's reply then brings the
		// history to two moves.
		run.tapTile(2, 3);
		run.settle();
		assertEquals(1, run.app.mSession.mHistoryList.get(0).type);
		assertEquals("(C4)", run.app.mSession.mHistoryList.get(0).getCoordinateString());
		assertEquals(2, run.app.mSession.mHistoryList.size());
	}

	@Test
	public void cpuAgainstCpuPlaysAWholeGame() {
		// On a 4x4 board Black is CPU level 1 and White is CPU level 3, and showAIResult makes
		// each CPU move report a "Processed ..." toast.
		AppRun.prefs().edit().putString("boardSize", "4x4").putInt("blackPlayer", 1).putInt("whitePlayer", 3)
				.putBoolean("showAIResult", true).commit();
		AppRun run = AppRun.start();
		run.newGame();
		// With no human side there is no state 2 to stop on, so settle() inside newGame returns
		// only at game over, state 9.
		assertEquals(9, run.app.mSession.miState);
		assertTrue(AppRun.lastToast(), AppRun.lastToast().startsWith("Processed "));
		assertTrue(status(run).startsWith(run.app.getString(R.string.mode_game_over_prefix)));
		// Each finished game increments the total, the counter for its board size key and one
		// counter per side's level.
		assertEquals(1, AppRun.prefs().getInt("gamesPlayed", 0));
		assertEquals(1, AppRun.prefs().getInt("4x4", 0));
		assertEquals(1, AppRun.prefs().getInt("blackLevel1", 0));
		assertEquals(1, AppRun.prefs().getInt("whiteLevel3", 0));
	}

	/** Writes a saved game in the app's file format: header, clocks and turns, board, no history. */
	private static void writeSave(AppRun run, String name, InternalMap map, int black, int white, int state)
			throws Exception {
		// Mode 0 (MODE_PRIVATE) writes into the app's files directory, where the load list looks.
		// Every header field is cast to a byte, so each value must fit in a signed byte.
		FileOutputStream out = run.app.openFileOutput(name, 0);
		out.write(new byte[] { (byte) map.getXSize(), (byte) map.getYSize(), (byte) black, (byte) white,
				(byte) map.getCurrentTurn(), (byte) state });
		// Five length-prefixed "0" buffers fill the clock and turn fields between the header and
		// the board.
		for (int i = 0; i < 5; i++) SerializeTools.saveByteBufferIntoFile(out, "0".getBytes());
		out.write(map.flatten());
		out.close();
	}

	private static void load(AppRun run, String name) {
		load(run, name, true);
	}

	private static void load(AppRun run, String name, boolean settle) {
		run.menu(R.id.item_file_load);
		// The abort confirmation is pressed only while a game is in progress. Otherwise
		// pickListItem acts on the file list directly.
		if (run.app.mSession.isGameInProgress()) AppRun.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
		AppRun.pickListItem(name);
		// Passing settle=false returns while a CPU search may still be running, so the caller can
		// act on it.
		if (settle) run.settle();
	}

	@Test
	public void passesAndAHumanGameEndWithoutCpuFireworks() throws Exception {
		AppRun run = AppRun.start();
		// A 4x4 board with a Black disc at (0,0) and a White disc at (1,0). White cannot capture,
		// so loading makes White pass first.
		InternalMap map = new InternalMap(4, 4);
		map.clearBoard();
		map.setType(0, 0, 1);
		map.setType(1, 0, 0);
		map.setCurrentTurn(0); // White to move, and White has no move
		// Players 0 and 0 make both sides human, and state 2 means the human's turn.
		writeSave(run, "game_4x4-0_0", map, 0, 0, 2);
		load(run, "game_4x4-0_0");
		assertEquals("White " + run.app.getString(R.string.must_pass_turn), AppRun.lastToast());
		assertTrue(GameLogic.isAPassMove(run.app.mSession.mHistoryList.get(0)));
		assertEquals(4, run.app.mBoardSprites.length);
		// Black plays (2,0) and flips (1,0), giving 3 Black discs and 0 White. White, with no
		// discs left, must pass, so the history is pass, move, pass and the status ends with
		// "3/0".
		run.playWithKeys(2, 0);
		run.settle();
		assertEquals(9, run.app.mSession.miState);
		assertEquals(3, run.app.mSession.mHistoryList.size());
		assertTrue(GameLogic.isAPassMove(run.app.mSession.mHistoryList.get(2)));
		assertTrue(status(run).endsWith("Black " + run.app.getString(R.string.wins_text) + " 3/0"));
		assertTrue(((TextView) run.app.findViewById(R.id.stats_text)).getText().toString()
				.startsWith(run.app.getString(R.string.turns_text)));
		assertEquals(1, AppRun.prefs().getInt("gamesBlackWon", 0));
		// Both players were human, so no CPU win is counted.
		assertEquals(0, AppRun.prefs().getInt("gamesBlackWonAsCPU", 0));
		// the fireworks are for a human beating the CPU only
		assertFalse(fireworks(run));
	}

	@Test
	public void humanAgainstCpuOnFourByFourEndsWithTheRightWinner() {
		// White is CPU level 1, and Black keeps the default human player (level 0).
		AppRun.prefs().edit().putString("boardSize", "4x4").putInt("whitePlayer", 1).commit();
		AppRun run = AppRun.start();
		run.newGame();
		// On each human turn, the first legal move is played, then settle() lets the CPU reply and
		// any passes happen, until the state leaves 2.
		while (run.app.mSession.miState == 2) {
			Coordinate move = run.firstPossibleMove();
			run.playWithKeys(move.x, move.y);
			run.settle();
		}
		assertEquals(9, run.app.mSession.miState);
		InternalMap map = run.app.mSession.mInternalMap;
		boolean humanWon = map.getBlackCount() > map.getWhiteCount();
		String winner = humanWon ? "Black" : "White";
		assertTrue(status(run), status(run).contains(winner + " " + run.app.getString(R.string.wins_text)));
		// The toast is checked only when the disc counts differ.
		if (map.getBlackCount() != map.getWhiteCount())
			assertTrue(AppRun.lastToast().equals(run.app.getString(R.string.you_win_text))
					|| AppRun.lastToast().startsWith("You"));
		assertEquals(1, AppRun.prefs().getInt("gamesPlayed", 0));
		assertEquals(humanWon ? 0 : 1, AppRun.prefs().getInt("gamesWhiteWonAsCPU", 0));
		assertEquals(1, AppRun.prefs().getInt("whiteLevel1", 0));
		assertEquals(1, AppRun.prefs().getInt("blackLevel0", 0));
		// The fireworks run exactly when the human won.
		assertEquals(humanWon, fireworks(run));
	}

	@Test
	public void aHumanWinOverTheCpuShowsTheFireworksOnce() {
		AppRun.prefs().edit().putString("boardSize", "4x4").putInt("whitePlayer", 1).commit();
		AppRun run = AppRun.start();
		run.newGame();
		while (run.app.mSession.miState == 2) { // the depth-3 hint plays for the human against the depth-1 CPU
			run.menu(R.id.item_hint);
			run.settle();
		}
		assertTrue(status(run), status(run).contains("Black " + run.app.getString(R.string.wins_text)));
		// The last toast is the win message shown to the human.
		assertEquals(run.app.getString(R.string.you_win_text), AppRun.lastToast());
		// the show is on screen while it runs, and hides after its last event
		assertTrue(fireworks(run));
		assertTrue(particles(run).isVisible());
		// 8500 ms of frames lets the show reach its last event. After that the system ignores
		// updates and is hidden.
		AppRun.frames(8500);
		assertFalse(fireworks(run));
		assertFalse(particles(run).isVisible());
	}

	@Test
	public void hintPlaysForTheHumanAndUndoTakesBackTwoMoves() {
		AppRun run = AppRun.start();
		run.newGame();
		assertFalse(run.preparedMenu().findItem(R.id.item_undo).isEnabled()); // nothing to take back yet
		run.menu(R.id.item_hint);
		run.settle();
		assertTrue(run.preparedMenu().findItem(R.id.item_undo).isEnabled());
		// The hint's move plus the CPU reply. The first one, type 1, was played for Black.
		assertEquals(2, run.app.mSession.mHistoryList.size());
		assertEquals(1, run.app.mSession.mHistoryList.get(0).type);
		// 64 tiles minus the 4 opening discs minus 2 new discs leaves 58 empty.
		assertEquals(58, run.app.mSession.mInternalMap.getEmptyCount());
		run.menu(R.id.item_undo);
		run.settle();
		assertEquals(0, run.app.mSession.mHistoryList.size());
		// Undo takes back both moves, leaving the opening's 60 empty tiles and Black to move.
		assertEquals(60, run.app.mSession.mInternalMap.getEmptyCount());
		assertEquals(1, run.app.mSession.mInternalMap.getCurrentTurn());
		// After the undo, tile (3,2) shows no Black disc.
		assertFalse(run.app.mBoardSprites[3][2].isVisible() && run.app.mBoardSprites[3][2].getMoveType() == 1);
	}

	@Test
	public void stopMakesTheCpuPlayItsBestMoveSoFar() throws Exception {
		AppRun run = AppRun.start();
		run.menu(R.id.item_file_reset_current); // erases the engine's cache file: nothing is answered from it
		InternalMap map = new InternalMap(12, 12);
		map.clearBoard();
		for (int x = 1; x < 11; x++) // a crowded middle game: a full depth 7 search takes over 600000 nodes
			for (int y = 1; y < 11; y++)
				if ((x * 5 + y * 3) % 7 != 0) map.setType(x, y, (x * 7 + y * 3) % 5 < 2 ? 1 : 0);
		// White (turn 0) moves first, so the depth-7 CPU starts its search as soon as the game
		// loads.
		map.setCurrentTurn(0);
		// The name encodes the size and the players, 0 for Black and 7 for White, matching the
		// header.
		writeSave(run, "game_12x12-0_7", map, 0, 7, 2);
		// settle=false, because settle() would wait for the whole search that Stop is meant to cut
		// short.
		load(run, "game_12x12-0_7", false);
		run.app.updatePanZoomParametersInSession();
		assertEquals(0.4f, run.app.mSession.mZoom, 0.001f); // fitting 12x12 on this screen would need less
		ProgressBar bar = run.app.findViewById(R.id.thinking_bar);
		AppRun.waitUntil(() -> bar.getProgress() > 0); // the first root move is searched
		run.menu(R.id.item_stop);
		run.settle();
		// Far fewer nodes than a full depth-7 search, so the move came from the stopped search.
		assertTrue(AIEngineJNI.getTotalNodeCount() < 300000);
		assertEquals(2, run.app.mSession.miState);
		// White's move (type 0) was played, and Black, the human, is back on turn in state 2.
		assertEquals(0, run.app.mSession.mHistoryList.get(0).type);
		assertEquals(1, run.app.mSession.mInternalMap.getCurrentTurn());
	}

	@Test
	public void saveThenLoadRestoresTheGame() {
		AppRun run = AppRun.start();
		run.newGame();
		run.playWithKeys(3, 2);
		run.settle();
		String board = run.app.mSession.mInternalMap.toString();
		String history = moves(run);
		// The save item's title already shows the name built from board size and players: 8x8,
		// Black 0, White 3.
		assertTrue(run.preparedMenu().findItem(R.id.item_file_save).getTitle().toString().contains("game_8x8-0_3"));
		run.menu(R.id.item_file_save);
		assertEquals(run.app.getString(R.string.file_save_msg_done, "game_8x8-0_3"), AppRun.lastToast());
		run.menu(R.id.item_new_game);
		AppRun.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
		run.settle();
		// Loading from the idle board after the reset, so the same name must appear in the file
		// list.
		load(run, "game_8x8-0_3");
		assertEquals(run.app.getString(R.string.file_load_msg_done, "game_8x8-0_3"), AppRun.lastToast());
		assertEquals(board, run.app.mSession.mInternalMap.toString());
		assertEquals(history, moves(run));
		// Besides the board and history, the loaded game restores White's CPU depth, the
		// human-turn state and Black to move.
		assertEquals(3, run.app.mSession.miWhiteCPUDepth);
		assertEquals(2, run.app.mSession.miState);
		assertEquals(1, run.app.mSession.mInternalMap.getCurrentTurn());
	}

	@Test
	public void aBrokenFileGivesItsErrorAndAnIdleBoard() throws Exception {
		AppRun run = AppRun.start();
		run.newGame();
		FileOutputStream out = run.app.openFileOutput("broken", 0);
		// Three bytes fall short of the six-byte header, so the read fails on the block size.
		out.write(new byte[] { 8, 8, 0 });
		out.close();
		load(run, "broken");
		assertEquals(run.app.getString(R.string.file_load_msg_block_size_error, "broken"), AppRun.lastToast());
		// The load first aborted the running game, then failed, which leaves an idle session with
		// an empty history.
		assertEquals(1, run.app.mSession.miState);
		assertFalse(run.app.mSession.isGameInProgress());
		assertEquals(0, run.app.mSession.mHistoryList.size());
	}

	@Test
	public void resetAbortsTheGameAndErasesSaveAndCache() {
		AppRun run = AppRun.start();
		run.newGame();
		run.playWithKeys(3, 2);
		run.settle();
		run.controller.pause().resume(); // writes and reloads desdemona_last
		run.settle();
		assertTrue(new File(run.app.getFilesDir(), "desdemona_last").exists());
		// The engine's cache file lives in the JVM temp directory, not in the app's files.
		File cache = new File(System.getProperty("java.io.tmpdir"), "desdemona_ai.cache");
		run.menu(R.id.item_file_reset_current);
		AppRun.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
		run.settle();
		assertEquals(1, run.app.mSession.miState);
		// Confirming the reset removes both the autosave and the engine cache.
		assertFalse(new File(run.app.getFilesDir(), "desdemona_last").exists());
		assertFalse(cache.exists());
	}

	@Test
	public void deletePicksAFileAndReportsIt() throws Exception {
		AppRun run = AppRun.start();
		// An empty file is enough for it to appear in the delete list.
		run.app.openFileOutput("old_game", 0).close();
		run.menu(R.id.item_file_delete);
		AppRun.pickListItem("old_game");
		assertEquals(run.app.getString(R.string.file_delete_msg_done, "old_game"), AppRun.lastToast());
		assertFalse(new File(run.app.getFilesDir(), "old_game").exists());
	}

	@Test
	public void exitSavesTheGameAndTheNextStartResumesIt() {
		AppRun run = AppRun.start();
		run.newGame();
		run.playWithKeys(3, 2);
		run.settle();
		String board = run.app.mSession.mInternalMap.toString();
		run.menu(R.id.item_exit);
		assertTrue(run.app.isFinishing());
		// Drives the rest of the lifecycle to destroy, as the system does after finish(), and that
		// writes the autosave.
		run.controller.pause().stop().destroy();
		assertTrue(new File(run.app.getFilesDir(), "desdemona_last").exists());

		AppRun next = AppRun.start();
		// The extra settle() lets the resumed game finish loading from desdemona_last.
		next.settle();
		assertEquals(board, next.app.mSession.mInternalMap.toString());
		assertEquals(2, next.app.mSession.mHistoryList.size());
		assertEquals(2, next.app.mSession.miState);
		next.controller.pause(); // still in progress: saved again
		assertTrue(new File(next.app.getFilesDir(), "desdemona_last").exists());
	}

	@Test
	public void pauseWithoutAGameDeletesTheAutosaveAndStartStaysIdle() throws Exception {
		AppRun run = AppRun.start();
		// Without a game the session stays idle, with no discs on the board.
		assertEquals(1, run.app.mSession.miState);
		assertEquals(0, run.app.mSession.mInternalMap.getBlackCount());
		run.app.openFileOutput("desdemona_last", 0).close();
		run.app.openFileOutput("my_save", 0).close();
		// Pausing with no game deletes only the autosave file. Other saved files stay.
		run.controller.pause();
		assertFalse(new File(run.app.getFilesDir(), "desdemona_last").exists());
		assertTrue(new File(run.app.getFilesDir(), "my_save").exists());
	}

	@Test
	public void theOnScreenJoystickMovesTheCursor() {
		AppRun.prefs().edit().putBoolean("virtualJoystick", true).commit();
		AppRun run = AppRun.start();
		run.newGame();
		// the control's base sits scaled by 0.6 in the bottom-left corner: press right of its centre
		float y = run.app.getWindowManager().getDefaultDisplay().getHeight() - 128 * 1.2f + 128 - 38.4f;
		long down = android.os.SystemClock.uptimeMillis();
		run.touch(android.view.MotionEvent.ACTION_DOWN, 70, y, down);
		run.touch(android.view.MotionEvent.ACTION_UP, 70, y, down);
		// The cursor starts at (0,0), and one press to the right moves it one column.
		assertEquals(1, run.app.mSession.mcCursor.getX());
		assertEquals(0, run.app.mSession.mcCursor.getY());
	}
}
