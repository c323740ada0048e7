package mmc.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A stand-in for the shop's backend, which can't be had: a small in-memory server on the JDK's HttpServer.
 * Each path /name (the name of a Qurl field) goes to the endpoint registered under that name; the state
 * is the org.json tree loaded from data.json beside this file, and what the app writes changes it.
 * GET /pic/name.png serves placeholder pictures, GET /page/name (or /name, when no endpoint has that
 * name) serves the plain HTML pages of page/, with {{key}} filled from the query string.
 */
public final class ShopServer {
	public interface Endpoint {
		JSONObject handle(Req r) throws Exception;
	}

	private static final int PICTURES = 8;

	/** The whole state: members, products, orders, ... (a fresh copy of data.json per server). */
	public final JSONObject data;
	/** Headers of the last page request, keys in lower case (e.g. "token"). */
	public final Map<String, String> lastPageHeaders = Collections.synchronizedMap(new HashMap<String, String>());

	/** Pictures the app uploaded (e.g. avatars), served as pic/<name>. */
	public final Map<String, byte[]> uploads = new ConcurrentHashMap<String, byte[]>();
	private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<String, Endpoint>();
	private HttpServer http;
	private ExecutorService pool;
	private int ids = 5000;

	ShopServer() throws Exception {
		data = new JSONObject(new String(resource("data.json"), StandardCharsets.UTF_8));
		AccountApi.register(this);
		AddressApi.register(this);
		WalletApi.register(this);
		MineApi.register(this);
		SettingApi.register(this);
		ProductApi.register(this);
		CartApi.register(this);
		OrderApi.register(this);
		ProfitApi.register(this);
		StartApi.register(this);
	}

	/** Starts a server on 127.0.0.1:port (0 = any free port). */
	public static ShopServer start(int port) throws Exception {
		ShopServer s = new ShopServer();
		s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		s.pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "shop-server");
			t.setDaemon(true);
			return t;
		});
		s.http.setExecutor(s.pool);
		s.http.createContext("/", s::serve);
		s.http.start();
		return s;
	}

	public static void main(String[] a) throws Exception {
		ShopServer s = start(a.length > 0 ? Integer.parseInt(a[0]) : 8090);
		System.out.println("Shop server stand-in listening on " + s.url(""));
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	public void on(String name, Endpoint e) {
		endpoints.put(name, e);
	}

	public static JSONObject ok(String info) {
		return reply(1, info);
	}

	public static JSONObject fail(String info) {
		return reply(0, info);
	}

	private static JSONObject reply(int status, String info) {
		try {
			return new JSONObject().put("status", status).put("info", info);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** "pic/p1.png" -> "http://127.0.0.1:port/pic/p1.png"; full URLs stay as they are. */
	public String url(String path) {
		return path.startsWith("http") ? path : "http://127.0.0.1:" + port() + "/" + path;
	}

	public JSONArray arr(String key) {
		try {
			return data.getJSONArray(key);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The records of a top-level key (none when it is absent). */
	public List<JSONObject> all(String key) {
		return list(data.optJSONArray(key));
	}

	/** The records of a top-level key whose field is value, e.g. where("bills", "uid", uid). */
	public List<JSONObject> where(String key, String field, String value) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject o : all(key)) {
			if (o.optString(field).equals(value)) {
				out.add(o);
			}
		}
		return out;
	}

	/** The first record of a top-level key whose field is value, or null. */
	public JSONObject find(String key, String field, String value) {
		List<JSONObject> found = where(key, field, value);
		return found.isEmpty() ? null : found.get(0);
	}

	/** Takes this very record out of a top-level key. */
	public void remove(String key, JSONObject record) {
		JSONArray a = arr(key);
		for (int k = 0; k < a.length(); k++) {
			if (a.opt(k) == record) {
				a.remove(k);
				return;
			}
		}
	}

	static List<JSONObject> list(JSONArray a) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (int k = 0; a != null && k < a.length(); k++) {
			out.add(a.optJSONObject(k));
		}
		return out;
	}

	/** Money as the app shows it: 2 decimals. */
	static String money(double v) {
		return String.format("%.2f", v);
	}

	/** Rounded to cents. */
	static double round(double v) {
		return Math.round(v * 100) / 100.0;
	}

	public synchronized int nextId() {
		return ++ids;
	}

	public String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private void serve(HttpExchange x) throws IOException {
		try {
			String name = x.getRequestURI().getPath().substring(1);
			if (name.startsWith("pic/")) {
				send(x, 200, "image/png", picture(name.substring(4)));
				return;
			}
			Endpoint e = name.startsWith("page/") ? null : endpoints.get(name);
			Req r = new Req(this, x);
			if (e == null) {
				byte[] page = page(name.startsWith("page/") ? name.substring(5) : name, r, x);
				if (page == null) {
					send(x, 404, "text/plain; charset=utf-8", ("no such path: /" + name).getBytes(StandardCharsets.UTF_8));
				} else {
					send(x, 200, "text/html; charset=utf-8", page);
				}
				return;
			}
			JSONObject reply;
			synchronized (this) {
				try {
					reply = e.handle(r);
				} catch (Exception ex) {
					if (ex.getClass() != Exception.class) {
						ex.printStackTrace();
					}
					reply = fail(ex.getMessage() != null ? ex.getMessage() : ex.toString());
				}
			}
			send(x, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
		} catch (Exception ex) {
			ex.printStackTrace();
			send(x, 500, "text/plain", new byte[0]);
		} finally {
			x.close();
		}
	}

	private byte[] picture(String name) throws IOException {
		if (uploads.containsKey(name)) {
			return uploads.get(name);
		}
		byte[] b = name.matches("\\w+\\.png") ? resource("pic/" + name) : null;
		return b != null ? b : resource("pic/p" + (1 + (name.hashCode() & 0x7fffffff) % PICTURES) + ".png");
	}

	private byte[] page(String name, Req r, HttpExchange x) throws IOException {
		byte[] b = name.matches("\\w+") ? resource("page/" + name + ".html") : null;
		if (b == null) {
			return null;
		}
		synchronized (lastPageHeaders) {
			lastPageHeaders.clear();
			for (Map.Entry<String, List<String>> h : x.getRequestHeaders().entrySet()) {
				lastPageHeaders.put(h.getKey().toLowerCase(), String.join(",", h.getValue()));
			}
		}
		Matcher m = Pattern.compile("\\{\\{(\\w+)\\}\\}").matcher(new String(b, StandardCharsets.UTF_8));
		StringBuffer out = new StringBuffer();
		while (m.find()) {
			String v = r.p(m.group(1), "").replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
			m.appendReplacement(out, Matcher.quoteReplacement(v));
		}
		m.appendTail(out);
		return out.toString().getBytes(StandardCharsets.UTF_8);
	}

	private static void send(HttpExchange x, int code, String type, byte[] body) throws IOException {
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream os = x.getResponseBody();
		os.write(body);
		os.close();
	}

	static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	/** A file of the resource folder mmc/server/, or null. */
	static byte[] resource(String name) throws IOException {
		InputStream in = ShopServer.class.getResourceAsStream("/mmc/server/" + name);
		return in == null ? null : read(in);
	}
}
