package com.evteria.FileExpress.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's settings and identity, kept in shared preferences; get answers null for a key never
 * stored.
 */
public final class PreferenceStore {

	private static PreferenceStore instance;
	private final Context context;
	private final SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	private PreferenceStore(Context context) {
		this.context = context.getApplicationContext();
		preferences = this.context.getSharedPreferences("FileExpress", Context.MODE_PRIVATE);
	}

	public static synchronized PreferenceStore getInstance(Context context) {
		// A new application (a new process) opens the store again.
		if (instance == null || context != null && instance.context != context.getApplicationContext())
			instance = new PreferenceStore(context);
		return instance;
	}

	public final String get(String key) {
		return preferences.getString(key, null);
	}

	public final synchronized void put(String key, String value) {
		if (editor == null)
			editor = preferences.edit();
		editor.putString(key, value);
	}

	public final synchronized void commit() {
		if (editor != null)
			editor.commit();
		editor = null;
	}
}
