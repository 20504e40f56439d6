/*
 * Wraps the app's default SharedPreferences behind a lazily created singleton. Each getter reads
 * one key with a fallback, and each putter opens an editor, writes one key and applies it. The
 * class holds no state apart from its instance.
 */
package com.qc.singing.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefManager {

	private static PrefManager instance = null;

	/**
	 * The first call creates the instance under the class lock, and the inner check stops a second
	 * thread from creating another one.
	 */
	public static PrefManager getInstance() {
		if (instance == null) {
			synchronized (PrefManager.class) {
				if (instance == null) {
					instance = new PrefManager();
				}
			}
		}
		return instance;
	}

	private PrefManager() {
	}

	public SharedPreferences getPrefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * A null key returns defValue without reading preferences; getBoolean and getString do no such
	 * check.
	 */
	public int getInt(Context context, String key, int defValue) {
		if (key == null)
			return defValue;
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(
				key, defValue);
	}

	public long getLong(Context context, String key, long defValue) {
		if (key == null)
			return defValue;
		return PreferenceManager.getDefaultSharedPreferences(context).getLong(
				key, defValue);
	}

	public boolean getBoolean(Context context, String key, boolean defvalue) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean(key, defvalue);
	}

	public String getString(Context context, String key, String defvalue) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getString(key, defvalue);
	}

	public void putInt(Context a_context, String a_key, int a_int) {
		SharedPreferences.Editor editor = PreferenceManager
				.getDefaultSharedPreferences(a_context).edit();

		editor.putInt(a_key, a_int);
		// apply() updates the in-memory map at once and writes to disk in the background, so a
		// later getter sees the value.
		editor.apply();
	}

	public void putLong(Context a_context, String a_key, long a_int) {
		SharedPreferences.Editor editor = PreferenceManager
				.getDefaultSharedPreferences(a_context).edit();

		editor.putLong(a_key, a_int);
		editor.apply();
	}

	public void putString(Context a_context, String a_key, String a_int) {
		SharedPreferences.Editor editor = PreferenceManager
				.getDefaultSharedPreferences(a_context).edit();
		editor.putString(a_key, a_int);
		editor.apply();
	}

	public void putBoolean(Context a_context, String a_key, boolean a_int) {
		SharedPreferences.Editor editor = PreferenceManager
				.getDefaultSharedPreferences(a_context).edit();
		editor.putBoolean(a_key, a_int);
		editor.apply();
	}

}
