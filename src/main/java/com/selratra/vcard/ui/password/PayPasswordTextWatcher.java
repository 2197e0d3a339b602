/*
 * Pay-password variant of the code-field watcher, behaving identically.
 */
package com.selratra.vcard.ui.password;

/**
 * 填了验证码，“下一步”变亮（未填时半透明）
 */
public class PayPasswordTextWatcher extends LoginPhoneTextWatcher {

	public PayPasswordTextWatcher(SettingPasswordActivity activity) {
		super(activity);
	}
}
