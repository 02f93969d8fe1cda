/*
 * Response envelope for Gson: JSON "errno" fills ret_code, "errmsg" fills ret_msg, and data and
 * action stay null when absent.
 */
package com.zaldanex.allclass.lib_common.beans.base

import com.google.gson.annotations.SerializedName
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity

import java.io.Serializable

class HttpResult<T> : Serializable {

    @SerializedName("errno")
    var ret_code: Int = 0

    @SerializedName("errmsg")
    var ret_msg: String? = null
    var data: T? = null

    var action:ActionEntity? = null

    /**
     * Only a ret_code of 0 counts as success, including when the field is missing.
     */
    fun isSuccessful() = ret_code == 0
}
