/*
 * Shows web pages as panels laid over an activity. Each PluginEntity that has a view id, a URL and
 * a position becomes a LangWebView inside a SingleViewLayout, placed in a RelativeLayout
 * container. onPluginsLoaded clears the current panels and builds new ones from the list. viewSets
 * maps each view id to a weak reference of its wrapper, and messageViews maps each message type to
 * the web views that receive it. onPageInfo sends a JMessage to the views registered for its name,
 * or to every view when the name is "-1", and onCallbackResult adds or removes a view's
 * subscriptions under the same lock that addPluginView uses.
 */
package com.zaldanex.allclass.lib_common.web

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity
import com.zaldanex.allclass.lib_basecore.utils.CollectionUtils
import com.zaldanex.allclass.lib_basecore.view.Lifecycle.ActivityFragmentLifecycle
import com.zaldanex.allclass.lib_basecore.view.Lifecycle.ActivityLifecycleListener
import com.zaldanex.allclass.lib_common.R
import com.zaldanex.allclass.lib_common.beans.PluginEntity
import com.zaldanex.allclass.lib_common.beans.PluginPosition
import com.zaldanex.allclass.lib_common.helper.setVisibility
import com.zaldanex.allclass.lib_common.web.bridge.JMessage
import com.zaldanex.allclass.lib_common.web.bridge.WebPageClient
import com.zaldanex.allclass.lib_common.web.callback.PluginCallback
import com.zaldanex.allclass.lib_common.web.presenter.WebPresenter
import com.zaldanex.allclass.lib_common.web.config.WebViewSettings
import com.zaldanex.allclass.lib_common.web.view.LangWebView
import com.zaldanex.allclass.lib_common.web.view.SingleViewLayout
import com.zaldanex.allclass.lib_utils.DensityUtils
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

/**
 * Construction runs initContainer at once, so the bridge, activity reference and container are set
 * before any PluginCallback method can arrive.
 */
