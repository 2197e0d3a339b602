package com.selratra.vcard.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Toast 工具：在屏幕中间显示提示
 */
public class ToastUtils {

	/**
	 * Shows a short toast in the middle of the screen. A non-empty message wins; otherwise the
	 * string resource is used when resId is positive (callers pass 0 or -1 when they give the
	 * text). With neither, nothing is shown.
	 */
	public static void showCenterToast(Context context, String message, int resId) {
		if (context == null) {
			return;
		}
		String text = message;
		if (TextUtils.isEmpty(text) && resId > 0) {
			text = context.getString(resId);
		}
		if (TextUtils.isEmpty(text)) {
			return;
		}
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * The plain short toasts of the login, password and profile screens; they are shown in the
	 * middle too, like every other hint of the app.
	 */
	public static void show(Context context, String message) {
		showCenterToast(context, message, 0);
	}

	public static void showToast(Context context, String message) {
		showCenterToast(context, message, 0);
	}

	public static void showMessage(Context context, String message) {
		showCenterToast(context, message, 0);
	}

	public static void showError(Context context, String message) {
		showCenterToast(context, message, 0);
	}
}
