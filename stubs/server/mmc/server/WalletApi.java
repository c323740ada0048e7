package mmc.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Locale;

/**
 * The wallet and the profile: the balance, withdrawals, bank cards, the Alipay account and the member's
 * own fields. On the member: auto (0/1), bank_cards [{bind_id, bank_id, card, name, phone_num}] (bank_id
 * is an id of banks [{id, name, picurl}]), alipay {id, card, name} (absent when none is bound).
 * A withdrawal lowers balance and appends a bill {id, uid, money "-100.00", remark, create_time}.
 */
final class WalletApi {
	static final double MIN = 100, MAX = 5000;
	static final int MAX_NUM = 3;

	static void register(ShopServer s) {
		s.on("user_balance", r -> {
			JSONObject m = r.need();
			return new JSONObject().put("is_success", 1).put("auto", m.optInt("auto")).put("autoset", 1)
					.put("user", new JSONObject().put("money", m.getDouble("balance")));
		});
		s.on("edituserinfo_res", r -> {
			JSONObject m = r.need();
			String type = r.p("type", "");
			String value = r.p("value", "");
			if (type.equals("avatar")) {
				if (r.file() == null || r.file().length == 0) {
					return ShopServer.fail("请选择头像");
				}
				String name = "u" + m.getString("uid") + "_" + s.nextId() + ".png";
				s.uploads.put(name, r.file());
				m.put("avatar", "pic/" + name);
				return ShopServer.ok("头像已更新").put("customer_avatar", s.url("pic/" + name));
			} else if (type.equals("auto")) {
				m.put("auto", value.equals("1") ? 1 : 0);
				return ShopServer.ok(value.equals("1") ? "已开启自动购买" : "已关闭自动购买");
			} else if (type.equals("alias") || type.equals("tel")) {
				if (value.trim().isEmpty()) {
					return ShopServer.fail("内容不能为空");
				}
				m.put(type, value);
				return ShopServer.ok("修改成功");
			}
			return ShopServer.fail("不支持的修改");
		});
		s.on("user_info", r -> {
			JSONObject m = r.need();
			boolean contact = !s.where("contacts", "uid", m.getString("uid")).isEmpty();
			return ShopServer.ok("").put("content", new JSONObject().put("customer_avator", s.url(m.getString("avatar")))
					.put("customer_alias", m.getString("alias")).put("tel", m.getString("tel"))
					.put("mycontact_status", contact ? "1" : "0"));
		});
		s.on("user_tixian", r -> {
			JSONObject m = r.need();
			boolean alipay = r.p("type", "").equals("zhifubao");
			JSONArray list = new JSONArray();
			if (alipay) {
				JSONObject a = m.optJSONObject("alipay");
				if (a != null) {
					list.put(new JSONObject().put("bind_id", a.getString("id")).put("bank_name", "支付宝").put("picurl", s.url("pic/p6.png"))
							.put("card", a.getString("card")).put("bank_username", a.getString("name")));
				}
			} else {
				JSONArray cards = m.optJSONArray("bank_cards");
				for (int k = 0; cards != null && k < cards.length(); k++) {
					JSONObject c = cards.getJSONObject(k);
					JSONObject b = s.find("banks", "id", c.getString("bank_id"));
					list.put(new JSONObject().put("bind_id", c.getString("bind_id")).put("bank_name", b.getString("name"))
							.put("picurl", s.url(b.getString("picurl"))).put("card", c.getString("card")).put("bank_username", c.getString("name")));
				}
			}
			int today = today(s, m.getString("uid"));
			if (r.p("act", "").equals("tixian")) {
				return withdraw(s, r, m, list, alipay, today);
			}
			JSONObject out = new JSONObject().put("is_success", 1).put("is_tc", "0").put("is_already_bind_bank", list.length() > 0 ? 1 : 0);
			if (list.length() > 0) {
				out.put("prompt_info", "每日最多提现" + MAX_NUM + "次，今日已提现" + today + "次").put("tixian_min_money", MIN)
						.put("tixian_max_money", MAX).put("tixian_max_num", "" + MAX_NUM).put("today_already_tixian_num", "" + today)
						.put("bank_list", list).put("list", new JSONArray());
			}
			return out;
		});
		s.on("bank", r -> {
			JSONObject m = r.need();
			if (r.p("type", "").equals("1")) {
				JSONArray out = new JSONArray();
				for (JSONObject b : s.all("banks")) {
					out.put(new JSONObject().put("id", b.getString("id")).put("name", b.getString("name")).put("picurl", s.url(b.getString("picurl"))));
				}
				return ShopServer.ok("").put("content", out);
			}
			String card = r.p("card", "").trim();
			if (s.find("banks", "id", r.p("bank_id", "")) == null) {
				return ShopServer.fail("请选择开户银行");
			} else if (!card.matches("\\d{12,19}")) {
				return ShopServer.fail("请输入正确的银行卡卡号");
			} else if (r.p("name", "").trim().isEmpty() || r.p("phone_num", "").trim().isEmpty()) {
				return ShopServer.fail("请填写持卡人姓名和手机号");
			}
			if (!m.has("bank_cards")) {
				m.put("bank_cards", new JSONArray());
			}
			m.getJSONArray("bank_cards").put(new JSONObject().put("bind_id", "" + s.nextId()).put("bank_id", r.p("bank_id"))
					.put("card", card).put("name", r.p("name").trim()).put("phone_num", r.p("phone_num").trim()));
			return ShopServer.ok("绑定成功");
		});
		s.on("user_unbind_bank", r -> {
			JSONArray cards = r.need().optJSONArray("bank_cards");
			for (int k = 0; cards != null && k < cards.length(); k++) {
				if (cards.getJSONObject(k).getString("bind_id").equals(r.p("bind_id"))) {
					cards.remove(k);
					return ShopServer.ok("解除绑定成功").put("is_success", 1);
				}
			}
			return ShopServer.fail("没有这张银行卡").put("is_success", 0);
		});
		s.on("zhifubao", r -> {
			JSONObject m = r.need();
			JSONObject a = m.optJSONObject("alipay");
			String type = r.p("type", "1");
			if (type.equals("1")) {
				return a == null ? ShopServer.fail("您还没有绑定支付宝账号") : ShopServer.ok("").put("content", a);
			}
			String card = r.p("card", "").trim();
			String name = r.p("name", "").trim();
			if (card.isEmpty() || name.isEmpty()) {
				return ShopServer.fail("请输入支付宝账号和真实姓名");
			}
			if (type.equals("3") && (a == null || !a.getString("id").equals(r.p("id")))) {
				return ShopServer.fail("没有这个支付宝账号");
			}
			m.put("alipay", new JSONObject().put("id", a != null ? a.getString("id") : "" + s.nextId()).put("card", card).put("name", name));
			return ShopServer.ok(type.equals("3") ? "修改成功" : "添加成功");
		});
	}

