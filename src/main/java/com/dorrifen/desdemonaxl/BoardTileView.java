/*
 * Runs the board game screen on AndEngine. It sizes a zoomable camera to the display, then loads
 * textures, sounds and scene parts a little at a time, one step every five frames. The board is
 * built from a TMX map: a base layer, column letters, row numbers and one tile sprite per cell,
 * and the sprite grid goes to the game controller. Touches, keys and an optional on-screen pad
 * move a cursor, pan the board through a spring-damped physics handler, zoom within 0.4 to 4.0,
 * and turn taps into single or double selections for the controller. The controller calls back on
 * each turn start and at game over; pan, zoom, cursor, options and loader phase all live in the
 * shared session model.
 */
package com.dorrifen.desdemonaxl;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrifen.android.thirdparty.util.ScreenAdvertisement;
import com.dorrifen.android.thirdparty.util.SpringDynamics;
import com.dorrifen.desdemonaxl.logic.GameStates;
import com.dorrifen.desdemonaxl.logic.IOnGameOverListener;
import com.dorrifen.desdemonaxl.logic.IOnTurnStartListener;
import com.dorrifen.desdemonaxl.logic.MoveTypes;
import com.dorrifen.desdemonaxl.sound.SoundTypes;
import com.dorrifen.desdemonaxl.view.HUDViewController;
import com.dorrifen.desdemonaxl.view.IDimScreenSetter;
import com.dorrifen.desdemonaxl.view.TileTypes;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.audio.sound.SoundFactory;
import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.camera.ZoomCamera;
import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.engine.camera.hud.controls.BaseOnScreenControl;
import org.anddev.andengine.engine.camera.hud.controls.DigitalOnScreenControl;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.engine.handler.physics.PhysicsHandler;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.WakeLockOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.ZIndexSorter;
import org.anddev.andengine.entity.layer.tiled.tmx.TMXLayer;
import org.anddev.andengine.entity.layer.tiled.tmx.TMXLoader;
import org.anddev.andengine.entity.layer.tiled.tmx.TMXProperties;
import org.anddev.andengine.entity.layer.tiled.tmx.TMXTile;
import org.anddev.andengine.entity.layer.tiled.tmx.TMXTileProperty;
import org.anddev.andengine.entity.layer.tiled.tmx.TMXTiledMap;
import org.anddev.andengine.entity.layer.tiled.tmx.util.exception.TMXLoadException;
import org.anddev.andengine.entity.particle.ParticleSystem;
import org.anddev.andengine.entity.particle.emitter.PointParticleEmitter;
import org.anddev.andengine.entity.particle.initializer.AlphaInitializer;
import org.anddev.andengine.entity.particle.initializer.ColorInitializer;
import org.anddev.andengine.entity.particle.initializer.VelocityInitializer;
import org.anddev.andengine.entity.particle.modifier.AlphaModifier;
import org.anddev.andengine.entity.particle.modifier.ColorModifier;
import org.anddev.andengine.entity.particle.modifier.ExpireModifier;
import org.anddev.andengine.entity.particle.modifier.ScaleModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.entity.util.FPSCounter;
import org.anddev.andengine.extension.input.touch.controller.MultiTouch;
import org.anddev.andengine.extension.input.touch.controller.MultiTouchController;
import org.anddev.andengine.extension.input.touch.detector.PinchZoomDetector;
import org.anddev.andengine.extension.input.touch.exception.MultiTouchException;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.input.touch.detector.ScrollDetector;
import org.anddev.andengine.input.touch.detector.SurfaceScrollDetector;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.ui.activity.LayoutGameActivity;
import org.anddev.andengine.util.Debug;
import org.anddev.andengine.util.HorizontalAlign;

/**
 * This class manages the main activity of the game.
 */
