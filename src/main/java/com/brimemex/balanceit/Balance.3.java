package com.brimemex.balanceit;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.hardware.SensorEventListener;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.os.SystemClock;
import android.os.Vibrator;
import android.widget.FrameLayout;

/**
 * This Activity reads sensors and renders with OpenGL ES. The tutorial tick, its physics and the
 * HUD textures below all work on the state held in these fields.
 */
public class Balance extends Activity implements SensorEventListener, GLSurfaceView.Renderer {
	
	AnalyticsHelper AnHelper;
	
	long tutorialTickEndTime;
	/**
	 * Ranges from 0 to 1 and is reset to 0 on entering the tutorial.
	 */
	float tutorialLoadOpacity;
	int DifficultyHudTextureHandle;
	int iTutorialHudTextureHandle;
	Bitmap bmpDifficultyHud;
	float cacheRatio;

	public GameScreen gameScreen;
	iTuteStage iTutorialStage;
	
	boolean iTuteFacingUp;
	boolean gameAtEndOfTute;
	long lastTickCount;
	
	Bitmap bmpiTutorialHud;
	
	FrameLayout renderScreen;
	
	int ticks;
	Point3 camOffset;
	boolean vibrations;
	Point3 ballPosition;
	Point3 ballVelocity;
	float windAngle;
	float windStrength;
	Point3 bookSize;
	Vibrator vib;
	float marks;
	int levelIndex;
	float upgradeTime;
	float upgradeTimeLeft;
	float rotateStep;
	float strengthStep;
	float marksMultiplier;
	Point3 RelativeGravity;
	Point3 VRelativeGravity;
	
	void SwitchToITutorial() {
		gameScreen = GameScreen.iTutorial;
		
		iTutorialStage = iTuteStage.intro;
		// Starts the tick clock now so the first tick does not see a large elapsed time, and
		// restarts the fade-in from zero.
		tutorialTickEndTime = SystemClock.uptimeMillis();
		tutorialLoadOpacity = 0.0f;
		
		// Logged after the stage is set, so the screen name reports the intro stage.
		AnHelper.AnChangeScreen(GameScreen.iTutorial.toString() + " - Stage " + iTutorialStage.toString());
	}

