/*
 * Test-only access point to one shared ShopServer and to the app Session. get lazily starts the
 * server, and every helper reaches it through get. login and loginNew change the server's member
 * records and then sign the Session in with the matching token. await and the view helpers drive
 * Robolectric's main looper and read or fill screen fields.
 */
package com.priverix.mmc;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import mmc.server.ShopServer;

/**
 * The tests' helper: starts the server stand-in once, logs members in, waits for replies to land, and
 * reads and types the text of a screen's views.
 * Call get() before the app touches Qurl (e.g. in @Before): it sets the system property mmc.server, which
 * Qurl reads once when it is loaded.
 */
public final class TestServer {
	/**
	 * A single instance per test JVM, shared by every test class, so data changed in one test is
	 * seen by later ones.
	 */
	private static ShopServer server;

	/**
	 * Synchronized so that concurrent first calls start only one server.
	 */
	public static synchronized ShopServer get() {
		if (server == null) {
			try {
				// Binding port 0 lets the OS choose a free port; the socket is closed at once so
				// the server can bind that port.
				ServerSocket free = new ServerSocket(0);
				int port = free.getLocalPort();
				free.close();
				// The property is set before the server starts, so the address is known before any
				// request can be sent.
				System.setProperty("mmc.server", "http://127.0.0.1:" + port + "/");
				server = ShopServer.start(port);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		return server;
	}

	/** Puts the token "t" + uid on the member uid and logs the session in as it. */
	public static void login(String uid) throws Exception {
		JSONObject m = get().find("members", "uid", uid);
		m.put("token", "t" + uid);
		Session.get(RuntimeEnvironment.getApplication()).login(m.getString("username"), "t" + uid);
	}

	/**
	 * Adds a member of these fields under a new uid (prefix + a new id, also its username, token "tok" + uid)
	 * and logs the session in as it.
	 */
	public static JSONObject loginNew(String prefix, JSONObject fields) throws Exception {
		ShopServer s = get();
		String uid = prefix + s.nextId();
		// Appends under the server's monitor, the same lock other tests hold while they touch its
		// arrays.
		synchronized (s) {
			s.arr("members").put(fields.put("uid", uid).put("username", uid).put("token", "tok" + uid));
		}
		Session.get(RuntimeEnvironment.getApplication()).login(uid, "tok" + uid);
		// Returns the same object now stored in the server's members array, so a test later sees
		// fields the server adds to it.
		return fields;
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Idles the main looper until done is true (at most about 10 s), then once more. */
	public static void await(BooleanSupplier done) {
		// The deadline is checked before each idle pass, so a condition that never becomes true
		// fails after roughly 10000 ms.
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the screen");
			}
			// Runs the callbacks that background replies have posted to the main thread; without
			// this the condition could never change.
			ShadowLooper.idleMainLooper();
			try {
				// Short pause that lets worker threads finish their network calls between looper
				// passes.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// A final pass runs anything posted while the last check was made.
		ShadowLooper.idleMainLooper();
	}
}