public class BoardTileView extends LayoutGameActivity implements Scene.IOnSceneTouchListener,
		ScrollDetector.IScrollDetectorListener, PinchZoomDetector.IPinchZoomDetectorListener, IDimScreenSetter,
		IOnGameOverListener, IOnTurnStartListener {

	/* Camera and board layer dimensions */
	private static int mCameraWidth = 600;
	/**
	 * These start at 600 by 800, but onLoadEngine overwrites both with the display's pixel size.
	 * The half sizes are derived there too, and the layer size is set again each time
	 * prepareBaseLayer loads a map.
	 */
	private static int mCameraHeight = 800;
	private static float mCameraHalfWidth;
	private static float mCameraHalfHeight;
	private static float mLayerWidth;
	private static float mLayerHeight;

	/**
	 * Vibration lengths in milliseconds: a short buzz when a long press enters zoom mode, and an
	 * on, pause, on pattern when a human turn starts.
	 */
	private static final long VIBRATE_TIME = 50; // 0.05 s
	private static final long ENDTURN_1_VIBRATE_TIME = 150; // 0.15s
	private static final long ENDTURN_1_VIBRATE_PAUSE = 50; // 0.05s

	/**
	 * Every zoom change is clamped to these bounds by limitZoomFactor. The span of 3.6 scales drag
	 * zooming so that a drag across the full camera height covers the whole range.
	 */
	private final float MIN_ZOOM_FACTOR = 0.4f;
	private final float MAX_ZOOM_FACTOR = 4.0f;
	private final float DELTA_ZOOM_FACTOR = MAX_ZOOM_FACTOR - MIN_ZOOM_FACTOR;

	// ===========================================================
	// Fields
	// ===========================================================

	protected IGameController mGameCtrl;

	/**
	 * Tile sizes come from the 64 by 64 cursor atlas at loader phase 40, not from the map. That
	 * gives 64 px tiles, 32 px halves and a nudge speed of 2.5 tiles per second, or 160 px/s.
	 */
	private int mTileWidth;
	private int mTileHeight;
	private int mHalfTileWidth;
	private int mHalfTileHeight;
	private float mBoardNudgeSpeedXperSec;
	private float mBoardNudgeSpeedYperSec;

	/**
	 * Camera zoom captured when a pinch begins; each pinch factor is applied to this value, not to
	 * the current zoom, so factors do not compound.
	 */
	private float mPinchZoomStartedCameraZoomFactor;
	private PinchZoomDetector mPinchZoomDetector = null;
	private SurfaceScrollDetector mScrollDetector;

	private ZoomCamera2D mZoomCamera;
	protected Scene2D mScene2D;
	private SpringPhysicsHandler mPhysicsHandler;

	/**
	 * Read from the system ViewConfiguration in onLoadEngine; the double-tap window is tripled
	 * there.
	 */
	private int mLongPressTimeout;
	private int mDoubleTapTimeout;
	private long mScaledTouchSlop;
	private int mScaledMaximumFlingVelocity;
	protected SessionModel mSession;
	/**
	 * Created with the activity, so the long-press runnable it posts runs on the UI thread.
	 */
	private final Handler mHandler = new Handler();

	// ===========================================================
	// Textures
	// ===========================================================

	private BitmapTextureAtlas mBmpTextureAtlas;
	private BitmapTextureAtlas mBmpTextureAtlasCursor;
	private BitmapTextureAtlas mBmpTextureAtlasPrevMoveTag;
	private BitmapTextureAtlas mBmpTextureAtlasFont;

	private TiledTextureRegion mTextureRegBoardTileset;
	/**
	 * One region per background frame; every map tile is given the one chosen by the session's
	 * background index.
	 */
	private final TextureRegion[] mTextureRegBackgnd = new TextureRegion[TileTypes.BACKGROUND_FRAME_LIST.length];
	private TextureRegion mTextureRegCursor;
	private TextureRegion mTextureRegPrevMoveTag;
	private Font mFont;

	private TextureRegion mTextureRegParticle;

	protected FPSCounter mFPSCounter;

	// Analog
	private TextureRegion mTextureRegAnalogCtrlBase;
	private TextureRegion mTextureRegAnalogCtrlKnob;
	private BitmapTextureAtlas mBmpTextureAtlasAnalogCtrl;

	/**
	 * Indexed by the SoundTypes constants and shared with the game controller through setSoundMap.
	 */
	protected Sound[] mSoundFx;

	// ===========================================================
	// Map states and entities
	// ===========================================================

	private TMXTiledMap mTMXTiledMap;
	/**
	 * Indexed [column][row], rebuilt on every board load, and set to null while the old board is
	 * torn down.
	 */
	protected BoardTileSprite[][] mBoardSprites;
	protected BoardCursor mSprCursor;
	private BoardCursor mSprPrevMoveTag;
	private ParticleSystem mParticleSystem;
	private DigitalOnScreenControl mMovementOnScreenControl;

	// ===========================================================
	// Multitouch and Pan and Zoom
	// ===========================================================

	private boolean mIsMultitouchAvailable = false;
	/**
	 * Touch mode: SELECTION turns a release into a tap on the map, PAN lets scroll events move the
	 * board, and ZOOM makes vertical drags change the zoom.
	 */
	private int mPanZoomMode = PZ_MODE_SELECTION;
	private float mOldTouchX;
	private float mOldTouchY;
	/**
	 * mPreviousClickTime marks the first click of a sequence; handleSelection counts the clicks
	 * that follow within the double-tap window.
	 */
	private int mClickCount = 0;
	private long mPreviousClickTime = 0;

	// ===========================================================
	// Multi Removal variables
	// ===========================================================

	private int miRemovables = 0;
	/**
	 * Every label, tile sprite and map layer attached during a board load is recorded here so the
	 * next load can detach it. The count must stay within 512; an 8 by 8 board uses 8 + 8 + 64 + 1
	 * = 81 slots.
	 */
	private final static int MAX_REMOVABLES = 512;
	private Entity[] mRemovableEntities = new Entity[MAX_REMOVABLES];

	// ===========================================================
	// Advertisement
	// ===========================================================

	private ScreenAdvertisement mAdvertisement = null;

	// ===========================================================
	// Screen Orientation
	// ===========================================================

	private EngineOptions.ScreenOrientation mScreenOrientation;

	// ===========================================================
	// View controller for the various view layers
	// ===========================================================

	private HUDViewController mViewCtrl;

	// ===========================================================
	// SECTION: GAME MANAGEMENT
	// ===========================================================

	@Override
	protected void onCreate(Bundle pSavedInstanceState) {
		Debug.setDebugLevel(Debug.DebugLevel.NONE);
		// The session and view controller are built before super.onCreate so they already exist
		// when the engine lifecycle callbacks start.
		this.mSession = new SessionModel();
		this.mViewCtrl = new HUDViewController();
		super.onCreate(pSavedInstanceState);
		// The view lookups come after super.onCreate because that call installs the layout named
		// by getLayoutID.
		this.mViewCtrl.mContext = this.getApplicationContext();
		this.mViewCtrl.mStatusTextVW = (TextView) this.findViewById(R.id.status_text);
		this.mViewCtrl.mStatusTextVW.setVisibility(View.VISIBLE);
		this.mViewCtrl.mLoadingProgress = (ProgressBar) this.findViewById(R.id.loading_spinner);
		this.mViewCtrl.mStatsTextVW = (TextView) this.findViewById(R.id.stats_text);
		this.mViewCtrl.mBlackScoreTextVW = (TextView) this.findViewById(R.id.black_score_textview);
		this.mViewCtrl.mWhiteScoreTextVW = (TextView) this.findViewById(R.id.white_score_textview);
		this.mViewCtrl.mBlackIconVW = (ImageView) this.findViewById(R.id.black_score_icon);
		this.mViewCtrl.mWhiteIconVW = (ImageView) this.findViewById(R.id.white_score_icon);
		this.mViewCtrl.mTurnIconVW = (ImageView) this.findViewById(R.id.curr_turn_icon);
		this.mViewCtrl.mTurnCPUDepthIconVW = (ImageView) this.findViewById(R.id.curr_turn_cpu_level_icon);
		this.mViewCtrl.mProgress = (ProgressBar) this.findViewById(R.id.thinking_bar);
		this.mViewCtrl.mProgress.setVisibility(View.INVISIBLE);
		this.mViewCtrl.mLogoVW = (ImageView) this.findViewById(R.id.app_logo_main);
		this.mViewCtrl.mLogoVW.setVisibility(View.VISIBLE);
		this.mViewCtrl.mBlackClockIconVW = (ImageView) this.findViewById(R.id.black_clock_icon);
		this.mViewCtrl.mWhiteClockIconVW = (ImageView) this.findViewById(R.id.white_clock_icon);
		// The controller is built last, once every view reference it may read has been filled in.
		this.mGameCtrl = new GameController(this, this.mSession, this.mViewCtrl, this, this);
	}

	@Override
	protected void onDestroy() {
		// Hiding the scene and ignoring its updates first keeps the update loop from running scene
		// handlers against the controller and session released below.
		if (this.mScene2D != null) {
			this.mScene2D.setVisible(false);
			this.mScene2D.setIgnoreUpdate(true);
		}
		super.onDestroy();
		// Controller and session are destroyed and nulled after the engine shuts down; code that
		// runs later must expect null references here.
		if (this.mGameCtrl != null) {
			this.mGameCtrl.destroy();
			this.mGameCtrl = null;
		}
		if (this.mSession != null) {
			this.mSession.destroy();
			this.mSession = null;
		}
		this.mViewCtrl = null;
	}

	@Override
	protected int getLayoutID() {
		return R.layout.main;
	}

	@Override
	protected int getRenderSurfaceViewID() {
		return R.id.main_rendersurfaceview;
	}

	@Override
	public Engine onLoadEngine() {

		// The double-tap window is three times the system value, for example 300 ms becomes 900
		// ms, so slower double taps still count.
		this.mLongPressTimeout = ViewConfiguration.getLongPressTimeout();
		this.mDoubleTapTimeout = ViewConfiguration.getDoubleTapTimeout() * 3;
		this.mScaledTouchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
		this.mScaledMaximumFlingVelocity = ViewConfiguration.get(this).getScaledMaximumFlingVelocity();

		final Display display = getWindowManager().getDefaultDisplay();
		// The camera uses the raw display pixel size, so a 480 by 800 screen gives a 480 by 800
		// camera with halves of 240 and 400.
		BoardTileView.mCameraWidth = display.getWidth();
		BoardTileView.mCameraHeight = display.getHeight();
		mCameraHalfWidth = mCameraWidth * 0.5f;
		mCameraHalfHeight = mCameraHeight * 0.5f;
		// Orientation follows whichever side is longer; a square display counts as portrait.
		if (mCameraWidth > mCameraHeight) {
			this.mScreenOrientation = EngineOptions.ScreenOrientation.LANDSCAPE;
		} else {
			this.mScreenOrientation = EngineOptions.ScreenOrientation.PORTRAIT;
		}
		// The custom camera keeps its own HUD reference so the on-screen pad can be attached or
		// removed later.
		this.mZoomCamera = new ZoomCamera2D(0, 0, mCameraWidth, mCameraHeight);
		EngineOptions engOpt = new EngineOptions(true, this.mScreenOrientation, new RatioResolutionPolicy(
				mCameraWidth, mCameraHeight), this.mZoomCamera);
		engOpt.setNeedsSound(true);
		engOpt.setWakeLockOptions(WakeLockOptions.SCREEN_DIM);
		final Engine engine = new Engine(engOpt);

		// If the multi-touch check throws, the flag stays false and the preference write below is
		// skipped.
		try {
			if (MultiTouch.isSupported(this)) {
				engine.setTouchController(new MultiTouchController());
				this.mIsMultitouchAvailable = true;
			}

			// The result is saved as the "multiTouchAvailable" preference so other screens can
			// read it.
			final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
			final SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("multiTouchAvailable", this.mIsMultitouchAvailable);
			editor.commit();

		} catch (final MultiTouchException e) {
		}

		return engine;
	}

	@Override
	public void onLoadResources() {
	}

	/**
	 * Spreads loading over frames. Each update adds one to the session's loader phase, and every
	 * fifth value runs a single step: texture and sound work at 5 to 50, scene building at 55 to
	 * 80, handover at 85.
	 */
	private IUpdateHandler mLoaderHandler = new IUpdateHandler() {

		@Override
		public void onUpdate(final float pSecondsElapsed) {
			if (BoardTileView.this.mSession != null) {
				// The phase only advances while it is zero or more; onLoadComplete sets it to 0,
				// which starts the count.
				if (BoardTileView.this.mSession.miLoaderPhase >= 0)
					BoardTileView.this.mSession.miLoaderPhase++;
				switch (BoardTileView.this.mSession.miLoaderPhase) {
				case 5:
				case 10:
				case 15:
				case 20:
				case 25:
				case 30:
				case 35:
				case 40:
				case 45:
				case 50:
					allocateResources();
					break;
				// Scene steps start at 55, after the GPU upload at 50, because the cursor, pad and
				// font built here need their textures.
				case 55:
				case 60:
				case 65:
				case 70:
				case 75:
				case 80:
					populateScene(BoardTileView.this.mScene2D);
					break;
				case 85:
					// The handler removes itself so the phase stops being read; the controller's
					// mode switch is posted to the UI thread because this runs on the update
					// thread.
					BoardTileView.this.mScene2D.unregisterUpdateHandler(this);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							BoardTileView.this.mGameCtrl.setGameMode(GameStates.LOADING_IS_OVER);
							BoardTileView.this.mGameCtrl.restorePreviousGameMode();
						}
					});
					break;
				default:
					break;
				}
			}
		}

		@Override
		public void reset() {
		}
	};

	/**
	 * Runs one resource step for the current loader phase. Later phases depend on earlier ones: 40
	 * reads the cursor atlas from 20, and 50 uploads every atlas created before it.
	 */
	private void allocateResources() {

		int iIdx;
		switch (BoardTileView.this.mSession.miLoaderPhase) {
		case 5:
			BoardTileView.this.mBmpTextureAtlas = new BitmapTextureAtlas(1024, 512,
					TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			// The 1024 by 512 main atlas holds the board tileset as 12 columns by 2 rows of frames
			// starting at its origin.
			BoardTileView.this.mTextureRegBoardTileset = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(
					BoardTileView.this.mBmpTextureAtlas, this, "gfx/board_tileset.png", 0, 0, 12, 2);
			break;
		case 10:
			// Background frames sit side by side in the same atlas at y 382, 64 px apart: frame 2
			// starts at x 128.
			for (iIdx = 0; iIdx < TileTypes.BACKGROUND_FRAME_LIST.length; iIdx++)
				BoardTileView.this.mTextureRegBackgnd[iIdx] = BitmapTextureAtlasTextureRegionFactory
						.createFromResource(BoardTileView.this.mBmpTextureAtlas, this,
								TileTypes.BACKGROUND_FRAME_LIST[iIdx], iIdx * 64, 382);
			break;
		case 15:
			// The particle image goes into the main atlas at y 446, below the background frames.
			BoardTileView.this.mTextureRegParticle = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
					BoardTileView.this.mBmpTextureAtlas, this, "gfx/point_8x8.png", 0, 446);
			break;
		case 20:
			BoardTileView.this.mBmpTextureAtlasCursor = new BitmapTextureAtlas(64, 64,
					TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			BoardTileView.this.mTextureRegCursor = BitmapTextureAtlasTextureRegionFactory.createFromResource(
					BoardTileView.this.mBmpTextureAtlasCursor, this, R.drawable.cursor1, 0, 0);
			break;
		case 25:
			BoardTileView.this.mBmpTextureAtlasPrevMoveTag = new BitmapTextureAtlas(64, 64,
					TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			BoardTileView.this.mTextureRegPrevMoveTag = BitmapTextureAtlasTextureRegionFactory.createFromResource(
					BoardTileView.this.mBmpTextureAtlasPrevMoveTag, this, R.drawable.prev_move_mark, 0, 0);
			break;
		case 30:
			BoardTileView.this.mBmpTextureAtlasAnalogCtrl = new BitmapTextureAtlas(256, 128,
					TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			BoardTileView.this.mTextureRegAnalogCtrlBase = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
					BoardTileView.this.mBmpTextureAtlasAnalogCtrl, this, "gfx/onscreen_control_base.png", 0, 0);
			BoardTileView.this.mTextureRegAnalogCtrlKnob = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
					BoardTileView.this.mBmpTextureAtlasAnalogCtrl, this, "gfx/onscreen_control_knob.png", 128, 0);
			break;
		case 35:
			BoardTileView.this.mBmpTextureAtlasFont = new BitmapTextureAtlas(256, 256,
					TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			BoardTileView.this.mFont = new Font(BoardTileView.this.mBmpTextureAtlasFont, Typeface.create(
					Typeface.DEFAULT, Typeface.NORMAL), 22, true, Color.YELLOW);
			break;
		case 40:
			/* Set up the usual side parameters of all tiles */
			BoardTileView.this.mTileWidth = BoardTileView.this.mBmpTextureAtlasCursor.getWidth();
			BoardTileView.this.mTileHeight = BoardTileView.this.mBmpTextureAtlasCursor.getHeight();
			// With the 64 px cursor atlas, both nudge speeds become 64 × 2.5 = 160 px per second.
			BoardTileView.this.mBoardNudgeSpeedXperSec = BoardTileView.this.mTileWidth * 2.5f;
			BoardTileView.this.mBoardNudgeSpeedYperSec = BoardTileView.this.mTileHeight * 2.5f;
			BoardTileView.this.mHalfTileWidth = (int) (BoardTileView.this.mBmpTextureAtlasCursor.getWidth() * 0.5f);
			BoardTileView.this.mHalfTileHeight = (int) (BoardTileView.this.mBmpTextureAtlasCursor.getHeight() * 0.5f);
			break;
		case 45:
			// Init Sounds
			final int iMaxSnd = SoundTypes.WHOLE_SOUND_LIST.length;
			BoardTileView.this.mSoundFx = new Sound[iMaxSnd];
			// One sound is created per entry of the sound list, so the array index matches each
			// SoundTypes constant.
			for (iIdx = 0; iIdx < BoardTileView.this.mSoundFx.length; iIdx++) {
				BoardTileView.this.mSoundFx[iIdx] = SoundFactory.createSoundFromResource(BoardTileView.this.mEngine
						.getSoundManager(), this, SoundTypes.WHOLE_SOUND_LIST[iIdx]);
			}
			// propagate the sound map to the model
			BoardTileView.this.mGameCtrl.setSoundMap(BoardTileView.this.mSoundFx);
			break;
		case 50:
			/* Let's load the bitmap atlas and related fonts in GPU memory */
			BoardTileView.this.mEngine.getTextureManager().loadTexture(BoardTileView.this.mBmpTextureAtlas);
			BoardTileView.this.mEngine.getTextureManager().loadTexture(BoardTileView.this.mBmpTextureAtlasCursor);
			BoardTileView.this.mEngine.getTextureManager().loadTexture(BoardTileView.this.mBmpTextureAtlasPrevMoveTag);
			BoardTileView.this.mEngine.getTextureManager().loadTexture(BoardTileView.this.mBmpTextureAtlasAnalogCtrl);
			BoardTileView.this.mEngine.getTextureManager().loadTexture(BoardTileView.this.mBmpTextureAtlasFont);
			// The font's glyph atlas was uploaded just above; the font itself is registered with
			// the font manager here.
			BoardTileView.this.mEngine.getFontManager().loadFont(BoardTileView.this.mFont);
			break;
		default:
			break;
		}
	}

	@Override
	public Scene onLoadScene() {
		// The FPS counter exists only when the session option is on. The returned scene starts
		// empty, and only the loader handler fills it over the following frames.
		if (this.mSession.mIsShowingFPS) {
			this.mFPSCounter = new FPSCounter();
			this.mEngine.registerUpdateHandler(this.mFPSCounter);
		}
		final Scene2D scene = new Scene2D();
		mScene2D = scene;
		mScene2D.registerUpdateHandler(this.mLoaderHandler);
		return scene;
	}

	/**
	 * Runs one scene-building step for the current loader phase: board cursor and particles, pad,
	 * physics, touch detectors, map, and finally the controller's position among the update
	 * handlers.
	 */
	private void populateScene(Scene2D scene) {

		// Scene layers and objects
		switch (this.mSession.miLoaderPhase) {
		case 55:
			/* The actual board */
			scene.setOnSceneTouchListener(this);
			scene.setTouchAreaBindingEnabled(true);

			// The particle system is created before the cursor sprite, but its handler reads the
			// cursor only once the game-over show unfreezes it.
			prepareParticleSystem(scene);

			this.mSprCursor = new BoardCursor(this.mTextureRegCursor, true);
			this.mSprCursor.setVisible(false);
			this.mSprPrevMoveTag = new BoardCursor(this.mTextureRegPrevMoveTag, false);
			this.mSprPrevMoveTag.setVisible(false);

			// A z-index of 2 puts the cursor and the previous-move tag above the coordinate labels
			// (1) and the map layer (-1), and below the particles (10), once sortChildren runs.
			this.mSprCursor.setZIndex(2);
			this.mSprPrevMoveTag.setZIndex(2);
			this.mViewCtrl.mSprCursor = this.mSprCursor;
			this.mViewCtrl.mSprPrevMoveTag = this.mSprPrevMoveTag;
			break;
		case 60:

			/* Movement control. */
			prepareOnScreenControls(scene);
			break;
		case 65:
			/* Update Handlers */
			preparePhysicsHandler(scene);
			break;
		case 70:
			/* Touch detectors */
			this.mScrollDetector = new SurfaceScrollDetector(this);
			this.mScrollDetector.setEnabled(true);
			// A scroll only begins after twenty times the touch slop; with an 8 px slop the finger
			// must travel 160 px, so short wobbles still count as taps.
			this.mScrollDetector.setTriggerScrollMinimumDistance(this.mScaledTouchSlop * 20);
			// Without multi-touch the pinch detector stays null, and the touch handlers fall back
			// to long-press zoom with velocity-tracked flings.
			if (this.mIsMultitouchAvailable) {
				try {
					this.mPinchZoomDetector = new PinchZoomDetector(this);
				} catch (final MultiTouchException e) {
					this.mPinchZoomDetector = null;
				}
			}
			break;
		case 75:
			/* Let's load the map as the base layer */
			prepareBaseLayer(scene, this.mSession.getTMXFileName());
			break;
		case 80:
			/* Register Game Controller as the final update handler (step 75 has registered it once) */
			scene.unregisterUpdateHandler(this.mGameCtrl);
			scene.registerUpdateHandler(this.mGameCtrl);
			break;
		default:

			break;
		}
	}

	/**
	 * Builds the directional pad in the bottom-left corner and scales it to the screen. Its
	 * listener turns pad deflection into single cursor steps.
	 */
	private void prepareOnScreenControls(final Scene scene) {
		float fCtrlScale;
		float fYOffsetScale;
		final int iShorterDeviceSide = (mCameraWidth < mCameraHeight) ? mCameraWidth : mCameraHeight;
		// If a quarter of the shorter side is under 128 px the pad is shrunk. At 480 px, 120 < 128
		// gives scale 0.6 and, with an 800 px height, y = 800 − 128 × 1.2 = 646.4; at 720 px, 180
		// ≥ 128 gives scale 1.2.
		if (iShorterDeviceSide / 4 < 128) {
			fCtrlScale = 0.6f;
			fYOffsetScale = 1.2f;
		} else {
			fCtrlScale = 1.2f;
			fYOffsetScale = 1.25f;
		}
		this.mMovementOnScreenControl = new DigitalOnScreenControl(0, mCameraHeight
				- this.mBmpTextureAtlasAnalogCtrl.getHeight() * fYOffsetScale, this.mZoomCamera,
				this.mTextureRegAnalogCtrlBase, this.mTextureRegAnalogCtrlKnob, 0.4f,
				new BaseOnScreenControl.IOnScreenControlListener() {
					@Override
					public void onControlChange(final BaseOnScreenControl pBaseOnScreenControl, final float pValueX,
							final float pValueY) {
						// Horizontal deflection wins: a diagonal with x < 0 and y > 0 moves left
						// only, and a centred pad does nothing.
						if (!(pValueY == 0 && pValueX == 0)) {
							if (pValueX < 0) {
								BoardTileView.this.moveCursorLeft();
							} else if (pValueX > 0) {
								BoardTileView.this.moveCursorRight();
							} else if (pValueY < 0) {
								BoardTileView.this.moveCursorUp();
							} else if (pValueY > 0) {
								BoardTileView.this.moveCursorDown();
							}
						}
					}
				});

		this.mMovementOnScreenControl.getControlBase().setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		this.mMovementOnScreenControl.getControlBase().setAlpha(0.4f);
		this.mMovementOnScreenControl.getControlBase().setScaleCenter(0, 128);
		this.mMovementOnScreenControl.getControlBase().setScale(fCtrlScale);
		this.mMovementOnScreenControl.getControlKnob().setScale(fCtrlScale);
		// The knob position is refreshed after scaling so it sits at the centre of the scaled
		// base.
		this.mMovementOnScreenControl.refreshControlKnobPosition();

		this.updateVirtualJoystickVisibility();

	}

	/**
	 * Setting the HUD to null in the custom camera stops both drawing and updating the pad, so
	 * hiding it also disables its input.
	 */
	protected void updateVirtualJoystickVisibility() {
		this.mMovementOnScreenControl.setVisible(this.mSession.mEnableVirtualJoystick);
		this.mZoomCamera.setHUD(this.mSession.mEnableVirtualJoystick ? this.mMovementOnScreenControl : null);
	}

	private void preparePhysicsHandler(Scene scene) {
		// The spring handler moves the whole scene, which is how panning shifts the board beneath
		// the fixed camera.
		this.mPhysicsHandler = new SpringPhysicsHandler(scene);
		scene.registerUpdateHandler(this.mPhysicsHandler);
	}

	/**
	 * Builds the game-over firework effect, hidden and frozen until onGameOver unfreezes it. Its
	 * handler then fires four bursts around the board centre and freezes it again.
	 */
	private void prepareParticleSystem(Scene pScene) {
		final PointParticleEmitter particleEmitter = new PointParticleEmitter(mCameraHalfWidth, mCameraHalfHeight);
		// The emitter starts at the camera centre and is moved before each burst; it spawns 32
		// particles per second with at most 64 alive.
		final ParticleSystem particleSystem = new ParticleSystem(particleEmitter, 32, 32, 64, this.mTextureRegParticle);

		particleSystem.addParticleInitializer(new ColorInitializer(1, 1, 1));
		particleSystem.addParticleInitializer(new AlphaInitializer(1));
		particleSystem.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
		// Each particle starts moving at up to 100 px/s in any direction.
		particleSystem.addParticleInitializer(new VelocityInitializer(-100, 100, -100, 100));

		// Each particle lives 1 to 2.5 s, shrinks from 1.5 to 0.5 scale, fades in over the first
		// half second and fades out from 1 s, while its colour brightens and then dims.
		particleSystem.addParticleModifier(new ScaleModifier(1.5f, 0.5f, 0.5f, 2.5f));
		particleSystem.addParticleModifier(new ColorModifier(0.5f, 1.0f, 0.5f, 1.0f, 0, 0.5f, 0, 1.0f));
		particleSystem.addParticleModifier(new ColorModifier(1.0f, 0.5f, 1.0f, 0.5f, 0.5f, 0, 1, 2.5f));
		particleSystem.addParticleModifier(new AlphaModifier(0, 1, 0, 0.5f));
		particleSystem.addParticleModifier(new AlphaModifier(1, 0, 1, 2.5f));
		particleSystem.addParticleModifier(new ExpireModifier(1, 2.5f));

		particleSystem.setZIndex(10);
		particleSystem.registerUpdateHandler(new IUpdateHandler() {

			// The delay for burst n is read at index n, so index 0 is never used as a wait: bursts
			// fire at 0 s, then 2 s, 1 s and 1.5 s apart, and the show ends 2.5 s after the last.
			private final float[] mDelays = new float[] { 1f, 2.0f, 1f, 1.5f, 2.5f };
			private float mSecsFromLastUpdate = 0;
			private int miEventCount = 0;

			@Override
			public void onUpdate(final float pSecondsElapsed) {
				this.mSecsFromLastUpdate += pSecondsElapsed;
				// An event count of 0 fires at once, so the first burst comes on the first update
				// after unfreezing.
				if (miEventCount == 0
						|| this.mSecsFromLastUpdate > this.mDelays[miEventCount]) {
					this.mSecsFromLastUpdate = 0;
					/* Compute the pan-adjusted YX location */
					final float offsetX = mSprCursor.getX() - mSession.mcCursor.getX() * mTileWidth;
					final float offsetY = mSprCursor.getY() - mSession.mcCursor.getY() * mTileHeight;
					final float centerX = offsetX + mSession.miMaxXTileCount * mTileWidth * 0.5f;
					final float centerY = offsetY + mSession.miMaxYTileCount * mTileHeight * 0.5f;

					// Bursts 0 to 3 sit one tile up-left, right, down-left and up from the centre,
					// each with its own sound pitch.
					switch (this.miEventCount++) {
					case 0:
						if (BoardTileView.this.mSession.mEnableSoundFX) {
							BoardTileView.this.mSoundFx[SoundTypes.FX_END_FIREWORKS].setRate(0.9f);
							BoardTileView.this.mSoundFx[SoundTypes.FX_END_FIREWORKS].play();
						}
						particleEmitter.setCenter(centerX - BoardTileView.this.mTileWidth, centerY
								- BoardTileView.this.mTileHeight);
						particleSystem.reset();
						break;
					case 1:
						if (BoardTileView.this.mSession.mEnableSoundFX) {
							BoardTileView.this.mSoundFx[SoundTypes.FX_END_FIREWORKS].setRate(1.2f);
							BoardTileView.this.mSoundFx[SoundTypes.FX_END_FIREWORKS].play();
						}
						particleEmitter.setCenter(BoardTileView.this.mTileWidth + centerX, centerY);
						particleSystem.reset();
						break;
					case 2:
						if (BoardTileView.this.mSession.mEnableSoundFX) {
							BoardTileView.this.mSoundFx[SoundTypes.FX_END_FIREWORKS].setRate(1.0f);
							BoardTileView.this.mSoundFx[SoundTypes.FX_END_FIREWORKS].play();
						}
						particleEmitter.setCenter(centerX - BoardTileView.this.mTileWidth, BoardTileView.this.mTileHeight
								+ centerY);
						particleSystem.reset();
						break;
					case 3:
						if (BoardTileView.this.mSession.mEnableSoundFX) {
							BoardTileView.this.mSoundFx[SoundTypes.FX_END_FIREWORKS].setRate(0.8f);
							BoardTileView.this.mSoundFx[SoundTypes.FX_END_FIREWORKS].play();
						}
						particleEmitter.setCenter(centerX, centerY - BoardTileView.this.mTileHeight);
						particleSystem.reset();
						break;
					default:
						// The fifth pass ends the show through reset, which leaves the system
						// hidden and frozen and ready for the next game over.
						this.reset();
						break;
					}
				}
			}

			@Override
			public void reset() {
				// Reset when all events triggered.
				particleSystem.setVisible(false);
				particleSystem.setIgnoreUpdate(true);
				this.mSecsFromLastUpdate = 0;
				this.miEventCount = 0;
			}

		});
		// Hidden and ignoring updates so the burst handler stays idle until the game ends.
		particleSystem.setVisible(false);
		particleSystem.setIgnoreUpdate(true);
		pScene.attachChild(particleSystem);
		this.mParticleSystem = particleSystem;

	}

	@Override
	public void onLoadComplete() {
		// Vibration and the ad view are set up only after the engine reports loading complete.
		this.mEngine.enableVibrator(this);
		this.mAdvertisement = new ScreenAdvertisement(this, R.id.game_ad);
		this.mAdvertisement.showAdvertisement();
		// Reset loader phase index to zero after resource and scene loading!
		this.mSession.miLoaderPhase = 0;
	}

	/**
	 * Call this method whenever the Previous Move Tag is supposed to be redrawn/updated.
	 */
	private void setupPreviousMoveTag() {
		// With no previous move recorded, the tag is hidden.
		if (this.mSession.mcPreviousMove != null) {
			this.mSprPrevMoveTag.setPositionOnMap(this.mSession.mcPreviousMove.x, this.mSession.mcPreviousMove.y);
			this.mSprPrevMoveTag.setVisible(true);
		} else
			this.mSprPrevMoveTag.setVisible(false);
	}

	// ===========================================================
	// SECTION: MULTI TOUCH PAN and ZOOM
	// ===========================================================

	@Override
	public void onPinchZoomStarted(PinchZoomDetector pPinchZoomDetector, TouchEvent pSceneTouchEvent) {
		// Later pinch callbacks scale this saved zoom.
		this.mPinchZoomStartedCameraZoomFactor = this.mZoomCamera.getZoomFactor();
	}

	@Override
	public void onPinchZoom(PinchZoomDetector pPinchZoomDetector, TouchEvent pTouchEvent, float pZoomFactor) {
		// A start zoom of 1.5 with a pinch factor of 2 gives 3.0; a factor of 3 gives 4.5, clamped
		// to 4.0.
		float zoomFactor = this.mPinchZoomStartedCameraZoomFactor * pZoomFactor;
		zoomFactor = limitZoomFactor(zoomFactor);
		this.mZoomCamera.setZoomFactor(zoomFactor);
	}

	@Override
	public void onPinchZoomFinished(PinchZoomDetector pPinchZoomDetector, TouchEvent pTouchEvent, float pZoomFactor) {
		float zoomFactor = this.mPinchZoomStartedCameraZoomFactor * pZoomFactor;
		zoomFactor = limitZoomFactor(zoomFactor);
		this.mZoomCamera.setZoomFactor(zoomFactor);
	}

	@Override
	public void onScroll(final ScrollDetector pScrollDetector, final TouchEvent pTouchEvent, final float pDistanceX,
			final float pDistanceY) {

		// Chooses what a scroll does. With a pinch detector it always pans; otherwise zoom mode
		// zooms, the first scroll in selection mode only switches to pan, and pan mode pans.
		final float zoomFactor = this.mZoomCamera.getZoomFactor();
		if (this.mPinchZoomDetector != null) {
			doPanning(pTouchEvent);
		} else if (this.mPanZoomMode == PZ_MODE_ZOOM) {
			// Dragging up gives a negative distance and zooms in. A 100 px upward drag on an 800
			// px camera adds 3.6 / 800 × 100 = 0.45.
			final float zoomValue = zoomFactor + ((this.DELTA_ZOOM_FACTOR / mCameraHeight) * (-pDistanceY));
			final float fAdjustedZoomFactor = limitZoomFactor(zoomValue);
			this.mZoomCamera.setZoomFactor(fAdjustedZoomFactor);
		} else if (this.mPanZoomMode == PZ_MODE_SELECTION) {
			// Cancelling the pending long press keeps a drag from turning into zoom mode partway
			// through.
			this.mHandler.removeCallbacks(this.mLongPressRunnable);
			this.mPanZoomMode = PZ_MODE_PAN;
		} else {
			doPanning(pTouchEvent);
		}

	}

	/**
	 * Sets the board velocity from the finger's whole displacement since touch-down divided by the
	 * time since touch-down. The down position is not updated during the drag.
	 */
	private void doPanning(TouchEvent pTouchEvent) {
		final MotionEvent motionEvent = pTouchEvent.getMotionEvent();
		// Event times are in milliseconds, so 500 ms becomes 0.5 s; a 300 px drag over that time
		// gives 600 px/s.
		final float fDeltaT = (motionEvent.getEventTime() - motionEvent.getDownTime()) * 0.001f;
		final float fDeltaX = pTouchEvent.getX() - this.mOldTouchX;
		final float fDeltaY = pTouchEvent.getY() - this.mOldTouchY;
		// No velocity is set for zero movement; this also avoids dividing by a zero elapsed time
		// on the down event itself.
		if (Math.abs(fDeltaX) > 0 || Math.abs(fDeltaY) > 0) {
			this.mPhysicsHandler.setVelocity(fDeltaX / fDeltaT, fDeltaY / fDeltaT);
		}
	}

	/**
	 * Routes touches to pinch zoom, pan, fling or tap, by whether a pinch detector exists and by
	 * the action type. It returns true for every event except those the scroll detector leaves
	 * unconsumed.
	 */
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		boolean bConsumed = true;
		if (this.mPinchZoomDetector != null) {
			this.mPinchZoomDetector.onTouchEvent(pSceneTouchEvent);
			// Scrolling is disabled on every event and enabled again only for moves, so down and
			// up events never reach the scroll detector on this path.
			this.mScrollDetector.setEnabled(false);
			if (this.mPinchZoomDetector.isZooming()) {
				this.mPanZoomMode = PZ_MODE_ZOOM;
			} else {
				this.mPanZoomMode = PZ_MODE_SELECTION;
				if (pSceneTouchEvent.isActionDown()) {
					this.mPhysicsHandler.stopMovement();
					this.mOldTouchX = pSceneTouchEvent.getX();
					this.mOldTouchY = pSceneTouchEvent.getY();
				} else if (pSceneTouchEvent.isActionMove()) {
					this.mScrollDetector.setEnabled(true);
					this.mScrollDetector.onTouchEvent(pSceneTouchEvent);
					bConsumed = true;
				} else if (pSceneTouchEvent.isActionUp()) {
					this.mPhysicsHandler.stopMovement();
					// The tap is checked at the touch-down position, not the release position, so
					// a small drift still selects the tile first touched.
					this.checkForClickOnTiledMap(this.mOldTouchX, this.mOldTouchY);
				} else {
					this.mPhysicsHandler.stopMovement();
				}
			}
		} else {
			// Single-touch path: the tracker collects every event for fling speed, and a timer
			// turns a held press into zoom mode.
			if (this.mVelocityTracker == null) {
				this.mVelocityTracker = VelocityTracker.obtain();
			}
			this.mVelocityTracker.addMovement(pSceneTouchEvent.getMotionEvent());

			this.mScrollDetector.setEnabled(true);
			if (pSceneTouchEvent.isActionDown()) {
				this.mPhysicsHandler.stopMovement(false);
				this.mOldTouchX = pSceneTouchEvent.getX();
				this.mOldTouchY = pSceneTouchEvent.getY();
				// If no scroll or release cancels it within the long-press timeout, the runnable
				// switches to zoom mode.
				this.mHandler.postDelayed(this.mLongPressRunnable, this.mLongPressTimeout);
				bConsumed = this.mScrollDetector.onTouchEvent(pSceneTouchEvent);
			} else if (pSceneTouchEvent.isActionMove()) {
				bConsumed = this.mScrollDetector.onTouchEvent(pSceneTouchEvent);
			} else if (pSceneTouchEvent.isActionUp()) {
				// Release: a tap in selection mode selects a tile; after a pan or zoom it flings
				// the board and returns to selection mode.
				this.mHandler.removeCallbacks(this.mLongPressRunnable);
				if (this.mPanZoomMode == PZ_MODE_SELECTION) {
					this.checkForClickOnTiledMap(this.mOldTouchX, this.mOldTouchY);
				} else {
					// We were on PAN/ZOOM mode
					this.mPanZoomMode = PZ_MODE_SELECTION;
					// Set velocity to ACTION_UP headed position
					this.mVelocityTracker.computeCurrentVelocity(1000, this.mScaledMaximumFlingVelocity);
					this.mPhysicsHandler.setVelocity(this.mVelocityTracker.getXVelocity(), this.mVelocityTracker
							.getYVelocity());
					// The tracker is recycled and nulled so the next touch obtains a fresh one.
					this.mVelocityTracker.recycle();
					this.mVelocityTracker = null;
				}
				bConsumed = true;
			} else {
				// Cancel and other actions drop the long press, return to selection mode and
				// release the tracker.
				this.mHandler.removeCallbacks(this.mLongPressRunnable);
				this.mPanZoomMode = PZ_MODE_SELECTION;
				if (this.mVelocityTracker != null) {
					this.mVelocityTracker.recycle();
				}
				this.mVelocityTracker = null;
				bConsumed = true;
			}
		}
		return bConsumed;
	}

	// ===========================================================
	// EVENT HANDLING
	// ===========================================================

	private static final int PZ_MODE_SELECTION = 0;
	private static final int PZ_MODE_PAN = 1;
	private static final int PZ_MODE_ZOOM = 2;

	/**
	 * Obtained lazily on the first single-touch event and released on release or cancel.
	 */
	private VelocityTracker mVelocityTracker;

	/* A long press switches to zoom mode */
	private final Runnable mLongPressRunnable = new Runnable() {
		@Override
		public void run() {
			// Zoom mode disables the scroll detector, so later drags run the zoom branch only when
			// scrolling is enabled again on the next touch-down.
			BoardTileView.this.mPhysicsHandler.stopMovement(false);
			BoardTileView.this.mPanZoomMode = PZ_MODE_ZOOM;
			BoardTileView.this.mScrollDetector.setEnabled(false);
			if (BoardTileView.this.mEngine != null) {
				BoardTileView.this.mEngine.vibrate(VIBRATE_TIME);
			}
		}
	};

	// ===========================================================
	// Logic Callback from Model
	// ===========================================================

	@Override
	public void onTurnStart() {
		// Counts turns per colour, shows the cursor only on a human turn of a game in progress
		// (CPU depth 0), vibrates, and dims or restores the screen.
		if (MoveTypes.isBlack(this.mSession.mInternalMap.getCurrentTurn()))
			this.mSession.miBlackGameTurns++;
		else
			this.mSession.miWhiteGameTurns++;
		// A CPU depth of zero marks the current side as human-controlled.
		this.mSession.mIsShowingCursor = this.mSession.isGameInProgress()
				&& this.mSession.getCurrentTurnCPUDepth() == 0;
		this.mSprCursor.setVisible(this.mSession.mIsShowingCursor);

		if (this.mSession.mIsShowingCursor) {
			this.mSprCursor.setPositionOnMap(this.mSession.mcCursor.getX(), this.mSession.mcCursor.getY());
		}
		this.setupPreviousMoveTag();

		// The vibration needs more than one black turn, so the opening turn of a game never
		// buzzes.
		if (this.mSession.miBlackGameTurns > 1 && this.mSession.mIsShowingCursor
				&& this.mSession.mEnableVibrateOnThinkingEnd) {
			// The pattern waits 0 ms, vibrates 150 ms, pauses 50 ms and vibrates 150 ms; -1 means
			// it does not repeat.
			this.mEngine.vibrate(new long[] { 0, ENDTURN_1_VIBRATE_TIME, ENDTURN_1_VIBRATE_PAUSE,
					ENDTURN_1_VIBRATE_TIME }, -1);
		}

		// While the computer plays, the screen drops to 5 percent brightness; on a human turn the
		// saved brightness comes back.
		if (this.mSession.mIsShowingCursor && this.mSession.mEnableDimScreen) {
			resetScreenDim();
		} else if (this.mSession.mEnableDimScreen) {
			setScreenDim(0.05f);
		}
	}

	@Override
	public void onGameOver(int iGameOverOutcome) {
		// The cursor is hidden first for every outcome, so no further cursor moves or selections
		// happen after the game ends.
		this.mSession.mIsShowingCursor = false;
		this.mSprCursor.setVisible(false);

		// Outcomes are matched by value. Only outcome 2 starts the particle show. Unknown
		// codes just hide the cursor.
		switch (iGameOverOutcome) {
		case IOnGameOverListener.EVENT_WIN_HUMAN_VS_CPU:
			if (this.mSession.mEnableSoundFX) {
				this.mSoundFx[SoundTypes.FX_END_LOOSE].play();
			}
			// Unfreezing starts the burst handler, whose first burst fires on the next update.
			this.mParticleSystem.setIgnoreUpdate(false);
			break;
		case IOnGameOverListener.EVENT_TIE_HUMAN_VS_CPU:
			if (this.mSession.mEnableSoundFX) {
				this.mSoundFx[SoundTypes.FX_END_TIE].play();
			}
			break;
		case IOnGameOverListener.EVENT_TINYLOOSE_HUMAN_VS_CPU:
			if (this.mSession.mEnableSoundFX) {
				this.mSoundFx[SoundTypes.FX_END_CLOSECALL].play();
			}
			break;
		case IOnGameOverListener.EVENT_LOOSE_HUMAN_VS_CPU:
			if (this.mSession.mEnableSoundFX) {
				this.mSoundFx[SoundTypes.FX_END_WIN].play();
			}
			break;
		default:
			break;
		}
	}

	// ===========================================================
	// User Feedback
	// ===========================================================

	private float mOriginalScreenBrightness = 0;

	@Override
	public void setScreenDim(float fLightRatio) {
		// Saves the window brightness on the first call, then applies the given ratio. The window
		// default of -1 (no override) truncates to -1, so once stored it is not captured again.
		final WindowManager.LayoutParams WMLP = getWindow().getAttributes();
		if ((int) this.mOriginalScreenBrightness == 0)
			this.mOriginalScreenBrightness = WMLP.screenBrightness;
		WMLP.screenBrightness = fLightRatio;
		getWindow().setAttributes(WMLP);
	}

	@Override
	public void resetScreenDim() {
		// If nothing was saved yet this only captures the current value; otherwise it writes back
		// the saved brightness, such as -1 after a dim to 0.05.
		final WindowManager.LayoutParams WMLP = getWindow().getAttributes();
		if ((int) this.mOriginalScreenBrightness == 0)
			this.mOriginalScreenBrightness = WMLP.screenBrightness;
		else {
			WMLP.screenBrightness = this.mOriginalScreenBrightness;
			getWindow().setAttributes(WMLP);
		}
	}

	// ===========================================================
	// Zoom and Pan Logic
	// ===========================================================

	private void setPanZoomParametersInCenter() {
		/* Now set PAN so that the entire board is visible and centered */
		this.mSession.mPanX = mCameraHalfWidth - mLayerWidth * 0.5f;
		// Centres the layer: a 480 by 800 camera with a 512 by 512 layer gives pan 240 − 256 = −16
		// and 400 − 256 = 144.
		this.mSession.mPanY = mCameraHalfHeight - mLayerHeight * 0.5f;
		/* Now set ZOOM so that the entire board fits the screen */
		float zoomFactor;
		// A portrait screen with a layer at least as wide as it is tall fits the width plus one
		// tile: 480 / (512 + 64) ≈ 0.83; otherwise the height plus one tile is fitted, and the
		// result is clamped.
		if ((mCameraWidth < mCameraHeight) && (mLayerWidth >= mLayerHeight)) {
			zoomFactor = mCameraWidth / (mLayerWidth + this.mTileWidth);
		} else {
			zoomFactor = mCameraHeight / (mLayerHeight + this.mTileHeight);
		}
		zoomFactor = limitZoomFactor(zoomFactor);
		this.mSession.mZoom = zoomFactor;
	}

	/**
	 * This method will lock the graphics, change zoom and pan to be at the center with the entire board visible and
	 * unlock the graphics again.
	 */
	protected void resetPanZoomParametersInCenter() {
		// Physics is disabled while the scene is moved so a spring step cannot shift it between
		// the position and zoom changes; stopping afterwards drops any leftover velocity.
		setPanZoomParametersInCenter();
		this.mPhysicsHandler.setEnabled(false);
		this.mScene2D.setPosition(this.mSession.mPanX, this.mSession.mPanY);
		this.mZoomCamera.setZoomFactor(this.mSession.mZoom);
		this.mPhysicsHandler.stopMovement(false);
		this.mPhysicsHandler.setEnabled(true);
	}

	/**
	 * Copies the live zoom and scene position into the session so the next board load can restore
	 * them.
	 */
	protected void updatePanZoomParametersInSession() {
		/* Update session settings for PAN and ZOOM coordinates */
		this.mSession.mZoom = this.mZoomCamera.getZoomFactor();
		this.mSession.mPanX = this.mScene2D.getX();
		this.mSession.mPanY = this.mScene2D.getY();

	}

	// ===========================================================
	// Board Load and Handle
	// ===========================================================

	protected void prepareBaseLayer(final Scene2D scene, final String sAssetPathName) {
		// Hidden and draw-locked here, before the rebuild is queued, so no frame shows a
		// half-built board. The map path comes from the session.
		scene.setVisible(false);
		scene.setChildrenVisible(false);
		scene.lockGLDraw();
		// The rebuild runs on the engine's update thread, in order: freeze and unhook handlers,
		// remove old entities, load the map, set view, build labels and tiles, re-attach sprites,
		// then unfreeze.
		this.runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				// The controller, the session's update handler and the physics handler are all
				// stopped before any old entity is detached, so none of them sees the board
				// mid-change.
				scene.setIgnoreUpdate(true);
				scene.setChildrenIgnoreUpdate(true);
				BoardTileView.this.mSession.setEnabledUpdateHandler(false);
				scene.unregisterUpdateHandler(BoardTileView.this.mGameCtrl);
				BoardTileView.this.mPhysicsHandler.setEnabled(false);
				scene.unregisterUpdateHandler(BoardTileView.this.mPhysicsHandler);
				unbindSlaveSpritesFromScene(scene);
				// Remove the removables ;-)
				BoardTileView.this.destroyRemovables(scene);
				// The layer size read here feeds the centring, the pan bounds and the coordinate
				// labels below.
				final TMXLayer tmxLayer = loadTMXMapStructure(sAssetPathName);
				BoardTileView.mLayerWidth = tmxLayer.getBaseWidth();
				BoardTileView.mLayerHeight = tmxLayer.getBaseHeight();
				/* PAN and ZOOM Parameters reloading */
				if (BoardTileView.this.mSession.mAlwaysResetViewSettings) {
					resetPanZoomParametersInCenter();
				} else {
					// Otherwise the pan and zoom saved in the session are applied unchanged.
					scene.setPosition(BoardTileView.this.mSession.mPanX, BoardTileView.this.mSession.mPanY);
					BoardTileView.this.mZoomCamera.setZoomFactor(BoardTileView.this.mSession.mZoom);
				}
				/* Draw Board Letters and Numbers */
				BoardTileView.this.drawBoardCoordinates(scene, tmxLayer);
				// Tiles come after the labels because drawBoardCoordinates stores the column and
				// row counts that size the sprite grid.
				BoardTileView.this.createBoardTiles(scene, tmxLayer);
				scene.attachChild(tmxLayer);
				// The layer is recorded last, so the reverse-order teardown detaches it first.
				BoardTileView.this.mRemovableEntities[BoardTileView.this.miRemovables++] = tmxLayer;
				/* Re-attach the cursor and the previous move tag */
				BoardTileView.this.bindSlaveSpritesToScene(scene);
				// Sorting once, after everything is attached, applies all the z-indices set above.
				scene.sortChildren();
				// The controller receives the new sprite grid; the changed-map flag is then set.
				BoardTileView.this.mGameCtrl.setBoardTileSpriteMap(BoardTileView.this.mBoardSprites);
				BoardTileView.this.mSession.mIsChangedInternalMap = true;
				// Pan limits depend on the new layer size, and the current position is clamped
				// into them before physics restarts.
				BoardTileView.this.mPhysicsHandler.updateMinAndMaxPositions();
				BoardTileView.this.mPhysicsHandler.checkBoundaries(scene);
				BoardTileView.this.mPhysicsHandler.setEnabled(true);
				// The physics and controller handlers are registered again after their removal at
				// the start of the rebuild.
				scene.registerUpdateHandler(BoardTileView.this.mPhysicsHandler);
				scene.registerUpdateHandler(BoardTileView.this.mGameCtrl);

				BoardTileView.this.setupPreviousMoveTag();
				scene.setChildrenVisible(true);
				scene.setVisible(true);
				// Drawing resumes only after the scene is complete and visible.
				scene.unlockGLDraw();
				BoardTileView.this.mSession.setEnabledUpdateHandler(true);
				scene.setChildrenIgnoreUpdate(false);
				scene.setIgnoreUpdate(false);
			}
		});
	}

	/**
	 * Loads the TMX asset and returns its first layer at z-index -1, behind everything else. Each
	 * tile that carries properties in the map gets the chosen background region.
	 */
	private TMXLayer loadTMXMapStructure(final String sAssetPathName) {

		try {
			final TMXLoader tmxLoader = new TMXLoader(this, this.mEngine.getTextureManager(),
					TextureOptions.BILINEAR_PREMULTIPLYALPHA, new TMXLoader.ITMXTilePropertiesListener() {
						@Override
						public void onTMXTileWithPropertiesCreated(final TMXTiledMap pTMXTiledMap,
								final TMXLayer pTMXLayer, final TMXTile pTMXTile,
								final TMXProperties<TMXTileProperty> pTMXTileProperties) {

							// The background index is read once per tile while loading, so
							// changing it takes effect on the next board load.
							pTMXTile.setTextureRegion(BoardTileView.this.mTextureRegBackgnd[BoardTileView.this.mSession.mBackgndTileIdx]);
						}
					});
			this.mTMXTiledMap = tmxLoader.loadFromAsset(this, sAssetPathName);
		} catch (TMXLoadException tmxle) {
			Log.e(this.getClass().getSimpleName(), tmxle.getMessage());
		}
		// Only the first layer of the map is used, both here and for tap lookup.
		final TMXLayer tmxLayer = this.mTMXTiledMap.getTMXLayers().get(0);

		tmxLayer.setZIndex(-1);
		return tmxLayer;
	}

	/**
	 * Parking at (-10, -10) puts the sprites off the board before they are detached;
	 * bindSlaveSpritesToScene parks them there again on re-attach.
	 */
	private final void unbindSlaveSpritesFromScene(Scene scene) {
		this.mSprCursor.setPositionOnMap(-10, -10);
		scene.detachChild(this.mSprCursor);
		this.mSprPrevMoveTag.setPositionOnMap(-10, -10);
		scene.detachChild(this.mSprPrevMoveTag);
	}

	private final void bindSlaveSpritesToScene(Scene scene) {
		this.mSprCursor.setPositionOnMap(-10, -10);
		scene.attachChild(this.mSprCursor);
		this.mSprPrevMoveTag.setPositionOnMap(-10, -10);
		scene.attachChild(this.mSprPrevMoveTag);
	}

	/**
	 * This must be called once the TMX Map structure is loaded.
	 * 
	 * @param tmxMapStruct
	 *            The TMXLayer structure of the board.
	 */
	private void drawBoardCoordinates(final Scene scene, final TMXLayer tmxMapStruct) {
		// These counts set the board size for the sprite grid, cursor bounds and firework centre.
		this.mSession.miMaxXTileCount = tmxMapStruct.getTileColumns();
		this.mSession.miMaxYTileCount = tmxMapStruct.getTileRows();
		float currX;
		float currY;
		// fixed offset because we take the half tile size
		final int offsetTileWidth = this.mHalfTileWidth - (int) (this.mHalfTileWidth * 0.25f);
		// With 32 px half tiles the label offset is 32 − 8 = 24 px in each direction.
		final int offsetTileHeight = this.mHalfTileHeight - (int) (this.mHalfTileHeight * 0.25f);

		/* First draw the column letters along the top edge of the TMX Map */
		currY = tmxMapStruct.getY() - this.mHalfTileHeight;
		for (int x = 0; x < this.mSession.miMaxXTileCount; x++) {
			currX = tmxMapStruct.getX() + (this.mTileWidth * x) + offsetTileWidth;
			// Columns are labelled from 'A', so column 7 shows 'H'; the row labels below start at
			// 1.
			Text newLabel = new Text(currX, currY, this.mFont, String.valueOf((char) (x + 'A')),
					HorizontalAlign.CENTER);

			newLabel.setZIndex(1);
			this.mRemovableEntities[this.miRemovables++] = newLabel;
			scene.attachChild(newLabel);
		}
		/* Then draw the row numbers at the left side of the TMX Map */
		currX = tmxMapStruct.getX() - this.mHalfTileWidth;
		for (int y = 0; y < this.mSession.miMaxYTileCount; y++) {
			currY = tmxMapStruct.getY() + (this.mTileHeight * y) + offsetTileHeight;
			// Labels sit half a tile left of the layer and are spaced one tile apart.
			Text newLabel = new Text(currX, currY, this.mFont, String.valueOf(y + 1), HorizontalAlign.CENTER);
			newLabel.setZIndex(1);
			this.mRemovableEntities[this.miRemovables++] = newLabel;
			scene.attachChild(newLabel);
		}
	}

	/**
	 * Detaches every recorded entity, drops the sprite grid and hides and empties each map layer,
	 * leaving the scene ready for a new board. It runs only inside the update-thread rebuild.
	 */
	private void destroyRemovables(Scene scene) {
		/* First remove all entities */
		for (int iIdx = this.miRemovables - 1; iIdx >= 0; iIdx--) {
			// Detaches in reverse order of recording and nulls each slot, so the count can restart
			// at zero.
			scene.detachChild(this.mRemovableEntities[iIdx]);
			this.mRemovableEntities[iIdx] = null;
		}

		this.miRemovables = 0;
		// The controller's grid is cleared before the local one so it never keeps sprites that
		// have been detached.
		if (this.mBoardSprites != null) {
			this.mGameCtrl.setBoardTileSpriteMap(null);
			this.mBoardSprites = null;
		}
		if (this.mTMXTiledMap != null) {
			/* Empty all Child Pieces */
			for (TMXLayer tmxLayer : this.mTMXTiledMap.getTMXLayers()) {
				if (tmxLayer != null) {
					tmxLayer.setVisible(false);
					tmxLayer.detachChildren();
				}
			}
		}
		this.mTMXTiledMap = null;

		// A garbage collection is requested after the whole old board becomes unreachable.
		System.gc();

	}

	/**
	 * Creates one sprite per cell, records it as removable and attaches it. Every cell starts
	 * empty.
	 */
	private void createBoardTiles(final Scene scene, final TMXLayer tmxMapStruct) {
		this.mBoardSprites = new BoardTileSprite[this.mSession.miMaxXTileCount][this.mSession.miMaxYTileCount];

		for (int x = 0; x < this.mSession.miMaxXTileCount; x++) {
			for (int y = 0; y < this.mSession.miMaxYTileCount; y++) {
				// Each sprite gets its own copy of the tileset region so it can show a frame
				// independently of its neighbours.
				this.mBoardSprites[x][y] = new BoardTileSprite(scene, this.mTMXTiledMap.getTileWidth(),
						this.mTMXTiledMap.getTileHeight(), this.mTextureRegBoardTileset.clone(), x, y, MoveTypes.EMPTY);
				this.mRemovableEntities[this.miRemovables++] = this.mBoardSprites[x][y];
				scene.attachChild(this.mBoardSprites[x][y]);
			}
		}

	}

	// ===========================================================
	// Movements management
	// ===========================================================

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Maps key releases to cursor steps, selection and touch-mode changes; keys not handled
		// here go to the superclass.
		boolean bConsumed = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			this.moveCursorUp();
			bConsumed = true;
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			this.moveCursorDown();
			bConsumed = true;
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			this.moveCursorLeft();
			bConsumed = true;
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			this.moveCursorRight();
			bConsumed = true;
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_SPACE:
		case KeyEvent.KEYCODE_ENTER:
			// Key selection uses the same click counting as taps, so two presses on the same cell
			// within the window make a double selection.
			this.handleSelection(this.mSession.mcCursor.getX(), this.mSession.mcCursor.getY());
			bConsumed = true;
			break;

		// P forces pan mode, S forces selection mode, and Z toggles zoom mode on and off.
		case KeyEvent.KEYCODE_P:
			this.mPanZoomMode = PZ_MODE_PAN;
			bConsumed = true;
			break;
		case KeyEvent.KEYCODE_S:
			this.mPanZoomMode = PZ_MODE_SELECTION;
			bConsumed = true;
			break;
		case KeyEvent.KEYCODE_Z:
			this.mPanZoomMode = this.mPanZoomMode == PZ_MODE_ZOOM ? PZ_MODE_SELECTION : PZ_MODE_ZOOM;
			bConsumed = true;
			break;

		default:
			bConsumed = super.onKeyUp(keyCode, event);
		}
		return bConsumed;
	}

	/**
	 * Cursor steps do nothing while the cursor is hidden. Sound and board nudging happen only when
	 * the column actually changed.
	 */
	protected void moveCursorLeft() {
		if (this.mSession.mIsShowingCursor) {
			final int iPrevX = this.mSession.mcCursor.getX();
			this.mSession.mcCursor.moveLeft();
			this.mSprCursor.setPositionOnMap(this.mSession.mcCursor.getX(), this.mSession.mcCursor.getY());
			if (iPrevX != this.mSession.mcCursor.getX()) {
				if (this.mSession.mEnableSoundFX) {
					this.mSoundFx[SoundTypes.FX_CURSOR_MOVE].play();
				}
				// If the cursor's screen x is within two tiles of the left edge, the board is
				// pushed right at the nudge speed. Sprite x 64 with scene x 0 gives 64 − 128 < 0,
				// so it nudges.
				if (this.mSprCursor.getX() + this.mScene2D.getX() - this.mTileWidth - this.mTileWidth < 0)
					this.mPhysicsHandler.setVelocity(this.mBoardNudgeSpeedXperSec, 0f);
			}
		}
	}

	protected void moveCursorRight() {
		if (this.mSession.mIsShowingCursor) {
			final int iPrevX = this.mSession.mcCursor.getX();
			this.mSession.mcCursor.moveRight(this.mSession.miMaxXTileCount);
			this.mSprCursor.setPositionOnMap(this.mSession.mcCursor.getX(), this.mSession.mcCursor.getY());
			if (iPrevX != this.mSession.mcCursor.getX()) {
				if (this.mSession.mEnableSoundFX) {
					this.mSoundFx[SoundTypes.FX_CURSOR_MOVE].play();
				}
				// The right nudge starts once the cursor's screen x passes the camera width minus
				// one tile, e.g. beyond 416 on a 480 px camera.
				if (this.mSprCursor.getX() + this.mScene2D.getX() > this.mZoomCamera.getWidth() - this.mTileWidth)
					this.mPhysicsHandler.setVelocity(-this.mBoardNudgeSpeedXperSec, 0f);
			}
		}
	}

	protected void moveCursorUp() {
		if (this.mSession.mIsShowingCursor) {
			final int iPrevY = this.mSession.mcCursor.getY();
			this.mSession.mcCursor.moveUp();
			this.mSprCursor.setPositionOnMap(this.mSession.mcCursor.getX(), this.mSession.mcCursor.getY());
			if (iPrevY != this.mSession.mcCursor.getY()) {
				if (this.mSession.mEnableSoundFX) {
					this.mSoundFx[SoundTypes.FX_CURSOR_MOVE].play();
				}
				if (this.mSprCursor.getY() + this.mScene2D.getY() - this.mTileHeight - this.mTileHeight < 0)
					this.mPhysicsHandler.setVelocity(0f, this.mBoardNudgeSpeedYperSec);
			}
		}
	}

	protected void moveCursorDown() {
		if (this.mSession.mIsShowingCursor) {
			final int iPrevY = this.mSession.mcCursor.getY();
			this.mSession.mcCursor.moveDown(this.mSession.miMaxYTileCount);
			this.mSprCursor.setPositionOnMap(this.mSession.mcCursor.getX(), this.mSession.mcCursor.getY());
			if (iPrevY != this.mSession.mcCursor.getY()) {
				if (this.mSession.mEnableSoundFX) {
					this.mSoundFx[SoundTypes.FX_CURSOR_MOVE].play();
				}
				if (this.mSprCursor.getY() + this.mScene2D.getY() > this.mZoomCamera.getHeight() - this.mTileHeight)
					this.mPhysicsHandler.setVelocity(0f, -this.mBoardNudgeSpeedYperSec);
			}
		}
	}

	/**
	 * Clamps into 0.4 to 4.0: 5.0 becomes 4.0, 0.2 becomes 0.4, and 1.3 is returned unchanged.
	 */
	private float limitZoomFactor(float zoomFactor) {
		if (zoomFactor > this.MAX_ZOOM_FACTOR) {
			zoomFactor = this.MAX_ZOOM_FACTOR;
		} else {
			if (zoomFactor < this.MIN_ZOOM_FACTOR) {
				zoomFactor = this.MIN_ZOOM_FACTOR;
			}
		}
		return zoomFactor;
	}

	/**
	 * A tap outside the map's tiles gives no tile and does nothing; the tap position is looked up
	 * in the first layer only.
	 */
	private void checkForClickOnTiledMap(final float sceneTouchX, final float sceneTouchY) {
		if (this.mTMXTiledMap != null && this.mTMXTiledMap.getTMXLayers() != null) {
			final TMXLayer tmxLayer = this.mTMXTiledMap.getTMXLayers().get(0);
			final TMXTile tmxTile = tmxLayer.getTMXTileAt(sceneTouchX, sceneTouchY);
			if (tmxTile != null) {
				this.doMapTileClick(tmxTile, sceneTouchX, sceneTouchY);
			}
		}
	}

	private void doMapTileClick(final TMXTile tmxTile, final float sceneTouchX, final float sceneTouchY) {
		final int mapX = tmxTile.getTileColumn();
		final int mapY = tmxTile.getTileRow();
		this.mSession.mcCursor.setXY(mapX, mapY);
		// The sprite goes straight to the tile's pixel position, and the session cursor gets the
		// tile's column and row.
		this.mSprCursor.setPosition(tmxTile.getTileX(), tmxTile.getTileY());
		this.handleSelection(mapX, mapY);
	}

	/**
	 * Turns taps into controller selections. The first click of a sequence is single, unless
	 * single-touch moves are on, in which case it acts as a double at once. A second click on the
	 * same cell within the window is a double.
	 */
	private void handleSelection(final int iMapX, final int iMapY) {
		if (this.mSession.isTouchSelectionEventEnabled) {
			final long currClickTime = SystemClock.uptimeMillis();
			// The window is measured from the first click of the sequence, since the previous
			// click time is only set when a new sequence starts.
			if (currClickTime - this.mPreviousClickTime <= this.mDoubleTapTimeout) {
				this.mClickCount++;
			} else {
				this.mPanZoomMode = PZ_MODE_SELECTION;
				this.mPreviousClickTime = SystemClock.uptimeMillis();
				this.mClickCount = 1;
			}
			if (this.mClickCount == 1) {
				this.mSession.previousCursorX = iMapX;
				this.mSession.previousCursorY = iMapY;
				if (this.mSession.mUseSingleTouchMove) {
					this.mClickCount = 0;
					this.mGameCtrl.doDoubleClickSelection();
				} else {
					this.mGameCtrl.doSingleClickSelection();
				}
			} else if (this.mClickCount > 1
					&& (this.mSession.previousCursorX == iMapX && this.mSession.previousCursorY == iMapY)) {
				// The count is reset after a double, so a third quick tap starts again as a single
				// click.
				this.mClickCount = 0;
				this.mGameCtrl.doDoubleClickSelection();
			} else {
				// A repeat tap on a different cell within the window is dropped, and the count
				// restarts from zero.
				this.mClickCount = 0;
			}

		}
	}

	// ===========================================================
	// Toast
	// ===========================================================

	protected void showToast(final CharSequence msg) {
		// Shows a short toast; callers need to be on the UI thread.
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	// ===========================================================
	// Support Classes
	// ===========================================================

	/**
	 * Internal utility class for the game scene.
	 */
	protected class Scene2D extends Scene {

		/**
		 * While false, the whole scene is skipped at draw time; prepareBaseLayer and sortChildren
		 * clear it while the children change.
		 */
		private Boolean mRunGLDraw = true;

		public Scene2D() {
		}

		protected void lockGLDraw() {
			synchronized (this.mRunGLDraw) {
				this.mRunGLDraw = false;
			}
		}

		protected void unlockGLDraw() {
			synchronized (this.mRunGLDraw) {
				this.mRunGLDraw = true;
			}
		}

		/** {@inheritDoc} */
		@Override
		protected void onManagedDraw(final GL10 pGL, final Camera pCamera) {
			// A locked scene draws nothing at all, including the cursor and the particles.
			if (this.mRunGLDraw)
				super.onManagedDraw(pGL, pCamera);
		}

		@Override
		public void sortChildren() {
			// Sorting holds the child list's lock and the draw lock together, so drawing skips the
			// scene while the list is reordered.
			if (this.mChildren != null) {
				synchronized (this.mChildren) {
					this.lockGLDraw();
					ZIndexSorter.getInstance().sort(this.mChildren);
					this.unlockGLDraw();
				}
			}
		}

	}

	/**
	 * A {@link PhysicsHandler} with {@link SpringDynamics} for X and Y position.
	 */
	protected class SpringPhysicsHandler extends PhysicsHandler {

		// ===========================================================
		// CONSTANTS
		// ===========================================================

		private static final float REST_VELOCITY_TOLERANCE = 0.005f;
		private static final float REST_POSITION_TOLERANCE = 0.01f;

		// ===========================================================
		// Fields
		// ===========================================================

		private final SpringDynamics mPanDynamicsX = new SpringDynamics(2.0f, 50.0f, 1.0f);
		/**
		 * One spring per axis, bounded by updateMinAndMaxPositions; each frame they turn the
		 * current pan velocity into a damped, bounded velocity.
		 */
		private final SpringDynamics mPanDynamicsY = new SpringDynamics(2.0f, 50.0f, 1.0f);

		// ===========================================================
		// Constructors
		// ===========================================================

		public SpringPhysicsHandler(final IEntity pEntity) {
			super(pEntity);
		}

		/**
		 * The no-argument form also calls reset before zeroing the velocities; pass false to keep
		 * the rest of the handler's state.
		 */
		public void stopMovement() {
			stopMovement(true);
		}

		/**
		 * Both axes lose their velocity and their spring motion, so the board stops where it is.
		 */
		public void stopMovement(boolean doResetAll) {
			if (doResetAll) {
				this.reset();
			}
			this.mVelocityX = 0;
			this.mPanDynamicsX.stopMotion();
			this.mVelocityY = 0;
			this.mPanDynamicsY.stopMotion();
		}

		/**
		 * Clamps the entity into the spring bounds on each axis and stops movement only if a clamp
		 * happened; a position already in range is left as it is.
		 */
		public void checkBoundaries(final IEntity pEntity) {
			/* When not doing movements, check boundaries and stop movements */
			float boundX;
			float boundY;
			boolean isBound = true;

			boundX = pEntity.getX();
			boundY = pEntity.getY();

			if (boundX < mPanDynamicsX.getMinPosition()) {
				isBound = false;
				boundX = mPanDynamicsX.getMinPosition();
			}
			if (boundX > mPanDynamicsX.getMaxPosition()) {
				isBound = false;
				boundX = mPanDynamicsX.getMaxPosition();
			}
			if (boundY < mPanDynamicsY.getMinPosition()) {
				isBound = false;
				boundY = mPanDynamicsY.getMinPosition();
			}
			if (boundY > mPanDynamicsY.getMaxPosition()) {
				isBound = false;
				boundY = mPanDynamicsY.getMaxPosition();
			}
			if (!isBound) {
				pEntity.setPosition(boundX, boundY);
				this.stopMovement(false);
			}

		}

		/**
		 * If the layer is wider than the camera, x may go down to 0.75 of the layer width in
		 * portrait or 0.5 in landscape. Otherwise the limit keeps the board plus one tile on
		 * screen. Maximum x and y are half the camera size.
		 */
		protected void updateMinAndMaxPositions() {
			// A 480 by 800 portrait camera with a 512 by 512 layer gives min x −0.75 × 512 = −384
			// and min y −400 + (800 − 512 − 64) = −176, with max 240 and 400.
			if (mCameraWidth < BoardTileView.mLayerWidth) {
				this.mPanDynamicsX
						.setMinPosition((mCameraWidth < mCameraHeight) ? (-BoardTileView.mLayerWidth * 0.75f)
								: -BoardTileView.mLayerWidth * 0.5f);
			} else {
				this.mPanDynamicsX.setMinPosition(-mCameraHalfWidth
						+ (mCameraWidth - BoardTileView.mLayerWidth - BoardTileView.this.mTileWidth));
			}
			if (mCameraHeight < BoardTileView.mLayerHeight) {
				this.mPanDynamicsY
						.setMinPosition((mCameraHeight < mCameraWidth) ? (-BoardTileView.mLayerHeight * 0.75f)
								: -BoardTileView.mLayerHeight * 0.5f);
			} else {
				this.mPanDynamicsY.setMinPosition(-mCameraHalfHeight
						+ (mCameraHeight - BoardTileView.mLayerHeight - BoardTileView.this.mTileHeight));
			}
			this.mPanDynamicsX.setMaxPosition(mCameraHalfWidth);
			this.mPanDynamicsY.setMaxPosition(mCameraHalfHeight);
		}

		// ===========================================================
		// Methods for/from SuperClass/Interfaces
		// ===========================================================

		@Override
		protected void onUpdate(final float pSecondsElapsed, final IEntity pEntity) {
			// A disabled handler leaves the entity untouched, which the board rebuild and
			// re-centring rely on.
			if (this.isEnabled()) {

				// The springs are reseeded from the entity's real position and current velocity
				// each frame, so outside velocity changes such as flings and nudges take effect on
				// the next step.
				this.mPanDynamicsX.setState(pEntity.getX(), this.mVelocityX);
				this.mPanDynamicsY.setState(pEntity.getY(), this.mVelocityY);

				this.mPanDynamicsX.update(pSecondsElapsed);
				this.mPanDynamicsY.update(pSecondsElapsed);

				final boolean isAtRest = this.mPanDynamicsX.isAtRest(REST_VELOCITY_TOLERANCE, REST_POSITION_TOLERANCE)
						&& this.mPanDynamicsY.isAtRest(REST_VELOCITY_TOLERANCE, REST_POSITION_TOLERANCE);

				// Once both axes are within the rest tolerances, the velocity is set to exactly
				// zero so the board stops moving.
				if (isAtRest) {
					this.setVelocity(0.0f);
				} else {
					this.setVelocity(this.mPanDynamicsX.getVelocity(), this.mPanDynamicsY.getVelocity());
				}

				// The base handler then moves the entity by the chosen velocity for this frame.
				super.onUpdate(pSecondsElapsed, pEntity);
			}
		}

	}

	/**
	 * A zoom camera that holds its HUD in its own field, so a null HUD hides the on-screen pad and
	 * stops it from drawing and updating.
	 */
	protected class ZoomCamera2D extends ZoomCamera {

		private HUD mHUD;

		public ZoomCamera2D(float pX, float pY, float pWidth, float pHeight) {
			super(pX, pY, pWidth, pHeight);
		}

		@Override
		public void setHUD(final HUD pHUD) {
			this.mHUD = pHUD;
			// A new HUD is bound to this camera so its touch and draw coordinates follow the
			// camera.
			if (pHUD != null) {
				pHUD.setCamera(this);
			}
		}

		@Override
		public HUD getHUD() {
			return this.mHUD;
		}

		@Override
		public boolean hasHUD() {
			return this.mHUD != null;
		}

		@Override
		public void onDrawHUD(final GL10 pGL) {
			if (this.mHUD != null) {
				this.mHUD.onDraw(pGL, this);
			}
		}

		@Override
		public void onUpdate(final float pSecondsElapsed) {
			if (this.mHUD != null) {
				this.mHUD.onUpdate(pSecondsElapsed);
			}

			// Chase-entity tracking still runs every frame, with or without a HUD.
			this.updateChaseEntity();
		}

	}

}
