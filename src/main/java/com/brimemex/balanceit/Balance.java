package com.brimemex.balanceit;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Matrix;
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

public class Balance extends Activity implements SensorEventListener , Renderer {
	static final String SaveHardDifficultyIntroduced="Hard_Difficulty_Introduced";
	static final String SaveModerateDifficultyIntroduced="Moderate_Difficulty_Introduced";
	public static String SaveTutorialCompleted = "tutorial_completed";
	final String SaveSelectedDif = "Selected_Difficulty";
	long AnBalanceTime;
	long AnStartTime;
	long AnEndTime;
	long AnQuitTime;
	AnalyticsHelper AnHelper;
	RenderHelper rendHelper;
	float widthRatio = 1;
	float wheightRatio = 1;
	float heightRatio = 1;
	float cacheRatio = 1;
	int currentWarmupModeIndex = 2;
	WarmupMode[] warmupModes = null;
	boolean startup = false;
	int ticks = 0;
	boolean avoidGLPause = false;
	OGRenderer orenderer = null;
	Point3 camOffset = new Point3(500, 500, 500);
	boolean vibrations = true;
	Point3 ballPosition = new Point3();
	Point3 ballVelocity = new Point3();
	float windAngle = 3.1415927f;
	float windStrength = 0.2f;
	float targetWindAngle = 3.1415927f;
	float targetWindStrength = 0.2f;
	Point3 bookSize = new Point3(1000, 0, 1000);
	Point3 bookWarningSize = new Point3(700, 0, 700);
	float particleCircleRadi = 1200;
	Sensor GravitySensor = null;
	Sensor VGravitySensor = null;
	boolean loaded = false;
	long lastTickCount = 0;
	long lastMissionFrameTime = 0;
	boolean running = true;
	boolean showMenuOptions = true;
	boolean initiated = false;
	GravityListner accelListner = null;
	boolean gameAtEndOfTute = false;
	boolean scheduleCacheDifficulty = false;
	Random ran = new Random();
	int targetMenuIndex = 0;
	public GameScreen gameScreen = GameScreen.MainMenu;
	long logicEndTime = 0;
	public boolean pitchToTarget = true;
	public boolean floatToTarget = true;
	float redMarkLeft = 0;
	Timer tim = null;
	TimerTask timTask = null;
 	float rotateAngle = 0;
	Point3 RelativeGravity = new Point3();
	Point3 VRelativeGravity = new Point3();
	int loadProgress = 0;
	boolean loadTexturesNow = false;
	long loadTexturesStartTime = 0;
	boolean screenshot = true;
	float deckOffset = 200;
	float introScrol = 0;
	boolean showLabel = false;
	int sWidth = 0;
	int sHeight = 0;
	float lowRatio = 1;
	Bitmap bmpHSC = null;
	Bitmap bmpTextFillMask = null;
	Bitmap bmpWarmUpETA = null;
	Bitmap[] bmpCreditsUI = null;
	Bitmap bmpDifficultyHud;
	Bitmap bmpLevelMeter;
	Bitmap bmpiTutorialHud;
	BitmapDrawable bBook;
	Bitmap TextHud = null;
	boolean loadingMode = false;
	boolean surfaceCreating = false;
	FrameLayout renderScreen ;
	File tempImageFile;
	private long AnLoadingStartTime;
	long tutorialTickEndTime;
	Vibrator vib = null;
	
	final int particleMaxCount = 100;
	boolean[] particleEnabled = new boolean[particleMaxCount];
	Point3[] particlePositions = new Point3[particleMaxCount];
	Point3[] particleVelocities = new Point3[particleMaxCount];
	int preferedParticleDensity = 50;
	int particleCount = 0;
	
	float marks = 0;
	int levelIndex = 1;
	float upgradeTime = 50;
	float upgradeTimeLeft = 30;
	float maxTargetWindStrength = 0.2f;
	float rotateStep = 0.02f;
	float strengthStep = 0.005f;
	float marksMultiplier = 1;
	int stageIndex = 0;
	boolean warmUpMood = true;
	float warmUpETA = 5;
	float rotateEarthMax = 90;
	float rotateEarthMin = -90;
	
	boolean pause = false;
	float pauseProgress = 0;
	boolean renderBalanceAssistance = true;
	float sensitivity = 1;
	boolean useCustomSensitivity = false;
	boolean showOptions = false;
	boolean showCredits = false;
	int creditsOpacity = 0;

