// Part of the backend stand-in (see BackendServer): one area's endpoints.
package backend;

import java.util.List;
import java.util.Map;

/** 一个业务模块：认识的 "m.a" 返回回复，不认识的返回 null */
interface Api {

	Object handle(String action, Map<String, String> p, List<String> uploaded);

	/** 有人发了评论（BackendServer 里的通用评论），模块可据此记通知、动态 */
	default void commented(Map<String, Object> comment) {
	}

	/** Users.getUser 的回复 data（uid 的资料），模块可按查看的人 myuid 加字段 */
	default void user(Map<String, String> data, String myuid) {
	}
}
