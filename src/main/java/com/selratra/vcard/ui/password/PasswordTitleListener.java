/*
 * Title-bar listener for the second pay-password step. Its behaviour is entirely the base
 * listener's.
 */
package com.selratra.vcard.ui.password;

import android.app.Activity;

import com.selratra.vcard.adapter.TitleBarListener;

/**
 * 设置支付密码第二步的标题栏：返回关闭
 */
public class PasswordTitleListener extends TitleBarListener {

	public PasswordTitleListener(Activity activity, SettingPasswordChildActivity passwordActivity) {
		super(activity);
	}
}
