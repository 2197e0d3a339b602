/*
 * Shows the logged-in user's name on the given TextView each time update() is called, reading the
 * user from the application's static login state.
 */
package com.selratra.vcard.view;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.selratra.vcard.VCardAppcation;
import com.selratra.vcard.http.data.login.LoginEntity;

/**
 * 把已登录用户的昵称（没有昵称时为手机号）写到 TextView 上；未登录时不改动
 */
public class NicknameUpdater {

	private final TextView textView;

	public NicknameUpdater(Context context, TextView textView) {
		this.textView = textView;
	}

	public void update() {
		LoginEntity user = VCardAppcation.getLoginUser();
		if (VCardAppcation.isLoggedIn() && user != null) {
			// TextUtils.isEmpty treats null and "" alike, so either kind of nickname falls back to
			// the phone number.
			textView.setText(TextUtils.isEmpty(user.getNickName()) ? user.getPhone() : user.getNickName());
		}
	}
}