	private static JSONObject withdraw(ShopServer s, Req r, JSONObject m, JSONArray list, boolean alipay, int today) throws Exception {
		JSONObject to = null;
		for (int k = 0; k < list.length(); k++) {
			if (list.getJSONObject(k).getString("bind_id").equals(r.p("bind_id"))) {
				to = list.getJSONObject(k);
			}
		}
		double money;
		try {
			money = Double.parseDouble(r.p("money", ""));
		} catch (NumberFormatException e) {
			money = 0;
		}
		String refusal = !m.getString("pay_password").equals(r.p("pay_password")) ? "支付密码错误"
				: to == null ? (alipay ? "请先绑定支付宝账号" : "请先绑定银行卡")
				: money < MIN ? "提现金额不能少于" + String.format(Locale.US, "%.2f", MIN) + "元"
				: money > MAX ? "单次提现不能超过" + String.format(Locale.US, "%.2f", MAX) + "元"
				: money > m.getDouble("balance") ? "余额不足"
				: today >= MAX_NUM ? "今日提现次数已用完" : null;
		if (refusal != null) {
			return new JSONObject().put("is_success", 0).put("info", refusal);
		}
		m.put("balance", ShopServer.round(m.getDouble("balance") - money));
		String card = to.getString("card");
		s.arr("bills").put(new JSONObject().put("id", "" + s.nextId()).put("uid", m.getString("uid"))
				.put("money", String.format(Locale.US, "-%.2f", money))
				.put("remark", alipay ? "提现到支付宝" : "提现到银行卡(" + to.getString("bank_name") + " 尾号" + card.substring(Math.max(0, card.length() - 4)) + ")")
				.put("create_time", s.now()));
		return new JSONObject().put("is_success", 1).put("info", "提现申请已提交");
	}

	/** How many withdrawals the member made today (bills whose remark starts with 提现). */
	private static int today(ShopServer s, String uid) throws Exception {
		String day = s.now().substring(0, 10);
		int n = 0;
		for (JSONObject b : s.where("bills", "uid", uid)) {
			if (b.optString("remark").startsWith("提现") && b.optString("create_time").startsWith(day)) {
				n++;
			}
		}
		return n;
	}
}
