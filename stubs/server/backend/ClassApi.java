// Part of the backend stand-in (see BackendServer): the endpoints of one area of the app.
package backend;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** 课堂 (分类、课程、视频) */
class ClassApi implements Api {

	/** 课堂分类每页条数 */
	private static final int PAGE = 10;

	private final BackendServer server;
	/** seed.json 的 videoGroups：课程的视频组，各带 videos */
	private final List<Map<String, Object>> groups;
	/** 学习记录："uid>vid" 学过的视频，"uid>vgid" 学完的视频组 */
	final Set<String> learnedVideos = new LinkedHashSet<>();
	final Set<String> learnedGroups = new LinkedHashSet<>();

	ClassApi(BackendServer server, JsonObject seed) {
		this.server = server;
		groups = server.gson.fromJson(seed.get("videoGroups"), new TypeToken<List<Map<String, Object>>>() {}.getType());
	}

	@Override
	public Object handle(String action, Map<String, String> p, List<String> uploaded) {
		switch (action) {
		case "Category.getClassifyCategory":
			return classify(p);
		case "Video.getvideoGroup":
			return videoGroups(p.get("uid"), p.get("cid"));
		case "Users.setUserLearnRecird":
			return learn(p);
		default:
			return null;
		}
	}

	/**
	 * 课堂某分类（upid）的课程：按用户状态（1 怀孕 / 2 妈妈）和已到的阶段（months：孕月或宝宝月龄），
	 * 按 cid 升序；每行的 pages 是它所在的页，pages 参数要第几页
	 */
	private Object classify(Map<String, String> p) {
		String upid = p.get("upid"), state = p.get("pregnantstate");
		if (BackendServer.empty(upid)) return BackendServer.answer(BackendServer.MISSING, null);
		int months = BackendServer.empty(p.get("months")) ? 0 : Integer.parseInt(p.get("months"));
		int page = BackendServer.empty(p.get("pages")) ? 1 : Integer.parseInt(p.get("pages"));
		List<Map<String, String>> rows = new ArrayList<>();
		for (Map<String, String> c : server.courses) {
			if (!upid.equals(c.get("upid"))) continue;
			if (!BackendServer.empty(state) && !state.equals(c.get("pregnantstate"))) continue;
			// 阶段已开始：孕周从孕月换算（一月按 30 天），月龄直接比较
			if ("1".equals(c.get("pregnantstate")) && Integer.parseInt(c.get("gestationalweeksmall")) > months * 30 / 7 + 1)
				continue;
			if ("2".equals(c.get("pregnantstate")) && Integer.parseInt(c.get("babyagesmall")) > months) continue;
			Map<String, String> row = server.course(c, p.get("uid"));
			row.put("pages", String.valueOf(rows.size() / PAGE + 1));
			rows.add(row);
		}
		int from = (page - 1) * PAGE;
		if (from >= rows.size()) return BackendServer.answer(BackendServer.NO_MORE, null);
		return BackendServer.answer(BackendServer.OK, rows.subList(from, Math.min(from + PAGE, rows.size())));
	}

	/** 课程的视频组：第一个是课程页的头部，其余在“更多课程”里；isshow 是该用户学过的视频 */
	private Object videoGroups(String uid, String cid) {
		Map<String, String> course = null;
		for (Map<String, String> c : server.courses) {
			if (c.get("cid").equals(cid)) course = c;
		}
		if (course == null) return BackendServer.answer(BackendServer.MISSING, null);
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> g : groups) {
			if (!cid.equals(g.get("cid"))) continue;
			Map<String, Object> row = new LinkedHashMap<>(g);
			row.put("cname", course.get("cname"));
			row.put("isattention", "0");
			row.put("addtime", course.get("addtime"));
			row.put("updatetime", course.get("updatetime"));
			List<Map<String, String>> videos = new ArrayList<>();
			for (Map<String, String> v : videos(g)) {
				Map<String, String> item = new LinkedHashMap<>(v);
				item.put("listorder", String.valueOf(videos.size() + 1));
				item.put("isshow", learnedVideos.contains(uid + ">" + v.get("vid")) ? "1" : "0");
				item.put("isassociator", "0");
				item.put("deductiongold", "0");
				item.put("addtime", course.get("addtime"));
				videos.add(item);
			}
			row.put("videos", videos);
			rows.add(row);
		}
		return BackendServer.answer(BackendServer.OK, rows);
	}

	/** 学习记录：type 2 学完一个视频（id=vid），type 1 学完一个视频组（id=vgid），课程随之记为学过 */
	private Object learn(Map<String, String> p) {
		String uid = p.get("uid"), type = p.get("type"), id = p.get("id"), cid = p.get("cid");
		if (!server.users.containsKey(uid)) return BackendServer.answer(BackendServer.NO_USER, null);
		for (Map<String, Object> g : groups) {
			if (!g.get("cid").equals(cid)) continue;
			if ("1".equals(type) && g.get("vgid").equals(id)) {
				learnedGroups.add(uid + ">" + id);
				server.learned.add(uid + ">" + cid);
				return BackendServer.answer(BackendServer.OK, null);
			}
			for (Map<String, String> v : videos(g)) {
				if ("2".equals(type) && v.get("vid").equals(id)) {
					learnedVideos.add(uid + ">" + id);
					return BackendServer.answer(BackendServer.OK, null);
				}
			}
		}
		return BackendServer.answer(BackendServer.MISSING, null);
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, String>> videos(Map<String, Object> group) {
		return (List<Map<String, String>>) group.get("videos");
	}
}
