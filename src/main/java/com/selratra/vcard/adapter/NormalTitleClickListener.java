/*
 * Handles title bar clicks for one activity: back finishes the activity passed to the constructor,
 * while menu and search clicks do nothing.
 */
package com.selratra.vcard.adapter;

import android.app.Activity;

public class NormalTitleClickListener implements ITitleClickListener {

	private Activity mActivity = null;
	
	public NormalTitleClickListener(Activity activity) {
		mActivity = activity;
	}
	
	@Override
	public void onBackClick() {
		mActivity.finish();
	}

	@Override
	public void onMenuClick() {

	}

	@Override
	public void onSearchClick() {

	}

}
