// 替身（stand-in）：代替乐视云 SDK 的应答解析器基类：把应答正文解析成 ResultJson。
package com.lecloud.common.base.net;

import com.lecloud.common.base.net.json.ResultJson;

public abstract class BaseParser<T> {

    public abstract ResultJson<T> parse(String body) throws Exception;
}
