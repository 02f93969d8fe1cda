/*
 * Unlike BaseWebPresenter, whose onPluginsLoaded is empty, forwards loaded plugin lists to the
 * view callback after the base call.
 */
package com.zaldanex.allclass.lib_common.web.presenter

import com.zaldanex.allclass.lib_common.beans.PluginEntity
import com.zaldanex.allclass.lib_common.web.callback.PluginCallback

class WebPresenter(iWebView: PluginCallback, routeId: Int = 0) : BaseWebPresenter(iWebView, routeId) {

    override fun onPluginsLoaded(pluginEntityList: List<PluginEntity>) {
        super.onPluginsLoaded(pluginEntityList)
        view.onPluginsLoaded(pluginEntityList)
    }
}
