package com.zaldanex.allclass.lib_common.beans

// 上传请求体
data class UploadRequest(
    val filename: String,
    val type: String
)
