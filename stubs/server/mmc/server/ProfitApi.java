package mmc.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import static mmc.server.ShopServer.round;

/**
 * The profit area: incomes and visits of data.json.
 * incomes: {id, uid (who earns), income_type (1 commission 佣金, 2 profit share 分润, 3 referral bonus 伯乐奖),
 * money (number), from_uid (whose purchase or join earned it), remark, create_time "yyyy-MM-dd HH:mm:ss"}.
 * visits: {id, uid (whose shop was visited), visitor, avatar ("pic/.."), goods (what was seen), create_time}.
 * The demo records of data.json are moved by whole days at start so that the newest lies on today.
 * income_type 0 in a request means all types.
 */
final class ProfitApi {
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	static void register(ShopServer s) {
		shiftToToday(s);
		s.on("my_income_list", r -> {
			String uid = r.need().getString("uid");
			int type = r.i("income_type", 0), see = r.i("see_type", 3), timeType = r.i("time_type", 4);
			LocalDate today = LocalDate.now(), from, to;
			List<JSONObject> mine = incomes(s, uid, type);
			switch (timeType) {
			case 1:
				from = to = today.minusDays(1);
				break;
			case 2:
				from = today.minusDays(6);
				to = today;
				break;
			case 3:
				from = today.minusDays(29);
				to = today;
				break;
			case 5:
				String t = r.p("time", "");
				if (!t.matches("\\d{4}(-\\d{2}(-\\d{2})?)?")) {
					return ShopServer.fail("日期不对");
				}
				from = LocalDate.parse((t + "-01-01").substring(0, 10));
				to = t.length() == 4 ? from.plusYears(1).minusDays(1) : t.length() == 7 ? from.plusMonths(1).minusDays(1) : from;
				break;
			default:
				from = mine.isEmpty() ? today : date(mine.get(0));
				to = today;
			}
			// One group per year, month, day or hour; the groups of a range run from its start to today,
			// those without income at 0, hours only where there is income. A range without income has none.
			int len = see == 1 ? 4 : see == 2 ? 7 : 10;
			TreeMap<String, Double> groups = new TreeMap<String, Double>();
			for (LocalDate d = from; see != 4 && !d.isAfter(to) && !d.isAfter(today); d = d.plusDays(1)) {
				groups.put(d.toString().substring(0, len), 0.0);
			}
			double total = 0;
			boolean any = false;
			for (JSONObject o : mine) {
				LocalDate d = date(o);
				if (!d.isBefore(from) && !d.isAfter(to)) {
					String key = see == 4 ? o.getString("create_time").substring(11, 13) : d.toString().substring(0, len);
					groups.put(key, groups.getOrDefault(key, 0.0) + o.getDouble("money"));
					total += o.getDouble("money");
					any = true;
				}
			}
			JSONArray list = new JSONArray();
			double min = 0, max = 0;
			for (Map.Entry<String, Double> g : any ? groups.entrySet() : new TreeMap<String, Double>().entrySet()) {
				double v = round(g.getValue());
				min = list.length() == 0 ? v : Math.min(min, v);
				max = list.length() == 0 ? v : Math.max(max, v);
				list.put(new JSONObject().put("income", v).put(see == 4 ? "hour" : "date", g.getKey()));
			}
			return new JSONObject().put("income", new JSONObject().put("total", round(total)).put("min", min).put("max", max).put("list", list));
		});
		s.on("shuju", r -> {
			// Each month with income, newest first, with the total of each day that has income.
			TreeMap<String, TreeMap<Integer, Double>> months = new TreeMap<String, TreeMap<Integer, Double>>();
			for (JSONObject o : incomes(s, r.need().getString("uid"), r.i("income_type", 0))) {
				LocalDate d = date(o);
				TreeMap<Integer, Double> days = months.computeIfAbsent(d.toString().substring(0, 7), k -> new TreeMap<Integer, Double>());
				days.put(d.getDayOfMonth(), days.getOrDefault(d.getDayOfMonth(), 0.0) + o.getDouble("money"));
			}
			JSONArray content = new JSONArray();
			for (String month : months.descendingKeySet()) {
				JSONArray days = new JSONArray();
				for (Map.Entry<Integer, Double> d : months.get(month).entrySet()) {
					days.put(new JSONObject().put("days", d.getKey()).put("money", ShopServer.money(d.getValue())));
				}
				content.put(new JSONObject().put("year", Integer.parseInt(month.substring(0, 4)))
						.put("month", Integer.parseInt(month.substring(5))).put("days", days));
			}
			return new JSONObject().put("content", content);
		});
		s.on("myincome", r -> {
			JSONObject m = r.need();
			String uid = m.getString("uid");
			LocalDate yesterday = LocalDate.now().minusDays(1);
			double[] all = new double[4], yst = new double[4];
			Set<String> people = new HashSet<String>(), ystPeople = new HashSet<String>();
			for (JSONObject o : incomes(s, uid, 0)) {
				int t = o.getInt("income_type");
				boolean y = date(o).equals(yesterday);
				all[t] += o.getDouble("money");
				yst[t] += y ? o.getDouble("money") : 0;
				if (t == 3) {
					people.add(o.getString("from_uid"));
					if (y) {
						ystPeople.add(o.getString("from_uid"));
					}
				}
			}
			// Points are direct invites; the next level's need is the target. Payouts are at midnight.
			JSONArray levels = s.arr("levels");
			int level = Math.max(1, Math.min(m.getInt("level"), levels.length()));
			JSONObject curr = levels.getJSONObject(level - 1), next = levels.getJSONObject(Math.min(level, levels.length() - 1));
			int invites = s.where("members", "parent", uid).size();
			long left = LocalTime.now().until(LocalTime.MAX, ChronoUnit.SECONDS) + 1;
			JSONObject user = new JSONObject().put("total_income", round(all[1] + all[2] + all[3]))
					.put("fl_income_total", round(all[1])).put("yst_fl_income_total", round(yst[1]))
					.put("fh_income_total", round(all[2])).put("yst_fh_income_total", round(yst[2]))
					.put("zt_income_total", round(all[3])).put("yst_zt_income_total", round(yst[3]))
					.put("zt_people_number", people.size()).put("yst_zt_people_number", ystPeople.size())
					.put("max_jf", Math.max(1, next.getInt("need"))).put("curr_jf", invites).put("total_money", m.getDouble("balance"))
					.put("is_overflow", 0).put("is_have_qualification_get_income", 1).put("income_qualification_txt", "")
					.put("distance_hour", left / 3600).put("distance_min", left / 60 % 60).put("distance_sec", left % 60);
			JSONObject lvl = new JSONObject().put("icon_url_for_curr", s.url(curr.getString("pic"))).put("icon_num_for_curr", level)
					.put("icon_url_for_next", s.url(next.getString("pic"))).put("icon_num_for_next", next.getInt("level"));
			return new JSONObject().put("is_success", 1).put("user_lvl_info", lvl).put("user", user)
					.put("announce", s.url("page/profit_rule")).put("comp_desc", s.url("page/profit_desc"))
					.put("jinfen", invites).put("ketixianjine", m.getDouble("balance"));
		});
		s.on("visit_today", r -> {
			// Today's visits to the member's shop, newest first.
			JSONArray list = new JSONArray();
			for (JSONObject v : visits(s, r.need().getString("uid"))) {
				if (date(v).equals(LocalDate.now())) {
					list.put(new JSONObject().put("name", v.getString("visitor"))
							.put("info", v.getString("create_time").substring(11, 16) + " 浏览了" + v.getString("goods")));
				}
			}
			return new JSONObject().put("is_success", 1).put("total", list.length()).put("list", list);
		});
		s.on("visit_history", r -> {
			// The visits before today, counted per day, newest first.
			TreeMap<String, Integer> days = new TreeMap<String, Integer>();
			int total = 0;
			for (JSONObject v : visits(s, r.need().getString("uid"))) {
				if (date(v).isBefore(LocalDate.now())) {
					days.put(date(v).toString(), days.getOrDefault(date(v).toString(), 0) + 1);
					total++;
				}
			}
			JSONArray list = new JSONArray();
			for (String d : days.descendingKeySet()) {
				list.put(new JSONObject().put("name", d).put("info", days.get(d) + "次"));
			}
			return new JSONObject().put("is_success", 1).put("total", total).put("list", list);
		});
	}

