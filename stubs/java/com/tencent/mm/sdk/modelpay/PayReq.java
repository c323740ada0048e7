// A stand-in for the WeChat SDK, which no registry serves. Only the members the app calls.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Sending it records it (WXAPIFactory.lastReq); no payment is made, and handleIntent answers it once with
 * WXAPIFactory.payErrCode (cancelled unless a test sets it).
 */
public class PayReq extends BaseReq {
	public String appId;
	public String partnerId;
	public String prepayId;
	public String nonceStr;
	public String timeStamp;
	public String packageValue;
	/**
	 * Nothing is checked here, unlike the real SDK's checkArgs, which refuses a PayReq with any of
	 * these fields empty.
	 */
	public String sign;
}
