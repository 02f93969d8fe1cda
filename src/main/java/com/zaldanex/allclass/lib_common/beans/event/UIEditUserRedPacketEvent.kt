package com.zaldanex.allclass.lib_common.beans.event

/**
 * 修改用户领取红包的状态
 */
class UIEditUserRedPacketEvent
