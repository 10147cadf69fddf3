// Part of the backend stand-in (see BackendServer): the endpoints of one area of the app.
package backend;

import static backend.BackendServer.MISSING;
import static backend.BackendServer.NO_MORE;
import static backend.BackendServer.NO_USER;
import static backend.BackendServer.OK;
import static backend.BackendServer.answer;
import static backend.BackendServer.babyDate;
import static backend.BackendServer.empty;
import static backend.BackendServer.value;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 问答 (m=Question)：问题、回答、赞同、邀请、话题和标签、达人榜、通知，还有"我的"里的提问、回答、关注的问题。
 * 回答的评论是 BackendServer 的通用评论（type 5，relationid 为回答 id）。
 */
class QuestionApi implements Api {

	/** 数据操作失败（邀请已满、重复赞同） */
	static final int FAILED = 30000;
	/** 一个问题最多邀请的人数 */
	static final int MAX_INVITATIONS = 3;
	/** 评论的类别：回答 */
	static final String ANSWER_COMMENT = "5";
	/** 动态类别（GetUserDynamic "1".."8"）：提问、回答 */
	static final String DYNAMIC_ASK = "5", DYNAMIC_ANSWER = "6";

	private final BackendServer server;
	/** 话题 id -> {id, name, imgurl}；话题 id -> 标签 */
	private final Map<String, Map<String, String>> topics = new LinkedHashMap<>();
	private final Map<String, List<String>> labels = new LinkedHashMap<>();
	/** 问题、回答，按 id 升序 */
	private final List<Map<String, String>> questions = new ArrayList<>();
	private final List<Map<String, String>> answers = new ArrayList<>();
	/** 赞同 {gid, aid, uid, addtime} */
	private final List<Map<String, String>> endorsements = new ArrayList<>();
	/** 邀请 {qid, uid, touid} */
	private final List<Map<String, String>> invitations = new ArrayList<>();
	/** 关注的问题 {uftid, uid, qid, addtime} */
	private final List<Map<String, String>> attentions = new ArrayList<>();
	/** 已经取走过的通知（不再标红点） */
	private final Set<String> readNotices = new LinkedHashSet<>();
	private int nextQid = 1, nextAid = 1, nextGid = 1, nextUftid = 1;

	QuestionApi(BackendServer server, JsonObject seed) {
		this.server = server;
		for (JsonElement e : seed.getAsJsonArray("qaTopics")) {
			JsonObject t = e.getAsJsonObject();
			Map<String, String> topic = new LinkedHashMap<>();
			for (String k : new String[] { "id", "name", "imgurl" }) topic.put(k, t.get(k).getAsString());
			topics.put(topic.get("id"), topic);
			List<String> names = new ArrayList<>();
			for (JsonElement l : t.getAsJsonArray("labels")) names.add(l.getAsString());
			labels.put(topic.get("id"), names);
		}
		for (JsonElement e : seed.getAsJsonArray("qaQuestions")) {
			JsonObject q = e.getAsJsonObject();
			Map<String, String> question = newQuestion(uid(q.get("asker").getAsString()), q.get("title").getAsString(),
					q.get("content").getAsString(), q.get("classify").getAsString(), q.get("addtime").getAsString());
			Map<String, String> asker = server.users.get(question.get("uid"));
			question.put("pregnantstate", asker.get("pregnantstate"));
			question.put("babybirthday", babyDate(asker));
			if (!q.has("answers")) continue;
			for (JsonElement ae : q.getAsJsonArray("answers")) {
				JsonObject a = ae.getAsJsonObject();
				Map<String, String> ans = newAnswer(question.get("id"), uid(a.get("answerer").getAsString()),
						a.get("content").getAsString(), "", a.get("addtime").getAsString());
				// 种子里的 laud 是以前的赞同数（赞同者不在种子里），列表里的赞同另算
				if (a.has("laud")) ans.put("laudbase", a.get("laud").getAsString());
				if (a.has("endorsers")) {
					for (JsonElement m : a.getAsJsonArray("endorsers")) {
						endorse(ans, uid(m.getAsString()), a.get("addtime").getAsString());
					}
				}
				if (!a.has("comments")) continue;
				Map<String, Object> last = null;
				for (JsonElement ce : a.getAsJsonArray("comments")) {
					JsonObject c = ce.getAsJsonObject();
					Map<String, Object> comment = new LinkedHashMap<>();
					comment.put("commentid", server.nextId());
					comment.put("type", ANSWER_COMMENT);
					comment.put("relationid", ans.get("id"));
					comment.put("uid", uid(c.get("by").getAsString()));
					comment.put("content", c.get("content").getAsString());
					comment.put("addtime", a.get("addtime").getAsString());
					comment.put("voters", new LinkedHashSet<String>());
					// replyPrevious：回复上一条评论
					if (last != null && c.has("replyPrevious") && c.get("replyPrevious").getAsBoolean()) {
						Map<String, String> replay = new LinkedHashMap<>();
						replay.put("username", server.users.get(last.get("uid")).get("nickname"));
						replay.put("content", (String) last.get("content"));
						comment.put("replay", replay);
						comment.put("parentid", last.get("commentid"));
					}
					server.comments.add(comment);
					last = comment;
				}
			}
		}
		for (JsonElement e : seed.getAsJsonArray("qaAttentions")) {
			JsonObject a = e.getAsJsonObject();
			Map<String, String> at = new LinkedHashMap<>();
			at.put("uftid", String.valueOf(nextUftid++));
			at.put("uid", uid(a.get("mobile").getAsString()));
			at.put("qid", a.get("qid").getAsString());
			at.put("addtime", a.get("addtime").getAsString());
			attentions.add(at);
		}
		for (JsonElement e : seed.getAsJsonArray("qaNotices")) {
			JsonObject n = e.getAsJsonObject();
			String from = n.get("from").getAsString();
			Map<String, String> ext = null;
			if (n.has("aid")) ext = extended(answerById(n.get("aid").getAsString()), n.get("type").getAsString(), null);
			else if (n.has("qid")) ext = extended(questionById(n.get("qid").getAsString()), n.get("type").getAsString());
			server.notice(uid(n.get("to").getAsString()), "admin".equals(from) ? "" : uid(from),
					n.get("comment").getAsString(), ext);
		}
	}

