/*
 * Dialog button handler shown after a pay password is set. Pressing it closes all activities
 * registered with the app manager.
 */
package com.selratra.vcard.ui.password;

import android.content.DialogInterface;

import com.selratra.vcard.utils.AppManager;

/**
 * 支付密码设置成功：关掉设置支付密码的两步
 */
public class ResetSuccessListener implements DialogInterface.OnClickListener {

	private final SettingPasswordChildActivity activity;

	public ResetSuccessListener(SettingPasswordChildActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Acts on the shared AppManager list, not just the held activity.
		AppManager.getAppManager().finishAllActivity();
	}
}
