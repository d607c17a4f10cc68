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
import android.opengl.Matrix;
import javax.microedition.khronos.opengles.GL10;

public class Balance extends Activity implements SensorEventListener, GLSurfaceView.Renderer {
	
	float widthRatio;
	float heightRatio;
	
	float cacheRatio;
	
	
	//TEXTURES!
	
	//DYNAMIC
	int TextHudTextureHandle;
	
	int HSCTextureHandle;
	
	int warmUpETATextureHandle;
	
	int[] CreditsUI; 
	
	int WhiteOffMask;
	int BlackOffMask;
	
	//STATIC
	int mVibrationsOnTextureHandle;
	int mVibrationsOffTextureHandle;
	
	int mOptionsTextureHandle;
	
	int mCustomGravityOnTextureHandle;
	int mCustomGravityOffTextureHandle;
	
	int mWarmupModeTitleTextureHandle;
	int mWarmupModeLeftTextureHandle;
	int mWarmupModeRightTextureHandle;
	
	int mSliderBackgroundHandle;
	int mSliderBackgroundRightHandle;
	
	int mSliderBackgroundLeftHandle;

	int mCreditsPageHeaderTextureHandle;
	
	int mSliderNobHandle;
	
	int mProgressTextureHandle;
	
	int mShootingStarTexture;
	
	int mCreditsButtonHandle;
	
	
	
	Bitmap bmpHSC;
	Bitmap bmpWarmUpETA;
	Bitmap bmpWhiteOffMask;
	Bitmap[] bmpCreditsUI;
	Bitmap TextHud;
	
	int creditsCacheRatio;
	float cachedBlackOpacity;
	int currentCreditIndex;
	int CreditEntryOpacity;
	
	//GAME STATE
	boolean scheduleCacheDifficulty;

	/* Options! */
	boolean vibrations;
	boolean useCustomSensitivity;
	float sensitivity;
	int currentWarmupModeIndex;
	WarmupMode[] warmupModes;
	

	boolean[] particleEnabled;
	Point3[] particlePositions;
	Point3[] particleVelocities;
	
	Point3 camOffset;
	
	/* TUTORIAL/GAMEPLAY STATE */
	int stageIndex;
	
	
	float warmUpETA;
	
	/* UX */
	float customGravitySliderY;
	
	/* RENDERER */
	RenderHelper rendHelper;
	
	int sWidth;
	int sHeight;
	
    Point3 VRelativeGravity;
    
	public float menuEarthSpin;
	public float menuEarthPitch;
	
    public void drawCredits()
    {
    	CreditEntry[] cred = this.GetCreditEntries();  	
    	// All three tiles render the same entry, differing only in the fifth argument (+256, 0,
    	// -256 times creditsCacheRatio). They are re-rendered on every call.
    	CacheCreditsUI(cred[currentCreditIndex].title,cred[currentCreditIndex].name, this.CreditEntryOpacity, this.creditsCacheRatio*256,0,  this.bmpCreditsUI[0], this.CreditsUI[0], cred[currentCreditIndex].titleFontSize, cred[currentCreditIndex].nameFontSize);
    	CacheCreditsUI(cred[currentCreditIndex].title,cred[currentCreditIndex].name, this.CreditEntryOpacity, 0,0,  this.bmpCreditsUI[1], this.CreditsUI[1], cred[currentCreditIndex].titleFontSize, cred[currentCreditIndex].nameFontSize);
    	CacheCreditsUI(cred[currentCreditIndex].title,cred[currentCreditIndex].name, this.CreditEntryOpacity, this.creditsCacheRatio*-256,0,  this.bmpCreditsUI[2], this.CreditsUI[2], cred[currentCreditIndex].titleFontSize, cred[currentCreditIndex].nameFontSize);
    	
    	rendHelper.opacity = this.cachedBlackOpacity;
    	rendHelper.DrawTexture(BlackOffMask, 0, 0, sWidth, sHeight, 0.90f);
    	// Restored to 1 so the draws after the mask are not faded.
    	rendHelper.opacity = 1;
    	
    	rendHelper.DrawTexture(mCreditsPageHeaderTextureHandle,0,0, sWidth,sWidth, 0.8f);
    	
    	// Tiles sit side by side, 256 units apart. At 720 wide with ratio 1 they span -24..232,
    	// 232..488 and 488..744.
    	rendHelper.DrawTexture(CreditsUI[0],sWidth /2 - 128*widthRatio - 256*widthRatio ,sHeight /2 - 128*heightRatio, 256*widthRatio, 256*heightRatio, 0.7f);
    	rendHelper.DrawTexture(CreditsUI[1],sWidth /2 - 128*widthRatio ,sHeight /2 - 128*heightRatio, 256*widthRatio, 256*heightRatio, 0.7f);
    	rendHelper.DrawTexture(CreditsUI[2],sWidth /2 - 128*widthRatio + 256*widthRatio ,sHeight /2 - 128*heightRatio, 256*widthRatio, 256*heightRatio, 0.7f);
    	
    }
    
