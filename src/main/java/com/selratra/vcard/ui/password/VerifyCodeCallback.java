/*
 * Runs after the server accepts the SMS code in the login-password flow. It confirms with a toast,
 * then moves the screen to the new-password step.
 */
package com.selratra.vcard.ui.password;

import android.content.Context;
import android.widget.Toast;

import com.selratra.vcard.R;
import com.selratra.vcard.http.VCardVolleyRequest;
import com.selratra.vcard.http.data.BaseResponse;
import com.selratra.vcard.http.data.SmsVerifyRequest;

/**
 * /verifyCode 通过：进入输入新登录密码
 */
public class VerifyCodeCallback extends VCardVolleyRequest<BaseResponse> {

	private final SettingLoginPasswordActivity activity;

	public VerifyCodeCallback(Context context, SettingLoginPasswordActivity activity, String path, SmsVerifyRequest request, int dialogText) {
		super(context, path, request, dialogText);
		this.activity = activity;
	}

	@Override
	public void onResponse(BaseResponse response) {
		Toast.makeText(activity, "验证码匹配正确", Toast.LENGTH_SHORT).show();
		// The toast is shown before navigation so it still appears over the next screen.
		activity.goToChildActivity();
	}
}
