package com.zaldanex.allclass.lib_thirdparty.crash

import android.content.Context
import com.zaldanex.allclass.lib_common.AppConstants
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.network.DomainManager
import com.tencent.bugly.crashreport.CrashReport
import io.reactivex.y0.b_2
import io.reactivex.z

object BuglyInitializer {

    fun init(context: Context, channel: String = "") {
        val isDebug: Boolean = DomainManager.debugMode == AppConstants.instance.mode
        z.q1<Any> { emitter ->
            CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", true)
            CrashReport.setAppChannel(context, channel)
            CrashReport.setUserId(context, UserSession.instance.getUserId())
        }.I5(b_2.d()).C5()
    }
}
