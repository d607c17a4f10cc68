package com.brimemex.balanceit;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.hardware.SensorEventListener;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.FrameLayout;
import android.widget.Toast;

import java.io.File;

public class Balance extends Activity implements SensorEventListener,GLSurfaceView.Renderer {

	public GameScreen gameScreen;
	OGRenderer orenderer;
	boolean running;
	float whiteOffOpacity;
	Vibrator vib;
	FrameLayout renderScreen;
	GravityListner accelListner;
	RenderHelper rendHelper;
	public MenuOption[] menuOptions;
	int currentWarmupModeIndex;
	WarmupMode[] warmupModes;
	DifConfig[] diffConfigs;
	float pauseProgress;
	
	int sWidth,sHeight;
	boolean initiated;
	
	long lastTickCount;
	long lastMissionFrameTime;
	
	// analytics
	AnalyticsHelper AnHelper;
	long AnStartTime;
	long AnBalanceTime;
	
	// Balance Game Specific
	float cacheRatio;
	float TNeta;
	float marks;
	Point3	bookSize;
	int	particleCount;
	Point3[] particlePositions;
	Point3[] particleVelocities;
	boolean[] particleEnabled;
	
	boolean renderBalanceAssistance;
	int maskAlpha;
	boolean showModerateDifIntro;
	boolean showHardDifIntro;
	
	// Balance
	DifConfig currentDif;
	float sensitivity;
	boolean useCustomSensitivity;
	Point3 VRelativeGravity;
	Point3 ballPosition;
	Point3 ballVelocity;
	public static String SaveTutorialCompleted = "tutorial_completed";
	boolean swipeToTutorial;
	
	// BallGame Advanced
	float upgradeTime;
	float upgradeTimeLeft;
	int levelIndex;
	float maxTargetWindStrength;
	float windStrength;
	float targetWindStrength;
	float rotateStep;
	float strengthStep;
	float marksMultiplier;
	boolean gameAtEndOfTute;
	boolean scheduleCacheDifficulty;
	int stageIndex;
	boolean pause;
	float warmUpETA;
	boolean warmUpMood;
	
	// red mark indication
	float redMarkLeft;
	
	boolean vibrations;
	
	// tutorial variables
	iTuteStage iTutorialStage;
	boolean iTuteFacingUp;
	float tutorialLoadOpacity;
	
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
        
        int max = getLastHighestScore();
        int maxindex = -1;
        // The loop runs from the last index down, so when several difficulties share the top score
        // the lowest index wins the headline.
        for (int x=diffConfigs.length-1;x>=0;x--)
        {
        	if (diffConfigs[x].lastHighScore == max)
        		maxindex = x;
        }
        
        
        // Everything drawn after this is shifted 10 px down, on top of the +10 already in the y
        // values. For example, the "High Score" baseline lands at 256 + 10 + 10 = 276. The version
        // and model text above were drawn before the shift and are not moved.
        Matrix mat = new Matrix(); 
        mat.postTranslate(0, 10);  
        c.setMatrix(mat);  
        
        textp.setARGB(0xff, 0xff, 0xf1, 0x02);
        bluetextp.setARGB(0xff, 0, 0x9d, 0xff);
        textp.setTextAlign(Paint.Align.CENTER);
        bluetextp.setTextAlign(Paint.Align.CENTER);
        textp.setTextSize(48);
        bluetextp.setTextSize(24);
        // 530 + 248 = 778 is the horizontal centre used for every centred line of the score block.
        c.drawText(diffConfigs[maxindex].name + " Difficulty" , 530+248, 215f+10, bluetextp);
        c.drawText("High Score" , 530+248, 256f+10, textp);
        c.drawText(Integer.toString(max) , 530+248, 305f+10, textp);
        
