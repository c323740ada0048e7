/*
 * Issues two POST requests through QHttpClient and turns their JSON replies into callback calls.
 * getUpdate reads the "cont" object into a GetUpdateInfo, and getCarCont reads a count. Both treat
 * a "status" of 1 as success.
 */
package com.priverix.mmc.presenter;

import android.content.Context;

import com.priverix.mmc.common.util.QHttpClient;
import com.priverix.mmc.common.util.Qurl;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUpdateInfoPresenter {

	public static void getUpdate(Context context, final Function.NewInfoReuest view) {
		QHttpClient.PostConnection(context, Qurl.getalluserinfo, "",
				new QHttpClient.ConnectionHandler() {
					@Override
					public void onSuccess(JSONObject json) {
						try {
							// Any other status sends the server's "info" text to onFailure; if
							// "info" is missing, the JSONException path sends the fixed message
							// instead.
							if (json.getInt("status") == 1) {
								GetUpdateInfo mInfo = new GetUpdateInfo();
								JSONObject content = json.getJSONObject("cont");
								// All seven keys must be present, or JSONException fires before
								// onSuccess, so the view gets either a fully set object or a
								// failure.
								mInfo.setDianping(content.getString("dianping"));
								mInfo.setDingdan(content.getString("dingdan"));
								mInfo.setGouwuche(content.getString("gouwuche"));
								mInfo.setLishi(content.getString("lishi"));
								mInfo.setShoucang(content.getString("shoucang"));
								mInfo.setYouhuiquan(content.getString("youhuiquan"));
								mInfo.setHuodong(content.getString("huodong"));
								view.onSuccess(mInfo);
								
								
							} else
								view.onFailure(json.getString("info"));
						} catch (JSONException e) {
							view.onFailure("网络链接失败，请稍后再试");
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure() {
						view.onFailure("网络链接失败，请稍后再试");
					}
				});
	}

	/**
	 * 获取购物车商品数量
	 */
	public static void getCarCont(Context context, final Function.AmountChange view) {
		// Posts "type=6" to Qurl.addcart, and on success the reply's content.count becomes the
		// amount.
		QHttpClient.PostConnection(context, Qurl.addcart, "type=6",
				new QHttpClient.ConnectionHandler() {
					@Override
					public void onSuccess(JSONObject json) {
						try {
							if (json.getInt("status") == 1) {
								view.onChange(json.getJSONObject("content")
										.getInt("count"));
							} else {
								// A status other than 1 is reported as a count of 0 rather than as
								// a failure.
								view.onChange(0);
							}
						} catch (JSONException e) {
							// A malformed reply only prints the stack trace, and the view gets no
							// callback.
							e.printStackTrace();
						}
					}

					// Connection failure also leaves the view without a callback, so it keeps
					// whatever count it last showed.
					@Override
					public void onFailure() {
					}
				});
	}
}