    /* OPTIONS */
    float lowRatio;
    public void drawOptions()
    {
   	   SetupNormalCameraView();
	   
	   rendHelper.DrawTexture(mOptionsTextureHandle,sWidth/2 - 360*lowRatio,sHeight/2 - 400*lowRatio,720*lowRatio,800*lowRatio, 1.0f);

	   // Kept in a field rather than a local, so it always holds the y drawn most recently.
	   customGravitySliderY = sHeight/2 - 20*lowRatio;
	   
	   if(vibrations)
	   rendHelper.DrawTexture(mVibrationsOnTextureHandle,sWidth/2 - 200*lowRatio,sHeight/2 - 250*lowRatio,241*lowRatio,57*lowRatio, 0.9f);
	   else
	   rendHelper.DrawTexture(mVibrationsOffTextureHandle,sWidth/2 - 196*lowRatio,sHeight/2 - 250*lowRatio,237*lowRatio,57*lowRatio, 0.9f);
	   
	   if(useCustomSensitivity)
	   {
		   // Progress is sensitivity/2, so sensitivity 0 shows an empty track and 2 a full one.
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
    
    public void drawSlider(float progress, float x, float y, float width, float virtualRatio, float abstractRatio)
    {
 	   // The middle spans x+30 to x+width-30, so it overlaps each 32-wide end cap by 2 units.
 	   rendHelper.DrawTexture(mSliderBackgroundHandle,  30*abstractRatio + x,   y, width - 60*abstractRatio,  48*abstractRatio,  virtualRatio);
 	   
 	   rendHelper.DrawTexture(mSliderBackgroundLeftHandle,  x,   y, 32*abstractRatio,  48*abstractRatio,  virtualRatio);
 	   
 	   rendHelper.DrawTexture(mSliderBackgroundRightHandle,  x + width - 32*abstractRatio,   y, 32*abstractRatio,  48*abstractRatio,  virtualRatio);
 	   
 	  // The knob travels over the track minus a 10-unit inset at each end. With width 600, ratio 1
 	  // and progress 0.5, nobx = x + 10 + 290 = x + 300.
 	  float nobx =  (10*abstractRatio + x) + (width - 20*abstractRatio) * progress;
 	  
 	  float progwidth = (width-20*abstractRatio) * progress;
 	   // 8 units tall at y+20, centred on the 48-unit track's midline (y+24).
 	   rendHelper.DrawTexture(mProgressTextureHandle, 10*abstractRatio + x, y - 4*abstractRatio + 24*abstractRatio,  progwidth,  8*abstractRatio,  virtualRatio-0.1f);
 	   rendHelper.DrawTexture(mSliderNobHandle, nobx - 32*abstractRatio , y - 32*abstractRatio + 22*abstractRatio , 64*abstractRatio,  64*abstractRatio, virtualRatio-0.2f);
 	   
 	 
    }
    
    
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
           // multiplyMM(out, a, b) gives a*b, so b applies first. Vertices are scaled by 50, then
           // turned a fixed 100 degrees about Y.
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
           // Full model: scale, fixed yaw, spin about Y, then pitch about X. Swapping operands
           // changes the result.
           Matrix.multiplyMM(pitchrotmat, 0, pitchmat, 0, spinrotmat, 0); 
           
           
           
           float[] tr = new float[16];
           Matrix.setIdentityM(tr,0);
           // A zero translation, so tr is the identity.
           Matrix.translateM(tr, 0, 0, 0, 0);
           
           Matrix.multiplyMM(rendHelper.mModelMatrix, 0, tr, 0, pitchrotmat, 0);
           
           float woh = (float) sWidth / sHeight;
           
           // With near plane 1 and half-height 1, the vertical field of view is 90 degrees.
           // menuEarthDistance must keep the model between depths 1 and 300 from the eye.
           Matrix.frustumM(rendHelper.mProjectionMatrix, 0, -woh, woh, -1, 1, 1, 300);
    }
    
    public void SetupEarthCamera()
    {
           // Eye at the origin looking along the remapped gravity vector, with +X as up. A zero
           // vector, or one with only a Z component (parallel to up), leaves setLookAtM without a
           // valid basis.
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
           
           // Scale (1,100,100), then rotate -90 degrees about Z, then move down 70 on Y.
           Matrix.multiplyMM(rendHelper.mModelMatrix, 0, tr, 0, scalrotmat, 0);
           
           float woh = (float) sWidth / sHeight;
           
           Matrix.frustumM(rendHelper.mProjectionMatrix, 0, -woh, woh, -1, 1, 1, 200);
           
           
        }
    
    public void renderParticles()
    {
    	// particlePositions and particleVelocities must be at least as long as particleEnabled.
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
    			
    			float ang = WindBall.getAngle(particleVelocities[x].X,particleVelocities[x].Z);
    			
    			// World X and Z map to screen x and y, scaled by widthRatio and shifted by
    			// camOffset. The sprite is turned 180 degrees plus the velocity angle.
    			rendHelper.DrawTextRot(mShootingStarTexture, particlePositions[x].X*widthRatio + camOffset.X, particlePositions[x].Z*widthRatio + camOffset.Z, 180 + ang, 200*widthRatio, 200*widthRatio, 1.4f);
    			
    		}
    	}
    }
    
    public void SetupPanoMenuCamera()
    {
    	   setupOrtho();
           // Eye at z=100 looking toward -z with +Y up, independent of gravity.
           Matrix.setLookAtM(rendHelper.mViewMatrix, 0, 0.0f, 0, 100, 0, 0, -1, 0, 1, 0);
        
    }
    
    public void SetupPanoCamera()
    {
    	   setupOrtho();
           float lookX = -VRelativeGravity.Z;
           float lookY = -VRelativeGravity.Y;
           float lookZ = -VRelativeGravity.X;
           Matrix.setLookAtM(rendHelper.mViewMatrix, 0, 0.0f, 0, 0, lookX, lookY, lookZ, 1, 0, 0);
        
    }
    
	float menuEarthDistance;
	
	
    public void SetupNormalCameraView()
    {
           setupOrtho();
           Matrix.setLookAtM(rendHelper.mViewMatrix, 0, 0.0f, 0, 0, 0, 0, -2, 0, 1, 0);
    }
    
    /**
     * Maps x from 0 to sWidth and y from sHeight at the bottom to 0 at the top, so y grows
     * downward and units are pixels, matching Canvas layout. Depth runs 0.01 to 4000.
     */
    void setupOrtho()
    {
    	  		//     (left,    right,    bottom,    top,       near, far)
    	  		Matrix.orthoM(rendHelper.mProjectionMatrix, 0,  0f,  (float)sWidth,  (float)sHeight,  0f,   0.01f,   4000f);
          
    }
    
    @Override
	public void onSurfaceChanged(GL10 glUnused, int width, int height) 
	{
		// Sizes are authored for a 720x1280 reference. On 1080x1800, widthRatio is 1.5,
		// heightRatio is 1.40625 and lowRatio is 1.40625.
		widthRatio = (float)width / 720;
		heightRatio = (float)height / 1280;
		// The smaller ratio keeps the options panel (720x800 units) at its shape and inside both
		// screen edges.
		lowRatio = Math.min(widthRatio, heightRatio);
    	
		  GLES20.glEnable(GLES20.GL_ALPHA);
		 
		  //enables transparency
		  GLES20.glEnable (GLES20.GL_BLEND);
		    //then set the blend function
		  GLES20.glBlendFunc (GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		   
		  
	        GLES20.glViewport(0, 0, width, height);
		 
	        
	        // Must be set before setupOrtho and before any drawing that reads sWidth or sHeight.
	        sWidth = width;
	        sHeight = height;
	        
	        setupOrtho();
	        
	        // Runs on every surface change, so each texture handle and bitmap below is created
	        // again.
	        Bitmap.Config conf = Bitmap.Config.ARGB_8888;
	    	this.TextHud = Bitmap.createBitmap(256, 256, conf);
	    	//INIT TEXTURE
	    	int[] textureHandle = new int[1];
	        GLES20.glGenTextures(1, textureHandle, 0);
	        TextHudTextureHandle = textureHandle[0];	
	        
	        // These need the GL context, which is current in this renderer callback. Any ratio
	        // they read (cacheRatio, creditsCacheRatio) must already be positive.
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
		   
		    scheduleCacheDifficulty =true;
		   
	}
    
    void CacheHSC(String score)
    {
    	Canvas etac = new Canvas(bmpHSC);
    	
        Paint transp = new Paint();
    	transp.setARGB(0, 255, 255, 255);
        transp.setXfermode(new android.graphics.PorterDuffXfermode(  
                android.graphics.PorterDuff.Mode.SRC_OUT));
    	
		// With SRC_OUT and a fully transparent paint, every covered pixel becomes transparent,
		// wiping the previous score before redrawing.
		etac.drawRect(new RectF( 0,  0,  256*cacheRatio, 256*cacheRatio), transp);
    	
        Paint fillp = new Paint();
		fillp.setARGB(255, 255, 255, 255);
		fillp.setTextAlign(Paint.Align.CENTER);			
		fillp.setTextSize( 60*cacheRatio);

		etac.drawText(score,  128 * cacheRatio, 190 * cacheRatio,  fillp);
		
		fillp.setTextSize(42 * cacheRatio);
		
		// An empty score leaves the texture blank apart from the wiped background. A null score
		// fails.
		if(score.length()>0)
		etac.drawText("Share", 128 * cacheRatio, 235 * cacheRatio, fillp);
    	
        //Load the bitmap into the HSC texture handle.
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, HSCTextureHandle);
		
		// Set filtering
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
	    
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bmpHSC, 0);
		
    }
    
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

		// The cast truncates toward zero, so 4.9 shows as "4 seconds left".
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
    
    void SetupCreditsUI()
    {
    	CreditsUI = new int[3];
    	bmpCreditsUI = new Bitmap[3];
    	for(int x = 0; x < CreditsUI.length; ++x)
    	{
    		Bitmap.Config conf = Bitmap.Config.ARGB_8888;
    		// creditsCacheRatio is an int. If it is 0 the size is zero, and createBitmap rejects
    		// that.
    		bmpCreditsUI[x] = Bitmap.createBitmap(256*creditsCacheRatio, 256*creditsCacheRatio, conf);
    		
    		int[] textureHandle = new int[1];
    		GLES20.glGenTextures(1, textureHandle, 0);
    		CreditsUI[x] = textureHandle[0];
    	}
    }
    
    
    
    
	void SetupHSC()
    {
		//How big this will be depends on the device...
        //Create an empty, mutable bitmap
		
		Bitmap.Config conf = Bitmap.Config.ARGB_8888;
		// The cast truncates. cacheRatio 1.5 gives a 384x384 bitmap.
		bmpHSC = Bitmap.createBitmap( (int) (256*cacheRatio), (int) (256*cacheRatio), conf);
		
        //Get a handle to glGenTextures 
		int[] textureHandle = new int[1];
        GLES20.glGenTextures(1, textureHandle, 0);
        
        HSCTextureHandle = textureHandle[0];   
    }
    
	void SetupWhiteOffMask()
	{
		Bitmap.Config conf = Bitmap.Config.ARGB_8888;
		bmpWhiteOffMask = Bitmap.createBitmap( (int) (32*cacheRatio), (int) (32*cacheRatio), conf);
		//Get a handle to glGenTextures 
		int[] textureHandle = new int[1];
		GLES20.glGenTextures(1, textureHandle, 0);
		
		WhiteOffMask = textureHandle[0];
		
		
		// Filled once with opaque white at creation and never redrawn here.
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
	
	
    
    
}
