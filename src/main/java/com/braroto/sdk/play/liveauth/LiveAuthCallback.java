/*
 * Handles a live-stream auth response parsed as StreamInfoArray. A null response or null data
 * sends event 90 with -1. An empty stream list sends event 90 with -1 and maps the server errCode
 * to a number, which is reported and sent as event 97. Otherwise each stream is stored in
 * streamMap by rate type, and event 90 carries the rate types, the title and the time-shift value.
 * The log text shows liveId when present, otherwise streamId.
 */
package com.braroto.sdk.play.liveauth;

import android.text.TextUtils;

import com.android.levolley.ac;
import com.lecloud.common.base.net.BaseCallback;
import com.lecloud.common.base.net.json.ResultJson;
import com.lecloud.common.base.util.LeLog;
import com.braroto.sdk.bi.BiReporter;
import com.braroto.sdk.play.control.PlayController;
import com.braroto.sdk.play.entity.Stream;
import com.braroto.sdk.play.entity.StreamInfoArray;
import com.braroto.sdk.play.listener.ControlListener;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;

class LiveAuthCallback implements BaseCallback {
    private final ControlListener listener;
    private final String liveId;
    private final String streamId;
    private final PlayController controller;
    private final BiReporter statistics;
    /**
     * This is the caller's map, filled by rate type on success; a later stream with the same rate
     * type replaces the earlier one.
     */
    private final HashMap streamMap;

    LiveAuthCallback(ControlListener listener, String liveId, String streamId, PlayController controller, BiReporter statistics, HashMap streamMap) {
        this.listener = listener;
        this.liveId = liveId;
        this.streamId = streamId;
        this.controller = controller;
        this.statistics = statistics;
        this.streamMap = streamMap;
    }

    @Override
    public void onSuccess(Object response) {
        handleAuthResponse((ResultJson) response);
    }

    public void handleAuthResponse(ResultJson<StreamInfoArray> json) {
        if (json == null) {
            if (this.listener != null) {
                LeLog.e(LeLog.LeLogMode.KLogConsoleFile, "LiveAuth", "LiveAuth 直播鉴权结果为空  liveId\\streamID:" + (this.liveId != null ? this.liveId : this.streamId));
                this.listener.onEvent(90, -1);
            }
            // Reached even without a listener; unlike the null-data case below, no init error is
            // reported here.
            this.controller.buildLog("response为空");
            return;
        }
        StreamInfoArray data = (StreamInfoArray) json.getData();
        if (data == null) {
            if (this.listener != null) {
                LeLog.e(LeLog.LeLogMode.KLogConsoleFile, "LiveAuth", "LiveAuth 直播鉴权拿到的地址为空 liveId\\streamID:" + (this.liveId != null ? this.liveId : this.streamId));
                this.listener.onEvent(90, -1);
            }
            this.statistics.reportError("init", "502");
            this.controller.buildLog("返回的Stream为空");
            return;
        }
        List<Stream> streams = data.getStreams();
        // The customer id is set before the stream list is checked, so a failed response also
        // applies it.
        this.controller.setCustomerId(data.getCustomerId());
        this.controller.buildLog("Streams：" + streams);
        this.controller.buildLog("晒选后的Streams：" + streams);
        // A null list and an empty list both count as failure. Event 90 with -1 and init error -1
        // are sent only when a listener is set; errCode then picks a second, more specific report.
        if (streams == null || streams.size() == 0) {
            if (this.listener != null) {
                this.listener.onEvent(90, -1);
                this.statistics.reportError("init", "-1");
            }
            String errCode = data.getErrCode();
            LeLog.e(LeLog.LeLogMode.KLogConsoleFile, "LiveAuth", "LiveAuth 直播鉴权失败 liveId\\streamID:" + (this.liveId != null ? this.liveId : this.streamId) + ",code:" + errCode + ",message:" + data.getErrMsg());
            // An empty errCode reports 50 with no event. E06101, E06102, E06103 and E06104 map to
            // 5, 12, 54 and 4, and any other code maps to 51; each number is reported and sent as
            // event 97. Example: E06103 yields reportError("init", "54") and onEvent(97, 54).
            if (TextUtils.isEmpty(errCode)) {
                this.statistics.reportError("init", "50");
            } else if (errCode.equals("E06101")) {
                this.statistics.reportError("init", "5");
                this.listener.onEvent(97, 5);
            } else if (errCode.equals("E06102")) {
                this.statistics.reportError("init", "12");
                this.listener.onEvent(97, 12);
            } else if (errCode.equals("E06103")) {
                this.statistics.reportError("init", "54");
                this.listener.onEvent(97, 54);
            } else if (errCode.equals("E06104")) {
                this.statistics.reportError("init", "4");
                this.listener.onEvent(97, 4);
            } else {
                this.statistics.reportError("init", "51");
                this.listener.onEvent(97, 51);
            }
            return;
        }
        for (Stream stream : streams) {
            this.streamMap.put(stream.getRateType(), stream);
        }
        // The success event, the success report and the config flag all need a listener; the
        // stream map is filled either way.
        if (this.listener != null) {
            LeLog.d(LeLog.LeLogMode.KLogConsoleFile, "LiveAuth", "LiveAuth 直播鉴权成功 liveId\\streamID:" + (this.liveId != null ? this.liveId : this.streamId));
            this.listener.onEvent(90, 0, new LinkedHashSet(this.streamMap.keySet()), data.getTitle(), data.getAbTimeShift());
            this.statistics.reportSuccess("init");
            this.controller.seCongigChanged(true);
        }
    }

    @Override
    public void onFail(ac errorResponse) {
        LeLog.e(LeLog.LeLogMode.KLogConsoleFile, "LiveAuth", "LiveAuth 直播鉴权请求失败 liveId\\streamID:" + (this.liveId != null ? this.liveId : this.streamId));
        // Passes true, where GpcCallback passes false for the same call.
        this.controller.requestError(errorResponse, true);
        this.controller.buildLog("鉴权失败" + errorResponse.getMessage());
    }
}
