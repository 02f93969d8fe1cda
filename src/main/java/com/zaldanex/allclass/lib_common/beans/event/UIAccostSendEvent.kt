package com.zaldanex.allclass.lib_common.beans.event

/**
 * 发送搭讪消息
 */
class UIAccostSendEvent
