// A stand-in for the WeChat SDK, which no registry serves. Only the members the app calls.
package com.tencent.mm.sdk.modelmsg;

/**
 * Unlike the real class, it implements no media-object interface and has no constructor taking the
 * url.
 */
public class WXWebpageObject {
	public String webpageUrl;
}
