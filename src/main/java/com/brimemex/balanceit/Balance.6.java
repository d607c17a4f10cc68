package com.brimemex.balanceit;

import android.app.Activity;
import android.graphics.Matrix;
import android.hardware.SensorEventListener;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import javax.microedition.khronos.opengles.GL10;


/**
 * The GLSurfaceView.Renderer callbacks, including onDrawFrame, run on GLSurfaceView's render
 * thread. All GLES20 calls here belong to that thread.
 */
public class Balance extends Activity implements SensorEventListener, GLSurfaceView.Renderer {
	AnalyticsHelper AnHelper;
	RenderHelper rendHelper;

	//Texture handles
	int mLoadingTextureHandle;
	int mLoadingGrayTextureHandle;
	int mHeaderTextureHandle;
	int mTableTextureHandle;
	int mBallTextureHandle;
	int mAimTextureHandle;
	int mEarthTextureHandle;
	int mBackgroundTextureHandle;
	int mProgressTextureHandle;
	int mProgressBorderTextureHandle;
	int TextHudTextureHandle;
	int HSCTextureHandle;
	int levelMeterTextureHandle;
	int TextFillMaskTextureHandle;
	int WhiteOffMask;
	int BlueMask;
	int BlackOffMask;
	int PauseMask;
	int DifficultyHudTextureHandle;
	int iTutorialHudTextureHandle;
	int mWarmUpTextureHandle;
	int warmUpETATextureHandle;
	int mGameOverFrontTextureHandle;
	int mGameOverBackTextureHandle;
	int mTouchToContinueGameEndTextureHandle;
	int endScoresTextureHandle;
	int mMenuOptionTextureHandle;
	int mDeckTextureHandle;
	int mTitleSegmentHandle;
	int mHoldBalancedTextureHandle;
	int mPleaseWaitTexture;
	int mYellowTextureHandle;
	int mTutorialIntroTextureHandle;
	int mShareButtonTextureHandle;
	
	public boolean uiBusy = false;

	float widthRatio; 
	float heightRatio;

	public MenuOption[] menuOptions;

	boolean startup;

	//Dimensions
	Point3 camOffset;			//camera offset along Z Y and X directions
	Point3 ballPosition;
	Point3 bookSize;

	float whiteOffOpacity;

	float upgradeTime; // Time duration between level increase
	float upgradeTimeLeft; // Upgrade time remaining
	int stageIndex; // Holds the index of the current stage in a rally
	boolean warmUpMood = false; //When warming up
	boolean pause = false;
	float pauseProgress = 0;
	boolean renderBalanceAssistance;
	int maskAlpha = 0;

	boolean showOptions = false;
	boolean showCredits = false;
	int creditsOpacity = 0;

	iTuteStage iTutorialStage;
	boolean swipeToTutorial = false;
	
	boolean showModerateDifIntro = false;
	boolean showHardDifIntro = false;
	boolean showMenuOptions = false;

	boolean initiated = false;
	float tutorialLoadOpacity = 0.0f;
	boolean iTuteFacingUp = false;
	int targetMenuIndex = 0;

	public GameScreen gameScreen;

	/**
	 * See forces acting on the ball
	 */
	Point3 VRelativeGravity;
	
	int loadProgress;
	boolean loadTexturesNow;
	long loadTexturesStartTime;

	float deckOffset = 0.0f;
	
	boolean showLabel;
	float rotateAngle;
	int sWidth;
	int sHeight;
	public float menuEarthSpin;
	public float menuEarthPitch;
	
	float lowRatio;
	DifConfig[] diffConfigs;

