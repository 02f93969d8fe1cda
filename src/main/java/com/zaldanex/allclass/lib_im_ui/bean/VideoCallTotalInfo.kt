/*
 * Collects one call's state: the call message, invite details, caller or callee role, target user,
 * order info, auto-chat flag and timeout.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.zaldanex.allclass.lib_im_ui.im.avcall.login.UserModel
import java.io.Serializable

class VideoCallTotalInfo : Serializable {
    var videoCallEntity : VideoCallEntity? = null
    // 视频邀请ID
    var inviteID : String? = null
    // 视频邀请方
    var inviter : String? = null
    // 是否被叫
    var isCalledParty = false
    //目标配置
    var targetUser : UserModel? = null
    //主叫充值配置信息
    var myOrderInfo : OrderEntity? = null

    //是否是随便聊
    var isAutoChat = false
    /**
     * Uses the same default of 10 as v_timeout in the match session.
     */
    var vTimeout = 10
}
