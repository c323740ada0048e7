package mmc.server;

import org.json.JSONArray;
import org.json.JSONObject;

/** Start-up pieces; the share payloads {link, content, picurl} (share, aboutshare, sharegoods). */
final class StartApi {
	static void register(ShopServer s) {
		s.on("share", r -> {
			JSONObject m = r.need();
			String code = m.getString("invite_code");
			return share(s.url("page/invite?code=" + code), "快来一起开店赚钱，注册时填写我的邀请码 " + code, s.url("pic/qr_" + code + ".png"));
		});
		s.on("aboutshare", r -> share(s.url("page/hothuodong"), "好货低价，开店分享赚收益，一起来吧", s.url("pic/p2.png")));
		s.on("sharegoods", r -> {
			String aid = r.p("goods_id", r.p("aid", r.p("id", "")));
			JSONArray products = s.arr("products");
			for (int k = 0; k < products.length(); k++) {
				JSONObject g = products.getJSONObject(k);
				if (g.optString("aid").equals(aid)) {
					return share(s.url("page/hothuodong?aid=" + aid), g.optString("pro_subject", g.optString("subject")),
							s.url(g.optString("picurl", g.optString("pro_picurl", "pic/p3.png"))));
				}
			}
			return share(s.url("page/hothuodong"), "好货低价，开店分享赚收益，一起来吧", s.url("pic/p2.png"));
		});
	}

	private static JSONObject share(String link, String content, String picurl) throws Exception {
		return new JSONObject().put("link", link).put("content", content).put("picurl", picurl);
	}
}
