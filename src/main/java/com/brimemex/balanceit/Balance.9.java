package com.brimemex.balanceit;

import android.app.Activity;
import android.content.SharedPreferences;
import android.hardware.SensorEventListener;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Activity that is also its own sensor listener and GLSurfaceView renderer, so the surface
 * callbacks here run on the GL thread, not the UI thread.
 */
public class Balance extends Activity implements SensorEventListener, GLSurfaceView.Renderer {
	
	RenderHelper rendHelper;
	AnalyticsHelper AnHelper;
	
	DifConfig[] diffConfigs;
	int currentWarmupModeIndex;
	WarmupMode[] warmupModes;
	
	public MenuOption[] menuOptions;
	
	boolean warmUpMood;
	float warmUpETA;
	
	DifConfig currentDif;
	boolean scheduleCacheDifficulty;
	
	//-----------------------------------------------------------------------
	//Table
	//-----------------------------------------------------------------------
	int mTableTextureHandle;
	int mTutorialIntroTextureHandle;
	
	//-----------------------------------------------------------------------
	//Background
	//-----------------------------------------------------------------------
	int mBackgroundTextureHandle;
	int mDeckTextureHandle;
	
	//-----------------------------------------------------------------------
	//Ball
	//-----------------------------------------------------------------------
	int mBallTextureHandle;
	int mYellowTextureHandle;
	int mAimTextureHandle;
	
	int mLoadingTextureHandle;
	int mLoadingGrayTextureHandle;
	int mHeaderTextureHandle;
	int mOptionsTextureHandle;
	
	int mVibrationsOnTextureHandle;
	int mVibrationsOffTextureHandle;
	
	int mCreditsPageHeaderTextureHandle;
	int mCreditsButtonHandle;
		
	//-----------------------------------------------------------------------
	//Option Configuration
	//-----------------------------------------------------------------------
	int mCustomGravityOnTextureHandle;
	int mCustomGravityOffTextureHandle;
	
	//-----------------------------------------------------------------------
	//Warmup Configuration
	//-----------------------------------------------------------------------	
	int mWarmUpTextureHandle;
	int mWarmupModeLeftTextureHandle;	
	int mWarmupModeRightTextureHandle;
	int mWarmupModeTitleTextureHandle;
	
	//-----------------------------------------------------------------------
	//Game End Buttons
	//-----------------------------------------------------------------------
	int mGameOverBackTextureHandle;	
	int mGameOverFrontTextureHandle;
	int mProgressTextureHandle;
	
	int mSliderBackgroundHandle;
	int mSliderBackgroundLeftHandle;
	int mSliderBackgroundRightHandle;
	int mSliderNobHandle;
	
	int mTouchToContinueGameEndTextureHandle;
	
	int mTitleSegmentHandle;
	
	//-----------------------------------------------------------------------
	//Buttons Configuration
	//-----------------------------------------------------------------------
	int mShareButtonTextureHandle;
	int mProgressBorderTextureHandle;
	
	int mMenuOptionTextureHandle;
	int mHoldBalancedTextureHandle;
	int mShootingStarTexture;
	
	int mPleaseWaitTexture;
	
	//-----------------------------------------------------------------------
	//Planets
	//-----------------------------------------------------------------------
	int mEarthTextureHandle;
	
	/**
	 * Loading state flags; onSurfaceCreated leaves loadingMode true so the remaining textures are
	 * loaded in stages by loadTextures.
	 */
	boolean loadTexturesNow = false;
	boolean loadingMode = false;
	boolean surfaceCreating;
		
	/**
	 * Texture handles belong to the GL context, so every handle is loaded again whenever a new
	 * surface is created.
	 */
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		
		// Stays true if loading throws, because the reset below is skipped and the activity
		// finishes.
		surfaceCreating = true;
		
		rendHelper.onSurfaceCreation();
		
