package com.selratra.vcard.pay;

import android.text.TextUtils;

/**
 * 解析支付宝 PayTask.pay 返回的结果串：
 * resultStatus={9000};memo={...};result={...}
 */
public class AlipayResult {

	private String resultStatus = "";
	private String result = "";

	/**
	 * Parts are split on ";" and each value is taken from between its braces, so a ";" inside
	 * result (the signed order string) is kept. A null or malformed string leaves every field
	 * empty, never null.
	 */
	public AlipayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		resultStatus = getValue(rawResult, "resultStatus");
		result = getValue(rawResult, "result");
	}

	private static String getValue(String content, String key) {
		String prefix = key + "={";
		int start = -1;
		int from = 0;
		// A key is only matched at the start of the string or right after a ";", so "result"
		// does not match inside "resultStatus".
		while (from < content.length()) {
			int index = content.indexOf(prefix, from);
			if (index < 0) {
				break;
			}
			if (index == 0 || content.charAt(index - 1) == ';') {
				start = index + prefix.length();
				break;
			}
			from = index + 1;
		}
		if (start < 0) {
			return "";
		}
		// The value ends at the "}" that is followed by ";" or by the end of the string.
		int end = content.indexOf("};", start);
		while (end >= 0 && !isPartStart(content, end + 2)) {
			end = content.indexOf("};", end + 1);
		}
		if (end < 0) {
			end = content.lastIndexOf('}');
			if (end < start) {
				return "";
			}
		}
		return content.substring(start, end);
	}

	private static boolean isPartStart(String content, int index) {
		return content.startsWith("resultStatus={", index) || content.startsWith("memo={", index)
				|| content.startsWith("result={", index);
	}

	/**
	 * "9000" means paid and "8000" that the result is still being confirmed; any other value,
	 * including "", is a failure.
	 */
	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
