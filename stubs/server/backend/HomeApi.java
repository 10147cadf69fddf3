// Part of the backend stand-in (see BackendServer): the endpoints of one area of the app.
package backend;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** 育儿首页 (每日文章、课程、签到、头像) */
class HomeApi implements Api {

	static final int SIGNED = 50006;

	private final BackendServer server;
	/** 文章：pregnantstate, dateunit (1 天 2 周 3 月), date, articletype, abstracts ... */
	private final List<Map<String, String>> articles;
	/** 签到记录 "uid>yyyy-MM-dd" */
	private final Set<String> signs = new LinkedHashSet<>();

	HomeApi(BackendServer server, JsonObject seed) {
		this.server = server;
		articles = server.gson.fromJson(seed.get("articles"), new TypeToken<List<Map<String, String>>>() {}.getType());
		List<Map<String, String>> more = server.gson.fromJson(seed.get("homecourses"),
				new TypeToken<List<Map<String, String>>>() {}.getType());
		server.courses.addAll(more);
		// 种子用户的预产期、宝宝生日以"距今天数"给出，这里换成秒（今天零点起算）
		long today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
		for (Map<String, String> user : server.users.values()) {
			String due = user.remove("dueindays");
			if (due != null) user.put("preproductionperiod", String.valueOf(today + Long.parseLong(due) * 86400));
			String born = user.remove("borndaysago");
			if (born != null) user.put("babybirthday", String.valueOf(today - Long.parseLong(born) * 86400));
		}
	}

	@Override
	public Object handle(String action, Map<String, String> p, List<String> uploaded) {
		switch (action) {
		case "Every.getArticleList": {
			// 宝宝满一年后按周，约三岁后按月
			String state = p.get("pregnantstate");
			int unit = Integer.parseInt(p.get("dateunit")), date = Integer.parseInt(p.get("date"));
			if ("2".equals(state) && unit == 1 && date > 365) {
				unit = (date - 1) / 7 + 1 <= 147 ? 2 : 3;
				date = unit == 2 ? (date - 1) / 7 + 1 : Math.min(72, Math.max(36, date * 12 / 365));
			}
			List<Map<String, String>> rows = new ArrayList<>();
			Map<String, String> a = article(state, unit, date);
			if (a != null && a.get("articletype").equals(p.get("articletype"))) rows.add(a);
			return BackendServer.answer(BackendServer.OK, rows);
		}
		case "Every.getAllBabyBodyArticleDetail": {
			// 时间轴：孕期 1..280 天；宝宝 1..365 天，再第 53..147 周，再第 36..72 月（界面按下标 313、425 找周、月）
			String state = p.get("pregnantstate");
			List<Map<String, String>> rows = new ArrayList<>();
			if ("1".equals(state)) {
				for (int d = 1; d <= 280; d++) rows.add(row(state, 1, d));
			} else if ("2".equals(state)) {
				for (int d = 1; d <= 365; d++) rows.add(row(state, 1, d));
				for (int w = 53; w <= 147; w++) rows.add(row(state, 2, w));
				for (int m = 36; m <= 72; m++) rows.add(row(state, 3, m));
			} else {
				return BackendServer.answer(BackendServer.MISSING, null);
			}
			return BackendServer.answer(BackendServer.OK, rows);
		}
		case "Registration.findSign": {
			Map<String, String> user = server.users.get(p.get("uid"));
			if (user == null) return BackendServer.answer(BackendServer.NO_USER, null);
			Map<String, Object> data = new LinkedHashMap<>();
			data.put("isSign", weekSigns(user.get("uid")));
			data.put("num", user.get("credits"));
			return BackendServer.answer(signs.contains(user.get("uid") + ">" + LocalDate.now()) ? SIGNED : BackendServer.OK,
					data);
		}
		case "Registration.sign": {
			Map<String, String> user = server.users.get(p.get("uid"));
			if (user == null) return BackendServer.answer(BackendServer.NO_USER, null);
			if (!signs.add(user.get("uid") + ">" + LocalDate.now())) return BackendServer.answer(SIGNED, null);
			// 本周第几天签到就加几分
			user.put("credits", String.valueOf(Integer.parseInt(user.get("credits")) + weekSigns(user.get("uid"))));
			server.dynamic(user.get("uid"), "7", "签到了");
			return BackendServer.answer(BackendServer.OK, null);
		}
		default:
			return null;
		}
	}

	/** 本周（周一起）已签到的天数 */
	private int weekSigns(String uid) {
		int n = 0;
		LocalDate day = LocalDate.now();
		for (LocalDate d = day.with(DayOfWeek.MONDAY); !d.isAfter(day); d = d.plusDays(1)) {
			if (signs.contains(uid + ">" + d)) n++;
		}
		return n;
	}

	private Map<String, String> article(String state, int unit, int date) {
		for (Map<String, String> a : articles) {
			if (a.get("pregnantstate").equals(state) && a.get("dateunit").equals(String.valueOf(unit))
					&& a.get("date").equals(String.valueOf(date))) return a;
		}
		return null;
	}

	/** 时间轴的一行；没有文章的日子摘要为空 */
	private Map<String, String> row(String state, int unit, int date) {
		Map<String, String> a = article(state, unit, date);
		Map<String, String> r = new LinkedHashMap<>();
		r.put("articleid", a == null ? "0" : a.get("articleid"));
		r.put("abstracts", a == null ? "" : a.get("abstracts"));
		r.put("date", String.valueOf(date));
		r.put("pregnantstate", state);
		r.put("dateunit", String.valueOf(unit));
		return r;
	}
}
