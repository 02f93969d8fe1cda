/*
 * A WebView subclass that hosts pages talking to native code through a JavaScript bridge, set up
 * by initWebView from a WebViewSettings object and torn down by release. initWebView must run
 * before loadPage or any page callback, because it creates the bridge, the chrome client that
 * handles titles, progress and file uploads, and the ViewClient that handles navigation. File
 * uploads go through a pending ValueCallback kept on the view: the chrome client stores it and
 * starts a system chooser, and onFileChosen later delivers the picked Uri. Page messages from the
 * bridge arrive in onPageInfo and are answered with init or update data.
 */
package com.zaldanex.allclass.lib_common.web.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import com.zaldanex.allclass.lib_common.AppConstants
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.beans.PluginEntity
import com.zaldanex.allclass.lib_common.web.WebRuntime
import com.zaldanex.allclass.lib_common.web.bridge.JMessage
import com.zaldanex.allclass.lib_common.web.bridge.WebClientListener
import com.zaldanex.allclass.lib_common.web.bridge.WebJsBridge
import com.zaldanex.allclass.lib_common.web.bridge.sendUpdateData
import com.zaldanex.allclass.lib_common.web.bridge.setInitInfo
import com.zaldanex.allclass.lib_common.web.callback.PluginCallback
import com.zaldanex.allclass.lib_common.web.callback.WebViewCallback
import com.zaldanex.allclass.lib_common.web.presenter.BaseWebPresenter
import com.zaldanex.allclass.lib_common.web.config.WebViewSettings
import kotlin.jvm.JvmOverloads

/**
 * Implements PluginCallback; both plugin methods and onAttach are empty, so those callbacks have
 * no effect here.
 */
class LangWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RoundWebView(context, attrs, defStyleAttr), PluginCallback {

    /**
     * Created in initWebView and registered under WebRuntime's bridge name; it stays null until
     * then, which the safe calls in release allow for.
     */
    private var jsBridge: WebJsBridge? = null
    /**
     * Read only through the companion's isIgnoreSslErrors; initWebView sets it from
     * config.displayZoom.
     */
    private var ignoreSslErrors = true
    private var cacheEnabled = false
    var enableClickPass: Boolean = false
    private var pageStateHandler: WebViewCallback? = null
    private var title: String? = null
    private var currentUrl: String? = null
    /**
     * Request code passed to startActivityForResult; whatever receives that activity result must
     * match this value before handing the Uri to onFileChosen.
     */
    val FILE_CHOOSER_RESULT_CODE: Int = 10000
    /**
     * Pending upload callbacks for the single-Uri and Uri-array forms; each path that stores one
     * sets the other to null, so onFileChosen answers only the request that is waiting.
     */
    var valueCallback: ValueCallback<Uri>? = null
    var valueCallbackNew: ValueCallback<Array<Uri>>? = null
    var singleWebPendantPresenter: BaseWebPresenter? = null
    var jsSpecialUi: WebClientListener? = null

    override fun onAttach() {

    }

    /**
     * Always asks for any MIME type, whatever the page accepts. If there is no current activity,
     * nothing is launched and the stored upload callback is never answered.
     */
    private fun openFileChooser() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "*/*"
        val chooserIntent = Intent.createChooser(intent, "Image Chooser")

