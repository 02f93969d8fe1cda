/*
 * Gives JavaScript in a LangWebView a set of callable methods and turns each call into native
 * work. Most entry points only post a runnable to the main looper through postToMain. The runnable
 * then does one of three things: builds an ActionEntity for AppGlobals.routeParser, calls the
 * WebClientListener callback, or posts an RxBus event. A few entry points run directly on the
 * thread WebView uses for JavaScript calls: the clipboard copy, the synchronous queries, the
 * logout flag, message registration, the balance update, the broadcast and the privacy link. All
 * handlers share the constructor's context, callback, url and webView fields, along with the
 * loggedOut flag.
 */
package com.zaldanex.allclass.lib_common.web.bridge

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_basecore.utils.CalendarUtils
import com.zaldanex.allclass.lib_basecore.utils.ScreenUtils
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.R
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.beans.AlbumActionEntity
import com.zaldanex.allclass.lib_common.beans.CalendarEntity
import com.zaldanex.allclass.lib_common.beans.HomeTabEntity
import com.zaldanex.allclass.lib_common.beans.ImmersiveEntity
import com.zaldanex.allclass.lib_common.beans.RightTitleEntity
import com.zaldanex.allclass.lib_common.beans.ShareEntity
import com.zaldanex.allclass.lib_common.beans.WebIntent
import com.zaldanex.allclass.lib_common.beans.event.UIupdateBanlanceEvent
import com.zaldanex.allclass.lib_common.rxbus.RxBus
import com.zaldanex.allclass.lib_common.event.UIEventSwitchHomeTab
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_common.helper.*
import com.zaldanex.allclass.lib_common.network.DomainManager
import com.zaldanex.allclass.lib_common.web.WebPendantManager
import com.zaldanex.allclass.lib_common.web.WebRuntime
import com.zaldanex.allclass.lib_common.web.view.LangWebView
import com.zaldanex.allclass.lib_utils.PermissionHelper
import org.json.JSONObject

/**
 * The url passed in is handed back to several callback methods so the listener knows which page
 * raised the event; it is not read from the WebView.
 */
class WebJsBridge(context: Context, private var callback: WebClientListener?, langWebView: LangWebView, private var url: String?) {
    /**
     * Kept nullable so every routing path checks it for null and does nothing when no context is
     * present.
     */
    private var context: Context? = context

    /**
     * Created in init and cleared by release(); nothing else in this class reads it.
     */
    private var bridgeHelper: WebViewHolder?

    private var handler: Handler? = null
    /**
     * Read only by runJSAction, where its current URL decides whether a routed command is allowed.
     */
    private var webView: LangWebView? = langWebView
    /**
     * Set to true by JSLogout on the JavaScript thread, or by setLoggedOut, and read back through
     * isLoggedOut.
     */
    private var loggedOut = false

    init {
        bridgeHelper = WebViewHolder()
        // Bound to the main looper so that posted handlers can touch views and start activities
        // even though JavaScript calls arrive off the main thread.
        handler = Handler(Looper.getMainLooper())
    }

    private fun postToMain(runnable: Runnable) {
        handler?.post(runnable)
    }

    /**
     * Only drops the holder and its view reference; the handler and callback stay, so runnables
     * already posted still run afterwards.
     */
    fun release() {
        bridgeHelper?.viewRef = null
        bridgeHelper = null
    }

    fun setLoggedOut(logged: Boolean) {
        loggedOut = logged
    }

    fun isLoggedOut(): Boolean = loggedOut

    /**
     * The type selects a route; query is used only by type 2, where it becomes the URL of the
     * opened web page.
     */
    @JavascriptInterface
    fun Accost(type: Int, query: String?) = postToMain { dispatchAccost(type, this, query) }

