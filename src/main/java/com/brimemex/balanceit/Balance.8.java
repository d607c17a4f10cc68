package com.brimemex.balanceit;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.SensorEventListener;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.os.SystemClock;

public class Balance extends Activity implements SensorEventListener, GLSurfaceView.Renderer {
	public GameScreen gameScreen;
	int PauseMask;
	int BlueMask;
	int endScoresTextureHandle;
	float sensitivity;
	boolean useCustomSensitivity;
	boolean vibrations;
	int creditsOpacity;
	Bitmap bmpEndScores;
	Bitmap bmpPauseMask;
	Bitmap bmpWarmUpETA; 
	int levelMeterTextureHandle;
	int warmUpETATextureHandle;
	Bitmap bmpLevelMeter;
	int TextFillMaskTextureHandle;
	Bitmap bmpTextFillMask;
	int BlackOffMask;
	Bitmap bmpBlackOffMask;
	float whiteOffOpacity;
	int creditsCacheRatio;
	float cachedMaskOpacity;
	float cachedBlackOpacity;
	float deckOffset;
	boolean showLabel;
	float marks;
	int levelIndex;
	int currentWarmupModeIndex;
	public static String SaveTutorialCompleted="tutorial_completed";
	DifConfig currentDif;
	float cacheRatio;
	float cachedWhiteOffOpacity;
		boolean swipeToTutorial;
	//Analytics
	AnalyticsHelper AnHelper;
	long AnStartTime;
	long AnBalanceTime;
	long AnEndTime;
	   
	
	
    void CacheWhiteOff(int opacity)
    {
    	// This maps a 0–255 opacity to 0–1 for GL. For example, 255 gives 1.0 and 128 gives about
    	// 0.502.
    	cachedWhiteOffOpacity = (float)opacity /255f;
    }
    
    void SetupPauseMask()
    {
    	//PauseMaskBitmap
		Bitmap.Config conf = Bitmap.Config.ARGB_8888; // see other conf types
	    // The texture name is only generated here. Pixels are uploaded later by CachePause. With
	    // cacheRatio 1.5 the bitmap is 384×384, and the cast truncates fractions.
	    bmpPauseMask= Bitmap.createBitmap((int) (256 * cacheRatio), (int) (256 * cacheRatio), conf); // size
	    int[] textureHandle = new int[1];
		GLES20.glGenTextures(1, textureHandle, 0);
		PauseMask = textureHandle[0];
    }
	void CachePause(int opacity)
	{
  
		Canvas fillMaskM = new Canvas(bmpPauseMask);

        Paint transp = new Paint();
        transp.setARGB(opacity, 255, 255, 255);
        transp.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        
       
        transp.setTextAlign(Paint.Align.CENTER);
        transp.setTextSize(72*cacheRatio);
        
   
        
        Paint fillp = new Paint();
        fillp.setARGB(opacity, 255, 255, 255);
        fillp.setTextAlign(Paint.Align.CENTER);
        fillp.setTextSize(72*cacheRatio);       
        
        // x is cacheRatio*128, half the 256-unit width, so the centre-aligned text sits in the
        // middle. y is the text baseline.
        fillMaskM.drawText("Paused", cacheRatio*128, cacheRatio*160, fillp);
        fillp.setTextSize(36*cacheRatio);  
        fillMaskM.drawText("Tap to resume", cacheRatio*128, cacheRatio*220, fillp);

        //Bind texture
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, PauseMask);
		
