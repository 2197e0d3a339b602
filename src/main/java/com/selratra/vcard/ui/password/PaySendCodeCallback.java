package com.selratra.vcard.ui.password;

import android.content.Context;

import com.selratra.vcard.http.data.BaseResponse;
import com.selratra.vcard.http.data.SmsCodeRequest;

/**
 * /smsCodeNew：验证码已发出
 */
public class PaySendCodeCallback extends SendCodeCallback {

	public PaySendCodeCallback(Context context, SettingPasswordActivity activity, String path, SmsCodeRequest request, int dialogText) {
		super(context, activity, path, request, dialogText);
		// getResponseType reads only the direct superclass, which binds no type here
		mEntityType = BaseResponse.class;
	}
}
