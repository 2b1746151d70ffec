/*
 * Runs the game's main activity on top of BoardTileView, connecting the Android lifecycle, the
 * options menu, dialogs and private files to the shared session (mSession) and game controller
 * (mGameCtrl) it inherits. On create, applySettings copies preference values into mSession. On
 * resume, the fixed savegame is read back. On pause, updateSettingsFromCurrentGame writes the same
 * preference keys back, and the savegame is either written or deleted. The mSubActivityLaunched
 * flag is set before any other activity is started, so the next pause/resume pair skips both the
 * save and the reload and keeps the in-memory game. Per-game usage counters are added to the
 * preferences at game over and read back by the statistics dialog.
 */
package com.dorrifen.desdemonaxl;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TableRow;
import android.widget.TextView;

import com.dorrifen.android.util.OnGenericCancelListener;
import com.dorrifen.desdemonaxl.jni.AIEngineJNI;
import com.dorrifen.desdemonaxl.logic.GameStates;
import com.dorrifen.desdemonaxl.preference.DefaultSettings;
import com.dorrifen.desdemonaxl.preference.PlayerSetupDialog;
import com.dorrifen.desdemonaxl.preference.SettingsActivity;
import com.dorrifen.desdemonaxl.view.TileTypes;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.crypto.IllegalBlockSizeException;

/**
 * DesdemonaXL
 *
 * Main class of the project. It implements options from the Application Menu,
 * dialog boxes, option preferences and basic sub-activities concerning the
 * User Interface.
 *
 * Game states and the main game logic are delegated to the parent class
 * BoardTileView.
 */
public class DesdemonaXL extends BoardTileView {

    /** dialog box for the application menu: Help -> About */
    private static final int DIALOG_ABOUT_ID = 0;

    /** dialog box for the application menu: Game -> New */
    private static final int DIALOG_RESTART_REQ_CONFIRM_ID = 1;

    /** flag to indicate that a subactivity (or similar) is launched */
    private boolean mSubActivityLaunched = false;

    /**
     * basic state information is always stored on this fixed file name.
     */
    private static final String CURRENT_SAVEGAME = "desdemona_last";

    /** dialog box for application menu: Game -> Load */
    private static final int DIALOG_LOAD_CONFIRM_ID = 2;

    /** dialog box for a quick reference on what to do with DesdemonaXL */
    private static final int DIALOG_HELP_BASIC_CMDS_ID = 3;

    /** dialog box for confirming the reset of the current game */
    private static final int DIALOG_RESET_REQ_CONFIRM_ID = 4;

    /** dialog box with game statistics */
    private static final int DIALOG_GAME_STATS_ID = 5;

    /** dialog box warning about a renderer change */
    private static final int DIALOG_WARN_RENDERER_REBOOT_ID = 6;

    /**
     * Request code passed to startActivityForResult when the settings screen is opened;
     * onActivityResult handles only results carrying this code.
     */
    static final private int ACTIVITY_SETTINGS_EDITOR = 16;


    //====================================================================
    /** Called when the activity is first created */
    //====================================================================
    @Override
    protected void onCreate (Bundle savedInstanceState) {

        // applySettings below dereferences mSession and mGameCtrl, so both must already be usable
        // once the parent's onCreate returns.
        super.onCreate(savedInstanceState);

        /* initialize and adjust game state parameters from the Android
         * preferences/application options.
         */
        applySettings(true);

	    // the backgnd originated from the application settings is applied here
	    this.mSession.mBackgndTileIdx = this.mSession.miPreferenceBackgndTileIdx;

        // The board starts in the loading mode; onResume, which the lifecycle runs after onCreate,
        // then reads the savegame.
        this.mGameCtrl.setGameMode(GameStates.LOADING);
	}
    // (end-of-onCreate)


    /**
     * Restores the current savegame, unless returning from a subactivity.
     */
    //====================================================================
    @Override
    protected void onResume () {

        // The fixed savegame name is used, not the session's save file name, so a resume always
        // reloads the automatic save written by onPause.
        String sFileName = CURRENT_SAVEGAME;

        super.onResume();

        // The flag is cleared here, so only one pause/resume pair is skipped after a browser or
        // settings activity; the next ordinary resume reloads again.
        if (this.mSubActivityLaunched) {
            this.mSubActivityLaunched = false;
        } else {
            // Messages are off, so a missing file on first launch or after a finished game gives
            // no toast, but restoreGameState still aborts the current game to start from a clean
            // state.
            this.restoreGameState(sFileName, false);
        }
    }
    // (end-of-onResume)


    /**
     * Stores the settings and, while a game is in progress, the current game
     * state; otherwise the current savegame is deleted. Nothing is done while
     * a subactivity is launched.
     */
    //====================================================================
    @Override
    protected void onPause () {

        super.onPause();

	    // While a subactivity runs, the in-memory game must survive untouched, so neither
	    // preferences nor savegame are written; mSession is also checked in case it was never set
	    // up.
	    if (!this.mSubActivityLaunched && this.mSession != null) {

            // The frame rate is reported only when the showFPS preference is on and the parent has
            // a counter.
            if (this.mSession.mIsShowingFPS && this.mFPSCounter != null) {
		        // The value from getFPS is formatted with %s, so whatever type it returns is shown
		        // through its string form.
		        String msg = String.format("~ %s frames/sec.", this.mFPSCounter.getFPS());
                this.showToast(msg);
                Log.i(this.getClass().getSimpleName(), msg);
            }

			/* store current settings and statistics */
            this.updateSettingsFromCurrentGame();

    		/* write current game state to a local file */
            if (!this.mSession.isDestroying() && this.mSession.isGameInProgress()) {
                // The boolean result is ignored here; on failure serializeGameState has already
                // logged the exception and shown a toast.
                this.serializeGameState(CURRENT_SAVEGAME);

            /* delete main savegame as the current session is over */
            } else {

    		    /* perform a file list scan to find the savegame */
                String[] saFileList = this.fileList();
                // The app's private file list is scanned, and deleteFile runs only when a file
                // with the exact savegame name is present.
                for (String saFileItem : saFileList) {
                    if (saFileItem.equals(CURRENT_SAVEGAME)) {
                        Log.v(this.getClass().getSimpleName(),"Current savegame found, deleting it...");
                        this.deleteFile(CURRENT_SAVEGAME);
                    }
                }
            }
        }
    }
    // (end-of-onPause)


