/*
 * Video greeting record: target user, greet type, time and count, and the anchor's nickname,
 * avatar and video in a nested VideoGreetUserEntity.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class VideoGreetEntity : Serializable {
    /**
     * An Int here, though aid is a String in VideoEntity.
     */
    @SerializedName("aid")
    var targetUserId = 0
    @SerializedName("greet_type")
    var greetType = 0
    @SerializedName("greet_time")
    var greetTime = 1L
    @SerializedName("anchor_info")
    var anchorInfo : VideoGreetUserEntity? = null
    @SerializedName("greet_num")
    var greetNum = 0
}
