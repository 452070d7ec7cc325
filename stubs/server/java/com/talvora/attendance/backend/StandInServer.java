package com.talvora.attendance.backend;

import com.talvora.attendance.encrypt.AESCoder;
import com.talvora.attendance.encrypt.AESencrypt;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Stand-in for the attendance backend that the app reaches through HTTPUrl's host (the real server
 * can't be had). Plain Java on com.sun.net.httpserver, run in-process on 127.0.0.1 with a free port,
 * data in memory (Store). It speaks the app's protocol: GET query or POST form/JSON parameters, the
 * common parameters BaseAsyncHttpClient adds (isApple, ver_name, uid = AES(userId), timestamp,
 * signnature = AES(timestamp)), JSON answers with "status". Each screen area adds its endpoints in its
 * own Area class (see /work/notes/SERVER.md).
 */
public class StandInServer {

	/** HTTPUrl reads its host from this system property */
	public static final String HOST_PROPERTY = "attendance.server";

	// status codes the client branches on (BaseAsyncHttpClient)
	public static final int OK = 1;
	public static final int USER_NOTEXIST = -201;
	public static final int PARAMS_ERROR = -100;
	public static final int COOKIE_ERROR = -200;
	public static final int VERSION_UPDATE = 250;
	public static final int ERROR_SERVER = 1000;

	/** a timestamp further than this from the server's clock is stale (-200) */
	public static final long TIME_WINDOW = 10 * 60 * 1000L;

	private static final Charset UTF8 = Charset.forName("UTF-8");

	/** the socket lives as long as the JVM (HTTPUrl keeps its host); each start() answers with fresh data */
	private static HttpServer socket;
	private static StandInServer current;

	/** one screen area's endpoints */
	public interface Area {
		/** calls server.on / server.open for its paths */
		void register(StandInServer server);

		/** answers a call to one of its paths: a JSONObject, or byte[] for an image */
		Object answer(Call call) throws Exception;
	}

	/** thrown by an area (or Call) to answer {"status": status} */
	public static class Refusal extends RuntimeException {
		public final int status;

		public Refusal(int status) {
			super("status " + status);
			this.status = status;
		}
	}

	public final Store store = new Store(this);
	private final Map<String, Area> endpoints = new HashMap<String, Area>();
	private final Set<String> openPaths = new HashSet<String>();
	private long clockOffset;

	private StandInServer() {
		Area[] areas = { new AccountsArea(), new MainSignArea(), new EnterpriseArea(), new SchedulesArea(),
				new EmployeesArea(), new QueriesArea(), new MineArea(), new ApsArea() };
		for (Area area : areas) {
			area.register(this);
		}
	}

	/**
	 * Starts the stand-in with empty data and points HTTPUrl at it (system property attendance.server).
	 * Call it before the app first touches HTTPUrl.
	 */
	public static synchronized StandInServer start() throws IOException {
		if (socket == null) {
			socket = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			socket.createContext("/", new HttpHandler() {
				@Override
				public void handle(HttpExchange exchange) throws IOException {
					StandInServer server = current;
					if (server == null) {
						reply(exchange, 503, "text/plain", "stand-in server stopped".getBytes(UTF8));
					} else {
						server.handle(exchange);
					}
				}
			});
			socket.start();
		}
		current = new StandInServer();
		System.setProperty(HOST_PROPERTY, current.baseUrl());
		return current;
	}

	/** no more answers from this instance (the port stays bound for the next start) */
	public void stop() {
		synchronized (StandInServer.class) {
			if (current == this) {
				current = null;
			}
		}
	}

	/** http://127.0.0.1:PORT */
	public String baseUrl() {
		return "http://127.0.0.1:" + socket.getAddress().getPort();
	}

	/** registers paths (e.g. "user/app/login.do") whose calls must carry valid common parameters */
	public void on(Area area, String... paths) {
		for (String path : paths) {
			endpoints.put(path, area);
		}
	}

	/** registers paths answered without checking the common parameters */
	public void open(Area area, String... paths) {
		on(area, paths);
		for (String path : paths) {
			openPaths.add(path);
		}
	}

	/** the server's clock */
	public long now() {
		return System.currentTimeMillis() + clockOffset;
	}