        textp.setTextSize(36);
        // Difficulties other than the headline one are listed from y 390, 90 px apart, with their
        // score 36 px below the name. With three difficulties, the two listed names sit at 390 and
        // 480, plus the 10 px shift.
        int offy = 390;
        for (int x=0; x<diffConfigs.length ;x++)
        {
        	if (x != maxindex)
        	{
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
	
	void resetDifficultyVariables()
	{
		TNeta = currentDif.TNetaMax;
		// Levels count from 1.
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
	
	void resetMission()
	{
		running = true;
		pause = false;
		whiteOffOpacity = 0.0f;
		pauseProgress = 0.0f;
		
		renderBalanceAssistance = true;
		marks = 0;
		// Copies the current difficulty's starting values, so currentDif must already be set.
		resetDifficultyVariables(); // reset to said difficulty
		stageIndex = 0;
		warmUpMood = true;
		warmUpETA = 20.0f;
		
		ballPosition = new Point3();
		ballVelocity = new Point3();
		
		// reset particles
		particleCount = 0;
		
		maskAlpha = 0; 
		
		for (int x=0;x<particleEnabled.length;x++)
			particleEnabled[x] = false;
		for (int x=0;x<particlePositions.length;x++)
			particlePositions[x] = new Point3();
		for (int x=0;x<particleVelocities.length;x++)
			particleVelocities[x] = new Point3();
	}
	
	public static int loadTexture(final Context context, final int resourceId) throws Exception
	{
	    final int[] textureHandle = new int[1];
	    
	    // Needs a current GL context, so this must run on the GL thread. A returned handle of 0
	    // means failure and ends in the exception below.
	    GLES20.glGenTextures(1, textureHandle, 0);
	    
	    if (textureHandle[0] != 0)
	    {
	    	BitmapFactory.Options options = new BitmapFactory.Options(); // create options to have preffered alpha channel.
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
		// Nearest filtering with no mipmaps, so no mipmap chain has to be uploaded.
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER,GLES20.GL_NEAREST);
	 
		// Load the bitmap into the bound texture.
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
	        
	        // Recycle the bitmap, since its data has been loaded into OpenGL.
	        bitmap.recycle();
	    }
	    
	    // Also reached when generation failed, since the upload block is skipped for handle 0.
	    if (textureHandle[0] == 0)
		{
			throw new RuntimeException("Error loading texture.");
		}
	    
	    return textureHandle[0];
	}
	
	void MissionTick()
	{
		// On the first call the delta is 0, so the red mark timer is not reduced by the time since
		// boot.
		if (lastMissionFrameTime == 0)
			lastMissionFrameTime = SystemClock.uptimeMillis();
        long deltaMissionFrameTime = SystemClock.uptimeMillis() - lastMissionFrameTime;
        lastMissionFrameTime = SystemClock.uptimeMillis();
		
		// compute red mark left
		if (redMarkLeft > 0)
		{
			// redMarkLeft is in seconds; uptime deltas are in milliseconds.
			redMarkLeft -= (deltaMissionFrameTime)/1000.0f;
		}

		switch (stageIndex)
		{
			case 0: // wait for user to be calm
				// Reset on every calm-wait frame, so stage 1's first 100 ms step is measured from
				// the moment the player became steady.
				lastTickCount = SystemClock.uptimeMillis(); // prevent the earlier progress

				// The player must hold X and Z within ±0.1 before scoring begins.
				if (
						VRelativeGravity.X >= -0.1 && VRelativeGravity.X <= 0.1 && 
						VRelativeGravity.Z >= -0.1 && VRelativeGravity.Z <= 0.1 &&
						isReadyToStartGame())
				{
					stageIndex++;
					
					// The intro flags are cleared and saved here, so each intro is shown only
					// once, on the first calm start at that difficulty.
					if (showModerateDifIntro && 
							( (currentDif.internalID == 2) | (currentDif.internalID == 3) ))
					{
						showModerateDifIntro = false;
						
						// save it
						SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
						SharedPreferences.Editor edit = sharedPref.edit();
						edit.putBoolean("Moderate_Difficulty_Introduced", true);
						
						edit.commit();
					}
					
					if (showHardDifIntro && currentDif.internalID == 3)
					{
						showHardDifIntro = false;
						
						// save it
						SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
						SharedPreferences.Editor edit = sharedPref.edit();
						edit.putBoolean("Hard_Difficulty_Introduced", true);
						
						edit.commit();
					}
					
					
					AnHelper.AnChangeScreen(Balance.GameScreen.Game.toString() + " -  "+currentDif.name+" - Stage " + String.valueOf(stageIndex));
					AnBalanceTime = SystemClock.uptimeMillis();
					// Reports the time from StartGame until the player first held steady.
					AnHelper.AnSendDuration("Balance Time - " + currentDif.name, AnBalanceTime - AnStartTime, "PB " + String.valueOf(getLastHighestScore()), "Easy PB "+String.valueOf(findDifficultyWithInternalId(1).lastHighScore) + " - Hard PB " + String.valueOf(findDifficultyWithInternalId(3).lastHighScore));
					
					renderBalanceAssistance = false;
				}
				break;
			case 1: // start warm up
				// Marks are added once per call, not per elapsed time. The ratio is 1 with the
				// ball at the centre and 0 at the book's length. For example, book length 10 and
				// ball distance 2.5 give 0.75 × coefficient × multiplier.
				marks +=(((bookSize.Length() -  ballPosition.Length()) / bookSize.Length()) * currentDif.marksMultiplierCoeficient * marksMultiplier);
				
				
				long deltaTime = SystemClock.uptimeMillis() - lastTickCount;
				// Progress only moves once more than 100 ms have passed since the last step. The
				// upgrade countdown below loses 1 per step, not per second.
				if (deltaTime > 100)
				{
					lastTickCount = SystemClock.uptimeMillis();
					if (warmUpMood)
					{
						warmUpETA -= (deltaTime/1000.0f);
						if (warmUpETA <= 0)
						{
							warmUpMood= false;
						}
					}
					
					// For example, upgradeTimeLeft 50 needs at least 50 steps of over 100 ms each,
					// so more than 5 s before the next level.
					upgradeTimeLeft -= 1.0f;
					if (upgradeTimeLeft <= 0)
					{
						// Each level-up lengthens the next interval by upgradeTimeDelta and scales
						// wind, rotation, strength and the time factor by the difficulty's
						// multipliers.
						upgradeTime += currentDif.upgradeTimeDelta;
						upgradeTimeLeft = upgradeTime;
						levelIndex += 1;
						
						maxTargetWindStrength *= currentDif.maxTargetWindStrengthMultiplier;
						rotateStep *= currentDif.rotateStepMultiplier;
						strengthStep*= currentDif.strengthStepMultiplier;
						
						marksMultiplier += currentDif.marksMultiplierDelta;
						
						TNeta *= currentDif.TNetaMultiplier;
						
						if (vibrations)
							vib.vibrate(200);
					}
				}
				break;
		}
	}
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
	void clearCache()
	{
		try{
			
			// listFiles can return null; the outer catch absorbs that. Only top-level entries are
			// deleted, so a non-empty subdirectory stays.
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
	void loadDifficultyConfigurations(SharedPreferences sharedPref)
	{
		diffConfigs = new DifConfig[3];
		
		diffConfigs[0] = DifConfig.EasyDifConfig();
		// -1 marks a difficulty that has no saved high score.
		diffConfigs[0].lastHighScore = sharedPref.getInt(diffConfigs[0].highScoreSavedKey, -1);
		diffConfigs[1] = DifConfig.NormalDifConfig();
		diffConfigs[1].lastHighScore = sharedPref.getInt(diffConfigs[1].highScoreSavedKey, -1);
		diffConfigs[2] = DifConfig.HardDifConfig();
		diffConfigs[2].lastHighScore = sharedPref.getInt(diffConfigs[2].highScoreSavedKey, -1);
		
		// The stored value is an internalID, not an array index. If it matches no difficulty, Easy
		// at index 0 is used.
		int ind = sharedPref.getInt("Selected_Difficulty", 1);
		currentDif = diffConfigs[0];
		for (int x=0;x<diffConfigs.length;x++)
			if (diffConfigs[x].internalID == ind)
				currentDif = diffConfigs[x];
	}
	int getLastHighestScore()
	{
		// Starting at 0 means unset scores (-1) never count, and the result is 0 when no score was
		// ever saved.
		int max = 0;
		for (int x=0;x<diffConfigs.length;x++)
			max = Math.max(diffConfigs[x].lastHighScore, max);
		
		return max;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AnHelper = new AnalyticsHelper(this);	
		AnHelper.gameCore = this;
		
		AnHelper.instalizeAnalytics(true);
		
		clearCache();
		
		accelListner = new GravityListner(this);
		setContentView(R.layout.activity_balance);
		
		SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
		vibrations = sharedPref.getBoolean("vibrations", true);
		
		loadDifficultyConfigurations(sharedPref);
		
		boolean showintro = sharedPref.getBoolean("show_intro", true);
		boolean introCompleted = sharedPref.getBoolean(SaveTutorialCompleted, false);
		
		// Offers the tutorial swipe only to players whose best is under 20000, who skipped the
		// intro and never finished the tutorial.
		if ((getLastHighestScore() < 20000) && (showintro == false) && (introCompleted == false))
		{
			swipeToTutorial = true;
		}
		else
			swipeToTutorial = false;
		
		useCustomSensitivity = sharedPref.getBoolean("custom_sensitivity", false);
		
		// Default index 2 selects the 15-second warm-up in warmupModes.
		currentWarmupModeIndex = sharedPref.getInt("warmup_index", 2);
		
		// When nothing was saved, the field keeps its current value.
		sensitivity = sharedPref.getFloat("sensitivity", sensitivity);

		// Needs currentDif, so the difficulty configurations must be loaded before this.
		resetMission(); // let it actually set the difficulty and progress
		
		Display display = getWindowManager().getDefaultDisplay();
		sWidth = display.getWidth();
		sHeight = display.getHeight();
		

	    DisplayMetrics metrics = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(metrics);
	    int density = metrics.densityDpi;
	    
	    
	    // Other densities leave cacheRatio at its prior value.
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
		
		warmupModes =new WarmupMode[5];
		warmupModes[0] = new WarmupMode(false, 0);
		warmupModes[1] = new WarmupMode(true, 10);
		warmupModes[2] = new WarmupMode(true, 15);
		warmupModes[3] = new WarmupMode(true, 30);
		warmupModes[4] = new WarmupMode(true, 60);
		
		orenderer = new OGRenderer(this.getApplicationContext());
		orenderer.gameCore = this;
		orenderer.setEGLContextClientVersion(2); // 2.0 open GL
		orenderer.setKeepScreenOn(true); // stay on super
        orenderer.setRenderer(this);
        
       FrameLayout fl = (FrameLayout)findViewById(R.id.frameLayout1);
        fl.addView(orenderer);
        
        renderScreen = fl;
        
        loadSavedData(savedInstanceState);
        
        // analytics
        if (gameScreen == GameScreen.MainMenu)
			AnHelper.AnChangeScreen(Balance.GameScreen.MainMenu.toString());
        else if (gameScreen == GameScreen.Game)
			AnHelper.AnChangeScreen(Balance.GameScreen.Game.toString());
	}
	void iTutorialTap(float x,float y)
	{
		// Each intro stage advances only while the device faces up. The last two stages advance on
		// any tap.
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
			
			// The completion flag is saved whether the tap starts a game or returns to the menu.
			SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = sharedPref.edit();
			edit.putBoolean(SaveTutorialCompleted, true);
			swipeToTutorial = false;
			edit.commit();
		}
		
		// Only reported while the tutorial screen is still showing after this tap.
		if (gameScreen == GameScreen.iTutorial)
		{
			AnHelper.AnChangeScreen(Balance.GameScreen.iTutorial.toString()+" - Stage "+iTutorialStage.toString());
		}
	}
	
	/**
	 * Returns null when no difficulty has that internalID. Callers pass 1, 2 or 3 and use the
	 * result directly.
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
	
	void StartGame()
	{
		if (currentDif.internalID == 1)
		{
			// Flags the Moderate intro once Easy passes 25000, Moderate is still under 25000 and
			// the intro has not been saved as shown.
			if ((findDifficultyWithInternalId(1).lastHighScore > 25000) && 
				(findDifficultyWithInternalId(2).lastHighScore < 25000) &&
				(getPreferences(Context.MODE_PRIVATE).getBoolean("Moderate_Difficulty_Introduced", false) == false))
			{
				showModerateDifIntro = true;
			}
		}
		
		if (currentDif.internalID == 2)
		{
			if ((findDifficultyWithInternalId(2).lastHighScore > 25000) && 
				(findDifficultyWithInternalId(3).lastHighScore < 25000) &&
				(getPreferences(Context.MODE_PRIVATE).getBoolean("Hard_Difficulty_Introduced", false) == false))
			{
				showHardDifIntro = true;
			}
		}
		
		
		// Must come before the warm-up lines below, since resetMission sets a fixed 20 s warm-up
		// that they replace.
		resetMission();
		scheduleCacheDifficulty = true;
		gameScreen = Balance.GameScreen.Game;
		// Difficulties without warm-up support always start scoring without it, whatever mode is
		// selected.
		if (currentDif.supportWarmUp)
		{
			warmUpMood = warmupModes[currentWarmupModeIndex].enabled;
			warmUpETA = warmupModes[currentWarmupModeIndex].duration;
        }
		else
			warmUpMood = false;
		AnHelper.AnChangeScreen(Balance.GameScreen.Game.toString() + " - "+currentDif.name+" - Stage " + String.valueOf(stageIndex));
		// Start point for the balance-time duration sent when the player first holds steady.
		AnStartTime = SystemClock.uptimeMillis();
	}
}
