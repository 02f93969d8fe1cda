/*
 * Reports the outcome of a QQ share as a toast: the raw result text on completion, the SDK's error
 * message on failure, and a localized string from the given activity on cancel.
 */
package com.zaldanex.allclass.lib_thirdparty.share

import android.app.Activity
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_thirdparty.R
import com.tencent.tauth.IUiListener
import com.tencent.tauth.UiError

internal class QqShareListener(private val activity: Activity) : IUiListener {
        override fun onComplete(o: Any?) {
            // String templating turns the result into text, so a null result shows as "null".
            ToastUtils.showToast("$o")
        }

        override fun onError(e: UiError?) {
            ToastUtils.showToast(e?.errorMessage)
        }

        override fun onCancel() {
            ToastUtils.showToast(activity.getString(R.string.passport_qq_share_cancel))
        }

        override fun onWarning(i: Int) {

        }
    }
