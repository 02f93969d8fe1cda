package com.zaldanex.allclass.lib_common.event

/**
 * 表情面板切换的 event
 */
data class EventInputFaceChanged(val fetch: Boolean = false)
