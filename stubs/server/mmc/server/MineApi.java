package mmc.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * Bills, red packets, level, downline and invite texts of data.json.
 * bills: {id, uid, money (signed string, "-100.00" = out), remark, create_time "yyyy-MM-dd HH:mm:ss"}.
 * redpackets: {id, uid (owner), title, icon ("pic/.."), goods_name, usable ("1" usable, "0" not), create_time,
 * pay_status}. levels: {level, name, desc, pic, need (direct downline needed)}. invite_docs: {id, picurl,
 * subject, description, href, picarr ["pic/.."]}. The downline comes from members' parent (inviter's uid),
 * their join time from reg_time (Unix seconds).
 */
final class MineApi {
	static final int PAGE = 10;

	static void register(ShopServer s) {
		s.on("user_bill_list", r -> {
			JSONObject m = r.need();
			Calendar c = Calendar.getInstance();
			String month = new SimpleDateFormat("yyyy-MM").format(c.getTime());
			c.add(Calendar.MONTH, -2);
			String from = new SimpleDateFormat("yyyy-MM").format(c.getTime());
			int act = r.i("act_type", 3);
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject b : bills(s, m)) {
				String t = b.optString("create_time");
				if (act == 3 || act == 1 && t.startsWith(month) || act == 2 && t.compareTo(from) >= 0) {
					list.add(b);
				}
			}
			return billPage(list, r.i("p", 1));
		});
		s.on("user_bill_day", r -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject b : bills(s, r.need())) {
				if (b.optString("create_time").startsWith(r.p("date", "?"))) {
					list.add(b);
				}
			}
			return billPage(list, r.i("p", 1));
		});
		s.on("user_bill_detail", r -> {
			for (JSONObject b : bills(s, r.need())) {
				if (b.optString("id").equals(r.p("id"))) {
					return ShopServer.ok("").put("bill", b);
				}
			}
			return ShopServer.fail("账单不存在");
		});
		s.on("youhuiquan_list", r -> {
			JSONObject m = r.need();
			String usable = r.i("type", 1) == 6 ? "0" : "1";
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject q : s.where("redpackets", "uid", m.optString("uid"))) {
				if (q.optString("usable").equals(usable)) {
					list.add(0, new JSONObject().put("title", q.optString("title")).put("uid", q.optString("id"))
							.put("id", q.optString("id")).put("icon", s.url(q.optString("icon"))).put("goods_name", q.optString("goods_name"))
							.put("usable", usable).put("create_time", q.optString("create_time")).put("pay_status", q.optString("pay_status")));
				}
			}
			return ShopServer.ok("").put("quan", new JSONArray(page(list, r.i("p", 1))));
		});
		s.on("user_curr_lvl", r -> {
			JSONObject m = r.need();
			int direct = lower(s, m.optString("uid")).size();
			JSONArray levels = s.arr("levels");
			JSONArray out = new JSONArray();
			int level = m.optInt("level", 1);
			for (int k = 0; k < levels.length(); k++) {
				JSONObject l = levels.getJSONObject(k);
				if (direct >= l.optInt("need")) {
					level = Math.max(level, l.optInt("level"));
				}
				out.put(new JSONObject().put("lvl_name", l.optString("name")).put("lvl_des", l.optString("desc")).put("lvl_des_pic", s.url(l.optString("pic"))));
			}
			m.put("level", level);
			JSONObject cur = null, next = null;
			for (int k = 0; k < levels.length(); k++) {
				JSONObject l = levels.getJSONObject(k);
				if (l.optInt("level") == level) {
					cur = l;
				} else if (l.optInt("level") == level + 1) {
					next = l;
				}
			}
			String txt = next == null ? "您已是最高等级" : "再推广" + (next.optInt("need") - direct) + "位串粉即可升级为" + next.optString("name");
			JSONObject user = new JSONObject().put("curr_lvl_name", cur == null ? "" : cur.optString("name"))
					.put("curr_lvl_pic", cur == null ? "" : s.url(cur.optString("pic"))).put("curr_promotion_user_number_txt", txt);
			return new JSONObject().put("is_success", 1).put("user", user).put("user_lvl_list", out);
		});
		s.on("user_distributor", r -> {
			JSONObject m = r.need();
			String uid = r.p("uid", m.optString("uid"));
			if (!below(s, uid, m.optString("uid"))) {
				return ShopServer.fail("无权查看");
			}
			JSONArray groups = new JSONArray();
			List<String> ids = Collections.singletonList(uid);
			for (int level = 0; level < 3; level++) {
				JSONArray list = new JSONArray();
				List<String> next = new ArrayList<String>();
				for (String id : ids) {
					for (JSONObject d : lower(s, id)) {
						next.add(d.optString("uid"));
						String name = d.optString("alias");
						list.put(new JSONObject().put("uid", d.optString("uid")).put("username", name.isEmpty() ? d.optString("username") : name)
								.put("res_time", d.optString("reg_time", "0")).put("lower_num", lower(s, d.optString("uid")).size())
								.put("customer_avatar", s.url(d.optString("avatar").isEmpty() ? "pic/p1.png" : d.optString("avatar"))));
					}
				}
				if (level == 0 && list.length() == 0) {
					break;
				}
				groups.put(new JSONObject().put("num", list.length()).put("list", list));
				ids = next;
			}
			return ShopServer.ok("").put("lower_arr", groups);
		});
		s.on("user_invite_doc", r -> {
			r.need();
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject d : s.all("invite_docs")) {
				JSONArray pics = new JSONArray();
				for (int j = 0; j < d.getJSONArray("picarr").length(); j++) {
					pics.put(new JSONObject().put("picurl", s.url(d.getJSONArray("picarr").getString(j))));
				}
				list.add(new JSONObject().put("id", d.optString("id")).put("picurl", s.url(d.optString("picurl"))).put("subject", d.optString("subject"))
						.put("description", d.optString("description")).put("href", s.url(d.optString("href"))).put("picarr", pics));
			}
			return new JSONObject().put("is_success", 1).put("doc_list", new JSONArray(page(list, r.i("p", 1))));
		});
	}

	/** The member's bills, newest first. */
	private static List<JSONObject> bills(ShopServer s, JSONObject m) throws Exception {
		List<JSONObject> list = s.where("bills", "uid", m.optString("uid"));
		Collections.reverse(list);
		list.sort((a, b) -> b.optString("create_time").compareTo(a.optString("create_time")));
		return list;
	}

	/** One page of bills grouped by date; the app shows the last date key first, so the oldest date goes first. */
	private static JSONObject billPage(List<JSONObject> bills, int p) throws Exception {
		List<JSONObject> page = page(bills, p);
		JSONObject dates = new JSONObject();
		for (int k = page.size() - 1; k >= 0; k--) {
			String date = page.get(k).optString("create_time").substring(0, 10);
			if (!dates.has(date)) {
				dates.put(date, new JSONObject().put("list", new JSONArray()));
			}
		}
		for (JSONObject b : page) {
			dates.getJSONObject(b.optString("create_time").substring(0, 10)).getJSONArray("list").put(new JSONObject()
					.put("id", b.optString("id")).put("money", b.optString("money")).put("remark", b.optString("remark"))
					.put("create_time", b.optString("create_time")));
		}
		return ShopServer.ok("").put("bill_list", new JSONObject().put("list", dates.length() == 0 ? new JSONArray() : dates));
	}

	static List<JSONObject> page(List<JSONObject> list, int p) {
		int from = Math.max(0, (p - 1) * PAGE);
		return from >= list.size() ? new ArrayList<JSONObject>() : list.subList(from, Math.min(list.size(), from + PAGE));
	}

	/** The members whose inviter is uid. */
	private static List<JSONObject> lower(ShopServer s, String uid) throws Exception {
		return uid.isEmpty() ? new ArrayList<JSONObject>() : s.where("members", "parent", uid);
	}

	/** Whether uid is top or somewhere in top's downline. */
	private static boolean below(ShopServer s, String uid, String top) throws Exception {
		for (int depth = 0; depth < 100 && !uid.isEmpty(); depth++) {
			if (uid.equals(top)) {
				return true;
			}
			JSONObject m = s.find("members", "uid", uid);
			uid = m == null ? "" : m.optString("parent");
		}
		return false;
	}
}
