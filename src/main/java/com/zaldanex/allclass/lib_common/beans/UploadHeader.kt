/*
 * Maps the JSON keys Cache-Control and Content-Type, which aren't valid Kotlin identifiers, onto
 * properties.
 */
package com.zaldanex.allclass.lib_common.beans

import com.google.gson.annotations.SerializedName

data class UploadHeader(
    @SerializedName("Cache-Control")
    val cacheControl: String,
    @SerializedName("Content-Type")
    val contentType: String
)
