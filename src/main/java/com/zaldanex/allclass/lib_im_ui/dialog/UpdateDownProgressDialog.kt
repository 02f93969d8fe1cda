/*
 * Shows a non-cancelable download progress dialog for an app update and starts the APK download.
 * The companion's show passes the AppUpgradeEntity as JSON in the arguments, the same way
 * UpdateAlertDialog does. onViewCreated parses it, resets the progress bar to 0 of 100, subscribes
 * to UIProgressInfoEvent on RxBus and then calls UpdateManager.downloadApk. Each event moves the
 * bar; a negative progress sets an error status and dismisses, and 100 or more switches the status
 * text to an installing message.
 */
package com.zaldanex.allclass.lib_im_ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import cn.bingoogolapple.progressbar.BGAProgressBar
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.base.BaseDialogFragment
import com.zaldanex.allclass.lib_common.beans.event.UIProgressInfoEvent
import com.zaldanex.allclass.lib_common.download.UpdateManager
import com.zaldanex.allclass.lib_common.rxbus.RxBus
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.AppUpgradeEntity

class UpdateDownProgressDialog : BaseDialogFragment() {

    companion object {
        fun newInstance(block: Bundle.() -> Any): UpdateDownProgressDialog =
            UpdateDownProgressDialog().apply {
                val args = Bundle()
                block(args)
                arguments = args
            }

        /**
         * When no FragmentActivity is current, the call returns without showing anything.
         */
        fun show(data: AppUpgradeEntity) {
            val appGlobals = AppGlobals
            val currentAtivity = appGlobals.getCurrentActivity() as? FragmentActivity
            if (currentAtivity != null) {
                newInstance {
                    val gson = Gson()
                    putString("intentJsonParam", (gson.toJson(data) ?: gson.toJson(Any())))
                }.show(
                    currentAtivity.supportFragmentManager,
                    "javaClass"
                )
            }
        }
    }

    /**
     * Uses requireView, so it throws if called after the view is gone; here it is reached only
     * from the RxBus subscription set up in onViewCreated.
     */
    fun updateProgress(progress:Int){
        requireView().findViewById<BGAProgressBar>(R.id.progressDownloadingView).setProgress(progress)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_downloading, container, false)
    }

    override fun fetchData() {

    }

    override fun onStart() {
        super.onStart()
        setCenterPopupAttr(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val data = arguments?.run {
            getString("intentJsonParam")?.let {
                try {
                    Gson().fromJson<AppUpgradeEntity>(
                        it,
                        object : TypeToken<AppUpgradeEntity>() {}.type
                    )
                } catch (e: Exception) {
                    null
                }
            }
        }
        data?.run {
            // Set before the download starts, so back presses or outside touches cannot hide the
            // progress while events are still arriving.
            isCancelable = false
            requireView().findViewById<BGAProgressBar>(R.id.progressDownloadingView).max = 100
            requireView().findViewById<BGAProgressBar>(R.id.progressDownloadingView).progress = 0

            val appGlobals = AppGlobals
            val currentAtivity = appGlobals.getCurrentActivity() as? FragmentActivity
            if (currentAtivity != null) {
                // The subscription goes into the base class's disposables only when that field is
                // non-null; the listener is registered first and the download is started
                // afterwards.
                disposables?.add(
                    RxBus.observe(UIProgressInfoEvent::class) {
                        updateProgress(it.progress)
                        // For example, progress -1 shows the error text and closes the dialog,
                        // while 100 leaves it open with the install notice, since nothing here
                        // dismisses it on success.
                        if (it.progress<0){
                            requireView().findViewById<TextView>(R.id.progressStatusView).setText("下载出错")
                            dismiss()
                        }else if (it.progress>=100){
                            requireView().findViewById<TextView>(R.id.progressStatusView).setText("安装中\n不要中途停止安装\n若失败请重启App")
                        }
                    }
                )
                // The third argument is built from targetVersionCode; for example, 215 gives
                // mb_app_215.
                UpdateManager.downloadApk(currentAtivity,apkUrl,"mb_app_$targetVersionCode")
            }
        }

    }

}
