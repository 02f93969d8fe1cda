/*
 * Gson maps the heartbeat start-up response here: the online user count, the video tickets needed
 * to start, the tickets left and the recommended users.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class HeartbeatInitEntity : Serializable {
    @SerializedName("online_num")
    var userOnlineNum: Int = 0//在线用户数

    @SerializedName("consum")
    var consume: Int = 0//开始心动所需视频券数量

    @SerializedName("coupon_num")
    var videoTicketNum: Int = 0//当前剩余视频券数量

    /**
     * Stays null when the response has no recommended key, so check it before iterating.
     */
    @SerializedName("recommended")
    var recommendUserList: List<HeartbeatInitBean>? = null//推荐用户
}
