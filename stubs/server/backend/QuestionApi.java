// Part of the backend stand-in (see BackendServer): the endpoints of one area of the app.
package backend;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

/** 问答 (m=Question) */
class QuestionApi implements Api {

	private final BackendServer server;

	QuestionApi(BackendServer server, JsonObject seed) {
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
