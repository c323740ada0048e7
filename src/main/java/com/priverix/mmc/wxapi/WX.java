/*
 * Builds a WeChat web-page message and sends it through the caller's IWXAPI. The two public entry
 * points differ only in the scene constant they pass to the shared private builder. That builder
 * sets the URL, title and description, attaches an optional JPEG thumbnail, and tags the request
 * with a time-based transaction id.
 */
package com.priverix.mmc.wxapi;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.io.ByteArrayOutputStream;

/**
 * Shares a web page to WeChat: to a chat (shareWx) or to the timeline (shareWxFriends). The thumb
 * may be null; otherwise it is scaled to 150x150 for the message.
 */
public class WX {

	public static void shareWx(IWXAPI api, Context context, String url,
			String title, String description, Bitmap thumb) {
		share(api, url, title, description, thumb,
				SendMessageToWX.Req.WXSceneSession);
	}

	public static void shareWxFriends(IWXAPI api, Context context, String url,
			String title, String description, Bitmap thumb) {
		share(api, url, title, description, thumb,
				SendMessageToWX.Req.WXSceneTimeline);
	}

	/**
	 * The scene decides where WeChat places the message: the single-chat constant or the timeline
	 * constant.
	 */
	private static void share(IWXAPI api, String url, String title,
			String description, Bitmap thumb, int scene) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = description;
		if (thumb != null) {
			// Stretches to exactly 150x150 whatever the source's aspect ratio; the true flag turns
			// on filtering while scaling.
			Bitmap small = Bitmap.createScaledBitmap(thumb, 150, 150, true);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Encodes as JPEG at quality 80; the bytes become the message thumbnail.
			small.compress(Bitmap.CompressFormat.JPEG, 80, out);
			msg.thumbData = out.toByteArray();
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The id is unique per millisecond only, so two shares started in the same millisecond get
		// the same transaction string.
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		req.scene = scene;
		api.sendReq(req);
	}
}
