// 替身（stand-in）：代替乐视云 SDK 的解析结果包装。
package com.lecloud.common.base.net.json;

public class ResultJson<T> {

    private final T data;

    public ResultJson(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
