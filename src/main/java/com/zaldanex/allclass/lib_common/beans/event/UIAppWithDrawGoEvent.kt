package com.zaldanex.allclass.lib_common.beans.event

/**
 * 提现跳转成功
 */
class UIAppWithDrawGoEvent
