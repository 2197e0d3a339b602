/*
 * Runs after a successful pay-password reset and lets the screen show its success message. The
 * response content is not read, and failures never reach this method.
 */
package com.selratra.vcard.ui.password;

import android.content.Context;

import com.selratra.vcard.http.VCardVolleyRequest;
import com.selratra.vcard.http.data.BaseResponse;
import com.selratra.vcard.http.data.password.FindPayPswRequest;

/**
 * /user/resetPayPass 成功：提示修改成功
 */
public class ResetPayPassTask extends VCardVolleyRequest<BaseResponse> {

	private final SettingPasswordChildActivity activity;

	public ResetPayPassTask(Context context, SettingPasswordChildActivity activity, String path, FindPayPswRequest request, int dialogText) {
		super(context, path, request, dialogText);
		this.activity = activity;
	}

	@Override
	public void onResponse(BaseResponse response) {
		// Which dialog or listener follows is decided by the activity's showModifySuccess.
		activity.showModifySuccess();
	}
}
