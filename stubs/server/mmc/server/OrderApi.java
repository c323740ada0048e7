package mmc.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static mmc.server.ShopServer.money;

/**
 * Orders (data key "orders"). One order record:
 * {order_title (the order's id, text), uid (buyer), seller_uid (the buyer's parent, i.e. the distributor whose
 * customer order it is; "" when the buyer has none), status (待付款 待发货 待收货 已收货 退货中 拒绝退货 已退货),
 * goods [{aid, subject, picurl (as stored, e.g. "pic/p2.png"), price (number), num (int), attr (text)}],
 * contact {name, phone, area, address}, total_price, post_money, actual_pay_money (numbers),
 * pay_method (text: 余额支付 微信支付 支付宝, "" while unpaid), invoice_title, contract_num,
 * create_time and pay_time ("yyyy-MM-dd HH:mm:ss"; an empty create_time in data.json is stamped with the
 * server's start time, so the demo has orders of today), express (null until shipped, then
 * {com, nu, picurl, steps [{time, context}]}), receive_time, back_create_time, back_confirm_time}.
 *
 * orderlist: type 1 list (act 0 all, 1 待付款, 2 待发货, 3 待收货, 4 已收货, 5 returns; is_seller 1 the member's
 * own orders, 0 the orders of the member's customers; p page of 10; time yyyyMMdd, or "1" = today), 2 detail,
 * 3 delete a finished or refused return, 4 express, 5 confirm receipt, 6 pay (pay_method 3: from the balance; 1 Alipay, 5 WeChat: the pay request, as addorder
 * answers it; the order stays unpaid, since no pay stand-in notifies the server).
 */
final class OrderApi {
	private static final String[] ACTS = { "", "待付款", "待发货", "待收货", "已收货", "退货中 拒绝退货 已退货" };

