/*
 * Sends the account requests as form bodies through QHttpClient.PostConnection and turns each
 * reply into a code and a message for the caller. Most calls use the three-argument post, which
 * passes status and info straight on. Login and registration supply their own readers. Each
 * request ends in one onComplete, with code 0 and FAIL when the network fails or the reply lacks a
 * field.
 */
package com.priverix.mmc.presenter;

import android.content.Context;

import com.priverix.mmc.Session;
import com.priverix.mmc.common.util.QHttpClient;
import com.priverix.mmc.common.util.Qurl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login, registration and passwords. Replies are {status, info}; status becomes the code (1 = ok).
 */
public class UserPresenter {
	private static final String FAIL = "网络链接失败，请稍后再试";

	/** On success the username, token and login flag go into the session. */
	public static void Login(final Context context, final String username, String password, final Function.StateRequest view) {
		// On status 1 the session is logged in before the view is told, so the view can read the
		// session at once.
		post(context, Qurl.login, "username=" + username + "&password=" + password, json -> {
			if (json.getInt("status") == 1) {
				Session.get(context).login(username, json.getString("token"));
			}
			view.onComplete(json.getInt("status"), json.getString("info"));
		}, () -> view.onComplete(0, FAIL));
	}

	public static void GetRegisteredCode(Context context, String phone, Function.StateRequest view) {
		// Uses the same send_code endpoint as the find-password code; the type value tells the two
		// apart.
		post(context, Qurl.send_code, "phone=" + phone + "&type=register", view);
	}

	/** On success info[0] is the new member's ordinal, otherwise the server's message. */
	public static void Registered(Context context, String phone, String pwd, String code, String inviteCode,
			final Function.MoreStrRequest view) {
		post(context, Qurl.register, "phone=" + phone + "&password=" + pwd + "&code=" + code + "&invite_code=" + inviteCode, json -> {
			if (json.getInt("status") == 1) {
				// On success the message slot carries cont.num instead of the server's info.
				view.onComplete(1, json.getJSONObject("cont").getString("num"));
			} else {
				view.onComplete(json.getInt("status"), json.getString("info"));
			}
		}, () -> view.onComplete(0, FAIL));
	}

	public static void GetFindPassWordCode(Context context, String phone, Function.StateRequest view) {
		post(context, Qurl.send_code, "phone=" + phone + "&type=find", view);
	}

	public static void FindPassWord(Context context, String phone, String newPwd, String code, Function.StateRequest view) {
		post(context, Qurl.find_password, "phone=" + phone + "&password=" + newPwd + "&code=" + code, view);
	}

	/** The code goes to the logged-in member's phone. */
	public static void GetPayPassWordCode(Context context, Function.StateRequest view) {
		post(context, Qurl.pay_password_code, "", view);
	}

	public static void EditPayPassWord(Context context, String payPwd, String code, Function.StateRequest view) {
		post(context, Qurl.edit_pay_password, "pay_password=" + payPwd + "&code=" + code, view);
	}

	private static void post(Context context, String url, String body, final Function.StateRequest view) {
		// Passes status and info on as given. A missing field makes the reply a failure with code
		// 0 and FAIL.
		post(context, url, body, json -> view.onComplete(json.getInt("status"), json.getString("info")), () -> view.onComplete(0, FAIL));
	}

	/**
	 * Lets a reader throw JSONException, so post can turn it into the fail action.
	 */
	private interface Reply {
		void read(JSONObject json) throws JSONException;
	}

	/** Posts; read gets the reply, and fail runs when there is none or it doesn't parse. */
	private static void post(Context context, String url, String body, final Reply read, final Runnable fail) {
		QHttpClient.PostConnection(context, url, body, new QHttpClient.ConnectionHandler() {
			@Override
			public void onSuccess(JSONObject json) {
				try {
					read.read(json);
				} catch (JSONException e) {
					fail.run();
				}
			}

			@Override
			public void onFailure() {
				fail.run();
			}
		});
	}
}
