package com.zaldanex.allclass.lib_common.beans.event

/**
 * 通知chat list页面去刷新打招呼小黄条
 */
class UICheckHeadOrPullGreetListEvent
