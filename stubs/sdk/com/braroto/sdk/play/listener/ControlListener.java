// 替身（stand-in）：代替 braroto 播放 SDK 的播放控制事件监听（事件号加可变参数）。
package com.braroto.sdk.play.listener;

public interface ControlListener {
    void onEvent(int event, Object... args);
}
