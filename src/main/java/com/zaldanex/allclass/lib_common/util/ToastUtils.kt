/*
 * Shows short toasts with the application context. On Android 7.1 (API 25) only, it replaces each
 * toast's internal handler with one that swallows exceptions during dispatch. The hidden Toast
 * fields are looked up by reflection once, when the object is first used, and each show call hooks
 * its toast before showing it.
 */
package com.zaldanex.allclass.lib_common.util

import android.os.Build
import android.os.Handler
import android.os.Message
import android.widget.Toast
import com.zaldanex.allclass.lib_common.AppGlobals
import java.lang.reflect.Field

object ToastUtils {
    private var toastTn: Field? = null
    private var toastHandler: Field? = null

    /**
     * Any field not found stays null, and each later hook then fails inside its own try and is
     * skipped, so the toast still shows unwrapped.
     */
    init {
        try {
            toastTn = Toast::class.java.getDeclaredField("mTN")
            toastTn!!.isAccessible = true
            toastHandler = toastTn!!.type.getDeclaredField("mHandler")
            toastHandler!!.isAccessible = true
        } catch (ignored: Exception) {
        }
    }

    private fun hookToastHandler(toast: Toast) {
        if (!isNougatMr1) {
            return
        }
        try {
            val tn = toastTn!![toast]
            val handler = toastHandler!![tn] as Handler
            toastHandler!![tn] = SafeToastHandler(handler)
        } catch (ignored: Exception) {
        }
    }

    private val isNougatMr1: Boolean
        get() = Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1

    fun showToastRes(msgResId: Int) {
        showToast(AppGlobals.appContext.getString(msgResId))
    }

    fun showToast(message: String?) {
        if (!message.isNullOrEmpty()) {
            val toast = Toast.makeText(AppGlobals.appContext, message, Toast.LENGTH_SHORT)
            hookToastHandler(toast)
            toast.show()
        }
    }

    fun showToastWithGravity(message: String?, gravity: Int) {
        if (!message.isNullOrEmpty()) {
            val toast = Toast.makeText(AppGlobals.appContext, message, Toast.LENGTH_SHORT)
            toast.setGravity(gravity, 0, 0)
            hookToastHandler(toast)
            toast.show()
        }
    }

    /**
     * Bound to the Looper of the thread that shows the toast. Dispatch runs as usual, ending in
     * the original handler's handleMessage, and any Exception thrown there is dropped.
     */
    private class SafeToastHandler(private val delegate: Handler) : Handler() {
        override fun dispatchMessage(msg: Message) {
            try {
                super.dispatchMessage(msg)
            } catch (ignored: Exception) {
            }
        }

        override fun handleMessage(msg: Message) {
            delegate.handleMessage(msg)
        }
    }
}
