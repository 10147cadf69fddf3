// 替身（stand-in）：代替乐视云播放器 SDK 的播放进度回调（进度和总长都以秒计）。
package com.lecloud.skin;

public interface PlayerProgressCallback {
    void callback(boolean isPlaying, int progress, long totalDuration);
}
