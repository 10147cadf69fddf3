/*
 * Builds the live auth URL from a template and submits it through the shared Volley executor, with
 * LiveAuthCallback handling the result. liveId takes precedence over streamId. The play type is 2
 * with CDE and 1 otherwise, and the key from KeyUtils fills its slot in the query.
 */
package com.braroto.sdk.play.liveauth;

import android.content.Context;
import android.text.TextUtils;

import com.lecloud.common.base.net.BaseRequest;
import com.lecloud.common.base.net.VolleyExecutor;
import com.lecloud.common.base.util.Logger;
import com.braroto.sdk.bi.BiReporter;
import com.braroto.sdk.play.UrlConstants;
import com.braroto.sdk.play.control.PlayController;
import com.braroto.sdk.play.listener.ControlListener;
import com.braroto.sdk.play.parser.LiveAuthParser;
import com.braroto.sdk.play.util.KeyUtils;

import java.util.HashMap;

public class LiveAuthRequest {
    static final String[] HOSTS = new String[]{"http://203.0.113.1", "http://203.0.113.2", "http://203.0.113.3"};
    /**
     * A package-visible static counter that resetRetryCount sets back to zero.
     */
    static int retryCount = 0;
    /**
     * Holds the query string of the most recently built request; being static, it is shared by
     * every call.
     */
    static String urlParams;

    public static void requestLiveAuth(Context con, PlayController controller, String liveId, String streamId, boolean useCDE, ControlListener listener, BiReporter statistics, HashMap streamMap, boolean playerRumors) {
        // When both ids are empty, no template is used and params stays empty, so the placeholders
        // below find nothing to replace.
        Object params = "";
        if (!TextUtils.isEmpty(liveId)) {
            params = UrlConstants.LIVE_AUTH_PARAMS.replace("liveIdParams", "liveId=" + liveId);
        } else if (!TextUtils.isEmpty(streamId)) {
            params = UrlConstants.LIVE_AUTH_PARAMS.replace("liveIdParams", "streamId=" + streamId);
        }

        if (playerRumors) {
            // Appended after the template is filled in, so the flag comes last in the query
            // string.
            params = new StringBuilder(String.valueOf(params)).append("&isLetv=1").toString();
        }
        int playType = 1;
        if (useCDE) {
            playType = 2;
        }
        // The placeholders are replaced after the id is inserted. Example: useCDE true turns
        // playTypeValue into 2, and keyValue becomes the result of KeyUtils.getKey.
        urlParams = ((String) params).replace("playTypeValue", String.valueOf(playType)).replace("keyValue", KeyUtils.getKey(con));
        CharSequence url = new StringBuilder(String.valueOf(UrlConstants.LIVE_AUTH_URL)).append(urlParams).toString();
        Logger.d("LiveAuth", "liveAuth urlString:" + url);
        controller.buildLog("访问网络 开始鉴权");
        controller.buildLog("鉴权地址：" + url);
        // The request uses method 0, a 5000 ms connect timeout and an 8000 ms read timeout.
        // Retries are left to LiveAuthRetryPolicy, which gets the same two ids.
        BaseRequest request = new BaseRequest.Builder().setMethod(0).setDataParser(new LiveAuthParser()).setConnectTimeout(5000).setReadTimeout(8000)
                .setCallback(new LiveAuthCallback(listener, liveId, streamId, controller, statistics, streamMap)).setUrl(url.toString()).setRetryPolicy(new LiveAuthRetryPolicy(liveId, streamId)).build();
        VolleyExecutor.getInstance(con).submit(request);
    }

    public static void resetRetryCount() {
        retryCount = 0;
    }
}
