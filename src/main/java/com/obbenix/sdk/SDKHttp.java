/*
 * Require starts a new thread that GETs the URL. It then posts the body, or null, to the main
 * looper, where channel.OnHttpCallback receives it together with the SDKHttp that Require returned
 * at once and the caller's user object.
 */
package com.obbenix.sdk;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

// One GET request on a worker thread; its answer reaches the channel on the main thread.
public class SDKHttp {
	public static SDKHttp Require(final String url, final ChannelCallback channel, final Object user) {
		final SDKHttp http = new SDKHttp();
		// The Handler is bound to the main looper, so the callback runs there whichever thread
		// calls Require.
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String contents = Get(url);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						channel.OnHttpCallback(http, contents, user);
					}
				});
			}
		}).start();
		return http;
	}

	// The body of a 2xx answer, else null.
	private static String Get(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			// Dividing the status by 100 keeps only its class: 404 gives 4, so the result is null,
			// while 204 gives 2 and passes.
			if (connection.getResponseCode() / 100 != 2) return null;
			return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			return null;
		}
	}
}
