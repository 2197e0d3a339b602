/*
 * Opens the dialer prefilled with the trimmed number and ignores null or empty numbers.
 */
package com.selratra.vcard.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class PhoneCallUtils {

	/**
	 * 打开拨号界面，号码为空时不做处理
	 */
	public static void makeCall(Context context, String phone) {
		if (TextUtils.isEmpty(phone)) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.trim()));
		// Needed when context is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