    /**
     * Inflate each dialog based on a predefined sub-layout or add a proper
     * title, message and custom buttons.
     */
    //===================================================================
    @Override
    protected Dialog onCreateDialog (int id) {

        // Stays null for any id not handled below, and the default branch returns it unchanged.
        AlertDialog dialog = null;
        // One builder serves every case; each case sets its own view or title and message and then
        // calls create.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        LayoutInflater factory = LayoutInflater.from(this);
        switch (id) {

            case DIALOG_ABOUT_ID:

                // inflate up the layout
                View layoutAbout = factory.inflate(R.layout.about_dialog, null);

                // Declared final so the anonymous click listener below can capture it.
                final String sDorrifenURL = this.getResources()
                        .getText(R.string.btn_dorrifen_web_url)
                        .toString();
                // The About layout must contain this button id, or btn is null and
                // setOnClickListener throws.
                Button btn = (Button) layoutAbout.findViewById(R.id.btn_web_dorrifen_launch);
                btn.setOnClickListener(new View.OnClickListener() {
                    //================================================================
                    public void onClick(View v) {
				    /* start an intent for viewing the sDorrifenURL page */
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(sDorrifenURL));
                        // Set before startActivity, so the pause caused by the browser does not
                        // save or delete the savegame and the return does not reload it.
                        mSubActivityLaunched = true;
                        startActivity(browserIntent);
                    }
                });

                // The whole dialog body is the inflated layout; no title or buttons are added
                // through the builder.
                builder.setView(layoutAbout);
                dialog = builder.create();
                break;


			/* confirmation dialogs sharing the same profile, cancelable
			 * in case the user misclicked or changed their mind.
			 */
            case DIALOG_RESTART_REQ_CONFIRM_ID:
            // The load, restart and reset confirmations share one body; they differ only in title
            // and in the action bound to the positive button.
            case DIALOG_LOAD_CONFIRM_ID:
            case DIALOG_RESET_REQ_CONFIRM_ID:

                // Load has its own title, while restart and reset share the reset title; all three
                // show the same confirmation message.
                if (id == DIALOG_LOAD_CONFIRM_ID) {
                    builder.setTitle(R.string.menu_file_load);
                } else {
                    builder.setTitle(R.string.reset_game_title);
                }
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                builder.setMessage(R.string.reset_game_confirm);
                // Exactly one positive action is bound per id, and each mirrors the direct call
                // made from onOptionsItemSelected when no game is in progress.
                if (id == DIALOG_LOAD_CONFIRM_ID) {
                    builder.setPositiveButton(R.string.ok,
							  new DialogInterface.OnClickListener() {
                        //===============================================================
                        public void onClick(DialogInterface dialog, int which) {
                            loadGame();
                        }
                    });
                } else if (id == DIALOG_RESTART_REQ_CONFIRM_ID) {
                    builder.setPositiveButton(R.string.ok,
							  new DialogInterface.OnClickListener() {
                        //===============================================================
                        public void onClick(DialogInterface dialog, int which) {
                            startNewGame();
                        }
                    });
                } else if (id == DIALOG_RESET_REQ_CONFIRM_ID) {
                    builder.setPositiveButton(R.string.ok,
							  new DialogInterface.OnClickListener() {
                        //===============================================================
                        public void onClick(DialogInterface dialog, int which) {
                            abortCurrentGame();
                        }
                    });
                }
                // A single listener receives the dialog id and serves both the Cancel button and
                // cancellation by the back key.
                OnGenericCancelListener cancelListener =
                        new OnGenericCancelListener(this, id);
                builder.setNegativeButton(R.string.cancel, cancelListener);
                builder.setOnCancelListener(cancelListener);
                // Cancelable, so backing out leaves the current game untouched.
                builder.setCancelable(true);
                dialog = builder.create();
                break;


            /* use Android intent for linking external html for rules of Othello */
            case DIALOG_HELP_BASIC_CMDS_ID:

                // inflate up the layout
                View layoutHelpBasicCmds = factory.inflate(R.layout.basic_cmds_dialog, null);

                // attribute widget and view behavior
                final String sReversiURL = this.getResources()
                        .getText(R.string.btn_rules_web_url)
                        .toString();
                // Same pattern as the About dialog: the URL string is captured final and the
                // listener opens it in a browser.
                Button btn_rules = (Button) layoutHelpBasicCmds.findViewById(R.id.btn_web_reversi_launch);
                btn_rules.setOnClickListener(new View.OnClickListener() {
                    //================================================================
                    public void onClick(View v) {
        				/* start an intent for viewing the sReversiURL page */
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(sReversiURL));
                        // Set before the browser starts, for the same lifecycle reason as in the
                        // About dialog.
                        mSubActivityLaunched = true;
                        startActivity(browserIntent);
                    }
                });
                builder.setView(layoutHelpBasicCmds);
                dialog = builder.create();
                break;


            case DIALOG_GAME_STATS_ID:

                // inflate up the layout and populate it with values from the preferences
                View viewGameStats = factory.inflate(R.layout.stats_dialog, null);
                builder.setView(viewGameStats);
                // Fills the values once at creation; later openings of the same cached dialog are
                // refreshed in onPrepareDialog.
                this.updateStatsDialog(viewGameStats);
                dialog = builder.create();
                break;

            // A warning with a single acknowledge button and no other action.
            case DIALOG_WARN_RENDERER_REBOOT_ID:

                builder.setTitle(R.string.warn_enginechange_title);
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                builder.setMessage(R.string.warn_enginechange_msg);
                builder.setPositiveButton(R.string.warn_enginechange_btn_ok,
						  new DialogInterface.OnClickListener() {
                    //===============================================================
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing: the user only acknowledges the warning
                    }
                });
                // Not marked cancelable here, so the builder's default applies.
                dialog = builder.create();
                break;
            default:
        }
        // Activity keeps the returned dialog for its id and calls onPrepareDialog before each
        // later show.
        return dialog;
    }
    // (end-of-onCreateDialog)


    //===================================================================
    @Override
    protected void onPrepareDialog (int id, Dialog dialog) {

        switch(id) {
            case DIALOG_GAME_STATS_ID:
                // create is called so the dialog's views exist before they are looked up by id.
                dialog.create(); // its views exist before it is first shown, on any host
                // Here the lookup root is the stats_container view inside the dialog, whereas at
                // creation it is the inflated layout root; both must contain the same child ids.
                this.updateStatsDialog(dialog.findViewById(R.id.stats_container));
                break;
        }
    }

    //===================================================================
    @Override
    public boolean onCreateOptionsMenu (Menu menu) {

        // Menu items are defined in the game_menu resource; onPrepareOptionsMenu enables them each
        // time the menu opens.
        MenuInflater inflater = this.getMenuInflater();
        inflater.inflate(R.menu.game_menu, menu);
        return true;
    }


    //===================================================================
    @Override
    public boolean onPrepareOptionsMenu (Menu menu) {

        // allow Undo and Hint items only if cell selection is enabled. Stop item
        // is only enabled while the CPU is playing the current turn.
        boolean canEnableUserCmds = this.mSession.isGUICellSelectEnabled();

        // Undo also requires the session to have a move it can undo.
        MenuItem item = menu.findItem(R.id.item_undo);
        item.setEnabled(canEnableUserCmds && this.mSession.canUndoLastMove());

        item = menu.findItem(R.id.item_hint);
        item.setEnabled(canEnableUserCmds);

        item = menu.findItem(R.id.item_stop);
        // Stop is the opposite case: only while the CPU owns the turn of a running game and the
        // user cannot select cells.
        item.setEnabled(this.mSession.isCurrentTurnCPUControlled()
                        && this.mSession.isGameInProgress()
                        && !canEnableUserCmds);

        // save option is only valid if there's a game in progress
        item = menu.findItem(R.id.item_file_save);
        // Saving is offered only with a game in progress.
        item.setEnabled(this.mSession.isGameInProgress());

        /* item's title shows the save file name */
		String sMainItemText = String.format(this.getResources()
                                             .getText(R.string.menu_file_save).toString(),
                                             this.mSession.getSaveFileName());
        // The menu_file_save string must hold a format placeholder for the file name, otherwise
        // the name is left out of the title.
        item.setTitle(sMainItemText);

        return super.onPrepareOptionsMenu(menu);
    }


    //====================================================================
    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {

        // The parent sees every result first; only the settings request code is handled here.
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case DesdemonaXL.ACTIVITY_SETTINGS_EDITOR:

                // Any code other than RESULT_CANCELED means the settings were accepted;
                // RESULT_FIRST_USER additionally asks for a restart.
                if (resultCode != RESULT_CANCELED) {
                    // Read before any reset, because it decides both how applySettings resets and
                    // which restart path runs below.
                    boolean isGameInProgress = this.mSession.isGameInProgress();
                    // Background computations are aborted only when a running game is about to be
                    // restarted; otherwise the new values are simply loaded into the session.
                    this.applySettings(isGameInProgress
                                       && (resultCode == RESULT_FIRST_USER));

                    // The joystick visibility preference may have changed, so the controls are
                    // updated even without a restart.
                    this.updateVirtualJoystickVisibility();

                    /* result code RESULT_FIRST_USER requests a restart of the game */
                    if (resultCode == RESULT_FIRST_USER) {
                        // A running game is restarted with initNewGame; with no game in progress
                        // the controller is only put back to its aborted state.
                        if (isGameInProgress) {
                            this.mGameCtrl.initNewGame();
                        } else {
                            this.mGameCtrl.abortCurrentGame();
                        }

                        // After a restart the preferred background is taken over and the base
                        // layer is rebuilt for the current board file.
                        this.mSession.mBackgndTileIdx = this.mSession.miPreferenceBackgndTileIdx;
                        this.prepareBaseLayer(this.mScene2D, this.mSession.getTMXFileName());

                    } else if (this.mSession.mBackgndTileIdx
                               != this.mSession.miPreferenceBackgndTileIdx) {
			            /* only the background has changed: rebuild the base layer */
                        this.mSession.mBackgndTileIdx = this.mSession.miPreferenceBackgndTileIdx;
                        // Without a restart, the base layer is rebuilt only when the background
                        // index differs, so an unchanged background costs no rebuild.
                        this.prepareBaseLayer(this.mScene2D, this.mSession.getTMXFileName());
                    }

                   } else {
                    /* on Cancel of SettingsActivity, refresh the preferences with
                     * values from the current game */
                       this.updateSettingsFromCurrentGame();
                   }
                // A cancelled settings screen writes the session back into the preferences,
                // undoing any values it stored on its own.
                break;
        }
        // Results for other request codes fall through with no action here.
        return;
    }


    //====================================================================
    @Override
    public boolean onOptionsItemSelected (MenuItem item) {

        // Set in every case; unknown items are passed to the parent's handler.
        boolean isHandled;

        // The item id decides which game action, dialog or subactivity is started.
        final int iItemId = item.getItemId();

        switch (iItemId) {
            case R.id.item_new_game:
                // Confirmation is asked only when a running game would be lost; otherwise the new
                // game starts at once.
                if (this.mSession.isGameInProgress()) {
                    this.showDialog(DIALOG_RESTART_REQ_CONFIRM_ID);
                } else {
                    // With no game in progress nothing can be lost, so no dialog is needed.
                    this.startNewGame();
                }
        		isHandled = true;
                break;

            // The hint runs the AI search for the human side's move, using the depth configured
            // for the opposite player.
            case R.id.item_hint:

                // the hint search uses the opposite player's CPU depth, at least 3
                int iHelperCPUDepth = this.mSession.getOppositeTurnCPUDepth();

                // ensure that the cursor is hidden while the helper is thinking
                this.mSession.mIsShowingCursor = false;
                // The sprite visibility is tied to the session flag just set, so both stay in
                // step.
                this.mSprCursor.setVisible(this.mSession.mIsShowingCursor);
                // The depth is clamped from below: any configured depth under MIN_HELPER_CPU_DEPTH
                // is raised to that minimum, and higher depths are kept.
                if (iHelperCPUDepth < DefaultSettings.MIN_HELPER_CPU_DEPTH) {
                    iHelperCPUDepth = DefaultSettings.MIN_HELPER_CPU_DEPTH;
                }
                // Starts the search with the clamped depth.
                this.mGameCtrl.startDesdemonaThinking(iHelperCPUDepth);
                isHandled = true;
                break;

            case R.id.item_undo:
                // Called only when the menu enabled the item, meaning cell selection is on and an
                // undo is available.
                mGameCtrl.undoLastMoveFromHistory();
        	    isHandled = true;
                break;

        	case R.id.item_stop:
                /* interrupt the Computer AI */
                this.mGameCtrl.stopDesdemonaThinking();
                isHandled = true;
                break;

            case R.id.item_help_basic_cmds:
                // Shown through the managed dialog mechanism, so the dialog is built once by
                // onCreateDialog and then reused.
                this.showDialog(DIALOG_HELP_BASIC_CMDS_ID);
                isHandled = true;
                break;

		    /* preferences sub-activity on itemConfigure menu item */
		    case R.id.item_configure:
                /* update current settings for subactivity */
                this.updateSettingsFromCurrentGame();

                // Preferences were refreshed just before this, so the settings screen opens with
                // the values of the running game.
                Intent intent = new Intent(this, SettingsActivity.class);
                // Set before starting, so the pause this causes neither saves nor deletes the
                // savegame; onResume clears the flag when the result comes back.
                this.mSubActivityLaunched = true;
                // The result is delivered to onActivityResult with this request code.
                startActivityForResult(intent, DesdemonaXL.ACTIVITY_SETTINGS_EDITOR);
                isHandled = true;
                break;


            case R.id.item_file_load:
                // As for a new game, loading over a running game first asks for confirmation.
                if( this.mSession.isGameInProgress()) {
                    this.showDialog(DIALOG_LOAD_CONFIRM_ID);
                } else {
                    // No game to lose, so the file picker opens directly.
                    this.loadGame();
                }
                isHandled = true;
                break;


            case R.id.item_file_save:
                // No confirmation is needed since saving does not change the running game; the
                // menu item is enabled only while a game is in progress.
                this.saveGame();
        	    isHandled = true;
                break;

            case R.id.item_file_reset_current:
                // Reset asks for confirmation only over a running game.
                if (this.mSession.isGameInProgress()) {
                    this.showDialog(DIALOG_RESET_REQ_CONFIRM_ID);
                } else {
                    // Also clears the savegame and the engine cache even when no game is running.
                    this.abortCurrentGame();
                }
                isHandled = true;
                break;


            case R.id.item_file_delete:
                // Opens a picker over every file in the app's private storage, which can include
                // the automatic savegame.
                this.deleteGame();
        	    isHandled = true;
                break;

            case R.id.item_reset_view:
                // Returns the view to its default pan, rotation and zoom.
                this.resetPanZoomParametersInCenter();
       	    	isHandled = true;
                break;


            case R.id.item_game_stats:
                // The statistics dialog is refreshed in onPrepareDialog every time it is shown.
                this.showDialog(DIALOG_GAME_STATS_ID);
        	    isHandled = true;
                break;

            case R.id.item_about:
                this.showDialog(DIALOG_ABOUT_ID);
                isHandled = true;
                break;

            case R.id.item_exit:
                // Finishing the activity triggers onPause, which saves or deletes the savegame as
                // usual.
                this.quitGame();
                isHandled = true;
                break;

            default:

                // Items not listed here are left to the parent's menu handling.
                isHandled = super.onOptionsItemSelected(item);
        }
        return isHandled;
    }
    // (end-of-onOptionsItemSelected)


    //===================================================================
    @Override
    public void onGameOver (int iGameOverOutcome) {

        // The parent processes the result first, so session counters it may update are included in
        // the writes below.
        super.onGameOver(iGameOverOutcome);

        /* store game values and update statistics */
        this.updateSettingsFromCurrentGame();
        // Runs after the settings are written; both methods open their own editor and commit
        // separately.
        this.updateUsageStats();
    }
    // (end-of-onGameOver)


    /**
     * Loads the session parameters from the shared preferences. Where an entry
     * is missing, the current session value is kept as default.
     */
    //===================================================================
    private void applySettings (boolean willAlsoResetGame) {

    	// Keys read here match those written by updateSettingsFromCurrentGame, so a preference
    	// added to one method must be added to the other.
    	SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);

        /* abort background computations before the game gets reset */
        if (willAlsoResetGame) {
            // Both searches are stopped before the board size below changes, so no background job
            // keeps working on the old board.
            this.mGameCtrl.abortGeneratePossibleMoves();
            this.mGameCtrl.abortDesdemonaThinking();
        }
        // The board size is stored as a string and converted by the session.
        this.mSession.setBoardSizeFromString(settings.getString("boardSize", DefaultSettings.DEFAULT_BOARD_SIZE));

        // The preference stores a drawable resource id, while the session keeps an index into the
        // background list; updateSettingsFromCurrentGame maps the index back through
        // TileTypes.BACKGROUND_FRAME_LIST.
        int iBackgndTileID = settings.getInt("boardBackGnd", R.drawable.matte_green);
        // The result becomes the preferred background only; the background in use
        // (mBackgndTileIdx) is switched by the callers.
        this.mSession.miPreferenceBackgndTileIdx = TileTypes.getBackgroundPosInList(iBackgndTileID);

        /* load up player preference values */
        this.mSession.miBlackCPUDepth = settings.getInt("blackPlayer", DefaultSettings.DEFAULT_BLACK_PLAYER_DEPTH);
        // The CPU depths and board size default to DefaultSettings constants, while most other
        // keys default to the current session value, so a missing key leaves that field unchanged.
        this.mSession.miWhiteCPUDepth = settings.getInt("whitePlayer", DefaultSettings.DEFAULT_WHITE_PLAYER_DEPTH);

        this.mSession.mEnableSoundFX = settings.getBoolean("soundFX", this.mSession.mEnableSoundFX);
        this.mSession.mEnableShowPossibleMoves = settings.getBoolean("computePossibleMoves", this.mSession.mEnableShowPossibleMoves);
        this.mSession.mEnableShowPossibleScore = settings.getBoolean("showPossibleScore", this.mSession.mEnableShowPossibleScore);
        this.mSession.mEnableShowCellCoordinates = settings.getBoolean("showCoords", this.mSession.mEnableShowCellCoordinates);
        this.mSession.mIsShowingFPS = settings.getBoolean("showFPS", this.mSession.mIsShowingFPS);

        /* global stats: numbers of played and won games and playing levels */
        this.mSession.miGamesPlayed = settings.getInt("gamesPlayed", this.mSession.miGamesPlayed);

        // Win counters and preferred levels are kept per colour and survive restarts only through
        // these preference keys.
        this.mSession.miGamesBlackWon = settings.getInt("gamesBlackWon", this.mSession.miGamesBlackWon);
        this.mSession.miGamesBlackWonAsCPU =  settings.getInt("gamesBlackWonAsCPU", this.mSession.miGamesBlackWonAsCPU);
        this.mSession.miPreferredBlackCPULevel =  settings.getInt("preferredBlackCPULevel", this.mSession.miPreferredBlackCPULevel);

        this.mSession.miGamesWhiteWon = settings.getInt("gamesWhiteWon", this.mSession.miGamesWhiteWon);
        this.mSession.miGamesWhiteWonAsCPU =  settings.getInt("gamesWhiteWonAsCPU", this.mSession.miGamesWhiteWonAsCPU);
        this.mSession.miPreferredWhiteCPULevel =  settings.getInt("preferredWhiteCPULevel", this.mSession.miPreferredWhiteCPULevel);

        // Session fields copy each flag's saved value, or keep their current value when the key is
        // missing.
        this.mSession.mEnableDebugAISearchMsg = settings.getBoolean("showAIResult", this.mSession.mEnableDebugAISearchMsg);

        this.mSession.mEnableVibrateOnThinkingEnd = settings.getBoolean("vibroMsg", this.mSession.mEnableVibrateOnThinkingEnd );

        this.mSession.mEnableDimScreen = settings.getBoolean("dimScreen", this.mSession.mEnableDimScreen);
        this.mSession.mEnableLayoutChangePrevent = settings.getBoolean("layoutChange",  this.mSession.mEnableLayoutChangePrevent);

		this.mSession.mEnableRotation = settings.getBoolean("enableRotation",
                                                            this.mSession.mEnableRotation);

        /* flag for the visualization of VJoystick controls */
        this.mSession.mEnableVirtualJoystick = settings.getBoolean("virtualJoystick",
                    this.mSession.mEnableVirtualJoystick);

		/* flag for deciding if it's time to restart view parameters or
		 * recover those from an old state */
        this.mSession.mAlwaysResetViewSettings = settings.getBoolean(
            "resetViewOnStart", this.mSession.mAlwaysResetViewSettings);

        // Input-mode flag, restored like the other switches.
        this.mSession.mUseSingleTouchMove = settings.getBoolean("singleTouch",
                                                                this.mSession.mUseSingleTouchMove);

		/* pan/rotation/zoom values of the view */
        this.mSession.mPanX = settings.getFloat("currViewPanX", this.mSession.mPanX);
        // The view parameters come from the last values updateSettingsFromCurrentGame saved, so
        // the view reopens as it was left unless a reset is requested.
        this.mSession.mPanY = settings.getFloat("currViewPanY", this.mSession.mPanY);
        this.mSession.mRotX = settings.getFloat("currViewRotX", this.mSession.mRotX);
        this.mSession.mRotY = settings.getFloat("currViewRotY", this.mSession.mRotY);
        this.mSession.mZoom = settings.getFloat("currViewZoom", this.mSession.mZoom);

        // Takes no part in the order of the steps above; it only ends the method.
        return;
    }
    // (end-of-applySettings)


    //===================================================================
    private void updateSettingsFromCurrentGame() {

    	// Writes back every key applySettings reads, plus gameInProgress, which applySettings does
    	// not read.
    	SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = settings.edit();

        // Stored in the string form that setBoardSizeFromString reads back.
        editor.putString("boardSize", this.mSession.getBoardSizeAsString());

        // Maps the index back to the drawable id; the index must lie inside BACKGROUND_FRAME_LIST,
        // or the array access throws ArrayIndexOutOfBoundsException.
        int iBackgndTileID = TileTypes.BACKGROUND_FRAME_LIST[this.mSession.miPreferenceBackgndTileIdx];
        editor.putInt("boardBackGnd", iBackgndTileID);

        editor.putInt("blackPlayer", this.mSession.miBlackCPUDepth);
        editor.putInt("whitePlayer", this.mSession.miWhiteCPUDepth);

        // Records whether a game was running at the time of the write.
        editor.putBoolean("gameInProgress", this.mSession.isGameInProgress());

        /* copy counts of played games and games won by White and Black */
        editor.putInt("gamesPlayed", this.mSession.miGamesPlayed);

        // The counters are copied from the session unchanged; they are not incremented in this
        // method.
        editor.putInt("gamesBlackWon", this.mSession.miGamesBlackWon);
        editor.putInt("gamesBlackWonAsCPU", this.mSession.miGamesBlackWonAsCPU);
        editor.putInt("preferredBlackCPULevel", this.mSession.miPreferredBlackCPULevel);

        editor.putInt("gamesWhiteWon", this.mSession.miGamesWhiteWon);
        editor.putInt("gamesWhiteWonAsCPU", this.mSession.miGamesWhiteWonAsCPU);
        editor.putInt("preferredWhiteCPULevel", this.mSession.miPreferredWhiteCPULevel);

        // Boolean switches use the same key names as in applySettings.
        editor.putBoolean("soundFX", this.mSession.mEnableSoundFX);
        editor.putBoolean("computePossibleMoves", this.mSession.mEnableShowPossibleMoves);
        editor.putBoolean("showCoords", this.mSession.mEnableShowCellCoordinates);
        editor.putBoolean("showPossibleScore", this.mSession.mEnableShowPossibleScore);
        editor.putBoolean("showFPS", this.mSession.mIsShowingFPS);

        editor.putBoolean("showAIResult", this.mSession.mEnableDebugAISearchMsg);

        editor.putBoolean("vibroMsg", this.mSession.mEnableVibrateOnThinkingEnd);

        editor.putBoolean("dimScreen", this.mSession.mEnableDimScreen);
        editor.putBoolean("layoutChange", this.mSession.mEnableLayoutChangePrevent);

        editor.putBoolean("enableRotation", this.mSession.mEnableRotation);
        editor.putBoolean("virtualJoystick", this.mSession.mEnableVirtualJoystick);
        editor.putBoolean("resetViewOnStart", this.mSession.mAlwaysResetViewSettings);
        editor.putBoolean("singleTouch", this.mSession.mUseSingleTouchMove);

        // take the current view parameters into the session before storing them
        this.updatePanZoomParametersInSession();
        // Taken from the session after updatePanZoomParametersInSession, so the values reflect the
        // view as it is now and not as it was last loaded.
        editor.putFloat("currViewPanX", this.mSession.mPanX);
        editor.putFloat("currViewPanY", this.mSession.mPanY);
        editor.putFloat("currViewRotX", this.mSession.mRotX);
        editor.putFloat("currViewRotY", this.mSession.mRotY);
        editor.putFloat("currViewZoom", this.mSession.mZoom);

        // commit writes synchronously, so the values are stored before onPause or onGameOver
        // continue.
        editor.commit();
    }


    /**
     * Adds one game to the usage statistics: a counter for the board size, counters for each
     * side's CPU depth, and a combined mean time per side and depth.
     */
    private void updateUsageStats() {
    	SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = settings.edit();

        //--- board size usage count
        String sKey = this.mSession.getBoardSizeAsString();
        // The board size string itself is the key; updateStatsDialog reads these counters back
        // using the strings in R.array.board_size_keys.
        int iPreviousValue = settings.getInt(sKey, 0);
        // A missing key counts as 0, so the first game with a given size stores 1.
        editor.putInt(sKey, iPreviousValue+1);

        //--- black level usage count and mean time
        sKey = String.format("blackLevel%s", this.mSession.miBlackCPUDepth);
        // Keys include the depth, e.g. depth 4 gives "blackLevel4"; the stats dialog builds the
        // same keys for each level.
        iPreviousValue = settings.getInt(sKey, 0);
        editor.putInt(sKey, iPreviousValue+1);

        sKey = String.format("blackMeanTime%s", this.mSession.miBlackCPUDepth);
        long lPreviousValue = settings.getLong(sKey, 0);
        // The new value is averaged with the stored one: with nothing stored (0), a session value
        // of 90 is stored as is; with 90 stored, a new 30 gives (30+90)/2 = 60; a later 120 gives
        // (120+60)/2 = 90.
        editor.putLong(sKey,
                (this.mSession.mlBlackGameMeanTime + lPreviousValue)
                        / ((lPreviousValue > 0) ? 2 : 1));

        //--- white level usage count and mean time
        sKey = String.format("whiteLevel%s", this.mSession.miWhiteCPUDepth);
        iPreviousValue = settings.getInt(sKey, 0);
        editor.putInt(sKey, iPreviousValue+1);

        sKey = String.format("whiteMeanTime%s", this.mSession.miWhiteCPUDepth);
        lPreviousValue = settings.getLong(sKey, 0);
        // Same averaging as for Black: a stored value of 0 or less divides by 1, any positive
        // value divides by 2.
        editor.putLong(sKey, (this.mSession.mlWhiteGameMeanTime + lPreviousValue)
                / ((lPreviousValue <= 0) ? 1 : 2));

        // All counters in this method are committed together in one write.
        editor.commit();
    }


    /**
     * Fills the statistics layout with the values stored in the preferences.
     */
    //===================================================================
    private void updateStatsDialog(View layoutGameStats) {

        // Every value shown comes from the preferences, not from the session, so what was last
        // committed is what appears.
        Resources res = this.getResources();
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);

        // The level range bounds the per-level loop and selects rows from the row table below.
        int iMinCPUDepthLevel = res.getInteger(R.integer.min_cpu_depth_level);
        int iMaxCPUDepthLevel = res.getInteger(R.integer.max_cpu_depth_level);

        // Local names mirror the session fields but hold only the stored values, each defaulting
        // to 0 when absent.
        int miGamesPlayed = settings.getInt("gamesPlayed", 0);
        int miGamesBlackWon = settings.getInt("gamesBlackWon", 0);
        int miGamesBlackWonAsCPU = settings.getInt("gamesBlackWonAsCPU", 0);
        int miPreferredBlackCPULevel = settings.getInt("preferredBlackCPULevel", 0);
        int miGamesWhiteWon = settings.getInt("gamesWhiteWon", 0);
        int miGamesWhiteWonAsCPU = settings.getInt("gamesWhiteWonAsCPU",0);
        int miPreferredWhiteCPULevel = settings.getInt("preferredWhiteCPULevel", 0);

        TextView txtPlays = (TextView) layoutGameStats.findViewById(R.id.stats_txt_plays);
        // Counters are shown as plain integers.
        txtPlays.setText(Integer.toString(miGamesPlayed));
        TextView txtBlackWins = (TextView) layoutGameStats.findViewById(R.id.stats_txt_black_wins);
        txtBlackWins.setText(Integer.toString(miGamesBlackWon));
        TextView txtBlackCpuWins = (TextView) layoutGameStats.findViewById(R.id.stats_txt_black_cpu_wins);
        txtBlackCpuWins.setText(Integer.toString(miGamesBlackWonAsCPU));

        TextView txtMeanBlackLevel = (TextView) layoutGameStats.findViewById(R.id.stats_txt_mean_black_level);
        // Shows the stored preferred level under the mean-level label.
        txtMeanBlackLevel.setText(Integer.toString(miPreferredBlackCPULevel));

        TextView txtWhiteWins = (TextView) layoutGameStats.findViewById(R.id.stats_txt_white_wins);
        txtWhiteWins.setText(Integer.toString(miGamesWhiteWon));
        TextView txtWhiteCpuWins = (TextView) layoutGameStats.findViewById(R.id.stats_txt_white_cpu_wins);
        txtWhiteCpuWins.setText(Integer.toString(miGamesWhiteWonAsCPU));
        TextView txtMeanWhiteLevel = (TextView) layoutGameStats.findViewById(R.id.stats_txt_mean_white_level);
        txtMeanWhiteLevel.setText(Integer.toString(miPreferredWhiteCPULevel));

        /* Fill up statistics about AI usage along all games. Black and White
         * counters are summed up for each level.
         */
        int[] iarStatsRowIDs = {R.id.ststab_cpu_row_00,R.id.ststab_cpu_row_01,
                R.id.ststab_cpu_row_02,R.id.ststab_cpu_row_03,
                R.id.ststab_cpu_row_04,R.id.ststab_cpu_row_05,
                R.id.ststab_cpu_row_06,R.id.ststab_cpu_row_07 };

        // Row i goes to entry i - min of the 8-entry row table, so the level range may span at
        // most 8 levels, or the lookup throws ArrayIndexOutOfBoundsException.
        for (int i=iMinCPUDepthLevel; i<=iMaxCPUDepthLevel; i++) {
            String sBlackKey = String.format("blackLevel%s", i);
            String sBlackTimeKey = String.format("blackMeanTime%s", i);
            String sWhiteKey = String.format("whiteLevel%s", i);
            String sWhiteTimeKey = String.format("whiteMeanTime%s", i);

            // Usage of a level adds both sides' counters, since either player may have used that
            // depth.
            int iValue  = settings.getInt(sBlackKey, 0)       + settings.getInt(sWhiteKey, 0);
            long lBlackMeanValue = settings.getLong(sBlackTimeKey, 0) ;
            long lWhiteMeanValue = settings.getLong(sWhiteTimeKey, 0) ;
            long lMeanTimeValue = lBlackMeanValue + lWhiteMeanValue;
            // Both means are summed, and the sum is halved only when both are positive: Black 60
            // and White 0 shows 60, while Black 60 and White 120 shows 90.
            if ( (lBlackMeanValue > 0) && (lWhiteMeanValue > 0) ) {
                lMeanTimeValue /= 2;
            }
            TableRow tabRow = (TableRow) layoutGameStats.findViewById(iarStatsRowIDs[i-iMinCPUDepthLevel]);
            // A layout without the expected row is logged and that level is skipped.
            if (null != tabRow) {
                int iPercentage = 0;
                if (miGamesPlayed > 0) {
                    // Each game adds one count for Black's level and one for White's, so the share
                    // is halved: 10 counts over 10 games gives 50, and 20 counts, meaning both
                    // sides used the level every time, gives 100.
                    iPercentage = (int) ((float) iValue / miGamesPlayed * 100.0F / 2.0F);
                }
                TextView txtLevelLabel = (TextView) tabRow.getChildAt(0);
                // The label combines the level's description with its number.
                txtLevelLabel.setText(String.format("%s (L.%s)", PlayerSetupDialog.getEntryDescription(res, i), i));
                TextView txtLevelValue = (TextView) tabRow.getChildAt(1);
                // The mean is split into value/60 and value%60 and printed as two two-digit
                // fields, e.g. 125 shows as 02'05"; Math.abs keeps both fields non-negative.
                txtLevelValue.setText(
                        String.format("%3s/%3s, %3s%% - %02d'%02d\"/t",
                                iValue, miGamesPlayed,
                                iPercentage,
                                (int)(Math.abs(lMeanTimeValue/60)),
                                (int)(Math.abs(lMeanTimeValue%60))
                        )
                );
            } else {
                Log.e(this.getClass().getSimpleName(), "updateStatsDialog(): error accessing the expected layout object for CPUDepth:" + i);
            }
        } // end-of-stats-CPU

        //--- get preference entries for String array of BoardIDs / descriptions
        String[] listBoardKeys = res.getStringArray(R.array.board_size_keys);
        // Keys and descriptions are used in parallel by index, so the descriptions array needs at
        // least as many entries as the keys array.
        String[] listBoardEntries = res.getStringArray(R.array.board_size_descriptions);

        /* fill up the array of Rows IDs */
        int[] iarStatsBoardIDs = {R.id.ststab_board_row_00, R.id.ststab_board_row_01,
                R.id.ststab_board_row_02, R.id.ststab_board_row_03,
                R.id.ststab_board_row_04, R.id.ststab_board_row_05,
                R.id.ststab_board_row_06, R.id.ststab_board_row_07,
                R.id.ststab_board_row_08, R.id.ststab_board_row_09,
                R.id.ststab_board_row_10, R.id.ststab_board_row_11,
                R.id.ststab_board_row_12, R.id.ststab_board_row_13,
                R.id.ststab_board_row_14, R.id.ststab_board_row_15,
                R.id.ststab_board_row_16, R.id.ststab_board_row_17,
                R.id.ststab_board_row_18, R.id.ststab_board_row_19 };
        // iIndex selects both the row id and the description; more than 20 keys would run past the
        // 20-entry row table.
        int iIndex = 0;
        for (String sKey: listBoardKeys) {
            // These are the per-board-size counters written by updateUsageStats.
            int iValue    = settings.getInt(sKey, 0);
            TableRow tabRow = (TableRow) layoutGameStats.findViewById(iarStatsBoardIDs[iIndex]);
            if (null != tabRow) {
                TextView txtBoardName = (TextView) tabRow.getChildAt(0);
                txtBoardName.setText(listBoardEntries[iIndex]);
                TextView txtBoardValue = (TextView) tabRow.getChildAt(1);
                int iPercentage = 0;
                if (miGamesPlayed > 0) {
                    // One board per game, so there is no halving: 3 of 12 games gives 25.
                    iPercentage = (int) ((float) iValue / miGamesPlayed * 100.0F);
                }
                // A failure while formatting or setting this row's text leaves "(data error)" in
                // the cell instead of ending the method.
                try {
                txtBoardValue.setText(
                        String.format("%3s/%3s, %3s%%", iValue, miGamesPlayed, iPercentage));
                } catch (Exception e) {
                    txtBoardValue.setText("(data error)");
                }
            } else {
                // A missing row is logged, and the index still advances so later keys keep their
                // matching rows.
                Log.e(this.getClass().getSimpleName(),
                        "updateStatsDialog(): error accessing the expected layout object for Board type #" + iIndex);
            }
            iIndex++;
        }
    }


    /**
     * Aborts the current game and deletes the associated savegame.
     */
    //===================================================================
    protected void abortCurrentGame() {

        // Reloads the preferences and stops the background searches before the controller abort,
        // so the cleared game starts from the stored settings.
        this.applySettings(true);

        // The controller clears its game before the files belonging to it are removed.
        this.mGameCtrl.abortCurrentGame();

        /* remove the current savegame file (if one exists) */
        this.deleteFile(CURRENT_SAVEGAME);

	/* erase the AI engine's cache file */
        AIEngineJNI.eraseCacheFile();

        // The background chosen in the preferences becomes the one in use.
        this.mSession.mBackgndTileIdx = this.mSession.miPreferenceBackgndTileIdx;

        return;
    }
    // (end-of-AbortCurrentGame)


    //===================================================================
    /**
     * Starts a new game and rebuilds the board background from the session
     * parameters.
     */
    protected void startNewGame() {

        // Resets the game state; the view and background are adjusted afterwards.
        this.mGameCtrl.initNewGame();

	    /* optionally start the game from the default view */
        if (this.mSession.mAlwaysResetViewSettings) {
            // Only when the preference asks for it; otherwise the new game keeps the current view.
            this.resetPanZoomParametersInCenter();
        }

        /* new pan/zoom parameters values must be reflected in the session */
        this.updatePanZoomParametersInSession();
        // Rebuilds the board background for the file name now returned by the session.
        this.prepareBaseLayer(this.mScene2D, this.mSession.getTMXFileName());
    }


    //===================================================================
    protected void quitGame()  {

        // Closing goes through the normal lifecycle, so onPause still stores the settings and
        // handles the savegame.
        this.finish();
    }


    //===================================================================
    private boolean serializeGameState (String sFileName) {

        // Used only for the error messages.
        Resources res = this.getResources();
        // Becomes true only after saveState and close both complete without an exception.
        boolean isOk = false;

        try {
            // MODE_PRIVATE overwrites an existing file of the same name.
            FileOutputStream fileOut = this.openFileOutput(sFileName, MODE_PRIVATE);
            // The finally closes the stream even when saveState throws; an IOException from close
            // is handled by the catch below.
            try { mGameCtrl.saveState(fileOut); } finally { fileOut.close(); }
            // Reached only when neither saving nor closing threw.
            isOk = true;

        } catch (FileNotFoundException e) {
            // Each failure is logged and reported with the file name inserted into the message.
            e.printStackTrace();
            this.showToast(String.format(res.getText(R.string.file_msg_not_found_error).toString(), sFileName));

        } catch (IOException e) {
            e.printStackTrace();
            this.showToast(String.format(res.getText(R.string.file_save_msg_io_error).toString(), sFileName));
        }

        // saveGame uses this result to decide whether to confirm success; onPause ignores it.
        return isOk;
    }
    // (end-of-serialize)


    /**
     * Restores a saved game state; on failure the current game is aborted.
     */
    //===================================================================
    private boolean restoreGameState( String sFileName, boolean showMessages ) {

        // Used only for the message strings.
        Resources res = this.getResources();

        boolean isOk = false;
        try {
            // Reads from the app's private storage; a missing file raises FileNotFoundException.
            FileInputStream fileIn = this.openFileInput(sFileName);
            // The stream is closed whatever restoreState does; exceptions it throws go to the
            // catches below.
            try { mGameCtrl.restoreState(fileIn); } finally { fileIn.close(); }

            // Success is announced only for loads the user requested.
            if( showMessages ) {
                showToast( String.format(res.getText(R.string.file_load_msg_done).toString(), sFileName) );
            }
            isOk = true;

        } catch (FileNotFoundException e) {
            // A missing file is silent when messages are off, which is the normal case at startup
            // without a savegame.
            if( showMessages ) {
                e.printStackTrace();
                showToast( String.format(res.getText(R.string.file_msg_not_found_error).toString(), sFileName) );
            }

        } catch( IOException e) {
            // Read errors are always reported, even when messages are off.
            e.printStackTrace();
            showToast( String.format(res.getText(R.string.file_load_msg_io_error).toString(), sFileName) );

        } catch( IllegalBlockSizeException e) {
            // restoreState can throw IllegalBlockSizeException, which gets the block-size message.
            e.printStackTrace();
            showToast( String.format(res.getText(R.string.file_load_msg_block_size_error).toString(), sFileName) );

        } catch( ArrayIndexOutOfBoundsException e ) {
            // An index error while restoring gets the same message as the block-size error.
            e.printStackTrace();
            showToast( String.format(res.getText(R.string.file_load_msg_block_size_error).toString(), sFileName) );
        }

        /* whatever the reason for getting here, abort the current game
         * if reading of the save file failed.
         */
        if (!isOk) {
            // Any failure aborts the game, which also deletes the fixed savegame and the engine
            // cache even when another file was being loaded.
            this.abortCurrentGame();
        }

        // The result is not used by loadGame or onResume; failures are handled above.
        return( isOk );
    }


    //===================================================================
    protected void loadGame() {

        // build up a list of local files and let the user select one
        final String[] lstFileNames;
        // Lists every file in the app's private storage, including the automatic savegame.
        lstFileNames = this.getApplicationContext().fileList();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.file_load_title);
        // The list index maps straight to a file name, which the captured final array provides
        // inside the listener.
        builder.setItems(lstFileNames, new DialogInterface.OnClickListener() {
            //=================================================================
            public void onClick(DialogInterface dialog, int item) {

                // Rebuilding the board and restoring the game mode below run whether or not the
                // load succeeded.
                restoreGameState(lstFileNames[item],true);
                // The board background is rebuilt for the board file of the state just restored.
                DesdemonaXL.this.prepareBaseLayer(mScene2D, DesdemonaXL.this.mSession.getTMXFileName());

                // Returns the controller to the game mode it had before the load.
                mGameCtrl.restorePreviousGameMode();
            }
        });
        AlertDialog dlgFileLoadSelect = builder.create();
        // Shown directly instead of through showDialog, so the list is built again each time.
        dlgFileLoadSelect.show();
    }


    //===================================================================
    protected void deleteGame() {

        final String[] lstFileNames;
        // Same private file list as loadGame, with the same title, but selecting an entry deletes
        // it.
        lstFileNames = this.getApplicationContext().fileList();

        final Resources res = this.getResources();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.file_load_title);
        builder.setItems(lstFileNames, new DialogInterface.OnClickListener() {
            //=================================================================
            public void onClick(DialogInterface dialog, int item) {
                // deleteFile returns whether a file was removed, and each outcome gets its own
                // toast naming the file.
                if (DesdemonaXL.this.deleteFile(lstFileNames[item]))
                    {DesdemonaXL.this.showToast( String.format(res.getText(R.string.file_delete_msg_done).toString(), lstFileNames[item]) );}
                else
                    {DesdemonaXL.this.showToast( String.format(res.getText(R.string.file_delete_msg_error).toString(), lstFileNames[item]) );}
                }
        });
        AlertDialog dlgFileLoadSelect = builder.create();
        // Shown directly, so the list is current each time.
        dlgFileLoadSelect.show();
    }


    //===================================================================
    /**
     * Saves the current game under the session's save file name.
     */
    protected void saveGame() {

        // The name comes from the session, which also supplies the title of the Save menu item.
        final String FILENAME = this.mSession.getSaveFileName();
        // Used only for the success message.
        final Resources res = this.getResources();

        // Success is confirmed only here; failures were already reported inside
        // serializeGameState.
        if (this.serializeGameState(FILENAME)) {
            this.showToast(String.format(res.getText(R.string.file_save_msg_done).toString(), FILENAME));
        }
    }


//====================================================================
} // end-of-class
