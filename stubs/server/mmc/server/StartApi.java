package mmc.server;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Start-up pieces: the start-up adverts, the version check, the member centre's figures and counters, and
 * the share payloads {link, content, picurl} (share, aboutshare, sharegoods).
 */
final class StartApi {
	static void register(ShopServer s) {
		s.on("advertise", r -> {
			JSONArray cont = new JSONArray();
			for (JSONObject a : s.where("adverts", "type", "advertise")) {
				cont.put(new JSONObject().put("picurl", s.url(a.getString("picurl"))));
			}
			return ShopServer.ok("").put("cont", cont);
		});
		s.on("version_update", r -> ShopServer.ok("").put("cont", new JSONObject(s.data.getJSONObject("version").toString())
				.put("url", s.url(s.data.getJSONObject("version").getString("url")))));
		s.on("mycenter", r -> {
			JSONObject m = r.need();
			String uid = m.getString("uid");
			int cart = s.where("cart", "uid", uid).size();
			int orders = s.where("orders", "uid", uid).size();
			int unpaid = 0;
			for (JSONObject o : s.where("orders", "uid", uid)) {
				unpaid += o.getString("status").equals("待付款") ? 1 : 0;
			}
			double income = 0;
			for (JSONObject o : s.where("incomes", "uid", uid)) {
				income += o.getDouble("money");
			}
			int packets = 0;
			for (JSONObject p : s.where("redpackets", "uid", uid)) {
				packets += p.getString("usable").equals("1") ? 1 : 0;
			}
			JSONObject level = s.arr("levels").getJSONObject(m.getInt("level") - 1);
			JSONObject info = new JSONObject().put("cart_num", String.valueOf(cart))
					.put("curr_lower_user_number", String.valueOf(s.where("members", "parent", uid).size()))
					.put("is_in", orders > unpaid ? 1 : 0).put("curr_lvl_name", level.getString("name"))
					.put("income_txt", String.format("累计收益%.2f元", income)).put("custom_service_phone", s.data.getString("custom_service_phone"))
					.put("yaoqingma", m.getString("invite_code")).put("money", m.getDouble("balance")).put("order_num", String.valueOf(orders))
					.put("user_avatar", s.url(m.getString("avatar"))).put("user_name", m.getString("username"))
					.put("hongbao_num", String.valueOf(packets)).put("tips", new JSONObject().put("order", String.valueOf(unpaid))
							.put("hongbao", String.valueOf(packets)).put("cart", String.valueOf(cart)));
			return new JSONObject().put("is_success", 1).put("user_info", info);
		});
		s.on("getalluserinfo", r -> {
			String uid = r.need().getString("uid");
			return ShopServer.ok("").put("cont", new JSONObject().put("dingdan", s.where("orders", "uid", uid).size())
					.put("gouwuche", s.where("cart", "uid", uid).size()).put("youhuiquan", s.where("redpackets", "uid", uid).size())
					.put("dianping", 0).put("lishi", 0).put("shoucang", 0).put("huodong", 0));
		});
		s.on("share", r -> {
			JSONObject m = r.need();
			String code = m.getString("invite_code");
			return share(s.url("page/invite?code=" + code), "快来一起开店赚钱，注册时填写我的邀请码 " + code, s.url("pic/qr_" + code + ".png"));
		});
		s.on("aboutshare", r -> share(s.url("page/hothuodong"), "好货低价，开店分享赚收益，一起来吧", s.url("pic/p2.png")));
		s.on("sharegoods", r -> {
			String aid = r.p("goods_id", r.p("aid", r.p("id", "")));
			JSONObject g = s.find("products", "aid", aid);
			if (g != null) {
				return share(s.url("page/hothuodong?aid=" + aid), g.optString("pro_subject", g.optString("subject")),
						s.url(g.optString("picurl", g.optString("pro_picurl", "pic/p3.png"))));
			}
			return share(s.url("page/hothuodong"), "好货低价，开店分享赚收益，一起来吧", s.url("pic/p2.png"));
		});
	}

	private static JSONObject share(String link, String content, String picurl) throws Exception {
		return new JSONObject().put("link", link).put("content", content).put("picurl", picurl);
	}
}
