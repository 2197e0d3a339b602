/*
 * Routes the profile title bar: back goes through the activity's back handling and the menu button
 * saves the profile.
 */
package com.selratra.vcard.ui.supercard;

import android.app.Activity;

import com.selratra.vcard.adapter.TitleBarListener;

/**
 * 个人资料标题栏：返回走返回键（有修改时先询问），右上角“保存”
 */
public class TitleClickListener extends TitleBarListener {

	private final PersonInfoActivity personActivity;

	public TitleClickListener(Activity activity, PersonInfoActivity personActivity) {
		super(activity);
		this.personActivity = personActivity;
	}

	@Override
	public void onBackClick() {
		// Uses the activity's back handling rather than finishing directly, so any discard check
		// still runs.
		personActivity.onBackPressed();
	}

	@Override
	public void onMenuClick() {
		personActivity.saveProfile();
	}
}
