// 替身（stand-in）：代替乐视云 SDK 的单个清晰度视频信息（由 Gson 从 play_url 解析）。
package com.lecloud.common.entity;

public class Video {

    private String vtype;
    private String definition;

    public String getVtype() {
        return vtype;
    }

    public String getDefinition() {
        return definition;
    }

    public void setDefinition(String definition) {
        this.definition = definition;
    }
}