		// GL defaults the min filter to a mipmap mode, and this texture has no mipmaps, so leaving
		// the min filter unset would make it sample as incomplete. Both filters are set to
		// GL_NEAREST for that reason.
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
		GLES20.GL_TEXTURE_MIN_FILTER,GLES20.GL_NEAREST);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
		GLES20.GL_TEXTURE_MAG_FILTER,GLES20.GL_NEAREST);
		
		// This uploads the bitmap as it is now to the bound texture, so all drawing has to finish
		// before this call. Every GL call here must run on the thread that owns the GL context.
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bmpPauseMask, 0);
	}
	void SetupBlueMask()
    {
    	//BlueMaskBitmap
		Bitmap.Config conf = Bitmap.Config.ARGB_8888; // see other conf types
	    // The solid-colour bitmap is filled and uploaded once. Only its texture name is kept.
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
    void CacheBlackOff(int opacity)
    {
    	cachedBlackOpacity = (float)opacity /255f;
    }
	
	
	/**
	 * Draws a title and newline-separated names into bmpUI, then uploads it to cUI. cUI must be a
	 * texture name that was already generated.
	 */
	void CacheCreditsUI(String title,String name, int opacity,float offX,float offY,Bitmap bmpUI,int cUI,int titleSize,int nameSize)
	{  
		Canvas creditsUI = new Canvas(bmpUI);

        Paint transp = new Paint();
        transp.setARGB(0, 0, 0, 0);
        // Alpha 0 with SRC_OUT clears the caller's bitmap to transparent, so old credit text does
        // not show through the new frame.
        transp.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        creditsUI.drawRect(new RectF(0, 0, 256*creditsCacheRatio, 256*creditsCacheRatio), transp);
        
        Paint grayo = new Paint();
        grayo.setARGB(255, 150, 150, 150);
        // setAlpha runs after setARGB and overrides its alpha. The text fades with whichever of
        // opacity and creditsOpacity is lower.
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
	void CacheMask(int mask)
	{
		cachedMaskOpacity = (float)mask /255f; 
	}
	void returnToMainMenu()
	{
    	deckOffset = 200;
    	showLabel=true;
        gameScreen = GameScreen.MainMenu;   
        SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
        // The best is reloaded from preferences because SwitchToGameEnd may have just written a
        // new one.
        currentDif.lastHighScore = sharedPref.getInt(currentDif.highScoreSavedKey, -1); 
        boolean showintro= sharedPref.getBoolean("show_intro", true);
        boolean introCompleted = sharedPref.getBoolean(SaveTutorialCompleted, false);
        // The tutorial swipe is offered only when the intro is turned off, the tutorial is not
        // completed, and the best score is under 20000.
        if(getLastHighestScore()<20000&&!showintro&&!introCompleted)
        {
        	swipeToTutorial = true;
        }
        else
        {
        	swipeToTutorial = false;
        }
        resetMission();
        
        //Analytics
        AnHelper.AnChangeScreen(GameScreen.MainMenu.toString());
	}
	void saveSettings()
	{
		SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sharedPref.edit();
    	edit.putFloat("sensitivity",sensitivity);
    	edit.putBoolean("custom_sensitivity",useCustomSensitivity);
    	edit.putBoolean("vibrations",vibrations);
    	edit.putInt("warmup_index",currentWarmupModeIndex);
    	// commit writes to storage synchronously and blocks the caller until it finishes.
    	edit.commit();
	}
	

	void SwitchToGameEnd()
	{
		
		// uptimeMillis is monotonic, so the time differences sent below cannot go negative because
		// of a wall-clock change.
		AnEndTime = SystemClock.uptimeMillis();
		whiteOffOpacity = 255;
		gameScreen = GameScreen.GameOver;
		//end score gen texture
		if(endScoresTextureHandle==0)
		{
			SetupEndUI();						
		}
		//get new high score
		SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
		currentDif.lastHighScore = sharedPref.getInt(currentDif.highScoreSavedKey, -1);
		// A missing key reads as -1, so the first finished game always saves, even with a score of
		// 0. A tie with the stored best is not written again.
		if(marks*10>currentDif.lastHighScore) //new high score
		{
			SharedPreferences.Editor edit = sharedPref.edit();
	    	// The stored score is marks scaled by 10 and truncated. For example, marks 123.47 is
	    	// saved as 1234.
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
		// Play time is AnEndTime minus AnBalanceTime, and balance time is AnBalanceTime minus
		// AnStartTime. The event value is the integer score, marks*10.
		AnHelper.AnSendEvent("Game End - "+currentDif.name, AnHelper.AnUID, "Level "+String.valueOf(levelIndex)+" - Marks "+Integer.toString((int)(marks*10))+" - PB "+String.valueOf(currentDif.lastHighScore)+" - "+String.valueOf(AnEndTime-AnBalanceTime)+"ms Play - "+String.valueOf(AnBalanceTime-AnStartTime)+"ms Balance", (long)(marks*10));
	}
	
	
	void CacheEndScores()
	{

		Canvas textEndSc = new Canvas(bmpEndScores);

        Paint transp = new Paint();
        transp.setARGB(0, 255, 0, 255);
        // SRC_OUT with a fully transparent source makes every pixel transparent, which wipes the
        // previous scores from the reused bitmap before redrawing.
        transp.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        textEndSc.drawRect(new RectF(0, 0, 512*cacheRatio, 512*cacheRatio), transp);
        Paint textp = new Paint();
        

        // This compares against the best read in SwitchToGameEnd before any save, so a score that
        // was just saved still counts here. It uses >=, unlike the > used when saving.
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
            // A value of -1 means no best is saved for this difficulty, so the "Personal Best"
            // line is left out.
            if(currentDif.lastHighScore>=0)
        	{
            	textp.setARGB(255, 255, 255, 255);
            	textp.setTextSize(48*cacheRatio);   
        		textp.setTextAlign(Paint.Align.CENTER);
            	textEndSc.drawText("Personal Best", cacheRatio*256,  cacheRatio*430, textp);    
            	textp.setTextAlign(Paint.Align.CENTER);
        		// Centre-aligned at x 400, so the number sits to the right under the label.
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
	
	void CacheLevelMeter()
	{
		Canvas textLevelM = new Canvas(bmpLevelMeter);

        Paint transp = new Paint();

        // This clears the previous level text. The rect is 300 units while the bitmap is 256, so
        // it covers the whole bitmap.
        transp.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        transp.setAlpha(0);
        textLevelM.drawRect(new Rect(0, 0, (int)(300*cacheRatio), (int)(300*cacheRatio)), transp);
        
        Paint fillp = new Paint();
        fillp.setARGB(255, 0, 180, 255);
        transp.setARGB(255, 0, 180, 255);
        transp.setTextSize(36*cacheRatio);
        
        // setFlags replaces every paint flag, keeping only anti-aliasing.
        transp.setFlags(Paint.ANTI_ALIAS_FLAG); 
        // Left-aligned at x 12, with the baseline at y 50.
        textLevelM.drawText("Level "+Integer.valueOf(levelIndex), cacheRatio*12, cacheRatio*50, transp);
     
	    //Bind texture
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, levelMeterTextureHandle);
		
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
		GLES20.GL_TEXTURE_MIN_FILTER,GLES20.GL_NEAREST);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
		GLES20.GL_TEXTURE_MAG_FILTER,GLES20.GL_NEAREST);
		
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bmpLevelMeter, 0);
	}
	
	void SetupWarmUpETA()
	{
		//WarmUpETABitmap
		Bitmap.Config conf = Bitmap.Config.ARGB_8888; // see other conf types
	    bmpWarmUpETA= Bitmap.createBitmap((int) (256 * cacheRatio), (int) (256 * cacheRatio), conf); // size
	    int[] textureHandle = new int[1];
		GLES20.glGenTextures(1, textureHandle, 0);
		warmUpETATextureHandle = textureHandle[0];
	}
	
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
	
	void SetupEndUI()
	{  
		Bitmap.Config conf = Bitmap.Config.ARGB_8888; // see other conf types
	    bmpEndScores= Bitmap.createBitmap((int) (512 * cacheRatio), (int) (512 * cacheRatio), conf); // size
	    int[] textureHandle = new int[1];
		GLES20.glGenTextures(1, textureHandle, 0);
		endScoresTextureHandle = textureHandle[0];
	}
	void SetupLevelMeter()
	{
		Bitmap.Config conf = Bitmap.Config.ARGB_8888; // see other conf types
	    bmpLevelMeter= Bitmap.createBitmap((int) (256 * cacheRatio), (int) (256 * cacheRatio), conf); // size
	    int[] textureHandle = new int[1];
		GLES20.glGenTextures(1, textureHandle, 0);
		levelMeterTextureHandle = textureHandle[0];
	}
}
