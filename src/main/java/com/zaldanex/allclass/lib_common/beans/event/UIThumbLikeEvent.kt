package com.zaldanex.allclass.lib_common.beans.event

/**
 * 点赞事件
 */
data class UIThumbLikeEvent(val cid: Int, val type: Int)
