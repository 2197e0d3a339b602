/*
 * Title-bar listener for the first pay-password step. Its behaviour comes entirely from the base
 * listener.
 */
package com.selratra.vcard.ui.password;

import android.app.Activity;

import com.selratra.vcard.adapter.TitleBarListener;

/**
 * 设置支付密码第一步的标题栏：返回关闭
 */
public class TitleClickCallback extends TitleBarListener {

	public TitleClickCallback(Activity activity, SettingPasswordActivity passwordActivity) {
		super(activity);
	}
}
