// 替身（stand-in）：代替 braroto 播放 SDK 的 GPC 重新请求器：request() 执行给定的重试任务。
package com.braroto.sdk.play.gpc;

import com.braroto.sdk.play.c.b;

public class GpcRequester {

    private final b task;

    public GpcRequester(b task) {
        this.task = task;
    }

    public void request() {
        task.a();
    }
}
