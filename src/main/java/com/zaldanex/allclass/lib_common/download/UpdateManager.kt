/*
 * Downloads an update APK through Retrofit, saves it in app storage and opens the system
 * installer, with a notification shown while the download runs. downloadApk builds or reuses a
 * Retrofit client and subscribes to download(). download() posts the notification, writes the
 * response body to a temp file and renames it to .apk. The resulting path, or an empty string on
 * failure, arrives on the main thread. There installApk runs at once, or, on Android O and above
 * without install permission, only after the user goes to the unknown-sources settings. In that
 * case the path waits in apkFilePath until reInstallApk is called.
 */
package com.zaldanex.allclass.lib_common.download

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings

import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import com.zaldanex.allclass.lib_common.R
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.beans.event.UIProgressInfoEvent
import com.zaldanex.allclass.lib_common.rxbus.RxBus
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_common.helper.*
import com.zaldanex.allclass.lib_common.helper.RetryPolicy
import com.zaldanex.allclass.lib_common.views.CommonAlertDialog
import com.zaldanex.allclass.lib_utils.FileUtils2
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import retrofit2.Retrofit

object UpdateManager {

    /**
     * One id is used both to post and to cancel the download notification, so every cancel call
     * clears the notification that initNotification posted.
     */
    const val UPDATE_NOTIFICATIONID = 622
    /**
     * This is the request code for the settings screen opened from the permission dialog. A caller
     * that receives this result can call reInstallApk to install the pending file.
     */
    const val UPDATE_REINSTALL_CODE = 10622

    private var retrofit: Retrofit? = null
    /**
     * This holds the listener that the current client's DownloadInterceptor was built with. It is
     * compared by identity to decide whether the client must be rebuilt.
     */
    private var retrofitListener: DownloadListener? = null
    /**
     * This holds the APK path waiting for install permission. It stays empty until the user
     * confirms the permission dialog.
     */
    var apkFilePath: String = ""

    var notification: Notification? = null
    var mNotificationManager: NotificationManager? = null

