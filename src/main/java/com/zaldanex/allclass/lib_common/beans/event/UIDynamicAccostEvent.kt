package com.zaldanex.allclass.lib_common.beans.event

/**
 * 动态自带提问，当选中回答时，发送搭讪消息给博主
 */
data class UIDynamicAccostEvent(val position:Int, val targetUserId:String)
