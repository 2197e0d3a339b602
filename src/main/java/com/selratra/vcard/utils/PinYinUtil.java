/*
 * Spells Chinese text in uppercase pinyin without tones, using each character's first reading;
 * other characters pass through unchanged.
 */
package com.selratra.vcard.utils;

import net.sourceforge.pinyin4j.PinyinHelper;

public class PinYinUtil {

	/**
	 * 汉字转为全拼（大写，不带声调），其他字符原样保留
	 */
	public static String getFullSpell(String text) {
		if (text == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (char c : text.toCharArray()) {
			// Characters at or below 128 skip the lookup and are copied as they are, e.g. "张a"
			// gives "ZHANGA".
			String[] pinyins = c > 128 ? PinyinHelper.toHanyuPinyinStringArray(c) : null;
			if (pinyins != null && pinyins.length > 0) {
				// 去掉末尾的声调数字
				sb.append(pinyins[0].replaceAll("\\d", ""));
			} else {
				sb.append(c);
			}
		}
		return sb.toString().toUpperCase();
	}
}
