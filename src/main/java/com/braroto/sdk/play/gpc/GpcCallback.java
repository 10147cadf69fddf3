/*
 * Handles the response to a gpc auth request for on-demand video. A null response or null data is
 * only logged and reported as init error -1. Code 10071 stores the server timestamp in LetvSign
 * and asks retryHandler to send the request again, up to three times in a row. Any other nonzero
 * code goes to the listener as event 97. Code 0 fills the controller fields, videoMap and
 * definitionMap from the media entries, then sends event 90 with the vtypes and the video name.
 * isDownload and retryCount are static, so every instance shares them.
 */
package com.braroto.sdk.play.gpc;

import android.content.Context;
import android.util.Log;

import com.android.levolley.ac;
import com.google.gson.Gson;
import com.lecloud.common.base.net.BaseCallback;
import com.lecloud.common.base.net.json.ResultJson;
import com.lecloud.common.base.util.LeLog;
import com.lecloud.common.base.util.Logger;
import com.lecloud.common.entity.Video;
import com.lecloud.common.gpc.LetvSign;
import com.braroto.sdk.bi.BiReporter;
import com.braroto.sdk.play.control.PlayController;
import com.braroto.sdk.play.listener.ControlListener;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

import org.json.JSONException;
import org.json.JSONObject;

public class GpcCallback implements BaseCallback {

    /**
     * Static, so the limit of three timestamp retries is shared by every instance; it is reset
     * when another code arrives or when the limit is reached.
     */
    private static int retryCount = 0;
    /**
     * Set on each code-0 response that has video_info, and true only when isdownload equals 1;
     * because it is static, the last such response wins across instances.
     */
    public static boolean isDownload;
    private ControlListener listener;
    private PlayController controller;
    private BiReporter statistics;
    /**
     * Filled by parseDefinition and keyed by each Video's vtype. The reference comes from the
     * caller, so the entries land in the caller's map, and a repeated vtype overwrites the earlier
     * Video.
     */
    private LinkedHashMap<String, Video> videoMap;
    /**
     * Uses the same vtype keys as videoMap and holds each Video's definition string.
     */
    private LinkedHashMap<String, String> definitionMap;
    private String videoName;
    /**
     * Asked to send the request again on code 10071; when it is null, no retry is sent but the
     * count still rises.
     */
    private GpcRequester retryHandler;
    private Context context;

    @Override
    public void onSuccess(Object response) {
        // The cast is checked only against ResultJson at runtime; the JSONObject payload is first
        // assumed when getData is read below.
        handleGpcResponse((ResultJson<JSONObject>) response);
    }
    public GpcCallback(Context con, PlayController controller, BiReporter statistics,
                       ControlListener listener, LinkedHashMap<String, Video> videoMap,
                       LinkedHashMap<String, String> definitionMap, GpcRequester retryHandler) {

        this.context = con;
        this.controller = controller;
        this.statistics = statistics;
        this.listener = listener;
        this.videoMap = videoMap;
        this.definitionMap = definitionMap;
        this.retryHandler = retryHandler;
    }

