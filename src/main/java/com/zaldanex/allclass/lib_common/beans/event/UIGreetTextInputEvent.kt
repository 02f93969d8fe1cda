package com.zaldanex.allclass.lib_common.beans.event

/**
 * 跳转到搭讪语编辑，并恢复文字状态
 */
data class UIGreetTextInputEvent(val content:String)
