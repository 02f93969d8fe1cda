/*
 * Tracks which bridge message types and route ids a web page presenter accepts, and passes page
 * events on to its view callback. Building an instance registers it with WebPendantManager, and
 * unregister removes it. Message types are added by addMessageType or by a successful navigation
 * result, and a failed result removes them. canHandleUrl and hasPermission read that state.
 */
package com.zaldanex.allclass.lib_common.web.presenter

import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.beans.PluginEntity
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.util.JsonUtils
import com.zaldanex.allclass.lib_common.web.WebPendantManager
import com.zaldanex.allclass.lib_common.web.bridge.JMessage
import com.zaldanex.allclass.lib_common.web.callback.PageCallback
import com.zaldanex.allclass.lib_common.web.callback.PluginCallback

open class BaseWebPresenter(iWebView: PluginCallback, routeId: Int = 0) : PageCallback {

    /**
     * Receives what this presenter forwards: page info, navigation results and, in subclasses,
     * plugin lists.
     */
    var view: PluginCallback = iWebView
    /**
     * Value 1 marks a type added by addMessageType and 0 one confirmed by a successful navigation,
     * which overwrites a 1.
     */
    private val msgTypes = HashMap<String, Int>()
    private val routeIds = ArrayList<Int>()

    init {
        // Route 1 is always permitted, and a nonzero routeId is added beside it, so routeId 5
        // gives [1, 5].
        routeIds.add(1)
        if (routeId != 0) {
            routeIds.add(routeId)
        }
        WebPendantManager.addPresenter(this)
    }

    override fun onNavigateResult(callbackId: String?, success: Boolean, listJson: String?) {
        // Anything thrown in this block, such as a parse failure, is swallowed by runCatching.
        runCatching {
            val list = JsonUtils.fromJsonType<List<String>>(listJson, object : TypeToken<List<String>>() {}.type)
            list?.takeIf {
                it.isNotEmpty()
            }?.forEach {

                if (it.isNullOrEmpty()) {
                    return@forEach
                }
                // For ["a", ""], success stores a as 0 and skips the empty entry; failure removes
                // a, even if addMessageType added it.
                if (success) {
                    msgTypes[it] = 0
                } else if (msgTypes.containsKey(it)) {
                    msgTypes.remove(it)
                }
            }
            // Called once, with the whole list, when it holds a non-empty entry.
            if (list?.any { !it.isNullOrEmpty() } == true) {
                view.onCallbackResult(callbackId, success, list)
            }
        }
    }

    override fun onPluginsLoaded(PluginEntityList: List<PluginEntity>) {

    }

    override fun onPageInfo(jMessage: JMessage) {
        view.onPageInfo(jMessage)
    }

    override fun onRefresh() {
        // Returns without logging out when there is no current activity or it is finishing.
        val activity = AppGlobals.getCurrentActivity()
            ?.takeUnless { it.isFinishing }
            ?: return
        // 设置id值
        UserSession.logout()
        val actionId: Int = ActionIds.loginId()
        val actionEntity = ActionEntity().also {
            it.id = actionId
        }
        // AppGlobals.routeParser must be set before a refresh.
        AppGlobals.routeParser!!.parserRouteAction(
            activity,
            actionEntity
        )
    }

    override fun canHandleUrl(msgType: String): Boolean {
        // Other types are accepted only while they are in msgTypes, whether added or confirmed.
        return if (msgType == "-1" || msgType == "-100") {
            true
        } else {
            msgTypes.containsKey(msgType)
        }
    }

    override fun hasPermission(routeId: Int): Boolean {
        // True only for 1 or the constructor's nonzero routeId.
        return routeIds.indexOf(routeId) >= 0
    }

    fun addMessageType(type: String) {
        // An existing entry is kept, so a type already confirmed as 0 stays 0.
        if (!msgTypes.containsKey(type)) {
            msgTypes[type] = 1
        }
    }

    fun unregister() {
        // Undoes the addPresenter call made in init.
        WebPendantManager.removePresenter(this)
    }
}
