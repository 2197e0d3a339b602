/*
 * Validates phone number text; matches needs the whole string to fit, so extra characters fail.
 */
package com.selratra.vcard.utils;

import android.text.TextUtils;

public class InputFilterUtils {

	/**
	 * 11 位、以 1 开头的手机号
	 */
	public static boolean isLegalPhoneNum(String phone) {
		return !TextUtils.isEmpty(phone) && phone.matches("1\\d{10}");
	}
}
