// Part of the backend stand-in (see BackendServer): the endpoints of one area of the app.
package backend;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

/** 我的 (资料、粉丝关注、动态、设置、好友) */
class MineApi implements Api {

	private final BackendServer server;

	MineApi(BackendServer server, JsonObject seed) {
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
