// 替身（stand-in）：代替 braroto 播放 SDK 的直播鉴权重试策略：8 秒超时，重试一次。
package com.braroto.sdk.play.liveauth;

import com.android.volley.DefaultRetryPolicy;

public class LiveAuthRetryPolicy extends DefaultRetryPolicy {

    private final String liveId;
    private final String streamId;

    public LiveAuthRetryPolicy(String liveId, String streamId) {
        super(8000, 1, 1f);
        this.liveId = liveId;
        this.streamId = streamId;
    }
}
