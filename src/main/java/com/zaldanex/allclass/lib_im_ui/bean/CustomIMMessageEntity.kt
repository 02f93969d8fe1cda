/*
 * Wraps a custom chat message so msgType, giftIconUrl and imageUrl fall back to the inherited
 * legacy fields when their own values are unset.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName

class CustomIMMessageEntity : OldCustomMsgEntity() {
    /**
     * 消息类型，未设置时由旧版类型标识推算
     */
    @SerializedName("msg_type")
    var msgType: Int = 0
        set(value) {
            field = value
            // Assigning a type also rewrites oldType to its legacy id, or to empty for unmapped
            // types such as msg_type_tip.
            oldType = if (CustomMsgValue.msgTypeMap.containsKey(value)) CustomMsgValue.msgTypeMap[value]
                ?: "" else ""
        }
        get() {
            // A positive stored type wins; otherwise oldType is matched back to its key, e.g.
            // "type05" gives 3, and no match stays 0.
            return if (field > 0) field else {
                if (!oldType.isNullOrEmpty()) {
                    var temp = 0
                    CustomMsgValue.msgTypeMap.forEach {
                        if (temp == 0 && it.value == oldType) {
                            temp = it.key
                        }
                    }
                    // A gift with textExt reads as msg_type_gift_greet, and unmapped "type01" as
                    // msg_type_audiovideo.
                    if (temp == CustomMsgValue.msg_type_gift && !textExt.isNullOrEmpty()) {
                        temp = CustomMsgValue.msg_type_gift_greet
                    }
                    if (temp == CustomMsgValue.msg_type_unknown && oldType == "type01") {
                        temp = CustomMsgValue.msg_type_audiovideo
                    }
                    temp
                } else {
                    field
                }
            }
        }

    /**
     * 消息标题
     */
    @SerializedName("msg_title")
    var msgTitle: String? = null

    /**
     * 礼物图标
     */
    var giftIconUrl: String? = null
        get() {
            return if (field.isNullOrEmpty()) oldImage else field
        }

    /**
     * 图片地址，为空时取旧版地址
     */
    var imageUrl: String? = null
        get() {
            return if (!field.isNullOrEmpty()) field else {
                // Empty own value and empty oldUrl return the unset value unchanged.
                if (oldUrl.isNullOrEmpty()) field else oldUrl
            }
        }

    /**
     * 等待通话信息
     */
    @SerializedName("videoChat")
    var waitCallChatInfo: VideoChatMatchEntity? = null
}
