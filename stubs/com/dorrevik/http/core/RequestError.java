// Stand-in for the channel SDK's HTTP library (outside code): a request that failed.
package com.dorrevik.http.core;

public class RequestError extends Exception {
	public RequestError(String message) {
		super(message);
	}

	public RequestError(Throwable cause) {
		super(cause);
	}
}
