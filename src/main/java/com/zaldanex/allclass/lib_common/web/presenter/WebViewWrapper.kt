/*
 * As a data class, equality covers callback and message; each sendMessage call delivers the stored
 * JMessage to onPageInfo again.
 */
package com.zaldanex.allclass.lib_common.web.presenter

import com.zaldanex.allclass.lib_common.web.bridge.JMessage
import com.zaldanex.allclass.lib_common.web.callback.PageCallback

/**
 * 缓存消息，
 * 通过 sendMessage 把消息交给 presenter
 */
data class WebViewWrapper(var iWebpendantPresenter: PageCallback, var jMessage: JMessage) {
    fun sendMessage() {
        iWebpendantPresenter.onPageInfo(jMessage)
    }
}