    /**
     * 下载新版本
     * @param apkUrl 新版本下载链接
     * @param fileName 下载保存成文件名称
     * */
    fun downloadApk(
            activity: FragmentActivity,
            apkUrl: String?,
            fileName: String?,
            listener: DownloadListener? = null
    ) {
        // Empty input is refused, and so is any fileName that is not a bare name. For example,
        // "a/b" has the name "b", so it fails the check, which keeps the saved file inside the
        // newapk directory.
        if (apkUrl.isNullOrEmpty() || fileName.isNullOrEmpty() || File(fileName).name != fileName) {
            return
        }
        // The client is rebuilt when none exists or when a different listener object is passed,
        // because the interceptor captures the listener at build time. Passing the same listener
        // again reuses the existing client.
        if (retrofit == null || retrofitListener !== listener) {
            retrofitListener = listener
            retrofit = Retrofit.Builder()
                    .baseUrl("https://api.download.example")
                    .client(
                            OkHttpClient.Builder()
                                    .addInterceptor(DownloadInterceptor(listener))
                                    .retryOnConnectionFailure(true)
                                    .connectTimeout(15L, TimeUnit.SECONDS)
                                    .readTimeout(15L, TimeUnit.SECONDS)
                                    .build()
                    )
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
        }
        val call = download(apkUrl, fileName)
        // Results are observed on the main thread because the dialog, the settings activity and
        // the installer are all started from the callback.
        val disposable = call.observeOn(AndroidSchedulers.mainThread())
                .subscribe({ value ->
                    mNotificationManager?.cancel(UPDATE_NOTIFICATIONID)
                    // 下载失败时得到的是空路径，不进行安装
                    if (value.isEmpty()) {
                        return@subscribe
                    }
                    // Before O there is no per-app install permission, so the APK is installed
                    // directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if (AppGlobals.appContext.packageManager.canRequestPackageInstalls()) {
                            installApk(AppGlobals.appContext, value)
                        } else {
                            val confirmText = AppGlobals.appContext
                                    .getString(R.string.btn_sure)
                            CommonAlertDialog.Builder()
                                    .withTitle("提示")
                                    .withCancelable(false)
                                    .withCloseVisible(false)
                                    .withContent("安装应用需要打开安装未知来源应用权限，请去设置中开启权限")
                                    .withConfirmAction(confirmText) {
                                        // The path is saved before leaving for settings so that
                                        // reInstallApk can finish the install after the user
                                        // returns.
                                        apkFilePath = value
                                        val packageURI =
                                                Uri.parse("package:${AppGlobals.appContext.packageName}")
                                        val intent = Intent(
                                                Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                                                packageURI
                                        )
                                        activity.startActivityForResult(
                                                intent,
                                                UPDATE_REINSTALL_CODE
                                        )
                                    }
                                    .withCancelAction(
                                            AppGlobals.appContext.getString(R.string.btn_cancel)
                                    ) {
                                        true
                                    }
                                    .build()
                                    .also {
                                        val fragmentManager = activity.supportFragmentManager
                                        it.showDialog(
                                                fragmentManager,
                                                CommonAlertDialog::class.java.name
                                        )
                                    }
                        }
                    } else {
                        installApk(AppGlobals.appContext, value)
                    }
                }, {
                    // download() turns failures into an empty path, so this error branch only
                    // clears the notification.
                    mNotificationManager?.cancel(UPDATE_NOTIFICATIONID)
                })
        // When the activity is destroyed, the subscription is disposed so that no callback reaches
        // a dead activity. The notification is cancelled only if the download was still running,
        // and the observer then removes itself.
        activity.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    if (!disposable.isDisposed) {
                        disposable.dispose()
                        mNotificationManager?.cancel(UPDATE_NOTIFICATIONID)
                    }
                    source.lifecycle.removeObserver(this)
                }
            }
        })
    }

    private fun download(apkUrl: String?, fileName: String?): Single<String> {
        // The notification and the toast appear when download() is called, before anything
        // subscribes, so they show even though the request starts later on the io scheduler.
        initNotification()
        ToastUtils.showToast("正在下载新版本，请稍后...")
        // This relies on downloadApk having created retrofit just before. Calling download()
        // without it throws.
        return retrofit!!
                .create(DownloadService::class.java)
                .downloadFile(apkUrl ?: "")
                .subscribeOn(Schedulers.io())
                .map {
                    // 将ResponseBody写入文件，文件大小可能很大。
                    val tmpFile = File(
                            FileUtils2.getStorageDir(AppGlobals.appContext, "newapk"),
                            "$fileName.tmp"
                    )
                    // Any leftover temp file from an earlier attempt is deleted. This map runs
                    // again on each retry, so every attempt writes into an empty file.
                    if (tmpFile.exists()) {
                        tmpFile.delete()
                    }
                    val inputStream = it.byteStream()
                    tmpFile.writeStreamToFile(inputStream)
                    val apkFile =
                            File(
                                    FileUtils2.getStorageDir(AppGlobals.appContext, "newapk"),
                                    "$fileName.apk"
                            )
                    // The data is written under a .tmp name first, so the .apk name only appears
                    // after the whole stream has been written.
                    tmpFile.renameTo(apkFile)
                    // A progress of 100 is posted only after the file has been written and
                    // renamed.
                    RxBus.post(UIProgressInfoEvent(100))
                    apkFile.absolutePath
                }
                .retryWhen { RetryPolicy.defaultFixedRetry()(it) }
                .map {
                    it
                }
                .onErrorReturn {
                    RxBus.post(UIProgressInfoEvent(-1))
                    ""
                }
    }

    /**
     * A new notification is built and posted on each download call. Its channel id is the package
     * name, and the min-importance, secret channel keeps it quiet and hidden on the lock screen.
     */
    private fun initNotification() {
        val packageName = AppGlobals.appContext.packageName
        val builder = Notification.Builder(AppGlobals.appContext)
                .setAutoCancel(true)
                // 设置状态栏中的小图片
                .setSmallIcon(R.drawable.ic_notify_logo)
                // 设置通知内容的标题
                .setContentTitle("正在下载新版本...")
                // 设置通知显示的时间
                .setWhen(System.currentTimeMillis())
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 设置通知渠道（必须设置否则无法在设备上显示通知）
            val channel =
                    NotificationChannel(packageName, "Channel One", NotificationManager.IMPORTANCE_MIN)
                            .apply {
                                enableLights(false)
                                setShowBadge(true)
                                lockscreenVisibility = Notification.VISIBILITY_SECRET
                            }
            val notificationManager =
                    AppGlobals.appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
            // 设置通道 ID
            builder.setChannelId(packageName)
        }
        // The notification and the manager are kept in fields so that the subscriber and the
        // lifecycle observer can cancel it by UPDATE_NOTIFICATIONID.
        notification = builder.build()
        mNotificationManager =
                AppGlobals.appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        mNotificationManager?.notify(UPDATE_NOTIFICATIONID, notification)
    }

    private fun installApk(context: Context, uri: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        val file = File(uri)
        val installUri: Uri
        // From N on, the APK is shared as a FileProvider content URI with the authority
        // "<package>.fileprovider", together with a read grant. Below N, a plain file URI is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            installUri = FileProvider.getUriForFile(
                    context,
                    "${AppGlobals.appContext.applicationInfo.packageName}.fileprovider",
                    file
            )
            // NEW_TASK is set because the installer is started from the application context, not
            // from an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // 给目标应用一个临时授权
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // 设置intent的类型为安装应用程序
            intent.setDataAndType(installUri, "application/vnd.android.package-archive")
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            installUri = Uri.fromFile(file)
            intent.setDataAndType(installUri, "application/vnd.android.package-archive")
        }
        context.startActivity(intent)
    }

    /**
     * Nothing happens when no path is pending. The path is not cleared afterwards, so repeated
     * calls open the installer for the same file again.
     */
    fun reInstallApk() {
        if (apkFilePath.isNotEmpty()) {
            installApk(AppGlobals.appContext, apkFilePath)
        }
    }
}
