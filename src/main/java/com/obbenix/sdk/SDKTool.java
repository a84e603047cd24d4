/*
 * Reads and removes strings in the private preferences file named by PrefsName. ClearValue's apply
 * changes memory at once and writes to disk in the background.
 */
package com.obbenix.sdk;

import android.content.Context;
import android.content.SharedPreferences;

// Values the channels keep between runs, in the app's SharedPreferences.
public class SDKTool {
	/**
	 * ChannelJobsTest opens the same file by this name.
	 */
	static final String PrefsName = "SDKTool";

	private static SharedPreferences Prefs(Context context) {
		return context.getSharedPreferences(PrefsName, Context.MODE_PRIVATE);
	}

	// "" when unset
	public static String GetValue(Context context, String key) {
		return Prefs(context).getString(key, "");
	}

	public static void ClearValue(Context context, String key) {
		Prefs(context).edit().remove(key).apply();
	}
}
