/*
 * Title-bar listener for the card center whose back button calls the activity's onBackPressed, so
 * tapping it acts exactly like the system back key.
 */
package com.selratra.vcard.ui.shopDetail;

import android.app.Activity;

import com.selratra.vcard.adapter.TitleBarListener;

/**
 * 卡中心标题栏：返回与返回键相同
 */
public class VcardCenterTitleListener extends TitleBarListener {

	private final VcardCenterActivity centerActivity;

	public VcardCenterTitleListener(Activity activity, VcardCenterActivity centerActivity) {
		super(activity);
		this.centerActivity = centerActivity;
	}

	@Override
	public void onBackClick() {
		centerActivity.onBackPressed();
	}
}
