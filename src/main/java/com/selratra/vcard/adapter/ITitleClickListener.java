/*
 * A callback interface with three no-argument actions, search, back and menu, which the
 * implementer receives.
 */
package com.selratra.vcard.adapter;

public interface ITitleClickListener {
	public void onSearchClick();
	
	public void onBackClick();
	
	public void onMenuClick();
}
