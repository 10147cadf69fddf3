// Part of the backend stand-in (see BackendServer): the endpoints of one area of the app.
package backend;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

/** 课堂 (分类、课程、视频) */
class ClassApi implements Api {

	private final BackendServer server;

	ClassApi(BackendServer server, JsonObject seed) {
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
