/*
 * Initializes Bugly crash reporting on an RxJava io thread and tags reports with the channel and
 * the current user id. Debug reporting is on only when DomainManager.debugMode equals
 * AppConstants.mode.
 */
package com.zaldanex.allclass.lib_thirdparty.crash

import android.content.Context
import com.zaldanex.allclass.lib_common.AppConstants
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.network.DomainManager
import com.tencent.bugly.crashreport.CrashReport
import io.reactivex.schedulers.Schedulers
import io.reactivex.Observable

object BuglyInitializer {

    fun init(context: Context, channel: String = "") {
        val isDebug: Boolean = DomainManager.debugMode == AppConstants.mode
        // The Observable never emits; it only runs the setup block once subscribe is called.
        Observable.create<Any> { emitter ->
            CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", isDebug)
            CrashReport.setAppChannel(context, channel)
            CrashReport.setUserId(context, UserSession.userId)
        }.subscribeOn(Schedulers.io()).subscribe()
    }
}
