/*
 * Member record filled from one JSON object. The constructor maps res_time, username, uid,
 * lower_num and customer_avatar onto its fields and throws JSONException if any of them is
 * missing.
 */
package com.priverix.mmc.ui.mys.mydistributor;

import org.json.JSONException;
import org.json.JSONObject;

public class Distributor2 {
	public String add_time;
	public String uid;
	public int child;
	public String distributor_name;
	public String picurl;
	
	public Distributor2(JSONObject json)throws JSONException
	{
		 add_time=json.getString("res_time");
		 distributor_name=json.getString("username");
		 uid=json.getString("uid");
		 child=json.getInt("lower_num");
		 picurl=json.getString("customer_avatar");
	}
}
