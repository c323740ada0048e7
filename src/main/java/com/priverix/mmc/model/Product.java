/*
 * Holds one product's display data, filled from a server JSON object by get, which writes fields
 * in place and returns the same instance. For keys absent from the JSON, fields keep their
 * defaults or earlier values. "guige" and "aid" are read without a has check, so get throws
 * JSONException when either is missing. Several fields take whichever of two alternative keys is
 * present.
 */
package com.priverix.mmc.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Product {
	
	/** 商品主图 */
	public String Picurl = new String();
	
	/** 商品主页所有图片地址 */
	public List<String> Picurls = new ArrayList<String>();
	
	/** 商品ID */
	public String Pid = new String();
	
	/** 商品标题 */
	public String Name = new String();
	
	/** 商品价格 */
	public Double Price = 0d;
	
	/**商品规格*/
	public JSONArray Spec = new JSONArray();
	
	/**库存量*/
	public int Amount = 0;
	
	/** 商品简短描述 */
	public String Description = new String();
	/**商品收益*/
	public String Profits = new String();
	/**商品市场价格*/
	public double MarketPrice = 0;
	/**
	 * Stays null unless the parsed JSON has "shop_id", unlike the string fields that default to
	 * empty.
	 */
	public String shop_id;
	/**商品销量*/
	public String sell_num = "0";
	
	/**参数*/
	public String canshu = "";

	/**点击率、好评数、上架天数*/
	public String view_count = "",buy_rate = "",days_count="";
	
	public Product get(JSONObject json) throws JSONException{
		if(json.has("shop_id"))
			this.shop_id=json.getString("shop_id");
		this.Spec=json.getJSONArray("guige");
		
		this.Pid = json.getString("aid");

		// "pro_subject" takes precedence over "subject"; with neither key, Name keeps its previous
		// value.
		if(json.has("pro_subject"))
			this.Name = json.getString("pro_subject");
		else if (json.has("subject")) {
			this.Name = json.getString("subject");
		}	
		if(json.has("shichang_price"))
			this.MarketPrice = json.getDouble("shichang_price");
		if (json.has("lirun")) {
			this.Profits = json.getString("lirun");
		}

		// "price" overrides "gonghuo_price" when both exist; for example, gonghuo_price 8.5 and
		// price 10 leave Price at 10.
		if(json.has("gonghuo_price"))
			this.Price = json.getDouble("gonghuo_price");
		if(json.has("price")){
			this.Price=json.getDouble("price");
		}

		// A fresh list keeps a repeated get from appending to earlier images, and Amount is reset
		// to 1 whatever the JSON holds.
		this.Picurls = new ArrayList<String>();
		this.Amount = 1;
		
		if (json.has("description")) {
			this.Description = json.getString("description");
		}
		// "picurl" wins over "pro_picurl"; with neither key, Picurl is reset to empty rather than
		// kept.
		if(json.has("picurl"))
			this.Picurl = json.getString("picurl");
		else{
			if (json.has("pro_picurl")) {
				this.Picurl = json.getString("pro_picurl");
			}else{
				this.Picurl = new String();
			}
			
		}

		if (json.has("pro_ablum")) {
			// Each album entry must be an object with "filename", otherwise JSONException stops
			// get midway with the earlier fields already overwritten.
			JSONArray json_imgs = json.getJSONArray("pro_ablum");
			for(int i = 0; i < json_imgs.length(); i++)
				this.Picurls.add(json_imgs.getJSONObject(i).getString("filename"));
		}
		
		if (json.has("sell_num")) {
			this.sell_num = json.getString("sell_num");
		}
		
		if(json.has("canshu"))
			this.canshu = json.getString("canshu");
		
		// The "posttime" value is stored raw in days_count.
		if (json.has("posttime")) {
			this.days_count = json.getString("posttime");
		}
		if (json.has("view")) {
			this.view_count = json.getString("view");
		}
		if (json.has("buy_rate")) {
			this.buy_rate = json.getString("buy_rate");
		}
		return this;
	}
}
