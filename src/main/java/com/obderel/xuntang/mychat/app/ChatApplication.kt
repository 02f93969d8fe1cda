/*
 * Application entry point that sets up shared state in a fixed order. It resolves the packaging
 * channel, with "702" as the fallback, registers foreground tracking, and initializes the base
 * library with build constants, the IM module and AppConfig. It then installs the route parser and
 * upload handler. Third-party SDKs start only when privacy consent is recorded and the process is
 * the main one. initThirdParty is public and guarded by the same consent check. The offline push
 * manager is created lazily on the first startOfflinePush call.
 */
package com.obderel.xuntang.mychat.app

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Process
import com.fm.openinstall.model.AppData
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.AppInitializer
import com.zaldanex.allclass.lib_common.network.CommonParams
import com.zaldanex.allclass.lib_common.upload.UploadImpl
import com.zaldanex.allclass.lib_common.util.DeviceInfo
import com.zaldanex.allclass.lib_im_ui.IMCoreModule
import com.zaldanex.allclass.lib_thirdparty.PassportSDK
import com.zaldanex.allclass.lib_thirdparty.crash.BuglyInitializer
import com.zaldanex.allclass.lib_thirdparty.offlinepush.OfflinePushActivityCallbacks
import com.zaldanex.allclass.lib_thirdparty.offlinepush.OfflinePushManager
import com.leon.channel.helper.b_2
import com.obderel.xuntang.mychat.R
import com.obderel.xuntang.mychat.config.AppConfig
import com.obderel.xuntang.mychat.route.ActionParser
import com.tendcloud.tenddata.c_2

/**
 * 应用入口：设置渠道、初始化基础库与生命周期监听，并在隐私协议同意后初始化三方 SDK。
 */
class ChatApplication : Application() {

    /**
     * 离线推送管理器。
     */
    private val offlinePush by lazy { OfflinePushManager() }

    companion object {
        private var instance: ChatApplication? = null

        /**
         * Throws NullPointerException if this is called before onCreate has stored the instance.
         */
        fun getInstance(): ChatApplication = instance!!
    }

    override fun onCreate() {
        super.onCreate()
        instance = this

        // —— 渠道解析 ——
        // 读取打包渠道号，读取不到（为空）时使用默认渠道 "702"。
        val fromChannel = b_2.d(this)
        // isNullOrEmpty covers both a null result and an empty string, so either case selects the
        // default channel.
        val channel = if (fromChannel.isNullOrEmpty()) "702" else fromChannel
        AppInitializer.appChannel = channel

        // 1) 注册 Activity 生命周期监听（前后台计数、浮窗等）
        AppForegroundTracker.registerCallbacks()

        // 2) 基础库初始化
        AppInitializer.initialize(
            this,
            1,
            "1.0.0",
            "xuntang",
            "prod",
            "寻糖_OPPO",
            "1.0.0(2022-12-22 15:47:04)",
            getString(R.string.app_name),
            IMCoreModule.instance,
            AppConfig,
        )

        // 3) 注册路由解析器 & 上传实现
        AppGlobals.routeParser = ActionParser.getInstance()
        AppGlobals.uploadHandle = UploadImpl.instance

        // 4) 三方 SDK 按需初始化（隐私协议同意后才启动）
        initThirdParty()

        // 5) 离线推送的 Activity 生命周期回调
        registerActivityLifecycleCallbacks(OfflinePushActivityCallbacks())
    }

    /**
     * Android calls onTerminate only in emulated processes, so on real devices this cleanup cannot
     * be relied on to run.
     */
    override fun onTerminate() {
        super.onTerminate()
        // IM 反初始化
        IMCoreModule.instance.unInit()
        AppInitializer.clearCache()
    }

    /**
     * 获取当前进程名称
     */
    fun getProcessName(context: Context): String? {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // runningAppProcesses may be null; the safe call then skips the loop and the method
        // returns null.
        activityManager.runningAppProcesses?.forEach { processInfo ->
            if (processInfo.pid == Process.myPid()) {
                // This return is non-local, so it leaves getProcessName at the first entry whose
                // pid matches.
                processInfo.processName?.let { return it }
            }
        }
        return null
    }

    /** 启动离线推送 */
    fun startOfflinePush() {
        // The lazy delegate builds OfflinePushManager on the first call and reuses it on later
        // calls.
        offlinePush.start()
    }

    /** 隐私协议同意后再初始化三方 SDK */
    fun initThirdParty() {
        // Without consent, nothing below runs, including IM initialization and crash reporting,
        // and the same holds in any process other than the main one.
        if (AppInitializer.isPrivacyAgreed()) {
            // 仅在主进程初始化
            if (isMainProcess(this)) {
                // Passport SDK
                PassportSDK.instance.initActual()
                // TalkingData
                c_2.a = true
                // TalkingData SDK 初始化，业务渠道号
                c_2.d(this, "YOUR_TALKINGDATA_APP_ID", AppInitializer.appChannel)
                c_2.w(true)
                DeviceInfo.init(this)

                d.e.a.c_2.o(this)
                // 安装数据回调：保存数据并同步到公共参数
                d.e.a.c_2.f(object : d.e.a.e.a() {
                    // The install data's data field becomes appSecret and is then passed to
                    // CommonParams as the channel key.
                    override fun b(data: AppData) {
                        AppInitializer.appSecret = data.data
                        CommonParams.setChannelKey(AppInitializer.appSecret)
                    }
                })

                // Runs after DeviceInfo.init and the install callback registration, which come
                // earlier in this block.
                CommonParams.refreshParams()
                // 腾讯IM
                IMCoreModule.instance.init(this)
                // Bugly
                BuglyInitializer.init(this, AppInitializer.appChannel)
            }
        }
    }


    /**
     * 判断是否为可进行初始化的进程（主进程），如果返回true则进行初始化
     */
    fun isMainProcess(context: Context): Boolean = context.packageName == getProcessName(context)

}