    /**
     * Several types share a target: 4, 5 and 7 use the type-4 action id, and 8 and 9 use the
     * type-8 id. Types 6 and 15 switch the home tab to 1 and 2 through RxBus. Any type not listed,
     * such as 11, falls to else and does nothing.
     */
    private fun dispatchAccost(type: Int, bridge: WebJsBridge, query: String?) {
        when (type) {
            1 -> {
                val ctx = bridge.context
                val entity = ActionEntity().apply { id = ActionIds.accostType1ActionId() }
                if (ctx != null) AppGlobals.routeParser!!.parserRouteAction(ctx, entity)
            }
            2 -> {
                val ctx = bridge.context
                val entity = ActionEntity().apply {
                    id = ActionIds.webActivityId()
                    param = WebIntent().apply { url = query }
                }
                if (ctx != null) AppGlobals.routeParser!!.parserRouteAction(ctx, entity)
            }
            3 -> {
                // Routing goes ahead only when the gender is unset or realnameStatus is 1; for
                // example, a set gender with status 0 gives needsAuth true, so only the toast
                // appears.
                val needsAuth: Boolean = !(UserSession.isGenderUnset || UserSession.realnameStatus == 1)
                if (needsAuth) {
                    ToastUtils.showToast(bridge.context?.getString(R.string.webactivity_realname_auth))
                } else {
                    val ctx = bridge.context
                    val entity = ActionEntity().apply { id = ActionIds.accostType3ActionId() }
                    if (ctx != null) AppGlobals.routeParser!!.parserRouteAction(ctx, entity)
                }
            }
            4 -> {
                val ctx = bridge.context
                val entity = ActionEntity().apply { id = ActionIds.accostType4ActionId() }
                if (ctx != null) AppGlobals.routeParser!!.parserRouteAction(ctx, entity)
            }
            5 -> {
                val ctx = bridge.context
                val entity = ActionEntity().apply { id = ActionIds.accostType4ActionId() }
                if (ctx != null) AppGlobals.routeParser!!.parserRouteAction(ctx, entity)
            }
            6 -> RxBus.post(UIEventSwitchHomeTab(1))
            7 -> {
                val ctx = bridge.context
                val entity = ActionEntity().apply { id = ActionIds.accostType4ActionId() }
                if (ctx != null) AppGlobals.routeParser!!.parserRouteAction(ctx, entity)
            }
            8 -> {
                val ctx = bridge.context
                val entity = ActionEntity().apply { id = ActionIds.accostType8ActionId() }
                if (ctx != null) AppGlobals.routeParser!!.parserRouteAction(ctx, entity)
            }
            9 -> {
                val ctx = bridge.context
                val entity = ActionEntity().apply { id = ActionIds.accostType8ActionId() }
                if (ctx != null) AppGlobals.routeParser!!.parserRouteAction(ctx, entity)
            }
            10 -> {
                // Opens the system app-details settings screen for this app's package, built from
                // the context's package name.
                val intent = Intent()
                val packageName = bridge.context?.applicationContext?.packageName
                try {
                    intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                    // NEW_TASK lets startActivity work when the stored context is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.data = Uri.fromParts("package", packageName, null)
                } catch (e: Exception) {
                    e.printStackTrace()
                    intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                    intent.data = Uri.fromParts("package", packageName, null)
                }
                bridge.context?.startActivity(intent)
            }
            14 -> {
                val ctx = bridge.context
                val entity = ActionEntity().apply { id = ActionIds.accostType14ActionId() }
                if (ctx != null) AppGlobals.routeParser!!.parserRouteAction(ctx, entity)
            }
            15 -> RxBus.post(UIEventSwitchHomeTab(2))
            16 -> {
                val ctx = bridge.context
                val entity = ActionEntity().apply { id = ActionIds.accostType16ActionId() }
                if (ctx != null) AppGlobals.routeParser!!.parserRouteAction(ctx, entity)
            }
            else -> Unit
        }
    }

    /**
     * cmd is either a URI that matches the route parser's scheme pattern and carries its
     * ActionEntity as JSON in the "action" query parameter, or a bare ActionEntity JSON string.
     */
    @JavascriptInterface
    fun JSAction(cmd: String) = postToMain { runJSAction(this, cmd) }

