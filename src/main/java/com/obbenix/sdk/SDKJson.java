/*
 * Parses a JSON object, giving null instead of throwing, and reads its fields with defaults.
 */
package com.obbenix.sdk;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKJson {
	// null when the contents are missing or not a JSON object
	public static JSONObject ParseJson(String contents) {
		if (contents == null) return null;
		try {
			return new JSONObject(contents);
		} catch (JSONException e) {
			return null;
		}
	}

	public static int GetJsonInt(JSONObject json, String key) {
		// optInt gives 0 and optString gives an empty string when the key is missing; a null json
		// throws NullPointerException.
		return json.optInt(key);
	}

	public static String GetJsonString(JSONObject json, String key) {
		return json.optString(key);
	}
}