	float cachedWhiteOffOpacity;
	float cachedBlackOpacity;
	float cachedMaskOpacity;
	boolean loadingMode;
	
	
	@Override
	public void onDrawFrame(GL10 gl) {
		if(initiated){
			//show the loading screen
			if(loadTexturesNow){
				gl.glClearColor(0.0f, 0.0f, 0.0f, 255.0f);
				GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
				
				SetupNormalCameraView();
				
				rendHelper.DrawTexture(mLoadingGrayTextureHandle, 0, 0, sWidth, sHeight, 2.5f);
				// loadProgress is cast to float before dividing, so 6 gives about 0.46 rather than
				// 0. The colour layer is fully opaque at 13.
				rendHelper.opacity = (float)loadProgress/13.0f;
				rendHelper.DrawTexture(mLoadingTextureHandle, 0, 0, sWidth, sHeight, 2.0f);
				rendHelper.opacity = 1.0f;
				// The && short-circuits, so loadTextures() is not called until a full second of
				// loading screen has shown. After that it is called once per frame until it
				// returns true.
				if((System.currentTimeMillis()-loadTexturesStartTime)>1000 && loadTextures()){
					// Requests collection after loading. The VM may ignore it.
					System.gc();
					loadTexturesNow = false;
					loadingMode = false;
					AnHelper.AnLoadingCompleted();

					startup = true;
				}
			}
			//Trigger loading
			if(loadingMode){
				// The start time is taken only on the first armed frame, so later frames in
				// loadingMode do not keep pushing the one-second delay forward. The draw block
				// above runs before this trigger, so drawing begins on the frame after loadingMode
				// is first seen.
				if(!loadTexturesNow) {
					loadTexturesStartTime = System.currentTimeMillis();
					loadProgress = 0;
				}
				loadTexturesNow = true;
			}
			
			if(initiated & !loadingMode){
				if(gameScreen==GameScreen.iTutorial){
					CacheTutorialHud();
					
					// glClearColor comes after glClear. The clear just issued uses whatever colour
					// the previous frame left set.
					GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
					GLES20.glClearColor(0.0f, 0.0f, 0.0f, 255.0f);
					
					GLES20.glDisable(GLES20.GL_CULL_FACE);
					
					//Pano
					android.opengl.Matrix.setIdentityM(rendHelper.mModelMatrix, 0);
					// The model matrix is translate * scale: the unit ball is scaled 3000 times,
					// then moved to camOffset and pushed to -7 in depth. camOffset.Z fills the
					// vertical slot, as it does for the 2D draws below.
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
					// The earth fades in during introEarth, is hidden in intro, and is fully drawn
					// in every other stage, including tutorialend.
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
						rendHelper.opacity = tutorialLoadOpacity;
						// X/2*widthRatio is (X/2)*widthRatio, which centres the table on
						// camOffset. For example, bookSize.X 400 at widthRatio 1.5 is 600 wide,
						// starting at camOffset.X-300. Both sides use widthRatio, so the
						// proportions hold.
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
						// The 100-unit ball sprite is centred on its position by the -50. At
						// widthRatio 2 it is 200 px square, with its left edge at
						// ballPosition.X*2+camOffset.X-100.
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
						// Particles fade out while the warm-up card fades in.
						rendHelper.opacity = 1.0f - tutorialLoadOpacity;
						renderParticles();
						rendHelper.opacity = 1.0f;
					}
					
					//Tutorial controls
					if(!iTuteFacingUp){
						rendHelper.DrawTexture(iTutorialHudTextureHandle, sWidth/2-256*widthRatio, sHeight-512*heightRatio, 512*widthRatio, 512*heightRatio, 1.0f);
					}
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
						// The overlay reaches at most 90% of 255. For example, tutorialLoadOpacity
						// 0.5 gives (int)(0.5*0.9*255) = 114. The 229 used in later stages is this
						// same ceiling truncated.
						CacheBlackOff((int)(tutorialLoadOpacity*0.9*255.0));
						rendHelper.opacity = cachedBlackOpacity;
						rendHelper.DrawTexture(BlackOffMask, 0, 0, sWidth, sHeight, 1.9f);
						rendHelper.opacity = tutorialLoadOpacity;
						rendHelper.DrawTexture(mWarmUpTextureHandle, sWidth/2-128*widthRatio, sHeight-300*heightRatio, 256*widthRatio, 256*heightRatio, 1.5f);
						rendHelper.DrawTexture(iTutorialHudTextureHandle, sWidth/2-256*widthRatio, sHeight/2-256*heightRatio, 512*widthRatio, 512*heightRatio, 1.0f);
						rendHelper.opacity = 1.0f;
					}else if(iTutorialStage==iTuteStage.introScore && iTuteFacingUp){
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
						// This ramps from 229 at tutorialLoadOpacity 0 to 255 at 1 (229.5 + 25.5).
						// It picks up from the 229 used by the score and level stages and ends
						// fully black, matching the 255 of tutorialend.
						CacheBlackOff((int)(229.5+tutorialLoadOpacity*0.1*255.0));
						rendHelper.opacity = cachedBlackOpacity;
						rendHelper.DrawTexture(BlackOffMask, 0, 0, sWidth, sHeight, 1.9f);
						rendHelper.opacity = tutorialLoadOpacity;
						rendHelper.DrawTexture(iTutorialHudTextureHandle, sWidth/2-256*widthRatio, sHeight/2-256*heightRatio, 512*widthRatio, 512*heightRatio, 1.0f);
						rendHelper.opacity = 1.0f;
					}else if(iTutorialStage==iTuteStage.tutorialend){
						CacheBlackOff(255);
						rendHelper.opacity = cachedBlackOpacity;
						rendHelper.DrawTexture(BlackOffMask, 0, 0, sWidth, sHeight, 1.9f);
						rendHelper.opacity = tutorialLoadOpacity;
						rendHelper.DrawTexture(mTutorialIntroTextureHandle, sWidth/2-256*widthRatio, sHeight/2-256*heightRatio, 512*widthRatio, 512*heightRatio, 1.2f);
						rendHelper.DrawTexture(iTutorialHudTextureHandle, sWidth/2-256*widthRatio, sHeight/2-210*heightRatio, 512*widthRatio, 512*heightRatio, 1.0f);
						rendHelper.opacity = 1.0f;
					}
					
				}else if(gameScreen==GameScreen.Game){				
					
					CacheWhiteOff((int)whiteOffOpacity);
					if(pause){
						// The cast binds before the multiply, so the black overlay moves in steps
						// of 10. For example, pauseProgress 2.7 gives (int)2.7*10 = 20, not 27.
						// The pause image on the next line casts after scaling, so the same 2.7
						// gives (int)(34.4) = 34.
						CacheBlackOff((int)pauseProgress*10);
						CachePause((int)(pauseProgress*25.5f/2.0f));
					}else{
						CacheBlackOff(0);
						CachePause(0);
					}
					CacheMask(maskAlpha);
					CacheLevelMeter();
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
					
					if(stageIndex==0){
						// The hold-balanced prompt is hidden while either difficulty intro is
						// showing. The difficulty band is drawn at stage 0 regardless.
						if(!showModerateDifIntro && !showHardDifIntro){
							rendHelper.DrawTexture(mHoldBalancedTextureHandle,  
									sWidth/2 - 128*widthRatio,  
									sHeight/2 + 200*heightRatio, 
									256*widthRatio, 256*heightRatio, 1.5f);
						}
						CacheDifficulty();
						rendHelper.opacity = 0.8f;
						rendHelper.DrawTexture(BlueMask, 0, sHeight-140*heightRatio, sWidth, 75*heightRatio, 1.1f);
						rendHelper.opacity = 1.0f;
						rendHelper.DrawTexture(DifficultyHudTextureHandle, sWidth/2-256*widthRatio, sHeight-552*heightRatio, 512*widthRatio, 512*heightRatio, 1.5f);
					}

					
					// Stage 0 places the warm-up labels higher on screen than later stages, where
					// they sit at the bottom.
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
							
					// The truncation to int means opacities below 1, such as 0.8, draw no white
					// overlay.
					if((int)whiteOffOpacity>0.0f){
						rendHelper.opacity = cachedWhiteOffOpacity;
						rendHelper.DrawTexture(WhiteOffMask, 0, 0, sWidth, sHeight, 0.5f);
						rendHelper.opacity = 1.0f;
					}
					if(pause){
						rendHelper.opacity = cachedBlackOpacity;
						rendHelper.DrawTexture(BlackOffMask, 0, 0, sWidth, sHeight, 0.5f);
						rendHelper.opacity = 1.0f;
						rendHelper.DrawTexture(PauseMask, sWidth/2-128*widthRatio, sHeight-256*heightRatio, 256*widthRatio, 256*heightRatio, 0.4f);
					}
					
				}else if(gameScreen==GameScreen.GameOver){
					
					CacheWhiteOff((int)whiteOffOpacity);
					CacheEndScores();
					
					GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
					GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
					
					rendHelper.DrawTexture(mGameOverBackTextureHandle, 0, 0, sWidth, sHeight, 2.0f);
					rendHelper.DrawTexture(mGameOverFrontTextureHandle, 0, 0, sWidth, sHeight, 1.8f);
					
					// GL never hands out texture name 0, so the score block is skipped until its
					// texture has been created.
					if(endScoresTextureHandle!=0) rendHelper.DrawTexture(endScoresTextureHandle, sWidth-512*widthRatio, 430*heightRatio, 512*widthRatio, 512*heightRatio, 1.6f);
					
					rendHelper.DrawTexture(mTouchToContinueGameEndTextureHandle, sWidth/2-128*widthRatio, sHeight-256*heightRatio, 256*widthRatio, 256*heightRatio, 1.5f);
					// lowRatio scales both position and size, so the button keeps its proportions.
					rendHelper.DrawTexture(mShareButtonTextureHandle, sWidth/2-(135.6f*lowRatio), sHeight-180*lowRatio, 272.40002f*lowRatio, 92.4f*lowRatio, 1.4f);
					
					if((int)whiteOffOpacity>0.0f){
						rendHelper.opacity = cachedWhiteOffOpacity;
						rendHelper.DrawTexture(WhiteOffMask, 0, 0, sWidth, sHeight, 0.5f);
						rendHelper.opacity = 1.0f;
					
					}
				}else if(gameScreen==GameScreen.MainMenu){
					if(showCredits){
						CacheBlackOff(creditsOpacity);
					}else{
						CacheBlackOff(0);
					}
					// Starting at -1 means an empty diffConfigs and all-zero scores both show an
					// empty high score. Only a score above 0 is printed.
					int maxLastHighScore = -1;
					for(int x=0; x<diffConfigs.length; x++){
						maxLastHighScore = Math.max(maxLastHighScore, diffConfigs[x].lastHighScore);
					}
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
					// The model matrix is translate * (rotate * scale): scale by 1000 first, then
					// spin rotateAngle degrees about Y, then move to camOffset.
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
					// The depth clear value and depth test are set after this frame's glClear.
					// Depth testing is on only for the earth and the option balls, so balls
					// passing behind the earth are hidden. The pano above stays unoccluded.
					GLES20.glClearDepthf(1.0f);
			        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
					
					rendHelper.DrawBall(mEarthTextureHandle);
					
					//Menu option balls around the earth
					if(showMenuOptions){
						// Each option ball's matrix is tr * pitch * spin * off * rot * sc, applied
						// right to left. The ball is shrunk to 0.25, turned 100 degrees about Y,
						// and pushed 50 units out along Z. It is then orbited by the shared earth
						// spin and pitch plus its own offsets, so all options turn with the earth.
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
									// A zero translation leaves pitchrotmat unchanged.
									android.opengl.Matrix.translateM(tr, 0, 0.0f, 0.0f, 0.0f);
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
						// sHeight/4*3 is integer division first. For example, 1280 and 1283 both
						// give 960. The height passed here is negative.
						rendHelper.DrawTexture(mMenuOptionTextureHandle, sWidth/2-300*widthRatio, sHeight/4*3, 600*widthRatio, 0-sHeight/4, 1.5f);
						// targetMenuIndex must index into menuOptions whenever showLabel is true.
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
						CacheSwitpeToTutorial();
						rendHelper.DrawTexture(iTutorialHudTextureHandle, 0, 120*heightRatio, 512*widthRatio, 512*widthRatio, 1.3f);
					}
				}
				
				// Drawn last on every screen, with the smallest last arguments, so the busy
				// overlay covers everything else.
				if(uiBusy){
					rendHelper.opacity = 0.8f;
					rendHelper.DrawTexture(BlackOffMask, 0, 0, sWidth, sHeight, 0.2f);
					rendHelper.DrawTexture(mPleaseWaitTexture, sWidth/2-128*widthRatio, sHeight/2-128*heightRatio, 256*widthRatio, 256*heightRatio, 0.1f);
					rendHelper.opacity = 1.0f;
				}
			}
		}
		
	}
	
}
