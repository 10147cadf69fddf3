// Part of the backend stand-in (see BackendServer): the endpoints of one area of the app.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** 我的 (资料、粉丝关注、动态、设置、好友) */
class MineApi implements Api {

	/** 每个用户的邀请名额 */
	static final int INVITES = 5;

	private final BackendServer server;
	/** "uid>followuid" -> urid（关注关系的分页游标，按关注先后递增） */
	private final Map<String, Integer> urids = new LinkedHashMap<>();
	private int nextUrid = 1;

	MineApi(BackendServer server, JsonObject seed) {
		this.server = server;
		// 种子：关注关系、动态，用户都按手机号
		if (seed.has("mineFollows")) {
			for (JsonElement e : seed.getAsJsonArray("mineFollows")) {
				Map<String, String> a = server.userByMobile(e.getAsJsonArray().get(0).getAsString());
				Map<String, String> b = server.userByMobile(e.getAsJsonArray().get(1).getAsString());
				if (server.follows.add(a.get("uid") + ">" + b.get("uid"))) {
					count(a, "attencount");
					count(b, "fanscount");
				}
			}
		}
		if (seed.has("mineDynamics")) {
			for (JsonElement e : seed.getAsJsonArray("mineDynamics")) {
				JsonObject d = e.getAsJsonObject();
				server.dynamic(server.userByMobile(d.get("mobile").getAsString()).get("uid"), d.get("type").getAsString(),
						d.get("comment").getAsString());
			}
		}
	}

	private static void count(Map<String, String> user, String key) {
		user.put(key, String.valueOf(Integer.parseInt(user.get(key)) + 1));
	}

	@Override
	public Object handle(String action, Map<String, String> p, List<String> uploaded) {
		switch (action) {
		case "Users.getInvite": {
			if (!server.users.containsKey(p.get("uid"))) return BackendServer.answer(BackendServer.NO_USER, null);
			Map<String, String> data = new LinkedHashMap<>();
			data.put("code", inviteCode(p.get("uid")));
			return BackendServer.answer(BackendServer.OK, data);
		}
		case "HmUser.getMyfansAndAttention":
			return fansAndAttention(p);
		case "Users.getUserDynamic": {
			List<Map<String, String>> rows = new ArrayList<>();
			int limit = limit(p);
			for (int i = server.dynamics.size() - 1; i >= 0 && rows.size() < limit; i--) {
				Map<String, String> d = server.dynamics.get(i);
				if (!d.get("uid").equals(p.get("uid")) || before(d.get("dynamicid"), p.get("maxid"))) continue;
				rows.add(d);
			}
			return page(rows);
		}
		case "Question.addFeedback": {
			if (BackendServer.empty(p.get("content"))) return BackendServer.answer(BackendServer.MISSING, null);
			server.feedbacks.add(new LinkedHashMap<>(p));
			return BackendServer.answer(BackendServer.OK, null);
		}
		case "Friend.getRecommend":
		case "Friend.searchFriends": {
			// 推荐：还没关注的人；搜索：昵称含关键字的人。按 uid 升序，urid 即 uid
			String uid = p.get("uid"), key = p.get("nickname");
			boolean search = action.endsWith("searchFriends");
			if (search && BackendServer.empty(key)) return BackendServer.answer(BackendServer.MISSING, null);
			List<Map<String, String>> rows = new ArrayList<>();
			for (Map<String, String> u : server.users.values()) {
				if (rows.size() >= limit(p)) break;
				if (u.get("uid").equals(uid) || !BackendServer.empty(p.get("maxid"))
						&& Integer.parseInt(u.get("uid")) <= Integer.parseInt(p.get("maxid"))) continue;
				if (search ? !u.get("nickname").contains(key) : server.follows(uid, u.get("uid"))) continue;
				Map<String, String> row = BackendServer.publicFields(u);
				row.put("urid", u.get("uid"));
				row.put("isfollowed", server.follows(uid, u.get("uid")) ? "1" : "0");
				rows.add(row);
			}
			return page(rows);
		}
		default:
			return null;
		}
	}

	/** Users.getUser 的回复里加上：myuid 是否关注了他、剩余邀请名额 */
	@Override
	public void user(Map<String, String> data, String myuid) {
		data.put("isfollowed", server.follows(myuid, data.get("uid")) ? "1" : "0");
		int used = 0;
		String code = inviteCode(data.get("uid"));
		for (Map<String, String> u : server.users.values()) {
			if (code.equals(u.get("invitecode"))) used++;
		}
		data.put("invite", String.valueOf(Math.max(0, INVITES - used)));
	}

	/** 用户自己的邀请码 */
	static String inviteCode(String uid) {
		return "QY" + uid;
	}

	/** type 1：关注我的人（粉丝）；type 2：我关注的人。新关注的在前，maxid 之后为下一页 */
	private Object fansAndAttention(Map<String, String> p) {
		String uid = p.get("uid");
		if (!server.users.containsKey(uid)) return BackendServer.answer(BackendServer.NO_USER, null);
		boolean fans = "1".equals(p.get("type"));
		urids.keySet().retainAll(server.follows);
		for (String f : server.follows) {
			if (!urids.containsKey(f)) urids.put(f, nextUrid++);
		}
		List<Map.Entry<String, Integer>> all = new ArrayList<>(urids.entrySet());
		all.sort((a, b) -> b.getValue() - a.getValue());
		List<Map<String, String>> rows = new ArrayList<>();
		for (Map.Entry<String, Integer> f : all) {
			if (rows.size() >= limit(p)) break;
			String[] ab = f.getKey().split(">");
			if (!uid.equals(fans ? ab[1] : ab[0]) || before(String.valueOf(f.getValue()), p.get("maxid"))) continue;
			Map<String, String> other = server.users.get(fans ? ab[0] : ab[1]);
			Map<String, String> row = new LinkedHashMap<>();
			row.put("urid", String.valueOf(f.getValue()));
			row.put("uid", ab[0]);
			row.put("followuid", ab[1]);
			for (String k : new String[] { "nickname", "autograph", "photourl", "pregnantstate", "isexpert",
					"iscelebrity" }) {
				row.put(k, other.get(k));
			}
			row.put("babybirthday", BackendServer.babyDate(other));
			row.put("isattention", server.follows(uid, other.get("uid")) ? "1" : "0");
			row.put("iseachattention", server.follows(ab[0], ab[1]) && server.follows(ab[1], ab[0]) ? "1" : "0");
			rows.add(row);
		}
		// 客户端要求 data 总是数组
		return BackendServer.answer(BackendServer.OK, rows);
	}

	/** 按游标分页：id 不小于 maxid 的跳过（新的在前） */
	private static boolean before(String id, String maxid) {
		return !BackendServer.empty(maxid) && Integer.parseInt(id) >= Integer.parseInt(maxid);
	}

	private static int limit(Map<String, String> p) {
		return BackendServer.empty(p.get("limit")) ? 10 : Integer.parseInt(p.get("limit"));
	}

	private static Object page(List<Map<String, String>> rows) {
		return rows.isEmpty() ? BackendServer.answer(BackendServer.NO_MORE, null) : BackendServer.answer(BackendServer.OK, rows);
	}
}
