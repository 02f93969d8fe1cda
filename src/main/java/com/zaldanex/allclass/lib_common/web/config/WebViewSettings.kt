/*
 * Holds WebView configuration as mutable properties with preset defaults, each paired with a withX
 * method that assigns it and returns the same instance. Settings are therefore built by chaining,
 * for example WebViewSettings().withJavaScript(false).withUseCache(true). Nothing here applies the
 * values; a consumer reads the properties after building. The companion object carries string
 * message-type and code constants plus integer mode constants.
 */
package com.zaldanex.allclass.lib_common.web.config

import com.zaldanex.allclass.lib_common.web.callback.WebViewCallback

class WebViewSettings {


    /**
     * Separate from javaScript: withAllowScripts changes only this flag, and javaScript keeps its
     * own default of true.
     */
    var allowScripts = false

    /**
     * Read through getMultiTouchSupport, which returns this same value, and set by
     * withSupportMultiTouch further down.
     */
    var supportMultiTouch: Boolean = true

    fun getMultiTouchSupport():Boolean = supportMultiTouch

    /**
     * Each chained setter mutates and returns this, so a change made through one reference is seen
     * by every holder of the same instance.
     */
    fun withAllowScripts(allowScripts: Boolean): WebViewSettings {
        this.allowScripts = allowScripts
        return this
    }

    var databaseEnabled: Boolean = true
    fun withDatabaseEnabled(databaseEnabled: Boolean): WebViewSettings {
        this.databaseEnabled = databaseEnabled
        return this
    }

    var textZoom: Int = 1
    fun withTextZoom(textZoom: Int): WebViewSettings {
        this.textZoom = textZoom
        return this
    }

    var textEncoding: String = "UTF-8"
    fun withTextEncoding(defaultTextEncodingName: String): WebViewSettings {
        this.textEncoding = defaultTextEncodingName
        return this
    }

    /**
     * The three zoom flags are independent: supportZoom starts false while builtInZoom and
     * displayZoom start true, and changing one leaves the others as they are.
     */
    var supportZoom: Boolean = false
    fun withSupportZoom(supportZoom: Boolean): WebViewSettings {
        this.supportZoom = supportZoom
        return this
    }

    var wideViewPort: Boolean = true
    fun withWideViewPort(wideViewPort: Boolean): WebViewSettings {
        this.wideViewPort = wideViewPort
        return this
    }

    var supportMultipleWindows: Boolean = false
    fun withSupportMultipleWindows(supportMultipleWindows: Boolean): WebViewSettings {
        this.supportMultipleWindows = supportMultipleWindows
        return this
    }

    var saveFormData: Boolean = true
    fun withSaveFormData(saveFormData: Boolean): WebViewSettings {
        this.saveFormData = saveFormData
        return this
    }

    var loadWithOverview: Boolean = true
    fun withLoadWithOverview(loadWithOverview: Boolean): WebViewSettings {
        this.loadWithOverview = loadWithOverview
        return this
    }

    var domStorage: Boolean = true
    fun withDomStorage(domStorage: Boolean): WebViewSettings {
        this.domStorage = domStorage
        return this
    }

    var allowContentAccess: Boolean = false
    fun withAllowContentAccess(allowContentAccess: Boolean): WebViewSettings {
        this.allowContentAccess = allowContentAccess
        return this
    }

    var allowFileAccess: Boolean = false
    fun withAllowFileAccess(allowFileAccess: Boolean): WebViewSettings {
        this.allowFileAccess = allowFileAccess
        return this
    }

    /**
     * Nullable, so passing null to withChromeClient clears a client set earlier in the chain.
     */
    var chromeClient: WebViewCallback? = null
    fun withChromeClient(chromeClient: WebViewCallback?): WebViewSettings {
        this.chromeClient = chromeClient
        return this
    }

    var builtInZoom: Boolean = true
    fun withBuiltInZoom(builtInZoom: Boolean): WebViewSettings {
        this.builtInZoom = builtInZoom
        return this
    }

    var mixedContentMode: Int = 2
    fun withMixedContentMode(mixedContentMode: Int): WebViewSettings {
        this.mixedContentMode = mixedContentMode
        return this
    }

    var displayZoom: Boolean = true
    fun withDisplayZoom(displayZoom: Boolean): WebViewSettings {
        this.displayZoom = displayZoom
        return this
    }

    var useCache: Boolean = false
    fun withUseCache(useCache: Boolean): WebViewSettings {
        this.useCache = useCache
        return this
    }

    var javaScript: Boolean = true
    fun withJavaScript(javaScript: Boolean): WebViewSettings {
        this.javaScript = javaScript
        return this
    }

    var geolocation: Boolean = true
    fun withGeolocation(geolocation: Boolean): WebViewSettings {
        this.geolocation = geolocation
        return this
    }

    /**
     * Starts as null like userAgent, and both with methods accept null, so a chained call can
     * reset either one.
     */
    var cookieDomain: String? = null
    fun withCookieDomain(cookieDomain: String?): WebViewSettings {
        this.cookieDomain = cookieDomain
        return this
    }

    fun withSupportMultiTouch(supportMultiTouch: Boolean): WebViewSettings {
        this.supportMultiTouch = supportMultiTouch
        return this
    }

    var userAgent: String? = null
    fun withUserAgent(userAgent: String?): WebViewSettings {
        this.userAgent = userAgent
        return this
    }

    var cacheMode: Int = 0
    fun withCacheMode(cacheMode: Int): WebViewSettings {
        this.cacheMode = cacheMode
        return this
    }

    /**
     * WebPendantManager uses MSG_TYPE_TOALLWEB both as the name sendData gives broadcasts and as
     * the one name preprocessMessage never overrides from the payload's msg_type.
     */
    companion object {
        const val MSG_TYPE_TO_NATIVE: String = "-100"
        const val MSG_TYPE_TOALLWEB: String = "-1"
        const val CODE_100: String = "100"

        const val CODE_104: String = "104"

        const val CODE_105: String = "105"

        const val MODE_SINGLE: Int = 1
        const val MODE_MULTI: Int = 2
    }

}
