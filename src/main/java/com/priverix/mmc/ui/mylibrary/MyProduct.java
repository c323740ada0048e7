/*
 * Holds one shop product parsed from JSON. A missing aid makes the constructor throw, while a
 * missing subject or picurl becomes an empty string.
 */
package com.priverix.mmc.ui.mylibrary;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One product of the member's own shop, read from an entry of the myproductlist reply.
 */
public class MyProduct {
	public String aid;
	public String subject;
	public String picurl;

	public MyProduct(JSONObject json) throws JSONException {
		aid = json.getString("aid");
		subject = json.optString("subject");
		picurl = json.optString("picurl");
	}
}
