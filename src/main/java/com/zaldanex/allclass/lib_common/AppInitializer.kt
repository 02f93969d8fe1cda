/*
 * Bootstraps the app and persists two configuration objects. initialize copies app metadata into
 * AppGlobals and registers it for activity callbacks. It then sets up image loading, the list
 * helper, a connectivity receiver and a global RxJava error handler, and it must run before
 * anything that reads AppGlobals.appContext. The load and save pairs keep an in-memory copy of
 * each entity and mirror it as Gson JSON under a fixed VoiceSettings key.
 */
package com.zaldanex.allclass.lib_common

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_baseimage.ImageConfig
import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_common.appinfo.SkinHelper
import com.zaldanex.allclass.lib_common.beans.AppInitEntity
import com.zaldanex.allclass.lib_common.beans.GlobalConfigEntity
import com.zaldanex.allclass.lib_common.callbacks.ActionCallback
import com.zaldanex.allclass.lib_common.callbacks.RvInitializer
import com.zaldanex.allclass.lib_common.download.ResourceManager
import com.zaldanex.allclass.lib_common.network.state.NetworkStateReceiver
import com.zaldanex.allclass.lib_common.util.VoiceSettings
import com.zaldanex.allclass.lib_utils.FileUtils2
import io.reactivex.functions.Consumer
import io.reactivex.plugins.RxJavaPlugins

object AppInitializer {

    /**
     * In-memory copies returned by the load functions when nothing is stored; they start as
     * default-constructed entities.
     */
    private var globalConfig = GlobalConfigEntity()
    private var appInitEntity = AppInitEntity()
    private val imageCacheDir = "fresco_cache"
    var coreCallback: ActionCallback? = null
    var isInitialized = false
    var apiEnv = ""
    var appKey = ""
    var appSecret = ""
    lateinit var appChannel: String

    /**
     * App初始化
     */
    fun initialize(
        application: Application,
        versionCode: Int,
        versionName: String,
        clientName: String,
        apiEnv: String,
        channelName: String,
        buildVersion: String,
        appName: String,
        iIMCoreCallBack: ActionCallback,
        iSkinHelper: SkinHelper
    ) {
        this.coreCallback = iIMCoreCallBack
        // Set early because every later step and the config load and save functions read
        // appContext.
        AppGlobals.appContext = application.applicationContext
        AppGlobals.versionCode = versionCode
        AppGlobals.versionName = versionName
        AppGlobals.clientName = clientName
        AppGlobals.channelName = channelName
        AppGlobals.buildVersion = buildVersion
        AppGlobals.appName = appName
        AppGlobals.skinHelper = iSkinHelper
        // An empty apiEnv leaves AppConstants.defaultMode as it is; any value other than dev or
        // test picks AppConstants.mode.
        if (!apiEnv.isEmpty()) {
            AppConstants.defaultMode = when (apiEnv) {
                "dev" -> AppConstants.loadStrategy
                "test" -> AppConstants.pageSize
                else -> {
                    AppConstants.mode
                }
            }
        }
        // Registered before the image and network setup so AppGlobals can track the current
        // activity from the first onActivityCreated.
        application.registerActivityLifecycleCallbacks(AppGlobals)

        //初始化ImageLoader
        ImageLoader.initialize(
            AppGlobals.appContext,
            ImageConfig.Builder()
                .setName(FileUtils2.getStorageDir(AppGlobals.appContext, imageCacheDir)?.absolutePath)
                .build()
        )

        RvInitializer.INSTANCE.setup(AppGlobals.appContext)
        val filter = IntentFilter()
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        val networkStateReceiver = NetworkStateReceiver()
        // Registered on the application, so it receives connectivity broadcasts for as long as the
        // process runs.
        application.registerReceiver(networkStateReceiver, filter)
        // Routes errors RxJava cannot deliver to ignoreError, which does nothing, instead of
        // RxJava's default of passing them to the thread's uncaught exception handler, which can
        // end the process.
        RxJavaPlugins.setErrorHandler(Consumer { this.ignoreError(it) })
    }

