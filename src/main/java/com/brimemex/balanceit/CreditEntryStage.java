/*
 * Stages of showing a credit entry: fade in, stay, fade out.
 */
package com.brimemex.balanceit;

enum CreditEntryStage {
	
	FadeIn,
	Stay,
	FadeOut
	
}
