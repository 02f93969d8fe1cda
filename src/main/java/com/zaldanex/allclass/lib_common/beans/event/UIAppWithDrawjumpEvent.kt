package com.zaldanex.allclass.lib_common.beans.event

/**
 * 跳转到提现
 */
class UIAppWithDrawjumpEvent
