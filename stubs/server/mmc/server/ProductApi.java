package mmc.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

import static mmc.server.ShopServer.list;

/**
 * Products, categories, adverts and custom pages of data.json.
 * products: {aid, cat_id, shop_id, pro_subject, shichang_price, gonghuo_price, price, lirun, description,
 * picurl, pro_ablum [{filename}], guige [{name, list [{id, cat_name, pic?}]}], canshu (HTML with img),
 * sell_num, posttime (days on sale), view, buy_rate}; pictures are stored as "pic/pN.png".
 * categories: {cid, cat_name, parent?}. adverts: {id, type (mall_ad, start_ad), picurl, link, link_type
 * (1 web page, 3 product), link_value}. apppages: {id, title, background_color, content [{type "pic",
 * picurl, aid?} | {type "goods", aids}]}. A member's shop is its field myproducts [{aid, shopid,
 * create_time}], its added pages its field apppages [id]; getmoney on a member is shown once on the feed.
 * mallcart (cart=aid||count&goods_attr_id=ids, one id per spec group) adds a line in CartApi's shape.
 */
final class ProductApi {
	static final int PAGE = 5;

	static void register(ShopServer s) {
		s.on("productlist_index", r -> {
			JSONObject m = r.member();
			JSONObject tongji = new JSONObject()
					.put("getmoney", m == null ? 0 : m.optDouble("getmoney", 0))
					.put("unuse_money", m == null ? 0 : m.optDouble("balance", 0))
					.put("today_add", String.valueOf(joinedToday(s)))
					.put("all_user", String.valueOf(s.arr("members").length()))
					.put("tonggao", new JSONObject().put("list", tonggao(s)))
					.put("tongji_chart", chart(s, m));
			if (m != null) {
				m.put("getmoney", 0);
			}
			JSONObject content = lists(s, r.p("cat_id", ""), r.i("p", 1))
					.put("announce", s.url("page/notice"))
					.put("tongji", tongji);
			return ShopServer.ok("").put("content", content);
		});
		s.on("product_list", r -> {
			JSONArray category = new JSONArray();
			for (JSONObject c : s.all("categories")) {
				if (c.optString("parent").isEmpty()) {
					JSONArray child = new JSONArray();
					for (JSONObject k : s.all("categories")) {
						if (k.optString("parent").equals(c.getString("cid"))) {
							child.put(new JSONObject().put("cid", k.getString("cid")).put("cat_name", k.getString("cat_name")));
						}
					}
					JSONObject one = new JSONObject().put("cid", c.getString("cid")).put("cat_name", c.getString("cat_name"));
					category.put(child.length() > 0 ? one.put("child", child) : one);
				}
			}
			return ShopServer.ok("").put("content", lists(s, r.p("cat_id", ""), r.i("p", 1)).put("category", category));
		});
		s.on("productlist", r -> ShopServer.ok("").put("content", page(s, inCategory(s, r.p("cat_id", "")), r.i("p", 1))));
		s.on("productlist_tuijian", r -> {
			List<JSONObject> hot = inCategory(s, "");
			hot.sort((a, b) -> Integer.parseInt(b.optString("sell_num", "0")) - Integer.parseInt(a.optString("sell_num", "0")));
			return ShopServer.ok("").put("content", new JSONObject().put("productlist", page(s, hot, r.i("p", 1))).put("mall_ad", adverts(s, "mall_ad")));
		});
		s.on("product_detail", r -> {
			JSONObject g = product(s, r.p("aid", ""));
			g.put("view", String.valueOf(Integer.parseInt(g.optString("view", "0")) + 1));
			return ShopServer.ok("").put("cont", full(s, g));
		});
		s.on("goods_pic", r -> {
			JSONObject g = product(s, r.p("aid", ""));
			String pic = g.optString("picurl");
			List<String> ids = java.util.Arrays.asList(r.p("goods_attr_id", "").split(","));
			JSONArray groups = g.getJSONArray("guige");
			for (int i = 0; i < groups.length(); i++) {
				for (JSONObject o : list(groups.getJSONObject(i).getJSONArray("list"))) {
					if (ids.contains(o.optString("id")) && o.has("pic")) {
						pic = o.getString("pic");
					}
				}
			}
			return ShopServer.ok("").put("picurl", s.url(pic));
		});
		s.on("mallcart", r -> {
			String uid = r.need().getString("uid");
			String[] cart = r.p("cart", "").split("\\|\\|");
			JSONObject g = product(s, cart[0]);
			int count = cart.length > 1 && cart[1].matches("\\d+") ? Integer.parseInt(cart[1]) : 0;
			String ids = r.p("goods_attr_id", "");
			JSONArray groups = g.getJSONArray("guige");
			String[] chosen = ids.isEmpty() ? new String[0] : ids.split(",");
			if (chosen.length != groups.length()) {
				return ShopServer.fail("请选择规格");
			}
			for (int i = 0; i < groups.length(); i++) {
				boolean found = false;
				for (JSONObject o : list(groups.getJSONObject(i).getJSONArray("list"))) {
					found |= o.optString("id").equals(chosen[i]);
				}
				if (!found) {
					return ShopServer.fail("请选择规格");
				}
			}
			if (count < 1) {
				return ShopServer.fail("数量至少为1");
			}
			for (JSONObject c : s.all("cart")) {
				if (c.optString("uid").equals(uid) && c.optString("aid").equals(g.getString("aid")) && c.optString("goods_attr_id").equals(ids)) {
					c.put("count", c.getInt("count") + count);
					return ShopServer.ok("已加入购物车");
				}
			}
			s.arr("cart").put(new JSONObject().put("cart_id", "c" + s.nextId()).put("uid", uid).put("aid", g.getString("aid"))
					.put("count", count).put("goods_attr_id", ids).put("create_time", s.now()));
			return ShopServer.ok("已加入购物车");
		});
		s.on("addmyproduct", r -> {
			JSONObject m = r.need();
			JSONObject g = product(s, r.p("aid", ""));
			if (!m.has("myproducts")) {
				m.put("myproducts", new JSONArray());
			}
			for (JSONObject mine : list(m.getJSONArray("myproducts"))) {
				if (mine.getString("aid").equals(g.getString("aid"))) {
					return ShopServer.fail("该商品已在我的店铺中");
				}
			}
			m.getJSONArray("myproducts").put(new JSONObject().put("aid", g.getString("aid"))
					.put("shopid", r.p("shopid", "")).put("create_time", s.now()));
			return ShopServer.ok("已加入我的店铺");
		});
		s.on("myproductlist", r -> {
			JSONObject m = r.need();
			List<JSONObject> mine = new ArrayList<JSONObject>();
			for (JSONObject one : list(m.optJSONArray("myproducts"))) {
				JSONObject g = product(s, one.getString("aid"));
				mine.add(new JSONObject().put("aid", g.getString("aid")).put("subject", g.getString("pro_subject")).put("picurl", g.getString("picurl")));
			}
			double total = 0;
			for (JSONObject in : s.where("incomes", "uid", m.getString("uid"))) {
				total += in.optDouble("money", 0);
			}
			return ShopServer.ok("").put("content", page(s, mine, r.i("p", 1))).put("shouyitotal", ShopServer.round(total))
					.put("tfangwen", String.valueOf(s.where("visits", "uid", m.getString("uid")).size()))
					.put("tordernum", String.valueOf(s.where("orders", "seller_uid", m.getString("uid")).size()));
		});
		s.on("myapppage_lemuji", r -> {
			JSONObject m = r.need();
			if (!m.has("apppages")) {
				m.put("apppages", new JSONArray());
			}
			JSONArray mine = m.getJSONArray("apppages");
			String type = r.p("type", ""), id = r.p("apppage_id", "");
			if (type.equals("myapppage")) {
				JSONArray content = new JSONArray();
				for (int i = 0; i < mine.length(); i++) {
					for (JSONObject block : list(blocks(s, appPage(s, mine.getString(i))))) {
						content.put(block);
					}
				}
				return ShopServer.ok("").put("background_color", "").put("content", content);
			}
			appPage(s, id);
			int at = -1;
			for (int i = 0; i < mine.length(); i++) {
				if (mine.getString(i).equals(id)) {
					at = i;
				}
			}
			if (type.equals("addapppage")) {
				if (at >= 0) {
					return ShopServer.fail("已添加");
				}
				mine.put(id);
				return ShopServer.ok("添加成功");
			}
			if (type.equals("delapppage") && at >= 0) {
				mine.remove(at);
				return ShopServer.ok("删除成功");
			}
			return ShopServer.fail("操作失败");
		});
		JSONArray pages = s.arr("apppages");
		for (int i = 0; i < pages.length(); i++) {
			final String id = pages.optJSONObject(i).optString("id");
			s.on("getapppage" + id, r -> {
				JSONObject p = appPage(s, id);
				return ShopServer.ok("").put("title", p.getString("title"))
						.put("background_color", p.optString("background_color")).put("content", blocks(s, p));
			});
		}
		s.on("mallad_lemuji", r -> new JSONObject().put("status", 1).put("cont", adverts(s, r.p("type", "mall_ad"))));
	}

