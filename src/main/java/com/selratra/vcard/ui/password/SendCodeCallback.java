/*
 * Request whose success handler shows a "sent" toast once the server accepts the SMS-code request.
 * It holds the activity only as the toast's context.
 */
package com.selratra.vcard.ui.password;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.selratra.vcard.R;
import com.selratra.vcard.http.VCardVolleyRequest;
import com.selratra.vcard.http.data.BaseResponse;
import com.selratra.vcard.http.data.SmsCodeRequest;

/**
 * /smsCodeNew：验证码已发出
 */
public class SendCodeCallback extends VCardVolleyRequest<BaseResponse> {

	private final Activity activity;

	public SendCodeCallback(Context context, Activity activity, String path, SmsCodeRequest request, int dialogText) {
		super(context, path, request, dialogText);
		this.activity = activity;
	}

	@Override
	public void onResponse(BaseResponse response) {
		// Only success is handled here; error handling stays with the base request class, and
		// nothing starts a resend countdown.
		Toast.makeText(activity, R.string.send_success, Toast.LENGTH_SHORT).show();
	}
}
