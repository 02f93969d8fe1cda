package com.zaldanex.allclass.lib_common.beans

/**
 * 相册回调的数据
 */
data class AlbumCallback(
    var type: Int,
    var path: String,
    var cancel: Int = 0
)
