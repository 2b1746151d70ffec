/*
 * Declares the operations a view uses to drive the game: starting, undoing and resetting games,
 * switching modes, making moves, starting and stopping the AI search, wiring in sprites and
 * sounds, and saving or restoring state through file streams. Extending IUpdateHandler lets an
 * implementation be registered with the engine for per-frame updates.
 */
package com.dorrifen.desdemonaxl;

import com.dorrifen.desdemonaxl.logic.Piece;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.crypto.IllegalBlockSizeException;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.engine.handler.IUpdateHandler;

/** Interface for abstracting GameController from GUI or view class. */
public interface IGameController extends IUpdateHandler {
	
	boolean isShuttingDown();

	boolean isDebugAISearchMsgEnabled();

	void initNewGame();

	void undoLastMoveFromHistory();
	
	void restorePreviousGameMode();
	
	void setGameMode(int iMode);

	void resetGameBoard();

	void makeMove(Piece cPiece);

	void doSingleClickSelection();

	void doDoubleClickSelection();
	
	void stopDesdemonaThinking();
	
	void startDesdemonaThinking(int iCPUDepth);

	void abortGeneratePossibleMoves();

	void abortCurrentGame();

	void abortDesdemonaThinking();
	
	void destroy();

	Sound getSound(int idx);

	Music getMusic(int idx);

	boolean isMusicEnabled();

	boolean isSoundEnabled();

	void setBoardTileSpriteMap(BoardTileSprite[][] boardTileSpriteMap);

	void setSoundMap(Sound[] soundMap);

	void saveState(FileOutputStream output) throws IOException;

	/**
	 * Callers must handle IllegalBlockSizeException as well as IOException.
	 */
	void restoreState(FileInputStream fis) throws IOException, IllegalBlockSizeException;

}
