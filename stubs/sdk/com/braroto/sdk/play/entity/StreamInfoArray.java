// 替身（stand-in）：代替 braroto 播放 SDK 的直播鉴权应答（由 LiveAuthParser 用 Gson 解析）。
package com.braroto.sdk.play.entity;

import java.util.List;

public class StreamInfoArray {

    private List<Stream> streams;
    private String customerId;
    private String errCode;
    private String errMsg;
    private String title;
    private String abTimeShift;

    public List<Stream> getStreams() {
        return streams;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public String getTitle() {
        return title;
    }

    public String getAbTimeShift() {
        return abTimeShift;
    }
}
