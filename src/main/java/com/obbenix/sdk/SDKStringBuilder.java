/*
 * Collects key-value pairs in one JSONObject; GetContent serialises them as the message text.
 */
package com.obbenix.sdk;

import org.json.JSONException;
import org.json.JSONObject;

// The content of a message to the game: a JSON object.
public class SDKStringBuilder {
	private final JSONObject json_ = new JSONObject();

	public void Add(String key, String value) {
		Put(key, value);
	}

	public void Add(String key, int value) {
		Put(key, value);
	}

	private void Put(String key, Object value) {
		try {
			json_.put(key, value);
		} catch (JSONException e) {
			// The exception is rethrown unchecked so callers of Add need no try; adding an
			// existing key overwrites its earlier value.
			throw new IllegalArgumentException(e);
		}
	}

	public String GetContent() {
		return json_.toString();
	}
}