    private fun runJSAction(bridge: WebJsBridge, cmd: String) {
        val ctx = bridge.context ?: return
        // Only a page of the app's own H5 domain may route; a page from elsewhere runs no action.
        if (origin(bridge.webView?.url) != origin(DomainManager.h5Domain)) return
        val uri = Uri.parse(cmd)
        // If the "action" parameter is missing or either JSON parse throws, action becomes null
        // and that null is still handed to parserRouteAction.
        val action = if (AppGlobals.routeParser!!.schemePattern.matcher(uri.toString()).matches()) {
            val match = uri.getQueryParameter("action")
            if (match != null) {
                try {
                    Gson().fromJson(match, object : TypeToken<ActionEntity>() {}.type) as ActionEntity?
                } catch (e: Exception) {
                    null
                }
            } else null
        } else {
            try {
                Gson().fromJson(cmd, object : TypeToken<ActionEntity>() {}.type) as ActionEntity?
            } catch (e: Exception) {
                null
            }
        }
        AppGlobals.routeParser!!.parserRouteAction(ctx, action)
    }

    /**
     * Drops path, query and fragment, so two pages compare equal when scheme, host and port match;
     * a different port changes the authority and the result.
     */
    private fun origin(url: String?) = Uri.parse(url.orEmpty()).let { "${it.scheme}://${it.authority}" }

    @JavascriptInterface
    fun JSBodySizeChange(iBodyWidth: Int, iBodyHeight: Int) = postToMain { notifyBodySize(this, iBodyWidth, iBodyHeight) }

    private fun notifyBodySize(bridge: WebJsBridge, w: Int, h: Int) {
        // The page's body width and height are reported through onLoadProgress together with the
        // bridge url; runCatching swallows any exception the listener throws.
        runCatching { bridge.callback?.onLoadProgress(bridge.url, w, h) }
    }

    @JavascriptInterface
    fun JSCheckCalendarAccess() = postToMain { checkCalendarAccess() }

    private fun checkCalendarAccess() {
        // Asks for calendar permissions on the current activity; nothing in this method reports
        // the result back to the page.
        PermissionHelper.requestCalendarPermissions(AppGlobals.getCurrentActivity())
    }

    @JavascriptInterface
    fun JSCloseWindow() = postToMain { closeWindow(this) }

    /**
     * Closing the window is handled by the listener's onReload, the same call WebGoBack makes.
     */
    private fun closeWindow(bridge: WebJsBridge) = bridge.callback?.onReload()

    @JavascriptInterface
    fun JSCopyString(txt: String) {
        // Runs on the JavaScript thread without posting, using the copyToClipboard extension from
        // the helper package.
        txt.copyToClipboard()
    }

    @JavascriptInterface
    fun JSGetParentWindowType(): Int = callback?.loadState ?: 0

    @JavascriptInterface
    fun JSHideThisWeb() = postToMain { hideWindow(this) }

    /**
     * Hiding the page is delegated to onOverrideUrl with the bridge url, and listener exceptions
     * are swallowed.
     */
    private fun hideWindow(bridge: WebJsBridge) = runCatching { bridge.callback?.onOverrideUrl(bridge.url) }

    @JavascriptInterface
    fun JSLogin() = postToMain { loginAction(this) }

    private fun loginAction(bridge: WebJsBridge) {
        val ctx = bridge.context
        val entity = ActionEntity().apply { id = ActionIds.loginId() }
        if (ctx != null) AppGlobals.routeParser!!.parserRouteAction(ctx, entity)
    }

    @JavascriptInterface
    fun JSLogout() {
        loggedOut = true
    }

    @JavascriptInterface
    fun JSNavigationBar(immersiveJson: String): Int {
        postToMain { applyImmersive(this, immersiveJson) }
        return ScreenUtils.getStatusBarHeight(AppGlobals.appContext)
    }

