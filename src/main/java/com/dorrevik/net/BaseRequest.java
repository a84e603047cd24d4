/*
 * Base for requests sent with method code 1, whose parameters sit in params; getUrlWithParams
 * returns getUrl unchanged.
 */
package com.dorrevik.net;

import com.dorrevik.http.core.Request;
import com.dorrevik.http.core.Response.ErrorListener;

import java.util.Map;

public abstract class BaseRequest<T> extends Request<T> {
	protected Map<String, String> params;

	// method 1: POST, the params travel in the body
	public BaseRequest(String url, ErrorListener errorListener) {
		super(1, url, errorListener);
	}

	public String getUrlWithParams() {
		return getUrl();
	}
}
