/*
 * Gson-mapped, Serializable blacklist entry with user id, avatar, nickname and online flag.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class BlackListsEntity : Serializable {

    @SerializedName("uid")
    var uid: Int = 0

    @SerializedName("avatar")
    var avatar: String = ""

    /**
     * The is_online key fills onlineStatus.
     */
    @SerializedName("is_online")
    var onlineStatus: Int = 0

    @SerializedName("nickname")
    var nickname: String = ""
}
