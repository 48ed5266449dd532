/*
 * Lazily created singleton over the SharedPreferences file "factory_config". put dispatches on
 * ParamType to the matching Editor call and commits synchronously. The getters return fixed
 * defaults for missing keys: null for strings and sets, -1 for numbers, false for booleans.
 */
package com.zentevex.zhuan.preference;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.Set;

public class PreferencesUtils {

	private static PreferencesUtils preferences = null;
	private Context applicationContext = null;
	private final static String DEFAULT_PREFERENCE = "factory_config";

	private PreferencesUtils(Context context) {
		if (applicationContext == null)
			applicationContext = context;
	}

	public static PreferencesUtils getPreferences(Context context) {
		// Double-checked creation: only the context from the first call is kept, and contexts
		// passed in later calls are ignored.
		if (preferences == null) {
			synchronized (PreferencesUtils.class) {
				if (preferences == null)
					preferences = new PreferencesUtils(context);
			}
		}
		return preferences;
	}

	/**
	 * @param key
	 * @param value
	 * @param paramType
	 *
	 *            SharedPreferences 总的入口
	 * */
	@SuppressLint("NewApi")
	public void put(String key, Object value,
			ParamType paramType) {
		SharedPreferences.Editor mEditor = getPreference().edit();
		switch (paramType) {
		case STRING:
			// A null value is stored as "", so getString later returns "" rather than null.
			mEditor.putString(key,  value != null ? value.toString() : "");
			break;

		case INT:
			// Numbers and booleans are converted through toString and a parse, so both Integer 5
			// and String "5" store 5. A null value throws NullPointerException, and non-numeric
			// text throws NumberFormatException.
			mEditor.putInt(key, Integer.parseInt(value.toString()));
			break;

		case LONG:
			mEditor.putLong(key, Long.parseLong(value.toString()));
			break;

		case FLOAT:
			mEditor.putFloat(key, Float.parseFloat(value.toString()));
			break;

		case BOOLEAN:
			// parseBoolean gives true only for "true", ignoring case; any other text stores false.
			mEditor.putBoolean(key, Boolean.parseBoolean(value.toString()));
			break;

		case SET:
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				// Below Honeycomb the set is not written, but commit still runs.
				mEditor.putStringSet(key, (Set<String>) value);
			}
			break;

		default:
			break;
		}

		// commit writes to disk on the calling thread before returning.
		mEditor.commit();

	}

	/***
	 *
	 * @param key
	 * @param value
	 *
	 *            SharedPreferences 专有类型 String
	 */
	public void put(String key, String value) {
		put(key, value, ParamType.STRING);

	}

	public String getString(String key) {
		return getPreference().getString(key, null);

	}

	private SharedPreferences getPreference() {
		return applicationContext.getSharedPreferences(DEFAULT_PREFERENCE,
				Context.MODE_PRIVATE);
	}

	public int getInt(String key,int initValue) {
		return getPreference().getInt(key, initValue);

	}
	public int getInt(String key) {
		return getPreference().getInt(key, -1);

	}

	public float getFloat(String key) {
		return getPreference().getFloat(key, -1);

	}

	public long getLong(String key) {
		return getPreference().getLong(key, -1);

	}

	public boolean getBoolean(String key) {
		return getPreference().getBoolean(key, false);

	}

	@SuppressLint("NewApi")
	public Set<String> getSet(String key) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			return getPreference().getStringSet(key, null);
		}
		return null;

	}

	public enum ParamType {
		STRING, INT, FLOAT, LONG, BOOLEAN, SET;
	}

}
