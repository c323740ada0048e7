/*
 * Sends every request through request, which reads the session token, posts the bytes on a new
 * thread and hands the parsed reply back through MAIN. PostConnection sends a url-encoded form
 * body as given; uploadHeaderFile first builds a multipart body in memory from text fields and
 * files. Each call ends in exactly one callback on the main thread: onSuccess with the JSON
 * object, or onFailure when building, sending, reading or parsing fails.
 */
package com.priverix.mmc.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.priverix.mmc.Session;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Posts to the shop's server off the main thread and hands the JSON reply, or the failure, back on the
 * main thread. The caller's form body goes out as it is; the session's token rides in a header.
 */
public class QHttpClient {
	/**
	 * Must not appear inside any field value or file, since it marks where each part ends.
	 */
	private static final String BOUNDARY = "----mmcboundary";
	/**
	 * Built on the main looper, so every callback runs on the main thread whatever thread posts
	 * it.
	 */
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	public interface ConnectionHandler {
		void onSuccess(JSONObject res);

		void onFailure();
	}

	/**
	 * A fresh mutable map holding only the token, built anew on each call.
	 */
	public static Map<String, String> getMap(Session session) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", session.getToken());
		return map;
	}

	public static void PostConnection(Context context, final String url, final String body, final ConnectionHandler handler) {
		// The body goes out as UTF-8 bytes exactly as given, so the caller must url-encode its
		// values; a null body throws here, on the caller's thread.
		request(context, url, "application/x-www-form-urlencoded; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8), handler);
	}

	public static void uploadHeaderFile(Context context, String url, ArrayList<String> filePaths, HashMap<String, String> params,
			ConnectionHandler handler) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			for (Map.Entry<String, String> e : params.entrySet()) {
				// Each text field is one part: the boundary line, its disposition, a blank line,
				// then the value and CRLF.
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes(StandardCharsets.UTF_8));
			}
			for (String path : filePaths) {
				// All files share the field name file; only the file's own name, not its path,
				// goes into filename.
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + new File(path).getName()
						+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
				// Every file is read whole into memory before anything is sent.
				out.write(read(new FileInputStream(path)));
				out.write("\r\n".getBytes(StandardCharsets.UTF_8));
			}
			// The closing boundary, ending in two dashes, marks the end of the body.
			out.write(("--" + BOUNDARY + "--\r\n").getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			// A file that cannot be read fails the whole upload before any connection is made; the
			// failure still arrives on the main thread, as a network failure would.
			MAIN.post(handler::onFailure);
			return;
		}
		request(context, url, "multipart/form-data; boundary=" + BOUNDARY, out.toByteArray(), handler);
	}

	private static void request(Context context, final String url, final String type, final byte[] body, final ConnectionHandler handler) {
		// Read on the caller's thread before the worker starts, so a login afterwards does not
		// change this request's token.
		final String token = Session.get(context).getToken();
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject reply = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					// 10 s to connect and 20 s to read.
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(20000);
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type", type);
					// The token travels as a custom header named token, not in the body.
					conn.setRequestProperty("token", token);
					OutputStream os = conn.getOutputStream();
					os.write(body);
					os.close();
					// An HTTP error status makes getInputStream throw, so such replies, timeouts
					// and non-JSON bodies all become null.
					reply = new JSONObject(new String(read(conn.getInputStream()), "UTF-8"));
				} catch (Exception e) {
					reply = null;
				}
				final JSONObject res = reply;
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						// Null stands for any failure above, and the handler cannot tell which
						// one.
						if (res == null) {
							handler.onFailure();
						} else {
							handler.onSuccess(res);
						}
					}
				});
			}
		}).start();
	}

	private static byte[] read(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		// read returns -1 at end of stream, which ends the loop.
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		// Closes the stream it was given, so callers hand it over and do not close it themselves.
		in.close();
		return out.toByteArray();
	}
}
