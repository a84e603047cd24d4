// Stand-in for the channel SDK's HTTP library (outside code): sends each request on a worker thread
// over HttpURLConnection and delivers its answer on the main thread unless it was canceled.
package com.dorrevik.http.core;

import android.os.Handler;
import android.os.Looper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class RequestQueue {
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public <T> void add(final Request<T> request) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Response<T> response = perform(request);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (request.isCanceled()) {
							return;
						}
						if (response.error == null) {
							request.deliverResponse(response.result);
						} else {
							request.deliverError(response.error);
						}
					}
				});
			}
		}).start();
	}

	private static <T> Response<T> perform(Request<T> request) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
			for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
				connection.setRequestProperty(header.getKey(), header.getValue());
			}
			if (request.getMethod() == 1) {
				StringBuilder body = new StringBuilder();
				if (request.getParams() != null) {
					for (Map.Entry<String, String> param : request.getParams().entrySet()) {
						body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(param.getKey(), "UTF-8"))
								.append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
					}
				}
				connection.setDoOutput(true); // a form-encoded POST
				connection.getOutputStream().write(body.toString().getBytes("UTF-8"));
			}
			int status = connection.getResponseCode();
			if (status / 100 != 2) {
				return Response.error(new RequestError("HTTP " + status + " from " + request.getUrl()));
			}
			byte[] data = connection.getInputStream().readAllBytes();
			Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
			for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
				if (header.getKey() != null) {
					headers.put(header.getKey(), header.getValue().get(0));
				}
			}
			return request.parseNetworkResponse(new NetworkResponse(data, headers));
		} catch (Exception e) {
			return Response.error(new RequestError(e));
		}
	}
}
