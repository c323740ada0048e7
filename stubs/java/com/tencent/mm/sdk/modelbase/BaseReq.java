// A stand-in for the WeChat SDK, which no registry serves. Only the members the app calls.
package com.tencent.mm.sdk.modelbase;

/**
 * Only transaction is here; the real BaseReq also declares abstract getType and checkArgs for each
 * kind of request.
 */
public abstract class BaseReq {
	public String transaction;
}
