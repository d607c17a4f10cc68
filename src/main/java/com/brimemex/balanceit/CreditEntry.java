/*
 * Holds one credit's title and name with their font sizes.
 */
package com.brimemex.balanceit;

class CreditEntry {

	public String name;
	public String title;
	public int nameFontSize=64;
	public int titleFontSize=36;
	
	public CreditEntry(String mt, String mn)
	{
		title=mt;
		name=mn;
	}
}
