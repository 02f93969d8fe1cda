/*
 * Maps video_time and gold, stores gold as lastGold, and defaults both to 0.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/***
 * 记录：视频通话充值返回类
 */
class VideoChatRechargeResult : Serializable{
    @SerializedName("video_time")
    var videoTime = 0

    @SerializedName("gold")
    var lastGold = 0
}
