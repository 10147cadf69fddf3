// Stand-in for the app's backend (index.php?m=..&a=..), which can't be had here: a small working
// server on 127.0.0.1, state in memory, seeded from seed.json beside this file. It does the real
// work of the account endpoints the app calls, with the reply shapes the app's beans read.
// The SMS gateway behind m=Users&a=getCheck is an outside service: the code it "sent" is kept
// here and read with smsCode(mobile). The stores that several parts of the app share (follows,
// comments, notices, dynamics) live here; each area's endpoints are in a module of its own (Api).
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.imageio.ImageIO;

public class BackendServer {

	static final int OK = 10000, MISSING = 20001, BAD_CHECK = 20002, BAD_CHECK_PWD = 20003,
			NO_USER = 20005, WRONG_LOGIN = 30001, REGISTERED = 50009, NO_MORE = 10001, UNVOTED = 50004,
			UNFOLLOWED = 50011;

	final Gson gson = new Gson();
	private final Random random = new Random();
	private HttpServer server;

	/** uid -> user fields, mobile -> uid, mobile -> last SMS code */
	public final Map<String, Map<String, String>> users = new LinkedHashMap<>();
	private final Map<String, String> uidByMobile = new LinkedHashMap<>();
	private final Map<String, String> smsCodes = new LinkedHashMap<>();
	/** stored uploads, by the path they are served under */
	private final Map<String, byte[]> files = new LinkedHashMap<>();
	/** what m=Statistics&a=adddata received */
	public final List<String> statistics = new ArrayList<>();
	private int nextUid = 1000;
	/** "uid>followuid" 关注关系 */
	public final Set<String> follows = new LinkedHashSet<>();
	/** 评论（文章、视频、回答等，按 type 和 relationid 区分） */
	public final List<Map<String, Object>> comments = new ArrayList<>();
	/** 给用户的通知，按 touid；用户的动态，按 uid */
	public final List<Map<String, String>> notices = new ArrayList<>();
	public final List<Map<String, String>> dynamics = new ArrayList<>();
	/** 收到的意见反馈（MineApi） */
	public final List<Map<String, String>> feedbacks = new ArrayList<>();
	/** 课程（首页、课堂、课程页共用），seed.json 的 courses；"uid>cid" 学过的课程 */
	public final List<Map<String, String>> courses;
	public final Set<String> learned = new LinkedHashSet<>();
	private int nextId = 1;
	/** 各业务模块 */
	private final List<Api> apis;

	public BackendServer() {
		JsonObject seed = gson.fromJson(
				new InputStreamReader(BackendServer.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8),
				JsonObject.class);
		List<Map<String, String>> seedUsers = gson.fromJson(seed.get("users"),
				new TypeToken<List<Map<String, String>>>() {}.getType());
		for (Map<String, String> u : seedUsers) {
			Map<String, String> user = newUser(u.get("mobile"), u.get("password"));
			user.putAll(u);
		}
		courses = gson.fromJson(seed.get("courses"), new TypeToken<List<Map<String, String>>>() {}.getType());
		apis = Arrays.asList(new QuestionApi(this, seed), new HomeApi(this, seed), new ClassApi(this, seed),
				new ForumApi(this, seed), new ActivityApi(this, seed), new MineApi(this, seed));
		// 种子里提到而还没有的图片（课程封面、专家头像……）：各放一张小的纯色 PNG
		seedPictures(seed);
	}

