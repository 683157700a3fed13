/*
 * Stand-in for the platform server (a game's server), which is not rebuilt here: a small HTTP server on
 * this machine, at the port that res/raw/default_app_config.json names. It registers Facebook players
 * and hands out the notifications that its caller (the example or a test) queues for a token.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PlatformServer {

	/** The port in res/raw/default_app_config.json. */
	public static final int PORT = 18765;

	private final HttpServer mServer;
	private final Map<String, List<String>> mQueued = new HashMap<String, List<String>>();

	public PlatformServer() throws IOException {
		mServer = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
		mServer.createContext("/register_fb", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				Map<String, String> q = query(ex);
				answer(ex, q.get("app_id") + "|fb|" + Integer.toHexString(q.get("fb_token").hashCode()));
			}
		});
		mServer.createContext("/notifications", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				List<String> messages;
				synchronized (mQueued) {
					messages = mQueued.remove(query(ex).get("token"));
				}
				answer(ex, messages == null ? "" : String.join("\n", messages));
			}
		});
		mServer.start();
	}

	/** Queues a notification message for the player with this token. */
	public void queue(String token, String message) {
		synchronized (mQueued) {
			List<String> messages = mQueued.get(token);
			if( messages == null )
				mQueued.put(token, messages = new ArrayList<String>());
			messages.add(message);
		}
	}

	public void stop() {
		mServer.stop(0);
	}

	private static Map<String, String> query(HttpExchange ex) throws IOException {
		Map<String, String> q = new HashMap<String, String>();
		String raw = ex.getRequestURI().getRawQuery();
		if( raw != null )
			for ( String pair : raw.split("&") ) {
				int eq = pair.indexOf('=');
				q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		return q;
	}

	private static void answer(HttpExchange ex, String body) throws IOException {
		byte[] bytes = body.getBytes("UTF-8");
		ex.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
