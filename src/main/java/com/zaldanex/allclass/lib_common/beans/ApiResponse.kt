/*
 * Moshi maps ret_code and ret_msg here; isSuccess is true only when code is 0.
 */
package com.zaldanex.allclass.lib_common.beans

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
open class ApiResponse {
    @Json(name = "ret_code")
    var code: Int = 0
    @Json(name = "ret_msg")
    var message: String? = null

    val isSuccess: Boolean
        get() = code == 0
}
