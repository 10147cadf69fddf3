// 替身（stand-in）：代替 braroto 播放 SDK 的重试任务接口（混淆名）。
package com.braroto.sdk.play.c;

public interface b {
    void a();
}
