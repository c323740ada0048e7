package mmc.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.UUID;

/** Members: login (later: registration, passwords, SMS codes). */
final class AccountApi {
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
	}
}
