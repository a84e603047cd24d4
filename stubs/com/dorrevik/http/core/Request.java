// Stand-in for the channel SDK's HTTP library (outside code): a request that RequestQueue sends.
package com.dorrevik.http.core;

import java.util.HashMap;
import java.util.Map;

public abstract class Request<T> {
	private final int method;
	private final String url;
	private final Response.ErrorListener errorListener;
	private volatile boolean canceled;

	/** method 0 is GET, 1 is POST. */
	public Request(int method, String url, Response.ErrorListener errorListener) {
		this.method = method;
		this.url = url;
		this.errorListener = errorListener;
	}

	public int getMethod() { return method; }

	public String getUrl() { return url; }

	public void cancel() { canceled = true; }

	boolean isCanceled() { return canceled; }

	public Map<String, String> getParams() { return null; }

	public Map<String, String> getHeaders() { return new HashMap<String, String>(); }

	protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

	protected abstract void deliverResponse(T response);

	void deliverError(RequestError error) {
		if (errorListener != null) {
			errorListener.onErrorResponse(error);
		}
	}
}
