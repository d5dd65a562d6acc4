/*
 * Stand-in for the game's news server (asked by util/LaunchGame) and log server (fed by
 * util/RemoteLoggerTask), which can't be had here: a small HTTP server on loopback. It answers the
 * news request with what its operator gives it (nothing by default) and records each log it
 * receives. Point the app at it with LaunchGame.SERVER_URL = base + NEWS_PATH and
 * RemoteLoggerTask.SERVER_URL = base + LOG_PATH.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NewsLogServer {

	public static final String NEWS_PATH = "/checkNewMissions.php";
	public static final String LOG_PATH = "/index/add";

	private static HttpServer sServer;
	private static volatile String sNews = "";
	private static final List<Map<String, String>> sLogs = new ArrayList<Map<String, String>>();

	/**
	 * Starts on loopback (port 0: any free port) with no news and no logs; returns the base URL,
	 * e.g. "http://127.0.0.1:8080".
	 */
	public static synchronized String start(int port) throws IOException {
		stop();
		sNews = "";
		synchronized (sLogs) {
			sLogs.clear();
		}
		sServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		sServer.createContext(NEWS_PATH, exchange -> {
			readBody(exchange);
			answer(exchange, sNews);
		});
		sServer.createContext(LOG_PATH, exchange -> {
			Map<String, String> log = parseForm(readBody(exchange));
			synchronized (sLogs) {
				sLogs.add(log);
			}
			answer(exchange, "");
		});
		sServer.start();
		InetSocketAddress address = sServer.getAddress();
		return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort();
	}

	public static synchronized void stop() {
		if (sServer != null) {
			sServer.stop(0);
			sServer = null;
		}
	}

	/**
	 * The answer to the news request: "name===value" entries joined by "---".
	 */
	public static void setNews(String news) {
		sNews = (news == null) ? "" : news;
	}

	/**
	 * Each log received so far, oldest first, as its form fields (userId, eventId, missionId, ...).
	 */
	public static List<Map<String, String>> receivedLogs() {
		synchronized (sLogs) {
			return new ArrayList<Map<String, String>>(sLogs);
		}
	}

	private static String readBody(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toString(StandardCharsets.ISO_8859_1);
	}

	// the app posts with UrlEncodedFormEntity's default charset, ISO-8859-1
	private static Map<String, String> parseForm(String body) {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		for (String pair : body.split("&")) {
			int index = pair.indexOf('=');
			if (index != -1) {
				fields.put(URLDecoder.decode(pair.substring(0, index), StandardCharsets.ISO_8859_1),
						URLDecoder.decode(pair.substring(index + 1), StandardCharsets.ISO_8859_1));
			}
		}
		return fields;
	}

	private static void answer(HttpExchange exchange, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
