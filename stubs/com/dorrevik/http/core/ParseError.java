// Stand-in for the channel SDK's HTTP library (outside code): an answer that could not be parsed.
package com.dorrevik.http.core;

public class ParseError extends RequestError {
	public ParseError(String message) {
		super(message);
	}

	public ParseError(Throwable cause) {
		super(cause);
	}
}
