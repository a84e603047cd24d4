// Stand-in for the channel SDK's HTTP library (outside code): a 2xx answer, its headers matched regardless of case.
package com.dorrevik.http.core;

import java.util.Map;

public final class NetworkResponse {
	public final byte[] data;
	public final Map<String, String> headers;

	NetworkResponse(byte[] data, Map<String, String> headers) {
		this.data = data;
		this.headers = headers;
	}
}
