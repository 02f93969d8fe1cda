/*
 * Counts activities that have started but not yet stopped, using lifecycle listeners registered
 * with AppGlobals, and posts a background event on RxBus when the count falls to zero and a
 * foreground event when it rises to one. The same registration hands each resumed FragmentActivity
 * to both float managers and forwards page creation and destruction to OneKeyLoginManager.
 * registerCallbacks should run before the first activity starts, because a missed START leaves the
 * counter one low.
 */
package com.obderel.xuntang.mychat.app

import androidx.fragment.app.FragmentActivity
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.LifecycleEvent
import com.zaldanex.allclass.lib_common.beans.event.UIAppBackgroundEvent
import com.zaldanex.allclass.lib_common.beans.event.UIAppForegroundEvent
import com.zaldanex.allclass.lib_common.rxbus.RxBus
import com.zaldanex.allclass.lib_im_ui.account.OneKeyLoginManager
import com.zaldanex.allclass.lib_im_ui.home.waitcall.SitFloatManager
import com.zaldanex.allclass.lib_im_ui.im.EasyFloatManager

/**
 * 应用前后台计数追踪，并注册各 Activity 生命周期回调。
 */
object AppForegroundTracker {

    /** 已 START 且未 STOP 的 Activity 数量 */
    private var activityCount: Int = 0


    fun registerCallbacks() {
        // 同步浮窗关联的 Activity
        AppGlobals.addLifecycleListener(LifecycleEvent.RESUME) { activity ->
            (activity as? FragmentActivity)?.let {
                EasyFloatManager.setActivity(it)
                SitFloatManager.setActivity(it)
            }
        }

        // 一键登录：登录页生命周期
        AppGlobals.addLifecycleListener(LifecycleEvent.CREATE) { activity ->
            OneKeyLoginManager.onPageCreated(activity)
        }


        // Example: switching from A to B gives START B (1→2) and then STOP A (2→1), so nothing is
        // posted; only the last STOP, which reaches 0, marks the app as backgrounded.
        AppGlobals.addLifecycleListener(LifecycleEvent.STOP) { _ ->
            activityCount--
            if (activityCount == 0) {
                // isInitialized is false on the 1→0 transition and true on the 0→1 transition, so
                // it tracks whether any activity is started.
                AppGlobals.isInitialized = false
                // 应用后台：抛事件
                RxBus.post(UIAppBackgroundEvent())
            }
        }


        // A destroyed activity is skipped when its class name contains either substring.
        AppGlobals.addLifecycleListener(LifecycleEvent.DESTROY) { activity ->
            if (activity.javaClass.name.indexOf("ProtocolDetailActivity") < 0 && activity.javaClass.name.indexOf("AuthWebVeiwActivity") < 0) {
                OneKeyLoginManager.onPageDestroyed(activity)
            }
        }
        AppGlobals.addLifecycleListener(LifecycleEvent.START) { _ ->
            activityCount++
            if (activityCount == 1) {
                AppGlobals.isInitialized = true
                // 应用前台：抛事件
                RxBus.post(UIAppForegroundEvent())
            }
        }
    }
}