    /**
     * An empty string or JSON that fails to parse leaves the listener uncalled, as does a missing
     * callback.
     */
    private fun applyImmersive(bridge: WebJsBridge, json: String) {
        val listener = bridge.callback ?: return
        val payload = if (json.isEmpty()) null else json
        if (payload != null) {
            (try {
                Gson().fromJson(payload, object : TypeToken<ImmersiveEntity>() {}.type) as ImmersiveEntity?
            } catch (e: Exception) {
                null
            })?.let { listener.onImmersiveChanged(it) }
        }
    }

    @JavascriptInterface
    fun JSOpenRTCAudioPlayer() = postToMain { openRtcAudioPlayer() }

    private fun openRtcAudioPlayer() {}

    @JavascriptInterface
    fun JSOrderVip(vipJson: String) = postToMain { orderVip() }

    private fun orderVip() {}

    @JavascriptInterface
    fun JSPhotoAlbum(configJson: String) = postToMain { openAlbum(configJson, this) }

    /**
     * A parse failure or a JSON null falls back to a default AlbumActionEntity, so an existing
     * callback never receives null here.
     */
    private fun openAlbum(json: String, bridge: WebJsBridge) {
        val album = runCatching {
            Gson().fromJson(json, object : TypeToken<AlbumActionEntity>() {}.type) as AlbumActionEntity?
        }.getOrNull() ?: AlbumActionEntity()
        bridge.callback?.onAlbumAction(album)
    }

    @JavascriptInterface
    fun JSQueryInitInfo(): String = WebRuntime.buildInitJson()

    @JavascriptInterface
    fun JSQueryLiveInfo(): String = WebRuntime.getLiveInfoJson()

    @JavascriptInterface
    fun JSRegMsgType(regJson: String) {
        runCatching { callback?.onNavigate(url, true, regJson) }
    }

    @JavascriptInterface
    fun JSSaveCalendarEvent(eventJson: String) {
        // An empty event string is rejected before anything is posted.
        if (eventJson.isEmpty()) return
        postToMain { saveCalendarEvent(eventJson, this) }
    }

    private fun saveCalendarEvent(json: String, bridge: WebJsBridge) {
        // Proceeds only when checkPermissions returns 0; otherwise the event is dropped without
        // asking for permission.
        if (PermissionHelper.checkPermissions(AppGlobals.getCurrentActivity(), PermissionHelper.getCalendarPermissions()) == 0) {
            val entity = runCatching { Gson().fromJson(json, object : TypeToken<CalendarEntity>() {}.type) as CalendarEntity? }.getOrNull()
            try {
                if (entity != null) {
                    val ctx = bridge.context
                    val title = entity.title
                    val desc = entity.description
                    // Times arrive in seconds and are scaled to milliseconds; for example, a
                    // begintime of 1,000 becomes 1,000,000.
                    val begin = entity.begintime * 1000L
                    val end = entity.endtime * 1000L
                    val minutes = entity.remind_minutes
                    val method: String? = null
                    // Any exception from the calendar write is caught below, and a null parse
                    // result skips the write entirely.
                    CalendarUtils.addEventReminder(ctx, title, desc, begin, end, minutes, null)
                }
            } catch (e: Exception) {
                // calendar write failures are ignored
            }
        }
    }

    @JavascriptInterface
    fun JSUnRegMsgType(regJson: String) {
        runCatching { callback?.onNavigate(url, false, regJson) }
    }

    /**
     * Runs on the JavaScript thread. The UI balance event is posted before parsing, so it fires
     * even when the JSON is invalid; refreshUser runs only when a "balance" key is present.
     */
    @JavascriptInterface
    fun JSUpdateBalance(balanceJson: String) {
        runCatching {
            RxBus.post(UIupdateBanlanceEvent())
            val root = JSONObject(balanceJson)
            if (root.has("balance")) {
                // Negative balances are clamped to zero: -5.0 becomes 0.0, while 12.5 passes
                // through unchanged.
                val balance = 0.0.coerceAtLeast(root.getDouble("balance"))
                WebRuntime.refreshUser(balance)
            }
        }
    }

    @JavascriptInterface
    fun JSUpdateTitlebarRightAction(actionJson: String) = postToMain { updateTitlebarRight(actionJson, this) }

