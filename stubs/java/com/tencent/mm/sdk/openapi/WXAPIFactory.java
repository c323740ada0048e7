// A stand-in for the WeChat SDK, which no registry serves. Only the members the app calls.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * The api it makes registers, records the last request it is sent in {@link #lastReq}, and
 * reports WeChat as not installed. Nothing is ever paid.
 */
public class WXAPIFactory {

	/** The last request any api sent; null until one is sent. */
	public static BaseReq lastReq;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				lastReq = req;
				return true;
			}

			@Override
			public boolean isWXAppInstalled() {
				return false;
			}
		};
	}
}
