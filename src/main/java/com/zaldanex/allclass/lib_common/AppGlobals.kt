/*
 * Holds process-wide app state in a singleton that is registered as the Application's activity
 * lifecycle callback. The lateinit fields are filled by AppInitializer.initialize, so reading
 * them, or calling getString2, before that throws. Each lifecycle callback passes the activity to
 * the listeners registered for its LifecycleEvent. Create and resume also make that activity the
 * current one in a weak reference, and destroy clears it.
 */
package com.zaldanex.allclass.lib_common

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.zaldanex.allclass.lib_basecore.ConnectionChecker
import com.zaldanex.allclass.lib_common.appinfo.SkinHelper
import com.zaldanex.allclass.lib_common.callbacks.UploadCallback
import com.zaldanex.allclass.lib_common.route.RouteHandler
import java.lang.ref.WeakReference

object AppGlobals : Application.ActivityLifecycleCallbacks {

    //初始化完成
    var isInitialized: Boolean = false

    // App版本号
    var versionCode = 0

    //当前渠道
    lateinit var channelName: String

    //当前系统版本
    lateinit var buildVersion: String

    // App名称
    lateinit var appName: String

    // App版本
    lateinit var versionName: String

    //当前客户名称
    lateinit var clientName: String

    //app上下文
    lateinit var appContext: Context

    lateinit var skinHelper: SkinHelper

    /**
     * 路由处理器
     */
    lateinit var routeParser: RouteHandler

    // 上传处理器
    lateinit var uploadHandle: UploadCallback

    /**
     * Weak so a finished activity can still be garbage collected; get() returns null once it has
     * been.
     */
    var currentActivityRef: WeakReference<Activity>? = null
    fun getCurrentActivity(): Activity? {
        val activity = currentActivityRef?.get()
        // A destroyed activity that the reference still reaches is reported as absent.
        if (activity?.isDestroyed == true) return null
        return activity
    }

    fun getString2(id: Int): String {
        return appContext.getString(id)
    }

    // 当前界面
    fun getCurrentBaseActivity(): ConnectionChecker? {
        val baseActivity = currentActivityRef?.get()
        // Null when there is no current activity, when it is destroyed, or when it does not
        // implement ConnectionChecker.
        if (baseActivity?.isDestroyed == true || baseActivity !is ConnectionChecker) return null
        return baseActivity as ConnectionChecker
    }

    /**
     * 有回调时更新当前Activity
     */
    private fun updateCurrentActivity(activity: Activity, isDead: Boolean) {
        if (isDead) {
            // Only clears when the destroyed activity is the current one: if A opened B, B resumed
            // and A is destroyed later, B stays current.
            if (currentActivityRef?.get() == activity) {
                currentActivityRef = null
            }
        } else {
            currentActivityRef = WeakReference(activity)
        }
    }


    //---------------------------- 监听Activity生命周期----------------------------------

    override fun onActivityPaused(activity: Activity) {

        lifecycleListeners[LifecycleEvent.PAUSE]?.forEach { it(activity) }
    }

    override fun onActivityResumed(activity: Activity) {
        // Resume makes a returning activity current again, e.g. A after B on top of it is
        // finished.
        updateCurrentActivity(activity, false)
        lifecycleListeners[LifecycleEvent.RESUME]?.forEach { it(activity) }

    }

    override fun onActivityStarted(activity: Activity) {
        lifecycleListeners[LifecycleEvent.START]?.forEach { it(activity) }
    }

    override fun onActivityStopped(activity: Activity) {
        lifecycleListeners[LifecycleEvent.STOP]?.forEach { it(activity) }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        updateCurrentActivity(activity, false)
        lifecycleListeners[LifecycleEvent.CREATE]?.forEach { it(activity) }
    }

    override fun onActivitySaveInstanceState(activity: Activity, p1: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        updateCurrentActivity(activity, true)
        lifecycleListeners[LifecycleEvent.DESTROY]?.forEach { it(activity) }
    }

    /**
     * Listeners are kept in a set per event; an event with no registrations has no entry, so the
     * ?. calls above do nothing for it.
     */
    private val lifecycleListeners =
        mutableMapOf<LifecycleEvent, MutableSet<(Context) -> Unit>>()

    /**
     * 增加
     */
    fun addLifecycleListener(event: LifecycleEvent, content: (Context) -> Unit) {
        val listeners = lifecycleListeners[event] ?: mutableSetOf()
        // Each call wraps content in a new lambda, so registering the same function twice stores
        // two entries and it runs twice per event.
        listeners.add { content(it) }
        lifecycleListeners[event] = listeners
    }
}
