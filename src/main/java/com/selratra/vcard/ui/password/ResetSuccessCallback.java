/*
 * Dialog button handler for a completed login-password reset. It ends the session, opens the login
 * screen with the username prefilled, then closes every activity tracked by the app manager.
 */
package com.selratra.vcard.ui.password;

import android.content.DialogInterface;
import android.content.Intent;

import com.selratra.vcard.VCardAppcation;
import com.selratra.vcard.ui.login.LoginActivity;
import com.selratra.vcard.utils.AppManager;

/**
 * 登录密码已重设：退出登录，打开登录页用新密码登录
 */
public class ResetSuccessCallback implements DialogInterface.OnClickListener {

	private final SettingLoginPasswordChildActivity activity;

	public ResetSuccessCallback(SettingLoginPasswordChildActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Logout happens before the login screen starts, so the old session is gone when the user
		// signs in with the new password.
		VCardAppcation.getApplication().logout();
		Intent intent = new Intent(activity, LoginActivity.class);
		// CLEAR_TOP removes any activities above an existing login screen in the task.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra(LoginActivity.EXTRA_USERNAME, VCardAppcation.getUsername());
		activity.startActivity(intent);
		// Runs after startActivity, so the newly requested login screen is what remains.
		AppManager.getAppManager().finishAllActivity();
	}
}
