// 替身（stand-in）：代替 braroto 播放 SDK 的 CDE 节点。
package com.braroto.sdk.play.entity;

public class Node {

    private String location;

    public String getLocation() {
        return location;
    }
}
