/*
 * Wraps one shared Gson instance: getObject parses JSON into the given class and returns null when
 * the text is malformed, and toJson serializes a CTelephoneBean.
 */
package com.zentevex.zhuan.utils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zentevex.zhuan.sim.CTelephoneBean;

public class UtilsJson {

	private final static Gson gson = new Gson();

	public static <T> T getObject(String jsonString, Class<T> cls) {
		T t = null;
		try {
			t = gson.fromJson(jsonString, cls);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return t;
	}

	public static String toJson(CTelephoneBean t) {
		return gson.toJson(t);
	}

}
