package com.zaldanex.allclass.lib_common.event

/**
 *  切换主页tab
 */
data class UIEventSwitchHomeTab(var index: Int)
