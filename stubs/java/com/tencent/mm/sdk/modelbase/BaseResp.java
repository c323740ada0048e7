// A stand-in for the WeChat SDK, which no registry serves. Only the members the app calls.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
	public static class ErrCode {
		public static final int ERR_OK = 0;
		public static final int ERR_USER_CANCEL = -2;
	}

	/**
	 * Unlike the real BaseResp, there is no errStr, transaction or openId beside the code.
	 */
	public int errCode;
}
