// A stand-in for the WeChat SDK, which no registry serves. Only the members the app calls.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

/**
 * The api it makes registers, records the last request it is sent in {@link #lastReq}, and
 * reports WeChat as not installed. A PayReq it is sent is answered once, at the next handleIntent, with
 * errCode {@link #payErrCode}: unpaid (user cancelled) unless a test sets it.
 */
public class WXAPIFactory {

	/** The last request any api sent; null until one is sent. */
	public static BaseReq lastReq;

	/** The errCode a sent PayReq is answered with. */
	public static int payErrCode = BaseResp.ErrCode.ERR_USER_CANCEL;

	private static PayReq unanswered;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				lastReq = req;
				if (req instanceof PayReq) {
					unanswered = (PayReq) req;
				}
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				// The intent is never read, unlike the real SDK, which takes WeChat's response
				// from it; only a pending PayReq, kept in static state, is answered.
				if (unanswered == null) {
					return false;
				}
				unanswered = null;
				PayResp resp = new PayResp();
				resp.errCode = payErrCode;
				handler.onResp(resp);
				return true;
			}
		};
	}
}