    private fun ignoreError(e: Throwable?) {

    }

    fun isPrivacyAgreed(): Boolean {
        // Agreement counts only when the stored int is above zero, so 0 or a negative value means
        // not agreed.
        return VoiceSettings.getInt(
            AppGlobals.appContext,
            "agreed_p_agreement"
        ) > 0
    }

    fun notifyForeground() {
        coreCallback?.onStop()
    }

    fun notifyBackground() {
        coreCallback?.onStart()
    }

    fun restartApp(context: Context) {
        // Implicit intent whose action is the package name plus .launcher, e.g.
        // com.example.app.launcher; it only resolves if some activity declares that action.
        val launchIntent = Intent(context.packageName + ".launcher")
        // CLEAR_TASK with NEW_TASK replaces the whole existing task, and NEW_TASK also allows
        // starting from a non-Activity context.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(launchIntent)
    }

    fun clearCache() {
        ResourceManager.clean()
        UserSession.disposeSubscription()
    }

    /**
     * Subclassing TypeToken keeps the generic type available at runtime so Gson knows which class
     * to build.
     */
    class GlobalConfigEntityToken : TypeToken<GlobalConfigEntity>()

    class AppInitEntityToken : TypeToken<AppInitEntity>()

    /**
     * 动态管理数据
     */
    fun loadAppInitEntity(): AppInitEntity {
        /**
         * An empty stored string leaves the current in-memory entity, which is the default or the
         * last one saved or loaded.
         */
        val json = VoiceSettings.getString(AppGlobals.appContext, "appInitParamsEntity", "")
        if (!json.isNullOrEmpty()) {
            val gson = Gson()
            // Malformed JSON throws, and the text null parses to null; both fall back to a new
            // default entity, which also replaces the cache.
            var entity = try {
                gson.fromJson<AppInitEntity>(json, AppInitEntityToken().type)
            } catch (e: Exception) {
                null
            }
            if (entity == null) {
                entity = AppInitEntity()
            }
            appInitEntity = entity
        }
        return appInitEntity
    }

    fun saveAppInitEntity(appInitDataConfig: AppInitEntity) {
        // The cache is updated before writing, so loadAppInitEntity returns this value whenever
        // the stored string is empty.
        this.appInitEntity = appInitDataConfig
        var appInitDataJson = Gson().toJson(appInitEntity)
        // Falls back to the JSON of a plain object if Gson gives no string.
        if (appInitDataJson == null) {
            appInitDataJson = Gson().toJson(Any())
        }
        VoiceSettings.putValue(
            AppGlobals.appContext,
            "appInitParamsEntity",
            appInitDataJson
        )
    }

    fun loadGlobalConfig(): GlobalConfigEntity {
        // Same pattern as loadAppInitEntity under its own key: empty storage returns the cached
        // copy and bad JSON yields a default entity.
        val json = VoiceSettings.getString(AppGlobals.appContext, "keyglobaldataconfig", "")
        if (!json.isNullOrEmpty()) {
            val gson = Gson()
            var entity = try {
                gson.fromJson<GlobalConfigEntity>(json, GlobalConfigEntityToken().type)
            } catch (e: Exception) {
                null
            }
            if (entity == null) {
                entity = GlobalConfigEntity()
            }
            this.globalConfig = entity
        }
        return this.globalConfig
    }

    fun saveGlobalConfig(globalConfig: GlobalConfigEntity) {
        // Updated before persisting so the next loadGlobalConfig gives back this value whether it
        // reads storage or the cache.
        this.globalConfig = globalConfig
        var globalConfigJson = Gson().toJson(globalConfig)
        if (globalConfigJson == null) {
            globalConfigJson = Gson().toJson(Any())
        }
        VoiceSettings.putValue(
            AppGlobals.appContext,
            "keyglobaldataconfig",
            globalConfigJson
        )
    }

}
