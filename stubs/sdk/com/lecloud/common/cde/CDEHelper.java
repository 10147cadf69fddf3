// 替身（stand-in）：代替乐视云 SDK 的 CDE（本地加速代理）助手。本机没有 CDE 服务，
// 这里只保存地址观察者和服务器时间；停止播放只记日志。
package com.lecloud.common.cde;

import com.lecloud.common.base.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class CDEHelper {

    public interface CallBack {
        void getUrlSuceeful(String url);

        void getUrlFailed(int errorCode);
    }

    private final List<CallBack> observers = new ArrayList<CallBack>();
    private long curtime;

    public List<CallBack> getObserver() {
        return observers;
    }

    public void setCurtime(long curtime) {
        this.curtime = curtime;
    }

    public void stopPlay(String url) {
        LogUtils.buildLog("CDE stopPlay:" + url, null);
    }
}
