/*
 * Wraps JsonUtils for converting objects to and from JSON, and adds a helper that builds accessor
 * names from a field name.
 */
package com.selratra.vcard.http;

import com.google.gson.JsonParseException;
import com.selratra.vcard.utils.JsonUtils;

import org.json.JSONException;

/**
 * 对象与 json 字符串的转换，以及属性名到 get/set 方法名的转换
 */
public class JsonParser {

	public static String toJson(Object object) {
		return JsonUtils.toJson(object);
	}

	/**
	 * @return json 为空时返回 null
	 */
	public static <T> T parseObject(String json, Class<T> cls) throws JSONException {
		try {
			return JsonUtils.fromJson(json, cls);
		} catch (JsonParseException e) {
			throw new JSONException(e.getMessage());
		}
	}

	/**
	 * parseMethodName("name", "set") 返回 "setName"
	 */
	public static String parseMethodName(String fieldName, String prefix) {
		// A null or empty field name gives the bare prefix, so ("", "get") returns "get".
		if (fieldName == null || fieldName.length() == 0) {
			return prefix;
		}
		return prefix + Character.toUpperCase(fieldName.charAt(0)) + fieldName.substring(1);
	}
}
