/*
 * Fetches the about page by posting an empty body to Qurl.about. It turns the JSON reply into
 * exactly one callback on the given request.
 */
package com.priverix.mmc.ui.mys.setting.presenter;

import android.content.Context;

import com.priverix.mmc.common.util.QHttpClient;
import com.priverix.mmc.common.util.Qurl;
import com.priverix.mmc.presenter.Function;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The about page's data.
 */
public class AboutPresenter {

	/** Hands the logo URL, the description and the QR picture URL, in that order. */
	public static void GetAbout(Context context, final Function.AboutRequest request) {
		QHttpClient.PostConnection(context, Qurl.about, "", new QHttpClient.ConnectionHandler() {
			@Override
			public void onSuccess(JSONObject json) {
				try {
					// Status 1 reads the three strings from cont. Any other status hands the
					// server's info text to onFailure.
					if (json.getInt("status") == 1) {
						JSONObject cont = json.getJSONObject("cont");
						request.onSuccess(cont.getString("picurl"), cont.getString("content"), cont.getString("qrcode"));
					} else {
						request.onFailure(json.getString("info"));
					}
				} catch (JSONException e) {
					// A missing key or a value of the wrong type in the reply ends here, with the
					// generic busy message.
					request.onFailure("系统繁忙，请稍后再试");
				}
			}

			@Override
			public void onFailure() {
				request.onFailure("网络异常，请稍后再试");
			}
		});
	}
}