	/** sets the server's clock */
	public void setNow(long millis) {
		clockOffset = millis - System.currentTimeMillis();
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getRawPath().replaceFirst("^/+", "");
		Area area = endpoints.get(path);
		if (area == null) {
			System.out.println("stand-in: no endpoint " + path);
			reply(exchange, 404, "text/plain", ("no endpoint " + path).getBytes(UTF8));
			return;
		}
		Object answer;
		int code = 200;
		Call call = null;
		try {
			call = new Call(this, exchange.getRequestMethod(), path, readParams(exchange));
			if (!openPaths.contains(path)) {
				checkCommonParams(call);
			}
			answer = area.answer(call);
		} catch (Refusal r) {
			answer = Call.status(r.status);
		} catch (Exception e) {
			e.printStackTrace();
			code = 500;
			answer = Call.status(ERROR_SERVER);
		}
		System.out.println("stand-in: " + exchange.getRequestMethod() + " " + path + " "
				+ (call == null ? "" : call.params) + " -> "
				+ (answer instanceof byte[] ? ((byte[]) answer).length + " bytes" : answer));
		if (answer instanceof byte[]) {
			reply(exchange, code, "image/png", (byte[]) answer);
		} else {
			reply(exchange, code, "application/json;charset=UTF-8", String.valueOf(answer).getBytes(UTF8));
		}
	}

	/**
	 * -100 without the common parameters or with a signnature that is not the timestamp encrypted,
	 * -200 on a stale timestamp, -201 for a uid that names no user
	 */
	private void checkCommonParams(Call call) {
		String timestamp = call.param("timestamp");
		if (!call.has("isApple") || !call.has("ver_name") || timestamp == null
				|| !timestamp.equals(decrypt(call.param("signnature")))) {
			throw new Refusal(PARAMS_ERROR);
		}
		long time;
		try {
			time = Long.parseLong(timestamp);
		} catch (NumberFormatException e) {
			throw new Refusal(PARAMS_ERROR);
		}
		if (Math.abs(time - now()) > TIME_WINDOW) {
			throw new Refusal(COOKIE_ERROR);
		}
		if (call.has("uid")) {
			String userId = decrypt(call.param("uid"));
			call.caller = userId == null ? null : store.users.get(userId);
			if (call.caller == null) {
				throw new Refusal(USER_NOTEXIST);
			}
		}
	}

	/** the app's own AES (encrypt/AESCoder with AESencrypt's key) over the hex the app sends; null if it isn't one */
	private static String decrypt(String hex) {
		try {
			byte[] data = new byte[hex.length() / 2];
			for (int i = 0; i < data.length; i++) {
				data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
			}
			return new String(AESCoder.decrypt(data, AESCoder.initKey(AESencrypt.KEY_SEED)), UTF8);
		} catch (Exception e) {
			return null;
		}
	}

	/** query, then a form or JSON body: one map of names to values */
	private static Map<String, String> readParams(HttpExchange exchange) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		parseForm(exchange.getRequestURI().getRawQuery(), params);
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		InputStream in = exchange.getRequestBody();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			body.write(buf, 0, n);
		}
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (body.size() > 0 && type != null && type.contains("json")) {
			JSONObject json = new JSONObject(new String(body.toByteArray(), UTF8));
			Iterator<String> keys = json.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				params.put(key, String.valueOf(json.get(key)));
			}
		} else if (body.size() > 0) {
			parseForm(new String(body.toByteArray(), "ISO-8859-1"), params);
		}
		return params;
	}

	private static void parseForm(String form, Map<String, String> params) {
		if (form == null) {
			return;
		}
		for (String pair : form.split("&")) {
			if (pair.length() > 0) {
				int eq = pair.indexOf('=');
				params.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
			}
		}
	}

	/** percent-decoding to UTF-8; raw bytes (chars below 256) are kept as bytes */
	private static String decode(String s) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '%' && i + 2 < s.length() && isHex(s.charAt(i + 1)) && isHex(s.charAt(i + 2))) {
				out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			} else if (c == '+') {
				out.write(' ');
			} else if (c < 256) {
				out.write(c);
			} else {
				byte[] b = String.valueOf(c).getBytes(UTF8);
				out.write(b, 0, b.length);
			}
		}
		return new String(out.toByteArray(), UTF8);
	}

	private static boolean isHex(char c) {
		return Character.digit(c, 16) >= 0;
	}

	private static void reply(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
