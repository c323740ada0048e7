package mmc.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings: the about data, the help articles of data.json (help: {id, subject, description, url (a page
 * name of page/)}) and the members' feedback (feedback: {id, uid, content, create_time}).
 */
final class SettingApi {
	static void register(ShopServer s) {
		s.on("about", r -> ShopServer.ok("").put("cont", new JSONObject().put("picurl", s.url("pic/p1.png"))
				.put("content", "好货低价，开店分享赚收益。会员挑选商品加入自己的店铺，分享给好友下单即可获得收益。").put("qrcode", s.url("pic/p2.png"))));
		s.on("help", r -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject h : s.all("help")) {
				list.add(new JSONObject().put("subject", h.optString("subject")).put("description", h.optString("description"))
						.put("url", s.url("page/" + h.optString("url"))));
			}
			return ShopServer.ok("").put("content", new JSONArray(MineApi.page(list, r.i("p", 1))));
		});
		s.on("feedback", r -> {
			JSONObject m = r.need();
			String content = r.p("content", "").trim();
			if (content.isEmpty()) {
				return ShopServer.fail("请输入反馈内容");
			}
			s.arr("feedback").put(new JSONObject().put("id", String.valueOf(s.nextId())).put("uid", m.optString("uid"))
					.put("content", content).put("create_time", s.now()));
			return ShopServer.ok("感谢您的反馈");
		});
	}
}