	void iTutorialTick() {
		
		// This is the time since the previous tutorial tick, or since SwitchToITutorial, because
		// tutorialTickEndTime is reset at the end of every tick.
		long elapsedMilis = SystemClock.uptimeMillis() - tutorialTickEndTime;
		// Converts the orb's book coordinates to pixels so the view centers on it. For example,
		// width 1080, bookSize.X 10 and orb X 2 give 540 - 216 = 324.
		camOffset.X = -ballPosition.X * (renderScreen.getWidth() / bookSize.X) + renderScreen.getWidth() / 2;
		camOffset.Z = -ballPosition.Z * (renderScreen.getHeight() / bookSize.Z) + renderScreen.getHeight() / 2;
		// Fades in by 0.001 per millisecond and caps at 1, so it is fully opaque after one second
		// of ticks. A 16 ms frame adds 0.016.
		tutorialLoadOpacity = Math.min(1.0f, tutorialLoadOpacity + 0.001f * elapsedMilis);
		
		// determine whether the device is held screen facing up
		if (Math.abs(VRelativeGravity.X) < 5.0f && Math.abs(VRelativeGravity.Z) < 8.0f)
		{
			iTuteFacingUp = true;
		} else {
			iTuteFacingUp = false;
		}
		
		// Only these stages move the orb. In the other stages the orb stays put while the camera
		// and the fade-in still update.
		if (iTutorialStage == iTuteStage.introTilt || iTutorialStage == iTuteStage.introMeteorShower || 
				iTutorialStage == iTuteStage.introWarmup || iTutorialStage == iTuteStage.introScore ||
				iTutorialStage == iTuteStage.introLevel) {
			
			if (iTutorialStage == iTuteStage.introScore || iTutorialStage == iTuteStage.introLevel) {
				// Scores more the closer the orb is to the center. At the center each tick adds
				// 0.1 * marksMultiplier, and the gain shrinks linearly to zero at a distance of
				// bookSize.Length().
				marks += (bookSize.Length() - ballPosition.Length()) / bookSize.Length() * 0.1f * marksMultiplier;	
			}
			
			// The level countdown steps at most once per 100 ms whatever the frame rate, so
			// upgradeTimeLeft counts roughly tenths of a second.
			if (iTutorialStage == iTuteStage.introLevel &&
					SystemClock.uptimeMillis() - lastTickCount > 100) {
				lastTickCount = SystemClock.uptimeMillis();
				
				upgradeTimeLeft -= 1.0f;
	            if (upgradeTimeLeft <= 0)
	            {
	            	// Each level lasts 20 steps, about 2 s, longer than the last. With upgradeTime
	            	// 100, the next level needs 120 steps.
	            	upgradeTime += 20f;
	            	upgradeTimeLeft = upgradeTime;
	            	levelIndex++;
	            	// A higher multiplier also speeds up the scoring above, from the next tick on.
	            	marksMultiplier += 1f;
	            	 if (vibrations)
	            		 vib.vibrate(200);
	            }
			}
			
			// Damps velocity by 6% before moving. Gravity is added after the move, so a tilt shows
			// up in the position one tick later.
			ballVelocity = WindBall.Add(ballVelocity, ballVelocity.Multiply(-0.06f));
			
			ballPosition = WindBall.Add(ballPosition, ballVelocity);
			// Keeps the orb on the ship's plane, so all motion is in X and Z.
			ballPosition.Y = 0;
			
            ballVelocity = WindBall.Add(ballVelocity, RelativeGravity.Multiply(0.5f));
            
			if (iTutorialStage == iTuteStage.introMeteorShower || iTutorialStage == iTuteStage.introWarmup) {
				ticks++;
				// Randomize runs every 100 counted ticks. Ticks only advance in these two stages,
				// so the interval is measured in frames spent there, not in time.
				if (ticks % 100 == 0) {
					Randomize();
				}
				RotateStep(rotateStep);
				StrengthStep(strengthStep);
				UpdateParticles();
				
	            // Wind blows in the XZ plane. windAngle is in radians, as Math.cos and Math.sin
	            // take it.
	            Point3 Wind = new Point3(windStrength * (float)Math.cos(windAngle), 0, windStrength * (float)Math.sin(windAngle));
	            ballVelocity = WindBall.Add(ballVelocity, Wind);
	            
			}
			// The rim is a circle of radius bookSize.X / 2 for both X and Z, not the book's
			// rectangle.
			if (ballPosition.Length() > bookSize.X / 2.0f)
			{
				// the orb hit the rim of the ship
				
                Point3 ballOffDir = ballPosition.Multiply(1f / ballPosition.Length());

                // ballOffDir is the unit vector pointing outward from the center. Its divisor is
                // at least bookSize.X / 2 here, so it is nonzero when bookSize.X is positive.
                float velocity = WindBall.DotProduct(ballOffDir, ballVelocity);

                // Rotating the outward direction 90 degrees about the Y axis gives the direction
                // along the rim.
                Point3 tangent = WindBall.Rotate(ballOffDir, new Point3(0, 1, 0), 90);
                float tangentSpeed = WindBall.DotProduct(tangent, ballVelocity);

                // Positive means the orb is still moving outward. An orb already heading inward is
                // only pulled back to the rim, not bounced.
                if (velocity > 0)
                {
                    // Make it slide parallel to the wall in some direction
                    Point3 tanf = tangent.Multiply(-tangentSpeed * 0.2f);
                    // Removes 20% of the speed along the rim, acting as wall friction.
                    ballVelocity = WindBall.Add(ballVelocity, tanf);

                    // Make it bounce off back (such that collisions look nicer)
                    Point3 force = ballOffDir.Multiply(-velocity * 1.5f);

                    force.Length();
                    // Adding -1.5 times the outward speed cancels the outward motion and sends
                    // half of it back inward. An outward speed of 2 becomes an inward speed of 1.
                    ballVelocity = WindBall.Add(ballVelocity, force);
                }

                ballPosition.X = ballPosition.X / ballPosition.Length() * (bookSize.X / 2);
                ballPosition.Z = ballPosition.Z / ballPosition.Length() * (bookSize.X / 2);
            }

		}
		
		// Runs in every stage, including the ones where the orb is frozen, so the next elapsed
		// time and the fade-in stay correct.
		tutorialTickEndTime = SystemClock.uptimeMillis();
	}