	/** Starts on a free port of 127.0.0.1; returns the base URL the app uses as current_URL. */
	public String start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		if (server != null) server.stop(0);
	}

	/** The last code the SMS gateway "sent" to this phone. */
	public synchronized String smsCode(String mobile) {
		return smsCodes.get(mobile);
	}

	public synchronized Map<String, String> userByMobile(String mobile) {
		return users.get(uidByMobile.get(mobile));
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (!path.endsWith("/index.php")) {
				byte[] body;
				synchronized (this) {
					body = files.get(path.substring(1));
				}
				if (body == null) reply(ex, 404, new byte[0]);
				else reply(ex, 200, body);
				return;
			}
			Map<String, String> q = parseForm(ex.getRequestURI().getRawQuery());
			Map<String, String> p = new LinkedHashMap<>();
			byte[] raw = readAll(ex.getRequestBody());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			List<String> uploaded = new ArrayList<>();
			if (type != null && type.startsWith("multipart/form-data")) {
				parseMultipart(raw, type.substring(type.indexOf("boundary=") + 9), p, uploaded);
			} else {
				p.putAll(parseForm(new String(raw, StandardCharsets.UTF_8)));
			}
			Object result;
			synchronized (this) {
				result = dispatch(q.get("m") + "." + q.get("a"), p, uploaded);
			}
			if (result == null) reply(ex, 404, new byte[0]);
			// 字符串结果是 WebView 加载的 HTML 页面
			else if (result instanceof String) reply(ex, 200, "text/html; charset=utf-8", ((String) result).getBytes(StandardCharsets.UTF_8));
			else reply(ex, 200, gson.toJson(result).getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply(ex, 500, new byte[0]);
		}
	}

	private Object dispatch(String action, Map<String, String> p, List<String> uploaded) {
		switch (action) {
		case "Users.checkRegister":
			return uidByMobile.containsKey(p.get("mobile")) ? answer(REGISTERED, null) : answer(OK, null);
		case "Users.getCheck": {
			String mobile = p.get("mobile");
			if (empty(mobile)) return answer(MISSING, null);
			// type 1: 注册; type 2: 找回密码
			if ("2".equals(p.get("type")) && !uidByMobile.containsKey(mobile)) return answer(NO_USER, null);
			smsCodes.put(mobile, String.format("%06d", random.nextInt(1000000)));
			return answer(OK, null);
		}
		case "Users.addUser": {
			String mobile = p.get("mobile");
			if (empty(mobile) || empty(p.get("password"))) return answer(MISSING, null);
			if (uidByMobile.containsKey(mobile)) return answer(REGISTERED, null);
			if (empty(p.get("check")) || !p.get("check").equals(smsCodes.get(mobile))) return answer(BAD_CHECK, null);
			smsCodes.remove(mobile);
			Map<String, String> user = newUser(mobile, p.get("password"));
			user.put("invitecode", value(p.get("invitecode")));
			Map<String, String> data = new LinkedHashMap<>();
			data.put("uid", user.get("uid"));
			return answer(OK, data);
		}
		case "Users.Login": {
			Map<String, String> user = users.get(uidByMobile.get(p.get("username")));
			if (user == null || !user.get("password").equals(p.get("password"))) return answer(WRONG_LOGIN, null);
			return answer(OK, publicFields(user));
		}
		case "Users.updatePassword": {
			String mobile = p.get("mobile");
			Map<String, String> user = users.get(uidByMobile.get(mobile));
			if (user == null) return answer(NO_USER, null);
			if (empty(p.get("check")) || !p.get("check").equals(smsCodes.get(mobile))) return answer(BAD_CHECK_PWD, null);
			if (empty(p.get("password"))) return answer(MISSING, null);
			smsCodes.remove(mobile);
			user.put("password", p.get("password"));
			return answer(OK, null);
		}
		case "Users.addUserExtended":
		case "Users.updateUserExtended": {
			Map<String, String> user = users.get(p.get("uid"));
			if (user == null) return answer(empty(p.get("uid")) ? MISSING : NO_USER, null);
			for (String k : new String[] { "city", "pregnantstate", "preproductionperiod", "babybirthday", "babysex",
					"nickname", "autograph" }) {
				if (p.containsKey(k)) user.put(k, p.get(k));
			}
			if (!uploaded.isEmpty()) user.put("photourl", uploaded.get(0));
			// 换头像时 data 是图片的路径（首页头像读它）
			return answer(OK, uploaded.isEmpty() ? publicFields(user) : uploaded.get(0));
		}
		case "Users.getUser": {
			Map<String, String> user = users.get(p.get("uid"));
			if (user == null) return answer(NO_USER, null);
			Map<String, String> data = publicFields(user);
			for (Api api : apis) api.user(data, p.get("myuid"));
			return answer(OK, data);
		}
		case "Users.isSwitch":
			return answer(OK, "0");
		case "Statistics.adddata":
			statistics.add(p.get("data"));
			return answer(OK, null);
		case "Users.addAttentionUser": {
			String uid = p.get("uid"), to = p.get("followuid");
			if (!users.containsKey(uid) || !users.containsKey(to)) return answer(NO_USER, null);
			boolean now = follows.add(uid + ">" + to);
			if (!now) follows.remove(uid + ">" + to);
			count(users.get(uid), "attencount", now ? 1 : -1);
			count(users.get(to), "fanscount", now ? 1 : -1);
			if (now) {
				notice(to, uid, "关注了你", null);
				dynamic(uid, "4", "关注了" + users.get(to).get("nickname"));
			}
			return answer(now ? OK : UNFOLLOWED, null);
		}
		case "Category.getComment": {
			String uid = p.get("uid"), maxid = p.get("maxid");
			int limit = empty(p.get("limit")) ? Integer.MAX_VALUE : Integer.parseInt(p.get("limit"));
			List<Map<String, Object>> rows = new ArrayList<>();
			for (int i = comments.size() - 1; i >= 0 && rows.size() < limit; i--) {
				Map<String, Object> c = comments.get(i);
				if (!c.get("type").equals(p.get("type")) || !c.get("relationid").equals(p.get("relationid"))) continue;
				if (!empty(maxid) && Integer.parseInt((String) c.get("commentid")) >= Integer.parseInt(maxid)) continue;
				Map<String, Object> row = new LinkedHashMap<>(c);
				@SuppressWarnings("unchecked")
				Set<String> voters = (Set<String>) row.remove("voters");
				row.put("votecount", String.valueOf(voters.size()));
				row.put("isvote", voters.contains(uid) ? "1" : "0");
				Map<String, String> author = users.get(c.get("uid"));
				for (String k : new String[] { "username", "photourl", "isexpert", "iscelebrity" }) {
					row.put(k, author.get("username".equals(k) ? "nickname" : k));
				}
				rows.add(row);
			}
			return rows.isEmpty() ? answer(NO_MORE, null) : answer(OK, rows);
		}
		case "Category.addComment": {
			Map<String, String> user = users.get(p.get("uid"));
			if (user == null) return answer(NO_USER, null);
			if (empty(p.get("content")) || empty(p.get("relationid")) || empty(p.get("type"))) return answer(MISSING, null);
			Map<String, Object> parent = empty(p.get("parentid")) ? null : comment(p.get("parentid"));
			Map<String, Object> c = new LinkedHashMap<>();
			c.put("commentid", String.valueOf(nextId++));
			c.put("type", p.get("type"));
			c.put("relationid", p.get("relationid"));
			c.put("uid", user.get("uid"));
			c.put("content", p.get("content"));
			c.put("addtime", String.valueOf(System.currentTimeMillis() / 1000));
			c.put("voters", new LinkedHashSet<String>());
			if (parent != null) {
				Map<String, String> replay = new LinkedHashMap<>();
				replay.put("username", users.get(parent.get("uid")).get("nickname"));
				replay.put("content", (String) parent.get("content"));
				c.put("replay", replay);
				c.put("parentid", parent.get("commentid"));
			}
			comments.add(c);
			for (Api api : apis) api.commented(c);
			return answer(OK, null);
		}
		case "Category.getCategory": {
			// 首页按孕周或宝宝月龄，课程页按 upid 随机取一门；按 cid 升序，maxid 之后为下一页
			List<Map<String, String>> rows = new ArrayList<>();
			for (Map<String, String> c : courses) {
				if (!empty(p.get("upid")) && !p.get("upid").equals(c.get("upid"))) continue;
				if (!empty(p.get("gestationalweeks")) && !within(p.get("gestationalweeks"), c.get("gestationalweeksmall"),
						c.get("gestationalweeksmax"))) continue;
				if (!empty(p.get("babymonths")) && !within(p.get("babymonths"), c.get("babyagesmall"), c.get("babyagemax")))
					continue;
				if (!empty(p.get("maxid")) && Integer.parseInt(c.get("cid")) <= Integer.parseInt(p.get("maxid"))) continue;
				rows.add(course(c, p.get("uid")));
			}
			if (!empty(p.get("rand")) && !rows.isEmpty()) {
				rows = rows.subList(Integer.parseInt(p.get("rand")) % rows.size(), rows.size());
			}
			int limit = empty(p.get("limit")) ? rows.size() : Integer.parseInt(p.get("limit"));
			rows = rows.subList(0, Math.min(limit, rows.size()));
			// 第一页为空时给空列表（首页显示"课程空空如也"），加载更多没有了才是 NO_MORE
			return rows.isEmpty() && !empty(p.get("maxid")) ? answer(NO_MORE, null) : answer(OK, rows);
		}
		case "Category.addCommentVote": {
			Map<String, Object> c = comment(p.get("commentid"));
			if (c == null || !users.containsKey(p.get("uid"))) return answer(MISSING, null);
			@SuppressWarnings("unchecked")
			Set<String> voters = (Set<String>) c.get("voters");
			if (voters.add(p.get("uid"))) return answer(OK, null);
			voters.remove(p.get("uid"));
			return answer(UNVOTED, null);
		}
		default:
			for (Api api : apis) {
				Object r = api.handle(action, p, uploaded);
				if (r != null) return r;
			}
			return null;
		}
	}

	/** 课程的一行，isLearn 按提问的用户 */
	public Map<String, String> course(Map<String, String> c, String uid) {
		Map<String, String> row = new LinkedHashMap<>(c);
		row.put("isLearn", learned.contains(uid + ">" + c.get("cid")) ? "1" : "0");
		return row;
	}

	private static boolean within(String v, String min, String max) {
		int n = Integer.parseInt(v);
		return !empty(min) && !empty(max) && Integer.parseInt(min) <= n && n <= Integer.parseInt(max);
	}

	private Map<String, Object> comment(String id) {
		for (Map<String, Object> c : comments) {
			if (c.get("commentid").equals(id)) return c;
		}
		return null;
	}

	private static void count(Map<String, String> user, String key, int by) {
		user.put(key, String.valueOf(Integer.parseInt(user.get(key)) + by));
	}

	/** 新的编号（评论、通知、动态共用），模块写种子评论时用 */
	String nextId() {
		return String.valueOf(nextId++);
	}

	private void seedPictures(JsonElement e) {
		if (e.isJsonObject()) {
			for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) seedPictures(f.getValue());
		} else if (e.isJsonArray()) {
			for (JsonElement i : e.getAsJsonArray()) seedPictures(i);
		} else if (e.isJsonPrimitive() && e.getAsString().matches("[\\w/.-]+\\.(png|jpg)") && !files.containsKey(e.getAsString())) {
			store(e.getAsString(), picture(files.size()));
		}
	}

	/** 一张小的纯色 PNG，n 选颜色 */
	static byte[] picture(int n) {
		Color[] colors = { new Color(0xF3, 0xA6, 0xB9), new Color(0x8C, 0xC8, 0xE8), new Color(0xA8, 0xD8, 0x8C),
				new Color(0xF5, 0xC9, 0x7A) };
		BufferedImage img = new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(colors[n % colors.length]);
		g.fillRect(0, 0, 120, 90);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException ex) {
			throw new IllegalStateException(ex);
		}
		return out.toByteArray();
	}

	/** 是否 uid 关注了 other */
	public boolean follows(String uid, String other) {
		return follows.contains(uid + ">" + other);
	}

	/** 记一条给 touid 的通知；extended 是问答相关的字段（qid, aid, title, content, laud, type），可为 null */
	public void notice(String touid, String fromuid, String comment, Map<String, String> extended) {
		Map<String, String> n = new LinkedHashMap<>();
		n.put("nid", String.valueOf(nextId++));
		n.put("touid", touid);
		n.put("uid", fromuid);
		n.put("comment", comment);
		n.put("extended", extended == null ? "" : gson.toJson(extended));
		n.put("addtime", String.valueOf(System.currentTimeMillis() / 1000));
		notices.add(n);
	}

	/** 记一条 uid 的动态；type 与 GetUserDynamic 的 "1".."8" 一致 */
	public void dynamic(String uid, String type, String comment) {
		Map<String, String> d = new LinkedHashMap<>();
		d.put("dynamicid", String.valueOf(nextId++));
		d.put("uid", uid);
		d.put("type", type);
		d.put("comment", comment);
		d.put("addtime", String.valueOf(System.currentTimeMillis() / 1000));
		dynamics.add(d);
	}

	/** 把上传的文件存起来，返回它的路径（GET 取回） */
	public synchronized String store(String name, byte[] body) {
		files.put(name, body);
		return name;
	}

	private Map<String, String> newUser(String mobile, String password) {
		Map<String, String> user = new LinkedHashMap<>();
		String uid = String.valueOf(nextUid++);
		user.put("uid", uid);
		user.put("mobile", mobile);
		user.put("username", mobile);
		user.put("password", password);
		user.put("regdate", String.valueOf(System.currentTimeMillis() / 1000));
		// 日期字段是以秒计的数字文本, 未填为 0
		user.put("babybirthday", "0");
		user.put("preproductionperiod", "0");
		for (String k : new String[] { "pregnantstate", "babysex", "city", "photourl", "nickname", "mail", "qqid",
				"wechatid", "sinaid", "autograph" }) {
			user.put(k, "");
		}
		for (String k : new String[] { "credits", "gold", "hmgold", "fanscount", "attencount", "isexpert",
				"iscelebrity", "groupid", "experience" }) {
			user.put(k, "0");
		}
		users.put(uid, user);
		uidByMobile.put(mobile, uid);
		return user;
	}

	static Map<String, String> publicFields(Map<String, String> user) {
		Map<String, String> data = new LinkedHashMap<>(user);
		data.remove("password");
		return data;
	}

	/** 行里的 babybirthday：怀孕的人是预产期，妈妈是宝宝生日（秒） */
	static String babyDate(Map<String, String> user) {
		return user.get("1".equals(user.get("pregnantstate")) ? "preproductionperiod" : "babybirthday");
	}

	static Map<String, Object> answer(int code, Object data) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("code", code);
		m.put("msg", code == OK ? "成功" : "失败");
		if (data != null) m.put("data", data);
		return m;
	}

	private void parseMultipart(byte[] raw, String boundary, Map<String, String> fields, List<String> uploaded) {
		String body = new String(raw, StandardCharsets.ISO_8859_1);
		String sep = "--" + boundary;
		for (String part : body.split(java.util.regex.Pattern.quote(sep))) {
			int headEnd = part.indexOf("\r\n\r\n");
			if (headEnd < 0) continue;
			String head = part.substring(0, headEnd);
			String content = part.substring(headEnd + 4);
			if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
			String name = attribute(head, "name");
			String fileName = attribute(head, "filename");
			if (fileName == null) {
				fields.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			} else {
				String ext = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : "";
				String path = "attachments/upload/" + md5(content) + ext;
				synchronized (this) {
					files.put(path, content.getBytes(StandardCharsets.ISO_8859_1));
				}
				uploaded.add(path);
			}
		}
	}

	private static String attribute(String head, String key) {
		int i = head.indexOf(key + "=\"");
		if (i < 0) return null;
		int start = i + key.length() + 2;
		return head.substring(start, head.indexOf('"', start));
	}

	private static Map<String, String> parseForm(String s) {
		Map<String, String> m = new LinkedHashMap<>();
		if (s == null || s.isEmpty()) return m;
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i);
			String v = i < 0 ? "" : pair.substring(i + 1);
			m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
		return m;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0;) out.write(b, 0, n);
		return out.toByteArray();
	}

	private static void reply(HttpExchange ex, int status, byte[] body) throws IOException {
		reply(ex, status, status == 200 && body.length > 0 && body[0] == '{'
				? "application/json; charset=utf-8" : "application/octet-stream", body);
	}

	private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	private static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.ISO_8859_1));
			return String.format("%032x", new BigInteger(1, d));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	static String value(String s) {
		return s == null ? "" : s;
	}
}
