/*
 * One row of match history as Gson maps it: the other user's avatar, id, nickname, online flag and
 * match time.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class HeartbeatRecordLog : Serializable {

    @SerializedName("avatar")
    var userAvatar: String = ""//用户头像

    /**
     * Named userId but read from to_uid, and kept as a String, while HeartbeatMatchingEntity holds
     * its uids as Int.
     */
    @SerializedName("to_uid")
    var userId: String = ""//用户id

    @SerializedName("nickname")
    var userNickname: String = ""//用户昵称

    @SerializedName("is_online")
    var isOnline: Int = 0//在线状态

    @SerializedName("matching_time")
    var matchingTime: String = ""//匹配时间


}
