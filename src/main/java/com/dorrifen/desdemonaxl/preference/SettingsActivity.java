package com.dorrifen.desdemonaxl.preference;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import com.dorrifen.desdemonaxl.R;
import com.dorrifen.desdemonaxl.view.TileTypes;

/**
 * Settings screen that reports back through its result code. RESULT_FIRST_USER means the board
 * must be reset, RESULT_OK means other settings changed, and RESULT_CANCELED means the user
 * declined the reset.
 */
public class SettingsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	/*
	 * Dialog IDs
	 */
	private static final int DIALOG_REQ_CONFIRM_ID = 1;
	/**
	 * Dialog ids must stay distinct, because showDialog and onCreateDialog dispatch on them.
	 */
	private static final int DIALOG_WARN_CPU_TOO_DEEP_ID = 2;
	private static final int DIALOG_WARN_ROTATION_ID = 3;

	// Single touch mode OFF means multi-touch mode ON
	// Single mode means the camera accepts a kind of joystick view panning and will never rotate
	// Multi mode means the camera normally pans and rotates
	public static final String KEY_SINGLETOUCH = "singleTouch";

	// Virtual Joystick enabled
	public static final String KEY_VIRTUAL_JOYSTICK = "virtualJoystick";

	// The current game board size
	public static final String KEY_GAMEBOARD_SIZE = "boardSize";

	// The current game board background
	public static final String KEY_GAMEBOARD_BACKGROUND = "boardBackGnd";

	/**
	 * The last applied 3D renderer rotation on Y axis.
	 */
	public static final String KEY_CURR_VIEW_ROT_Y = "currViewRotY";

	/**
	 * The last applied 3D renderer rotation on X axis.
	 * @see #KEY_CURR_VIEW_ROT_Y.
	 */
	public static final String KEY_CURR_VIEW_ROT_X = "currViewRotX";

	/**
	 * The last applied 3D renderer pan on X axis.
	 * @see #KEY_CURR_VIEW_ROT_Y.
	 */
	public static final String KEY_CURR_VIEW_PAN_X = "currViewPanX";

	/**
	 * The last applied 3D renderer pan on Y axis.
	 * @see #KEY_CURR_VIEW_ROT_Y.
	 */
	public static final String KEY_CURR_VIEW_PAN_Y = "currViewPanY";

	/**
	 * The last applied 3D renderer zoom distance.
	 * @see #KEY_CURR_VIEW_ROT_Y.
	 */
	public static final String KEY_CURR_VIEW_ZOOM = "currViewZoom";
	
	/**
	 * Tells whether a game was in progress.  In case the game is in progress, a confirm dialog will be shown
	 * in order to let the player choose to end the current game before another one may begin.
	 */
	public static final String KEY_GAME_INPROGRESS = "gameInProgress";

	/**
	 * Black player type.
	 */
	public static final String KEY_BLACK_PLAYER = "blackPlayer";

	/**
	 * White player type.
	 */
	public static final String KEY_WHITE_PLAYER = "whitePlayer";

	/**
	 * True if the player is allowed to rotate the camera view manually (while a human is playing).
	 */
	public static final String KEY_ROTATION_ENABLED = "enableRotation";

	public static final String KEY_LAYOUT_CHANGE_ENABLED = "layoutChange";

	/**
	 * True if the 3D display should display a dimmer on backgrounds when a move is being computed by a CPU.
	 */
	public static final String KEY_DIM_SCREEN_ENABLED = "dimScreen";

	/**
	 * True if the 3D display should show coordinates (coloumn/row) around the board.
	 */
	public static final String KEY_SHOW_COORDS_ENABLED = "showCoords";
	
	public static final String KEY_SHOW_AI_RESULT_ENABLED = "showAIResult";
	
	/**
	 * True if the AI mode should be calculating and showing possible moves results (score).
	 */
	public static final String KEY_SHOW_POSSCORE_ENABLED = "showPossibleScore";
	
	/**
	 * True if the move notifications will vibrate the phone.
	 */
	public static final String KEY_VIBRO_MGS_ENABLED = "vibroMsg";

	/**
	 * True if there will be sound effects while playing.
	 */
	public static final String KEY_SOUND_FX_ENABLED = "soundFX";

	/**
	 * White AI player settings
	 */
	public static final String KEY_PREF_WHITE_CPU_LEVEL = "preferredWhiteCPULevel";

	/**
	 * Black AI player settings
	 */
	public static final String KEY_PREF_BLACK_CPU_LEVEL = "preferredBlackCPULevel";

	/**
	 * Total games played (both CPU and Human)
	 */
	public static final String KEY_GAMES_PLAYED = "gamesPlayed";

	/**
	 * Total games including white AI CPU as a player
	 */
	public static final String KEY_GAMES_WHITE_WON_AS_CPU = "gamesWhiteWonAsCPU";
	
	/**
	 * Total games including black AI CPU as a player
	 */
	public static final String KEY_GAMES_BLACK_WON_AS_CPU = "gamesBlackWonAsCPU";
	
	/**
	 * Total games won by playing with white pieces (human or AI)
	 */
	public static final String KEY_GAMES_WHITE_WON = "gamesWhiteWon";

	/**
	 * Total games won by playing with black pieces (human or AI)
	 */
	public static final String KEY_GAMES_BLACK_WON = "gamesBlackWon";

	/**
	 * If multi-touch is available on this device, or not
	 */
	public static final String KEY_CURR_MULTITOUCH_AVAIL = "multiTouchAvailable";
	
	/**
	 * If the view will be reset when a game is started through the "Game Start" option.
	 */
	public static final String KEY_RESET_VIEW_ONSTART = "resetViewOnStart";

	/**
	 * Shows the current fps in the screen.
	 */
	public static final String KEY_SHOW_FPS ="showFPS";
	
	private ListPreference mBoardSizePref;
	private BackgndSetupDialog mBoardBackgroundPref;
	private PlayerSetupDialog mBlackPlayerTypePref;
	private PlayerSetupDialog mWhitePlayerTypePref;
	private boolean mAreSettingsChanged = false;
	private boolean mMustResetBoard = false;
	private CharSequence mResetWarningMsg;
	private CharSequence mDefaultBoardBackgndSummary;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.game_settings);
		// Flags are cleared once per visit, so only changes made during this visit are tracked.
		mAreSettingsChanged = false;
		mMustResetBoard = false;
		// With false, defaults are written only if they were never applied before, so stored
		// values are kept.
		PreferenceManager.setDefaultValues(this, R.xml.game_settings, false);
		
		mBoardSizePref = (ListPreference) findPreference(KEY_GAMEBOARD_SIZE);
		mBoardBackgroundPref = (BackgndSetupDialog) findPreference(KEY_GAMEBOARD_BACKGROUND);
		mBlackPlayerTypePref = (PlayerSetupDialog) findPreference(KEY_BLACK_PLAYER);
		mWhitePlayerTypePref = (PlayerSetupDialog) findPreference(KEY_WHITE_PLAYER);
		
		Resources res = this.getBaseContext().getResources();
		mResetWarningMsg = res.getText(R.string.reset_warn_msg);
		mDefaultBoardBackgndSummary = res.getString(R.string.pref_summary_boardBackGnd); 
		
		updateBoardSizeSettingSummary();
		updateBoardBackgndSettingSummary();
		
		// Black Player
		int iCurrentSettingValue = getPreferenceScreen().getSharedPreferences().getInt(KEY_BLACK_PLAYER, DefaultSettings.DEFAULT_BLACK_PLAYER_DEPTH);
		// No deep-CPU warning is shown just for opening the screen.
		updatePlayerSettingSummary(mBlackPlayerTypePref, iCurrentSettingValue, false);
		
		// White Player
		iCurrentSettingValue = getPreferenceScreen().getSharedPreferences().getInt(KEY_WHITE_PLAYER, DefaultSettings.DEFAULT_WHITE_PLAYER_DEPTH);
		updatePlayerSettingSummary(mWhitePlayerTypePref, iCurrentSettingValue, false);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The listener is registered only between onResume and onPause. The flags keep the changes
		// of earlier resumes of this visit.
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean result = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK ) {
			boolean isGameInProgress = getPreferenceScreen().getSharedPreferences().getBoolean(KEY_GAME_INPROGRESS, false);
			if (isGameInProgress && mMustResetBoard) {
				// Returns without calling super, so the activity stays open. The dialog's buttons
				// set the result and finish it.
				showDialog(DIALOG_REQ_CONFIRM_ID);
				// do not consume the event
				return result;
			}
			else if (mMustResetBoard) {
				// RESULT_FIRST_USER takes precedence over RESULT_OK, because a reset implies other
				// changes too.
				this.setResult(Activity.RESULT_FIRST_USER);
			}
			else if (mAreSettingsChanged) {
				this.setResult(Activity.RESULT_OK);
			}
		}
		// super finishes on back, carrying any result set above. If none was set, the default
		// result applies.
		result = super.onKeyDown(keyCode, event);
		return result;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		getPreferenceScreen().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {

		// Any changed key counts, including ones not shown on this screen.
		mAreSettingsChanged = true;
		if (key.equals(KEY_GAMEBOARD_SIZE) ||
			key.equals(KEY_BLACK_PLAYER) ||
			key.equals(KEY_WHITE_PLAYER)
		) {
			// Board size and player types invalidate the current game, so they require a board
			// reset.
			mMustResetBoard = true;
		}
		
		if (key.equals(KEY_GAMEBOARD_SIZE)) {
			updateBoardSizeSettingSummary();
		}
		else if (key.equals(KEY_GAMEBOARD_BACKGROUND)) {
			updateBoardBackgndSettingSummary();
		}
		else if (key.equals(KEY_BLACK_PLAYER)) {
			final int iUpdatedBlackCPUDepth = sharedPreferences.getInt(key, DefaultSettings.DEFAULT_BLACK_PLAYER_DEPTH);
			updatePlayerSettingSummary(mBlackPlayerTypePref, iUpdatedBlackCPUDepth, true);
		}
		else if (key.equals(KEY_WHITE_PLAYER)) {
			// Fallback 3 matches the one used in onCreate.
			final int iUpdatedWhiteCPUDepth = sharedPreferences.getInt(key, DefaultSettings.DEFAULT_WHITE_PLAYER_DEPTH);
			updatePlayerSettingSummary(mWhitePlayerTypePref, iUpdatedWhiteCPUDepth, true);
		}
		else if (key.equals(KEY_ROTATION_ENABLED)) {
			final boolean rotationEnabled = sharedPreferences.getBoolean(key, false);
			if (rotationEnabled) {
				// The warning appears each time rotation is turned on, not when it is turned off.
				showDialog(DIALOG_WARN_ROTATION_ID);
			}			
		}

	}

	private void updateBoardSizeSettingSummary() {
		// For example, an entry of 8x8 gives "[8x8] - " followed by the reset warning text.
		CharSequence sSummary = String.format("[%s] - %s", mBoardSizePref.getEntry(),mResetWarningMsg);
		mBoardSizePref.setSummary(sSummary);
	}

	private void updateBoardBackgndSettingSummary() {
		// The stored value is a drawable id, and it falls back to matte green like
		// BackgndSetupDialog. It is turned back into a list position so getEntry can find the
		// description.
		final int iChosenBackgndID = getPreferenceScreen().getSharedPreferences().getInt(KEY_GAMEBOARD_BACKGROUND, R.drawable.matte_green);
		mBoardBackgroundPref.mChosenPosition = TileTypes.getBackgroundPosInList(iChosenBackgndID);
		final CharSequence sSummary = String.format("%s [%s]", mDefaultBoardBackgndSummary, mBoardBackgroundPref.getEntry());
		mBoardBackgroundPref.setSummary(sSummary);
	}

	private void updatePlayerSettingSummary(PlayerSetupDialog playerDialog, int iUpdatedValue, boolean showWarning) {
		final int iHeavyCPUDepthLevelWarningStart = this.getBaseContext().getResources().getInteger(R.integer.heavy_cpu_depth_level_warn_start);
		// This must be set before getEntry, which reads mChosenValue while the dialog view is
		// unbound.
		playerDialog.mChosenValue = iUpdatedValue;
		CharSequence sSummary = String.format("[%s] - %s", playerDialog.getEntry(), mResetWarningMsg);
		playerDialog.setSummary(sSummary);
		// Callers pass false from onCreate, so the warning follows only a user change.
		if (showWarning && playerDialog.mChosenValue >= iHeavyCPUDepthLevelWarningStart) {
			showDialog(DIALOG_WARN_CPU_TOO_DEEP_ID);
		}

	}

	
	/**
	 * Builds and returns the dialog requested.
	 * 
	 * @param id the ID of the dialog to be built.
	 * @see SettingsActivity#DIALOG_REQ_CONFIRM_ID
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// Managed dialogs are built once per id and reused by later showDialog calls.
		Dialog dialog;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		switch(id) {
			case DIALOG_REQ_CONFIRM_ID:
				builder.setTitle(R.string.reset_game_title);
				builder.setIcon(android.R.drawable.ic_dialog_alert);
				builder.setMessage(R.string.reset_game_confirm);
				// setup the positive (accept) button
				builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mAreSettingsChanged = true;
						// Signal the activity that the board must be reset.
						setResult(Activity.RESULT_FIRST_USER);
						finish(); // makes preferences activity to finish.
					}

				});
				// setup the negative button (cancel)
				builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mAreSettingsChanged = false;
						// Signal the activity that the changes are cancelled.
						setResult(Activity.RESULT_CANCELED);
						finish();	// makes the preferences activity to finish.
					}
				});
				// Dismissing with back neither sets a result nor finishes, so the user stays on
				// the screen.
				builder.setCancelable(true);

				dialog = builder.create();
				break;
			case DIALOG_WARN_CPU_TOO_DEEP_ID:
				builder.setTitle(R.string.warn_cpu_too_deep_title);
				builder.setIcon(android.R.drawable.ic_dialog_alert);
				builder.setMessage(R.string.warn_cpu_too_deep_msg);
				builder.setPositiveButton(R.string.warn_cpu_too_deep_btn_ok, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				dialog = builder.create();
				break;
			case DIALOG_WARN_ROTATION_ID:
				builder.setTitle(R.string.warn_rotation_title);
				builder.setIcon(android.R.drawable.ic_dialog_alert);
				builder.setMessage(R.string.warn_rotation_msg);
				builder.setPositiveButton(R.string.warn_rotation_btn_ok, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				dialog = builder.create();
				break;

			default:
				dialog = null;
		}
		return dialog;
	}


	/**
	 * This is started without requesting a result, so the caller receives none of the result codes
	 * set here.
	 */
	public static void show(Context context) {
		Intent intent = new Intent(context, SettingsActivity.class);
		context.startActivity(intent);
	}
	
}