        AppGlobals.getCurrentActivity()?.startActivityForResult(
            chooserIntent,
            FILE_CHOOSER_RESULT_CODE
        )
    }

    /**
     * A message named "-100" is the page asking for its initial state, so the init JSON is pushed;
     * every other message is forwarded as update data.
     */
    override fun onPageInfo(jMessage: JMessage) {
        if (jMessage.name.equals("-100")) {
            setInitInfo(WebRuntime.buildInitJson())
        } else {
            sendUpdateData(jMessage)
        }
    }

    /**
     * Teardown for when the view is no longer needed. The logout check runs before unregister, so
     * the presenter can still refresh. The JS interface is removed before the bridge is released
     * and JavaScript is turned off, so no page script can reach a released bridge.
     */
    fun release() {
        jsBridge?.let {
            if (it.isLoggedOut()) {
                singleWebPendantPresenter?.onRefresh()
            }
        }
        singleWebPendantPresenter?.unregister()
        pageStateHandler = null
        clearSslPreferences()
        clearFormData()
        clearHistory()
        removeAllViews()
        clearMatches()
        WebRuntime.getBridgeName()?.let { removeJavascriptInterface(it) }
        jsBridge?.release()
        settings?.javaScriptEnabled = false
    }

    @SuppressLint("JavascriptInterface", "SetJavaScriptEnabled")
    fun initWebView(
        context: Context,
        jsSpecialUi: WebClientListener,
        config: WebViewSettings
    ) {
        this.jsSpecialUi = jsSpecialUi
        // A presenter is attached only if the listener has no callback yet; an existing presenter
        // on this view is reused rather than replaced.
        jsSpecialUi.callback ?: run {
            if (singleWebPendantPresenter == null) {
                singleWebPendantPresenter = BaseWebPresenter(this)
            }
            jsSpecialUi.setCallback(singleWebPendantPresenter!!)
        }

        this.ignoreSslErrors = config.displayZoom
        this.cacheEnabled = config.allowFileAccess

        // The bridge must exist before addJavascriptInterface below, which dereferences it with
        // !!.
        this.jsBridge = WebJsBridge(context, jsSpecialUi, this, config.userAgent)
        this.enableClickPass = config.supportMultipleWindows
        this.pageStateHandler = config.chromeClient
        this.settings.setSupportZoom(config.javaScript)
        this.settings.builtInZoomControls = config.databaseEnabled
        this.settings.displayZoomControls = config.supportZoom
        this.settings.useWideViewPort = true
        this.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        this.settings.javaScriptEnabled = true
        this.settings.domStorageEnabled = true
        this.settings.blockNetworkImage = false
        this.settings.loadWithOverviewMode = true
        this.settings.textZoom = 100
        this.settings.defaultTextEncodingName = config.textEncoding
        this.isHorizontalScrollBarEnabled = config.saveFormData
        this.isVerticalScrollBarEnabled = config.supportMultiTouch
        this.settings.setGeolocationEnabled(true)
        this.settings.javaScriptCanOpenWindowsAutomatically = true
        this.settings.setSupportMultipleWindows(true)
        this.settings.savePassword = true
        this.settings.allowContentAccess = true
        this.settings.allowFileAccess = true
        this.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        this.settings.mediaPlaybackRequiresUserGesture = false
        this.setLayerType(
            if (!config.builtInZoom) View.LAYER_TYPE_SOFTWARE else View.LAYER_TYPE_HARDWARE,
            null
        )

        // Remote WebView debugging is turned on whenever the app runs in a mode other than the
        // default one.
        if (AppConstants.defaultMode != AppConstants.mode) {
            WebView.setWebContentsDebuggingEnabled(true)
        }
        // An empty cookieDomain falls back to the runtime's user agent; otherwise its value
        // becomes the whole user-agent string.
        if (TextUtils.isEmpty(config.cookieDomain)) {
            this.settings.setUserAgentString(WebRuntime.getUserAgent(this))
        } else {
            this.settings.setUserAgentString(config.cookieDomain)
        }

        if (config.allowScripts) {
            setBackgroundColor(config.cacheMode)
        }
        // Throws if WebRuntime has no bridge name, so that name must be configured before this
        // call.
        addJavascriptInterface(jsBridge!!, WebRuntime.getBridgeName()!!)
        webChromeClient = object : WebChromeClient() {

            // Used for the older single-Uri upload form; it clears the array callback and disables
            // refresh on the listener.
            private fun setUploadCallback(value: ValueCallback<Uri>?) {
                valueCallback = value
                valueCallbackNew = null
                jsSpecialUi.setRefreshEnabled(false)
            }

            fun onShowFileChooserUpload(uploadMsg: ValueCallback<Uri>, acceptType: String) {
                setUploadCallback(value = uploadMsg)
            }

            fun onShowFileChooserCapture(
                uploadMsg: ValueCallback<Uri>,
                acceptType: String,
                capture: String
            ) {
                setUploadCallback(value = uploadMsg)
            }

            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                jsSpecialUi.onWebProgress(view, newProgress)
            }

            override fun onReceivedTitle(view: WebView, title: String) {
                super.onReceivedTitle(view, title)
                setTitle(this@LangWebView, title)
                jsSpecialUi.onJsMessage(title)
            }

            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?
            ): Boolean {
                valueCallbackNew = filePathCallback
                valueCallback = null
                val acceptTypes = fileChooserParams!!.acceptTypes
                val stringBuilder = StringBuilder()

                if (acceptTypes.isNotEmpty()) {
                    for (acceptType in acceptTypes) {
                        stringBuilder.append(acceptType).append(';')
                    }
                }

                val contentType = if (stringBuilder.length > 0) {
                    stringBuilder.toString().let { it.substring(0, it.length - 1) }
                } else {
                    "*/*"
                }
                jsSpecialUi.setRefreshEnabled(contentType.contains("video"))
                openFileChooser()
                // Returning true tells WebView this code owns filePathCallback, so onFileChosen
                // must eventually answer it.
                return true
            }
        }
        webViewClient = ViewClient(context, this, jsSpecialUi)
    }

    /**
     * A null Uri means the user cancelled: the single form gets null and the array form gets an
     * empty array, which WebView treats as no file.
     */
    fun onFileChosen(uri: Uri?) {
        if (uri == null) {
            valueCallback?.onReceiveValue(null)
            valueCallbackNew?.onReceiveValue(emptyArray())
            return
        }

        valueCallback?.onReceiveValue(uri)
        valueCallbackNew?.onReceiveValue(arrayOf(uri))
    }

    /**
     * A null URL is ignored. Otherwise the URL is resolved by WebRuntime, passed through wrapUrl
     * (which currently returns it unchanged), sent to the listener, stored as currentUrl and
     * loaded.
     */
    fun loadPage(url: String?) {
        url ?: return
        val resolvedUrl = WebRuntime.resolveUrl(url)
        val finalUrl = wrapUrl(resolvedUrl)
        jsSpecialUi?.onTitleReceived(finalUrl)
        currentUrl = finalUrl
        loadUrl(finalUrl)
    }

    fun wrapUrl(url: String): String {
        return url
    }

    companion object {

        /**
         * These companion helpers let ViewClient and the chrome client reach the private
         * ignoreSslErrors and title fields.
         */
        internal fun isIgnoreSslErrors(webView: LangWebView): Boolean = webView.ignoreSslErrors

        internal fun setTitle(webView: LangWebView, title: String) {
            webView.title = title
        }
    }

    override fun onPluginsLoaded(pluginEntityList: List<PluginEntity>) {

    }

    override fun onCallbackResult(pluginId: String?, success: Boolean, msg_type: List<String>) {

    }
}
