package com.priverix.mmc.ui.mys.setting;

import org.json.JSONException;
import org.json.JSONObject;

public class HelpAndFeedbackInfo {
	public String text;
	public String description;
	public String img;
	public int to;
	
	/**
	 * Throws if "subject", "description" or "url" is missing. img takes the "url" value.
	 */
	public HelpAndFeedbackInfo(JSONObject json) throws JSONException{
		this.text = json.getString("subject");
		this.description = json.getString("description");
		this.img = json.getString("url");
	}

	public HelpAndFeedbackInfo() {
		super();
	}
	
	
}
