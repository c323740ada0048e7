/*
 * Wraps the getcitylist and mycontact endpoints. Every call posts a form body through
 * QHttpClient.PostConnection, and the shared post turns the reply into onSuccess or onFailure,
 * followed by onComplete. Each call passes a Reply that reads the list it needs: tree for the
 * nested region tree, LEVEL for a flat level of ids and names, an inline reader for contacts, and
 * null for add, edit and delete. Those last three succeed with a null list.
 */
package com.priverix.mmc.ui.address;

import android.content.Context;

import com.priverix.mmc.common.util.QHttpClient;
import com.priverix.mmc.common.util.Qurl;
import com.priverix.mmc.ui.address.pca.wheeladapter.Location;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The address book's calls: regions (getcitylist) and the member's contacts (mycontact). */
public class AddressPresenter {
	private static final String BUSY = "网络异常，请稍候再试";
	/**
	 * Key names for the nested tree, three per level in the order id, name and child array: level
	 * 0 is provinces, 1 cities and 2 areas. tree reads from index 3 * level, so this order must
	 * match it.
	 */
	private static final String[] TREE = {"provinceID", "province", "citylist", "cityID", "city", "arealist", "areaID", "area"};

	private interface Reply<T> {
		List<T> read(JSONObject res) throws JSONException;
	}

	/** The supported regions (params "type=5") as a province, city and area tree. */
	public static void getAllSupportLocation(Context context, String params, AddressInterface.AddressRequest<Location> request) {
		post(context, Qurl.getcitylist, params, request, new Reply<Location>() {
			@Override
			public List<Location> read(JSONObject res) throws JSONException {
				// Starts the tree at level 0, reading provinces from the content array.
				return tree(res.getJSONArray("content"), 0);
			}
		});
	}

	public static void getProvinceData(Context context, int type, AddressInterface.AddressRequest<Location> request) {
		// LEVEL reads flat id and name pairs. The city and area calls differ from this one only by
		// adding the parent id.
		post(context, Qurl.getcitylist, "type=" + type, request, LEVEL);
	}

	public static void getCityData(Context context, int type, String provinceId, AddressInterface.AddressRequest<Location> request) {
		post(context, Qurl.getcitylist, "type=" + type + "&id=" + provinceId, request, LEVEL);
	}

	public static void getAreaData(Context context, int type, String cityId, AddressInterface.AddressRequest<Location> request) {
		post(context, Qurl.getcitylist, "type=" + type + "&id=" + cityId, request, LEVEL);
	}

	/** The member's contacts. */
	public static void getAddressList(Context context, AddressInterface.AddressRequest<AddressInfo> request) {
		post(context, Qurl.mycontact, "type=list", request, new Reply<AddressInfo>() {
			@Override
			public List<AddressInfo> read(JSONObject res) throws JSONException {
				// A missing field in any row throws JSONException, so the whole list fails and
				// onSuccess is not called.
				JSONArray a = res.getJSONArray("my_contact");
				List<AddressInfo> list = new ArrayList<AddressInfo>();
				for (int i = 0; i < a.length(); i++) {
					JSONObject o = a.getJSONObject(i);
					AddressInfo info = new AddressInfo();
					info.is_default = o.getInt("is_default");
					info.contact_id = o.getString("contact_id");
					info.contact_name = o.getString("contact_name");
					info.phone_num = o.getString("phone_num");
					info.address = o.getString("address");
					info.area_name = o.getString("area_name");
					info.province_id = o.getString("province_id");
					info.city_id = o.getString("city_id");
					info.area_id = o.getString("area_id");
					info.pname = o.getString("pname");
					info.cname = o.getString("cname");
					info.aname = o.getString("aname");
					list.add(info);
				}
				return list;
			}
		});
	}

	public static void addAddress(Context context, String type, String zone, String address, String phone, String contactName,
			String city_id, String area_id, int is_default, AddressInterface.AddressRequest<AddressInfo> request) {
		// With a null reply, success carries a null list, so callers of add, edit and delete must
		// not read it.
		post(context, Qurl.mycontact, "type=" + type + contact(zone, address, phone, contactName, city_id, area_id, is_default), request, null);
	}

	public static void editAddress(Context context, String type, String contact_id, String zone, String address, String phone,
			String contactName, String city_id, String area_id, int is_default, AddressInterface.AddressRequest<AddressInfo> request) {
		post(context, Qurl.mycontact, "type=" + type + "&contact_id=" + contact_id
				+ contact(zone, address, phone, contactName, city_id, area_id, is_default), request, null);
	}

	public static void delAddress(Context context, String type, String contact_id, AddressInterface.AddressRequest<AddressInfo> request) {
		post(context, Qurl.mycontact, "type=" + type + "&contact_id=" + contact_id, request, null);
	}

	private static String contact(String zone, String address, String phone, String contactName, String city_id, String area_id,
			int is_default) {
		// Returns a fragment that starts with &, so it can follow type, and contact_id in
		// editAddress.
		return "&area_name=" + zone + "&address=" + address + "&phone_num=" + phone + "&contact_name=" + contactName
				+ "&city_id=" + city_id + "&area_id=" + area_id + "&is_default=" + is_default;
	}

	/**
	 * Shared reader for the one-level calls. Each content entry gives an id and a name, and no
	 * child list is set.
	 */
	private static final Reply<Location> LEVEL = new Reply<Location>() {
		@Override
		public List<Location> read(JSONObject res) throws JSONException {
			JSONArray a = res.getJSONArray("content");
			List<Location> list = new ArrayList<Location>();
			for (int i = 0; i < a.length(); i++) {
				Location l = new Location();
				l.id = a.getJSONObject(i).getString("id");
				l.name = a.getJSONObject(i).getString("name");
				list.add(l);
			}
			return list;
		}
	};

	private static List<Location> tree(JSONArray a, int level) throws JSONException {
		List<Location> list = new ArrayList<Location>();
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			Location l = new Location();
			// Example: at level 1 the keys are TREE[3] to TREE[5], cityID, city and arealist.
			// Level 2 reads areaID and area and stops, so areas get no child list.
			l.id = o.getString(TREE[3 * level]);
			l.name = o.getString(TREE[3 * level + 1]);
			if (level < 2) {
				l.list = tree(o.getJSONArray(TREE[3 * level + 2]), level + 1);
			}
			list.add(l);
		}
		return list;
	}

	/** Status 1: onSuccess with what reply reads (null when reply is null); else onFailure(info); then onComplete. */
	private static <T> void post(Context context, String url, String body, final AddressInterface.AddressRequest<T> request, final Reply<T> reply) {
		QHttpClient.PostConnection(context, url, body, new QHttpClient.ConnectionHandler() {
			@Override
			public void onSuccess(JSONObject res) {
				try {
					// A reply without status counts as a parse failure and reports BUSY.
					if (res.getInt("status") == 1) {
						request.onSuccess(1, reply == null ? null : reply.read(res));
					} else {
						// A failure reply without info falls back to BUSY.
						request.onFailure(0, res.optString("info", BUSY));
					}
				} catch (JSONException e) {
					// A reader error after status 1 reports BUSY, and onSuccess is never called
					// for that reply.
					request.onFailure(0, BUSY);
				}
				// onComplete always follows exactly one of onSuccess or onFailure for every reply
				// received.
				request.onComplete();
			}

			@Override
			public void onFailure() {
				request.onFailure(0, BUSY);
				request.onComplete();
			}
		});
	}
}
