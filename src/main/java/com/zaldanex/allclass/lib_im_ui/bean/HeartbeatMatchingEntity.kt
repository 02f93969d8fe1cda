/*
 * One heartbeat match between two users, as Gson reads it: each side's numeric uid, nickname and
 * avatar. It is Serializable, so it can travel in an Intent or Bundle.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class HeartbeatMatchingEntity : Serializable {
    @SerializedName("from_uid")
    var fromUid: Int = 0

    @SerializedName("to_uid")
    var toUid: Int = 0

    @SerializedName("from_user_nickname")
    var fromUserNickname: String = ""

    @SerializedName("from_user_avatar")
    var fromUserAvatar: String = ""

    @SerializedName("to_user_nickname")
    var toUserNickname: String = ""

    @SerializedName("to_user_avatar")
    var toUserAvatar: String = ""
}
