/*
 * Logs the user out of the application when the settings screen's confirm dialog is accepted.
 */
package com.selratra.vcard.ui.supercard;

import com.selratra.vcard.VCardAppcation;
import com.selratra.vcard.dialog.ConfirmDialog;

/**
 * 设置页确认退出登录：退出后（登录状态广播）设置页隐藏登录后才有的项
 */
public class LogoutConfirmListener implements ConfirmDialog.OnConfirmListener {

	public LogoutConfirmListener(SettingActivity activity) {
	}

	@Override
	public void onConfirm() {
		VCardAppcation.getApplication().logout();
	}
}
