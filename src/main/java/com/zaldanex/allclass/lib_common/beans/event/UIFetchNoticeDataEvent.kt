package com.zaldanex.allclass.lib_common.beans.event

/**
 * 通知中心页面刷新数据
 */
class UIFetchNoticeDataEvent
