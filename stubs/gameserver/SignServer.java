// Stand-in for the game's sign server, on 127.0.0.1: .../getrechargesign.php answers {"sign": MD5 of
// the query}, other paths plain text. Requests are logged under "SignServer".
package gameserver;

import android.util.Log;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URI;
import java.security.MessageDigest;

public class SignServer {
	/** Starts a server on a free port; returns http://127.0.0.1:port. */
	public static String start() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				URI uri = exchange.getRequestURI();
				String body = "no such page";
				if (uri.getPath().endsWith("/getrechargesign.php")) {
					try {
						byte[] md5 = MessageDigest.getInstance("MD5").digest(String.valueOf(uri.getRawQuery()).getBytes("UTF-8"));
						body = "{\"sign\":\"" + String.format("%032x", new BigInteger(1, md5)) + "\"}";
					} catch (java.security.NoSuchAlgorithmException e) {
						throw new IOException(e);
					}
				}
				Log.i("SignServer", uri + " -> " + body);
				exchange.sendResponseHeaders(200, 0);
				exchange.getResponseBody().write(body.getBytes("UTF-8"));
				exchange.close();
			}
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}
}