	void SetupDifficultyHud() {
		Bitmap.Config conf = null;
        conf = Bitmap.Config.ARGB_8888;
        // The bitmap is 512 * cacheRatio pixels square. All HUD drawing uses a 512-unit layout
        // scaled by cacheRatio, so cacheRatio 0.5 gives a 256 px bitmap.
        bmpDifficultyHud = Bitmap.createBitmap((int) (512 * cacheRatio), (int) (512 * cacheRatio), conf);
        final int[] textureHandle = new int[1];
        // Texture names need a current GL context, so this must run on the renderer thread.
        GLES20.glGenTextures(1, textureHandle, 0);
        DifficultyHudTextureHandle = textureHandle[0];
	}
	void SetupiTutorialHud() {
		Bitmap.Config conf = null;
        conf = Bitmap.Config.ARGB_8888;
        bmpiTutorialHud = Bitmap.createBitmap((int) (512 * cacheRatio), (int) (512 * cacheRatio), conf);
        final int[] textureHandle = new int[1];
        GLES20.glGenTextures(1, textureHandle, 0);
        iTutorialHudTextureHandle = textureHandle[0];
	}
	
	boolean showHardDifIntro;
	boolean showModerateDifIntro;
	
	DifConfig currentDif;

	boolean scheduleCacheDifficulty;
	void CacheDifficulty() {
		// Redraws only when scheduled. The flag is cleared after the upload, so any change to the
		// difficulty text must set it again.
		if (scheduleCacheDifficulty) {
			Canvas canvas = new Canvas(bmpDifficultyHud);
			
			// erase
			Paint transp = new Paint();
			transp.setARGB(0, 255, 255, 255);
	        // With a source alpha of 0, SRC_OUT yields transparent pixels everywhere, so this
	        // wipes whatever the previous redraw left in the bitmap.
	        transp.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
			canvas.drawPaint(transp);
			
     		Paint textPaint = new Paint();
     		textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
     		textPaint.setARGB(255, 255, 255, 255);
     		textPaint.setTextSize(42 * cacheRatio);
     		
     		textPaint.setTextAlign(Paint.Align.CENTER);
     		
     				if (showModerateDifIntro && currentDif.internalID == 1) {
 	     	     			Paint backgroundPaint2 = new Paint();
	     	     			backgroundPaint2.setARGB(180, 80, 80, 80);
	     	     			canvas.drawRoundRect(new RectF(0, 202f * cacheRatio, 512f * cacheRatio, 392f * cacheRatio), 20f * cacheRatio, 20f * cacheRatio, backgroundPaint2);
	     	     			canvas.drawText("Increase your difficulty", (float) (256f * cacheRatio),
	     							(float) (512f * cacheRatio) - 250f * cacheRatio,
	     							 textPaint);
	     	     			canvas.drawText("to score faster", (float) (256f * cacheRatio),
	     							(float) (512f * cacheRatio) - 200f * cacheRatio,
	     	     					 textPaint);
 	     	     	}
     				
     				// Both notes use the same box from 202 to 392, so the hard note is held back
     				// while the moderate one shows.
     				if (showHardDifIntro && (currentDif.internalID == 2 || currentDif.internalID == 1) && !showModerateDifIntro) {
     	     			Paint backgroundPaint3 = new Paint();
     	     			backgroundPaint3.setARGB(180, 80, 80, 80);
     	     			canvas.drawRoundRect(new RectF(0, 202f * cacheRatio, 512f * cacheRatio, 392f * cacheRatio), 20f * cacheRatio, 20f * cacheRatio, backgroundPaint3);
     	     			canvas.drawText("Try Hard difficulty", (float) (256f * cacheRatio),
     							(float) (512f * cacheRatio) - 250f * cacheRatio,
     							 textPaint);
     	     			canvas.drawText("to check your skills", (float) (256f * cacheRatio),
     							(float) (512f * cacheRatio) - 200f * cacheRatio,
     	     					 textPaint);
     	     			canvas.drawText("to the edge", (float) (256f * cacheRatio),
     							(float) (512f * cacheRatio) - 150f * cacheRatio,
     	     					 textPaint);
 	     	     }
     	
			// draw the difficulty name and its multiplier
			canvas.drawText(currentDif.name + " Mode " + (currentDif.marksMultiplierCoeficient*10f) + "x", (float) (256f * cacheRatio),
					(float) (512f * cacheRatio) - 50f * cacheRatio,
					 textPaint);
			
			textPaint.setTextSize(46 * cacheRatio);
			// The arrows keep the CENTER alignment set earlier, so 40 and 472 are their centers,
			// each 40 units in from an edge.
			canvas.drawText("<", 40f * cacheRatio,
					(float) (512f * cacheRatio) - 50f * cacheRatio,
					 textPaint);
			canvas.drawText(">", 472f * cacheRatio,
					(float) (512f * cacheRatio) - 50f * cacheRatio,
					 textPaint);
	        
			// upload the bitmap into the texture
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, DifficultyHudTextureHandle);
	        
	        // NEAREST needs no mipmaps. The GL default minifying filter expects mipmap levels, and
	        // none are ever generated for this texture.
	        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER,GLES20.GL_NEAREST);
	        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER,GLES20.GL_NEAREST);
	        
	        // Uploads the whole bitmap again on every redraw.
	        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bmpDifficultyHud, 0); 
	        	                
	        scheduleCacheDifficulty = false;
		}
	}
	
	/**
	 * Redraws and uploads on every call, because the marker is animated by the clock.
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
 		
 		// The offset is milliseconds divided by 4 in integer math. It runs from 0 to 300 over the
 		// first 1200 ms of each cycle, then rests at 300 for the last 200 ms. At 800 ms the
 		// circle's center is at x = 140 units.
 		canvas.drawCircle((-60f + markerOffset) * cacheRatio, 
 				85f * cacheRatio, (float) (30f * cacheRatio), 
 				markerPaint);
 		
 		markerPaint.setARGB(200, 125, 125, 125);
 		// No alignment is set, so x = 20 is the left edge of the text.
 		canvas.drawText("<< Tutorial ", (float) (20f * cacheRatio), 
 				(float) (100f * cacheRatio),
				 textPaint);
		
		// upload the bitmap into the texture
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, iTutorialHudTextureHandle);
        
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER,GLES20.GL_NEAREST);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER,GLES20.GL_NEAREST);
        
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bmpiTutorialHud, 0);     
	}
	
	/**
	 * Draws the tutorial HUD for the current stage and orientation, then uploads it into the
	 * texture made by SetupiTutorialHud.
	 */
	void CacheTutorialHud() {
		Canvas canvas = new Canvas(bmpiTutorialHud);
		
		// erase
		Paint transp = new Paint();
		transp.setARGB(0, 255, 255, 255);
        transp.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
		canvas.drawPaint(transp);
		
     		// The two closing stages show whatever way the device is held. Every other stage shows
     		// its text only when the screen faces up, and otherwise the hold-face-up prompt
     		// replaces it.
     		if (iTutorialStage == iTuteStage.tutorialend)
     		{
         		Paint textPaint = new Paint();
         		textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
         		textPaint.setARGB(255, 255, 255, 255);
                textPaint.setTextSize(42 * cacheRatio);
                
                // Drawn left-aligned at x = 100, before the alignment switches to CENTER below.
                canvas.drawText("End of ", (float) (100f * cacheRatio), 
                		(float) (80f * cacheRatio),
     					 textPaint);
     			
     			textPaint.setTextAlign(Paint.Align.CENTER);
     			textPaint.setARGB(255, 200, 200, 200);
     			
                // gameAtEndOfTute decides where the tutorial leads next. In the intro, it also
                // decides whether the skip hint is shown.
                if (gameAtEndOfTute) canvas.drawText("Switch to Game", (float) (256f * cacheRatio), 
                		(float) (512f * cacheRatio) - 50f * cacheRatio,
     					 textPaint);
                else
                	canvas.drawText("Return to Menu", (float) (256f * cacheRatio), 
                    		(float) (512f * cacheRatio) - 50f * cacheRatio,
         					 textPaint);
 			}  else if (iTutorialStage == iTuteStage.end)
     		{
         		Paint textPaint = new Paint();
         		textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
     			textPaint.setARGB(255, 255, 255, 255);
                textPaint.setTextSize(42 * cacheRatio);
                
     			textPaint.setTextAlign(Paint.Align.CENTER);
 				canvas.drawText("The game ends when", (float) (256f * cacheRatio), 
                   		(float) (212f * cacheRatio),
        					 textPaint);
 				canvas.drawText("the space-orb falls", (float) (256f * cacheRatio), 
                   		(float) (262f * cacheRatio),
        					 textPaint);
     			canvas.drawText("out of the spaceship", (float) (256f * cacheRatio), 
                   		(float) (312f * cacheRatio),
        					 textPaint);
 										

     			textPaint.setARGB(255, 200, 200, 200);
     			canvas.drawText("Tap to Continue", (float) (256f * cacheRatio), 
                		(float) (512f * cacheRatio) - 50f * cacheRatio,
     					 textPaint);     			
 			} else if (iTuteFacingUp) {
 				if (iTutorialStage == iTuteStage.intro)
                {
	         		Paint textPaint = new Paint();
	         		textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
	     			textPaint.setARGB(255, 255, 255, 255);
	                textPaint.setTextSize(42 * cacheRatio);
	                
	     			textPaint.setTextAlign(Paint.Align.CENTER);

                   if (gameAtEndOfTute) canvas.drawText("Press Back to skip", (float) (256f * cacheRatio), 
                   		(float) (512f * cacheRatio) - 50f * cacheRatio,
        					 textPaint); 
                   
                   canvas.drawText("Tap to begin tutorial", (float) (256f * cacheRatio), 
               		(float) (512f * cacheRatio) - 100f * cacheRatio,
    					 textPaint); 
                }
                 if (iTutorialStage == iTuteStage.introEarth)
                 {
     	         		Paint textPaint = new Paint();
     	         		textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
     	     			textPaint.setARGB(255, 51, 153, 255);
     	                textPaint.setTextSize(42 * cacheRatio);
     	                
     	     			textPaint.setTextAlign(Paint.Align.CENTER);
     	     				
     	                canvas.drawText("Planet Earth", (float) (256f * cacheRatio), 
                       		(float) (512f * cacheRatio) - 256f * cacheRatio,
            					 textPaint);
     	     			canvas.drawText("Altitude 600,000m", (float) (256f * cacheRatio), 
                       		(float) (512f * cacheRatio) - 206f * cacheRatio,
            					 textPaint);
     										

     	     			textPaint.setARGB(255, 127, 0, 255);
     	     			textPaint.setARGB(255, 255, 255, 255);
     	     			canvas.drawText("Tap to Continue", (float) (256f * cacheRatio), 
                    		(float) (512f * cacheRatio) - 50f * cacheRatio,
         					 textPaint); 
                 }
       		   else if (iTutorialStage == iTuteStage.IntroUFO)
                   {
	         		Paint textPaint = new Paint();
	         		textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
	     			textPaint.setARGB(255, 51, 153, 255);
	                textPaint.setTextSize(42 * cacheRatio);
	                
	     			textPaint.setTextAlign(Paint.Align.CENTER);
	     				
	                canvas.drawText("Space-ship", (float) (256f * cacheRatio), 
                      		(float) (512f * cacheRatio) - 400f * cacheRatio,
           					 textPaint);
	     			canvas.drawText("In your flight control", (float) (256f * cacheRatio), 
                      		(float) (512f * cacheRatio) - 350f * cacheRatio,
           					 textPaint);
	     			
	     			textPaint.setARGB(255, 255, 255, 255);
	     			canvas.drawText("Tap to Continue", (float) (256f * cacheRatio), 
                   		(float) (512f * cacheRatio) - 50f * cacheRatio,
        					 textPaint); 
                   }
                else if (iTutorialStage == iTuteStage.introSpaceBall)
                {
                		
                		Paint textPaint = new Paint();
                		textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
         				textPaint.setARGB(255, 51, 153, 255);
                        textPaint.setTextSize(42 * cacheRatio);
                       
         				textPaint.setTextAlign(Paint.Align.CENTER);
  	         		
                        canvas.drawText("Space-Orb", (float) (256f * cacheRatio), 
                        		(float) (50f * cacheRatio),
             					 textPaint);
             			canvas.drawText("Keep your ship steady", (float) (256f * cacheRatio), 
                        		(float) (100f * cacheRatio),
             					 textPaint);
             			canvas.drawText("to prevent it from falling", (float) (256f * cacheRatio), 
                        		(float) (150f * cacheRatio),
             					 textPaint);
             										
             			textPaint.setARGB(255, 255, 255, 255);
             			canvas.drawText("Tap to Continue", (float) (256f * cacheRatio), 
                        		(float) (512f * cacheRatio) - 50f * cacheRatio,
             					 textPaint); 
                   }
                 else if (iTutorialStage == iTuteStage.introTilt)
                 {
                 		
                 		Paint textPaint = new Paint();
                 		textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
          				textPaint.setARGB(255, 51, 153, 255);
                         textPaint.setTextSize(42 * cacheRatio);
                        
          				textPaint.setTextAlign(Paint.Align.CENTER);
   	         		
                         canvas.drawText("Tilt your Space-ship", (float) (256f * cacheRatio), 
                         		(float) (100f * cacheRatio),
              					 textPaint);
              			canvas.drawText("Observe how the space-orb", (float) (256f * cacheRatio), 
                         		(float) (150f * cacheRatio),
              					 textPaint);
              			canvas.drawText("is pulled by the gravity", (float) (256f * cacheRatio), 
                         		(float) (200f * cacheRatio),
              					 textPaint);
              										
              			textPaint.setARGB(255, 255, 255, 255);
              			canvas.drawText("Tap to Continue", (float) (256f * cacheRatio), 
                         		(float) (512f * cacheRatio) - 50f * cacheRatio,
              					 textPaint); 
                    }
                 else if (iTutorialStage == iTuteStage.introMeteorShower)
                 {
                		
                		Paint textPaint = new Paint();
                 		textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
          				textPaint.setARGB(255, 51, 153, 255);
                         textPaint.setTextSize(42 * cacheRatio);
                        
          				textPaint.setTextAlign(Paint.Align.CENTER);
   	         		
                         canvas.drawText("Meteorite shower", (float) (256f * cacheRatio), 
                         		(float) (262f * cacheRatio),
              					 textPaint);
              			canvas.drawText("disturbs Gravity", (float) (256f * cacheRatio), 
                         		(float) (312f * cacheRatio),
              					 textPaint);
              										
              			textPaint.setARGB(255, 255, 255, 255);
              			canvas.drawText("Tap to Continue", (float) (256f * cacheRatio), 
                         		(float) (512f * cacheRatio) - 50f * cacheRatio,
              					 textPaint);   
                    }
                 else if (iTutorialStage == iTuteStage.introWarmup)
                 {
	         		Paint textPaint = new Paint();
	         		textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
	     			textPaint.setARGB(255, 255, 255, 255);
	                textPaint.setTextSize(42 * cacheRatio);
	                
	     			textPaint.setTextAlign(Paint.Align.CENTER);
	     				
	                canvas.drawText("Warm Up Mode", (float) (256f * cacheRatio), 
                      		(float) (212f * cacheRatio),
           					 textPaint);
	     			canvas.drawText("Space-orb bounces back", (float) (256f * cacheRatio), 
                      		(float) (262f * cacheRatio),
           					 textPaint);
	     			canvas.drawText("off the edges", (float) (256f * cacheRatio), 
                      		(float) (312f * cacheRatio),
           					 textPaint);
	     										

	     			textPaint.setARGB(255, 200, 200, 200);
	     			canvas.drawText("Tap to continue", (float) (256f * cacheRatio), 
                   		(float) (512f * cacheRatio) - 50f * cacheRatio,
        					 textPaint); 
                } else if (iTutorialStage == iTuteStage.introScore)
                {
	        		Paint textPaint = new Paint();
	         		textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
	     			textPaint.setARGB(255, 255, 255, 255);
	                textPaint.setTextSize(42 * cacheRatio);
	                
	     			textPaint.setTextAlign(Paint.Align.CENTER);
	     				
	     			canvas.drawText("Closer to the center", (float) (256f * cacheRatio), 
                      		(float) (262f * cacheRatio),
           					 textPaint);
	     			canvas.drawText("Faster you score", (float) (256f * cacheRatio), 
                      		(float) (312f * cacheRatio),
           					 textPaint);
	     										

	     			textPaint.setARGB(255, 200, 200, 200);
	     			canvas.drawText("Tap to continue", (float) (256f * cacheRatio), 
                   		(float) (512f * cacheRatio) - 50f * cacheRatio,
        					 textPaint); 
                } else if (iTutorialStage == iTuteStage.introLevel)
                {
	         		Paint textPaint = new Paint();
	         		textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
	     			textPaint.setARGB(255, 255, 255, 255);
	                textPaint.setTextSize(42 * cacheRatio);
	                
	     			textPaint.setTextAlign(Paint.Align.CENTER);
	     				
	                canvas.drawText("Higher the level", (float) (256f * cacheRatio), 
                      		(float) (212f * cacheRatio),
           					 textPaint);
	     			canvas.drawText("Faster you score", (float) (256f * cacheRatio), 
                      		(float) (262f * cacheRatio),
           					 textPaint);
	     			canvas.drawText("Harder the gameplay", (float) (256f * cacheRatio), 
                      		(float) (312f * cacheRatio),
           					 textPaint);
	     										

	     			textPaint.setARGB(255, 200, 200, 200);
	     			canvas.drawText("Tap to Continue", (float) (256f * cacheRatio), 
                   		(float) (512f * cacheRatio) - 50f * cacheRatio,
        					 textPaint); 
                }
     		} else {
                if (iTutorialStage != iTuteStage.end)
                {
	        		Paint textPaint = new Paint();
	         		textPaint.setARGB(255, 51, 153, 255);
	     			textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
	                textPaint.setTextSize(42 * cacheRatio);
	     			textPaint.setTextAlign(Paint.Align.CENTER);
	     			
        	         		canvas.drawText("Please hold you're device", (float) (256f * cacheRatio), 
                    			(float) (512f * cacheRatio) - 150f * cacheRatio,
         					 textPaint);
        	         		canvas.drawText("screen facing up", (float) (256f * cacheRatio), 
                    			(float) (512f * cacheRatio) - 100f * cacheRatio,
         					 textPaint);
                }
     		}
			
			// upload the bitmap into the texture
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, iTutorialHudTextureHandle);
	        
	        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER,GLES20.GL_NEAREST);
	        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER,GLES20.GL_NEAREST);
	        
	        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bmpiTutorialHud, 0); 	
	}
}
