package com.brimemex.balanceit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.widget.FrameLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class Balance extends Activity implements SensorEventListener, GLSurfaceView.Renderer {

	public MenuOption[] menuOptions;
	int ticks;
	boolean avoidGLPause;
	OGRenderer orenderer;
	Point3 camOffset, ballPosition, ballVelocity;
	float windAngle, windStrength, targetWindAngle, targetWindStrength;
	Point3 bookSize;
	Point3 bookWarningSize;
	float particleCircleRadi;
	Sensor GravitySensor;
	Sensor VGravitySensor;
	boolean loaded;
	boolean[] particleEnabled; 
	Point3[] particlePositions, particleVelocities;
	int preferedParticleDensity, particleCount;
	float whiteOffOpacity, marks;
	int levelIndex;
	float maxTargetWindStrength, rotateStep, strengthStep;
	int stageIndex;
	boolean warmUpMood, pause;
	float pauseProgress;
	int maskAlpha;
	float sensitivity;
	boolean useCustomSensitivity;

	boolean showOptions;
	boolean showCredits;  
	int creditsOpacity;
	float TNeta; 
	DifConfig currentDif;
	long lastTickCount;
	boolean running, showMenuOptions, initiated;
	GravityListner accelListner;
	Random ran;
	int targetMenuIndex;
	public GameScreen gameScreen;
	public boolean uiBusy = false ;
	long logicEndTime;
	public boolean pitchToTarget,floatToTarget;
	float redMarkLeft;
    Timer tim;
    TimerTask timTask;
    Point3 RelativeGravity;
    float deckOffset;
    boolean showLabel;
    float rotateAngle;
    public float menuEarthSpin;
    public float menuEarthPitch;
    int currentCreditIndex;
	CreditEntryStage credStage;
	int CreditEntryOpacity;
	float creditWait;
	FrameLayout renderScreen;
	AnalyticsHelper AnHelper;
	long tutorialTickEndTime;
	File tempImageFile;
	
	void UpdateParticles() {
		int newParticleCount = 0;
		// The floor of 0.5 keeps particles drifting even in calm wind; the vector is scaled by 30
		// so particles visibly outrun the ball.
		float nWindStrength = Math.max(0.5f, windStrength * 2);
		Point3 Wind = new Point3((float) Math.cos(windAngle) * nWindStrength, 0f, (float) Math.sin(windAngle) * nWindStrength).Multiply(30);
		for (int x = 0; x < particleEnabled.length; x++) {
			if (particleEnabled[x]) {
				particlePositions[x] = WindBall.Add(particlePositions[x], particleVelocities[x]);
				Point3 velDif = WindBall.Substract(Wind, particleVelocities[x]).Multiply(0.3f);
				// A particle that leaves the circle frees its slot, which a later update can
				// respawn.
				if (particlePositions[x].Length() > particleCircleRadi) {
					particleEnabled[x] = false;
					particleCount--;
				}
			} else if (particleCount < preferedParticleDensity && newParticleCount < 1) {
				// spawn at most one new particle per update, on the upwind edge of the circle
				newParticleCount++;
				// The offset lies in [-1, 1) radians, so spawns spread about 57 degrees either
				// side of the wind direction.
				float angle = (float) ran.nextFloat() * 2 - 1;
				angle += windAngle;

				particleEnabled[x] = true;
				particleVelocities[x] = new Point3(Wind.X, Wind.Y, Wind.Z);
				// The negated position puts the particle opposite the wind, so it blows across the
				// circle.
				particlePositions[x] = new Point3(-particleCircleRadi * (float) Math.cos(angle), 0,
						-particleCircleRadi * (float) Math.sin(angle));
				particleCount++;
			}
		}
	}

	void Randomize() {
		// The target strength always lies in [7/8, 1) of the maximum; with a maximum of 8 it falls
		// between 7 and 8.
		targetWindStrength = maxTargetWindStrength / 8f * 7.0f + maxTargetWindStrength * (float) ran.nextFloat() / 8f;
		targetWindAngle = (float) ran.nextFloat() * 2f * (float) Math.PI;
	}

	void StrengthStep(float amount) {
		// Moves strength at most amount per call and never past the target.
		float delta = targetWindStrength - windStrength;
		if (delta > 0) {
			delta = Math.min(delta, amount);
			windStrength += delta;
		} else if (delta < 0) {
			delta = Math.max(delta, -amount);
			windStrength += delta;
		}
	}

	void RotateStep(float amount) {
		// Folds the angle into [0, 2π); this assumes it never drops below -2π, which holds because
		// each step moves it by at most amount.
		if (windAngle < 0) {
			windAngle = windAngle + 2 * (float) Math.PI;
		}
		windAngle = windAngle % (2 * (float) Math.PI);
		float delta = targetWindAngle - windAngle;
		// Turns the short way round. From 0.1 toward 6.0 the delta is 5.9 > π, so the angle
		// decreases, goes negative, and is wrapped on the next call.
		if (delta > 0) {
			if (delta < Math.PI) {
				delta = Math.min(amount, delta);
				windAngle += delta;
			} else {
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
	
	void SetupTimer() {
		tim = new Timer();
		// Runs on the Timer thread every 30 ms, not on the UI thread, so the fields it writes are
		// shared with the renderer and the sensor callbacks.
		timTask = new java.util.TimerTask() {
			@Override
			public void run() {
				if (!initiated) {
					initiateSystem();
				}
				if (gameScreen == GameScreen.GameOver) {
					if (whiteOffOpacity > 0) {
						whiteOffOpacity = Math.max(0,whiteOffOpacity -10);
					}
				} else if (gameScreen == GameScreen.iTutorial) {
					iTutorialTick();
				} else if (gameScreen == GameScreen.MainMenu) {
					// Milliseconds since the last menu tick. onResume resets logicEndTime so the
					// time spent paused is not counted.
					float delta = SystemClock.uptimeMillis() - logicEndTime;
					rotateAngle += 0.0004f * delta;
					if (showCredits) {
						UpdateCredits();
					}
					if (deckOffset > 0) {
						deckOffset -= Math.min(deckOffset, delta);
					}
					
					if (showMenuOptions && (floatToTarget )) { //Floating
						boolean rotating = false;
						if (floatToTarget) {
							float targetSpin = -menuOptions[targetMenuIndex].spin;
							float deltas = targetSpin - menuEarthSpin;
							// This is the sign of deltas. At the target it becomes 0/0 = NaN and
							// the step is skipped, which is how arrival is detected.
							float deltasd = deltas / Math.abs(deltas);
							// The step is capped at 0.1 per elapsed millisecond, so it never
							// overshoots the target.
							float mag = (float)Math.min(Math.abs(deltas),0.1 * delta);
							if (!(Float.isNaN(mag) | Float.isNaN(deltasd))) {
								menuEarthSpin += mag * deltasd;
								rotating = (mag != 0);
							} 
						}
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
						// The label appears only once both spin and pitch have stopped moving.
						showLabel = !rotating;
					}
					logicEndTime = SystemClock.uptimeMillis();
				} else if (running && gameScreen == GameScreen.Game) { // Game
					ticks++;
					// Maps the ball from book units to screen pixels so the camera keeps the ball
					// centred.
					camOffset.X = -ballPosition.X * (renderScreen.getWidth() / bookSize.X) + renderScreen.getWidth() / 2;
					camOffset.Z = -ballPosition.Z * (renderScreen.getHeight() / bookSize.Z) + renderScreen.getHeight() / 2;
					if (pause) {
						// The pause animation advances 2 per tick up to 20 (about 300 ms). Only
						// then does logic stop, so this branch ends the running state.
						if (pauseProgress < 20) {
							pauseProgress = Math.min(20, pauseProgress + 2);
						} else {
							running = false;
						}
					}
					MissionTick();
					if (stageIndex == 1) {
						// A new wind target every 100 ticks, about every 3 seconds at 30 ms per
						// tick.
						if (ticks % 100 == 0)
							Randomize();
						RotateStep(rotateStep);
						StrengthStep(strengthStep);
						UpdateParticles();
						// Loses a TNeta fraction of velocity each tick as friction.
						ballVelocity = WindBall.Add(ballVelocity, ballVelocity.Multiply(-TNeta));
						ballPosition = WindBall.Add(ballPosition, ballVelocity);
						// Pins the ball to the board plane.
						ballPosition.Y = 0;
						float customaddi = 0;
						if (useCustomSensitivity) {
							// A sensitivity of 1 leaves the gravity factor at 0.5; a sensitivity
							// of 2 raises it to 0.7.
							customaddi = 0.2f * sensitivity - 0.2f;
						}
						ballVelocity = WindBall.Add(ballVelocity, RelativeGravity.Multiply(0.5f+customaddi));
						Point3 Wind = new Point3(windStrength * (float) Math.cos(windAngle), 0f, windStrength
								* (float) Math.sin(windAngle));
						ballVelocity = WindBall.Add(ballVelocity, Wind);
						if (ballPosition.Length() > bookSize.X / 2) {
							if (warmUpMood) {
								// bounce the ball back off the edge instead of ending the game
								Point3 ballOffDir = ballPosition.Multiply(1f / ballPosition.Length());
								float velocity = WindBall.DotProduct(ballOffDir, ballVelocity);
								Point3 tangent = WindBall.Rotate(ballOffDir, new Point3(0, 1, 0), 90);
								float tangentSpeed = WindBall.DotProduct(tangent, ballVelocity);
								// Only a ball moving outward is bounced. Tangential speed is cut
								// by 20%, and the outward component is reversed to -0.5 of its
								// value (-1 minus 0.5).
								if (velocity > 0) {
									Point3 tanf = tangent.Multiply(-tangentSpeed * 0.2f);
									ballVelocity = WindBall.Add(ballVelocity, tanf);
									Point3 force = ballOffDir.Multiply(-velocity* 1.5f);
									force.Length();
									ballVelocity = WindBall.Add(ballVelocity, force);
									marks = 0;
									redMarkLeft = 1;
								}
								ballPosition.X = ballPosition.X / ballPosition.Length() * (bookSize.X / 2);
								ballPosition.Z = ballPosition.Z / ballPosition.Length() * (bookSize.X / 2);
							} else {
								SwitchToGameEnd();
							}
						}

						// The mask is 0 inside the warning ring and rises linearly to 200 at the
						// rim. With widths 8 and 10, a distance of 4.5 gives 100.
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

	void UpdateCredits() {
		if (showCredits) {
			// The overall credits fade takes about 128 ticks.
			creditsOpacity = Math.min(255,creditsOpacity+2);
			
			switch (credStage) {
			case FadeIn:
				// Each entry fades in over 64 ticks, holds for 100, fades out over 64, and then
				// the index wraps to the first entry.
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
	
	@Override
	public void onResume() {
		super.onResume();
		System.gc();
		SensorManager sensorMan = (SensorManager) getSystemService(SENSOR_SERVICE);
		GravitySensor = sensorMan.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		VGravitySensor = sensorMan.getDefaultSensor(Sensor.TYPE_GRAVITY);
		if (GravitySensor == null) {
			Toast.makeText(getApplicationContext(),
					"No Accelerometer", Toast.LENGTH_LONG).show();
		}

		// This activity takes raw accelerometer events at the fastest rate. accelListner takes the
		// gravity sensor, or the accelerometer when there is no gravity sensor.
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
		// A new Timer is needed on every resume because onPause cancels the old one, and a
		// cancelled Timer cannot schedule again.
		SetupTimer();
		lastTickCount = SystemClock.uptimeMillis();
		logicEndTime = SystemClock.uptimeMillis();
		tutorialTickEndTime = SystemClock.uptimeMillis();
		tim.scheduleAtFixedRate(timTask, 10, 30);
		loaded = true;
		AnHelper.AnResume();
	}

	@Override
	public void onActivityResult(int reqCode, int resCode,Intent data) {
		if (reqCode == 20) {
			avoidGLPause = false;
			// -1 is Activity.RESULT_OK. Request 20 names the high-score certificate and leads to
			// chooser 21; request 10 does the same for results and leads to chooser 11.
			if (resCode == -1) {
				uiBusy = true;
				Bitmap bt = CreateHSCertificate(data.getStringExtra("name"));
				try {  
				        File pat = getCacheDir();
				        File f = File.createTempFile("pic", ".jpg", pat);
				        this.tempImageFile = f;
				        FileOutputStream fo = new FileOutputStream(f);
				        bt.compress(Bitmap.CompressFormat.JPEG, 100, fo);
				        fo.flush();
				        fo.close();
				        // Makes the cache file world-readable so the app receiving the share can
				        // open it.
				        f.setReadable(true, false);
				} catch (IOException e) {  
					Toast.makeText(this, "Error " + e.getMessage(), Toast.LENGTH_LONG).show();  
					finish();  
					e.printStackTrace();    
				}

				Uri ul = Uri.fromFile (tempImageFile);
				Intent shareIntent = new Intent();
				shareIntent.setAction(Intent.ACTION_SEND);
				shareIntent.putExtra(Intent.EXTRA_STREAM, ul);
				shareIntent.setType("image/jpeg");
				AnHelper.AnChangeScreen("Share High Scores Dialog");
				AnHelper.AnSendEvent("Share High Scores", AnHelper.AnUID
						, "Easy PB " + String.valueOf(findDifficultyWithInternalId(1).lastHighScore) + " - Medium PB " +  String.valueOf(findDifficultyWithInternalId(2).lastHighScore) + " - Hard PB " +  String.valueOf(findDifficultyWithInternalId(3).lastHighScore) + " - ResCode " + String.valueOf(resCode), getLastHighestScore());
				startActivityForResult(Intent.createChooser(shareIntent, "Share High Scores"), 21);
			} else {
				AnHelper.AnChangeScreen(gameScreen.toString());
				uiBusy = false;
				if (tempImageFile != null && tempImageFile.exists()) {
					tempImageFile.deleteOnExit();
				}
			}
		} else if (reqCode == 11) {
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
				        bt.compress(Bitmap.CompressFormat.JPEG, 100, fo);
				        fo.flush();
				        fo.close();
				        f.setReadable(true, false);
				} catch (IOException e) {  
					Toast.makeText(this, "Error " + e.getMessage(), Toast.LENGTH_LONG).show();  
					finish();  
					e.printStackTrace();    
				}
				Uri ul = Uri.fromFile (tempImageFile);
				Intent shareIntent = new Intent();
				shareIntent.setAction(Intent.ACTION_SEND);
				shareIntent.putExtra(Intent.EXTRA_STREAM, ul);
				shareIntent.setType("image/jpeg");
				AnHelper.AnChangeScreen("Share Results Dialog");
				// The score is sent as marks times 10, truncated; 7.35 becomes 73.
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
	
	@Override
	public void onPause() {
		super.onPause();
		loaded = false;
		// avoidGLPause is cleared in onActivityResult; while it is set, the GL surface keeps its
		// state across a launched dialog.
		if (!avoidGLPause) {
			orenderer.onPause();
		}
		tim.cancel();
		if (gameScreen == GameScreen.Game) {
			pause = true;
			running = false;
			// Sets the pause as fully progressed so the game shows as paused at once on return.
			pauseProgress = 20;
			AnHelper.AnChangeScreen(gameScreen.toString() + " - " + currentDif.name + " - Stage " + String.valueOf(stageIndex) + " - Paused(On Minimize)");
		} else {
			AnHelper.AnMinimize();
		}
		SensorManager sensorMan = (SensorManager) getSystemService(SENSOR_SERVICE);
		sensorMan.unregisterListener(this);
		sensorMan.unregisterListener(accelListner);
	}

}
