/*
 * Defines the integer message-type codes and maps six of them to legacy string ids, which
 * CustomIMMessageEntity reads in both directions; types without an entry, such as msg_type_tip,
 * have no legacy id.
 */
package com.zaldanex.allclass.lib_im_ui.bean

object CustomMsgValue {
    const val msg_type_unknown = 0
    const val msg_type_gift = 1
    const val msg_type_tip = 2
    const val msg_type_pic = 3
    const val msg_type_video = 4
    const val msg_type_audio = 5
    const val msg_type_sysnotice = 6
    const val msg_type_audiovideo = 7
    const val msg_type_gift_greet = 8
    const val msg_type_alert = 9
    const val msg_custom_default = 10
    const val msg_type_avchat = 11 //通话消息
    //消息类型与旧版类型标识的对应关系
    val msgTypeMap = hashMapOf(
        msg_type_gift to "type03",
        msg_type_audiovideo to "type04",
        msg_type_pic to "type05",
        msg_type_audio to "type06",
        msg_type_video to "type07",
        msg_type_alert to "type12"
    )
}
