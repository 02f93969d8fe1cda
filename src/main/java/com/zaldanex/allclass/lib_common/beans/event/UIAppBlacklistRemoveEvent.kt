package com.zaldanex.allclass.lib_common.beans.event

/**
 * 移除黑名单
 */
class UIAppBlacklistRemoveEvent(val position: Int)
