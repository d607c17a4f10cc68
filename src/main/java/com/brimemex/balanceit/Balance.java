/*
 * Runs a tilt-to-balance game in one Activity that is also its own accelerometer listener and GL
 * renderer. Sensor callbacks write gravity vectors. A java.util.Timer task, created in onResume
 * and cancelled in onPause, advances the logic about every 30 ms: menu animation, tutorial
 * physics, ball physics, wind, meteor particles and scoring. onDrawFrame reads the same fields,
 * redraws Canvas-made HUD bitmaps into textures and draws whichever screen gameScreen selects.
 * Textures are loaded in stages behind a loading screen, and no screen is drawn until every stage
 * is done. High scores, the chosen difficulty and the options live in the Activity's preferences,
 * and an in-progress game is carried across recreation through the saved-instance Bundle.
 */
package com.brimemex.balanceit;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.opengl.GLSurfaceView.Renderer;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.widget.FrameLayout;
import android.widget.Toast;
import java.io.File;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.net.Uri;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * This Activity reads sensors and renders with OpenGL ES. It is its own sensor listener and
 * GLSurfaceView renderer, so the Renderer callbacks, including onDrawFrame, run on GLSurfaceView's
 * render thread, not the UI thread. All GLES20 calls here belong to that thread.
 */
public class Balance extends Activity implements SensorEventListener , Renderer {
	/**
	 * Preference keys set to true once the moderate or hard difficulty hint has been shown;
	 * MissionTick writes them and StartGame reads them so each hint appears at most until it has
	 * been seen once.
	 */
	static final String SaveHardDifficultyIntroduced="Hard_Difficulty_Introduced";
	static final String SaveModerateDifficultyIntroduced="Moderate_Difficulty_Introduced";
	/**
	 * Preference key set to true when the tutorial reaches its last tap; onCreate and
	 * returnToMainMenu read it to decide whether to show the tutorial prompt on the menu.
	 */
	public static String SaveTutorialCompleted = "tutorial_completed";
	/**
	 * Preference key holding the internalID of the last chosen difficulty, written by
	 * increaseDifficulty and reduceDifficulty and read back in loadDifficultyConfigurations.
	 */
	final String SaveSelectedDif = "Selected_Difficulty";
	/**
	 * Uptime stamps in milliseconds for analytics: AnStartTime is set in StartGame, AnBalanceTime
	 * when stage 0 passes, AnEndTime at game over and AnQuitTime when a paused game is quit; only
	 * their differences are sent.
	 */
	long AnBalanceTime;
	long AnStartTime;
	long AnEndTime;
	long AnQuitTime;
	//Analytics
	AnalyticsHelper AnHelper;
	/* RENDERER */
	RenderHelper rendHelper;
	/**
	 * Scale factors from a 720 by 1280 reference layout to the real surface, set in
	 * onSurfaceChanged; a 1080 by 1920 surface gives 1.5 for both.
	 */
	float widthRatio = 1;
	float wheightRatio = 1;
	float heightRatio = 1;
	// Balance Game Specific
	float cacheRatio = 1;
	/**
	 * Index into warmupModes, default 2, kept in preferences as "warmup_index" and applied when a
	 * game starts or the difficulty changes.
	 */
	int currentWarmupModeIndex = 2;
	WarmupMode[] warmupModes = null;
	/**
	 * Set true once the last texture stage has loaded.
	 */
	boolean startup = false;
	/**
	 * Counts logic ticks in the game and the tutorial; every 100th tick picks a new wind target,
	 * about every 3 seconds at the 30 ms timer period.
	 */
	int ticks = 0;
	/**
	 * While true, onPause leaves the GL view running; every handled activity result sets it back
	 * to false.
	 */
	boolean avoidGLPause = false;
	OGRenderer orenderer = null;
	//Dimensions
	Point3 camOffset = new Point3(500, 500, 500); //camera offset along Z Y and X directions
	/* Options! */
	boolean vibrations = true;
	/**
	 * Ball position and velocity in table units with the origin at the table centre; Y is forced
	 * to 0 each tick, so motion stays in the X-Z plane.
	 */
	Point3 ballPosition = new Point3();
	Point3 ballVelocity = new Point3();
	/**
	 * Current wind direction in radians and wind force added to the ball velocity each tick.
	 */
	float windAngle = (float) Math.PI;
	float windStrength = 0.2f;
	/**
	 * Values that RotateStep and StrengthStep move the current wind towards, a small step per
	 * tick.
	 */
	float targetWindAngle = (float) Math.PI;
	float targetWindStrength = 0.2f;
	/**
	 * Table extent in table units; the ball is off the table once its distance from the centre
	 * exceeds bookSize.X / 2, that is 500.
	 */
	Point3 bookSize = new Point3(1000, 0, 1000);
	/**
	 * Inner size at which the red edge warning begins, a radius of 350.
	 */
	Point3 bookWarningSize = new Point3(700, 0, 700);
	/**
	 * Radius of the circle on which meteor particles spawn and past which they are dropped.
	 */
	float particleCircleRadi = 1200;
	/**
	 * Accelerometer and gravity sensor, looked up again in every onResume; either can be null on
	 * devices without that sensor.
	 */
	Sensor GravitySensor = null;
	Sensor VGravitySensor = null;
	/**
	 * True between onResume and onPause.
	 */
	boolean loaded = false;
	/**
	 * Uptime of the last scoring step; game and tutorial level timers only count down when more
	 * than 100 ms have passed since it.
	 */
	long lastTickCount = 0;
	long lastMissionFrameTime = 0;
	/**
	 * Game logic in the timer task runs only while this is true; finishing the pause fade sets it
	 * false.
	 */
	boolean running = true;
	boolean showMenuOptions = true;
	boolean initiated = false;
	GravityListner accelListner = null;
	boolean gameAtEndOfTute = false;
	//GAME STATE
	boolean scheduleCacheDifficulty = false;
	Random ran = new Random();
	int targetMenuIndex = 0;
	/**
	 * Screen state read and written by the UI thread, the timer thread and the GL thread; it
	 * chooses the branch taken in the timer task, onDrawFrame and onBackPressed.
	 */
	public GameScreen gameScreen = GameScreen.MainMenu;
	/**
	 * Uptime at the end of the last main menu tick, used to turn menu animation into a
	 * per-millisecond rate.
	 */
	long logicEndTime = 0;
	/**
	 * The menu tick eases the earth's spin only while floatToTarget is true, and its pitch when
	 * either flag is true.
	 */
	public boolean pitchToTarget = true;
	public boolean floatToTarget = true;
	// red mark indication
	float redMarkLeft = 0;
	/**
	 * Recreated in every onResume, because onPause cancels the timer and a cancelled
	 * java.util.Timer cannot schedule new tasks.
	 */
	Timer tim = null;
	TimerTask timTask = null;
 	/**
 	 * Menu background rotation in degrees, grown by 0.0004 per elapsed millisecond, which is 0.4
 	 * degrees per second.
 	 */
 	float rotateAngle = 0;
	/**
	 * Accelerometer reading remapped to game axes by onSensorChanged; half of it, adjusted by
	 * custom sensitivity, is added to the ball velocity each game tick.
	 */
	Point3 RelativeGravity = new Point3();
	/**
	 * See forces acting on the ball
	 */
	Point3 VRelativeGravity = new Point3();
	/**
	 * Index of the next loadTextures stage, 0 to 13; onDrawFrame sets it back to 0 when a load starts.
	 */
	int loadProgress = 0;
	/**
	 * True while the loading screen is shown; the back button is ignored while it is set.
	 */
	boolean loadTexturesNow = false;
	/**
	 * Wall-clock time when loading began; texture stages are only loaded after 1000 ms have passed
	 * since it.
	 */
	long loadTexturesStartTime = 0;
	boolean screenshot = true;
	/**
	 * Vertical slide, in pixels, of the menu deck; each menu tick removes the elapsed
	 * milliseconds, so 200 pixels slide away in about 200 ms.
	 */
	float deckOffset = 200;
	float introScrol = 0;
	/**
	 * Shows the menu option label; the menu tick sets it only when the earth has stopped turning
	 * towards the selected option.
	 */
	boolean showLabel = false;
	/**
	 * Screen size from the display in onCreate, later replaced by the GL surface size in
	 * onSurfaceChanged; all screen layouts use these values.
	 */
	int sWidth = 0;
	int sHeight = 0;
	/* OPTIONS */
	float lowRatio = 1;
	/**
	 * Mutable bitmaps that Canvas redraws and then uploads to the matching texture name each time
	 * their content changes.
	 */
	Bitmap bmpHSC = null;
	Bitmap bmpTextFillMask = null;
	Bitmap bmpWarmUpETA = null;
	Bitmap[] bmpCreditsUI = null;
	Bitmap bmpDifficultyHud;
	Bitmap bmpLevelMeter;
	Bitmap bmpiTutorialHud;
	BitmapDrawable bBook;
	Bitmap TextHud = null;
	/**
	 * Set by onSurfaceCreated; while true onDrawFrame shows the loading screen and skips the
	 * normal screens, and it is cleared after the last texture stage.
	 */
	boolean loadingMode = false;
	boolean surfaceCreating = false;
	/**
	 * Frame that holds the GL view; its pixel width and height are used to centre the camera on
	 * the ball.
	 */
	FrameLayout renderScreen ;
	/**
	 * JPEG in the cache folder that the last share request wrote; clearCache removes such files on
	 * the next onCreate.
	 */
	File tempImageFile;
	private long AnLoadingStartTime;
	/**
	 * Uptime at the end of the last tutorial tick; tutorial fades advance by the gap since it.
	 */
	long tutorialTickEndTime;
	Vibrator vib = null;
	
	/**
	 * Fixed pool of particle slots; the three arrays below are indexed by slot and particleEnabled
	 * marks the slots in use.
	 */
	final int particleMaxCount = 100;
	boolean[] particleEnabled = new boolean[particleMaxCount];
	Point3[] particlePositions = new Point3[particleMaxCount];
	Point3[] particleVelocities = new Point3[particleMaxCount];
	/**
	 * Highest number of active particles; spawning stops while particleCount is at or above it.
	 */
	int preferedParticleDensity = 50;
	/**
	 * Number of enabled slots, kept in step with particleEnabled by UpdateParticles.
	 */
	int particleCount = 0;
	
	/**
	 * Raw score; it is shown, saved and compared with high scores as (int)(marks * 10).
	 */
	float marks = 0;
	int levelIndex = 1;
	// BallGame Advanced
	float upgradeTime = 50; // Time duration between level increase
	/**
	 * Counts down by 1 per scoring step of more than 100 ms, so 30 steps take a little over 3
	 * seconds; at 0 the level rises and it restarts from upgradeTime.
	 */
	float upgradeTimeLeft = 30; // Upgrade time remaining
	/**
	 * Randomize picks target wind strengths between seven eighths of this value and the full
	 * value.
	 */
	float maxTargetWindStrength = 0.2f;
	/**
	 * Largest wind turn per tick in radians, and below it the largest change in wind strength per
	 * tick; both grow at each level.
	 */
	float rotateStep = 0.02f;
	float strengthStep = 0.005f;
	/**
	 * Grows at each level and scales the score earned per tick.
	 */
	float marksMultiplier = 1;
	/* TUTORIAL/GAMEPLAY STATE */
	int stageIndex = 0; // Holds the index of the current stage in a rally
	boolean warmUpMood = true; //When warming up
	/**
	 * Seconds of warm-up left; while warm-up is on, the ball bounces off the rim instead of ending
	 * the game.
	 */
	float warmUpETA = 5;
	float rotateEarthMax = 90;
	float rotateEarthMin = -90;
	
	/**
	 * A pause first fades in as pauseProgress rises from 0 to 20, two per tick, then running is
	 * cleared.
	 */
	boolean pause = false;
	float pauseProgress = 0;
	/**
	 * Draws the aim marker while the player balances in stage 0; it is cleared once the game
	 * starts.
	 */
	boolean renderBalanceAssistance = true;
	/**
	 * Custom sensitivity; the options slider shows sensitivity / 2 as its position, and the game
	 * adds 0.2 * sensitivity - 0.2 to the 0.5 gravity factor, so 2 gives 0.7.
	 */
	float sensitivity = 1;
	boolean useCustomSensitivity = false;
	/**
	 * Credits page fade, 0 to 255, raised by 2 per menu tick.
	 */
	boolean showOptions = false;
	boolean showCredits = false;
	int creditsOpacity = 0;

	/**
	 * The three main menu entries; the earth turns to face the entry at targetMenuIndex, and the
	 * textures for the entries are set in loadTextures.
	 */
	public MenuOption[] menuOptions = null;
	
	/**
	 * The three difficulties in fixed order, easy first; saved games store the index into this
	 * array, and the difficulty buttons cycle through it.
	 */
	DifConfig[] diffConfigs;
	// Balance
	DifConfig  currentDif = null;
	/**
	 * Set by StartGame when the player qualifies for the harder-difficulty hint, and cleared once
	 * that difficulty is started.
	 */
	boolean showModerateDifIntro = false;
	boolean showHardDifIntro = false;
	
	//-----------------------------------------------------------------------
	//Ball
	//-----------------------------------------------------------------------
	int mBallTextureHandle;
	//-----------------------------------------------------------------------
	//Planets
	//-----------------------------------------------------------------------
	int mEarthTextureHandle;
	//-----------------------------------------------------------------------
	//Table
	//-----------------------------------------------------------------------
	int mTableTextureHandle;
	//-----------------------------------------------------------------------
	//Background
	//-----------------------------------------------------------------------
	int mBackgroundTextureHandle;
	/**
	 * GL texture names; each is only valid in the GL context that created it, so onSurfaceCreated
	 * and loadTextures make them again for a new context.
	 */
	int mDeckTextureHandle;
	int mMenuOptionTextureHandle;
	int mHeaderTextureHandle;
	int mTouchToContinueGameEndTextureHandle;
	/**
	 * Texture name for the pause text, redrawn by CachePause.
	 */
	int PauseMask;
	/**
	 * Texture name for the end-of-game score panel; 0 means it has not been made yet, and both
	 * SwitchToGameEnd and the game over screen check for that.
	 */
	int endScoresTextureHandle;
	int mYellowTextureHandle;
	int warmUpETATextureHandle;
	int HSCTextureHandle;
	int TextFillMaskTextureHandle;
	/**
	 * One-colour square textures drawn stretched over the whole screen or a strip, with their
	 * opacity set at draw time.
	 */
	int BlackOffMask;
	int WhiteOffMask;
	int BlueMask;
	//TEXTURES!
	//DYNAMIC
	int TextHudTextureHandle;
	int iTutorialHudTextureHandle;
	int levelMeterTextureHandle;
	int DifficultyHudTextureHandle;
	/**
	 * Texture names for the left, middle and right credits panels.
	 */
	int[] CreditsUI;
	int mAimTextureHandle;
	int mOptionsTextureHandle;
	int mSliderBackgroundHandle;
	int mSliderBackgroundLeftHandle;
	int mSliderBackgroundRightHandle;
	int mSliderNobHandle;
	int mTitleSegmentHandle ;
	int mCreditsPageHeaderTextureHandle;
	int mCreditsButtonHandle;
	int mHoldBalancedTextureHandle;
	int mTutorialIntroTextureHandle;
	//-----------------------------------------------------------------------
	//Game End Buttons
	//-----------------------------------------------------------------------
	int mGameOverBackTextureHandle;
	int mWarmupModeTitleTextureHandle;
	int mWarmupModeLeftTextureHandle;
	int mWarmupModeRightTextureHandle;
	//-----------------------------------------------------------------------
	//Buttons Configuration
	//-----------------------------------------------------------------------
	int mShareButtonTextureHandle;
	//-----------------------------------------------------------------------
	//Option Configuration
	//-----------------------------------------------------------------------
	int mCustomGravityOnTextureHandle;
	int mCustomGravityOffTextureHandle;
	//STATIC
	int mVibrationsOnTextureHandle;
	int mVibrationsOffTextureHandle;
	//-----------------------------------------------------------------------
	//Warmup Configuration
	//-----------------------------------------------------------------------
	int mWarmUpTextureHandle;
	int mGameOverFrontTextureHandle;
	int mProgressTextureHandle;
	int mProgressBorderTextureHandle;
	int mLoadingGrayTextureHandle;
	//Texture handles
	int mLoadingTextureHandle;
	int mShootingStarTexture;
	int mPleaseWaitTexture;
	
	/**
	 * Eye distance of the menu earth camera along Z.
	 */
	float menuEarthDistance = 100;
	/**
	 * Menu earth orientation in degrees, eased each menu tick towards the negated spin and pitch
	 * of the selected menu entry.
	 */
	public float menuEarthSpin = 0;
	public float menuEarthPitch = 0;
	public boolean floatIntro = true;
	
	/**
	 * Set while a share image is being prepared; it blocks the back button and draws the
	 * please-wait overlay.
	 */
	public boolean uiBusy = false;
	
	Bitmap bmpWhiteOffMask = null;
	/**
	 * White flash level from 0 to 255, set to 255 at game end and lowered by 10 per game over
	 * tick, which ends it after 26 ticks, about 0.8 seconds.
	 */
	float whiteOffOpacity = 0;
	/**
	 * The 0 to 1 opacity actually used when drawing the white flash, refreshed by CacheWhiteOff.
	 */
	float cachedWhiteOffOpacity = 0;
	
	Bitmap bmpPauseMask = null;
	/**
	 * Red edge warning alpha, 0 to 200, set from the ball's distance each game tick.
	 */
	int maskAlpha = 0;
	/**
	 * The 0 to 1 opacities applied when drawing the red mask and the black overlay.
	 */
	float cachedMaskOpacity = 0;
	
	Bitmap bmpBlackOffMask = null;
	float cachedBlackOpacity = 0;
	
	/**
	 * True while the device is roughly screen up; most tutorial taps are ignored while it is
	 * false.
	 */
	boolean iTuteFacingUp = false;
	
	Bitmap bmpEndScores = null;

	/**
	 * Fraction of its velocity the ball loses each game tick; a new game starts it at the
	 * difficulty's frictionMax.
	 */
	float friction = 0.1f;
	
	// tutorial variables
	iTuteStage iTutorialStage = iTuteStage.intro;
	/**
	 * Shows the tutorial prompt on the menu start entry.
	 */
	boolean swipeToTutorial = false;
	
	/**
	 * Fade-in of the current tutorial stage, from 0 to 1, raised by 0.001 per elapsed millisecond,
	 * so a stage is fully shown after 1 second.
	 */
	float tutorialLoadOpacity = 1;
	/* UX */
	float customGravitySliderY = 0;
	/**
	 * Index into GetCreditEntries of the entry being shown, and its fade stage and opacity.
	 */
	int currentCreditIndex = 0;
	CreditEntryStage credStage = CreditEntryStage.FadeIn;
	int CreditEntryOpacity = 0;
	/**
	 * Ticks left in the Stay stage of a credits entry.
	 */
	float creditWait = 0;
	/**
	 * Size multiplier for the 256 pixel credits bitmaps.
	 */
	int creditsCacheRatio = 1;
	
	public Balance() {

	}

	/**
	 * Returns true in every case, so the stage-0 start depends only on the calm check.
	 */
	boolean isReadyToStartGame() {
		return true;
	}

	/**
	 * Writes the state of a game in progress under fixed keys that loadSavedData reads back, and
	 * writes nothing on any other screen. Point3 fields go in as float arrays, particle points as
	 * flattened x, y, z triples, and the difficulty as its index in diffConfigs.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		
		// super is only called inside this branch, so the base class saves nothing outside a
		// running game.
		if (gameScreen == GameScreen.Game)
		{
			super.onSaveInstanceState(outState);
			try {
				outState.putString("version",getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}
			outState.putBoolean("saved", true);
			outState.putString("gameScreen",gameScreen.name());

			//diff ID
			for(int x=0;x<diffConfigs.length;x++){
				if(diffConfigs[x] == currentDif)
					outState.putInt("currentDif",x);
			}
			outState.putBoolean("renderBalanceAssistance",renderBalanceAssistance);
			outState.putFloat("marks",marks);
			outState.putInt("levelIndex",levelIndex);
			outState.putFloat("upgradeTime",upgradeTime);
			outState.putFloat("upgradeTimeLeft",upgradeTimeLeft);
			outState.putFloat("maxTargetWindStrength",maxTargetWindStrength);
			outState.putFloat("windStrength",windStrength);
			outState.putFloat("targetWindStrength",targetWindStrength);
			outState.putFloat("windAngle",windAngle);
			outState.putFloat("targetWindAngle",targetWindAngle);
			outState.putFloat("rotateStep",rotateStep);
			outState.putFloat("strengthStep",strengthStep);
			outState.putFloat("marksMultiplier",marksMultiplier);
			outState.putInt("stageIndex",stageIndex);
			outState.putBoolean("warmUpMood",warmUpMood);
			outState.putFloat("warmUpETA",warmUpETA);
			outState.putFloatArray("ballPosition",ballPosition.toFloatArray());
			outState.putFloatArray("ballVelocity",ballVelocity.toFloatArray());
			outState.putFloatArray("camOffset",camOffset.toFloatArray());
			outState.putInt("particleCount",particleCount);
			outState.putInt("maskAlpha",maskAlpha);
			// With 100 particle slots each flattened array holds 300 floats.
			outState.putFloatArray("particlePositions",Point3sToFloatArray(particlePositions));
			outState.putBooleanArray("particleEnabled",particleEnabled);
			outState.putFloatArray("particleVelocities",Point3sToFloatArray(particleVelocities));
			// friction is stored under the key "TNeta"; loadSavedData must read the same key.
			outState.putFloat("TNeta",friction);

		}
	}
	/**
	 * Rebuilds points from a flat x, y, z array; a length that is not a multiple of three drops
	 * its trailing values, so 300 floats give 100 points and 301 also give 100.
	 */
	Point3[] FloatsToPoint3Array(float[] floats){
		Point3[] res = new Point3[floats.length / 3];
		for (int x = 0; x < res.length; x++)
		{
			res[x] = new Point3(floats[x*3],floats[(x*3)+1],floats[(x*3)+2]);
		}
		return res;
	}
	/**
	 * Flattens points into x, y, z triples, three floats per point, in array order; every element
	 * must be non-null.
	 */
	float[] Point3sToFloatArray(Point3[] points){
		float[] res = new float[points.length * 3];
		for (int x = 0; x < points.length; x++)
		{
			res[x*3] = points[x].X;
			res[(x * 3)+1] = points[x].Y;
			res[(x*3)+2] = points[x].Z;
		}
		return res;
	}
	/**
	 * Load data saved by onSaveInstanceState.
	 * @param savedInstanceState Bundle object from onSavedInstanceState(bundle)
	 */
	void loadSavedData(Bundle savedInstanceState){
		// Only restores when the Bundle carries the "saved" flag and a game screen; it relies on
		// onCreate having built diffConfigs and AnHelper first.
		if (savedInstanceState != null) {
			if(savedInstanceState.containsKey("saved") && savedInstanceState.getBoolean("saved")){
			Toast.makeText(this, "Restoring game...", Toast.LENGTH_LONG).show();
			// valueOf throws if the stored name matches no GameScreen constant.
			GameScreen prev = GameScreen.valueOf(savedInstanceState.getString("gameScreen") );
			if(prev == GameScreen.Game){
				gameScreen = GameScreen.Game;
				//diff ID
				currentDif = diffConfigs[savedInstanceState.getInt("currentDif")];

				renderBalanceAssistance = savedInstanceState.getBoolean("renderBalanceAssistance");
				marks = savedInstanceState.getFloat("marks");
				levelIndex = savedInstanceState.getInt("levelIndex");
				upgradeTime = savedInstanceState.getFloat("upgradeTime");
				upgradeTimeLeft= savedInstanceState.getFloat("upgradeTimeLeft");
				maxTargetWindStrength= savedInstanceState.getFloat("maxTargetWindStrength");
				windStrength = savedInstanceState.getFloat("windStrength");
				targetWindStrength= savedInstanceState.getFloat("targetWindStrength");
				windAngle = savedInstanceState.getFloat("windAngle");
				targetWindAngle = savedInstanceState.getFloat("targetWindAngle");
				rotateStep = savedInstanceState.getFloat("rotateStep");
				strengthStep = savedInstanceState.getFloat("strengthStep");
				marksMultiplier = savedInstanceState.getFloat("marksMultiplier");
				stageIndex = savedInstanceState.getInt("stageIndex");
				warmUpMood = savedInstanceState.getBoolean("warmUpMood");
				warmUpETA = savedInstanceState.getFloat("warmUpETA");
				ballPosition = new Point3(savedInstanceState.getFloatArray("ballPosition"));
				ballVelocity = new Point3(savedInstanceState.getFloatArray("ballVelocity"));
				maskAlpha = savedInstanceState.getInt("maskAlpha");
				camOffset = new Point3(savedInstanceState.getFloatArray("camOffset"));
				particleCount = savedInstanceState.getInt("particleCount");
				// The particle arrays are replaced by the restored ones, so their length is
				// whatever was saved, 100 slots when saved by this class.
				particleEnabled = savedInstanceState.getBooleanArray("particleEnabled");
				particlePositions = FloatsToPoint3Array(savedInstanceState.getFloatArray("particlePositions"));
				particleVelocities= FloatsToPoint3Array(savedInstanceState.getFloatArray("particleVelocities"));
				friction = savedInstanceState.getFloat("TNeta");
				
				// A restored game comes back fully paused with logic stopped, so the ball does not
				// move until the player resumes.
				pause=true;	
				AnHelper.AnChangeScreen(gameScreen.toString()+" -  "+ currentDif.name + " - Stage "+String.valueOf(stageIndex)+" - Paused(After Recovery)");
				running=false;
				pauseProgress=20;
			}
		}
	}
	}

