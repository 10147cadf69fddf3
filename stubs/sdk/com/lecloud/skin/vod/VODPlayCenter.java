// 替身（stand-in）：代替乐视云点播播放器 SDK 的 VODPlayCenter。播放器只是渲染器，这里不解码：
// “播放”就是在主线程 Handler 上每秒把位置加一，通过 App 设的回调报告进度、状态和播放完成。
package com.lecloud.skin.vod;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lecloud.skin.PlayerProgressCallback;
import com.lecloud.skin.PlayerStateCallback;

/**
 * 视频时长（秒）是一项设置：系统属性 lecloud.video.duration，默认 60 秒。
 */
public class VODPlayCenter {

    private static final long sDuration = Long.parseLong(System.getProperty("lecloud.video.duration", "60"));

    private final Context context;
    private final FrameLayout playerView;
    private final int height;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PlayerStateCallback stateCallback;
    private PlayerProgressCallback progressCallback;

    private int state = PlayerStateCallback.PLAYER_IDLE;
    private int position;
    private long totalDuration;
    private String videoUnique;
    private String title;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            position++;
            if (progressCallback != null) {
                progressCallback.callback(true, position, totalDuration);
            }
            if (position >= totalDuration) {
                position = (int) totalDuration;
                changeState(PlayerStateCallback.PLAYER_VIDEO_COMPLETE, PlayerStateCallback.PLAYER_VIDEO_COMPLETE);
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * 替身只用宽高（-1 表示填满父布局），第二、五个参数不起作用
     */
    public VODPlayCenter(Context context, boolean flag, int width, int height, int extra) {
        this.context = context;
        this.height = height;
        // In this stub the player view is an empty black frame with no video surface, while the
        // library's player draws the decoded video into its view.
        playerView = new FrameLayout(context);
        playerView.setBackgroundColor(Color.BLACK);
        playerView.setLayoutParams(new ViewGroup.LayoutParams(width, height));
    }

    public View getPlayerView() {
        return playerView;
    }

    public void setPlayerStateCallback(PlayerStateCallback callback) {
        this.stateCallback = callback;
    }

    public void setProgressCallbock(PlayerProgressCallback callback) {
        this.progressCallback = callback;
    }

    /**
     * 打开一个视频：先进入准备状态，随后（异步）开始播放；没有视频 id 时报错
     */
    public void playVideo(String uu, String vu, String userKey, String checkCode, String title, final boolean autoPlay) {
        this.videoUnique = vu;
        this.title = title;
        if (TextUtils.isEmpty(vu)) {
            handler.removeCallbacks(tick);
            changeStateLater(PlayerStateCallback.PLAYER_ERROR, PlayerStateCallback.PLAYER_ERROR);
            return;
        }
        start(autoPlay);
    }

    /**
     * 从头重播上一个视频
     */
    public void playVideo() {
        if (TextUtils.isEmpty(videoUnique)) {
            return;
        }
        start(true);
    }

    private void start(boolean autoPlay) {
        handler.removeCallbacks(tick);
        position = 0;
        totalDuration = sDuration;
        state = PlayerStateCallback.PLAYER_INIT;
        if (autoPlay) {
            changeStateLater(PlayerStateCallback.PLAYER_VIDEO_PLAY, PlayerStateCallback.PLAYER_VIDEO_PLAY);
            handler.postDelayed(tick, 1000);
        } else {
            changeStateLater(PlayerStateCallback.PLAYER_VIDEO_PAUSE, PlayerStateCallback.PLAYER_VIDEO_PAUSE);
        }
    }

    public void pauseVideo() {
        if (state == PlayerStateCallback.PLAYER_VIDEO_PLAY) {
            handler.removeCallbacks(tick);
            changeState(PlayerStateCallback.PLAYER_VIDEO_PAUSE, PlayerStateCallback.PLAYER_VIDEO_PAUSE);
        }
    }

    public void resumeVideo() {
        if (state == PlayerStateCallback.PLAYER_VIDEO_PAUSE) {
            changeState(PlayerStateCallback.PLAYER_VIDEO_PLAY, PlayerStateCallback.PLAYER_VIDEO_RESUME);
            handler.postDelayed(tick, 1000);
        }
    }

    /**
     * 跳到指定秒数并继续播放
     */
    public void seekTo(int seconds) {
        if (state == PlayerStateCallback.PLAYER_IDLE || state == PlayerStateCallback.PLAYER_ERROR) {
            return;
        }
        handler.removeCallbacks(tick);
        position = (int) Math.max(0, Math.min(seconds, totalDuration));
        changeState(PlayerStateCallback.PLAYER_VIDEO_PLAY, PlayerStateCallback.PLAYER_SEEK_FINISH);
        handler.postDelayed(tick, 1000);
    }

    public int getCurrentPosition() {
        return position;
    }

    public long getTotalDuration() {
        return totalDuration;
    }

    public int getCurrentPlayState() {
        return state;
    }

    /**
     * 1 竖屏，2 横屏（横屏时画面填满）
     */
    public void changeOrientation(int orientation) {
        ViewGroup.LayoutParams lp = playerView.getLayoutParams();
        if (orientation == 2) {
            if (context instanceof Activity) {
                ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            if (context instanceof Activity) {
                ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            lp.height = height;
        }
        playerView.setLayoutParams(lp);
    }

    /**
     * 销毁后不再回调
     */
    public void destroyVideo() {
        handler.removeCallbacksAndMessages(null);
        state = PlayerStateCallback.PLAYER_IDLE;
        stateCallback = null;
        progressCallback = null;
    }

    // newState 是 getCurrentPlayState() 的值，event 是报给回调的事件
    private void changeState(int newState, int event) {
        state = newState;
        if (stateCallback != null) {
            stateCallback.onStateChange(event);
        }
    }

    private void changeStateLater(final int newState, final int event) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                changeState(newState, event);
            }
        });
    }
}