	/** A custom page's blocks with full picture URLs; a goods block's aids become product cells. */
	private static JSONArray blocks(ShopServer s, JSONObject page) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject b : list(page.getJSONArray("content"))) {
			JSONObject one = new JSONObject().put("type", b.getString("type"));
			if (b.has("picurl")) {
				one.put("picurl", s.url(b.getString("picurl"))).put("aid", b.optString("aid"));
			}
			if (b.has("aids")) {
				JSONArray goods = new JSONArray();
				JSONArray aids = b.getJSONArray("aids");
				for (int i = 0; i < aids.length(); i++) {
					JSONObject g = product(s, aids.getString(i));
					goods.put(new JSONObject().put("aid", g.getString("aid")).put("subject", g.getString("pro_subject"))
							.put("picurl", s.url(g.getString("picurl"))).put("price", g.getDouble("price")));
				}
				one.put("list", goods);
			}
			out.put(one);
		}
		return out;
	}

	private static JSONObject appPage(ShopServer s, String id) throws Exception {
		JSONObject p = s.find("apppages", "id", id);
		if (p == null) {
			throw new Exception("页面不存在");
		}
		return p;
	}

	/** {productlist, mall_ad}: one page of the category's products (all for "", "0" or "null") and the banners. */
	private static JSONObject lists(ShopServer s, String catId, int p) throws Exception {
		return new JSONObject().put("productlist", page(s, inCategory(s, catId), p)).put("mall_ad", adverts(s, "mall_ad"));
	}

	private static List<JSONObject> inCategory(ShopServer s, String catId) throws Exception {
		boolean any = catId.isEmpty() || catId.equals("0") || catId.equals("null");
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject g : s.all("products")) {
			if (any || catId.equals(g.optString("cat_id")) || catId.equals(parentOf(s, g.optString("cat_id")))) {
				out.add(g);
			}
		}
		return out;
	}

	private static String parentOf(ShopServer s, String cid) throws Exception {
		JSONObject c = s.find("categories", "cid", cid);
		return c == null ? "" : c.optString("parent");
	}

	private static JSONArray page(ShopServer s, List<JSONObject> items, int p) throws Exception {
		JSONArray out = new JSONArray();
		for (int i = Math.max(0, (p - 1) * PAGE); i < Math.min(items.size(), p * PAGE); i++) {
			out.put(items.get(i).has("guige") ? full(s, items.get(i)) : items.get(i));
		}
		return out;
	}

	/** A copy of a product with full picture URLs, also inside its canshu HTML. */
	static JSONObject full(ShopServer s, JSONObject g) throws Exception {
		JSONObject c = new JSONObject(g.toString());
		c.put("picurl", s.url(g.getString("picurl")));
		JSONArray album = new JSONArray();
		for (JSONObject a : list(g.optJSONArray("pro_ablum"))) {
			album.put(new JSONObject().put("filename", s.url(a.getString("filename"))));
		}
		c.put("pro_ablum", album);
		c.put("canshu", g.optString("canshu").replace("src=\"pic/", "src=\"" + s.url("pic/")));
		return c;
	}

	/** The product with this aid, or an exception that the server answers as a refusal. */
	static JSONObject product(ShopServer s, String aid) throws Exception {
		JSONObject g = s.find("products", "aid", aid);
		if (g == null) {
			throw new Exception("商品不存在");
		}
		return g;
	}

	private static JSONArray adverts(ShopServer s, String type) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject a : s.all("adverts")) {
			if (a.optString("type").equals(type)) {
				String value = a.getString("link_value");
				out.put(new JSONObject().put("picurl", s.url(a.getString("picurl"))).put("link", a.optString("link"))
						.put("link_type", a.getString("link_type")).put("link_value", a.getString("link_type").equals("1") ? s.url(value) : value));
			}
		}
		return out;
	}

	/** Recent purchases as ticker lines: "138****0001 购买了 纯棉T恤". */
	private static JSONArray tonggao(ShopServer s) throws Exception {
		List<JSONObject> orders = s.all("orders");
		orders.sort((a, b) -> b.optString("create_time").compareTo(a.optString("create_time")));
		JSONArray out = new JSONArray();
		for (JSONObject o : orders) {
			JSONArray goods = o.optJSONArray("goods");
			if (out.length() < 5 && goods != null && goods.length() > 0) {
				String name = o.optString("uid");
				JSONObject m = s.find("members", "uid", name);
				if (m != null && m.optString("username").length() == 11) {
					name = m.getString("username").substring(0, 3) + "****" + m.getString("username").substring(7);
				}
				out.put(name + " 购买了 " + goods.getJSONObject(0).optString("subject"));
			}
		}
		return out;
	}

	/** The member's income per day of the last 7 days (all zero when logged out). */
	private static JSONObject chart(ShopServer s, JSONObject m) throws Exception {
		JSONArray list = new JSONArray();
		double max = 0;
		LocalDate today = LocalDate.now();
		for (int d = 6; d >= 0; d--) {
			String day = today.minusDays(d).toString();
			double sum = 0;
			for (JSONObject in : s.all("incomes")) {
				if (m != null && in.optString("uid").equals(m.getString("uid")) && in.optString("create_time").startsWith(day)) {
					sum += in.optDouble("money", 0);
				}
			}
			sum = ShopServer.round(sum);
			max = Math.max(max, sum);
			list.put(new JSONObject().put("income", sum).put("date", day));
		}
		return new JSONObject().put("min", 0).put("max", max).put("list", list);
	}

	private static int joinedToday(ShopServer s) throws Exception {
		int n = 0;
		for (JSONObject m : s.all("members")) {
			String t = m.optString("reg_time");
			if (t.matches("\\d+") && Instant.ofEpochSecond(Long.parseLong(t)).atZone(ZoneId.systemDefault()).toLocalDate().equals(LocalDate.now())) {
				n++;
			}
		}
		return n;
	}
}
