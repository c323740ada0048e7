/*
 * Fetches store and city data from Qurl.mycontact and converts it into ShopSelectItemInfo and
 * SortModel lists for the ShopSelectInterface listeners. Both methods post the caller's parameter
 * string as is, call onComplete once a reply or network failure arrives, and then call onSuccess
 * or onFailure. Unlike CarListPresenter, a non-1 status gets the same fixed network-failure text
 * as a transport or parse error, so the server's info field never reaches the listener.
 */
package com.priverix.mmc.ui.shoppingcar.presenter;

import android.content.Context;

import com.priverix.mmc.common.sortlistviewdemo.SortModel;
import com.priverix.mmc.common.util.QHttpClient;
import com.priverix.mmc.common.util.Qurl;
import com.priverix.mmc.ui.shoppingcar.ShopSelectItemInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopSelectPresenter {
	/**
	 * Builds one ShopSelectItemInfo per my_contact entry, in reply order; an empty array still
	 * succeeds with an empty list.
	 */
	public static void getShopList(Context context, String prams, final ShopSelectInterface.ShopSelectRequest shopListRequest) {
		final ArrayList<ShopSelectItemInfo>myList = new ArrayList<>();
		QHttpClient.PostConnection(context, Qurl.mycontact, prams, new QHttpClient.ConnectionHandler() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				try {
					shopListRequest.onComplete();
					if (jsonObject.getInt("status")==1){
						JSONArray array = jsonObject.getJSONArray("my_contact");
						for(int i=0;i<array.length();i++){
							JSONObject obj =  array.getJSONObject(i);
							ShopSelectItemInfo info = new ShopSelectItemInfo();
							// Only the first entry is flagged as default with 1; the rest keep
							// whatever setDefult value ShopSelectItemInfo starts with.
							if(i==0){
								info.setDefult(1);
							}
							info.setJindu(obj.getDouble("latitude"));
							info.setWeidu(obj.getDouble("longitude"));
							info.setAddress(obj.getString("address"));
							info.setDescrible(obj.getString("companydesc"));
							info.setShop_img_url(obj.getString("picurl"));
							info.setPhone_num(obj.getString("phone_num"));
							info.setShop_lord(obj.getString("contact_name"));
							info.setTitle(obj.getString("subject"));
							info.setArea_id(obj.getString("area_id"));
							info.setCity_id(obj.getString("city_id"));
							info.setContact_id(obj.getString("contact_id"));
							info.setArea_name(obj.getString("area_name"));
							myList.add(info);
						}

						shopListRequest.onSuccess(1,myList);
					}else{
						shopListRequest.onFailure(0,"网络请求失败，请稍后再试");
					}

				} catch (JSONException e) {
					shopListRequest.onFailure(0,"网络请求失败，请稍后再试");
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure() {
				shopListRequest.onComplete();
				shopListRequest.onFailure(0,"网络请求失败，请稍后再试");
			}
		});
	}
	/**
	 * Builds two SortModel lists from one reply. flist comes from the fugai array, where the id
	 * key is "id", and mlist comes from every array inside the city object, where the key is
	 * "cityID".
	 */
	public static void getCityList(Context context, String prams, final ShopSelectInterface.CitySelectRequest cityListInfo){
		final ArrayList<SortModel> mlist =    new ArrayList<SortModel>();
		final ArrayList<SortModel> flist =    new ArrayList<SortModel>();
		QHttpClient.PostConnection(context, Qurl.mycontact,prams, new QHttpClient.ConnectionHandler() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				try {
					cityListInfo.onComplete();
					if (jsonObject.getInt("status")==1){
						JSONArray fugai = jsonObject.getJSONArray("fugai");
						for(int k =0;k<fugai.length();k++){
							JSONObject fugaijson = fugai.getJSONObject(k);
							SortModel model = new SortModel();
							model.setArea_name(fugaijson.getString("city"));
							model.setCity_id(fugaijson.getString("id"));
							flist.add(model);
						}
						JSONObject cityjson = jsonObject.getJSONObject("city");
						// Walks every key of the "city" object, each holding an array of cities.
						// The order of mlist follows org.json's key iteration, which is not
						// guaranteed to match the server's order. An empty object has no names (null).
						JSONArray array = cityjson.names();
						for(int i=0;array != null && i<array.length();i++){
							String name = array.getString(i);
							JSONArray jsonArray = cityjson.getJSONArray(name);
							for(int j=0;j<jsonArray.length();j++){
								JSONObject json = jsonArray.getJSONObject(j);
								SortModel city = new SortModel();
								city.setArea_name(json.getString("city"));
								city.setCity_id(json.getString("cityID"));

								mlist.add(city);
							}
						}
						// mlist is passed first and flist second, matching list1 and list2 in
						// CitySelectRequest.
						cityListInfo.onSuccess(mlist,flist);
					}else{
						cityListInfo.onFailure("网络请求失败，请稍后再试");
					}

				} catch (JSONException e) {
					cityListInfo.onFailure("网络请求失败，请稍后再试");
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure() {
				cityListInfo.onComplete();
				cityListInfo.onFailure("网络请求失败，请稍后再试");
			}
		});
	}
}
