// Part of the backend stand-in (see BackendServer): the endpoints of one area of the app.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 帖子 (m=Bbs)：版块、主题、楼层、点赞、收藏；课程页的相关问题和相关话题 (m=Category&a=getRelatedthread)。
 * seed.json 的 forumBoards（fid -> 版块名）和 forumThreads（主题及其楼层，第一层是楼主）。
 */
class ForumApi implements Api {

	static final int UNCOLLECTED = 50005;
	/** 发帖、回帖的动态类型 */
	static final String DYNAMIC_POST = "3";
	/** 专家咨询版块：它的主题是课程页的"相关问题"，其他版块的主题是"相关话题" */
	static final String EXPERT_FID = "28";

	private final BackendServer server;
	private final Map<String, String> boards = new LinkedHashMap<>();
	/** 主题，按 tid 升序 */
	private final List<Topic> threads = new ArrayList<>();
	private int nextTid = 1, nextPid = 1;

	/** 一个主题 */
	static class Topic {
		String tid, fid, uid, title, addtime, istup = "0", isdigest = "0";
		/** 相关的课程 cid；空表示与每门课程相关（我要咨询发的问题不带课程） */
		final Set<String> cids = new LinkedHashSet<>();
		final Set<String> voters = new LinkedHashSet<>();
		final Set<String> collectors = new LinkedHashSet<>();
		final List<Map<String, Object>> posts = new ArrayList<>();
	}

