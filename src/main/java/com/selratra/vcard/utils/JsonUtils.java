/*
 * Shares one Gson instance for converting objects to and from JSON; the TypeToken overload keeps
 * generic element types such as List<MessageEntity>.
 */
package com.selratra.vcard.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * Json 与对象之间的转换
 */
public class JsonUtils {

	private static final Gson GSON = new Gson();

	public static String toJson(Object object) {
		return GSON.toJson(object);
	}

	public static <T> T fromJson(String json, Type type) {
		return GSON.fromJson(json, type);
	}

	public static <T> T fromJson(String json, TypeToken<T> typeToken) {
		return GSON.fromJson(json, typeToken.getType());
	}
}
