package com.selratra.vcard.utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 金额工具：服务器金额以分为单位，界面以元显示
 */
public class PriceUtils {

	/**
	 * Fen to a yuan string with two decimals: 12345 gives "123.45", -50 gives "-0.50".
	 */
	public static String long2Currency(long fen) {
		return BigDecimal.valueOf(fen).movePointLeft(2).setScale(2, RoundingMode.UNNECESSARY).toPlainString();
	}

	/**
	 * A yuan amount typed by the user to fen: "30" gives 3000, "12.5" gives 1250, "0.015" gives
	 * 2 (half up). Empty or unreadable input gives 0, which callers treat as "no valid amount".
	 */
	public static long currency2Long(String yuan) {
		if (TextUtils.isEmpty(yuan)) {
			return 0;
		}
		try {
			return new BigDecimal(yuan.trim()).movePointRight(2).setScale(0, RoundingMode.HALF_UP).longValue();
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