	/**
	 * Builds the image shared after a game: the certificate drawable at its native size, the
	 * player name at the top left, the app version and device model right-aligned at x 953, then a
	 * score panel drawn through a canvas matrix scaled by 0.7 and moved by (600, 220) or (600,
	 * 190); panel point (256, 128) lands at (779.2, 309.6) in the record case.
	 */
	Bitmap CreateCertificate(String name){
		Options ops = new Options();
		
		
		// Turning off density scaling keeps the drawable's pixel size, so the fixed text positions
		// fit it on every screen.
		ops.inScaled=false;
		ops.inPreferredConfig=Bitmap.Config.ARGB_8888;
		
		Bitmap bit = BitmapFactory.decodeResource(getResources(), R.drawable.certificate,ops);
		// Decoded resources are immutable, so the drawable is copied into a new mutable bitmap
		// that a Canvas can draw on.
		Bitmap bitmap = Bitmap.createBitmap(bit.getWidth(),bit.getHeight(),Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bitmap);
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		c.drawBitmap(bit, 0, 0,p);
		p.setTypeface(Typeface.SANS_SERIF);
		p.setTextSize(40);
		p.setARGB(255, 255, 255, 255);
		
		c.drawText(name, 10,40, p);
		p.setTextSize(24);
		p.setTextAlign(Align.RIGHT);
		String ver="unknown";
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			ver=pInfo.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		c.drawText("v "+ ver,953,707, p);
		p.setTextSize(20);
		c.drawText(Build.MODEL,953,22, p);
		Paint transp = new Paint();
		transp.setARGB(0, 255, 0, 255);
		transp.setXfermode(new PorterDuffXfermode(Mode.SRC_OUT));
		Paint textp = new Paint();
		// lastHighScore still holds the best from before this game, because SwitchToGameEnd saves
		// a new record to preferences without updating the field; >= also counts a tie, and -1 (no
		// best) lets any score qualify.
		if(marks*10 >= currentDif.lastHighScore)
		{
			android.graphics.Matrix mat = new android.graphics.Matrix();
			mat.setScale(0.7f, 0.7f);
			mat.postTranslate(600, 220);
			c.setMatrix(mat);
			
			textp.setARGB(255, 255, 255, 255);
			textp.setTextSize(48);
			textp.setARGB(255, 255, 241, 2);
			textp.setTextAlign(Align.CENTER);
			
			c.drawText("New Personal Record", 256, 128, textp);
			textp.setTextSize(96);
			

			c.drawText(Integer.toString((int)(marks*10)), 256, 228, textp);
			textp.setARGB(255, 255, 255, 255);
			textp.setTextSize(48);
			textp.setARGB(255, 117, 202, 255);
			c.drawText("Level "+ Integer.toString(levelIndex), 256, 300, textp);
			c.drawText(currentDif.name +" Difficulty", 256, 350, textp);
			
		}else{
			android.graphics.Matrix mat = new android.graphics.Matrix();
			mat.setScale(0.7f, 0.7f);
			mat.postTranslate(600, 190);
			c.setMatrix(mat);
			
			textp.setARGB(255, 0, 157, 255);
			textp.setTextSize(72);
			textp.setTextAlign(Align.CENTER);
			
			c.drawText("Your Score", 256, 128, textp);
			textp.setTextSize(96);
			c.drawText(Integer.toString((int)(marks*10)), 256, 208, textp);
			textp.setTextSize(48);
			textp.setARGB(255, 117, 202, 255);
			c.drawText("Level "+ Integer.toString(levelIndex), 256, 300, textp);
			c.drawText(currentDif.name +" Difficulty", 256, 350, textp);
			// The personal best line is skipped while no best exists (-1).
			if(currentDif.lastHighScore >= 0){
				textp.setARGB(255, 255, 255, 255);
				textp.setTextSize(48);
				textp.setTextAlign(Align.CENTER);
				c.drawText("Personal Best", 256, 430, textp);
				textp.setTextAlign(Align.CENTER);
				c.drawText(Integer.toString(currentDif.lastHighScore), 400, 480, textp);
			}
		}
		return bitmap;// return the created bitmap
	}
	
	/**
	 * Builds the high-score image: the same background with name, version and model, then the best
	 * score over all difficulties headlined at x 778, and each other difficulty listed below it,
	 * 90 pixels apart from y 390, with "Not Set" when its best is 0 or below.
	 */
	Bitmap CreateHSCertificate(String username) {
		BitmapFactory.Options options = new BitmapFactory.Options(); // create options to have preffered alpha channel.
        options.inScaled = false; //this line prevent the resizing of the bitmap
        options.inPreferredConfig = Bitmap.Config.ARGB_8888; //which uses 4 bytes per pixel
        Bitmap bit = BitmapFactory.decodeResource(getResources(),R.drawable.certificate,options);
        
        Bitmap bitmap = Bitmap.createBitmap(bit.getWidth(), bit.getHeight(), Bitmap.Config.ARGB_8888);
        
        Canvas c = new Canvas(bitmap);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        
        c.drawBitmap(bit, 0, 0, p);
        
        p.setTypeface(Typeface.SANS_SERIF);
        p.setTextSize(40);
        p.setARGB(0xff, 0xff, 0xff, 0xff);
        c.drawText(username, 10.0f, 40.0f, p);
        
        p.setTextSize(24);
        p.setTextAlign(Paint.Align.RIGHT);
        
        String ver = "unknown";
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(this.getPackageName(), 0);
			ver = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
        
        c.drawText("v "+ver, 953.0f, 707.0f, p);
        
        p.setTextSize(20);
        c.drawText(Build.MODEL, 953.0f, 22.0f, p);
        
        Paint transp = new Paint();
        transp.setARGB(0, 0xff, 0, 0xff);
        transp.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        
        // draw high scores here.
        Paint textp = new Paint();
        Paint bluetextp = new Paint();
        
        // getLastHighestScore is never below 0, so this lookup needs a difficulty whose stored
        // best equals it, that is, at least one saved score of 0 or more.
        int max = getLastHighestScore();
        int maxindex = -1;
        // Walking from the last index down means the lowest index wins a tie for the best score.
        for (int x=diffConfigs.length-1;x>=0;x--)
        {
        	if (diffConfigs[x].lastHighScore == max)
        		maxindex = x;
        }
        
        
        android.graphics.Matrix mat = new android.graphics.Matrix(); 
        // Shifts everything after this 10 pixels down.
        mat.postTranslate(0, 10);  
        c.setMatrix(mat);  
        
        textp.setARGB(0xff, 0xff, 0xf1, 0x02);
        bluetextp.setARGB(0xff, 0, 0x9d, 0xff);
        textp.setTextAlign(Paint.Align.CENTER);
        bluetextp.setTextAlign(Paint.Align.CENTER);
        textp.setTextSize(48);
        bluetextp.setTextSize(24);
        c.drawText(diffConfigs[maxindex].name + " Difficulty" , 530+248, 215f+10, bluetextp);
        c.drawText("High Score" , 530+248, 256f+10, textp);
        c.drawText(Integer.toString(max) , 530+248, 305f+10, textp);
        
        textp.setTextSize(36);
        int offy = 390;
        for (int x=0; x<diffConfigs.length ;x++)
        {
        	if (x != maxindex)
        	{
        		// With easy holding the best, the other two difficulties appear at y 390 and y
        		// 480, each with its score 36 pixels lower.
        		if (diffConfigs[x].lastHighScore > 0)
        		{
        			c.drawText(diffConfigs[x].name + " Difficulty" , 530+248, offy, bluetextp);
        			c.drawText(String.valueOf(diffConfigs[x].lastHighScore) , 530+248, offy+36, textp);
        		}
        		else
        		{
        			c.drawText(diffConfigs[x].name + " Difficulty" , 530+248, offy, bluetextp);
        			c.drawText("Not Set" , 530+248, offy+36, textp);
        		}
        		offy+=90;
        	}
        }
        textp.setARGB(0xff, 0xff, 0xff, 0xff);
        textp.setTextSize(48);
        
        return bitmap;
	}
	
	/**
	 * Copies the starting tuning of currentDif into the live fields and sets the level back to 1;
	 * the wind angle and the score are left alone.
	 */
	void resetDifficultyVariables()
	{
		friction = currentDif.frictionMax;
		levelIndex = 1;
		upgradeTime = currentDif.upgradeTime;
		upgradeTimeLeft = currentDif.upgradeTimeLeft;
		maxTargetWindStrength = currentDif.maxTargetWindStrength;
		windStrength = currentDif.windStrength;
		targetWindStrength = currentDif.targetWindStrength;
		
		rotateStep = currentDif.rotateStep;
		strengthStep = currentDif.strengthStep;
		marksMultiplier = currentDif.marksMultiplier;
	}
	
	/**
	 * Puts a new run in its start state: not paused, stage 0, warm-up on with 20 seconds, ball at
	 * the centre and every particle slot empty. StartGame replaces the warm-up values with the
	 * chosen mode afterwards.
	 */
	void resetMission()
	{
		running = true;
		pause = false;
		whiteOffOpacity = 0.0f;
		pauseProgress = 0.0f;
		
		renderBalanceAssistance = true;
		marks = 0;
		resetDifficultyVariables(); // reset to said difficulty
		stageIndex = 0;
		warmUpMood = true;
		warmUpETA = 20.0f;
		
		// New Point3 objects are created instead of zeroing the old ones.
		ballPosition = new Point3();
		ballVelocity = new Point3();
		
		// reset particles
		particleCount = 0;
		
		maskAlpha = 0; 
		
		// Every slot gets a fresh zero position and velocity, so particle code never meets a null
		// element after a reset.
		for (int x=0;x<particleEnabled.length;x++)
			particleEnabled[x] = false;
		for (int x=0;x<particlePositions.length;x++)
			particlePositions[x] = new Point3();
		for (int x=0;x<particleVelocities.length;x++)
			particleVelocities[x] = new Point3();
	}
	
	/**
	 * Generates a GL texture name, decodes the resource at native size as ARGB_8888, uploads it
	 * with nearest filtering and frees the bitmap; it must run on the GL thread with a current
	 * context, and throws when no texture name could be generated.
	 */
	public static int loadTexture(final Context context, final int resourceId) throws Exception
	{
	    final int[] textureHandle = new int[1];
	    
	    // glGenTextures writes 0 when no name could be made, for example with no current GL
	    // context.
	    GLES20.glGenTextures(1, textureHandle, 0);
	    
	    if (textureHandle[0] != 0)
	    {
	    	BitmapFactory.Options options = new BitmapFactory.Options(); // create options to have preffered alpha channel.
	        // Without this the decoder would rescale the image for the screen density.
	        options.inScaled = false; //this line prevent the resizing of the bitmap
	        options.inPreferredConfig = Bitmap.Config.ARGB_8888; //which uses 4 bytes per pixel
	        final Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId, options);
	        
	        // sample the alpha of the top-left pixels
	        int col;
	        for (int x=0;x<10;x++)
	        {
		        for (int y=0;y<10;y++)
		        {
		        	col = bitmap.getPixel(x, y);
		        	
		        	if (Color.alpha(col) < 255)
	        		{
		        		col = Color.alpha(col);
	        		}
		        }
	        }
	        // Bind to the texture in OpenGL
	       
	        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandle[0]);
	 
