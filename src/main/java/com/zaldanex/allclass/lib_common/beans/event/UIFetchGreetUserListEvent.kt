package com.zaldanex.allclass.lib_common.beans.event

/**
 * 刷新打招呼用户列表
 */
class UIFetchGreetUserListEvent
