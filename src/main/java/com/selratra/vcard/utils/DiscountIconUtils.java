/*
 * Maps a discount rate to the drawables of its two digits.
 */
package com.selratra.vcard.utils;

import com.selratra.vcard.R;

/**
 * 折扣数字图标：0.85 折算为 8.5 折，左边是整数位 8，右边是小数位 5。
 * style 选图标套：2 为下拉区的浅色数字，其余为正文的深色数字。
 */
public class DiscountIconUtils {

	private static final int[] LIGHT = {R.drawable.num_light_0, R.drawable.num_light_1, R.drawable.num_light_2,
			R.drawable.num_light_3, R.drawable.num_light_4, R.drawable.num_light_5, R.drawable.num_light_6,
			R.drawable.num_light_7, R.drawable.num_light_8, R.drawable.num_light_9};
	private static final int[] DARK = {R.drawable.num_dark_0, R.drawable.num_dark_1, R.drawable.num_dark_2,
			R.drawable.num_dark_3, R.drawable.num_dark_4, R.drawable.num_dark_5, R.drawable.num_dark_6,
			R.drawable.num_dark_7, R.drawable.num_dark_8, R.drawable.num_dark_9};

	/** 折扣（0.85）换成以 0.1 折为单位的整数（85） */
	private static int tenths(float rate) {
		// Math.round takes the nearest integer, so a product slightly above or below 85 still
		// gives 85.
		return Math.round(rate * 100);
	}

	public static int getLeftIcon(float rate, int style) {
		// 85 / 10 = 8, and % 10 keeps one digit, so a rate of 1.0 gives 100 → 10 % 10 = 0.
		return (style == 2 ? LIGHT : DARK)[tenths(rate) / 10 % 10];
	}

	public static int getRightIcon(float rate, int style) {
		// 85 % 10 = 5; 0.9 gives 90, so the right icon is 0.
		return (style == 2 ? LIGHT : DARK)[tenths(rate) % 10];
	}
}
