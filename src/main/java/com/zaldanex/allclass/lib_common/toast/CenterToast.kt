package com.zaldanex.allclass.lib_common.toast

import android.view.Gravity
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.util.ToastUtils

/** A toast in the middle of the screen. */
object CenterToast {
    fun showToast(msgResId: Int) {
        ToastUtils.showToastWithGravity(AppGlobals.getString2(msgResId), Gravity.CENTER)
    }
}