    public void handleGpcResponse(ResultJson<JSONObject> response) {

        if (response == null) {
            LeLog
                .e(LeLog.LeLogMode.KLogConsoleFile,
                    "GpcResultCallback",
                    "gpc 鉴权失败  VU:" + (controller != null ? controller.getVid() : null)
                        + "从服务器没有拿到任何的数据");
            controller.buildLog("gpc 鉴权失败  response为空");
            statistics.reportError("init", "-1");
        } else {
            JSONObject mGpcData = response.getData();
            if (mGpcData == null) {
                LeLog
                    .e(LeLog.LeLogMode.KLogConsoleFile,
                        "GpcResultCallback",
                        "gpc 鉴权失败  VU:" + (controller
                            != null ? controller.getVid() : null)
                            + "从服务器拿到的结果为空");
                controller.buildLog("gpc 鉴权失败  结果为空");
                statistics.reportError("init", "-1");
            } else {
                // A missing code becomes -1 through optInt's default, which lands in the generic
                // error branch.
                int code = mGpcData.optInt("code", -1);
                // Any code other than 10071 clears the shared counter, so the three-retry limit
                // counts only consecutive timestamp errors.
                if (code != 10071) {
                    retryCount = 0;
                }
                if (code == 10071) {
                    LeLog
                        .e(LeLog.LeLogMode.KLogConsoleFile,
                            "GpcResultCallback",
                            "gpc 鉴权失败  VU:" + (controller
                                != null ? controller.getVid() : null)
                                + "时间戳出错，codeo:" + code + ",message:" + mGpcData.optString
                                ("error"));
                    // The assignment inside the message stores the response's timestamp field in
                    // the static LetvSign.mServerTimestemp. This happens on every 10071, including
                    // the one that ends the retries.
                    Logger.e("GpcResultCallback", "Location timestemp error,retry request gpc!" +
                        (LetvSign.mServerTimestemp = mGpcData
                        .optString
                            ("timestamp")));
                    // After three retries in a row, 10071 is only logged, the listener gets no
                    // event and the count starts again. The count rises even when retryHandler is
                    // null.
                    if (retryCount < 3) {
                        if (this.retryHandler != null) {
                            this.retryHandler.request();
                        }
                        // Example: counts 0, 1 and 2 each trigger a retry and become 1, 2 and 3;
                        // the fourth consecutive 10071 sees 3, sends nothing and resets the count
                        // to 0.
                        retryCount += 1;
                    } else {
                        retryCount = 0;
                    }
                } else if (code != 0) {
                    LeLog
                        .e(LeLog.LeLogMode.KLogConsoleFile,
                            "GpcResultCallback",
                            "gpc 鉴权失败  VU:" + (controller
                                != null ? controller.getVid() : null)
                                + "其他错误，codeo:" + code + ",message:" + mGpcData.optString
                                ("error"));
                    controller.buildLog("gpc 鉴权失败  code不存在或者不为0");
                    statistics.reportError("init", "-1");
                    String message = mGpcData.optString("message");
                    Log.e("GpcResultCallback",
                            "[GpcHelper][request] code:" + code + ",msg:" +
                                message);
                    this.listener.onEvent(97, code, message);
                } else {
                    // For code 0, if data or video_info is absent the method ends with no event,
                    // no report and no error log.
                    JSONObject gpcData = mGpcData.optJSONObject("data");
                    if (gpcData != null) {
                        Logger.d("GpcResultCallback", "gpc data:" + gpcData.toString());
                        JSONObject videoInfo = gpcData.optJSONObject("video_info");
                        if (videoInfo != null) {
                            boolean downloadable;
                            // Any value other than 1, including a missing field, counts as not
                            // downloadable.
                            if (videoInfo.optInt("isdownload") == 1) {
                                downloadable = true;
                            } else {
                                downloadable = false;
                            }
                            isDownload = downloadable;
                            Logger.e("GpcResultCallback", "isDownload:" + videoInfo.optInt
                                ("isdownload"));
                            int videoId = videoInfo.optInt("video_id");
                            String userId = videoInfo.optString("user_id");
                            String videoDuration = videoInfo.optString("video_duration");
                            // The customer id, video id and duration are copied onto the
                            // controller before the media is parsed; missing fields become 0 or an
                            // empty string through optInt and optString.
                            controller.setCustomerId(userId);
                            controller.setVideoId(videoId);
                            controller.setVideoDuration(videoDuration);
                            String ark = gpcData.optJSONObject("user_info").optString("ark");
                            controller.setArkId(ark);

                            // One Gson instance serves the four calls in low, high, super, yuanhua
                            // order. Both maps are LinkedHashMaps, so their keys keep this order
                            // unless a vtype was already present.
                            Gson gson = new Gson();
                            JSONObject media = videoInfo.optJSONObject("media");
                            parseDefinition(gson, media.optJSONObject("low"));
                            parseDefinition(gson, media.optJSONObject("high"));
                            parseDefinition(gson, media.optJSONObject("super"));
                            parseDefinition(gson, media.optJSONObject("yuanhua"));

                            // With no listener, the maps and the controller are still filled, but
                            // no event is sent, the config flag is not set and no success is
                            // reported.
                            if (this.listener != null) {
                                LeLog
                                    .d(LeLog.LeLogMode.KLogConsoleFile,
                                        "GpcResultCallback",
                                        "gpc 鉴权成功  VU:" + (controller
                                            != null ? controller.getVid() : null)
                                            + ",成功获取到url");
                                // The keys are copied into a new LinkedHashSet, so the listener
                                // gets the vtypes in map order, and later changes to videoMap do
                                // not reach that set.
                                this.listener.onEvent(
                                    90, 0,
                                    new LinkedHashSet(this.videoMap.keySet()),
                                    parseVideoName(videoInfo)
                                );
                                this.controller.seCongigChanged(true);
                                this.statistics.reportSuccess("init");
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onFail(ac errorResponse) {
        // A failed request goes to controller.requestError with false, where LiveAuthCallback
        // passes true; the listener is not called and the retry count is untouched.
        LeLog.e(LeLog.LeLogMode.KLogConsoleFile,
                "GpcResultCallback",
                "gpc 鉴权请求访问失败  VU:" + (controller != null ? controller.getVid() : null));
        this.controller.requestError(errorResponse, false);
        this.controller.buildLog("gpc 鉴权失败 ");
    }

    /**
     * Turns one media entry into a Video: Gson maps play_url onto Video, then the entry's
     * definition string is set on it, and both maps store the result under its vtype. A null
     * entry, meaning that quality level is missing, adds nothing.
     */
    private void parseDefinition(Gson gson, JSONObject info) {
        if (info != null) {
            JSONObject playUrl = info.optJSONObject("play_url");
            String definition = info.optString("definition");
            Video video = gson.fromJson(playUrl.toString(), Video.class);
            video.setDefinition(definition);
            this.videoMap.put(video.getVtype(), video);
            this.definitionMap.put(video.getVtype(), video.getDefinition());
        }
    }

    /**
     * getString throws when video_name is absent. The exception is only printed and the field
     * keeps its earlier value, so a missing name returns the previous name or null.
     */
    private String parseVideoName(JSONObject videoInfo) {
        try {
            videoName = videoInfo.getString("video_name");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return videoName;
    }
}
