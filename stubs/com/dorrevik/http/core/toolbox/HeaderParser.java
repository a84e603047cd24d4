// Stand-in for the channel SDK's HTTP library (outside code): reads an answer's headers.
package com.dorrevik.http.core.toolbox;

import com.dorrevik.http.core.NetworkResponse;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class HeaderParser {
	/** The charset that Content-Type names, else UTF-8. */
	public static String parseCharset(Map<String, String> headers) {
		Matcher charset = Pattern.compile("charset=([^;\\s]+)", Pattern.CASE_INSENSITIVE)
				.matcher(String.valueOf(headers.get("Content-Type")));
		return charset.find() ? charset.group(1) : "UTF-8";
	}

	/** How long (s) the answer may be cached: Cache-Control's max-age, else 0. */
	public static long parseCacheHeaders(NetworkResponse response) {
		Matcher maxAge = Pattern.compile("max-age=(\\d+)").matcher(String.valueOf(response.headers.get("Cache-Control")));
		return maxAge.find() ? Long.parseLong(maxAge.group(1)) : 0;
	}
}
