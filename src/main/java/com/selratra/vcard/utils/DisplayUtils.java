/*
 * Converts dp to pixels using the screen density and reads the platform's status bar height.
 */
package com.selratra.vcard.utils;

import android.content.Context;

/**
 * 屏幕尺寸工具：dp 换算与状态栏高度
 */
public class DisplayUtils {

	public static int dpToPx(Context context, float dp) {
		// At density 2.0, 15.5 dp rounds to 31 px.
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	/** 状态栏高度（系统资源 status_bar_height），取不到时为 0 */
	public static int getStatusBarHeight(Context context) {
		int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
	}
}