	/** The member's incomes of a type (0: all), oldest first. */
	private static List<JSONObject> incomes(ShopServer s, String uid, int type) throws Exception {
		List<JSONObject> out = sorted(s.where("incomes", "uid", uid));
		out.removeIf(o -> type != 0 && o.optInt("income_type") != type);
		return out;
	}

	/** Visits to the member's shop, newest first. */
	private static List<JSONObject> visits(ShopServer s, String uid) throws Exception {
		List<JSONObject> out = sorted(s.where("visits", "uid", uid));
		Collections.reverse(out);
		return out;
	}

	private static List<JSONObject> sorted(List<JSONObject> out) {
		out.sort((x, y) -> x.optString("create_time").compareTo(y.optString("create_time")));
		return out;
	}

	private static LocalDate date(JSONObject o) throws Exception {
		return LocalDate.parse(o.getString("create_time").substring(0, 10));
	}

	/** Moves every income and visit by the days between the newest of them and today. */
	private static void shiftToToday(ShopServer s) {
		try {
			LocalDate newest = null;
			for (String key : new String[] { "incomes", "visits" }) {
				for (JSONObject o : sorted(s.all(key))) {
					newest = newest == null || date(o).isAfter(newest) ? date(o) : newest;
				}
			}
			long days = newest == null ? 0 : ChronoUnit.DAYS.between(newest, LocalDate.now());
			for (String key : new String[] { "incomes", "visits" }) {
				for (JSONObject o : sorted(s.all(key))) {
					o.put("create_time", LocalDateTime.parse(o.getString("create_time"), TIME).plusDays(days).format(TIME));
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
