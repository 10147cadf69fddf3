// 替身（stand-in）：代替乐视云播放器 SDK 的播放状态回调；常量就是 ActivityVideo 分支用到的状态值。
package com.lecloud.skin;

public interface PlayerStateCallback {

    int PLAYER_ERROR = -1;
    int PLAYER_IDLE = 0;
    int PLAYER_INIT = 1;
    int PLAYER_VIDEO_PLAY = 2;
    int PLAYER_VIDEO_PAUSE = 3;
    int PLAYER_SEEK_FINISH = 4;
    int PLAYER_VIDEO_COMPLETE = 5;
    int PLAYER_STOP = 6;
    int PLAYER_VIDEO_RESUME = 7;
    int PLAYER_BUFFERING_START = 8;
    int PLAYER_BUFFERING_END = 9;

    void onStateChange(int what, Object... extra);
}
