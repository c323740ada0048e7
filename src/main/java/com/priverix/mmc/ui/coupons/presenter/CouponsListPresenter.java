/*
 * Three static calls post form bodies to the same coupon endpoint and turn the JSON reply into
 * CouponsListInterface callbacks. Each reply handler calls onComplete first. It then calls
 * onSuccess when "status" is 1, or onFailure with the server's "info" text otherwise. A JSON parse
 * error or a transport failure also ends in onFailure, with a fixed message. getCouponsList
 * delivers an ArrayList of CouponsInfo, while useCouponsList and deleteCouponsList deliver the
 * reply's info string, so callers must cast the Object they receive according to which call they
 * made.
 */
package com.priverix.mmc.ui.coupons.presenter;

import android.content.Context;

import com.priverix.mmc.common.util.QHttpClient;
import com.priverix.mmc.common.util.Qurl;
import com.priverix.mmc.ui.coupons.CouponsInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponsListPresenter {
	public static void getCouponsList(Context context, String stamp,final CouponsListInterface couponsListRequest) {
		// Created once per call and captured by the handler, so each request gets its own list.
		ArrayList<CouponsInfo> myList = new ArrayList<CouponsInfo>();
		// The caller-supplied stamp is sent unchanged as the whole POST body.
		QHttpClient.PostConnection(context, Qurl.youhuiquan_lemuji, stamp,
				new QHttpClient.ConnectionHandler() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				try {
					// Called before the status is read, so the caller sees onComplete even if
					// parsing then fails.
					couponsListRequest.onComplete();
					if (jsonObject.getInt("status") == 1) {
						JSONArray array = jsonObject.getJSONArray("quan");
						
						CouponsInfo info;
						JSONObject data;
						// Each element must carry id, goods_name, chufajine, pay_status,
						// time_status and value. A missing key throws JSONException, which drops
						// the partly built list and reports onFailure instead.
						for (int i = 0; i < array.length(); i++) {
							data = array.getJSONObject(i);
							info = new CouponsInfo();
							info.setQuan_id(data.getString("id"));
							info.setCheck(false);
							info.setDescrible(data.getString("goods_name"));
							info.setMinMoney(data.getDouble("chufajine"));
							info.setPay_status(data.getString("pay_status"));
							// The server's time_status is what ends up in use_deadline.
							info.setUse_deadline(data.getString("time_status"));
							info.setValue(data.getDouble("value"));
							myList.add(info);
						}
						couponsListRequest.onSuccess(myList);
					}else {
						couponsListRequest.onFailure(jsonObject.getString("info"));
					}
				} catch (JSONException e) {
					couponsListRequest.onFailure("网络请求失败，请稍后再试");
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure() {
				couponsListRequest.onComplete();
				couponsListRequest.onFailure("网络请求失败，请稍后再试");
			}
		});
	}

	public static void useCouponsList(Context context, int type,String couponsCode,final CouponsListInterface couponsListRequest) {
		// Body is built by plain concatenation. For example, type 2 with code AB12 gives
		// "type=2&youhuicode=AB12".
		QHttpClient.PostConnection(context, Qurl.youhuiquan_lemuji, "type="+type+"&youhuicode="+couponsCode,
				new QHttpClient.ConnectionHandler() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				try {
					couponsListRequest.onComplete();
					if (jsonObject.getInt("status") == 1) {
						// The server's info text is passed as the success payload, not a list.
						couponsListRequest.onSuccess(jsonObject.getString("info"));
					}else {
						couponsListRequest.onFailure(jsonObject.getString("info"));
					}
				} catch (JSONException e) {
					couponsListRequest.onFailure("网络请求失败，请稍后再试");
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure() {
				couponsListRequest.onComplete();
				couponsListRequest.onFailure("网络请求失败，请稍后再试");
			}
		});
	}
	
	public static void deleteCouponsList(Context context, int type,String quanid,final CouponsListInterface couponsListRequest) {
		// Same shape as useCouponsList, but it sends quan_id. For example, type 3 with id 7 gives
		// "type=3&quan_id=7".
		QHttpClient.PostConnection(context, Qurl.youhuiquan_lemuji, "type="+type+"&quan_id="+quanid,
				new QHttpClient.ConnectionHandler() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				try {
					couponsListRequest.onComplete();
					if (jsonObject.getInt("status") == 1) {
						couponsListRequest.onSuccess(jsonObject.getString("info"));
					}else {
						couponsListRequest.onFailure(jsonObject.getString("info"));
					}
				} catch (JSONException e) {
					couponsListRequest.onFailure("网络请求失败，请稍后再试");
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure() {
				couponsListRequest.onComplete();
				couponsListRequest.onFailure("网络请求失败，请稍后再试");
			}
		});
	}
	
	
}
