/*
 * Base screen for WeChat payment: subclasses supply the success and failure outcomes. Wxpay posts
 * the order id, amount and subject to the given URL and shows a loading dialog while it waits. A
 * reply with status 1 carries the signed pay parameters; they are copied into a PayReq, a WeChat
 * API is registered for the returned app id, and the request is sent. WeChat's result reaches
 * onResp, which reports the remembered order id on success.
 */
package com.priverix.mmc.wxapi;

import android.view.View;

import com.priverix.mmc.base.BaseActivity;
import com.priverix.mmc.common.util.QHttpClient;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A screen that pays through WeChat: Wxpay asks the server for the order's pay request, hands it to
 * WeChat, and WeChat's answer ends in PaySuccess or PayFailure.
 */
public abstract class WxPayActivity extends BaseActivity implements IWXAPIEventHandler {
	private IWXAPI api;
	/**
	 * Kept between Wxpay and onResp so the success callback can name the order; a second Wxpay
	 * before the answer overwrites it.
	 */
	private String payOrderId;

	public abstract void PaySuccess(String orderId);

	public abstract void PayFailure();

	/**
	 * Every view-based layout of these screens gets backFinishes called right after the content is
	 * set.
	 */
	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		backFinishes();
	}

	public void Wxpay(String orderId, String money, String subject, String url) {
		payOrderId = orderId;
		showLoadingDialog("请稍后...");
		QHttpClient.PostConnection(mContext, url, "order_id=" + orderId + "&money=" + money + "&subject=" + subject,
				new QHttpClient.ConnectionHandler() {
					@Override
					public void onSuccess(JSONObject json) {
						dismissLoadingDialog();
						try {
							// Any status other than 1 shows the server's info text and ends as a
							// failure without contacting WeChat.
							if (json.getInt("status") != 1) {
								showCustomToast(json.getString("info"));
								PayFailure();
								return;
							}
							JSONObject c = json.getJSONObject("content");
							// Every field comes from the server's content object; a missing key
							// throws JSONException and ends in the catch branch.
							PayReq req = new PayReq();
							req.appId = c.getString("appid");
							req.partnerId = c.getString("partnerid");
							req.prepayId = c.getString("prepayid");
							req.nonceStr = c.getString("noncestr");
							req.timeStamp = c.getString("timestamp");
							req.packageValue = c.getString("package");
							req.sign = c.getString("sign");
							// The API is created per payment with the app id from the reply, so
							// the id is never held by the client.
							api = WXAPIFactory.createWXAPI(mContext, req.appId);
							api.registerApp(req.appId);
							api.sendReq(req);
							// WeChat's answer comes back through handleIntent.
							api.handleIntent(getIntent(), WxPayActivity.this);
						} catch (JSONException e) {
							showCustomToast("系统繁忙，请稍后再试");
							PayFailure();
						}
					}

					@Override
					public void onFailure() {
						dismissLoadingDialog();
						showCustomToast("网络请求失败，请稍后再试");
					}
				});
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only ERR_OK counts as paid. Every other code, including a user cancel, goes to
		// PayFailure.
		if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
			PaySuccess(payOrderId);
		} else {
			PayFailure();
		}
	}
}
