/*
 * Home-page status values Gson maps from the server: a display flag and its text, the video coupon
 * count and the record button flag.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class HomeInfoStatusEntity : Serializable {
    /**
     * Defaults to 1, while the other Int flags here default to 0.
     */
    @SerializedName("check")
    var showStatus: Int = 1//显示状态

    @SerializedName("desc")
    var desc: String = ""//显示文案

    @SerializedName("coupon_num")
    var couponNum: Int = 0//视频券数量

    @SerializedName("honor_btn")
    var honorBtn: Int = 0 //记录按钮显示状态
}
