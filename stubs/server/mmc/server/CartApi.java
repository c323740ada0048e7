/*
 * Registers cart and checkout handlers that share the verified map. verifycart and mallbuy price
 * the goods and store a verify_order that names exactly what was priced; addorder goes on only
 * when it is sent that verify_order with the same goods description, and then removes it, so each
 * priced order is placed at most once. Prices come from ProductApi.product, and spec names come
 * from attr.
 */
package mmc.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The cart (data key "cart"), order confirmation and payment. A cart line:
 * {cart_id, uid, aid (a product), count (int), goods_attr_id (the chosen spec ids, "11,13"), create_time}.
 *
 * addcart: type 1 list, 2 delete (cart_id), 3 clear, 4 quantity (cart_id, count), 6 count of lines.
 * verifycart (id=id||cart_id,cart_id) and mallbuy (aid=aid||count&goods_attr_id=ids) price an order and
 * issue its verify_order; addorder creates the order (OrderApi's record) from that priced order, takes the
 * cart lines out of the cart, and pays it from the balance when the balance covers it ("支付成功" with the
 * order_title), else answers the pay request and leaves it unpaid (待付款). wxpay: the WeChat pay request of
 * an unpaid order. Freight: 10.00 below 99.00, else free.
 */
final class CartApi {
	static void register(final ShopServer s) {
		// verify_order -> the goods it priced ("id||..." or "aid||aid|count|ids"); used once by addorder.
		final Map<String, String> verified = new HashMap<String, String>();

		s.on("addcart", r -> {
			String uid = r.need().getString("uid");
			int type = r.i("type", 1);
			if (type == 1) {
				JSONArray goods = new JSONArray();
				for (JSONObject c : lines(s, uid, null)) {
					JSONObject g = ProductApi.product(s, c.getString("aid"));
					goods.put(new JSONObject().put("cart_id", c.getString("cart_id")).put("aid", c.getString("aid"))
							.put("count", c.getInt("count")).put("price_single", g.getDouble("price"))
							.put("picurl", s.url(g.getString("picurl"))).put("subject", g.getString("pro_subject"))
							.put("attr", new JSONArray(attr(g, c.getString("goods_attr_id")))));
				}
				JSONArray list = new JSONArray();
				if (goods.length() > 0) {
					list.put(new JSONObject().put("goods_info", goods));
				}
				return ShopServer.ok("").put("content", new JSONObject().put("list", list));
			}
			if (type == 6) {
				return ShopServer.ok("").put("content", new JSONObject().put("count", lines(s, uid, null).size()));
			}
			if (type == 3) {
				for (JSONObject c : lines(s, uid, null)) {
					s.remove("cart", c);
				}
				return ShopServer.ok("已清空");
			}
			List<JSONObject> one = lines(s, uid, r.p("cart_id", ""));
			if (one.isEmpty()) {
				return ShopServer.fail("购物车中没有该商品");
			}
			if (type == 2) {
				s.remove("cart", one.get(0));
				return ShopServer.ok("删除成功");
			}
			if (type == 4) {
				int count = r.i("count", 0);
				if (count < 1) {
					return ShopServer.fail("数量至少为1");
				}
				one.get(0).put("count", count);
				return ShopServer.ok("修改成功");
			}
			return ShopServer.fail("未知操作");
		});

		s.on("verifycart", r -> {
			JSONObject me = r.need();
			String spec = r.p("id", "");
			List<JSONObject> goods = priced(s, me.getString("uid"), spec, 0, null);
			JSONObject order = totals(goods).put("my_account", me.optDouble("balance", 0))
					.put("verify_order", verify(s, verified, spec));
			order.putOpt("my_contact", AddressApi.defaultContact(s, me.getString("uid")));
			JSONArray product = new JSONArray();
			for (JSONObject g : goods) {
				product.put(new JSONObject().put("cart_id", g.getString("cart_id")).put("aid", g.getString("aid"))
						.put("picurl", s.url(g.getString("picurl"))).put("price", g.getDouble("price"))
						.put("count", g.getInt("num")).put("subject", g.getString("subject")).put("attr", g.get("attrs")));
			}
			order.put("product", product);
			return ShopServer.ok("").put("cont", new JSONObject().put("order", order));
		});

		s.on("mallbuy", r -> {
			JSONObject me = r.need();
			String[] aidCount = r.p("aid", "").split("\\|\\|");
			int count = aidCount.length == 2 ? Integer.parseInt(aidCount[1].trim()) : 0;
			String spec = "aid||" + aidCount[0];
			List<JSONObject> goods = priced(s, me.getString("uid"), spec, count, r.p("goods_attr_id", ""));
			JSONObject g = goods.get(0);
			JSONObject t = totals(goods);
			JSONArray attr = new JSONArray();
			for (int k = 0; k < g.getJSONArray("attrs").length(); k++) {
				attr.put(new JSONObject().put("cat_name", g.getJSONArray("attrs").getString(k)));
			}
			JSONObject cont = new JSONObject().put("count", count).put("subject", g.getString("subject"))
					.put("picurl", s.url(g.getString("picurl"))).put("F_Price", g.getDouble("price"))
					.put("order_price", t.getDouble("order_price")).put("all_price", t.getDouble("all_price"))
					.put("order_freight", t.getDouble("order_freight")).put("attr", attr)
					.put("my_account", me.optDouble("balance", 0))
					.put("verify_order", verify(s, verified, spec + "|" + count + "|" + r.p("goods_attr_id", "")));
			cont.putOpt("address", AddressApi.defaultContact(s, me.getString("uid")));
			return ShopServer.ok("").put("cont", cont);
		});

		s.on("addorder", r -> {
			JSONObject me = r.need();
			String uid = me.getString("uid");
			String spec = r.p("id", "");
			boolean fromCart = spec.startsWith("id||");
			int count = r.i("count", 0);
			String key = fromCart ? spec : spec + "|" + count + "|" + r.p("goods_attr_id", "");
			// An unknown verify_order gives null from the map, so equals fails and the order is
			// refused before anything is priced or stored.
			if (!key.equals(verified.get(r.p("verify_order", "")))) {
				return ShopServer.fail("订单已失效，请重新下单");
			}
			if (r.p("contact_name", "").isEmpty() || r.p("phone_num", "").isEmpty() || r.p("address", "").isEmpty()) {
				return ShopServer.fail("请选择寄送地址");
			}
			List<JSONObject> goods = priced(s, uid, spec, count, r.p("goods_attr_id", ""));
			verified.remove(r.p("verify_order", ""));
			JSONObject t = totals(goods);
			JSONArray lines = new JSONArray();
			for (JSONObject g : goods) {
				if (fromCart) {
					s.remove("cart", lines(s, uid, g.getString("cart_id")).get(0));
				}
				StringBuilder attr = new StringBuilder();
				for (int k = 0; k < g.getJSONArray("attrs").length(); k++) {
					attr.append(k > 0 ? " " : "").append(g.getJSONArray("attrs").getString(k));
				}
				lines.put(new JSONObject().put("aid", g.getString("aid")).put("subject", g.getString("subject"))
						.put("picurl", g.getString("picurl")).put("price", g.getDouble("price")).put("num", g.getInt("num"))
						.put("attr", attr.toString()));
			}
			String title = s.now().substring(0, 10).replace("-", "") + String.format("%05d", s.nextId());
			JSONObject order = new JSONObject().put("order_title", title).put("uid", uid).put("seller_uid", me.optString("parent"))
					.put("status", "待付款").put("goods", lines)
					.put("contact", new JSONObject().put("name", r.p("contact_name")).put("phone", r.p("phone_num"))
							.put("area", r.p("area_name", "")).put("address", r.p("address")))
					.put("total_price", t.getDouble("order_price")).put("post_money", t.getDouble("order_freight"))
					.put("actual_pay_money", t.getDouble("all_price")).put("pay_method", "")
					.put("invoice_title", r.i("is_kaipiao", 0) == 1 ? r.p("kaipiaoinfo", "") : "")
					.put("contract_num", r.p("partner_num", "")).put("create_time", s.now()).put("pay_time", "")
					.put("express", JSONObject.NULL).put("receive_time", "").put("back_create_time", "").put("back_confirm_time", "");
			s.arr("orders").put(order);
			if (OrderApi.payFromBalance(s, me, order)) {
				return ShopServer.ok("支付成功").put("order_title", title);
			}
			return OrderApi.payRequest(order);
		});

		s.on("wxpay", r -> {
			JSONObject me = r.need();
			JSONObject o = s.find("orders", "order_title", r.p("order_id", ""));
			if (o == null || !o.getString("uid").equals(me.getString("uid")) || !o.getString("status").equals("待付款")) {
				return ShopServer.fail("该订单不能支付");
			}
			String nonce = Integer.toHexString(s.nextId());
			String prepay = "wx" + o.getString("order_title") + nonce;
			// The sign is a Java hashCode of prepayid plus nonce, unlike the signature WeChat Pay
			// requires, which is computed over the request fields with the merchant key.
			return ShopServer.ok("").put("content", new JSONObject().put("appid", "YOUR_WECHAT_APP_ID").put("partnerid", "1900000109")
					.put("prepayid", prepay).put("noncestr", nonce).put("timestamp", String.valueOf(System.currentTimeMillis() / 1000))
					.put("package", "Sign=WXPay").put("sign", Integer.toHexString((prepay + nonce).hashCode())));
		});
	}

	/** The member's cart lines, or the one with this cart_id (null = all). */
	private static List<JSONObject> lines(ShopServer s, String uid, String cartId) throws Exception {
		List<JSONObject> out = s.where("cart", "uid", uid);
		out.removeIf(c -> cartId != null && !c.optString("cart_id").equals(cartId));
		return out;
	}

	/** The names of the chosen spec ids; refused unless one of each spec group is chosen. */
	private static List<String> attr(JSONObject product, String ids) throws Exception {
		List<String> names = new ArrayList<String>();
		List<String> chosen = java.util.Arrays.asList(ids.split(","));
		JSONArray groups = product.optJSONArray("guige");
		for (int k = 0; groups != null && k < groups.length(); k++) {
			JSONArray list = groups.getJSONObject(k).getJSONArray("list");
			for (int j = 0; j < list.length(); j++) {
				if (chosen.contains(list.getJSONObject(j).getString("id"))) {
					names.add(list.getJSONObject(j).getString("cat_name"));
					break;
				}
			}
			if (names.size() != k + 1) {
				throw new Exception("请选择规格");
			}
		}
		return names;
	}

	/**
	 * The goods of "id||cart ids" (the member's cart lines) or "aid||aid" (count pieces with the spec ids):
	 * {cart_id, aid, subject, picurl, price, num, attrs}.
	 */
	private static List<JSONObject> priced(ShopServer s, String uid, String spec, int count, String attrIds) throws Exception {
		List<JSONObject> goods = new ArrayList<JSONObject>();
		if (spec.startsWith("id||")) {
			for (String id : spec.substring(4).split(",")) {
				List<JSONObject> one = lines(s, uid, id.trim());
				if (one.isEmpty()) {
					throw new Exception("购物车中没有该商品");
				}
				JSONObject c = one.get(0);
				goods.add(good(s, c.getString("aid"), c.getInt("count"), c.getString("goods_attr_id")).put("cart_id", c.getString("cart_id")));
			}
		} else if (spec.startsWith("aid||")) {
			if (count < 1) {
				throw new Exception("数量至少为1");
			}
			goods.add(good(s, spec.substring(5), count, attrIds).put("cart_id", ""));
		}
		if (goods.isEmpty()) {
			throw new Exception("您未勾选任何产品");
		}
		return goods;
	}

	private static JSONObject good(ShopServer s, String aid, int count, String attrIds) throws Exception {
		JSONObject p = ProductApi.product(s, aid);
		return new JSONObject().put("aid", aid).put("subject", p.getString("pro_subject")).put("picurl", p.getString("picurl"))
				.put("price", p.getDouble("price")).put("num", count).put("attrs", new JSONArray(attr(p, attrIds)));
	}

	/** {order_price, order_freight, all_price, all_num}. */
	private static JSONObject totals(List<JSONObject> goods) throws Exception {
		double sum = 0;
		int num = 0;
		for (JSONObject g : goods) {
			sum += g.getDouble("price") * g.getInt("num");
			num += g.getInt("num");
		}
		// For example, two pieces at 45.50 sum to 91.00, which is below 99, so freight is 10 and
		// all_price is 101.00; three pieces sum to 136.50 and carry no freight.
		sum = Math.round(sum * 100) / 100.0;
		double freight = sum < 99 ? 10 : 0;
		return new JSONObject().put("order_price", sum).put("order_freight", freight).put("all_price", sum + freight).put("all_num", num);
	}

	private static String verify(ShopServer s, Map<String, String> verified, String key) {
		String v = "V" + s.nextId();
		verified.put(v, key);
		return v;
	}
}
