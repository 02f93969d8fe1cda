/*
 * Acts as a one-argument function: invoking it with a Bundle writes this entity's param,
 * serialized by Gson, into that Bundle under the key intentJsonParam.
 */
package com.zaldanex.allclass.lib_im_ui

import android.os.Bundle
import com.google.gson.Gson
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity

internal class ActionParamBundleWriter11(private val actionEntity: ActionEntity) :
    Function1<Bundle, Unit?> {
    override fun invoke(p1: Bundle) {
        writeParamToBundle(bundle = p1)
    }

    /**
     * 将跳转实体的参数对象转换成json字符串写入bundle
     */
    private fun writeParamToBundle(bundle: Bundle) {
        // A null param still writes the key, with a null string as its value, and each call builds
        // a fresh Gson.
        bundle.putString(
            "intentJsonParam",
            actionEntity.param?.let {gson->
                Gson().run {
                    this.toJson(gson)?:this.toJson(Any())
                }
            }
        )
    }
}
