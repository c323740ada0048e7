// A stand-in for the WeChat SDK, which no registry serves. Only the members the app calls.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Sending it only records it (WXAPIFactory.lastReq): no payment is made and no result comes back.
 */
public class PayReq extends BaseReq {
	public String appId;
	public String partnerId;
	public String prepayId;
	public String nonceStr;
	public String timeStamp;
	public String packageValue;
	public String sign;
}
