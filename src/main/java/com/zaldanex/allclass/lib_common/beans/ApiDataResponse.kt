/*
 * Moshi response that adds a nullable data payload to ApiResponse's code and message.
 */
package com.zaldanex.allclass.lib_common.beans

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ApiDataResponse<T : Any>(
    val data: T?
) : ApiResponse()
