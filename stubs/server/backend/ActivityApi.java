// Part of the backend stand-in (see BackendServer): the endpoints of one area of the app.
package backend;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** 活动 (m=Activity)：活动列表、报名、详情页 */
class ActivityApi implements Api {

	/** 已报名、报名人数已满（ErrorCodeToast 认识的码） */
	static final int ENROLLED = 50001, FULL = 50003;

	private final BackendServer server;
	/** 活动，seed.json 的 activities；报名记录（uid, activityid, mobile, username, addtime） */
	private final List<Map<String, String>> activities;
	private final List<Map<String, String>> enrolls = new ArrayList<>();

	ActivityApi(BackendServer server, JsonObject seed) {
		this.server = server;
		activities = server.gson.fromJson(seed.get("activities"), new TypeToken<List<Map<String, String>>>() {}.getType());
		List<Map<String, String>> seedEnrolls = server.gson.fromJson(seed.get("activityenrolls"),
				new TypeToken<List<Map<String, String>>>() {}.getType());
		for (Map<String, String> e : seedEnrolls) {
			enroll(server.userByMobile(e.get("mobile")).get("uid"), e.get("activityid"), e.get("mobile"), e.get("username"));
		}
	}

	@Override
	public Object handle(String action, Map<String, String> p, List<String> uploaded) {
		switch (action) {
		case "Activity.getActivity": {
			// uid: 我报名的活动；myuid: 全部活动。按 activityid 倒序，maxid 之后为下一页
			boolean mine = !BackendServer.empty(p.get("uid"));
			String uid = mine ? p.get("uid") : p.get("myuid");
			int limit = BackendServer.empty(p.get("limit")) ? Integer.MAX_VALUE : Integer.parseInt(p.get("limit"));
			String maxid = p.get("maxid");
			List<Map<String, Object>> rows = new ArrayList<>();
			for (int i = activities.size() - 1; i >= 0 && rows.size() < limit; i--) {
				Map<String, String> a = activities.get(i);
				String id = a.get("activityid");
				if (!BackendServer.empty(maxid) && Integer.parseInt(id) >= Integer.parseInt(maxid)) continue;
				if (mine && !signed(uid, id)) continue;
				Map<String, Object> row = new LinkedHashMap<>(a);
				row.remove("content");
				row.put("enrollcount", String.valueOf(count(id)));
				row.put("issign", signed(uid, id) ? 1 : 0);
				rows.add(row);
			}
			return rows.isEmpty() ? BackendServer.answer(BackendServer.NO_MORE, null) : BackendServer.answer(BackendServer.OK, rows);
		}
		case "Activity.addEnroll": {
			String uid = p.get("uid"), id = p.get("activityid");
			if (BackendServer.empty(uid) || BackendServer.empty(id) || BackendServer.empty(p.get("mobile"))
					|| BackendServer.empty(p.get("username"))) return BackendServer.answer(BackendServer.MISSING, null);
			if (!server.users.containsKey(uid)) return BackendServer.answer(BackendServer.NO_USER, null);
			Map<String, String> a = activity(id);
			if (a == null) return BackendServer.answer(BackendServer.MISSING, null);
			if (signed(uid, id)) return BackendServer.answer(ENROLLED, null);
			if (count(id) >= Integer.parseInt(a.get("enrolllimt"))) return BackendServer.answer(FULL, null);
			enroll(uid, id, p.get("mobile"), p.get("username"));
			return BackendServer.answer(BackendServer.OK, null);
		}
		case "Activity.getDetail": {
			// WebView 加载的页面：由活动的 content 做成 HTML
			Map<String, String> a = activity(p.get("activityid"));
			if (a == null) return null;
			StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
					.append(escape(a.get("title"))).append("</title></head><body><h1>").append(escape(a.get("title")))
					.append("</h1>");
			for (String line : BackendServer.value(a.get("content")).split("\n")) {
				html.append("<p>").append(escape(line)).append("</p>");
			}
			return html.append("</body></html>").toString();
		}
		default:
			return null;
		}
	}

	private Map<String, String> activity(String id) {
		for (Map<String, String> a : activities) {
			if (a.get("activityid").equals(id)) return a;
		}
		return null;
	}

	private boolean signed(String uid, String id) {
		for (Map<String, String> e : enrolls) {
			if (e.get("uid").equals(uid) && e.get("activityid").equals(id)) return true;
		}
		return false;
	}

	private int count(String id) {
		int n = 0;
		for (Map<String, String> e : enrolls) {
			if (e.get("activityid").equals(id)) n++;
		}
		return n;
	}

	private void enroll(String uid, String id, String mobile, String username) {
		Map<String, String> e = new LinkedHashMap<>();
		e.put("uid", uid);
		e.put("activityid", id);
		e.put("mobile", mobile);
		e.put("username", username);
		e.put("addtime", String.valueOf(System.currentTimeMillis() / 1000));
		enrolls.add(e);
	}

	private static String escape(String s) {
		return BackendServer.value(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
