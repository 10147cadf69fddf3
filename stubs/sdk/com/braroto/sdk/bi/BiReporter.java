// 替身（stand-in）：代替 braroto 播放 SDK 的统计上报。不向外发送，只记进播放日志。
package com.braroto.sdk.bi;

import com.lecloud.common.base.util.LogUtils;

public class BiReporter {

    public void reportError(String action, String errorCode) {
        LogUtils.buildLog("bi " + action + " error:" + errorCode, null);
    }

    public void reportSuccess(String action) {
        LogUtils.buildLog("bi " + action + " success", null);
    }
}
