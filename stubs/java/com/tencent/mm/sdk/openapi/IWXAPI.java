// A stand-in for the WeChat SDK, which no registry serves. Only the members the app calls.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Only three of the real interface's methods are here; others such as isWXAppInstalled and
 * unregisterApp are absent.
 */
public interface IWXAPI {

	boolean registerApp(String appId);

	boolean sendReq(BaseReq req);

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
