/*
 * Gson-mapped, Serializable call history row with chat type, aid and uid, peer avatar, nickname,
 * online flag, time and a second value.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class CallRecordsEntity : Serializable {

    @SerializedName("chat_type")
    var chatType: Int = 0

    @SerializedName("aid")
    var aid: String = ""

    @SerializedName("uid")
    var uid: String = ""

    @SerializedName("avatar")
    var avatar: String = ""

    @SerializedName("nickname")
    var nickname: String = ""

    @SerializedName("is_online")
    var onlineStatus: Int = 0

    /**
     * add_time is kept raw as a string under the name time.
     */
    @SerializedName("add_time")
    var time: String = ""

    /**
     * second arrives as a string, not a number, so it must be parsed before any arithmetic.
     */
    @SerializedName("second")
    var second: String = ""

    @SerializedName("status")
    var status: Int = 0 //呼叫拒绝/未接听类型 1：对方拒绝 2：对方未接听 3：用户自己主动挂断
}
