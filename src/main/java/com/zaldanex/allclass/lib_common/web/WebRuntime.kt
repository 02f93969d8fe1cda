/*
 * Shared helpers for the web layer: they turn relative page paths into full URLs on the H5 domain,
 * build the user-agent string and serialize the data given to pages at start-up. liveInfo is
 * shared mutable state that both JSON builders read.
 */
package com.zaldanex.allclass.lib_common.web

import android.webkit.WebView
import com.google.gson.Gson
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.beans.ClientEntity
import com.zaldanex.allclass.lib_common.beans.WebInitEntity
import com.zaldanex.allclass.lib_common.beans.WebLiveInfo
import com.zaldanex.allclass.lib_common.network.DomainManager
import com.zaldanex.allclass.lib_common.util.DeviceInfo
import java.util.Locale

object WebRuntime {
    private const val nativeTag = "Native"
    var liveInfo: WebLiveInfo? = null

    /**
     * Joins relative paths to the domain with exactly one slash: "base/" + "/page" and "base" +
     * "page" both give "base/page". Any string that starts with "http" is returned unchanged.
     */
    fun resolveUrl(url: String): String {
        if (url.startsWith("http"))
            return url
        var domain = DomainManager.h5Domain
        if (domain.endsWith("/") && url.startsWith("/"))
            domain = domain.substring(0, domain.length - 1)
        else if (!domain.endsWith("/") && !url.startsWith("/"))
            domain = "$domain/"
        return domain + url
    }

    /**
     * Appends the client name to the WebView's default user agent with no separator. "exception"
     * is returned only when settings is null.
     */
    fun getUserAgent(webView: WebView): String {
        return webView.settings?.let { settings ->
            "${settings.userAgentString}${AppGlobals.clientName}"
        } ?: "exception"
    }

    /**
     * Serializes, with Gson, the current logged-in user, the live info if one is set, and client
     * details: version, client name, country code and device id.
     */
    fun buildInitJson(): String {
        val initEntity = WebInitEntity()
        initEntity.user = UserSession.authUserEntity
        liveInfo?.apply { initEntity.live = this }
        val client = ClientEntity()
        client.version = AppGlobals.versionName
        client.from = AppGlobals.clientName
        client.locale = Locale.getDefault().country ?: ""
        client.imei = DeviceInfo.loadImei(AppGlobals.appContext)
        initEntity.client = client

        val gson = Gson()
        return gson.toJson(initEntity) ?: gson.toJson(Any())
    }

    /**
     * Returns an empty string when no live info is set.
     */
    fun getLiveInfoJson(): String {
        return liveInfo?.let {
            val gson = Gson()
            gson.toJson(it) ?: gson.toJson(Any())
        } ?: ""
    }

    fun getBridgeName(): String? {
        return nativeTag
    }

    fun refreshUser(coin: Double) {
        UserSession.authUserEntity
    }
}
