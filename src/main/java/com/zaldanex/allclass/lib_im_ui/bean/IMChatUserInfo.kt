/*
 * Chat partner details as Gson maps them: intimacy level and what the next level needs, online and
 * account status, video price, city, mute flag and an alert message.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class IMChatUserInfo : Serializable {
    @SerializedName("level")
    var closeFriendLvl: Int = 0//亲密度
    /**
     * Online state arrives as a nullable String, while userStatus is an Int.
     */
    @SerializedName("online")
    var onlineStatus: String? = null//在线状态

    @SerializedName("status")
    var userStatus: Int = 0//状态

    @SerializedName("video_gold")
    var videoGold: Int = 0 //视频钻石单价

    @SerializedName("city")
    var userLocation: String? = null//省 市

    @SerializedName("next_level")
    var nextLevel: Int = 0//下个等级

    /**
     * Diamonds still needed to reach nextLevel from closeFriendLvl.
     */
    @SerializedName("next_gold")
    var nextGold: Int = 0//升级所需钻石

    @SerializedName("silenced")
    var silenced: Int = 0//是否被禁言

    @SerializedName("alert")
    var alertMsg: String? = null//消息

}