		try
		{
			//Loading
			mLoadingTextureHandle = loadTexture(getApplicationContext(),R.drawable.loading);
			mLoadingGrayTextureHandle = loadTexture(getApplicationContext(),R.drawable.loadinggr);
			
			mPleaseWaitTexture = loadTexture(getApplicationContext(),R.drawable.pleasewait);
			
			loadTexturesNow = false;
			loadingMode = true;
			AnHelper.AnLoadingScreen();
			
			surfaceCreating = false;
		}
		catch(Exception ex)
		{
			finish();
			ex.printStackTrace();
			
		}
		
	}
	/**
	 * Index of the next loadTextures stage, 0 to 13; it is never reset in this class.
	 */
	int loadProgress = 0;
	// Loads one stage of textures per call; returns true once the last stage is done
	boolean loadTextures()
	{
		try
		{
			// Only the last stage returns true, so every other stage reports that loading is not
			// finished yet.
			boolean retval = false;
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
				// Needs menuOptions to have at least three entries, already built before this
				// stage runs.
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
			case 13:
				// Needs warmupModes to have at least five entries, already built before this stage
				// runs.
				warmupModes[0].mTexture = loadTexture(getApplicationContext(),R.drawable.warmupoff);
				warmupModes[1].mTexture = loadTexture(getApplicationContext(),R.drawable.w10sec);
				warmupModes[2].mTexture = loadTexture(getApplicationContext(),R.drawable.w15sec);
				warmupModes[3].mTexture = loadTexture(getApplicationContext(),R.drawable.w30sec);
				warmupModes[4].mTexture = loadTexture(getApplicationContext(),R.drawable.w1min);
				// Last stage: loadProgress stays at 13
				return true;
			}
			// A stage that throws skips this increment and finishes the activity, so the same
			// stage is not advanced past.
			loadProgress++;
			return retval;
		}
		catch(Exception ex)
		{
			finish();
			
		}
		return false;
	}
	
	CreditEntry[] GetCreditEntries()
	{
		// Array length must be one more than the highest index filled below, or the last entries
		// are null.
		CreditEntry[] cred = new CreditEntry[13];
		cred[0] = new CreditEntry("Concept by", "Alex \nMorgan");
		cred[1] = new CreditEntry("Design, Engineering and Programming", "Alex \nMorgan");
		cred[2] = new CreditEntry("Product Management by", "Jamie Rivers");
		cred[3] = new CreditEntry("Senior Testing", "Sam Carter\nRobin Hale");
		cred[4] = new CreditEntry("Senior Testing", "Casey Brooks\nTaylor Reed");
		cred[5] = new CreditEntry("Senior Testing", "Jordan Blake\nDrew Ellis");
		cred[6] = new CreditEntry("Special Thanks to", "Ananda College ICT Society\nACICTS 2011-2012");
		// Entries 6 to 12 use a name font size of 50 instead of the default.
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
		if(newDifInd < 0)
			newDifInd = diffConfigs.length - 1;
		
		currentDif = diffConfigs[newDifInd];
		
		//Save Difficulty to Cache
		scheduleCacheDifficulty = true;
		
		// The warm-up fields are set after this call, so their values are the ones left in place.
		resetDifficultyVariables();
		
		// With no warm-up support, only the flag is cleared; warmUpETA keeps its old value.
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
		SharedPreferences sharedPref = getPreferences(0);
		SharedPreferences.Editor edit = sharedPref.edit();
		// Saves the config's internalID rather than its position in diffConfigs, so the array can
		// be reordered.
		edit.putInt("Selected_Difficulty", currentDif.internalID);
		
		// commit writes synchronously and blocks the calling thread until the write is done.
		edit.commit();
		
		}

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
		if(newDifInd >= diffConfigs.length)
			newDifInd = 0;
		
		currentDif = diffConfigs[newDifInd];
		
		//Save Difficulty to Cache
		scheduleCacheDifficulty = true;
		
		// As in reduceDifficulty, the warm-up fields are set after this reset.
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
		SharedPreferences sharedPref = getPreferences(0);
		SharedPreferences.Editor edit = sharedPref.edit();
		edit.putInt("Selected_Difficulty", currentDif.internalID);
		
		edit.commit();
		
	}
	
}
