/*
 * Pay-password variant with behaviour identical to the base watcher.
 */
package com.selratra.vcard.ui.password;

/**
 * 两次支付密码都填了，“确定”变亮（未填时半透明）
 */
public class PasswordTextWatcher2 extends PasswordTextWatcher {

	public PasswordTextWatcher2(SettingPasswordChildActivity activity) {
		super(activity);
	}
}
