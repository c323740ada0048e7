/*
 * Registers the member handlers on ShopServer, each reading parameters through r and editing the
 * shared "members" and "sms" arrays in place. send_code and pay_password_code store a code that
 * register, find_password and edit_pay_password then consume through useCode, so a code must be
 * requested before each of those calls; login writes a fresh token into the member record.
 */
package mmc.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Random;
import java.util.UUID;

/**
 * Members: login, registration, passwords, and SMS codes (data "sms": {phone, code}; random, printed on
 * the console, good once and for that phone).
 */
final class AccountApi {
	private static final Random RANDOM = new Random();

	static void register(ShopServer s) {
		s.on("login", r -> {
			JSONArray members = s.arr("members");
			for (int k = 0; k < members.length(); k++) {
				JSONObject m = members.getJSONObject(k);
				if (m.getString("username").equals(r.p("username")) && m.getString("password").equals(r.p("password"))) {
					String token = UUID.randomUUID().toString().replace("-", "");
					m.put("token", token);
					return ShopServer.ok("登录成功").put("token", token)
							.put("cont", new JSONObject().put("uid", m.getString("uid")).put("username", m.getString("username")));
				}
			}
			return ShopServer.fail("用户名或密码错误");
		});
		// type=register: the phone must be unused; type=find: the phone must be a member's.
		s.on("send_code", r -> {
			String phone = r.p("phone", "");
			if (!phone.matches("1\\d{10}")) {
				return ShopServer.fail("手机号格式错误");
			}
			JSONObject m = s.find("members", "username", phone);
			if ("register".equals(r.p("type")) && m != null) {
				return ShopServer.fail("该手机号已注册");
			}
			if ("find".equals(r.p("type")) && m == null) {
				return ShopServer.fail("该手机号未注册");
			}
			return sendCode(s, phone);
		});
		s.on("register", r -> {
			String phone = r.p("phone", "");
			String invite = r.p("invite_code", "");
			JSONObject parent = invite.isEmpty() ? null : s.find("members", "invite_code", invite);
			if (!phone.matches("1\\d{10}")) {
				return ShopServer.fail("手机号格式错误");
			} else if (s.find("members", "username", phone) != null) {
				return ShopServer.fail("该手机号已注册");
			} else if (!invite.isEmpty() && parent == null) {
				return ShopServer.fail("邀请码不存在");
			} else if (!useCode(s, phone, r.p("code"))) {
				return ShopServer.fail("验证码错误");
			}
			JSONArray members = s.arr("members");
			String code;
			do {
				// 100000 + nextInt(900000) spans 100000 to 999999, so every code has six digits;
				// the loop draws again while any member already holds the code.
				code = String.valueOf(100000 + RANDOM.nextInt(900000));
			} while (s.find("members", "invite_code", code) != null);
			int ordinal = members.length() + 1;
			members.put(new JSONObject().put("uid", String.valueOf(s.nextId())).put("username", phone)
					.put("password", r.p("password", "")).put("pay_password", "").put("alias", "").put("tel", "")
					.put("avatar", "").put("balance", 0).put("invite_code", code).put("level", 1).put("ordinal", ordinal)
					.put("parent", parent == null ? "" : parent.getString("uid")).put("token", "")
					.put("reg_time", String.valueOf(System.currentTimeMillis() / 1000)));
			return ShopServer.ok("注册成功").put("cont", new JSONObject().put("num", ordinal));
		});
		s.on("find_password", r -> {
			JSONObject m = s.find("members", "username", r.p("phone", ""));
			if (m == null) {
				return ShopServer.fail("该手机号未注册");
			} else if (!useCode(s, m.getString("username"), r.p("code"))) {
				return ShopServer.fail("验证码错误");
			}
			m.put("password", r.p("password", ""));
			return ShopServer.ok("密码重置成功");
		});
		s.on("pay_password_code", r -> sendCode(s, r.need().getString("username")));
		s.on("edit_pay_password", r -> {
			JSONObject m = r.need();
			if (!useCode(s, m.getString("username"), r.p("code"))) {
				return ShopServer.fail("验证码错误");
			}
			m.put("pay_password", r.p("pay_password", ""));
			return ShopServer.ok("支付密码设置成功");
		});
		s.on("modify_password", r -> {
			JSONObject m = r.need();
			if (!m.getString("password").equals(r.p("old_password"))) {
				return ShopServer.fail("原密码错误");
			}
			m.put("password", r.p("password", ""));
			return ShopServer.ok("密码修改成功");
		});
	}

	/** A new random code for the phone, in place of any earlier one; the "SMS" is the console. */
	private static JSONObject sendCode(ShopServer s, String phone) throws Exception {
		String code = String.valueOf(100000 + RANDOM.nextInt(900000));
		JSONArray sms = s.arr("sms");
		for (int k = sms.length() - 1; k >= 0; k--) {
			if (sms.getJSONObject(k).getString("phone").equals(phone)) {
				sms.remove(k);
			}
		}
		sms.put(new JSONObject().put("phone", phone).put("code", code));
		System.out.println("SMS to " + phone + ": 验证码 " + code);
		return ShopServer.ok("验证码已发送");
	}

	/** True when the code is the phone's; the code is then used up. */
	private static boolean useCode(ShopServer s, String phone, String code) throws Exception {
		JSONArray sms = s.arr("sms");
		for (int k = 0; k < sms.length(); k++) {
			JSONObject c = sms.getJSONObject(k);
			if (c.getString("phone").equals(phone) && c.getString("code").equals(code)) {
				sms.remove(k);
				return true;
			}
		}
		return false;
	}
}
