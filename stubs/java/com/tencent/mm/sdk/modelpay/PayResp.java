// A stand-in for the WeChat SDK, which no registry serves. Only the members the app calls.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

/** WeChat's answer to a PayReq (see WXAPIFactory.payErrCode). */
public class PayResp extends BaseResp {
}
