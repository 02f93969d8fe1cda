/*
 * As a data class, equality and copy cover both the callback and the plugin object;
 * sendPluginObject passes only its plugins list onward.
 */
package com.zaldanex.allclass.lib_common.web.presenter

import com.zaldanex.allclass.lib_common.web.bridge.JPluginObject
import com.zaldanex.allclass.lib_common.web.callback.PageCallback

/**
 * 缓存插件消息，
 * 通过 sendPluginObject 把插件列表交给 presenter
 */
data class PendantViewWrapper(var iWebpendantPresenter: PageCallback, var jPluginObject: JPluginObject) {
    fun sendPluginObject() {
        iWebpendantPresenter.onPluginsLoaded(jPluginObject.plugins)
    }
}
