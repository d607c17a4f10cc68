/*
 * Holds one warmup option: whether it is enabled, its duration and a texture handle.
 */
package com.brimemex.balanceit;

class WarmupMode{
	
	public int mTexture;
	public boolean enabled;
	public float duration;
	
	public WarmupMode(boolean isEnabled, float duration)
	{
		this.enabled = isEnabled;
		this.duration = duration;
	}
	
}
