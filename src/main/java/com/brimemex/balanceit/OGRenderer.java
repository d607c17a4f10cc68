/*
 * Turns touches on the GL surface into game actions, routing each event by gameCore's current
 * screen and returning false without acting while gameCore is busy, loading or not yet started. On
 * the main menu a gesture is tracked across calls: ACTION_DOWN records the start in mx, origspin
 * and ClickMood, ACTION_MOVE spins the globe and clears ClickMood once the drag passes a
 * threshold, and ACTION_UP selects an entry only if ClickMood survived. The options panel keeps
 * its own press state in creditsMouseDown and sensitivitySliderDown. gameCore must be set before
 * the first touch arrives, since the first check dereferences it.
 */
package com.brimemex.balanceit;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.view.MotionEvent;

//Touch Event Handler
//Handles the touch events and orients to the active game screen.
public class OGRenderer extends  GLSurfaceView{
	 
	
	
	/**
	 * Raw x where the current drag began; moves measure both the spin and the tap threshold from
	 * it.
	 */
	float mx = 0;
	/**
	 * Globe spin at touch down, so each move sets spin to start plus total drag rather than adding
	 * up small steps.
	 */
	float origspin = 0;
	float origscroll = 0;
	/**
	 * True while the gesture still counts as a tap; a long drag, or a touch that changes screen,
	 * clears it so the matching ACTION_UP on the main menu picks nothing.
	 */
	boolean ClickMood = true;
	boolean ReduceDifClick = false;
	boolean IncreaseDifClick = true;
	
	/**
	 * Set when a press lands on the credits button and cleared on every ACTION_UP, so credits open
	 * only for a press and release both inside the button.
	 */
	boolean creditsMouseDown = false;
	/**
	 * While set, ACTION_MOVE keeps updating sensitivity from the finger's x.
	 */
	boolean sensitivitySliderDown = false;
	
	/**
	 * Shared game state and host activity; the creator must assign it, as the constructor leaves
	 * it null.
	 */
	public Balance gameCore;

	public OGRenderer(Context context) {
		super(context);
	
		
	}