		// Set filtering
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER,GLES20.GL_NEAREST);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER,GLES20.GL_NEAREST);
	 
		// Load the bitmap into the bound texture.
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
	        
	        // Recycle the bitmap, since its data has been loaded into OpenGL.
	        bitmap.recycle();
	    }
	    
	    // A handle of 0 is never returned; the caller's catch gets an exception instead.
	    if (textureHandle[0] == 0)
		{
			throw new RuntimeException("Error loading texture.");
		}
	    
	    return textureHandle[0];
	}
	
	/**
	 * Game logic for one timer tick while running. Stage 0 waits until the device is held level
	 * and then starts play; stage 1 adds score every tick and, in steps of more than 100 ms,
	 * counts down warm-up and the level timer, raising the difficulty at each level.
	 */
	void MissionTick()
	{
		// On the first call the frame delta is 0 instead of the whole uptime.
		if (lastMissionFrameTime == 0)
			lastMissionFrameTime = SystemClock.uptimeMillis();
        long deltaMissionFrameTime = SystemClock.uptimeMillis() - lastMissionFrameTime;
        lastMissionFrameTime = SystemClock.uptimeMillis();
		
		// compute red mark left
		if (redMarkLeft > 0)
		{
			// The red score shown after a warm-up bounce counts down in seconds.
			redMarkLeft -= (deltaMissionFrameTime)/1000.0f;
		}

		switch (stageIndex)
		{
			case 0: // wait for user to be calm
				// Keeping this current while waiting stops the first stage-1 step from counting
				// the time spent balancing.
				lastTickCount = SystemClock.uptimeMillis(); // prevent the earlier progress

				// Level means both horizontal components of the gravity reading lie within ±0.1.
				if (
						VRelativeGravity.X >= -0.1 && VRelativeGravity.X <= 0.1 && 
						VRelativeGravity.Z >= -0.1 && VRelativeGravity.Z <= 0.1 &&
						isReadyToStartGame())
				{
					stageIndex++;
					
					// The moderate hint is cleared and saved as seen once a moderate or hard game
					// actually starts.
					if (showModerateDifIntro && 
							( (currentDif.internalID == DifConfig.ModerateInternalID) | (currentDif.internalID == DifConfig.HardInternalID) ))
					{
						showModerateDifIntro = false;
						
						// save it
						SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
						SharedPreferences.Editor edit = sharedPref.edit();
						edit.putBoolean(SaveModerateDifficultyIntroduced, true);
						
						edit.commit();
					}
					
					if (showHardDifIntro && currentDif.internalID == DifConfig.HardInternalID)
					{
						showHardDifIntro = false;
						
						// save it
						SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
						SharedPreferences.Editor edit = sharedPref.edit();
						edit.putBoolean(SaveHardDifficultyIntroduced, true);
						
						edit.commit();
					}
					
					
					AnHelper.AnChangeScreen(GameScreen.Game.toString() + " -  "+currentDif.name+" - Stage " + String.valueOf(stageIndex));
					AnBalanceTime = SystemClock.uptimeMillis();
					AnHelper.AnSendDuration("Balance Time - " + currentDif.name, AnBalanceTime - AnStartTime, "PB " + String.valueOf(getLastHighestScore()), "Easy PB "+String.valueOf(findDifficultyWithInternalId(1).lastHighScore) + " - Hard PB " + String.valueOf(findDifficultyWithInternalId(3).lastHighScore));
					
					// The aim marker is only an aid while balancing before the start.
					renderBalanceAssistance = false;
				}
				break;
			case 1: // start warm up
				// Score per tick scales with closeness to the centre: the table diagonal is about
				// 1414, so a centred ball adds 1.0 times the coefficients, and a ball at the rim
				// (500) adds (1414 - 500) / 1414, about 0.65 times.
				marks +=(((bookSize.Length() -  ballPosition.Length()) / bookSize.Length()) * currentDif.marksMultiplierCoeficient * marksMultiplier);
				
				
				long deltaTime = SystemClock.uptimeMillis() - lastTickCount;
				// With the 30 ms timer this is true about every fourth tick, so steps are a little
				// over 100 ms apart.
				if (deltaTime > 100)
				{
					lastTickCount = SystemClock.uptimeMillis();
					if (warmUpMood)
					{
						// Warm-up counts down in real seconds taken from the actual step length.
						warmUpETA -= (deltaTime/1000.0f);
						if (warmUpETA <= 0)
						{
							warmUpMood= false;
						}
					}
					
					// Each level makes the next one longer by upgradeTimeDelta steps and
					// multiplies the wind and friction settings, so after n levels
					// maxTargetWindStrength is the start value times the multiplier to the power
					// n.
					upgradeTimeLeft -= 1.0f;
					if (upgradeTimeLeft <= 0)
					{
						upgradeTime += currentDif.upgradeTimeDelta;
						upgradeTimeLeft = upgradeTime;
						levelIndex += 1;
						
						maxTargetWindStrength *= currentDif.maxTargetWindStrengthMultiplier;
						rotateStep *= currentDif.rotateStepMultiplier;
						strengthStep*= currentDif.strengthStepMultiplier;
						
						marksMultiplier += currentDif.marksMultiplierDelta;
						
						friction *= currentDif.frictionMultiplier;
						
						if (vibrations)
							vib.vibrate(200);
					}
				}
				break;
		}
	}
	/**
	 * Builds the render helper and its meshes on the first timer tick; onDrawFrame draws nothing
	 * until initiated is true.
	 */
	void initiateSystem()
	{
		rendHelper = new RenderHelper();
		rendHelper.mActivityContext = getApplicationContext();
		rendHelper.Setup();
	    rendHelper.SetupCube();
	    rendHelper.SetupSquare();
	    rendHelper.SetupSphere(2.0f, 30, 15);
	    
	    initiated = true;
	}
	/**
	 * Deletes the files in the app's cache folder, such as old share images; a failure on one file
	 * is ignored, and a null listing from listFiles is caught by the outer catch.
	 */
	void clearCache()
	{
		try{
			
			File[] fil = this.getCacheDir().listFiles();
			for (int x=0;x<fil.length;x++)
			{
				try {
					fil[x].delete();
				}catch (Exception ex) {
				}
			}
		}catch (Exception ex) 
		{
			
		}
	}
	/**
	 * Creates the three difficulties with their saved bests, -1 meaning none, and picks the one
	 * whose internalID was saved last; when no ID matches, the first difficulty is used.
	 */
	void loadDifficultyConfigurations(SharedPreferences sharedPref)
	{
		diffConfigs = new DifConfig[3];
		
		diffConfigs[0] = DifConfig.EasyDifConfig();
		diffConfigs[0].lastHighScore = sharedPref.getInt(diffConfigs[0].highScoreSavedKey, -1);
		diffConfigs[1] = DifConfig.NormalDifConfig();
		diffConfigs[1].lastHighScore = sharedPref.getInt(diffConfigs[1].highScoreSavedKey, -1);
		diffConfigs[2] = DifConfig.HardDifConfig();
		diffConfigs[2].lastHighScore = sharedPref.getInt(diffConfigs[2].highScoreSavedKey, -1);
		
		int ind = sharedPref.getInt(SaveSelectedDif, DifConfig.EasyInternalID);
		currentDif = diffConfigs[0];
		for (int x=0;x<diffConfigs.length;x++)
			if (diffConfigs[x].internalID == ind)
				currentDif = diffConfigs[x];
	}
	/**
	 * Best score over all difficulties, starting from 0 so unset -1 entries give 0; scores {-1,
	 * 12000, -1} give 12000.
	 */
	int getLastHighestScore()
	{
		int max = 0;
		for (int x=0;x<diffConfigs.length;x++)
			max = Math.max(diffConfigs[x].lastHighScore, max);
		
		return max;
	}
	/**
	 * Order matters: difficulties must exist before resetMission, which reads currentDif, and
	 * before loadSavedData, which indexes diffConfigs; the GL view is created and attached only
	 * after settings, menu entries and warm-up modes are ready.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AnHelper = new AnalyticsHelper(this);	
		AnHelper.gameCore = this;
		
		AnHelper.instalizeAnalytics(true);
		
		// Removes share images left by an earlier run.
		clearCache();
		
		accelListner = new GravityListner(this);
		setContentView(R.layout.activity_balance);
		
		SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
		vibrations = sharedPref.getBoolean("vibrations", true);
		
		loadDifficultyConfigurations(sharedPref);
		
		boolean showintro = sharedPref.getBoolean("show_intro", true);
		boolean introCompleted = sharedPref.getBoolean(SaveTutorialCompleted, false);
		
		// The tutorial prompt shows for players whose best is under 20000, who have turned the
		// intro off and have not finished the tutorial.
		if ((getLastHighestScore() < 20000) && (showintro == false) && (introCompleted == false))
		{
			swipeToTutorial = true;
		}
		else
			swipeToTutorial = false;
		
		useCustomSensitivity = sharedPref.getBoolean("custom_sensitivity", false);
		
		currentWarmupModeIndex = sharedPref.getInt("warmup_index", 2);
		
		sensitivity = sharedPref.getFloat("sensitivity", sensitivity);

		// Gives the fields the starting values of the selected difficulty before any saved game
		// overwrites them.
		resetMission(); // let it actually set the difficulty and progress
		
		// Only an early value; onSurfaceChanged replaces both with the real GL surface size.
		Display display = getWindowManager().getDefaultDisplay();
		sWidth = display.getWidth();
		sHeight = display.getHeight();
		

	    DisplayMetrics metrics = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(metrics);
	    int density = metrics.densityDpi;
	    
	    
	    // Medium and low density screens get half-size HUD bitmaps.
	    if (density == DisplayMetrics.DENSITY_MEDIUM)
	    {
	    	cacheRatio = 0.5f;
	    }
	    else if (density == DisplayMetrics.DENSITY_LOW)
	    {
	    	cacheRatio = 0.5f;
	    }
	    	    
	    String ver = "";
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(this.getPackageName(), 0);
			ver = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
	    Toast.makeText(this, "Version " + ver, Toast.LENGTH_LONG).show();
		
		vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		
		
		// menu options
		menuOptions = new MenuOption[3];
		menuOptions[0] = new MenuOption(0.5f,-6.5f);
		menuOptions[1] = new MenuOption(60.0f, 10f);
		menuOptions[2] = new MenuOption(-60.0f, 10f);
		
		// Warm-up choices; index 0 turns warm-up off, and the others supply the enabled flag and
		// duration that StartGame copies.
		warmupModes =new WarmupMode[5];
		warmupModes[0] = new WarmupMode(false, 0);
		warmupModes[1] = new WarmupMode(true, 10);
		warmupModes[2] = new WarmupMode(true, 15);
		warmupModes[3] = new WarmupMode(true, 30);
		warmupModes[4] = new WarmupMode(true, 60);
		
		orenderer = new OGRenderer(this.getApplicationContext());
		orenderer.gameCore = this;
		// The GLES 2 context must be requested before setRenderer.
		orenderer.setEGLContextClientVersion(2); // 2.0 open GL
		orenderer.setKeepScreenOn(true); // stay on super
        orenderer.setRenderer(this);
        
       FrameLayout fl = (FrameLayout)findViewById(R.id.frameLayout1);
        fl.addView(orenderer);
        
        renderScreen = fl;
        
        // Runs last because restoring needs diffConfigs and AnHelper.
        loadSavedData(savedInstanceState);
        
        // analytics
        if (gameScreen == GameScreen.MainMenu)
			AnHelper.AnChangeScreen(GameScreen.MainMenu.toString());
        else if (gameScreen == GameScreen.Game)
			AnHelper.AnChangeScreen(GameScreen.Game.toString());
	}
	/**
	 * Advances the tutorial by one stage per tap; from intro to introLevel a tap only counts while
	 * the device is held screen up, while the last two stages advance on any tap. Each advance
	 * restarts the stage fade at 0, and the final tap saves the tutorial as completed and either
	 * starts a game or returns to the menu.
	 */
	void iTutorialTap(float x,float y)
	{
		if ((iTutorialStage == iTuteStage.intro) && (iTuteFacingUp))
		{
			iTutorialStage = iTuteStage.introEarth;
			tutorialLoadOpacity = 0.0f;
		}
		else if ((iTutorialStage== iTuteStage.introEarth)&&  (iTuteFacingUp))
		{
			iTutorialStage = iTuteStage.IntroUFO;
			tutorialLoadOpacity = 0.0f;
		}
		else if ((iTutorialStage == iTuteStage.IntroUFO) &&  (iTuteFacingUp))
		{
			iTutorialStage = iTuteStage.introSpaceBall;
			tutorialLoadOpacity = 0.0f;
		}
		else if ((iTutorialStage == iTuteStage.introSpaceBall) &&  (iTuteFacingUp))
		{
			iTutorialStage = iTuteStage.introTilt;
			tutorialLoadOpacity = 0.0f;
		}
		else if ((iTutorialStage == iTuteStage.introTilt)&&  (iTuteFacingUp))
		{
			iTutorialStage = iTuteStage.introMeteorShower;
			tutorialLoadOpacity = 0.0f;
		}
		else if ((iTutorialStage==iTuteStage.introMeteorShower)&&  (iTuteFacingUp))
		{
			iTutorialStage = iTuteStage.introWarmup;
			tutorialLoadOpacity = 0.0f;
		}
		else if ((iTutorialStage == iTuteStage.introWarmup) &&  (iTuteFacingUp))
		{
			iTutorialStage = iTuteStage.introScore;
			tutorialLoadOpacity = 0.0f;
		}
		else if ((iTutorialStage == iTuteStage.introScore) &&  (iTuteFacingUp))
		{
			iTutorialStage = iTuteStage.introLevel;
			tutorialLoadOpacity = 0.0f;
		}
		else if ((iTutorialStage == iTuteStage.introLevel)&&  (iTuteFacingUp))
		{
			iTutorialStage = iTuteStage.end;
			tutorialLoadOpacity = 0.0f;
		}
		else if (iTutorialStage == iTuteStage.end)
		{
			// The tutorialend screen waits for one more tap before leaving.
			iTutorialStage = iTuteStage.tutorialend;
			tutorialLoadOpacity = 0.0f;
		}
		else if (iTutorialStage == iTuteStage.tutorialend)
		{
			// mark on preferences
			
			if (gameAtEndOfTute)
				StartGame();
			else
				returnToMainMenu();
			
			// Written after leaving the tutorial, so the menu prompt logic sees the tutorial as
			// completed from then on.
			SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = sharedPref.edit();
			edit.putBoolean(SaveTutorialCompleted, true);
			swipeToTutorial = false;
			edit.commit();
		}
		
		if (gameScreen == GameScreen.iTutorial)
		{
			AnHelper.AnChangeScreen(GameScreen.iTutorial.toString()+" - Stage "+iTutorialStage.toString());
		}
	}
	
	/**
	 * Linear search by internalID that returns null when none matches; callers pass IDs 1, 2 and 3
	 * and read lastHighScore directly, so they expect a match.
	 */
	DifConfig findDifficultyWithInternalId(int id)
	{
		for (int x=0;x<diffConfigs.length;x++)
		{
			if (diffConfigs[x].internalID == id)
				return diffConfigs[x];
		}
		return null;
	
	}
	
	/**
	 * Starts a run on the current difficulty: it may queue a hint for the next harder difficulty,
	 * resets the mission, queues a redraw of the difficulty HUD and applies the chosen warm-up
	 * mode when the difficulty allows warm-up.
	 */
	void StartGame()
	{
		// The moderate hint is offered to an easy player whose easy best is over 25000, whose
		// moderate best is under 25000, and who has not seen the hint.
		if (currentDif.internalID == DifConfig.EasyInternalID)
		{
			if ((findDifficultyWithInternalId(1).lastHighScore > 25000) && 
				(findDifficultyWithInternalId(2).lastHighScore < 25000) &&
				(getPreferences(Context.MODE_PRIVATE).getBoolean(SaveModerateDifficultyIntroduced, false) == false))
			{
				showModerateDifIntro = true;
			}
		}
		
		// Same rule one level up, for the hard hint.
		if (currentDif.internalID == DifConfig.ModerateInternalID)
		{
			if ((findDifficultyWithInternalId(2).lastHighScore > 25000) && 
				(findDifficultyWithInternalId(3).lastHighScore < 25000) &&
				(getPreferences(Context.MODE_PRIVATE).getBoolean(SaveHardDifficultyIntroduced, false) == false))
			{
				showHardDifIntro = true;
			}
		}
		
		
		resetMission();
		scheduleCacheDifficulty = true;
		gameScreen = GameScreen.Game;
		// warmupModes is indexed without a range check, so currentWarmupModeIndex must stay within
		// 0 to 4.
		if (currentDif.supportWarmUp)
		{
			warmUpMood = warmupModes[currentWarmupModeIndex].enabled;
			warmUpETA = warmupModes[currentWarmupModeIndex].duration;
        }
		else
			warmUpMood = false;
		AnHelper.AnChangeScreen(GameScreen.Game.toString() + " - "+currentDif.name+" - Stage " + String.valueOf(stageIndex));
		AnStartTime = SystemClock.uptimeMillis();
	}
	
	/**
	 * Enters the tutorial at its first stage with the fade at 0 and the tick clock reset, so the
	 * first tick does not count earlier time.
	 */
	void SwitchToITutorial() {
		gameScreen = GameScreen.iTutorial;
		
		iTutorialStage = iTuteStage.intro;
		tutorialTickEndTime = SystemClock.uptimeMillis();
		tutorialLoadOpacity = 0.0f;
		
		AnHelper.AnChangeScreen(GameScreen.iTutorial.toString() + " - Stage " + iTutorialStage.toString());
	}

	/**
	 * One tutorial logic tick: keeps the camera on the ball, fades the stage in, tests whether the
	 * device is screen up and, from introTilt on, moves the ball with gravity. Wind and meteors
	 * run only in the meteor and warm-up stages, the ball always bounces off the rim, and scoring
	 * and levels run only in the score and level stages.
	 */
	void iTutorialTick() {
		
		// Milliseconds since the previous tick, used for the fade rate.
		long elapsedMilis = SystemClock.uptimeMillis() - tutorialTickEndTime;
		// Places the table centre so the ball stays in the middle of the view: with a
		// 720-pixel-wide frame, a ball at X 100 gives -100 * 0.72 + 360 = 288.
		camOffset.X = -ballPosition.X * (renderScreen.getWidth() / bookSize.X) + renderScreen.getWidth() / 2;
		camOffset.Z = -ballPosition.Z * (renderScreen.getHeight() / bookSize.Z) + renderScreen.getHeight() / 2;
		// 0.001 per millisecond takes the fade from 0 to 1 in one second.
		tutorialLoadOpacity = Math.min(1.0f, tutorialLoadOpacity + 0.001f * elapsedMilis);
		
		// determine whether the device is held screen facing up
		if (Math.abs(VRelativeGravity.X) < 5.0f && Math.abs(VRelativeGravity.Z) < 8.0f)
		{
			iTuteFacingUp = true;
		} else {
			iTuteFacingUp = false;
		}
		
		if (iTutorialStage == iTuteStage.introTilt || iTutorialStage == iTuteStage.introMeteorShower || 
				iTutorialStage == iTuteStage.introWarmup || iTutorialStage == iTuteStage.introScore ||
				iTutorialStage == iTuteStage.introLevel) {
			
			// Score in the tutorial uses a fixed coefficient of 0.1 in place of the difficulty's.
			if (iTutorialStage == iTuteStage.introScore || iTutorialStage == iTuteStage.introLevel) {
				marks += (bookSize.Length() - ballPosition.Length()) / bookSize.Length() * 0.1f * marksMultiplier;	
			}
			
			// Same 100 ms step rule as the game's level timer, but with fixed growth: 20 more
			// steps per level and one more point of multiplier.
			if (iTutorialStage == iTuteStage.introLevel &&
					SystemClock.uptimeMillis() - lastTickCount > 100) {
				lastTickCount = SystemClock.uptimeMillis();
				
				upgradeTimeLeft -= 1.0f;
	            if (upgradeTimeLeft <= 0)
	            {
	            	upgradeTime += 20f;
	            	upgradeTimeLeft = upgradeTime;
	            	levelIndex++;
	            	marksMultiplier += 1f;
	            	 if (vibrations)
	            		 vib.vibrate(200);
	            }
			}
			
			// The tutorial uses a fixed 6% velocity loss per tick in place of friction.
			ballVelocity = WindBall.Add(ballVelocity, ballVelocity.Multiply(-0.06f));
			
			ballPosition = WindBall.Add(ballPosition, ballVelocity);
			ballPosition.Y = 0;
			
            // Half the tilt gravity is added after the move, so it takes effect on the next tick.
            ballVelocity = WindBall.Add(ballVelocity, RelativeGravity.Multiply(0.5f));
            
			// Wind and particles only run in the meteor and warm-up stages; every 100th tick picks
			// a new wind target.
			if (iTutorialStage == iTuteStage.introMeteorShower || iTutorialStage == iTuteStage.introWarmup) {
				ticks++;
				if (ticks % 100 == 0) {
					Randomize();
				}
				RotateStep(rotateStep);
				StrengthStep(strengthStep);
				UpdateParticles();
				
	            Point3 Wind = new Point3(windStrength * (float)Math.cos(windAngle), 0, windStrength * (float)Math.sin(windAngle));
	            ballVelocity = WindBall.Add(ballVelocity, Wind);
	            
			}
			// Rim handling as in game warm-up: the ball is pushed back inside whenever it passes
			// radius 500.
			if (ballPosition.Length() > bookSize.X / 2.0f)
			{
				// the orb hit the rim of the ship
				
                Point3 ballOffDir = ballPosition.Multiply(1f / ballPosition.Length());

                // Speed along the outward normal; only an outward-moving ball gets a bounce.
                float velocity = WindBall.DotProduct(ballOffDir, ballVelocity);

                // Rotating the normal 90 degrees about Y gives the direction along the rim.
                Point3 tangent = WindBall.Rotate(ballOffDir, new Point3(0, 1, 0), 90);
                float tangentSpeed = WindBall.DotProduct(tangent, ballVelocity);

                // The along-rim speed keeps 80%, and the outward speed is reversed at half
                // strength, so 10 outward becomes 5 inward.
                if (velocity > 0)
                {
                    // Make it slide parallel to the wall in some direction
                    Point3 tanf = tangent.Multiply(-tangentSpeed * 0.2f);
                    ballVelocity = WindBall.Add(ballVelocity, tanf);

                    // Make it bounce off back (such that collisions look nicer)
                    Point3 force = ballOffDir.Multiply(-velocity * 1.5f);

                    force.Length();
                    ballVelocity = WindBall.Add(ballVelocity, force);
                }

                // Scales the position back onto radius 500 with its direction kept.
                float rimLength = ballPosition.Length();
                ballPosition.X = ballPosition.X / rimLength * (bookSize.X / 2);
                ballPosition.Z = ballPosition.Z / rimLength * (bookSize.X / 2);
            }

		}
		
		tutorialTickEndTime = SystemClock.uptimeMillis();
	}

	/**
	 * Makes the difficulty HUD bitmap and its texture name; it must run on the GL thread, and
	 * onSurfaceChanged calls it for each new surface.
	 */
	void SetupDifficultyHud() {
		Bitmap.Config conf = Bitmap.Config.ARGB_8888;
        bmpDifficultyHud = Bitmap.createBitmap((int) (512 * cacheRatio), (int) (512 * cacheRatio), conf);
        final int[] textureHandle = new int[1];
        GLES20.glGenTextures(1, textureHandle, 0);
        DifficultyHudTextureHandle = textureHandle[0];
	}
	/**
	 * Makes the bitmap and texture name shared by the menu tutorial prompt and the tutorial HUD.
	 */
	void SetupiTutorialHud() {
		Bitmap.Config conf = Bitmap.Config.ARGB_8888;
        bmpiTutorialHud = Bitmap.createBitmap((int) (512 * cacheRatio), (int) (512 * cacheRatio), conf);
        final int[] textureHandle = new int[1];
        GLES20.glGenTextures(1, textureHandle, 0);
        iTutorialHudTextureHandle = textureHandle[0];
	}
	/**
	 * Redraws the difficulty HUD only when scheduleCacheDifficulty is set: an optional hint box,
	 * then the difficulty name with marksMultiplierCoeficient times ten as its rate (0.2 reads
	 * "2.0x") and the < and > arrows. It uploads the bitmap and clears the flag.
	 */
	void CacheDifficulty() {
		if (scheduleCacheDifficulty) {
			Canvas canvas = new Canvas(bmpDifficultyHud);
			
			// erase
			Paint transp = new Paint();
			// A fully transparent paint with SRC_OUT writes transparent pixels everywhere,
			// clearing the last frame's text.
			transp.setARGB(0, 255, 255, 255);
	        transp.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
			canvas.drawPaint(transp);
			
     		Paint textPaint = new Paint();
     		textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
     		textPaint.setARGB(255, 255, 255, 255);
     		textPaint.setTextSize(42 * cacheRatio);
     		
     		textPaint.setTextAlign(Paint.Align.CENTER);
     		
     				// The moderate hint only shows on easy, the one difficulty where it applies.
     				if (showModerateDifIntro && currentDif.internalID == DifConfig.EasyInternalID) {
 	     	     			Paint backgroundPaint2 = new Paint();
	     	     			backgroundPaint2.setARGB(180, 80, 80, 80);
	     	     			canvas.drawRoundRect(new RectF(0, 202f * cacheRatio, 512f * cacheRatio, 392f * cacheRatio), 20f * cacheRatio, 20f * cacheRatio, backgroundPaint2);
	     	     			canvas.drawText("Increase your difficulty", 256f * cacheRatio,
	     							512f * cacheRatio - 250f * cacheRatio,
	     							 textPaint);
	     	     			canvas.drawText("to score faster", 256f * cacheRatio,
	     							512f * cacheRatio - 200f * cacheRatio,
	     	     					 textPaint);
 	     	     	}
     				
     				// The hard hint never overlaps the moderate one; it takes the same box only
     				// when that one is off.
     				if (showHardDifIntro && (currentDif.internalID == DifConfig.ModerateInternalID || currentDif.internalID == DifConfig.EasyInternalID) && !showModerateDifIntro) {
     	     			Paint backgroundPaint3 = new Paint();
     	     			backgroundPaint3.setARGB(180, 80, 80, 80);
     	     			canvas.drawRoundRect(new RectF(0, 202f * cacheRatio, 512f * cacheRatio, 392f * cacheRatio), 20f * cacheRatio, 20f * cacheRatio, backgroundPaint3);
     	     			canvas.drawText("Try Hard difficulty", 256f * cacheRatio,
     							512f * cacheRatio - 250f * cacheRatio,
     							 textPaint);
     	     			canvas.drawText("to check your skills", 256f * cacheRatio,
     							512f * cacheRatio - 200f * cacheRatio,
     	     					 textPaint);
     	     			canvas.drawText("to the edge", 256f * cacheRatio,
     							512f * cacheRatio - 150f * cacheRatio,
     	     					 textPaint);
 	     	     }
     	
			// draw the difficulty name and its multiplier
			canvas.drawText(currentDif.name + " Mode " + (currentDif.marksMultiplierCoeficient*10f) + "x", 256f * cacheRatio,
					512f * cacheRatio - 50f * cacheRatio,
					 textPaint);
			
			textPaint.setTextSize(46 * cacheRatio);
			canvas.drawText("<", 40f * cacheRatio,
					512f * cacheRatio - 50f * cacheRatio,
					 textPaint);
			canvas.drawText(">", 472f * cacheRatio,
					512f * cacheRatio - 50f * cacheRatio,
					 textPaint);
	        
			// upload the bitmap into the texture
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, DifficultyHudTextureHandle);
	        
	        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER,GLES20.GL_NEAREST);
	        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER,GLES20.GL_NEAREST);
	        
	        // Uploads into the texture name made by SetupDifficultyHud.
	        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bmpDifficultyHud, 0); 
	        	                
	        scheduleCacheDifficulty = false;
		}
	}
	
	/**
	 * Redraws and uploads the menu tutorial prompt on each frame it shows: the text "<< Tutorial"
	 * and a marker circle whose x is min(300, (uptime % 1400) / 4) - 60, so at 800 ms into a cycle
	 * it sits at 140, scaled by cacheRatio, and it holds at 240 for the last 200 ms.
	 */
	void CacheSwitpeToTutorial() {
		Canvas canvas = new Canvas(bmpiTutorialHud);
		
		// erase
		Paint transp = new Paint();
		transp.setARGB(0, 255, 255, 255);
        transp.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
		canvas.drawPaint(transp);
		
 		Paint textPaint = new Paint();
 		textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
 		textPaint.setARGB(255, 0, 157, 255);
 		textPaint.setTextSize(42 * cacheRatio);
 		
 		Paint markerPaint = new Paint();
 		markerPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
 		markerPaint.setARGB(200, 200, 200, 200);

 		// the marker sweeps to the right and restarts every 1.4 seconds
 		float markerOffset = Math.min(300, (SystemClock.uptimeMillis() % 1400) / 4);
 		
 		// The circle starts at -60, left of the bitmap, so it slides in from the edge.
 		canvas.drawCircle((-60f + markerOffset) * cacheRatio, 
 				85f * cacheRatio, 30f * cacheRatio, 
 				markerPaint);
 		
 		markerPaint.setARGB(200, 125, 125, 125);
 		canvas.drawText("<< Tutorial ", 20f * cacheRatio, 
 				100f * cacheRatio,
				 textPaint);
		
		// upload the bitmap into the texture
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, iTutorialHudTextureHandle);
        
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER,GLES20.GL_NEAREST);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER,GLES20.GL_NEAREST);
        
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bmpiTutorialHud, 0);     
	}
	
	/**
	 * Redraws and uploads the tutorial HUD each tutorial frame. The branch order is tutorialend,
	 * end, then the stage text while the device is screen up, and otherwise a prompt to hold it
	 * screen up.
	 */
	void CacheTutorialHud() {
		Canvas canvas = new Canvas(bmpiTutorialHud);
		
		// erase
		Paint transp = new Paint();
		transp.setARGB(0, 255, 255, 255);
        transp.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
		canvas.drawPaint(transp);
		
     		// The end screens are checked before the facing-up test, so they show however the
     		// device is held.
     		if (iTutorialStage == iTuteStage.tutorialend)
     		{
         		Paint textPaint = new Paint();
         		textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
         		textPaint.setARGB(255, 255, 255, 255);
                textPaint.setTextSize(42 * cacheRatio);
                
                canvas.drawText("End of ", 100f * cacheRatio, 
                		80f * cacheRatio,
     					 textPaint);
     			
     			textPaint.setTextAlign(Paint.Align.CENTER);
     			textPaint.setARGB(255, 200, 200, 200);
     			
                if (gameAtEndOfTute) canvas.drawText("Switch to Game", 256f * cacheRatio, 
                		512f * cacheRatio - 50f * cacheRatio,
     					 textPaint);
                else
                	canvas.drawText("Return to Menu", 256f * cacheRatio, 
                    		512f * cacheRatio - 50f * cacheRatio,
         					 textPaint);
 			}  else if (iTutorialStage == iTuteStage.end)
     		{
         		Paint textPaint = new Paint();
         		textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
     			textPaint.setARGB(255, 255, 255, 255);
                textPaint.setTextSize(42 * cacheRatio);
                
     			textPaint.setTextAlign(Paint.Align.CENTER);
 				canvas.drawText("The game ends when", 256f * cacheRatio, 
                   		212f * cacheRatio,
        					 textPaint);
 				canvas.drawText("the space-orb falls", 256f * cacheRatio, 
                   		262f * cacheRatio,
        					 textPaint);
     			canvas.drawText("out of the spaceship", 256f * cacheRatio, 
                   		312f * cacheRatio,
        					 textPaint);
 										

     			textPaint.setARGB(255, 200, 200, 200);
     			canvas.drawText("Tap to Continue", 256f * cacheRatio, 
                		512f * cacheRatio - 50f * cacheRatio,
     					 textPaint);     			
 			} else if (iTuteFacingUp) {
 				// Only the intro stage names the Back button, and only when the tutorial will lead
 				// into a game.
 				if (iTutorialStage == iTuteStage.intro)
                {
	         		Paint textPaint = new Paint();
	         		textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
	     			textPaint.setARGB(255, 255, 255, 255);
	                textPaint.setTextSize(42 * cacheRatio);
	                
	     			textPaint.setTextAlign(Paint.Align.CENTER);

                   if (gameAtEndOfTute) canvas.drawText("Press Back to skip", 256f * cacheRatio, 
                   		512f * cacheRatio - 50f * cacheRatio,
        					 textPaint); 
                   
                   canvas.drawText("Tap to begin tutorial", 256f * cacheRatio, 
               		512f * cacheRatio - 100f * cacheRatio,
    					 textPaint); 
                }
                 if (iTutorialStage == iTuteStage.introEarth)
                 {
     	         		Paint textPaint = new Paint();
     	         		textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
     	     			textPaint.setARGB(255, 51, 153, 255);
     	                textPaint.setTextSize(42 * cacheRatio);
     	                
     	     			textPaint.setTextAlign(Paint.Align.CENTER);
     	     				
     	                canvas.drawText("Planet Earth", 256f * cacheRatio, 
                       		512f * cacheRatio - 256f * cacheRatio,
            					 textPaint);
     	     			canvas.drawText("Altitude 600,000m", 256f * cacheRatio, 
                       		512f * cacheRatio - 206f * cacheRatio,
            					 textPaint);
     										

     	     			textPaint.setARGB(255, 127, 0, 255);
     	     			textPaint.setARGB(255, 255, 255, 255);
     	     			canvas.drawText("Tap to Continue", 256f * cacheRatio, 
                    		512f * cacheRatio - 50f * cacheRatio,
         					 textPaint); 
                 }
       		   else if (iTutorialStage == iTuteStage.IntroUFO)
                   {
	         		Paint textPaint = new Paint();
	         		textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
	     			textPaint.setARGB(255, 51, 153, 255);
	                textPaint.setTextSize(42 * cacheRatio);
	                
	     			textPaint.setTextAlign(Paint.Align.CENTER);
	     				
	                canvas.drawText("Space-ship", 256f * cacheRatio, 
                      		512f * cacheRatio - 400f * cacheRatio,
           					 textPaint);
	     			canvas.drawText("In your flight control", 256f * cacheRatio, 
                      		512f * cacheRatio - 350f * cacheRatio,
           					 textPaint);
	     			
	     			textPaint.setARGB(255, 255, 255, 255);
	     			canvas.drawText("Tap to Continue", 256f * cacheRatio, 
                   		512f * cacheRatio - 50f * cacheRatio,
        					 textPaint); 
                   }
                else if (iTutorialStage == iTuteStage.introSpaceBall)
                {
                		
                		Paint textPaint = new Paint();
                		textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
         				textPaint.setARGB(255, 51, 153, 255);
                        textPaint.setTextSize(42 * cacheRatio);
                       
         				textPaint.setTextAlign(Paint.Align.CENTER);
  	         		
                        canvas.drawText("Space-Orb", 256f * cacheRatio, 
                        		50f * cacheRatio,
             					 textPaint);
             			canvas.drawText("Keep your ship steady", 256f * cacheRatio, 
                        		100f * cacheRatio,
             					 textPaint);
             			canvas.drawText("to prevent it from falling", 256f * cacheRatio, 
                        		150f * cacheRatio,
             					 textPaint);
             										
             			textPaint.setARGB(255, 255, 255, 255);
             			canvas.drawText("Tap to Continue", 256f * cacheRatio, 
                        		512f * cacheRatio - 50f * cacheRatio,
             					 textPaint); 
                   }
                 else if (iTutorialStage == iTuteStage.introTilt)
                 {
                 		
                 		Paint textPaint = new Paint();
                 		textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
          				textPaint.setARGB(255, 51, 153, 255);
                         textPaint.setTextSize(42 * cacheRatio);
                        
          				textPaint.setTextAlign(Paint.Align.CENTER);
   	         		
                         canvas.drawText("Tilt your Space-ship", 256f * cacheRatio, 
                         		100f * cacheRatio,
              					 textPaint);
              			canvas.drawText("Observe how the space-orb", 256f * cacheRatio, 
                         		150f * cacheRatio,
              					 textPaint);
              			canvas.drawText("is pulled by the gravity", 256f * cacheRatio, 
                         		200f * cacheRatio,
              					 textPaint);
              										
              			textPaint.setARGB(255, 255, 255, 255);
              			canvas.drawText("Tap to Continue", 256f * cacheRatio, 
                         		512f * cacheRatio - 50f * cacheRatio,
              					 textPaint); 
                    }
                 else if (iTutorialStage == iTuteStage.introMeteorShower)
                 {
                		
                		Paint textPaint = new Paint();
                 		textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
          				textPaint.setARGB(255, 51, 153, 255);
                         textPaint.setTextSize(42 * cacheRatio);
                        
          				textPaint.setTextAlign(Paint.Align.CENTER);
   	         		
                         canvas.drawText("Meteorite shower", 256f * cacheRatio, 
                         		262f * cacheRatio,
              					 textPaint);
              			canvas.drawText("disturbs Gravity", 256f * cacheRatio, 
                         		312f * cacheRatio,
              					 textPaint);
              										
              			textPaint.setARGB(255, 255, 255, 255);
              			canvas.drawText("Tap to Continue", 256f * cacheRatio, 
                         		512f * cacheRatio - 50f * cacheRatio,
              					 textPaint);   
                    }
                 else if (iTutorialStage == iTuteStage.introWarmup)
                 {
	         		Paint textPaint = new Paint();
	         		textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
	     			textPaint.setARGB(255, 255, 255, 255);
	                textPaint.setTextSize(42 * cacheRatio);
	                
	     			textPaint.setTextAlign(Paint.Align.CENTER);
	     				
	                canvas.drawText("Warm Up Mode", 256f * cacheRatio, 
                      		212f * cacheRatio,
           					 textPaint);
	     			canvas.drawText("Space-orb bounces back", 256f * cacheRatio, 
                      		262f * cacheRatio,
           					 textPaint);
	     			canvas.drawText("off the edges", 256f * cacheRatio, 
                      		312f * cacheRatio,
           					 textPaint);
	     										

	     			textPaint.setARGB(255, 200, 200, 200);
	     			canvas.drawText("Tap to continue", 256f * cacheRatio, 
                   		512f * cacheRatio - 50f * cacheRatio,
        					 textPaint); 
                } else if (iTutorialStage == iTuteStage.introScore)
                {
	        		Paint textPaint = new Paint();
	         		textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
	     			textPaint.setARGB(255, 255, 255, 255);
	                textPaint.setTextSize(42 * cacheRatio);
	                
	     			textPaint.setTextAlign(Paint.Align.CENTER);
	     				
	     			canvas.drawText("Closer to the center", 256f * cacheRatio, 
                      		262f * cacheRatio,
           					 textPaint);
	     			canvas.drawText("Faster you score", 256f * cacheRatio, 
                      		312f * cacheRatio,
           					 textPaint);
	     										

	     			textPaint.setARGB(255, 200, 200, 200);
	     			canvas.drawText("Tap to continue", 256f * cacheRatio, 
                   		512f * cacheRatio - 50f * cacheRatio,
        					 textPaint); 
                } else if (iTutorialStage == iTuteStage.introLevel)
                {
	         		Paint textPaint = new Paint();
	         		textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
	     			textPaint.setARGB(255, 255, 255, 255);
	                textPaint.setTextSize(42 * cacheRatio);
	                
	     			textPaint.setTextAlign(Paint.Align.CENTER);
	     				
	                canvas.drawText("Higher the level", 256f * cacheRatio, 
                      		212f * cacheRatio,
           					 textPaint);
	     			canvas.drawText("Faster you score", 256f * cacheRatio, 
                      		262f * cacheRatio,
           					 textPaint);
	     			canvas.drawText("Harder the gameplay", 256f * cacheRatio, 
                      		312f * cacheRatio,
           					 textPaint);
	     										

	     			textPaint.setARGB(255, 200, 200, 200);
	     			canvas.drawText("Tap to Continue", 256f * cacheRatio, 
                   		512f * cacheRatio - 50f * cacheRatio,
        					 textPaint); 
                }
     		} else {
                // Shown for every stage while the device is not screen up.
                if (iTutorialStage != iTuteStage.end)
                {
	        		Paint textPaint = new Paint();
	         		textPaint.setARGB(255, 51, 153, 255);
	     			textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
	                textPaint.setTextSize(42 * cacheRatio);
	     			textPaint.setTextAlign(Paint.Align.CENTER);
	     			
        	         		canvas.drawText("Please hold you're device", 256f * cacheRatio, 
                    			512f * cacheRatio - 150f * cacheRatio,
         					 textPaint);
        	         		canvas.drawText("screen facing up", 256f * cacheRatio, 
                    			512f * cacheRatio - 100f * cacheRatio,
         					 textPaint);
                }
     		}
			
			// upload the bitmap into the texture
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, iTutorialHudTextureHandle);
	        
	        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER,GLES20.GL_NEAREST);
	        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER,GLES20.GL_NEAREST);
	        
	        // Uploads into the texture name made by SetupiTutorialHud.
	        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bmpiTutorialHud, 0); 	
	}
	
	/**
	 * Moves enabled particles, eases each velocity towards the wind, drops particles that leave
	 * the circle and fills at most one empty slot per call while fewer than
	 * preferedParticleDensity are active.
	 */
	void UpdateParticles() {
		int newParticleCount = 0;
		// Particles use at least 0.5 wind and twice the ball's wind, times 30: a wind of 0.2 gives
		// 0.5 * 30 = 15 units per tick.
		float nWindStrength = Math.max(0.5f, windStrength * 2);
		Point3 Wind = new Point3((float) Math.cos(windAngle) * nWindStrength, 0f, (float) Math.sin(windAngle) * nWindStrength).Multiply(30);
		for (int x = 0; x < particleEnabled.length; x++) {
			if (particleEnabled[x]) {
				particlePositions[x] = WindBall.Add(particlePositions[x], particleVelocities[x]);
				// Closing 30% of the gap to the wind velocity each tick makes a particle reach the
				// wind speed within a few ticks.
				Point3 velDif = WindBall.Substract(Wind, particleVelocities[x]).Multiply(0.3f);
				particleVelocities[x] = WindBall.Add(particleVelocities[x], velDif);
				// Particles past radius 1200 free their slot.
				if (particlePositions[x].Length() > particleCircleRadi) {
					particleEnabled[x] = false;
					particleCount--;
				}
			} else if (particleCount < preferedParticleDensity && newParticleCount < 1) {
				// spawn at most one new particle per update, on the upwind edge of the circle
				newParticleCount++;
				// The spawn angle is the wind angle ±1 radian; the position below is negated, so
				// particles start on the upwind side and travel across the table.
				float angle = ran.nextFloat() * 2 - 1;
				angle += windAngle;

				particleEnabled[x] = true;
				particleVelocities[x] = new Point3(Wind.X, Wind.Y, Wind.Z);
				particlePositions[x] = new Point3(-particleCircleRadi * (float) Math.cos(angle), 0,
						-particleCircleRadi * (float) Math.sin(angle));
				// Spawned particles start at the full wind velocity.
				particleCount++;
			}
		}
	}

	/**
	 * Picks new wind targets: a strength between 7/8 and 8/8 of maxTargetWindStrength (0.175 to
	 * 0.2 for a maximum of 0.2) and an angle uniform over a full turn.
	 */
	void Randomize() {
		targetWindStrength = maxTargetWindStrength / 8f * 7.0f + maxTargetWindStrength * ran.nextFloat() / 8f;
		targetWindAngle = ran.nextFloat() * 2f * (float) Math.PI;
	}

	/**
	 * Moves windStrength towards its target by at most amount per call and stops exactly on it;
	 * from 0.1 to 0.2 with steps of 0.005 takes 20 ticks.
	 */
	void StrengthStep(float amount) {
		float delta = targetWindStrength - windStrength;
		if (delta > 0) {
			delta = Math.min(delta, amount);
			windStrength += delta;
		} else if (delta < 0) {
			delta = Math.max(delta, -amount);
			windStrength += delta;
		}
	}

	/**
	 * Turns windAngle towards targetWindAngle by at most amount per call along the shorter way
	 * round; when the gap is more than π it turns the other way across zero and the angle wraps on
	 * a later call.
	 */
	void RotateStep(float amount) {
		// One added turn fixes angles down to -2π; the modulo then keeps the angle within 0 to 2π.
		if (windAngle < 0) {
			windAngle = windAngle + 2 * (float) Math.PI;
		}
		windAngle = windAngle % (2 * (float) Math.PI);
		float delta = targetWindAngle - windAngle;
		if (delta > 0) {
			if (delta < Math.PI) {
				delta = Math.min(amount, delta);
				windAngle += delta;
			} else {
				// From 0.1 towards 6.2 the gap is 6.1, more than π, so the angle drops to just
				// below 0 and wraps to just under 2π on the next call.
				windAngle -= amount;
			}
		} else if (delta < 0) {
			if (delta > -Math.PI) {
				delta = Math.max(-amount, delta);
				windAngle += delta;
			} else {
				windAngle += amount;
			}
		}
	}

	/**
	 * Opens the credits from the first entry, hides the menu items and options, and starts the
	 * page fade at 0.
	 */
	public void displayCredits() {
		CacheBlackOff(0);
		showCredits = true;
		creditsOpacity = 0;
		showOptions = false;
		showMenuOptions = false;
		showLabel = false;
		currentCreditIndex = 0;
		credStage = CreditEntryStage.FadeIn;
		creditWait = 0;
		CreditEntryOpacity = 0;
		AnHelper.AnChangeScreen("Credits");
	}
	
	/**
	 * Makes a new timer and logic task; onResume schedules the task after 10 ms and then every 30
	 * ms on the timer's own thread, and it writes fields that the GL and UI threads read. Each
	 * tick does work for one screen only.
	 */
	void SetupTimer() {
		tim = new Timer();
		timTask = new java.util.TimerTask() {
			@Override
			public void run() {
				// The render helper is built on the first tick, so onDrawFrame draws nothing until
				// then.
				if (!initiated) {
					initiateSystem();
				}
				// Game over only fades the white flash, 10 levels per tick.
				if (gameScreen == GameScreen.GameOver) {
					if (whiteOffOpacity > 0) {
						whiteOffOpacity = Math.max(0,whiteOffOpacity -10);
					}
				} else if (gameScreen == GameScreen.iTutorial) {
					iTutorialTick();
				} else if (gameScreen == GameScreen.MainMenu) {
					// Milliseconds since the last menu tick, used so menu animation follows real
					// time.
					float delta = SystemClock.uptimeMillis() - logicEndTime;
					rotateAngle += 0.0004f * delta;
					if (showCredits) {
						UpdateCredits();
					}
					// Removes up to delta pixels per tick, without going below 0.
					if (deckOffset > 0) {
						deckOffset -= Math.min(deckOffset, delta);
					}
					
					if (showMenuOptions && (floatToTarget )) { //Floating
						boolean rotating = false;
						if (floatToTarget) {
							// The earth turns so the selected entry faces the camera, at up to 0.1
							// degree per millisecond: 3 degrees on a 30 ms tick, less when closer.
							float targetSpin = -menuOptions[targetMenuIndex].spin;
							float deltas = targetSpin - menuEarthSpin;
							// This sign is 0/0, which gives NaN, once the earth is on target, so
							// the NaN test below skips the update then.
							float deltasd = deltas / Math.abs(deltas);
							float mag = (float)Math.min(Math.abs(deltas),0.1 * delta);
							// Any NaN leaves the spin untouched and rotating false.
							if (!(Float.isNaN(mag) | Float.isNaN(deltasd))) {
								menuEarthSpin += mag * deltasd;
								rotating = (mag != 0);
							} 
						}
						// Pitch eases towards its target the same way as spin.
						if ((floatToTarget| pitchToTarget) ) {
							float targetpitch = -menuOptions[targetMenuIndex].pitch;
							float deltap = targetpitch - menuEarthPitch;
							float deltapd = deltap / Math.abs(deltap);
							float magp = (float)Math.min(Math.abs(deltap),0.1 * delta);
							if (!(Float.isNaN(magp) | Float.isNaN(deltapd))) {
								menuEarthPitch += magp * deltapd;
								if (magp != 0) {
									rotating = true;
								}
							} 
						}
						// The option label appears only when neither spin nor pitch moved this
						// tick.
						showLabel = !rotating;
					}
					logicEndTime = SystemClock.uptimeMillis();
				} else if (running && gameScreen == GameScreen.Game) { // Game
					// Ticks also count while the pause fades in, so the 100-tick wind change can
					// fall due during the fade.
					ticks++;
					// Centres the view on the ball, as in the tutorial tick.
					camOffset.X = -ballPosition.X * (renderScreen.getWidth() / bookSize.X) + renderScreen.getWidth() / 2;
					camOffset.Z = -ballPosition.Z * (renderScreen.getHeight() / bookSize.Z) + renderScreen.getHeight() / 2;
					// Pause fades in 2 per tick to 20, about 10 ticks or 0.3 s, then stops the
					// logic; ball physics keeps running during the fade.
					if (pause) {
						if (pauseProgress < 20) {
							pauseProgress = Math.min(20, pauseProgress + 2);
						} else {
							running = false;
						}
					}
					// Runs the stage logic before the physics, so the tick that starts play also
					// moves the ball.
					MissionTick();
					// Wind, particles and ball motion only run once play has started.
					if (stageIndex == 1) {
						if (ticks % 100 == 0)
							Randomize();
						RotateStep(rotateStep);
						StrengthStep(strengthStep);
						UpdateParticles();
						// The ball loses this fraction of its velocity each tick.
						ballVelocity = WindBall.Add(ballVelocity, ballVelocity.Multiply(-friction));
						ballPosition = WindBall.Add(ballPosition, ballVelocity);
						ballPosition.Y = 0;
						float customaddi = 0;
						// Default sensitivity 1 adds 0, leaving the gravity factor at 0.5;
						// sensitivity 2 raises it to 0.7.
						if (useCustomSensitivity) {
							customaddi = 0.2f * sensitivity - 0.2f;
						}
						ballVelocity = WindBall.Add(ballVelocity, RelativeGravity.Multiply(0.5f+customaddi));
						Point3 Wind = new Point3(windStrength * (float) Math.cos(windAngle), 0f, windStrength
								* (float) Math.sin(windAngle));
						ballVelocity = WindBall.Add(ballVelocity, Wind);
						// Past radius 500 the ball bounces while warm-up lasts; after that, the
						// game ends.
						if (ballPosition.Length() > bookSize.X / 2) {
							if (warmUpMood) {
								// bounce the ball back off the edge instead of ending the game
								Point3 ballOffDir = ballPosition.Multiply(1f / ballPosition.Length());
								// Outward speed and along-rim speed, found the same way as in the
								// tutorial tick.
								float velocity = WindBall.DotProduct(ballOffDir, ballVelocity);
								Point3 tangent = WindBall.Rotate(ballOffDir, new Point3(0, 1, 0), 90);
								float tangentSpeed = WindBall.DotProduct(tangent, ballVelocity);
								if (velocity > 0) {
									Point3 tanf = tangent.Multiply(-tangentSpeed * 0.2f);
									ballVelocity = WindBall.Add(ballVelocity, tanf);
									Point3 force = ballOffDir.Multiply(-velocity* 1.5f);
									force.Length();
									ballVelocity = WindBall.Add(ballVelocity, force);
									// A warm-up bounce wipes the score and shows it in red for 1
									// second.
									marks = 0;
									redMarkLeft = 1;
								}
								// Puts the ball back on radius 500.
								float rimLength = ballPosition.Length();
								ballPosition.X = ballPosition.X / rimLength * (bookSize.X / 2);
								ballPosition.Z = ballPosition.Z / rimLength * (bookSize.X / 2);
							} else {
								// Ends the run on this timer thread; the next frame shows the game
								// over screen.
								SwitchToGameEnd();
							}
						}

						// The red warning rises linearly from 0 at radius 350 to 200 at the rim: a
						// ball at 425 gives (425 - 350) / 150 * 200 = 100.
						if (ballPosition.Length() >= bookSize.X / 2) {
							maskAlpha = 200;
						} else if (ballPosition.Length() > bookWarningSize.X / 2) {
							maskAlpha = (int) ((ballPosition.Length() - bookWarningSize.X / 2)
									/ (bookSize.X / 2 - bookWarningSize.X / 2) * 200.0f);
						} else {
							maskAlpha = 0;
						}
					}
					
				}
			} 
		};
	}

	/**
	 * Steps the credits once per menu tick: the page fades up 2 per tick; each entry fades in 4
	 * per tick (64 ticks), stays 100 ticks and fades out, then the next entry begins, wrapping
	 * after the last.
	 */
	void UpdateCredits() {
		if (showCredits) {
			// Page opacity also limits each entry's text alpha in CacheCreditsUI.
			creditsOpacity = Math.min(255,creditsOpacity+2);
			
			switch (credStage) {
			case FadeIn:
				// Steps of 4 are clamped to 255, so the equality test is reached.
				CreditEntryOpacity = Math.min(CreditEntryOpacity+4,255);
				if (CreditEntryOpacity == 255) {
					credStage = CreditEntryStage.Stay;
					creditWait = 100;
				}
				break;
			case Stay:
				creditWait = Math.max(creditWait - 1, 0);
				if (creditWait == 0) {
					credStage = CreditEntryStage.FadeOut;
				}
				break;
			case FadeOut:
				CreditEntryOpacity = Math.max(CreditEntryOpacity-4,0);
				if (CreditEntryOpacity == 0) {
					credStage= CreditEntryStage.FadeIn;
					currentCreditIndex++;
					// GetCreditEntries builds a new array on each call; only its length, 13, is
					// used here.
					if (currentCreditIndex >= GetCreditEntries().length) {
						currentCreditIndex = 0;
					}
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Registers this Activity for the accelerometer at the fastest rate and accelListner for the
	 * gravity sensor, or for the accelerometer when no gravity sensor exists. It then resumes the
	 * GL view, makes a new timer and resets the time bases so the first deltas do not include time
	 * spent paused.
	 */
	@Override
	public void onResume() {
		super.onResume();
		System.gc();
		SensorManager sensorMan = (SensorManager) getSystemService(SENSOR_SERVICE);
		// Both lookups are repeated on every resume; either may be null.
		GravitySensor = sensorMan.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		VGravitySensor = sensorMan.getDefaultSensor(Sensor.TYPE_GRAVITY);
		if (GravitySensor == null) {
			Toast.makeText(getApplicationContext(),
					"No Accelerometer", Toast.LENGTH_LONG).show();
		}

		sensorMan.registerListener(this, GravitySensor,
				SensorManager.SENSOR_DELAY_FASTEST);
		if (VGravitySensor == null) {
			sensorMan.registerListener(accelListner, GravitySensor,
					SensorManager.SENSOR_DELAY_GAME);
		} else {
			sensorMan.registerListener(accelListner, VGravitySensor,
					SensorManager.SENSOR_DELAY_GAME);
		}
		orenderer.onResume();
		// A new Timer is needed because onPause cancelled the old one.
		SetupTimer();
		// Without these resets the first menu and tutorial ticks would apply the whole paused
		// interval at once.
		lastTickCount = SystemClock.uptimeMillis();
		logicEndTime = SystemClock.uptimeMillis();
		tutorialTickEndTime = SystemClock.uptimeMillis();
		// First run after 10 ms, then every 30 ms at a fixed rate.
		tim.scheduleAtFixedRate(timTask, 10, 30);
		loaded = true;
		AnHelper.AnResume();
	}

	/**
	 * Handles results by request code: 10 and 20 return a player name for the results and
	 * high-score images, and 11 and 21 return from the share choosers. On -1 (RESULT_OK) the image
	 * is written as a JPEG to the cache, made readable by other apps and passed to a share
	 * chooser.
	 */
	@Override
	public void onActivityResult(int reqCode, int resCode,Intent data) {
		// High-score image flow; "name" comes from the returned Intent.
		if (reqCode == 20) {
			avoidGLPause = false;
			// Activity.RESULT_OK is -1.
			if (resCode == -1) {
				uiBusy = true;
				Bitmap bt = CreateHSCertificate(data.getStringExtra("name"));
				try {  
				        File pat = getCacheDir();
				        // Each share writes a new temporary file, removed by clearCache on the
				        // next start.
				        File f = File.createTempFile("pic", ".jpg", pat);
				        this.tempImageFile = f;
				        FileOutputStream fo = new FileOutputStream(f);
				        try {
				        	bt.compress(Bitmap.CompressFormat.JPEG, 100, fo);
				        	fo.flush();
				        } finally {
				        	fo.close();
				        }
				        // Readable by every app, so the share target can open the file URI.
				        f.setReadable(true, false);
				} catch (IOException e) {  
					Toast.makeText(this, "Error " + e.getMessage(), Toast.LENGTH_LONG).show();  
					// A failed write closes the Activity.
					finish();  
					e.printStackTrace();    
					return;
				}

				Uri ul = Uri.fromFile (tempImageFile);
				Intent shareIntent = new Intent();
				shareIntent.setAction(Intent.ACTION_SEND);
				shareIntent.putExtra(Intent.EXTRA_STREAM, ul);
				shareIntent.setType("image/jpeg");
				AnHelper.AnChangeScreen("Share High Scores Dialog");
				AnHelper.AnSendEvent("Share High Scores", AnHelper.AnUID
						, "Easy PB " + String.valueOf(findDifficultyWithInternalId(1).lastHighScore) + " - Medium PB " +  String.valueOf(findDifficultyWithInternalId(2).lastHighScore) + " - Hard PB " +  String.valueOf(findDifficultyWithInternalId(3).lastHighScore) + " - ResCode " + String.valueOf(resCode), getLastHighestScore());
				// Request code 21 clears uiBusy when the chooser returns.
				startActivityForResult(Intent.createChooser(shareIntent, "Share High Scores"), 21);
			} else {
				AnHelper.AnChangeScreen(gameScreen.toString());
				uiBusy = false;
				// On cancel the temporary file is only marked for deletion when the process exits.
				if (tempImageFile != null && tempImageFile.exists()) {
					tempImageFile.deleteOnExit();
				}
			}
		} else if (reqCode == 11) {
			// Return from the results chooser.
			avoidGLPause = false;
			uiBusy = false;
			AnHelper.AnChangeScreen(gameScreen.toString());
		
		} else if (reqCode == 21) {
			avoidGLPause = false;
			uiBusy = false;
			AnHelper.AnChangeScreen(gameScreen.toString());
		} else if  (reqCode == 10) {

			avoidGLPause = false;
			if (resCode == -1) {
				uiBusy = true;
				Bitmap bt = CreateCertificate(data.getStringExtra("name"));
				try {  
				        File pat = getCacheDir();
				        File f = File.createTempFile("pic", ".jpg", pat);
				        this.tempImageFile = f;
				        FileOutputStream fo = new FileOutputStream(f);
				        try {
				        	bt.compress(Bitmap.CompressFormat.JPEG, 100, fo);
				        	fo.flush();
				        } finally {
				        	fo.close();
				        }
				        f.setReadable(true, false);
				} catch (IOException e) {  
					Toast.makeText(this, "Error " + e.getMessage(), Toast.LENGTH_LONG).show();  
					finish();  
					e.printStackTrace();    
					return;
				}
				Uri ul = Uri.fromFile (tempImageFile);
				Intent shareIntent = new Intent();
				shareIntent.setAction(Intent.ACTION_SEND);
				shareIntent.putExtra(Intent.EXTRA_STREAM, ul);
				shareIntent.setType("image/jpeg");
				AnHelper.AnChangeScreen("Share Results Dialog");
				AnHelper.AnSendEvent("Share Results - " + currentDif.name, AnHelper.AnUID, "Marks " + Integer.toString((int)(marks * 10)) + " - Level " + String.valueOf(levelIndex) + " - PB " + String.valueOf(currentDif.lastHighScore), (long)(marks*10));
				startActivityForResult(Intent.createChooser(shareIntent, "Share Results"), 11);
			} else {
				AnHelper.AnChangeScreen(gameScreen.toString());
				uiBusy = false;
				if (tempImageFile != null && tempImageFile.exists()) {
					tempImageFile.deleteOnExit();
				}
			}
		}
	}
	
	/**
	 * Stops the GL view unless avoidGLPause is set, cancels the timer, fully pauses a running game
	 * without the fade, and unregisters both sensor listeners.
	 */
	@Override
	public void onPause() {
		super.onPause();
		loaded = false;
		if (!avoidGLPause) {
			orenderer.onPause();
		}
		// Cancelling stops all logic ticks; onResume makes a new timer.
		tim.cancel();
		// A game left running is shown already paused on return.
		if (gameScreen == GameScreen.Game) {
			pause = true;
			running = false;
			pauseProgress = 20;
			AnHelper.AnChangeScreen(gameScreen.toString() + " - " + currentDif.name + " - Stage " + String.valueOf(stageIndex) + " - Paused(On Minimize)");
		} else {
			AnHelper.AnMinimize();
		}
		SensorManager sensorMan = (SensorManager) getSystemService(SENSOR_SERVICE);
		sensorMan.unregisterListener(this);
		sensorMan.unregisterListener(accelListner);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

	/**
	 * Receives only this Activity's registration, the accelerometer; gravity-sensor readings go to
	 * accelListner.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		// Map device axes to game axes: X inverted, Y and Z swapped
		RelativeGravity.X = event.values[0] * -1.0f;
		RelativeGravity.Y = event.values[2];
		RelativeGravity.Z = event.values[1];
	}
	
	/**
	 * Redraws the 256-pixel score HUD: the rate as "x" plus the multiplier's whole part, a dot and
	 * a closeness digit, and the score right-aligned at x 236, in red while redMarkLeft is above
	 * 0; then uploads it.
	 */
	void CacheMarks(){
		Canvas c = new Canvas(TextHud);
		
		Paint transp = new Paint();
		transp.setARGB(0, 255, 255, 255);
		transp.setXfermode(new PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_OUT));
		c.drawPaint(transp);
		
        Paint textp = new Paint();
        textp.setARGB(255, 0, 180, 255);
        textp.setTextSize(72);
        textp.setTypeface(Typeface.DEFAULT_BOLD);
        textp.setTextAlign(Paint.Align.RIGHT);
        textp.setFlags(Paint.ANTI_ALIAS_FLAG);
        
        Paint pp = new Paint(textp);
        pp.setTextSize(48);
        
        // 1 at the centre falling linearly with distance: a ball at the rim gives ((1414 - 500) /
        // 1414 - 0.5) * 2, about 0.29.
        float submark = (((bookSize.Length() - ballPosition.Length()) / bookSize.Length())- 0.5f) * 2;
        
        // With multiplier 1, a centred ball reads "x1.10" and a ball at the rim "x1.2".
        c.drawText("x" + Integer.valueOf((int) marksMultiplier) + "." + Integer.valueOf((int) (submark * 10)), 236, 140, pp);
        if (redMarkLeft > 0){
        	textp.setARGB(255, 255, 0, 0);
        }
        c.drawText(Integer.toString( (int) (marks * 10)), 236, 80, textp);
        textp.setARGB(255, 0, 0, 0);
			
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, TextHudTextureHandle);
		
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
	    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
	    
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, TextHud, 0);
		
		return;
	}

	
	@Override
	public void onBackPressed() {
		
		// Back is ignored while a share is being prepared or textures are loading.
		if (!uiBusy && !loadTexturesNow){
			// Back on a paused game quits to the menu; on a running game it starts the pause.
			if (gameScreen == GameScreen.Game && pause){
				AnQuitTime = SystemClock.uptimeMillis();
				// Stage 0 quits report balancing time; stage 1 quits report play time and score.
				if ( stageIndex == 0){
					AnHelper.AnSendDuration("Game Quit - " + currentDif.name + " - Balance Time", 
							AnQuitTime - AnStartTime, "PB " + String.valueOf(currentDif.lastHighScore), "PB " + String.valueOf(currentDif.lastHighScore));
			
				} else if (stageIndex == 1){
					AnHelper.AnSendDuration("Game Quit - " + currentDif.name + " - Gameplay Time", 
						AnQuitTime - AnBalanceTime, "Level " + String.valueOf(levelIndex), 
						"Marks " + Integer.toString( (int) (marks * 10)) + " - PB " + String.valueOf(currentDif.lastHighScore));
					AnHelper.AnSendEvent("Gameplay Quit - " + currentDif.name, AnHelper.AnUID, 
						"Marks " + Integer.toString( (int) (marks * 10)) + " - Level " + String.valueOf(levelIndex) + " - PB " + String.valueOf(currentDif.lastHighScore) + 
						" - " + String.valueOf(AnQuitTime - AnBalanceTime) + "ms Play - "+ String.valueOf(AnBalanceTime - AnStartTime) +"ms Balance", 
						(long) (marks * 10));
				}
				returnToMainMenu();		
			} else if (gameScreen == GameScreen.Game && !pause){
				// Starts the fade from 0, so the timer raises it 2 per tick to 20.
				pause = true;
				pauseProgress = 0.0f;
				CacheBlackOff(0);
				pauseProgress = 0.0f;
				AnHelper.AnChangeScreen(gameScreen.toString() + "-" + currentDif.name + " - Stage " + String.valueOf(stageIndex) + " - Paused(On Back)");
			} else if (gameScreen == GameScreen.MainMenu && showOptions){
				// Closing the options saves them.
				saveSettings();
				showOptions = false;
				showLabel = true;
				AnHelper.AnChangeScreen(gameScreen.toString());
			} else if (gameScreen == GameScreen.MainMenu && showCredits){
				// Closing the credits returns to the menu and resets the credits cycle.
				CacheBlackOff(0);
				showCredits = false;
				creditsOpacity = 0;
				showMenuOptions = true;
				showLabel = true;
				currentCreditIndex = 0;
				credStage = CreditEntryStage.FadeIn;
				creditWait = 0;
				CreditEntryOpacity = 0;
				AnHelper.AnChangeScreen(gameScreen.toString());
			}  else if (gameScreen == GameScreen.MainMenu){
				// Back on the bare menu exits.
				AnHelper.AnAppBeingClosed = true;
				finish();
			} else if (gameScreen == GameScreen.iTutorial){
				// In the tutorial, back does the same as the final tap, without saving completion.
				if (gameAtEndOfTute){
					StartGame();
				} else {
					returnToMainMenu();
				}
			}  else {
				// Any other screen, such as game over, returns to the menu.
				returnToMainMenu();
			}
		}
	}
	
	/**
	 * Saves the current GL frame to "img.png" in the app's external files folder; it must run on
	 * the GL thread, and it reads sWidth by sHeight pixels, so those must match the surface.
	 */
	public void ScreenShot(){
	    int width = sWidth;
	    int height = sHeight;

	    // Four bytes per RGBA pixel.
	    ByteBuffer bb = ByteBuffer.allocateDirect(width*height*4);
	    bb.order(ByteOrder.nativeOrder());
	    // glReadPixels returns rows bottom first.
	    GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, bb);
	    int pixelsBuffer[] = new int[width*height];
	    // Read as native little-endian ints, RGBA bytes become 0xAABBGGRR, with red and blue in
	    // each other's places compared with Android's ARGB.
	    bb.asIntBuffer().get(pixelsBuffer);
	    bb = null;
	    // Starting at the last row with a negative stride flips the image upright while converting
	    // it to RGB_565.
	    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
	    // OpenGL rows start at the bottom, so copy them flipped
	    bitmap.setPixels(pixelsBuffer, width*(height-1), -width, 0, 0, width, height);
	    pixelsBuffer = null;

	    short sBuffer[] = new short[width*height];
	    ShortBuffer sb = ShortBuffer.wrap(sBuffer);
	    // Copies the 565 pixels out so the channel fix can work on raw 16-bit values.
	    bitmap.copyPixelsToBuffer(sb);

	    //Making created bitmap (from OpenGL points) compatible with Android bitmap
	    for (int i = 0; i < width*height; ++i) {
	        short v = sBuffer[i];
	        // Swaps the 5-bit fields in bits 0 to 4 and 11 to 15 and keeps the 6-bit green field
	        // in bits 5 to 10, undoing the red and blue swap.
	        sBuffer[i] = (short) (((v&0x1f) << 11) | (v&0x7e0) | ((v&0xf800) >> 11));
	    }
	    sb.rewind();
	    bitmap.copyPixelsFromBuffer(sb);
	    
	  	    
	    try {
	    	File fil = new File(this.getExternalFilesDir(null), "img.png");
	    	fil.createNewFile();
	    	FileOutputStream fout = new FileOutputStream(fil);
	    	try {
	    		// PNG is lossless, so the quality argument has no effect.
	    		bitmap.compress(Bitmap.CompressFormat.PNG, 90, fout);
	    		fout.flush();
	    	} finally {
	    		fout.close();
	    	}
	    } catch (FileNotFoundException e) {
			// A failed write closes the Activity.
			finish();
			e.printStackTrace();
		} catch (IOException e) {
			finish();
			e.printStackTrace();
		}
	
	}
	
	
	/**
	 * Draws one frame on the GL thread. While loading, it shows the loading screen and loads one
	 * texture stage per frame once 1 second has passed. Otherwise it refreshes the HUD textures
	 * the current screen needs, then draws back to front: background sphere, earth, table, ball,
	 * particles, HUD, then overlays. uiBusy adds a please-wait layer on top of every screen.
	 */
	@Override
	public void onDrawFrame(GL10 gl) {
		// Nothing is drawn until the timer's first tick has built the render helper.
		if(initiated){
			//show the loading screen
			if(loadTexturesNow){
				// Each loading frame draws a gray loading image and, over it, the full image at an
				// opacity of loadProgress / 13, so the bar fills as stages finish.
				gl.glClearColor(0.0f, 0.0f, 0.0f, 255.0f);
				GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
				
				SetupNormalCameraView();
				
				rendHelper.DrawTexture(mLoadingGrayTextureHandle, 0, 0, sWidth, sHeight, 2.5f);
				// After stage 6 the top image is drawn at 6/13, about 46% opacity.
				rendHelper.opacity = (float)loadProgress/13.0f;
				rendHelper.DrawTexture(mLoadingTextureHandle, 0, 0, sWidth, sHeight, 2.0f);
				rendHelper.opacity = 1.0f;
				// After the 1 second wait, each frame runs one stage; stages 0 to 12 return false
				// and the 14th call, stage 13, returns true and ends loading.
				if((System.currentTimeMillis()-loadTexturesStartTime)>1000 && loadTextures()){
					System.gc();
					loadTexturesNow = false;
					loadingMode = false;
					AnHelper.AnLoadingCompleted();

					startup = true;
				}
			}
			//Trigger loading
			if(loadingMode){
				// Only the first loading frame sets the start time and stage 0, so later frames do
				// not restart the wait.
				if(!loadTexturesNow) {
					loadTexturesStartTime = System.currentTimeMillis();
					loadProgress = 0;
				}
				loadTexturesNow = true;
			}
			
			// loadingMode stays true through loading, so the screens below are skipped until the
			// last stage is done.
			if(initiated & !loadingMode){
				if(gameScreen==GameScreen.iTutorial){
					// The tutorial HUD text depends on stage and device attitude, so it is redrawn
					// every frame.
					CacheTutorialHud();
					
					GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
					GLES20.glClearColor(0.0f, 0.0f, 0.0f, 255.0f);
					
					GLES20.glDisable(GLES20.GL_CULL_FACE);
					
					//Pano
					android.opengl.Matrix.setIdentityM(rendHelper.mModelMatrix, 0);
					// The background sphere's model is translate(camOffset) times scale(3000), so
					// it moves with the view around the ball.
					float[] boff = new float[16]; android.opengl.Matrix.setIdentityM(boff, 0);
					android.opengl.Matrix.translateM(boff, 0, camOffset.X, camOffset.Z, -7.0f);
					float[] mscal = new float[16]; android.opengl.Matrix.setIdentityM(mscal, 0);
					android.opengl.Matrix.scaleM(mscal, 0, 3000.0f, 3000.0f, 3000.0f);
					android.opengl.Matrix.multiplyMM(rendHelper.mModelMatrix, 0, boff, 0, mscal, 0);
					SetupPanoCamera();
					GLES20.glDisable(GLES20.GL_DEPTH_TEST);
					GLES20.glDisable(GLES20.GL_CULL_FACE);
					rendHelper.DrawBall(mBackgroundTextureHandle);
					
					//Earth
					SetupEarthCamera();
					// The earth fades in during introEarth and stays at full opacity in every
					// later stage.
					if(iTutorialStage==iTuteStage.introEarth){
						rendHelper.opacity = tutorialLoadOpacity;
						rendHelper.DrawBall(mEarthTextureHandle);
						rendHelper.opacity = 1.0f;
					}else if(iTutorialStage!=iTuteStage.intro){
						rendHelper.DrawBall(mEarthTextureHandle);
					}
					
					//Normal Camera
					SetupNormalCameraView();
					//Table
					if(iTutorialStage==iTuteStage.IntroUFO){
						// Each object fades in during the stage that introduces it and is drawn at
						// full opacity in the stages after it.
						rendHelper.opacity = tutorialLoadOpacity;
						rendHelper.DrawTexture(mTableTextureHandle, camOffset.X - bookSize.X / 2 * widthRatio, (int) (camOffset.Z - bookSize.Z / 2 * widthRatio),
								 bookSize.X * widthRatio, bookSize.Z * widthRatio, 4.0f);
						rendHelper.opacity = 1.0f;
					}else if(iTutorialStage==iTuteStage.introSpaceBall | 
							iTutorialStage==iTuteStage.introTilt | iTutorialStage==iTuteStage.introWarmup |
							iTutorialStage==iTuteStage.introLevel | iTutorialStage==iTuteStage.introMeteorShower | 
							iTutorialStage==iTuteStage.introScore | iTutorialStage==iTuteStage.end){
						rendHelper.DrawTexture(mTableTextureHandle, camOffset.X - bookSize.X / 2 * widthRatio, (int) (camOffset.Z - bookSize.Z / 2 * widthRatio),
								 bookSize.X * widthRatio, bookSize.Z * widthRatio, 4.0f);
					}
					//Ball
					if(iTutorialStage==iTuteStage.introSpaceBall){
						rendHelper.opacity = tutorialLoadOpacity;
						rendHelper.DrawTexture(mBallTextureHandle, ballPosition.X * widthRatio + camOffset.X - 50.0f * widthRatio, 
								ballPosition.Z * widthRatio + camOffset.Z - 50.0f * widthRatio, 100.0f * widthRatio, 100.0f * widthRatio, 3.0f);
						rendHelper.opacity = 1.0f;
					}else if(iTutorialStage==iTuteStage.introTilt | 
							iTutorialStage==iTuteStage.introWarmup | iTutorialStage==iTuteStage.introLevel | 
							iTutorialStage==iTuteStage.introMeteorShower | iTutorialStage==iTuteStage.introScore |
							iTutorialStage==iTuteStage.end){
						rendHelper.DrawTexture(mBallTextureHandle, ballPosition.X * widthRatio + camOffset.X - 50.0f * widthRatio, 
								ballPosition.Z * widthRatio + camOffset.Z - 50.0f * widthRatio, 100.0f * widthRatio, 100.0f * widthRatio, 3.0f);
					}
					//Render particles
					if(iTutorialStage==iTuteStage.introMeteorShower){
						renderParticles();
					}else if(iTutorialStage==iTuteStage.introWarmup){
						rendHelper.opacity = 1.0f - tutorialLoadOpacity;
						renderParticles();
						rendHelper.opacity = 1.0f;
					}
					
					//Tutorial controls
					if(!iTuteFacingUp){
						// The prompt to hold the device screen up sits at the bottom whenever it
						// is not.
						rendHelper.DrawTexture(iTutorialHudTextureHandle, sWidth/2-256*widthRatio, sHeight-512*heightRatio, 512*widthRatio, 512*heightRatio, 1.0f);
					}
					// Each stage fades its own overlay in with tutorialLoadOpacity.
					if(iTutorialStage==iTuteStage.intro && iTuteFacingUp){
						rendHelper.opacity = tutorialLoadOpacity;
						rendHelper.DrawTexture(mTutorialIntroTextureHandle, sWidth/2-256*widthRatio, sHeight/2-256*heightRatio, 512*widthRatio, 512*heightRatio, 1.2f);
						rendHelper.DrawTexture(iTutorialHudTextureHandle, sWidth/2-256*widthRatio, sHeight-512*heightRatio, 512*widthRatio, 512*heightRatio, 1.0f);
						rendHelper.opacity = 1.0f;
					}else if(iTutorialStage==iTuteStage.introEarth && iTuteFacingUp){
						rendHelper.opacity = 0.7f*tutorialLoadOpacity;
						rendHelper.DrawTexture(BlueMask, 0, sHeight-100*heightRatio, sWidth, 75*heightRatio, 1.1f);
						rendHelper.opacity = tutorialLoadOpacity;
						rendHelper.DrawTexture(iTutorialHudTextureHandle, sWidth/2-256*widthRatio, sHeight-512*heightRatio, 512*widthRatio, 512*heightRatio, 1.0f);
						rendHelper.opacity = 1.0f;
					}else if(iTutorialStage==iTuteStage.IntroUFO && iTuteFacingUp){
						rendHelper.opacity = 0.8f*tutorialLoadOpacity;
						rendHelper.DrawTexture(BlueMask, 0, sHeight-100*heightRatio, sWidth, 75*heightRatio, 1.1f);
						rendHelper.opacity = tutorialLoadOpacity;
						rendHelper.DrawTexture(iTutorialHudTextureHandle, sWidth/2-256*widthRatio, sHeight-512*heightRatio, 512*widthRatio, 512*heightRatio, 1.0f);
						rendHelper.opacity = 1.0f;
					}else if(iTutorialStage==iTuteStage.introSpaceBall && iTuteFacingUp){
						rendHelper.opacity = 0.8f*tutorialLoadOpacity;
						rendHelper.DrawTexture(BlueMask, 0, sHeight-100*heightRatio, sWidth, 75*heightRatio, 1.1f);
						rendHelper.opacity = tutorialLoadOpacity;
						rendHelper.DrawTexture(iTutorialHudTextureHandle, sWidth/2-256*widthRatio, sHeight-512*heightRatio, 512*widthRatio, 512*heightRatio, 1.0f);
						rendHelper.opacity = 1.0f;
					}else if(iTutorialStage==iTuteStage.introTilt && iTuteFacingUp){
						rendHelper.opacity = 0.8f*tutorialLoadOpacity;
						rendHelper.DrawTexture(BlueMask, 0, sHeight-100*heightRatio, sWidth, 75*heightRatio, 1.1f);
						rendHelper.opacity = tutorialLoadOpacity;
						rendHelper.DrawTexture(iTutorialHudTextureHandle, sWidth/2-256*widthRatio, sHeight-512*heightRatio, 512*widthRatio, 512*heightRatio, 1.0f);
						rendHelper.opacity = 1.0f;
					}else if(iTutorialStage==iTuteStage.introMeteorShower && iTuteFacingUp){
						rendHelper.opacity = 0.8f*tutorialLoadOpacity;
						rendHelper.DrawTexture(BlueMask, 0, sHeight-100*heightRatio, sWidth, 75*heightRatio, 1.1f);
						rendHelper.opacity = tutorialLoadOpacity;
						rendHelper.DrawTexture(iTutorialHudTextureHandle, sWidth/2-256*widthRatio, sHeight-512*heightRatio, 512*widthRatio, 512*heightRatio, 1.0f);
						rendHelper.opacity = 1.0f;
					}else if(iTutorialStage==iTuteStage.introWarmup && iTuteFacingUp){
						// The black backdrop darkens with the stage fade, up to 0.9 of 255, about
						// 230.
						CacheBlackOff((int)(tutorialLoadOpacity*0.9*255.0));
						rendHelper.opacity = cachedBlackOpacity;
						rendHelper.DrawTexture(BlackOffMask, 0, 0, sWidth, sHeight, 1.9f);
						rendHelper.opacity = tutorialLoadOpacity;
						rendHelper.DrawTexture(mWarmUpTextureHandle, sWidth/2-128*widthRatio, sHeight-300*heightRatio, 256*widthRatio, 256*heightRatio, 1.5f);
						rendHelper.DrawTexture(iTutorialHudTextureHandle, sWidth/2-256*widthRatio, sHeight/2-256*heightRatio, 512*widthRatio, 512*heightRatio, 1.0f);
						rendHelper.opacity = 1.0f;
					}else if(iTutorialStage==iTuteStage.introScore && iTuteFacingUp){
						// The score and level stages show the real score HUD, refreshed every
						// frame.
						CacheMarks();
						CacheBlackOff(229);
						rendHelper.opacity = cachedBlackOpacity;
						rendHelper.DrawTexture(BlackOffMask, 0, 0, sWidth, sHeight, 1.9f);
						rendHelper.opacity = tutorialLoadOpacity;
						rendHelper.DrawTexture(TextHudTextureHandle, sWidth-256*widthRatio, -10*heightRatio, 256*widthRatio, 256*heightRatio, 1.8f);
						rendHelper.DrawTexture(iTutorialHudTextureHandle, sWidth/2-256*widthRatio, sHeight/2-256*heightRatio, 512*widthRatio, 512*heightRatio, 1.0f);
						rendHelper.opacity = 1.0f;
					}else if(iTutorialStage==iTuteStage.introLevel && iTuteFacingUp){
						CacheMarks();
						CacheLevelMeter();
						CacheBlackOff(229);
						rendHelper.opacity = cachedBlackOpacity;
						rendHelper.DrawTexture(BlackOffMask, 0, 0, sWidth, sHeight, 1.9f);
						rendHelper.opacity = tutorialLoadOpacity;
						//Bar progress
						int length = (int)(((upgradeTime-upgradeTimeLeft)/upgradeTime)*200.0f);
						// Progress bar length: (upgradeTime - upgradeTimeLeft) / upgradeTime *
						// 200, so 20 steps left of 50 gives 120 reference pixels.
						rendHelper.DrawTexture(mProgressTextureHandle,  
								145*widthRatio,  
								10*heightRatio, 
								length*widthRatio, 30*heightRatio, 1.8f);	
							
						//Bar progress border
						rendHelper.DrawTexture(mProgressBorderTextureHandle,  
								135*widthRatio,  
								0, 
								256*widthRatio, 256*heightRatio, 1.8f);	
						
						//Level Meter
						rendHelper.DrawTexture(levelMeterTextureHandle, 0, -10*heightRatio, 256*widthRatio, 256*heightRatio, 1.8f);
						//Score
						rendHelper.DrawTexture(TextHudTextureHandle, sWidth-256*widthRatio, -10*heightRatio, 256*widthRatio, 256*heightRatio, 1.8f);
						rendHelper.DrawTexture(iTutorialHudTextureHandle, sWidth/2-256*widthRatio, sHeight/2-256*heightRatio, 512*widthRatio, 512*heightRatio, 1.0f);
						rendHelper.opacity = 1.0f;
					}else if(iTutorialStage==iTuteStage.end){
						// Darkens from about 229 to 255 as the stage fades in.
						CacheBlackOff((int)(229.5+tutorialLoadOpacity*0.1*255.0));
						rendHelper.opacity = cachedBlackOpacity;
						rendHelper.DrawTexture(BlackOffMask, 0, 0, sWidth, sHeight, 1.9f);
						rendHelper.opacity = tutorialLoadOpacity;
						rendHelper.DrawTexture(iTutorialHudTextureHandle, sWidth/2-256*widthRatio, sHeight/2-256*heightRatio, 512*widthRatio, 512*heightRatio, 1.0f);
						rendHelper.opacity = 1.0f;
					}else if(iTutorialStage==iTuteStage.tutorialend){
						// Fully black behind the final tutorial screen.
						CacheBlackOff(255);
						rendHelper.opacity = cachedBlackOpacity;
						rendHelper.DrawTexture(BlackOffMask, 0, 0, sWidth, sHeight, 1.9f);
						rendHelper.opacity = tutorialLoadOpacity;
						rendHelper.DrawTexture(mTutorialIntroTextureHandle, sWidth/2-256*widthRatio, sHeight/2-256*heightRatio, 512*widthRatio, 512*heightRatio, 1.2f);
						rendHelper.DrawTexture(iTutorialHudTextureHandle, sWidth/2-256*widthRatio, sHeight/2-210*heightRatio, 512*widthRatio, 512*heightRatio, 1.0f);
						rendHelper.opacity = 1.0f;
					}
					
				}else if(gameScreen==GameScreen.Game){				
					
					// Refreshes overlay opacities and HUD textures before drawing, so this frame
					// uses this tick's values.
					CacheWhiteOff((int)whiteOffOpacity);
					// pauseProgress 20 gives black at 200/255 and pause text alpha 20 * 12.75 =
					// 255.
					if(pause){
						CacheBlackOff((int)pauseProgress*10);
						CachePause((int)(pauseProgress*25.5f/2.0f));
					}else{
						CacheBlackOff(0);
						CachePause(0);
					}
					// The red edge warning follows maskAlpha from the last game tick.
					CacheMask(maskAlpha);
					CacheLevelMeter();
					// The countdown text is only redrawn while warm-up is on.
					if(warmUpMood){
						CacheWarmUpETA();
					}
					CacheMarks();
					
					//Clear color and depth
					GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
					GLES20.glClearColor(0.0f, 0.0f, 0.0f, 255.0f);
					
					GLES20.glDisable(GLES20.GL_CULL_FACE);
					
					//Pano
					android.opengl.Matrix.setIdentityM(rendHelper.mModelMatrix, 0);
					float[] boff = new float[16]; android.opengl.Matrix.setIdentityM(boff, 0);
					android.opengl.Matrix.translateM(boff, 0, camOffset.X, camOffset.Z, -7.0f);
					float[] mscal = new float[16]; android.opengl.Matrix.setIdentityM(mscal, 0);
					android.opengl.Matrix.scaleM(mscal, 0, 3000.0f, 3000.0f, 3000.0f);
					android.opengl.Matrix.multiplyMM(rendHelper.mModelMatrix, 0, boff, 0, mscal, 0);
					SetupPanoCamera();
					GLES20.glDisable(GLES20.GL_DEPTH_TEST);
					GLES20.glDisable(GLES20.GL_CULL_FACE);
					rendHelper.DrawBall(mBackgroundTextureHandle);
					
					//Earth
					SetupEarthCamera();
					rendHelper.DrawBall(mEarthTextureHandle);
					
					//Normal Camera
					SetupNormalCameraView();
					// Red full-screen mask at maskAlpha / 255, strongest as the ball nears the
					// rim.
					rendHelper.opacity = cachedMaskOpacity;
					rendHelper.DrawTexture(TextFillMaskTextureHandle, 0, 0, sWidth, sHeight, 4.5f);
					rendHelper.opacity = 1.0f;
					//Table
					rendHelper.DrawTexture(mTableTextureHandle, camOffset.X - bookSize.X / 2 * widthRatio, (int) (camOffset.Z - bookSize.Z / 2 * widthRatio),
							 bookSize.X * widthRatio, bookSize.Z * widthRatio, 4.0f);
					//Ball
					rendHelper.DrawTexture(mBallTextureHandle, ballPosition.X * widthRatio + camOffset.X - 50.0f * widthRatio, ballPosition.Z * widthRatio + camOffset.Z - 50.0f * widthRatio,
								100.0f * widthRatio, 100.0f * widthRatio, 3.0f);
					//Balance help
					if (renderBalanceAssistance) rendHelper.DrawTexture(mAimTextureHandle, VRelativeGravity.X * widthRatio*60.0f + camOffset.X - 50.0f * widthRatio,
							VRelativeGravity.Z*60.0f*widthRatio + camOffset.Z - 50.0f * widthRatio, 100.0f * widthRatio, 100.0f * widthRatio, 2.5f);				
										
					//Render particles
					renderParticles();

					
					/** Draw top segment **/
					rendHelper.DrawTexture(mTitleSegmentHandle, 0, 0, 
							sWidth, 60*heightRatio, 1.7f);
					
					//Bar progress
					int length = (int)(((upgradeTime-upgradeTimeLeft)/upgradeTime)*200.0f);
					// Same progress bar formula as in the tutorial.
					rendHelper.DrawTexture(mProgressTextureHandle,  
							145*widthRatio,  
							10*heightRatio, 
							length*widthRatio, 30*heightRatio, 1.8f);	
						
					//Bar progress border
					rendHelper.DrawTexture(mProgressBorderTextureHandle,  
							135*widthRatio,  
							0, 
							256*widthRatio, 256*heightRatio, 1.8f);	
					
					//Score
					rendHelper.DrawTexture(TextHudTextureHandle, sWidth-256*widthRatio, -10*heightRatio, 256*widthRatio, 256*heightRatio, 1.8f);
					
					//Level Meter
					rendHelper.DrawTexture(levelMeterTextureHandle, 0, -10*heightRatio, 256*widthRatio, 256*heightRatio, 1.8f);
					
					// Before play starts, the difficulty HUD and its blue strip are shown, plus
					// the hold-balanced image when no hint box is shown.
					if(stageIndex==0){
						// The hint text takes that space while a difficulty hint is pending.
						if(!showModerateDifIntro && !showHardDifIntro){
							rendHelper.DrawTexture(mHoldBalancedTextureHandle,  
									sWidth/2 - 128*widthRatio,  
									sHeight/2 + 200*heightRatio, 
									256*widthRatio, 256*heightRatio, 1.5f);
						}
						// Redraws only after a difficulty change or a new surface.
						CacheDifficulty();
						rendHelper.opacity = 0.8f;
						rendHelper.DrawTexture(BlueMask, 0, sHeight-140*heightRatio, sWidth, 75*heightRatio, 1.1f);
						rendHelper.opacity = 1.0f;
						rendHelper.DrawTexture(DifficultyHudTextureHandle, sWidth/2-256*widthRatio, sHeight-552*heightRatio, 512*widthRatio, 512*heightRatio, 1.5f);
					}

					
					// During play the countdown sits near the bottom; before play it sits near the
					// top.
					if(warmUpMood && stageIndex>0){
						//About to warmup...
						rendHelper.DrawTexture(warmUpETATextureHandle, sWidth/2-128*widthRatio, sHeight-100*heightRatio, 256*widthRatio, 256*heightRatio, 1.5f);
						rendHelper.DrawTexture(mWarmUpTextureHandle, sWidth/2-128*widthRatio, sHeight-300*heightRatio, 256*widthRatio, 256*heightRatio, 1.5f);
					}
					
					if(warmUpMood && stageIndex==0){
						//About to warmup...
						rendHelper.DrawTexture(warmUpETATextureHandle, sWidth/2-128*widthRatio, 350*heightRatio, 256*widthRatio, 256*heightRatio, 1.5f);
						rendHelper.DrawTexture(mWarmUpTextureHandle, sWidth/2-128*widthRatio, 150*heightRatio, 256*widthRatio, 256*heightRatio, 1.5f);
					}
							
					// The white flash is drawn only while its level is above 0.
					if((int)whiteOffOpacity>0.0f){
						rendHelper.opacity = cachedWhiteOffOpacity;
						rendHelper.DrawTexture(WhiteOffMask, 0, 0, sWidth, sHeight, 0.5f);
						rendHelper.opacity = 1.0f;
					}
					// The pause overlay sits above all game layers.
					if(pause){
						rendHelper.opacity = cachedBlackOpacity;
						rendHelper.DrawTexture(BlackOffMask, 0, 0, sWidth, sHeight, 0.5f);
						rendHelper.opacity = 1.0f;
						rendHelper.DrawTexture(PauseMask, sWidth/2-128*widthRatio, sHeight-256*heightRatio, 256*widthRatio, 256*heightRatio, 0.4f);
					}
					
				}else if(gameScreen==GameScreen.GameOver){
					
					// Game over draws the score panel each frame from the values frozen at the end
					// of the run.
					CacheWhiteOff((int)whiteOffOpacity);
					CacheEndScores();
					
					GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
					GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
					
					rendHelper.DrawTexture(mGameOverBackTextureHandle, 0, 0, sWidth, sHeight, 2.0f);
					rendHelper.DrawTexture(mGameOverFrontTextureHandle, 0, 0, sWidth, sHeight, 1.8f);
					
					// The panel is skipped while its texture name is still 0.
					if(endScoresTextureHandle!=0) rendHelper.DrawTexture(endScoresTextureHandle, sWidth-512*widthRatio, 430*heightRatio, 512*widthRatio, 512*heightRatio, 1.6f);
					
					rendHelper.DrawTexture(mTouchToContinueGameEndTextureHandle, sWidth/2-128*widthRatio, sHeight-256*heightRatio, 256*widthRatio, 256*heightRatio, 1.5f);
					// Share button size scales with lowRatio so it keeps its shape on any aspect
					// ratio.
					rendHelper.DrawTexture(mShareButtonTextureHandle, sWidth/2-(135.6f*lowRatio), sHeight-180*lowRatio, 272.40002f*lowRatio, 92.4f*lowRatio, 1.4f);
					
					if((int)whiteOffOpacity>0.0f){
						rendHelper.opacity = cachedWhiteOffOpacity;
						rendHelper.DrawTexture(WhiteOffMask, 0, 0, sWidth, sHeight, 0.5f);
						rendHelper.opacity = 1.0f;
					
					}
				}else if(gameScreen==GameScreen.MainMenu){
					// The credits page darkens the menu as it fades in.
					if(showCredits){
						CacheBlackOff(creditsOpacity);
					}else{
						CacheBlackOff(0);
					}
					// Starting at -1, the menu shows no score until some difficulty has a best
					// above 0.
					int maxLastHighScore = -1;
					for(int x=0; x<diffConfigs.length; x++){
						maxLastHighScore = Math.max(maxLastHighScore, diffConfigs[x].lastHighScore);
					}
					// An empty string makes CacheHSC draw neither a score nor "Share".
					if(maxLastHighScore>0){
						CacheHSC(Integer.toString(maxLastHighScore));
					}else{
						CacheHSC("");
					}
					CacheWhiteOff((int)whiteOffOpacity);
					//Clear screen here.
					GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
					GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
					
					//Pano
					android.opengl.Matrix.setIdentityM(rendHelper.mModelMatrix, 0);
					// Menu background model: translate(camOffset) times rotateY(rotateAngle) times
					// scale(1000), so it turns slowly in place.
					float[] rotate = new float[16]; android.opengl.Matrix.setIdentityM(rotate, 0);
					android.opengl.Matrix.rotateM(rotate, 0, rotateAngle, 0.0f, 1.0f, 0.0f);
					float[] boff = new float[16]; android.opengl.Matrix.setIdentityM(boff, 0);
					android.opengl.Matrix.translateM(boff, 0, camOffset.X, camOffset.Z, 0.0f);
					float[] mscal = new float[16]; android.opengl.Matrix.setIdentityM(mscal, 0);
					android.opengl.Matrix.scaleM(mscal, 0, 1000.0f, 1000.0f, 1000.0f);
					float[] mul1 = new float[16]; android.opengl.Matrix.setIdentityM(mul1, 0);
					android.opengl.Matrix.multiplyMM(mul1, 0, rotate, 0, mscal, 0);
					android.opengl.Matrix.multiplyMM(rendHelper.mModelMatrix, 0, boff, 0, mul1, 0);
					SetupPanoMenuCamera();
					GLES20.glDisable(GLES20.GL_DEPTH_TEST);
					GLES20.glDisable(GLES20.GL_CULL_FACE);
					rendHelper.DrawBall(mBackgroundTextureHandle);
					
					//Earth
					SetupEarthMenuCamera();
					// Depth testing is on for the earth and the option spheres so they hide each
					// other correctly; the background above was drawn with it off.
					GLES20.glClearDepthf(1.0f);
			        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
					
					rendHelper.DrawBall(mEarthTextureHandle);
					
					//Menu option balls around the earth
					if(showMenuOptions){
						// Each option sphere is scaled to 0.25, given a fixed 100 degree turn,
						// moved 50 units along Z and then turned about the earth by spin and
						// pitch, in the order pitch times spin times offset times rotation times
						// scale.
						for(int x=0; x<menuOptions.length; x++){
							MenuOption men = menuOptions[x];
							//Pos
							android.opengl.Matrix.setIdentityM(rendHelper.mModelMatrix, 0);
							
							//Scale
							float[] sc = new float[16]; android.opengl.Matrix.setIdentityM(sc, 0);
							android.opengl.Matrix.scaleM(sc, 0, 0.25f, 0.25f, 0.25f);
							//Static rotation in the Y axis with respect to the bottom
							float[] rot = new float[16]; android.opengl.Matrix.setIdentityM(rot, 0);
							android.opengl.Matrix.rotateM(rot, 0, 100.0f, 0.0f, 1.0f, 0.0f);
							//Scaling / Rotation matrix
							float[] scalrotmat = new float[16]; android.opengl.Matrix.setIdentityM(scalrotmat, 0);
							android.opengl.Matrix.multiplyMM(scalrotmat, 0, rot, 0, sc, 0); //rot * sc
							float[] off = new float[16]; android.opengl.Matrix.setIdentityM(off, 0);
							android.opengl.Matrix.translateM(off, 0, 0.0f, 0.0f, 50.0f);
							//Scalaing / Rotation / Offset matrix
							float[] offscalrotmat = new float[16]; android.opengl.Matrix.setIdentityM(offscalrotmat, 0);
							android.opengl.Matrix.multiplyMM(offscalrotmat, 0, off, 0, scalrotmat, 0); //off * scalrot
							
									//Orientation about earth
									float[] spinmat = new float[16]; android.opengl.Matrix.setIdentityM(spinmat, 0);
									// Adding the entry's own spin to the earth's spin keeps each
									// sphere fixed on the turning globe.
									android.opengl.Matrix.rotateM(spinmat, 0, menuEarthSpin+men.spin, 0.0f, 1.0f, 0.0f);
									float[] spinrotmat = new float[16]; android.opengl.Matrix.setIdentityM(spinrotmat, 0);
									android.opengl.Matrix.multiplyMM(spinrotmat, 0, spinmat, 0, offscalrotmat, 0); //spinmat * scalrotoffmat
									//Pitch
									float[] pitchmat = new float[16]; android.opengl.Matrix.setIdentityM(pitchmat, 0);
									android.opengl.Matrix.rotateM(pitchmat, 0, menuEarthPitch+men.pitch, 1.0f, 0.0f, 0.0f);
									float[] pitchrotmat = new float[16]; android.opengl.Matrix.setIdentityM(pitchrotmat, 0);
									android.opengl.Matrix.multiplyMM(pitchrotmat, 0, pitchmat, 0, spinrotmat, 0); //pitchmat * spinrotmat
									//translation
									float[] tr = new float[16]; android.opengl.Matrix.setIdentityM(tr, 0);
									android.opengl.Matrix.translateM(tr, 0, 0.0f, 0.0f, 0.0f);
									// The translation is zero, so this copies pitchrotmat into the
									// model matrix.
									android.opengl.Matrix.multiplyMM(rendHelper.mModelMatrix, 0, tr, 0, pitchrotmat, 0);//tr * rotmat
							 
							rendHelper.DrawBall(mYellowTextureHandle);
			        	}
					}
					
					//Normal Camera
					SetupNormalCameraView();
					
					//Draw Deck
					rendHelper.DrawTexture(mDeckTextureHandle, 0, sHeight/2+100*heightRatio + deckOffset, sWidth, sHeight/2, 2.0f);
					//Draw HSC
					rendHelper.DrawTexture(HSCTextureHandle, sWidth/2-128*widthRatio, sHeight-256*heightRatio + deckOffset, 256*widthRatio, 256*heightRatio, 1.95f);
					//Menu Option Text
					if(showLabel){
						// The label pair is only drawn once the earth has stopped turning.
						rendHelper.DrawTexture(mMenuOptionTextureHandle, sWidth/2-300*widthRatio, sHeight/4*3, 600*widthRatio, 0-sHeight/4, 1.5f);
						rendHelper.DrawTexture(menuOptions[targetMenuIndex].mTexture, sWidth/2-250*widthRatio, (sHeight/4*3) - 205*heightRatio, 500*widthRatio, (sHeight/4) - 100*heightRatio, 1.4f);						
					}
					
					//Credits at the main menu
					if(showCredits) drawCredits();
					
					//Draw main menu header
					rendHelper.DrawTexture(mHeaderTextureHandle, 0, 0, sWidth, sWidth, 2.0f); 
					
					//Draw Options
					if(showOptions) drawOptions();
					
					
					//Switch to tutorial view
					if(showLabel && swipeToTutorial && targetMenuIndex==0) {
						// The prompt is redrawn every frame so its marker moves.
						CacheSwitpeToTutorial();
						rendHelper.DrawTexture(iTutorialHudTextureHandle, 0, 120*heightRatio, 512*widthRatio, 512*widthRatio, 1.3f);
					}
				}
				
				// Drawn last so it covers every screen while a share is prepared.
				if(uiBusy){
					rendHelper.opacity = 0.8f;
					rendHelper.DrawTexture(BlackOffMask, 0, 0, sWidth, sHeight, 0.2f);
					rendHelper.DrawTexture(mPleaseWaitTexture, sWidth/2-128*widthRatio, sHeight/2-128*heightRatio, 256*widthRatio, 256*heightRatio, 0.1f);
					rendHelper.opacity = 1.0f;
				}
			}
		}
		
	}
	
    /**
     * Draws the credits page: the current entry is rendered into three 256-pixel bitmaps with
     * horizontal offsets of +256, 0 and -256, and the three are placed side by side. Together they
     * form one 768-pixel strip centred on the screen, so lines wider than a single bitmap carry
     * over into the side panels.
     */
    public void drawCredits()
    {
    	CreditEntry[] cred = this.GetCreditEntries();  	
    	// The left panel draws its text 256 pixels right of centre, which puts the text at the
    	// screen centre once the panel is placed 256 pixels left.
    	CacheCreditsUI(cred[currentCreditIndex].title,cred[currentCreditIndex].name, this.CreditEntryOpacity, this.creditsCacheRatio*256,0,  this.bmpCreditsUI[0], this.CreditsUI[0], cred[currentCreditIndex].titleFontSize, cred[currentCreditIndex].nameFontSize);
    	CacheCreditsUI(cred[currentCreditIndex].title,cred[currentCreditIndex].name, this.CreditEntryOpacity, 0,0,  this.bmpCreditsUI[1], this.CreditsUI[1], cred[currentCreditIndex].titleFontSize, cred[currentCreditIndex].nameFontSize);
    	CacheCreditsUI(cred[currentCreditIndex].title,cred[currentCreditIndex].name, this.CreditEntryOpacity, this.creditsCacheRatio*-256,0,  this.bmpCreditsUI[2], this.CreditsUI[2], cred[currentCreditIndex].titleFontSize, cred[currentCreditIndex].nameFontSize);
    	
    	// The black backdrop follows the credits page fade.
    	rendHelper.opacity = this.cachedBlackOpacity;
    	rendHelper.DrawTexture(BlackOffMask, 0, 0, sWidth, sHeight, 0.90f);
    	rendHelper.opacity = 1;
    	
    	rendHelper.DrawTexture(mCreditsPageHeaderTextureHandle,0,0, sWidth,sWidth, 0.8f);
    	
    	// Left, middle and right panels, each 256 reference pixels wide, centred on the screen.
    	rendHelper.DrawTexture(CreditsUI[0],sWidth /2 - 128*widthRatio - 256*widthRatio ,sHeight /2 - 128*heightRatio, 256*widthRatio, 256*heightRatio, 0.7f);
    	rendHelper.DrawTexture(CreditsUI[1],sWidth /2 - 128*widthRatio ,sHeight /2 - 128*heightRatio, 256*widthRatio, 256*heightRatio, 0.7f);
    	rendHelper.DrawTexture(CreditsUI[2],sWidth /2 - 128*widthRatio + 256*widthRatio ,sHeight /2 - 128*heightRatio, 256*widthRatio, 256*heightRatio, 0.7f);
    	
    }
    /**
     * Draws the options panel, 720 by 800 reference pixels centred and scaled by lowRatio, with
     * the vibration toggle, the sensitivity slider when custom sensitivity is on, the warm-up
     * chooser and the credits button.
     */
    public void drawOptions()
    {
   	   SetupNormalCameraView();
	   
	   rendHelper.DrawTexture(mOptionsTextureHandle,sWidth/2 - 360*lowRatio,sHeight/2 - 400*lowRatio,720*lowRatio,800*lowRatio, 1.0f);

	   // Records the slider's y so the same value is available outside this drawing code.
	   customGravitySliderY = sHeight/2 - 20*lowRatio;
	   
	   // The on and off images differ slightly in size and x, so each has its own rectangle.
	   if(vibrations)
	   rendHelper.DrawTexture(mVibrationsOnTextureHandle,sWidth/2 - 200*lowRatio,sHeight/2 - 250*lowRatio,241*lowRatio,57*lowRatio, 0.9f);
	   else
	   rendHelper.DrawTexture(mVibrationsOffTextureHandle,sWidth/2 - 196*lowRatio,sHeight/2 - 250*lowRatio,237*lowRatio,57*lowRatio, 0.9f);
	   
	   if(useCustomSensitivity)
	   {
		   // sensitivity / 2 as the knob position means a sensitivity of 2 puts the knob at the
		   // right end.
		   drawSlider(sensitivity/2f, sWidth/2 - 300*lowRatio, customGravitySliderY, 600*lowRatio, 0.9f, lowRatio);
		   rendHelper.DrawTexture(mCustomGravityOnTextureHandle,sWidth/2 - 200*lowRatio,sHeight/2 - 110*lowRatio,389*lowRatio,58*lowRatio, 0.9f);
	   }
	   else
		 rendHelper.DrawTexture(mCustomGravityOffTextureHandle,sWidth/2 - 196*lowRatio,sHeight/2 - 109*lowRatio,385*lowRatio,57*lowRatio, 0.9f);
	   
	   //WARMUP MODE PREFERENCE TITLE
	   rendHelper.DrawTexture(mWarmupModeTitleTextureHandle,sWidth/2 - 230*lowRatio,sHeight/2 + 100*lowRatio,245*lowRatio,36*lowRatio, 0.9f);
	   
	   //LEFT ARROW
	   if(currentWarmupModeIndex > 0)
	   rendHelper.DrawTexture(mWarmupModeLeftTextureHandle,sWidth/2 - 230*lowRatio,sHeight/2 + 136*lowRatio,64*lowRatio,64*lowRatio, 0.9f);
	   
	   //RIGHT ARROW
	   if(currentWarmupModeIndex < warmupModes.length - 1)
	   rendHelper.DrawTexture(mWarmupModeRightTextureHandle,sWidth/2 + 230*lowRatio - 64*lowRatio,sHeight/2 + 136*lowRatio,64*lowRatio,64*lowRatio, 0.9f);
	   
	   //WARMUP MODE TEXTURE
	   rendHelper.DrawTexture(warmupModes[currentWarmupModeIndex].mTexture,sWidth/2 - 176*lowRatio,sHeight/2 + 136*lowRatio,352*lowRatio,72*lowRatio, 0.9f);
	   
	   rendHelper.DrawTexture(mCreditsButtonHandle,sWidth/2 - 113*lowRatio,sHeight/2 + 400*lowRatio - 120*lowRatio,227*lowRatio,77*lowRatio, 0.9f);
	   
    }
    
    /**
     * Draws a horizontal slider from a centre piece and two 32-pixel caps, a filled bar and a
     * knob; progress runs from 0 to 1. With width 600 and progress 0.5 the knob centre is at x +
     * 10 + 580 * 0.5 = x + 300, scale 1.
     */
    public void drawSlider(float progress, float x, float y, float width, float depth, float scale)
    {
 	   // The centre piece spans x + 30 to x + width - 30, tucked under the caps.
 	   rendHelper.DrawTexture(mSliderBackgroundHandle,  30*scale + x,   y, width - 60*scale,  48*scale,  depth);
 	   
 	   rendHelper.DrawTexture(mSliderBackgroundLeftHandle,  x,   y, 32*scale,  48*scale,  depth);
 	   
 	   rendHelper.DrawTexture(mSliderBackgroundRightHandle,  x + width - 32*scale,   y, 32*scale,  48*scale,  depth);
 	   
 	  // The knob moves over the width minus a 10-pixel inset at each end.
 	  float nobx =  (10*scale + x) + (width - 20*scale) * progress;
 	  
 	  float progwidth = (width-20*scale) * progress;
 	   // The filled bar starts at the same inset and ends at the knob, drawn in front of the
 	   // background.
 	   rendHelper.DrawTexture(mProgressTextureHandle, 10*scale + x, y - 4*scale + 24*scale,  progwidth,  8*scale,  depth-0.1f);
 	   rendHelper.DrawTexture(mSliderNobHandle, nobx - 32*scale , y - 32*scale + 22*scale , 64*scale,  64*scale, depth-0.2f);
 	   
 	 
    }
    
    
    /**
     * Sets up the menu earth: the eye sits on the Z axis at menuEarthDistance looking towards the
     * origin, the earth is scaled to 50 and turned by a fixed 100 degrees, then by spin and pitch,
     * with a perspective frustum matched to the screen's aspect ratio.
     */
    public void SetupEarthMenuCamera()
    {
    	   float eyeZ = menuEarthDistance;
           float lookX = 0.0f;
           float lookY = 0.0f;
           float lookZ = -1.0f;
           Matrix.setLookAtM(rendHelper.mViewMatrix, 0, 0, 0, eyeZ, lookX, lookY, lookZ, 0f, 1f, 0f);
           
    	   Matrix.setIdentityM(rendHelper.mModelMatrix, 0);
    	   
           float[] sc = new float[16];
           Matrix.setIdentityM(sc,0);
           Matrix.scaleM(sc, 0, 50, 50, 50);
           
           float[] rot = new float[16];
           Matrix.setIdentityM(rot,0);
           Matrix.rotateM(rot, 0, 100, 0, 1, 0);
           
           float[] scalrotmat = new float[16];
           Matrix.setIdentityM(scalrotmat,0);
           Matrix.multiplyMM(scalrotmat, 0, rot, 0, sc, 0); 
           
           float[] spinmat = new float[16];
           Matrix.setIdentityM(spinmat,0);
           Matrix.rotateM(spinmat, 0, menuEarthSpin, 0, 1, 0);
           
           
           float[] spinrotmat = new float[16];
           Matrix.setIdentityM(spinrotmat,0);
           Matrix.multiplyMM(spinrotmat, 0, spinmat, 0, scalrotmat, 0); 
           
           float[] pitchmat = new float[16];
           Matrix.setIdentityM(pitchmat,0);
           Matrix.rotateM(pitchmat, 0, menuEarthPitch, 1, 0, 0);
           
           float[] pitchrotmat = new float[16];
           Matrix.setIdentityM(pitchrotmat,0);
           Matrix.multiplyMM(pitchrotmat, 0, pitchmat, 0, spinrotmat, 0); 
           
           
           
           float[] tr = new float[16];
           Matrix.setIdentityM(tr,0);
           Matrix.translateM(tr, 0, 0, 0, 0);
           
           // Model = translate(0) times pitch times spin times rotation times scale; the zero
           // translation leaves pitchrotmat unchanged.
           Matrix.multiplyMM(rendHelper.mModelMatrix, 0, tr, 0, pitchrotmat, 0);
           
           // Width over height keeps the sphere round on any aspect ratio.
           float woh = (float) sWidth / sHeight;
           
           Matrix.frustumM(rendHelper.mProjectionMatrix, 0, -woh, woh, -1, 1, 1, 300);
    }
    
    /**
     * Sets up the game earth view: the eye at the origin looks along a direction built from the
     * gravity reading, so tilting the device swings the view; the earth is scaled (1, 100, 100),
     * turned -90 degrees about Z and moved 70 units down Y.
     */
    public void SetupEarthCamera()
    {
           // The gravity components are swapped and negated to map device axes onto the view.
           float lookX = VRelativeGravity.Z;
           float lookY = -VRelativeGravity.Y;
           float lookZ = -VRelativeGravity.X;
           Matrix.setLookAtM(rendHelper.mViewMatrix, 0, 0, 0, 0, lookX, lookY, lookZ, 1f, 0f, 0f);
           Matrix.setIdentityM(rendHelper.mModelMatrix, 0);
           
           float[] sc = new float[16];
           Matrix.setIdentityM(sc,0);
           Matrix.scaleM(sc, 0, 1, 100, 100);
           
           float[] rot = new float[16];
           Matrix.setIdentityM(rot,0);
           Matrix.rotateM(rot, 0, -90, 0, 0, 1);
           
           float[] scalrotmat = new float[16];
           Matrix.setIdentityM(scalrotmat,0);
           Matrix.multiplyMM(scalrotmat, 0, rot, 0, sc, 0); 
           
           float[] tr = new float[16];
           Matrix.setIdentityM(tr,0);
           Matrix.translateM(tr, 0, 0, -70, 0);
           
           Matrix.multiplyMM(rendHelper.mModelMatrix, 0, tr, 0, scalrotmat, 0);
           
           float woh = (float) sWidth / sHeight;
           
           // The far plane of 200 leaves room for the earth moved 70 units away with a 100-unit
           // scale.
           Matrix.frustumM(rendHelper.mProjectionMatrix, 0, -woh, woh, -1, 1, 1, 200);
           
           
        }
    
    /**
     * Draws each enabled particle as a shooting-star sprite at its table position, scaled and
     * offset like the ball, turned to its direction of motion.
     */
    public void renderParticles()
    {
    	for(int x  = 0; x < particleEnabled.length; ++x)
    	{
    		if(particleEnabled[x])
    		{
    			for(int y = 8; y > 1; --y)
    			{
    				Point3 pos = particlePositions[x];
    				Point3 vel = particleVelocities[x].Multiply(y);
    				WindBall.Substract(pos, vel);
    			}
    			
    			// Adding 180 degrees to the velocity angle turns the sprite to face back along its
    			// path.
    			float ang = WindBall.getAngle(particleVelocities[x].X,particleVelocities[x].Z);
    			
    			rendHelper.DrawTextRot(mShootingStarTexture, particlePositions[x].X*widthRatio + camOffset.X, particlePositions[x].Z*widthRatio + camOffset.Z, 180 + ang, 200*widthRatio, 200*widthRatio, 1.4f);
    			
    		}
    	}
    }
    
    /**
     * Menu background view: pixel orthographic projection, eye 100 units along Z looking back at
     * the origin.
     */
    public void SetupPanoMenuCamera()
    {
    	   setupOrtho();
           Matrix.setLookAtM(rendHelper.mViewMatrix, 0, 0.0f, 0, 100, 0, 0, -1, 0, 1, 0);
        
    }
    
    /**
     * Game background view: same projection, looking along the negated gravity reading with X as
     * up, so the sky turns with the device.
     */
    public void SetupPanoCamera()
    {
    	   setupOrtho();
           float lookX = -VRelativeGravity.Z;
           float lookY = -VRelativeGravity.Y;
           float lookZ = -VRelativeGravity.X;
           Matrix.setLookAtM(rendHelper.mViewMatrix, 0, 0.0f, 0, 0, lookX, lookY, lookZ, 1, 0, 0);
        
    }
	
	
    /**
     * Flat 2D view for screen-space sprites, looking down -Z with Y up.
     */
    public void SetupNormalCameraView()
    {
           setupOrtho();
           Matrix.setLookAtM(rendHelper.mViewMatrix, 0, 0.0f, 0, 0, 0, 0, -2, 0, 1, 0);
    }
    
    /**
     * Orthographic projection in screen pixels with bottom set to sHeight and top to 0, so y grows
     * downward as in Android views.
     */
    void setupOrtho()
    {
    	  		//     (left,    right,    bottom,    top,       near, far)
    	  		Matrix.orthoM(rendHelper.mProjectionMatrix, 0,  0f,  (float)sWidth,  (float)sHeight,  0f,   0.01f,   4000f);
          
    }
    
    /**
     * Runs on the GL thread when the surface is first made and on every resize: it sets the scale
     * ratios, alpha blending, viewport and projection, then makes new dynamic bitmaps and texture
     * names and queues a difficulty HUD redraw.
     */
    @Override
	public void onSurfaceChanged(GL10 glUnused, int width, int height) 
	{
		// Ratios against the 720 by 1280 reference layout; lowRatio, the smaller of the two, keeps
		// the options panel inside the screen.
		widthRatio = (float)width / 720;
		heightRatio = (float)height / 1280;
		lowRatio = Math.min(widthRatio, heightRatio);
    	
		  GLES20.glEnable(GLES20.GL_ALPHA);
		 
		  //enables transparency
		  GLES20.glEnable (GLES20.GL_BLEND);
		    //then set the blend function
		  GLES20.glBlendFunc (GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		   
		  
	        // The viewport covers the whole new surface.
	        GLES20.glViewport(0, 0, width, height);
		 
	        
	        // The drawing code uses these rather than the display size read in onCreate.
	        sWidth = width;
	        sHeight = height;
	        
	        setupOrtho();
	        
	        Bitmap.Config conf = Bitmap.Config.ARGB_8888;
	    	// The score HUD bitmap is a fixed 256 pixels, not scaled by cacheRatio.
	    	this.TextHud = Bitmap.createBitmap(256, 256, conf);
	    	//INIT TEXTURE
	    	int[] textureHandle = new int[1];
	        GLES20.glGenTextures(1, textureHandle, 0);
	        TextHudTextureHandle = textureHandle[0];	
	        
	        // Each Setup call makes a new texture name; the solid colour masks are uploaded at
	        // once, and the text bitmaps are drawn later by their Cache methods.
	        this.SetupLevelMeter();
	        this.SetupFillMask();
	        this.SetupWhiteOffMask();
	        this.SetupBlackOffMask();
	        this.SetupBlueMask();
	        this.SetupWarmUpETA();
	        this.SetupEndUI();
	        this.SetupHSC();
	        this.SetupPauseMask();
	        this.SetupCreditsUI();
	        this.SetupiTutorialHud();
	        this.SetupDifficultyHud();
		   
		    // The new difficulty texture is empty until CacheDifficulty runs.
		    scheduleCacheDifficulty =true;
		   
	}
    
    /**
     * Redraws and uploads the menu high-score badge: the score centred in 60-pixel text and, only
     * for a non-empty score, "Share" under it.
     */
    void CacheHSC(String score)
    {
    	Canvas etac = new Canvas(bmpHSC);
    	
        Paint transp = new Paint();
    	transp.setARGB(0, 255, 255, 255);
        transp.setXfermode(new android.graphics.PorterDuffXfermode(  
                android.graphics.PorterDuff.Mode.SRC_OUT));
    	
		// Clears the whole badge, since the same bitmap is drawn on every frame.
		etac.drawRect(new RectF( 0,  0,  256*cacheRatio, 256*cacheRatio), transp);
    	
        Paint fillp = new Paint();
		fillp.setARGB(255, 255, 255, 255);
		fillp.setTextAlign(Paint.Align.CENTER);			
		fillp.setTextSize( 60*cacheRatio);

		etac.drawText(score,  128 * cacheRatio, 190 * cacheRatio,  fillp);
		
		fillp.setTextSize(42 * cacheRatio);
		
		if(score.length()>0)
		etac.drawText("Share", 128 * cacheRatio, 235 * cacheRatio, fillp);
    	
        //Load the bitmap into the HSC texture handle.
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, HSCTextureHandle);
		
		// Set filtering
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
	    
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bmpHSC, 0);
		
    }
    
    /**
     * Redraws and uploads the warm-up countdown: "N seconds left" during play and "N seconds"
     * before it, with N truncated so 4.9 shows 4.
     */
    void CacheWarmUpETA()
    {
    	
    	Canvas etac = new Canvas(bmpWarmUpETA);
    	
        Paint transp = new Paint();
    	transp.setARGB(0, 255, 255, 255);
        transp.setXfermode(new android.graphics.PorterDuffXfermode(  
                android.graphics.PorterDuff.Mode.SRC_OUT));
    	
		etac.drawRect(new RectF( 0* cacheRatio,  0* cacheRatio, 256*cacheRatio, 256*cacheRatio), transp);
    	
        Paint transp2 = new Paint();
		transp2.setARGB(125, 125, 125, 125);
    	
		
        Paint fillp = new Paint();
		fillp.setARGB(255, 0, 180, 255);
		fillp.setTextAlign(Paint.Align.CENTER);			
		fillp.setTextSize( 34*cacheRatio);
		fillp.setFlags( Paint.ANTI_ALIAS_FLAG);

		if(stageIndex > 0)
		etac.drawText((Integer.toString( (int) warmUpETA ) + " seconds left"),  128 * cacheRatio, 30 * cacheRatio,  fillp);
		else
	    etac.drawText((Integer.toString( (int) warmUpETA ) + " seconds"),  128 * cacheRatio, 30 * cacheRatio,  fillp);
    	
        //Load the bitmap into the warm-up ETA texture handle.
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, warmUpETATextureHandle);
		
		// Set filtering
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
	    
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bmpWarmUpETA, 0);
		
    }
    
    /**
     * Makes the three credits bitmaps and texture names; CacheCreditsUI fills them each frame.
     */
    void SetupCreditsUI()
    {
    	CreditsUI = new int[3];
    	bmpCreditsUI = new Bitmap[3];
    	for(int x = 0; x < CreditsUI.length; ++x)
    	{
    		Bitmap.Config conf = Bitmap.Config.ARGB_8888;
    		bmpCreditsUI[x] = Bitmap.createBitmap(256*creditsCacheRatio, 256*creditsCacheRatio, conf);
    		
    		int[] textureHandle = new int[1];
    		GLES20.glGenTextures(1, textureHandle, 0);
    		CreditsUI[x] = textureHandle[0];
    	}
    }
    
    
    
    
	/**
	 * Makes the high-score badge bitmap, 256 pixels times cacheRatio, and its texture name.
	 */
	void SetupHSC()
    {
		//How big this will be depends on the device...
        //Create an empty, mutable bitmap
		
		Bitmap.Config conf = Bitmap.Config.ARGB_8888;
		bmpHSC = Bitmap.createBitmap( (int) (256*cacheRatio), (int) (256*cacheRatio), conf);
		
        //Get a handle to glGenTextures 
		int[] textureHandle = new int[1];
        GLES20.glGenTextures(1, textureHandle, 0);
        
        HSCTextureHandle = textureHandle[0];   
    }
    
	/**
	 * Makes a small solid white texture once; the flash level is applied at draw time through
	 * cachedWhiteOffOpacity.
	 */
	void SetupWhiteOffMask()
	{
		Bitmap.Config conf = Bitmap.Config.ARGB_8888;
		bmpWhiteOffMask = Bitmap.createBitmap( (int) (32*cacheRatio), (int) (32*cacheRatio), conf);
		//Get a handle to glGenTextures 
		int[] textureHandle = new int[1];
		GLES20.glGenTextures(1, textureHandle, 0);
		
		WhiteOffMask = textureHandle[0];
		
		
		Canvas fillMaskM = new Canvas(bmpWhiteOffMask);
		Paint fillp = new Paint();
		fillp.setARGB(255, 255,255, 255);
		
		fillMaskM.drawRect(new RectF(0, 0,  32*cacheRatio, 32*cacheRatio), fillp);
		
	
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, WhiteOffMask);
		
	    // Set filtering
	    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
	    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
		        
	            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bmpWhiteOffMask, 0);
	}
	   
	
	
    /**
     * Turns a 0 to 255 level into a 0 to 1 draw opacity: 128 gives about 0.5.
     */
    void CacheWhiteOff(int opacity)
    {
    	cachedWhiteOffOpacity = (float)opacity /255f;
    }
    
    /**
     * Makes the pause text bitmap and texture name; CachePause draws into it.
     */
    void SetupPauseMask()
    {
    	//PauseMaskBitmap
		Bitmap.Config conf = Bitmap.Config.ARGB_8888; // see other conf types
	    bmpPauseMask= Bitmap.createBitmap((int) (256 * cacheRatio), (int) (256 * cacheRatio), conf); // size
	    int[] textureHandle = new int[1];
		GLES20.glGenTextures(1, textureHandle, 0);
		PauseMask = textureHandle[0];
    }
	/**
	 * Redraws "Paused" and "Tap to resume" at the given alpha, 0 to 255, on a cleared bitmap and
	 * uploads it.
	 */
	void CachePause(int opacity)
	{
  
		Canvas fillMaskM = new Canvas(bmpPauseMask);
		// CLEAR mode makes every pixel transparent before the text is drawn again.
		fillMaskM.drawColor(0, PorterDuff.Mode.CLEAR);

        Paint transp = new Paint();
        transp.setARGB(opacity, 255, 255, 255);
        transp.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        
       
        transp.setTextAlign(Paint.Align.CENTER);
        transp.setTextSize(72*cacheRatio);
        
   
        
        Paint fillp = new Paint();
        fillp.setARGB(opacity, 255, 255, 255);
        fillp.setTextAlign(Paint.Align.CENTER);
        fillp.setTextSize(72*cacheRatio);       
        
        fillMaskM.drawText("Paused", cacheRatio*128, cacheRatio*160, fillp);
        fillp.setTextSize(36*cacheRatio);  
        fillMaskM.drawText("Tap to resume", cacheRatio*128, cacheRatio*220, fillp);

        //Bind texture
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, PauseMask);
		
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
		GLES20.GL_TEXTURE_MIN_FILTER,GLES20.GL_NEAREST);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
		GLES20.GL_TEXTURE_MAG_FILTER,GLES20.GL_NEAREST);
		
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bmpPauseMask, 0);
	}
	/**
	 * Makes a small solid dark-blue texture behind HUD strips; the bitmap is kept only until it is
	 * uploaded.
	 */
	void SetupBlueMask()
    {
    	//BlueMaskBitmap
		Bitmap.Config conf = Bitmap.Config.ARGB_8888; // see other conf types
	    Bitmap bmpBlueMask = Bitmap.createBitmap((int) (32 * cacheRatio), (int) (32 * cacheRatio), conf); // size
	    int[] textureHandle = new int[1];
		GLES20.glGenTextures(1, textureHandle, 0);
		BlueMask = textureHandle[0];
		
		Canvas fillMaskM = new Canvas(bmpBlueMask);
        Paint transp = new Paint();
        transp.setARGB(255, 0, 0, 80);
        fillMaskM.drawRect(new RectF(0, 0, 32*cacheRatio, 32*cacheRatio), transp);
        
        //Bind texture
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, BlueMask);
      
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
        		GLES20.GL_TEXTURE_MIN_FILTER,GLES20.GL_NEAREST);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
        		GLES20.GL_TEXTURE_MAG_FILTER,GLES20.GL_NEAREST);
        
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bmpBlueMask, 0);
    }
	/**
	 * Makes a small solid black texture; the dimming level is set at draw time through
	 * cachedBlackOpacity.
	 */
	void SetupBlackOffMask()
    {
    	//BlackOffMaskBitmap
		Bitmap.Config conf = Bitmap.Config.ARGB_8888; // see other conf types
	    bmpBlackOffMask= Bitmap.createBitmap((int) (32 * cacheRatio), (int) (32 * cacheRatio), conf); // size
	    int[] textureHandle = new int[1];
		GLES20.glGenTextures(1, textureHandle, 0);
		BlackOffMask = textureHandle[0];
		
		Canvas fillMaskM = new Canvas(bmpBlackOffMask);
        Paint transp = new Paint();
        transp.setARGB(255, 0, 0, 0);
        fillMaskM.drawRect(new RectF(0, 0, 32*cacheRatio, 32*cacheRatio), transp);
        
        //Bind texture
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, BlackOffMask);
      
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
        		GLES20.GL_TEXTURE_MIN_FILTER,GLES20.GL_NEAREST);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
        		GLES20.GL_TEXTURE_MAG_FILTER,GLES20.GL_NEAREST);
        
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bmpBlackOffMask, 0);
    }
    /**
     * Turns a 0 to 255 level into the 0 to 1 opacity for the black overlay.
     */
    void CacheBlackOff(int opacity)
    {
    	cachedBlackOpacity = (float)opacity /255f;
    }
	
	
	/**
	 * Draws one credits panel: a gray title and white name lines, centred at x 128 + offX, then
	 * uploads it to texture name cUI; the alpha is the lower of the entry fade and the page fade.
	 */
	void CacheCreditsUI(String title,String name, int opacity,float offX,float offY,Bitmap bmpUI,int cUI,int titleSize,int nameSize)
	{  
		Canvas creditsUI = new Canvas(bmpUI);

        Paint transp = new Paint();
        transp.setARGB(0, 0, 0, 0);
        transp.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        creditsUI.drawRect(new RectF(0, 0, 256*creditsCacheRatio, 256*creditsCacheRatio), transp);
        
        Paint grayo = new Paint();
        grayo.setARGB(255, 150, 150, 150);
        // Taking the minimum keeps an entry from showing brighter than the page behind it.
        grayo.setAlpha(Math.min(opacity,creditsOpacity));
        grayo.setTextAlign(Paint.Align.CENTER);
        grayo.setTextSize(titleSize*creditsCacheRatio);       
        
        Paint whiteo = new Paint();
        whiteo.setColor(Color.WHITE);
        whiteo.setAlpha(Math.min(opacity,creditsOpacity));
        whiteo.setTextAlign(Paint.Align.CENTER);
        whiteo.setTextSize(nameSize*creditsCacheRatio); 
        
        
        creditsUI.drawText(title, creditsCacheRatio*128+offX, creditsCacheRatio*122+offY, grayo);
        
        // one line per name, each below the previous one
        String[] str = name.split("\n");
        for(int x=0;x<str.length;x++)  {
        	creditsUI.drawText(str[x], creditsCacheRatio*128+offX, creditsCacheRatio*182+offY+(creditsCacheRatio*60*x), whiteo);
        }
        
             
        //Bind texture
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, cUI);
		
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
		GLES20.GL_TEXTURE_MIN_FILTER,GLES20.GL_NEAREST);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
		GLES20.GL_TEXTURE_MAG_FILTER,GLES20.GL_NEAREST);
		
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bmpUI, 0);
	}
	/**
	 * Turns maskAlpha, 0 to 200, into the 0 to 1 opacity of the red warning; 200 gives about 0.78.
	 */
	void CacheMask(int mask)
	{
		cachedMaskOpacity = (float)mask /255f; 
	}
	/**
	 * Returns to the menu: slides the deck in again, reloads the current difficulty's best from
	 * preferences, works out the tutorial prompt again and resets the mission.
	 */
	void returnToMainMenu()
	{
    	deckOffset = 200;
    	showLabel=true;
        gameScreen = GameScreen.MainMenu;   
        SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
        // Picks up a record that SwitchToGameEnd saved to preferences without updating the field.
        currentDif.lastHighScore = sharedPref.getInt(currentDif.highScoreSavedKey, -1); 
        boolean showintro= sharedPref.getBoolean("show_intro", true);
        boolean introCompleted = sharedPref.getBoolean(SaveTutorialCompleted, false);
        // Same prompt rule as in onCreate.
        if(getLastHighestScore()<20000&&!showintro&&!introCompleted)
        {
        	swipeToTutorial = true;
        }
        else
        {
        	swipeToTutorial = false;
        }
        // The menu starts with a fresh mission, ready for the next StartGame.
        resetMission();
        
        //Analytics
        AnHelper.AnChangeScreen(GameScreen.MainMenu.toString());
	}
	/**
	 * Saves the options under the keys onCreate reads: sensitivity, custom sensitivity, vibrations
	 * and warm-up index.
	 */
	void saveSettings()
	{
		SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sharedPref.edit();
    	edit.putFloat("sensitivity",sensitivity);
    	edit.putBoolean("custom_sensitivity",useCustomSensitivity);
    	edit.putBoolean("vibrations",vibrations);
    	edit.putInt("warmup_index",currentWarmupModeIndex);
    	edit.commit();
	}
	

	/**
	 * Ends a run on the timer thread: starts the white flash, switches to game over, saves the
	 * score and level when they beat the stored best, and sends analytics.
	 */
	void SwitchToGameEnd()
	{
		
		AnEndTime = SystemClock.uptimeMillis();
		// The game over tick lowers this 10 per tick.
		whiteOffOpacity = 255;
		gameScreen = GameScreen.GameOver;
		//end score gen texture
		if(endScoresTextureHandle==0)
		{
			// The score panel texture is made here if no surface has made it yet.
			SetupEndUI();						
		}
		//get new high score
		SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
		// Rereading the stored best compares against the saved value, not one left from an earlier
		// run.
		currentDif.lastHighScore = sharedPref.getInt(currentDif.highScoreSavedKey, -1);
		// Only a strictly higher score is saved; the field keeps the old best, so the end screen
		// and the certificate can still show the previous record.
		if(marks*10>currentDif.lastHighScore) //new high score
		{
			SharedPreferences.Editor edit = sharedPref.edit();
	    	edit.putInt(currentDif.highScoreSavedKey,(int)(marks*10));		
	    	edit.putInt(currentDif.highScoreLevelKey,levelIndex);
	    	edit.commit();
	    	//Analytics
	    	AnHelper.AnChangeScreen(gameScreen.toString()+" - "+currentDif.name+" Personal Best");
		}
		else
		{	
			//Analytics
			AnHelper.AnChangeScreen(gameScreen.toString()+" - "+currentDif.name);
		}
		//Analytics
		AnHelper.AnSendDuration("GamePlay Time - "+currentDif.name,AnEndTime-AnBalanceTime,"Level "+String.valueOf(levelIndex), "Marks "+Integer.toString((int)(marks*10))+" - PB "+String.valueOf(currentDif.lastHighScore));
		AnHelper.AnSendEvent("Game End - "+currentDif.name, AnHelper.AnUID, "Level "+String.valueOf(levelIndex)+" - Marks "+Integer.toString((int)(marks*10))+" - PB "+String.valueOf(currentDif.lastHighScore)+" - "+String.valueOf(AnEndTime-AnBalanceTime)+"ms Play - "+String.valueOf(AnBalanceTime-AnStartTime)+"ms Balance", (long)(marks*10));
	}
	
	
	/**
	 * Redraws and uploads the game over score panel, scaled by cacheRatio: a "New Personal Record"
	 * layout when the score is at least the previous best, otherwise the score with level,
	 * difficulty and, if one exists, the previous best.
	 */
	void CacheEndScores()
	{

		Canvas textEndSc = new Canvas(bmpEndScores);

        Paint transp = new Paint();
        transp.setARGB(0, 255, 0, 255);
        transp.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        // Clears the whole 512 by 512 scaled area before the text is drawn.
        textEndSc.drawRect(new RectF(0, 0, 512*cacheRatio, 512*cacheRatio), transp);
        Paint textp = new Paint();
        

        // A tie with the old best also gets the record layout, though only a higher score was
        // saved.
        if(marks*10>=currentDif.lastHighScore)
        {
        	//new high score
            textp.setARGB(255, 255, 255, 255);
            textp.setTextSize(48*cacheRatio);   
            textp.setARGB(255, 255, 238, 0);
            textp.setTextAlign(Paint.Align.CENTER);
            textEndSc.drawText("New Personal Record", cacheRatio*256, cacheRatio*128, textp); 
        
            textp.setTextSize(96*cacheRatio);  
            textEndSc.drawText(Integer.toString((int)(marks*10)), cacheRatio*256, cacheRatio*228, textp);
            
            textp.setARGB(255, 255, 255, 255);
            textp.setTextSize(48*cacheRatio);   
            textp.setARGB(255, 117, 202, 255);
            textEndSc.drawText("Level "+Integer.toString(levelIndex), cacheRatio*256,  cacheRatio*300, textp);   
            textEndSc.drawText(currentDif.name+" Difficulty", cacheRatio*256,  cacheRatio*350, textp); 
        }
        else
        {       	
            textp.setARGB(255, 0, 157, 255);
            textp.setTextSize(72*cacheRatio);   
            textp.setTextAlign(Paint.Align.CENTER);
            textEndSc.drawText("Your Score", cacheRatio*256, cacheRatio*128, textp);    
        
            textp.setTextSize(96*cacheRatio);  
            textEndSc.drawText(Integer.toString((int)(marks*10)), cacheRatio*256, cacheRatio*208, textp);
            
            textp.setTextSize(48*cacheRatio);   
            textp.setARGB(255, 117, 202, 255);
            textEndSc.drawText("Level "+Integer.toString(levelIndex), cacheRatio*256,  cacheRatio*300, textp);   
            textEndSc.drawText(currentDif.name+" Difficulty", cacheRatio*256,  cacheRatio*350, textp); 
            if(currentDif.lastHighScore>=0)
        	{
            	textp.setARGB(255, 255, 255, 255);
            	textp.setTextSize(48*cacheRatio);   
        		textp.setTextAlign(Paint.Align.CENTER);
            	textEndSc.drawText("Personal Best", cacheRatio*256,  cacheRatio*430, textp);    
            	textp.setTextAlign(Paint.Align.CENTER);
        		textEndSc.drawText(Integer.toString((currentDif.lastHighScore)), cacheRatio*400,  cacheRatio*480, textp);    
        	}
        }
        
        //Bind texture
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, endScoresTextureHandle);
		
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
		GLES20.GL_TEXTURE_MIN_FILTER,GLES20.GL_NEAREST);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
		GLES20.GL_TEXTURE_MAG_FILTER,GLES20.GL_NEAREST);
		
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bmpEndScores, 0);
	}
	
	/**
	 * Redraws and uploads the "Level n" HUD text; the 300 by 300 clear area covers the whole
	 * 256-pixel bitmap.
	 */
	void CacheLevelMeter()
	{
		Canvas textLevelM = new Canvas(bmpLevelMeter);

        Paint transp = new Paint();

        transp.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        transp.setAlpha(0);
        // The same paint first clears with alpha 0 and SRC_OUT and then, recoloured, draws the
        // text.
        textLevelM.drawRect(new Rect(0, 0, (int)(300*cacheRatio), (int)(300*cacheRatio)), transp);
        
        Paint fillp = new Paint();
        fillp.setARGB(255, 0, 180, 255);
        transp.setARGB(255, 0, 180, 255);
        transp.setTextSize(36*cacheRatio);
        
        transp.setFlags(Paint.ANTI_ALIAS_FLAG); 
        textLevelM.drawText("Level "+Integer.valueOf(levelIndex), cacheRatio*12, cacheRatio*50, transp);
     
	    //Bind texture
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, levelMeterTextureHandle);
		
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
		GLES20.GL_TEXTURE_MIN_FILTER,GLES20.GL_NEAREST);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
		GLES20.GL_TEXTURE_MAG_FILTER,GLES20.GL_NEAREST);
		
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bmpLevelMeter, 0);
	}
	
	/**
	 * Makes the warm-up countdown bitmap, 256 pixels times cacheRatio, and its texture name.
	 */
	void SetupWarmUpETA()
	{
		//WarmUpETABitmap
		Bitmap.Config conf = Bitmap.Config.ARGB_8888; // see other conf types
	    bmpWarmUpETA= Bitmap.createBitmap((int) (256 * cacheRatio), (int) (256 * cacheRatio), conf); // size
	    int[] textureHandle = new int[1];
		GLES20.glGenTextures(1, textureHandle, 0);
		warmUpETATextureHandle = textureHandle[0];
	}
	
	/**
	 * Makes a small solid red texture for the edge warning; its strength is set at draw time
	 * through cachedMaskOpacity.
	 */
	void SetupFillMask()
    {
    	//TextFillMaskBitmap
		Bitmap.Config conf = Bitmap.Config.ARGB_8888; // see other conf types
	    bmpTextFillMask = Bitmap.createBitmap((int) (32 * cacheRatio), (int) (32 * cacheRatio), conf); // size
	    int[] textureHandle = new int[1];
		GLES20.glGenTextures(1, textureHandle, 0);
		TextFillMaskTextureHandle = textureHandle[0];
		
		Canvas textFillMaskM = new Canvas(bmpTextFillMask);
	        
        
        Paint fillp = new Paint();
        fillp.setARGB(255, 255, 0, 0);
        
        
        textFillMaskM.drawRect(new RectF(0, 0, 32*cacheRatio, 32*cacheRatio), fillp);

     
        //Bind texture
	    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, TextFillMaskTextureHandle);
        
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
        		GLES20.GL_TEXTURE_MIN_FILTER,GLES20.GL_NEAREST);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
        		GLES20.GL_TEXTURE_MAG_FILTER,GLES20.GL_NEAREST);
        
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bmpTextFillMask, 0);

    }
	
	/**
	 * Makes the 512-pixel score panel bitmap and its texture name; SwitchToGameEnd also calls it
	 * when the name is still 0.
	 */
	void SetupEndUI()
	{  
		Bitmap.Config conf = Bitmap.Config.ARGB_8888; // see other conf types
	    bmpEndScores= Bitmap.createBitmap((int) (512 * cacheRatio), (int) (512 * cacheRatio), conf); // size
	    int[] textureHandle = new int[1];
		GLES20.glGenTextures(1, textureHandle, 0);
		endScoresTextureHandle = textureHandle[0];
	}
	/**
	 * Makes the level text bitmap and its texture name.
	 */
	void SetupLevelMeter()
	{
		Bitmap.Config conf = Bitmap.Config.ARGB_8888; // see other conf types
	    bmpLevelMeter= Bitmap.createBitmap((int) (256 * cacheRatio), (int) (256 * cacheRatio), conf); // size
	    int[] textureHandle = new int[1];
		GLES20.glGenTextures(1, textureHandle, 0);
		levelMeterTextureHandle = textureHandle[0];
	}
		
	/**
	 * Runs on the GL thread whenever a new GL context is made, which invalidates earlier texture
	 * names. It loads the three loading-screen textures at once and sets loadingMode so
	 * onDrawFrame reloads all other textures in stages. It relies on rendHelper already being
	 * built by the timer's first tick.
	 */
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		
		surfaceCreating = true;
		
		rendHelper.onSurfaceCreation();
		
		try
		{
			//Loading
			mLoadingTextureHandle = loadTexture(getApplicationContext(),R.drawable.loading);
			mLoadingGrayTextureHandle = loadTexture(getApplicationContext(),R.drawable.loadinggr);
			
			mPleaseWaitTexture = loadTexture(getApplicationContext(),R.drawable.pleasewait);
			
			// Setting loadingMode without loadTexturesNow lets the next frame set the start time
			// and stage 0.
			loadTexturesNow = false;
			loadingMode = true;
			AnHelper.AnLoadingScreen();
			
			surfaceCreating = false;
		}
		catch(Exception ex)
		{
			// Any failure here closes the Activity.
			finish();
			ex.printStackTrace();
			
		}
		
	}
	// Loads one stage of textures per call; returns true once the last stage is done
	boolean loadTextures()
	{
		// Each call loads the textures for the stage in loadProgress, 0 to 13, and moves to the
		// next stage; an exception closes the Activity and returns false, so the loading loop does
		// not finish.
		try
		{
			// The menu, options, game and game over textures are all loaded in these stages, so
			// those screens need every stage done first.
			switch(loadProgress)
			{
			case 0:
				//Phase 1
				mTableTextureHandle = loadTexture(getApplicationContext(),R.drawable.ufo);
				
				mTutorialIntroTextureHandle = loadTexture(getApplicationContext(),R.drawable.tutorialintro);
				
				break;
				
			case 1:
				//Phase 2
				
				mBackgroundTextureHandle = loadTexture(getApplicationContext(),R.drawable.sky);
				break;
			case 2:
				//Phase 3
				mEarthTextureHandle = loadTexture(getApplicationContext(),R.drawable.nightearth);
				mShareButtonTextureHandle = loadTexture(getApplicationContext(),R.drawable.sharebutton);
				
				break;
			case 3:
				//Phase 4
				
				mDeckTextureHandle = loadTexture(getApplicationContext(),R.drawable.indeck);
				
				mMenuOptionTextureHandle = loadTexture(getApplicationContext(),R.drawable.menuoption);
				mHeaderTextureHandle = loadTexture(getApplicationContext(),R.drawable.headern);
				
				break;
			case 4:
				
				//Phase 5
				mOptionsTextureHandle = loadTexture(getApplicationContext(),R.drawable.optionsm);
				
				mVibrationsOffTextureHandle = loadTexture(getApplicationContext(),R.drawable.vibrationsoff);
				mVibrationsOnTextureHandle = loadTexture(getApplicationContext(),R.drawable.vibrationson);
				
				mCreditsPageHeaderTextureHandle = loadTexture(getApplicationContext(),R.drawable.credits_headern);
				
				break;
			case 5:
				//Phase 6
				
				mBallTextureHandle = loadTexture(getApplicationContext(),R.drawable.ball);
				mYellowTextureHandle = loadTexture(getApplicationContext(),R.drawable.yellow);
				
				mCreditsButtonHandle = loadTexture(getApplicationContext(),R.drawable.credits_button);
				
				break;
			case 6:
				//Phase 7
				
				mAimTextureHandle = loadTexture(getApplicationContext(),R.drawable.aim);
				mHoldBalancedTextureHandle = loadTexture(getApplicationContext(),R.drawable.hold_balanced);
				menuOptions[2].mTexture = loadTexture(getApplicationContext(),R.drawable.showintro);
				break;
			case 7:
				
				//Phase 8
				mWarmUpTextureHandle = loadTexture(getApplicationContext(),R.drawable.warmup);
				mTouchToContinueGameEndTextureHandle = loadTexture(getApplicationContext(),R.drawable.touchcont);
				
				break;
			case 8:
				
				//Phase 9
				mProgressBorderTextureHandle = loadTexture(getApplicationContext(),R.drawable.progressborder);
				
				mTitleSegmentHandle = loadTexture(getApplicationContext(),R.drawable.titlesegment);
				
				break;
				
			case 9:
				
				//Phase 10
				
				//Shooting Star
				mShootingStarTexture = loadTexture(getApplicationContext(),R.drawable.met2);
				
				menuOptions[0].mTexture = loadTexture(getApplicationContext(),R.drawable.start);
				menuOptions[1].mTexture = loadTexture(getApplicationContext(),R.drawable.options);
				break;
				
			case 10:
				
				
				//Phase 11
				mGameOverBackTextureHandle = loadTexture(getApplicationContext(),R.drawable.finishback);
				
				mProgressTextureHandle = loadTexture(getApplicationContext(),R.drawable.progress);
				
				mSliderBackgroundHandle = loadTexture(getApplicationContext(),R.drawable.sliderbackcenter);
				mSliderBackgroundLeftHandle = loadTexture(getApplicationContext(),R.drawable.sliderleft);
				
				break;
				
			case 11:
				//Phase 12
				mGameOverFrontTextureHandle = loadTexture(getApplicationContext(),R.drawable.finishtop);
				
				mSliderBackgroundRightHandle = loadTexture(getApplicationContext(),R.drawable.sliderright);
				mSliderNobHandle = loadTexture(getApplicationContext(),R.drawable.slidernob);
				
				break;
				
			case 12:
				//Phase 13
				
				mCustomGravityOnTextureHandle = loadTexture(getApplicationContext(),R.drawable.customgravtrue);
				mCustomGravityOffTextureHandle = loadTexture(getApplicationContext(),R.drawable.customgravfalse);
				
				mWarmupModeLeftTextureHandle = loadTexture(getApplicationContext(),R.drawable.warmupleft);
				mWarmupModeRightTextureHandle = loadTexture(getApplicationContext(),R.drawable.warmupright);
				mWarmupModeTitleTextureHandle = loadTexture(getApplicationContext(),R.drawable.warmuptitle);
				
				break;
			// Stage 13 loads the five warm-up mode images and returns true without moving to a
			// later stage.
			case 13:
				warmupModes[0].mTexture = loadTexture(getApplicationContext(),R.drawable.warmupoff);
				warmupModes[1].mTexture = loadTexture(getApplicationContext(),R.drawable.w10sec);
				warmupModes[2].mTexture = loadTexture(getApplicationContext(),R.drawable.w15sec);
				warmupModes[3].mTexture = loadTexture(getApplicationContext(),R.drawable.w30sec);
				warmupModes[4].mTexture = loadTexture(getApplicationContext(),R.drawable.w1min);
				// Last stage: loadProgress stays at 13
				return true;
			}
			// Only reached for stages 0 to 12.
			loadProgress++;
			return false;
		}
		catch(Exception ex)
		{
			finish();
			
		}
		return false;
	}
	
	/**
	 * Builds a new array of 13 credits entries on each call; names with line breaks are drawn as
	 * separate lines by CacheCreditsUI, and entries 6 to 12 use a name font size of 50.
	 */
	CreditEntry[] GetCreditEntries()
	{
		CreditEntry[] cred = new CreditEntry[13];
		cred[0] = new CreditEntry("Concept by", "Alex \nMorgan");
		cred[1] = new CreditEntry("Design, Engineering and Programming", "Alex \nMorgan");
		cred[2] = new CreditEntry("Product Management by", "Jamie Rivers");
		cred[3] = new CreditEntry("Senior Testing", "Sam Carter\nRobin Hale");
		cred[4] = new CreditEntry("Senior Testing", "Casey Brooks\nTaylor Reed");
		cred[5] = new CreditEntry("Senior Testing", "Jordan Blake\nDrew Ellis");
		cred[6] = new CreditEntry("Special Thanks to", "Ananda College ICT Society\nACICTS 2011-2012");
		cred[6].nameFontSize = 50;
		
		cred[7] = new CreditEntry("ACICTS 2011-2012", "Chris Walker\nPat Quinn");
		cred[7].nameFontSize = 50;
		cred[8] = new CreditEntry("ACICTS 2011-2012", "Lee Foster\nKim Harper");
		cred[8].nameFontSize = 50;
		cred[9] = new CreditEntry("ACICTS 2011-2012", "Sam Carter\nDana Price");
		cred[9].nameFontSize = 50;
		cred[10] = new CreditEntry("ACICTS 2011-2012", "Alex Morgan\nRiley Stone");
		cred[10].nameFontSize = 50;
		cred[11] = new CreditEntry("ACICTS 2011-2012", "Avery Lane\nJesse Parker");
		cred[11].nameFontSize = 50;
		cred[12] = new CreditEntry("Special Thanks to", "Nico Vance\nwww.shadedrelief.com");
		cred[12].nameFontSize = 50;
		return cred;
	}
	
	/**
	 * Moves to the previous difficulty, wrapping from the first to the last. It queues a HUD
	 * redraw, loads the new starting tuning, applies the warm-up mode when allowed and saves the
	 * choice. The mission is not reset, so the ball and score stay as they are.
	 */
	public void reduceDifficulty()
	{
		//Reduce Difficulty 
		int CurDifIndex = 0;
		for(int n = 0;n<diffConfigs.length;n++)
		{
			if(diffConfigs[n] == currentDif)
				CurDifIndex = n;
		}
		//new Difficulty Index
		int newDifInd = CurDifIndex - 1;
		// Index 0 wraps to 2, the last of the three difficulties.
		if(newDifInd < 0)
			newDifInd = diffConfigs.length - 1;
		
		// Assigning an element of diffConfigs keeps the identity matching in onSaveInstanceState
		// working.
		currentDif = diffConfigs[newDifInd];
		
		//Save Difficulty to Cache
		scheduleCacheDifficulty = true;
		
		// The level goes back to 1 and the wind and friction settings restart from the new
		// difficulty.
		resetDifficultyVariables();
		
		if(currentDif.supportWarmUp == true)
		{
			warmUpMood = warmupModes[currentWarmupModeIndex].enabled;
			warmUpETA = warmupModes[currentWarmupModeIndex].duration;
		}
		else
		{
			warmUpMood = false;
		}
		
		// Save Difficulty to Cache
		SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sharedPref.edit();
		// Saved right away so the next launch starts on this difficulty.
		edit.putInt(SaveSelectedDif, currentDif.internalID);
		
		edit.commit();
		
		}

	/**
	 * Moves to the next difficulty, wrapping from the last to the first, with the same resets and
	 * saving as reduceDifficulty.
	 */
	public void increaseDifficulty()
	{
		//Increase Difficulty 
		int CurDifIndex = 0;
		for(int n = 0;n<diffConfigs.length;n++)
		{
			if(diffConfigs[n] == currentDif)
				CurDifIndex = n;
		}
		//new Difficulty Index
		int newDifInd = CurDifIndex + 1;
		// Index 2 wraps to 0, the first difficulty.
		if(newDifInd >= diffConfigs.length)
			newDifInd = 0;
		
		currentDif = diffConfigs[newDifInd];
		
		//Save Difficulty to Cache
		scheduleCacheDifficulty = true;
		
		resetDifficultyVariables();
		
		if(currentDif.supportWarmUp == true)
		{
			warmUpMood = warmupModes[currentWarmupModeIndex].enabled;
			warmUpETA = warmupModes[currentWarmupModeIndex].duration;
		}
		else
		{
			warmUpMood = false;
		}
		
		// Save Difficulty to Cache
		SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sharedPref.edit();
		edit.putInt(SaveSelectedDif, currentDif.internalID);
		
		edit.commit();
		
	}

}
