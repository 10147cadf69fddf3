/*
 * Holds one label's text, caller flag and look; TagView reads these only when it builds the chip,
 * so changing a field later leaves an existing chip unchanged.
 */
package me.garrorio.tagview;

import android.graphics.Color;

/**
 * TagView中的一个标签
 */
public class Tag {
    /** 标签文字 */
    public String text;
    /** 调用方自定义的标记，用来区分标签的来源 */
    public String flag;
    /** 边框宽度（dp），0为无边框 */
    public float layoutBorderSize = 0f;
    /** 是否显示删除标记 */
    public boolean isDeletable = false;
    /** 背景色 */
    public int layoutColor = Color.parseColor("#EEEEEE");
    /** 文字颜色（边框同色） */
    public int tagTextColor = Color.parseColor("#333333");

    public Tag(String text) {
        this.text = text;
    }

    public Tag(String flag, String text) {
        this.flag = flag;
        this.text = text;
    }
}
