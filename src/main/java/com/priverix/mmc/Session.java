/*
 * Keeps one private preferences file, named session, behind a lazily built singleton, so every
 * screen reads the same login flag, username, token and small settings such as the pay method.
 * Each setter commits synchronously, so the next read already sees the value. Session.get must
 * come before any other call; the instance keeps only the application context, so the activity
 * that first asks for it is not held.
 */
package com.priverix.mmc;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in member's state, kept in SharedPreferences: one per application.
 */
public class Session {
	private static Session instance;
	private final SharedPreferences sp;

	private Session(Context context) {
		sp = context.getApplicationContext().getSharedPreferences("session", Context.MODE_PRIVATE);
	}

	/**
	 * Synchronized so two threads racing on the first call cannot build two instances; once one is
	 * built, the context argument is ignored.
	 */
	public static synchronized Session get(Context context) {
		if (instance == null) {
			instance = new Session(context);
		}
		return instance;
	}

	/** Stores what a login hands back: the username, the token and the login flag. */
	public void login(String username, String token) {
		sp.edit().putString("username", username).putString("token", token).putBoolean("login", true).commit();
	}

	public boolean isLogin() {
		return sp.getBoolean("login", false);
	}

	public String getUsername() {
		return sp.getString("username", "");
	}

	public String getToken() {
		// Empty string rather than null when no login has stored one; QHttpClient sends this value
		// in its token header on every request.
		return sp.getString("token", "");
	}

	public boolean isFirst() {
		return sp.getBoolean("first", false);
	}

	public void setFirst(boolean first) {
		sp.edit().putBoolean("first", first).commit();
	}

	public String getPhone() {
		return sp.getString("other_phone", "");
	}

	public void setOther_phone(String phone) {
		sp.edit().putString("other_phone", phone).commit();
	}

	public int getPaymethod() {
		return sp.getInt("paymethod", 0);
	}

	public void setPaymethod(int paymethod) {
		sp.edit().putInt("paymethod", paymethod).commit();
	}

	public void setRealname(String realname) {
		sp.edit().putString("realname", realname).commit();
	}

	public void setShareOrderTitle(String title) {
		sp.edit().putString("share_order_title", title).commit();
	}

	/** Lets go of the instance before the process ends; the stored state stays for the next start. */
	public void close() {
		instance = null;
	}
}