    private fun updateTitlebarRight(json: String, bridge: WebJsBridge) {
        val entity = runCatching {
            Gson().fromJson(json, object : TypeToken<RightTitleEntity>() {}.type) as RightTitleEntity?
        }.getOrNull()
        // When parsing fails, null is passed to onRightTitleChanged rather than skipping the call.
        bridge.callback?.onRightTitleChanged(entity)
    }

    @JavascriptInterface
    fun JSVipNotice(noticeJson: String) = Unit

    /**
     * The raw broadcast string is forwarded unchanged, keyed by its msg_type, only when both
     * "msg_type" and "content" exist; parse errors are swallowed by runCatching.
     */
    @JavascriptInterface
    fun JSWebBroadcast(broadcastJson: String) {
        runCatching {
            val obj = JSONObject(broadcastJson)
            if (obj.has("msg_type") && obj.has("content")) {
                WebPendantManager.sendMessage(broadcastJson, obj.getString("msg_type") ?: "")
            }
        }
    }

    @JavascriptInterface
    fun ShareUrl(url: String?) = postToMain { shareUrlAction(this, url) }

    private fun shareUrlAction(bridge: WebJsBridge, url: String?) {
        val ctx = bridge.context
        val entity = ActionEntity().apply {
            id = ActionIds.commonShareId()
            // A null URL is stored as an empty string on the ShareEntity.
            param = ShareEntity().apply { this.url = url ?: "" }
        }
        if (ctx != null) AppGlobals.routeParser!!.parserRouteAction(ctx, entity)
    }

    @JavascriptInterface
    fun Signin() = postToMain { signinAction(this) }

    private fun signinAction(bridge: WebJsBridge) {
        val ctx = bridge.context
        val entity = ActionEntity().apply { id = ActionIds.daySignAlertId() }
        if (ctx != null) AppGlobals.routeParser!!.parserRouteAction(ctx, entity)
    }

    @JavascriptInterface
    fun WebGoBack() = postToMain { webGoBackAction(this) }

    private fun webGoBackAction(bridge: WebJsBridge) = bridge.callback?.onReload()

    @JavascriptInterface
    fun getUserCoupon(type: Int) = postToMain { userCouponAction(type, this) }

    private fun userCouponAction(type: Int, bridge: WebJsBridge) {
        // Only type 1 routes to the coupon action; every other value is ignored.
        if (type == 1) {
            val ctx = bridge.context
            val entity = ActionEntity().apply { id = ActionIds.userCouponActionId() }
            if (ctx != null) AppGlobals.routeParser!!.parserRouteAction(ctx, entity)
        }
    }

    @JavascriptInterface
    fun pricacyLink(type: Int) {
        val activity = AppGlobals.getCurrentActivity() ?: return
        val entity = ActionEntity().apply {
            id = ActionIds.webActivityId()
            param = WebIntent().apply {
                url = if (type == 1) AppGlobals.skinHelper.userAgreementUrl() else AppGlobals.skinHelper.getPrivacyUrl()
            }
        }
        AppGlobals.routeParser!!.parserRouteAction(activity, entity)
    }

    @JavascriptInterface
    fun payment(method: Int) = Unit

    @JavascriptInterface
    fun stypeintent(jumpType: Int) = postToMain { stypeIntentAction(jumpType, this) }

    private fun stypeIntentAction(jumpType: Int, bridge: WebJsBridge) {
        // jumpType 3 routes to the home tab action with a HomeTabEntity whose id is 1024; every
        // other value routes to the stype intent action.
        if (jumpType == 3) {
            val ctx = bridge.context
            val entity = ActionEntity().apply {
                id = ActionIds.homeTabId()
                param = HomeTabEntity().apply { id = 1024 }
            }
            if (ctx != null) AppGlobals.routeParser!!.parserRouteAction(ctx, entity)
        } else {
            val ctx = bridge.context
            val entity = ActionEntity().apply { id = ActionIds.stypeIntentActionId() }
            if (ctx != null) AppGlobals.routeParser!!.parserRouteAction(ctx, entity)
        }
    }
}