	public MenuOption[] menuOptions = null;
	
	DifConfig[] diffConfigs;
	DifConfig  currentDif = null;
	boolean showModerateDifIntro = false;
	boolean showHardDifIntro = false;
	
	int mBallTextureHandle;
	int mEarthTextureHandle;
	int mTableTextureHandle;
	int mBackgroundTextureHandle;
	int mDeckTextureHandle;
	int mMenuOptionTextureHandle;
	int mHeaderTextureHandle;
	int mTouchToContinueGameEndTextureHandle;
	int PauseMask;
	int endScoresTextureHandle;
	int mYellowTextureHandle;
	int warmUpETATextureHandle;
	int HSCTextureHandle;
	int TextFillMaskTextureHandle;
	int BlackOffMask;
	int WhiteOffMask;
	int BlueMask;
	int TextHudTextureHandle;
	int iTutorialHudTextureHandle;
	int levelMeterTextureHandle;
	int DifficultyHudTextureHandle;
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
	int mGameOverBackTextureHandle;
	int mWarmupModeTitleTextureHandle;
	int mWarmupModeLeftTextureHandle;
	int mWarmupModeRightTextureHandle;
	int mShareButtonTextureHandle;
	int mCustomGravityOnTextureHandle;
	int mCustomGravityOffTextureHandle;
	int mVibrationsOnTextureHandle;
	int mVibrationsOffTextureHandle;
	int mWarmUpTextureHandle;
	int mGameOverFrontTextureHandle;
	int mProgressTextureHandle;
	int mProgressBorderTextureHandle;
	int mLoadingGrayTextureHandle;
	int mLoadingTextureHandle;
	int mShootingStarTexture;
	int mPleaseWaitTexture;
	
	float menuEarthDistance = 100;
	public float menuEarthSpin = 0;
	public float menuEarthPitch = 0;
	public boolean floatIntro = true;
	
	public boolean uiBusy = false;
	
	Bitmap bmpWhiteOffMask = null;
	float whiteOffOpacity = 0;
	float cachedWhiteOffOpacity = 0;
	
	Bitmap bmpPauseMask = null;
	int maskAlpha = 0;
	float cachedMaskOpacity = 0;
	
	Bitmap bmpBlackOffMask = null;
	float cachedBlackOpacity = 0;
	
	boolean iTuteFacingUp = false;
	
	Bitmap bmpEndScores = null;

	float TNeta = 0.1f;
	
	iTuteStage iTutorialStage = iTuteStage.intro;
	boolean swipeToTutorial = false;
	
	float tutorialLoadOpacity = 1;
	float customGravitySliderY = 0;
	int currentCreditIndex = 0;
	CreditEntryStage credStage = CreditEntryStage.FadeIn;
	int CreditEntryOpacity = 0;
	float creditWait = 0;
	int creditsCacheRatio = 1;
	
	public Balance() {

	}

