/*
 * One help topic parsed from a JSON object: "subject" goes into text, along with description and
 * url; neither constructor sets to.
 */
package com.priverix.mmc.ui.mys.setting;

import org.json.JSONException;
import org.json.JSONObject;

public class HelpAndFeedbackInfo {
	public String text;
	public String description;
	public String url;
	public int to;
	
	/**
	 * Throws if "subject", "description" or "url" is missing.
	 */
	public HelpAndFeedbackInfo(JSONObject json) throws JSONException{
		this.text = json.getString("subject");
		this.description = json.getString("description");
		this.url = json.getString("url");
	}

	/**
	 * Leaves every string null and to at 0.
	 */
	public HelpAndFeedbackInfo() {
		super();
	}
	
	
}
