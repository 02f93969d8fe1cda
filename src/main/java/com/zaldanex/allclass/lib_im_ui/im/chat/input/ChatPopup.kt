/*
 * Contract for a chat input panel. It exposes its view, show, dismiss and collapse, and height and
 * offset setters, and it reports input text, visibility and height changes to the Callback given
 * to setListener.
 */
package com.zaldanex.allclass.lib_im_ui.im.chat.input

import android.view.View
import androidx.fragment.app.FragmentManager

interface ChatPopup {

    /** 获取视图实例 */
    val view: View

    /** 展示面板 */
    fun show()

    /** 收起面板 */
    fun dismiss()

    /** 设置高度 */
    fun setHeight(height: Int)

    fun collapse()

    /** 添加Listener回调 */
    fun setListener(listener: Callback)

    /** 清理listener */
    fun clear()

    fun setOffset(heightPx: Int)

    /**
     * 插件回调接口
     */
    interface Callback {
        /** 发送内容 */
        fun onInput(data: String)

        /** 显示 */
        fun onShown()

        /** 隐藏 */
        fun onHidden()

        /** 面板自身的可用高度变化 */
        fun onHeightChanged(height: Int)

    }

    companion object {
        /**
         * 工厂方法 - 创建 Popup
         */
        fun create(parent: View, fm: FragmentManager): MultiInputBar {
            // The factory's declared return type is MultiInputBar rather than ChatPopup, so
            // callers get that concrete type.
            return MultiInputBar(parent, fm)
        }
    }
}