	/**
	 * Returning true keeps move and up events for this gesture coming; returning false from a
	 * guard drops the rest of the gesture.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
    { 
      //Ignore touches while another activity holds the user interface.
      if(gameCore.uiBusy)
        return false;
      //If we're loading stuff then just wait....
      if(gameCore.loadingMode) return false;
      if(!gameCore.initiated) return false;
      if(gameCore.loadTexturesNow) return false;
      if(!gameCore.startup) return false;
      
      //Listen to differente touch events depending where the player is hanging out in the menu system.
      if(gameCore.gameScreen == GameScreen.iTutorial)
      {
    	  int action = event.getActionMasked();
          switch(action)
          {
              case MotionEvent.ACTION_DOWN:
                
            	  // Only presses matter on this screen; raw screen coordinates go to the tutorial,
            	  // and ClickMood is cleared so if the tap leads to the main menu, its ACTION_UP
            	  // there is not taken as a selection.
            	  gameCore.iTutorialTap(event.getRawX(), event.getRawY());
            	  ClickMood = false;
                  break;
              case MotionEvent.ACTION_UP:
            
                  break;
          
              case MotionEvent.ACTION_MOVE:
            
                  break;
         
          }
          
      
      }else if(gameCore.gameScreen == GameScreen.Game )
      {
    	  int action = event.getActionMasked();
          switch(action)
          {
              case MotionEvent.ACTION_DOWN:
                    // The first touch while stopped only unpauses and starts play, resetting
                    // lastTickCount to the current uptime so timing resumes from this touch.
                    if(!gameCore.running)
                    {
                      
                    	gameCore.pause = false;
                    	gameCore.lastTickCount = SystemClock.uptimeMillis();
                    	gameCore.running = true;
                    }else
                    {
                    	// Difficulty buttons exist only at stage 0: two 130-wide scaled areas in
                    	// the bottom 200 scaled pixels. With widthRatio 1 and sWidth 1080 the left
                    	// spans x 264 to 394 and the right 686 to 816, so one press hits at most
                    	// one.
                    	if(gameCore.stageIndex == 0)
                    	{
	                    	if(event.getX() > gameCore.sWidth/2 - 276*gameCore.widthRatio && event.getX() < gameCore.sWidth/2 - 276*gameCore.widthRatio+130*gameCore.widthRatio && event.getY() > gameCore.sHeight - 200*gameCore.heightRatio && event.getY() < gameCore.sHeight)
	                    	{
	                    		gameCore.reduceDifficulty();
	                    	}
	                    	
	                    	
	                    	if(event.getX() > gameCore.sWidth/2 + 146*gameCore.widthRatio && event.getX() < gameCore.sWidth/2 + 146*gameCore.widthRatio+130*gameCore.widthRatio && event.getY() > gameCore.sHeight - 200*gameCore.heightRatio && event.getY() < gameCore.sHeight)
	                    	{
	                    		gameCore.increaseDifficulty();
	                    	}
                    	}
                    }
                  
                  break;
              case MotionEvent.ACTION_UP:
            
                  break;
          
              case MotionEvent.ACTION_MOVE:
            
                  break;
         
          }
      }else if(gameCore.gameScreen == GameScreen.MainMenu )
      {
    	  int action = event.getActionMasked();
    	  // The else below belongs to the inner if, so the options branch runs only when credits
    	  // are hidden and options shown; while credits show, touches here do nothing.
    	  if(!gameCore.showCredits)
    	   if(!gameCore.showOptions)
          {
	          switch(action)
	          {
	              case MotionEvent.ACTION_DOWN:
	                    // A press in the bottom 120*heightRatio strip, shifted by deckOffset,
	                    // opens high scores with request code 20; uiBusy makes this handler ignore
	                    // touches until it is cleared.
	                    if(event.getY() > (gameCore.sHeight - 120*gameCore.heightRatio + gameCore.deckOffset))
	                    {
	                    	Intent it = new Intent(gameCore,HighScores.class);
				  	      gameCore.avoidGLPause = true;
						  	gameCore.uiBusy = true;
				  	        gameCore.startActivityForResult(it, 20);	
				  	     
	                    }else
	                    {
	                    	 // Any other press starts a drag: automatic floating and pitching stop
	                    	 // so the globe follows the finger, and the start point is recorded.
	                    	 gameCore.floatToTarget = false;
		                     gameCore.pitchToTarget = false;
		                     mx = event.getRawX();
		                     
		                     origspin = gameCore.menuEarthSpin;
		                     ClickMood = true;
		                    
		                   
	                    }
	                  
	                  break;
	              case MotionEvent.ACTION_UP:
	            	    
                         // A tap acts on targetMenuIndex, the entry last chosen by a drag.
                         if(ClickMood)
                         {
                            
                            if(gameCore.targetMenuIndex == 0)
                            {
                                
                                
                        	    // The tutorial runs before the first game only: show_intro
                        	    // defaults to true and is written false once shown, and later
                        	    // plays go straight to StartGame.
                        	    SharedPreferences sharedPref = gameCore.getPreferences(Context.MODE_PRIVATE);
                                
                        	    boolean showTute = sharedPref.getBoolean("show_intro", true);
                        	    if(showTute)
                                {
                        	    	gameCore.gameAtEndOfTute = true;
                        	    	gameCore.SwitchToITutorial();
                        	    	
                        	    	SharedPreferences.Editor editor = sharedPref.edit();
                        	    	editor.putBoolean("show_intro", false);
                        	    	// commit writes synchronously, so the flag is stored before
                        	    	// this handler returns.
                        	    	editor.commit();
			            	        
                                }
                        	    else
		                    	  {
                        	    	gameCore.StartGame();
		                    	  }
                                
                            }else if(gameCore.targetMenuIndex == 1)
                            {
                                gameCore.showOptions = true;
                                
                                gameCore.AnHelper.AnChangeScreen("Options");
                            }else if(gameCore.targetMenuIndex == 2)
                            {

                            	// Entry 2 always opens the tutorial with gameAtEndOfTute false,
                            	// and also clears show_intro so a later play will not show it
                            	// again.
                            	SharedPreferences sharedPref = gameCore.getPreferences(Context.MODE_PRIVATE);
                            	boolean showTute = sharedPref.getBoolean("show_intro", true);
                        	   if(showTute)
                               {
                        		   SharedPreferences.Editor editor = sharedPref.edit();
		            		    	editor.putBoolean("show_intro", false);
		            		    	editor.commit();
		            		    	
                               }
                        	    
                        	    
                            	gameCore.gameAtEndOfTute = false;
                        	    gameCore.SwitchToITutorial();
                            }
	                    	
                            
                            
                         }else
                         {
                    	     // After a drag, re-enable the floating that ACTION_DOWN turned off.
                    	     gameCore.floatToTarget = true;
                         }
                        
                          break;
	          
	              case MotionEvent.ACTION_MOVE:
	                 
                         // Spin moves a quarter unit per raw pixel; a 100-pixel drag adds 25. A
                         // step past rotateEarthMax going right, or past rotateEarthMin going
                         // left, is ignored, while moves back toward the range still apply.
                         float sdelta =(event.getRawX() - mx)*0.25f ;
                         if(origspin+sdelta > gameCore.rotateEarthMax && sdelta > 0) {}
                         else if(origspin + sdelta < gameCore.rotateEarthMin && sdelta < 0) {}
                         else {gameCore.menuEarthSpin = origspin+sdelta;}
                         
                         // Once the finger strays more than 10*widthRatio raw pixels from the
                         // start the gesture is a drag, and it stays one until the next press.
                         if(Math.abs(event.getRawX()-mx) >10*gameCore.widthRatio)
                        	 ClickMood = false;
                        
                         gameCore.showLabel = false;
                         //Pick the menu option closest to the current spin
                         float closestdelta = Math.abs(-1*gameCore.menuOptions[0].spin - gameCore.menuEarthSpin);
                         // Spins are compared negated: with option spins 0, 60, 120 and
                         // menuEarthSpin -70 the distances are 70, 10 and 50, so index 1 wins.
                         // Strict < keeps the lower index on a tie, and menuOptions must hold at
                         // least one entry.
                         int closestIndex = 0;
                         for(int x = 0; x < gameCore.menuOptions.length;x++)
                         {
                        	 float delta = Math.abs(-1*gameCore.menuOptions[x].spin - gameCore.menuEarthSpin);
                        	 if((delta < closestdelta))
                        	 {
                        		 closestdelta = delta;
                        		 closestIndex = x;
                        	 }
                         }
                         gameCore.targetMenuIndex = closestIndex;
                         gameCore.pitchToTarget = true;
	                 

	                      
	             }
	          }
         else //We're in the Options menu!!!
        	   {
         
         			// Options layout is placed around the screen centre in units of lowRatio.
         			float lowRatio = gameCore.lowRatio;
	        	   	switch(action)
			          {
				          case MotionEvent.ACTION_DOWN:
				          {
				                  float orx = event.getX() ;
				                  float ory = event.getY();
				                  float sliderXMin;
                                      creditsMouseDown = false;
				                  // Credits button, a 227 square whose top is 280*lowRatio below
				                  // centre. It is only armed here and fires on ACTION_UP if the
				                  // finger is still inside.
				                  float creditsX = gameCore.sWidth / 2 - 113*lowRatio;
				                  float creditsY = gameCore.sHeight / 2 + 400*lowRatio - 60*2*lowRatio;
				                  float creditsWidth = 227*lowRatio;
				                  float creditsHeight = 227*lowRatio;
                                if(event.getX() > creditsX && event.getX() < creditsX + creditsWidth && event.getY() > creditsY && event.getY() < creditsY + creditsHeight)
                                {
                                    
                                	creditsMouseDown = true;
                                
                                }
                                  
                                  
                                  // Vibration toggle, a 241 by 57 area from 200 left of and 250
                                  // above centre; each press flips it once.
                                  sliderXMin = gameCore.sWidth / 2 - 200*lowRatio;
                                  float sliderYMin = gameCore.sHeight / 2 - 250*lowRatio;
                                  float sliderYMax = sliderYMin + 57*lowRatio;
                                  float sliderXMax = sliderXMin + 241*lowRatio;
                                  
                                  if(orx > sliderXMin && orx < sliderXMax && ory > sliderYMin && ory < sliderYMax)
                                  {
                                	  
                                	  gameCore.vibrations = !gameCore.vibrations;
                                      
                                  }
                                  
                                  
                                  // Custom-sensitivity toggle, 389 by 58 from 110 above centre;
                                  // turning it on here also allows the slider check later in this
                                  // same press.
                                  sliderXMin = gameCore.sWidth / 2 - 200*lowRatio;
                                  sliderYMin = gameCore.sHeight / 2 - 110*lowRatio;
                                  sliderYMax = sliderYMin + 58*lowRatio;
                                  sliderXMax = sliderXMin + 389*lowRatio;
                                  
                                  if(orx > sliderXMin && orx < sliderXMax && ory > sliderYMin && ory < sliderYMax)
                                  {
                                	 
                                	  gameCore.useCustomSensitivity = !gameCore.useCustomSensitivity;
                                	  
                                  }
                                  
                                  // Left warmup arrow, a 64 square 230 left of and 136 below
                                  // centre; it stops at index 0.
                                  if(orx > gameCore.sWidth / 2 - 230*lowRatio && orx < gameCore.sWidth / 2 - 230*lowRatio + 64*lowRatio && ory > gameCore.sHeight / 2 + 136*lowRatio && ory < gameCore.sHeight / 2 + 136*lowRatio + 64*lowRatio)
                                  {
                                	  if(gameCore.currentWarmupModeIndex > 0)
                                		  gameCore.currentWarmupModeIndex--;
                                      
                                  }
                                  
                                  // Right arrow spans 166 to 294 right of centre and stops at the
                                  // last warmupModes index.
                                  if(orx > gameCore.sWidth/2 + 230*lowRatio - 64*lowRatio && orx < gameCore.sWidth / 2 + 230*lowRatio + 64*lowRatio && ory > gameCore.sHeight / 2 + 136*lowRatio && ory < gameCore.sHeight / 2 + 136*lowRatio + 64*lowRatio)
                                  {
                                	   if(gameCore.currentWarmupModeIndex < gameCore.warmupModes.length - 1)
                                	  	  {
                                	  			gameCore.currentWarmupModeIndex++;
      				                     }
                                      
                                  }
				                  
				                  
				                  // Tapping outside the options panel leaves it and restores the gameScreen
                                  if(!(event.getX() > gameCore.sWidth / 2 - 360*lowRatio && event.getX() < gameCore.sWidth / 2 - 360*lowRatio + 720*lowRatio && event.getY() > gameCore.sHeight / 2 - 400*lowRatio && event.getY() < gameCore.sHeight / 2 - 400*lowRatio + 800*lowRatio))
                                  {
                                	          // The panel is 720 by 800 centred; settings are
                                	          // saved before it closes, and mx is reset to this
                                	          // press.
                                	          gameCore.saveSettings();
					                          ClickMood = false;
					                          	
					                          gameCore.showOptions = false;
					                          mx = event.getRawX();
					        	                gameCore.AnHelper.AnChangeScreen(gameCore.gameScreen.toString());
					        	                
                                  }
				                  
				                  // Only the scaled band from 10 above to 80 below
				                  // customGravitySliderY, 300 either side of centre, grabs the
				                  // slider.
				                  if(gameCore.useCustomSensitivity)
				                	  if(event.getX() > gameCore.sWidth / 2 - 300*lowRatio && event.getX() < gameCore.sWidth / 2 + 300*lowRatio && event.getY() > gameCore.customGravitySliderY - 10*lowRatio && event.getY() < gameCore.customGravitySliderY + 80*lowRatio)
				                	  {
				                          // Maps x on a 600*lowRatio track with 10*lowRatio margins
				                          // to 0..2. With lowRatio 1 and sWidth 1080: x 250 gives
				                          // 0, 540 gives 1.0, and 830 gives 2.0.
				                          gameCore.sensitivity = (2.0f * (orx - gameCore.sWidth/2 + 300*lowRatio - (10*lowRatio))) / (600*lowRatio - (20*lowRatio));
				                          // Presses inside the 10*lowRatio margins map outside
				                          // 0..2 and are clamped to its ends.
				                          if(gameCore.sensitivity > 2.0f) gameCore.sensitivity = 2.0f;
				                          if(gameCore.sensitivity < 0)  gameCore.sensitivity = 0.0f;
				                          sensitivitySliderDown = true;
				                	  }
				                  break;
				          }
				          case MotionEvent.ACTION_UP:
				            	
                    
				        	  // Any release lets go of the slider.
				        	  sensitivitySliderDown = false;
                                if(creditsMouseDown)
                                {
                                	
                                	// The release is checked against the same credits rectangle as
                                	// the press, so sliding off the button cancels it.
                                	float orx = event.getX() ;
                                	float ory = event.getY() ;
                                	float creditsX = gameCore.sWidth / 2 - 113*lowRatio;
                                    float creditsY = gameCore.sHeight / 2 + 400*lowRatio - 60*2*lowRatio;
                                    float creditsWidth = 227*lowRatio;
                                    float creditsHeight = 227*lowRatio;
                                if(orx > creditsX && orx < creditsX + creditsWidth && ory > creditsY && ory < creditsY + creditsHeight)
                                {
                                    
                                	gameCore.saveSettings();
                                    ClickMood = false;
                                    mx = event.getRawX();
                        	    	gameCore.displayCredits();
                                
                                }
                                
                                
                                }
				        	  creditsMouseDown = false;
				                          
				                          break;
					          case MotionEvent.ACTION_MOVE:
					                 
                        
				        	  if(sensitivitySliderDown)
				        	  {
			                            // Same mapping and clamping as on press, so dragging
			                            // beyond either end pins sensitivity at 0 or 2.
			                            gameCore.sensitivity = (2.0f * (event.getX() - gameCore.sWidth/2 + 300*lowRatio - (10*lowRatio))) / (600*lowRatio - (20*lowRatio));
			                            if(gameCore.sensitivity > 2.0f) gameCore.sensitivity = 2.0f;
			                            if(gameCore.sensitivity < 0)  gameCore.sensitivity = 0.0f;
				            	  }
				                         
					                 

					                      
					             }
         	        	}
			          }else if(gameCore.gameScreen == GameScreen.GameOver)
                      {
                    	  int action = event.getActionMasked();
                          switch(action)
                          {
                              case MotionEvent.ACTION_DOWN:
                            	  // The share button is 272.4 by 92.4 scaled, its top 180 above
                            	  // the bottom; with lowRatio 1 and sWidth 1080 it spans x 404.4
                            	  // to 676.8. It opens the name prompt with request code 10, and a
                            	  // press anywhere else returns to the main menu with ClickMood
                            	  // cleared.
                            	  if(event.getX() > gameCore.sWidth/2 - 135.6f*gameCore.lowRatio && event.getX() < gameCore.sWidth/2 - 135.6f*gameCore.lowRatio + 272.40002f*gameCore.lowRatio && event.getY() > gameCore.sHeight - 180*gameCore.lowRatio && event.getY() < (gameCore.sHeight - 180*gameCore.lowRatio + 92.4f*gameCore.lowRatio))
	                    	  {
                            	  
                            	  
                            	  	Intent it = new Intent(gameCore,PromptName.class);
                					
                					gameCore.avoidGLPause = true;
        						  	gameCore.uiBusy = true;
                					gameCore.startActivityForResult(it, 10);	
                            	  
	                    	  }else{
	                    		  
	                    		ClickMood = false;
	                    		gameCore.returnToMainMenu();
	                    		  
	                    	  }
                                  break;
                              case MotionEvent.ACTION_UP:
                        		  
                                  break;
                      
                              case MotionEvent.ACTION_MOVE:
                        
                                  break;
                     
                      }
                    	  
                      }
      
      return true;
    }
}
