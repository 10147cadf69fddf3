// Part of the backend stand-in (see BackendServer): the endpoints of one area of the app.
package backend;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

/** 帖子 (m=Bbs) */
class ForumApi implements Api {

	private final BackendServer server;

	ForumApi(BackendServer server, JsonObject seed) {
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