	@Override
	public Object handle(String action, Map<String, String> p, List<String> uploaded) {
		switch (action) {
		case "Question.getQuestion":
			// 全部问题，新的在前
			return page(rows(questions, null, this::questionRow), p.get("maxid"), p.get("limit"), "id");
		case "Question.searchQuestion": {
			String text = p.get("question");
			if (empty(text)) return answer(MISSING, null);
			List<Map<String, String>> rows = new ArrayList<>();
			for (int i = questions.size() - 1; i >= 0; i--) {
				Map<String, String> q = questions.get(i);
				if (!q.get("title").contains(text) && !q.get("content").contains(text)) continue;
				Map<String, String> row = new LinkedHashMap<>();
				for (String k : new String[] { "id", "uid", "title" }) row.put(k, q.get(k));
				rows.add(row);
			}
			// 应用不传 limit：每页 20 条，maxid 之后为下一页
			return page(rows, p.get("maxid"), "20", "id");
		}
		case "Question.getTopic":
			return answer(OK, new ArrayList<>(topics.values()));
		case "Question.getLabel": {
			List<String> names = labels.get(p.get("id"));
			if (names == null) return answer(MISSING, null);
			if (names.isEmpty()) return answer(NO_MORE, null);
			// 标题里出现的标签排在前面
			String title = value(p.get("title"));
			List<Map<String, String>> rows = new ArrayList<>();
			for (String n : names) {
				Map<String, String> row = new LinkedHashMap<>();
				row.put("name", n);
				if (title.contains(n)) rows.add(0, row);
				else rows.add(row);
			}
			return answer(OK, rows);
		}
		case "Question.addQuestion": {
			String uid = p.get("uid");
			if (!server.users.containsKey(uid)) return answer(empty(uid) ? MISSING : NO_USER, null);
			if (empty(p.get("content")) || empty(p.get("classify"))) return answer(MISSING, null);
			for (String t : p.get("classify").split(",")) {
				if (!topics.containsKey(t)) return answer(MISSING, null);
			}
			Map<String, String> q = newQuestion(uid, value(p.get("title")), p.get("content"), p.get("classify"), now());
			for (String k : new String[] { "label", "newlabel", "stringtime", "pregnantstate", "babybirthday" }) {
				q.put(k, value(p.get(k)));
			}
			if (!uploaded.isEmpty()) q.put("imgurl", uploaded.get(0));
			// 用户新写的标签以后也推荐给同话题的提问
			for (String l : value(p.get("newlabel")).split(",")) {
				if (l.isEmpty()) continue;
				for (String t : p.get("classify").split(",")) {
					if (!labels.get(t).contains(l)) labels.get(t).add(l);
				}
			}
			server.dynamic(uid, DYNAMIC_ASK, "提问了：" + brief(q));
			Map<String, String> data = new LinkedHashMap<>();
			data.put("id", q.get("id"));
			return answer(OK, data);
		}
		case "Question.getQuestionDetail": {
			Map<String, String> q = questionById(p.get("qid"));
			if (q == null) return answer(MISSING, null);
			Map<String, Object> data = new LinkedHashMap<>(questionRow(q));
			data.put("isInvitation", invitedCount(q.get("id")) >= MAX_INVITATIONS ? "1" : "0");
			List<Map<String, String>> list = new ArrayList<>();
			for (int i = answers.size() - 1; i >= 0; i--) {
				if (answers.get(i).get("qid").equals(q.get("id"))) list.add(answerRow(answers.get(i), p.get("uid")));
			}
			data.put("answernum", String.valueOf(list.size()));
			data.put("answer", list);
			return answer(OK, data);
		}
		case "Question.addAnswer": {
			String uid = p.get("uid");
			Map<String, String> q = questionById(p.get("qid"));
			if (!server.users.containsKey(uid)) return answer(empty(uid) ? MISSING : NO_USER, null);
			if (q == null || (empty(p.get("content")) && uploaded.isEmpty())) return answer(MISSING, null);
			Map<String, String> a = newAnswer(q.get("id"), uid, value(p.get("content")),
					uploaded.isEmpty() ? "" : uploaded.get(0), now());
			if (!uid.equals(q.get("uid"))) server.notice(q.get("uid"), uid, "回答了你的问题", extended(a, "1", null));
			server.dynamic(uid, DYNAMIC_ANSWER, "回答了问题：" + brief(q));
			Map<String, String> data = new LinkedHashMap<>();
			data.put("id", a.get("id"));
			return answer(OK, data);
		}
		case "Question.getAnswerDetail": {
			Map<String, String> a = answerById(p.get("id"));
			if (a == null) return answer(MISSING, null);
			return answer(OK, answerRow(a, p.get("uid")));
		}
		case "Question.addEndorse": {
			Map<String, String> a = answerById(p.get("id"));
			String uid = p.get("uid");
			if (a == null || !server.users.containsKey(uid)) return answer(MISSING, null);
			if (endorsed(a.get("id"), uid)) return answer(FAILED, null);
			endorse(a, uid, now());
			if (!uid.equals(a.get("uid"))) server.notice(a.get("uid"), uid, "赞同了你的答案", extended(a, "2", null));
			return answer(OK, null);
		}
		case "Question.getEndorse": {
			String aid = p.get("id");
			if (answerById(aid) == null) return answer(MISSING, null);
			List<Map<String, String>> rows = new ArrayList<>();
			for (Map<String, String> g : endorsements) {
				if (!g.get("aid").equals(aid)) continue;
				Map<String, String> row = userRow(g.get("uid"),
						"pregnantstate", "babybirthday", "preproductionperiod", "isexpert", "iscelebrity");
				row.put("gid", g.get("gid"));
				rows.add(row);
			}
			return page(rows, p.get("maxid"), p.get("limit"), "gid");
		}
		case "Question.Invitation": {
			String uid = p.get("uid"), qid = p.get("qid"), name = value(p.get("username"));
			if (questionById(qid) == null || !server.users.containsKey(uid)) return answer(MISSING, null);
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, String> u : server.users.values()) {
				if (u.get("uid").equals(uid) || !value(u.get("nickname")).contains(name)) continue;
				Map<String, Object> row = new LinkedHashMap<>(userRow(u.get("uid"), "pregnantstate", "babybirthday",
						"babysex", "city", "credits", "gold", "hmgold", "groupid", "isexpert", "iscelebrity", "autograph"));
				row.put("urid", u.get("uid"));
				row.put("babybirthday", babyDate(u));
				row.put("isInvitation", invited(qid, u.get("uid")) ? 1 : 0);
				rows.add(row);
			}
			rows.sort(Comparator.comparing(r -> -Integer.parseInt((String) r.get("urid"))));
			return pageOf(rows, p.get("maxid"), p.get("limit"), "urid");
		}
		case "Question.isInvitation": {
			String uid = p.get("uid"), touid = p.get("touid");
			Map<String, String> q = questionById(p.get("qid"));
			if (q == null || !server.users.containsKey(uid) || !server.users.containsKey(touid)) {
				return reply(MISSING, "缺少参数");
			}
			if (invited(q.get("id"), touid)) return reply(OK, "已邀请过");
			if (invitedCount(q.get("id")) >= MAX_INVITATIONS) return reply(FAILED, "最多邀请" + MAX_INVITATIONS + "人");
			Map<String, String> inv = new LinkedHashMap<>();
			inv.put("qid", q.get("id"));
			inv.put("uid", uid);
			inv.put("touid", touid);
			invitations.add(inv);
			server.notice(touid, uid, "邀请你回答问题", extended(q, "4"));
			return reply(OK, "邀请成功");
		}
		case "Question.getLaud": {
			List<Map<String, String>> ranked = ranking();
			Map<String, String> own = null;
			for (Map<String, String> r : ranked) {
				if (r.get("uid").equals(p.get("uid"))) own = r;
			}
			if (own == null) {
				if (!server.users.containsKey(p.get("uid"))) return answer(NO_USER, null);
				own = laudRow(p.get("uid"), 0, 0);
			}
			int limit = empty(p.get("limit")) ? ranked.size() : Integer.parseInt(p.get("limit"));
			List<Map<String, String>> rows = new ArrayList<>();
			rows.add(own);
			rows.addAll(ranked.subList(0, Math.min(limit, ranked.size())));
			return answer(OK, rows);
		}
		case "Question.getNotice": {
			String uid = p.get("uid");
			if (!server.users.containsKey(uid)) return answer(empty(uid) ? MISSING : NO_USER, null);
			List<Map<String, String>> rows = new ArrayList<>();
			for (Map<String, String> n : server.notices) {
				if (!n.get("touid").equals(uid)) continue;
				Map<String, String> from = server.users.get(n.get("uid"));
				Map<String, String> row = new LinkedHashMap<>();
				row.put("nid", n.get("nid"));
				row.put("uid", n.get("uid"));
				row.put("addadminname", from == null ? "admin" : value(from.get("nickname")));
				row.put("photourl", from == null ? "" : value(from.get("photourl")));
				row.put("isshow", readNotices.contains(n.get("nid")) ? "0" : "1");
				row.put("comment", n.get("comment"));
				// 没有问答字段的通知（关注）也给一个 json 文本，点击才能打开
				row.put("extended", empty(n.get("extended")) ? "{}" : n.get("extended"));
				row.put("addtime", n.get("addtime"));
				rows.add(row);
			}
			Object r = page(rows, p.get("maxid"), p.get("limit"), "nid");
			@SuppressWarnings("unchecked")
			Object data = ((Map<String, Object>) r).get("data");
			if (data != null) {
				for (Object row : (List<?>) data) readNotices.add(((Map<?, ?>) row).get("nid").toString());
			}
			return r;
		}
		case "Question.getMyQuestion": {
			String uid = p.get("uid");
			List<Map<String, String>> rows = rows(questions, uid, this::questionRow);
			return pageOrEmpty(rows, p.get("maxid"), p.get("limit"), "id");
		}
		case "Question.getMyAnswer": {
			String uid = p.get("uid");
			List<Map<String, String>> rows = new ArrayList<>();
			for (Map<String, String> a : answers) {
				if (!a.get("uid").equals(uid)) continue;
				Map<String, String> row = new LinkedHashMap<>();
				for (String k : new String[] { "id", "qid", "uid", "content", "addtime" }) row.put(k, a.get(k));
				row.put("title", questionById(a.get("qid")).get("title"));
				row.put("laud", String.valueOf(laud(a)));
				rows.add(row);
			}
			return pageOrEmpty(rows, p.get("maxid"), p.get("limit"), "id");
		}
		case "Question.getMyAttention": {
			String uid = p.get("uid");
			List<Map<String, String>> rows = new ArrayList<>();
			for (Map<String, String> at : attentions) {
				if (!at.get("uid").equals(uid)) continue;
				Map<String, String> q = questionById(at.get("qid"));
				Map<String, String> row = new LinkedHashMap<>();
				row.put("uftid", at.get("uftid"));
				row.put("id", q.get("id"));
				row.put("title", q.get("title"));
				row.put("classifyName", topics.get(q.get("classify").split(",")[0]).get("name"));
				row.put("pregnantstate", q.get("pregnantstate"));
				row.put("babybirthday", q.get("babybirthday"));
				row.put("addtime", q.get("addtime"));
				rows.add(row);
			}
			return pageOrEmpty(rows, p.get("maxid"), p.get("limit"), "uftid");
		}
		default:
			return null;
		}
	}

	/** 回答的评论：通知回答者 */
	@Override
	public void commented(Map<String, Object> c) {
		if (!ANSWER_COMMENT.equals(c.get("type"))) return;
		Map<String, String> a = answerById((String) c.get("relationid"));
		if (a == null || a.get("uid").equals(c.get("uid"))) return;
		server.notice(a.get("uid"), (String) c.get("uid"), "评论了你的答案", extended(a, "3", (String) c.get("content")));
	}

	// ---- 存储 ----

	private Map<String, String> newQuestion(String uid, String title, String content, String classify, String addtime) {
		Map<String, String> q = new LinkedHashMap<>();
		q.put("id", String.valueOf(nextQid++));
		q.put("uid", uid);
		q.put("title", title);
		q.put("content", content);
		q.put("imgurl", "");
		q.put("classify", classify);
		q.put("label", "");
		q.put("newlabel", "");
		q.put("stringtime", "");
		q.put("pregnantstate", "");
		q.put("babybirthday", "0");
		q.put("addtime", addtime);
		questions.add(q);
		return q;
	}

	private Map<String, String> newAnswer(String qid, String uid, String content, String imgurl, String addtime) {
		Map<String, String> a = new LinkedHashMap<>();
		a.put("id", String.valueOf(nextAid++));
		a.put("qid", qid);
		a.put("uid", uid);
		a.put("content", content);
		a.put("imgurl", imgurl);
		a.put("laudbase", "0");
		a.put("addtime", addtime);
		answers.add(a);
		return a;
	}

	private void endorse(Map<String, String> a, String uid, String addtime) {
		Map<String, String> g = new LinkedHashMap<>();
		g.put("gid", String.valueOf(nextGid++));
		g.put("aid", a.get("id"));
		g.put("uid", uid);
		g.put("addtime", addtime);
		endorsements.add(g);
	}

	private boolean endorsed(String aid, String uid) {
		for (Map<String, String> g : endorsements) {
			if (g.get("aid").equals(aid) && g.get("uid").equals(uid)) return true;
		}
		return false;
	}

	/** 赞同数 = 以前的数 + 赞同记录 */
	private int laud(Map<String, String> a) {
		int n = Integer.parseInt(a.get("laudbase"));
		for (Map<String, String> g : endorsements) {
			if (g.get("aid").equals(a.get("id"))) n++;
		}
		return n;
	}

	private boolean invited(String qid, String touid) {
		for (Map<String, String> i : invitations) {
			if (i.get("qid").equals(qid) && i.get("touid").equals(touid)) return true;
		}
		return false;
	}

	private int invitedCount(String qid) {
		int n = 0;
		for (Map<String, String> i : invitations) {
			if (i.get("qid").equals(qid)) n++;
		}
		return n;
	}

	private Map<String, String> questionById(String id) {
		for (Map<String, String> q : questions) {
			if (q.get("id").equals(id)) return q;
		}
		return null;
	}

	private Map<String, String> answerById(String id) {
		for (Map<String, String> a : answers) {
			if (a.get("id").equals(id)) return a;
		}
		return null;
	}

	private String uid(String mobile) {
		Map<String, String> u = server.userByMobile(mobile);
		if (u == null) throw new IllegalStateException("seed user " + mobile);
		return u.get("uid");
	}

	// ---- 回复的行 ----

	private Map<String, String> questionRow(Map<String, String> q) {
		Map<String, String> row = userRow(q.get("uid"));
		for (String k : new String[] { "id", "uid", "title", "content", "imgurl", "addtime", "label", "newlabel",
				"classify", "stringtime", "pregnantstate", "babybirthday" }) {
			row.put(k, q.get(k));
		}
		return row;
	}

	private Map<String, String> answerRow(Map<String, String> a, String uid) {
		Map<String, String> row = userRow(a.get("uid"), "isexpert", "iscelebrity");
		for (String k : new String[] { "id", "qid", "uid", "content", "imgurl", "addtime" }) row.put(k, a.get(k));
		row.put("title", questionById(a.get("qid")).get("title"));
		row.put("laud", String.valueOf(laud(a)));
		row.put("isendorse", endorsed(a.get("id"), uid) ? "1" : "0");
		return row;
	}

	/** 用户的昵称、头像和指定的字段 */
	private Map<String, String> userRow(String uid, String... keys) {
		Map<String, String> u = server.users.get(uid);
		Map<String, String> row = new LinkedHashMap<>();
		row.put("uid", uid);
		row.put("nickname", value(u.get("nickname")));
		row.put("photourl", value(u.get("photourl")));
		for (String k : keys) row.put(k, value(u.get(k)));
		return row;
	}

	/** 达人榜：按所有回答的赞同数从多到少，没被赞同过的不上榜 */
	private List<Map<String, String>> ranking() {
		Map<String, Integer> counts = new LinkedHashMap<>();
		for (Map<String, String> a : answers) counts.merge(a.get("uid"), laud(a), Integer::sum);
		List<Map.Entry<String, Integer>> list = new ArrayList<>(counts.entrySet());
		list.removeIf(e -> e.getValue() == 0);
		list.sort((x, y) -> y.getValue() != x.getValue().intValue() ? y.getValue() - x.getValue()
				: Integer.parseInt(x.getKey()) - Integer.parseInt(y.getKey()));
		List<Map<String, String>> rows = new ArrayList<>();
		for (int i = 0; i < list.size(); i++) rows.add(laudRow(list.get(i).getKey(), i + 1, list.get(i).getValue()));
		return rows;
	}

	private Map<String, String> laudRow(String uid, int num, int count) {
		Map<String, String> row = userRow(uid, "isexpert", "iscelebrity", "babybirthday", "preproductionperiod");
		row.put("num", String.valueOf(num));
		row.put("count", String.valueOf(count));
		return row;
	}

	/** 通知的问答字段：回答的 */
	private Map<String, String> extended(Map<String, String> a, String type, String content) {
		Map<String, String> q = questionById(a.get("qid"));
		Map<String, String> ext = extended(q, type);
		ext.put("aid", a.get("id"));
		ext.put("content", content == null ? a.get("content") : content);
		ext.put("laud", String.valueOf(laud(a)));
		return ext;
	}

	/** 通知的问答字段：问题的 */
	private Map<String, String> extended(Map<String, String> q, String type) {
		Map<String, String> ext = new LinkedHashMap<>();
		ext.put("qid", q.get("id"));
		ext.put("title", brief(q));
		ext.put("type", type);
		return ext;
	}

	/** 问题的标题，没有标题时用内容 */
	private static String brief(Map<String, String> q) {
		return empty(q.get("title")) ? q.get("content") : q.get("title");
	}

	private static List<Map<String, String>> rows(List<Map<String, String>> all, String uid,
			java.util.function.Function<Map<String, String>, Map<String, String>> row) {
		List<Map<String, String>> rows = new ArrayList<>();
		for (Map<String, String> m : all) {
			if (uid == null || uid.equals(m.get("uid"))) rows.add(row.apply(m));
		}
		return rows;
	}

	// ---- 分页：新的在前，maxid 之后（编号更小）为下一页 ----

	/** 没有数据时 10001 */
	private static Object page(List<Map<String, String>> rows, String maxid, String limit, String key) {
		List<Map<String, String>> out = slice(rows, maxid, limit, key);
		return out.isEmpty() ? answer(NO_MORE, null) : answer(OK, out);
	}

	/** "我的"列表：没有数据时也是 10000 和空数组（调用方 10001 会清空已有的行） */
	private static Object pageOrEmpty(List<Map<String, String>> rows, String maxid, String limit, String key) {
		return answer(OK, slice(rows, maxid, limit, key));
	}

	private static List<Map<String, String>> slice(List<Map<String, String>> rows, String maxid, String limit, String key) {
		List<Map<String, String>> sorted = new ArrayList<>(rows);
		sorted.sort(Comparator.comparing(r -> -Integer.parseInt(r.get(key))));
		int n = empty(limit) ? Integer.MAX_VALUE : Integer.parseInt(limit);
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> r : sorted) {
			if (!empty(maxid) && Integer.parseInt(r.get(key)) >= Integer.parseInt(maxid)) continue;
			if (out.size() >= n) break;
			out.add(r);
		}
		return out;
	}

	/** 邀请列表（行里有 int 字段） */
	private static Object pageOf(List<Map<String, Object>> rows, String maxid, String limit, String key) {
		int n = empty(limit) ? Integer.MAX_VALUE : Integer.parseInt(limit);
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> r : rows) {
			if (!empty(maxid) && Integer.parseInt((String) r.get(key)) >= Integer.parseInt(maxid)) continue;
			if (out.size() >= n) break;
			out.add(r);
		}
		return out.isEmpty() ? answer(NO_MORE, null) : answer(OK, out);
	}

	private static Map<String, Object> reply(int code, String msg) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("code", code);
		m.put("msg", msg);
		return m;
	}

	private static String now() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}
}
