package com.example.geekhome.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preferences file: strings, ints and booleans by key.
 */
public class SharedPreferencesVideo {
	private SharedPreferences sp;

	public SharedPreferencesVideo(Context context) {
		sp = context.getSharedPreferences("geekhome", Context.MODE_PRIVATE);
	}

	public void sharedSaveString(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	public String sharedGetString(String key) {
		return sp.getString(key, null);
	}

	public void sharedSaveInt(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}

	public int sharedGetInt(String key) {
		return sp.getInt(key, 0);
	}

	public void sharedSaveBoolean(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	public boolean sharedGetBoolean(String key) {
		return sp.getBoolean(key, false);
	}

	public void sharesRemoveString(String key, String value) {
		sp.edit().remove(key).commit();
	}
}
