/*
 * Gathers device identifiers and starts the identifier and anti-fraud SDKs at launch. init
 * registers the identifier library and requests the OAID, whose listener stores it in
 * AppInitializer.apiEnv and CommonParams, then configures and starts SmAntiFraud in the main
 * process only. imei and androidId are in-memory caches filled on first use. loadImei leaves imei
 * untouched until AppInitializer.isPrivacyAgreed returns true.
 */
package com.zaldanex.allclass.lib_common.util

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import com.github.gzuliyujiang.oaid.DeviceID
import com.github.gzuliyujiang.oaid.DeviceIdentifier
import com.github.gzuliyujiang.oaid.IGetter
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.AppInitializer
import com.zaldanex.allclass.lib_common.network.CommonParams
import com.ishumei.smantifraud.SmAntiFraud
import java.io.File
import java.io.RandomAccessFile

object DeviceInfo {

    var imei: String = ""
    var androidId: String = ""

    /**
     * Only a non-empty result is cached, so an empty Android ID is fetched again on the next call.
     */
    fun loadAndroidId(context: Context): String {
        if (androidId.isNotEmpty()) return androidId
        androidId = DeviceIdentifier.getAndroidID(context)
        return androidId
    }

    /**
     * Any exception while ApkChannelReader reads the installed APK at packageResourcePath is
     * printed and gives null.
     */
    fun getApkChannel(): String? {
        val apkFilePath: String = AppGlobals.appContext.packageResourcePath
        return try {
            val file = File(apkFilePath)
            val accessFile = RandomAccessFile(file, "r")
            val channelReader = ApkChannelReader(accessFile)
            channelReader.readChannel()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Returns null when no running process has this pid.
     */
    fun getProcessName(context: Context): String? {
        val pid = android.os.Process.myPid()
        val mActivityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (appProcess in mActivityManager.runningAppProcesses) {
            if (appProcess.pid == pid) {
                return appProcess.processName
            }
        }
        return null
    }

    fun loadImei(context: Context): String {
        // Before consent the cached value comes back as is, and it stays empty unless an earlier
        // call ran after consent.
        if (!AppInitializer.isPrivacyAgreed()) return imei
        if (imei.isNotEmpty()) return imei
        var value: String = DeviceIdentifier.getIMEI(context)

        // With no IMEI the Android ID is cached under imei as well.
        if (value.isEmpty()) {
            value = loadAndroidId(context)
        }

        imei = value
        return imei
    }

    fun init(application: Application) {
        DeviceIdentifier.register(application)
        // apiEnv may be set twice: here from the direct query when OAID is supported, and again by
        // OaidResultListener when its result arrives.
        if (DeviceID.supportedOAID(application.applicationContext)) {
            AppInitializer.apiEnv = DeviceIdentifier.getOAID(application.applicationContext)
        }
        DeviceID.getOAID(application.applicationContext, OaidResultListener())

        // The anti-fraud SDK is only set up in the main process
        if (application.applicationContext.packageName == getProcessName(application.applicationContext)) {
            val smOption = SmAntiFraud.b_2()
            smOption.G("YOUR_SHUMEI_ORGANIZATION")
            smOption.w("default")
            smOption.H("MIIDLzCCAhegAwIBAgIBMDANBgkqhkiG9w0BAQUFADAyMQswCQYDVQQGEwJDTjELMAkGA1UECwwCU00xFjAUBgNVBAMMDWUuaXNodW1laS5jb20wHhcNMjEwNTA3MDMwMDExWhcNNDEwNTAyMDMwMDExWjAyMQswCQYDVQQGEwJDTjELMAkGA1UECwwCU00xFjAUBgNVBAMMDWUuaXNodW1laS5jb20wggEiMA0GCSqGSIb3DQEBAQUAA4IBDwAwggEKAoIBAQCrTa7tosAHnYaDxSkV")
            smOption.x("bj")

            val smUrl = "http://fp-it-acc.fengkongcloud.com"
            smOption.L(smUrl + "/deviceprofile/v4")
            smOption.B(smUrl + "/v3/cloudconf")
            smOption.C(SmAntiFraud.EncryptVer.V3)
            SmAntiFraud.a(application.applicationContext, smOption)
        }

    }

    /**
     * A null OAID is stored as an empty string, and errors change nothing.
     */
    private class OaidResultListener : IGetter {
        override fun onOAIDGetComplete(result: String?) {
            val oaidValue = result ?: ""
            AppInitializer.apiEnv = oaidValue
            CommonParams.setOaid(oaidValue)
        }

        override fun onOAIDGetError(error: Exception?) {

        }

    }

}
