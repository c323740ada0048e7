/*
 * Serves lookups in the nested "regions" tree (province, city, area; each node has id, name and
 * list) and edits the "contacts" array. path finds a node by id and returns its chain from the
 * province down; getcitylist uses that chain to pick the child level to list, and mycontact uses
 * it to fill a contact's region ids and names.
 */
package mmc.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static mmc.server.ShopServer.list;

/**
 * Regions and the member's address book.
 * getcitylist: type=1 provinces, type=2&id=<province> its cities, type=3&id=<city> its areas (content:[{id, name}]);
 * type=5 the supported tree (regions of type 5): content:[{provinceID, province, citylist:[{cityID, city,
 * arealist:[{areaID, area}]}]}].
 * mycontact: type=list (my_contact:[contact]), add, edit (contact_id), del (contact_id). A contact is
 * {contact_id, uid, contact_name, phone_num, address, province_id, city_id, area_id, pname, cname, aname,
 * area_name (pname+cname+aname), is_default (1 on at most one contact of a member)}.
 */
final class AddressApi {
	static void register(ShopServer s) {
		s.on("getcitylist", r -> {
			int type = r.i("type", 1);
			JSONArray out = new JSONArray();
			if (type == 5) {
				for (JSONObject p : supported(s.arr("regions"))) {
					JSONArray cities = new JSONArray();
					for (JSONObject c : supported(p.getJSONArray("list"))) {
						JSONArray areas = new JSONArray();
						for (JSONObject a : supported(c.getJSONArray("list"))) {
							areas.put(new JSONObject().put("areaID", a.getString("id")).put("area", a.getString("name")));
						}
						cities.put(new JSONObject().put("cityID", c.getString("id")).put("city", c.getString("name")).put("arealist", areas));
					}
					out.put(new JSONObject().put("provinceID", p.getString("id")).put("province", p.getString("name")).put("citylist", cities));
				}
			} else {
				JSONArray level = s.arr("regions");
				if (type != 1) {
					JSONObject[] path = path(s, r.p("id", ""));
					// With type=3 and a city's id, path gives {province, city}, whose length 2
					// equals type-1, so path[1]'s list (the city's areas) is returned; an id at
					// another depth returns an empty list.
					level = path != null && path.length == type - 1 ? path[type - 2].getJSONArray("list") : new JSONArray();
				}
				for (int k = 0; k < level.length(); k++) {
					JSONObject n = level.getJSONObject(k);
					out.put(new JSONObject().put("id", n.getString("id")).put("name", n.getString("name")));
				}
			}
			return ShopServer.ok("").put("content", out);
		});
		s.on("mycontact", r -> {
			String uid = r.need().getString("uid");
			String type = r.p("type", "list");
			JSONArray all = s.arr("contacts");
			if (type.equals("list")) {
				return ShopServer.ok("").put("my_contact", new JSONArray(s.where("contacts", "uid", uid)));
			}
			JSONObject c = null;
			if (!type.equals("add")) {
				for (JSONObject o : s.where("contacts", "uid", uid)) {
					if (o.getString("contact_id").equals(r.p("contact_id", ""))) {
						c = o;
					}
				}
				if (c == null) {
					return ShopServer.fail("地址不存在");
				}
			}
			if (type.equals("del")) {
				s.remove("contacts", c);
				if (c.getInt("is_default") == 1 && !s.where("contacts", "uid", uid).isEmpty()) {
					s.where("contacts", "uid", uid).get(0).put("is_default", 1);
				}
				return ShopServer.ok("删除成功");
			}
			if (!type.equals("add") && !type.equals("edit")) {
				return ShopServer.fail("未知操作");
			}
			String name = r.p("contact_name", "").trim();
			String phone = r.p("phone_num", "").trim();
			String address = r.p("address", "").trim();
			if (name.isEmpty() || phone.isEmpty() || address.isEmpty()) {
				return ShopServer.fail("请填写完整的收货信息");
			}
			JSONObject[] path = path(s, r.p("area_id", ""));
			if (path == null || path.length > 1 && !path[1].getString("id").equals(r.p("city_id", ""))) {
				return ShopServer.fail("请选择所在地区");
			}
			boolean first = s.where("contacts", "uid", uid).isEmpty();
			if (c == null) {
				c = new JSONObject().put("contact_id", String.valueOf(s.nextId())).put("uid", uid);
				all.put(c);
			}
			int isDefault = first || r.i("is_default", 0) == 1 ? 1 : 0;
			if (isDefault == 1) {
				for (JSONObject o : s.where("contacts", "uid", uid)) {
					o.put("is_default", 0);
				}
			}
			String[] names = {"", "", ""};
			String[] ids = {"", "", ""};
			for (int k = 0; k < path.length; k++) {
				names[k] = path[k].getString("name");
				ids[k] = path[k].getString("id");
			}
			c.put("contact_name", name).put("phone_num", phone).put("address", address)
					.put("province_id", ids[0]).put("city_id", ids[path.length > 1 ? 1 : 0]).put("area_id", ids[path.length - 1])
					.put("pname", names[0]).put("cname", names[1]).put("aname", names[2])
					.put("area_name", names[0] + names[1] + names[2]).put("is_default", isDefault);
			return ShopServer.ok(type.equals("add") ? "添加成功" : "修改成功");
		});
	}

	/** The member's default contact, or null (for the order screens). */
	static JSONObject defaultContact(ShopServer s, String uid) {
		for (JSONObject c : s.where("contacts", "uid", uid)) {
			if (c.optInt("is_default") == 1) {
				return c;
			}
		}
		return null;
	}

	private static List<JSONObject> supported(JSONArray level) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject n : list(level)) {
			if (n.optInt("type") == 5) {
				l.add(n);
			}
		}
		return l;
	}

	/** The regions from the province down to the one with this id (1 to 3 of them), or null. */
	private static JSONObject[] path(ShopServer s, String id) {
		for (JSONObject p : list(s.arr("regions"))) {
			if (p.optString("id").equals(id)) {
				return new JSONObject[] {p};
			}
			for (JSONObject c : list(p.optJSONArray("list"))) {
				if (c.optString("id").equals(id)) {
					return new JSONObject[] {p, c};
				}
				for (JSONObject a : list(c.optJSONArray("list"))) {
					if (a.optString("id").equals(id)) {
						return new JSONObject[] {p, c, a};
					}
				}
			}
		}
		return null;
	}
}
