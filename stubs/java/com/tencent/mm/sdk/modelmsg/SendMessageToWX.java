// A stand-in for the WeChat SDK, which no registry serves. Only the members the app calls.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class SendMessageToWX {

	public static class Req extends BaseReq {
		/** To a chat. */
		public static final int WXSceneSession = 0;
		/** To the timeline (moments). */
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;
		public int scene;
	}
}
