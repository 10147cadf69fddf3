// 替身（stand-in）：代替 braroto 播放 SDK 的 CDE 节点列表应答。
package com.braroto.sdk.play.entity;

import java.util.List;

public class NodeInfoList {

    private List<Node> nodelist;
    private long curtime;
    private String ercode;
    private String errinfo;

    public List<Node> getNodelist() {
        return nodelist;
    }

    public long getCurtime() {
        return curtime;
    }

    public String getErcode() {
        return ercode;
    }

    public String getErrinfo() {
        return errinfo;
    }

}
