/*
 * Runs after a successful login-password reset and hands off to the screen's success dialog.
 * Logging out and returning to login happen from that dialog's button.
 */
package com.selratra.vcard.ui.password;

import android.content.Context;

import com.selratra.vcard.http.VCardVolleyRequest;
import com.selratra.vcard.http.data.BaseResponse;
import com.selratra.vcard.http.data.password.FindLoginPswRequest;

/**
 * /user/resetLoginPass 成功：提示后重新登录
 */
public class ResetPasswordCallback extends VCardVolleyRequest<BaseResponse> {

	private final SettingLoginPasswordChildActivity activity;

	public ResetPasswordCallback(Context context, SettingLoginPasswordChildActivity activity, String path, FindLoginPswRequest request, int dialogText) {
		super(context, path, request, dialogText);
		this.activity = activity;
	}

	@Override
	public void onResponse(BaseResponse response) {
		// The response body is ignored, because reaching onResponse is itself the success signal.
		activity.showSuccessDialog();
	}
}
