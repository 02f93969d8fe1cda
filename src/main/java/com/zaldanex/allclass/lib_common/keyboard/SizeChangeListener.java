package com.zaldanex.allclass.lib_common.keyboard;

/**
 * @Description 监听键盘变化的大小
 */
public interface SizeChangeListener {
    /**
     * @param width  宽度
     * @param height 高度
     */
    void onSizeChanged(int width, int height);
}