class PendantViewManager(
    fragmentActivity: FragmentActivity,
    pendantViewContainer: RelativeLayout
) :
    PluginCallback {
    /**
     * Held weakly so the manager does not keep the activity alive; every use must allow get() to
     * return null.
     */
    private var activityRef: WeakReference<FragmentActivity>? = null
    private var container: RelativeLayout? = null
    /**
     * Created once in initContainer with this manager as its PluginCallback. After releaseBridge
     * sets it to null, new web views get a null presenter and their message types are not
     * registered with any bridge.
     */
    private var bridge: WebPresenter? =
        null
    /**
     * Message type to the web views subscribed to it; one view can appear under several types.
     * Keys come from entity.msgType and from onCallbackResult.
     */
    private var messageViews: ConcurrentHashMap<String?, MutableList<View>?> =
        ConcurrentHashMap()
    /**
     * View id to its wrapper layout, the same key used by applyViewSize and setViewVisible. Values
     * are weak, so an entry can outlive its layout, and every reader checks get() for null.
     */
    private val viewSets: ConcurrentHashMap<String, WeakReference<SingleViewLayout<View>>> =
        ConcurrentHashMap()
    /**
     * If a fragment with this tag already exists, initContainer reuses it and does not attach this
     * manager's listener to it.
     */
    val lifecycleTag = "com.zaldanex.allclass.lib_common.web.support.webplugin.PendantView.TAG_LIFE_CYCLE"

    private val lifecycleListener = object : ActivityLifecycleListener {
        override fun onStart() {

        }

        override fun onStop() {
        }

        override fun onDestroy() {
            activityRef!!.get()?.supportFragmentManager?.findFragmentByTag(lifecycleTag)
        }
    }

    init {
        initContainer(fragmentActivity, pendantViewContainer)
    }

    /**
     * Skips the entity without notice when context, position, viewId or url is missing, or when
     * viewId is already in viewSets, so with duplicate ids in a plugin list only the first is
     * kept. Otherwise it builds the web view, wraps it, adds it to the container, records it in
     * viewSets and subscribes it to each of the entity's message types.
     */
    private fun addPluginView(context: Context?, entity: PluginEntity?) {
        if (context == null || entity == null || entity.position == null) return
        val viewId = entity.viewId
        if (viewId.isNullOrEmpty()) {
            return
        }
        if (viewSets.containsKey(viewId)) {
            return
        }
        val url = entity.url
        if (url.isNullOrEmpty()) {
            return
        }
        val layoutParams = buildLayoutParams(context, entity.position!!)
        val webView = LangWebView(context)
        // Both overrides find the panel by the captured viewId: a reported page size resizes the
        // panel, and an overridden URL hides it.
        webView.initWebView(context, object : WebPageClient(null, webView, bridge) {
            override fun onLoadProgress(pageUrl: String?, previousWidth: Int, previousHeight: Int) {
                super.onLoadProgress(pageUrl, previousWidth, previousHeight)
                if (pageUrl.isNullOrEmpty()) return
                applyViewSize(viewId, previousWidth, previousHeight)
            }

            override fun onOverrideUrl(url: String?) {
                super.onOverrideUrl(url)
                setViewVisible(viewId, false)
            }
        }, WebViewSettings()
            .withUserAgent(viewId)
            .withDisplayZoom(false)
            .withAllowScripts(true)
            .withAllowFileAccess(true)
            .withBuiltInZoom(true)
        )
        webView.loadPage(entity.url)
        if (null != webView.windowToken) {
            return
        }
        webView.layoutParams = layoutParams
        var viewWAR = viewSets[viewId]
        if (null != viewWAR) {
            val oldView = viewWAR.get()
            if (null != oldView && null != oldView.windowToken) {
                removeViewFromContainer(oldView)
                val view = oldView.getView()
                if (view is LangWebView) {
                    view.release()
                }
            }
        }
        // The entity is passed to the wrapper and also stored in the web view's tag under
        // R.id.item_entity, so both can be traced back to their plugin definition.
        val singleViewLayout = SingleViewLayout<View>(webView.context, entity)
        webView.setTag(R.id.item_entity, entity)
        singleViewLayout.addView(webView)
        addViewToContainer(singleViewLayout, layoutParams)
        // Recorded only after the wrapper has been added to the container, so applyViewSize and
        // setViewVisible, which need a parent, find an attached layout.
        viewSets[viewId] = WeakReference(singleViewLayout)
        var msgTypes = entity.msgType
        if (null != msgTypes) {
            // An empty list is treated like null, so the view has no subscriptions until
            // onCallbackResult adds some.
            if (msgTypes.isEmpty()) msgTypes = null
            if (null != msgTypes) {
                for (msgType in msgTypes) {
                    synchronized(messageViews) {
                        // The type is registered with the bridge under the same lock that guards
                        // messageViews. A missing list is created on first use.
                        bridge?.addMessageType(msgType)
                        var list: MutableList<View>? = messageViews[msgType]
                        if (null == list) {
                            list = ArrayList<View>()
                            messageViews[msgType] = list
                        }
                        list!!.add(webView)
                    }
                }
            }
        }
    }

    /**
     * Turns a dp position into params anchored to the parent, where -1 marks a side as unset. Each
     * pair of set sides anchors one corner, and later pairs add further rules: top=10, left=20,
     * right=-1, bottom=-1 gives ALIGN_PARENT_TOP and ALIGN_PARENT_LEFT with 10dp and 20dp margins
     * in px. Width and height start at 0 and change only when positive, so a panel without a size
     * stays at zero until applyViewSize sets one.
     */
    private fun buildLayoutParams(context: Context, position: PluginPosition): RelativeLayout.LayoutParams {
        val layoutParams: RelativeLayout.LayoutParams =
            RelativeLayout.LayoutParams(0, 0)
        val top = position.top
        val left = position.left
        val bottom = position.bottom
        val right = position.right
        if (-1 != top && -1 != left) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            layoutParams.topMargin = DensityUtils.dpToPx(context, top)
            layoutParams.leftMargin = DensityUtils.dpToPx(context, left)
        }
        if (-1 != bottom && -1 != left) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            layoutParams.bottomMargin = DensityUtils.dpToPx(context, bottom)
            layoutParams.leftMargin = DensityUtils.dpToPx(context, left)
        }
        if (-1 != right && -1 != top) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            layoutParams.rightMargin = DensityUtils.dpToPx(context, right)
            layoutParams.topMargin = DensityUtils.dpToPx(context, top)
        }
        if (-1 != right && -1 != bottom) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            layoutParams.rightMargin = DensityUtils.dpToPx(context, right)
            layoutParams.bottomMargin = DensityUtils.dpToPx(context, bottom)
        }
        if (position.width > 0) {
            layoutParams.width = DensityUtils.dpToPx(context, position.width)
        }
        if (position.height > 0) {
            layoutParams.height = DensityUtils.dpToPx(context, position.height)
        }
        return layoutParams
    }

    /**
     * Creates the bridge if there is none, stores the activity weakly and makes sure the lifecycle
     * fragment exists. It then picks the container: the given layout, or a new RelativeLayout
     * added over the activity's content frame.
     */
    private fun initContainer(act: FragmentActivity?, pendantViewContainer: RelativeLayout?) {
        if (act == null) {
            return
        }
        if (bridge == null) {
            bridge =
                WebPresenter(this, 2)
        }
        activityRef = WeakReference(act)
        val hostLifecycle = act.supportFragmentManager.findFragmentByTag(lifecycleTag) as ActivityFragmentLifecycle?
        if (null == hostLifecycle) {
            val lifecycle = ActivityFragmentLifecycle()
            act.supportFragmentManager.beginTransaction().add(lifecycle, lifecycleTag)
                .commit()
            lifecycle.addListener(lifecycleListener)
        }
        if (null == pendantViewContainer) {
            container = RelativeLayout(act)
            val contentLayout = act.findViewById<FrameLayout>(android.R.id.content)
            // -1 is MATCH_PARENT for both sides, so the created container covers the whole content
            // area.
            contentLayout.addView(container, FrameLayout.LayoutParams(-1, -1))
        } else {
            container = pendantViewContainer
        }
    }

    private fun removeViewFromContainer(view: View) {
        container?.removeView(view)
    }

    private fun addViewToContainer(view: View, params: ViewGroup.LayoutParams) {
        if (null == container) return
        // A view that already has a parent is left where it is, because addView throws for a child
        // that is attached elsewhere.
        if (null == view.parent) {
            container!!.addView(view, params)
            view.setVisibility(true)
        }
    }

    /**
     * Sets a panel to the size its page reports, in dp: 100x50 becomes 300x150 px at density 3.
     * The url parameter is looked up as a viewSets key. An empty key, a size of zero or less, a
     * cleared reference or a detached layout leaves the panel as it is. The params pass through
     * the wrapper's applyPositionRule before they are set back.
     */
    private fun applyViewSize(url: String?, width: Int, height: Int) {
        if (url.isNullOrEmpty()) return
        if (width <= 0 || height <= 0) return
        val singleViewLayoutWAR = viewSets[url]
        if (null == singleViewLayoutWAR) {
            return
        }
        val singleViewLayout = singleViewLayoutWAR.get() ?: return
        if (null == singleViewLayout.parent)
            return
        val layoutParams =
            singleViewLayout.layoutParams
        layoutParams.width = DensityUtils.dpToPx(singleViewLayout.context, width)
        layoutParams.height = DensityUtils.dpToPx(singleViewLayout.context, height)
        singleViewLayout.applyPositionRule(layoutParams)
        singleViewLayout.layoutParams = layoutParams
    }

    /**
     * Replaces all panels with the given list. An empty list or a collected activity returns early
     * and keeps the current panels.
     */
    override fun onPluginsLoaded(pluginEntityList: List<PluginEntity>) {
        activityRef?.let {
            it.get() ?: return
            if (pluginEntityList.isEmpty()) return
            clearAll()
            for (pe in pluginEntityList) {
                addPluginView(activityRef!!.get(), pe)
            }
        }
    }

    /**
     * Returns early when there are no panels or the name is empty. The name "-1" sends the message
     * to every live panel's child view, gathered from a copy of viewSets; any other name reaches
     * only the views registered under that message type. Only LangWebView receivers get the
     * message.
     */
    override fun onPageInfo(jMessage: JMessage) {
        if (0 == viewSets.size)
            return
        val pageName = jMessage.name
        if (pageName.isNullOrEmpty()) {
            return
        }
        var receivers: MutableList<View>? = null
        if ("-1" == pageName) {
            val views = CollectionUtils.copyToList(
                viewSets.values
            )
            for (viewWAR in views) {
                val view = viewWAR.get()
                if (null == view || null == view.getView()) continue
                if (receivers == null) receivers = ArrayList()
                val child = view.getView()
                if (null != child) {
                    receivers.add(child)
                }
            }
        } else {
            receivers = synchronized(messageViews) { messageViews[pageName] }
        }
        if (null == receivers || receivers.size <= 0)
            return
        for (view in receivers) {
            if (view is LangWebView) {
                view.onPageInfo(jMessage)
            }
        }
    }

    /**
     * Adds or removes one panel's web view under each listed message type, all under the
     * messageViews lock. Empty types, unknown view ids and cleared references change nothing. An
     * add skips a view that is already in the list, so repeated adds don't duplicate it.
     */
    override fun onCallbackResult(viewId: String?, isAdd: Boolean, msgTypes: List<String>) {
        if (viewId.isNullOrEmpty()) return
        if (msgTypes.isEmpty()) return
        synchronized(messageViews) {
            for (msgType in msgTypes) {
                if (msgType.isEmpty()) continue
                var views = messageViews[msgType]
                if (isAdd) {
                    var modifying = false
                    if (null == views) {
                        views = ArrayList()
                    }
                    if (viewSets.containsKey(viewId)) {
                        val webViewWAR = viewSets[viewId]
                        val webView = webViewWAR?.get() ?: continue
                        webView.getView() ?: continue
                        if (webView.getView() is WebView) {
                            val indexOf = views.indexOf(webView.getView())
                            if (indexOf < 0) {
                                webView.getView()?.let {
                                    views.add(it)
                                }
                                modifying = true
                            }
                        }
                    }
                    // A list created in this call is stored only if something was added to it, so
                    // failed adds leave no empty lists behind.
                    if (modifying) {
                        messageViews[msgType] = views
                    }
                    continue
                }
                // A removal for a type that has no list, or an empty one, does nothing.
                if (null == views || views.size <= 0) continue
                if (viewSets.containsKey(viewId)) {
                    val webViewWAR = viewSets[viewId]
                    val webView = webViewWAR?.get() ?: continue
                    webView.getView() ?: continue
                    if (webView.getView() is WebView) {
                        val indexOf = views.indexOf(webView.getView())
                        if (indexOf >= 0) {
                            views.removeAt(indexOf)
                        }
                    }
                }
                messageViews[msgType] = views
            }
        }
    }

    fun onDetach() {
    }

    /**
     * Unregisters the presenter first and then tears down every panel through clearAll.
     */
    fun releaseBridge() {
        bridge?.unregister()
        bridge = null
        clearAll()
    }

    /**
     * Detaches each attached wrapper and releases each LangWebView, then empties both maps. Last,
     * it removes every child from the container, including views that other code added to it.
     */
    fun clearAll() {
        for ((_, value) in viewSets) {
            val layout = value.get() ?: continue
            if (null != layout.windowToken) {
                removeViewFromContainer(layout)
            }
            val view = layout.getView()
            if (view is LangWebView) {
                view.release()
            }
        }
        viewSets.clear()
        synchronized(messageViews){
            messageViews.clear()
        }
        container?.removeAllViews()
    }

    /**
     * Reloads each live panel's page. Size and visibility are not reset here, but the next load
     * progress report can resize the panel again.
     */
    fun reloadWebViews() {
        for ((_, value) in viewSets) {
            val view = value.get() ?: continue
            val webView = view.getView() ?: continue
            if (webView is LangWebView) {
                webView.reload()
            }
        }
    }

    /**
     * Finds the panel by view id, passed in as url, and does nothing if the id is unknown, its
     * reference is cleared or the layout is detached.
     */
    fun setViewVisible(url: String?, visible: Boolean) {
        if (url.isNullOrEmpty()) return
        val singleViewLayoutWAR = viewSets[url]
        if (null == singleViewLayoutWAR) {
            return
        }
        val singleViewLayout = singleViewLayoutWAR.get() ?: return
        if (null == singleViewLayout.parent)
            return
        singleViewLayout.setVisibility(visible)
    }
}
