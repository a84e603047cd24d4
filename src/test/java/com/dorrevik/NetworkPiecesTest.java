/*
 * Runs a real HttpServer on a free local port, with a fixed reply for each path, and sends
 * requests to it through a RequestQueue. It records what the server received in received and what
 * the listeners reported in events. Each test drives the main looper until enough events arrive
 * and then compares both lists, so the expected strings pin down the request method, body and
 * header and the order of the listener calls.
 */
package com.dorrevik;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.widget.ImageView.ScaleType;

import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.http.core.RequestError;
import com.dorrevik.http.core.RequestQueue;
import com.dorrevik.http.core.Response;
import com.dorrevik.image.cache.ImageLoader;
import com.dorrevik.image.cache.ImageLoader.ImageCache;
import com.dorrevik.image.cache.ImageLoader.ImageContainer;
import com.dorrevik.image.cache.ImageLoader.ImageListener;
import com.dorrevik.net.GsonRequest;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.MainLooper;

// GsonRequest and ImageLoader through the request queue, over HTTP on 127.0.0.1.
@RunWith(RobolectricTestRunner.class)
public class NetworkPiecesTest {
	private String base;
	private final List<String> received = new ArrayList<String>();
	private final List<Object> events = new ArrayList<Object>();
	private final RequestQueue queue = new RequestQueue();
	/**
	 * Backing map for cache; clear does nothing, so cached bitmaps stay for the rest of the test.
	 */
	private final Map<String, Bitmap> cached = new HashMap<String, Bitmap>();
	private final ImageCache cache = new ImageCache() {
		public Bitmap getBitmap(String url) { return cached.get(url); }
		public void putBitmap(String url, Bitmap bitmap) { cached.put(url, bitmap); }
		public void clear() { }
	};

	@Before
	public void startServer() throws IOException {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", png);
		final Map<String, byte[]> replies = new HashMap<String, byte[]>();
		// JSON replies go out through DatabaseUtil.encryptBody, and the tests expect GsonRequest
		// to read them back.
		replies.put("/reply", DatabaseUtil.encryptBody("[\"ok\"]").getBytes());
		replies.put("/text", DatabaseUtil.encryptBody("not json").getBytes());
		replies.put("/image.png", png.toByteArray());
		// Port 0 lets the system choose a free port, which is read back below into base.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String body = new String(exchange.getRequestBody().readAllBytes());
				// Records the method, the URI, the SDK_VERSION header and, for a non-empty body,
				// the body after dropping its first five characters, URL-decoding it and
				// decrypting it.
				received.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
						+ exchange.getRequestHeaders().getFirst("SDK_VERSION") + " "
						+ (body.isEmpty() ? "" : DatabaseUtil.decryptBody(URLDecoder.decode(body.substring(5), "UTF-8"))));
				byte[] reply = replies.getOrDefault(exchange.getRequestURI().getPath(), new byte[0]);
				// Known paths answer 200 and all others 404 with an empty body; a length of 0
				// means the body is streamed with no fixed length.
				exchange.sendResponseHeaders(reply.length == 0 ? 404 : 200, 0);
				exchange.getResponseBody().write(reply);
				exchange.close();
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/**
	 * Drives the main looper until at least count events are recorded, failing after about 5 s.
	 */
	private void awaitEvents(final int count) throws InterruptedException {
		MainLooper.IdleUntil(new BooleanSupplier() {
			public boolean getAsBoolean() { return events.size() >= count; }
		});
	}

	private void addGsonRequest(String path) {
		queue.add(new GsonRequest<String[]>(base + path, new Response.Listener<String[]>() {
			public void onResponse(String[] response) { events.add(response[0]); }
		}, new Response.ErrorListener() {
			public void onErrorResponse(RequestError error) { events.add(error.getClass().getSimpleName()); }
		}, String[].class));
	}

	private ImageContainer getImage(ImageLoader loader, final String name, String path, int max) {
		return loader.getImage(base + path, new ImageListener() {
			public void onResponse(ImageContainer response, boolean isImmediate) {
				Bitmap bitmap = response.getBitmap();
				// For example, "a now -" for an immediate call with no bitmap yet, and "a 20x10"
				// when the scaled bitmap arrives.
				events.add(name + (isImmediate ? " now " : " ") + (bitmap == null ? "-" : bitmap.getWidth() + "x" + bitmap.getHeight()));
			}

			public void onErrorResponse(RequestError error) { events.add(name + " " + error.getClass().getSimpleName()); }
		}, max, max, ScaleType.CENTER_INSIDE);
	}

	@Test
	public void gsonRequestSendsEncryptedParamsAndParsesTheEncryptedReply() throws Exception {
		addGsonRequest("/reply?a=1&b=x%20y");
		awaitEvents(1);
		assertEquals(List.of("ok"), events);
		// The query moves into the encrypted POST body, where the space is now encoded as + and a
		// trailing & is added, and the URI keeps only the path.
		assertEquals(List.of("POST /reply 490 a=1&b=x+y&"), received);
	}

	@Test
	public void gsonRequestReplyThatIsNoJsonIsAParseError() throws Exception {
		addGsonRequest("/text");
		awaitEvents(1);
		assertEquals(List.of("ParseError"), events);
	}

	@Test
	public void imageLoaderServesEveryContainerOfOneRequest() throws Exception {
		ImageLoader loader = new ImageLoader(queue, cache);
		getImage(loader, "a", "/image.png", 20);
		getImage(loader, "b", "/image.png", 20);
		getImage(loader, "c", "/image.png", 20).cancelRequest();
		// Each call answers at once with no bitmap, c included, before c is cancelled.
		assertEquals(List.of("a now -", "b now -", "c now -"), events);
		awaitEvents(5);
		// After c's cancel only a and b get the bitmap; 40x20 at bound 20 scales to 20x10, and the
		// three calls share one HTTP request.
		assertEquals(List.of("a now -", "b now -", "c now -", "a 20x10", "b 20x10"), events);
		assertEquals(1, received.size());
		getImage(loader, "d", "/image.png", 20);
		getImage(loader, "e", "/image.png", 10);
		// d is served from the cache at once; e asks for bound 10, which the bitmap cached for 20
		// does not satisfy.
		assertEquals(List.of("d now 20x10", "e now -"), events.subList(5, 7));
	}

	@Test
	public void imageLoaderErrorGoesToTheListener() throws Exception {
		getImage(new ImageLoader(queue, cache), "a", "/missing.png", 0);
		awaitEvents(2);
		// The 404 reaches the listener as a RequestError after the empty immediate call.
		assertEquals(List.of("a now -", "a RequestError"), events);
	}
}
