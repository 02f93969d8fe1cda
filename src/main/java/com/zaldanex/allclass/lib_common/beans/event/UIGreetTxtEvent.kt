package com.zaldanex.allclass.lib_common.beans.event

/**
 * 跳转到搭讪语编辑，并触发自定义按钮
 */
data class UIGreetTxtEvent(val content:String)
