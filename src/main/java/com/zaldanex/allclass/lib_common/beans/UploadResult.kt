package com.zaldanex.allclass.lib_common.beans

/**
 * 文件上传 结果
 */
data class UploadResult(val playUrl:String, val sequence:Int)
