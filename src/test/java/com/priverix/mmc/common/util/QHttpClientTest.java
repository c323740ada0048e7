/*
 * Checks that QHttpClient.PostConnection reaches the shared test server and always calls its
 * handler on the main looper. The handler records what it received and which looper it ran on, for
 * both a successful reply and a failed connection.
 */
package com.priverix.mmc.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Looper;

import com.priverix.mmc.TestServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QHttpClientTest {
	/**
	 * Slot 0 holds the reply JSON or the string "failure"; slot 1 holds the Looper the callback
	 * ran on.
	 */
	private final Object[] result = new Object[2];

	@Before
	public void setUp() {
		// Starts the server first so the mmc.server property exists before Qurl.HOST is read.
		TestServer.get();
	}

	private QHttpClient.ConnectionHandler recorder() {
		return new QHttpClient.ConnectionHandler() {
			@Override
			public void onSuccess(JSONObject res) {
				result[0] = res;
				result[1] = Looper.myLooper();
			}

			@Override
			public void onFailure() {
				result[0] = "failure";
				result[1] = Looper.myLooper();
			}
		};
	}

	@Test
	public void rawBodyReachesServerAndReplyLandsOnMainThread() throws Exception {
		QHttpClient.PostConnection(RuntimeEnvironment.getApplication(), Qurl.HOST + "login",
				"username=13800000001&password=abc123", recorder());
		TestServer.await(() -> result[0] != null);
		// Compares identity against the main looper: a callback left on a worker thread would
		// record another looper or null.
		assertSame(Looper.getMainLooper(), result[1]);
		assertEquals(1, ((JSONObject) result[0]).getInt("status"));
	}

	@Test
	public void noServerGivesFailureOnMainThread() throws Exception {
		// Takes a free port and closes it, so the request finds nothing listening and must end in
		// onFailure.
		java.net.ServerSocket s = new java.net.ServerSocket(0);
		int port = s.getLocalPort();
		s.close();
		QHttpClient.PostConnection(RuntimeEnvironment.getApplication(), "http://127.0.0.1:" + port + "/login", "", recorder());
		TestServer.await(() -> result[0] != null);
		assertEquals("failure", result[0]);
		assertSame(Looper.getMainLooper(), result[1]);
	}
}