	ForumApi(BackendServer server, JsonObject seed) {
		this.server = server;
		if (seed.has("forumBoards")) {
			for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("forumBoards").entrySet()) {
				boards.put(e.getKey(), e.getValue().getAsString());
			}
		}
		if (!seed.has("forumThreads")) return;
		for (JsonElement el : seed.getAsJsonArray("forumThreads")) {
			JsonObject t = el.getAsJsonObject();
			Topic topic = newThread(uidOf(t.get("author").getAsString()), t.get("fid").getAsString(),
					t.get("title").getAsString(), t.get("addtime").getAsString());
			if (t.has("istup")) topic.istup = t.get("istup").getAsString();
			if (t.has("isdigest")) topic.isdigest = t.get("isdigest").getAsString();
			if (t.has("cids")) for (JsonElement c : t.getAsJsonArray("cids")) topic.cids.add(c.getAsString());
			if (t.has("likers")) for (JsonElement m : t.getAsJsonArray("likers")) topic.voters.add(uidOf(m.getAsString()));
			for (JsonElement pe : t.getAsJsonArray("posts")) {
				JsonObject p = pe.getAsJsonObject();
				List<String> images = new ArrayList<>();
				if (p.has("images")) {
					for (JsonElement i : p.getAsJsonArray("images")) images.add(server.store(i.getAsString(), BackendServer.picture(images.size())));
				}
				// reply 是被回复楼层的序号（楼主为 1）
				String rpid = p.has("reply") ? (String) topic.posts.get(p.get("reply").getAsInt() - 1).get("pid") : null;
				addPost(topic, uidOf(p.get("author").getAsString()), p.get("message").getAsString(), rpid, images,
						p.get("addtime").getAsString());
			}
		}
	}

	@Override
	public Object handle(String action, Map<String, String> p, List<String> uploaded) {
		switch (action) {
		case "Bbs.addThread": {
			// 我要咨询（表单）和发帖（带图片的 multipart）
			if (!server.users.containsKey(p.get("uid"))) return BackendServer.answer(BackendServer.NO_USER, null);
			if (BackendServer.empty(p.get("fid")) || BackendServer.empty(p.get("title"))
					|| BackendServer.empty(p.get("message"))) return BackendServer.answer(BackendServer.MISSING, null);
			String now = String.valueOf(System.currentTimeMillis() / 1000);
			Topic t = newThread(p.get("uid"), p.get("fid"), p.get("title"), now);
			if (!BackendServer.empty(p.get("cid"))) t.cids.add(p.get("cid"));
			addPost(t, p.get("uid"), p.get("message"), null, new ArrayList<>(uploaded), now);
			server.dynamic(p.get("uid"), DYNAMIC_POST, "发表了话题：" + t.title);
			return BackendServer.answer(BackendServer.OK, null);
		}
		case "Bbs.getPost": {
			// 楼层按 pid 升序，maxid 之后为下一页
			Topic t = thread(p.get("tid"));
			if (t == null) return BackendServer.answer(BackendServer.NO_MORE, null);
			String maxid = p.get("maxid");
			int limit = BackendServer.empty(p.get("limit")) ? Integer.MAX_VALUE : Integer.parseInt(p.get("limit"));
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> post : t.posts) {
				if (rows.size() >= limit) break;
				if (!BackendServer.empty(maxid) && Integer.parseInt((String) post.get("pid")) <= Integer.parseInt(maxid)) continue;
				rows.add(postRow(t, post, p.get("uid")));
			}
			return rows.isEmpty() ? BackendServer.answer(BackendServer.NO_MORE, null) : BackendServer.answer(BackendServer.OK, rows);
		}
		case "Bbs.addBbsVote":
		case "Bbs.addCollect": {
			Topic t = thread(p.get("tid"));
			if (!server.users.containsKey(p.get("uid"))) return BackendServer.answer(BackendServer.NO_USER, null);
			if (t == null) return BackendServer.answer(BackendServer.MISSING, null);
			boolean vote = action.equals("Bbs.addBbsVote");
			Set<String> set = vote ? t.voters : t.collectors;
			if (set.add(p.get("uid"))) return BackendServer.answer(BackendServer.OK, null);
			set.remove(p.get("uid"));
			return BackendServer.answer(vote ? BackendServer.UNVOTED : UNCOLLECTED, null);
		}
		case "Bbs.addPost": {
			// 回复楼主或某一层（rpid），最多一张图片
			Topic t = thread(p.get("tid"));
			if (!server.users.containsKey(p.get("uid"))) return BackendServer.answer(BackendServer.NO_USER, null);
			if (t == null || BackendServer.empty(p.get("message"))) return BackendServer.answer(BackendServer.MISSING, null);
			String rpid = p.get("rpid");
			if (!BackendServer.empty(rpid) && post(t, rpid) == null) return BackendServer.answer(BackendServer.MISSING, null);
			addPost(t, p.get("uid"), p.get("message"), BackendServer.empty(rpid) ? null : rpid, new ArrayList<>(uploaded),
					String.valueOf(System.currentTimeMillis() / 1000));
			server.dynamic(p.get("uid"), DYNAMIC_POST, "回复了话题：" + t.title);
			return BackendServer.answer(BackendServer.OK, null);
		}
		case "Category.getRelatedthread": {
			// type 1 相关问题（专家咨询版块），type 2 相关话题（其他版块）；新的在前
			boolean questions = "1".equals(p.get("type"));
			List<Map<String, Object>> rows = new ArrayList<>();
			for (int i = threads.size() - 1; i >= 0; i--) {
				Topic t = threads.get(i);
				if (questions != EXPERT_FID.equals(t.fid)) continue;
				if (!t.cids.isEmpty() && !t.cids.contains(p.get("cid"))) continue;
				rows.add(threadRow(t, p.get("uid")));
			}
			return rows.isEmpty() ? BackendServer.answer(BackendServer.NO_MORE, null) : BackendServer.answer(BackendServer.OK, rows);
		}
		default:
			return null;
		}
	}

	Topic thread(String tid) {
		for (Topic t : threads) {
			if (t.tid.equals(tid)) return t;
		}
		return null;
	}

	private static Map<String, Object> post(Topic t, String pid) {
		for (Map<String, Object> post : t.posts) {
			if (post.get("pid").equals(pid)) return post;
		}
		return null;
	}

	private Topic newThread(String uid, String fid, String title, String addtime) {
		Topic t = new Topic();
		t.tid = String.valueOf(nextTid++);
		t.fid = fid;
		t.uid = uid;
		t.title = title;
		t.addtime = addtime;
		threads.add(t);
		return t;
	}

	private void addPost(Topic t, String uid, String message, String rpid, List<String> images, String addtime) {
		Map<String, Object> post = new LinkedHashMap<>();
		post.put("pid", String.valueOf(nextPid++));
		post.put("uid", uid);
		post.put("num", String.valueOf(t.posts.size() + 1));
		post.put("message", message);
		post.put("rpid", rpid);
		post.put("images", images);
		post.put("addtime", addtime);
		t.posts.add(post);
	}

	/** 一层楼：GetPost（帖子页）和 GetRelatedthread（问题页）两种字段都带上 */
	private Map<String, Object> postRow(Topic t, Map<String, Object> post, String uid) {
		// first 为 1 的是楼主（发主题的人）的楼层，帖子页的"只看楼主"和标题栏都读它们
		boolean first = t.uid.equals(post.get("uid"));
		Map<String, String> author = server.users.get(post.get("uid"));
		@SuppressWarnings("unchecked")
		List<String> images = (List<String>) post.get("images");
		Map<String, Object> row = new LinkedHashMap<>();
		row.put("tid", t.tid);
		row.put("pid", post.get("pid"));
		row.put("fid", t.fid);
		row.put("cname", BackendServer.value(boards.get(t.fid)));
		row.put("uid", author.get("uid"));
		row.put("nickname", author.get("nickname"));
		row.put("photourl", author.get("photourl"));
		row.put("credits", author.get("credits"));
		row.put("city", author.get("city"));
		row.put("babybirthday", author.get("babybirthday"));
		row.put("first", first ? "1" : "0");
		row.put("num", post.get("num"));
		// 问题页把 title 当作每一行的内容：楼主的楼层是主题标题，其他楼层是回复内容
		row.put("title", first ? t.title : post.get("message"));
		row.put("message", post.get("message"));
		row.put("addtime", post.get("addtime"));
		row.put("isimages", images.isEmpty() ? "0" : "1");
		row.put("imageurl", images);
		row.put("imgcount", String.valueOf(images.size()));
		row.put("istup", t.istup);
		row.put("isdigest", t.isdigest);
		row.put("replies", first ? String.valueOf(t.posts.size() - 1) : "0");
		row.put("votecount", first ? String.valueOf(t.voters.size()) : "0");
		row.put("isvote", t.voters.contains(uid) ? 1 : 0);
		row.put("iscollect", t.collectors.contains(uid) ? 1 : 0);
		row.put("isrelation", server.follows(uid, author.get("uid")) ? "1" : "0");
		Map<String, Object> replied = post.get("rpid") == null ? null : post(t, (String) post.get("rpid"));
		if (replied != null) {
			Map<String, String> who = server.users.get(replied.get("uid"));
			Map<String, String> re = new LinkedHashMap<>();
			re.put("num", (String) replied.get("num"));
			re.put("nickname", who.get("nickname"));
			re.put("photourl", who.get("photourl"));
			re.put("message", (String) replied.get("message"));
			re.put("addtime", (String) replied.get("addtime"));
			row.put("remessage", re);
		}
		return row;
	}

	/** 课程页的一行相关问题或话题（GetRelatedthread2Data） */
	private Map<String, Object> threadRow(Topic t, String uid) {
		Map<String, Object> row = postRow(t, t.posts.get(0), uid);
		List<Map<String, String>> voteList = new ArrayList<>();
		for (String v : t.voters) {
			Map<String, String> u = server.users.get(v);
			Map<String, String> item = new LinkedHashMap<>();
			item.put("uid", v);
			item.put("nickname", u.get("nickname"));
			item.put("photourl", u.get("photourl"));
			voteList.add(item);
		}
		row.put("voteList", voteList);
		return row;
	}

	private String uidOf(String mobile) {
		return server.userByMobile(mobile).get("uid");
	}

}
