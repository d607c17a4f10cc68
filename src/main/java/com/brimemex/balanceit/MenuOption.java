/*
 * Holds a menu option's spin and pitch values and a texture id.
 */
package com.brimemex.balanceit;

class MenuOption {
	public float spin, pitch;
	public int mTexture; 
	
	public MenuOption(float sp, float pi)
	{
		spin = sp;
		pitch = pi;
	}
}
