package mmc.server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * One request: the query string (URL-decoded), the form body k=v&k=v (values URL-decoded, so encoded
 * values arrive as typed; raw Chinese, spaces and || pass unchanged, a raw "+" reads as a space as in
 * any form body, and a value whose "%" starts no escape stays as sent) or a multipart body (text fields
 * and the first file), and the member whose token is in the "token" header.
 */
public final class Req {
	private final ShopServer server;
	private final Map<String, String> params = new HashMap<String, String>();
	private final String token;
	private byte[] file;

	Req(ShopServer server, HttpExchange x) throws IOException {
		this.server = server;
		this.token = x.getRequestHeaders().getFirst("token");
		String q = x.getRequestURI().getRawQuery();
		if (q != null) {
			for (String kv : q.split("&")) {
				int eq = kv.indexOf('=');
				if (eq > 0) {
					params.put(URLDecoder.decode(kv.substring(0, eq), "UTF-8"), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
				}
			}
		}
		byte[] body = ShopServer.read(x.getRequestBody());
		String type = x.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/")) {
			multipart(new String(body, StandardCharsets.ISO_8859_1), "--" + type.substring(type.indexOf("boundary=") + 9));
			return;
		}
		for (String kv : new String(body, StandardCharsets.UTF_8).split("&")) {
			int eq = kv.indexOf('=');
			if (eq > 0) {
				params.put(kv.substring(0, eq), decode(kv.substring(eq + 1)));
			}
		}
	}

	private static String decode(String v) {
		try {
			return URLDecoder.decode(v, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return v;
		}
	}

	/** Parts in ISO-8859-1 so that bytes survive: text fields go to p(), the first file to file(). */
	private void multipart(String body, String boundary) {
		for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			int name = part.indexOf("name=\"");
			if (head < 0 || name < 0 || name > head) {
				continue;
			}
			String content = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
			if (part.substring(0, head).contains("filename=")) {
				if (file == null) {
					file = content.getBytes(StandardCharsets.ISO_8859_1);
				}
			} else {
				params.put(part.substring(name + 6, part.indexOf('"', name + 6)),
						new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
	}

	public String p(String key) {
		return params.get(key);
	}

	public String p(String key, String def) {
		String v = params.get(key);
		return v != null ? v : def;
	}

	public int i(String key, int def) {
		try {
			return Integer.parseInt(params.get(key).trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	/** The first file of a multipart body, or null. */
	public byte[] file() {
		return file;
	}

	/** The member whose token is the request's "token" header, or null. */
	public JSONObject member() {
		if (token == null || token.isEmpty()) {
			return null;
		}
		JSONArray members = server.arr("members");
		for (int k = 0; k < members.length(); k++) {
			JSONObject m = members.optJSONObject(k);
			if (m != null && token.equals(m.optString("token"))) {
				return m;
			}
		}
		return null;
	}

	/** member(), or an exception that the server answers as {"status":0,"info":"请先登录"}. */
	public JSONObject need() throws Exception {
		JSONObject m = member();
		if (m == null) {
			throw new Exception("请先登录");
		}
		return m;
	}
}
