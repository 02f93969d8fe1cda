/*
 * Video record on top of JumpAble: aid, a select flag, VIP and status Ints, and the video's ID and
 * URL.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import com.zaldanex.allclass.lib_common.route.bean.JumpAble

open class VideoEntity : JumpAble() {
    @SerializedName("aid")
    var aid = ""
    @SerializedName("bSelect")
    var bSelect = false
    @SerializedName("is_vip")
    var isVip = 0
    /**
     * Stored as checkStatus, though the key is status.
     */
    @SerializedName("status")
    var checkStatus = 0
    @SerializedName("videoId")
    var videoId = ""
    @SerializedName("videoUrl")
    var videoUrl = ""
}
