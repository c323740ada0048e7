package com.priverix.mmc;

import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

import mmc.server.ShopServer;

/**
 * The tests' helper: starts the server stand-in once and waits for replies to land.
 * Call get() before the app touches Qurl (e.g. in @Before): it sets the system property mmc.server, which
 * Qurl reads once when it is loaded.
 */
public final class TestServer {
	private static ShopServer server;

	public static synchronized ShopServer get() {
		if (server == null) {
			try {
				ServerSocket free = new ServerSocket(0);
				int port = free.getLocalPort();
				free.close();
				System.setProperty("mmc.server", "http://127.0.0.1:" + port + "/");
				server = ShopServer.start(port);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		return server;
	}

	/** Idles the main looper until done is true (at most about 10 s), then once more. */
	public static void await(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the screen");
			}
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		ShadowLooper.idleMainLooper();
	}
}
