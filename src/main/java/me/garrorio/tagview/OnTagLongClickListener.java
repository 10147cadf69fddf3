/*
 * Callback that receives a long-pressed tag together with its position.
 */
package me.garrorio.tagview;

/**
 * 长按TagView事件监听
 */
public interface OnTagLongClickListener {
    void onTagLongClick(Tag tag, int position);
}
