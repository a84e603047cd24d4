// Stand-in for the channel SDK's HTTP library (outside code): a parsed answer or its error.
package com.dorrevik.http.core;

public final class Response<T> {
	public interface Listener<T> {
		void onResponse(T response);
	}

	public interface ErrorListener {
		void onErrorResponse(RequestError error);
	}

	final T result;
	final RequestError error;

	private Response(T result, RequestError error) {
		this.result = result;
		this.error = error;
	}

	/** With no cache here, maxAge is not kept. */
	public static <T> Response<T> success(T result, long maxAge) {
		return new Response<T>(result, null);
	}

	public static <T> Response<T> error(RequestError error) {
		return new Response<T>(null, error);
	}
}
