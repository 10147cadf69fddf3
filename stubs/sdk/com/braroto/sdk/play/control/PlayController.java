// 替身（stand-in）：代替 braroto 播放 SDK 的播放控制器，只有同包的 c/d/e/f 和鉴权回调用到的字段和方法。
package com.braroto.sdk.play.control;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.levolley.ac;
import com.lecloud.common.base.net.BaseCallback;
import com.lecloud.common.base.util.LogUtils;
import com.lecloud.common.cde.CDEHelper;

public class PlayController {

    /** 播放器：总时长和当前位置 */
    public interface Player {
        long playerGetTotalDuration();

        long playerGetCurrentPosition();
    }

    /** 点播参数 */
    public static class PlayParams {
        private final String userKey;
        private final String userUnique;
        private final String videoUnique;
        private final String payerName;
        private final String checkCode;
        private final boolean ap;

        public PlayParams(String userKey, String userUnique, String videoUnique, String payerName,
                          String checkCode, boolean ap) {
            this.userKey = userKey;
            this.userUnique = userUnique;
            this.videoUnique = videoUnique;
            this.payerName = payerName;
            this.checkCode = checkCode;
            this.ap = ap;
        }

        public boolean isAp() {
            return ap;
        }

        public String getUserKey() {
            return userKey;
        }

        public String getUserUnique() {
            return userUnique;
        }

        public String getVideoUnique() {
            return videoUnique;
        }

        public String getPayerName() {
            return payerName;
        }

        public String getCheckCode() {
            return checkCode;
        }
    }

    /** 键值存储（SharedPreferences） */
    public static class Store {
        private final SharedPreferences prefs;

        Store(Context context) {
            prefs = context.getSharedPreferences("braroto_play", Context.MODE_PRIVATE);
        }

        public void putString(String key, String value) {
            prefs.edit().putString(key, value).apply();
        }

        public String getString(String key) {
            return prefs.getString(key, null);
        }
    }

    Context b;
    CDEHelper x = new CDEHelper();
    /** 当前播放地址 */
    String n;
    Player c;
    PlayParams r;
    Store g;
    BaseCallback M;
    String o;
    String q;
    /** 直播 id，非空时为直播 */
    String i;
    String k_2;
    String mAcitvityId;
    int B = -1;
    int I = -1;
    int J;
    int K;

    private String currentStreamId;
    private String customerId;
    private int videoId;
    private String videoDuration;
    private String arkId;
    private boolean configChanged;

    public PlayController(Context context, PlayParams params, Player player) {
        this.b = context;
        this.r = params;
        this.c = player;
        this.g = new Store(context);
    }

    public String getVid() {
        return r != null ? r.getVideoUnique() : null;
    }

    public void buildLog(String message) {
        LogUtils.buildLog(message, b);
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public void setVideoDuration(String videoDuration) {
        this.videoDuration = videoDuration;
    }

    public void setArkId(String arkId) {
        this.arkId = arkId;
    }

    public void seCongigChanged(boolean changed) {
        this.configChanged = changed;
    }

    /**
     * 鉴权请求失败：记日志
     */
    public void requestError(ac error, boolean isLive) {
        String msg = (isLive ? "直播" : "点播") + "鉴权请求失败：" + (error != null ? error.getMessage() : null);
        Log.e("PlayController", msg);
        buildLog(msg);
    }

    public String getCurrentStreamId() {
        return currentStreamId;
    }
}
