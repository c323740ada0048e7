/*
 * Parses one "doc_list" entry into its text fields and a list of picture URLs. Every key is read
 * with getString or getJSONArray, so a missing key throws JSONException. In the caller, that stops
 * parsing the page before any of its rows reach the adapter.
 */
package com.priverix.mmc.ui.mys.distributorinvite;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InviteWenanInfo {

	public String id;
	public String picurl;
	public String subject;
	public String description;
	public String href;
	/**
	 * Starts empty, so an empty "picarr" array gives the row no strip images.
	 */
	public List<Picarr> Picarrs =  new ArrayList<Picarr>();
	
	public static InviteWenanInfo get(JSONObject jo) throws JSONException {
		InviteWenanInfo info = new InviteWenanInfo();
		info.id = jo.getString("id");
		info.picurl = jo.getString("picurl");
		info.subject = jo.getString("subject");
		info.description = jo.getString("description");
		info.href = jo.getString("href");
		JSONArray ja = jo.getJSONArray("picarr");
		for (int i = 0; i < ja.length(); i++) {
			Picarr picarr = new Picarr();
			picarr.picurl = ja.getJSONObject(i).getString("picurl");
			info.Picarrs.add(picarr);
		}
		return info;
	}
	
}
