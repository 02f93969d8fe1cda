package com.zaldanex.allclass.lib_common.event

import com.zaldanex.allclass.lib_common.beans.UpLoadEntity

/**
 * 图片上传的 event
 */
data class EventImgUpLoad(
    var uploadBean: UpLoadEntity? = null,
    val url: String?,
)
