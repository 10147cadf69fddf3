package me.garrorio.tagview;

/**
 * 删除TagView中标签的事件监听
 */
public interface OnTagDeleteListener {
    /**
     * 收到被删除的标签和它删除前的位置
     */
    void onTagDeleted(Tag tag, int position);
}
