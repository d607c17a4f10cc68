/*
 * Lists the screens the game can show, including the tutorial.
 */
package com.brimemex.balanceit;

enum GameScreen {
	MainMenu,
	Game,
	GameOver,
	iTutorial
}