	static void register(final ShopServer s) {
		JSONArray orders = s.arr("orders");
		for (int i = 0; i < orders.length(); i++) {
			JSONObject o = orders.optJSONObject(i);
			if (o.optString("create_time").isEmpty()) {
				try {
					o.put("create_time", s.now());
				} catch (org.json.JSONException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		s.on("orderlist", r -> {
			JSONObject me = r.need();
			String uid = me.getString("uid");
			int type = r.i("type", 1);
			if (type == 1) {
				return list(s, r, uid);
			}
			JSONObject o = s.find("orders", "order_title", r.p("order_title", ""));
			if (o == null || !(uid.equals(o.optString("uid")) || uid.equals(o.optString("seller_uid")))) {
				return ShopServer.fail("订单不存在");
			}
			String status = o.getString("status");
			boolean mine = uid.equals(o.optString("uid"));
			switch (type) {
			case 2:
				return detail(s, o);
			case 3:
				if (!mine || !(status.equals("已退货") || status.equals("拒绝退货"))) {
					return ShopServer.fail("该订单不能删除");
				}
				s.remove("orders", o);
				return ShopServer.ok("删除成功");
			case 4:
				JSONObject ex = o.optJSONObject("express");
				if (ex == null || ex.getJSONArray("steps").length() == 0) {
					return ShopServer.fail("暂无物流信息");
				}
				return ShopServer.ok("").put("content", new JSONObject().put("com", ex.getString("com")).put("nu", ex.getString("nu"))
						.put("picurl", s.url(ex.getString("picurl"))).put("list", ex.getJSONArray("steps")));
			case 5:
				if (!mine || !status.equals("待收货")) {
					return ShopServer.fail("该订单不能确认收货");
				}
				o.put("status", "已收货").put("receive_time", s.now());
				return ShopServer.ok("确认收货成功");
			case 6:
				return pay(s, r, me, o, mine);
			default:
				return ShopServer.fail("参数错误");
			}
		});
	}

	private static JSONObject list(ShopServer s, Req r, String uid) throws Exception {
		int is_seller = r.i("is_seller", 1);
		int act = r.i("act", 0);
		String time = r.p("time", "");
		String day = time.equals("1") ? s.now().substring(0, 10)
				: time.length() == 8 ? time.substring(0, 4) + "-" + time.substring(4, 6) + "-" + time.substring(6) : "";
		List<JSONObject> own = new ArrayList<JSONObject>();
		for (JSONObject o : s.all("orders")) {
			if (is_seller == 1 ? uid.equals(o.optString("uid")) : uid.equals(o.optString("seller_uid")) && !uid.equals(o.optString("uid"))) {
				own.add(o);
			}
		}
		own.sort((a, b) -> b.optString("create_time").compareTo(a.optString("create_time")));
		String tips = "";
		List<JSONObject> shown = new ArrayList<JSONObject>();
		for (JSONObject o : own) {
			String status = o.getString("status");
			tips += status + " ";
			if (!(act > 0 && act < ACTS.length && !ACTS[act].contains(status)) && o.getString("create_time").startsWith(day)) {
				shown.add(o);
			}
		}
		JSONArray rows = new JSONArray();
		for (JSONObject o : MineApi.page(shown, r.i("p", 1))) {
			JSONArray goods = o.getJSONArray("goods");
			int num = 0;
			JSONArray info = new JSONArray();
			for (int k = 0; k < goods.length(); k++) {
				JSONObject g = goods.getJSONObject(k);
				num += g.getInt("num");
				info.put(new JSONObject().put("picurl", s.url(g.getString("picurl"))).put("subject", g.getString("subject"))
						.put("goods_number", String.valueOf(g.getInt("num"))));
			}
			rows.put(new JSONObject().put("order_title", o.getString("order_title")).put("is_pay_change", o.getString("status"))
					.put("actual_pay_money", money(o.getDouble("actual_pay_money"))).put("num", String.valueOf(num))
					.put("create_time", o.getString("create_time")).put("contact_name", o.getJSONObject("contact").getString("name"))
					.put("goodsinfo", info));
		}
		JSONObject t = new JSONObject().put("daifukuan", flag(tips, "待付款")).put("daishouhuo", flag(tips, "待收货"))
				.put("yiqueren", flag(tips, "已收货")).put("tuihuo", flag(tips, "退货中"));
		return ShopServer.ok("").put("content", new JSONObject().put("tips", t).put("list", rows));
	}

	private static String flag(String statuses, String status) {
		return statuses.contains(status) ? "1" : "0";
	}

	/** One item per goods line, each carrying the order's fields. */
	private static JSONObject detail(ShopServer s, JSONObject o) throws Exception {
		JSONObject c = o.getJSONObject("contact");
		JSONArray goods = o.getJSONArray("goods");
		int total = 0;
		for (int k = 0; k < goods.length(); k++) {
			total += goods.getJSONObject(k).getInt("num");
		}
		JSONArray list = new JSONArray();
		for (int k = 0; k < goods.length(); k++) {
			JSONObject g = goods.getJSONObject(k);
			list.put(new JSONObject().put("order_title", o.getString("order_title")).put("order", o.getString("order_title"))
					.put("is_pay_change", o.getString("status")).put("contract_num", o.optString("contract_num"))
					.put("invoice_title", o.optString("invoice_title")).put("contact_name", c.getString("name"))
					.put("phone_num", c.getString("phone")).put("address", c.getString("area") + " " + c.getString("address"))
					.put("total_number", String.valueOf(total)).put("create_time", o.getString("create_time"))
					.put("pay_method", o.optString("pay_method")).put("back_create_time", o.optString("back_create_time"))
					.put("back_confirm_time", o.optString("back_confirm_time")).put("total_price", money(o.getDouble("total_price")))
					.put("postmoney", money(o.getDouble("post_money"))).put("actual_pay_money", money(o.getDouble("actual_pay_money")))
					.put("picurl", s.url(g.getString("picurl"))).put("subject", g.getString("subject"))
					.put("price", money(g.getDouble("price"))).put("num", String.valueOf(g.getInt("num"))).put("attr", g.optString("attr")));
		}
		return ShopServer.ok("").put("content", new JSONObject().put("list", list));
	}

	private static JSONObject pay(ShopServer s, Req r, JSONObject me, JSONObject o, boolean mine) throws Exception {
		if (!mine || !o.getString("status").equals("待付款")) {
			return ShopServer.fail("该订单不能支付");
		}
		int method = r.i("pay_method", 0);
		if (method == 1 || method == 5) {
			return payRequest(o);
		}
		if (method != 3) {
			return ShopServer.fail("请选择支付方式");
		}
		return payFromBalance(s, me, o) ? ShopServer.ok("支付成功") : ShopServer.fail("余额不足");
	}

	/** The Alipay or WeChat pay request of an unpaid order (it stays unpaid). */
	static JSONObject payRequest(JSONObject o) throws Exception {
		double need = o.getDouble("actual_pay_money");
		String subject = o.getJSONArray("goods").getJSONObject(0).getString("subject");
		String sign = "out_trade_no=" + o.getString("order_title") + "&subject=" + subject + "&total_fee=" + money(need);
		return ShopServer.ok("").put("content", new JSONObject().put("sign", sign + "&sign=" + Integer.toHexString(sign.hashCode()))
				.put("order", new JSONObject().put("need_money", money(need)).put("order_id", o.getString("order_title"))
						.put("product", new JSONArray().put(new JSONObject().put("subject", subject)))));
	}

	/** Pays the order from the member's balance (a bill 订单支付, the order 待发货); false when the balance is short. */
	static boolean payFromBalance(ShopServer s, JSONObject me, JSONObject o) throws Exception {
		double need = o.getDouble("actual_pay_money");
		double balance = me.optDouble("balance", 0);
		if (balance < need) {
			return false;
		}
		me.put("balance", ShopServer.round(balance - need));
		s.arr("bills").put(new JSONObject().put("id", String.valueOf(s.nextId())).put("uid", me.getString("uid"))
				.put("money", "-" + money(need)).put("remark", "订单支付").put("create_time", s.now()));
		o.put("status", "待发货").put("pay_method", "余额支付").put("pay_time", s.now());
		return true;
	}
}
