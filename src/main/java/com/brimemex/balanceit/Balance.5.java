package com.brimemex.balanceit;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.os.SystemClock;
import android.view.Menu;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

public class Balance extends Activity implements SensorEventListener, GLSurfaceView.Renderer {
	
	public boolean uiBusy =false;  
	
	Point3 ballPosition, RelativeGravity, bookSize;
	float marks, marksMultiplier;
	int levelIndex, stageIndex;
	int TextHudTextureHandle;
	boolean pause;
	float pauseProgress;
	public GameScreen gameScreen;
	boolean loadTexturesNow;
	boolean showOptions, showCredits, showMenuOptions, gameAtEndOfTute;
	boolean showLabel;
	int creditsOpacity;
	float redMarkLeft;
	Bitmap TextHud;
	AnalyticsHelper AnHelper;
	long AnStartTime, AnBalanceTime, AnQuitTime;
	int currentCreditIndex;
	CreditEntryStage credStage;
	int CreditEntryOpacity;
	float creditWait;
	
	int sWidth, sHeight;
	DifConfig currentDif;
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Map device axes to game axes: X inverted, Y and Z swapped
		RelativeGravity.X = event.values[0] * -1.0f;
		RelativeGravity.Y = event.values[2];
		RelativeGravity.Z = event.values[1];
	}
	
	void CacheMarks(){
		Canvas c = new Canvas(TextHud);
		
		Paint transp = new Paint();
		transp.setARGB(0, 255, 255, 255);
		// With a source alpha of 0, SRC_OUT gives zero for every pixel, which clears the previous
		// score before redrawing.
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
        
        // Goes from 1 with the ball at the centre to 0 at half the book length, e.g. book 10 and
        // ball 2.5 give (0.75 - 0.5) * 2 = 0.5. A zero-length book divides by zero.
        float submark = (((bookSize.Length() - ballPosition.Length()) / bookSize.Length())- 0.5f) * 2;
        
        // Both parts are truncated, so multiplier 3.9 and submark 0.57 show as "x3.5".
        c.drawText("x" + Integer.valueOf((int) marksMultiplier) + "." + Integer.valueOf((int) (submark * 10)), 236, 140, pp);
        if (redMarkLeft > 0){
        	textp.setARGB(255, 255, 0, 0);
        }
        c.drawText(Integer.toString( (int) (marks * 10)), 236, 80, textp);
        textp.setARGB(255, 0, 0, 0);
			
		// Uploads to the GL texture, so this must run on the thread that owns the GL context.
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, TextHudTextureHandle);
		
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
	    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
	    
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, TextHud, 0);
		
		return;
	}

	
	@Override
	public void onBackPressed() {
		
		// Back presses are ignored while the UI is busy or textures are loading.
		if (!uiBusy && !loadTexturesNow){
			// In a game the first back pauses and a second back while paused quits.
			if (gameScreen == GameScreen.Game && pause){
				AnQuitTime = SystemClock.uptimeMillis();
				// Stage 0 time counts from AnStartTime; stage 1 counts from AnBalanceTime.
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
				pause = true;
				pauseProgress = 0.0f;
				CacheBlackOff(0);
				pauseProgress = 0.0f;
				AnHelper.AnChangeScreen(gameScreen.toString() + "-" + currentDif.name + " - Stage " + String.valueOf(stageIndex) + " - Paused(On Back)");
			} else if (gameScreen == GameScreen.MainMenu && showOptions){
				saveSettings();
				showOptions = false;
				showLabel = true;
				AnHelper.AnChangeScreen(gameScreen.toString());
			} else if (gameScreen == GameScreen.MainMenu && showCredits){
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
				AnHelper.AnAppBeingClosed = true;
				finish();
			} else if (gameScreen == GameScreen.iTutorial){
				// At the end of the tutorial back starts the game rather than leaving.
				if (gameAtEndOfTute){
					StartGame();
				} else {
					returnToMainMenu();
				}
			}  else {
				returnToMainMenu();
			}
		}
	}
	
	public void ScreenShot(){
	    int width = sWidth;
	    int height = sHeight;

	    ByteBuffer bb = ByteBuffer.allocateDirect(width*height*4);
	    bb.order(ByteOrder.nativeOrder());
	    GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, bb);
	    int pixelsBuffer[] = new int[width*height];
	    bb.asIntBuffer().get(pixelsBuffer);
	    bb = null;
	    // RGB_565 keeps 5 bits for red and blue and 6 for green, so each pixel fits in one short
	    // of sBuffer.
	    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
	    // OpenGL rows start at the bottom, so copy them flipped
	    bitmap.setPixels(pixelsBuffer, width*(height-1), -width, 0, 0, width, height);
	    pixelsBuffer = null;

	    short sBuffer[] = new short[width*height];
	    ShortBuffer sb = ShortBuffer.wrap(sBuffer);
	    bitmap.copyPixelsToBuffer(sb);

	    //Making created bitmap (from OpenGL points) compatible with Android bitmap
	    for (int i = 0; i < width*height; ++i) {
	        short v = sBuffer[i];
	        // Swaps the 5-bit fields at bits 0-4 and 11-15 and keeps the 6-bit middle field, e.g.
	        // 0xF800 becomes 0x001F.
	        sBuffer[i] = (short) (((v&0x1f) << 11) | (v&0x7e0) | ((v&0xf800) >> 11));
	    }
	    // copyPixelsToBuffer advanced the buffer's position; without the rewind
	    // copyPixelsFromBuffer would start at the end.
	    sb.rewind();
	    bitmap.copyPixelsFromBuffer(sb);
	    
	  	    
	    try {
	    	File fil = new File(this.getExternalFilesDir(null), "img.png");
	    	fil.createNewFile();
	    	FileOutputStream fout = new FileOutputStream(fil);
	    	bitmap.compress(Bitmap.CompressFormat.PNG, 90, fout);
	    	fout.flush();
	    	fout.close();
	    } catch (FileNotFoundException e) {
			// A failed write ends the activity, not just the screenshot.
			finish();
			e.printStackTrace();
		} catch (IOException e) {
			finish();
			e.printStackTrace();
		}
	
	}
}
