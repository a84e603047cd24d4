/*
 * Appends URL-encoded pairs, putting & only between them: Add("a","1") then Add("b","x y") gives
 * a=1&b=x%20y.
 */
package com.obbenix.sdk;

import android.net.Uri;

// A URL query: k=v&k=v, each part URL-encoded.
public class SDKURLBuilder {
	private final StringBuilder content_ = new StringBuilder();

	public void Add(String key, String value) {
		if (content_.length() > 0) content_.append('&');
		content_.append(Uri.encode(key)).append('=').append(Uri.encode(value));
	}

	public String GetContent() {
		return content_.toString();
	}
}
