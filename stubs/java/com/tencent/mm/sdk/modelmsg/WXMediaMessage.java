// A stand-in for the WeChat SDK, which no registry serves. Only the members the app calls.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
	public String title;
	public String description;
	public byte[] thumbData;
	/**
	 * Typed as WXWebpageObject here, whereas the real field is a WXMediaMessage.IMediaObject that
	 * may also hold text, image or music objects.
	 */
	public WXWebpageObject mediaObject;

	public WXMediaMessage(WXWebpageObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
