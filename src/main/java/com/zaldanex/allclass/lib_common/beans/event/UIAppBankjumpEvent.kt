package com.zaldanex.allclass.lib_common.beans.event

/**
 * 跳转到添加银行卡
 */
class UIAppBankjumpEvent
