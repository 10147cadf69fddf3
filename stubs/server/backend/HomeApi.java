// Part of the backend stand-in (see BackendServer): the endpoints of one area of the app.
package backend;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

/** 育儿首页 (每日文章、课程、签到、头像) */
class HomeApi implements Api {

	private final BackendServer server;

	HomeApi(BackendServer server, JsonObject seed) {
		this.server = server;
	}

	@Override
	public Object handle(String action, Map<String, String> p, List<String> uploaded) {
		switch (action) {
		default:
			return null;
		}
	}
}
