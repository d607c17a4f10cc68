/*
 * Tutorial stages as enum constants, whose ordinals follow declaration order.
 */
package com.brimemex.balanceit;

enum iTuteStage
{
  intro,
  introEarth,
  IntroUFO,
  introSpaceBall,
  introTilt,
  introMeteorShower,
  introScore,
  introLevel,
  introWarmup,
  end,
  tutorialend,
	          
	          
  }