	boolean isReadyToStartGame() {
		return true;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		
		// State is written only while on the Game screen. On every other screen nothing is put
		// into the bundle, not even by the superclass.
		if (gameScreen == GameScreen.Game)
		{
			super.onSaveInstanceState(outState);
			try {
				// The version is stored alongside the state, but loadSavedData never reads it
				// back.
				outState.putString("version",getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}
			// loadSavedData checks this flag before reading any other key, so it must stay in the
			// same bundle as the fields below.
			outState.putBoolean("saved", true);
			outState.putString("gameScreen",gameScreen.name());

			//diff ID
			for(int x=0;x<diffConfigs.length;x++){
				// The difficulty is saved as its index in diffConfigs and found by reference. If
				// currentDif is not one of those entries, no key is written and a restore reads
				// Bundle's default of 0, which is the first config.
				if(diffConfigs[x] == currentDif)
					outState.putInt("currentDif",x);
			}
			// Every key written here must match the key read in loadSavedData. Renaming one on a
			// single side silently restores a default value.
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
			// The Point3 arrays are flattened to X,Y,Z triples. Every element must be non-null or
			// the conversion throws.
			outState.putFloatArray("particlePositions",Point3sToFloatArray(particlePositions));
			outState.putBooleanArray("particleEnabled",particleEnabled);
			outState.putFloatArray("particleVelocities",Point3sToFloatArray(particleVelocities));
			outState.putFloat("TNeta",TNeta);

		}
	}
	/**
	 * Reverses Point3sToFloatArray. Leftover floats that do not fill a whole triple are dropped.
	 * For example, 301 floats give 100 points.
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
	 * The output always holds three floats per point, in X, Y, Z order. For example, 100 points
	 * give 300 floats.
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
		if (savedInstanceState != null) {
			// A bundle that was not written on the Game screen has no "saved" flag and is ignored
			// here.
			if(savedInstanceState.containsKey("saved") && savedInstanceState.getBoolean("saved")){
			Toast.makeText(this, "Restoring game...", Toast.LENGTH_LONG).show();
			// The name was stored with name(), so valueOf gets back the same constant. An unknown
			// name would throw.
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
				// These replace the particle arrays outright. Their lengths come from the saved
				// data, not from particleMaxCount.
				particleEnabled = savedInstanceState.getBooleanArray("particleEnabled");
				particlePositions = FloatsToPoint3Array(savedInstanceState.getFloatArray("particlePositions"));
				particleVelocities= FloatsToPoint3Array(savedInstanceState.getFloatArray("particleVelocities"));
				TNeta = savedInstanceState.getFloat("TNeta");
				
				// A restored game always resumes paused, with running false and pauseProgress at
				// 20, rather than live.
				pause=true;	
				// AnHelper must be set before this method is called.
				AnHelper.AnChangeScreen(gameScreen.toString()+" -  "+ currentDif.name + " - Stage "+String.valueOf(stageIndex)+" - Paused(After Recovery)");
				running=false;
				pauseProgress=20;
			}
		}
	}
	}

	/**
	 * Builds a score image over the certificate artwork. All coordinates are in the artwork's own
	 * pixels.
	 */
	Bitmap CreateCertificate(String name){
		Options ops = new Options();
		
		
		// Turning off density scaling keeps the decoded size equal to the source file, so the
		// fixed coordinates below line up on every screen.
		ops.inScaled=false;
		ops.inPreferredConfig=Bitmap.Config.ARGB_8888;
		
		Bitmap bit = BitmapFactory.decodeResource(getResources(), R.drawable.certificate,ops);
		// Drawing goes into a new ARGB_8888 copy, because a Canvas needs a mutable bitmap and the
		// decoded one may not be.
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
		// If the package lookup fails, "unknown" is printed as the version.
		String ver="unknown";
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			ver=pInfo.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		// The text is right-aligned, so x=953 is where the text ends, not where it starts.
		c.drawText("v "+ ver,953,707, p);
		p.setTextSize(20);
		c.drawText(Build.MODEL,953,22, p);
		Paint transp = new Paint();
		transp.setARGB(0, 255, 0, 255);
		transp.setXfermode(new PorterDuffXfermode(Mode.SRC_OUT));
		Paint textp = new Paint();
		// The displayed score is marks*10 truncated to an int. For example, marks 12.37 shows as
		// 123. Matching the last high score exactly also counts as a new record.
		if(marks*10 >= currentDif.lastHighScore)
		{
			Matrix mat = new Matrix();
			mat.setScale(0.7f, 0.7f);
			// The matrix scales first and then translates. A point drawn at (256,128) lands at
			// (256*0.7+600, 128*0.7+220) = (779.2, 309.6).
			mat.postTranslate(600, 220);
			c.setMatrix(mat);
			
			textp.setARGB(255, 255, 255, 255);
			textp.setTextSize(48);
			// This second setARGB overrides the white set just above, so the heading is drawn in
			// yellow.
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
			Matrix mat = new Matrix();
			mat.setScale(0.7f, 0.7f);
			// This branch is shifted 30 pixels higher than the record branch (190 against 220) but
			// uses the same scale.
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
			// A negative lastHighScore hides the Personal Best lines. Zero still shows them.
			if(currentDif.lastHighScore >= 0){
				textp.setARGB(255, 255, 255, 255);
				textp.setTextSize(48);
				textp.setTextAlign(Align.CENTER);
				c.drawText("Personal Best", 256, 430, textp);
				textp.setTextAlign(Align.CENTER);
				// The best score is centred at x=400 instead of 256, so it sits to the right of
				// its label.
				c.drawText(Integer.toString(currentDif.lastHighScore), 400, 480, textp);
			}
		}
		return bitmap;// return the created bitmap
	}

}
