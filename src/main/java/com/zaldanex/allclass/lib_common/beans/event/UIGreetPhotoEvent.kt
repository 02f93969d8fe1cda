package com.zaldanex.allclass.lib_common.beans.event

/**
 * 跳转到搭讪语编辑，并触发选择图片按钮
 */
data class UIGreetPhotoEvent(val imgUrl:String)
