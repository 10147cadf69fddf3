// 替身（stand-in）：代替 braroto 播放 SDK 的直播流（按码率类型区分）。
package com.braroto.sdk.play.entity;

public class Stream {

    private String rateType;

    public String getRateType() {
        return rateType;
    }
}
