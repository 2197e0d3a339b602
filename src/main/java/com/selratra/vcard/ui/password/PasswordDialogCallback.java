/*
 * Reuses the mismatch handler unchanged, clearing both password fields for the pay-password
 * screen.
 */
package com.selratra.vcard.ui.password;

/**
 * 支付密码长度不对：清空两次输入，重新输入
 */
public class PasswordDialogCallback extends PasswordMismatchCallback {

	public PasswordDialogCallback(SettingPasswordChildActivity activity) {
		super(activity);
	}
}
